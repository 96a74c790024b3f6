import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** New game, walking, the teleporter, a link cell, the leader change and the minimap, played in this order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FieldTest {

	/**
	 * One game serves the whole class. Each test starts where the one before left the party, which
	 * is why the methods run in name order.
	 */
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		Phone.newGame();
	}

	/**
	 * Column (axis 0) or row (axis 1) of the leader, unitIds[0][0], taken from its pixel position
	 * in unitStats.
	 */
	static int cell(int axis) {
		return BattleUnits.pixelToCell(BattleUnits.unitStats[BattleUnits.unitIds[0][0]][axis]);
	}

	/** Holds a direction key until the leader walks into column (axis 0) or row (axis 1) "to". */
	static void walk(int key, final int axis, final int to) throws Exception {
		Phone.screen.keyPressed(key);
		try {
			Phone.waitFor(new Phone.Condition() {
				public boolean holds() {
					// Waits on the move target rather than the position, so the key goes up once
					// the step into "to" is set. The sleep after the release lets that step end.
					return BattleUnits.moveTargets[BattleUnits.unitIds[0][0]][axis] == BattleUnits.cellToPixel(to);
				}
			}, "the leader walking to " + (axis == 0 ? "column " : "row ") + to);
		} finally {
			Phone.screen.keyReleased(key);
		}
		Thread.sleep(300);
	}

	@Test
	public void a_newGameStartsInTheTownWithThreeHeroes() {
		assertEquals(0, BattleUnits.currentLevel);
		assertEquals(3, BattleUnits.slotCounts[0]);
		assertEquals(5, cell(0));
		assertEquals(7, cell(1));
		// Layer 2 holds a hero's unit id at its cell: the leader 0 at (5, 7), then 1 and 2 in the
		// cells above it.
		assertEquals(0, GameScreen.fieldMap.layers[2][5][7]);
		assertEquals(1, GameScreen.fieldMap.layers[2][5][6]);
		assertEquals(2, GameScreen.fieldMap.layers[2][5][5]);
		assertEquals(6, BattleUnits.slotCounts[2]);
	}

	@Test
	public void b_theLeaderWalksUntilAWallStopsIt() throws Exception {
		walk(-3, 0, 1);
		// Holding left at column 1 moves nothing further.
		Phone.hold(-3, 500);
		assertEquals(1, cell(0));
		assertEquals(7, cell(1));
		// the others follow in the cells behind
		assertEquals(1, GameScreen.fieldMap.layers[2][2][7]);
		// -1 marks a cell of layer 2 with no hero.
		assertEquals(-1, GameScreen.fieldMap.layers[2][5][5]);
		// a step back into the hero behind: the two change cells, the last one stays
		walk(-4, 0, 2);
		assertEquals(0, GameScreen.fieldMap.layers[2][2][7]);
		assertEquals(1, GameScreen.fieldMap.layers[2][1][7]);
		assertEquals(2, GameScreen.fieldMap.layers[2][3][7]);
	}

	@Test
	public void c_theTeleporterRefusesALockedPlace() throws Exception {
		walk(-2, 1, 8);
		walk(-4, 0, 13);
		walk(-2, 1, 11);
		Phone.hold(-4, 300);
		Phone.press(-5);
		Phone.waitForMode(30);
		Phone.press(-2);
		Phone.press(-2);
		// row 2, the shrine, is locked until its quest is done
		Phone.press(-5);
		// With row 2 chosen, the 1 key leaves no action pending and the teleporter stays open in
		// mode 30.
		assertFalse(MapRenderer.actionPending);
		Phone.press(49);
		assertEquals(30, BattleUnits.currentMode);
		// row 1, the field, is open
		Phone.press(-1);
		Phone.press(-5);
		Phone.press(49);
		Phone.onField();
		assertEquals(1, BattleUnits.currentLevel);
		assertEquals(2, cell(0));
		assertEquals(7, cell(1));
	}

	@Test
	public void d_aLinkCellLoadsTheOtherLevel() throws Exception {
		// Column 0 is a link cell: reaching it is enough for the level to change, with no further
		// key.
		walk(-3, 0, 0);
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return BattleUnits.currentLevel == 0;
			}
		}, "the town");
		Phone.onField();
		// next to the town's link cell (19, 7), with the town's people back
		assertEquals(18, cell(0));
		assertEquals(7, cell(1));
		assertEquals(6, BattleUnits.slotCounts[2]);
	}

	@Test
	public void e_keys1And3TurnThePartyOrderAndTheNewLeaderWalks() throws Exception {
		// A copy, because the order change rewrites unitIds[0] in place.
		byte[] party = (byte[]) BattleUnits.unitIds[0].clone();
		Phone.press(49); // 1: the next hero leads
		assertEquals(party[1], BattleUnits.unitIds[0][0]);
		Phone.press(51);
		Phone.press(51); // 3 twice: back, then the last hero leads
		assertEquals(party[2], BattleUnits.unitIds[0][0]);
		int x = cell(0);
		walk(-3, 0, x - 2);
		// The new leader's own stats move, not those of hero 0.
		assertEquals(x - 2, BattleUnits.pixelToCell(BattleUnits.unitStats[party[2]][0]));
		assertEquals(party[2], GameScreen.fieldMap.layers[2][x - 2][cell(1)]);
	}

	@Test
	public void f_hashOpensTheMinimapAndClosesItWithThePartyWhereItWas() throws Exception {
		// The x and y of the first three party members. k / 2 picks the member and k % 2 the axis,
		// so k = 3 is member 1's y.
		int[] where = new int[6];
		for (int k = 0; k < 6; k++) {
			where[k] = BattleUnits.unitStats[BattleUnits.unitIds[0][k / 2]][k % 2];
		}
		Phone.press(35);
		Phone.waitForMode(33);
		// the arrow keys do not walk on the minimap
		Phone.hold(-1, 300);
		Phone.press(35);
		Phone.waitForMode(10);
		for (int k = 0; k < 6; k++) {
			assertEquals(where[k], BattleUnits.unitStats[BattleUnits.unitIds[0][k / 2]][k % 2]);
		}
		assertEquals(BattleUnits.unitIds[0][0], GameScreen.fieldMap.layers[2][cell(0)][cell(1)]);
	}

	@Test
	public void g_pausingOpensTheSystemPageOfTheMenu() throws Exception {
		// The platform calls hideNotify when the app is hidden. The game answers with the menu's
		// page 7, with mapMode left on the field (10).
		Phone.screen.hideNotify();
		Phone.waitForMode(21);
		assertEquals(7, BattleUnits.menuPage);
		assertEquals(10, BattleUnits.mapMode);
	}
}
