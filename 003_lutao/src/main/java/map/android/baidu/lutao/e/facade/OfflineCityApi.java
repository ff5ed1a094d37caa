/*
 * Scans locally stored track folders, groups them into pages of 15 and hands them to a
 * LoadCallback one page at a time. scanCache resets the paging state and builds the track list and
 * page map on the IO scheduler. On the main scheduler it then stores the total and the pages and
 * delivers page 1. Later pages come from loadNextPage, and hasNextPage tells whether the next one
 * exists. The scan is skipped while TaskManager2 reports running.
 */
package map.android.baidu.lutao.e.facade;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import map.android.baidu.lutao.api2.CollectionFiles;
import map.android.baidu.lutao.api2.LutaoApi;
import map.android.baidu.lutao.bean.RoadStatBean;
import map.android.baidu.lutao.bean.TrackUploader;
import map.android.baidu.lutao.e.base.BaseHandler;
import map.android.baidu.lutao.e.base.JsonCallback;
import map.android.baidu.lutao.rx.Subscriber;
import map.android.baidu.lutao.rx.schedulers.Schedulers;
import map.android.baidu.lutao.task.TaskManager2;
import map.android.baidu.lutao.utils.FileUtils2;
import map.android.baidu.lutao.utils.LogUtils2;
import map.android.baidu.lutao.utils.ObservableUtils;

public class OfflineCityApi extends BaseHandler {
    public interface LoadCallback {
        void onLoadSuccess(List<TrackUploader> tracks);
    }

    /**
     * Sum of mileage over all scanned tracks, set when a scan completes.
     */
    public double totalSize = 0;
    /**
     * Maps page number to tracks, with keys starting at 1; each scan replaces the whole map.
     */
    private Map<Integer, List<TrackUploader>> pages = new HashMap<>();
    /**
     * Number of the next page to deliver; loadNextPage hands it out and then advances it.
     */
    private int pageIndex = 1;


    private void loadPage(int pageIndex, LoadCallback callback) {
        List<TrackUploader> perPageTracks = pages.get(pageIndex);
        // A missing or empty page still invokes the callback, with an empty list, so callers
        // always get an answer.
        if (perPageTracks != null && perPageTracks.size() > 0) {
            callback.onLoadSuccess(perPageTracks);
        } else {
            callback.onLoadSuccess(new ArrayList<>());
        }
    }

    public boolean hasNextPage() {
        // Checks the page at pageIndex, which is the one loadNextPage would deliver next, not the
        // one last delivered.
        List<TrackUploader> perPageTracks = pages.get(pageIndex);
        return perPageTracks != null && perPageTracks.size() > 0;
    }

    public void loadNextPage(LoadCallback callback) {
        loadPage(pageIndex++, callback);
    }

    public void scanCache(LoadCallback callback) {
        if (TaskManager2.getInstance().isRunning()) {
            // While a task run is active, this returns without calling the callback, and the
            // current pages stay as they are.
            return;
        }
        // Clears the task manager and all paging state before the new scan fills them.
        TaskManager2.getInstance().clear();
        totalSize = 0;
        pages.clear();
        pageIndex = 1;
        ObservableUtils.<Object>fromValueSupplier(() -> {
            List<TrackUploader> trackUploaders = new ArrayList<>();
            File userFile = CollectionFiles.userCollectionFile();
            if (userFile == null) return new RoadStatBean();
            try {
                if (userFile.listFiles() == null) {
                    return new RoadStatBean();
                }
                // Walks two levels: each dated folder under the user folder holds one folder per
                // track, and second-level entries that are not directories are skipped.
                for (File dateFile : userFile.listFiles()) {
                    if (dateFile.listFiles() == null) continue;
                    for (File timeFile : dateFile.listFiles()) {
                        if (timeFile == null || !timeFile.isDirectory() || timeFile.getAbsolutePath() == null)
                            continue;
                        trackUploaders.add(
                                new TrackUploader(timeFile.getAbsolutePath(), timeFile.getName())
                        );
                    }
                }
            } catch (Exception e) {
                // An error during the walk is logged, and the tracks found before it are kept.
                LogUtils2.logWithTimestamp(e.toString());
            }
            // totalMileage carries the mileage total and pages the page map back to the main
            // thread.
            RoadStatBean roadStatBean = new RoadStatBean();
            int pageSize = 15;
            int count = trackUploaders.size();
            // 分页
            List<TrackUploader> temp = new ArrayList<>();
            int page = 1;
            // Pages fill in order: 32 tracks give pages 1 and 2 with 15 each, and the leftover 2
            // are put on page 3 after the loop.
            for (TrackUploader trackUploader : trackUploaders) {
                roadStatBean.totalMileage += trackUploader.mileage;
                temp.add(trackUploader);
                if (temp.size() == pageSize) {
                    roadStatBean.pages.put(page, new ArrayList<>(temp));
                    temp = new ArrayList<>();
                    page += 1;
                }
            }
            if (temp.size() > 0) {
                roadStatBean.pages.put(page, new ArrayList<>(temp));
            }
            // When no tracks are found, every subdirectory of the user folder is deleted, removing
            // date folders that hold no track folders.
            try {
                // 文件夹遍历完成后，没有记录的就应该删掉
                if (trackUploaders.size() == 0 && userFile != null && userFile.listFiles() != null) {
                    for (File file : userFile.listFiles()) {
                        if (file.isDirectory()) {
                            FileUtils2.deleteDirectory(file);
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils2.logWithTimestamp(e.toString());
            }
            return roadStatBean;
        }).subscribeOn(Schedulers.getIoScheduler()).observeOn(Schedulers.getMainScheduler())
                .subscribe(new Subscriber() {
                    @Override
                    public void onSubscribe() {
                    }

                    @Override
                    public void onNext(Object o) {
                        // Runs on the main scheduler; it stores the scan result, then delivers
                        // page 1 and moves pageIndex to 2.
                        RoadStatBean roadStatBean = (RoadStatBean) o;
                        OfflineCityApi.this.totalSize = roadStatBean.totalMileage;
                        OfflineCityApi.this.pages = roadStatBean.pages;
                        // 加载第一页分页
                        loadNextPage(callback);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtils2.logWithTimestamp(throwable.toString());
                        callback.onLoadSuccess(new ArrayList<>());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Passes the city id to LutaoApi.bindTaskIds, and the JSON result goes to the callback.
     */
    public void removeCity(String cityId, JsonCallback callback){
        LutaoApi.getInstance().bindTaskIds(cityId,callback);

    }

    /**
     * Resets TaskManager2 and leaves the paging state here untouched.
     */
    public void pauseDownload(){
        TaskManager2.getInstance().reset();
    }

}
