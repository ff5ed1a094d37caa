/*
 * Computes an MD5 digest of a string's UTF-8 bytes and returns it as 32 hex characters, upper-case
 * by default or lower-case through getLowerMd5HexStr.
 */
package map.android.baidu.school.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * 使用utf-8编码
     */
    public static String getMd5HexStr(String srgStr) {
        //用来将字节转换成 16 进制表示的字符
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            // A null input throws NullPointerException here, since only the two checked exceptions
            // are caught.
            byte[] btInput = srgStr.getBytes("UTF-8");
            //获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            //使用指定的字节更新摘要
            mdInst.update(btInput);
            //获得密文
            byte[] md = mdInst.digest();
            //把密文转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The shift promotes the byte to a sign-extended int, and the mask keeps only the
                // high nibble. For 0xAB, this writes 'A' and then 'B'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
            // Returns an empty string if MD5 or UTF-8 is not available.
            return "";
        }
    }

    public static String getLowerMd5HexStr(String srcstr) {
        // Lower-cases the upper-case result; digits are unchanged.
        return getMd5HexStr(srcstr).toLowerCase();
    }
}
