package window;

import java.io.File;

public class FileUtils {

    /**
     * False for a null path as well as for a missing file.
     */
    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
