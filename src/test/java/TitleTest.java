import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.Test;

public class TitleTest {

	static int first;

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		Phone.press(-5);
		first = GameMenu.selectedIndex;
	}

	@Test
	public void startReachesTheTitleMenuWithoutContinue() throws Exception {
		assertEquals(2, GameScreen.battleScene.state);
		// no save: the cursor starts on New Game and skips Continue
		assertEquals(0, first);
		GameMenu.selectedIndex = 0;
		Phone.press(-2);
		assertEquals(2, GameMenu.selectedIndex);
		Phone.press(-1);
		assertEquals(0, GameMenu.selectedIndex);
	}

	@Test
	public void anOptionChangedIsKeptAcrossARestart() throws Exception {
		while (GameMenu.selectedIndex != 2) {
			Phone.press(-2);
		}
		Phone.press(-5); // Options
		assertEquals(3, GameScreen.battleScene.state);
		Phone.press(-5); // sound off
		Phone.press(-2);
		Phone.press(-3); // speed down
		Phone.press(-6);
		assertEquals(2, GameScreen.battleScene.state);
		assertEquals(3, GameScreen.speedLevel);
		// what the next start reads back (GameScreen.initGame)
		GameDataManager.musicOn = true;
		GameScreen.speedLevel = 4;
		GameScreen.spriteData.loadSettings();
		assertFalse(GameDataManager.musicOn);
		assertEquals(3, GameScreen.speedLevel);
	}
}
