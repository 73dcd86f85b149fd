package window;

/**
 * The CPU cooler's name for ResourceUtils; getColor is the same method.
 */
public class ColorResources extends ResourceUtils {
}
