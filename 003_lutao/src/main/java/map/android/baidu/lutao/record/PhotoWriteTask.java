/*
 * Writes one photo's bytes to each file in a list and reports success per file. Both setters must
 * be called before call; without setFiles the mode stays 1 and call returns null.
 */
package map.android.baidu.lutao.record;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import map.android.baidu.lutao.camera.CameraController;

public class PhotoWriteTask implements Callable<boolean[]> {

	private byte[] photoData;
	private int mode = 1;
	private List<File> files;

	@Override
	public boolean[] call() throws Exception {
		if (mode == 0 && files != null) {
			return writeFiles(files);
		}
		return null;
	}

	public PhotoWriteTask setPhotoData(byte[] data, CameraController.FrameInfo fi) {
		// An empty array throws NullPointerException, and a null one fails when its length is
		// read.
		if (data.length <= 0) {
			throw new NullPointerException("`photoData` should not be empty");
		}
		this.photoData = data;
		return this;
	}

	public PhotoWriteTask setFiles(List<File> files) {
		Objects.requireNonNull(files, "`files` should not be null.");
		this.files = files;
		mode = 0;
		return this;
	}

	private void writeFile(File file)
			throws IOException {
		File parentFile = file.getParentFile();
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(file);
			outputStream.write(photoData);
		} finally {
			if (outputStream != null) {
				outputStream.close();
			}
		}
	}

	/**
	 * Results line up with the list by index, e.g. a failing second file gives {true, false}; a
	 * file whose write throws IOException is deleted so no partial image remains.
	 */
	private boolean[] writeFiles(List<File> files) {
		boolean[] results = new boolean[files.size()];
		Arrays.fill(results, false);
		for (int i = 0; i < files.size(); i++) {
			File file = files.get(i);
			try {
				writeFile(file);
				results[i] = true;
			} catch (IOException ioe) {
				results[i] = false;
				if (file.exists()) {
					file.delete();
				}
			}
		}
		return results;
	}
}
