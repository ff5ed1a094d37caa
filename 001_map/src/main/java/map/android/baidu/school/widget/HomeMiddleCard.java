/*
 * Builds the middle card of the school home screen. On inflation it sets up the shared map view's
 * controls; callers then fill in an operate image on the left, a right bar of up to three link
 * entries, a back-to-school button and a barrage toggle. The update methods store each entry's
 * jump URL in a field, and the click listeners bound at inflation read those fields later, so a
 * click opens whatever URL the latest update left behind. Showing or hiding the operate image also
 * moves the map's compass overlay down or up.
 */
package map.android.baidu.school.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.ScreenUtils;
import com.baidu.mapframework.widget.GlideImgManager;
import com.baidu.platform.comapi.map.CompassOverlay;
import com.baidu.platform.comapi.map.MapController;

import java.util.List;

import map.android.baidu.school.BaseComAPIManage;
import map.android.baidu.school.R;
import map.android.baidu.school.analytics.SchoolLogger;
import map.android.baidu.school.model.OperateEntry;
import map.android.baidu.school.model.RightBarEntry;

public class HomeMiddleCard extends RelativeLayout{

    private ImageView operateImageView;
    private TextView btnBackSchool;
    private ViewGroup rightBarContainer;
    private ViewGroup reportContainer;
    private ImageView reportImage;
    private TextView tvReport;
    private View firstDividerLine;
    private ViewGroup panoramaContainer;
    private ImageView panoramaImage;
    private TextView tvPanorama;
    private View secondDividerLine;
    private ViewGroup configContainer;
    private ImageView configImage;
    private TextView tvConfig;
    private RelativeLayout barrageContainer;
    private ImageView barrageImg;
    private RelativeLayout barrageBubble;
    private TextView barrageBubbleCount;

    /**
     * Jump URLs filled by the update methods and read only when the matching view is clicked; they
     * stay null until the first update reaches them.
     */
    private String panoJumpUrl;
    private String reportJumpUrl;
    private String configJumpUrl;
    private String operateJumpUrl;


    /**
     * Resolved once when the class is initialized, so the BaseComAPIManage singleton must already
     * be able to supply resources at that point.
     */
    public static final float RIGHT_BAR_WIDTH = BaseComAPIManage.getInstance().
            getResources2().getDimension(R.dimen.right_bar_width);

    public HomeMiddleCard(Context context) {
        this(context, null);
    }

    public HomeMiddleCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeMiddleCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // Order matters: initView must run before bindEvent, because bindEvent attaches listeners
        // to the views initView looks up and would fail on null fields otherwise.
        super.onFinishInflate();
        initMapLayout();
        initView();
        bindEvent();
    }


    private void initView(){
        initOperateView();
        initBackSchoolEntry();
        initRightBarViews();
    }

    /**
     * Hides the zoom, layer and road-condition buttons of the DefaultMapLayout child and turns on
     * click handling and double-tap zoom on the map view held by MapViewFactory, which is shared
     * beyond this card.
     */
    private void initMapLayout(){
        DefaultMapLayout mapLayout = (DefaultMapLayout) findViewById(R.id.defaultMapLayout);
        mapLayout.setZoomButtonVisible(false);
        mapLayout.setLayerButtonVisible(false);
        mapLayout.setRoadConditionVisible(false);
        MapController  mapController = MapViewFactory.getInstance().getMapView().getController();
        mapController.setMapClickEnable(true);
        mapController.setDoubleClickZoom(true);
    }

    private void initOperateView(){
        operateImageView = (ImageView)findViewById(R.id.iv_operation);
    }

    private void initBackSchoolEntry(){
        btnBackSchool = (TextView)findViewById(R.id.btn_back_school);
    }

    /**
     * Looks up the right bar (report, panorama and config entries with two divider lines between
     * them) and the barrage button with its count bubble; all of these ids must exist in the
     * inflated layout.
     */
    private void initRightBarViews(){

        rightBarContainer = (ViewGroup)findViewById(R.id.right_bar_container);

        //报错
        reportContainer = (ViewGroup)findViewById(R.id.report_container);
        reportImage = (ImageView)findViewById(R.id.iv_report);
        tvReport = (TextView)findViewById(R.id.tv_report);

        firstDividerLine = findViewById(R.id.first_divider_line);

        //全景
        panoramaContainer = (ViewGroup)findViewById(R.id.pano_container);
        panoramaImage = (ImageView)findViewById(R.id.iv_pano);
        tvPanorama = (TextView)findViewById(R.id.tv_pano);

        secondDividerLine = findViewById(R.id.second_divider_line);

        //更多
        configContainer = (ViewGroup)findViewById(R.id.config_container);
        configImage = (ImageView)findViewById(R.id.iv_config);
        tvConfig = (TextView)findViewById(R.id.tv_config);

        barrageContainer = (RelativeLayout)findViewById(R.id.barrage_container);
        barrageImg = (ImageView)findViewById(R.id.iv_barrage);
        barrageBubble = (RelativeLayout)findViewById(R.id.barrage_bubble_container);
        barrageBubbleCount = (TextView)findViewById(R.id.tv_barrage_cnt);
    }

    private void bindEvent(){
        //活动
        operateImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseComAPIManage.getInstance().openUrl(operateJumpUrl);
                SchoolLogger.getInstance().logActivityButtonClick();
            }
        });

        //报错
        reportContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseComAPIManage.getInstance().openUrl(reportJumpUrl);
                SchoolLogger.getInstance().logFunctionButtonClick("error");
            }
        });
        //全景
        panoramaContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseComAPIManage.getInstance().openUrl(panoJumpUrl);
                SchoolLogger.getInstance().logFunctionButtonClick("view");
            }
        });

        //更多
        configContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseComAPIManage.getInstance().openUrl(configJumpUrl);
                SchoolLogger.getInstance().logFunctionButtonClick("more");
            }
        });
    }

    /**
     * Only the first entry of the list is used. The image is shown only when that entry has a
     * non-empty image URL; otherwise it is hidden and the old jump URL is kept. A null or empty
     * list hides the image and moves the compass back up before returning early.
     */
    public void updateLeftOperateEntry(List<OperateEntry> operateEntryList) {
        if (operateEntryList == null || operateEntryList.isEmpty()) {
            operateImageView.setVisibility(View.GONE);
            showCompassPosition(false);
            return;
        }

        OperateEntry operateEntry = operateEntryList.get(0);

        if (operateEntry != null && !TextUtils.isEmpty(operateEntry.imageUrl)){
            operateJumpUrl = operateEntry.jumpUrl;
            GlideImgManager.loadImage(BaseComAPIManage.getInstance().getActivity(), operateEntry.imageUrl,operateImageView);
            operateImageView.setVisibility(View.VISIBLE);
            SchoolLogger.getInstance().logActivityButtonShow();
        }else{
            operateImageView.setVisibility(View.GONE);
        }
        // The compass offset follows the final visibility, whichever branch above set it.
        showCompassPosition(operateImageView.getVisibility() == View.VISIBLE);
    }


    /**
     * Computes the compass position in pixels and hands it to the overlay as a one-item JSON
     * dataset. Example: with the operate image visible, y = 45dp + 225dp + status bar height, i.e.
     * 270dp plus the status bar; without it, 225dp plus the status bar; x is always 28dp. If the
     * map has no compass overlay, nothing changes.
     */
    private void showCompassPosition(boolean hasOperate){

        int offsetY = hasOperate ?  ScreenUtils.dip2px(45) : 0;
        offsetY += ScreenUtils.dip2px(225);
        offsetY += ScreenUtils.getStatusBarHeight(BaseComAPIManage.getInstance().getActivity());
        int offsetX = ScreenUtils.dip2px(28.f);
        CompassOverlay compassoverlay = (CompassOverlay) MapViewFactory.getInstance().getMapView().getOverlay(CompassOverlay.class);
        if (compassoverlay != null) {
            String data = String.format("{\"dataset\":[{\"x\":%d,\"y\":%d,\"hidetime\":1000}]}", offsetX, offsetY);
            compassoverlay.setData(data);
            compassoverlay.SetOverlayShow(true);
            compassoverlay.UpdateOverlay();
        }
    }

    /**
     * Entries are read by position: index 1 feeds the report entry, index 2 the panorama entry and
     * index 3 the config entry; index 0 is never read here. A null list or one with at most one
     * item hides the whole bar. Example: a list of three entries fills report and panorama, then
     * hides the second divider and the config entry.
     */
    public void updateRightBarEntry(List<RightBarEntry> rightBarEntries){

        if (rightBarEntries == null || rightBarEntries.size() <= 1){
            rightBarContainer.setVisibility(View.GONE);
            return;
        }

        updateReportEntry(rightBarEntries.get(1));

        // The else branches only turn views off; a view hidden by an earlier, shorter list
        // reappears only when its own update method runs with a non-null entry.
        if (rightBarEntries.size() >= 3){
            updatePanoEntry(rightBarEntries.get(2));
        } else{
            firstDividerLine.setVisibility(GONE);
            panoramaContainer.setVisibility(GONE);
        }

        if (rightBarEntries.size() >= 4){
            updateConfigEntry(rightBarEntries.get(3));
        } else {
            secondDividerLine.setVisibility(GONE);
            configContainer.setVisibility(GONE);
        }

        rightBarContainer.setVisibility(View.VISIBLE);
    }

    /**
     * A null entry clears the stored URL to an empty string and hides the container. Otherwise the
     * icon loads and the label is set; a null or empty name becomes an empty label so old text
     * does not linger. A show event is logged on every call.
     */
    private void updateReportEntry(RightBarEntry entry){
        reportJumpUrl = entry != null ? entry.jumpUrl : "";
        if (entry == null){
            reportContainer.setVisibility(GONE);
            return;
        }

        loadImage(entry.iconUrl, reportImage);

        if (TextUtils.isEmpty(entry.name)) {
            tvReport.setText("");
        } else {
            tvReport.setText(entry.name);
        }

        reportContainer.setVisibility(View.VISIBLE);
        SchoolLogger.getInstance().logFunctionButtonShow("error");
    }

    /**
     * Same flow as the report entry, but it also toggles the first divider together with the
     * panorama container, so no stray divider is left.
     */
    private void updatePanoEntry(RightBarEntry entry){
        panoJumpUrl = entry != null ? entry.jumpUrl: "";
        if (entry == null){
            firstDividerLine.setVisibility(GONE);
            panoramaContainer.setVisibility(GONE);
            return;
        }

        loadImage(entry.iconUrl, panoramaImage);

        if (TextUtils.isEmpty(entry.name)) {
            tvPanorama.setText("");
        } else {
            tvPanorama.setText(entry.name);
        }

        firstDividerLine.setVisibility(View.VISIBLE);
        panoramaContainer.setVisibility(View.VISIBLE);
        SchoolLogger.getInstance().logFunctionButtonShow("view");
    }

    /**
     * Same flow again, paired with the second divider line.
     */
    private void updateConfigEntry(RightBarEntry entry){
        configJumpUrl = entry != null ? entry.jumpUrl : "";
        if (entry == null){
            secondDividerLine.setVisibility(GONE);
            configContainer.setVisibility(GONE);
            return;
        }

        loadImage(entry.iconUrl, configImage);

        if (TextUtils.isEmpty(entry.name)) {
            tvConfig.setText("");
        } else {
            tvConfig.setText(entry.name);
        }

        secondDividerLine.setVisibility(View.VISIBLE);
        configContainer.setVisibility(View.VISIBLE);
        SchoolLogger.getInstance().logFunctionButtonShow("more");
    }

    /**
     * Loads through the context from BaseComAPIManage, whereas the operate image loads through the
     * activity.
     */
    private void loadImage(String url, ImageView imageView){
        GlideImgManager.loadImage(BaseComAPIManage.getInstance().getContext(), url, imageView);
    }

    public void showBackSchoolEntry(){
        btnBackSchool.setVisibility(View.VISIBLE);
        SchoolLogger.getInstance().logReturnShow();
    }

    public void hideBackSchoolEntry(){
        btnBackSchool.setVisibility(View.GONE);
    }

    /**
     * Replaces any earlier listener; null removes it.
     */
    public void setBackSchoolOnClickListener(@Nullable View.OnClickListener listener){
        btnBackSchool.setOnClickListener(listener);
    }

    public  void setBarrageButtonVisibility(int visibility){
        barrageContainer.setVisibility(visibility);
    }

    public  void setBarrageButtonClickListener(@Nullable View.OnClickListener listener){
        barrageContainer.setOnClickListener(listener);
    }


    /**
     * Enabled shows the on icon and always hides the count bubble. Disabled shows the off icon and
     * shows the bubble only for a positive count, with the text capped at "99+". Example: 150
     * gives "99+", 7 gives "7", and 0 or a negative count hides the bubble.
     */
    public void enableBarrageButton(boolean enable, int count){

        if (enable){
            barrageImg.setImageResource(R.drawable.barrage_on);
            barrageBubble.setVisibility(GONE);
        } else{
            barrageImg.setImageResource(R.drawable.barrage_off);
            if (count > 0){
                barrageBubble.setVisibility(View.VISIBLE);
                String countText = count > 99 ? "99+" : String.valueOf(count);
                barrageBubbleCount.setText(countText);
            } else{
                barrageBubble.setVisibility(GONE);
            }
        }
    }

    /**
     * Uses the same visibility test that decides the compass offset.
     */
    public boolean hasOperate() {
        return  operateImageView.getVisibility() == View.VISIBLE;
    }

}
