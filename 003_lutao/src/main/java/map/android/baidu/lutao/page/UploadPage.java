/*
 * Lists cached track data waiting to be uploaded, uploads it, and reports finished task ids. list
 * always holds an AmountBean with the remaining total at index 0, followed by TrackUploader rows.
 * onRefresh rebuilds list from scanCache, and onLoadMore appends further pages. startUpload
 * registers every loaded uploader with TaskManager2. Its progress listener updates rows and
 * removes each finished row while subtracting its mileage from the total. When the queue
 * completes, the complete callback loads and registers the next page, or, once no pages remain,
 * reports the outcome and refreshes. On opening, checkTaskComplete reads completed task ids from
 * files and sends them to the server, keeping them stored when that fails.
 */
package map.android.baidu.lutao.page;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import map.android.baidu.lutao.R;
import map.android.baidu.lutao.adapter.UploadAdapter;
import map.android.baidu.lutao.api.ApiHelper;
import map.android.baidu.lutao.bean.AmountBean;
import map.android.baidu.lutao.bean.TrackUploader;
import map.android.baidu.lutao.e.base.JsonCallback;
import map.android.baidu.lutao.e.base.Module;
import map.android.baidu.lutao.e.facade.OfflineCityApi;
import map.android.baidu.lutao.page.base.BasePage;
import map.android.baidu.lutao.rx.Subscriber;
import map.android.baidu.lutao.rx.schedulers.Schedulers;
import map.android.baidu.lutao.task.TaskManager2;
import map.android.baidu.lutao.utils.FileUtils2;
import map.android.baidu.lutao.utils.LogUtils2;
import map.android.baidu.lutao.utils.ObservableUtils;
import map.android.baidu.lutao.utils.ScreenUtils2;
import map.android.baidu.lutao.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.json.JSONObject;

public class UploadPage extends BasePage<OfflineCityApi> implements PullLoadMoreRecyclerView.PullLoadMoreListener {
    private ImageView ivBack;
    private PullLoadMoreRecyclerView recyclerView;
    private UploadAdapter adapter;
    private TextView tvNoData;
    private TextView tvUpload;
    private View viewStatus;

    /**
     * The casts in findIndex, startUpload and the progress listener rely on index 0 being the
     * AmountBean and every later entry being a TrackUploader.
     */
    List<Object> list = new ArrayList<>();


    @Override
    protected boolean isStatusBarDarkFont() {
        return true;
    }

    @Override
    protected boolean fullScreen() {
        return false;
    }

    @Override
    public int getDefaultRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    protected int getPageLayoutId() {
        return R.layout.page_upload;
    }

    @Override
    protected void initData() {
        // The page opens with a refresh, so list is built from the current cache.
        recyclerView.refresh();


    }

    @Override
    protected void initView(ViewGroup rootView) {
        viewStatus = rootView.findViewById(R.id.view_status);
        int statusBarHeight = ScreenUtils2.getStatusBarHeight(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        viewStatus.setLayoutParams(params);
        ivBack = (ImageView) rootView.findViewById(R.id.iv_back);
        recyclerView = (PullLoadMoreRecyclerView) rootView.findViewById(R.id.recyclerView);
        tvNoData = (TextView) rootView.findViewById(R.id.tv_no_data);
        tvUpload = (TextView) rootView.findViewById(R.id.tv_upload);
        ivBack.setOnClickListener(this::onBackClick);
        tvUpload.setOnClickListener(this::startUpload);
        adapter = new UploadAdapter(getActivity());
        // A grid with one column lays the rows out as a plain vertical list.
        recyclerView.setGridLayout(1);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnPullLoadMoreListener(this);
        recyclerView.setPullRefreshEnable(true);
        recyclerView.setPushRefreshEnable(true);
        // Completed task ids are reported every time the view is created, before any upload
        // starts.
        checkTaskComplete();

    }

    @Override
    public void onDestroyView() {
        // The model is released before the base class tears down the view.
        model.pauseDownload();
        super.onDestroyView();
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void startUpload(View v) {
        // The button stays disabled and grey for the whole run. onRefresh enables it again only if
        // cached rows remain.
        tvUpload.setEnabled(false);
        // The listeners are installed before any task is registered, so progress from the first
        // task is not missed.
        setListener();
        Toast.makeText(getActivity(), "数据上传中，请勿退出百度地图APP", Toast.LENGTH_SHORT).show();
        tvUpload.setText("上传中...");
        tvUpload.setBackground(ApiHelper.getResApi().getDrawable(R.drawable.shape_radius_360_e6e6e6));
        // The loop starts at 1 to skip the AmountBean. Only rows already loaded are registered
        // here; later pages are registered in complete.
        for (int i = 1; i < list.size(); i++) {
            ((TrackUploader) list.get(i)).registerTask();
        }

    }

    private void setListener() {

        TaskManager2.getInstance().setProgressListener(new TaskManager2.ProgressListener() {
            @Override
            public void onProgress(int progress, Module task) {
                TrackUploader uploader = (TrackUploader) task;
                // Rows are matched by taskDir rather than by object identity. -1 means the row is
                // no longer in list.
                int index = findIndex(uploader);
                if (index != -1) {
                    ((TrackUploader) list.get(index)).progress = progress;
                    // When a task reaches 100, its mileage comes off the total. Example: a total
                    // of 50 minus a mileage of 12 gives 38, which is stored in both the bean and
                    // model.totalSize, so the next subtraction starts from 38. The whole list is
                    // re-notified because removing a row shifts the positions after it.
                    if (progress == 100) {
                        AmountBean amountBean = (AmountBean) list.get(0);
                        amountBean.amount = model.totalSize - uploader.mileage;
                        model.totalSize = amountBean.amount;
                        list.set(0, amountBean);
                        list.remove(index);
                        adapter.setDataWithNotify(list);
                    } else {
                        // Below 100, only that row is redrawn.
                        adapter.notifyItemChangedByPosition(index);
                    }
                }
            }
        });
        TaskManager2.getInstance().setCallback(new TaskManager2.TaskCallback() {
            @Override
            public void onSuccess(Module task) {

            }

            @Override
            public void onError(Module task) {

            }

            @Override
            public void complete() {
                // With no further page, an empty TaskManager2 queue counts as completed and
                // anything left in it counts as failed. The refresh then rescans the cache and
                // resets the button.
                if (!model.hasNextPage()) {
                    if (TaskManager2.getInstance().isEmpty()) {
                        Toast.makeText(getActivity(), "数据已上传完成", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "数据上传失败", Toast.LENGTH_SHORT).show();
                    }
                    recyclerView.refresh();

                } else {
                    // While more pages exist, each new uploader is registered straight away, so
                    // the run continues without another tap.
                    model.loadNextPage(new OfflineCityApi.LoadCallback() {
                        @Override
                        public void onLoadSuccess(List<TrackUploader> trackUploader) {
                            if (trackUploader.size() > 0) {
                                for (TrackUploader uploader : trackUploader) {
                                    uploader.registerTask();
                                    list.add(uploader);
                                }
                            }
                            adapter.setDataWithNotify(list);
                        }
                    });

                }

            }
        });
    }

    public void checkTaskComplete() {
        showLoadingDialog(true);
        // The completed ids are read on the io scheduler, and the result is handled on the main
        // thread.
        ObservableUtils.fromValueSupplier(() -> FileUtils2.getCompletedTaskIds()).subscribeOn(Schedulers.getIoScheduler()).observeOn(Schedulers.getMainScheduler()).subscribe(new Subscriber() {
            @Override
            public void onNext(Object o) {
                List<Integer> taskIdList = (List<Integer>) o;
                if (taskIdList != null && taskIdList.size() > 0) {
                    completeTask(taskIdList);
                } else {
                    // When no ids are found, nothing is reported and only the loading dialog is
                    // hidden.
                    showLoadingDialog(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                showLoadingDialog(false);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe() {
            }
        });
    }

    /**
     * 上报任务ID，失败时持久化保存
     *
     * @param taskIdList 任务id
     */
    public void completeTask(List<Integer> taskIdList) {
        // The ids are joined with commas and no trailing comma. Example: [3, 7, 9] becomes
        // "3,7,9".
        StringBuilder taskIds = new StringBuilder();
        for (int i = 0; i < taskIdList.size(); i++) {
            if (i == taskIdList.size() - 1) {
                taskIds.append(taskIdList.get(i));
            } else {
                taskIds.append(taskIdList.get(i) + ",");
            }
        }

        model.removeCity(taskIds.toString(), new JsonCallback() {

            @Override
            public void onResponse(int statusCode, JSONObject jsonObject) {
                showLoadingDialog(false);
                // A response without a code, or with a nonzero code, is treated as a failure, and
                // the ids are persisted through LogUtils2.
                if (jsonObject.has("code")) {
                    int code = jsonObject.optInt("code", 100);
                    if (code != 0) {
                        LogUtils2.persistIds(taskIdList);
                    }
                } else {
                    LogUtils2.persistIds(taskIdList);
                }

            }

            @Override
            public void onError(int statusCode, JSONObject jsonObject) {
                showLoadingDialog(false);
                //失败后持久化保存
                LogUtils2.persistIds(taskIdList);
            }
        });
    }

    public int findIndex(TrackUploader uploader) {
        // The search starts at 1 so the AmountBean at index 0 is never cast to TrackUploader.
        for (int i = 1; i < list.size(); i++) {
            if (((TrackUploader) list.get(i)).taskDir.equals(uploader.taskDir)) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public void onLoadMore() {
        // The loading indicator is cleared at once. While tasks are running, nothing is loaded,
        // because complete loads and registers further pages; otherwise the next page is appended.
        recyclerView.setPullLoadMoreCompleted();
        if (TaskManager2.getInstance().isRunning()) {
            recyclerView.setPullLoadMoreCompleted();
        } else {
            model.loadNextPage(new OfflineCityApi.LoadCallback() {
                @Override
                public void onLoadSuccess(List<TrackUploader> trackUploaders) {
                    // Pages added here are not registered. During a run, new pages are registered
                    // only in complete.
                    list.addAll(trackUploaders);
                    adapter.setDataWithNotify(list);
                    recyclerView.setPullLoadMoreCompleted();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // A refresh is ignored while tasks run, because rebuilding list would shift the row
        // indexes the progress listener uses.
        if (TaskManager2.getInstance().isRunning()) {
            recyclerView.setPullLoadMoreCompleted();
        } else {

            model.scanCache(new OfflineCityApi.LoadCallback() {
                @Override
                public void onLoadSuccess(List<TrackUploader> trackUploader) {
                    list.clear();
                    // A new AmountBean takes the total that scanCache left in model.totalSize.
                    AmountBean amountBean = new AmountBean();
                    amountBean.amount = model.totalSize;
                    list.add(amountBean);
                    list.addAll(trackUploader);
                    adapter.setDataWithNotify(list);
                    recyclerView.setPullLoadMoreCompleted();
                    tvUpload.setText("上传文件");

                    // A size above 1 means at least one TrackUploader sits after the AmountBean.
                    if (list.size() > 1) {
                        tvUpload.setBackground(ApiHelper.getResApi().getDrawable(R.drawable.shape_upload_bt_bg));
                        tvNoData.setVisibility(View.GONE);
                        tvUpload.setEnabled(true);
                    } else {
                        tvUpload.setBackground(ApiHelper.getResApi().getDrawable(R.drawable.shape_radius_360_e6e6e6));
                        tvNoData.setVisibility(View.VISIBLE);
                        tvUpload.setEnabled(false);
                    }

                }
            });
        }
    }
}
