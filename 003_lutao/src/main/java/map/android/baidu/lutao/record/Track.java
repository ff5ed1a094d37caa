/*
 * Holds one recording session: name, directory, binary track file and start time, plus the end
 * time and state that closing sets later.
 */
package map.android.baidu.lutao.record;

import java.io.File;

public class Track {
	public final String name;
	public final File dir;
	// 车道道路轨迹文件
	public final File file;
	public final long startTime;
	public long endTime;
	public State state;

	public enum State {
		CLOSING, CLOSED,
	}

	public Track(String name, File dir, File extra, File file, long startTime) {
		this.name = name;
		this.dir = dir;
		this.file = file;
		this.startTime = startTime;
	}
}
