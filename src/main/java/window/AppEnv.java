package window;

/**
 * The app's environment for the config library. MyApp sets packageName at start, before
 * anything reads LibConstants.
 */
public class AppEnv {
    public static String packageName;
}
