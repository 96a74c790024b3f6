import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** Saving from the in-game menu and Continue from the title (modes 21 page 7, 26). */
public class SaveTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		// From the title to the main menu (titleMenu.state 2).
		Phone.press(-5);
	}

	/** A new game from the title's main menu (New Game is the first item). */
	static void newGame() throws Exception {
		// Once a save exists the cursor starts on Continue (1), so it is moved up to New Game.
		while (GameMenu.selectedIndex != 0) {
			Phone.press(-1);
		}
		Phone.press(-5);
		Phone.onField();
	}

	/** Menu page 7 on the field, then Main Menu back to the title's main menu. */
	static void saveAndLeave() throws Exception {
		MenuTest.openMenu(7);
		Phone.press(-5); // Save
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				// Page 10 is the "stored." notice.
				return BattleUnits.menuPage == 10;
			}
		}, "stored.");
		Phone.press(-5);
		Phone.press(-2);
		Phone.press(-2);
		Phone.press(-2); // Main Menu
		Phone.press(-5);
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return GameScreen.menuState == 1 && GameScreen.titleMenu.state == 2;
			}
		}, "the main menu");
	}

	@Test
	public void aSavedGameIsContinuedInTheSameState() throws Exception {
		newGame();
		EventsTest.goTo(6, 5, -1);
		BattleUnits.funds[0] = 1234;
		BattleUnits.questProgress[0] = 1;
		Phone.press(49); // 1: the next hero leads
		int[] where = { BattleUnits.unitStats[BattleUnits.unitIds[0][0]][0], BattleUnits.unitStats[BattleUnits.unitIds[0][0]][1] };
		byte[] party = (byte[]) BattleUnits.unitIds[0].clone();
		int herbs = BattleUnits.itemRecords[BattleUnits.findStack(1)][1];
		saveAndLeave();
		// a new game in between puts everything back to its start
		assertEquals(1, GameMenu.selectedIndex);
		newGame();
		assertEquals(500, BattleUnits.funds[0]);
		assertEquals(0, BattleUnits.questProgress[0]);
		assertEquals(0, BattleUnits.unitIds[0][0]);
		MenuTest.openMenu(7);
		Phone.press(-2);
		Phone.press(-2);
		Phone.press(-2);
		// Leaving without saving keeps the save written earlier.
		Phone.press(-5); // Main Menu, without saving
		Phone.waitForTitle();
		assertEquals(1, GameMenu.selectedIndex);
		Phone.press(-5); // Continue
		Phone.waitForMode(10);
		assertEquals(0, BattleUnits.currentLevel);
		assertEquals(where[0], BattleUnits.unitStats[BattleUnits.unitIds[0][0]][0]);
		assertEquals(where[1], BattleUnits.unitStats[BattleUnits.unitIds[0][0]][1]);
		assertArrayEquals(party, BattleUnits.unitIds[0]);
		assertEquals(BattleUnits.unitIds[0][0], GameScreen.fieldMap.layers[2][FieldTest.cell(0)][FieldTest.cell(1)]);
		assertEquals(1234, BattleUnits.funds[0]);
		assertEquals(herbs, BattleUnits.itemRecords[BattleUnits.findStack(1)][1]);
		assertEquals(1, BattleUnits.questProgress[0]);
	}

	@Test
	public void aCorruptedSaveIsReportedAndNotOfferedAgain() throws Exception {
		newGame();
		saveAndLeave();
		RecordStore store = RecordStore.openRecordStore("KOSPL", false);
		int id = store.enumerateRecords(null, null, false).nextRecordId();
		byte[] record = store.getRecord(id);
		// XOR with 0x55 always changes the byte. The record has to be at least 101 bytes long.
		record[100] ^= 0x55;
		store.setRecord(id, record, 0, record.length);
		store.closeRecordStore();
		assertEquals(1, GameMenu.selectedIndex);
		Phone.press(-5); // Continue
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return GameMenu.confirmPending;
			}
		}, "the notice");
		assertEquals(2, GameScreen.titleMenu.state);
		// Version 0, and the cursor falling back to New Game, show the broken save is dropped and
		// not offered again.
		assertEquals(0, GameDataManager.saveVersion);
		Phone.press(-5);
		assertEquals(0, GameMenu.selectedIndex);
	}
}
