package Veltavex;

import javax.microedition.lcdui.Canvas;

/**
 * Polls keys every 15 ms, moves the aim, handles fire, reload and pause, and writes the results
 * back into GameScreen's statics.
 */
class GameLoop implements Runnable {
    public static boolean running = false;
    /**
     * Rounds left in the clip, from 8 down to 0. separatorBottom shows this count as its frame
     * number.
     */
    public static int shots;

    private boolean fired = false;

    //Local aim position, speed and scroll
    private int frame;
    private int prevFrame;
    private int x;
    private int y;
    private int flags;
    private int phase;

    private static final int FRAME_LIMIT = 4;

    public void run() {
        frame = 0;
        prevFrame = 0;
        shots = 8;

        // Shared values are copied into locals and written back at the end of each pass. Any other
        // thread's writes to them during a pass are overwritten.
        while (running) {
            //Put back down
            x = GameScreen.aimX;
            y = GameScreen.aimY;
            flags = GameScreen.scrollOffset;
            phase = GameScreen.shakeOffset;

            // Input is acted on only while a key is pressed or repeated. Otherwise fired is reset, so
            // key 5 must be released before the next shot.
            if (!GameScreen.paused && (BaseScreen.keyState == BaseScreen.STATE_PRESSED || BaseScreen.keyState == BaseScreen.STATE_REPEATED)) {

                prevFrame = frame;
                switch (BaseScreen.lastAction) {
                    case Canvas.UP: case Canvas.KEY_NUM2:
                        // frame grows while a key is held, and the cap below is applied after the
                        // move. The cursor therefore moves 1, 2, 3, then 4 pixels per pass.
                        frame ++;
                        y -= frame;
                        // Vertically the cursor wraps: leaving the top jumps to 64, and leaving
                        // the bottom jumps to 0.
                        if (y < 0) y = GameScreen.SCREEN_HEIGHT;
                        break;
                    case Canvas.DOWN: case Canvas.KEY_NUM8:
                        frame ++;
                        y += frame;
                        if (y > GameScreen.SCREEN_HEIGHT) y = 0;
                        break;
                    case Canvas.KEY_NUM1:
                        frame ++;
                        y -= frame;
                        if (y < 0) y = GameScreen.SCREEN_HEIGHT;
                        x -= frame;
                        if (x < 0) {
                            x = 0;
                            // At a side edge x is clamped and the view scrolls instead. 1024*256
                            // is 262144, which is 4 units of 65536 per pass.
                            flags -= 1024*256;
                        }
                        break;
                    case Canvas.KEY_NUM3:
                        frame ++;
                        y -= frame;
                        if (y < 0) y = GameScreen.SCREEN_HEIGHT;
                        x += frame;
                        if (x > GameScreen.SCREEN_WIDTH) {
                            x = GameScreen.SCREEN_WIDTH;
                            flags += 1024*256;
                        }
                        break;
                    case Canvas.KEY_NUM7:
                        frame ++;
                        y += frame;
                        if (y > GameScreen.SCREEN_HEIGHT) y = 0;
                        x -= frame;
                        if (x < 0) {
                            x = 0;
                            flags -= 1024*256;
                        }
                        break;
                    case Canvas.KEY_NUM9:
                        frame ++;
                        y += frame;
                        if (y > GameScreen.SCREEN_HEIGHT) y = 0;
                        x += frame;
                        if (x > GameScreen.SCREEN_WIDTH) {
                            x = GameScreen.SCREEN_WIDTH;
                            flags += 1024*256;
                        }
                        break;
                    case Canvas.LEFT: case Canvas.KEY_NUM4:
                        frame ++;
                        x -= frame;
                        if (x < 0) {
                            x = 0;
                            flags -= 1024*256;
                        }
                        break;
                    case Canvas.RIGHT: case Canvas.KEY_NUM6:
                        frame ++;
                        x += frame;
                        if (x > GameScreen.SCREEN_WIDTH) {
                            x = GameScreen.SCREEN_WIDTH;
                            flags += 1024*256;
                        }
                        break;
                    case Canvas.FIRE: case Canvas.KEY_NUM5:
                        // One shot per press. fired blocks repeats until the key is released, and
                        // phase 2 is written to shakeOffset.
                        if (shots > 0 && fired == false) {
                            shots--;
                            updateSprite();
                            checkHit();
                            fired = true;
                            GameScreen.vibrate(3);
                            phase = 2;
                        }
                        break;
                    case Canvas.KEY_STAR: case Canvas.KEY_POUND:
                        // Reload works only with an empty clip and refills it to 8.
                        if (shots == 0) {
                            shots = 8;
                            updateSprite();
                            GameScreen.separatorTop.setVisible(true);
                            GameScreen.separatorBottom.setVisible(true);
                        }
                        break;
                    case Canvas.KEY_NUM0:
                        GameScreen.paused = true;
                        // lastAction is cleared so the pause is not triggered again on the next
                        // pass.
                        BaseScreen.lastAction = 0;
                        GameScreen.pauseStartTime = System.currentTimeMillis();
                        break;
                    default: break;
                }
            } else fired = false;

            //Continue regardless

            if (frame == prevFrame) frame = 0;
            if (frame > 3) frame = 3;
            if (flags < 0) flags = 0;
            else if (flags > 99*65536) flags = 99*65536;

            //Put back up
            GameScreen.aimX = x;
            GameScreen.aimY = y;
            GameScreen.scrollOffset = flags;
            GameScreen.shakeOffset = phase;

            //Wait
            try {
                Thread.sleep(15);
            } catch (Exception e) {}
        }

    }

    public void updateSprite() {
        GameScreen.separatorBottom.setFrame(shots);
    }

    public void checkHit() {
        // Shots inside either bush's x range score nothing. Both bounds are exclusive.
        if (x > GameScreen.bushLeftX  +  4 && x < GameScreen.bushLeftX  + 28) return;
        if (x > GameScreen.bushRightX +  1 && x < GameScreen.bushRightX + 23) return;
        int score = GameScreen.sprites.checkShots(x,y);
        addScore(score);
    }

    public void addScore(int score) {
        // Points count only before time is up. Negative points can lower the total but never below
        // 0.
        if (!GameScreen.timeUp) GameScreen.score += score;
        if (GameScreen.score < 0) GameScreen.score = 0;
    }
}
