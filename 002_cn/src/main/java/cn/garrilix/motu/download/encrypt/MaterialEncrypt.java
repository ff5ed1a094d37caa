/*
 * Derives a DES key from the device id and keeps it in static state that getEncCode and getDesCode
 * use, so initKey must run before either. initKey also checks a key file on external storage: when
 * absent it writes the device id encrypted with this key, and when present it decrypts it to
 * decide what isOnSDcard reports. The int and byte helpers convert the four-byte big-endian length
 * prefix used by the encrypted file format.
 */
package cn.garrilix.motu.download.encrypt;

import android.content.Context;

import cn.garrilix.motu.download.DownloadStaticValues;
import cn.garrilix.motu.exception.EncryptException;
import cn.garrilix.motu.utils.PhoneBasicUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class MaterialEncrypt {
	
	/**
	 * Head sizes for data files and icon files; MaterialFileOutputStream uses the same numbers as
	 * literals.
	 */
	public static final int ENCRYPT_DATA_NUM = 512;
	public static final int ENCRYPT_ICON_NUM = 256;
		
	private static Key key = null;
	
	private static boolean initFinish = false;
	
	private static boolean mOnSDcard = false;
	
	private final static String KEY_FILE = DownloadStaticValues.KEY_FILE_PATH + "ntc";
	
	/**
	 * Reports false until an initKey call has run to its end.
	 */
	public static boolean isOnSDcard(){
		return initFinish?mOnSDcard:false;
	}
	
	/**
	 * Creates the key directory as a side effect, then reads at most 64 bytes in one read; returns
	 * null when the file is missing, unreadable or empty.
	 */
	private static byte[] getKeyFromSDcard(){
		File mk = new File(DownloadStaticValues.KEY_FILE_PATH);
		mk.mkdirs();
		InputStream is = null;
		try {
			is = new FileInputStream(KEY_FILE);
			byte[] buffer = new byte[64];
			int num = is.read(buffer);
			byte[] tmp = null;
			if(num!=-1&&num>0){
				tmp = new byte[num];
				for(int i=0;i<num;i++)
					tmp[i] = buffer[i];
			}
			return tmp;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try{
				if(is!=null){
					is.close();
				}
			}catch(IOException io){
				io.printStackTrace();
			}	
		}
		return null;
	}
	
	/**
	 * Overwrites the key file; returns false when it cannot be opened or written.
	 */
	private static boolean setKeyToSDcard(byte[] keyStr){
		OutputStream os = null;
		try {
			os = new FileOutputStream(KEY_FILE);
			byte[] buffer = keyStr;
			os.write(buffer,0,buffer.length);
			os.flush();
			os.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try{
				if(os!=null){
					os.close();
				}
			}catch(IOException io){
				io.printStackTrace();
			}
		}
		return false;
	}
	
	public static Key initKey(Context mActivity){
		String deviceId = "000000000000000";
		deviceId = PhoneBasicUtils.getDeviceId(mActivity, deviceId);
		// DESKeySpec needs at least 8 bytes, so a shorter id falls back to the fixed default
		// string.
		if(deviceId.getBytes().length<8){
			deviceId = "000000000000000";
		}
		// Cleared while initializing so isOnSDcard answers false until the end.
		initFinish = false;
		try{
			DESKeySpec dks = new DESKeySpec(deviceId.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			key = keyFactory.generateSecret(dks);
			byte[] key_str = getKeyFromSDcard();
			// A stored value is decrypted with the new key and compared with the device id bytes;
			// a length mismatch returns at once, leaving initFinish false.
			if(key_str!=null){//测试key
				Cipher cipher_tmp = Cipher.getInstance("DES");
				cipher_tmp.init(Cipher.DECRYPT_MODE, key);
				byte[] compare = cipher_tmp.doFinal(key_str);
				byte[] sun = deviceId.getBytes();
				if(compare.length == sun.length){
					for(int i=0;i<compare.length;i++){
						if(compare[i] != sun[i])	
							mOnSDcard = false;
					}
					mOnSDcard = true;
				}else{
					mOnSDcard = false;
					return key;
				}
			}else{//写入key
				// No stored value yet: the encrypted id is written and the key is then reported as
				// on the card.
				Cipher cipher_tmp = Cipher.getInstance("DES");
				cipher_tmp.init(Cipher.ENCRYPT_MODE, key);
				byte[] sun = cipher_tmp.doFinal(deviceId.getBytes());
				setKeyToSDcard(sun);
				mOnSDcard = true;
			}
		}catch(Exception ex){
			ex.printStackTrace();
			mOnSDcard = false;
		}
		initFinish = true;
		return key;
	}
	
	/**
	 * Only block-size and padding errors become EncryptException; any other failure, such as key
	 * still null before initKey, is printed and null is returned.
	 */
	public static byte[] getEncCode(byte[] byteS) throws EncryptException{
		byte[] byteFina = null;
		Cipher cipher;
		try {
			cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byteFina = cipher.doFinal(byteS);
		}catch(Exception e){
			e.printStackTrace();
			if(e instanceof IllegalBlockSizeException ||
					e instanceof BadPaddingException){
				throw new EncryptException("error when encrypt");
			}
		}
		
		return byteFina;
	}
	
	/**
	 * Same error handling as getEncCode, in decrypt mode.
	 */
	public static byte[] getDesCode(byte[] byteD) throws EncryptException{
		Cipher cipher;
		byte[] byteFina = null;
		try {
			cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			byteFina = cipher.doFinal(byteD);
		}catch(Exception e){
			e.printStackTrace();
			if(e instanceof IllegalBlockSizeException ||
					e instanceof BadPaddingException){
				throw new EncryptException("error when decrypt");
			}
		}

		return byteFina;
	}
	
	/**
	 * Reads the first four bytes big-endian, so b must hold at least four; for example {0,0,2,8}
	 * gives 2*256+8 = 520.
	 */
	public static int bytes2int(byte[] b) {
		int mask = 0xff;
		int temp = 0;
		int res = 0;
		for (int i = 0; i < 4; i++) {
			res <<= 8;
			temp = b[i] & mask;
			res |= temp;
		}
		return res;
	}

	/**
	 * Inverse of bytes2int, most significant byte first: 520 becomes {0,0,2,8}.
	 */
	public static byte[] int2bytes(int num) {
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++) {
			b[i] = (byte) (num >>> (24 - i * 8));
		}
		return b;
	}
}
