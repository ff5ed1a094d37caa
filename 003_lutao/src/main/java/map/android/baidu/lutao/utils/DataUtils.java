/*
 * Undoes the plain encoding the road-collection server puts on the address list: Base64 of the
 * UTF-8 JSON text.
 */
package map.android.baidu.lutao.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class DataUtils {

    public static String decode(String data) {
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
