/*
 * Lists station reviews, each with its time, its text and its grade, shown both in a read-only
 * rating bar and as "N分". The tag given at construction decides the name line: 0x1112 shows the
 * reviewer's name, or a masked phone number when there is no name, and any other tag shows the
 * station's name.
 */
package com.sysavio.echarger.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.StationEvaluation;
import com.sysavio.echarger.view.widget.RoundImageView;

import java.util.List;

public class EvaluationAdapter extends BaseAdapter {
		private List<StationEvaluation> list;
		private Context context;
		/**
		 * One holder field is shared by all rows and reassigned on each getView call; it only
		 * carries the views of the row being bound.
		 */
		private ViewHolder holder;
		private int tag;

		public EvaluationAdapter(List<StationEvaluation> list, Context context,
				int tag) {
			this.list = list;
			this.context = context;
			this.tag = tag;
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_evaluation, null);
						
				holder.imgHead = (RoundImageView) convertView
						.findViewById(R.id.imgHead);
				holder.evaluationtime = (TextView) convertView
						.findViewById(R.id.evaluationtime);
				holder.evaluationtext=(TextView)convertView.findViewById(R.id.evaluationtext);
				holder.ratingBar=(RatingBar)convertView.findViewById(R.id.rt_evaluationgrade);
				holder.txtScore=(TextView)convertView.findViewById(R.id.txtScore);
				// Disabled so the bar only displays the grade and cannot be changed by touch.
				holder.ratingBar.setEnabled(false);
				
				holder.stationname= (TextView) convertView.findViewById(R.id.txtName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			StationEvaluation se = list.get(position);
			holder.evaluationtime.setText(se.evaluationTime);
			holder.evaluationtext.setText(se.evaluationText);
			// The grade string is parsed as an integer and used directly as the bar's progress.
			holder.ratingBar.setProgress(Integer.parseInt(se.evaluationGrade));
			holder.txtScore.setText(se.evaluationGrade+"分");
			if (tag == 0x1112) {
				if (se.createName != null) {
					holder.stationname.setText(se.createName);
				} else {
					if (se.phone != null) {
						// 手机号中间四位以****隐藏
						if (se.phone.length() >= 4) {
							// Keeps the first three and last four characters, so "12345678901"
							// shows as "123****8901"; a phone of fewer than four characters leaves
							// the name unset.
							holder.stationname.setText(se.phone.substring(0, 3)+"****"+
									se.phone.substring(se.phone.length()-4, se.phone.length()));
						}
					}
				}
			} else {
				holder.stationname.setText(se.stationName);
			}

			return convertView;
		}

		private class ViewHolder {
			public RoundImageView imgHead;
			TextView evaluationtime, evaluationtext, stationname;
			RatingBar ratingBar;
			TextView txtScore;
		}
	}
