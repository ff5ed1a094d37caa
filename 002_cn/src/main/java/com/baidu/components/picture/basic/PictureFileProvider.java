/*
 * Empty FileProvider subclass; all file-sharing behaviour comes from the androidx FileProvider.
 */
package com.baidu.components.picture.basic;

import androidx.core.content.FileProvider;

public class PictureFileProvider extends FileProvider {
}
