package cn.garrilix.motu.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.garrilix.motu.photowonder.EditSelctMediaManager;

import com.baidu.components.picture.PictureEditorTest;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.widget.MProgressDialog;

import java.net.URLDecoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Hosted;

/** The editor's tools and its next step, from the picker as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class EditorToolsTest {
    private BaseTask task;

    @Before
    public void start() throws Exception {
        task = PictureEditorTest.startWithPictures();
    }

    /** The editor opened on the first picture, its screen laid out on a phone-sized window. */
    private View editor() throws Exception {
        View root = PictureEditorTest.pickAndEdit(task, "{}", 0);
        Hosted.layout(root, 1080, 1920);
        return root;
    }

    /** Clicks the position-th tool of the tool gallery and lets the effect start. */
    private static void tool(View root, int position) throws Exception {
        android.widget.AdapterView<?> tools = (android.widget.AdapterView<?>) Hosted.find(root, "action_gallery");
        tools.performItemClick(tools.getChildAt(position), position, position);
        Hosted.settle();
        Hosted.layout(root, 1080, 1920);
    }

    private static void click(View root, String id) throws Exception {
        Hosted.find(root, id).performClick();
        Hosted.settle();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        Hosted.layout(root, 1080, 1920);
    }

    /** The picture the editor shows now. */
    private static android.graphics.Bitmap picture(View root) {
        return ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) Hosted.find(root, "image"))
                .getDrawable()).getBitmap();
    }

    @Test
    public void aSingleFunctionStartOpensThatToolAtOnce() throws Exception {
        java.util.Map<String, String> shows = java.util.Map.of("crop", "16:9", "filter", "人像", "mosaic", "马赛克");
        for (java.util.Map.Entry<String, String> function : shows.entrySet()) {
            // the host's commond names the tool; the picker hands it on to the editor
            PictureEditorTest.pickAndEdit(task, function.getKey(), "{}", 0);
            // the tool is open once the editor runs its effect (the filter menu's when its thumbnails load)
            PictureEditorTest.waitFor(() -> Hosted.texts(task.getTopPage().getView()).contains(function.getValue())
                    && screen(task.getTopPage().getView()).mCurEffect != null);
            View page = task.getTopPage().getView();
            assertTrue(function.getKey(), Hosted.texts(page).contains(function.getValue()));
            assertEquals(View.GONE, Hosted.find(page, "action_gallery").getVisibility());
            assertEquals(View.VISIBLE, Hosted.find(page, "topMenu_gc").getVisibility());
        }
    }

    @Test
    public void toneSliderBrightensOnOkAndCancelRestores() throws Exception {
        View root = editor();
        int before = picture(root).getPixel(10, 10);
        tool(root, 3);
        Hosted.touch(Hosted.find(root, "brightness_degree_layout"), 0.9f);
        Hosted.settle();
        int brighter = picture(root).getPixel(10, 10);
        assertTrue(android.graphics.Color.green(brighter) > android.graphics.Color.green(before));
        click(root, "top_btn_cancel");
        // cancel goes back to the last check point, once its file is written
        PictureEditorTest.checkPointOnFile(root);
        assertEquals(before, picture(root).getPixel(10, 10));

        tool(root, 3);
        Hosted.touch(Hosted.find(root, "brightness_degree_layout"), 0.9f);
        Hosted.settle();
        click(root, "ok");
        assertEquals(brighter, picture(root).getPixel(10, 10));
        assertEquals(View.VISIBLE, Hosted.find(root, "action_gallery").getVisibility());
    }

    /** The tone slider's track is drawn 20 dp in from its edges: a touch maps onto that track, so both ends are reached. */
    @Test
    public void toneSliderTouchFollowsItsDrawnTrackToBothEnds() throws Exception {
        View root = editor();
        tool(root, 3);
        cn.garrilix.lib.view.TwoWaysRangeSeekBar bar =
                (cn.garrilix.lib.view.TwoWaysRangeSeekBar) Hosted.find(root, "brightness_degree_layout");
        Hosted.touch(bar, 1f);
        assertEquals(50, bar.getProgress());
        // in the margin left of the track's start
        Hosted.touch(bar, 10 * root.getResources().getDisplayMetrics().density / bar.getWidth());
        assertEquals(-50, bar.getProgress());
    }

    @Test
    public void oneSliderBrightnessFromTheMorePanelKeepsItsResult() throws Exception {
        View root = editor();
        int before = picture(root).getPixel(10, 10);
        tool(root, 9);
        for (View v : Hosted.find(root, "image_edit_senior_root_view").getTouchables()) {
            if (Hosted.texts(v).contains("亮度")) {
                v.performClick();
            }
        }
        Hosted.settle();
        Hosted.layout(root, 1080, 1920);
        View slider = Hosted.find(root, "adjust_value");
        long now = android.os.SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN,
                slider.getWidth() * 0.9f, slider.getHeight() - 2, 0));
        slider.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP,
                slider.getWidth() * 0.9f, slider.getHeight() - 2, 0));
        Hosted.settle();
        int brighter = picture(root).getPixel(10, 10);
        assertTrue(android.graphics.Color.green(brighter) > android.graphics.Color.green(before));
        click(root, "ok");
        assertEquals(brighter, picture(root).getPixel(10, 10));
    }

    @Test
    public void sharpenStrengthensTheEdgeOnOkAndCancelRestores() throws Exception {
        View root = editor();
        int edge = picture(root).getPixel(39, 30);
        tool(root, 4);
        PictureEditorTest.waitFor(() -> picture(root).getPixel(39, 30) != edge);
        assertTrue(android.graphics.Color.green(picture(root).getPixel(39, 30)) < android.graphics.Color.green(edge) - 20);
        click(root, "top_btn_cancel");
        PictureEditorTest.checkPointOnFile(root);
        // back to the picture kept at the last check point (a JPEG file: near the original, not equal)
        assertTrue(Math.abs(android.graphics.Color.green(picture(root).getPixel(39, 30)) - android.graphics.Color.green(edge)) < 8);
        int restored = picture(root).getPixel(39, 30);
        tool(root, 4);
        PictureEditorTest.waitFor(() -> picture(root).getPixel(39, 30) != restored);
        int again = picture(root).getPixel(39, 30);
        click(root, "ok");
        assertEquals(again, picture(root).getPixel(39, 30));
    }

    @Test
    public void focusBlurMasksOnlyOutsideTheCircleOrTheBand() throws Exception {
        View root = editor();
        android.view.ViewGroup screen = (android.view.ViewGroup) Hosted.find(root, "screenLayout");
        tool(root, 5);
        android.widget.ImageView mask = (android.widget.ImageView) screen.getChildAt(screen.getChildCount() - 1);
        // the size slider stops: the blurred layer is masked around the focus circle
        Hosted.touch(Hosted.find(Hosted.find(root, "seekbar_1"), "degree_bar"), 0.3f);
        PictureEditorTest.waitFor(() -> ((android.graphics.drawable.BitmapDrawable) mask.getDrawable()).getBitmap().getPixel(40, 30) >>> 24 == 0);
        android.graphics.Bitmap blur = ((android.graphics.drawable.BitmapDrawable) mask.getDrawable()).getBitmap();
        assertEquals(0, blur.getPixel(40, 30) >>> 24);
        assertEquals(255, blur.getPixel(0, 0) >>> 24);
        // the band: sharp all along the row through the focus, blurred above it
        for (View v : Hosted.find(root, "blurbars_select_selects").getTouchables()) {
            if (Hosted.texts(v).contains("直线")) {
                v.performClick();
            }
        }
        PictureEditorTest.waitFor(() -> ((android.graphics.drawable.BitmapDrawable) mask.getDrawable()).getBitmap().getPixel(0, 30) >>> 24 == 0);
        android.graphics.Bitmap band = ((android.graphics.drawable.BitmapDrawable) mask.getDrawable()).getBitmap();
        assertEquals(0, band.getPixel(0, 30) >>> 24);
        assertEquals(255, band.getPixel(40, 0) >>> 24);
        click(root, "top_btn_cancel");
        assertEquals(-1, screen.indexOfChild(mask));
    }

    @Test
    public void focusBlurCentreFollowsAOneFingerDrag() throws Exception {
        View root = editor();
        android.view.ViewGroup screen = (android.view.ViewGroup) Hosted.find(root, "screenLayout");
        tool(root, 5);
        android.widget.ImageView mask = (android.widget.ImageView) screen.getChildAt(screen.getChildCount() - 1);
        // a slow drag (moves without history) from the picture's centre 30 picture pixels to the right
        float[] at = {40, 30, 70, 30};
        screen(root).getGroundImage().getImageMatrix().mapPoints(at);
        float step = (at[2] - at[0]) / 3;
        stroke(Hosted.find(root, "image"), at[0], at[1], at[0] + step, at[1], at[0] + 2 * step, at[1], at[2], at[3], at[2], at[3]);
        PictureEditorTest.waitFor(() -> ((android.graphics.drawable.BitmapDrawable) mask.getDrawable()).getBitmap().getPixel(70, 30) >>> 24 == 0);
        android.graphics.Bitmap blur = ((android.graphics.drawable.BitmapDrawable) mask.getDrawable()).getBitmap();
        assertEquals(0, blur.getPixel(70, 30) >>> 24);
        assertEquals(255, blur.getPixel(40, 30) >>> 24);
    }

    @Test
    public void waterReflectionMirrorsThePictureBelowIt() throws Exception {
        View root = editor();
        tool(root, 9);
        android.view.ViewGroup senior = (android.view.ViewGroup) Hosted.find(root, "image_edit_senior_root_view");
        View reflection = null;
        for (View v : senior.getTouchables()) {
            if (Hosted.texts(v).contains("倒影")) {
                reflection = v;
            }
        }
        reflection.performClick();
        PictureEditorTest.waitFor(() -> picture(root).getHeight() == 120);
        android.graphics.Bitmap mirrored = picture(root);
        assertEquals(80, mirrored.getWidth());
        assertEquals(android.graphics.Color.red(mirrored.getPixel(70, 10)) > 150, true);
        // the row just below the picture repeats its last row, faded towards white
        assertTrue(android.graphics.Color.red(mirrored.getPixel(70, 60)) >= android.graphics.Color.red(mirrored.getPixel(70, 59)));
        click(root, "ok");
        assertEquals(120, picture(root).getHeight());
    }

    @Test
    public void waterReflectionTurnsWithItsDirectionAndGoesWhenSwitchedOff() throws Exception {
        View root = editor();
        tool(root, 9);
        for (View v : Hosted.find(root, "image_edit_senior_root_view").getTouchables()) {
            if (Hosted.texts(v).contains("倒影")) {
                v.performClick();
            }
        }
        PictureEditorTest.waitFor(() -> picture(root).getHeight() == 120);
        // to the left: the mirror of the picture (blue left, yellow right) shows its yellow half first
        click(root, "water_reflection_left");
        PictureEditorTest.waitFor(() -> picture(root).getWidth() == 160);
        int mirrored = picture(root).getPixel(10, 30);
        assertTrue(android.graphics.Color.red(mirrored) > android.graphics.Color.blue(mirrored));
        int picture = picture(root).getPixel(100, 30);
        // switched off, the picture stays and its mirror goes
        click(root, "water_reflection_checker");
        PictureEditorTest.waitFor(() -> picture(root).getPixel(10, 30) != mirrored);
        assertTrue(picture(root).getPixel(10, 30) != mirrored);
        assertEquals(picture, picture(root).getPixel(100, 30));
    }

    /** A downloaded material filter of two steps: a curve file that lifts mid greens, then a grey multiply layer. */
    private static cn.garrilix.motu.material.model.ImageFilters materialFilter() throws Exception {
        cn.garrilix.motu.material.model.ImageFilters filter = new cn.garrilix.motu.material.model.ImageFilters(
                "{\"name\":{},\"tag\":\"warm\",\"step\":[{\"operation\":1,\"params\":[\"warm.dat\"]},"
                        + "{\"operation\":2,\"params\":[\"grey.png\",\"1\",\"2\",\"255\"]}]}", true, null);
        filter.mProductType = cn.garrilix.motu.utils.ProductType.EFFECT_PORTRAIT;
        filter.setProductId(900);
        filter.setmClassName("CustomOneKeyFilter");
        java.io.File dir = new java.io.File(filter.getPath());
        dir.mkdirs();
        cn.garrilix.lib.filters.EffectsTest.writeWarmCurveAndGreyLayer(dir);
        return filter;
    }

    @Test
    public void filterMenuShowsCategoriesAndAppliesAMaterialFilterAtItsAlpha() throws Exception {
        View root = editor();
        tool(root, 2);
        android.widget.AdapterView<?> filters = (android.widget.AdapterView<?>) Hosted.find(root, "effect_menu_gallery");
        // the first category's thumbnails load, then the menu starts from the original picture
        PictureEditorTest.waitFor(() -> filters.getAdapter().getCount() > 0
                && screen(root).mCurEffect instanceof cn.garrilix.motu.effectlib.OneKeyOriginalEffect);
        assertTrue(Hosted.texts(root).containsAll(List.of("人像", "经典", "情景", "艺术")));
        cn.garrilix.motu.material.model.ImageFilters smooth =
                (cn.garrilix.motu.material.model.ImageFilters) filters.getAdapter().getItem(0);
        assertEquals("EffectSmoothSkinAuto", smooth.getmClassName());
        assertNotNull(smooth.getDataBitmap());
        // another category loads its own list
        android.widget.Adapter portrait = filters.getAdapter();
        cn.garrilix.motu.effectlib.Effect original = screen(root).mCurEffect;
        View classic = null;
        for (View v : Hosted.find(root, "effect_menu").getTouchables()) {
            if (Hosted.texts(v).contains("经典")) {
                classic = v;
            }
        }
        classic.performClick();
        // its thumbnails load, then the menu starts from the original picture
        PictureEditorTest.waitFor(() -> filters.getAdapter() != portrait && screen(root).mCurEffect != original);
        assertTrue(filters.getAdapter() != portrait);

        // a material filter as its tile starts it: the preview shows its steps, OK keeps them at half strength
        int before = picture(root).getPixel(10, 10);
        LayoutController controller = PictureEditorTest.controller(root);
        controller.doEffect(materialFilter());
        android.widget.ImageView preview = (android.widget.ImageView) Hosted.find(root, "previewImage");
        // green 100 goes up the curve (to about 155) and is then halved by the grey layer (the menu's
        // one-key effects run one after another, the original picture's first)
        PictureEditorTest.waitFor(() -> Math.abs(android.graphics.Color.green(((android.graphics.drawable.BitmapDrawable)
                preview.getDrawable()).getBitmap().getPixel(10, 10)) - 78) < 6);
        int filtered = ((android.graphics.drawable.BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(10, 10);
        assertTrue(Math.abs(android.graphics.Color.green(filtered) - 78) < 6);

        // compare shows the original while pressed
        View compare = Hosted.find(root, "effect_compare");
        long now = android.os.SystemClock.uptimeMillis();
        compare.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.GONE, preview.getVisibility());
        compare.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(View.VISIBLE, preview.getVisibility());

        Hosted.touch(Hosted.find(Hosted.find(root, "effect_alpha_seekbar"), "degree_bar"), 0.5f);
        click(root, "ok");
        int kept = picture(root).getPixel(10, 10);
        assertTrue(Math.abs(android.graphics.Color.green(kept) - (android.graphics.Color.green(before) + android.graphics.Color.green(filtered)) / 2) < 6);
    }

    private static void stroke(View view, float... xy) {
        long now = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : i == xy.length - 2 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + i * 20, action, xy[i], xy[i + 1], 0));
        }
    }

    @Test
    public void mosaicStrokeFollowsItsPathAndUndoRedoStepThroughIt() throws Exception {
        View root = editor();
        tool(root, 6);
        cn.garrilix.motu.image.InkCanvas ink = inkCanvas(root);
        assertNotNull(ink);
        View undo = Hosted.find(root, "btnUndo");
        assertFalse(undo.isEnabled());
        final cn.garrilix.motu.image.InkCanvas canvas = ink;
        PictureEditorTest.waitFor(() -> canvas.getmDrawState() != null);
        // the ground picture takes the touches and hands them to the ink canvas
        stroke(Hosted.find(root, "image"), 200, 500, 400, 500, 600, 520, 800, 520);
        PictureEditorTest.waitFor(() -> undo.isEnabled());
        java.lang.reflect.Field path = cn.garrilix.motu.image.DrawState.class.getDeclaredField("mPath");
        path.setAccessible(true);
        android.graphics.RectF bounds = new android.graphics.RectF();
        ((android.graphics.Path) path.get(ink.getmDrawState())).computeBounds(bounds, false);
        // the stroke's path, in picture coordinates: long and flat like the finger's way
        assertTrue(bounds.width() > 4 * bounds.height());
        assertTrue(undo.isEnabled());
        click(root, "undo_layout");
        View redo = Hosted.find(root, "btnRedo");
        // back at the check point taken when the brushes loaded: undo goes off and redo on
        PictureEditorTest.waitFor(() -> !undo.isEnabled() && redo.isEnabled());
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());
        click(root, "redo_layout");
        PictureEditorTest.waitFor(() -> undo.isEnabled());
        assertTrue(undo.isEnabled());
    }

    /** The ink canvas the draw tools put over the picture. */
    private static cn.garrilix.motu.image.InkCanvas inkCanvas(View root) {
        android.view.ViewGroup screen = (android.view.ViewGroup) Hosted.find(root, "screenLayout");
        cn.garrilix.motu.image.InkCanvas ink = null;
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i) instanceof cn.garrilix.motu.image.InkCanvas) {
                ink = (cn.garrilix.motu.image.InkCanvas) screen.getChildAt(i);
            }
        }
        return ink;
    }

    @Test
    public void scrawlPenTakesTheColourPickedAndItsStrokeCanBeUndone() throws Exception {
        View root = editor();
        tool(root, 7);
        cn.garrilix.motu.image.InkCanvas ink = inkCanvas(root);
        PictureEditorTest.waitFor(() -> ink.getmDrawState() != null);
        List<View> swatches = new java.util.ArrayList<>();
        collect(root, cn.garrilix.motu.image.text.PaintColorIndicator.class, swatches);
        swatches.get(2).performClick();
        Hosted.settle();
        assertEquals(root.getResources().getColor(cn.garrilix.motu.photowonder.R.color.image_edit_color_ff3930),
                ink.getmDrawState().getPenColor());
        View undo = Hosted.find(root, "btnUndo");
        stroke(Hosted.find(root, "image"), 200, 500, 400, 500, 600, 520, 800, 520);
        PictureEditorTest.waitFor(() -> undo.isEnabled());
        assertTrue(undo.isEnabled());
    }

    private static void collect(View view, Class<?> type, List<View> out) {
        if (type.isInstance(view)) {
            out.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    /** Each brush of the scrawl and mosaic menus, as the draw tool loads it, gets its own way of drawing. */
    @Test
    public void everyScrawlAndMosaicBrushDrawsWithItsOwnState() throws Exception {
        View root = editor();
        tool(root, 7);
        cn.garrilix.motu.image.InkCanvas ink = inkCanvas(root);
        PictureEditorTest.waitFor(() -> ink.getmDrawState() != null);
        List<String> states = new java.util.ArrayList<>();
        for (int config : new int[] {cn.garrilix.motu.photowonder.R.array.scrawl_config, cn.garrilix.motu.photowonder.R.array.mosaic_config}) {
            android.content.res.TypedArray brushes = root.getResources().obtainTypedArray(config);
            for (int i = 0; i < brushes.length(); i++) {
                cn.garrilix.motu.effectlib.DrawBrush brush = new cn.garrilix.motu.effectlib.DrawBrush(root.getContext(), i,
                        root.getResources().obtainTypedArray(brushes.getResourceId(i, 0)));
                assertTrue(brush.isInitialized());
                ink.setPenBrush(brush);
                states.add(ink.getmDrawState().getClass().getSimpleName());
            }
        }
        assertEquals(List.of("PenState", "GlowDrawState", "HollowDrawState", "AlphaDrawState", "BlurDrawState",
                "GlowWhiteShadowDrawState", "IconDrawState", "ScrawlMosaicState", "MosaicState", "PaintingDrawState",
                "MosaicState"), states);
    }

    /** Types text with a background in the text tool and confirms it: the screen's first bubble. */
    private static cn.garrilix.motu.image.text.TextBubbleControl placeText(View root, String text) throws Exception {
        tool(root, 8);
        assertEquals(View.VISIBLE, Hosted.find(root, "text_input_view").getVisibility());
        ((android.widget.EditText) Hosted.find(root, "image_edit_text_content")).setText(text);
        click(root, "image_edit_text_bg");
        Hosted.layout(root, 1080, 1920);
        click(root, "image_edit_text_finish");
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Hosted.layout(root, 1080, 1920);
        return (cn.garrilix.motu.image.text.TextBubbleControl) screen(root).getImageControlArrayList().get(0);
    }

    private static cn.garrilix.motu.photowonder.ScreenControl screen(View root) {
        return PictureEditorTest.controller(root).getScreenControl();
    }

    /** Where the handle view showing the given drawable sits on the screen (its top-left corner). */
    private static float[] handle(View root, int drawable) {
        android.graphics.Bitmap icon = ((android.graphics.drawable.BitmapDrawable) root.getResources().getDrawable(drawable)).getBitmap();
        android.view.ViewGroup screen = (android.view.ViewGroup) Hosted.find(root, "screenLayout");
        for (int i = 0; i < screen.getChildCount(); i++) {
            android.widget.ImageView view = (android.widget.ImageView) screen.getChildAt(i);
            if (view.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                    && ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap().sameAs(icon)
                    && view.getVisibility() == View.VISIBLE) {
                float[] m = new float[9];
                view.getImageMatrix().getValues(m);
                return new float[] {m[android.graphics.Matrix.MTRANS_X], m[android.graphics.Matrix.MTRANS_Y]};
            }
        }
        return null;
    }

    @Test
    public void textBubbleIsPlacedMovedAndBakedIntoTheSave() throws Exception {
        View root = editor();
        android.view.ViewGroup screen = (android.view.ViewGroup) Hosted.find(root, "screenLayout");
        cn.garrilix.motu.photowonder.ScreenControl sc = screen(root);
        cn.garrilix.motu.image.text.TextBubbleControl bubble = placeText(root, "你好");
        assertEquals(1, sc.getImageControlArrayList().size());
        assertEquals("你好", bubble.getTextBubble().getText().toString());
        assertTrue(bubble.getTextBubble().getIsAddBg());
        assertTrue(screen.indexOfChild(bubble.getImageView()) >= 0);
        assertTrue(sc.mTextAccessoryFlag.mIsVisible);
        // it starts centred on the picture (80 x 60, fitted to the wider screen), where the next step bakes it
        cn.garrilix.motu.effectlib.MyPoint centre = bubble.getMidPoint().givePointBeforTransform(sc.getGroundImage().getImageMatrix());
        assertEquals(40, centre.x, 1);
        assertEquals(30, centre.y, 1);

        // dragging the bubble moves it
        float[] at = new float[9];
        bubble.getImageMatrix().getValues(at);
        float x = at[android.graphics.Matrix.MTRANS_X] + 20;
        float y = at[android.graphics.Matrix.MTRANS_Y] + 20;
        stroke(Hosted.find(root, "image"), x, y, x + 60, y + 30, x + 120, y + 60);
        float[] moved = new float[9];
        bubble.getImageMatrix().getValues(moved);
        assertTrue(moved[android.graphics.Matrix.MTRANS_X] > at[android.graphics.Matrix.MTRANS_X]);

        // next bakes the bubble into the picture; next again saves and uploads it
        ((View) Hosted.find(root, "top_btn_text").getParent()).performClick();
        Hosted.settle();
        assertTrue(sc.getImageControlArrayList().isEmpty());
        assertEquals(-1, screen.indexOfChild(bubble.getImageView()));
        PictureEditorTest.checkPointOnFile(root);
        ((View) Hosted.find(root, "top_btn_text").getParent()).performClick();
        PictureEditorTest.waitFor(() -> !ComponentManager.getComponentManager().getHostRequests().isEmpty());
        assertFalse(ComponentManager.getComponentManager().getHostRequests().isEmpty());
    }

    @Test
    public void textBubbleTurnsByItsHandleAndGoesByItsCloseHandle() throws Exception {
        View root = editor();
        cn.garrilix.motu.image.text.TextBubbleControl bubble = placeText(root, "转");
        float[] turn = handle(root, cn.garrilix.motu.photowonder.R.drawable.image_edit_text_input_rotate_img);
        float[] before = new float[9];
        bubble.getImageMatrix().getValues(before);
        stroke(Hosted.find(root, "image"), turn[0] + 5, turn[1] + 5, turn[0] + 5, turn[1] + 80, turn[0] - 40, turn[1] + 150);
        float[] turned = new float[9];
        bubble.getImageMatrix().getValues(turned);
        assertTrue(Math.abs(turned[android.graphics.Matrix.MSKEW_X]) > 0.01f);

        float[] close = handle(root, cn.garrilix.motu.photowonder.R.drawable.image_edit_text_input_close_img);
        stroke(Hosted.find(root, "image"), close[0] + 5, close[1] + 5, close[0] + 5, close[1] + 5);
        Hosted.settle();
        assertTrue(screen(root).getImageControlArrayList().isEmpty());
        assertEquals(-1, ((android.view.ViewGroup) Hosted.find(root, "screenLayout")).indexOfChild(bubble.getImageView()));
    }

    @Test
    public void editorStatisticsReachTheHostThroughThePicker() throws Exception {
        View root = editor();
        tool(root, 3);
        click(root, "ok");
        List<String> seen = new java.util.ArrayList<>();
        for (com.baidu.mapframework.statistics.ControlLogStatistics.Event event
                : com.baidu.mapframework.statistics.ControlLogStatistics.getInstance().getEvents()) {
            seen.add(event.key + " " + event.args.optString("page") + event.args.optString("value"));
        }
        assertTrue(seen.toString(), seen.containsAll(List.of("1357 editpage", "1357 tone", "1357 isOk")));
    }

    @Test
    public void chosenWatermarkFromTheAssetsIsKeptAndShownOnThePicture() throws Exception {
        cn.garrilix.motu.utils.SettingUtil.init(task);
        cn.garrilix.motu.photowonder.business.WatermarkManager watermarks =
                cn.garrilix.motu.photowonder.business.WatermarkManager.getInstance(task);
        assertEquals(List.of("0.png", "1.png"), List.of(watermarks.getWatermarks().get(0).getId(), watermarks.getWatermarks().get(1).getId()));
        watermarks.setCurrentWatermarkIndex(1);
        assertEquals("1.png", cn.garrilix.motu.utils.SettingUtil.getSelectedWatermarkId());
        View root = editor();
        android.view.ViewGroup screen = (android.view.ViewGroup) Hosted.find(root, "screenLayout");
        boolean shown = false;
        for (int i = 0; i < screen.getChildCount(); i++) {
            android.graphics.drawable.Drawable d = ((android.widget.ImageView) screen.getChildAt(i)).getDrawable();
            shown |= d instanceof android.graphics.drawable.BitmapDrawable
                    && ((android.graphics.drawable.BitmapDrawable) d).getBitmap().getWidth() == 40
                    && ((android.graphics.drawable.BitmapDrawable) d).getBitmap().getHeight() == 12;
        }
        assertTrue(shown);
    }

    @Test
    public void cropCornerDraggedInKeepsTheSmallerPart() throws Exception {
        View root = editor();
        tool(root, 0);
        cn.garrilix.motu.effectlib.MyPoint corner = null;
        for (cn.garrilix.motu.effectlib.MyPoint p : cn.garrilix.motu.image.CropSymbolImage.mCropPoints) {
            if (corner == null || p.x + p.y > corner.x + corner.y) {
                corner = p;
            }
        }
        float x = corner.x;
        float y = corner.y;
        stroke(Hosted.find(root, "image"), x, y, x - 100, y - 100, x - 200, y - 200, x - 300, y - 250);
        click(root, "ok");
        assertTrue(picture(root).getWidth() < 80);
        assertTrue(picture(root).getHeight() < 60);
    }

    /** Two fingers on the picture, held apart by from and then by to, about (x, y). */
    private static void pinch(View view, float x, float y, float from, float to) {
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent.PointerProperties[] ids = new android.view.MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new android.view.MotionEvent.PointerProperties();
            ids[i].id = i;
        }
        float[] gaps = {0, from, from, to, to};
        int second = 1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_POINTER_DOWN | second,
                android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_POINTER_UP | second};
        for (int k = 0; k < actions.length; k++) {
            android.view.MotionEvent.PointerCoords[] at = new android.view.MotionEvent.PointerCoords[2];
            for (int i = 0; i < 2; i++) {
                at[i] = new android.view.MotionEvent.PointerCoords();
                at[i].x = x + (i == 0 ? -gaps[k] : gaps[k]) / 2;
                at[i].y = y;
            }
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + k * 20, actions[k], k == 0 ? 1 : 2,
                    ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 120, android.view.MotionEvent.ACTION_UP, x - to / 2, y, 0));
    }

    @Test
    public void cropFramePinchedInKeepsTheSmallerPart() throws Exception {
        View root = editor();
        tool(root, 0);
        cn.garrilix.motu.effectlib.MyPoint centre = cn.garrilix.motu.image.CropSymbolImage.mCropPoints[4];
        pinch(Hosted.find(root, "image"), centre.x, centre.y, 400, 360);
        click(root, "ok");
        // the frame starts at 80 % of the picture (64 x 48); the fingers closing by 10 % shrink it alike
        assertEquals(58, picture(root).getWidth(), 2);
        assertEquals(43, picture(root).getHeight(), 2);
    }

    @Test
    public void rotateTurnsThePictureAndCropToSquareKeepsTheSquare() throws Exception {
        View root = editor();
        tool(root, 1);
        android.view.ViewGroup buttons = (android.view.ViewGroup) Hosted.find(root, "part_effect_layout");
        buttons.getChildAt(1).performClick();
        Hosted.settle();
        click(root, "ok");
        assertEquals(60, picture(root).getWidth());
        assertEquals(80, picture(root).getHeight());

        tool(root, 0);
        click(root, "crop_scale_1_1");
        click(root, "ok");
        assertEquals(picture(root).getWidth(), picture(root).getHeight());
    }

    /** The link that the editor handed to the host's open API, decoded to its JSON. */
    private static JSONObject publishLink() throws Exception {
        List<ComRequest> sent = ComponentManager.getComponentManager().getHostRequests();
        assertFalse(sent.isEmpty());
        ComRequest request = sent.get(sent.size() - 1);
        assertEquals("open_api", request.getParams().getTargetParameter());
        String url = (String) request.getParams().getBaseParameter("url");
        return new JSONObject(URLDecoder.decode(url.substring(url.indexOf("initialProps=") + 13), "UTF-8"));
    }

    @Test
    public void nextUploadsEveryPictureThenHandsThePublishLinkToTheHost() throws Exception {
        View root = PictureEditorTest.pickAndEdit(task, "{\"noteId\":\"3\"}", 0, 2);
        List<String> picked = List.of(EditSelctMediaManager.getSelectData(0).getOriginPath(),
                EditSelctMediaManager.getSelectData(1).getOriginPath());
        PictureEditorTest.checkPointOnFile(root);
        ((View) Hosted.find(root, "top_btn_text").getParent()).performClick();
        PictureEditorTest.waitFor(() -> !ComponentManager.getComponentManager().getHostRequests().isEmpty());
        JSONObject data = publishLink().getJSONObject("bizparams").getJSONObject("routerInfo").getJSONObject("data");
        assertEquals("3", data.getJSONObject("detailData").getString("noteId"));
        JSONArray images = data.getJSONArray("imgList");
        assertEquals(2, images.length());
        for (int i = 0; i < 2; i++) {
            JSONObject image = images.getJSONObject(i);
            assertEquals(picked.get(i), image.getString("file_path"));
            assertEquals(80, image.getInt("width"));
            assertTrue(image.getString("pic_url").contains("/mapsearch/util/pic?id="));
        }
        assertFalse(images.getJSONObject(0).getString("pic_id").equals(images.getJSONObject(1).getString("pic_id")));
        assertFalse(MProgressDialog.isShowing());

        // nothing to upload (the editor started with no picked list): it still goes on to the host
        ComponentManager.getComponentManager().getHostRequests().clear();
        EditSelctMediaManager.clearSelcData();
        ((View) Hosted.find(root, "top_btn_text").getParent()).performClick();
        PictureEditorTest.waitFor(() -> !ComponentManager.getComponentManager().getHostRequests().isEmpty());
        assertEquals(0, publishLink().getJSONObject("bizparams").getJSONObject("routerInfo").getJSONObject("data")
                .getJSONArray("imgList").length());
        assertFalse(MProgressDialog.isShowing());
    }
}
