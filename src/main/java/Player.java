import javax.microedition.lcdui.Graphics;

/**
 * The runner. State 1 is on the ground, 2 rises, 3 falls and 4 is dead. A jump rises 3 pixels a
 * frame until the player stands jumpPower pixels above the take-off, then it falls with a speed
 * that grows by 1 a frame. A dead player drops the same way until it has left the screen.
 */
public final class Player {

    private static int x;
    private static int y;
    private static int state = 1;
    /**
     * At 3 pixels a frame, 20 takes 7 frames: 21 pixels, as the test runs after the move.
     */
    private static int jumpPower = 20;
    private static int takeOffY;
    private static int fallSpeed;
    private static boolean running = true;
    private static int frame;

    /**
     * Places the player on the ground, still. Landing and every new run come through here.
     */
    static void setPosition(int px, int py) {
        x = px;
        y = py;
        state = 1;
        fallSpeed = 0;
    }

    static int getX() {
        return x;
    }

    static int getY() {
        return y;
    }

    static int getState() {
        return state;
    }

    /**
     * Counts during a rise too, so a longer hold gives a higher jump.
     */
    static void setJumpPower(int power) {
        jumpPower = power;
    }

    static void jump() {
        // Only from the ground, so there is no jump in the air.
        if (state == 1) {
            takeOffY = y;
            state = 2;
        }
    }

    static void update() {
        if (running) {
            // Cycles 1, 2, 1, 2; from the standing frame 0 it goes to 1.
            frame = frame % 2 + 1;
        }
        if (state == 2) {
            y -= 3;
            // Height is measured from the take-off, not from the ground.
            if (takeOffY - y >= jumpPower) {
                state = 3;
                fallSpeed = 0;
            }
        } else if (state > 2) {
            // Adds 1, 2, 3... so after 5 frames the drop is 15 pixels.
            y += ++fallSpeed;
        }
    }

    /**
     * Starts a fall from the ground; does nothing in the air or when dead.
     */
    static void leaveGround() {
        if (state == 1) {
            state = 3;
            fallSpeed = 0;
        }
    }

    static boolean isFalling() {
        return state == 3;
    }

    /**
     * Picks the running animation, or the standing frame 0.
     */
    static void setRunning(boolean b) {
        running = b;
        if (!b) {
            frame = 0;
        }
    }

    static void die() {
        state = 4;
    }

    static void paint(int offsetY, Graphics g) {
        if (Assets.playerSprite == null) {
            return;
        }
        // offsetY moves only the drawing; y stays as it is.
        g.setClip(x, y + offsetY, Assets.playerWidth, Assets.playerHeight);
        Assets.playerSprite.setFrame(frame);
        Assets.playerSprite.setPosition(x, y + offsetY);
        Assets.playerSprite.paint(g);
    }
}
