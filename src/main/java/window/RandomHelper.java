package window;

import java.util.Random;

public class RandomHelper {

    private static final Random random = new Random();

    /**
     * A random whole number from min to max, both included.
     */
    public static int between(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
