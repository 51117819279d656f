/*
 * Holds app parameters returned with a response code: prompt box, upgrade, article and url texts,
 * plus two money thresholds. Every field is a private string reached only through its getter and
 * setter, and these store and return values without any conversion.
 */
package com.sysavio.echarger.service.response;

public class ParametersRes {

	private String responsecode;
	private String promptBox;
	private String upgrade;
	private String article;
	private String url;
	/**
	 * This value is kept as text, so a caller that compares it with an amount must parse it and
	 * handle null or non-numeric text itself.
	 */
	private String moneyThreshold;  // 阈值
	/**
	 * This value is stored and returned apart from moneyThreshold; neither setter changes the
	 * other.
	 */
	private String moneyHintThreshold;

	public String getResponsecode() {
		return responsecode;
	}

	public void setResponsecode(String responsecode) {
		this.responsecode = responsecode;
	}

	public String getPromptBox() {
		return promptBox;
	}

	public void setPromptBox(String promptBox) {
		this.promptBox = promptBox;
	}

	public String getUpgrade() {
		return upgrade;
	}

	public void setUpgrade(String upgrade) {
		this.upgrade = upgrade;
	}

	public String getArticle() {
		return article;
	}

	public void setArticle(String article) {
		this.article = article;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMoneyThreshold() {
		return moneyThreshold;
	}

	public void setMoneyThreshold(String moneyThreshold) {
		this.moneyThreshold = moneyThreshold;
	}

	public String getMoneyHintThreshold() {
		return moneyHintThreshold;
	}

	public void setMoneyHintThreshold(String moneyHintThreshold) {
		this.moneyHintThreshold = moneyHintThreshold;
	}
}
