/*
 * Runs one session of a side-scrolling runner as a four-state screen: 0 loads assets and starts
 * music, 1 plays, 2 shows the game-over dialog and 3 shows the pause dialog. In state 1, update
 * moves the player and tests enemies, the falling rock and the ground under the player. It then
 * adds step to scrollX and, each time scrollX reaches 15, drops the leftmost 15-pixel column from
 * objects and appends one built by the segment generator. The world sits in static fields that
 * paint reads back, drawing the columns, item and enemy slots and the rock shifted left by
 * scrollX. Key and pointer handlers move between states, and both the constructor and a restart
 * reset the statics before play.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ScreenGame implements Screen {

    private static int spare = 0;

    private Canvas canvas;

    /**
     * Screen state read by update, handleKeys, pause, paint and the pointer handlers: 0 loading, 1
     * playing, 2 game over, 3 paused.
     */
    private int state;
    private static int groundY;
    private static int scrollX = 0;

    /**
     * Ordered list of Block columns, each 15 pixels wide; index i is drawn at i * 15 - scrollX, so
     * index 2 and 3 are the columns the player is tested against.
     */
    private static Vector objects = new Vector();

    // Slot arrays of {type, x, y}; a type of -9999 marks a free slot.
    private static int[][] items = new int[10][3];
    private static int[][] enemies = new int[5][3];

    /**
     * Scratch reference for the column being built; reset and the column shift each assign a new
     * Block to it before adding it to objects.
     */
    private static Block block;
    private static Block paintedBlock = new Block();
    /**
     * Reused in update to hold objects.elementAt(3) for the wall test and then
     * objects.elementAt(2) for the landing test.
     */
    private static Block probe = new Block();

    /**
     * Columns still to be appended for the current segment; when the shift loop takes it to 0,
     * spawnReady becomes true and the next shift starts a new segment.
     */
    private int spawnCount = 0;
    /**
     * Height in 15-pixel rows of the current segment's columns; 0 for a gap, 7 or 8 for a
     * platform, so a 7-row top lies at Display.height - 105.
     */
    private int spawnRows = 0;

    /**
     * True when the next column shift must start a new segment instead of continuing the current
     * one.
     */
    private static boolean spawnReady = true;

    private static int groundOffset = 20;
    /**
     * Segment kind, flipped at the start of every segment: 0 builds a gap, 1 a platform. Starting
     * at 1 makes the first generated segment a gap after the starting run built by reset.
     */
    private static int phase = 1;
    private static boolean gameOver = false;
    private static boolean hit = false;
    /**
     * Added to the last block.init argument of every column in a segment. A platform sets it to 0
     * or 3, and a 0 is then re-rolled to 0 or 6; a gap keeps the value from the platform before
     * it.
     */
    private static int spawnType = 0;
    /**
     * Frame counter for charging the jump; it is reset as soon as it reaches 1, so jumpPower grows
     * on every frame the screen is held.
     */
    private static int tick = 0;
    /**
     * Jump strength passed to Player; set to 20 when a hold starts, raised by 2 per held frame and
     * capped at 50, so full power takes 15 frames.
     */
    private static int jumpPower = 20;
    /**
     * Columns passed while Player.getState() is 1; a multiple of stepLimit raises the speed, and
     * passing under an enemy sets it back to 0.
     */
    private static int stepCount = 0;

    /**
     * True while the fire key or screen is held; update charges jumpPower only while it is set,
     * and pause or a pointer release clears it.
     */
    private boolean holding = false;
    private static int bestScore = 0;

    /**
     * Pixels scrolled per frame for speed levels 0, 1 and 2; the base step of 4 is not in the
     * table and is only used below level 1.
     */
    private static int[] speeds = {5, 7, 10};
    /**
     * Pixels added to scrollX each frame. A column shift happens when scrollX reaches 15 and any
     * excess is dropped: step 4 shifts every 4th frame (4, 8, 12, 16), step 5 and step 7 every
     * 3rd, step 10 every 2nd.
     */
    private static int step = 4;
    private static int speedLevel = 0;

    /**
     * True while the clear-counter pop-up is shown at popupX, popupY with sprite frame popupFrame.
     */
    private static boolean popup = false;
    private static int popupFrame = 0;
    private static int popupX = 0;
    private static int popupY = 0;

    /**
     * Cached HUD strings, rebuilt only when distance or count changes, so paint does not build a
     * new string on every frame.
     */
    private static StringBuffer distanceText = new StringBuffer();
    private static StringBuffer countText = new StringBuffer();
    private static int distance = 0;
    private static int count = 0;
    private static int score = 0;
    private static int stepLimit = 20;

    private static boolean cloudVisible = false;
    private static int cloudX = 30;
    private static int cloudY = 40;
    private static int cloudFrame = 0;

    /**
     * Set when the rock has fallen past the bottom of the screen or scrolled past x = -15; the
     * generator places a new rock only while it is set.
     */
    private static boolean needSpawn = true;
    /**
     * Columns left between the rock and the left edge, started at rockX / 15 and lowered by one on
     * each column shift.
     */
    private static int rockColumns = 0;
    /**
     * Rock sprite frame and landing stage: 0 falling, 1 for the same frame only, 2 landed.
     */
    private static int rockPhase = 0;
    private static int rockX = -20;
    private static int rockY = -20;
    /**
     * Screen y of the top of the platform the rock falls onto.
     */
    private static int rockFloorY = 0;
    /**
     * Shortest platform the generator may build: 10 at first, 14 at speed level 2, and back to 10
     * after passing under an enemy.
     */
    private static int minPlatformLength = 10;
    /**
     * Frames since the last forced System.gc(); the collector is run once every 101 frames while
     * playing.
     */
    private static int gcCounter = 0;

    /**
     * All game fields are static and outlive a ScreenGame, so each new instance sets them back to
     * their start values before state 0 loads the assets.
     */
    ScreenGame(Canvas c, int level) {
        Trace.enter("> ScreenGame.ScreenGame()");
        canvas = c;
        spawnReady = true;
        gameOver = false;
        hit = false;
        phase = 1;
        distance = 0;
        count = 0;
        scrollX = 0;
        rockX = -20;
        rockY = -40;
        hit = false;
        needSpawn = true;
        minPlatformLength = 10;
        stepLimit = 20;
        stepCount = 0;
        speedLevel = 0;
        step = 4;
        groundY = Display.height - 75 - groundOffset;
        countText.setLength(0);
        countText.append("0x");
        // reset clears objects and the item and enemy slots, builds the starting run of columns
        // and places three bonuses and the player.
        reset();
        state = 0;
        Trace.exit("< ScreenGame.ScreenGame()");
    }

    @Override
    public final void update(long delta) {
        // State 0 runs a single time: it sets state 1 and has no break, so it falls into case 2
        // and repaints the loading frame in the same call.
        switch (this.state) {
            case 0:
                // Music is stopped before enabling and starting the game theme, so a track left
                // playing by the menu does not overlap it.
                Assets.loadGame();
                Audio.music.stop();
                Audio.music.setEnabled(true);
                if (Options.sound) {
                    Audio.music.play(Audio.gameTheme, -1);
                }
                Player.setPosition(15, Display.height - 105 - Assets.playerHeight);
                drawBackground();
                this.state = 1;
            case 2:
                this.canvas.repaint();
                this.canvas.serviceRepaints();
                break;
            case 1:
                // A held press charges the jump before Player.update runs, so the stronger
                // jumpPower takes effect in this frame.
                if (holding) {
                    ++tick;
                    if (tick == 1) {
                        tick = 0;
                        jumpPower += 2;
                        if (jumpPower > 50) {
                            jumpPower = 50;
                        }
                    }
                    Player.setJumpPower(jumpPower);
                }

                // Column 3 being solid with the player's y below that column's top (Display.height
                // - rows * 15) and x past Assets.wallX - scrollX means the player ran into the
                // face of a higher column, which ends the run.
                probe = (Block) objects.elementAt(3);
                if (probe.getSolid() != 0) {
                    if (Player.getX() > Assets.wallX - scrollX && Player.getY() > Display.height - probe.getRows() * 15) {
                        Player.setRunning(false);
                        Player.die();
                        gameOver = true;
                    }
                }

                Player.update();

                boolean offGround;

                // Once scrollX passes 4, the player's feet are tested against column 3 rather than
                // column 2; an empty column there makes the player leave the ground.
                if (scrollX > 4) {
                    offGround = ((Block) objects.elementAt(3)).getSolid() == 0;
                } else {
                    offGround = ((Block) objects.elementAt(2)).getSolid() == 0;
                }

                if (offGround) {
                    Player.leaveGround();
                }
                int playerX = Player.getX();
                int playerY = Player.getY();

                // Each live enemy slot of type 3 or 4 is tested when the player's x plus half a
                // step lies within the enemy's 15-pixel column.
                for (int idx = 0; idx < 5; idx++) {
                    if (enemies[idx][0] != -9999
                            && (enemies[idx][0] == 3 || enemies[idx][0] == 4)
                            && playerX + (step >> 1) >= enemies[idx][1]
                            && playerX + (step >> 1) <= enemies[idx][1] + 15) {

                        // Passing below an enemy resets the run counter and drops one speed level.
                        // At level 0 the step goes back to the base value of 4. The platform
                        // length range also shrinks back to 10. The later frames of the same pass
                        // find the counter already at 0 and drop nothing more.
                        if (playerY > enemies[idx][2] && stepCount != 0) {

                            stepCount = 0;
                            if (--speedLevel < 0) {
                                speedLevel = 0;
                                step = 4;
                            } else {
                                step = speeds[speedLevel];
                            }

                            minPlatformLength = 10;
                        }

                        // Passing above an enemy counts as a clear. The counter goes up only while
                        // no pop-up is showing, so a single pass scores once. A random frame from
                        // 0 to 2 is picked for the pop-up.
                        if (playerY < enemies[idx][2]) {
                            if (!popup) {
                                ++count;
                                countText.setLength(0);
                                countText.append(Integer.toString(count));
                                countText.append("x");
                                popupFrame = Rand.nextInt(3);
                            }

                            popup = true;
                            popupX = enemies[idx][1];
                            popupY = playerY;
                        }
                    }
                }

                // A fall ends the run only once the player has dropped below the screen, so the
                // fall is seen before the dialog. Score example: 57 columns and 3 clears give 57 +
                // 3 * 100 = 357.
                if (gameOver && Player.getY() > Display.height) {
                    score = distance + count * 100;
                    if (score > bestScore) {
                        bestScore = score;
                    }
                    this.state = 2;
                }

                // A rock hit ends the run on the same frame, with the score worked out as for a
                // fall.
                if (hit) {
                    score = distance + count * 100;
                    if (score > bestScore) {
                        bestScore = score;
                    }
                    this.state = 2;
                }

                // The cloud appears when Rand.nextInt(200) returns 50 and none is shown, starts at
                // the right edge at a random height below 60 and moves 6 pixels left per frame
                // while its frame cycles through 0 to 8.
                if (!cloudVisible && Rand.nextInt(200) == 50) {
                    cloudX = Display.width;
                    cloudY = Rand.nextInt(60);
                    cloudVisible = true;
                }

                if (cloudVisible) {
                    ++cloudFrame;
                    if (cloudFrame > 8) {
                        cloudFrame = 0;
                    }
                    cloudX -= 6;
                    if (cloudX < -15) {
                        cloudVisible = false;
                    }
                }

                // The rock drops 10 pixels per frame until its bottom reaches rockFloorY. The drop
                // is then undone and the rock snaps to rest 3 pixels below that line. The phase 0
                // and phase 1 tests run one after the other, so rockPhase goes from 0 to 2 in a
                // single frame.
                if (rockX < Display.width) {
                    rockY += 10;
                    if (rockY > Display.height) {
                        needSpawn = true;
                    }
                    // After landing the bottom sits 3 pixels past rockFloorY, so this test keeps
                    // holding and each frame's 10-pixel drop is undone, keeping the rock at rest.
                    if (rockY + Assets.rockHeight >= rockFloorY) {
                        rockY -= 10;
                        if (rockPhase == 0) {
                            rockY += 3;
                            rockPhase = 1;
                        }
                        if (rockPhase == 1) {
                            rockY = rockFloorY - Assets.rockHeight + 3;
                            rockPhase = 2;
                        }
                    }
                }

                // The pop-up sinks 3 pixels per frame and is hidden once it passes Display.height
                // - 60.
                if (popup) {
                    popupY += 3;
                    if (popupY > Display.height - 60) {
                        popup = false;
                    }
                }

                // rockColumns is the number of columns left before the rock reaches the player.
                // The rock is only tested for a hit while it is 1 to 4 columns away.
                if (rockColumns < 5 && rockColumns > 0) {
                    // The player's box runs from x - playerWidth to x. Example with step 4 and
                    // rockX 30: a hit needs the player's y below rockY, x above 27 and x -
                    // playerWidth below 20 + Assets.rockWidth.
                    int fromX = Player.getX() - Assets.playerWidth;
                    int hitX = Player.getX();
                    int hitY = Player.getY();

                    if (hitY > rockY
                            && hitX > rockX - (step << 1) + 5
                            && fromX < rockX + Assets.rockWidth - 10) {
                        hit = true;
                    }
                }

                // Landing uses column 2 only. A falling player is set on its top when the feet are
                // within 15 pixels past it, and keeps running only on columns whose type is 2 or
                // less.
                probe = (Block) objects.elementAt(2);
                int solid = probe.getSolid();

                if (Player.isFalling()) {

                    if (solid != 0) {

                        if (probe.getTop() <= Player.getY() + Assets.playerHeight - 15) {
                            Player.setPosition(15, probe.getTop() - Assets.playerHeight);
                            if (probe.getType() > 2) {
                                Player.setRunning(false);
                            } else {
                                Player.setRunning(true);
                            }
                        }
                    }

                    // Over a column with no solid part, a falling player whose feet pass that
                    // column's top is killed and the run ends.
                    if (solid == 0) {
                        if (probe.getTop() < Player.getY() + Assets.playerHeight) {
                            Player.die();
                            gameOver = true;
                        }
                    }
                }

                // The world stops scrolling once gameOver is set, so the fall plays out over a
                // still scene.
                if (!gameOver) {
                    scrollX += step;
                    // Each time scrollX reaches 15 one column leaves on the left and one is
                    // appended on the right, keeping objects at the size reset gave it; distance
                    // counts these shifts.
                    if (scrollX >= 15) {
                        scrollX = 0;
                        objects.removeElementAt(0);
                        ++distance;
                        distanceText.setLength(0);
                        distanceText.append(Integer.toString(distance));
                        distanceText.append("m");
                        // This only counts columns while the player is in state 1. Every stepLimit
                        // columns (20 by default) the step takes the current level's speed before
                        // the level goes up. The sequence is: 5 after 20 columns, 7 after 40
                        // columns, and 10 from 60 columns on. Level 2 also allows longer
                        // platforms, with minPlatformLength set to 14.
                        if (Player.getState() == 1) {
                            ++stepCount;
                            if (stepCount % stepLimit == 0) {
                                step = speeds[speedLevel];
                                ++speedLevel;
                                if (speedLevel > 2) {
                                    speedLevel = 2;
                                }
                                if (speedLevel == 2) {
                                    minPlatformLength = 14;
                                }
                            }
                        }

                        if (popup) {
                            popupX -= 15;
                            if (popupX < -15) {
                                popup = false;
                            }
                        }

                        // The rock, the pop-up and every item and enemy slot are stored in world
                        // pixels that shift by one column here. Slots more than 30 pixels off the
                        // left edge are freed.
                        rockX -= 15;
                        --rockColumns;

                        if (rockX < -15) {
                            needSpawn = true;
                        }

                        // Items and enemies are shifted together in one loop because enemies has 5
                        // slots and items 10.
                        for (int m = 0; m < 10; ++m) {
                            items[m][1] -= 15;
                            if (items[m][1] < -30) {
                                items[m][0] = -9999;
                            }
                            if (m < 5) {
                                enemies[m][1] -= 15;
                                if (enemies[m][1] < -30) {
                                    enemies[m][0] = -9999;
                                }
                            }
                        }

                        // Set to false when this shift starts a new segment, so the column
                        // appended below is built as that segment's first column.
                        boolean midSegment = true;

                        // A new segment begins only after the previous one has placed all its
                        // columns. Segments alternate between phase 0, a gap 4 to 6 columns long
                        // with 0 rows, and phase 1, a platform minPlatformLength to
                        // minPlatformLength + 4 columns long at a height of 7 or 8 rows.
                        if (spawnReady) {
                            if (phase == 0) {
                                phase = 1;
                            } else {
                                phase = 0;
                            }

                            if (phase == 0) {
                                spawnCount = 4 + Rand.nextInt(3);
                                spawnRows = 0;
                            }

                            if (phase == 1) {
                                spawnCount = minPlatformLength + Rand.nextInt(5);
                                spawnRows = 7 + Rand.nextInt(2);
                                spawnType = Rand.nextInt(2) == 0 ? 0 : 3;

                                if (spawnType == 0) {
                                    boolean placeEnemy = Rand.nextInt(2) != 0;

                                    if (!placeEnemy) {
                                        // The first column was already removed, so objects.size()
                                        // * 15 is the x the column appended at the end of this
                                        // shift will have; topY is the new platform's top on
                                        // screen.
                                        int topX = objects.size() * 15;
                                        int topY = Display.height - spawnRows * 15;

                                        if (needSpawn) {
                                            rockPhase = 0;
                                            rockFloorY = topY;
                                            rockY = -20;
                                            // The rock is dropped over column 2 to spawnCount - 3
                                            // of the new platform. Example: objects.size() 15 and
                                            // spawnCount 12 give rockX from 225 + 30 = 255 to 225
                                            // + 135 = 360, and rockColumns 17 to 24.
                                            rockX = topX + (2 + Rand.nextInt(spawnCount - 4)) * 15;
                                            rockColumns = rockX / 15;
                                            needSpawn = false;
                                        }
                                    }

                                    if (placeEnemy) {
                                        // A plain platform gets either the rock or a chance of a
                                        // low enemy, never both in the same segment.
                                        spawnEnemy(spawnType, spawnCount, spawnRows);
                                    }
                                }

                                // Type 3 platforms always call spawnEnemy, which may still place
                                // nothing.
                                if (spawnType != 0) {
                                    spawnEnemy(spawnType, spawnCount, spawnRows);
                                }

                                // Two bonuses by default; three on a type 3 platform longer than
                                // 10 columns or a type 0 platform longer than 14.
                                int bonuses = 2;
                                int slot = 0;

                                if (spawnType == 3 && spawnCount > 10) {
                                    bonuses = 3;
                                }

                                if (spawnType == 0 && spawnCount > 14) {
                                    bonuses = 3;
                                }

                                if (spawnType == 0) {
                                    // Only free slots are filled. The tests for 1, 2 and 3 run in
                                    // that order and each placement moves to the next slot, so the
                                    // first free slot gets the centre bonus when there are 3, the
                                    // next the one 2 columns in, then the one 2 columns from the
                                    // end. If fewer free slots remain, the rest are skipped.
                                    while (bonuses != 0 && slot < 10) {
                                        if (items[slot][0] == -9999) {
                                            // Low bonuses take types 10 to 12 and sit at
                                            // Display.height - (spawnRows - 2) * 15, which is
                                            // Display.height - 75 for a 7-row platform.
                                            if (bonuses == 1) {
                                                items[slot][0] = 10 + Rand.nextInt(3);
                                                items[slot][1] = (objects.size() + spawnCount - 2) * 15 - Assets.lowBonusWidth;
                                                items[slot][2] = Display.height - (spawnRows - 2) * 15;
                                                --bonuses;
                                                ++slot;
                                            }

                                            if (bonuses == 2) {
                                                items[slot][0] = 10 + Rand.nextInt(3);
                                                items[slot][1] = (objects.size() + 2) * 15;
                                                items[slot][2] = Display.height - (spawnRows - 2) * 15;
                                                --bonuses;
                                                ++slot;
                                            }

                                            if (bonuses == 3) {
                                                items[slot][0] = 10 + Rand.nextInt(3);
                                                // The shift binds weaker than the minus, so this is
                                                // (spawnCount * 15 - width) / 2 from the segment
                                                // start. Example: spawnCount 16, width 20,
                                                // objects.size() 15 give 225 + 110 = 335.
                                                items[slot][1] = objects.size() * 15 + (spawnCount * 15 - Assets.lowBonusWidth >> 1);
                                                items[slot][2] = Display.height - (spawnRows - 2) * 15;
                                                --bonuses;
                                                ++slot;
                                            }
                                        } else {
                                            ++slot;
                                        }
                                    }
                                }

                                if (spawnType == 3) {
                                    while (bonuses != 0 && slot < 10) {
                                        if (items[slot][0] == -9999) {
                                            if (bonuses == 1) {
                                                items[slot][0] = 20 + Rand.nextInt(3);
                                                items[slot][1] = (objects.size() + spawnCount - 1) * 15 - Assets.highBonusWidth - 5;
                                                // High bonuses take types 20 to 22 and sit at
                                                // Display.height - (spawnRows - 4) * 15 + 21, which
                                                // is Display.height - 24 for a 7-row platform.
                                                items[slot][2] = Display.height - (spawnRows - 4) * 15 + 21;
                                                --bonuses;
                                                ++slot;
                                            }
                                            if (bonuses == 2) {
                                                items[slot][0] = 20 + Rand.nextInt(3);
                                                items[slot][1] = (objects.size() + 1) * 15 + 5;
                                                items[slot][2] = Display.height - (spawnRows - 4) * 15 + 21;
                                                --bonuses;
                                                ++slot;
                                            }
                                            if (bonuses == 3) {
                                                items[slot][0] = 20 + Rand.nextInt(3);
                                                items[slot][1] = objects.size() * 15 - 5 + (spawnCount * 15 - Assets.highBonusWidth >> 1);
                                                items[slot][2] = Display.height - (spawnRows - 4) * 15 + 21;
                                                --bonuses;
                                                ++slot;
                                            }
                                        } else {
                                            ++slot;
                                        }
                                    }
                                }
                            }

                            // The re-roll to 0 or 6 happens after the enemy and bonus choices, so
                            // it only changes the block types this segment and the following gap
                            // are built with.
                            if (spawnType == 0) {
                                spawnType = Rand.nextInt(2) == 0 ? 0 : 6;
                            }
                            spawnReady = false;
                            midSegment = false;
                        }

                        // A new gap puts one decoration into the first free item slot at y 150,
                        // chosen by Rand.nextInt(4); if every slot is taken, none is added.
                        if (phase == 0) {
                            if (!midSegment) {
                                for (int slot = 0; slot < 10; ++slot) {
                                    if (items[slot][0] == -9999) {
                                        items[slot][0] = Rand.nextInt(4);
                                        if (items[slot][0] == 0) {
                                            // Same centring as the bonuses: with objects.size()
                                            // 15, a gap of 5 and decorationWidth 30 the decoration
                                            // starts at 225 + (75 - 30) / 2 = 247.
                                            items[slot][1] = objects.size() * 15 + (spawnCount * 15 - Assets.decorationWidth >> 1);
                                        }
                                        if (items[slot][0] == 1) {
                                            items[slot][1] = objects.size() * 15 + (spawnCount * 15 - Assets.altDecorationWidth >> 1);
                                        }
                                        if (items[slot][0] == 2) {
                                            items[slot][1] = objects.size() * 15 + (spawnCount * 15 - Assets.decorationWidth >> 1);
                                        }
                                        items[slot][2] = 150;
                                        break;
                                    }
                                }
                            }
                        }

                        // A new Block is made for every appended column, since the vector keeps a
                        // reference to each one and paint reads them back.
                        block = new Block();
                        if (!midSegment) {
                            block.init(spawnRows, phase, Display.height - spawnRows * 15, 0 + spawnType);
                        }

                        // The segment's last column gets type 2 + spawnType, its first 0 +
                        // spawnType and those between 1 + spawnType; segments have at least 4
                        // columns, so each gets all three.
                        if (spawnCount == 1) {
                            block.init(spawnRows, phase, Display.height - spawnRows * 15, 2 + spawnType);
                        }

                        if (spawnCount != 1 && midSegment) {
                            block.init(spawnRows, phase, Display.height - spawnRows * 15, 1 + spawnType);
                        }

                        // Appended after the test for a new segment, so a segment's columns enter
                        // at objects.size() * 15, the x used for its rock, enemies and items.
                        objects.addElement(block);
                        --spawnCount;
                        if (spawnCount == 0) {
                            spawnReady = true;
                        }
                    }
                }

                // Counted every frame while playing, shift or not, so the forced collection
                // happens every 101 frames.
                ++gcCounter;
                if (gcCounter > 100) {
                    System.gc();
                    gcCounter = 0;
                }

                canvas.repaint();
                canvas.serviceRepaints();
                return;
            case 3:
                this.canvas.repaint();
                this.canvas.serviceRepaints();
                return;
            default:
                break;
        }
    }

    @Override
    public final void handleKeys() {
        // State 0 ignores input so keys cannot act before assets are loaded.
        switch (this.state) {
            case 0:
                return;
            case 1:
                // A press while the player is in state 1 starts a fresh charge from 20; the jump
                // itself only fires when Keys.fire is set.
                if (Player.getState() == 1) {
                    holding = true;
                    jumpPower = 20;
                    Player.setJumpPower(20);
                }
                if (Keys.fire) {
                    Player.jump();
                }
                if (Keys.softRight) {
                    this.state = 3;
                }
                return;
            case 2:
                // Restart sets the same fields as the constructor, then redraws the background
                // with a new random tile scatter and goes straight to state 1 without reloading
                // assets.
                if (Keys.fire || Keys.softRight) {
                    for (int i = 0; i < 10; ++i) {
                        items[i][0] = -9999;
                        if (i < 5) {
                            enemies[i][0] = -9999;
                        }
                    }

                    reset();
                    drawBackground();
                    rockX = -20;
                    rockY = -40;
                    hit = false;
                    needSpawn = true;
                    spawnReady = true;
                    gameOver = false;
                    hit = false;
                    phase = 1;
                    distance = 0;
                    count = 0;
                    scrollX = 0;
                    minPlatformLength = 10;
                    stepLimit = 20;
                    stepCount = 0;
                    speedLevel = 0;
                    step = 4;
                    groundY = Display.height - 75 - groundOffset;
                    countText.setLength(0);
                    countText.append("0x");
                    this.state = 1;
                }

                // Going back from game over releases the game assets, builds a new menu and drops
                // the reference to this screen. The name entry is shown and bestScore added only
                // when the high-score table accepts it; otherwise the plain menu is shown.
                if (Keys.softLeft) {
                    Assets.unloadGame();
                    Assets.menuImage = Rand.loadImage("/s.png");
                    Navigator.menu = new MenuScreen(this.canvas);
                    Navigator.current = Navigator.menu;
                    Navigator.game = null;
                    Audio.nameEntry.setVisible(false);
                    if (Audio.highScores.qualifies(bestScore)) {
                        Audio.nameEntry.setVisible(true);
                        Audio.highScores.add(bestScore);
                    } else {
                        Audio.showMenu();
                    }
                    this.canvas.repaint();
                    this.canvas.serviceRepaints();
                }
                return;
            case 3:
                // In the pause dialog the left key resumes play with the world as it was.
                if (Keys.softLeft) {
                    this.state = 1;
                }

                // The right key leaves to the menu like the game-over exit, but no score is
                // offered to the high-score table.
                if (Keys.softRight) {
                    Assets.unloadGame();
                    Assets.menuImage = Rand.loadImage("/s.png");
                    Navigator.menu = new MenuScreen(this.canvas);
                    Navigator.current = Navigator.menu;
                    Navigator.game = null;
                    this.canvas.repaint();
                    this.canvas.serviceRepaints();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void pause() {
        // Losing focus during play clears holding so the jump does not keep charging; the other
        // states are left as they are.
        switch (this.state) {
            case 0:
                return;
            case 1:
                holding = false;
        }
    }

    @Override
    public final void paint(Graphics g) {
        // States 2 and 3 draw the frozen world first and the dialog over it, so the last frame of
        // play stays visible behind the buttons.
        switch (this.state) {
            case 0:
                g.setColor(0);
                g.fillRect(0, 0, Display.width, Display.height);
                Assets.drawLoading(g);
                return;
            case 1:
                paintWorld(g);
                return;
            case 2:
                paintWorld(g);
                Assets.drawDialog(g);
                Assets.drawButton(7, Assets.dialogX + 10, Assets.dialogY + Assets.dialogHeight - Assets.buttonHeight - 20, g);
                Assets.drawButton(11, Assets.dialogX - 10 + Assets.dialogWidth - Assets.buttonWidth, Assets.dialogY + Assets.dialogHeight - Assets.buttonHeight - 20, g);
                g.setClip(0, 0, Display.width, Display.height);
                // The clip is widened to the full screen first because the buttons drawn above may
                // leave a smaller clip set.
                drawLabel("" + score, Assets.dialogY + 20 + 5, g);
                drawLabel("" + bestScore, Assets.dialogY + 20 + Assets.dialogLineHeight + 5, g);
                g.setClip(0, 0, Display.width, Display.height);
                Assets.scoreIcons.setFrame(0);
                Assets.scoreIcons.setPosition(Assets.dialogX + 20, Assets.dialogY + 20);
                Assets.scoreIcons.paint(g);
                Assets.scoreIcons.setFrame(1);
                Assets.scoreIcons.setPosition(Assets.dialogX + 20, Assets.dialogY + Assets.dialogLineHeight + 20);
                Assets.scoreIcons.paint(g);
                // Collection is forced on every game-over repaint, while the screen is idle.
                System.gc();
                return;
            case 3:
                paintWorld(g);
                Assets.drawDialog(g);
                Assets.drawButton(5, Assets.dialogX + 10, Assets.dialogY + Assets.dialogHeight - Assets.buttonHeight - 20, g);
                Assets.drawButton(7, Assets.dialogX - 10 + Assets.dialogWidth - Assets.buttonWidth, Assets.dialogY + Assets.dialogHeight - Assets.buttonHeight - 20, g);
                // The centre button in the pause dialog is placed at ((Display.width -
                // buttonWidth) / 2, (Display.height - buttonHeight) / 2), as the shifts bind
                // weaker than the minus.
                Assets.drawButton(3, Display.width - Assets.buttonWidth >> 1, Display.height - Assets.buttonHeight >> 1, g);
                return;
            default:
                return;
        }
    }

    /**
     * Draws back to front: background, cloud, pop-up, columns, player, items, enemies, rock, then
     * the HUD text. Every world x has scrollX subtracted so it moves smoothly between column
     * shifts.
     */
    private void paintWorld(Graphics g) {
        // Each layer is skipped when its image or sprite is null, so a frame painted before
        // loading ends draws only what exists.
        if (Assets.background != null) {
            g.drawImage(Assets.background, 0, 0, 0);
        }
        if (cloudVisible && Assets.cloudSprite != null) {
            g.setClip(cloudX, cloudY, Assets.cloudWidth, Assets.cloudHeight);
            Assets.cloudSprite.setFrame(cloudFrame);
            Assets.cloudSprite.setPosition(cloudX, cloudY);
            Assets.cloudSprite.paint(g);
        }
        g.setClip(0, 0, Display.width, Display.height);

        if (popup) {
            if (Assets.popupSprite != null) {
                Assets.popupSprite.setFrame(popupFrame);
                Assets.popupSprite.setPosition(popupX - scrollX, popupY);
                Assets.popupSprite.paint(g);
            }
        }

        // The loop stops at the first column whose image is missing, leaving the later columns
        // undrawn for this frame.
        for (int i = 0; i < Assets.columns; ++i) {
            paintedBlock = (Block) objects.elementAt(i);
            if (Assets.blockImages[paintedBlock.getType()] == null) {
                break;
            }
            if (paintedBlock.getSolid() != 0) {
                // The clip keeps each column image to its own 15-pixel strip, at most half the
                // screen tall from the column top.
                g.setClip(i * 15 - scrollX, Display.height - paintedBlock.getRows() * 15, 15, Display.height >> 1);
                g.drawImage(Assets.blockImages[paintedBlock.getType()], i * 15 - scrollX, Display.height - paintedBlock.getRows() * 15, 0);
            }
        }

        Player.paint(0, g);
        // Items are clipped to the lower half of the screen.
        g.setClip(0, Display.height >> 1, Display.width, Display.height >> 1);
        for (int i = 0; i < 10; ++i) {
            if (items[i][0] != -9999) {
                if (items[i][0] == 0 && Assets.decorationImage != null) {
                    g.drawImage(Assets.decorationImage, items[i][1] - scrollX, items[i][2], 0);
                }
                if (items[i][0] == 1 && Assets.altDecorationImage != null) {
                    g.drawImage(Assets.altDecorationImage, items[i][1] - scrollX, items[i][2], 0);
                }
                // Type 2 is drawn as two images: a top piece 12 pixels right and 3 up, then the
                // base image used for type 0.
                if (items[i][0] == 2 && Assets.decorationTopImage != null) {
                    g.drawImage(Assets.decorationTopImage, items[i][1] - scrollX + 12, items[i][2] - 3, 0);
                }
                if (items[i][0] == 2 && Assets.decorationImage != null) {
                    g.drawImage(Assets.decorationImage, items[i][1] - scrollX, items[i][2], 0);
                }
                if (items[i][0] > 9 && items[i][0] < 20 && Assets.lowBonusSprite != null) {
                    Assets.lowBonusSprite.setFrame(items[i][0] - 10);
                    Assets.lowBonusSprite.setPosition(items[i][1] - scrollX, items[i][2]);
                    Assets.lowBonusSprite.paint(g);
                }
                if (items[i][0] > 19 && items[i][0] < 30 && Assets.highBonusSprite != null) {
                    Assets.highBonusSprite.setFrame(items[i][0] - 20);
                    Assets.highBonusSprite.setPosition(items[i][1] - scrollX, items[i][2]);
                    Assets.highBonusSprite.paint(g);
                }
            }
        }

        // Both enemy sprites must be loaded before any enemy is drawn. Each sprite is clipped to
        // its own size so frames beside it in the sheet are not shown.
        if (Assets.highEnemySprite != null && Assets.lowEnemySprite != null) {
            for (int i = 0; i < 5; ++i) {

                // Slots are drawn by position only, without checking for a free slot.
                if (enemies[i][1] - scrollX <= Display.width) {
                    g.setClip(enemies[i][1] - scrollX, enemies[i][2], 14, 14);
                    if (enemies[i][0] == 3) {
                        g.setClip(enemies[i][1] - scrollX, enemies[i][2],
                                Assets.highEnemyWidth, Assets.highEnemyHeight);
                        Assets.highEnemySprite.setFrame(0);
                        Assets.highEnemySprite.setPosition(enemies[i][1] - scrollX, enemies[i][2]);
                        Assets.highEnemySprite.paint(g);
                    }
                    if (enemies[i][0] == 4) {
                        g.setClip(enemies[i][1] - scrollX, enemies[i][2],
                                Assets.lowEnemyWidth, Assets.lowEnemyHeight);
                        Assets.lowEnemySprite.setFrame(0);
                        Assets.lowEnemySprite.setPosition(enemies[i][1] - scrollX, enemies[i][2]);
                        Assets.lowEnemySprite.paint(g);
                    }
                }
            }
        }

        // The clip is set to the rock's size so only the current frame (rockPhase 0 to 2) of the
        // strip is drawn.
        if (Assets.rockSprite != null) {
            g.setClip(rockX - scrollX, rockY, Assets.rockWidth, Assets.rockHeight);
            Assets.rockSprite.setFrame(rockPhase);
            Assets.rockSprite.setPosition(rockX - scrollX, rockY);
            Assets.rockSprite.paint(g);
        }

        if (Assets.distanceFont != null) {
            Assets.selectFont(0);

            g.setColor(16777215);
            Assets.drawString(distanceText.toString(), 10, 10, 0, g);
        }

        if (Assets.countFont != null) {
            Assets.selectFont(1);
            // Right-aligns the clear count 10 pixels from the edge. Example: "12x" with charWidth
            // 8 starts at Display.width - 34.
            int countX = Display.width - 10 - countText.toString().length() * Assets.charWidth;

            g.setColor(16776960);
            Assets.drawString(countText.toString(), countX, 10, 0, g);
        }
        Assets.drawHud(g);
    }

    /**
     * Draws a number in red with score font 2, right-aligned 20 pixels inside the dialog's right
     * edge. Example: "357" with charWidth 8 starts at dialogX + dialogWidth - 44.
     */
    private static void drawLabel(String text, int y, Graphics g) {
        if (Assets.scoreFont == null) {
            return;
        }
        Assets.selectFont(2);
        int x = Assets.dialogX - text.length() * Assets.charWidth - 20 + Assets.dialogWidth;

        g.setColor(16711680);
        Assets.drawString(text, x, y, 0, g);
    }

    /**
     * Places at most one enemy in the first free slot, at a column 2 to spawnCount - 3 into the
     * new segment, standing on the platform top. Type 0 gives a low enemy (4) set 3 pixels higher;
     * type 3 gives a high enemy (3).
     */
    private static void spawnEnemy(int objectType, int spawnCount, int spawnRows) {
        // An enemy is placed only when Rand.nextInt(10) returns 6 to 9, so many calls place none;
        // with no free slot nothing is placed either.
        boolean place = Rand.nextInt(10) > 5;
        int offset = Rand.nextInt(spawnCount - 4) + 2;

        if (place) {
            for (int slot = 0; slot < 5; ++slot) {
                if (enemies[slot][0] == -9999) {
                    if (objectType == 0) {
                        enemies[slot][0] = 4;
                        enemies[slot][1] = (objects.size() + offset) * 15;
                        enemies[slot][2] = Display.height - (spawnRows + 1) * 15 - 3;
                    }
                    if (objectType == 3) {
                        enemies[slot][0] = 3;
                        enemies[slot][1] = (objects.size() + offset) * 15;
                        enemies[slot][2] = Display.height - (spawnRows + 1) * 15;
                        return;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Paints the static scene once into Assets.background so paintWorld can draw it with a single
     * drawImage per frame.
     */
    private static void drawBackground() {
        Graphics g = Assets.background.getGraphics();

        for (int col = 0; col < Assets.columns; ++col) {
            for (int row = 0; row < 12; ++row) {
                Assets.tiles.setFrame(21);
                Assets.tiles.setPosition(col * 15, row * 15);
                Assets.tiles.paint(g);
            }
        }

        // Scatters 15 to 24 tiles with frames 20 to 23 over random cells of the 12 by 12 tile grid
        // on top of the base fill of frame 21.
        for (int i = 15 + Rand.nextInt(10); i > 0; --i) {
            Assets.tiles.setFrame(20 + Rand.nextInt(4));
            Assets.tiles.setPosition(15 * Rand.nextInt(12), 15 * Rand.nextInt(12));
            Assets.tiles.paint(g);
        }

        // The lower half is then filled with one colour and the ground image laid over it at
        // Assets.groundImageY, covering the tiles there.
        g.setColor(21879);
        g.fillRect(0, Display.height >> 1, Display.width, Display.height >> 1);
        g.drawImage(Assets.groundImage, 0, Assets.groundImageY, 0);
    }

    /**
     * Sets the world to its starting layout: empty slots, a flat run of 7-row columns and three
     * bonuses on the first screen.
     */
    private static void reset() {
        objects.setSize(0);

        for (int m = 0; m < 10; ++m) {
            items[m][0] = -9999;
            if (m < 5) {
                enemies[m][0] = -9999;
            }
        }

        // Builds Assets.columns starting columns with their top at Display.height - 105, the line
        // the player is set on at the end of reset, so play starts on solid ground.
        for (int c = 0; c < Assets.columns; ++c) {
            block = new Block();
            if (c == 0) {
                block.init(7, 1, Display.height - 105, 0);
            }
            if (c == Assets.columns - 1) {
                block.init(7, 1, Display.height - 105, 2);
            } else {
                block.init(7, 1, Display.height - 105, 1);
            }
            objects.addElement(block);
        }

        // Three low bonuses of types 10, 10 and 11 are put at x 135, 75 and 15 on the starting
        // run, 30 pixels below its top.
        items[0][0] = 10;
        items[0][1] = 135;
        items[0][2] = Display.height - 75;
        items[1][0] = 10;
        items[1][1] = 75;
        items[1][2] = Display.height - 75;
        items[2][0] = 11;
        items[2][1] = 15;
        items[2][2] = Display.height - 75;
        Player.setPosition(15, Display.height - 105 - Assets.playerHeight);
    }

    /**
     * Touches on a dialog are turned into soft-key presses by setting the flag, calling handleKeys
     * and clearing it, so the flag does not stay set for later key handling.
     */
    public final void onPointerPressed(int x, int y) {

        if (this.state == 2 || this.state == 3) {
            if (Assets.hitLeftButton(x, y)) {
                Keys.softLeft = true;
                this.handleKeys();
                Keys.softLeft = false;
            }

            if (Assets.hitRightButton(x, y)) {
                Keys.softRight = true;
                this.handleKeys();
                Keys.softRight = false;
            }
        } else if (this.state == 1) {
            // The bottom-right corner acts as the pause button.
            if (y > Display.height - (Assets.pauseButtonHeight << 1) && x > Display.width - (Assets.pauseButtonWidth << 1)) {
                this.state = 3;
            } else if (Player.getState() == 1) {
                Keys.fire = true;
                holding = true;
                this.handleKeys();
            }
        }
    }

    /**
     * Releasing the touch during play ends the charge and clears the fire flag.
     */
    public final void onPointerReleased(int x) {

        if (this.state == 1) {
            holding = false;
            Keys.fire = false;
        }
    }
}
