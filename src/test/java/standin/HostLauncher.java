package standin;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.BasePage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command: the host stand-in starts, registers the components, dispatches one request to the
 * named component, shows its pages in the container activity, prints what the current page and the showing
 * dialogs show and the latest toast, and saves screenshots under target/. Further arguments click views by id,
 * in order, the showing dialogs' before the page's ("back" presses back, id:N the N-th item of a list, id@X
 * touches the view at X of its width).
 *   mvn -q test -Dtest=HostLauncher -Dcomponent=map.android.baidu.school -Dtarget=mainpage -Dparam='{"uid":"..."}' [-Dclick=id1,id2] [-Dpictures=true]
 * Its name does not match Surefire's test pattern, so `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostLauncher {
    private static int toastsShown;

    @Test
    public void launch() throws Exception {
        String component = System.getProperty("component", "map.android.baidu.school");
        // -Dpictures=true puts three pictures in the device's media store for the photo editor's picker
        BaseTask task = Boolean.getBoolean("pictures")
                ? com.baidu.components.picture.PictureEditorTest.startWithPictures() : Hosted.start();
        // native graphics sets its decoder up on its first decode: that is done here, on the main thread, as a
        // first decode on a worker thread (a picture loaded in the background) now and then aborted the JVM
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        BitmapFactory.decodeStream(new ByteArrayInputStream(png.toByteArray()));
        Hosted.dispatch(component, System.getProperty("target", "mainpage"), System.getProperty("param"));
        show(task, component);
        for (String click : System.getProperty("click", "").split(",")) {
            if (click.isEmpty()) {
                continue;
            }
            if ("back".equals(click)) {
                task.onBackPressed();
            } else {
                // id:N clicks the N-th child of the view with that id (a list's item); id@X touches the view
                // at X (a fraction of its width), half way down, as a finger sets a slider; the platform's ids
                // are named android:name
                String[] idAndStep = click.split("[:@](?=[0-9.]+$)");
                View view = find(task, idAndStep[0]);
                if (view == null) {
                    throw new AssertionError("no view with id " + idAndStep[0] + " on this page");
                }
                if (idAndStep.length > 1 && click.contains("@")) {
                    Hosted.touch(view, Float.parseFloat(idAndStep[1]));
                } else if (idAndStep.length > 1) {
                    int position = Integer.parseInt(idAndStep[1]);
                    View item = ((ViewGroup) view).getChildAt(position);
                    // a tap on an AdapterView's item goes to its item click listener
                    if (view instanceof AdapterView) {
                        ((AdapterView<?>) view).performItemClick(item, position, position);
                    } else {
                        item.performClick();
                    }
                } else {
                    view.performClick();
                }
            }
            // what the click starts on worker threads gets a moment to finish
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                Hosted.settle();
            }
            System.out.println("\n== after " + click);
            show(task, component + "-" + click);
        }
    }

    private static void show(BaseTask task, String name) throws Exception {
        BasePage page = task.getTopPage();
        System.out.println("page: " + (page == null ? "none (the container has closed)" : page.getClass().getName()));
        screenshot(task.getWindow().getDecorView(), name);
        List<Dialog> dialogs = showingDialogs();
        for (int i = 0; i < dialogs.size(); i++) {
            System.out.println("dialog: " + dialogs.get(i).getClass().getName());
            screenshot(dialogs.get(i).getWindow().getDecorView(), name + "-dialog" + i);
        }
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Prints what root shows and draws it into target/screens/name.png. */
    private static void screenshot(View root, String name) throws Exception {
        dump(root, "");
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name.replaceAll("[^A-Za-z0-9_.-]", "_") + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    /** The dialogs that are showing, the latest last. */
    private static List<Dialog> showingDialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                showing.add(dialog);
            }
        }
        return showing;
    }

    /** The view with the id in the showing dialogs, the latest first, else on the page. */
    private static View find(BaseTask task, String id) {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : showingDialogs()) {
            roots.add(0, dialog.getWindow().getDecorView());
        }
        roots.add(task.getWindow().getDecorView());
        for (View root : roots) {
            for (View view : Hosted.all(root, View.class)) {
                if (id.equals(idName(view))) {
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * The name of the view's id as printed: ids from the app's resources (package 0x7f, of any type: some layouts
     * take a pinned dimen as an id) and the platform's (0x01, as android:name); generated ids have no name.
     */
    private static String idName(View view) {
        int idPackage = view.getId() >>> 24;
        return idPackage == 0x7f || idPackage == 0x01 ? (idPackage == 0x01 ? "android:" : "")
                + view.getResources().getResourceEntryName(view.getId()) : null;
    }

    private static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = idName(view);
        String id = name == null ? "" : " #" + name;
        String text = view instanceof TextView && ((TextView) view).getText().length() > 0
                ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
