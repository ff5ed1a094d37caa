package cn.garrilix.motu.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import cn.garrilix.motu.download.DownloadStaticValues;
import cn.garrilix.motu.download.encrypt.MaterialEncrypt;
import cn.garrilix.motu.download.encrypt.MaterialFileOutputStream;
import cn.garrilix.motu.image.cache.ImageFetcher;
import cn.garrilix.motu.material.model.ProductInformation;

import com.baidu.mapframework.app.fpstack.BaseTask;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Hosted;

/** Material tiles as the editor reads them: their state from their JSON, and their encrypted files. */
@RunWith(RobolectricTestRunner.class)
public class MaterialsTest {

    private static ProductInformation material(String isFree, int status) throws Exception {
        return new ProductInformation(new JSONObject().put("id", 31).put("type", 7).put("name", "warm")
                .put("icon", "warm.png").put("is_new", false).put("is_free", isFree).put("status", status)
                .put("price_zh", "1"));
    }

    @Test
    public void paidMaterialStaysLockedUntilPaidAndFreeOnesAreNot() throws Exception {
        BaseTask task = Hosted.start();
        ProductInformation unpaid = material("false", 0);
        assertTrue(unpaid.isNeedPay());
        assertFalse(unpaid.isUsedMode());
        assertFalse(unpaid.isAllowedDownload());
        // nothing here buys it: asking for its detail page does nothing
        assertFalse(unpaid.launchDetailActivity(task, false));
        assertTrue(unpaid.isNeedPay());

        ProductInformation bought = material("false", 1);
        assertFalse(bought.isNeedPay());
        assertTrue(bought.isAllowedDownload());
        assertFalse(material("true", 0).isNeedPay());
    }

    @Test
    public void downloadedIconKeepsItsEncryptionAndShowsDecrypted() throws Exception {
        BaseTask task = Hosted.start();
        MaterialEncrypt.initKey(task);
        Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        File file = new File(task.getCacheDir(), "icon");
        try (MaterialFileOutputStream out = new MaterialFileOutputStream(file, DownloadStaticValues.DataType.ICON_FILE)) {
            out.write(png.toByteArray(), 0, png.size());
        }
        byte[] stored = java.nio.file.Files.readAllBytes(file.toPath());
        byte[] plain = png.toByteArray();
        // the head is stored encrypted behind its length, not as the picture's own bytes
        assertFalse(java.util.Arrays.equals(java.util.Arrays.copyOfRange(plain, 0, 8), java.util.Arrays.copyOfRange(stored, 4, 12)));
        ImageView view = new ImageView(task);
        new ImageFetcher(task, 0).loadImage(file.getPath(), view, file.getPath(), true);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(16, shown.getWidth());
        assertEquals(Color.BLUE, shown.getPixel(3, 3));
    }
}
