/*
 * Drives the real MIDlet through its canvas on the emulator's 240x320 device. Keys and touches go
 * in through MainCanvas, and the effects are read from the statics and from private fields. Every
 * test shares one running MIDlet and its frame thread, so the menu is made current again before
 * each one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The start, the menu and the way into the game and back, through the real MIDlet and its canvas.
 */
public class StartTest {

    @Before
    public void startAtTheMenu() throws Exception {
        Phone.start();
        Navigator.current = Navigator.menu;
    }

    @Test
    public void startReachesTheMenuOnA240x320Screen() {
        assertSame(Navigator.menu, Navigator.current);
        assertSame(Main.canvas, Main.display.getCurrent());
        assertEquals(240, Display.width);
        assertEquals(320, Display.height);
        // 240 / 15 + 2 = 18.
        assertEquals(18, Assets.columns);
        assertNotNull(Assets.menuImage);
    }

    /** Play by touch, a jump by touch and by key, then pause and back to the menu by soft keys. */
    @Test
    public void playRunsTheGameUntilPauseLeadsBackToTheMenu() throws Exception {
        // Touches y 170, inside the Play row, which spans 160 to 189.
        Phone.touchItem(0);
        assertSame(Navigator.game, Navigator.current);
        // Waits for the frame thread, not the test, to advance the run.
        Phone.waitFor(() -> (Integer) Phone.field(ScreenGame.class, "distance") > 1);
        int ground = Player.getY();

        Main.canvas.pointerPressed(100, 100);
        // Waits while the press is held, long enough for the rise to pass 10 pixels.
        Phone.waitFor(() -> Player.getY() < ground - 10);
        Main.canvas.pointerReleased(100, 100);
        Phone.waitFor(() -> Player.getState() == 1);
        // Pressed without releasing, so fire stays down until keyReleased, which ends the jump as
        // a touch release would.
        Main.canvas.keyPressed(Phone.FIRE);
        Phone.waitFor(() -> Player.getY() < ground - 10);
        Main.canvas.keyReleased(Phone.FIRE);
        Phone.waitFor(() -> Player.getState() == 1);

        Phone.key(MainCanvas.SOFT_RIGHT);
        // The first soft right is expected to pause; over 300 ms, about six frames, the distance
        // must not move.
        Object paused = Phone.field(ScreenGame.class, "distance");
        Thread.sleep(300);
        assertEquals(paused, Phone.field(ScreenGame.class, "distance"));
        Phone.key(MainCanvas.SOFT_RIGHT);
        // The second soft right is expected to leave for the menu and drop the game.
        assertSame(Navigator.menu, Navigator.current);
        assertNull(Navigator.game);
    }

    /** Sound off: a run plays nothing; sound on: a run starts the theme, and leaving stops it. */
    @Test
    public void soundFlipsWhetherARunPlaysTheTheme() throws Exception {
        boolean before = Options.sound;
        for (int i = 0; i < 2; ++i) {
            // Touches y 200, which is item 1. Two passes leave sound as it started.
            Phone.touchItem(1);
            assertEquals(before, !Options.sound);
            Phone.touchItem(0);
            Phone.waitFor(() -> (Integer) Phone.field(ScreenGame.class, "distance") > 0);
            // A player exists during a run only when sound is on.
            assertEquals(Options.sound, Audio.music.player != null);
            Phone.key(MainCanvas.SOFT_RIGHT);
            Phone.key(MainCanvas.SOFT_RIGHT);
            assertNull(Audio.music.player);
            before = Options.sound;
        }
    }

    @Test
    public void scoresShowsTheTableUntilAKeyGoesBack() throws Exception {
        Phone.touchItem(2);
        // Touches y 230, which is item 2.
        assertTrue((Boolean) Phone.field(Navigator.menu, "showScores"));
        Phone.key(Phone.FIRE);
        assertFalse((Boolean) Phone.field(Navigator.menu, "showScores"));
        assertSame(Navigator.menu, Navigator.current);
        // The touch left item 2 selected, and up then down return to it, so fire opens the scores
        // again.
        Phone.key(Phone.UP);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        assertTrue((Boolean) Phone.field(Navigator.menu, "showScores"));
        // Any touch closes the table, even one outside the items.
        Main.canvas.pointerPressed(5, 5);
        assertFalse((Boolean) Phone.field(Navigator.menu, "showScores"));
    }
}
