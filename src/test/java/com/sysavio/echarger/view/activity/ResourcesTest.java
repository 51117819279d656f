package com.sysavio.echarger.view.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.sysavio.echarger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens open from the aapt-built resources, found by the ids that R.java gives them. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void screenOpensFromPinnedResources() {
		Mine_ResetpwdActivity activity = Robolectric.setupActivity(Mine_ResetpwdActivity.class);
		TextView title = (TextView) activity.findViewById(R.id.textView_title);
		assertEquals("修改支付密码", title.getText().toString());
		activity.findViewById(R.id.imageView_left).performClick();
		assertEquals(true, activity.isFinishing());
	}
}
