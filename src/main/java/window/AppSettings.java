package window;

/**
 * The settings under the name the result page uses; the same store as AppPrefs.
 */
public class AppSettings extends AppPrefs {
}
