/*
 * Appends one fixed-size location record to a track file on TrackRecorder's track thread. Before
 * appending it pads the file with zeros to a whole number of 60-byte units, so each record starts
 * on a 60-byte boundary after the 60-byte header.
 */
package map.android.baidu.lutao.record;

import android.location.Location;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.Callable;

public class LocationWriteTask implements Callable<Boolean> {

	public Track track;
	private Location location;
	private float[] orientation;

	@Override
	public Boolean call() throws Exception {
		Track source = track;
		return writeRecord(source);
	}

	/**
	 * 编码过程，参照轨迹文件格式示例，低字节序（Little Endian）
	 */
	public byte[] encodeRecord(Location location, float[] orientation) {
		// Time, longitude and latitude take 8 bytes each, accuracy, bearing and speed 4 each, and
		// three orientation values widened to double 8 each: 24 + 12 + 24 = 60 bytes, filling the
		// buffer exactly.
		ByteBuffer buffer = ByteBuffer.allocate(60);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putLong(location.getTime()); // 点获取时间
		buffer.putDouble(location.getLongitude()); // 经度 double类型
		buffer.putDouble(location.getLatitude()); // 纬度 double类型
		buffer.putFloat(location.getAccuracy()); //精度
		buffer.putFloat(location.getBearing()); //方位角
		buffer.putFloat(location.getSpeed()); //速度
		if (orientation == null || orientation.length != 3) {
			buffer.putDouble(0);
			buffer.putDouble(0);
			buffer.putDouble(0);
		} else {
			buffer.putDouble(orientation[0]);
			buffer.putDouble(orientation[1]);
			buffer.putDouble(orientation[2]);
		}
		return buffer.array();
	}

	public LocationWriteTask setInput(Location location, float[] orientation) {
		Objects.requireNonNull(location, "`location` should not be null.");
		if (orientation == null) {
			orientation = new float[3];
			Arrays.fill(orientation, 0);
		}
		this.location = location;
		this.orientation = orientation;
		return this;
	}

	private Boolean writeRecord(Track track) {
		// A CLOSED track drops points queued after the close task; a CLOSING track still accepts
		// them.
		if (track.state == Track.State.CLOSED) {
			return Boolean.FALSE;
		}
		File file = track.file;
		byte[] data = encodeRecord(location, orientation);
		long fileSize = file.length();

		// 不足60字节时补齐到60字节
		long expandedSize = 60;
		// Examples: an empty file is padded to 60 bytes; a 150-byte file has 90 bytes past the
		// header, 90 % 60 = 30, so it grows to 60 + 2 * 60 = 180; a 180-byte file needs no
		// padding.
		if (fileSize >= 60) {
			long leftSize = fileSize - 60;
			if (leftSize % 60 != 0) {
				expandedSize = 60 + ((leftSize / 60) + 1) * 60;
			} else {
				// 此时文件已经扩大到了60的整数倍
				expandedSize = 0;
			}
		}
		if (0 < expandedSize) {
			boolean errored = false;
			try (FileOutputStream output = new FileOutputStream(file, true)) {
				// 用0补齐文件
				output.write(new byte[(int) (expandedSize - fileSize)]);
				output.close();
			} catch (IOException ioe) {
				errored = true;
			}
			// A failed write or a length other than the target aborts without appending the point.
			if (errored || file.length() != expandedSize) {
				// 文件长度错乱或写入异常
				RecordLogger.getInstance().removeEntry(file, "writing");
				return Boolean.FALSE;
			}
		}

		// 追加模式写入点
		try (FileOutputStream output = new FileOutputStream(file, true)) {
			output.write(data);
			output.flush();
			output.close();
		} catch (IOException ioe) {
			return Boolean.FALSE;
		} finally {
			RecordLogger.getInstance().removeEntry(file, "writing");
		}
		return Boolean.TRUE;
	}
}
