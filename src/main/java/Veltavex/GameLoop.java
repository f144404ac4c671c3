/*
 * Runs the aiming and shooting loop on its own thread while the static running flag is true,
 * pausing 15 ms between passes. Each pass copies the aim position, scroll offset and shake offset
 * from GameScreen into fields. It changes them according to the last key action from BaseScreen,
 * clamps them, and writes all four back. A fire key spends one of shots, updates the digit sprite
 * and scores the aim point through checkHit and addScore, while star or pound refills an empty
 * clip. run resets speed and shots when it starts, so each call begins with a full clip of 8.
 */
package Veltavex;

import javax.microedition.lcdui.Canvas;

class GameLoop implements Runnable {
    public static boolean running = false;
    /**
     * Rounds left in the clip, from 8 down to 0. shotsDigit shows this count as its frame
     * number.
     */
    public static int shots;

    /**
     * Shot latch. The else branch below clears it on idle passes and also on every pass while the
     * game is paused.
     */
    private boolean fired = false;

    //Local aim position, speed and scroll
    private int speed;
    /**
     * Speed at the start of the current pressed pass, compared with speed after the switch to
     * decide whether speed is reset.
     */
    private int prevSpeed;
    private int x;
    private int y;
    private int scroll;
    private int shake;

    private static final int SPEED_LIMIT = 4;

    public void run() {
        speed = 0;
        prevSpeed = 0;
        // A fresh clip of 8 each time run starts. shots is static, so every reader of the clip
        // count sees this value.
        shots = 8;

        while (running) {
            //Put back down
            x = GameScreen.aimX;
            y = GameScreen.aimY;
            scroll = GameScreen.scrollOffset;
            shake = GameScreen.shakeOffset;

            // Input is acted on only while a key is pressed or repeated. Otherwise fired is reset, so
            // key 5 must be released before the next shot.
            if (!GameScreen.paused && (BaseScreen.keyState == BaseScreen.STATE_PRESSED || BaseScreen.keyState == BaseScreen.STATE_REPEATED)) {

                prevSpeed = speed;
                switch (BaseScreen.lastAction) {
                    case Canvas.UP: case Canvas.KEY_NUM2:
                        // speed grows while a key is held, and the cap below is applied after the
                        // move. The cursor therefore moves 1, 2, 3, then 4 pixels per pass.
                        speed ++;
                        y -= speed;
                        // y wraps instead of stopping. Going above 0 jumps to SCREEN_HEIGHT, and
                        // the downward cases jump past SCREEN_HEIGHT back to 0, so y stays within
                        // 0 to SCREEN_HEIGHT inclusive.
                        if (y < 0) y = GameScreen.SCREEN_HEIGHT;
                        break;
                    case Canvas.DOWN: case Canvas.KEY_NUM8:
                        speed ++;
                        y += speed;
                        if (y > GameScreen.SCREEN_HEIGHT) y = 0;
                        break;
                    // The four diagonal keys apply the same speed to both axes in one pass, so a
                    // held 1 moves up and left by 1, 2, 3, then 4 pixels on each axis.
                    case Canvas.KEY_NUM1:
                        speed ++;
                        y -= speed;
                        if (y < 0) y = GameScreen.SCREEN_HEIGHT;
                        x -= speed;
                        if (x < 0) {
                            x = 0;
                            scroll -= 1024*256;
                        }
                        break;
                    case Canvas.KEY_NUM3:
                        speed ++;
                        y -= speed;
                        if (y < 0) y = GameScreen.SCREEN_HEIGHT;
                        x += speed;
                        if (x > GameScreen.SCREEN_WIDTH) {
                            x = GameScreen.SCREEN_WIDTH;
                            scroll += 1024*256;
                        }
                        break;
                    case Canvas.KEY_NUM7:
                        speed ++;
                        y += speed;
                        if (y > GameScreen.SCREEN_HEIGHT) y = 0;
                        x -= speed;
                        if (x < 0) {
                            x = 0;
                            scroll -= 1024*256;
                        }
                        break;
                    case Canvas.KEY_NUM9:
                        speed ++;
                        y += speed;
                        if (y > GameScreen.SCREEN_HEIGHT) y = 0;
                        x += speed;
                        if (x > GameScreen.SCREEN_WIDTH) {
                            x = GameScreen.SCREEN_WIDTH;
                            scroll += 1024*256;
                        }
                        break;
                    case Canvas.LEFT: case Canvas.KEY_NUM4:
                        speed ++;
                        x -= speed;
                        // x is clamped, not wrapped. Pushing past the left edge pins x at 0 and
                        // instead moves scroll back by 1024*256, which is 4*65536, once for every
                        // pass the key stays down.
                        if (x < 0) {
                            x = 0;
                            scroll -= 1024*256;
                        }
                        break;
                    case Canvas.RIGHT: case Canvas.KEY_NUM6:
                        speed ++;
                        x += speed;
                        // The right edge mirrors the left: x stops at SCREEN_WIDTH and scroll
                        // grows by 4*65536 per pass.
                        if (x > GameScreen.SCREEN_WIDTH) {
                            x = GameScreen.SCREEN_WIDTH;
                            scroll += 1024*256;
                        }
                        break;
                    case Canvas.FIRE: case Canvas.KEY_NUM5:
                        // One shot per press. fired blocks repeats until the key is released, and
                        // a shake of 2 is written to shakeOffset.
                        if (shots > 0 && fired == false) {
                            // The count drops before updateSprite, so the digit already shows the
                            // remaining rounds. checkHit then tests the aim point held in x and y
                            // on this pass.
                            shots--;
                            updateSprite();
                            checkHit();
                            fired = true;
                            GameScreen.vibrate(3);
                            shake = 2;
                        }
                        break;
                    case Canvas.KEY_STAR: case Canvas.KEY_POUND:
                        // Reload only works with an empty clip, so pressing star or pound with
                        // rounds left does nothing. On reload the shots label and digit are made
                        // visible.
                        if (shots == 0) {
                            shots = 8;
                            updateSprite();
                            GameScreen.shotsLabel.setVisible(true);
                            GameScreen.shotsDigit.setVisible(true);
                        }
                        break;
                    case Canvas.KEY_NUM0:
                        // Setting paused makes later passes skip all input. lastAction is set to
                        // 0, which matches no case, so the 0 key is not acted on again after
                        // resuming. pauseStartTime records when the pause began.
                        GameScreen.paused = true;
                        BaseScreen.lastAction = 0;
                        GameScreen.pauseStartTime = System.currentTimeMillis();
                        break;
                    default: break;
                }
            } else fired = false;

            //Continue regardless

            if (speed == prevSpeed) speed = 0;
            // A handled key that leaves speed unchanged, such as fire, reload, pause or an
            // unmapped action, has just dropped speed to 0. For a held move, this cap cuts 4 back
            // to 3, so the next pass adds 1 again and moves 4 pixels.
            if (speed > 3) speed = 3;
            // Scroll is kept between 0 and 99*65536. Starting from 0, 24 right-edge pushes reach
            // 96*65536, and the 25th would give 100*65536, which is cut to 99*65536.
            if (scroll < 0) scroll = 0;
            else if (scroll > 99*65536) scroll = 99*65536;

            //Put back up
            GameScreen.aimX = x;
            GameScreen.aimY = y;
            GameScreen.scrollOffset = scroll;
            GameScreen.shakeOffset = shake;

            //Wait
            try {
                // This sleep sets the pass rate: at most about 66 passes a second. The speed ramp
                // and the edge scrolling are counted per pass, not per unit of time.
                Thread.sleep(15);
            } catch (Exception e) {}
        }

    }

    /**
     * Uses the current shots count, 0 to 8, as the frame index of the digit sprite.
     */
    public void updateSprite() {
        GameScreen.shotsDigit.setFrame(shots);
    }

    /**
     * Shots inside either bush band score nothing and skip the targets check. With bushLeftX at
     * 10, x from 15 to 37 is blocked, and the right band covers bushRightX+2 to bushRightX+22. Any
     * other shot is scored by targets.checkShots for x and y, and addScore applies the points.
     */
    public void checkHit() {
        if (x > GameScreen.bushLeftX  +  4 && x < GameScreen.bushLeftX  + 28) return;
        if (x > GameScreen.bushRightX +  1 && x < GameScreen.bushRightX + 23) return;
        int score = GameScreen.targets.checkShots(x,y);
        addScore(score);
    }

    /**
     * Points count only before timeUp, but the clamp to 0 runs either way. A negative result can
     * lower the score but never below 0: a score of 3 plus -5 gives 0.
     */
    public void addScore(int score) {
        if (!GameScreen.timeUp) GameScreen.score += score;
        if (GameScreen.score < 0) GameScreen.score = 0;
    }
}
