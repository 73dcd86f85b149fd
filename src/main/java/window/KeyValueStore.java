package window;

/**
 * The same store as AppPrefs, under the name the CPU cooler uses.
 */
public class KeyValueStore extends AppPrefs {
}
