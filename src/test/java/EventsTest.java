import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Talking, a quest, pop-ups and an ending, played from a new game in this order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EventsTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		Phone.newGame();
	}

	/** Walks to column x (keeping the row), then to row y, then turns to face (a key held against a blocked cell). */
	static void goTo(int x, int y, int face) throws Exception {
		// The row is walked first, then the column.
		if (FieldTest.cell(1) != y) {
			FieldTest.walk(y < FieldTest.cell(1) ? -1 : -2, 1, y);
		}
		if (FieldTest.cell(0) != x) {
			FieldTest.walk(x < FieldTest.cell(0) ? -3 : -4, 0, x);
		}
		// Against a blocked cell the held key only turns the leader.
		Phone.hold(face, 200);
	}

	/** Fire in front of something, and the mode it opens. */
	static void fire(int mode) throws Exception {
		Phone.press(-5);
		Phone.waitForMode(mode);
	}

	/** Closes the pop-ups shown now (keys count from the pop-up's third frame). */
	static void closePopups(int back) throws Exception {
		// Loops because closing one pop-up may show the next.
		while (BattleUnits.currentMode == 22) {
			Phone.waitFor(new Phone.Condition() {
				public boolean holds() {
					// Keys before a pop-up's third frame are dropped, so the test waits for it.
					return BattleUnits.currentMode != 22 || BattleUnits.dialogStage >= 3;
				}
			}, "a pop-up to take keys");
			Phone.press(-5);
		}
		Phone.waitForMode(back);
	}

	/** The quest log (menu page 6) lists these quests. */
	static void assertQuestLog(int... quests) throws Exception {
		Phone.press(-6);
		Phone.waitForMode(21);
		// '*' steps through the menu pages; 12 tries at most.
		for (int i = 0; i < 12 && BattleUnits.menuPage != 6; i++) {
			Phone.press(42);
		}
		assertEquals(quests.length, BattleUnits.actionCount);
		for (int i = 0; i < quests.length; i++) {
			assertEquals(quests[i], BattleUnits.candidates[i]);
		}
		Phone.press(-7);
		Phone.waitForMode(10);
	}

	@Test
	public void a_talkingToAPersonShowsItsLinesInOrder() throws Exception {
		goTo(3, 4, -1);
		fire(17);
		for (int line = 0; line < 3; line++) {
			assertEquals(line, BattleUnits.scriptLine);
			assertEquals(BattleUnits.messageFlags[line], BattleUnits.currentSpeaker);
			Phone.press(-5);
		}
		Phone.waitForMode(10);
		assertEquals(-1, BattleUnits.pendingEvent[0]);
	}

	@Test
	public void b_aDeclinedQuestIsNotLoggedAnAcceptedOneIsAndIsDoneWithTheLetter() throws Exception {
		goTo(3, 10, -2);
		fire(18);
		assertEquals(0, BattleUnits.confirmId);
		// '2' declines, so nothing is logged.
		Phone.press(50);
		Phone.waitForMode(10);
		assertQuestLog();

		fire(18);
		// '1' accepts.
		Phone.press(49);
		Phone.waitForMode(22);
		// The pop-up queued in the ring slot after stageIndex, wrapping at 5.
		assertEquals(3, BattleUnits.eventRing[(BattleUnits.stageIndex + 1) % 5][0]);
		closePopups(10);
		assertQuestLog(0);

		// the elder has the old letter (item 10) from the start: the quest is done, 200 jenny, the shrine opens
		int money = BattleUnits.funds[0];
		fire(22);
		closePopups(10);
		assertEquals(100, BattleUnits.questProgress[0]);
		assertEquals(money + 200, BattleUnits.funds[0]);
		// No stack of item 10 is left: the letter was handed over.
		assertEquals(-1, BattleUnits.findStack(10));
		assertEquals(1, BattleUnits.eventFlags[205]);
		fire(17);
		Phone.press(-5);
		Phone.waitForMode(10);
	}

	@Test
	public void c_theChestGivesItsItemOnce() throws Exception {
		goTo(11, 10, -2);
		int herbs = BattleUnits.itemRecords[BattleUnits.findStack(1)][1];
		fire(22);
		assertEquals(0, BattleUnits.eventRing[(BattleUnits.stageIndex + 1) % 5][0]);
		closePopups(10);
		assertEquals(herbs + 2, BattleUnits.itemRecords[BattleUnits.findStack(1)][1]);
		// Firing at the emptied chest opens nothing; the field is still on.
		Phone.press(-5);
		Thread.sleep(300);
		assertEquals(10, BattleUnits.currentMode);
	}

	@Test
	public void d_theShrineEndingLeadsToTheSecretDungeonAndBackToTheTitle() throws Exception {
		// the boat does not sail before the ending
		goTo(16, 10, -2);
		fire(31);
		Phone.press(49);
		Phone.waitForMode(17);
		Phone.press(-5);
		Phone.waitForMode(10);

		// the teleporter to the shrine, opened by the quest
		goTo(14, 10, -2);
		fire(30);
		Phone.press(-2);
		Phone.press(-2);
		Phone.press(-5);
		Phone.press(49);
		Phone.onField();
		assertEquals(2, BattleUnits.currentLevel);

		// the altar: cut-scene, its dialog, the ending scroll, the secret-dungeon offer
		goTo(6, 4, -1);
		fire(28);
		Phone.waitForMode(17);
		Phone.press(-5);
		Phone.press(-5);
		// The ending scroll (mode 37), then the secret-dungeon offer (38).
		Phone.waitForMode(37);
		Phone.press(-5);
		Phone.waitForMode(38);
		Phone.press(49);
		Phone.onField();
		assertEquals(3, BattleUnits.currentLevel);

		// the gate stone: back to the main menu
		goTo(8, 9, -1);
		fire(43);
		Phone.press(49);
		Phone.waitForTitle();
	}
}
