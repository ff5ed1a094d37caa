package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The host's part for the tests and the start command: start it, dispatch to a component, let it settle, look at the page. */
public final class Hosted {
    private Hosted() {
    }

    /** Starts the host and its container activity. */
    public static BaseTask start() {
        Host.start(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(BaseTask.class).setup().get();
    }

    /** Sends a DISPATCH to a component, as the host does, and waits for the page to settle. */
    public static void dispatch(String component, String target, String param) throws Exception {
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter(target);
        if (param != null) {
            params.putBaseParameter("param", param);
        }
        ComRequest request = new DefaultComRequestFactory().newComRequest(component, "DISPATCH");
        request.setParams(params);
        ComponentManager.getComponentManager().dispatch(request);
        settle();
    }

    /** Runs the main thread until the host's workers, its HTTP calls and the messages they post are all done. */
    public static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (Background.inFlight() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Background.inFlight() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                    return;
                }
            }
            Thread.sleep(5);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("the host did not settle");
    }

    /** The view with the resource id named name under root, or null. */
    public static View find(View root, String name) {
        int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }

    /** Measures and lays view out at width x height pixels. */
    public static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** A touch on view at x (a fraction of its width), half way down: down, then up, as a finger sets a slider. */
    public static void touch(View view, float x) {
        float px = view.getWidth() * x;
        float py = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, px, py, 0));
    }

    /** The views of type under root (root included), in order. */
    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** The texts that are shown under root, in order: none where root or a view above it is hidden. */
    public static List<String> texts(View root) {
        for (ViewParent parent = root.getParent(); parent instanceof View; parent = parent.getParent()) {
            if (((View) parent).getVisibility() != View.VISIBLE) {
                return new ArrayList<>();
            }
        }
        return shownTexts(root);
    }

    private static List<String> shownTexts(View root) {
        List<String> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(shownTexts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }
}
