/*
 * Pages a list of drawing brushes through a ViewPager, twelve cells per page, in a grid held by
 * BrushViewHolder. refresh installs the list and sets the page count, and instantiateItem then
 * binds each page through updateLayout, reusing scrapped pages. When brush download is supported,
 * cell position 0 is a download entry and every brush sits one position later. So getItemSize,
 * getPostionById, getBrushByPosition and setBrushByPosition all add or subtract that offset.
 * Clicks move the single selected cell, tracked by mCurrentBrushIndex and mPreSelectedBrushView,
 * and report the brush to the OnBrushClickListener.
 */
package cn.garrilix.motu.photowonder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import cn.garrilix.motu.effectlib.DrawBrush;
import cn.garrilix.motu.layout.LockableView;
import cn.garrilix.motu.material.activity.widget.MaterialItemWidget;
import cn.garrilix.motu.material.model.ProductInformation;
import cn.garrilix.motu.thirdsrc.bannerview.ViewPagerAdapter;
import cn.garrilix.motu.utils.ProductType;
import cn.garrilix.motu.utils.SettingUtil;

import java.util.ArrayList;
import java.util.List;

public class DrawBrushAdapter extends ViewPagerAdapter {

    public static interface OnBrushClickListener {
        public void clickBrush(DrawBrush brush);
    }

    private int mCount = 0;
    private List<DrawBrush> mBrushList;
    /**
     * Cell position across all pages, including the download-entry offset, not an index into
     * mBrushList.
     */
    private int mCurrentBrushIndex = 0;
    public final int countPerPage = 12;
    private OnBrushClickListener mListener;
    /**
     * Lets the next click clear the old highlight without rebinding the page.
     */
    private View mPreSelectedBrushView = null;
    private ProductType mProductType;
    private boolean mSupportBrushDownload = true;
    private ScreenControl screenControl;
    public DrawBrushAdapter(Context context, ProductType productType,
            boolean supportBrushDownload, ScreenControl screenControl) {
        super(context);
        mSupportBrushDownload = supportBrushDownload;
        mProductType = productType;
        this.screenControl = screenControl;
    }

    /**
     * A null list becomes an empty one, so later size checks never see null. The page count rounds
     * up. For example, 23 brushes with download support make 24 items, which is exactly 2 pages,
     * while 25 items give 25/12 = 2, plus 1, for 3 pages.
     */
    public void refresh(List<DrawBrush> brushList) {
        if (null == brushList) {
            mBrushList = new ArrayList<DrawBrush>();
        } else {
            mBrushList = brushList;
        }
        if(getItemSize()%countPerPage==0){
            mPageSize = getItemSize()/countPerPage;
        }else{
            mPageSize = getItemSize()/countPerPage+1;
        }
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(View collection, int alphaPosition) {
        final int position = this.getTruePosition(alphaPosition);
        // Reuses a scrapped page when one exists; its holder is stored in the view tag, so the
        // twelve cells are looked up only once per inflated page.
        FrameLayout cellLayout = mRecycleBin.retrieveFromScrap(alphaPosition);
        BrushViewHolder holder;
        if (cellLayout == null) {
            cellLayout = (FrameLayout) LayoutInflater.from(mContext)
                    .inflate(R.layout.scrawl_brush_page, null, false);
            holder = new BrushViewHolder(cellLayout);
            cellLayout.setTag(holder);
        } else {
            holder = (BrushViewHolder) cellLayout.getTag();
        }

        updateLayout(position, holder);
        ((ViewPager)collection).addView(cellLayout);
        return cellLayout;
    }

    @Override
    public void destroyItem(View collection, int position, Object object) {
        ((ViewPager) collection).removeView((View) object);
        FrameLayout cell = (FrameLayout) object;
        // Hands the removed page back to the recycle bin so instantiateItem can rebind it instead
        // of inflating again.
        mRecycleBin.addScrapView(cell, position);
    }

	private void updateLayout(final int position, final BrushViewHolder layout) {
		// Page 2, for example, covers cell positions 24 to 35.
		final int startPosition = position * this.countPerPage;
		LockableView iv[] = layout.getViews();
        for (int i = 0; i < countPerPage; i++) {
            // Cells past the last item on the final page are hidden and get no click handler, so
            // taps on them do nothing.
            if ((i + startPosition) >= this.getItemSize()) {
                iv[i].setVisibility(View.INVISIBLE);
                iv[i].setOnClickListener(null);
            } else if ((i + startPosition) == 0 && mSupportBrushDownload) {
                // The first cell is the download entry when downloading is supported
                iv[i].setDownloadWidgetGone();
                iv[i].getIconImage().setVisibility(View.VISIBLE);
                SettingUtil.getMaterialNewCount(mProductType.getPath());
                iv[i].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
                iv[i].setLocked(false);
            } else {
            	// A one-element array lets the click and download callbacks below replace the
            	// brush this cell refers to after a download finishes.
            	final DrawBrush[] b = new DrawBrush[1];
            	b[0] = getBrushByPosition(i+startPosition);
                // Brushes in used mode show their icon; other brushes show a download widget,
                // which is created lazily and bound to the brush.
                if (b[0].isUsedMode()) {
                    iv[i].getIconImage().setVisibility(View.VISIBLE);
                    iv[i].setDownloadWidgetGone();
                    iv[i].getIconImage().setImageBitmap(b[0].getmIconDrawable());
                } else {
                    if (iv[i].getDownloadWidget() == null) {
                        iv[i].initDownloadWidget(mContext);
                    }
                    iv[i].getDownloadWidget().setVisibility(View.VISIBLE);
                    iv[i].getIconImage().setVisibility(View.GONE);
                    iv[i].getDownloadWidget()
                            .bindItemInfo(b[0], screenControl.getImageFetcher(), false, false,
                                    mProductType.name() + "预下载");
                }
                iv[i].setVisibility(View.VISIBLE);
                // Only the cell matching mCurrentBrushIndex is highlighted, and it is remembered
                // so a later click can clear it.
                if ((i + startPosition) == mCurrentBrushIndex) {
                    iv[i].setSelected(true);
                    mPreSelectedBrushView = iv[i];
                } else {
                    iv[i].setSelected(false);
                }
                iv[i].setLocked(b[0].isLocked());

                final LockableView lv = iv[i];
                final int finalI = i;
                iv[i].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A locked brush is still reported to the listener but does not take the
                        // selection.
                        if (!b[0].isLocked()) {
                            if (mPreSelectedBrushView != null) {
                                mPreSelectedBrushView.setSelected(false);
                            }
                            mPreSelectedBrushView = v;
                            mCurrentBrushIndex = finalI + startPosition;
                            v.setSelected(true);
                        }
                        if (mListener != null) {
                            mListener.clickBrush(b[0]);
                        }
                        // For a brush that is not in used mode, the finish listener is set before
                        // onClickEvent starts the download. When the download finishes, the brush
                        // is loaded from its config path, reported, and written into both the
                        // holder and the list, so later binds show the downloaded brush.
                        if (!b[0].isUsedMode()) {
                            lv.getDownloadWidget().setDownloadFinishListener(new MaterialItemWidget.OnMaterialDownloadFinishListener(){
								@Override
								public void downloadFinish(ProductInformation pi) {
									if(mListener!=null){
										DrawBrush drawBrush = DrawBrush.loadFromConfigPath(pi.getConfigPath(), screenControl.getLayoutController(), pi.mProductType);
										if(drawBrush!=null){
											mListener.clickBrush(drawBrush);
											b[0] = drawBrush;
											
											setBrushByPosition(finalI + startPosition, drawBrush);
										}
									}
								}
                            });
                            lv.getDownloadWidget().onClickEvent(false);
                        }
                    }
                });
            }
        }
	}
	
    /**
     * Adds one for the download entry when it is supported; returns 0 before the first refresh.
     */
    public int getItemSize() {
        if (mBrushList != null) {
            if (mSupportBrushDownload) {
                return mBrushList.size() + 1;
            }
            return mBrushList.size();
        }
        return 0;
    }

    @Override
    public int getCount() {
        int mPageSize  = getTrueCount();
        return mPageSize;
    }

    @Override
    public int getTruePosition(int position){
        return position;
    }

    /**
     * Returns the first brush with a matching product id, or null when the list is missing, empty
     * or has no match.
     */
    public DrawBrush getBrushById(int id) {
        if (mBrushList == null || mBrushList.size() == 0) {
            return null;
        }
        for (DrawBrush b : mBrushList) {
            if ((b.getProductId() == id)) {
                return b;
            }
        }
        return null;
    }

    /**
     * Returns a cell position, not a list index: with download support, list index 2 maps to
     * position 3. Returns -1 when the id is absent or refresh has not yet run.
     */
    public int getPostionById(int id) {
        if (mBrushList == null) {
            return -1;
        }
        int index = 0;
        for (index = 0; index < mBrushList.size(); index++) {
            if (mBrushList.get(index).getProductId() == id) {
                return mSupportBrushDownload ? index + 1 : index;
            }
        }
        return -1;
    }

    /**
     * Requires refresh to have run first, since mBrushList is read without a null check.
     * Out-of-range positions fall back to the first brush. With download support, position 0 gives
     * index -1 and therefore also returns the first brush. Returns null only for an empty list.
     */
    public DrawBrush getBrushByPosition(int position) {
        int downLoadflag = mSupportBrushDownload ? 1 : 0;

        if (((position - downLoadflag) < mBrushList.size())
                && ((position - downLoadflag) >= 0)) {
            return mBrushList.get(position - downLoadflag);
        }
        if (mBrushList.size() > 0) {
            return mBrushList.get(0);
        }
        return null;
    }

    /**
     * Returns the brush it replaced, as List.set does. Out-of-range positions overwrite the first
     * brush, and an empty list is left unchanged with null returned.
     */
    public DrawBrush setBrushByPosition(int position, DrawBrush brush) {
        int downLoadflag = mSupportBrushDownload ? 1 : 0;

        if (((position - downLoadflag) < mBrushList.size())
                && ((position - downLoadflag) >= 0)) {
            return mBrushList.set(position - downLoadflag, brush);
        }
        if (mBrushList.size() > 0) {
            return mBrushList.set(0, brush);
        }
        return null;
    }

    public void setBrushClickListener(OnBrushClickListener listtener) {
        mListener = listtener;
    }

    /**
     * Takes a cell position, including the download offset. The highlight changes only when a page
     * is next bound.
     */
    public void setSelected(int lastMosaic) {
        mCurrentBrushIndex = lastMosaic;
    }

    public int getSelected() {
        return mCurrentBrushIndex;
    }

    public class BrushViewHolder {
        /**
         * The twelve cells match countPerPage, which updateLayout indexes up to.
         */
        private LockableView iv[] = new LockableView[12];

        public BrushViewHolder(View layout) {
            iv[0] = (LockableView) layout.findViewById(R.id.iv_1);
            iv[1] = (LockableView) layout.findViewById(R.id.iv_2);
            iv[2] = (LockableView) layout.findViewById(R.id.iv_3);
            iv[3] = (LockableView) layout.findViewById(R.id.iv_4);
            iv[4] = (LockableView) layout.findViewById(R.id.iv_5);
            iv[5] = (LockableView) layout.findViewById(R.id.iv_6);

            iv[6] = (LockableView) layout.findViewById(R.id.iv_7);
            iv[7] = (LockableView) layout.findViewById(R.id.iv_8);
            iv[8] = (LockableView) layout.findViewById(R.id.iv_9);
            iv[9] = (LockableView) layout.findViewById(R.id.iv_10);
            iv[10] = (LockableView) layout.findViewById(R.id.iv_11);
            iv[11] = (LockableView) layout.findViewById(R.id.iv_12);
        }

        public LockableView[] getViews() {
            return iv;
        }
    }

}
