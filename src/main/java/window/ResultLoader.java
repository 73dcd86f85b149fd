package window;

/**
 * A load of the result page's data that can be stopped when the page closes.
 */
public interface ResultLoader {

    void cancel();
}
