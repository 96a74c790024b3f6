/*
 * A full-screen GameCanvas runs the game loop on its own thread. After a short delay the loop
 * builds the shared static subsystems. Then each frame it advances a counter, updates the active
 * state, dispatches one buffered key press and one release, repaints and sleeps out the rest of
 * frameDelay. menuState chooses what paint draws and which handler gets keys. State 3 runs one
 * loading step per frame until a step switches state. The static helpers draw sprite regions,
 * numbers and frames into currentGraphics, and setGraphicsTarget can redirect that to another
 * Graphics.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements Runnable {

	/**
	 * startThread only creates a thread while this is null, so the constructor's call starts
	 * exactly one loop.
	 */
	Thread gameThread = null;

	com.privabex.utils.j2me.ImageResource imageLoader;

	static DragonEyes midlet;

	static BattleUnits gameState;

	static GameMenu titleMenu;

	static MapRenderer mapRenderer;

	static GameDataManager dataManager;

	static TileMap fieldMap;

	static TileMap battleMap;

	static ResourceArrayReader resourceReader;

	static int screenWidth;

	/**
	 * Set in initGame to the canvas height plus 16, so anything filled to screenHeight reaches 16
	 * rows past getHeight().
	 */
	static int screenHeight;

	static int centerX;

	static int centerY;

	/**
	 * 0 draws the splash, 1 the title menu, 2 the map renderer, and 3 runs loading steps with
	 * nothing new painted. This value is read by paint, updateMenu and dispatchKey.
	 */
	static int menuState;

	static int frameCounter = 0;

	/**
	 * The target of every static draw helper; it starts as the canvas's off-screen buffer.
	 */
	static Graphics currentGraphics;

	static Graphics backBuffer;

	static Graphics memoryGraphics;

	static Graphics tilesetGraphics;

	/**
	 * Index into updateFrameDelay; the default 4 takes the 50 ms branch.
	 */
	static byte speedLevel = 4;

	/**
	 * Used only until initGame calls updateFrameDelay.
	 */
	static int frameDelay = 10;

	static byte transitionStep = 0;

	static byte pendingAction = 0;

	static int bufferMode = 2;

	/**
	 * Written by keyPressed on the UI thread, then read and reset to -500 by the loop under the
	 * same lock. Only the last press in a frame survives.
	 */
	int pendingKey = 0;

	int pendingKeyRelease = 0;

	static Image currentImage = null;

	Image backgroundImage;

	public boolean stopped = false;

	/**
	 * Entries 0 to 2 are help bodies and entries 3 to 5 their titles; drawHelp pairs
	 * textLabels[subState] with textLabels[3 + subState].
	 */
	static final String[] textLabels = {
		"peter|director key,2,4,6,8: character movement|5, confirm key: item confirm,dialog|1,3: leader change|7: see in ban|#: minimap|battle|director key,2,4,6,8: character mivement|5, confirm key: attack|1,3: leader change|*,7: quick key|#,9: quick item|0: battle change",
		"HP: life power|MP: Mana's sheep|ATK: attack power in physic|DEF: defense power inphysic|MATK: skill attack power|MDEF: Mana's defense power inphysic|SP: skill point get",
		"initiative: characters initiative except leader|maintain place: attack enemies just getting in attack scope in his area|follow:move with certain distance and with center of leader|automatic skill: press ON, use quick slot's skill except leader",
		"key",
		"start",
	"A.I."};


	public GameScreen(DragonEyes game) {

		// With false, key events still reach keyPressed and keyReleased, which this class relies
		// on for input.
		super(false);
		this.setFullScreenMode(true);

		GameScreen.midlet = game;

		// GameCanvas.getGraphics draws into the off-screen buffer, which becomes visible through
		// flushGraphics or super.paint.
		backBuffer = this.getGraphics();
		currentGraphics = backBuffer;

		try {
			imageLoader = new com.privabex.utils.j2me.ImageResource("/pic22",false);
			imageLoader.bufferAll();
			backgroundImage = imageLoader.loadImage(3);
		} catch (Exception error) {
			error.printStackTrace();
		}

		menuState = 0;

		startThread();
	}

	private void drawSplash() {

		currentGraphics.fillRect(0, 0, screenWidth, screenHeight);
		currentGraphics.drawImage(backgroundImage, centerX, centerY, Graphics.VCENTER | Graphics.HCENTER);
	}

	/**
	 * Entering state 1 reloads the save summary, so the title menu reflects the latest save.
	 */
	public static void setMenuState(byte state) {
		menuState = state;
		if (menuState == 1) {
			dataManager.loadSummary();
		}
	}

	/**
	 * Resetting transitionStep makes updateTransition start from its first step for the new
	 * action.
	 */
	public final void startTransition(byte action) {

		transitionStep = 0;
		pendingAction = action;
		setMenuState((byte) 3);
	}

	private void initGame() {

		screenWidth = this.getWidth();
		// screenHeight is set here, so it is 0 until the loop thread reaches initGame.
		screenHeight = this.getHeight() + 16;

		centerX = screenWidth / 2;
		centerY = screenHeight / 2;

		// All subsystems are assigned to their statics before the linking and loading calls below
		// run.
		resourceReader = new ResourceArrayReader(this);
		fieldMap = new TileMap(this);
		battleMap = new TileMap(this);

		mapRenderer = new MapRenderer(this);

		gameState = new BattleUnits(this);

		titleMenu = new GameMenu(this);

		dataManager = new GameDataManager(this);

		mapRenderer.attachScenes();
		gameState.bindContext();
		dataManager.loadSettings();
		dataManager.loadSummary();
		dataManager.loadFirstMusicSet();

		updateFrameDelay();

		// Action 2 loads image stages 3, 4, 5, 6 and then 1 over five frames, then opens title
		// menu state 11.
		startTransition((byte) 2);
	}



	public final void paint(Graphics g) {

		if (currentGraphics != null && MapRenderer.font != null) {
			// The font is applied on every paint once the map renderer provides one.
			currentGraphics.setFont(MapRenderer.font);
		}

		System.out.println("the current menuState in Game_Canvas Paint():" + menuState);

		switch (menuState) {
			case 0:
				drawSplash();
				break;
			case 1:
				titleMenu.paint();
				break;
			case 2:
				mapRenderer.paint();
				break;
			default:
				break;
		}
		// the phone shows the off-screen buffer that the scenes draw into
		super.paint(g);
	}

	/**
	 * Codes 0, 1 and 2 select the back buffer, memoryGraphics and tilesetGraphics; any other code
	 * leaves the target unchanged.
	 */
	public static void setGraphicsTarget(byte which) {
		Graphics target;
		switch (which) {
			case 0:
				target = backBuffer;
				break;
			case 1:
				target = memoryGraphics;
				break;
			case 2:
				target = tilesetGraphics;
				break;
			default:
				return;
		}
		currentGraphics = target; 
	}


	public final synchronized void keyPressed(int keyCode) {
		pendingKey = keyCode;
	}


	// -500 marks "no key pending"
	private static void dispatchKey(int key) {
		if (key == -500) {
			return;
		}
		switch (menuState) {
			case 1:
				titleMenu.handleKey(key);
				break;
			case 2:
				mapRenderer.handleKey(key);
				break;
			default:
				break;
		}
	}

	public final synchronized void keyReleased(int keyCode) {
		pendingKeyRelease = keyCode;
	}

	/**
	 * Releases go to the map renderer whatever the menuState.
	 */
	private static void dispatchReleasedKey(int key) {
		if (key != -500) {
			mapRenderer.handleKeyRelease(key);
		}
	}

	
	/**
	 * For example, speedLevel 2 gives 90 ms; any value other than 0 to 3, negatives included,
	 * gives 50 ms.
	 */
	public static void updateFrameDelay() {
		int delay;
		switch (speedLevel) {
			case 0:
				delay = 190;
				break;
			case 1:
				delay = 140;
				break;
			case 2:
				delay = 90;
				break;
			case 3:
				delay = 70;
				break;
			default:
				delay = 50;
				break;
		}
		frameDelay = delay;
	}


	private void updateMenu() {
		switch (menuState) {
			// The title menu has no per-frame update; it reacts only to keys.
			case 1:
				return;
			case 2:
				gameState.update();
				return;
			case 3:
				updateTransition();
			default:
				return;
		}
	}

	
	// Performs one loading step per frame for the pending action
	private void updateTransition() {
		switch (pendingAction) {
			// New game: clears state, swaps image stage 1 for stage 2, sets mode 24 and enters
			// play.
			case 0:
				gameState.reset();
				gameState.resetMessages();
				dataManager.releaseUnusedCaches();
				GameDataManager.releaseImagesForStage(1);
				dataManager.loadImagesForStage(2);
				gameState.setMode(24);
				setMenuState((byte) 2);
				break;
			// Continue: play resumes only if both loadGame and loadProgress succeed.
			case 1:
				gameState.reset();
				dataManager.releaseUnusedCaches();
				BattleUnits.routeIndex = -1;
				if (dataManager.loadGame() && dataManager.loadProgress()) {
					dataManager.loadSummary();
					GameDataManager.releaseImagesForStage(1);
					dataManager.loadImagesForStage(2);
					gameState.setMode(26);
					setMenuState((byte) 2);
					break;
				}
				// On failure the slot is written back with version 0, and the title menu reopens
				// in state 2 with confirmPending set.
				GameDataManager.saveVersion = 0;
				dataManager.saveSummary();
				GameMenu.confirmPending = true;
				setMenuState((byte) 1);
				titleMenu.setState(2);
				break;
			// Boot loading: one image stage per frame, indexed by transitionStep.
			case 2:
				switch (transitionStep) {
					case 0:
						dataManager.loadImagesForStage(3);
						break;
					case 1:
						dataManager.loadImagesForStage(4);
						break;
					case 2:
						dataManager.loadImagesForStage(5);
						break;
					case 3:
						dataManager.loadImagesForStage(6);
						break;
					case 4:
						dataManager.loadImagesForStage(1);
						setMenuState((byte) 1);
						titleMenu.setState(11);
						break;
				}
				break;
		}
		// Actions 0 and 1 finish in one call because they leave state 3. Action 2 leaves at step
		// 4, so the step never passes the last case while still in state 3.
		transitionStep++;
	}


	public final void run() {

		try {
			// The half-second pause runs before initGame, so paint shows the splash state until
			// then.
			Thread.sleep(500);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		initGame();
		
		while (!stopped) {

			long frameStart = System.currentTimeMillis();

			tickFrame();
			updateMenu();

			// taken and cleared under the canvas's lock, so a key set between the two is not lost
			int key;
			synchronized (this) {
				key = pendingKey;
				pendingKey = -500;
			}
			dispatchKey(key);

			int releasedKey;
			synchronized (this) {
				releasedKey = pendingKeyRelease;
				pendingKeyRelease = -500;
			}
			dispatchReleasedKey(releasedKey);

			// serviceRepaints blocks until paint has drawn this frame into the buffer, so
			// flushGraphics then pushes a finished frame.
			this.repaint(0, 0, screenWidth, screenHeight);
			this.serviceRepaints();
			this.flushGraphics();

			long frameEnd = System.currentTimeMillis();

			// For example, with frameDelay 50, a 20 ms frame sleeps 30 ms and a 60 ms frame sleeps
			// 10 ms. In state 3 the sleep is always 10 ms, so loading steps follow each other
			// quickly.
			try {
				if (menuState != 3) {
					if (frameEnd - frameStart < frameDelay) {
						Thread.sleep(frameDelay - (frameEnd - frameStart));
					} else {
						Thread.sleep(10L);
					}
				} else {
					Thread.sleep(10L);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Reached only after stopped becomes true.
		shutdown();
	}


	public final void showNotify() {

		try {
			if (dataManager != null && dataManager.midiPlayer != null) {
				dataManager.midiPlayer.setVolume(99);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * In mode 10, a key is injected through keyPressed so the next frame dispatches it with
	 * menuPage set to 7.
	 */
	public final void hideNotify() {

		if (BattleUnits.currentMode == 10) {
			BattleUnits.menuPage = 7;
			keyPressed(-6);
		}

		// midiPlayer is not checked for null here; any exception is caught and printed.
		try {
			dataManager.midiPlayer.setVolume(0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Stops music before destroyApp clears the display and notifies the platform.
	 */
	private void shutdown() {

		stopped = true;
		dataManager.stopMusic();
		midlet.destroyApp(true);
		System.gc();
	}


	private void startThread() {
		if (gameThread == null) {
			gameThread = new Thread(this);
			gameThread.start();
		}
	}


	public static void setBufferMode(int mode) {
		bufferMode = mode;
	}

	// Draws a number with digit sprites; returns the x position after the last digit
	public final int drawNumber(int value, int x, int y, int colorIndex, int minDigits, int spacing, boolean rightAlign) {

		int count = value;
		int digits = 0;
		// colorIndex selects the overlayRegions row; column 2 of that row is the digit cell width.
		int base = (colorIndex + 27);

		// Negative values are drawn as a single 0.
		if (value < 0) {
			value = 0;
		}

		if (value == 0) {
			digits = 1;
		} else {
			while (count > 0) {
				count /= 10;
				digits++;
			}
		}
		if (digits < minDigits) {
			digits = minDigits;
		}

		// With rightAlign, the cursor starts one full number width right of x, so the digits
		// occupy the span from x rightwards.
		int cursor = rightAlign
			? x + GameDataManager.overlayRegions[base][2] * digits + spacing * (digits - 1)
			: x;
			int rest = value;

			for (int digit = 0; digit < digits; digit++) {
				int cellX = cursor - GameDataManager.overlayRegions[base][2];
				// makeRegionOffset builds the source rectangle for the current digit from the
				// row's four values.
				drawSpriteInt(GameDataManager.overlayImage, GameDataManager.makeRegionOffset(rest % 10,
							GameDataManager.overlayRegions[base][0],
							GameDataManager.overlayRegions[base][1],
							GameDataManager.overlayRegions[base][2],
							GameDataManager.overlayRegions[base][3]), cellX, y);
				if (rest > 0) {
					rest /= 10;
				}
				cursor = cellX - spacing;
			}

			if (rightAlign) {
				return cursor + GameDataManager.overlayRegions[base][2] * digits + spacing * (digits - 1);
			}
			return cursor;
	}


	// Draws a framed box from corner and edge tiles of the given style
	public final void drawFrame(int x, int y, int width, int height, int style) {

		int base = 0;
		switch (style) {
			case 0:
				currentImage = GameDataManager.overlayImage;
				base = 0;
				break;
			// Style 1 continues into style 2 and draws exactly like it.
			case 1:
				currentImage = GameDataManager.overlayImage;
			case 2:
				currentImage = GameDataManager.overlayImage;
				base = 24;
				break;
			case 3:
				currentImage = GameDataManager.overlayImage;
				base = 32;
				break;
			case 4:
				currentImage = GameDataManager.bannerImage;
				base = 40;
				break;
			case 5:
				currentImage = GameDataManager.overlayImage;
				base = 48;
				break;
			case 6:
				currentImage = GameDataManager.overlayImage;
				base = 60;
				break;
			case 7:
				currentImage = GameDataManager.logoImage;
				base = 68;
				break; 
			default:
				// An unknown style returns without drawing and leaves currentImage unchanged.
				return;
		}
		int offsetY = GameDataManager.frameRegions[base][3];

		// Side edges are tiled downward from below the top-left corner, then a final piece is
		// placed flush above the bottom corners.
		while (offsetY < height - GameDataManager.frameRegions[base + 3][3] - GameDataManager.frameRegions[base + 5][3]) {
			drawSpriteInt(currentImage, GameDataManager.frameRegions[base + 5], x, y + offsetY);
			drawSpriteInt(currentImage, GameDataManager.frameRegions[base + 6], x + width - GameDataManager.frameRegions[base + 6][2], y + offsetY);
			offsetY += GameDataManager.frameRegions[base + 5][3];
		}

		if (offsetY != y + height - GameDataManager.frameRegions[base + 2][3]) {
			drawSpriteInt(currentImage, GameDataManager.frameRegions[base + 5], x, y + height - GameDataManager.frameRegions[base + 5][3] - GameDataManager.frameRegions[base + 2][3]);
			drawSpriteInt(currentImage, GameDataManager.frameRegions[base + 6], x + width - GameDataManager.frameRegions[base + 6][2], y + height - GameDataManager.frameRegions[base + 6][3] - GameDataManager.frameRegions[base + 3][3]);
		}

		int offsetX = GameDataManager.frameRegions[base][2];

		// Top and bottom edges are tiled the same way across the width.
		while (offsetX <= width - GameDataManager.frameRegions[base + 1][2] - GameDataManager.frameRegions[base + 4][2]) {
			drawSpriteInt(currentImage, GameDataManager.frameRegions[base + 4], x + offsetX, y);
			drawSpriteInt(currentImage, GameDataManager.frameRegions[base + 7], x + offsetX, y + height - GameDataManager.frameRegions[base + 7][3]);
			offsetX += GameDataManager.frameRegions[base + 4][2];
		}

		if (offsetX != x + width - GameDataManager.frameRegions[base + 1][2]) {
			drawSpriteInt(currentImage, GameDataManager.frameRegions[base + 4], x + width - GameDataManager.frameRegions[base + 4][2] - GameDataManager.frameRegions[base + 1][2], y);
			drawSpriteInt(currentImage, GameDataManager.frameRegions[base + 7], x + width - GameDataManager.frameRegions[base + 4][2] - GameDataManager.frameRegions[base + 3][2], y + height - GameDataManager.frameRegions[base + 7][3]);
		}

		// Corners are drawn last so they cover the ends of the tiled edges.
		drawSpriteInt(currentImage, GameDataManager.frameRegions[base], x, y);
		drawSpriteInt(currentImage, GameDataManager.frameRegions[base + 2], x, y + height - GameDataManager.frameRegions[base + 2][3]);
		drawSpriteInt(currentImage, GameDataManager.frameRegions[base + 1], x + width - GameDataManager.frameRegions[base + 1][2], y);
		drawSpriteInt(currentImage, GameDataManager.frameRegions[base + 3], x + width - GameDataManager.frameRegions[base + 3][2], y + height - GameDataManager.frameRegions[base + 3][3]);
		currentImage = null;
	}





	/**
	 * The counter wraps to 0 at Integer.MAX_VALUE instead of overflowing to a negative value.
	 */
	private static void tickFrame() {
		frameCounter++;
		if (frameCounter == Integer.MAX_VALUE) {
			frameCounter = 0;
		}
	}



	/**
	 * params holds source x, source y, width and height. The clip limits drawing to a
	 * width-by-height cell at x,y, and the whole image is shifted so the source point lands on x,y
	 * (anchor 20 is TOP|LEFT). For example, {32,16,8,8} at (10,10) draws the image at (-22,-6).
	 * The clip stays set after the call.
	 */
	public static void drawSpriteInt(Image image, int[] params, int x, int y) {

		currentGraphics.setClip(x, y, params[2], params[3]);
		currentGraphics.drawImage(image, x - params[0], y - params[1], 20);
	}


	public static void drawSpriteByte(Image image, byte[] params, int x, int y) {

		currentGraphics.setClip(x, y, params[2], params[3]);
		currentGraphics.drawImage(image, x - params[0], y - params[1], 20);
	}


	public static void drawSpriteChar(Image image, char[] params, int x, int y) {

		currentGraphics.setClip(x, y, params[2], params[3]);
		currentGraphics.drawImage(image, x - params[0], y - params[1], 20);
	}


	/**
	 * Anchor 3 centres the image on x,y; the clip is whatever the last call left.
	 */
	public static void drawImageAt(Image image, int x, int y) {

		currentGraphics.drawImage(image, x, y, 3);
	}


	/**
	 * The cell is centred on x,y using integer halves, so a width of 7 is offset by 3.
	 */
	public static void drawSpriteCenteredChar(Image image, char[] params, int x, int y) {

		currentGraphics.setClip(x - (params[2] / 2), y - (params[3] / 2), params[2], params[3]);
		currentGraphics.drawImage(image, x - (params[2] / 2) - params[0], y - (params[3] / 2) - params[1], 20);
	}


	public static void drawSpriteCenteredInt(Image image, int[] params, int x, int y) {

		currentGraphics.setClip(x - (params[2] / 2), y - (params[3] / 2), params[2], params[3]);
		currentGraphics.drawImage(image, x - (params[2] / 2) - params[0], y - (params[3] / 2) - params[1], 20);
	}


	public static void drawSpriteCenteredByte(Image image, byte[] params, int x, int y) {

		currentGraphics.setClip(x - (params[2] / 2), y - (params[3] / 2), params[2], params[3]);
		currentGraphics.drawImage(image, x - (params[2] / 2) - params[0], y - (params[3] / 2) - params[1], 20);
	}


	/**
	 * Resets the clip to the full screen first, undoing any sprite clip.
	 */
	public static void drawBackground(Image image, int x, int y) {

		currentGraphics.setClip(0, 0, screenWidth, screenHeight);
		currentGraphics.drawImage(image, x, y, 20);
	}


	public static void fillScreen(int color) {

		currentGraphics.setClip(0, 0, screenWidth, screenHeight);
		currentGraphics.setColor(color);
		currentGraphics.fillRect(0, 0, screenWidth, screenHeight);
	}


	public static void fillRect(int color, int x, int y, int width, int height) {

		currentGraphics.setClip(0, 0, screenWidth, screenHeight);
		currentGraphics.setColor(color);
		currentGraphics.fillRect(x, y, width, height);
	}







	
	public final void drawSoundMenu() {

		// Both rows, sound and speed, sit 60 pixels apart; the subState arrows below use the same
		// step.
		int left = centerX - 24;
		int top = centerY - 40;

		currentGraphics.setClip(0, 0, screenWidth, screenHeight);
		currentGraphics.setColor(16777215);

		//draw the option labels and their current values
		currentGraphics.drawString("sound", left, top, Graphics.TOP | Graphics.LEFT);
		currentGraphics.drawString("speed", left, top + 60, Graphics.TOP | Graphics.LEFT);
		currentGraphics.drawString(GameDataManager.musicOn ? "ON" : "OFF", left + 42, top, Graphics.TOP | Graphics.LEFT);
		currentGraphics.drawString(MapRenderer.digitLabels[speedLevel + 1], left + 46, top + 60, Graphics.TOP | Graphics.LEFT);

		// Icons are drawn for i = 0 and i = 2, which gives rows at top - 1 and top + 59, beside
		// the two labels.
		for (int i = 0; i < 3; ++i)
			switch (i) {
				case 1:
					break;
				default:
					drawSpriteInt(GameDataManager.overlayImage, GameDataManager.makeRegionOffset(i, 60, 65, 19, 15), left - 20, top - 1 + i * 30);
			}

		// The two arrows bracket the value in the row chosen by subState (0 for sound, 1 for
		// speed).
		drawSpriteByte(GameDataManager.overlayImage, GameDataManager.overlayRegions[20], left + 33, top + 3 + BattleUnits.subState * 60);
		drawSpriteByte(GameDataManager.overlayImage, GameDataManager.overlayRegions[21], left + 63, top + 3 + BattleUnits.subState * 60);
	}



	
	public final void drawPartyInfo() {

		drawFrame(centerX - 52, centerY - 46, 104, 51, 2);
		currentGraphics.setClip(0, 0, screenWidth, screenHeight);
		currentGraphics.setColor(16777215);

		// A summary with saveVersion 0 shows only EMPTY.
		if (GameDataManager.saveVersion == 0) {
			currentGraphics.drawString("EMPTY", centerX, centerY - 36, 17);
			return;
		}

		if (TileMap.levelNames[GameDataManager.savedLevelId] != null) {
			// The level name takes the highlight colour while subState is 0.
			currentGraphics.setColor(0 == BattleUnits.subState ? 65535 : 16777215);
			currentGraphics.drawString(TileMap.levelNames[GameDataManager.savedLevelId], centerX, centerY - 43, 17);
			// Each hero whose saved level is above 0 gets a portrait and a level number.
			if (GameDataManager.savedHeroLevels[0] > 0) {
				drawSpriteByte(GameDataManager.overlayImage, GameDataManager.overlayRegions[11], centerX - 48, centerY - 29);
				drawNumber(GameDataManager.savedHeroLevels[0], centerX - 18, centerY - 25, 2, 0, 0, false);
			}
			if (GameDataManager.savedHeroLevels[1] > 0) {
				drawSpriteByte(GameDataManager.overlayImage, GameDataManager.overlayRegions[12], centerX - 17, centerY - 28);
				drawNumber(GameDataManager.savedHeroLevels[1], centerX + 16, centerY - 25, 2, 0, -1, false);
			}
			if (GameDataManager.savedHeroLevels[2] > 0) {
				drawSpriteByte(GameDataManager.overlayImage, GameDataManager.overlayRegions[13], centerX + 17, centerY - 28);
				drawNumber(GameDataManager.savedHeroLevels[2], centerX + 49, centerY - 25, 2, 0, -1, false);
			}
			drawScore(BattleUnits.playClock, centerX + 45, centerY - 8, 0);
		}
	}


	/** Draws the value as three two-digit groups, right to left, with a separator sprite between them. */
	private void drawScore(long score, int x, int y, int spacing) {

		int afterFirst = x;
		afterFirst = drawNumber((int)(score % 100L), afterFirst, y, 1, 2, spacing, false);
		if (spacing < 0) {
			afterFirst += spacing;
		}

		drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[63], afterFirst - 1, y);

		int afterSecond = afterFirst - 1;
		afterSecond = drawNumber((int)(score / 100L % 100L), afterSecond, y, 1, 2, spacing, false);
		if (spacing < 0) {
			afterSecond += spacing;
		}

		drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[63], afterSecond - 1, y);

		// minDigits 0 still draws at least one digit, so a value below 10000 shows a leading 0.
		drawNumber((int)(score / 10000L), afterSecond - 1, y, 1, 0, spacing, false);
	}



	
	public final void drawHelp() {

		currentGraphics.setClip(0, 0, screenWidth, screenHeight);
		currentGraphics.setColor(16777215);
		// subState must be 0 to 2, since it indexes both the title and the body.
		currentGraphics.drawString(textLabels[3 + BattleUnits.subState], centerX, centerY - 45, 17);


		mapRenderer.drawText(textLabels[BattleUnits.subState], centerX - 50, centerY - 45 + 12, 180 / 2, 0, 1);
		// Scroll arrows appear only when the text has more lines than one page: the up arrow once
		// scrolled, the down arrow while lines remain below the page.
		if (MapRenderer.lineCount > MapRenderer.pageLines) {

			if (MapRenderer.topLine != 0) {
				drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.frameRegions[14], centerX + 42, centerY - 25 - 6);
			}


			if (MapRenderer.lineCount > MapRenderer.topLine + MapRenderer.pageLines) {
				drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.frameRegions[15], centerX + 42, centerY + 48 + 5);
			}

		}

		drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.frameRegions[12], centerX - 25, centerY - 38);
		drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.frameRegions[13], centerX + 25, centerY - 38);
	} 




}
