/*
 * Checked exception that forwards message and cause to Exception and whose toString adds nothing
 * to the inherited one.
 */
package cn.garrilix.motu.exception;

public class EncryptException extends Exception {
	private static final long serialVersionUID = -1789262757284665121L;
	
	/**
	 * Ready-made detail messages for the String constructors; the class itself never picks one.
	 */
	public static final String ERR_HEADER_COUNT = "header count error";
	public static final String ERR_ENCRYPT = "error when encrypt";
	public static final String ERR_ENCRYPT_BYTE_NUM = "byte number not enought to decrypt when first read";
	public static final String ERR_FUN_NOT_SUPPORT = "functions not support error";
	public static final String ERR_ENCRYPT_DECRYPT_NOT_MATCH = "decrypt do not match encrypt";
	public static final String ERR_DECRYPT = "error when decrypt";

	public EncryptException() {
	}

	public EncryptException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public EncryptException(String detailMessage) {
		super(detailMessage);
	}

	public EncryptException(Throwable throwable) {
		super(throwable);
	}

    @Override
    public String toString() {
        return super.toString();
    }
	
}
