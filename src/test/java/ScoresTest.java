/*
 * Tests HighScores directly and through the game's end-of-run dialog, on the emulator that Phone
 * starts. The first test fills a fresh table and checks its ranking, its duplicate rule, naming,
 * saving and loading back. The second runs a game to its end, seeds a table around that run's best
 * score, touches the dialog's left button and completes the name entry.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The high-score table's rules, and the way from the score dialog through the name entry into it.
 */
public class ScoresTest {

    @Test
    public void theTableKeepsTheFiveBestOnceEachAndLoadsBack() throws Exception {
        Phone.start();
        HighScores table = new HighScores();
        // A new table holds only zeros, so any positive score qualifies.
        assertTrue(table.qualifies(1));
        for (int score = 100; score <= 600; score += 100) {
            assertTrue(table.qualifies(score));
            table.add(score);
        }
        // Six scores into five rows: 100 falls off the bottom.
        assertArrayEquals(new int[] {600, 500, 400, 300, 200}, table.scores);
        // 150 is below the lowest row, 200, and 400 already stands in the table.
        assertFalse(table.qualifies(150));
        assertFalse(table.qualifies(400));
        table.add(450);
        table.setName("EVE");
        assertArrayEquals(new int[] {600, 500, 450, 400, 300}, table.scores);

        HighScores loaded = new HighScores();
        loaded.load();
        assertArrayEquals(table.scores, loaded.scores);
        // setName saved the table, and only row 2 was named.
        assertArrayEquals(new String[] {"", "", "EVE", "", ""}, loaded.names);
    }

    @Test
    public void aQualifyingBestIsNamedFromTheScoreDialogAndListed() throws Exception {
        ScreenGame game = Phone.newGame();
        Phone.runToEnd(game);
        int best = (Integer) Phone.field(ScreenGame.class, "bestScore");
        Audio.highScores = new HighScores();
        Audio.highScores.add(best + 1);
        Audio.highScores.add(best - 1);

        // Two pixels inside the top-left corner of the left button, whose area starts at dialogX +
        // 10 and at the dialog's bottom less buttonHeight less 20.
        game.onPointerPressed(Assets.dialogX + 12, Assets.dialogY + Assets.dialogHeight - Assets.buttonHeight - 18);
        Phone.waitFor(() -> Main.display.getCurrent() == Audio.nameEntry);
        assertSame(Navigator.menu, Navigator.current);
        Audio.nameEntry.setString("ANN");
        Audio.nameEntry.commandAction(Audio.nameEntry.ok, Audio.nameEntry);
        // The run's best lands between best + 1 and best - 1.
        assertArrayEquals(new int[] {best + 1, best, best - 1, 0, 0}, Audio.highScores.scores);
        assertEquals("ANN", Audio.highScores.names[1]);
        Phone.waitFor(() -> Main.display.getCurrent() == Main.canvas);

        HighScores loaded = new HighScores();
        loaded.load();
        assertEquals("ANN", loaded.names[1]);
        // The best now stands in the table, so it no longer qualifies.
        assertFalse(Audio.highScores.qualifies(best));
    }
}
