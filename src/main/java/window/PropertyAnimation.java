package window;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;

/**
 * A property animation made by PropertyAnimators.
 */
public class PropertyAnimation {

    private final ObjectAnimator animator;

    PropertyAnimation(ObjectAnimator animator) {
        this.animator = animator;
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    public void setEvaluator(TypeEvaluator<?> evaluator) {
        animator.setEvaluator(evaluator);
    }

    public void start() {
        animator.start();
    }
}
