/**
 * The keys held down, set by the canvas before it calls the current screen's handleKeys().
 */
public final class Keys {

    /**
     * A press sets all five, so at most one is true; any release clears them all.
     */
    static boolean fire;
    static boolean softLeft;
    static boolean softRight;
    static boolean up;
    static boolean down;
}
