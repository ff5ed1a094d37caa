/*
 * Writes a file whose head is encrypted: the first write(byte[],int,int) call encrypts up to 256
 * bytes for icon files or 512 for other types, writes a four-byte length prefix and that
 * ciphertext, then the rest of the chunk as plain bytes. Every later write passes straight
 * through. The other write overloads are refused until that first chunked write has happened, and
 * a listener decides whether the refusal becomes an IOException.
 */
package cn.garrilix.motu.download.encrypt;

import cn.garrilix.motu.download.DownloadStaticValues;
import cn.garrilix.motu.exception.EncryptException;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class MaterialFileOutputStream extends FileOutputStream {
	/**
	 * Returning true turns the refused call into an IOException.
	 */
	public interface OnEncryptExceptionCatch{
		boolean afterCatchEncryptException(EncryptException ex);
	}
	
	private OnEncryptExceptionCatch mOnEncryptExceptionCatch;

	/**
	 * True until the head has been written; it decides which branch every write takes.
	 */
	private boolean firstTimeFlag = true;

	private DownloadStaticValues.DataType mDataType;

	public MaterialFileOutputStream(File file, DownloadStaticValues.DataType dt)
			throws FileNotFoundException {
		super(file);
		firstTimeFlag = true;
		mDataType = dt;
	}

	public MaterialFileOutputStream(File file, boolean append, DownloadStaticValues.DataType dt)
			throws FileNotFoundException {
		super(file, append);
		firstTimeFlag = true;
		mDataType = dt;
	}

	public MaterialFileOutputStream(FileDescriptor fd, DownloadStaticValues.DataType dt) {
		super(fd);
		firstTimeFlag = true;
		mDataType = dt;
	}

	public MaterialFileOutputStream(String filename, DownloadStaticValues.DataType dt)
			throws FileNotFoundException {
		super(filename);
		firstTimeFlag = true;
		mDataType = dt;
	}

	public MaterialFileOutputStream(String filename, boolean append, DownloadStaticValues.DataType dt)
			throws FileNotFoundException {
		super(filename, append);
		firstTimeFlag = true;
		mDataType = dt;
	}
	
	public void setOnEncryptExceptionCatch(OnEncryptExceptionCatch listener){
		mOnEncryptExceptionCatch = listener;
	}
	
	/**
	 * With no listener, or one returning false, the refused write returns without writing
	 * anything.
	 */
	private void afterEncryptExceptionHandler(EncryptException ex) throws IOException{
		if(mOnEncryptExceptionCatch!=null&&
				mOnEncryptExceptionCatch.afterCatchEncryptException(ex)){
			// Cleared so that writes after the exception go straight to the file with no head.
			firstTimeFlag = false;
			throw new IOException("EncryptException");
		}
	}

	@Override
	public void write(byte[] buffer, int offset, int count)
			throws IOException {
		if (firstTimeFlag) {
			// only the head of the first chunk is encrypted, prefixed by its encrypted length
			int encryptNum = mDataType == DownloadStaticValues.DataType.ICON_FILE ? 256 : 512;

			// A chunk no larger than the head size is encrypted whole, and nothing from it is
			// written in plain form.
			if (count <= encryptNum) {
				byte[] tmp = null;
				try {
					tmp = MaterialEncrypt.getEncCode(Arrays.copyOfRange(buffer, offset, offset + count));
				} catch (EncryptException e) {
					e.printStackTrace();
				}

				int encLen = tmp.length;
				byte[] leng = MaterialEncrypt.int2bytes(encLen);
				super.write(leng, 0, 4);
				super.write(tmp, 0, encLen);
			} else {
				// For a 10240-byte data chunk, bytes 0 to 511 are encrypted and the remaining 9728
				// are appended unchanged.
				byte[] tmp = new byte[encryptNum];
				int tmp_offset = offset;
				for (int i = 0; i < encryptNum; i++)
					tmp[i] = buffer[tmp_offset++];

				byte[] tmp2 = null;
				try {
					tmp2 = MaterialEncrypt.getEncCode(tmp);
				} catch (EncryptException e) {
					e.printStackTrace();
				}
				int encLen = tmp2.length;
				byte[] leng = MaterialEncrypt.int2bytes(encLen);
				super.write(leng, 0, 4);
				super.write(tmp2, 0, encLen);
				super.write(buffer, offset + encryptNum, count - encryptNum);
			}
			// Only the first call produces a head.
			firstTimeFlag = false;
		} else {
			super.write(buffer, offset, count);
		}
	}

	@Override
	public void write(byte[] buffer) throws IOException {
		if (firstTimeFlag)
			afterEncryptExceptionHandler(new EncryptException("functions not support error"));
		else
			super.write(buffer);
	}

	@Override
	public void write(int oneByte) throws IOException {
		if (firstTimeFlag)
			afterEncryptExceptionHandler(new EncryptException("functions not support error"));
		else
			super.write(oneByte);
	}
}
