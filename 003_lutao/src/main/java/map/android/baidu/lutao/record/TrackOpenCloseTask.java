/*
 * Writes the track file header when a track opens and finalizes it when it closes, on
 * TrackRecorder's track thread. Closing stamps the end time into the header, then counts task
 * folders in the track directory and stores the count as road_num in the extra JSON file. While
 * either runs, an entry for the track directory sits in RecordLogger and is removed in finally.
 */
package map.android.baidu.lutao.record;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

import map.android.baidu.lutao.api2.CollectionFiles;
import map.android.baidu.lutao.utils.FileUtils2;

public class TrackOpenCloseTask implements Callable<Boolean> {

	public static final int OPEN = 1;
	public static final int CLOSE = 2;

	public Track track;
	public int action;

	@Override
	public Boolean call() {
		RecordLogger logger = RecordLogger.getInstance();
		switch (action) {
			case OPEN:
				try {
					// The check, dump and add run under the RecordLogger class lock so no other
					// locked logger call interleaves.
					synchronized (RecordLogger.class) {
						if (logger.hasEntries()) {
							StringBuilder b = logger.dumpEntries();
							b.insert(0, "TO OPEN TRACK " + track.toString() + " WHEN\n");
						}
						logger.addEntry(track.dir, "opening track");
					}
					return openTrackFile(track);
				} catch (Exception e) {
					return false;
				} finally {
					logger.removeEntry(track.dir, "opening track");
				}
			case CLOSE:
				try {
					synchronized (RecordLogger.class) {
						if (logger.hasEntries()) {
							StringBuilder b = logger.dumpEntries();
							b.insert(0, "TO CLOSE TRACK " + track.toString() + " WHEN\n");
						}
						logger.addEntry(track.dir, "closing track");
					}
					boolean closing = finishTrack();
					// Set whatever finishTrack returns, making LocationWriteTask reject later
					// points; an exception skips it and leaves the track CLOSING.
					track.state = Track.State.CLOSED;
					return closing;
				} catch (Exception e) {
					return false;
				} finally {
					logger.removeEntry(track.dir, "closing track");
				}
			default:
				return false;
		}
	}

	private static void writeBytes(byte[] bytes, File file) {
		try {
			FileOutputStream outputStream = new FileOutputStream(file,false);
			try {
				outputStream.write(bytes);
				outputStream.flush();
			} finally {
				outputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Other keys survive only when the existing file parses as JSON; the file is then overwritten.
	 */
	public static void updateRoadNum(File extraFile, int roadNum) throws IOException, JSONException {
		JSONObject jsonObject = null;
		try {
			// 读取文本文件内容
			String s = FileUtils2.readText(extraFile);
			jsonObject = new JSONObject(s);
		} catch (Exception e) {
			// 读取失败或不是合法的json
		}
		if (jsonObject == null) {
			jsonObject = new JSONObject();
		}
		jsonObject.put("road_num", roadNum);
		writeBytes(jsonObject.toString().getBytes(), extraFile);
	}

	/**
	 * Overwrites the last 8 header bytes at offset 52 with the given value; finishTrack passes the
	 * end time.
	 */
	private static void writeLength(File trackFile, long length) throws IOException {
		// 写入头部第52至59字节
		ByteBuffer buffer = ByteBuffer.allocate(8);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putLong(length);
		RandomAccessFile random = new RandomAccessFile(trackFile, "rw");
		try {
			random.seek(52);
			random.write(buffer.array());
		} finally {
			random.close();
		}
	}

	private boolean finishTrack() {
		File dir = track.dir;
		File trackFile = track.file;
		try {
			writeLength(trackFile, track.endTime);
		} catch (IOException ioe) {
			return false;
		}
		try {
			prepareFile(trackFile);
		} catch (Exception e) {
			return false;
		}
		// 处理extra文件
		File extraFile = new File(dir, CollectionFiles.EXTRA_FILE);
		try {
			int taskNum = 0;
			File[] tasks = dir.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					if (pathname == null || !pathname.isDirectory()) {
						return false;
					}
					return true;
				}
			});
			// Subdirectories starting with '-', as saveTask names for a negative task id, are
			// not counted: folders 3, 7 and -1 give road_num 2.
			if (tasks != null && tasks.length > 0) {
				int count = 0;
				for (File task : tasks) {
					if (task.getName().startsWith("-")) {
						count++;
					}
				}
				taskNum = tasks.length - count;
			}
			updateRoadNum(extraFile, taskNum);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static boolean openTrackFile(Track track) {
		File dir = track.dir;
		File trackFile = track.file;
		try {
			writeHeader(track);
		} catch (IOException ioe) {
			return false;
		}
		return true;
	}

	private static void prepareFile(File file) throws Exception {
	}

	/**
	 * The header holds 4 + name + 4 + 8 + 8 bytes, so the final long sits at offset 52 only when
	 * the name encodes to 36 bytes; a longer name overflows the buffer and call returns false. The
	 * file is created or truncated.
	 */
	private static void writeHeader(Track track) throws IOException {
		// 参照示例格式，生成60个字节信息（低字节序）
		ByteBuffer byteBuffer = ByteBuffer.allocate(60);
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		int version = 20000;
		byteBuffer.putInt(version); // 固定头4个字节
		byteBuffer.put(track.name.getBytes()); // 文件名
		byteBuffer.putInt(1);
		byteBuffer.putLong(track.startTime); // 开始时间
		byteBuffer.putLong(0);
		OutputStream outputStream = new FileOutputStream(track.file);
		try {
			outputStream.write(byteBuffer.array());
			outputStream.flush();
		} finally {
			outputStream.close();
		}
	}
}
