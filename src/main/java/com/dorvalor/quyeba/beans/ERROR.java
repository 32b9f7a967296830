/*
 * Holds an error message and code reported by the server, so beans such as User and
 * StoryDetailsBean can carry a failed reply; only the message has a getter.
 */
package com.dorvalor.quyeba.beans;

import java.io.Serializable;

/**
 * 错误信息, 例如 "error":"Not Found", "error_code":"404"
 */
public class ERROR implements Serializable {
	private String errorMsg;
	private String errorCode;

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	@Override
	public String toString() {
		return "ERROR [errorMsg=" + errorMsg + ", errorCode=" + errorCode + "]";
	}
}
