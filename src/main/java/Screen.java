import javax.microedition.lcdui.Graphics;

/**
 * One screen of the game: the canvas's frame loop, keys and paints go to the current one.
 */
public interface Screen {

    /**
     * Milliseconds since the previous update, from MainCanvas.run.
     */
    void update(long delta);

    void handleKeys();

    /**
     * Called by pauseApp and whenever the canvas is hidden.
     */
    void pause();

    void paint(Graphics g);
}
