/*
 * Reply header with the protocol, command, src and type fields of MsgRequestHeader but no user
 * credentials; as there, only command has a getter.
 */
package com.lorsalio.libhttpjson.message;

/**
 * <h3>描述</h3> 应答消息的header, 与请求消息的header对应
 */
public class MsgResponseHeader {
	private String protocol;
	private String command;
	private String src;
	private String type;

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
}
