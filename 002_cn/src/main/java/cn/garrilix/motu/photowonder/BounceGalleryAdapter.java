/*
 * Adapter for an effect gallery whose items come from a typed-array resource. Each entry of that
 * array names another typed array describing one effect. The constructor reads the outer array,
 * and loadResources builds one EffectModal and one icon per entry in matching order, so position i
 * indexes both mEffectModals and mDrawables. getView inflates or reuses item views through a
 * ViewHolder, applies an optional fixed width, and fills in title, class name, tag and icon. The
 * selected position is only stored here.
 */
package cn.garrilix.motu.photowonder;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.effectlib.EffectModal;
import cn.garrilix.motu.utils.SettingUtil;

import java.util.ArrayList;
import java.util.List;

public class BounceGalleryAdapter extends BaseAdapter {

    protected int mCount;
    protected EffectModal[] mEffectModals;
    protected List<Drawable> mDrawables;

    protected Context mContext;
    protected ScreenControl mScreenControl;
    protected TypedArray mIds;
    protected int mSelectedItem = 0;


    public BounceGalleryAdapter(Context c, int id, ScreenControl screenControl) {
        mContext = c;
        mScreenControl = screenControl;
        Resources r = PhotoAPIProxy.getResources();

        // The outer array is kept open because loadResources reads resource ids from it after
        // this.
        mIds = r.obtainTypedArray(id);
        mCount = mIds.length();
        mDrawables = new ArrayList<Drawable>();
        // Both holders are sized from mCount before loading. A subclass overriding loadResources
        // must add exactly one drawable per modal, in the same order, or getView will index the
        // wrong icon or go out of range.
        mEffectModals = new EffectModal[mCount];
        loadResources();
    }

    protected void loadResources() {
        Resources r = PhotoAPIProxy.getResources();
        for(int i = 0; i < mCount; i++){
            TypedArray ar = r.obtainTypedArray(mIds.getResourceId(i, 0));
            // EffectModal must take everything it needs from ar inside its constructor, because
            // the array is recycled at the end of this iteration.
            mEffectModals[i] = new EffectModal(ar);
            // read the icon before the array is recycled
            Drawable drawable = ar.getDrawable(0);
            // Bounds are set to the icon's intrinsic size so it has a drawing size even if used as
            // a compound drawable.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mDrawables.add(drawable);
            ar.recycle();
        }
    }

    public int getCount() {
        return mCount;
    }

    public Object getItem(int position) {
        return mEffectModals[position];
    }

    /**
     * The position serves as the id, which stays stable only while the effect list is unchanged.
     */
    public long getItemId(int position) {
        return position;
    }

    protected int getViewLayoutId() {
        return R.layout.item_bounce_gallery;
    }

    public int getSelectedItem() {
        return mSelectedItem;
    }

    /**
     * Only the index is stored. Nothing is redrawn here, so callers must refresh the gallery
     * themselves.
     */
    public void setSelectedItem(int posi) {
        mSelectedItem = posi;
    }

    protected void showDrawable(TextView textView, int position) {
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        try {
            if (convertView == null) {
                convertView = PhotoAPIProxy.getInflater().inflate(getViewLayoutId(), parent, false);
                holder = new ViewHolder(mContext, convertView);
                // The width override applies only when a view is first inflated, and 0 keeps the
                // layout's own width. Recycled views keep the width they were given, so
                // setItemWidth should be called before the first getView.
                if (mItemWidth != 0) {
                    ViewGroup.LayoutParams temp = convertView.getLayoutParams();
                    temp.width = mItemWidth;
                    convertView.setLayoutParams(temp);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.fillViewHolder(mEffectModals[position], mDrawables.get(position));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }

    public void setItemWidth(int itemWidth) {
        mItemWidth = itemWidth;
    }

    private int mItemWidth;

    static class ViewHolder {
        private Context context;
        private TextView textView;
        private ImageView iconImageView;

        public ViewHolder(Context context, View v) {
            this.context = context;

            textView = (TextView) v.findViewById(R.id.text);
            iconImageView = (ImageView) v.findViewById(R.id.effect_icon);
        }

        public void fillViewHolder(EffectModal effectModal, Drawable iconDrawable) {
            // A null modal leaves a recycled view showing the content of its previous item.
            if (effectModal == null) return;
            textView.setText(effectModal.getTitle());
            // The class name is stored in the hint and the modal's tag on the text view, so both
            // travel with the item view for code that reads them back.
            textView.setHint(effectModal.getClassName());
            textView.setTag(effectModal.getTag());
            iconImageView.setImageDrawable(iconDrawable);

            if (effectModal.getClassName().equals(PhotoAPIProxy.getString(R.string.func_name_effect_remover))) {
                SettingUtil.getFunctionNewShowed(PhotoAPIProxy.getString(R.string.func_name_effect_remover))
                        .booleanValue();
            }
        }
    }
}
