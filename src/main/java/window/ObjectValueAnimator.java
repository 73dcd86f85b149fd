package window;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;

/**
 * A value animator over arbitrary values (colours, for example) computed by an evaluator.
 */
public class ObjectValueAnimator {

    /**
     * Called on every frame with the animator; read the value with getAnimatedValue.
     */
    public interface UpdateListener {
        void onUpdate(ObjectValueAnimator animation);
    }

    private final ValueAnimator animator;

    private ObjectValueAnimator(ValueAnimator animator) {
        this.animator = animator;
    }

    public static ObjectValueAnimator ofObject(TypeEvaluator<?> evaluator, Object... values) {
        return new ObjectValueAnimator(ValueAnimator.ofObject(evaluator, values));
    }

    public void addUpdateListener(final UpdateListener listener) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.onUpdate(ObjectValueAnimator.this);
            }
        });
    }

    public Object getAnimatedValue() {
        return animator.getAnimatedValue();
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    public void start() {
        animator.start();
    }
}
