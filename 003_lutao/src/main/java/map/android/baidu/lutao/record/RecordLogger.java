/*
 * Process-wide singleton list of in-progress file operations, each stored as the suffix, a space
 * and the absolute path. Entries match by that exact string, so removeEntry needs the same file
 * and suffix, and drops only one of any duplicates.
 */
package map.android.baidu.lutao.record;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class RecordLogger {

	private final List<String> entries = new LinkedList<>();

	private static RecordLogger instance = new RecordLogger();

	private RecordLogger() {
	}

	public static RecordLogger getInstance() {
		return instance;
	}

	private static String describe(File file, String suffix) {
		StringBuilder b = new StringBuilder();
		if (suffix != null) {
			b.append(suffix).append(' ');
		}
		b.append(file.getAbsolutePath());
		return b.toString();
	}

	public synchronized void addEntry(File file, String suffix) {
		// Also takes the class lock, so callers holding RecordLogger.class, as TrackOpenCloseTask
		// does, see check and add as one step.
		synchronized (RecordLogger.class) {
			entries.add(describe(file, suffix));
		}
	}

	public synchronized boolean hasEntries() {
		return !entries.isEmpty();
	}

	public synchronized StringBuilder dumpEntries() {
		synchronized (RecordLogger.class) {
			StringBuilder b = new StringBuilder();
			for (String entry : entries) {
				b.append(entry).append('\n');
			}
			return b;
		}
	}

	public synchronized void removeEntry(File file, String suffix) {
		synchronized (RecordLogger.class) {
			entries.remove(describe(file, suffix));
		}
	}
}
