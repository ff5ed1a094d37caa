/*
 * Reads and writes the encrypted file layout produced by MaterialFileOutputStream. encryptToSdcard
 * copies a stream through that stream type into a file with progress reports, and streamToBitmap
 * reads the length prefix and ciphertext back, decrypts the head with MaterialEncrypt and decodes
 * the result as a bitmap.
 */
package cn.garrilix.motu.download.encrypt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.garrilix.motu.download.DownloadStaticValues;
import cn.garrilix.motu.download.DownloadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MotuOutputEncrypt {
	public static Bitmap streamToBitmap(String fileName){
		Bitmap bmp = null;
		if(fileName==null) return bmp;
		File file = new File(fileName);
		if(!file.exists())	return null;
		// The buffer is sized to the whole file length; the decrypted head goes at its start and
		// the plain remainder right after it.
		int bitmapLength = (int)file.length();
		
		InputStream is = null;
		try {
			is = new FileInputStream(fileName);
			
			byte[] bytes = new byte[bitmapLength];
			byte[] lenByte = new byte[4];
			is.read(lenByte, 0, 4);
			
			int len = MaterialEncrypt.bytes2int(lenByte);
			byte[] tmp = new byte[len];
			is.read(tmp, 0, len);
			byte[] tmp2 = MaterialEncrypt.getDesCode(tmp);
			
			int offset = 0;
			// A null from getDesCode, such as before initKey, leaves bmp null.
			if(tmp2!=null){
				len = tmp2.length;
				for(int i = 0;i < len; i++){
					bytes[offset] = tmp2[i];
					offset++;
				}
				// Reads the plain remainder into the buffer right after the decrypted head.
				is.read(bytes, offset, bitmapLength-len);
				bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
			
			is.close();
		}catch (Exception ex) {
			ex.printStackTrace();
		}catch(OutOfMemoryError e){
			e.printStackTrace();
		}finally {
			if(is!=null){
				try { is.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
		
		return bmp;
	}
	
	public static boolean encryptToSdcard(InputStream is,String dstPath,DownloadUtils.IProgressCallbackListener listener){
		FileOutputStream os = null;
		try {
			if(is!=null){
				File file = new File(dstPath);
				// mkdirs on the full path creates the parents and the path itself as a directory;
				// the delete below removes that empty leaf so the file can be created there.
				file.mkdirs();
				file = new File(dstPath);
				if(file.exists())	file.delete();
				int sum = 0, readNum;
				byte[] buffer = new byte[10240];
				// Always the data type, so the head is 512 bytes.
				os = new MaterialFileOutputStream(file,DownloadStaticValues.DataType.DATA_FILE);
				boolean firstTime = true;
				while ((readNum = is.read(buffer, 0, 10240)) != -1) {
					// the first chunk must be longer than the encrypted head
					if(firstTime){
						// MaterialFileOutputStream encrypts only during its first write, so this
						// fills the buffer until it holds more than 512 bytes or the input ends,
						// making the whole head encrypted.
						while(readNum<=512){
							int tempNumber = is.read(buffer, readNum, 10240 - readNum);
							if(tempNumber==-1)	break;
							readNum = readNum + tempNumber;
						}
						firstTime = false;
					}
					sum += readNum;
					os.write(buffer,0,readNum);
					// The callback receives the cumulative byte count read so far, not a
					// percentage.
					if(listener!=null){
						listener.updateProgress(sum);
					}
				}
			}
			os.flush();
			os.close();
			os = null;
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false; 
		} finally {
			if(os!=null){
				try { os.close(); } catch (IOException e) { e.printStackTrace(); }
			}
			if(is!=null){
				try { is.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
		return true;
	}
}
