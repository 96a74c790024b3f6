import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Two battles on the field (level 1), met by walking into its two monsters: one won, one lost. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleTest {

	/**
	 * The tests share one game and run in name order; each goes on from the state the one before
	 * left.
	 */
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		Phone.newGame();
		GameScreen.gameState.startLevel(1);
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return BattleUnits.currentLevel == 1;
			}
		}, "the field");
		Phone.onField();
	}

	/**
	 * Axis 0 is x and axis 1 is y, in pixels turned into cells.
	 */
	static int cell(int u, int axis) {
		return BattleUnits.pixelToCell(BattleUnits.unitStats[u][axis]);
	}

	/** Walks the leader into a monster of the field (the way found by a search of the map) until the battle is on
	 *  (mode 12); returns the monster. */
	static int meetMonster() throws Exception {
		int monster = -1;
		int leader = BattleUnits.unitIds[0][0];
		TileMap map = GameScreen.fieldMap;
		// At most 100 steps, while the field (mode 10) is still on.
		for (int tries = 0; tries < 100 && BattleUnits.currentMode == 10; tries++) {
			for (int k = 0; k < BattleUnits.slotCounts[2]; k++) {
				int u = BattleUnits.unitIds[2][k];
				// Takes the last monster still placed ([7] >= 0) and not out ([4] == 4 means out).
				if (BattleUnits.unitStats[u][7] >= 0 && BattleUnits.unitStats[u][4] != 4) {
					monster = u;
				}
			}
			// steps from each cell to the monster's, through cells the party may walk
			int[] far = new int[map.width * map.height];
			// 999 marks a cell not reached yet; the search runs outward from the monster over the
			// four straight directions (even d).
			java.util.Arrays.fill(far, 999);
			int[] queue = new int[far.length];
			int n = 0;
			queue[n++] = cell(monster, 0) + cell(monster, 1) * map.width;
			far[queue[0]] = 0;
			for (int q = 0; q < n; q++) {
				for (int d = 0; d < 8; d += 2) {
					int x = queue[q] % map.width + BattleUnits.DIRECTIONS[d][0];
					int y = queue[q] / map.width + BattleUnits.DIRECTIONS[d][1];
					if (x >= 0 && y >= 0 && x < map.width && y < map.height && far[x + y * map.width] == 999
							&& (map.canPlace(x, y, leader) || map.layers[2][x][y] >= 0 && map.layers[2][x][y] < 3)) {
						far[x + y * map.width] = far[queue[q]] + 1;
						queue[n++] = x + y * map.width;
					}
				}
			}
			// Stays -500 when no neighbour is nearer; that key is pressed anyway.
			int key = -500;
			for (int d = 0; d < 8; d += 2) {
				int x = cell(leader, 0) + BattleUnits.DIRECTIONS[d][0];
				int y = cell(leader, 1) + BattleUnits.DIRECTIONS[d][1];
				if (x >= 0 && far[x + y * map.width] < far[cell(leader, 0) + cell(leader, 1) * map.width]) {
					// d / 2 gives 0 up, 1 right, 2 down, 3 left, so the keys are -1, -4, -2, -3.
					key = new int[] { -1, -4, -2, -3 }[d / 2];
				}
			}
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
		// the cell the leader stood on (or walked into) when the monster was met
		int x = BattleUnits.moveTargets[leader][0];
		int y = BattleUnits.moveTargets[leader][1];
		// the level's group: two of monster 0, one of monster 1, in the arena with the party
		assertEquals(3, BattleUnits.slotCounts[1]);
		for (int k = 0; k < 3; k++) {
			int u = BattleUnits.unitIds[1][k];
			assertEquals(u, GameScreen.battleMap.layers[2][cell(u, 0)][cell(u, 1)]);
		}
		assertEquals(leader, GameScreen.battleMap.layers[2][3][5]);
		for (int k = 0; k < 3; k++) {
			// With [17] at 1 each monster falls to its first hit.
			BattleUnits.unitStats[BattleUnits.unitIds[1][k]][17] = 1;
		}
		// the other heroes (AI initiative) go for the monsters
		Phone.waitForMode(14);
		// Two of monster 0 at 10 each plus monster 1 at 15 give 35.
		assertEquals(10 + 10 + 15, BattleUnits.battleMoney);
		assertEquals(money + 35, BattleUnits.funds[0]);
		for (int h = 0; h < 3; h++) {
			// 4 + 4 + 6 = 14 for each hero.
			assertEquals(4 + 4 + 6, BattleUnits.battleExp[h]);
			// 14 experience: level 2 (10 needed), 4 over
			assertEquals(1, BattleUnits.unitStats[h][29]);
			assertEquals(4, BattleUnits.unitExtra[h][0]);
		}
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return BattleUnits.cursor > 9;
			}
		}, "the result");
		Phone.press(-5);
		Phone.onField();
		assertEquals(1, BattleUnits.currentLevel);
		assertEquals(x, BattleUnits.unitStats[leader][0]);
		assertEquals(y, BattleUnits.unitStats[leader][1]);
		assertEquals(leader, GameScreen.fieldMap.layers[2][BattleUnits.pixelToCell(x)][BattleUnits.pixelToCell(y)]);
		// the monster met is gone
		assertEquals(4, BattleUnits.unitStats[monster][4]);
	}

	@Test
	public void b_aSkillWantsItsMp() throws Exception {
		meetMonster();
		int leader = BattleUnits.unitIds[0][0];
		// The leader's first skill at level 1 becomes its current skill, with MP one short of the
		// skill's cost.
		BattleUnits.skillLevels[leader][0] = 1;
		BattleUnits.unitStats[leader][34] = BattleUnits.heroSkills[leader][0];
		BattleUnits.unitStats[leader][25] = BattleUnits.skillEffects[BattleUnits.unitStats[leader][34]][1] - 1;
		Phone.press(42);
		// Without enough MP, '*' starts no animation, stays in the battle and takes no MP.
		assertEquals(-1, BattleUnits.activeAnimation);
		assertEquals(12, BattleUnits.currentMode);
		assertEquals(BattleUnits.skillEffects[BattleUnits.unitStats[leader][34]][1] - 1, BattleUnits.unitStats[leader][25]);
	}

	@Test
	public void c_theAiModeFollowKeepsTheHeroesNearTheLeader() throws Exception {
		// '0' twice: initiative, maintain place, follow
		Phone.press(48);
		Phone.press(48);
		// '0' twice sets the second hero's AI mode to 2, follow.
		assertEquals(2, BattleUnits.unitStats[BattleUnits.unitIds[0][1]][10]);
		int leader = BattleUnits.unitIds[0][0];
		Phone.hold(-1, 600);
		Phone.hold(-3, 300);
		Thread.sleep(1200);
		for (int k = 1; k < 3; k++) {
			int u = BattleUnits.unitIds[0][k];
			// Distance in cells counting diagonal steps as one; after moving, each must be within
			// 2 of the leader.
			int far = Math.max(Math.abs(cell(u, 0) - cell(leader, 0)), Math.abs(cell(u, 1) - cell(leader, 1)));
			assertTrue("hero " + u + " " + far + " cells from the leader", far <= 2);
		}
	}

	@Test
	public void d_whenTheLeaderIsOutAHeroStillStandingLeadsAndTheLostBattleEndsTheGame() throws Exception {
		// the monsters hold on; the hero next to one of them leads ('1'), with 1 HP: that monster goes for it
		final int[] next = { -1 };
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				for (int k = 0; k < BattleUnits.slotCounts[1]; k++) {
					int m = BattleUnits.unitIds[1][k];
					// Set on every poll so the monsters stay up while the test waits.
					BattleUnits.unitStats[m][17] = 999;
					for (int h = 0; h < 3; h++) {
						if (BattleUnits.unitStats[h][4] != 4 && Math.max(Math.abs(cell(h, 0) - cell(m, 0)), Math.abs(cell(h, 1) - cell(m, 1))) <= 1) {
							next[0] = h;
						}
					}
				}
				return next[0] != -1;
			}
		}, "a hero next to a monster");
		int leader = next[0];
		while (BattleUnits.unitIds[0][0] != leader) {
			// '1' passes the lead on until the chosen hero has it.
			Phone.press(49);
		}
		BattleUnits.unitStats[leader][17] = 1;
		waitForOut(leader);
		// its cell no longer holds it (a monster may step in at once)
		assertTrue(GameScreen.battleMap.layers[2][cell(leader, 0)][cell(leader, 1)] != leader);
		Thread.sleep(100); // the rest of the frame that put it out
		// a hero still standing leads
		assertTrue(BattleUnits.unitStats[BattleUnits.unitIds[0][0]][4] != 4);
		// then the others: the party is out, the game is over
		for (int h = 0; h < 3; h++) {
			BattleUnits.unitStats[h][17] = 1;
		}
		Phone.waitForMode(29);
		Phone.press(-5);
		// After the game is over, fire goes back to the title menu.
		assertEquals(1, GameScreen.menuState);
	}
}
