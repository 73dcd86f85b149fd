package window;

import android.animation.ArgbEvaluator;

/**
 * Blends two ARGB colours channel by channel; the framework's ArgbEvaluator under the app's name.
 */
public class ColorEvaluator extends ArgbEvaluator {
}
