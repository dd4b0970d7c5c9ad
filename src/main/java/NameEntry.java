import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.TextBox;

/**
 * Asks for the player's name after a best that enters the high-score table.
 */
public final class NameEntry extends TextBox implements CommandListener {

    final Command ok = new Command("OK", Command.OK, 1);

    NameEntry() {
        // At most 12 characters, of any kind.
        super("Your name", "", 12, TextField.ANY);
        addCommand(ok);
        setCommandListener(this);
    }

    /**
     * Shows the name box on the phone's display, or the canvas.
     */
    final void setVisible(boolean visible) {
        if (visible) {
            // Cleared each time, so an earlier name doesn't carry over.
            setString("");
            Main.display.setCurrent(this);
        } else {
            Main.display.setCurrent(Main.canvas);
        }
    }

    public final void commandAction(Command c, Displayable d) {
        // The only command is OK; the name goes into the row add() made, the table is saved, and
        // the menu returns.
        Audio.highScores.setName(getString());
        Audio.showMenu();
    }
}
