/*
 * Values of the material download: where the material key is kept, and the kinds of file whose
 * heads MaterialFileOutputStream encrypts.
 */
package cn.garrilix.motu.download;

import cn.garrilix.lib.Directories;

public class DownloadStaticValues {

    public static final String KEY_FILE_PATH = Directories.getMaterialFolderPath() + "key/";

    public enum DataType {
        ICON_FILE, DATA_FILE
    }
}
