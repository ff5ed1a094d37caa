/*
 * Checked exception with no behaviour beyond Exception; its four constructors only pass an
 * optional message and cause to the superclass.
 */
package cn.garrilix.motu.exception;

public class DataTypeException extends Exception {
	private static final long serialVersionUID = -3025339687975830240L;

	public DataTypeException() {
	}

	public DataTypeException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public DataTypeException(String detailMessage) {
		super(detailMessage);
	}

	public DataTypeException(Throwable throwable) {
		super(throwable);
	}

}
