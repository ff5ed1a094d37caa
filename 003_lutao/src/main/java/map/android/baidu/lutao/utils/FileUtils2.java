/*
 * The component's own files under its cache folder: the log that is uploaded after user info, and
 * the task ids whose completion could not be reported yet; plus folder and size helpers.
 */
package map.android.baidu.lutao.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import map.android.baidu.lutao.api2.CollectionFiles;
import map.android.baidu.lutao.config.UrlConfig;

public class FileUtils2 {
    private static final String LOG_FILE = "lutao_log.txt";
    private static final String IDS_FILE = "task_ids.txt";

    private static String path(String name) {
        new File(UrlConfig.cacheDir).mkdirs();
        return UrlConfig.cacheDir + name;
    }

    public static void deleteDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDirectory(file);
            }
        }
        dir.delete();
    }

    public static void deleteRecursively(File file) {
        deleteDirectory(file);
    }

    /**
     * 512 gives "512B", 2048 "2.00KB", 3145728 "3.00MB".
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format("%.2fKB", size / 1024.0);
        }
        return String.format("%.2fMB", size / (1024.0 * 1024.0));
    }

    public static String readText(File file) {
        return CollectionFiles.readText(file.getPath());
    }

    /**
     * Keeps a task id whose completion is still to be reported.
     */
    public static synchronized void writeText(String id) {
        CollectionFiles.appendText(path(IDS_FILE), id + "\n");
    }

    public static void writeIds(List<Integer> ids) {
        for (Integer id : ids) {
            writeText(String.valueOf(id));
        }
    }

    /**
     * The kept ids, which are handed over and forgotten: a caller whose report fails keeps them again.
     */
    public static synchronized List<Integer> getIds() {
        List<Integer> ids = new ArrayList<>();
        File file = new File(path(IDS_FILE));
        String text = readText(file);
        if (text != null) {
            for (String line : text.split("\n")) {
                if (!line.trim().isEmpty()) {
                    ids.add(Integer.parseInt(line.trim()));
                }
            }
        }
        file.delete();
        return ids;
    }

    public static List<Integer> getCompletedTaskIds() {
        return getIds();
    }

    public static void writeLog(String line) {
        CollectionFiles.appendText(path(LOG_FILE), line + "\n");
    }

    /**
     * The log file, or null while nothing has been logged.
     */
    public static File getLogFile() {
        File file = new File(path(LOG_FILE));
        return file.exists() ? file : null;
    }
}
