/*
 * Feeds a gallery of filter thumbnails: an optional first cell opening more materials, followed by
 * one cell per built-in filter. refresh clears the list and starts a background task that reads
 * filter definitions from resource arrays. The task scales and center-crops the ground bitmap into
 * a square, renders each effect onto its own copy and merges the results into mFilterList. On the
 * UI thread it then records the outcome, redraws the gallery and tells the listener. Positions are
 * shifted by getHeader, and selection is kept as a product id rather than a position.
 */
package cn.garrilix.motu.actionlib;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garrilix.lib.utils.BitmapUtils;
import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.dialog.CommonProgressDialog;
import cn.garrilix.motu.effectlib.CustomOneKeyFilter;
import cn.garrilix.motu.effectlib.EffectFactory;
import cn.garrilix.motu.material.activity.widget.MaterialFilterIconWidget;
import cn.garrilix.motu.material.model.ImageFilters;
import cn.garrilix.motu.material.model.ProductInformation;
import cn.garrilix.motu.photowonder.CrashRestart;
import cn.garrilix.motu.photowonder.R;
import cn.garrilix.motu.photowonder.ScreenControl;
import cn.garrilix.motu.utils.ProductType;

import java.util.ArrayList;

public class ImageFilterGalleryAdapter extends BaseAdapter
{

    /**
     * Called once loading ends, with true only if the background task returned 0.
     */
    public interface OnLoadFinishListenerListener {
        void onThumbnailsLoaded(boolean succeeded);
    }

    protected Context mContext;
    protected TypedArray mIds;
    private Bitmap mGroudBitmap;
    protected ScreenControl mScreenControl;
    /** The boolean to indicate the loading status. */
    private boolean mLoadingThumbnail = true;
    private boolean mLoadingThumbnailSucceeded;

    private OnLoadFinishListenerListener mListener;

    /**
     * Holds a product id, not a position; -1 means no selection.
     */
    protected int mSelectedItem = -1;

    private ArrayList<ProductInformation> mFilterList = new ArrayList<ProductInformation>();
    private ProductType mProductType;
    private Dialog mProgressDialog;

    public ImageFilterGalleryAdapter(Context c, ProductType productType, ScreenControl screenControl) {
        this.mContext = c;
        this.mScreenControl = screenControl;
        this.mProductType = productType;
        // Captured once here; every later refresh renders thumbnails from this same bitmap.
        mGroudBitmap = screenControl.getGroundImageBitmap();
        refresh();

    }

    public void refresh() {
        // Until the task finishes, getCount reports only the header cell.
        mFilterList.clear();
        final ThumbnailMakingTask task = new ThumbnailMakingTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public int getCount() {
        // Filters plus header, e.g. 10 filters with the entrance shown gives 11.
        return mFilterList != null ? mFilterList.size() + getHeader() : 1;
    }

    public ImageFilters getItem(int position) {

        // Returns null for the header cell and for an empty list. Otherwise it shifts by the
        // header, e.g. with the header shown, position 3 reads index 2.
        if (mFilterList == null || mFilterList.size() <= 0 || position > mFilterList.size() ||  (position <=0 && getHeader() > 0)) {
            return null;
        }

        return (ImageFilters)mFilterList.get(position - getHeader());
    }
    private int getHeader(){
        // Re-evaluated on every call, so the offset follows the layout controller's current
        // setting: 1 when the entrance is shown, 0 when hidden.
        return mScreenControl.getLayoutController().shouldHideMaterialEntrance()?0:1;
    }

    /**
     * Header and out-of-range positions give -1.
     */
    public long getItemId(int position) {
        if(getItem(position)!=null)
            return getItem(position).getProductId();
        else
            return -1;
    }
    protected int getViewLayoutId()
    {
        return R.layout.item_bounce_gallery_filters;
    }

    public int getSelectedItem() {
        return mSelectedItem;
    }

    public void setSelectedItem(int selectedPosition) {
        // Stores the product id, so the highlight follows the filter even if its position changes.
        if(getItem(selectedPosition) != null)
            mSelectedItem = getItem(selectedPosition).getProductId();
        else
            mSelectedItem = -1;
    }

    /**
     * Linear scan over all cells. With the header shown, asking for id -1 returns 0, since the
     * header's item id is -1.
     */
    public int getPositionByID(int id){
        for(int i=0;i<getCount();i++){
            if(getItemId(i)==id)
                return i;
        }
        return -1;
    }
    private class EffectViewHolder {
        ImageView image; TextView text;
        MaterialFilterIconWidget widget;
        public EffectViewHolder(View v) {
            text = (TextView)v.findViewById(R.id.text);
            image = (ImageView)v.findViewById(R.id.effect_icon);
            widget = (MaterialFilterIconWidget)v.findViewById(R.id.widget_material_item);
        }

        public void setFilter(final ImageFilters filter) {
            text.setText(filter.mProductName);
            // The trailing string is passed to the widget unchanged.
            widget.bindItemInfo(filter,mScreenControl.getImageFetcher(),false,false,"编辑场景预下载");
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try{
        EffectViewHolder holder;
        // Only LinearLayout views are reused, since only those carry an EffectViewHolder tag. The
        // widget is also stored under R.id.material_item_widget.
        if (convertView == null || !(convertView instanceof LinearLayout)) {

            convertView = PhotoAPIProxy.getInflater().inflate(getViewLayoutId(), parent, false);
            holder = new EffectViewHolder(convertView);
            convertView.setTag(holder);
            convertView.setTag(R.id.material_item_widget,holder.widget);
        } else{
            holder =(EffectViewHolder) convertView.getTag();
        }
        // Same condition as getHeader, so position 0 is the entrance cell exactly when the offset
        // is 1.
        if(position == 0 && !mScreenControl.getLayoutController().shouldHideMaterialEntrance()){
            holder.image.setVisibility(View.VISIBLE);
            holder.widget.setVisibility(View.INVISIBLE);
            holder.text.setText(R.string.material_more);
        }else{
            holder.image.setVisibility(View.INVISIBLE);
            holder.widget.setVisibility(View.VISIBLE);
            final ImageFilters filter = getItem(position);

            holder.setFilter(filter);
            // Highlighted by comparing product ids with mSelectedItem.
            holder.widget.setSelected(mSelectedItem == filter.getProductId());
        }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            CrashRestart.restartAfterSaveGroundImage(mScreenControl);
        } catch (Exception e) {
            e.printStackTrace();
            CrashRestart.restartAfterSaveGroundImage(mScreenControl);
        }

        return convertView;
    }
    private void showProgressDialog() {
        mProgressDialog = CommonProgressDialog
            .createLoadingDialog(mContext,
                PhotoAPIProxy.getString(R.string.pd1));
        // hideProgressDialog dismisses this dialog when one has been created.
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    private class ThumbnailMakingTask extends AsyncTask<Object, Void, Integer> {
        private ArrayList<ProductInformation> mProducts;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so callers asking mid-load see loading
            // in progress and not succeeded.
            mLoadingThumbnail = true;
            mLoadingThumbnailSucceeded = false;
        }

        @Override
        protected Integer doInBackground(Object... param)
        {
            try
            {
                // Create a new list of product information
                ArrayList<ProductInformation> products = new ArrayList<ProductInformation>();

                // The arrays of product information
                int id = Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT?R.array.effect_all_conf : R.array.effect_all_conf_50;

                Resources res = PhotoAPIProxy.getResources();
                TypedArray ids = res.obtainTypedArray(id);

                // An error on one entry ends the loop but keeps the filters already parsed; ids is
                // still recycled afterwards.
                try {
                    for (int i = 0; i < ids.length(); ++i) {

                        int ele_id = ids.getResourceId(i, 0);
                        TypedArray eleIds = res.obtainTypedArray(ele_id);

                        ImageFilters info = new ImageFilters();
                        info.setDownload(false);
                        info.mProductType = mProductType;
                        info.setmContext(mContext);
                        info.setProductId(eleIds.getInt(3, 0));
                        info.mProductName = eleIds.getString(0);
                        info.setmClassName(eleIds.getString(1));
                        info.mDescription = eleIds.getString(2);
                        info.setUsedMode();

                        // Entries that fail isInitialized are dropped.
                        if (info.isInitialized())
                            products.add(info);
                        eleIds.recycle();
                    }
                } catch(OutOfMemoryError e) {
                    e.printStackTrace();
                } catch(Exception e) {
                    e.printStackTrace();
                }
                ids.recycle();

                int bound = PhotoAPIProxy.getResources().getDimensionPixelSize(R.dimen.bottom_effect_icon_bound_new);

                int width = mGroudBitmap.getWidth();
                int height = mGroudBitmap.getHeight();
                int offset_x = 0;
                int offset_y = 0;

                int obw; int obh;
                // Scales the shorter side to bound and centers on the longer one. Example: a
                // 200x400 image with bound 60 gives obw 60, obh 120 and offset_y 30, so the crop
                // takes rows 30 to 89.
                if (width < height) {
                    obw = bound;
                    obh = (int) (((float) height) * bound / width);
                    offset_y = (obh - obw) / 2;
                } else {
                    obh = bound;
                    obw = (int) (((float) width) * bound / height);
                    offset_x = (obw - obh) / 2;
                }
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(mGroudBitmap, obw, obh, true);
                Bitmap rawBitmap = scaledBitmap;
                // Crops only when the scaled image is larger than the bound square; an exact
                // square is used as it is.
                if (offset_x + bound < scaledBitmap.getWidth() || offset_y + bound < scaledBitmap.getHeight())
                    rawBitmap = Bitmap.createBitmap(scaledBitmap, offset_x, offset_y, bound, bound);
                // Frees the intermediate scale only when a crop replaced it and it is not the
                // ground bitmap itself.
                if ((scaledBitmap != rawBitmap) && (scaledBitmap != mGroudBitmap))
                    scaledBitmap.recycle();        // recycle the unused scaled image


                for (int i = 0; i < products.size(); i++) {
                    // Each filter draws onto its own copy, so one effect never leaks into the next
                    // thumbnail; the result gets 8-pixel rounded corners.
                    Bitmap copy = Bitmap.createBitmap(rawBitmap, 0, 0, bound, bound);
                    ImageFilters filter = (ImageFilters)products.get(i);
                    // Downloaded filters are CustomOneKeyFilter instances and need their
                    // ImageFilters attached before rendering.
                    if (filter.isDownload()) {
                        CustomOneKeyFilter customFilter = (CustomOneKeyFilter)EffectFactory.getEffectFromClassName(filter.getmClassName(), null);
                        customFilter.setmImageFilters(filter);

                        EffectFactory.getInstance(null).getIconEffectBitmap(mContext, customFilter, copy, mScreenControl);

                        Bitmap temp = BitmapUtils.createRoundBitmap(copy, 8.0f);
                        filter.setmDataBitmap(temp);
                    } else {
                        Object effect = EffectFactory.getEffectFromClassName(filter.getmClassName(), null);
                        EffectFactory.getInstance(null).getIconEffectBitmap(mContext, effect, copy, mScreenControl);

                        Bitmap temp = BitmapUtils.createRoundBitmap(copy, 8.0f);
                        filter.setmDataBitmap(temp);
                    }

                }
                rawBitmap.recycle();
                mProducts = products;
            }
            catch(Exception e)
            {
                e.printStackTrace();
                // -1 marks failure for onPostExecute.
                return -1;
            }
            catch(OutOfMemoryError e)
            {
                e.printStackTrace();
                CrashRestart.restartAfterSaveGroundImage(mScreenControl);
                return -1;
            }
            catch(ExceptionInInitializerError e)
            {
                e.printStackTrace();
                return -1;
            }

            return 0;
        }


        @Override
        protected void onPostExecute(final Integer result) {
            try
            {
                hideProgressDialog();
                if (mProducts != null) {
                    for (int i = 0; i < mProducts.size(); i++)
                    {
                        ProductInformation info = mProducts.get(i);
                        // Matching relies on ProductInformation equality: a known product is replaced
                        // in place, a new one is appended.
                        if (!mFilterList.contains(info))
                            mFilterList.add(info);
                        else
                            mFilterList.set(mFilterList.indexOf(info), info);
                    }
                }
                mLoadingThumbnail = false;
                // Success means the task returned exactly 0.
                mLoadingThumbnailSucceeded = result == 0;
                // Makes the gallery re-read getCount and getView with the new list.
                notifyDataSetChanged();

                if (mListener != null)
                    mListener.onThumbnailsLoaded(mLoadingThumbnailSucceeded);
            }
            catch(Exception e) { e.printStackTrace(); }
            catch(OutOfMemoryError e){
                e.printStackTrace();
                CrashRestart.restartAfterSaveGroundImage(mScreenControl);
            }
        }
    }


    public void setListener(OnLoadFinishListenerListener listener) {
        mListener = listener;

        // A listener registered after loading has finished is called at once with the stored
        // outcome; otherwise onPostExecute calls it later.
        if (!mLoadingThumbnail)
        	listener.onThumbnailsLoaded(mLoadingThumbnailSucceeded);
    }
}
