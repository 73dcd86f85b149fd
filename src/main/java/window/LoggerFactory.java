package window;

/**
 * Hands out a Logger for a tag, usually the caller's simple class name.
 */
public class LoggerFactory {

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }
}
