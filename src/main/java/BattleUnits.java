import java.util.Random;

/**
 * The game's state and rules (a.k.a. GameState).
 * Static fields under the kept names of analysis/battleunits-fields.md (Appendix A);
 * methods as analysis/battleunits-methods.md section 1 folds them.
 */
public final class BattleUnits {

	/* ---------------------------------------------------------------- */
	/* A. Mode, menu-navigation and UI state                            */
	/* ---------------------------------------------------------------- */

	/** Current game mode (10 town, 12 battle, 17 message box, 21 menu, ...). */
	static int currentMode = 0;

	/** Page (tab) of the in-game menu (mode 21), 0..11. */
	static byte phase = 0;

	/** Sub-state / row cursor of the current screen. */
	static byte savedLevel = 0;

	/** Selected character on menu pages; gem-help topic; mode-32 result. */
	static byte lifeCount = 0;

	/** Generic list/grid cursor; also a step counter in modes 13/14. */
	static int lastEvent = 0;

	/** First visible index of the current list. */
	static int lastTick = 0;

	/** Length of the current list in candidates[]. */
	static int actionLimit = 0;

	/** Length of the skill list (phase 4) / quest list (phase 6). */
	static int actionCount = 0;

	/** Id chosen for a pending confirmation (item, skill slot, quest). */
	static int actionCounter = 0;

	/** Menu opened directly on the inventory page by the quick key 7. */
	static boolean dirtyFlag = false;

	/** Inventory overflow: the player must abandon an item (saved). */
	static boolean battleFlag = false;

	/** Map mode to return to from the menu / popup (10 or 12). */
	static int columnCount = 10;

	/** Notice popup code on menu/shop screens (0 none). */
	static int cooldown = 0;

	/** Frame countdown of the cooldown notice. */
	static int menuMode = 0;

	/** Menu flag cleared by MapRenderer.reset(). */
	static boolean overlayActive = false;

	/** "autoskill" ON/OFF (saved). */
	static boolean optionFlag = false;

	/* ---------------------------------------------------------------- */
	/* B. Lists, item detail, shop and gem-menu state                   */
	/* ---------------------------------------------------------------- */

	/** Current list shown in a grid (record indices, item ids, flags, quest ids); -1 = empty. */
	static int[] candidates = new int[150];

	/** Item being acted on (record or item id); -1 = none. */
	static int selectedItem = -1;

	/** Inventory record already holding a stack of the item being bought, or -1. */
	static int targetStack = -1;

	/** Result of the last socket/combine attempt or upgrade roll. */
	static boolean succeeded = false;

	/** Change counter of the item being socketed. */
	static int stamp = 0;

	/** Snapshot of stamp taken when the item was selected. */
	static int savedStamp = 0;

	/** Number of upgrade stones placed (0..5). */
	static int slotCount = 0;

	/** Item ids of the stones placed for an upgrade. */
	static int[] pending = new int[5];

	/** Stat bonuses of the item in the combine screen: ATK, DEF, HP, MP. */
	static int[] bonusStats = new int[4];

	/** Item detail text. */
	static String description = "";

	/** Skill detail text. */
	static String statusText = "";

	/** Loop bound of the shop buy grid (F7 slotCount). */
	static int shopListCount = 0;

	/* ---------------------------------------------------------------- */
	/* C. Units, camera, battle animation                               */
	/* ---------------------------------------------------------------- */

	/** Direction held on the d-pad (0,2,4,6; 8 = none). */
	static int boardWidth = 8;

	/** Last direction pressed. */
	static int boardHeight = 0;

	/** A skill/attack action is playing. */
	static boolean busy = false;

	/** A screen-wipe transition is running. */
	static boolean wipeActive = false;

	/** Step of the wipe transition. */
	static int battleMode = 0;

	/** Camera offset in pixels {x, y}. */
	static int[] imbuedIds = new int[2];

	/** Per-unit record: rows 0..2 heroes, 3..23 monsters/NPCs, 24 menu dummy; 56 columns (saved). */
	static int[][] unitStats = new int[25][56];

	/** Unit ids per group: [0] party, [1] enemies, [2] map spawns (saved). */
	static byte[][] unitIds = new byte[3][24];

	/** Number of valid entries in unitIds[0..2] (saved). */
	static byte[] slotCounts = new byte[3];

	/** Int-sized per-hero data (experience in [c][0]) (saved). */
	static int[][] unitExtra = new int[3][2];

	/** Byte-sized per-hero data (saved). */
	static byte[][] unitBytes = new byte[3][16];

	/** Position record in pixels; [0] = leader, drawn on the minimap (saved). */
	static int[][] attackTable = new int[16][2];

	/** Per-unit battle status: [1] animation slot, [2..5],[7],[8] status effects (-1 off), [10] icon count. */
	static int[][] monsterStage = new int[25][11];

	/** Variant of the weapon-overlay frame for category 0. */
	static int mapMarkViewTenDayType = 0;

	/** Skill/attack animation slots: [0] type (-1 free), [1] source, [2] target, [3] x, [4] y, [5] variant, [6] frame. */
	static int[][] animations = new int[23][7];

	/** Index into animations[] of the running action (-1 none). */
	static int activeAnimation = -1;

	/** Frame counter of the running full-screen skill effect. */
	static int effectCounter = 0;

	/** Units hit by the current area skill. */
	static int[] targetUnits = new int[25];

	/** Number of valid entries in targetUnits. */
	static int targetCount = 0;

	/** Projectiles/markers: [0] -1 free, [1] x, [2] y, [5] owner, [8] direction. */
	static int[][] effects = new int[15][9];

	/* ---------------------------------------------------------------- */
	/* D. Map loading                                                   */
	/* ---------------------------------------------------------------- */

	/** Map-object image i (4600+i) is needed by the current map. */
	static boolean[] spriteInUse = new boolean[38];

	/** Unit sprite group g is needed. */
	static boolean[] actionDone = new boolean[24];

	/** Number of link objects (code 52) of the loaded map. */
	static int state = 0;

	/** Cell {x, y} of each link object. */
	static int[][] linkTable = new int[32][2];

	/** Number of effectTable rows read from the map file. */
	static int phase2 = 0;

	/** Per-map trigger/event records (7 values each). */
	static int[][] effectTable = new int[127][7];

	/** Current level/map id (saved). */
	static int currentLevel = 0;

	/** Level to load on the next map change. */
	static int targetLocation = 0;

	/** Entry link to arrive at after a map change; -1 = keep the stored position. */
	static int routeIndex = -1;

	/* ---------------------------------------------------------------- */
	/* E. Inventory / progress / saved meta data                        */
	/* ---------------------------------------------------------------- */

	/** Second short of the progress record (saved). */
	static int turnCounter = 0;

	/** [0] money (jenny), [1] inventory slot count (saved). */
	static int[] funds = new int[2];

	/** Story/event flags (saved). */
	static int[] eventFlags = new int[214];

	/** Inventory: [0] item id (0 empty), [1] count, [2] ?, [3] equipped (saved). */
	static int[][] itemRecords = new int[90][4];

	/** Sockets of inventory record i: [0] count, [1..3] gem ids (-1 empty) (saved). */
	static int[][] skillData = new int[90][4];

	/** Quest progress per quest (100 = completed) (saved). */
	static int[] effectCounts = new int[31];

	/** Per-stage flags (saved; total size must stay <= 854). */
	static byte[][] stageFlags = new byte[150][5];

	/** Last byte of the progress record (saved). */
	static byte choice = 0;

	/** Learned level of skill slot k of character c. */
	static byte[][] skillLevels = new byte[3][16];

	/** Battle-result value per character. */
	static int[] counters = new int[3];

	/** Battle-result total (money). */
	static int activeSlot2 = 0;

	/** "Got item" HUD icons: [0] item id, [1] frames left. */
	static int[][] pickupSlots = new int[3][2];

	/** Selects the colour of the "inventory slots insufficient" warning. */
	static int chosenIndex = 0;

	/** Summary-record int. */
	static int recordCounter = 0;

	/** Total play time in ms. */
	static long totalTimeMillis = 0L;

	/** Play time since the last summary save. */
	static long elapsedMillis = 0L;

	/** Play time as hhmmss for the save-slot panel. */
	static long savedScore = 0L;

	/** Summary-record flag. */
	static boolean confirmed = false;

	/** Summary-record int. */
	static int clockValue = 0;

	/** Item 80 cannot be used while set. */
	static boolean autoBattle = false;

	/* ---------------------------------------------------------------- */
	/* F. Message box and event popups                                  */
	/* ---------------------------------------------------------------- */

	/** Mode to return to when the message box (17) ends. */
	static int itemCount = 10;

	/** Ring of popup events (mode 22): [0] type, [1] id (-1 empty), [2] amount. */
	static int[][] eventRing = new int[6][3];

	/** Ring position of eventRing. */
	static int stageIndex = 0;

	/** Popup timer/stage of mode 22. */
	static int dialogStage = 0;

	/** Index of the current line of the message script. */
	static int armorFlag = 0;

	/** Text width (px) of the message box. */
	static int dialogIndex = 0;

	/** Text height (px) of the message box. */
	static int dialogCount = 0;

	/** Portrait/icon id shown in the message box. */
	static int activeMessage = 0;

	/** Current message-script id. */
	static int lastSlot = 0;

	/* ---------------------------------------------------------------- */
	/* G. Constant game-data tables (placeholder content)               */
	/* ---------------------------------------------------------------- */

	/** 8-neighbour steps {dx, dy}, clockwise from up. */
	static final int[][] DIRECTIONS = { { 0, -1 }, { 1, -1 }, { 1, 0 }, { 1, 1 }, { 0, 1 }, { -1, 1 }, { -1, 0 }, { -1, -1 } };

	/** AI mode names. */
	static final String[] ACTION_NAMES = { "initiative", "maintain place", "follow" };

	/** Footprint {w, h} in cells of map-object type i. */
	static int[][] objectSizes = new int[38][2];

	/** Level spawn table: {levelId, ?, monsterTemplate...}. */
	static int[][] itemTable = { { 0, 0, 0 }, { 1, 0, 0, 1 } };

	/** Monster templates: [0] sprite group (3..23), then stats: hp, mp, atk, def, exp, money. */
	static int[][] monsterStats = { { 3, 10, 0, 3, 1, 1, 5 }, { 4, 20, 0, 5, 2, 2, 10 } };

	/** Item names. */
	static String[] itemNames = new String[143];

	/** Icon cell in logoImage (column v%10, row v/10). */
	static int[] itemIcons = new int[143];

	/** Buy price in jenny. */
	static int[] itemPrices = new int[143];

	/** Item kind bit: 1 material, 2/4/8 equipment, 16 consumable, 32 stone, 64 gem. */
	static char[] itemKinds = new char[143];

	/** Name colour: 0 white, 1 green, 2 cyan. */
	static byte[] itemGrades = new byte[143];

	/** Abandon restriction: 1/2 cannot be abandoned. */
	static byte[] itemFlags = new byte[143];

	/** Short item descriptions. */
	static String[] itemDescriptions = new String[143];

	/** Socket count of a new item of this id. */
	static int[] itemStats = new int[143];

	/** Skill names. */
	static String[] skillNames = { "slash", "guard", "fire", "heal", "arrow", "dash" };

	/** [0] required level, [1..5] SP cost of levels 1..5. */
	static int[][] actionRange = { { 1, 1, 2, 3, 4, 5 }, { 1, 1, 2, 3, 4, 5 }, { 1, 1, 2, 3, 4, 5 }, { 1, 1, 2, 3, 4, 5 }, { 1, 1, 2, 3, 4, 5 }, { 1, 1, 2, 3, 4, 5 } };

	/** Skill ids available to character c, in menu order. */
	static int[][] formationSlots = { { 0, 1 }, { 2, 3 }, { 4, 5 } };

	/** EXP needed for the next level, level index 0..78. */
	static int[] expTable = new int[80];

	/** Quest names. */
	static String[] entryNames = new String[31];

	/** Quest detail texts. */
	static String[] entryDetails = new String[31];

	/** One-line quest summaries. */
	static String[] entrySummaries = new String[31];

	/** Header line of a popup event by eventRing type. */
	static String[] MESSAGES = { "item get!", "jenny get!", "quest complete!", "new quest!", null, null, null, null, null, null, null };

	/** Message-script lines ('|' = line break). */
	static String[] messages = { "...", "Hello.|Welcome." };

	/** Speaker of each script line (0 = narrator). */
	static int[] messageFlags = { 0, 1 };

	/** Speaker names. */
	static String[] choiceNames = { "", "Hero" };

	/** Value passed to recordEvent(14, x, 11) at the end of script lastSlot. */
	static int[] damageTable = { 0, 0 };

	/** Teleport destinations {levelId, cellX, cellY}. */
	static int[][] destinations = { { 0, 2, 2 }, { 0, 3, 3 }, { 0, 4, 4 } };

	/** Effect frame rectangles {x, y, w, h} in faceImages[k]. */
	static byte[][] frameRects = new byte[64][4];

	/** Draw offsets {dx, dy} paired with frameRects. */
	static int[][] frameOffsets = new int[64][2];

	/** Unit sprite frame rectangles per sprite group. */
	static char[][][] charTables = new char[24][16][4];

	/** Per-frame draw offset of unit sprites (empty row = centre-bottom anchor). */
	static int[][][] partCoordData = new int[24][0][];

	/** Frame index for (group, pose 0..4, direction 0..3, toggle). */
	static byte[][][][] partMappingData = new byte[24][5][4][2];

	/** Extra part rectangles for sprite group 20. */
	static char[][] extraClips = { { 0, 0, 16, 16 }, { 0, 0, 16, 16 } };

	/** {dx, dy, extraClips index} per frame of sprite group 20. */
	static int[][] extraOffsets = new int[16][3];

	/** Weapon-overlay category per sprite group (-1 none). */
	static byte[] stockIndex = new byte[24];

	/** Weapon-overlay frame rectangles per category. */
	static char[][][] windowLayouts = new char[7][15][4];

	/** Offsets for windowLayouts frames. */
	static int[][][] windowOffsets = new int[7][15][2];

	/** Projectile frame rectangles per kind and direction. */
	static int[][][] shapeTable = new int[5][8][4];

	/* ---------------------------------------------------------------- */

	private static final Random rnd = new Random();

	GameScreen canvas;

	static {
		int i;
		int j;
		int k;
		for (i = 0; i < candidates.length; i++) {
			candidates[i] = -1;
		}
		for (i = 0; i < unitStats.length; i++) {
			unitStats[i][5] = -1;
			unitStats[i][30] = -1;
			unitStats[i][31] = -1;
			unitStats[i][32] = -1;
			unitStats[i][34] = -1;
			unitStats[i][55] = -1;
			unitStats[i][41] = 1;
			unitStats[i][42] = 1;
			unitStats[i][49] = -1;
			if (i >= 3 && i < 24) {
				unitStats[i][4] = 4;
			}
		}
		for (i = 0; i < monsterStage.length; i++) {
			for (j = 0; j < 10; j++) {
				monsterStage[i][j] = -1;
			}
		}
		for (i = 0; i < animations.length; i++) {
			animations[i][0] = -1;
		}
		for (i = 0; i < effects.length; i++) {
			effects[i][0] = -1;
		}
		for (i = 0; i < eventRing.length; i++) {
			eventRing[i][1] = -1;
		}
		for (i = 0; i < skillData.length; i++) {
			skillData[i][1] = -1;
			skillData[i][2] = -1;
			skillData[i][3] = -1;
		}
		for (i = 0; i < objectSizes.length; i++) {
			objectSizes[i][0] = 1;
			objectSizes[i][1] = 1;
		}
		for (i = 0; i < 143; i++) {
			itemNames[i] = i == 0 ? "" : "item " + i;
			itemDescriptions[i] = i == 0 ? "" : "item " + i;
			itemIcons[i] = i % 10;
			itemPrices[i] = 10 * i;
			itemKinds[i] = (char) (i == 0 ? 0 : 1 << (i % 7));
			itemStats[i] = (itemKinds[i] & 14) != 0 ? 1 : 0;
		}
		for (i = 0; i < expTable.length; i++) {
			expTable[i] = 10 * (i + 1) * (i + 1);
		}
		for (i = 0; i < 31; i++) {
			entryNames[i] = "quest " + i;
			entryDetails[i] = "quest " + i;
			entrySummaries[i] = "quest " + i;
		}
		for (i = 0; i < frameRects.length; i++) {
			frameRects[i][2] = 16;
			frameRects[i][3] = 16;
		}
		for (i = 0; i < charTables.length; i++) {
			for (j = 0; j < charTables[i].length; j++) {
				charTables[i][j][2] = 16;
				charTables[i][j][3] = 24;
			}
		}
		partCoordData[21] = new int[16][2];
		for (i = 0; i < stockIndex.length; i++) {
			stockIndex[i] = -1;
		}
		for (i = 0; i < windowLayouts.length; i++) {
			for (j = 0; j < windowLayouts[i].length; j++) {
				windowLayouts[i][j][2] = 16;
				windowLayouts[i][j][3] = 16;
			}
		}
		for (i = 0; i < shapeTable.length; i++) {
			for (k = 0; k < shapeTable[i].length; k++) {
				shapeTable[i][k][2] = 8;
				shapeTable[i][k][3] = 8;
			}
		}
	}

	BattleUnits(GameScreen canvas) {
		this.canvas = canvas;
	}

	/* ---------------------------------------------------------------- */
	/* A. Life cycle and mode control                                   */
	/* ---------------------------------------------------------------- */

	public final void bindContext() {
	}

	public final void reset() {
		resetParty();
		resetItems();
		resetQuests();
	}

	public final void resetMessages() {
	}

	// once a frame while the game is played (GameScreen.menuState 2)
	public final void update() {
		elapsedMillis += GameScreen.frameDelay;
		updateEvents();
		switch (currentMode) {
			case 10:
			case 15:
			case 16:
			case 22:
			case 24:
			case 26:
			case 33:
			case 34:
			case 39:
				updateField();
				break;
			case 12:
			case 13:
			case 14:
			case 25:
			case 35:
			case 36:
				updateBattle();
				break;
			case 19:
			case 27:
				updateShop();
				break;
			case 21:
				updateMenu();
				break;
			case 23:
			case 28:
				updateScene();
				break;
		}
	}

	/* new game: the party, the runtime tables, the level (field owner) */
	private void resetParty() {
	}

	/* new game: inventory and money (menu owner) */
	private void resetItems() {
	}

	/* new game: quests and event flags (events owner) */
	private void resetQuests() {
	}

	/* modes 10, 15, 16, 22, 24, 26, 33, 34, 39 (field owner) */
	private void updateField() {
	}

	/* modes 12, 13, 14, 25, 35, 36 (battle owner) */
	private void updateBattle() {
	}

	/* modes 19, 27: the quantity spinner (shop owner) */
	private void updateShop() {
	}

	/* mode 21 (menu owner) */
	private void updateMenu() {
	}

	/* modes 23, 28: cut-scenes (events owner) */
	private void updateScene() {
	}

	/* carries out the event recordEvent recorded (events owner) */
	private void updateEvents() {
	}

	public final void setMode(int mode) {
		currentMode = mode;
	}

	/* ---------------------------------------------------------------- */
	/* B. Helpers called while a map is loaded                          */
	/* ---------------------------------------------------------------- */

	/** Spawns a unit for a map code at pixel (x, y) and returns its row. */
	public final byte drawUnitIcon(int code, int group, int x, int y) {
		return (byte) 0;
	}

	/** Marks the object sprite of a map code as needed. */
	public final void handleCancelKey(int code) {
	}

	/** Object-sprite index 0..37 of a layer-1 object code (image 4600+index), or -1. */
	public static byte codeToIndex(int code) {
		if (code < 0 || code >= spriteInUse.length) {
			return -1;
		}
		return (byte) code;
	}

	/** Pixel centre of an 18-px cell. */
	public static int cellToPixel(int cell) {
		return cell * 18 + 9;
	}

	/** Cell of a pixel position. */
	public static int pixelToCell(int px) {
		return px / 18;
	}

	public static void clearUnlocks() {
		for (int i = 0; i < spriteInUse.length; i++) {
			spriteInUse[i] = false;
		}
	}

	public static void clearFlags() {
		for (int i = 0; i < actionDone.length; i++) {
			actionDone[i] = false;
		}
	}

	public static void setFlag(int group) {
		if (group >= 0 && group < actionDone.length) {
			actionDone[group] = true;
		}
	}

	/** Uniform 0..n-1. */
	public static int randomInt(int n) {
		if (n <= 0) {
			return 0;
		}
		return (rnd.nextInt() >>> 1) % n;
	}

	/** Total play time as hh*10000 + mm*100 + ss; with true the running part (elapsedMillis) is included. */
	public static long elapsedClock(boolean includeRunning) {
		long millis = totalTimeMillis;
		if (includeRunning) {
			millis += elapsedMillis;
		}
		long seconds = millis / 1000L;
		return seconds / 3600L * 10000L + seconds / 60L % 60L * 100L + seconds % 60L;
	}

	/* ---------------------------------------------------------------- */
	/* C. Direction helpers: 8-way facing -> sprite frame 0 up, 1 right, 2 down, 3 left */
	/* ---------------------------------------------------------------- */

	public static int convertDirectionFormat(int dir8) {
		switch (dir8) {
			case 1:
			case 2:
			case 3:
				return 1;
			case 4:
				return 2;
			case 5:
			case 6:
			case 7:
				return 3;
			default:
				return 0;
		}
	}

	public static int getDirectionFrame(int pose, int dir8) {
		return convertDirectionFormat(dir8);
	}

	public static int directionFromDelta(int dx, int dy) {
		int ax = dx < 0 ? -dx : dx;
		int ay = dy < 0 ? -dy : dy;
		if (ax > ay) {
			return dx > 0 ? 1 : 3;
		}
		return dy < 0 ? 0 : 2;
	}

	/* ---------------------------------------------------------------- */
	/* D. Field actions                                                 */
	/* ---------------------------------------------------------------- */

	public final void confirmSelection() {
	}

	public final void rotateGroup(boolean forward) {
	}

	/* ---------------------------------------------------------------- */
	/* E. Battle actions                                                */
	/* ---------------------------------------------------------------- */

	public final void updateAttack() {
	}

	public final void performAction(int unit, int skill) {
	}

	public final void activateUnit(int itemId, int unit) {
	}

	/* ---------------------------------------------------------------- */
	/* F. Dialogs, pop-ups and script events                            */
	/* ---------------------------------------------------------------- */

	public static boolean isMessageQueueDone() {
		return false;
	}

	public final void setMusic(int speaker) {
	}

	public static void recordEvent(int kind, int id, int arg) {
	}

	public final void advanceEvent() {
	}

	public final boolean isDialogFinished() {
		return false;
	}

	/* ---------------------------------------------------------------- */
	/* G. In-game menu, inventory, skills                               */
	/* ---------------------------------------------------------------- */

	public static void collectCandidates(int owner, int kindMask, byte filter, boolean flag) {
	}

	public static void computeValidActions(int unit) {
	}

	public static void collectValidActions() {
	}

	public static void buildStatusText(int skill, int level, int count) {
	}

	public final void buildDescription(int record, int itemId) {
	}

	public final void equipItem(int unit, int record) {
	}

	public final void detachSlots(int unit) {
	}

	public final void applySkill(int record, int unit) {
	}

	public static void removeItem(int record, int count) {
	}

	/* ---------------------------------------------------------------- */
	/* H. Shop                                                          */
	/* ---------------------------------------------------------------- */

	public static void fillShopList() {
	}

	public static byte findStack(int itemId) {
		return (byte) -1;
	}

	public static int freeInventorySlot() {
		return -1;
	}

	public static void addItem(int itemId, int count, int arg) {
	}

	/* ---------------------------------------------------------------- */
	/* I. Gem workshop                                                  */
	/* ---------------------------------------------------------------- */

	public final void previewItem(int record, int itemId) {
	}

	public final void applyToItem(int record, int gemRecord) {
	}

	public final void releaseItem(int record) {
	}

	public final int chooseOffer() {
		return -1;
	}

	public static void fillSlotList(byte filter, byte mask, int need) {
	}

	public final void cancelSlots() {
	}

	public final int chooseReward() {
		return -1;
	}

	/* ---------------------------------------------------------------- */
	/* J. Slot add                                                      */
	/* ---------------------------------------------------------------- */

	public final void useItem(int record) {
	}
}
