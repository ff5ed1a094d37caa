/*
 * Loads a bitmap through MotuOutputEncrypt's decrypting reader and can shrink or stretch it to
 * given limits; also holds a progress callback type and a wrapper that stores a stream in the
 * encrypted format.
 */
package cn.garrilix.motu.download;

import android.graphics.Bitmap;

import cn.garrilix.motu.download.encrypt.MotuOutputEncrypt;

import java.io.InputStream;

public class DownloadUtils {
	public static interface IProgressCallbackListener {
		public void updateProgress(int progressValue);
	}
	
	/**
	 * Passing 0 for both limits returns the bitmap at full size.
	 */
	public static Bitmap loadBitmapOnSdcard(String filePath,int maxWidth,int maxHeight){
		return loadBitmapOnSdcard(filePath,null,maxWidth,maxHeight);
	}
	
	public static Bitmap loadBitmapOnSdcard(String filePath,DownloadStaticValues.DataType dat,int maxWidth,int maxHeight){
		try{
			Bitmap res = MotuOutputEncrypt.streamToBitmap(filePath);
			if(maxWidth==0 && maxHeight==0)
				return res;
			else{
				if(res==null)	return null;
				int width = res.getWidth();
				int height = res.getHeight();
				// Exactly one limit is zero: the image is scaled to the other limit keeping its
				// aspect, so 800x600 with maxWidth 400 gives 400x300, and a 200x150 image would be
				// enlarged to 400x300.
				if(maxWidth*maxHeight==0){
					int newWidth = maxWidth;
					int newHeight = 0;
					if(maxWidth==0){
						newHeight = maxHeight;
						newWidth = newHeight*width/height;
					}else{
						newWidth = maxWidth;
						newHeight = newWidth*height/width;
					}
					Bitmap tmp = Bitmap.createScaledBitmap(res, newWidth, newHeight, true);
					// createScaledBitmap can return the same object when the size is unchanged, so
					// the source is recycled only when a new bitmap came back.
					if(tmp!=res){
						res.recycle();
						res = tmp;
					}
					return tmp;
				}else{
					if(width<=maxWidth&&height<=maxHeight){
						return res;
					}else{
						// Both limits set: fit inside the box keeping aspect; 800x600 into 400x400
						// gives min(400,533)=400 by min(400,300)=300.
						int newWidth = Math.min(maxWidth, maxHeight*width/height);
						int newHeight = Math.min(maxHeight, maxWidth*height/width);
						Bitmap tmp = Bitmap.createScaledBitmap(res, newWidth, newHeight, true);
						if(tmp!=res){
							res.recycle();
							res = tmp;
						}
						return tmp;
					}
				}
			}
		}catch(OutOfMemoryError e){
			e.printStackTrace();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}
	
	public static boolean encryptToSdcard(InputStream is,String dstPath){
		return MotuOutputEncrypt.encryptToSdcard(is, dstPath,null);
	}
}
