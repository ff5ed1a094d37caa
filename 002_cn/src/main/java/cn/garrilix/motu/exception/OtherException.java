/*
 * Plain checked exception whose constructors only forward an optional message and cause to
 * Exception.
 */
package cn.garrilix.motu.exception;

public class OtherException extends Exception {

	private static final long serialVersionUID = 5509699340596599704L;

	public OtherException() {
		super();
	}

	public OtherException(String msg) {
		super(msg);
	}

	public OtherException(Throwable cause) {
		super(cause);
	}

	public OtherException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
