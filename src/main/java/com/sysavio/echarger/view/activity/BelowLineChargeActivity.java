/*
 * Shows a title image and a content image, each sized to the full display width. Both get
 * wrap-content height, with the maximum width capped at the screen width and the maximum height at
 * ten times that.
 */
package com.sysavio.echarger.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sysavio.echarger.R;

public class BelowLineChargeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_below_charge);

        ImageView imgTitle = (ImageView) findViewById(R.id.imgTitle);
        ImageView imgContent = (ImageView) findViewById(R.id.imgContent);

        // Example: on a display 1080 pixels wide, both images get width 1080 and a maximum height
        // of 10800.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams lp1 = imgTitle.getLayoutParams();
        ViewGroup.LayoutParams lp2 = imgContent.getLayoutParams();

        lp1.width = width;
        lp1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        imgTitle.setLayoutParams(lp1);
        imgTitle.setMaxWidth(width);
        imgTitle.setMaxHeight(width * 10);

        lp2.width = width;
        lp2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        imgContent.setLayoutParams(lp2);
        imgContent.setMaxWidth(width);
        imgContent.setMaxHeight(width * 10);
    }

}
