import java.lang.reflect.Field;

/**
 * Starts the real MIDlet once on MicroEmulator's headless device, with the system class loader so
 * that the tests see the game's own statics, and reads the game's private fields.
 */
final class Phone {

    /**
     * Key codes that this device's getGameAction turns into FIRE, UP and DOWN.
     */
    static final int FIRE = -5;
    static final int UP = -1;
    static final int DOWN = -2;

    private Phone() {
    }

    /**
     * Synchronized, with the canvas check, so the MIDlet starts once across all tests.
     */
    static synchronized void start() throws Exception {
        if (Main.canvas == null) {
            // The system class loader lets tests and game share statics; StartTest expects this
            // 240x320 size.
            org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "Main"});
            waitFor(() -> Navigator.current != null && Main.canvas.isShown());
        }
    }

    static void key(int keyCode) {
        // handleKeys runs on the press; the release then clears every key.
        Main.canvas.keyPressed(keyCode);
        Main.canvas.keyReleased(keyCode);
    }

    /** Touches the menu item at that index. */
    static void touchItem(int item) {
        // Ten pixels into the item's 30-pixel row: item 2 is at y 230 on a 320-high screen.
        Main.canvas.pointerPressed(Display.width / 2, Display.height / 2 + item * 30 + 10);
        Main.canvas.pointerReleased(Display.width / 2, Display.height / 2 + item * 30 + 10);
    }

    /** A private field of the game: of that object, or static in that class. */
    static Object field(Object target, String name) throws Exception {
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        // A static field is read with no receiver.
        return f.get(target instanceof Class ? null : target);
    }

    /** Sets a private static field of that class. */
    static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitFor(Condition condition) throws Exception {
        // Gives up after 5 seconds, checking every 20 ms.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** A ScreenGame driven by the test alone, frame by frame, while the menu stays current. */
    static ScreenGame newGame() throws Exception {
        start();
        // With the menu current, the canvas thread never updates this game; the sleep lets a frame
        // already under way finish.
        Navigator.current = Navigator.menu;
        Thread.sleep(100);
        ScreenGame game = new ScreenGame(Main.canvas, 0);
        game.update(50);
        return game;
    }

    /** Runs frames until the run ends, at most 2000 of them. */
    static void runToEnd(ScreenGame game) throws Exception {
        // Stops once state leaves 1, or after 2000 frames, 100 seconds of game time.
        for (int i = 0; i < 2000 && (Integer) field(game, "state") == 1; ++i) {
            game.update(50);
        }
    }
}
