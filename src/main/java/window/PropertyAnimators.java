package window;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Builds property animations on views.
 */
public class PropertyAnimators {

    /**
     * Animates an int property of the view (such as "backgroundColor") through the values.
     */
    public static PropertyAnimation ofInt(View view, String property, int[] values) {
        return new PropertyAnimation(ObjectAnimator.ofInt(view, property, values));
    }
}
