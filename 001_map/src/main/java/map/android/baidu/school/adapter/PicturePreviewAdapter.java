/*
 * Pages through a list of image URLs in a ViewPager and builds one full-screen ImageView for each
 * distinct URL, cached by URL so that returning to a page reuses the view already loaded.
 * instantiateItem creates, loads and caches the view on first use, then adds it to the container
 * only when it has no parent. destroyItem removes the cached view from the container but keeps it
 * in the cache. getItemPosition always returns POSITION_NONE, so after setImageUrlList the pager
 * rebuilds every page.
 */
package map.android.baidu.school.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.baidu.mapframework.widget.GlideImgManager;

import java.util.HashMap;
import java.util.List;

import map.android.baidu.school.BaseComAPIManage;

import org.jetbrains.annotations.NotNull;

/**
 * 功能说明：图片列表预览适配器
 */
public class PicturePreviewAdapter extends PagerAdapter {

    private List<String> imageUrlList;

    /**
     * Keyed by URL; a page whose URL's view is already shown elsewhere gets its own ImageView. The
     * cache is not cleared when the list changes.
     */
    private final HashMap<String, ImageView> imageViewHashMap = new HashMap<>();

    private View.OnClickListener onClickListener;

    public void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
        notifyDataSetChanged();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return imageUrlList != null? imageUrlList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NotNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        String url = imageUrlList.get(position);
        ImageView imageView = imageViewHashMap.get(url);
        if (imageView == null || imageView.getParent() != null) {
            imageView = createSingleImageView();
            loadImage(url, imageView);
            imageViewHashMap.put(url, imageView);
        }
        // The parent check stops a cached view from being added twice; a cached view already shown
        // on another page is replaced above by a new one for this page.
        if (imageView != null && imageView.getParent() == null) {
            container.addView(imageView);
        }
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ImageView imageView = object instanceof ImageView ? (ImageView) object : null;
        if (imageView != null) {
            container.removeView(imageView);
        }
    }

    /**
     * Returns null when the activity is missing, finishing or destroyed. The null is then stored
     * under the URL and reads back as absent, so creation is tried again on the next visit.
     */
    private ImageView createSingleImageView() {
        Activity activity = BaseComAPIManage.getInstance().getActivity();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            ImageView imageView = new ImageView(activity);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setBackgroundColor(Color.BLACK);
            // The listener field is read at click time, so a listener set after the views exist
            // still receives clicks.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                }
            });
            return imageView;
        }
        return null;
    }

    private void loadImage(String url, ImageView imageView) {
        if (imageView != null && !TextUtils.isEmpty(url)) {
            GlideImgManager.loadImage(BaseComAPIManage.getInstance().getContext(), url, imageView);
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
