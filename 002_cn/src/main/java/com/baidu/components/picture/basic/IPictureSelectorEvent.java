/*
 * Loading operations: all albums, a bucket's first page, more pages, or app-directory media only.
 */
package com.baidu.components.picture.basic;

/**
 * @describe:图片加载事件
 */

public interface IPictureSelectorEvent {
    void loadAllAlbumData();

    void loadFirstPageMediaData(long bucketId);

    void loadMoreMediaData();

    void loadOnlyInAppDirectoryAllMediaData();
}
