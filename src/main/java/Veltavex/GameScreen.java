/*
 * Runs one timed shooting round on a 101x64 display. The constructor loads GameAssets and builds
 * two GraphicObjectManagers: one for the parallax scene with FlyingTargets sprites placed between
 * its layers, and one for the score, timer and shots digits. It also builds a 104-pixel-wide
 * offscreen ExtendedImage. run() starts a GameLoop thread, then loops: it counts down 90 seconds,
 * positions layers from the fixed-point scrollOffset, moves targets, refreshes the HUD, paints
 * into the buffer and blits it. When the round ends, it stops and waits for the ticker thread,
 * shows a game-over box, and may store a higher score in the HighScoreStore.
 */
package Veltavex;

import com.siemens.mp.game.ExtendedImage;
import com.siemens.mp.game.GraphicObjectManager;
import com.siemens.mp.game.Melody;
import com.siemens.mp.game.MelodyComposer;
import com.siemens.mp.game.Sound;
import com.siemens.mp.game.Sprite;
import com.siemens.mp.game.Vibrator;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class GameScreen extends BaseScreen {
    /**
     * The offscreen buffer is three pixels wider than SCREEN_WIDTH; 104 is a multiple of 8.
     */
    public static final int BUFFER_WIDTH = 104;
    public static final int WORLD_WIDTH = 200;

    /**
     * The FIXED_ constants are the same sizes in 16.16 fixed point, e.g. 200 << 16 = 13107200.
     */
    public static final int FIXED_200 = (200 << 16);

    public static final int SCREEN_WIDTH = 101;

    public static final int FIXED_101 = (101 << 16);

    public static final int SCREEN_HEIGHT = 64;

    public static final int FIXED_64 = (64 << 16);

    /**
     * Set only at the end of the constructor; paint() blits nothing until then.
     */
    public static boolean ready = false;

    /**
     * Set when the countdown passes zero; it ends the main loop and allows the end-of-round melody
     * and high-score update.
     */
    public static boolean timeUp;
    public static boolean running;
    /**
     * While true, run() skips all world updates and draws the pause box; here only a KEY_NUM0
     * press clears it.
     */
    public static boolean paused;
    /**
     * Toggled once per frame while GameLoop.shots is 0, giving the shots blink.
     */
    private boolean pulseOn;
    /**
     * Toggled once per frame in the last seconds, giving the timer blink.
     */
    private boolean flashOn;

    /**
     * True when the round is left with key -12; that skips the melody and the high-score update.
     */
    private boolean quitRequested;

    private static Image backImage;
    private static ExtendedImage screenBuffer = null;

    /**
     * Painted with a vertical shakeOffset; the HUD manager is painted afterwards with no offset,
     * so the HUD never shakes.
     */
    private static GraphicObjectManager spriteManager;
    private GraphicObjectManager hudManager;

    /**
     * Runs in its own thread during run(); it is stopped by clearing GameLoop.running, then
     * dropped.
     */
    private GameLoop ticker;

    public static Sprite shotsDigit;
    public static Sprite shotsLabel;

    private Sprite scoreThousandsDigit;
    private Sprite scoreHundredsDigit;
    private Sprite scoreTensDigit;
    private Sprite scoreOnesDigit;

    private Sprite timerMinuteFlag;
    private Sprite timerLabel;
    private Sprite timerTensDigit;
    private Sprite timerOnesDigit;

    private Sprite skyLeftSprite;
    private Sprite skyMiddleSprite;
    private Sprite skyRightSprite;

    private Sprite treeSprite;
    private Sprite crosshair;
    private Sprite bushLeftSprite;
    private Sprite bushRightSprite;

    public static FlyingTargets targets;

    private static HighScoreStore settings;
    /**
     * Only four digits are shown, so 12345 displays as 2345.
     */
    public static int score;
    /**
     * Holds the score last drawn, so updateScore redraws only after a change.
     */
    public static int lastScore;
    /**
     * Horizontal scroll in 16.16 fixed point; the starting value 0x3c0000 is 60.0 pixels.
     */
    public static int scrollOffset;
    /**
     * Decreases by one each frame until it reaches 0.
     */
    public static int shakeOffset;
    /**
     * Centre of the aim; the crosshair sprite is drawn 10 pixels up and left of it.
     */
    public static int aimX;
    public static int aimY;
    public static int bushLeftX;
    public static int bushRightX;
    public static int treeX;
    public static int skyRightX;
    public static int skyMiddleX;

    /**
     * Counts 1, 2, 3 and then resets. The crosshair is hidden on the frame where it is 2, so it
     * blinks off one frame in three.
     */
    private int blinkCounter;

    public static long pauseStartTime;
    /**
     * Wall-clock deadline for the next countdown step.
     */
    private long nextSecondTime;
    /**
     * Starts at 90 and reaches -1 when time runs out.
     */
    private int secondsLeft;
    private int timerValue;
    private Melody melody;
    private MelodyComposer composer;

    // Builds the parallax sky/tree/bush/crosshair sprites in the sprite manager.
    private void createSceneSprites() {
        try {
            // Each Sprite takes pixel data, width, height, mask and frame count: sky layers of
            // 120x35, 152x35 and 200x30, a 240x10 tree, a 24x20 crosshair, and a two-frame 32x64
            // bush where the left copy shows frame 0 and the right shows frame 1.
            skyLeftSprite = new Sprite(GameAssets.skyLeftImage, 0, 120, 35,
                    null, 0, 1);
            skyLeftSprite.setPosition(0, 0);
            skyLeftSprite.setVisible(true);
            skyLeftSprite.setFrame(0);
            skyMiddleSprite = new Sprite(GameAssets.skyMiddleImage, 0, 152, 35,
                    GameAssets.skyMiddleMask, 0, 1);
            skyMiddleSprite.setPosition(0, 0);
            skyMiddleSprite.setVisible(true);
            skyMiddleSprite.setFrame(0);
            skyRightSprite = new Sprite(GameAssets.skyRightImage, 0, 200, 30,
                    GameAssets.skyRightMask, 0, 1);
            skyRightSprite.setPosition(0, 0);
            skyRightSprite.setVisible(true);
            skyRightSprite.setFrame(0);
            treeSprite = new Sprite(GameAssets.treeImage, 0, 240, 10,
                    GameAssets.treeMask, 0, 1);
            treeSprite.setPosition(0, 0);
            treeSprite.setVisible(true);
            treeSprite.setFrame(0);
            bushLeftSprite = new Sprite(GameAssets.bushImage, 0, 32, 64,
                    GameAssets.bushMask, 0, 2);
            bushLeftSprite.setPosition(0, 8);
            bushLeftSprite.setVisible(true);
            bushLeftSprite.setFrame(0);
            bushRightSprite = new Sprite(GameAssets.bushImage, 0, 32, 64,
                    GameAssets.bushMask, 0, 2);
            bushRightSprite.setPosition(0, 8);
            bushRightSprite.setVisible(true);
            bushRightSprite.setFrame(1);
            crosshair = new Sprite(GameAssets.crosshairImage, 0, 24, 20,
                    GameAssets.crosshairMask, 0, 1);
            crosshair.setPosition(40, 40);
            crosshair.setVisible(true);
            crosshair.setFrame(0);
            // The add order sets the layering. Targets 5–8 follow the far sky, 9 and 2–4 follow
            // the middle sky, 0–1 follow the near sky, and 10 sits between the bushes and the
            // crosshair. Each target group therefore appears at the depth of its layer.
            spriteManager.addObject(skyLeftSprite);
            spriteManager.addObject(targets.sprites[5]);
            spriteManager.addObject(targets.sprites[6]);
            spriteManager.addObject(targets.sprites[7]);
            spriteManager.addObject(targets.sprites[8]);
            spriteManager.addObject(skyMiddleSprite);
            spriteManager.addObject(targets.sprites[9]);
            spriteManager.addObject(targets.sprites[2]);
            spriteManager.addObject(targets.sprites[3]);
            spriteManager.addObject(targets.sprites[4]);
            spriteManager.addObject(skyRightSprite);
            spriteManager.addObject(targets.sprites[0]);
            spriteManager.addObject(targets.sprites[1]);
            spriteManager.addObject(treeSprite);
            spriteManager.addObject(bushLeftSprite);
            spriteManager.addObject(bushRightSprite);
            spriteManager.addObject(targets.sprites[10]);
            spriteManager.addObject(crosshair);
        } catch (Exception e) {
        }

    }

    // Builds the score/timer digit sprites in the HUD manager.
    private void createHudSprites() {
        try {
            // Every HUD sprite uses the same 8x9 strip of 12 frames. Frames 0–9 are set from digit
            // values, while frames 10 and 11 serve as the timer and shots labels.
            timerMinuteFlag = new Sprite(GameAssets.digitImage, 0, 8, 9,
                    GameAssets.digitMask, 0, 12);
            timerLabel = new Sprite(GameAssets.digitImage, 0, 8, 9,
                    GameAssets.digitMask, 0, 12);
            timerTensDigit = new Sprite(GameAssets.digitImage, 0, 8, 9,
                    GameAssets.digitMask, 0, 12);
            timerOnesDigit = new Sprite(GameAssets.digitImage, 0, 8, 9,
                    GameAssets.digitMask, 0, 12);
            timerMinuteFlag.setPosition(0, 1);
            timerLabel.setPosition(4, 1);
            timerTensDigit.setPosition(10, 1);
            timerOnesDigit.setPosition(17, 1);
            timerMinuteFlag.setVisible(true);
            timerLabel.setVisible(true);
            timerTensDigit.setVisible(true);
            timerOnesDigit.setVisible(true);
            // The start frames 1, label, 3, 0 match what updateTimer would show for the initial 90
            // seconds.
            timerMinuteFlag.setFrame(1);
            timerLabel.setFrame(10);
            timerTensDigit.setFrame(3);
            timerOnesDigit.setFrame(0);
            hudManager.addObject(timerMinuteFlag);
            hudManager.addObject(timerLabel);
            hudManager.addObject(timerTensDigit);
            hudManager.addObject(timerOnesDigit);
            scoreThousandsDigit = new Sprite(GameAssets.digitImage, 0, 8, 9,
                    GameAssets.digitMask, 0, 12);
            scoreHundredsDigit = new Sprite(GameAssets.digitImage, 0, 8, 9,
                    GameAssets.digitMask, 0, 12);
            scoreTensDigit = new Sprite(GameAssets.digitImage, 0, 8, 9,
                    GameAssets.digitMask, 0, 12);
            scoreOnesDigit = new Sprite(GameAssets.digitImage, 0, 8, 9,
                    GameAssets.digitMask, 0, 12);
            // The score digits sit 6 pixels apart, ending at x = 94 near the right edge.
            scoreThousandsDigit.setPosition(76, 1);
            scoreHundredsDigit.setPosition(82, 1);
            scoreTensDigit.setPosition(88, 1);
            scoreOnesDigit.setPosition(94, 1);
            scoreThousandsDigit.setVisible(true);
            scoreHundredsDigit.setVisible(true);
            scoreTensDigit.setVisible(true);
            scoreOnesDigit.setVisible(true);
            hudManager.addObject(scoreThousandsDigit);
            hudManager.addObject(scoreHundredsDigit);
            hudManager.addObject(scoreTensDigit);
            hudManager.addObject(scoreOnesDigit);
            shotsLabel = new Sprite(GameAssets.digitImage, 0, 8, 9,
                    GameAssets.digitMask, 0, 12);
            shotsDigit = new Sprite(GameAssets.digitImage, 0, 8, 9,
                    GameAssets.digitMask, 0, 12);
            shotsDigit.setPosition(43, 1);
            shotsLabel.setPosition(50, 1);
            shotsLabel.setVisible(true);
            shotsDigit.setVisible(true);
            hudManager.addObject(shotsLabel);
            hudManager.addObject(shotsDigit);
            shotsLabel.setFrame(11);
            shotsDigit.setFrame(8);
        } catch (Exception e) {
        }

    }

    // Redraws the score digit sprites when the score changes.
    public void updateScore() {
        if (score != lastScore) {
            // Digits are taken from least significant upward: 1234 gives ones 4, tens 3, hundreds
            // 2, thousands 1.
            int scoreCopy = score;
            scoreOnesDigit.setFrame(scoreCopy % 10);
            scoreCopy /= 10;
            scoreTensDigit.setFrame(scoreCopy % 10);
            scoreCopy /= 10;
            scoreHundredsDigit.setFrame(scoreCopy % 10);
            scoreCopy /= 10;
            scoreThousandsDigit.setFrame(scoreCopy % 10);
            lastScore = score;
        }

    }

    // Redraws the timer digit sprites (minute flag, seconds tens/ones).
    public void updateTimer() {
        timerValue = secondsLeft;
        // At -1 the display is left untouched, so after time runs out it stays at zero.
        if (timerValue < 0) {
            return;
        }

        // Values 60–119 set the minute flag and show seconds minus 60: 75 gives flag 1, tens 1,
        // ones 5.
        if (timerValue < 60) {
            timerMinuteFlag.setFrame(0);
        } else {
            timerMinuteFlag.setFrame(1);
            timerValue -= 60;
        }

        timerOnesDigit.setFrame(timerValue % 10);
        timerValue /= 10;
        timerTensDigit.setFrame(timerValue);
    }

    public static void vibrate(int duration) {
        // An option value of 0 enables the effect; playTone follows the same rule with
        // soundOption.
        if (HighScoreStore.vibrationOption == 0) {
            Vibrator.triggerVibrator(duration);
        }

    }

    public static void playTone(int freq, int duration) {
        if (HighScoreStore.soundOption == 0) {
            Sound.playTone(freq, duration);
        }

    }

    // Plays the end-of-round jingle via MelodyComposer (if available).
    private void playMelody() {
        try {
            // Any failure here is only printed, and the round still ends normally. Melody.stop()
            // in run() cuts the jingle off after the game-over wait.
            composer = new MelodyComposer();
            composer.setBPM(120);
            composer.appendNote(40, 3);
            composer.appendNote(41, 4);
            composer.appendNote(40, 4);
            composer.appendNote(38, 3);
            composer.appendNote(36, 3);
            composer.appendNote(35, 3);
            composer.appendNote(36, 4);
            composer.appendNote(35, 4);
            composer.appendNote(33, 3);
            composer.appendNote(32, 3);
            composer.appendNote(33, 3);
            composer.appendNote(60, 4);
            composer.getMelody().play();
        } catch (Exception e) {
            System.out.println("Melody stuff is broke");
        }

    }

    // Sets up a fresh game session: loads assets, creates sprites and the offscreen buffer.
    public GameScreen(HighScoreStore settingsIn, ResourceLoader loader) {
        ticker = new GameLoop();
        // Set before run() starts the ticker thread, so the GameLoop loop runs when started; run()
        // clears it later to stop the thread.
        GameLoop.running = true;
        settings = settingsIn;
        score = 0;
        lastScore = score;
        timeUp = false;
        paused = false;
        aimX = 50;
        aimY = 40;
        // 60 << 16, i.e. a starting scroll of 60 pixels.
        scrollOffset = 0x3c0000;
        shakeOffset = 0;
        blinkCounter = 0;
        // Must run before the create methods, which read GameAssets images and masks.
        GameAssets.load(loader);

        // FlyingTargets must exist before createSceneSprites adds its sprites, and both managers
        // must exist before either create method runs.
        try {
            spriteManager = new GraphicObjectManager();
            hudManager = new GraphicObjectManager();
            targets = new FlyingTargets();
            createSceneSprites();
            createHudSprites();
            // Cleared with byte 0 before the first frame is painted.
            backImage = Image.createImage(BUFFER_WIDTH, SCREEN_HEIGHT);
            screenBuffer = new ExtendedImage(backImage);
            screenBuffer.clear((byte) 0);
        } catch (Exception e) {
        }

        System.gc();

        ready = true;
        // The first countdown step is due one second after construction.
        nextSecondTime = System.currentTimeMillis() + 1000;
        secondsLeft = 90;
    }

    public void onStart() {
        // Runs after the constructor, by which point every sprite has already been built from the
        // assets.
        GameAssets.release();
    }

    // Draws the latest offscreen frame to the real screen.
    public void paint(Graphics g) {
        if (screenBuffer != null && ready) {
            screenBuffer.blitToScreen(0, 0);
        }

    }

    public int getResult() {
        // Always 0.
        return 0;
    }

    // The main game loop: updates timers, sprites, HUD, and renders each frame.
    public void run() {
        running = true;

        // GameLoop runs alongside this loop, which reads the statics it shares, such as
        // GameLoop.shots.
        Thread ticker_thread = new Thread(this.ticker);
        ticker_thread.start();

        while (running) {
            try {
                // The loop has no sleep; yielding is its only pause, leaving the ticker thread
                // time to run.
                Thread.yield();
            } catch (Exception e) {
            }

            if (!paused) {
                long curTime = System.currentTimeMillis();
                // The deadline moves by exactly 1000 ms rather than to curTime + 1000, so lateness
                // does not accumulate. After a stall, one missed second is caught up per frame.
                if (curTime > nextSecondTime && !timeUp) {
                    --secondsLeft;
                    // Checked after the decrement, so values 4 down to -1 each give a buzz and
                    // tone: six in total.
                    if (secondsLeft < 5) {
                        vibrate(3);
                        playTone(300, 3);
                    }

                    // Time is up only at -1, so the zero reading stays on screen for a full
                    // second.
                    if (secondsLeft < 0) {
                        timeUp = true;
                    }

                    nextSecondTime += 1000L;
                    updateTimer();
                }

                // scrollOffset * k >> 20 moves a layer k/16 pixel per scroll pixel. The left sky
                // moves 1/4, middle sky 1/2, right sky 1, tree 1.25 and bushes 2 (>> 15). At the
                // start offset of 60 pixels, this gives left sky -15, middle -29, right -60, tree
                // -75.
                skyMiddleX = (-scrollOffset * 8 >> 20) + 1;
                skyRightX = -scrollOffset >> 16;
                treeX = -scrollOffset * 20 >> 20;

                skyLeftSprite.setPosition(-scrollOffset * 4 >> 20, 5);
                skyMiddleSprite.setPosition(skyMiddleX, 13);
                skyRightSprite.setPosition(skyRightX, 32);
                treeSprite.setPosition(treeX, 54);
                crosshair.setPosition(aimX - 10, aimY - 10);

                // The bushes stay 160 pixels apart. At the start offset they sit at -80 and 80.
                bushLeftX = (-scrollOffset >> 15) + 40;
                bushRightX = (-scrollOffset >> 15) + 200;
                bushLeftSprite.setPosition(bushLeftX, 0);
                bushRightSprite.setPosition(bushRightX, 0);

                targets.moveTargets();
                updateScore();
            } else if (lastAction == KEY_NUM0 && keyState == STATE_PRESSED) {
                paused = false;
                lastAction = 0;
                nextSecondTime += System.currentTimeMillis() - pauseStartTime;
            }

            // This includes negative values, so the timer keeps blinking from 5 seconds left until
            // the loop ends.
            if (secondsLeft < 6) {
                flashOn = !flashOn;
                timerMinuteFlag.setVisible(flashOn);
                timerLabel.setVisible(flashOn);
                timerTensDigit.setVisible(flashOn);
                timerOnesDigit.setVisible(flashOn);
            }

            // While GameLoop.shots is 0, the shots digit and its label blink every other frame. Each
            // visible phase also gives a short buzz and tone.
            if (GameLoop.shots == 0) {
                pulseOn = !pulseOn;
                if (pulseOn) {
                    vibrate(1);
                    playTone(240, 5);
                }

                shotsLabel.setVisible(pulseOn);
                shotsDigit.setVisible(pulseOn);
            }

            if (blinkCounter == 2) {
                crosshair.setVisible(false);
            } else if (blinkCounter == 3 || paused) {
                crosshair.setVisible(true);
                blinkCounter = 0;
            }

            ++blinkCounter;

            try {
                // Scene first, HUD second, so the HUD is drawn over the scene.
                screenBuffer.clear((byte) 0);
                spriteManager.paint(screenBuffer, 0, shakeOffset);
                hudManager.paint(screenBuffer, 0, 0);
                if (paused) {
                    String text = Strings.getText(Strings.TEXT_PAUSED);
                    Graphics g = screenBuffer.getImage().getGraphics();
                    Font font = g.getFont();
                    int textWidth = font.stringWidth(text);
                    // Shift binds looser than subtraction, so this is (101 - width) / 2; a width
                    // of 41 gives x = 30. The white box is filled one pixel inside the black
                    // outline.
                    int x = SCREEN_WIDTH - textWidth >> 1;
                    g.setColor(16777215);
                    g.fillRect(x - 3, 31, textWidth + 7, 13);
                    g.setColor(0);
                    g.drawRect(x - 4, 30, textWidth + 8, 14);
                    g.drawString(text, x, 32, Graphics.TOP | Graphics.LEFT);
                }

                screenBuffer.blitToScreen(0, 0);
                // Checked after the blit, so the last frame is still shown. If time also ran out,
                // the next check resets quitRequested to false.
                if (lastAction == -12) {
                    running = false;
                    quitRequested = true;
                }

                if (timeUp) {
                    running = false;
                    quitRequested = false;
                }
            } catch (Exception e) {
                System.out.println("eek Exception: " + e);
            }

            if (shakeOffset > 0) {
                --shakeOffset;
            }
        }

        // The melody plays only when time ran out and sound is enabled.
        if (!quitRequested && HighScoreStore.soundOption == 0) {
            playMelody();
        }

        // Busy-waits until the ticker thread has finished, so it no longer changes shared state
        // once scoring and targets.init() run.
        GameLoop.running = false;

        while(ticker_thread.isAlive()) {
        }

        this.ticker = null;
        lastAction = 0;
        // Same box geometry as the pause box, centred as (101 - width) >> 1.
        String gameOverText = Strings.getText(Strings.TEXT_GAME_OVER);
        Graphics g = screenBuffer.getImage().getGraphics();
        Font font = g.getFont();
        int gameOverWidth = font.stringWidth(gameOverText);
        int gameOverX = SCREEN_WIDTH - gameOverWidth >> 1;
        g.setColor(16777215);
        g.fillRect(gameOverX - 3, 31, gameOverWidth + 7, 13);
        g.setColor(0);
        g.drawRect(gameOverX - 4, 30, gameOverWidth + 8, 14);
        g.drawString(gameOverText, gameOverX, 32, Graphics.TOP | Graphics.LEFT);
        screenBuffer.blitToScreen(0, 0);
        // Up to 40 sleeps of 50 ms, about two seconds. A key press (lastAction > 0) ends the wait
        // early, but only once the counter drops below 30, so the first half second always runs in
        // full.
        int showDelay = 40;

        while(showDelay-- > 0 && (lastAction <= 0 || showDelay >= 30)) {
            try {
                Thread.sleep(50L);
            } catch (Exception e) {
            }
        }

        Melody.stop();
        // A quit round never replaces the stored score; newHighscore flags a new record.
        if (!quitRequested && score > settings.score) {
            settings.score = score;
            settings.newHighscore = true;
        }

        // Resets the targets so the next round starts fresh; lastAction is cleared so the key that
        // ended the wait is not carried over.
        targets.init();
        lastAction = 0;
    }
}
