/**
 * Holds the screen that the canvas drives, and the two screens the game moves between.
 */
public final class Navigator {

    static Screen current;
    static MenuScreen menu;
    /**
     * Null until the first Play.
     */
    static ScreenGame game;
}
