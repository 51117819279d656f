package com.lorsalio.libhttpjson.message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsalio.libhttpjson.json.JsonHelper;

import java.lang.reflect.Type;

/**
 * <h3>描述</h3> 网络通信协议 消息的工厂类,用于创建请求消息与应答消息的Json文本，通过传入代表不同类型的消息的对象来实现
 * <p>
 * 请求消息或应答的字段都没赋值.
 * <pre class="code">
 * HttpJson httpJson = new HttpJson();
 * ReqBody reqBody = new ReqBody();
 * RespBody respBody = new RespBody();
 * Type respType = new TypeToken&lt;Message&lt;MsgResponseHeader, RespBody&gt;&gt;() {}.getType();
 * Message&lt;MsgResponseHeader, RespBody&gt; respMessage = httpJson.postRequestWithHeader("URL", "setfeedback", reqBody, respBody, respType);
 * if (respMessage != null) {
 *     respBody = respMessage.getBody();
 * }
 * if (respBody == null) {
 *     Log.i("respBody", "null");
 * }
 * </pre>
 */
public class MsgFactory {
	/**
	 * 由请求消息的body得到请求消息的json文本.
	 * @param action 请求消息的协议command
	 * @param bodyObj 请求消息的body
	 *
	 * @return 请求消息的json文本
	 */
	public <T> String createRequestMessage(String action, T bodyObj) {

		JsonHelper jsonHelper = new JsonHelper();
		Gson gson = jsonHelper.createGson();

		Message<MsgRequestHeader,T> reqMessage = new Message<MsgRequestHeader,T>();
		reqMessage.setHeader(this.createRequestMessageHeader(action));
		reqMessage.setBody(bodyObj);

		//将请求消息Message对象reqMessage转换为Json字符串
		Type type = new TypeToken<Message<MsgRequestHeader,T>>(){}.getType();
		String jsonString = gson.toJson(reqMessage, type);
		return jsonString;
	}

	/**
	 * 由JSON字符串得到新产生的对应的消息对象
	 * @param jsonString JSON字符串
	 * @param jsonObj 和JSON字符串对应的消息对象
	 * @param type 和JSON字符串对应的消息的类型
	 * @return 新产生的用于解析JSON字符串的消息对象
	 */
	public <T> T createResponseMessage(String jsonString, T jsonObj, Type type) {

		JsonHelper jsonHelper = new JsonHelper();
		Gson gson = jsonHelper.createGson();

		jsonObj = gson.fromJson(jsonString, type);
		return jsonObj;
	}

	/**
	 * 产生请求消息的header，字段的值都是预先定义好.
	 * @param action 请求消息的协议command
	 */
	private MsgRequestHeader createRequestMessageHeader(String action) {

		// 创建一个请求消息的头消息
		MsgRequestHeader reqHeader = new MsgRequestHeader();

		// 以下字段的值由软件预定好
		reqHeader.setProtocol("1.0.0");
		reqHeader.setCommand(action);
		reqHeader.setSrc("mobile");
		reqHeader.setType("1");
		// 将以下用户名和密码（系统属性，缺省为预定值），加入到http请求当中
		reqHeader.setUserName(System.getProperty("libhttpjson.userName", "admin"));
		reqHeader.setUserPassword(System.getProperty("libhttpjson.userPassword", "<USER_PASSWORD>"));

		return reqHeader;
	  }
}
