/*
 * Thrown when a picture can't be written because the storage is full.
 */
package cn.garrilix.motu.exception;

public class SDCardFullException extends Exception {

	private static final long serialVersionUID = 1L;

	public SDCardFullException() {
		super();
	}

	public SDCardFullException(String msg) {
		super(msg);
	}
}
