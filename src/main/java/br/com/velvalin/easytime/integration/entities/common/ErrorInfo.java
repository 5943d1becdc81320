/*
 * Pairs a numeric error code with its message text, as carried inside an activation response.
 */
package br.com.velvalin.easytime.integration.entities.common;

public class ErrorInfo {
	
	private int Code;
	private String Message;
	
	public int getCode() {
		return Code;
	}
	
	public void setCode(int code) {
		Code = code;
	}
	
	public String getMessage() {
		return Message;
	}
	
	public void setMessage(String message) {
		Message = message;
	}
	
}
