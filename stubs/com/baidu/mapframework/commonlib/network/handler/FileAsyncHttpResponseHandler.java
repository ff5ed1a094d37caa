/* Stand-in for the host maps app's download handler: a 2xx answer is written to the given file. */
package com.baidu.mapframework.commonlib.network.handler;

import com.baidu.mapframework.nirvana.module.Module;
import com.baidu.mapframework.nirvana.schedule.ScheduleConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Headers;

public abstract class FileAsyncHttpResponseHandler implements ResponseHandlerInterface {
    private final File file;

    public FileAsyncHttpResponseHandler(Module module, ScheduleConfig config, File file) {
        this.file = file;
    }

    @Override
    public final void sendResponse(int statusCode, Headers headers, byte[] body, Throwable error) {
        if (error == null && statusCode >= 200 && statusCode < 300) {
            file.getAbsoluteFile().getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(body);
                onSuccess(statusCode, headers, file);
                return;
            } catch (IOException e) {
                error = e;
            }
        }
        onFailure(statusCode, headers, error != null ? error : new IOException("HTTP " + statusCode), file);
    }

    public abstract void onSuccess(int statusCode, Headers headers, File file);

    public abstract void onFailure(int statusCode, Headers headers, Throwable throwable, File file);
}
