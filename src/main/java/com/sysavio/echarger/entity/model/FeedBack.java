/*
 * Plain public string fields for a feedback message, its date, name and phone.
 */
package com.sysavio.echarger.entity.model;

/**
 * 投诉建议
 */
public class FeedBack {
	public String	message;
	public String	date;
	public String	name;
	public String	phone;
}
