/*
 * Builds a home page whose bottom card sits in a three-position scroll container over the map and
 * switches between a list view and a map view with chained animations. onCreateView inflates the
 * layout once, then initView wires the containers, inflates the bottom card template into the
 * scroll view's bottom card, sizes the scroll positions from the screen height, and moves to MID
 * before any scroll listener is registered. Subclasses fill the card through
 * addTemplateContentView, react through the hooks onCardStatusChanged, onMiddleBarChanged and
 * onClickReload, and drive the failure and empty states. The current mode is kept in UiModeHelper,
 * 1 for list and 2 for map, and both switch methods return early when the stored mode already
 * matches.
 */
package map.android.baidu.school.page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.ScreenUtils;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.map.BaiduMapSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

import java.util.List;

import map.android.baidu.school.BaseComAPIManage;
import map.android.baidu.school.R;
import map.android.baidu.school.SchoolEntity;
import map.android.baidu.school.analytics.SchoolLogger;
import map.android.baidu.school.util.SchoolAnimationUtil;
import map.android.baidu.school.util.UiModeHelper;
import map.android.baidu.school.util.UiModeHelper.UiMode;
import map.android.baidu.school.widget.PicturePreviewView;
import map.android.baidu.school.widget.ThreeStatusScrollView;

public class HomeTemplatePage extends SchoolBasePage {
    /**
     * Sum of the five title and tab dimensions as floats, truncated to int once at the end; it is
     * computed once when the class loads and does not follow later resource changes.
     */
    public static final int TITLE_BAR_HEIGHT =
            (int) (BaseComAPIManage.getInstance().getResources2().getDimension(
                    R.dimen.title_bar_height) +
                    BaseComAPIManage.getInstance().getResources2().getDimension(R.dimen.first_tab_height) +
                    BaseComAPIManage.getInstance().getResources2().getDimension(R.dimen.second_tab_height)
                    + BaseComAPIManage.getInstance().getResources2().getDimension(R.dimen.title_bar_padding_top)
                    + BaseComAPIManage.getInstance().getResources2().getDimension(R.dimen.title_bar_padding_bottom));
    /**
     * Gap kept above the card; it is added into getTopSpaceHeight.
     */
    public static final int TOP_CARD_SPACE_HEIGHT = ScreenUtils.dip2px(20);
    /**
     * Smaller of a third of the screen height and 300dp; for example, a 2400px screen at 3x
     * density gives min(800, 900) = 800px. It is also the middle height passed to setStatusHeight.
     */
    public static final int BOTTOM_CARD_DEFAULT_HEIGHT = Math.min(ScreenUtils.getViewScreenHeight(
            BaseComAPIManage.getInstance().getActivity()) / 3, ScreenUtils.dip2px(300));
    /**
     * Inflated once and kept across view recreations; onCreateView detaches it from any old parent
     * before returning it again.
     */
    protected View rootView;
    //3档滚动容器
    private ThreeStatusScrollView threeStatusScrollView;
    private TextView btnReload;
    private TextView tvFailHint;
    private LinearLayout loadFailContainer;
    private FrameLayout templateContainer;
    private FrameLayout smallCardContainer;
    private FrameLayout horizontalCardContainer;
    private FrameLayout listModeContainer;
    private LinearLayout mapModeContainer;
    private View topBarContainer;
    /**
     * Visible in every status except TOP; onStatusChanged swaps its alpha with the arrow indicator
     * below.
     */
    private ImageView mHorizontalIndicatorImageView;
    private ImageView mArrowIndicatorImageView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reuses the kept view. A View can have only one parent, so handing back a view still attached
     * to the old container would make adding it to the new one throw IllegalStateException. It
     * does not call super, so SchoolBasePage.onCreateView, including its map-rotation step, does
     * not run for this page.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = ComAPIManager.getComAPIManager().getResourceAPI(SchoolEntity.comToken).getInflater().inflate(R.layout.home_page, container, false);
            initView();
        } else {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) viewGroup.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Order matters: the scroll view must be found before the bottom card is inflated into it, and
     * heights must be set before moving to MID. The listener is bound last, so the initial MID
     * move happens before any listener is registered, and the indicators keep their layout alpha.
     */
    private void initView() {
        initThreeStatusScrollView();
        initCardContainer();
        initBottomDetailCard(threeStatusScrollView.getBottomCardView());
        int nDistance = getFullScreenHeight();
        updateOuterScrollConfig(nDistance);
        threeStatusScrollView.updateStatus(PageScrollStatus.MID, false);
        bindScrollViewEvent();
    }

    private void initThreeStatusScrollView() {
        threeStatusScrollView = rootView.findViewById(R.id.threeStatusScrollView);
    }

    /**
     * Hook run only when the old and new status differ, before the indicator alpha is updated;
     * empty here.
     */
    protected void onCardStatusChanged(PageScrollStatus oldStatus, PageScrollStatus newStatus) {

    }

    /**
     * Loads urls into the preview, selects index and makes the preview visible; nothing here
     * checks that index lies within urls.
     */
    public void showPreviewPicture(int index, List<String> urls) {
        PicturePreviewView previewView = rootView.findViewById(R.id.picturePreviewView);
        previewView.setImageUrlList(urls);
        previewView.updateSelectPageIndex(index);
        previewView.setVisibility(View.VISIBLE);
    }

    private void initCardContainer() {
        smallCardContainer = rootView.findViewById(R.id.smallCardContainer);
        horizontalCardContainer = rootView.findViewById(R.id.horizontalCardContainer);
        listModeContainer = rootView.findViewById(R.id.listModeContainer);
        mapModeContainer = rootView.findViewById(R.id.mapModeContainer);
        topBarContainer = rootView.findViewById(R.id.topBarContainer);
        // Setting a listener makes the container clickable, so taps on its empty area are consumed
        // instead of reaching the views behind it; the same applies to bottomView below.
        mapModeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Both mode buttons log the same click event, even when the switch method returns early
        // because the mode is already active.
        rootView.findViewById(R.id.btnLookupModeMap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchLookUpMapMode();
                SchoolLogger.getInstance().logChangeButtonClick();
            }
        });
        rootView.findViewById(R.id.btnLookupModeList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchLookUpListMode();
                SchoolLogger.getInstance().logChangeButtonClick();
            }
        });
    }

    private void initBottomDetailCard(ViewGroup bottomContainer) {
        View bottomView = ComAPIManager.getComAPIManager().getResourceAPI(SchoolEntity.comToken).inflate(R.layout.layout_home_bottom_scroller_card_template, bottomContainer, true);
        // templateContainer later receives subclass content through addTemplateContentView; the
        // fail views are driven by showLoadFail, showNoData and hideLoadFail.
        templateContainer = bottomView.findViewById(R.id.template_container);
        loadFailContainer = bottomView.findViewById(R.id.load_fail_container);
        tvFailHint = bottomView.findViewById(R.id.tv_fail_hint);
        btnReload = bottomView.findViewById(R.id.btn_reload);
        RelativeLayout mIndicatorContainer = bottomView.findViewById(R.id.indicator_container);
        mHorizontalIndicatorImageView = bottomView.findViewById(R.id.iv_horizontal_indicator);
        mArrowIndicatorImageView = bottomView.findViewById(R.id.iv_arrow_indicator);
        // Tapping the indicator strip animates the card back to MID from any position.
        mIndicatorContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                threeStatusScrollView.updateStatus(PageScrollStatus.MID, true);
            }
        });
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickReload();
            }
        });
        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Sets the bottom card to the content height and gives the scroll view three status heights:
     * the full content height, BOTTOM_CARD_DEFAULT_HEIGHT and 0. The blank height is the whole
     * screen, and the scroll limit is the content height minus the default card height.
     * nScreenHeight is used only for the blank height; the other values are recomputed from the
     * screen.
     */
    protected void updateOuterScrollConfig(int nScreenHeight) {
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getContentHeight());
        threeStatusScrollView.getBottomCardView().setLayoutParams(layoutParams);
        threeStatusScrollView
                .setStatusHeight(getContentHeight(), BOTTOM_CARD_DEFAULT_HEIGHT, 0);
        threeStatusScrollView.setBlankHeight(nScreenHeight);
        threeStatusScrollView.setMaxScrollHeight(getMaxScrollHeight());
    }

    /**
     * Last reported scroll position; only the scroll listener writes it.
     */
    private int lastScrollY;

    private void bindScrollViewEvent() {
        threeStatusScrollView.setOnScrollChangeListener(new ThreeStatusScrollView.OnScrollChangeListener() {
            @Override
            public void onScroll(int scrollY) {
                if (lastScrollY != scrollY) {
                    lastScrollY = scrollY;
                }
                // Called on every scroll event, even when scrollY is unchanged, with the same
                // limit that updateOuterScrollConfig set.
                onMiddleBarChanged(scrollY, getMaxScrollHeight(), BOTTOM_CARD_DEFAULT_HEIGHT);
            }

            @Override
            public void onStatusChanged(PageScrollStatus currentStatus, PageScrollStatus newStatus) {
                // Repeated reports of the same status are ignored, so the hook and the alpha swap
                // run only on real changes.
                if (currentStatus == newStatus) {
                    return;
                }
                onCardStatusChanged(currentStatus, newStatus);
                // At TOP the horizontal bar hides and the arrow shows, and tapping the strip
                // returns to MID; any other status shows the bar instead.
                if (newStatus == PageScrollStatus.TOP) {
                    mHorizontalIndicatorImageView.setAlpha(0.0f);
                    mArrowIndicatorImageView.setAlpha(1.0f);
                } else {
                    mHorizontalIndicatorImageView.setAlpha(1.0f);
                    mArrowIndicatorImageView.setAlpha(0.0f);
                }
            }

            @Override
            public void onUpScroll(int deltaY) {
            }

            @Override
            public void onDownScroll(int deltaY) {
            }
        });
    }

    private int getFullScreenHeight() {
        return ScreenUtils.getViewScreenHeight(ComAPIManager.getComAPIManager().getResourceAPI(SchoolEntity.comToken)
                .getComActivity());
    }

    /**
     * Hook for every scroll event; empty here.
     */
    protected void onMiddleBarChanged(int scrollY, int maxScrollHeight, int bottomCardDefaultHeight) {

    }

    /**
     * Example: a content height of 1850px with an 800px default card allows 1050px of scroll.
     */
    protected int getMaxScrollHeight() {
        return getContentHeight() - BOTTOM_CARD_DEFAULT_HEIGHT;
    }

    /**
     * Screen height minus the top space; for example, 2400 - 550 = 1850.
     */
    private int getContentHeight() {
        return getFullScreenHeight() - getTopSpaceHeight();
    }

    public static int getBottomCardHeight() {
        return BOTTOM_CARD_DEFAULT_HEIGHT;
    }


    /**
     * Status bar plus title bar plus the 20dp gap; the status bar height is read on each call,
     * unlike the two constants.
     */
    public static int getTopSpaceHeight() {
        return TOP_CARD_SPACE_HEIGHT + TITLE_BAR_HEIGHT + ScreenUtils.getStatusBarHeight(BaseComAPIManage.getInstance().getActivity());
    }

    /**
     * Has no effect until initBottomDetailCard has run, because templateContainer is null before
     * then.
     */
    protected void addTemplateContentView(View view) {
        if (templateContainer != null) {
            templateContainer.addView(view);
        }
    }

    protected ViewGroup getHorizontalCardContainer() {
        return horizontalCardContainer;
    }

    protected ViewGroup getSmallCardContainer() {
        return smallCardContainer;
    }


    protected ThreeStatusScrollView getThreeStatusScrollView() {
        return threeStatusScrollView;
    }

    protected void onClickReload() {

    }

    /**
     * Failure state: the hint shows load_fail_tip and the reload button is visible, which leads to
     * onClickReload.
     */
    protected void showLoadFail() {
        tvFailHint.setText(BaseComAPIManage.getInstance().getResources2().getString(R.string.load_fail_tip));
        loadFailContainer.setVisibility(View.VISIBLE);
        btnReload.setVisibility(View.VISIBLE);
    }

    /**
     * The empty state differs only in its text and in hiding the reload button with INVISIBLE,
     * which keeps the button's space in the layout.
     */
    protected void showNoData() {
        tvFailHint.setText(BaseComAPIManage.getInstance().getResources2().getString(R.string.load_no_data_tip));
        loadFailContainer.setVisibility(View.VISIBLE);
        btnReload.setVisibility(View.INVISIBLE);

    }

    protected void hideLoadFail() {
        loadFailContainer.setVisibility(View.GONE);
        btnReload.setVisibility(View.INVISIBLE);
    }

    /**
     * The map container is made visible before the mode check, so calling this in map mode (2)
     * still unhides it. Otherwise the list fades out; when that ends, the list is removed from
     * layout and the map container is kept INVISIBLE until the horizontal card starts sliding in.
     * At that point the container is shown and the top bar fades in.
     */
    protected void switchLookUpMapMode() {
        mapModeContainer.setVisibility(View.VISIBLE);
        if (UiModeHelper.getUiMode() == UiMode.MAP_MODE) {
            return;
        }
        // The mode is stored before the animations start, so a repeated tap during them returns
        // early.
        UiModeHelper.setUiMode(UiMode.MAP_MODE);
        SchoolAnimationUtil.hideViewByAlphaAnim(listModeContainer, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationCancel(animation);
                listModeContainer.setVisibility(View.GONE);
                mapModeContainer.setVisibility(View.INVISIBLE);
                SchoolAnimationUtil.slideBottomInAnim(horizontalCardContainer, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mapModeContainer.setVisibility(View.VISIBLE);
                        SchoolAnimationUtil.showViewByAlphaAnim(topBarContainer);
                        SchoolLogger.getInstance().logMainPageModelShow();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
            }
        });
    }

    /**
     * Scroll heights are recomputed and the list is made visible before the mode check, so this
     * also re-shows the list when already in list mode (1).
     */
    protected void switchLookUpListMode() {
        int nScreenHeight = getFullScreenHeight();
        updateOuterScrollConfig(nScreenHeight);
        listModeContainer.setVisibility(View.VISIBLE);
        if (UiModeHelper.getUiMode() == UiMode.LIST_MODE) {
            return;
        }
        UiModeHelper.setUiMode(UiMode.LIST_MODE);
        // The horizontal card slides out while the top bar fades. After the slide, the map
        // container is removed from layout and the list fades in with the 100L argument; the card
        // moves to TOP with animation as that fade starts.
        SchoolAnimationUtil.slideBottomOutAnim(horizontalCardContainer, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                SchoolAnimationUtil.hideViewByAlphaAnim(topBarContainer, null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationCancel(animation);
                mapModeContainer.setVisibility(View.GONE);
                SchoolAnimationUtil.showViewByAlphaAnim(listModeContainer, 100L, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        listModeContainer.setVisibility(View.VISIBLE);
                        threeStatusScrollView.updateStatus(PageScrollStatus.TOP, true);
                        SchoolLogger.getInstance().logMainPageModelShow();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                    }
                });
            }
        });
    }

    /**
     * Hides both mode containers without changing the stored mode, so showBottomCard restores
     * whichever one was active.
     */
    protected void hideBottomCard() {
        listModeContainer.setVisibility(View.GONE);
        mapModeContainer.setVisibility(View.GONE);
    }

    /**
     * Any mode other than 1 counts as map mode here.
     */
    protected void showBottomCard() {
        if (UiModeHelper.getUiMode() == UiMode.LIST_MODE) {
            listModeContainer.setVisibility(View.VISIBLE);
        } else {
            mapModeContainer.setVisibility(View.VISIBLE);
        }
        SchoolLogger.getInstance().logMainPageModelShow();
    }

    /**
     * Clears the map's vertical offset when the view goes, because the map view from
     * MapViewFactory outlives this page.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        resetMapStatusYOffset();
    }

    /**
     * Reads the current status, zeroes yOffset and applies the status with animateTo using 0 as
     * its second argument; the other status fields are passed back unchanged.
     */
    private void resetMapStatusYOffset() {
        BaiduMapSurfaceView mapSurfaceView = MapViewFactory.getInstance().getMapView();
        MapStatus mapStatus = mapSurfaceView.getMapStatus();
        mapStatus.yOffset = 0F;
        mapSurfaceView.animateTo(mapStatus, 0);
    }
}
