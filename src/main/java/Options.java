/**
 * The player's settings.
 */
public final class Options {

    /**
     * On at the start; menu item 1 flips it and the music player with it.
     */
    static boolean sound = true;
}
