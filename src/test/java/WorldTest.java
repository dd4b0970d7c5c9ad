/*
 * Tests drive ScreenGame frame by frame through Phone helpers, which build a game, run it to its
 * end, and read or set private fields by name. Player and several ScreenGame fields are static,
 * read through the class rather than the instance, so each test begins with Phone.newGame or
 * Phone.start before touching them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A run of ScreenGame over the real Player, Block and Assets, driven frame by frame.
 */
public class WorldTest {

    @Test
    public void aRunThatNeverJumpsEndsInTheFirstGapWithScoreDistance() throws Exception {
        ScreenGame game = Phone.newGame();
        Phone.runToEnd(game);
        // State 2 is the value expected once the run has ended.
        assertEquals(2, Phone.field(game, "state"));
        int distance = (Integer) Phone.field(ScreenGame.class, "distance");
        // The player must cover nearly a full row of columns before reaching the first gap.
        assertTrue(distance >= Assets.columns - 4);
        assertEquals(distance, Phone.field(ScreenGame.class, "score"));
        // A y past Display.height means the player fell below the screen.
        assertTrue(Player.getY() > Display.height);
    }

    /** Both jumps land back on the start platform's top; the held one rises higher. */
    @Test
    public void aHeldJumpRisesHigherThanATapAndBothLandOnTheTop() throws Exception {
        ScreenGame game = Phone.newGame();
        int ground = Player.getY();
        int tap = jump(game, 1, ground);
        int held = jump(game, 30, ground);
        assertTrue(tap >= 20);
        assertTrue(held >= 50);
    }

    /**
     * Returns the rise in pixels as ground minus the smallest y seen, since y grows downward; it
     * also asserts the player is back in state 1 at exactly the starting y.
     */
    private static int jump(ScreenGame game, int holdFrames, int ground) {
        int top = ground;
        game.onPointerPressed(100, 100);
        // The i == 0 clause lets the first frame run while the state is still 1, before update has
        // applied the press.
        for (int i = 0; i < 60 && (i == 0 || Player.getState() != 1); ++i) {
            // With holdFrames 1, the release comes after one 50 ms frame; with 30 it comes
            // mid-jump or not at all.
            if (i == holdFrames) {
                game.onPointerReleased(100);
            }
            game.update(50);
            top = Math.min(top, Player.getY());
        }
        assertEquals(1, Player.getState());
        assertEquals(ground, Player.getY());
        return ground - top;
    }

    /** Running beneath an enemy takes several frames and drops one speed level, not one a frame. */
    @Test
    public void passingBeneathAnEnemyDropsOneSpeedLevel() throws Exception {
        ScreenGame game = Phone.newGame();
        Phone.set(ScreenGame.class, "speedLevel", 2);
        Phone.set(ScreenGame.class, "stepCount", 45);
        int[] enemy = ((int[][]) Phone.field(ScreenGame.class, "enemies"))[0];
        // Puts the first enemy one pixel above the player's y so the player runs beneath it.
        enemy[0] = 3;
        enemy[1] = 15;
        enemy[2] = Player.getY() - 1;
        for (int i = 0; i < 4; ++i) {
            game.update(50);
        }
        assertEquals(1, Phone.field(ScreenGame.class, "speedLevel"));
        assertEquals(7, Phone.field(ScreenGame.class, "step"));
    }

    @Test
    public void aDeadPlayerIsNotFallingAndDropsBelowTheScreen() throws Exception {
        Phone.start();
        Player.setPosition(15, 100);
        Player.leaveGround();
        assertTrue(Player.isFalling());
        Player.die();
        // After die, the same call no longer makes the player falling.
        Player.leaveGround();
        assertFalse(Player.isFalling());
        for (int i = 0; i < 100 && Player.getY() <= Display.height; ++i) {
            Player.update();
        }
        assertTrue(Player.getY() > Display.height);
        assertFalse(Player.isFalling());
    }

    /**
     * The score dialog's buttons are hit where ScreenGame.paint draws them: right restarts. The
     * tap on restart, and on the pause dialog's resume, starts no jump.
     */
    @Test
    public void theScoreDialogsRightButtonRestartsTheRun() throws Exception {
        ScreenGame game = Phone.newGame();
        Phone.runToEnd(game);
        // Two pixels below the top of the button row, so the tap lands inside the buttons.
        int buttonY = Assets.dialogY + Assets.dialogHeight - Assets.buttonHeight - 20 + 2;
        // The dialog's centre hits no button, so the state stays 2.
        game.onPointerPressed(Display.width / 2, buttonY);
        assertEquals(2, Phone.field(game, "state"));
        game.onPointerPressed(Assets.dialogX - 10 + Assets.dialogWidth - 2, buttonY);
        assertEquals(1, Phone.field(game, "state"));
        assertEquals(0, Phone.field(ScreenGame.class, "distance"));
        assertEquals(1, Player.getState());

        // A tap in the bottom-right corner pauses the run, giving state 3.
        game.onPointerPressed(Display.width - 1, Display.height - 1);
        assertEquals(3, Phone.field(game, "state"));
        game.onPointerPressed(Assets.dialogX + 12, buttonY);
        assertEquals(1, Phone.field(game, "state"));
        assertEquals(1, Player.getState());
    }
}
