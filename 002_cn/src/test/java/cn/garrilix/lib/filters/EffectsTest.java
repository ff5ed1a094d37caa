package cn.garrilix.lib.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import cn.garrilix.lib.utils.BitmapUtils;
import cn.garrilix.motu.effectlib.ImageFilterStep;
import cn.garrilix.motu.image.RotateOrFlipType;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pixel routines as the editor's effects call them: on ARGB arrays taken from a bitmap. */
@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

    private static final int GREY = Color.rgb(100, 120, 140);

    private static int[] plain(int color, int count) {
        int[] px = new int[count];
        java.util.Arrays.fill(px, color);
        return px;
    }

    @Test
    public void toneAndSharpenMoveLevelsOnlyAwayFromNeutral() {
        int[] px = plain(GREY, 4);
        CMTProcessor.brightEffect(px, 2, 2, 50);
        CMTProcessor.contrastEffect(px, 2, 2, 50);
        assertEquals(GREY, px[0]);
        CMTProcessor.brightEffect(px, 2, 2, 75);
        assertEquals(Color.rgb(150, 170, 190), px[0]);
        px = plain(GREY, 4);
        CMTProcessor.brightEffect(px, 2, 2, 0);
        assertEquals(Color.rgb(0, 20, 40), px[3]);

        px = plain(Color.rgb(100, 128, 200), 1);
        CMTProcessor.contrastEffect(px, 1, 1, 100);
        assertEquals(Color.rgb(44, 128, 255), px[0]);
        px = plain(Color.rgb(100, 128, 200), 1);
        CMTProcessor.contrastEffect(px, 1, 1, 0);
        assertEquals(Color.rgb(128, 128, 128), px[0]);

        // a bright dot on dark ground: sharpening makes the dot brighter, a flat picture stays
        int[] dot = plain(Color.rgb(50, 50, 50), 9);
        dot[4] = Color.rgb(150, 150, 150);
        CMTProcessor.sharpenEffect(dot, 3, 3, 6);
        assertTrue(Color.red(dot[4]) > 150);
        assertTrue(Color.red(dot[0]) < 50);
        int[] flat = plain(GREY, 9);
        CMTProcessor.sharpenEffect(flat, 3, 3, 6);
        assertEquals(GREY, flat[4]);
    }

    @Test
    public void saturationMovesColoursAwayFromOrTowardsGrey() {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.rgb(100, 150, 200));
        ImageProcessUtils.saturation(bitmap, 50);
        assertEquals(Color.rgb(100, 150, 200), bitmap.getPixel(0, 0));
        ImageProcessUtils.saturation(bitmap, 100);
        int vivid = bitmap.getPixel(0, 0);
        assertTrue(Color.blue(vivid) - Color.red(vivid) > 100);
        ImageProcessUtils.saturation(bitmap, 0);
        int grey = bitmap.getPixel(0, 0);
        assertEquals(Color.red(grey), Color.blue(grey));
    }

    /** The remover: what lies under its stroke's mask is filled from around it. */
    @Test
    public void removerFillsTheMaskedPartFromItsSurroundings() {
        Bitmap bitmap = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        bitmap.setPixel(2, 2, Color.RED);
        bitmap.setPixel(2, 1, Color.RED);
        Bitmap mask = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        mask.setPixel(2, 2, Color.WHITE);
        mask.setPixel(2, 1, Color.WHITE);
        ImageProcessUtils.removeInMask(bitmap, mask, new android.graphics.Rect(0, 0, 5, 5));
        assertEquals(Color.GREEN, bitmap.getPixel(2, 2));
        assertEquals(Color.GREEN, bitmap.getPixel(2, 1));
        assertEquals(Color.GREEN, bitmap.getPixel(0, 0));
    }

    @Test
    public void focusBlurKeepsTheCircleSharpAndBlursOutside() {
        int w = 40, h = 1;
        int[] photo = new int[w * h];
        for (int x = 0; x < w; x++) {
            photo[x] = x % 2 == 0 ? Color.BLACK : Color.WHITE;
        }
        int[] blurred = photo.clone();
        CMTProcessor.fastAverageBlur(blurred, w, h, 7);
        // stripes average to mid grey
        assertTrue(Math.abs(Color.red(blurred[20]) - 128) < 20);
        CMTProcessor.blurBackgroundEffectByCircle(blurred, w, h, 10, 0, 5, 15);
        assertEquals(0, Color.alpha(blurred[10]));
        assertEquals(0, Color.alpha(blurred[15]));
        assertEquals(127, Color.alpha(blurred[20]));
        assertEquals(255, Color.alpha(blurred[30]));
        // a horizontal band through y = 0: every pixel of row 0 stays sharp
        int[] band = plain(Color.WHITE, 9);
        CMTProcessor.blurBackgroundEffectByLine(band, 3, 3, 1, 0, 0, 2, 0f);
        assertEquals(0, Color.alpha(band[2]));
        assertEquals(127, Color.alpha(band[3]));
        assertEquals(255, Color.alpha(band[8]));
    }

    @Test
    public void rotateAndFlipMoveAKnownPixel() {
        Bitmap src = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        src.setPixel(0, 0, Color.RED);
        Bitmap turned = BitmapUtils.rotateOrFlipImage(RotateOrFlipType.CLOCKWISE, src, true);
        assertEquals(2, turned.getWidth());
        assertEquals(3, turned.getHeight());
        assertEquals(Color.RED, turned.getPixel(1, 0));
        Bitmap back = BitmapUtils.rotateOrFlipImage(RotateOrFlipType.ANTICLOCKWISE, src, true);
        assertEquals(Color.RED, back.getPixel(0, 2));
        assertEquals(Color.RED, BitmapUtils.rotateOrFlipImage(RotateOrFlipType.LEFT_RIGHT, src, true).getPixel(2, 0));
        assertEquals(Color.RED, BitmapUtils.rotateOrFlipImage(RotateOrFlipType.UP_DOWN, src, true).getPixel(0, 1));
    }

    /**
     * A material's files in dir: warm.dat, a composite curve 0->0, 128->192, 255->255 with identity
     * red/green/blue curves, and grey.png, a 1 x 1 mid-grey layer.
     */
    public static void writeWarmCurveAndGreyLayer(File dir) throws Exception {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "warm.dat")))) {
            for (short s : new short[] {1, 1, 3, 0, 0, 192, 128, 255, 255}) {
                out.writeShort(s);
            }
        }
        Bitmap grey = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        grey.setPixel(0, 0, Color.rgb(128, 128, 128));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "grey.png"))) {
            grey.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The two steps of a material filter as its config names them: a curve file, then a layer. */
    @Test
    public void curveThenLayerStepsChangePixelsByTheirFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = Files.createTempDirectory("filter").toFile();
        writeWarmCurveAndGreyLayer(dir);
        String path = dir.getAbsolutePath() + "/";

        ImageFilterStep curve = step(1, "warm.dat");
        int[] px = plain(Color.rgb(0, 128, 255), 4);
        new CurveSingleFilter(path, false, curve.getUnit()).perform(px, 2, 2, context);
        assertEquals(Color.rgb(0, 192, 255), px[0]);
        ImageFilterStep halfCurve = step(1, "warm.dat", "128");
        px = plain(Color.rgb(0, 128, 255), 4);
        new CurveSingleFilter(path, false, halfCurve.getUnit()).perform(px, 2, 2, context);
        assertEquals(Color.rgb(0, 160, 255), px[0]);

        // multiply (effect 2) by mid grey, stretched (type 1), full alpha: every level about halves
        ImageFilterStep multiply = step(2, "grey.png", "1", "2", "255");
        new LayerSingleFilter(path, false, multiply.getUnit()).perform(px, 2, 2, context);
        assertEquals(Color.rgb(0, 80, 128), px[3]);
    }

    /** A material filter as the editor runs it: a 3D colour table (step 8), then a layer of the kind 3 to 6. */
    @Test
    public void materialFilterRunsItsColourTableAndLayerVariantSteps() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = Files.createTempDirectory("material").toFile();
        // a table of 2 x 2 x 2 cells that inverts every colour
        Bitmap lut = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        for (int b = 0; b < 2; b++) {
            for (int g = 0; g < 2; g++) {
                for (int r = 0; r < 2; r++) {
                    lut.setPixel(b * 2 + r, g, Color.rgb(255 - r * 255, 255 - g * 255, 255 - b * 255));
                }
            }
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "invert.png"))) {
            lut.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        writeWarmCurveAndGreyLayer(dir);
        cn.garrilix.motu.material.model.ImageFilters material = new cn.garrilix.motu.material.model.ImageFilters(
                "{\"name\":{},\"tag\":\"night\",\"step\":[{\"operation\":8,\"params\":[\"invert.png\"]},"
                        + "{\"operation\":4,\"params\":[\"grey.png\",\"1\",\"2\",\"255\"]}]}", true, context) {
            @Override
            public String getPath() {
                return dir.getAbsolutePath() + "/";
            }
        };
        cn.garrilix.motu.effectlib.CustomOneKeyFilter filter = new cn.garrilix.motu.effectlib.CustomOneKeyFilter();
        filter.setmImageFilters(material);
        Bitmap photo = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        photo.setPixel(0, 0, Color.rgb(255, 0, 0));
        photo.setPixel(1, 0, Color.rgb(0, 0, 0));
        filter.apply(context, photo);
        // red becomes cyan, then the multiply layer halves it; black becomes white, then grey
        assertEquals(Color.rgb(0, 128, 128), photo.getPixel(0, 0));
        assertEquals(Color.rgb(128, 128, 128), photo.getPixel(1, 0));
    }

    private static ImageFilterStep step(int type, String... params) {
        ImageFilterStep step = new ImageFilterStep();
        step.mStepType = type;
        step.mStepParam = params;
        assertTrue(step.isValidStep());
        return step;
    }
}
