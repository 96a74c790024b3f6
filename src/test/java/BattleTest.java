import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Two battles on the field (level 1), met by walking into its two monsters: one won, one lost. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		Phone.press(-5);
		Phone.press(-5);
		FieldTest.onField();
		GameScreen.townScene.startLevel(1);
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return BattleUnits.currentLevel == 1;
			}
		}, "the field");
		FieldTest.onField();
	}

	static int cell(int u, int axis) {
		return BattleUnits.pixelToCell(BattleUnits.unitStats[u][axis]);
	}

	/** Walks the leader into the nearest monster of the field until the battle is on (mode 12); returns the monster. */
	static int meetMonster() throws Exception {
		int monster = -1;
		int leader = BattleUnits.unitIds[0][0];
		for (int tries = 0; tries < 100 && BattleUnits.currentMode == 10; tries++) {
			monster = -1;
			for (int k = 0; k < BattleUnits.slotCounts[2]; k++) {
				int u = BattleUnits.unitIds[2][k];
				if (BattleUnits.unitStats[u][7] >= 0 && BattleUnits.unitStats[u][4] != 4) {
					monster = u;
				}
			}
			int dx = cell(monster, 0) - cell(leader, 0);
			int dy = cell(monster, 1) - cell(leader, 1);
			// try the other axis every other time: a wall may be in the way
			boolean across = dx != 0 && (dy == 0 || tries % 4 < 2);
			int key = across ? (dx > 0 ? -4 : -3) : (dy > 0 ? -2 : -1);
			Phone.screen.keyPressed(key);
			Thread.sleep(120);
			Phone.screen.keyReleased(key);
			Thread.sleep(100);
		}
		Phone.waitForMode(12);
		return monster;
	}

	static void waitForOut(final int u) throws Exception {
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return BattleUnits.unitStats[u][4] == 4;
			}
		}, "unit " + u + " out");
	}

	@Test
	public void a_aBattleMetOnTheFieldIsWonForExperienceAndJenny() throws Exception {
		int leader = BattleUnits.unitIds[0][0];
		int money = BattleUnits.funds[0];
		int monster = meetMonster();
		int x = BattleUnits.fieldState[leader][0];
		int y = BattleUnits.fieldState[leader][1];
		// the level's group: two of monster 0, one of monster 1, in the arena with the party
		assertEquals(3, BattleUnits.slotCounts[1]);
		for (int k = 0; k < 3; k++) {
			int u = BattleUnits.unitIds[1][k];
			assertEquals(u, GameScreen.rightPanel.layers[2][cell(u, 0)][cell(u, 1)]);
		}
		assertEquals(leader, GameScreen.rightPanel.layers[2][3][5]);
		for (int k = 0; k < 3; k++) {
			BattleUnits.unitStats[BattleUnits.unitIds[1][k]][17] = 1;
		}
		// the other heroes (AI initiative) go for the monsters
		Phone.waitForMode(14);
		assertEquals(10 + 10 + 15, BattleUnits.activeSlot2);
		assertEquals(money + 35, BattleUnits.funds[0]);
		for (int h = 0; h < 3; h++) {
			assertEquals(4 + 4 + 6, BattleUnits.counters[h]);
			// 14 experience: level 2 (10 needed), 4 over
			assertEquals(1, BattleUnits.unitStats[h][29]);
			assertEquals(4, BattleUnits.unitExtra[h][0]);
		}
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return BattleUnits.lastEvent > 9;
			}
		}, "the result");
		Phone.press(-5);
		FieldTest.onField();
		assertEquals(1, BattleUnits.currentLevel);
		assertEquals(x, BattleUnits.unitStats[leader][0]);
		assertEquals(y, BattleUnits.unitStats[leader][1]);
		assertEquals(leader, GameScreen.leftPanel.layers[2][BattleUnits.pixelToCell(x)][BattleUnits.pixelToCell(y)]);
		// the monster met is gone
		assertEquals(4, BattleUnits.unitStats[monster][4]);
	}

	@Test
	public void b_aSkillWantsItsMp() throws Exception {
		meetMonster();
		int leader = BattleUnits.unitIds[0][0];
		BattleUnits.skillLevels[leader][0] = 1;
		BattleUnits.unitStats[leader][34] = BattleUnits.formationSlots[leader][0];
		BattleUnits.unitStats[leader][25] = BattleUnits.skillEffects[BattleUnits.unitStats[leader][34]][1] - 1;
		Phone.press(42);
		assertEquals(-1, BattleUnits.activeAnimation);
		assertEquals(12, BattleUnits.currentMode);
		assertEquals(BattleUnits.skillEffects[BattleUnits.unitStats[leader][34]][1] - 1, BattleUnits.unitStats[leader][25]);
	}

	@Test
	public void c_theAiModeFollowKeepsTheHeroesNearTheLeader() throws Exception {
		// '0' twice: initiative, maintain place, follow
		Phone.press(48);
		Phone.press(48);
		assertEquals(2, BattleUnits.unitStats[BattleUnits.unitIds[0][1]][10]);
		int leader = BattleUnits.unitIds[0][0];
		Phone.hold(-1, 600);
		Phone.hold(-3, 300);
		Thread.sleep(1200);
		for (int k = 1; k < 3; k++) {
			int u = BattleUnits.unitIds[0][k];
			int far = Math.max(Math.abs(cell(u, 0) - cell(leader, 0)), Math.abs(cell(u, 1) - cell(leader, 1)));
			assertTrue("hero " + u + " " + far + " cells from the leader", far <= 2);
		}
	}

	@Test
	public void d_heroesAtZeroHpAreOutAndTheLostBattleEndsTheGame() throws Exception {
		int leader = BattleUnits.unitIds[0][0];
		for (int h = 0; h < 3; h++) {
			BattleUnits.unitStats[h][17] = 1;
		}
		waitForOut(leader);
		assertEquals(-1, GameScreen.rightPanel.layers[2][cell(leader, 0)][cell(leader, 1)]);
		// a hero still standing leads, or the party is out
		assertTrue(BattleUnits.unitStats[BattleUnits.unitIds[0][0]][4] != 4 || BattleUnits.currentMode != 12);
		Phone.waitForMode(29);
		Phone.press(-5);
		assertEquals(1, GameScreen.menuState);
	}
}
