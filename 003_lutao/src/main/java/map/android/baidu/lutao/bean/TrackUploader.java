/*
 * Uploads one collection task to cloud storage as a resumable chain of steps, reporting progress
 * from 0 to 100. handle() loads the saved state on an IO thread and then calls runNextStep(),
 * which dispatches on the step field. Each step does one upload and, when it succeeds, calls
 * setStepThen(), which saves the new step to upload.ini before calling runNextStep() again, so the
 * chain advances one link at a time on the main thread. The steps run in this order: track.dat,
 * task pictures one at a time, taskJson.txt, then track pictures, picids.txt and the track_done
 * list, and finally local deletion. The three middle uploads run only when the task directory is
 * its parent's only subdirectory. Most failures retry after one second until a counter reaches
 * three; after that the callback's fail() ends the run, and finishTask() calls its onSuccess().
 */
package map.android.baidu.lutao.bean;

import android.os.Handler;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import map.android.baidu.lutao.api.ApiManager;
import map.android.baidu.lutao.api2.AppConfig;
import map.android.baidu.lutao.api2.BosUploader;
import map.android.baidu.lutao.api2.CollectionFiles;
import map.android.baidu.lutao.e.base.Module;
import map.android.baidu.lutao.rx.Subscriber;
import map.android.baidu.lutao.rx.schedulers.Schedulers;
import map.android.baidu.lutao.task.TaskManager2;
import map.android.baidu.lutao.utils.FileUtils2;
import map.android.baidu.lutao.utils.LogUtils2;
import map.android.baidu.lutao.utils.ObservableUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackUploader extends Module {
    /**
     * Holds taskJson.txt, upload.ini and the task pictures; initState() makes its parent directory
     * the trackDir.
     */
    public String taskDir;
    public String remoteBase;
    private String taskId;
    public String trackDir;
    public double price;
    /**
     * Read from taskJson.txt as epoch milliseconds; formatEndDate() turns it into the date folder
     * of every remote key, and it is 0 when the key is missing.
     */
    private long endTime;
    /**
     * Kilometres rounded to three decimals; see the constructor.
     */
    public double mileage;
    public long fileSize;
    /**
     * Stays -1 until the first reportProgress() call.
     */
    public int progress = -1;
    private boolean flag;
    /**
     * Persisted as "pic": while in step 2 it is the number of task pictures already handled, and
     * setStepThen() zeroes it for every other step.
     */
    private int picIndex = 0;
    /**
     * Task pictures finished so far; scanPicNames() seeds it from picIndex so a resumed run
     * continues counting.
     */
    private int uploadedCount = 0;
    /**
     * -1 means the pictures have not been counted yet; initState() scans and saves them while it
     * is still -1. It is also the denominator of step-2 progress.
     */
    public int picCount = -1;
    private List<String> picNames;
    /**
     * 0 means not started; values 1 to 6 are the steps listed in runNextStep().
     */
    private int step = 0;
    /**
     * One past the index of the last task picture handed to uploadPicDirect().
     */
    private int picBatchEnd = 0;
    /**
     * The failure counters are never reset, so they count every failure in this instance's life,
     * not only consecutive ones; reaching 3 ends the run.
     */
    private int traceFailCount = 0;
    /**
     * Package-private because PicUploadListener increments it.
     */
    int picFailCount = 0;
    private int idsFailCount = 0;
    private int taskFailCount = 0;
    /**
     * Set by handle(); it receives fail() or onSuccess() for the whole task.
     */
    BosUploader.UploadListener callback = null;
    /**
     * Index into trackPicNames for step 4. It is not persisted, but uploaded track pictures are
     * deleted, so a new instance lists only the ones left.
     */
    private int trackPicDone = 0;
    /**
     * Set by handle() and cleared by start(); runNextStep() dispatches only while it is true.
     */
    private boolean running = false;
    /**
     * True when taskDir is the only subdirectory of trackDir; only then do steps 4 and 5 run and
     * finishTask() delete trackDir itself.
     */
    private boolean singleDir;
    private List<String> trackPicNames;

    public TrackUploader(String taskDir, String remoteBase) {
        this.taskDir = taskDir;
        this.remoteBase = remoteBase;
        String json = CollectionFiles.readText(taskDir + "/taskJson.txt");
        if (json != null) {
            try {
                JSONObject task = new JSONObject(json);
                this.taskId = task.optString("taskid");
                this.price = task.optDouble("price");
                task.optLong("startTime");
                this.endTime = task.optLong("endTime");
                // getInt throws when "mileage" is absent, and the catch then leaves mileage and
                // fileSize at 0. The value is treated as metres, so 12345 becomes 12.345.
                double mileageKm = task.getInt("mileage") / 1000.0d;
                this.mileage = Double.parseDouble(new DecimalFormat("0.000").format(mileageKm));
                this.fileSize = task.optLong("file_size");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads picids.txt, the list of remote keys gathered in steps 2 and 4, then moves to step 5.
     */
    private void uploadPicIds(File file) {
        String cityName = AppConfig.getInstance().getCityName();
        String formatEndDate = formatEndDate();
        String dir = this.trackDir;
        // The key is city/yyMMdd/<last segment of trackDir>/picids.txt, so with trackDir a/b/T1 it
        // ends in /T1/picids.txt.
        final String remotePath = cityName + "/" + formatEndDate + "/" + dir.substring(dir.lastIndexOf("/") + 1) + "/picids.txt";
        BosUploader.getInstance().uploadTrack(remotePath, file, new BosUploader.UploadListener() {
            @Override
            public void onSuccess() {
                TrackUploader.this.reportProgress(97);
                TrackUploader.this.setStepThen(5, 0, null, new Callback() {
                    @Override
                    public void onDone() {
                        TrackUploader.this.runNextStep();
                    }
                });
            }

            @Override
            public void onDuplicate() {
                TrackUploader.this.reportProgress(97);
                TrackUploader.this.setStepThen(5, 0, null, new Callback() {
                    @Override
                    public void onDone() {
                        TrackUploader.this.runNextStep();
                    }
                });
            }

            @Override
            public void fail() {
                // After the third counted failure the whole task fails; earlier failures retry
                // below.
                TrackUploader.this.idsFailCount = TrackUploader.this.idsFailCount + 1;
                if (TrackUploader.this.idsFailCount >= 3) {
                    TrackUploader.this.callback.fail();
                    return;
                }
                // The no-argument Handler binds to the Looper of the calling thread, so the retry
                // runs there one second later.
                Handler handler = new Handler();
                Runnable retry = new Runnable() {
                    @Override
                    public void run() {
                        // Re-enters step 4 instead of calling uploadPicIds directly. hasMorePics()
                        // then finds no pictures left and leads back to preparePicIds().
                        TrackUploader.this.runNextStep();
                    }
                };
                handler.postDelayed(retry, 1000);
            }
        });
    }

    /**
     * Adds missing default keys to taskJson.txt on an IO thread first, so the uploaded copy
     * carries them.
     */
    private void uploadTaskJson(File file) {
        ObservableUtils.fromValueSupplier(() -> fillTaskJsonDefaults()).subscribeOn(Schedulers.getIoScheduler()).observeOn(Schedulers.getMainScheduler()).subscribe(new Subscriber() {
            @Override
            public void onSubscribe() {
            }

            @Override
            public void onNext(Object t) {
                String cityName = AppConfig.getInstance().getCityName();
                String formatEndDate = TrackUploader.this.formatEndDate();
                String dir = TrackUploader.this.trackDir;
                // Unlike the other uploads, this key has an extra folder named by taskId.
                final String remotePath = cityName + "/" + formatEndDate + "/" + dir.substring(dir.lastIndexOf("/") + 1) + "/" + TrackUploader.this.taskId + "/taskJson.txt";
                BosUploader.getInstance().uploadExtra(remotePath, file, new BosUploader.UploadListener() {
                    @Override
                    public void onSuccess() {
                        // Appends taskId to the track_done list before advancing, so step 5
                        // uploads a list that names this task.
                        TrackUploader.this.recordDone(TrackUploader.this.taskId, new Callback() {
                            @Override
                            public void onDone() {
                                // In single-directory mode the range 65 to 95 is left for the
                                // track pictures of step 4; otherwise step 4 is skipped and
                                // progress jumps to 95.
                                if (TrackUploader.this.singleDir) {
                                    TrackUploader.this.reportProgress(65);
                                } else {
                                    TrackUploader.this.reportProgress(95);
                                }
                                // For a non-single directory setStepThen() turns 4 into 6, going
                                // straight to cleanup.
                                TrackUploader.this.setStepThen(4, 0, null, new Callback() {
                                    @Override
                                    public void onDone() {
                                        TrackUploader.this.runNextStep();
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onDuplicate() {
                        TrackUploader.this.recordDone(TrackUploader.this.taskId, new Callback() {
                            @Override
                            public void onDone() {
                                if (TrackUploader.this.singleDir) {
                                    TrackUploader.this.reportProgress(65);
                                } else {
                                    TrackUploader.this.reportProgress(95);
                                }
                                TrackUploader.this.setStepThen(4, 0, null, new Callback() {
                                    @Override
                                    public void onDone() {
                                        TrackUploader.this.runNextStep();
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void fail() {
                        TrackUploader.this.taskFailCount = TrackUploader.this.taskFailCount + 1;
                        if (TrackUploader.this.taskFailCount >= 3) {
                            TrackUploader.this.callback.fail();
                            return;
                        }
                        Handler handler = new Handler();
                        Runnable retry = new Runnable() {
                            @Override
                            public void run() {
                                // Re-runs step 3, including fillTaskJsonDefaults(), which only
                                // adds keys that are missing.
                                TrackUploader.this.runNextStep();
                            }
                        };
                        handler.postDelayed(retry, 1000);
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Step 1: uploads track.dat under the track directory's date folder.
     */
    private void uploadTrackFile(File file) {
        String cityName = AppConfig.getInstance().getCityName();
        String formatEndDate = formatEndDate();
        String dir = this.trackDir;
        final String remotePath = cityName + "/" + formatEndDate + "/" + dir.substring(dir.lastIndexOf("/") + 1) + "/" + file.getName();
        BosUploader.getInstance().uploadData(remotePath, file, new BosUploader.UploadListener() {
            @Override
            public void onSuccess() {
                // markUploaded() deletes track.dat and records its remote folder before step 2 is
                // saved, so a restart sees no track.dat and does not upload it again.
                TrackUploader.this.markUploaded(file, new Callback() {
                    @Override
                    public void onDone() {
                        TrackUploader.this.setStepThen(2, 0, null, new Callback() {
                            @Override
                            public void onDone() {
                                TrackUploader.this.runNextStep();
                            }
                        });
                    }
                });
            }

            @Override
            public void onDuplicate() {
                TrackUploader.this.markUploaded(file, new Callback() {
                    @Override
                    public void onDone() {
                        TrackUploader.this.setStepThen(2, 0, null, new Callback() {
                            @Override
                            public void onDone() {
                                TrackUploader.this.runNextStep();
                            }
                        });
                    }
                });
            }

            @Override
            public void fail() {
                // The retry goes through runNextStep() with the step still 1, so uploadTrack()
                // checks for the file again.
                LogUtils2.logWithTimestamp("uploadTraceFile fail " + remotePath);
                TrackUploader.this.traceFailCount = TrackUploader.this.traceFailCount + 1;
                if (TrackUploader.this.traceFailCount >= 3) {
                    TrackUploader.this.callback.fail();
                    return;
                }
                Handler handler = new Handler();
                Runnable retry = new Runnable() {
                    @Override
                    public void run() {
                        TrackUploader.this.runNextStep();
                    }
                };
                handler.postDelayed(retry, 1000);
            }
        });
    }

    /**
     * Runs scanPicNames() on an IO thread before every dispatch so picNames is never null in step
     * 2; after the first call the scan is a no-op because the list is kept.
     */
    private void runNextStep() {
        ObservableUtils.fromValueSupplier(() -> scanTrackPics()).subscribeOn(Schedulers.getIoScheduler()).observeOn(Schedulers.getMainScheduler()).subscribe(new Subscriber() {
            @Override
            public void onSubscribe() {
            }

            @Override
            public void onNext(Object t) {
                // After start() clears running, any upload callbacks still pending save their step
                // but nothing further is dispatched.
                if (TrackUploader.this.running) {
                    // steps: 1 track.dat, 2 task pictures, 3 taskJson.txt, 4 track pictures and picids.txt, 5 track_done list, 6 cleanup
                    int step = TrackUploader.this.step;
                    if (step == 1) {
                        TrackUploader.this.reportProgress(10);
                        TrackUploader.this.uploadTrack();
                    } else if (step == 2) {
                        // Resumes the batch at the first picture not yet handled; with a saved
                        // picIndex of 3, uploading starts at picNames index 3.
                        TrackUploader.this.picBatchEnd = TrackUploader.this.uploadedCount;
                        TrackUploader.this.uploadPicBatch();
                    } else if (step == 3) {
                        TrackUploader.this.uploadTaskJsonStep();
                    } else if (step == 4) {
                        TrackUploader.this.checkPicsThenUpload();
                    } else if (step != 5) {
                        if (step == 6) {
                            TrackUploader.this.finishTask();
                        }
                    } else {
                        TrackUploader.this.uploadDoneRecord();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Step 4: uploads one track picture from trackDir into the pic folder and then re-enters step
     * 4 for the next one.
     */
    private void uploadPicture(String path) {
        final File file = new File(path);
        if (file.exists()) {
            String cityName = AppConfig.getInstance().getCityName();
            String formatEndDate = formatEndDate();
            String dir = this.trackDir;
            final String remotePath = cityName + "/" + formatEndDate + "/" + dir.substring(dir.lastIndexOf("/") + 1) + "/pic/" + file.getName();
            BosUploader.getInstance().uploadPicture(remotePath, file, new BosUploader.UploadListener() {
                @Override
                public void onSuccess() {
                    // Deletes the local picture and appends its full remote key, ending in CRLF,
                    // to picids.txt.
                    TrackUploader.this.appendRecord(file, BosUploader.getInstance().picDirPrefix + remotePath + "\r\n", new Callback() {
                        @Override
                        public void onDone() {
                            TrackUploader.this.trackPicDone = TrackUploader.this.trackPicDone + 1;
                            // Maps completion onto 65 to 95; for example, 3 of 6 pictures gives 65
                            // + 0.5 × 30 = 80, and an empty list counts as complete.
                            TrackUploader.this.reportProgress(65 + ((int) ((TrackUploader.this.trackPicNames.size() == 0 ? 1.0f : ((float) TrackUploader.this.trackPicDone) / ((float) TrackUploader.this.trackPicNames.size())) * 30.0f)));
                            TrackUploader.this.runNextStep();
                        }
                    });
                }

                @Override
                public void onDuplicate() {
                    // A duplicate deletes the local file without adding a picids.txt line.
                    TrackUploader.this.removeFileThen(file, null, false, new Callback() {
                        @Override
                        public void onDone() {
                            TrackUploader.this.trackPicDone = TrackUploader.this.trackPicDone + 1;
                            TrackUploader.this.reportProgress(65 + ((int) ((TrackUploader.this.trackPicNames.size() == 0 ? 1.0f : ((float) TrackUploader.this.trackPicDone) / ((float) TrackUploader.this.trackPicNames.size())) * 30.0f)));
                            TrackUploader.this.runNextStep();
                        }
                    });
                }

                @Override
                public void fail() {
                    // Track picture failures end the run at once, with no retry counter.
                    TrackUploader.this.callback.fail();
                }
            });
        }
    }

    /**
     * Uploads one task picture from taskDir. PicUploadListener reports the result to
     * onPicUploaded() or retries through PicRetryTask.
     */
    final synchronized void uploadPicDirect(String path, final String picName) {
        File file = new File(path);
        if (file.exists()) {
            String cityName = AppConfig.getInstance().getCityName();
            String formatEndDate = formatEndDate();
            String dir = this.trackDir;
            final String remotePath = cityName + "/" + formatEndDate + "/" + dir.substring(dir.lastIndexOf("/") + 1) + "/pic/" + file.getName();
            BosUploader.getInstance().uploadPicture(remotePath, file, new PicUploadListener(this, remotePath, path, picName));
        }
    }

    /**
     * Starts the next task picture. With none left it moves to step 3; with exactly one it sends
     * that picture; otherwise it sends one picture and advances picBatchEnd.
     */
    private synchronized void uploadPicBatch() {
        if (this.picNames.size() == 0 || this.picBatchEnd >= this.picNames.size()) {
            setStepThen(3, this.uploadedCount, null, new Callback() {
                @Override
                public void onDone() {
                    TrackUploader.this.runNextStep();
                }
            });
        } else if (this.picNames.size() <= 1) {
            for (int i = 0; i < this.picNames.size(); i++) {
                uploadPicDirect(this.taskDir + "/" + this.picNames.get(i), this.picNames.get(i));
            }
        } else {
            // Batches hold one picture. With 3 pictures and picBatchEnd 1, index 1 is sent and
            // picBatchEnd becomes 2.
            int batchStart = this.picBatchEnd;
            int batchEnd = batchStart + 1;
            if (batchEnd > this.picNames.size()) {
                batchEnd = this.picNames.size();
            }
            this.picBatchEnd++;
            for (int i = batchStart; i < batchEnd; i++) {
                uploadPicDirect(this.taskDir + "/" + this.picNames.get(i), this.picNames.get(i));
            }
        }
    }

    /**
     * Skips straight to step 2 when track.dat is already gone, for example after an earlier upload
     * deleted it.
     */
    private void uploadTrack() {
        File file = new File(this.trackDir, "track.dat");
        if (file.exists()) {
            uploadTrackFile(file);
        } else {
            setStepThen(2, 0, null, new Callback() {
                @Override
                public void onDone() {
                    TrackUploader.this.runNextStep();
                }
            });
        }
    }

    /**
     * Formats endTime as a six-digit year-month-day string in the default time zone.
     */
    private String formatEndDate() {
        Date date = new Date();
        date.setTime(this.endTime);
        return new SimpleDateFormat("yyMMdd").format(date);
    }

    /**
     * Saves step 2 with the count as it was before this picture and appends picId (null for
     * duplicates) to picids.txt, then increments the count and picks the next action.
     */
    final void onPicUploaded(String picId) {
        setStepThen(2, this.uploadedCount, picId, new Callback() {
            @Override
            public void onDone() {
                TrackUploader.this.uploadedCount++;
                float fraction = 1.0f;
                // Step 2 covers 10 to 60 in single-directory mode and 10 to 90 otherwise. For
                // example, 2 of 4 pictures gives 35 or 50, and a picCount of 0 counts as complete.
                float span = TrackUploader.this.singleDir ? 50.0f : 80.0f;
                if (TrackUploader.this.singleDir) {
                    if (TrackUploader.this.picCount != 0) {
                        fraction = ((float) TrackUploader.this.uploadedCount) / ((float) TrackUploader.this.picCount);
                    }
                    TrackUploader.this.reportProgress(10 + ((int) (fraction * span)));
                } else {
                    if (TrackUploader.this.picCount != 0) {
                        fraction = ((float) TrackUploader.this.uploadedCount) / ((float) TrackUploader.this.picCount);
                    }
                    TrackUploader.this.reportProgress(10 + ((int) (span * fraction)));
                }
                // The first and third branches fetch the next picture when everything sent so far
                // has finished. The second moves to step 3 once every name in picNames is done.
                if (TrackUploader.this.uploadedCount == TrackUploader.this.picBatchEnd && TrackUploader.this.uploadedCount != TrackUploader.this.picNames.size()) {
                    TrackUploader.this.uploadPicBatch();
                } else if (TrackUploader.this.uploadedCount == TrackUploader.this.picNames.size()) {
                    TrackUploader.this.setStepThen(3, TrackUploader.this.uploadedCount, null, new Callback() {
                        @Override
                        public void onDone() {
                            TrackUploader.this.runNextStep();
                        }
                    });
                } else if (TrackUploader.this.uploadedCount == TrackUploader.this.picBatchEnd) {
                    TrackUploader.this.uploadPicBatch();
                }
            }
        });
    }

    /**
     * The Boolean results of this and the helpers below exist only to feed
     * ObservableUtils.fromSupplier; subscribers ignore them.
     */
    private Boolean scanTrackPics() {
        scanPicNames();
        return false;
    }

    private Boolean deleteTaskDir() {
        // In single-directory mode it deletes the whole track directory, since this task is its
        // only subdirectory; otherwise it deletes only taskDir.
        FileUtils2.deleteRecursively(this.singleDir ? new File(this.taskDir).getParentFile() : new File(this.taskDir));
        return false;
    }

    private Boolean deleteFileAndRecord(File file, String picId, boolean record) {
        if (file.exists()) {
            file.delete();
        }
        // A line is added to picids.txt only for successful uploads; duplicates pass record false.
        if (picId != null && record) {
            appendPicId(picId);
        }
        return false;
    }

    private Boolean writeTrackDone(String record) {
        String cityName = AppConfig.getInstance().getCityName();
        String dirPath = this.trackDir;
        // The list is trackDir/track_done_<city>_<last segment>.txt; with trackDir a/b/T1 and city
        // C it is a/b/T1/track_done_C_T1.txt.
        CollectionFiles.appendText(dirPath + "/track_done_" + cityName + "_" + dirPath.substring(dirPath.lastIndexOf("/") + 1) + ".txt", record + "\r\n");
        return false;
    }

    private Boolean markDoneAndRecord(File file) {
        // Deletes the uploaded track.dat before recording, so the file's absence marks step 1 as
        // done.
        file.delete();
        String bucket = BosUploader.getInstance().geoBucket;
        String geoDir = BosUploader.getInstance().geoDirPrefix;
        String cityName = AppConfig.getInstance().getCityName();
        String formatEndDate = formatEndDate();
        String dirPath = this.trackDir;
        // The recorded folder is geoBucket/geoDirPrefix followed directly by city/yyMMdd/<last
        // segment of trackDir>, with no separator after geoDirPrefix.
        String remoteDir = bucket + "/" + geoDir + cityName + "/" + formatEndDate + "/" + dirPath.substring(dirPath.lastIndexOf("/") + 1);
        String dirName = dirPath.substring(dirPath.lastIndexOf("/") + 1);
        CollectionFiles.appendText(dirPath + "/track_done_" + cityName + "_" + dirName + ".txt", remoteDir + "\r\n");
        return false;
    }

    private Boolean initTask() {
        try {
            initState();
            // A fresh task with track.dat starts at step 1 and saves that at once, so a restart
            // also begins there.
            if (this.step == 0) {
                this.step = 1;
                this.picIndex = 0;
                saveProgress();
            }
        } catch (Exception e) {
            LogUtils2.logWithTimestamp(e.toString());
        }
        return false;
    }

    private Boolean saveStep(String picId) {
        if (picId != null) {
            appendPicId(picId);
        }
        saveProgress();
        return false;
    }

    /**
     * Always false outside single-directory mode. Otherwise it is true while trackPicDone is below
     * the number of listed track pictures.
     */
    private Boolean hasMorePics() {
        if (!this.singleDir) {
            return false;
        }
        listTrackPics();
        boolean hasMore = true;
        if (this.trackPicNames.size() <= 0 || this.trackPicNames.size() <= this.trackPicDone) {
            hasMore = false;
        }
        return hasMore;
    }

    private Boolean fillTaskJsonDefaults() {
        try {
            String json = CollectionFiles.readText(this.taskDir + "/taskJson.txt");
            if (json != null) {
                JSONObject taskJson = new JSONObject(json);
                // Only missing keys are added, so repeated runs leave existing values as they are.
                if (!taskJson.has("app_version")) {
                    taskJson.put("app_version", "3.2.3");
                }
                if (!taskJson.has("app_type")) {
                    taskJson.put("app_type", 1);
                }
                if (!taskJson.has("version")) {
                    taskJson.put("version", 1001);
                }
                if (!taskJson.has("device")) {
                    taskJson.put("device", ApiManager.getInstance().getDeviceName());
                }
                CollectionFiles.writeText(this.taskDir + "/taskJson.txt", taskJson.toString());
            }
        } catch (Exception unused) {
        }
        return false;
    }

    private void listTrackPics() {
        // Built only once per instance. It keeps non-empty regular files ending in .jpg, in the
        // order listFiles() returns them.
        if (this.trackPicNames == null) {
            this.trackPicNames = new ArrayList<>();
            File[] listFiles = new File(this.trackDir).listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (int i = 0; i < listFiles.length; i++) {
                    File file = listFiles[i];
                    if (file.length() > 0 && file.isFile() && file.getName().endsWith(".jpg")) {
                        this.trackPicNames.add(file.getName());
                    }
                }
            }
        }
    }

    private void scanPicNames() {
        try {
            // Built once per instance. picCount is taken from the fresh list, and uploadedCount
            // restarts from the saved picIndex.
            if (this.picNames == null) {
                this.picNames = new ArrayList<>();
                File[] listFiles = new File(this.taskDir).listFiles();
                if (listFiles == null || listFiles.length <= 0) {
                    this.picCount = 0;
                    this.uploadedCount = this.picIndex;
                    return;
                }
                for (int i = 0; i < listFiles.length; i++) {
                    File file = listFiles[i];
                    if (file.length() > 0 && file.isFile() && file.getName().endsWith(".jpg")) {
                        this.picNames.add(file.getName());
                    }
                }
                this.picCount = this.picNames.size();
                this.uploadedCount = this.picIndex;
            }
        } catch (Exception unused) {
        }
    }

    private void appendRecord(File file, String picId, Callback done) {
        removeFileThen(file, picId, true, done);
    }

    /**
     * Deletes the file and optionally records picId on an IO thread, then runs done on the main
     * thread; done may be null.
     */
    private void removeFileThen(File file, String picId, boolean record, final Callback done) {
        ObservableUtils.fromValueSupplier(() -> deleteFileAndRecord(file, picId, record)).subscribeOn(Schedulers.getIoScheduler()).observeOn(Schedulers.getMainScheduler()).subscribe(new Subscriber() {
            @Override
            public void onSubscribe() {
            }

            @Override
            public void onNext(Object t) {
                if (done != null) {
                    done.onDone();
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Writes step, picIndex and picCount to taskDir/upload.ini so a new instance can resume; flag
     * is saved and reloaded as is.
     */
    private void saveProgress() {
        JSONObject state = new JSONObject();
        try {
            state.put("flag", this.flag);
            state.put("step", this.step);
            state.put("pic", this.picIndex);
            state.put("pic_count", this.picCount);
            CollectionFiles.writeText(this.taskDir + "/upload.ini", state.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void appendPicId(String picId) {
        // No line break is added here; callers put CRLF at the end of picId.
        CollectionFiles.appendText(this.trackDir + "/picids.txt", picId);
    }

    private void loadProgress() {
        String json = CollectionFiles.readText(this.taskDir + "/upload.ini");
        if (json != null) {
            try {
                JSONObject state = new JSONObject(json);
                // getBoolean and getInt throw when their key is absent, leaving the fields set
                // before that point; only pic_count has a default.
                this.flag = state.getBoolean("flag");
                this.step = state.getInt("step");
                this.picIndex = state.getInt("pic");
                this.picCount = state.optInt("pic_count", -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets step and saves progress on an IO thread, then runs done on the main thread. picIndex
     * keeps the given value only for step 2 and is 0 otherwise.
     */
    private void setStepThen(int newStep, int picIndexValue, String picId, final Callback done) {
        this.step = newStep;
        if (newStep == 2) {
            this.picIndex = picIndexValue;
        } else {
            this.picIndex = 0;
        }
        // Outside single-directory mode steps 4 and 5 are skipped, so both become 6 before saving.
        if (!this.singleDir && (newStep == 4 || newStep == 5)) {
            this.step = 6;
        }
        ObservableUtils.fromValueSupplier(() -> saveStep(picId)).subscribeOn(Schedulers.getIoScheduler()).observeOn(Schedulers.getMainScheduler()).subscribe(new Subscriber() {
            @Override
            public void onSubscribe() {
            }

            @Override
            public void onNext(Object t) {
                if (done != null) {
                    done.onDone();
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void reportProgress(int value) {
        this.progress = value;
        StateListener stateListener = this.listener;
        if (stateListener != null) {
            stateListener.onState(value);
        }
    }

    /**
     * Step 4: uploads the next track picture while hasMorePics() reports one; once none are left
     * it continues with picids.txt.
     */
    private void checkPicsThenUpload() {
        ObservableUtils.fromValueSupplier(() -> hasMorePics()).subscribeOn(Schedulers.getIoScheduler()).observeOn(Schedulers.getMainScheduler()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onSubscribe() {
            }

            @Override
            public void onNext(Boolean bool) {
                if (bool.booleanValue()) {
                    TrackUploader.this.uploadPicture(TrackUploader.this.trackDir + "/" + TrackUploader.this.trackPicNames.get(TrackUploader.this.trackPicDone));
                    return;
                }
                TrackUploader.this.preparePicIds();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void preparePicIds() {
        File file = new File(this.trackDir, "/picids.txt");
        // createNewFile() leaves an existing file untouched, so picids.txt is uploaded even when
        // nothing was recorded; only an exception from it fails the task.
        if (file.exists() && this.singleDir) {
            uploadPicIds(file);
            return;
        }
        try {
            file.createNewFile();
            uploadPicIds(file);
        } catch (Exception unused) {
            this.callback.fail();
        }
    }

    public void uploadDoneRecord() {
        String cityName = AppConfig.getInstance().getCityName();
        String dirPath = this.trackDir;
        String dirName = dirPath.substring(dirPath.lastIndexOf("/") + 1);
        File file = new File(dirPath + "/track_done_" + cityName + "_" + dirName + ".txt");
        // Outside single-directory mode, or when no list exists, it moves to cleanup without
        // uploading.
        if (file.exists() && this.singleDir) {
            uploadDoneFile(file);
        } else {
            setStepThen(6, 0, null, new Callback() {
                @Override
                public void onDone() {
                    TrackUploader.this.reportProgress(99);
                    TrackUploader.this.runNextStep();
                }
            });
        }
    }

    public void uploadDoneFile(File file) {
        // The remote name is just the file name, not the city/date key used by the other uploads.
        BosUploader.getInstance().uploadDoneList(file.getName(), file, new BosUploader.UploadListener() {
            @Override
            public void onSuccess() {
                TrackUploader.this.setStepThen(6, 0, null, new Callback() {
                    @Override
                    public void onDone() {
                        TrackUploader.this.reportProgress(99);
                        TrackUploader.this.runNextStep();
                    }
                });
            }

            @Override
            public void onDuplicate() {
                TrackUploader.this.setStepThen(6, 0, null, new Callback() {
                    @Override
                    public void onDone() {
                        TrackUploader.this.reportProgress(99);
                        TrackUploader.this.runNextStep();
                    }
                });
            }

            @Override
            public void fail() {
                TrackUploader.this.callback.fail();
            }
        });
    }

    public void uploadTaskJsonStep() {
        File file = new File(this.taskDir, "/taskJson.txt");
        if (file.exists()) {
            uploadTaskJson(file);
        } else {
            // With no taskJson.txt it skips to step 4 and reports the same progress as a
            // successful upload.
            setStepThen(4, 0, null, new Callback() {
                @Override
                public void onDone() {
                    if (TrackUploader.this.singleDir) {
                        TrackUploader.this.reportProgress(65);
                    } else {
                        TrackUploader.this.reportProgress(95);
                    }
                    TrackUploader.this.runNextStep();
                }
            });
        }
    }

    /**
     * Registers this uploader in Module.registry under taskDir and queues a TaskManager2 task with
     * the same id.
     */
    public void registerTask() {
        final String dir = this.taskDir;
        Module.registry.put(dir, this);
        TaskManager2.Task2 task2 = new TaskManager2.Task2();
        task2.taskId = dir;
        task2.needsRun = 1;
        task2.state = TaskManager2.Task2.STATE_QUEUE;
        TaskManager2.getInstance().addTask(task2);
    }

    public void finishTask() {
        // Deletes local files on an IO thread, then reports 100 and success on the main thread.
        ObservableUtils.fromValueSupplier(() -> deleteTaskDir()).subscribeOn(Schedulers.getIoScheduler()).observeOn(Schedulers.getMainScheduler()).subscribe(new Subscriber() {
            @Override
            public void onSubscribe() {
            }

            @Override
            public void onNext(Object t) {
                TrackUploader.this.reportProgress(100);
                TrackUploader.this.callback.onSuccess();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public boolean isSingleTask() {
        File[] listFiles = new File(this.taskDir).getParentFile().listFiles();
        int dirCount = 0;
        if (listFiles != null) {
            for (File file : listFiles) {
                if (file.isDirectory()) {
                    dirCount++;
                }
            }
        }
        // With taskDir a/b/T1/x, this is true only when a/b/T1 holds exactly one directory.
        return dirCount == 1;
    }

    @Override
    public void start() {
        this.running = false;
    }

    public void initState() {
        try {
            // trackDir is the parent of taskDir; all track-level files live there.
            this.trackDir = new File(this.taskDir).getParent();
            if (new File(this.trackDir, "track.dat").exists()) {
                this.step = 0;
            } else {
                // Without track.dat the task starts at step 2, or at step 6 when no track_done
                // list exists; loadProgress() below overrides either choice when upload.ini
                // exists.
                this.step = 2;
                String cityName = AppConfig.getInstance().getCityName();
                String dirPath = this.trackDir;
                if (!new File(dirPath + "/track_done_" + cityName + "_" + dirPath.substring(dirPath.lastIndexOf("/") + 1) + ".txt").exists()) {
                    this.step = 6;
                }
            }
            loadProgress();
            if (this.picCount == -1) {
                scanPicNames();
                saveProgress();
            }
            // Computed after loading, so steps dispatched from handle() already see the mode.
            this.singleDir = isSingleTask();
        } catch (Exception e) {
            LogUtils2.logWithTimestamp(e.toString());
        }
    }

    @Override
    public void handle(BosUploader.UploadListener uploadListener) {
        // The callback must be set before any step runs, because every failure path calls it.
        this.callback = uploadListener;
        this.running = true;
        ObservableUtils.fromValueSupplier(() -> initTask()).subscribeOn(Schedulers.getIoScheduler()).observeOn(Schedulers.getMainScheduler()).subscribe(new Subscriber() {
            @Override
            public void onSubscribe() {
            }

            @Override
            public void onNext(Object t) {
                TrackUploader.this.runNextStep();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Appends record to the track_done list on an IO thread, then runs done on the main thread;
     * done must not be null.
     */
    public void recordDone(final String record, final Callback done) {
        ObservableUtils.fromValueSupplier(() -> writeTrackDone(record)).subscribeOn(Schedulers.getIoScheduler()).observeOn(Schedulers.getMainScheduler()).subscribe(new Subscriber() {
            @Override
            public void onSubscribe() {
            }

            @Override
            public void onNext(Object t) {
                done.onDone();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Deletes the uploaded track file and records its remote folder on an IO thread, then runs
     * done on the main thread.
     */
    public void markUploaded(final File file, final Callback done) {
        ObservableUtils.fromValueSupplier(() -> markDoneAndRecord(file)).subscribeOn(Schedulers.getIoScheduler()).observeOn(Schedulers.getMainScheduler()).subscribe(new Subscriber() {
            @Override
            public void onSubscribe() {
            }

            @Override
            public void onNext(Object t) {
                done.onDone();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public interface Callback {
        void onDone();
    }
}
