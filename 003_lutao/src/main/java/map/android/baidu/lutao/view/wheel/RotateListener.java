/*
 * What the lucky-draw wheel tells its page: each animation step, a tap on its go button before a
 * spin, and the position it stopped at.
 */
package map.android.baidu.lutao.view.wheel;

import android.animation.ValueAnimator;
import android.widget.ImageView;

public interface RotateListener {
    void rotating(ValueAnimator valueAnimator);

    void rotateBefore(ImageView goImg);

    void rotateEnd(int position, String des);
}
