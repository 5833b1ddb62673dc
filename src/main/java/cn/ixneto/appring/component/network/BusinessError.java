/*
 * Holds a server error code and message as strings; the code starts as null, the message starts
 * empty, and the class is Serializable.
 */
package cn.ixneto.appring.component.network;

import java.io.Serializable;

public class BusinessError implements Serializable {
	private String Code;
	private String Message = "";

	public String getCode() {
		return Code;
	}

	public String getMessage() {
		return Message;
	}

	public void setCode(String Code) {
		this.Code = Code;
	}

	public void setMessage(String Message) {
		this.Message = Message;
	}
}
