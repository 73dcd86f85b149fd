package window;

/**
 * A parsed config that can say whether it is fit to use.
 */
public interface ValidatableConfig {
    boolean isValid();
}
