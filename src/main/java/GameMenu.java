/*
 * Runs the title menu as a small state machine: state picks what paintCurrentState draws and how
 * handleKey reads keys, going from the title (11) to the main menu (2) and from there to options
 * (3) or help (4) and back. The cursor, confirmPending and the story texts are static, so they are
 * shared with GameScreen and MapRenderer and outlive any one GameMenu. The save summary is loaded
 * and music started only when setState enters the title. Options and help keep their row or page
 * in BattleUnits.subState, and help scrolls MapRenderer.topLine.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// The title menu: painted and given the keys while GameScreen.menuState is 1.
public final class GameMenu {

	GameScreen canvas;

	// 11 title, 2 main menu, 3 options, 4 help
	int state = 11;

	// set by MapRenderer before paintCurrentState() in mode 126, inside the game
	boolean active = false;

	// main-menu cursor over items; 1 is Continue
	static int selectedIndex = 0;

	// set by GameScreen when Continue could not read the saved game
	static boolean confirmPending = false;

	// MapRenderer mode 37 scrolls storyTexts[3] by frameCounter, in 100 ms since startTime
	static int frameCounter = 0;

	static long startTime = 0L;

	static Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);

	static final String[] items = {"New Game", "Continue", "Options", "Help", "Exit"};

	// [0..2] the opening lines, [3] the ending; '|' breaks a line
	static final String[] storyTexts = {
		"Long ago the dragons watched over the land with their jewel eyes.",
		"When the Dragon Eyes were stolen, monsters came out of the dark.",
		"Three young heroes set out to bring the Dragon Eyes home.",
		"The Dragon Eyes shine again, and the monsters have gone back into the dark.||But the journey of the three heroes is not over yet..."};


	public GameMenu(GameScreen canvas) {
		this.canvas = canvas;
	}


	/**
	 * The cursor goes to Continue only if a save was found; otherwise it goes to New Game. The
	 * check after the title branch also clears a stale Continue cursor when the menu is entered
	 * with no save.
	 */
	public final void setState(int state) {
		this.state = state;
		active = false;
		if (state == 11) {
			GameScreen.dataManager.loadSummary();
			selectedIndex = GameDataManager.saveVersion != 0 ? 1 : 0;
			GameScreen.dataManager.playMusic(0, true);
		}
		if (selectedIndex == 1 && GameDataManager.saveVersion == 0) {
			selectedIndex = 0;
		}
	}


	// Back from the game to the main menu (keeps selectedIndex)
	public final void unload(int state) {
		confirmPending = false;
		// Music is started again here because setState plays it only when entering the title.
		setState(state);
		GameScreen.dataManager.playMusic(0, true);
	}


	public final void paint() {
		// Clearing active here means the ending screen appears only when MapRenderer sets it and
		// calls paintCurrentState directly.
		active = false;
		paintCurrentState();
	}


	public final void paintCurrentState() {

		Graphics g = GameScreen.currentGraphics;
		int cx = GameScreen.centerX;
		int cy = GameScreen.centerY;

		GameScreen.fillScreen(0);

		if (active) {
			// the end of the game; any key goes on to mode 42
			drawShadowText("DRAGON EYES", plainFont, 0x7C7C7C, 0xFFFFFF, cx, cy - 30);
			g.setFont(MapRenderer.font);
			g.drawString("Thank you for playing", cx, cy + 10, Graphics.TOP | Graphics.HCENTER);
			return;
		}

		switch (state) {
			case 11:
				GameScreen.drawImageAt(GameDataManager.tileImages[9], cx, cy - 20);
				drawShadowText("DRAGON EYES", plainFont, 0x7C7C7C, 0xFFFFFF, cx, cy - 80);
				g.setFont(MapRenderer.font);
				// Blinks at 8 frames on, 8 frames off: frames 0 to 7 draw the prompt, 8 to 15 do
				// not.
				if (GameScreen.frameCounter / 8 % 2 == 0) {
					g.drawString("PRESS ANY KEY", cx, cy + 50, Graphics.TOP | Graphics.HCENTER);
				}
				break;
			case 2:
				if (selectedIndex == 1) {
					// the saved game: place, party levels, play time as hh:mm:ss
					BattleUnits.playClock = BattleUnits.elapsedClock(false);
					canvas.drawPartyInfo();
				} else {
					GameScreen.drawImageAt(GameDataManager.tileImages[9], cx, cy - 30);
				}
				g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
				for (int i = 0; i < items.length; i++) {
					if (i == selectedIndex) {
						// The bar starts one pixel above its text and is 14 high inside the
						// 15-pixel row pitch. For i = 2 the bar is at cy + 41 and the text at cy +
						// 42.
						GameScreen.fillRect(0x395341, cx - 40, cy + 11 + i * 15, 80, 14);
					}
					g.setColor(i == 1 && GameDataManager.saveVersion == 0 ? 0x7C7C7C : 0xFFFFFF);
					g.drawString(items[i], cx, cy + 12 + i * 15, Graphics.TOP | Graphics.HCENTER);
				}
				if (confirmPending) {
					// The filled box is 96 by 42, and the frame drawn after it is 2 pixels larger
					// on each side so it surrounds the box.
					GameScreen.fillRect(0x263B2D, cx - 48, cy - 21, 96, 42);
					g.setColor(0xFFFFFF);
					g.drawString("The saved game", cx, cy - 15, Graphics.TOP | Graphics.HCENTER);
					g.drawString("could not be read.", cx, cy, Graphics.TOP | Graphics.HCENTER);
					canvas.drawFrame(cx - 50, cy - 23, 100, 46, 4);
				}
				break;
			case 3:
				canvas.drawFrame(cx - 52, cy - 69, 104, 138, 6);
				canvas.drawSoundMenu();
				break;
			case 4:
				canvas.drawFrame(cx - 52, cy - 69, 104, 138, 6);
				canvas.drawHelp();
				break;
		}
	}


	public final void handleKey(int key) {

		if (state == 11) {
			setState(2);
			return;
		}
		// While the failed-save notice is up, any key only closes it and is not also read as a
		// menu key.
		if (confirmPending) {
			confirmPending = false;
			return;
		}

		switch (state) {
			case 2:
				switch (key) {
					case -1:
					case 50:
						moveCursor(-1);
						break;
					case -2:
					case 56:
						moveCursor(1);
						break;
					case -5:
					case 53:
					case 132:
						choose();
						break;
				}
				break;
			case 3:
				switch (key) {
					case -1:
					case 50:
					case -2:
					case 56:
						// With two rows, up and down both just flip between row 0 and row 1.
						BattleUnits.subState = (byte) (1 - BattleUnits.subState);
						break;
					case -3:
					case 52:
						changeOption(-1);
						break;
					case -4:
					case 54:
					case -5:
					case 53:
					case 132:
						changeOption(1);
						break;
					case -6:
					case -7:
						GameScreen.dataManager.saveSettings();
						state = 2;
						break;
				}
				break;
			case 4:
				switch (key) {
					case -3:
					case 52:
						turnPage(-1);
						break;
					case -4:
					case 54:
						turnPage(1);
						break;
					case -1:
					case 50:
						if (MapRenderer.topLine > 0) {
							MapRenderer.topLine--;
						}
						break;
					case -2:
					case 56:
						// Scrolls down only while lines remain below the page, so the last page
						// stays full. With 12 lines and 5 per page, topLine stops at 7.
						if (MapRenderer.lineCount > MapRenderer.topLine + MapRenderer.pageLines) {
							MapRenderer.topLine++;
						}
						break;
					case -5:
					case 53:
					case 132:
					case -6:
					case -7:
						state = 2;
						break;
				}
				break;
		}
	}


	// Moves the main-menu cursor, past Continue when there is no saved game
	private void moveCursor(int step) {
		do {
			// Adding items.length keeps the value non-negative, so a step of -1 from 0 wraps to 4.
			// The loop always ends because four items are never skipped.
			selectedIndex = (selectedIndex + step + items.length) % items.length;
		} while (selectedIndex == 1 && GameDataManager.saveVersion == 0);
	}


	private void choose() {
		switch (selectedIndex) {
			case 0:
				canvas.startTransition((byte) 0);
				break;
			case 1:
				if (GameDataManager.saveVersion != 0) {
					canvas.startTransition((byte) 1);
				}
				break;
			case 2:
				state = 3;
				BattleUnits.subState = 0;
				break;
			case 3:
				state = 4;
				BattleUnits.subState = 0;
				// A step of 0 lays out page 0 for the help just opened.
				turnPage(0);
				break;
			case 4:
				// Exit only sets the flag on the canvas; this menu does nothing more.
				canvas.stopped = true;
				break;
		}
	}


	// Options row 0: sound and music on/off; row 1: speed 0..4 (shown as 1..5)
	private void changeOption(int step) {
		if (BattleUnits.subState == 0) {
			// Row 0 ignores step, so left and right both toggle. Sound is set to follow the new
			// music setting.
			GameScreen.dataManager.toggleMusic();
			GameDataManager.soundOn = GameDataManager.musicOn;
			GameScreen.dataManager.resumeMusic();
		} else {
			// Clamped to 0..4: speed 4 plus 1 stays 4, and 0 minus 1 stays 0.
			GameScreen.speedLevel = (byte) Math.max(0, Math.min(4, GameScreen.speedLevel + step));
		}
	}


	// Help: the next or previous of GameScreen.drawHelp's three pages
	private void turnPage(int step) {
		// Adding 3 keeps the index non-negative, so previous from page 0 gives page 2.
		BattleUnits.subState = (byte) ((BattleUnits.subState + step + 3) % 3);
		MapRenderer.layoutText(GameScreen.textLabels[BattleUnits.subState], 90, 90);
	}


	// Draws text with a 1-pixel shadow, centred on x
	public static void drawShadowText(String text, Font font, int shadowColor, int textColor, int x, int y) {

		Graphics g = GameScreen.currentGraphics;
		g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		g.setFont(font);
		g.setColor(shadowColor);
		// The shadow is drawn first, one pixel right and down, so the text drawn next covers all
		// of it except its lower-right edge.
		g.drawString(text, x + 1, y + 1, Graphics.TOP | Graphics.HCENTER);
		g.setColor(textColor);
		g.drawString(text, x, y, Graphics.TOP | Graphics.HCENTER);
	}
}
