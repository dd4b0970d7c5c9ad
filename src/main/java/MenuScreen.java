/*
 * Runs the main menu as a Screen. Each frame only asks for a repaint, while keys and touches move
 * the selection, flip sound, open the score table or start a game. Starting a game makes a new
 * ScreenGame the current screen, and the canvas thread drives it from the next frame on. The
 * showScores flag switches both input and painting: while it is set, any key or touch only clears
 * it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The main menu: Play, Sound, Scores and Exit. Up and down, or a touch on an item, select; fire
 * or the left soft key, or that touch, act. Scores shows the high-score table until a key or a
 * touch goes back.
 */
public final class MenuScreen implements Screen {

    private static final int ITEM_HEIGHT = 30;

    private Canvas canvas;
    private int selected = 0;
    private boolean showScores = false;

    /**
     * Every way back to the menu comes through here, so it stops the game's theme.
     */
    MenuScreen(Canvas c) {
        canvas = c;
        Audio.music.stop();
    }

    @Override
    public final void update(long delta) {
        canvas.repaint();
    }

    @Override
    public final void handleKeys() {
        if (showScores) {
            showScores = false;
        } else if (Keys.up) {
            // Adding 3 modulo 4 steps back one item with wraparound: from 0 it gives 3.
            selected = (selected + 3) % 4;
        } else if (Keys.down) {
            selected = (selected + 1) % 4;
        } else if (Keys.fire || Keys.softLeft) {
            select(selected);
        }
        canvas.repaint();
    }

    @Override
    public final void pause() {
    }

    public final void onPointerPressed(int x, int y) {
        // Integer division truncates toward zero, so a touch up to 29 pixels above the items also
        // gives 0; the y >= itemsY() test below rejects it. With itemsY() at 160, a touch at y 200
        // gives item 1.
        int item = (y - itemsY()) / ITEM_HEIGHT;
        if (showScores) {
            showScores = false;
        } else if (y >= itemsY() && item < 4) {
            selected = item;
            select(item);
        }
        canvas.repaint();
    }

    private void select(int item) {
        switch (item) {
            case 0:
                // A fresh ScreenGame for every Play, so no run carries over.
                Navigator.game = new ScreenGame(canvas, 0);
                Navigator.current = Navigator.game;
                break;
            case 1:
                Options.sound = !Options.sound;
                Audio.music.setEnabled(Options.sound);
                break;
            case 2:
                showScores = true;
                break;
            case 3:
                Main.midlet.notifyDestroyed();
                break;
            default:
                break;
        }
    }

    private static int itemsY() {
        return Display.height >> 1;
    }

    @Override
    public final void paint(Graphics g) {
        g.setClip(0, 0, Display.width, Display.height);
        g.setColor(0);
        g.fillRect(0, 0, Display.width, Display.height);
        if (Assets.menuImage != null) {
            g.drawImage(Assets.menuImage, 0, 0, 0);
        }
        // The menu's font is fetched on every paint; it is not one of the Assets fonts.
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
        int x = Display.width >> 1;
        if (showScores) {
            g.setColor(0xFFFF00);
            g.drawString("Scores", x, 30, Graphics.HCENTER | Graphics.TOP);
            HighScores table = Audio.highScores;
            for (int i = 0; i < HighScores.ROWS; ++i) {
                // Score rows start at 80 and are ITEM_HEIGHT apart, five rows in all.
                int y = 80 + i * ITEM_HEIGHT;
                g.setColor(0xFFFFFF);
                g.drawString((i + 1) + ". " + table.names[i], 20, y, Graphics.LEFT | Graphics.TOP);
                g.drawString("" + table.scores[i], Display.width - 20, y, Graphics.RIGHT | Graphics.TOP);
            }
            return;
        }
        String[] items = {"Play", Options.sound ? "Sound: on" : "Sound: off", "Scores", "Exit"};
        for (int i = 0; i < 4; ++i) {
            int y = itemsY() + i * ITEM_HEIGHT;
            if (i == selected) {
                g.setColor(0xFFFF00);
                // The highlight is 4 pixels shorter than a row, which leaves a gap between rows.
                g.fillRect(20, y, Display.width - 40, ITEM_HEIGHT - 4);
                g.setColor(0);
            } else {
                g.setColor(0xFFFFFF);
            }
            g.drawString(items[i], x, y + 3, Graphics.HCENTER | Graphics.TOP);
        }
    }
}
