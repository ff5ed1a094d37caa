package map.android.baidu.lutao;

import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.IOException;
import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's JPEG encoder for camera frames, which is native and not there under Robolectric's
 * legacy graphics: a frame becomes a minimal JPEG (start and end markers around its size).
 */
@Implements(YuvImage.class)
public class JpegEncoderShadow {
    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) throws IOException {
        stream.write(new byte[]{(byte) 0xFF, (byte) 0xD8});
        stream.write(String.valueOf(rectangle.width() * rectangle.height()).getBytes());
        stream.write(new byte[]{(byte) 0xFF, (byte) 0xD9});
        return true;
    }
}
