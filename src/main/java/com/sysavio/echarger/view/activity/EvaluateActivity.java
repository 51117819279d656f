/*
 * Lets the user rate a finished charge order passed in as the "record" extra and stores the rating
 * in the local database. onCreate binds the views and the back button, then initData fills the
 * labels from the record and wires Submit to saveDataToDB. The screen closes after each submit
 * whether or not saving worked. The rating is saved with the record's station and the current
 * user's id, name and phone.
 */
package com.sysavio.echarger.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.PoleOrderInfo;
import com.sysavio.echarger.entity.model.StationEvaluation;
import com.sysavio.echarger.entity.model.User;
import com.sysavio.echarger.utils.ToastUtil;
import com.sysavio.echarger.utils.LorsalioUtil;
import com.sysavio.echarger.utils.context.App;
import com.sysavio.echarger.utils.sqllite.DatabaseHelper;
import com.sysavio.echarger.view.widget.MarqueeTextView;

import java.util.Date;

public class EvaluateActivity extends Activity {

	private TextView tvDatetime;
	private TextView tvChargeQuantity;
	private TextView tvChargeTime;
	private MarqueeTextView tvAddress;
	private Button btnSubmit;
	/**
	 * Order read from the intent; null when the extra is missing, which saveDataToDB checks before
	 * saving.
	 */
	PoleOrderInfo record;
	RatingBar ratingBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate);
		
		TextView textView_title = (TextView) this.findViewById(R.id.textView_title);
		textView_title.setText("添加评价");

		tvAddress = (MarqueeTextView) findViewById(R.id.address);
		tvDatetime = (TextView) findViewById(R.id.datetime);
		tvChargeQuantity = (TextView) findViewById(R.id.chargeQuantity);
		tvChargeTime = (TextView) findViewById(R.id.chargeTime);
		btnSubmit = (Button) findViewById(R.id.submit);
		ratingBar = (RatingBar) findViewById(R.id.rt_score);

		ImageView imageView_left = (ImageView) this
				.findViewById(R.id.imageView_left);

		imageView_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				EvaluateActivity.this.finish();
			}
		});

		initData();
	}

	private void initData() {

		// When the extra is absent, the labels keep their layout defaults and Submit saves nothing.
		record = (PoleOrderInfo) getIntent().getSerializableExtra("record");

		if (record != null) {
			if (record.address == null) {
				record.address = "";
			}
			tvAddress.setText(record.stationname);
			if (record.orderTime == null) {
				record.orderTime = "";
			}
			tvDatetime.setText(record.orderTime);
			if (record.chargeQuantity == null) {
				record.chargeQuantity = "0";
			}
			// chargeQuantity is stored in hundredths: "1234" becomes 12.34 and is shown as "12.34
			// kwh"; a value that is not a number makes parseDouble throw.
			Double d = Double.parseDouble(record.chargeQuantity) / 100;
			String quantity = d + "";
			tvChargeQuantity.setText(quantity + " kwh");

			if (record.chargeTime == null) {
				record.chargeTime = "";
			}
			// A null charge time becomes "", so only "分钟" is shown.
			tvChargeTime.setText(record.chargeTime + "分钟");
		}

		btnSubmit.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				saveDataToDB();

				// Finishes right after the save attempt, on success or failure.
				EvaluateActivity.this.finish();
			}
		});

	}

	private void saveDataToDB() {
		if (record == null) {
			ToastUtil.show(EvaluateActivity.this, "评论失败");
			return;
		}
		StationEvaluation evaluation = new StationEvaluation();
		// The grade is the bar's progress as a whole-number string, which EvaluationDetail later
		// parses with Integer.valueOf.
		evaluation.evaluationGrade = String.valueOf(ratingBar.getProgress());
		evaluation.evaluationTime = LorsalioUtil.dataTimeFormat(new Date(System
				.currentTimeMillis()));
		evaluation.stationName = record.stationname;
		evaluation.stationCode = record.stationid;
		// A current user must be set, since its id, name and phone are read without a null check.
		User user = App.getContext().getCurrentUser();
		evaluation.createby = user.userID;
		evaluation.createName = App.getContext().getCurrentUser().username;
		evaluation.phone = user.mobilephone;
		// The boolean from saveComment alone picks the success or failure toast.
		boolean saved = DatabaseHelper.saveComment(evaluation);
		if (saved) {
			ToastUtil.show(EvaluateActivity.this, "评论成功");
		} else {
			ToastUtil.show(EvaluateActivity.this, "评论失败");
		}
	}

}
