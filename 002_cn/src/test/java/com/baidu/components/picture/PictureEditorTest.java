package com.baidu.components.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.garrilix.motu.photowonder.EditSelctMediaManager;
import cn.garrilix.motu.photowonder.PhotoWonder;

import com.baidu.mapframework.app.fpstack.BaseTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import standin.Hosted;

/** The photo editor from its start: the host dispatches to the picker, which opens the editor. */
@RunWith(RobolectricTestRunner.class)
public class PictureEditorTest {

    /** The device's media store, as far as the picker reads it: one row per picture file, with its type and size. */
    public static class MediaStoreProvider extends ContentProvider {
        public static final List<File> FILES = new ArrayList<>();
        private static final List<Object[]> ROWS = new ArrayList<>();

        /** Adds a picture file as the media scanner does: its type and size are read when it is added. */
        static void add(File file) throws IOException {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
            try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
                String type = URLConnection.guessContentTypeFromStream(in);
                ROWS.add(new Object[] {FILES.size() + 1, file.getAbsolutePath(), type, bounds.outWidth, bounds.outHeight});
            }
            FILES.add(file);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private BaseTask task;

    @Before
    public void putPicturesInTheMediaStore() throws Exception {
        task = startWithPictures();
    }

    /** Three pictures (80 x 60, the right half yellow) in the device's media store, then the host started. */
    public static BaseTask startWithPictures() throws Exception {
        MediaStoreProvider.FILES.clear();
        MediaStoreProvider.ROWS.clear();
        for (int i = 0; i < 3; i++) {
            Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(60 * i, 100, 150));
            int[] right = new int[40 * 60];
            java.util.Arrays.fill(right, Color.rgb(200, 200, 60));
            bitmap.setPixels(right, 0, 40, 40, 0, 40, 60);
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            MediaStoreProvider.add(file);
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreProvider());
        // the editor's own statics that a test ending mid-way leaves set: the one-key effects' queue,
        // the draw tools' count of check points still saving and the double-click guards (the count's
        // and one guard's resets were posted to a looper the next test doesn't run; the other guard
        // keeps a time of the last test's clock)
        java.lang.reflect.Field running = cn.garrilix.motu.effectlib.OneKeyEffect.class.getDeclaredField("sRunning");
        running.setAccessible(true);
        running.set(null, false);
        java.lang.reflect.Field queue = cn.garrilix.motu.effectlib.OneKeyEffect.class.getDeclaredField("sQueue");
        queue.setAccessible(true);
        ((java.util.Queue<?>) queue.get(null)).clear();
        java.lang.reflect.Field saving = cn.garrilix.motu.photowonder.SingleOperationQueue.class.getDeclaredField("downloadNumber");
        saving.setAccessible(true);
        saving.set(null, 0);
        java.lang.reflect.Field guard = cn.garrilix.lib.utils.CounterDoubleClick.class.getDeclaredField("mInstance");
        guard.setAccessible(true);
        guard.set(null, null);
        java.lang.reflect.Field lastClick = cn.garrilix.motu.utils.FastDoubleClickUtil.class.getDeclaredField("sLastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
        return Hosted.start();
    }

    /** The start param: commond empty for the full editor, or the one tool it opens ("crop", "filter", "mosaic"). */
    static String param(String commond, String detailData) throws Exception {
        String json = "{\"commond\":" + org.json.JSONObject.quote(commond) + ",\"ext_param\":[1],\"detailData\":"
                + org.json.JSONObject.quote(detailData) + "}";
        return URLEncoder.encode(json, "UTF-8");
    }

    /** Runs the main thread until done holds (the editor decodes its picture on a thread of its own). */
    public static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500 && !holds(done); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Hosted.settle();
    }

    private static boolean holds(java.util.concurrent.Callable<Boolean> done) {
        try {
            return done.call();
        } catch (Exception notYet) {
            return false;
        }
    }

    /** Waits until the editor's last check point is written (a save starts from that file). */
    public static void checkPointOnFile(View root) throws Exception {
        cn.garrilix.motu.photowonder.OperationQueue queue = controller(root).getOperationQueue();
        waitFor(() -> queue.getCurrentCheckpoint().getSavedUri() != null);
    }

    /** The editor's controller, which the tool gallery holds. */
    public static cn.garrilix.motu.layout.LayoutController controller(View root) {
        return ((com.meetme.android.horizontallistview.HorizontalListView) Hosted.find(root, "action_gallery")).getLayoutController();
    }

    /** Dispatches the picker and lays its page out on a phone-sized window. */
    private static View openPicker(BaseTask task, String commond, String detailData) throws Exception {
        Hosted.dispatch("com.baidu.components.picture", "PicturePage", param(commond, detailData));
        View page = task.getTopPage().getView();
        Hosted.layout(page, 1080, 1920);
        return page;
    }

    /** Dispatches the picker for the full editor, picks the pictures at the given grid positions and goes next. */
    public static View pickAndEdit(BaseTask task, String detailData, int... positions) throws Exception {
        return pickAndEdit(task, "", detailData, positions);
    }

    public static View pickAndEdit(BaseTask task, String commond, String detailData, int... positions) throws Exception {
        View page = openPicker(task, commond, detailData);
        RecyclerView grid = (RecyclerView) Hosted.find(page, "ps_media_grid");
        for (int position : positions) {
            grid.getChildAt(position).performClick();
        }
        Hosted.find(page, "next_tv").performClick();
        final View root = task.getWindow().getDecorView();
        waitFor(() -> ((android.widget.AdapterView<?>) Hosted.find(root, "action_gallery")).getAdapter() != null
                || org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        return root;
    }

    @Test
    public void pickerListsPicturesAndNextOpensTheEditorOnTheFirst() throws Exception {
        View page = openPicker(task, "", "{\"noteId\":\"7\"}");
        assertTrue(task.getTopPage() instanceof PicturePage);
        RecyclerView grid = (RecyclerView) Hosted.find(page, "ps_media_grid");
        assertEquals(3, grid.getAdapter().getItemCount());

        grid.getChildAt(1).performClick();
        grid.getChildAt(0).performClick();
        Hosted.settle();
        RecyclerView strip = (RecyclerView) Hosted.find(page, "picture_preview_recycler");
        assertEquals(2, strip.getAdapter().getItemCount());
        assertEquals("已选择2/9个素材", ((TextView) Hosted.find(page, "ps_tv_num")).getText().toString());
        assertEquals(View.VISIBLE, Hosted.find(page, "bottom_function_container").getVisibility());

        Hosted.find(page, "next_tv").performClick();
        // the editor has its tools once its picture is decoded (on a thread of its own)
        waitFor(() -> ((android.widget.AdapterView<?>) Hosted.find(task.getTopPage().getView(), "action_gallery")).getAdapter() != null);
        assertTrue(task.getTopPage() instanceof PhotoWonder);
        assertEquals(2, EditSelctMediaManager.selctDataList.size());
        assertEquals(MediaStoreProvider.FILES.get(1).getAbsolutePath(), EditSelctMediaManager.getSelectData().getOriginPath());
        assertEquals("{\"noteId\":\"7\"}", task.getTopPage().getArguments().getString("detailData"));
    }

    @Test
    public void editorOpensThePictureWithToolsAndStripAndAnUnreadableOneFails() throws Exception {
        View root = pickAndEdit(task, "{}", 2, 0);
        PhotoWonder editor = (PhotoWonder) task.getTopPage();
        android.widget.ImageView image = (android.widget.ImageView) Hosted.find(root, "image");
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(80, shown.getWidth());
        assertEquals(60, shown.getHeight());
        android.widget.AdapterView<?> tools = (android.widget.AdapterView<?>) Hosted.find(root, "action_gallery");
        assertEquals(10, tools.getAdapter().getCount());
        assertEquals(2, ((RecyclerView) Hosted.find(root, "picture_edit_preview_recycler")).getAdapter().getItemCount());
        assertTrue(Hosted.texts(root).contains("下一步"));

        // a picture that can't be read: the load-error toast, and the picker hears the error code
        MediaStoreProvider.FILES.get(1).delete();
        pickAndEdit(task, "{}", 1);
        assertEquals("图片加载失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(cn.garrilix.ImageEditConstants.RESULT_CODE_LOAD_IMG_ERROR,
                ((PicturePage) task.getPageStack().get(task.getPageStack().size() - 2)).getEditResultCode());
    }

    @Test
    public void backAsksToConfirmThenGoesBackWithDetailData() throws Exception {
        pickAndEdit(task, "{\"noteId\":\"9\"}", 0);
        task.onBackPressed();
        Hosted.settle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(task.getTopPage() instanceof PhotoWonder);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Hosted.settle();
        assertTrue(task.getTopPage() instanceof PicturePage);
        assertEquals("{\"noteId\":\"9\"}", task.getTopPage().getBackwardArguments().getString("detailData"));
        assertTrue(EditSelctMediaManager.selctDataList.isEmpty());
    }

    @Test
    public void switchingPictureFromTheStripSavesTheEditedOneAsANumberedFile() throws Exception {
        final View root = pickAndEdit(task, "{}", 0, 2);
        String first = MediaStoreProvider.FILES.get(0).getAbsolutePath();
        String second = MediaStoreProvider.FILES.get(2).getAbsolutePath();
        RecyclerView strip = (RecyclerView) Hosted.find(root, "picture_edit_preview_recycler");
        Hosted.layout(strip, 1080, 200);
        checkPointOnFile(root);
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        Hosted.find(strip.getChildAt(1), "iv_container").performClick();
        // the editor then decodes the second picture (its left half red 120) on a thread and shows it
        waitFor(() -> second.equals(EditSelctMediaManager.getSelectData().getOriginPath())
                && cn.garrilix.ImageEditSdk.getInstance().getStartData().originImgPath.equals(second)
                && Color.red(((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) Hosted.find(root, "image"))
                        .getDrawable()).getBitmap().getPixel(10, 10)) == 120);
        assertEquals(second, cn.garrilix.ImageEditSdk.getInstance().getStartData().originImgPath);
        cn.garrilix.motu.photowonder.EditMediaData edited = EditSelctMediaManager.getEditDataWithPath(first);
        assertTrue(edited.isHasEdit());
        File saved = new File(edited.getEditPath());
        assertTrue(saved.isFile());
        assertEquals(new File(cn.garrilix.lib.Directories.getCustomRootPath()), saved.getParentFile());
        assertTrue(saved.getName().matches("IMG_\\d{8}_\\d{6}_1\\.jpg"));
        assertTrue(org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
    }

    @Test
    public void savingForACallerThatKeepsNoFileGivesThePictureAsBase64() throws Exception {
        View root = pickAndEdit(task, "{}", 0);
        PicturePage picker = (PicturePage) task.getPageStack().get(0);
        cn.garrilix.ImageEditSdk.getInstance().getStartData().isSave = false;
        ((View) Hosted.find(root, "top_btn_text").getParent()).performClick();
        Hosted.settle();
        assertEquals(cn.garrilix.ImageEditConstants.RESULT_CODE_SUCC, picker.getEditResultCode());
        byte[] jpeg = android.util.Base64.decode(picker.getEditResult().bitmapStr, android.util.Base64.DEFAULT);
        Bitmap back = android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(80, back.getWidth());
        assertTrue(task.isFinishing());
    }

    @Test
    public void aSaveThatCannotWriteShowsTheSaveError() throws Exception {
        View root = pickAndEdit(task, "{}", 0);
        checkPointOnFile(root);
        // the custom folder can't be made: a file stands where it should be
        File folder = new File(cn.garrilix.lib.Directories.getCustomRootPath());
        for (File f : folder.listFiles()) {
            f.delete();
        }
        folder.delete();
        new FileOutputStream(folder).close();
        RecyclerView strip = (RecyclerView) Hosted.find(root, "picture_edit_preview_recycler");
        Hosted.layout(strip, 1080, 200);
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        Hosted.find(strip.getChildAt(0), "to_add_container").performClick();
        waitFor(() -> Hosted.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("写入文件出错"));
        assertTrue(Hosted.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .containsAll(java.util.List.of("保存失败", "写入文件出错")));
        folder.delete();
    }
}
