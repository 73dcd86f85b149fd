package window;

/**
 * The scan result list's name for ListItemAnimator.
 */
public class ResultItemAnimator extends ListItemAnimator {
}
