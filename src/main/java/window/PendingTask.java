package window;

/**
 * Work a page has started and must stop when it goes away.
 */
public interface PendingTask {

    void cancel();
}
