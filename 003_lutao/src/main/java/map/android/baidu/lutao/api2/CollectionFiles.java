/*
 * Builds collection file names inside UrlConfig.cacheDir and reads, overwrites or appends whole
 * text files as UTF-8. The text helpers report failure as false or null instead of throwing.
 */
package map.android.baidu.lutao.api2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import map.android.baidu.lutao.api.ApiManager;
import map.android.baidu.lutao.config.UrlConfig;

public class CollectionFiles {

    public final static Charset UTF8 = Charset.forName("UTF-8");

    public static boolean enabled = false;

    public final static String TRACK_FILE = "track.dat";

    public final static String EXTRA_FILE = "extra.txt";

    public final static Integer START_MATCH_COUNT = 2;

    public final static Integer END_MATCH_COUNT = 3;

    /**
     * Names are collections. plus the key; for example key 12 gives collections.12 in cacheDir.
     */
    public static File collectionFile(String fileName) {
        return new File(UrlConfig.cacheDir, "collections." + fileName);
    }

    /**
     * Keyed by the current user id from ApiManager.
     */
    public static File userCollectionFile() {
        return new File(UrlConfig.cacheDir,
                "collections." + ApiManager.getInstance().getUid());
    }

    /**
     * Keyed by the current region's id, so AppConfig must have a region set.
     */
    public static File currentCollectionFile() {
        return collectionFile(AppConfig.getInstance().getRegion().getUserId());
    }

    /**
     * 覆盖写入string
     *
     * @param path 路径
     * @param string 内容
     * @return 成功失败
     */
    public static boolean writeText(String path, String string) {
        File file = new File(path);
        // An exception while creating the file is printed and ignored; opening the stream below
        // decides the result.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // Opening without append truncates, so the old content is replaced entirely.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(string.getBytes(UTF8));
            } finally {
                fos.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 追加写入string
     *
     * @param path 路径
     * @param string 内容
     * @return 成功失败
     */
    public static boolean appendText(String path, String string) {
        File file = new File(path);
        try {
            // Append mode creates a missing file and writes after any existing content.
            FileOutputStream fos = new FileOutputStream(file, true);
            try {
                fos.write(string.getBytes(UTF8));
            } finally {
                fos.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 读取string
     *
     * @param path 路径
     * @return 结果
     */
    public static String readText(String path) {
        File file = new File(path);
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        // The whole file is read into one buffer sized from its length; an empty file returns null
        // rather than an empty string.
        int length = (int) file.length();
        if (length <= 0) {
            return null;
        }
        byte[] buffer = new byte[length];
        try {
            FileInputStream fis = new FileInputStream(file);
            try {
                fis.read(buffer);
            } finally {
                fis.close();
            }
            return new String(buffer, UTF8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
