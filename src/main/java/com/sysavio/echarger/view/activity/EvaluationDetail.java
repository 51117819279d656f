/*
 * Shows one saved station evaluation, read from the "evaluation" intent extra, as station name,
 * time and a rating bar that cannot be changed.
 */
package com.sysavio.echarger.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.StationEvaluation;

public class EvaluationDetail extends Activity {
	private TextView tvDateTime;
	private TextView tvAddress;
	RatingBar ratingBar;
	StationEvaluation stationEvaluation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluationdetail);
		
		TextView textView_title = (TextView) this.findViewById(R.id.textView_title);
		textView_title.setText("添加评价");

		tvAddress = (TextView) findViewById(R.id.address);
		tvDateTime = (TextView) findViewById(R.id.datetime);

		ratingBar = (RatingBar) findViewById(R.id.rt_score);

		ImageView imageView_left = (ImageView) this
				.findViewById(R.id.imageView_left);

		imageView_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				EvaluationDetail.this.finish();
			}
		});

		initData();

	}

	private void initData() {
		// The extra must be present and evaluationGrade must be an integer string, as
		// EvaluateActivity stores it with String.valueOf; otherwise these lines throw.
		stationEvaluation = (StationEvaluation) getIntent().getSerializableExtra("evaluation");
		tvAddress.setText(stationEvaluation.stationName);
		tvDateTime.setText(stationEvaluation.evaluationTime);
		ratingBar.setProgress(Integer.valueOf(stationEvaluation.evaluationGrade));
		// Disabling the bar makes the shown score read-only.
		ratingBar.setEnabled(false);
	}

}
