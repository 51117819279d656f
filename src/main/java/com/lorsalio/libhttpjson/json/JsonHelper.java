/*
 * Each call builds a new Gson that writes HTML characters such as < and & without escaping them.
 */
package com.lorsalio.libhttpjson.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * <h3>描述</h3> 产生消息与JSON文本互相转换所用的Gson对象
 */
public class JsonHelper {

	public Gson createGson() {
		return new GsonBuilder().disableHtmlEscaping().create();
	}
}
