/*
 * Records a drive: each location update becomes a 60-byte record appended to the current track
 * file, and a photo is taken whenever the position is more than 5 m from the last photo's fix.
 * start opens a track through RecordManager and then registers the location listener; stop
 * unregisters it and closes the track. Three single-thread executors keep work ordered:
 * trackExecutor serializes open, point writes and close, photoExecutor writes JPEGs, and
 * taskExecutor moves photos into per-task folders in saveTask.
 */
package map.android.baidu.lutao.record;

import android.location.Location;
import android.os.Bundle;

import com.baidu.mapframework.api2.LocData;
import com.baidu.mapframework.api2.LocationChangeListener;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import map.android.baidu.lutao.api2.AppConfig;
import map.android.baidu.lutao.bean.link.Link;
import map.android.baidu.lutao.callback.ArrayResultCallback;
import map.android.baidu.lutao.callback.ResultCallback;
import map.android.baidu.lutao.camera.CameraController;
import map.android.baidu.lutao.location.LocationHelper;
import map.android.baidu.lutao.location.OrientationSensor;
import map.android.baidu.lutao.utils.GeoMath;
import map.android.baidu.lutao.utils.LatLng;
import map.android.baidu.lutao.utils.LogUtils2;

import org.json.JSONObject;

public class TrackRecorder {

	private LocationChangeListener locationListener = new LocationChangeListener() {
		@Override
		public void onLocationChange(LocData locData) {
			onLocationUpdate(locData);
		}

		@Override
		public CoordType onGetCoordType() {
			return null;
		}
	};
	private Object lock = new Object();
	private LocData lastLocation;
	private Location lastRecordedLocation;
	/**
	 * When true, bypasses both the duplicate-point filter and the 5 m photo spacing.
	 */
	private boolean forceRecord = false;

	public void setForceRecord(boolean forceRecord) {
		this.forceRecord = forceRecord;
	}

	private ThreadPoolExecutor trackExecutor;
	//照片写入线程
	private ThreadPoolExecutor photoExecutor;
	private final Queue<PhotoTask> photoQueue = new LinkedList<>();
	private ThreadPoolExecutor taskExecutor;

	/**
	 * Each executor has one thread and a queue of up to 1,000,000 tasks, so tasks on one executor
	 * run in submission order, e.g. a close submitted after point writes runs after them.
	 */
	public TrackRecorder() {
		trackExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(1000000));
		photoExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(1000000));
		taskExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(1000000));
	}

	/**
	 * Maps Link getters to upload keys, e.g. taskId under taskid and speed under mileage; price
	 * gets two decimals, and a JSON error keeps the fields put so far.
	 */
	private JSONObject buildTaskJson(Link task, long fileSize) {
		JSONObject taskJson = new JSONObject();
		try {
			taskJson.put("cityname", AppConfig.getInstance().getCityName());
			taskJson.put("linkid", task.getLinkId());
			taskJson.put("taskid", task.getTaskId());
			taskJson.put("startTime", task.getLastUpdate());
			taskJson.put("endTime", task.getExpireTime());
			taskJson.put("price", String.format(Locale.US, "%.2f", task.getPrice()));

			taskJson.put("mileage", task.getSpeed());
			taskJson.put("report_type", task.getLabel());
			taskJson.put("file_size", fileSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return taskJson;
	}

	/**
	 * Names the photo after the fix time in milliseconds inside the track directory, queues it,
	 * then asks the camera for a frame. When the frame arrives, every queued task gets the same
	 * image data written on photoExecutor, and the queue is emptied.
	 */
	private void shootPhoto(final Track track, Location location) {
		LogUtils2.logUploadStatus("locationShoot: " + location.getTime() + " == " + System.currentTimeMillis());
		// Set before the photo exists, so spacing counts from this fix even if capture or writing
		// fails.
		lastRecordedLocation = location;
		synchronized (lock) {
			final PhotoTask photoTask = new PhotoTask();
			photoTask.file = new File(track.dir,
					String.valueOf(location.getTime()) + ".jpg");
			photoTask.callback = photoCallback;
			synchronized (this.photoQueue) {
				this.photoQueue.offer(photoTask);
			}
			CameraController.getInstance()
					.shoot(new CameraController.PhotoCallback() {
						@Override
						public void onPhotoError(Throwable throwable) {
						}

						@Override
						public void onPhotoTaken(byte[] data, CameraController.FrameInfo fi) {
							List<File> other = new LinkedList<>();
							synchronized (photoQueue) {
							for (PhotoTask current : photoQueue) {
								if (current.callback != null) {
									final PhotoTask photoTask = current;
									final PhotoWriteTask writeTask = new PhotoWriteTask();
									writeTask.setPhotoData(data, fi);
									writeTask.setFiles(Collections
											.singletonList(current.file));
									photoExecutor.submit(new Runnable() {
										@Override
										public void run() {
											try {
												boolean[] result = writeTask.call();
												photoTask.callback
														.onResult(result);
											} catch (Exception e) {
												e.printStackTrace();
												photoTask.callback.onError(e);
											}
										}
									});
								} else {
									other.add(current.file);
								}
								if (!other.isEmpty()) {
									PhotoWriteTask writeTask = new PhotoWriteTask();
									writeTask.setPhotoData(data, fi);
									writeTask.setFiles(other);
									photoExecutor.submit(writeTask);
								}
							}
							photoQueue.clear();
							}
						}

						@Override
						public void onFrameReceived(CameraController.FrameInfo fi) {
						}
					});
		}
	}

	private void onLocationUpdate(LocData locData) {
		if (locData == null) {
			return;
		}
		RecordManager manager = RecordManager.getInstance();
		Track currentTrack = manager.getCurrentTrack();
		// Updates are ignored until RecordManager has a current track.
		if (currentTrack == null) {
			return;
		}
		// Exact coordinate equality only, so any movement at all yields a new point.
		if (lastLocation != null
				&& locData.latitude == lastLocation.latitude
				&& locData.longitude == lastLocation.longitude
				&& !forceRecord) {
			// 过滤相同的点
			return;
		}
		lastLocation = locData;
		Location location = GeoMath.toLocation(locData);
		if (location.getExtras() == null) {
			location.setExtras(new Bundle());
		}
		float[] orientation = OrientationSensor.getInstance().getOrientation();
		final LocationWriteTask task = new LocationWriteTask();
		task.track = currentTrack;
		task.setInput(location, orientation);
		trackExecutor.submit(task);

		// 距上次拍照超过5米时拍照
		boolean shoot = lastRecordedLocation == null
				|| GeoMath.haversineDistance(new LatLng(location.getLatitude(), location.getLongitude()),
				new LatLng(lastRecordedLocation.getLatitude(), lastRecordedLocation.getLongitude())) > 5.0;
		// The first fix always shoots because lastRecordedLocation is null; afterwards a fix 6 m
		// away gives a distance above 5.0 and shoots, one 3 m away does not.
		if (shoot || forceRecord) {
			shootPhoto(currentTrack, location);
		}
	}

	/**
	 * On taskExecutor, moves every .jpg in the track directory into a subfolder named by the
	 * link's task id, sums sizes from 100, e.g. photos of 2000 and 3000 bytes give file_size
	 * 5100, and writes the JSON to taskJson.txt there.
	 */
	public void saveTask(final Link link) {
		taskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				RecordManager manager = RecordManager.getInstance();
				Track currentTrack = manager.getCurrentTrack();
				if (currentTrack == null) {
					return;
				}
				long size = 100;
				File taskFolder = new File(currentTrack.dir, String.valueOf(link.getTaskId()));
				if (!taskFolder.exists()) {
					taskFolder.mkdirs();
				}
				File[] photoFiles = currentTrack.dir.listFiles(new FileFilter() {
					@Override
					public boolean accept(File pathname) {
						return pathname.getName().endsWith(".jpg");
					}
				});
				for (File image : photoFiles) {
					size += image.length();
					image.renameTo(new File(taskFolder, image.getName()));
				}

				// 本次任务的json打包
				JSONObject taskJson = buildTaskJson(link, size);
				File taskJsonFile = new File(taskFolder, "taskJson.txt");
				try (BufferedWriter bw = new BufferedWriter(new FileWriter(taskJsonFile))) {
					bw.write(taskJson.toString());
					bw.flush();
					bw.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Stamps the end time and marks the track CLOSING on the caller thread, removes it from
	 * RecordManager so new fixes stop finding it, then queues the close behind pending point
	 * writes; the callback runs on trackExecutor.
	 */
	public void closeTrack(Track track, boolean r2l, final ResultCallback callback) {
		final TrackOpenCloseTask task = new TrackOpenCloseTask();
		task.action = TrackOpenCloseTask.CLOSE;
		// 结束时间等
		track.endTime = System.currentTimeMillis();
		track.state = Track.State.CLOSING;
		task.track = track;
		RecordManager.getInstance().removeTrack(track);
		trackExecutor.submit(new Runnable() {
			@Override
			public void run() {
				try {
					Boolean result = task.call();
					callback.onResult(result);
				} catch (Exception e) {
					e.printStackTrace();
					callback.onError(e);
				}
			}
		});
	}

	/**
	 * A failed createTrack reports synchronously on the caller thread; otherwise the header is
	 * written on trackExecutor and the callback runs there.
	 */
	public void openTrack(final ResultCallback callback) {
		RecordManager manager = RecordManager.getInstance();
		if (!manager.createTrack()) {
			callback.onError(new Throwable("newTrack erro"));
			return;
		}
		final TrackOpenCloseTask task = new TrackOpenCloseTask();
		task.track = manager.getCurrentTrack();
		task.action = TrackOpenCloseTask.OPEN;
		trackExecutor.submit(new Runnable() {
			@Override
			public void run() {
				try {
					Boolean result = task.call();
					callback.onResult(result);
				} catch (Exception e) {
					e.printStackTrace();
					callback.onError(e);
				}
			}
		});
	}

	public void start() {
		OrientationSensor.getInstance().start();
		openTrack(new ResultCallback() {
			@Override
			public void onResult(Boolean aBoolean) {
				// Runs whatever the open result is; only onError, e.g. createTrack failing, leaves
				// the listener unregistered.
				LocationHelper.getInstance().addLocationListener2(locationListener);
			}

			@Override
			public void onError(Throwable throwable) {

			}
		});
	}

	public void stop() {
		OrientationSensor.getInstance().stop();
		LocationHelper.getInstance().removeLocationListener2(locationListener);
		Track track = RecordManager.getInstance().getCurrentTrack();
		if (track == null) {
			return;
		}
		closeTrack(track, false, new ResultCallback() {
			@Override
			public void onResult(Boolean aBoolean) {

			}

			@Override
			public void onError(Throwable throwable) {

			}
		});
	}

	public class PhotoTask {
		public File file;
		public ArrayResultCallback callback;
	}

	/**
	 * Treats a null result or a false first entry as an error; onError does nothing.
	 */
	ArrayResultCallback photoCallback = new ArrayResultCallback() {
		@Override
		public void onResult(boolean[] booleans) {
			if (booleans == null || !booleans[0]) {
				onError(null);
			}
		}

		@Override
		public void onError(Throwable throwable) {
		}

	};
}
