/*
 * Moves log writes, id persistence and log-file deletion onto one background thread, so the file
 * operations run one at a time in submission order. uploadLogs gives BosUploader a listener. On
 * success or duplicate, that listener queues deletion of the log file behind any writes already
 * waiting.
 */
package map.android.baidu.lutao.utils;

import java.io.File;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import map.android.baidu.lutao.api2.BosUploader;

public class LogUtils2 {
  /**
   * Uses one worker thread and a queue bounded at 100000 tasks. When the queue is full, execute
   * throws RejectedExecutionException under the default handler, and the caller of the log method
   * receives it.
   */
  public static ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
      new LinkedBlockingQueue<Runnable>(100000));

  public static void logUploadStatus(final String log) {
  }


  public static void logTagged(final String tag, final String log) {
  }

  public static void logTraceTagged(final String tag, final String log) {
  }

  public static void logTrace(final String log) {
  }

  public static void logWithTimestamp(final String log) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        // The timestamp is taken when the task runs rather than when logWithTimestamp was called,
        // so a backlog delays it.
        FileUtils2.writeLog(System.currentTimeMillis() + " : " + log);
      }
    });
  }

  public static void appendLog(final String log) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        FileUtils2.writeText(log);
      }
    });
  }

  public static void persistIds(final List<Integer> ids) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        // The list is read only when this task runs, so changes made by the caller before then are
        // included.
        FileUtils2.writeIds(ids);
      }
    });
  }

  public static void uploadLogs() {
    final BosUploader.UploadListener uploadListener = new BosUploader.UploadListener() {
      @Override
      public void onSuccess() {
        logUploadStatus("日志上传完成");
        executor.execute(new Runnable() {
          @Override
          public void run() {
            File file = FileUtils2.getLogFile();
            if (file.exists()) {
              file.delete();
            }
          }
        });
      }

      @Override
      public void onDuplicate() {
        logUploadStatus("日志上传完成");
        executor.execute(new Runnable() {
          @Override
          public void run() {
            File file = FileUtils2.getLogFile();
            if (file.exists()) {
              file.delete();
            }
          }
        });
      }

      @Override
      public void fail() {
        // A failed upload leaves the log file in place.
        logUploadStatus("日志上传失败");
      }
    };
    BosUploader.getInstance().uploadLog(uploadListener);

  }
}
