package standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.BasePage;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: the host stand-in starts, registers the components, dispatches one request to the
 * named component, shows its pages in the container activity, prints what the current page shows and
 * saves a screenshot under target/. Further arguments click views by id, in order ("back" presses back, id:N the N-th child of a list).
 *   mvn -q test -Dtest=HostLauncher -Dcomponent=map.android.baidu.school -Dtarget=mainpage -Dparam='{"uid":"..."}' [-Dclick=id1,id2] [-Dpictures=true]
 * Its name does not match Surefire's test pattern, so `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostLauncher {

    @Test
    public void launch() throws Exception {
        String component = System.getProperty("component", "map.android.baidu.school");
        // -Dpictures=true puts three pictures in the device's media store for the photo editor's picker
        BaseTask task = Boolean.getBoolean("pictures")
                ? com.baidu.components.picture.PictureEditorTest.startWithPictures() : Hosted.start();
        Hosted.dispatch(component, System.getProperty("target", "mainpage"), System.getProperty("param"));
        show(task, component);
        for (String click : System.getProperty("click", "").split(",")) {
            if (click.isEmpty()) {
                continue;
            }
            if ("back".equals(click)) {
                task.onBackPressed();
            } else {
                // id:N clicks the N-th child of the view with that id (a list's item)
                String[] idAndChild = click.split(":");
                View view = Hosted.find(task.getWindow().getDecorView(), idAndChild[0]);
                if (view == null) {
                    throw new AssertionError("no view with id " + idAndChild[0] + " on this page");
                }
                if (idAndChild.length > 1) {
                    view = ((ViewGroup) view).getChildAt(Integer.parseInt(idAndChild[1]));
                }
                view.performClick();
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
        View root = task.getWindow().getDecorView();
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

    private static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // ids from the app's resources (package 0x7f); generated ids have no name
        String id = view.getId() >>> 24 == 0x7f ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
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
