package window;

/**
 * The CPU cooler's name for ColorEvaluator.
 */
public class ArgbColorEvaluator extends ColorEvaluator {
}
