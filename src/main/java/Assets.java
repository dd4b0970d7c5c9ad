/*
 * Keeps the game's loaded images, sprites, fonts and pixel sizes as statics that the drawing code
 * shares, and draws text, the dialog box and its buttons from them. It also tests touches against
 * those buttons. loadGame() reads Display.width and Display.height, so those must be set before it
 * runs; it uses them to size the background and to centre the dialog. An image that can't be read
 * comes back null, and loadSprite and drawButton allow for that. selectFont() must run before
 * drawString(), which draws with the font it chose.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The game's images, sprites, fonts and sizes, and the few drawing helpers that place them. The
 * sizes follow ScreenGame's rules: a player 14 tall passes under an enemy, the rock stands taller
 * than 17, and wallX lets the wall test run on the last frame before each column shift.
 */
public final class Assets {

    /**
     * Set at start-up to Display.width / 15 + 2, enough 15-pixel columns to cover the screen with
     * some spare; a 240-wide screen gives 18.
     */
    static int columns;
    static Image menuImage;
    static Image background;

    /**
     * One image per Block type 0 to 8, read from /block0.png to /block8.png; an entry is null if
     * its resource can't be read.
     */
    static Image[] blockImages = new Image[9];
    static Image decorationImage;
    static Image altDecorationImage;
    static Image decorationTopImage;
    static Image groundImage;
    /**
     * Half the screen height; 160 on a 320-high screen.
     */
    static int groundImageY;

    static Sprite playerSprite;
    static Sprite tiles;
    static Sprite cloudSprite;
    static Sprite popupSprite;
    static Sprite lowBonusSprite;
    static Sprite highBonusSprite;
    static Sprite highEnemySprite;
    static Sprite lowEnemySprite;
    static Sprite rockSprite;
    static Sprite scoreIcons;
    static Sprite buttons;

    /**
     * These are the sprite frame sizes passed to loadSprite, and the clip sizes used when the
     * sprites are painted.
     */
    static int playerWidth = 14;
    static int playerHeight = 14;
    static int wallX = 24;
    static int rockWidth = 20;
    static int rockHeight = 20;
    static int cloudWidth = 30;
    static int cloudHeight = 15;
    static int lowBonusWidth = 10;
    static int highBonusWidth = 10;
    static int highEnemyWidth = 14;
    static int highEnemyHeight = 14;
    static int lowEnemyWidth = 14;
    static int lowEnemyHeight = 14;
    static int decorationWidth = 30;
    static int altDecorationWidth = 20;
    static int buttonWidth = 40;
    static int buttonHeight = 24;
    static int pauseButtonWidth = 40;
    static int pauseButtonHeight = 24;

    /**
     * The dialog is centred by loadGame; on a 240x320 screen dialogX is 30 and dialogY is 100.
     */
    static int dialogWidth = 180;
    static int dialogHeight = 120;
    static int dialogLineHeight = 25;
    static int dialogX;
    static int dialogY;

    static Font distanceFont;
    static Font countFont;
    static Font scoreFont;
    static int charWidth;
    /**
     * Null until the first selectFont() call.
     */
    private static Font font;

    static void loadGame() {
        for (int i = 0; i < blockImages.length; ++i) {
            blockImages[i] = Rand.loadImage("/block" + i + ".png");
        }
        decorationImage = Rand.loadImage("/decoration.png");
        altDecorationImage = Rand.loadImage("/decoration_alt.png");
        decorationTopImage = Rand.loadImage("/decoration_top.png");
        groundImage = Rand.loadImage("/ground.png");
        groundImageY = Display.height >> 1;
        playerSprite = loadSprite("/player.png", playerWidth, playerHeight);
        tiles = loadSprite("/tiles.png", 15, 15);
        cloudSprite = loadSprite("/cloud.png", cloudWidth, cloudHeight);
        popupSprite = loadSprite("/popup.png", 30, 15);
        lowBonusSprite = loadSprite("/bonus_low.png", lowBonusWidth, 10);
        highBonusSprite = loadSprite("/bonus_high.png", highBonusWidth, 10);
        highEnemySprite = loadSprite("/enemy_high.png", highEnemyWidth, highEnemyHeight);
        lowEnemySprite = loadSprite("/enemy_low.png", lowEnemyWidth, lowEnemyHeight);
        rockSprite = loadSprite("/rock.png", rockWidth, rockHeight);
        scoreIcons = loadSprite("/score_icons.png", 15, 15);
        buttons = loadSprite("/buttons.png", buttonWidth, buttonHeight);
        // A mutable off-screen image the size of the screen, made afresh on each load.
        background = Image.createImage(Display.width, Display.height);

        distanceFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        countFont = distanceFont;
        scoreFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
        // Subtraction binds tighter than the shift, so this is (width - dialogWidth) / 2: (240 -
        // 180) >> 1 = 30, and (320 - 120) >> 1 = 100.
        dialogX = Display.width - dialogWidth >> 1;
        dialogY = Display.height - dialogHeight >> 1;
    }

    /**
     * Drops the game's images; the next loadGame() loads them again.
     */
    static void unloadGame() {
        for (int i = 0; i < blockImages.length; ++i) {
            blockImages[i] = null;
        }
        decorationImage = null;
        altDecorationImage = null;
        decorationTopImage = null;
        groundImage = null;
        playerSprite = null;
        tiles = null;
        cloudSprite = null;
        popupSprite = null;
        lowBonusSprite = null;
        highBonusSprite = null;
        highEnemySprite = null;
        lowEnemySprite = null;
        rockSprite = null;
        scoreIcons = null;
        buttons = null;
        background = null;
    }

    private static Sprite loadSprite(String path, int frameWidth, int frameHeight) {
        Image image = Rand.loadImage(path);
        // Callers test the sprite for null rather than the image.
        return image == null ? null : new Sprite(image, frameWidth, frameHeight);
    }

    /**
     * Picks font 0 (distance), 1 (count) or 2 (score) and sets charWidth to its character width.
     */
    static void selectFont(int i) {
        font = i == 0 ? distanceFont : i == 1 ? countFont : scoreFont;
        // The width of the digit '0' in the chosen font.
        charWidth = font.charWidth('0');
    }

    /**
     * Draws with the selected font, in the colour that the caller set.
     */
    static void drawString(String text, int x, int y, int anchor, Graphics g) {
        // Resets the full-screen clip, because a sprite paint before this may have narrowed it to
        // one frame.
        g.setClip(0, 0, Display.width, Display.height);
        g.setFont(font);
        g.drawString(text, x, y, anchor);
    }

    static void drawDialog(Graphics g) {
        g.setClip(0, 0, Display.width, Display.height);
        g.setColor(0x303030);
        g.fillRect(dialogX, dialogY, dialogWidth, dialogHeight);
        g.setColor(0xFFFFFF);
        // drawRect covers width + 1 by height + 1 pixels, so the -1 keeps the outline on the
        // filled area's edge.
        g.drawRect(dialogX, dialogY, dialogWidth - 1, dialogHeight - 1);
    }

    static void drawButton(int frame, int x, int y, Graphics g) {
        if (buttons == null) {
            return;
        }
        // Limits drawing to the button's rectangle before its frame is painted.
        g.setClip(x, y, buttonWidth, buttonHeight);
        buttons.setFrame(frame);
        buttons.setPosition(x, y);
        buttons.paint(g);
    }

    /**
     * The left button of the dialog, where ScreenGame.paint draws it.
     */
    static boolean hitLeftButton(int x, int y) {
        return hitButton(dialogX + 10, x, y);
    }

    /**
     * The right button of the dialog, where ScreenGame.paint draws it.
     */
    static boolean hitRightButton(int x, int y) {
        // Mirrors the left button 10 pixels in from the right edge; with dialogX 30 the left
        // button starts at 40 and this one at 160.
        return hitButton(dialogX - 10 + dialogWidth - buttonWidth, x, y);
    }

    private static boolean hitButton(int buttonX, int x, int y) {
        // The buttons sit 20 pixels above the dialog's bottom: 100 + 120 - 24 - 20 = 176, so y 176
        // to 199 hits, and 200 does not.
        int buttonY = dialogY + dialogHeight - buttonHeight - 20;
        return x >= buttonX && x < buttonX + buttonWidth && y >= buttonY && y < buttonY + buttonHeight;
    }

    /**
     * Draws the pause button in the bottom-right corner.
     */
    static void drawHud(Graphics g) {
        // Frame 3 of the button strip; on a 240x320 screen it sits at 200, 296.
        drawButton(3, Display.width - pauseButtonWidth, Display.height - pauseButtonHeight, g);
    }

    static void drawLoading(Graphics g) {
        g.setColor(0xFFFFFF);
        // Uses whatever font the Graphics currently has.
        g.drawString("Loading...", Display.width >> 1, Display.height >> 1, Graphics.HCENTER | Graphics.BASELINE);
    }
}
