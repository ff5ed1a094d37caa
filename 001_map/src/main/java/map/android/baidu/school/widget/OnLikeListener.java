/*
 * Callback pair a SchoolLikeButton uses to report that it became liked or unliked, passing itself.
 */
package map.android.baidu.school.widget;

/**
 * 爱心点赞的监听
 */
public interface OnLikeListener {

    void liked(SchoolLikeButton likeButton);
    void unLiked(SchoolLikeButton likeButton);
}
