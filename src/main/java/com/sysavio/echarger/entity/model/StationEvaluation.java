/*
 * Serializable record of one station evaluation, every field a public string: an id, station code
 * and name, text, time, two author fields, grade and phone.
 */
package com.sysavio.echarger.entity.model;

import java.io.Serializable;

/**
 * 站点评价
 */

public class StationEvaluation implements Serializable {
	public String	evaluationID;
	public String	stationCode;		/** 站点编码 */
	public String	stationName;		/** 站点名称 */
	public String	evaluationText;		/** 评价内容 */
	public String	evaluationTime;		/** 评价时间 */
	public String	createby;			/** 评价人 */
	public String	createName;			/** 评价人 */
	public String	evaluationGrade;	/** 评分 */
	public String	phone;				/** 电话 */
}
