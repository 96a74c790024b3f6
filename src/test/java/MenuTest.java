import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The in-game menu (mode 21) through its own key handlers, on a new game's inventory. */
public class MenuTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		Phone.newGame();
	}

	/** Waits for the field, closing the pop-ups shown on the way. */
	static void field() throws Exception {
		// Ends only after 10 quiet rounds in a row. Closing a pop-up (mode 22) restarts the count,
		// so a pop-up that opens just after the field shows is closed too.
		for (int quiet = 0; quiet < 10; quiet++) {
			if (BattleUnits.currentMode == 22) {
				Phone.press(-5);
				quiet = 0;
			}
			Phone.waitForMode(10);
			Thread.sleep(100);
		}
	}

	/** Opens the menu from the field on a page, as the soft key does. */
	static void openMenu(int page) throws Exception {
		field();
		// Set before the soft key, so the menu opens on this page.
		BattleUnits.menuPage = (byte) page;
		Phone.press(-6);
		Phone.waitForMode(21);
	}

	static void closeMenu() throws Exception {
		// One back press per open level until the menu is gone.
		while (BattleUnits.currentMode == 21) {
			Phone.press(-7);
		}
		Phone.waitForMode(10);
	}

	/**
	 * Index of the inventory record holding itemId, or -1 when none does.
	 */
	static int record(int itemId) {
		return BattleUnits.findStack(itemId);
	}

	@Test
	public void equippingChangesTheStatsAndTakingOffRestoresThem() throws Exception {
		// The live stats row: the reads below see what the presses changed. 43 is attack, 41 the
		// maximum HP.
		int[] hero = BattleUnits.unitStats[0];
		int atk = hero[43];
		int hp = hero[41];
		openMenu(1);
		Phone.press(-5); // to the three worn slots
		Phone.press(-2); // to the list: short sword, leather armor, silver ring
		Phone.press(-5);
		// Slot 30 holds the record index of the worn weapon, and -1 once it is taken off.
		assertEquals(record(3), hero[30]);
		assertEquals(atk + 5, hero[43]);
		Phone.press(-4);
		Phone.press(-4);
		Phone.press(-5); // the ring: HP +10
		assertEquals(hp + 10, hero[41]);
		Phone.press(-7); // back to the worn slots, first one
		Phone.press(-5); // take the sword off
		assertEquals(-1, hero[30]);
		assertEquals(0, BattleUnits.itemRecords[record(3)][3]);
		assertEquals(atk, hero[43]);
		Phone.press(-4);
		Phone.press(-4);
		Phone.press(-5); // and the ring
		assertEquals(hp, hero[41]);
		closeMenu();
	}

	@Test
	public void aPotionRaisesHpAndIsSpent() throws Exception {
		int[] hero = BattleUnits.unitStats[0];
		// Slot 17 is the current HP.
		hero[17] = 5;
		int herbs = BattleUnits.itemRecords[record(1)][1];
		openMenu(2);
		Phone.press(-5); // into the list; the herb comes first
		Phone.press(49); // "use it?"
		Phone.press(-5);
		assertEquals(3, BattleUnits.subState); // "Has been used."
		// A herb adds up to 30 to the 5 set above, capped at the maximum: with a maximum of 30 it
		// gives 30.
		assertEquals(Math.min(hero[41], 35), hero[17]);
		assertEquals(herbs - 1, BattleUnits.itemRecords[record(1)][1]);
		Phone.press(-5);
		// full HP: refused, nothing spent
		hero[17] = hero[41];
		Phone.press(49);
		Phone.press(-5);
		// Notice 1 is the refusal, and the count stays one below the start.
		assertEquals(1, BattleUnits.noticeCode);
		assertEquals(herbs - 1, BattleUnits.itemRecords[record(1)][1]);
		closeMenu();
	}

	@Test
	public void discardingRemovesTheItemButNotAQuestItem() throws Exception {
		openMenu(2);
		Phone.press(55); // the whole inventory
		assertEquals(11, BattleUnits.menuPage);
		int stone = record(7);
		while (BattleUnits.candidates[BattleUnits.cursor] != stone) {
			Phone.press(-4);
		}
		Phone.press(57); // "abandon it?"
		Phone.press(49);
		// Abandoning removes the whole stone record.
		assertEquals(-1, record(7));
		Phone.press(-5);
		while (BattleUnits.candidates[BattleUnits.cursor] != record(10)) {
			Phone.press(-4);
		}
		Phone.press(57); // the old letter cannot be abandoned
		Phone.press(49);
		assertTrue(record(10) != -1);
		closeMenu();
	}

	@Test
	public void aSkillLearntWithSpAppearsOnTheSkillsPage() throws Exception {
		int skill = BattleUnits.heroSkills[0][0];
		// SP (52) set to exactly the first skill's cost, so learning it leaves 0.
		BattleUnits.unitStats[0][52] = BattleUnits.skillRequirements[skill][1];
		// Both quick slots are cleared, so slot 34 afterwards can only hold the skill just placed.
		BattleUnits.unitStats[0][34] = BattleUnits.unitStats[0][55] = -1;
		openMenu(4);
		assertEquals(1, BattleUnits.candidates[0]);
		assertEquals(0, BattleUnits.candidates[1]); // its slot before is not learnt
		Phone.press(-2);
		Phone.press(-5);
		Phone.press(-5);
		assertEquals(1, BattleUnits.skillLevels[0][0]);
		assertEquals(0, BattleUnits.unitStats[0][52]);
		Phone.press(42); // the skills page
		Phone.press(-5);
		Phone.press(-5); // a learnt skill goes to a quick slot
		assertEquals(skill, BattleUnits.unitStats[0][34]);
		closeMenu();
	}

	@Test
	public void aFullInventoryMustMakeRoomBeforeTheNewItemComes() throws Exception {
		field();
		// Fills every free record with swords.
		while (BattleUnits.freeInventorySlot() != -1) {
			BattleUnits.addItem(4, 1, 1);
		}
		int swords = 0;
		for (int r = 0; r < 90; r++) {
			swords += BattleUnits.itemRecords[r][0] == 4 ? 1 : 0;
		}
		int ring = record(6);
		BattleUnits.addItem(6, 1, 0); // a ring found: no room
		Phone.waitForMode(21);
		assertEquals(11, BattleUnits.menuPage);
		assertTrue(BattleUnits.itemWaiting);
		Phone.press(-7); // refused until something is abandoned
		assertEquals(21, BattleUnits.currentMode);
		while (BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.cursor]][0] != 4) {
			Phone.press(-4);
		}
		Phone.press(-5); // "abandon it?"
		Phone.press(49);
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return !BattleUnits.itemWaiting;
			}
		}, "the ring handed over");
		int rings = 0;
		// Cleans up: every sword goes, and every ring other than the one held before. The counts
		// show one sword record abandoned and one new ring record stored.
		for (int r = 0; r < 90; r++) {
			if (BattleUnits.itemRecords[r][0] == 6 && r != ring) {
				rings++;
				BattleUnits.removeItem(r, 1);
			}
			if (BattleUnits.itemRecords[r][0] == 4) {
				swords--;
				BattleUnits.removeItem(r, 1);
			}
		}
		assertEquals(1, swords);
		assertEquals(1, rings);
		Phone.press(-5);
		Phone.press(-7);
		Phone.waitForMode(10);
	}

	@Test
	public void saveIsRefusedInBattle() throws Exception {
		openMenu(7);
		int version = GameDataManager.saveVersion;
		// Makes the menu act as if opened in a battle. It is put back to 10 afterwards, so later
		// tests see the field.
		BattleUnits.mapMode = 12; // the menu opened in a battle
		Phone.press(-5); // Save
		assertEquals(7, BattleUnits.menuPage);
		// An unchanged saveVersion shows that nothing was written.
		assertEquals(version, GameDataManager.saveVersion);
		BattleUnits.mapMode = 10;
		closeMenu();
	}
}
