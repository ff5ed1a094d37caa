/*
 * A one-line ticker that shows the texts of its list in turn, moving on every few seconds.
 */
package map.android.baidu.lutao.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;

public class AutoScrollTextView extends AppCompatTextView {
    private static final long INTERVAL = 3000;

    private ArrayList<String> textList = new ArrayList<>();
    private int index;
    private boolean scrolling;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!scrolling || textList.isEmpty()) {
                return;
            }
            index = (index + 1) % textList.size();
            setText(textList.get(index));
            postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollTextView(Context context) {
        super(context);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextList(ArrayList<String> list) {
        textList = list == null ? new ArrayList<>() : list;
        index = 0;
        setText(textList.isEmpty() ? "" : textList.get(0));
    }

    public void startAutoScroll() {
        stopAutoScroll();
        scrolling = true;
        postDelayed(next, INTERVAL);
    }

    public void stopAutoScroll() {
        scrolling = false;
        removeCallbacks(next);
    }
}
