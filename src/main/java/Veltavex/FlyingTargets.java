/*
 * Simulates eleven flying targets in 16.16 fixed point. Each target is placed from a row of
 * spawnTable, moved by moveTargets with its own parallax scale, animated through animSequences,
 * and tested against shots by checkShots. Per-target state lives in parallel arrays indexed 0..10,
 * which configure fills and spawn resets, so a target must be configured before moveTarget or
 * tryHit runs on it. A shot target (hitState 1) gains gravity and falls. Most shot targets respawn
 * at a new random row when they leave the screen sideways or drop below 64 px. Target 10 stays
 * hidden until spawnDelay runs out, is shootable for a limited number of moves, and then falls by
 * itself.
 */
package Veltavex;

import com.siemens.mp.game.Sprite;

/**
 * FlyingTargets - the flying targets of the game: spawning, movement,
 * animation and hit tests.
 * ****************************************************************************
 */
class FlyingTargets {

	/**
	 * Gravity given to a target once it is hit: 16384 is 0x4000, a quarter of 1 << 16, so velY
	 * grows by a quarter pixel per move.
	 */
	private static final int QUARTER_PIXEL = 16384;

	// Total number of flying targets (sprites)
	private static final int SPRITE_COUNT = 11;

	// Per-target position and movement data
	private int[] posX;
	/**
	 * posX and posY are world coordinates in 16.16 fixed point; posY >> 16 is the pixel row, and
	 * posX becomes a pixel column only through moveTarget's parallax scale.
	 */
	private int[] posY;
	/**
	 * Pixel column last set by moveTarget; tryHit tests shots against it, so a hit test uses the
	 * position from the latest move.
	 */
	private int[] screenX;
	/**
	 * Per-move steps in 16.16 fixed point; a negative table value such as 0xFFFF1000 (-0xF000,
	 * just under one pixel) moves left or up.
	 */
	private int[] velX;
	private int[] velY;
	/**
	 * Added to velY on each move; taken from the spawn row, so some rows fly an arc, and set to
	 * QUARTER_PIXEL once the target is shot.
	 */
	private int[] gravity;
	/**
	 * Hit box edges in pixels, relative to the sprite's top-left corner; tryHit adds them to
	 * screenX and posY >> 16.
	 */
	private int[] hitLeft;
	private int[] hitRight;
	private int[] hitTop;
	private int[] hitBottom;
	/**
	 * The same edges shifted left 16 bits, so moveTarget can compare them with fixed-point
	 * positions.
	 */
	private int[] scaledLeft;
	private int[] scaledRight;
	private int[] scaledBottom;
	/**
	 * typeOffset is the target's first spawnTable row and spawnRange the number of rows it picks
	 * from, so spawns use rows typeOffset to typeOffset + spawnRange - 1.
	 */
	private int[] typeOffset;
	private int[] spawnRange;
	/**
	 * Score returned by tryHit; it is negative for targets 7 and 8, so hitting them lowers the
	 * total.
	 */
	private int[] points;
	/**
	 * 0 while shootable, 1 after a hit or after target 10's timeout; tryHit scores only at 0.
	 */
	private int[] hitState;
	/**
	 * Row of animSequences and the index within it; a hit increments animSet to the row after the
	 * flight sequence.
	 */
	private int[] animSet;
	private int[] animStep;

	/**
	 * spawnDelay counts moveTargets calls before target 10 shows; introDelay then counts its
	 * shootable moves and rests at -1 afterwards.
	 */
	private int spawnDelay;
	private int introDelay;

	// Public sprite array and active flags
	public Sprite[] sprites = new Sprite[SPRITE_COUNT];
	/**
	 * Set by spawn and moveTarget: true while the target overlaps the view horizontally and lies
	 * between the top and 64 px.
	 */
	public boolean[] activeFlags;

	/**
	 * Frame lists in which a negative entry n moves animStep back by |n| and shows that frame, so
	 * -7 at index 7 loops to frame 0 and -1 holds the last frame.
	 */
	protected static int animSequences[][] = {
			{ 0, 1, 2, 3, 4, 5, 6, -7 }, { 14, 15, 16, 17, 18, 19, 20, -1 },
			{ 7, 8, 9, 10, 11, 12, 13, -7 }, { 21, 22, 23, 24, 25, 26, 27, -1 },
			{ 0, -1 }, { 1, 2, 3, 4, 5, 6, 7, -1 },
			{ 0, 1, 2, 3, 4, 5, 6, 7, 7, 6, 5, 5, 5, -8 },
			{ 8, 9, 10, 11, 12, 13, 14, 15, 16, 16, -1 },
			{ 0, 1, 2, 3, 4, 5, 6, -7 }, { 0, 1, 2, 3, 4, 5, 6, -1 },
			{ 0, -1 }, { 0, 0, 1, 2, 3, -1 } };

	/**
	 * Each row is one spawn choice: x and y in pixels, then velX, velY and gravity in 16.16 fixed
	 * point, then the animSequences row; rows are grouped by the typeOffset and spawnRange passed
	 * to configure.
	 */
	protected static final int spawnTable[][] = {
			{ 40, 64, 0x9000, 0xFFFF1000, 0x250, 2 },
			{ 20, 64, 0xC000, 0xFFFF0000, 0x200, 2 },
			{ 90, 64, 0x9000, 0xFFFF1000, 0x250, 2 },
			{ 70, 64, 0xC000, 0xFFFF0000, 0x200, 2 },
			{ 160, 64, 0xFFFF6800, 0xFFFF1000, 0x250, 0 },
			{ 180, 64, 0xFFFF4000, 0xFFFF0000, 0x200, 0 },
			{ 110, 64, 0xFFFF6800, 0xFFFF1000, 0x250, 0 },
			{ 130, 64, 0xFFFF4000, 0xFFFF0000, 0x200, 0 },
			{ 40, 64, 0x9000, 0xFFFF1000, 0x250, 2 },
			{ 20, 64, 0xC000, 0xFFFF0000, 0x200, 2 },
			{ 90, 64, 0x9000, 0xFFFF1000, 0x250, 2 },
			{ 70, 64, 0xB000, 0xFFFF0000, 0x200, 2 },
			{ 160, 64, 0xFFFF6800, 0xFFFF1000, 0x250, 0 },
			{ 180, 64, 0xFFFF4000, 0xFFFF0000, 0x200, 0 },
			{ 110, 64, 0xFFFF6800, 0xFFFF1000, 0x250, 0 },
			{ 130, 64, 0xFFFF4000, 0xFFFF0000, 0x200, 0 },
			{ -60, 24, 0xE000, 0, 0, 2 },
			{ -60, 34, 0xC000, 0, 0, 2 },
			{ -24, 10, 0x9800, 0, 0, 2 },
			{ 220, 20, 0xFFFF1800, 0, 0, 0 },
			{ 220, 40, 0xFFFF1800, 0, 0, 0 },
			{ 220, 10, 0xFFFF6800, 0, 0, 0 },
			{ 20, 44, 0x8600, 0xFFFF8000, 0x100, 2 },
			{ 50, 44, 0x7400, 0xFFFF6000, 0x100, 2 },
			{ 100, 44, 0x6000, 0xFFFF6000, 0x100, 2 },
			{ 100, 44, 0xFFFF7A00, 0xFFFF8000, 0x100, 0 },
			{ 150, 44, 0xFFFF8C00, 0xFFFF6000, 0x100, 0 },
			{ 180, 44, 0xFFFFA000, 0xFFFF6000, 0x100, 0 },
			{ -20, 13, 0x7000, 0, 0, 2 },
			{ -20, 20, 0x5000, 0, 0, 2 },
			{ 220, 5, 0xFFFF0A00, 0, 0, 0 },
			{ -54, 10, 0x3800, 0, 0, 2 },
			{ 340, 10, 0xFFFF9800, 0, 0, 0 },
			{ 360, 7, 0xFFFFC000, 0, 0, 0 },
			{ -35, 2, 0xA800, 0, 0, 10 },
			{ 320, 4, 0xFFFF5800, 0, 0, 10 },
			{ 320, 7, 0xFFFF1000, 0, 0, 8 },
			{ 320, 4, 0xFFFF3000, 0, 0, 8 },
			{ 83, 14, 0, 0, 0, 4 },
			{ 40, 24, 0, 0, 0, 6 },
			{ 80, 24, 0, 0, 0, 6 },
			{ 120, 24, 0, 0, 0, 6 } };

	public void init() {
	}

	/**
	 * Every per-target array is sized to SPRITE_COUNT before configure runs, because configure and
	 * spawn write into them.
	 */
	public FlyingTargets() throws Exception {

		posX = new int[SPRITE_COUNT];
		posY = new int[SPRITE_COUNT];
		screenX = new int[SPRITE_COUNT];
		velX = new int[SPRITE_COUNT];
		velY = new int[SPRITE_COUNT];
		gravity = new int[SPRITE_COUNT];
		hitLeft = new int[SPRITE_COUNT];
		hitRight = new int[SPRITE_COUNT];
		hitTop = new int[SPRITE_COUNT];
		hitBottom = new int[SPRITE_COUNT];
		scaledLeft = new int[SPRITE_COUNT];
		scaledRight = new int[SPRITE_COUNT];
		scaledBottom = new int[SPRITE_COUNT];
		typeOffset = new int[SPRITE_COUNT];
		spawnRange = new int[SPRITE_COUNT];
		points = new int[SPRITE_COUNT];
		hitState = new int[SPRITE_COUNT];
		animSet = new int[SPRITE_COUNT];
		animStep = new int[SPRITE_COUNT];
		activeFlags = new boolean[SPRITE_COUNT];

		// nextInt() % 200 lies in -199..199, so the delay lies in 50..249.
		spawnDelay = Math.abs(Veltavex_2.random.nextInt() % 200) + 50;
		introDelay = 70;

		// Arguments after the mask are frame count, variant, hit box left, right, top and bottom,
		// first table row, row count and score; target 2, for example, draws from rows 22..30 and
		// scores 15.
		configure(0, GameAssets.bigBirdImage, 24, 20, GameAssets.bigBirdPalette,
				28, 0, 0, 20, 0, 16, 0, 22, 5);
		configure(1, GameAssets.bigBirdImage, 24, 20, GameAssets.bigBirdPalette,
				28, 20, 0, 20, 0, 16, 0, 22, 5);
		configure(2, GameAssets.midBirdImage, 16, 13, GameAssets.midBirdPalette,
				28, 0, 0, 14, 1, 11, 22, 9, 15);
		configure(3, GameAssets.midBirdImage, 16, 13, GameAssets.midBirdPalette,
				28, 7, 0, 14, 1, 11, 22, 9, 15);
		configure(4, GameAssets.midBirdImage, 16, 13, GameAssets.midBirdPalette,
				28, 3, 0, 14, 1, 11, 22, 9, 15);
		configure(5, GameAssets.smallBirdImage, 16, 10,
				GameAssets.smallBirdPalette, 28, 0, 0, 11, 0, 9, 31, 3, 25);
		configure(6, GameAssets.smallBirdImage, 16, 10,
				GameAssets.smallBirdPalette, 28, 1, 0, 11, 0, 9, 31, 3, 25);
		configure(7, GameAssets.tallBirdImage, 16, 18,
				GameAssets.tallBirdPalette, 4, 0, 2, 11, 2, 11, 34, 2, -25);
		configure(8, GameAssets.flatBirdImage, 16, 7, GameAssets.flatBirdPalette,
				7, 0, 2, 12, 0, 6, 36, 2, -25);
		configure(9, GameAssets.chickenImage, 16, 20, GameAssets.chickenPalette,
				8, 0, 2, 8, 8, 18, 38, 1, 25);
		configure(10, GameAssets.bossImage, 32, 40, GameAssets.bossPalette, 17,
				Math.abs(Veltavex_2.random.nextInt() % 3), 7, 23, 10, 40, 39, 3,
				25);

		// configure spawned target 10 as visible, so it is hidden here until moveTargets sees
		// spawnDelay reach 0.
		sprites[10].setVisible(false);
	}

	/**
	 * Creates the sprite, stores the hit box in pixel and 16.16 form, and spawns the target at a
	 * random row, so every field is set before the first move.
	 */
	public void configure(int index, byte[] pixels, int width, int height,
			byte[] mask, int frames, int variant, int left, int right, int top,
			int bottom, int tableOffset, int range, int score)
			throws Exception {
		sprites[index] = new Sprite(pixels, 0, width, height, mask, 0, frames);
		hitRight[index] = right;
		hitLeft[index] = left;
		hitTop[index] = top;
		hitBottom[index] = bottom;
		scaledLeft[index] = left << 16;
		scaledRight[index] = right << 16;
		scaledBottom[index] = bottom << 16;
		typeOffset[index] = tableOffset;
		spawnRange[index] = range;
		points[index] = score;
		// Math.abs of nextInt() % range gives 0..range-1; range must be positive.
		spawn(index, Math.abs(Veltavex_2.random.nextInt() % range));
	}

	/**
	 * j is a row within this target's range; setting the frame here advances animStep to 1, so the
	 * first move shows the sequence's second frame.
	 */
	public void spawn(int i, int j) {
		int k = j + typeOffset[i];
		activeFlags[i] = true;
		posX[i] = spawnTable[k][0] << 16;
		posY[i] = spawnTable[k][1] << 16;
		hitState[i] = 0;
		sprites[i].setVisible(true);
		animSet[i] = spawnTable[k][5];
		animStep[i] = 0;
		velX[i] = spawnTable[k][2];
		velY[i] = spawnTable[k][3];
		gravity[i] = spawnTable[k][4];
		sprites[i].setFrame(nextFrame(i));
	}

	/**
	 * For moveTarget, 8 >> 19 scales like 1 >> 16 (1:1), 8 >> 20 is half and 2 >> 16 double.
	 */
	public void moveTargets() {
		// The last argument is the 16.16 world x past which a right-moving target respawns;
		// 16384000 is 250 << 16 and 19660800 is 300 << 16.
		moveTarget(0, 1, 16, GameScreen.FIXED_200);
		moveTarget(1, 1, 16, GameScreen.FIXED_200);
		moveTarget(2, 8, 19, 16384000);
		moveTarget(3, 8, 19, 16384000);
		moveTarget(4, 8, 19, 16384000);
		moveTarget(5, 8, 20, 19660800);
		moveTarget(6, 8, 20, 19660800);
		moveTarget(7, 8, 20, 19660800);
		moveTarget(8, 8, 20, 19660800);
		moveTarget(9, 1, 16, GameScreen.FIXED_200);
		// spawnDelay stays 0 once reached, so target 10 keeps moving from then on, and checkShots
		// keeps testing it.
		if (spawnDelay == 0) {
			sprites[10].setVisible(true);
			moveTarget(10, 2, 16, GameScreen.FIXED_200);
			// After 70 moves target 10 acts as if shot: it switches to its next sequence, falls
			// under gravity and can no longer score; introDelay goes to -1, so this runs once.
			if (introDelay == 0) {
				animStep[10] = 0;
				animSet[10]++;
				gravity[10] = QUARTER_PIXEL;
				hitState[10] = 1;
				introDelay--;
			} else if (introDelay > 0)
				introDelay--;
		} else {
			spawnDelay--;
		}
	}

	public boolean moveTarget(int i, int j, int k, int l) {
		// Velocity is updated before position, so gravity already affects this move.
		velY[i] += gravity[i];
		posX[i] += velX[i];
		posY[i] += velY[i];
		// With posX - scrollOffset = 100 << 16, j 8 and k 20 give 100 * 8 * 65536 >> 20 = 50 px,
		// half of the 1:1 case.
		screenX[i] = (posX[i] - GameScreen.scrollOffset) * j >> k;
		sprites[i].setPosition(screenX[i], posY[i] >> 16);
		sprites[i].setFrame(nextFrame(i));
		// A target respawns only when moving away from the view: past the left edge while moving
		// left, or past l while moving right.
		if (posX[i] + scaledRight[i] < -8 && velX[i] < 0
				|| posX[i] > l && velX[i] > 0) {
			spawn(i, Math.abs(Veltavex_2.random.nextInt() % spawnRange[i]));
			return false;
		}
		// When the bottom edge is above row 0, the target is only marked inactive and keeps
		// moving.
		if (posY[i] < -scaledBottom[i]) {
			activeFlags[i] = false;
			return true;
		}
		// Below the screen's 64 px, only a shot target respawns here, and not in animSet 5 or as
		// target 10.
		if (posY[i] > GameScreen.FIXED_64) {
			activeFlags[i] = false;
			if (hitState[i] == 1 && animSet[i] != 5 && i != 10)
				spawn(i, Math.abs(Veltavex_2.random.nextInt() % spawnRange[i]));
			return false;
		}
		// Active while its world span overlaps the 101 px view at scrollOffset, ignoring
		// parallax.
		if (GameScreen.scrollOffset <= posX[i] + scaledRight[i]
				&& GameScreen.scrollOffset + GameScreen.FIXED_101 >= posX[i]) {
			activeFlags[i] = true;
			return true;
		} else {
			activeFlags[i] = false;
			return true;
		}
	}

	/**
	 * i and j are the shot's pixel column and row, passed to tryHit. Each layer is tested only if
	 * aimY is at or above that layer's height in the aim's 8-pixel column, and the points of every
	 * target hit are summed, so one shot may score several.
	 */
	public int checkShots(int i, int j) {
		// Per 8-pixel column: highest aimY at which each layer's targets can be hit
		byte treeHeights[] = { 72, 70, 69, 66, 65, 64, 64, 63, 63, 63, 63, 63, 63,
				64, 65, 66, 67, 67, 68, 68, 69, 70, 70, 72, 72, 72, 70, 68, 66,
				64, 64 };
		byte rightHeights[] = { 47, 45, 43, 42, 41, 41, 43, 43, 44, 45, 45, 45, 53,
				54, 53, 53, 52, 53, 54, 53, 52, 51, 50, 48, 47, 47 };
		byte middleHeights[] = { 47, 46, 31, 29, 46, 46, 47, 47, 47, 47, 47, 47, 43,
				36, 29, 26, 26, 23, 23 };
		int k = 0;
		// For example, aimX 50 and skyMiddleX 9 give (50 - 9 + 1) >> 3 = 5, so the aim must be at
		// row 46 or above; each such index must fall within its array.
		int l = ((-GameScreen.skyMiddleX + GameScreen.aimX) + 1) >> 3;
		if (GameScreen.aimY <= middleHeights[l])
			k = k + tryHit(5, i, j) + tryHit(6, i, j) + tryHit(7, i, j)
					+ tryHit(8, i, j);
		l = (-GameScreen.skyRightX + GameScreen.aimX) >> 3;
		if (GameScreen.aimY <= rightHeights[l])
			k = k + tryHit(2, i, j) + tryHit(3, i, j) + tryHit(4, i, j)
					+ tryHit(9, i, j);
		l = (-GameScreen.treeX + GameScreen.aimX) >> 3;
		if (GameScreen.aimY <= treeHeights[l])
			k = k + tryHit(0, i, j) + tryHit(1, i, j);
		// Target 10 is not masked by scenery and is tested once spawnDelay has reached 0.
		if (spawnDelay == 0)
			k += tryHit(10, i, j);
		return k;
	}

	/**
	 * A shot hits when (j, k) lies inside screenX + hitLeft..hitRight and row + hitTop..hitBottom,
	 * inclusive; target 0 at column 30, row 10 is hit by (40, 20) and returns 5.
	 */
	public int tryHit(int i, int j, int k) {
		// One vibration length per target index 0..10.
		int vibrationTimes[] = { 20, 20, 15, 15, 15, 10, 10, 15, 15, 5, 35 };
		if (hitState[i] != 0)
			return 0;
		int l = posY[i] >> 16;
		if (j <= screenX[i] + hitRight[i] && j >= screenX[i] + hitLeft[i])
			if (k <= l + hitBottom[i] && k >= l + hitTop[i]) {
				if (hitState[i] != 0)
					return 0;
				// The target switches to its hit sequence from the start, gains gravity and keeps
				// a quarter of its vertical speed; hitState 1 blocks a second score.
				animStep[i] = 0;
				animSet[i]++;
				gravity[i] = QUARTER_PIXEL;
				// >>= 2 is an arithmetic shift, so a negative speed rounds toward minus infinity:
				// -5 becomes -2.
				velY[i] >>= 2;
				hitState[i] = 1;
				GameScreen.vibrate(vibrationTimes[i]);
				GameScreen.playTone(240, 25);
				return points[i];
			}
		return 0;
	}

	/**
	 * Returns the frame at animStep and advances the step; on a negative entry it steps back and
	 * returns that frame without advancing.
	 */
	public int nextFrame(int i) {
		int k = animSequences[animSet[i]][animStep[i]];
		if (k < 0) {
			// Sequence 1 at step 7 reads -1, goes back to step 6 and returns 20, so frame 20
			// repeats; sequence 0 at step 7 reads -7 and returns frame 0 at step 0, which then
			// shows twice.
			animStep[i] += k;
			k = animSequences[animSet[i]][animStep[i]];
		} else {
			animStep[i]++;
		}
		return k;
	}
}
