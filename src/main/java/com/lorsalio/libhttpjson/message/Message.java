/*
 * Generic holder that pairs a header with a body, such as a MsgResponseHeader with a reply class,
 * with the caller choosing both types.
 */
package com.lorsalio.libhttpjson.message;

/**
 * <h3>描述</h3> 网络通信协议的消息: header与body
 */
public class Message<H, B> {
	private H header;
	private B body;

	public H getHeader() {
		return header;
	}

	public void setHeader(H header) {
		this.header = header;
	}

	public B getBody() {
		return body;
	}

	public void setBody(B body) {
		this.body = body;
	}
}
