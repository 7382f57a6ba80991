// Stand-in for xUtils 2's HttpException (a failed request; code is the HTTP status, 0 when none).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int code;

	public HttpException(int code, String message) {
		super(message);
		this.code = code;
	}

	public HttpException(Throwable cause) {
		super(cause);
		this.code = 0;
	}

	@Override
	public String toString() {
		return code == 0 ? super.toString() : super.toString() + " (HTTP " + code + ")";
	}
}
