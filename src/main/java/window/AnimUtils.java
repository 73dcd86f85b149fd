/*
 * Builds ValueAnimator steps that push an animated value into one or more view properties on each
 * update. It also builds zero-length steps that run code or set visibility, and helpers that
 * combine steps into AnimatorSets. animate gives every view the same value. animateTo instead
 * records each view's own value when the step starts and blends from there to a target, so it can
 * follow an earlier step in a sequence. SCALE drives X and Y together, so one value scales a view
 * evenly.
 */
package window;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.util.Property;
import android.view.View;
import android.widget.ProgressBar;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Small animator steps for the home screen. Each step is a ValueAnimator that drives the same
 * property on several views at once, so steps can be chained with playSequentially or run
 * side by side with playTogether.
 */
public class AnimUtils {

    /**
     * Each list holds the properties that one step writes, so single-property steps and the
     * two-property SCALE step can share one loop.
     */
    private static final List<Property<View, Float>> ALPHA = Collections.singletonList(View.ALPHA);
    private static final List<Property<View, Float>> ROTATION = Collections.singletonList(View.ROTATION);
    private static final List<Property<View, Float>> TRANSLATION_X = Collections.singletonList(View.TRANSLATION_X);
    private static final List<Property<View, Float>> TRANSLATION_Y = Collections.singletonList(View.TRANSLATION_Y);
    private static final List<Property<View, Float>> SCALE = Arrays.asList(View.SCALE_X, View.SCALE_Y);

    public static AnimatorSet playTogether(Animator... animators) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        return set;
    }

    /**
     * The steps run in argument order, each starting when the one before it ends. This is what
     * lets animateTo read the values left by the previous step.
     */
    public static Animator playSequentially(Animator... animators) {
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(animators);
        return set;
    }

    /**
     * A zero-length step that runs the runnable when it starts.
     */
    public static ValueAnimator action(final Runnable runnable) {
        // The 0 to 1 range is never read; only the start callback matters.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // With zero duration the step ends at once, so a sequence moves straight on to the next
        // step after the runnable has run.
        animator.setDuration(0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                runnable.run();
            }
        });
        return animator;
    }

    /**
     * A zero-length step that sets the visibility of the views.
     */
    public static ValueAnimator visibilityAnimator(final int visibility, final View... views) {
        return action(new Runnable() {
            @Override
            public void run() {
                setVisibility(visibility, views);
            }
        });
    }

    public static ValueAnimator showViews(View... views) {
        return visibilityAnimator(View.VISIBLE, views);
    }

    /**
     * A path with two points; alphaValues takes any number of keyframes, for example {0, 1, 0} to
     * fade in and back out.
     */
    public static ValueAnimator alpha(long duration, float from, float to, View... views) {
        return animate(duration, new float[]{from, to}, ALPHA, views);
    }

    public static ValueAnimator alphaValues(long duration, float[] values, View... views) {
        return animate(duration, values, ALPHA, views);
    }

    /**
     * Fades each view from the alpha it has when the step starts.
     */
    public static ValueAnimator alphaTo(long duration, float to, View... views) {
        return animateTo(duration, to, ALPHA, views);
    }

    public static ValueAnimator scale(long duration, float[] values, View... views) {
        return animate(duration, values, SCALE, views);
    }

    /**
     * Scales each view from the scale it has when the step starts.
     */
    public static ValueAnimator scaleTo(long duration, float to, View... views) {
        return animateTo(duration, to, SCALE, views);
    }

    public static ValueAnimator rotation(long duration, float[] values, View... views) {
        return animate(duration, values, ROTATION, views);
    }

    public static ValueAnimator translationX(long duration, float[] values, View... views) {
        return animate(duration, values, TRANSLATION_X, views);
    }

    public static ValueAnimator translationY(long duration, float from, float to, View... views) {
        return animate(duration, new float[]{from, to}, TRANSLATION_Y, views);
    }

    public static ValueAnimator progress(long duration, int[] values, final ProgressBar... bars) {
        // ofInt interpolates between whole numbers, so the bars step through integer progress
        // values. For {0, 100}, halfway through the duration the bars read 50.
        ValueAnimator animator = ValueAnimator.ofInt(values);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                for (ProgressBar bar : bars) {
                    bar.setProgress(value);
                }
            }
        });
        return animator;
    }

    public static ValueAnimator withInterpolator(ValueAnimator animator, TimeInterpolator interpolator) {
        // Returns the same animator, so a step can be wrapped inline inside a playTogether or
        // playSequentially call.
        animator.setInterpolator(interpolator);
        return animator;
    }

    /**
     * Cancels each animator; null entries (not created yet) are skipped.
     */
    public static void cancel(Animator... animators) {
        for (Animator animator : animators) {
            if (animator != null) {
                animator.cancel();
            }
        }
    }

    public static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    public static void setAlpha(float alpha, View... views) {
        for (View view : views) {
            view.setAlpha(alpha);
        }
    }

    public static void setScale(float scale, View... views) {
        for (View view : views) {
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }

    private static ValueAnimator animate(long duration, float[] values,
                                         final List<Property<View, Float>> properties, final View[] views) {
        // ofFloat spreads the given values as keyframes evenly over the duration.
        ValueAnimator animator = ValueAnimator.ofFloat(values);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Every view and property gets the same value, so a view that starts elsewhere
                // jumps to it on the first frame.
                float value = (Float) animation.getAnimatedValue();
                for (View view : views) {
                    for (Property<View, Float> property : properties) {
                        property.set(view, value);
                    }
                }
            }
        });
        return animator;
    }

    /**
     * Animates from each view's own value, read when the step starts, to the target.
     */
    private static ValueAnimator animateTo(long duration, final float to,
                                           final List<Property<View, Float>> properties, final View[] views) {
        // One slot for each view and property pair, filled when the step starts. Two views with
        // SCALE give a 2 by 2 array.
        final float[][] starts = new float[views.length][properties.size()];
        // Runs over a 0 to 1 fraction instead of absolute values, because the start values are not
        // known until the step begins.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                for (int i = 0; i < views.length; i++) {
                    for (int j = 0; j < properties.size(); j++) {
                        // Reading the values here, rather than when the animator is built, picks
                        // up whatever an earlier step in a sequence left behind.
                        starts[i][j] = properties.get(j).get(views[i]);
                    }
                }
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                for (int i = 0; i < views.length; i++) {
                    for (int j = 0; j < properties.size(); j++) {
                        // A linear blend from start to target. A view at alpha 0.2 fading to 1 is
                        // at 0.2 + 0.8 × 0.5 = 0.6 when the fraction is 0.5.
                        properties.get(j).set(views[i], starts[i][j] + (to - starts[i][j]) * fraction);
                    }
                }
            }
        });
        return animator;
    }
}
