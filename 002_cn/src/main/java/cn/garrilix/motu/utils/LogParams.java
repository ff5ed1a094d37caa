/*
 * Gathers device and app attributes into public string fields of one shared instance, for use as
 * logging parameters. getSingleton builds it on the first call from the application context and
 * runs initAppParams, which fills every field once; later calls return the same object and ignore
 * their argument. Fields that cannot be read stay empty strings, except ua, which falls back to
 * "android". The uid is made once and kept in SharedPreferences, so it survives restarts.
 */
package cn.garrilix.motu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.garrilix.lib.ConfigUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class LogParams {
	private static LogParams mSingelton = null;
	public Context mContext;

	private LogParams() {}

	public static LogParams getSingleton(Context context){
		if (mSingelton == null) {
			mSingelton = new LogParams();
			mSingelton.mContext = context.getApplicationContext();
			mSingelton.initAppParams();
		}
		return mSingelton;
	}
	
    public String brand = "";
    public String carrier = "";
    public String wifiOr3G = "";
    public String model = "";
    public String systemVersion = "";
    public String from = "";
    public String ip = "";
	public String ua = "";
	public String uid = "";


    private void initAppParams() {
        // All setters share one try block, so an exception escaping one skips every later one;
        // setCarrier, set3GOrWifi, setIpInfo, setUa and setUid catch their own errors.
        try {
            setCarrier();
            setBrand();
            setModel();
			setSystemInfo();
			setChannel();
			set3GOrWifi();
			setIpInfo();
			setUa();
			setUid();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void setSystemInfo() throws PackageManager.NameNotFoundException {
        systemVersion = "Android" + Build.VERSION.RELEASE;
    }

    public void setCarrier() {
        try {
            TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            this.carrier = telManager.getNetworkOperatorName();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBrand() {
    	this.brand = Build.BRAND;
    }

    public void setModel() {
    	this.model = Build.MODEL;
    }
    
    private void setChannel(){
		this.from = getChannel(mContext);
	}

	private static String mChannel = null;
	
	/**
	 * Reads the "channel" asset and caches it statically; only a non-empty result is cached, so a
	 * missing or empty asset is read again next time, and the call then returns null rather than
	 * "".
	 */
	public static String getChannel(Context context) {
		if (mChannel != null && !mChannel.equals(""))
			return mChannel;
		String channel = "";
		InputStream is = null;
		try {
			is = context.getAssets().open("channel");
			// available() is taken as the full asset length, one read fills the buffer, and the
			// bytes are decoded as GB2312.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			channel = new String(buffer, "GB2312");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (channel != null && !channel.equals(""))
			mChannel = channel;
		return mChannel;
	}
	
	private void set3GOrWifi(){
		try{
			int network = PhoneBasicUtils.getAccessableNetwork(mContext);
			// Network codes map to "" for -1, "3G" for 2 and "Wifi" for 1; any other value leaves
			// wifiOr3G unchanged.
			if(network == -1){
				this.wifiOr3G = "";
			}else if(network == 2){
				this.wifiOr3G = "3G";
			}else if(network == 1){
				this.wifiOr3G = "Wifi";
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void setIpInfo(){
		try{
			this.ip = PhoneBasicUtils.GetHostIp();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void setUa(){
		try{
			this.ua = getUA(mContext);
		}catch(Exception e){
			e.printStackTrace();
			this.ua = "android";
		}
	}
	
	private void setUid(){
		try{
			this.uid = getUID(mContext);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds "BDS_" then pixel width, height, "android", version name and version code joined by
	 * underscores, such as BDS_1080_1920_android_<name>_<code>; width, height and code stay 0 if
	 * their lookups fail.
	 */
	private String getUA(Context context){
	      final String PREFIX = "BDS_";
	      int dpiWidth = 0;
	      int dpiHeight = 0;
	      try{
	    	  DisplayMetrics dm = context.getResources().getDisplayMetrics();
			  dpiWidth = dm.widthPixels;
			  dpiHeight = dm.heightPixels;
	      }catch(Exception e){
	    	  e.printStackTrace();
	      }
	      String appType = "android";
	      String version = ConfigUtil.getCurrenVersionName(context);
	      int versionCode=0;
	      try{
	    	  versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	      }catch(Exception e){
	    	  e.printStackTrace();
	      }
	      String appSvnVersion = String.valueOf(versionCode);
	      
	      StringBuffer uaBuffer = new StringBuffer();
	      uaBuffer.append(PREFIX).append(dpiWidth).append("_").append(dpiHeight).append("_").append(appType).append("_").append(version).append("_").append(appSvnVersion);
	      String ua = uaBuffer.toString();
	      return ua;
	    }
	
	private static final String PREFS_NAME = "identity";
	
	/**
	 * Returns the value under "uid" in the "identity" preferences, generating and committing one
	 * only when none is stored.
	 */
	private String getUID(Context context){
		
		SharedPreferences mSettings = context.getSharedPreferences(PREFS_NAME, 0);
		String uid = mSettings.getString("uid", "");
		
		if(TextUtils.isEmpty(uid)){
			uid = generateUID(context);
			
			SharedPreferences.Editor editor = mSettings.edit();
			editor.putString("uid", uid);
			editor.commit();
		}
		return uid;
	}
	
	/**
	 * The result is "BDS_" + getDeviceId's result + "|" + 10 random decimal digits, so two
	 * generations on one device still differ in the suffix.
	 */
	private String generateUID(Context context){
		final String PREFIX = "BDS_";   //标识符
		String deviceid = getDeviceId(context);
		Random random = new Random();
	    int unlength = 10;
	    StringBuffer sb = new StringBuffer(unlength);
	    for (int i = 0; i < unlength; i++) {
	      int ranNu = random.nextInt(10);
	      sb.append(ranNu);
	    }
	    String ranstr = sb.toString();
	    String uid = PREFIX + deviceid + "|" + ranstr; //使用 | 分隔
	    return uid;
	}
	
	/**
	 * With no device id, 15 random digits are hashed instead; otherwise the id is reversed first,
	 * so MD5.getMD5String only ever sees the reversal.
	 */
	public String getDeviceId(Context context) {
		String deviceid  = PhoneBasicUtils.getDeviceId(context,"");
		if (TextUtils.isEmpty(deviceid)) {
			Random random = new Random();
			int unlength = 15;   //情况1：无法获取deviceid
		    StringBuffer sb = new StringBuffer(unlength);
		    for (int i = 0; i < unlength; i++) {
		      int ranNu = random.nextInt(10);
		      sb.append(ranNu);
		    }
		    deviceid  = sb.toString();
		}
		else{
			StringBuffer sb = new StringBuffer(deviceid);
		    deviceid  = sb.reverse().toString();   // 情况2：其他情况，反转deviceid即可
		}
		String ret = MD5.getMD5String(deviceid);
		return ret;
	}

}
