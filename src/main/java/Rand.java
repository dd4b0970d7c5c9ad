import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;

/**
 * The game's one source of random numbers, and its image loader.
 */
public final class Rand {

    private static Random random = new Random();

    /**
     * Returns 0 to n - 1.
     */
    static int nextInt(int n) {
        // n must be positive, or Random throws.
        return random.nextInt(n);
    }

    /**
     * Returns the image of that resource, or null when it can't be read.
     */
    static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            return null;
        }
    }
}
