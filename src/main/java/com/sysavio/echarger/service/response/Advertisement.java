/*
 * Reply body whose fields have getters but no setters, so they can only be filled by reflection;
 * imgTime is text that must be parsed before use.
 */
package com.sysavio.echarger.service.response;

import java.io.Serializable;

/**
 * 广告: advertisement为"1"时显示imgUrl的图片imgTime秒
 */
public class Advertisement implements Serializable {
	private String responsecode;
	private String advertisement;
	private String imgTime;
	private String imgUrl;

	public String getResponsecode() {
		return responsecode;
	}

	public String getAdvertisement() {
		return advertisement;
	}

	public String getImgTime() {
		return imgTime;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
