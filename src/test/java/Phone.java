import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet as MicroEmulator's headless phone runs it (in this JVM, with
 * the system class loader so the test sees the game's classes and memory record stores),
 * presses the phone's keys and waits for the game to reach a state.
 */
final class Phone {

	static GameScreen screen;

	static void start() throws Exception {
		// Runs the MIDlet in this JVM with the system class loader, so the test sees the game's
		// static state.
		Headless.main(new String[] { "--usesystemclassloader", "DragonEyes" });
		waitFor(new Condition() {
			public boolean holds() {
				return GameScreen.menuState == 1 && GameScreen.titleMenu.state == 11;
			}
		}, "title menu");
		screen = (GameScreen) current();
		Thread.sleep(300);
	}

	/** Title, main menu, New Game: the field of a new game, its pop-ups closed. */
	static void newGame() throws Exception {
		press(-5);
		press(-5);
		onField();
	}

	/** Waits until the field is back and its pop-ups (the level name) have closed. */
	static void onField() throws Exception {
		waitFor(new Condition() {
			public boolean holds() {
				// Looks at the entry after stageIndex in the five-entry event ring, wrapping from
				// 4 to 0. -1 there means no pop-up is left to show.
				return GameScreen.menuState == 2 && BattleUnits.currentMode == 10 && BattleUnits.eventRing[(BattleUnits.stageIndex + 1) % 5][1] == -1;
			}
		}, "the field (mode now " + BattleUnits.currentMode + ")");
	}

	static Displayable current() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
	}

	/** One press and release, each taken by a frame of the game loop. */
	static void press(int key) throws Exception {
		screen.keyPressed(key);
		waitFor(new Condition() {
			public boolean holds() {
				// The game loop puts -500 back once a frame has taken the key. Waiting for it
				// keeps two presses from merging into one frame.
				return screen.pendingKey == -500;
			}
		}, "key " + key + " taken");
		screen.keyReleased(key);
		waitFor(new Condition() {
			public boolean holds() {
				return screen.pendingKeyRelease == -500;
			}
		}, "key " + key + " released");
		Thread.sleep(60);
	}

	/** Holds a direction key for some frames. */
	static void hold(int key, int millis) throws Exception {
		screen.keyPressed(key);
		Thread.sleep(millis);
		screen.keyReleased(key);
		Thread.sleep(100);
	}

	interface Condition {
		boolean holds();
	}

	static void waitFor(Condition c, String what) throws Exception {
		// Gives up after 15 s, polling every 20 ms, and fails the test naming what it waited for.
		long end = System.currentTimeMillis() + 15000;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** Back to the title (GameScreen.menuState 1). */
	static void waitForTitle() throws Exception {
		waitFor(new Condition() {
			public boolean holds() {
				return GameScreen.menuState == 1;
			}
		}, "the title");
	}

	static void waitForMode(final int mode) throws Exception {
		waitFor(new Condition() {
			public boolean holds() {
				return GameScreen.menuState == 2 && BattleUnits.currentMode == mode;
			}
		}, "mode " + mode + " (now " + BattleUnits.currentMode + ")");
	}
}
