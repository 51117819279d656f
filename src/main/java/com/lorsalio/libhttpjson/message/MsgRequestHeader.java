/*
 * Request header filled through setters. command is the only field with a getter, so the other
 * fields cannot be read back through this class.
 */
package com.lorsalio.libhttpjson.message;

/**
 * <h3>描述</h3> 请求消息的header
 */
public class MsgRequestHeader {
	private String protocol;
	private String command;
	private String src;
	private String type;
	/**
	 * userName and userPassword have no match in MsgResponseHeader, which otherwise has the same
	 * four fields as this class.
	 */
	private String userName;
	private String userPassword;

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
}
