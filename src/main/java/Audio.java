import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The game's music player, and the shared high-score table and name entry. Where the phone has
 * no sound device, the media error is caught and the game goes on silent.
 */
public final class Audio {

    /**
     * A resource path for play().
     */
    static String gameTheme = "/theme.mid";
    static Audio music = new Audio();
    static HighScores highScores = new HighScores();
    static NameEntry nameEntry = new NameEntry();

    Player player;
    private boolean enabled = true;

    /**
     * Stops what was playing, then plays that MIDI resource loopCount times (-1: for ever).
     */
    final void play(String resource, int loopCount) {
        if (!enabled) {
            return;
        }
        // Closes any open player first, so at most one is ever open.
        stop();
        try {
            // Any failure here is caught; stop() then closes a player that was made but didn't
            // start, so player is null after a failure.
            player = Manager.createPlayer(getClass().getResourceAsStream(resource), "audio/midi");
            player.setLoopCount(loopCount);
            player.start();
        } catch (Exception e) {
            System.out.println("No sound: " + e);
            stop();
        }
    }

    final void stop() {
        if (player != null) {
            player.close();
            player = null;
        }
    }

    final void setEnabled(boolean on) {
        // While off, play() returns at once, and what is playing stops now.
        enabled = on;
        if (!on) {
            stop();
        }
    }

    /**
     * Puts the canvas, with the menu current, back on the phone's display.
     */
    static void showMenu() {
        // The menu is made current before the canvas shows, so the first paint is the menu's.
        Navigator.current = Navigator.menu;
        Main.display.setCurrent(Main.canvas);
    }
}
