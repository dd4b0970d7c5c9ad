/*
 * Sets up the game once, on the first startApp, and shows the canvas on every call. The sizes are
 * read before anything that depends on them. The frame thread starts last, so the first update
 * finds Navigator.current set. pauseApp passes on to the current screen.
 */
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: sets the screen's size, loads the menu and the high scores, and starts the frame
 * loop.
 */
public final class Main extends MIDlet {

    static Main midlet;
    static javax.microedition.lcdui.Display display;
    static MainCanvas canvas;

    protected final void startApp() {
        // A resumed MIDlet has a canvas already and skips straight to showing it.
        if (canvas == null) {
            midlet = this;
            display = javax.microedition.lcdui.Display.getDisplay(this);
            canvas = new MainCanvas();
            Display.width = canvas.getWidth();
            Display.height = canvas.getHeight();
            // 240 wide gives 240 / 15 + 2 = 18.
            Assets.columns = Display.width / 15 + 2;
            Assets.menuImage = Rand.loadImage("/s.png");
            Audio.highScores.load();
            Navigator.menu = new MenuScreen(canvas);
            Navigator.current = Navigator.menu;
            new Thread(canvas).start();
        }
        display.setCurrent(canvas);
    }

    protected final void pauseApp() {
        Navigator.current.pause();
    }

    protected final void destroyApp(boolean unconditional) {
    }
}
