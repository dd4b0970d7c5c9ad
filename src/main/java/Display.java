/**
 * The canvas's size in pixels, set once at the start. Not lcdui's Display.
 */
public final class Display {

    /**
     * Set in Main.startApp after full-screen mode is on; 0 until then.
     */
    static int width;
    static int height;
}
