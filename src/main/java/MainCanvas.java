import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas. Its thread drives the current screen about every 50 ms, and it hands
 * keys, touches and paints on to that screen.
 */
public final class MainCanvas extends Canvas implements Runnable {

    /** The key codes that MicroEmulator sends for the left and the right soft key. */
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;

    MainCanvas() {
        // Full-screen before Main reads the width and height.
        setFullScreenMode(true);
    }

    public final void run() {
        // Each update gets the real milliseconds since the previous one.
        long last = System.currentTimeMillis();
        while (true) {
            long now = System.currentTimeMillis();
            Navigator.current.update(now - last);
            last = now;
            // Sleeps for what is left of 50 ms; an update of 12 ms sleeps 38. One that took 50 ms
            // or more still sleeps 1 ms.
            long wait = 50 - (System.currentTimeMillis() - now);
            try {
                Thread.sleep(wait > 0 ? wait : 1);
            } catch (InterruptedException e) {
                // An interrupt ends the frame loop for good.
                return;
            }
        }
    }

    protected final void paint(Graphics g) {
        Navigator.current.paint(g);
    }

    protected final void keyPressed(int keyCode) {
        // Soft keys get action 0, so they never count as fire, up or down.
        int action = keyCode == SOFT_LEFT || keyCode == SOFT_RIGHT ? 0 : getGameAction(keyCode);
        Keys.softLeft = keyCode == SOFT_LEFT;
        Keys.softRight = keyCode == SOFT_RIGHT;
        Keys.fire = action == FIRE;
        Keys.up = action == UP;
        Keys.down = action == DOWN;
        Navigator.current.handleKeys();
    }

    /**
     * Clears the keys. Releasing fire in the game ends a held jump, as a touch release does.
     */
    protected final void keyReleased(int keyCode) {
        // Read before clearing, to know whether the key held was fire.
        boolean fire = Keys.fire;
        Keys.fire = false;
        Keys.softLeft = false;
        Keys.softRight = false;
        Keys.up = false;
        Keys.down = false;
        if (fire && Navigator.current == Navigator.game) {
            // Key releases carry no position, so x is 0.
            Navigator.game.onPointerReleased(0);
        }
    }

    protected final void pointerPressed(int x, int y) {
        if (Navigator.current == Navigator.game) {
            Navigator.game.onPointerPressed(x, y);
        } else {
            Navigator.menu.onPointerPressed(x, y);
        }
    }

    protected final void pointerReleased(int x, int y) {
        if (Navigator.current == Navigator.game) {
            Navigator.game.onPointerReleased(x);
        }
    }

    protected final void hideNotify() {
        // Runs whenever the canvas leaves the display, also when the name box is shown over it.
        Navigator.current.pause();
    }
}
