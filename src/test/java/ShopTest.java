import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Shop (19), gem workshop (27) and slot add (32): walking to the town's shop keeper, gem artisan and smith. */
public class ShopTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		Phone.newGame();
	}

	/* back to the field, then to the person at (x, 3), facing it, and fire */
	private static void visit(int x, int mode) throws Exception {
		// At most six back presses, stopping as soon as the field (10) is shown.
		for (int i = 0; i < 6 && BattleUnits.currentMode != 10; i++) {
			Phone.press(-7);
		}
		Phone.waitForMode(10);
		EventsTest.goTo(x, 4, -1);
		EventsTest.fire(mode);
	}

	/* a new inventory record of count itemId */
	private static int give(int itemId, int count) {
		// The free record found before adding is where the new item is expected to land.
		int r = BattleUnits.freeInventorySlot();
		BattleUnits.addItem(itemId, count, 1);
		return r;
	}

	/* moves the grid cursor onto the entry of candidates holding value */
	private static void pick(int value) throws Exception {
		int i = 0;
		while (BattleUnits.candidates[i] != value) {
			i++;
		}
		// Only steps right, so the cursor has to start at or before entry i.
		while (BattleUnits.cursor != i) {
			Phone.press(-4);
		}
	}

	private static void openShop() throws Exception {
		visit(8, 19);
	}

	@Test
	public void buyingTakesThePriceAndAddsTheItem() throws Exception {
		BattleUnits.funds[0] = 1000;
		openShop();
		Phone.press(-5); // buy
		pick(4); // long sword, 300
		Phone.press(-5);
		Phone.press(49); // 1.buy
		// 1000 - 300 for the long sword.
		assertEquals(700, BattleUnits.funds[0]);
		assertTrue(BattleUnits.findStack(4) != -1);
		// herbs (10) by the number: up held repeats until released
		Phone.press(-5);
		pick(1);
		int herbs = BattleUnits.itemRecords[BattleUnits.findStack(1)][1];
		Phone.press(-5);
		assertEquals(8, BattleUnits.subState);
		// Holding up for 1.2 s raises the count several times. It stays still after the release.
		Phone.hold(-1, 1200);
		int n = MapRenderer.quantity;
		assertTrue(n > 3);
		Thread.sleep(400);
		assertEquals(n, MapRenderer.quantity);
		Phone.press(-5);
		Phone.press(49);
		// 10 each: with n = 5 the funds drop from 700 to 650.
		assertEquals(700 - 10 * n, BattleUnits.funds[0]);
		assertEquals(herbs + n, BattleUnits.itemRecords[BattleUnits.findStack(1)][1]);
	}

	@Test
	public void buyingWithoutTheMoneyIsRefused() throws Exception {
		BattleUnits.funds[0] = 250;
		openShop();
		Phone.press(-5);
		pick(4);
		Phone.press(-5);
		// Sub-state 1 refuses the buy: 250 is below the 300 price, and nothing is taken.
		assertEquals(1, BattleUnits.subState);
		assertEquals(250, BattleUnits.funds[0]);
	}

	@Test
	public void sellingGivesMoneyAndRemovesTheItem() throws Exception {
		BattleUnits.funds[0] = 0;
		int r = give(4, 1);
		openShop();
		Phone.press(-2);
		Phone.press(-5); // sell
		pick(r);
		Phone.press(-5);
		Phone.press(49); // 1.sell
		assertEquals(200, BattleUnits.funds[0]);
		// Item id 0 marks the sold record as empty.
		assertEquals(0, BattleUnits.itemRecords[r][0]);
	}

	@Test
	public void aGemInASlotChangesTheItemsStats() throws Exception {
		int sword = give(4, 1); // ATK 10, 2 slots
		BattleUnits.addItem(8, 1, 1); // ruby, ATK +3
		int ruby = BattleUnits.findStack(8);
		int rubies = BattleUnits.itemRecords[ruby][1];
		// Worn before the workshop, so the gem's change reaches the hero's attack (43).
		GameScreen.gameState.equipItem(0, sword);
		int atk = BattleUnits.unitStats[0][43];
		visit(11, 27);
		Phone.press(-5); // combination
		pick(sword);
		Phone.press(-5);
		assertEquals(10, BattleUnits.bonusStats[0]);
		pick(ruby);
		Phone.press(-5);
		assertEquals(13, BattleUnits.bonusStats[0]);
		// The first gem of the sword's record, held as the item id of the ruby (8).
		assertEquals(8, BattleUnits.itemSockets[sword][1]);
		assertEquals(atk + 3, BattleUnits.unitStats[0][43]);
		// back without uniting: the ruby returns
		Phone.press(-7);
		assertEquals(-1, BattleUnits.itemSockets[sword][1]);
		assertEquals(rubies, BattleUnits.itemRecords[BattleUnits.findStack(8)][1]);
		assertEquals(atk, BattleUnits.unitStats[0][43]);
	}

	@Test
	public void aFailedUpgradeLeavesTheSaveWritten() throws Exception {
		visit(11, 27);
		Phone.press(-2);
		Phone.press(-2);
		Phone.press(-5); // up grade
		boolean failed;
		int tries = 0;
		do {
			BattleUnits.addItem(7, 5, 1); // iron stones: 5 make a ruby
			// Rebuilds the list each round, since the stones are added after it is shown.
			BattleUnits.fillSlotList((byte) 3, (byte) 63, 5);
			pick(BattleUnits.findStack(7));
			Phone.press(-5);
			assertEquals(5, BattleUnits.slotCount);
			Phone.press(49); // 1. confirm
			assertEquals(10, BattleUnits.subState);
			failed = BattleUnits.selectedItem == -1; // else "complet up grade" with a ruby
			if (!failed) {
				Phone.press(-5);
			}
		} while (!failed && ++tries < 40);
		assertTrue(failed);
		int money = BattleUnits.funds[0];
		// Funds are changed only in memory. Loading brings back the stored value, which shows the
		// failure wrote the save.
		BattleUnits.funds[0] = money + 1;
		assertTrue(GameScreen.dataManager.loadProgress());
		assertEquals(money, BattleUnits.funds[0]);
	}

	@Test
	public void aSlotIsAddedForTheSmithsPrice() throws Exception {
		BattleUnits.funds[0] = 999;
		visit(14, 32);
		// With 999 funds only the price notice (sub-state 2) appears.
		assertEquals(2, BattleUnits.subState); // the price notice
		Phone.press(-5);
		Phone.waitForMode(10);
		BattleUnits.funds[0] = 1000;
		BattleUnits.addItem(7, 10, 1);
		int iron = BattleUnits.findStack(7);
		// Trims the iron stack to exactly 10. Adding the slot uses them all up, together with the
		// 1000 funds.
		BattleUnits.removeItem(iron, BattleUnits.itemRecords[iron][1] - 10);
		int sword = give(3, 1); // 1 slot
		visit(14, 32);
		pick(sword);
		Phone.press(-5);
		Phone.press(49); // 1.Yes
		assertEquals(1, BattleUnits.selection);
		assertEquals(2, BattleUnits.itemSockets[sword][0]);
		assertEquals(0, BattleUnits.funds[0]);
		assertEquals(-1, BattleUnits.findStack(7));
	}
}
