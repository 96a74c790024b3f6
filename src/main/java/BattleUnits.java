import java.util.Random;

/**
 * The game's state and rules: the modes and what update() does in each, the party, the units and the
 * battles, the inventory, quests and events, the shop and the gem workshop, and the constant tables.
 */
public final class BattleUnits {

	/** Current game mode (10 town, 12 battle, 17 message box, 21 menu, ...). */
	static int currentMode = 0;

	/** Page (tab) of the in-game menu (mode 21), 0..11. */
	static byte menuPage = 0;

	/** Sub-state / row cursor of the current screen. */
	static byte subState = 0;

	/** Selected character on menu pages; gem-help topic; mode-32 result. */
	static byte selection = 0;

	/** Generic list/grid cursor; also a step counter in modes 13/14. */
	static int cursor = 0;

	/** First visible index of the current list. */
	static int listTop = 0;

	/** Length of the current list in candidates[]. */
	static int listLength = 0;

	/** Length of the skill list (menuPage 4) / quest list (menuPage 6). */
	static int actionCount = 0;

	/** Id chosen for a pending confirmation (item, skill slot, quest). */
	static int confirmId = 0;

	/** Menu opened directly on the inventory page by the quick key 7. */
	static boolean inventoryOnlyMenu = false;

	/** Inventory overflow: the player must abandon an item (saved). */
	static boolean itemWaiting = false;

	/** Map mode to return to from the menu / popup (10 or 12). */
	static int mapMode = 10;

	/** Notice popup code on menu/shop screens (0 none). */
	static int noticeCode = 0;

	/** Frame countdown of the noticeCode notice. */
	static int noticeTimer = 0;

	/** Menu flag cleared by MapRenderer.reset(). */
	static boolean overlayActive = false;

	/** "autoskill" ON/OFF (saved). */
	static boolean autoSkill = false;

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

	/** Loop bound of the shop buy grid. */
	static int shopListCount = 0;

	/** Direction held on the d-pad (0,2,4,6; 8 = none). */
	static int heldDirection = 8;

	/** Last direction pressed. */
	static int pressedDirection = 0;

	/** A skill/attack action is playing. */
	static boolean busy = false;

	/** A screen-wipe transition is running. */
	static boolean wipeActive = false;

	/** Step of the wipe transition. */
	static int wipeStep = 0;

	/** Camera offset in pixels {x, y}. */
	static int[] camera = new int[2];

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
	static int[][] unitStatus = new int[25][11];

	/** Variant of the weapon-overlay frame for category 0. */
	static int weaponOverlayVariant = 0;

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

	/** Map-object image i (4600+i) is needed by the current map. */
	static boolean[] spriteInUse = new boolean[38];

	/** Unit sprite group g is needed. */
	static boolean[] spriteGroupInUse = new boolean[24];

	/** Number of link objects (code 52) of the loaded map. */
	static int linkCount = 0;

	/** Cell {x, y} of each link object. */
	static int[][] linkTable = new int[32][2];

	/** Number of effectTable rows read from the map file. */
	static int eventCount = 0;

	/** Per-map trigger/event records (7 values each). */
	static int[][] effectTable = new int[127][7];

	/** Current level/map id (saved). */
	static int currentLevel = 0;

	/** Level to load on the next map change. */
	static int targetLocation = 0;

	/** Entry link to arrive at after a map change; -1 = keep the stored position. */
	static int routeIndex = -1;

	/** Second short of the progress record (saved). */
	static int turnCounter = 0;

	/** [0] money (jenny), [1] inventory slot count (saved). */
	static int[] funds = new int[2];

	/** Story/event flags (saved). */
	static int[] eventFlags = new int[214];

	/** Inventory: [0] item id (0 empty), [1] count, [2] ?, [3] equipped (saved). */
	static int[][] itemRecords = new int[90][4];

	/** Sockets of inventory record i: [0] count, [1..3] gem ids (-1 empty) (saved). */
	static int[][] itemSockets = new int[90][4];

	/** Quest progress per quest (100 = completed) (saved). */
	static int[] questProgress = new int[31];

	/** Per-stage flags (saved; total size must stay <= 854). */
	static byte[][] stageFlags = new byte[150][5];

	/** Last byte of the progress record (saved). */
	static byte waitingItem = 0;

	/** Learned level of skill slot k of character c: the skill bytes of the game record. */
	static byte[][] skillLevels = unitBytes;

	/** Battle-result value per character. */
	static int[] battleExp = new int[3];

	/** Battle-result total (money). */
	static int battleMoney = 0;

	/** "Got item" HUD icons: [0] item id, [1] frames left. */
	static int[][] pickupSlots = new int[3][2];

	/** Selects the colour of the "inventory slots insufficient" warning. */
	static int lostDropId = 0;

	/** Summary-record int. */
	static int recordCounter = 0;

	/** Total play time in ms. */
	static long totalTimeMillis = 0L;

	/** Play time since the last summary save. */
	static long elapsedMillis = 0L;

	/** Play time as hhmmss for the save-slot panel. */
	static long playClock = 0L;

	/** Summary-record flag. */
	static boolean confirmed = false;

	/** Summary-record int. */
	static int clockValue = 0;

	/** Item 80 cannot be used while set. */
	static boolean autoBattle = false;

	/** Mode to return to when the message box (17) ends. */
	static int dialogReturnMode = 10;

	/** Ring of popup events (mode 22): [0] type, [1] id (-1 empty), [2] amount. */
	static int[][] eventRing = new int[6][3];

	/** Ring position of eventRing. */
	static int stageIndex = 0;

	/** Popup timer/stage of mode 22. */
	static int dialogStage = 0;

	/** Index of the current line of the message script. */
	static int scriptLine = 0;

	/** Text width (px) of the message box. */
	static int dialogTextWidth = 0;

	/** Text height (px) of the message box. */
	static int dialogTextHeight = 0;

	/** Portrait/icon id shown in the message box. */
	static int currentSpeaker = 0;

	/** Current message-script id. */
	static int currentDialog = 0;

	/** The shop open in mode 19 (row of shopStock), set by openShop. */
	static int shopId = 0;

	/** The item ids each shop sells. */
	static final int[][] shopStock = { { 1, 2, 3, 4, 5, 6, 7, 8, 9 } };

	/** The gems a processed stone (gem workshop) may turn into; 5 of upgradeTable[i][0] make one upgradeTable[i][1]. */
	static final int[] stoneGems = { 8, 9 };
	/**
	 * One row: 5 of item 7 (iron stone) make one item 8 (ruby). upgradeOf takes the first row with
	 * the item as its source.
	 */
	static final int[][] upgradeTable = { { 7, 8 } };

	/** The gem slots of the item being combined as they were when it was chosen. */
	static int[] savedSlots = new int[4];

	/** Slot add (mode 32): 1000 jenny and 10 of this item (iron stone) buy one more gem slot, 3 at most. */
	static final int IRON_STONE = 7;

	/** The field monster (row) whose contact started the battle, -1 none. */
	static int battleUnit = -1;

	/** The field places of the heroes while a battle is on, {x, y, facing}. */
	static int[][] fieldState = new int[3][3];

	/** The leader's attack key waits for the leader to stand on a cell. */
	static boolean attackRequested = false;

	/** Skill s {animation type, MP cost, power %, range in cells, kind: 0 the nearest enemy, 1 enemies in range, 2 heal the party, 3 guard self}. */
	static final int[][] skillEffects = { { 9, 3, 200, 2, 0 }, { 13, 2, 0, 0, 3 }, { 4, 5, 150, 3, 1 }, { 8, 4, 30, 0, 2 }, { 11, 4, 120, 4, 1 }, { 3, 6, 250, 2, 1 } };

	/** The pixel position {x, y} each unit walks to, the centre of its layer-2 cell. */
	static int[][] moveTargets = new int[25][2];

	/** Field wipe of mode 16: 1 closing (then mode 15 loads targetLocation), -1 opening (then mode 10). */
	static int wipeDir = 0;

	/** Loading step of mode 24, the new game. */
	static int loadStep = 0;

	/** The leader is walking into a cell whose triggers (link, step-on event) run when it arrives. */
	static boolean stepPending = false;

	/** Link i (code 52, linkTable order) of level L leads to linkTargets[L][i] = {level, link index there}. */
	static final int[][][] linkTargets = { { { 1, 0 } }, { { 0, 0 } }, { { 0, 0 } }, { { 0, 0 } } };

	/** The event recordEvent recorded {kind, id, answer}, carried out by the next update(); kind -1 = none. */
	static int[] pendingEvent = { -1, 0, 0 };

	/** Dialog d is the script lines dialogStarts[d] .. dialogStarts[d + 1] - 1. */
	static final int[] dialogStarts = { 0, 3, 4, 5, 6, 9, 11, 12, 13, 14, 15 };

	/** Quest q: {item to bring, eventFlags index needed, jenny reward, eventFlags index set when done, dialog while open, dialog when done}. */
	static final int[][] questRules = { { 10, 0, 200, 205, 1, 2 }, { 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0 }, { 0, 3, 0, 0, 7, 8 } };

	/** Cut-scene (modes 23/28): its frame counter and its dialog. */
	static int sceneStep = 0;
	/**
	 * The dialog the cut-scene opens at sceneStep 10, set by runAction from the event's id.
	 */
	static int sceneDialog = 0;

	/** Stat bonus of item id {ATK, DEF, HP, MP, SPD}; a potion restores its HP/MP; a gem adds it to its socket's item. */
	static int[][] itemBonus = new int[143][5];

	/** Hero c {HP, MP, ATK, DEF, SPD at level 1, then the gain of each per level}. */
	static final int[][] heroStats = { { 60, 10, 8, 6, 3, 12, 2, 2, 1, 0 }, { 45, 30, 5, 4, 4, 8, 6, 1, 1, 0 }, { 50, 20, 7, 5, 5, 10, 4, 2, 1, 0 } };

	/** 8-neighbour steps {dx, dy}, clockwise from up. */
	static final int[][] DIRECTIONS = { { 0, -1 }, { 1, -1 }, { 1, 0 }, { 1, 1 }, { 0, 1 }, { -1, 1 }, { -1, 0 }, { -1, -1 } };

	/** AI mode names. */
	static final String[] ACTION_NAMES = { "initiative", "maintain place", "follow" };

	/** Footprint {w, h} in cells of map-object type i. */
	static int[][] objectSizes = new int[38][2];

	/** Monster group of a level: {levelId, battle arena level, monster ids...}; level 1 meets two of monster 0 and one of monster 1. */
	static int[][] monsterGroups = { { 1, 10, 0, 0, 1 } };

	/** Monster m {sprite group (3..23), HP, MP, ATK, DEF, experience, jenny, drop item, drop %, 1 = shoots (its hit may poison)}. */
	static int[][] monsterStats = { { 7, 30, 0, 9, 2, 4, 10, 1, 50, 0 }, { 23, 24, 0, 8, 1, 6, 15, 7, 40, 1 } };

	/** Item names. */
	static String[] itemNames = new String[143];

	/** Icon cell in logoImage (column v%10, row v/10). */
	static int[] itemIcons = new int[143];

	/** Buy price in jenny. */
	static int[] itemPrices = new int[143];

	/** Item kind bit: 1 quest item, 2 weapon, 4 armour, 8 accessory, 16 potion (the only usable kind), 32 stone, 64 gem. */
	static char[] itemKinds = new char[143];

	/** Name colour: 0 white, 1 green, 2 cyan. */
	static byte[] itemGrades = new byte[143];

	/** Abandon restriction: 1/2 cannot be abandoned. */
	static byte[] itemFlags = new byte[143];

	/** Short item descriptions. */
	static String[] itemDescriptions = new String[143];

	/** 1 + the gem slots a new item of this id has (0 = not equipment; drawItemDetail shows itemStats-1 slots). */
	static int[] itemStats = new int[143];

	/** Skill names. */
	static String[] skillNames = { "slash", "guard", "fire", "heal", "arrow", "dash" };

	/** [0] required level, [1..5] SP cost of levels 1..5. */
	static int[][] skillRequirements = { { 1, 1, 2, 3, 4, 5 }, { 1, 1, 2, 3, 4, 5 }, { 1, 1, 2, 3, 4, 5 }, { 1, 1, 2, 3, 4, 5 }, { 1, 1, 2, 3, 4, 5 }, { 1, 1, 2, 3, 4, 5 } };

	/** Skill ids available to character c, in menu order. */
	static int[][] heroSkills = { { 0, 1 }, { 2, 3 }, { 4, 5 } };

	/** EXP needed for the next level, level index 0..78. */
	static int[] expTable = new int[80];

	/** Quest names (quest ids 0 and 5; a completed quest 5 ends the game, MapRenderer.drawPopup). */
	static String[] entryNames = { "old letter", "", "", "", "", "DragonEyes" };

	/** Quest detail texts. */
	static String[] entryDetails = { "The elder by the south gate asked for the old letter. Bring it to him.", "", "", "", "",
			"The guardian of the secret dungeon wants to see the DragonEyes of the altar." };

	/** One-line quest summaries. */
	static String[] entrySummaries = { "bring the old letter to the elder", "", "", "", "", "show the DragonEyes to the guardian" };

	/** Header line of a popup event by eventRing type. */
	static String[] popupHeaders = { "item get!", "jenny get!", "quest complete!", "new quest!", null, null, null, null, null, null, null };

	/** Message-script lines ('|' = line break); dialog d is lines dialogStarts[d] .. dialogStarts[d + 1] - 1. */
	static String[] messages = {
			// 0 villager
			"Welcome to our town, traveller!", "The elder by the south gate is waiting for someone like you.", "Then I will go and see him.",
			// 1, 2 elder: quest 0 open / done
			"Please bring me the old letter. I must read it.", "Thank you! The teleporter can take you to the shrine now.",
			// 3 sage: wrong answer
			"Wrong! Come back when you know.",
			// 4 cut-scene in the square
			"A cold wind blows across the square.", "Something is watching us...", "Let's be careful out there.",
			// 5 cut-scene at the shrine altar, then the ending scroll
			"The altar lights up and the old seal breaks.", "The Dragon Eyes... they shine again!",
			// 6 boat before the ending
			"The boat will not sail yet.",
			// 7, 8 guardian: quest 5 open / done
			"Only the one who holds the DragonEyes may pass. Take them from the altar.", "Go in peace.",
			// 9 sage: right answer again
			"Right! You know your games." };

	/** Speaker of each script line (0 = narrator; also the portrait id, setSpeaker). */
	static int[] messageFlags = { 3, 3, 1, 4, 4, 5, 0, 1, 2, 0, 1, 0, 6, 6, 5 };

	/** Speaker names: 1, 2 = heroes 0, 1 (portraits 1, 2), then the townsfolk. */
	static String[] speakerNames = { "", "Peter", "Rena", "villager", "elder", "sage", "guardian" };

	/** Action run (next frame) when dialog d ends (recordEvent(14, dialogFollowUps[d], 11)); 0 = none, 37 = the ending scroll. */
	static int[] dialogFollowUps = { 0, 0, 0, 0, 0, 37, 0, 0, 0, 0 };

	/** Teleport destinations {levelId, cellX, cellY}; row i is open while eventFlags[203 + i] == 1 (town, field, shrine). */
	static int[][] destinations = { { 0, 14, 12 }, { 1, 2, 7 }, { 2, 6, 9 } };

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
	static char[][] extraClips = new char[1][4];

	/** {dx, dy, extraClips index} per frame of sprite group 20. */
	static int[][] extraOffsets = new int[16][3];

	/** Weapon-overlay category per sprite group (-1 none). */
	static byte[] weaponOverlayKinds = new byte[24];

	/** Weapon-overlay frame rectangles per category. */
	static char[][][] weaponOverlayRects = new char[7][15][4];

	/** Offsets for weaponOverlayRects frames. */
	static int[][][] weaponOverlayOffsets = new int[7][15][2];

	/** Projectile frame rectangles per kind and direction. */
	static int[][][] shapeTable = new int[5][8][4];

	/**
	 * Shared by every random roll, through randomInt.
	 */
	private static final Random rnd = new Random();

	/** The data manager (images, maps, music, saves), which exists only after the constructor ran (bindContext). */
	GameDataManager assets;

	static {
		int i;
		int j;
		int k;
		for (i = 0; i < candidates.length; i++) {
			candidates[i] = -1;
		}
		for (i = 0; i < unitStats.length; i++) {
			freshUnit(i);
			// Monster/NPC rows start free ([4] 4), which is what spawnUnit looks for. Row 24, the
			// menu dummy, does not.
			if (i >= 3 && i < 24) {
				unitStats[i][4] = 4;
			}
		}
		for (i = 0; i < unitStatus.length; i++) {
			for (j = 0; j < 10; j++) {
				unitStatus[i][j] = -1;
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
		for (i = 0; i < itemSockets.length; i++) {
			itemSockets[i][1] = -1;
			itemSockets[i][2] = -1;
			itemSockets[i][3] = -1;
		}
		for (i = 0; i < objectSizes.length; i++) {
			objectSizes[i][0] = 1;
			objectSizes[i][1] = 1;
		}
		// the items (ids 1..10; 0 = empty, the other ids unused): name, description and
		// {kind, icon, price, grade, flag, 1 + gem slots, ATK, DEF, HP, MP, SPD}
		String[][] itemText = { { "", "" }, { "herb", "restores 30 HP." }, { "ether", "restores 20 MP." },
				{ "short sword", "a plain blade." }, { "long sword", "a fine blade." }, { "leather armor", "light armor." },
				{ "silver ring", "a lucky ring." }, { "iron stone", "raw ore for the workshop." },
				{ "ruby", "a gem for weapons." }, { "sapphire", "a gem for armor." }, { "old letter", "a letter for the elder." } };
		// Columns {kind, icon, price, grade, flag, 1 + slots, ATK, DEF, HP, MP, SPD}. The short
		// sword is a weapon for 100 jenny with one gem slot and ATK +5.
		int[][] itemRows = { { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, { 16, 0, 10, 0, 0, 0, 0, 0, 30, 0, 0 },
				{ 16, 1, 20, 0, 0, 0, 0, 0, 0, 20, 0 }, { 2, 10, 100, 0, 0, 2, 5, 0, 0, 0, 0 },
				{ 2, 11, 300, 1, 0, 3, 10, 0, 0, 0, 1 }, { 4, 20, 80, 0, 0, 2, 0, 4, 10, 0, 0 },
				{ 8, 30, 200, 2, 0, 1, 0, 1, 10, 5, 2 }, { 32, 40, 30, 0, 0, 0, 0, 0, 0, 0, 0 },
				{ 64, 50, 150, 1, 0, 0, 3, 0, 0, 0, 0 }, { 64, 51, 150, 1, 0, 0, 0, 3, 0, 0, 0 },
				{ 1, 60, 0, 0, 1, 0, 0, 0, 0, 0, 0 } };
		for (i = 0; i < 143; i++) {
			itemNames[i] = i < itemText.length ? itemText[i][0] : "";
			itemDescriptions[i] = i < itemText.length ? itemText[i][1] : "";
			if (i < itemRows.length) {
				itemKinds[i] = (char) itemRows[i][0];
				itemIcons[i] = itemRows[i][1];
				itemPrices[i] = itemRows[i][2];
				itemGrades[i] = (byte) itemRows[i][3];
				itemFlags[i] = (byte) itemRows[i][4];
				itemStats[i] = itemRows[i][5];
				// The last five columns are the stat bonuses, in itemBonus order.
				System.arraycopy(itemRows[i], 6, itemBonus[i], 0, 5);
			}
		}
		for (i = 0; i < expTable.length; i++) {
			// Experience per level is 10 * (index + 1)^2: 10, 40, 90, and so on up to 1000 at
			// index 9.
			expTable[i] = 10 * (i + 1) * (i + 1);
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
		for (i = 0; i < weaponOverlayKinds.length; i++) {
			weaponOverlayKinds[i] = -1;
		}
		for (i = 0; i < shapeTable.length; i++) {
			for (k = 0; k < shapeTable[i].length; k++) {
				shapeTable[i][k][2] = 8;
				shapeTable[i][k][3] = 8;
			}
		}
	}

	BattleUnits(GameScreen canvas) {
	}

	/** GameScreen.initGame, once the data manager exists */
	public final void bindContext() {
		// The data manager exists only from here on, so assets is null before bindContext.
		assets = GameScreen.dataManager;
	}

	public final void reset() {
		// Order: the party first, so resetItems can take its worn items off and recompute its
		// stats.
		resetParty();
		resetItems();
		resetQuests();
	}

	/** Empties the message box (17): script line, dialog, speaker, portrait, text pager; not the pop-ups nor the recorded event */
	public final void resetMessages() {
		scriptLine = 0;
		currentDialog = 0;
		currentSpeaker = 0;
		MapRenderer.iconImage = null;
		MapRenderer.resetTextState();
	}

	// once a frame while the game is played (GameScreen.menuState 2)
	public final void update() {
		elapsedMillis += GameScreen.frameDelay;
		// Events recorded during the last frame run before this frame's mode.
		updateEvents();
		switch (currentMode) {
			case 10:
			case 15:
			case 16:
			case 22:
			case 24:
			case 26:
			case 34:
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

	/** New game: the party, the runtime tables, the level */
	private void resetParty() {
		int u;
		int k;
		for (u = 0; u < unitStats.length; u++) {
			freshUnit(u);
			unitStats[u][7] = -1;
			// Rows 3..23 free, the heroes and the menu dummy in play.
			unitStats[u][4] = u >= 3 && u < 24 ? 4 : 0;
			clearStatus(u);
		}
		// the three heroes, level 1 ([29] = 0), in party order 0, 1, 2, facing down
		for (u = 0; u < 3; u++) {
			unitStats[u][3] = u;
			unitStats[u][2] = 4;
			for (k = 0; k < unitExtra[u].length; k++) {
				unitExtra[u][k] = 0;
			}
			for (k = 0; k < unitBytes[u].length; k++) {
				unitBytes[u][k] = 0;
			}
			recomputeStats(u);
			// A new game starts at full HP and MP.
			unitStats[u][17] = unitStats[u][41];
			unitStats[u][25] = unitStats[u][42];
			unitIds[0][u] = (byte) u;
		}
		slotCounts[0] = 3;
		slotCounts[1] = slotCounts[2] = 0;
		clearBattleMarks();
		for (k = 0; k < eventRing.length; k++) {
			eventRing[k][1] = -1;
		}
		for (k = 0; k < attackTable.length; k++) {
			attackTable[k][0] = attackTable[k][1] = 0;
		}
		stageIndex = dialogStage = 0;
		wipeActive = stepPending = false;
		wipeStep = 0;
		camera[0] = camera[1] = 0;
		heldDirection = 8;
		currentLevel = targetLocation = 0;
		routeIndex = -1;
		totalTimeMillis = elapsedMillis = 0L;
		clearSpriteGroups();
	}

	/** New game: inventory and money */
	private void resetItems() {
		int i;
		for (i = 0; i < itemRecords.length; i++) {
			clearRecord(i);
		}
		funds[0] = 500;
		// 30 records make up a new inventory.
		funds[1] = 30;
		itemWaiting = inventoryOnlyMenu = false;
		waitingItem = 0;
		menuPage = 0;
		noticeCode = 0;
		// Starting items, each with arg 1: a new inventory has room for them.
		addItem(1, 5, 1);
		addItem(2, 2, 1);
		addItem(3, 1, 1);
		addItem(5, 1, 1);
		addItem(6, 1, 1);
		addItem(IRON_STONE, 3, 1);
		addItem(8, 1, 1);
		addItem(9, 1, 1);
		addItem(10, 1, 1);
		for (i = 0; i < 3; i++) {
			// Nothing worn and no quick items, so the recompute below drops every bonus.
			unitStats[i][30] = unitStats[i][31] = unitStats[i][32] = -1;
			unitStats[i][33] = unitStats[i][54] = 0;
			recomputeStats(i);
		}
	}

	/** New game: quests and event flags */
	private void resetQuests() {
		int i;
		for (i = 0; i < eventFlags.length; i++) {
			eventFlags[i] = 0;
		}
		for (i = 0; i < questProgress.length; i++) {
			questProgress[i] = 0;
		}
		// teleporter rows 0 (town) and 1 (field) open; row 2 (shrine) opens with quest 0
		eventFlags[203] = 1;
		eventFlags[204] = 1;
		// Nothing recorded in the game before runs in the new one.
		pendingEvent[0] = -1;
		sceneStep = 0;
	}

	/** Modes 10, 15, 16, 22, 24, 26, 34 */
	private void updateField() {
		switch (currentMode) {
			case 10:
				// A pop-up queued in a mode other than 10 or 12 waits until the field is back.
				if (eventRing[popupSlot()][1] != -1) {
					// a pop-up queued while another screen was up
					setMode(22);
					return;
				}
				walkField();
				return;
			case 16:
				// the wipe: closing, then the level is loaded (15); opening, then the walk goes on
				moveUnits();
				wipeStep += wipeDir;
				// Closing counts 0 to 4 in 4 frames. Mode 15 then sets 4 and opens in 4 more.
				if (wipeDir > 0 && wipeStep >= 4) {
					setMode(15);
				} else if (wipeDir < 0 && wipeStep <= 0) {
					wipeStep = 0;
					wipeActive = false;
					setMode(10);
				}
				return;
			case 15:
				// targetLocation, and the arrival: link routeIndex, or the leader's position when -1
				enterLevel();
				wipeActive = true;
				wipeDir = -1;
				wipeStep = 4;
				setMode(16);
				return;
			case 22:
				// the pop-up: the painter runs onPopupShown() at 1, keys close it from 3; it closes by itself
				dialogStage++;
				// A pop-up stays at least 25 frames. When another follows, isPopupFinished
				// restarts the count at 0.
				if (dialogStage >= 25 && isPopupFinished()) {
					setMode(mapMode);
				}
				return;
			case 24:
				// new game: one loading step a frame under the loading bar
				switch (loadStep++) {
					case 0:
						assets.loadSecondMusicSet();
						return;
					case 1:
						targetLocation = 0;
						routeIndex = -1;
						// Cell (5, 7) is pixel (99, 135). routeIndex -1 makes enterLevel keep it.
						unitStats[unitIds[0][0]][0] = cellToPixel(5);
						unitStats[unitIds[0][0]][1] = cellToPixel(7);
						unitStats[unitIds[0][0]][2] = 4;
						enterLevel();
						return;
					default:
						setMode(10);
						return;
				}
			case 26:
				// continue: the saved level and units, each where it was saved
				assets.loadLevel(currentLevel, false);
				int k;
				for (k = 0; k < slotCounts[0]; k++) {
					placeUnit(unitIds[0][k], pixelToCell(unitStats[unitIds[0][k]][0]), pixelToCell(unitStats[unitIds[0][k]][1]));
				}
				for (k = 0; k < slotCounts[2]; k++) {
					// Rows marked 4 are free (out), with no unit to place.
					if (unitStats[unitIds[2][k]][4] != 4) {
						placeUnit(unitIds[2][k], pixelToCell(unitStats[unitIds[2][k]][0]), pixelToCell(unitStats[unitIds[2][k]][1]));
					}
				}
				showLevel();
				setMode(10);
				return;
			case 34:
				// black bars close over the last frame (startBattle), then the battle is set up
				if (++wipeStep >= 4) {
					setUpBattle();
				}
				return;
		}
	}

	/** Mode 10: the leader walks where the held key points, the others follow; triggers of the cell reached */
	private void walkField() {
		int leader = unitIds[0][0];
		boolean arrived = true;
		for (int k = 0; k < slotCounts[0]; k++) {
			int u = unitIds[0][k];
			if (unitStats[u][0] != moveTargets[u][0] || unitStats[u][1] != moveTargets[u][1]) {
				arrived = false;
			}
		}
		// A new step or a trigger waits until the whole party stands on its cells.
		if (arrived && stepPending) {
			stepPending = false;
			if (cellTriggers(pixelToCell(unitStats[leader][0]), pixelToCell(unitStats[leader][1]))) {
				return;
			}
		}
		if (arrived && heldDirection != 8 && stepLeader(heldDirection)) {
			return;
		}
		moveUnits();
		if (wanderMonsters()) {
			return;
		}
		if (centreCamera()) {
			GameScreen.setBufferMode(0);
		}
	}

	/** One step of the party: the leader into the next cell, each other member into the cell of the one ahead;
	 *  true when the leader ran into a monster (a battle starts) */
	private boolean stepLeader(int dir) {
		TileMap map = GameScreen.fieldMap;
		int leader = unitIds[0][0];
		unitStats[leader][2] = dir;
		int x = pixelToCell(unitStats[leader][0]) + DIRECTIONS[dir][0];
		int y = pixelToCell(unitStats[leader][1]) + DIRECTIONS[dir][1];
		if (x < 0 || y < 0 || x >= map.width || y >= map.height) {
			return false;
		}
		int other = map.layers[2][x][y];
		// Walking into a living monster ([7] >= 0 marks a monster, [4] 4 a free row) starts the
		// battle instead of the step.
		if (other >= 3 && other < 24 && unitStats[other][7] >= 0 && unitStats[other][4] != 4) {
			startBattle(other);
			return true;
		}
		// Only the heroes (0..2) may be stepped into; they swap places. Any other unit, or a cell
		// canPlace refuses, blocks the step.
		if (other != -1 && other > 2 || !map.canPlace(x, y, other == -1 ? leader : other)) {
			return false;
		}
		for (int k = 0; k < slotCounts[0]; k++) {
			int u = unitIds[0][k];
			int ox = pixelToCell(unitStats[u][0]);
			int oy = pixelToCell(unitStats[u][1]);
			map.clearCell(ox, oy, u);
			map.setCell(x, y, u, true);
			// A follower faces the cell it walks into; the leader keeps the direction of the key.
			if (k > 0 && (x != ox || y != oy)) {
				unitStats[u][2] = directionOf(x - ox, y - oy);
			}
			moveTargets[u][0] = cellToPixel(x);
			moveTargets[u][1] = cellToPixel(y);
			unitStats[u][14] ^= 1;
			x = ox;
			y = oy;
			if (u == other) {
				// the member the leader stepped into took the leader's cell: those behind it stay
				break;
			}
		}
		// The cell triggers run once everyone has arrived (walkField).
		stepPending = true;
		return false;
	}

	/** The 8-way direction (DIRECTIONS index) of a step (dx, dy) */
	private static int directionOf(int dx, int dy) {
		dx = dx < 0 ? -1 : dx > 0 ? 1 : 0;
		dy = dy < 0 ? -1 : dy > 0 ? 1 : 0;
		for (int d = 0; d < 8; d++) {
			if (DIRECTIONS[d][0] == dx && DIRECTIONS[d][1] == dy) {
				return d;
			}
		}
		return 4;
	}

	/** The party and the map's units walk 6 px a frame towards their cells */
	private static void moveUnits() {
		for (int g = 0; g < 3; g += 2) {
			for (int k = 0; k < slotCounts[g]; k++) {
				int u = unitIds[g][k];
				for (int a = 0; a < 2; a++) {
					int d = moveTargets[u][a] - unitStats[u][a];
					unitStats[u][a] += d > 6 ? 6 : d < -6 ? -6 : d;
				}
			}
		}
	}

	/** Monsters take a random step now and then; true when one ran into the leader (a battle starts) */
	private boolean wanderMonsters() {
		TileMap map = GameScreen.fieldMap;
		for (int k = 0; k < slotCounts[2]; k++) {
			int u = unitIds[2][k];
			// An idle monster steps on about one frame in 12, and only straight (0, 2, 4, 6).
			if (unitStats[u][7] < 0 || unitStats[u][4] == 4 || unitStats[u][0] != moveTargets[u][0] || unitStats[u][1] != moveTargets[u][1] || randomInt(12) != 0) {
				continue;
			}
			int d = randomInt(4) * 2;
			int ox = pixelToCell(unitStats[u][0]);
			int oy = pixelToCell(unitStats[u][1]);
			int x = ox + DIRECTIONS[d][0];
			int y = oy + DIRECTIONS[d][1];
			unitStats[u][2] = d;
			// A monster stepping into the leader's cell starts the battle as well.
			if (x >= 0 && y >= 0 && x < map.width && y < map.height && map.layers[2][x][y] == unitIds[0][0]) {
				startBattle(u);
				return true;
			}
			if (map.canPlace(x, y, u)) {
				map.clearCell(ox, oy, u);
				map.setCell(x, y, u, true);
				moveTargets[u][0] = cellToPixel(x);
				moveTargets[u][1] = cellToPixel(y);
				unitStats[u][14] ^= 1;
			}
		}
		return false;
	}

	/** The leader reached cell (x, y): a link warps, a step-on event runs; true when the walk must stop */
	private boolean cellTriggers(int x, int y) {
		if (GameScreen.fieldMap.layers[1][x][y] == 52) {
			for (int i = 0; i < linkCount; i++) {
				// The link index must have a row in linkTargets for this level; otherwise the link
				// does nothing.
				if (linkTable[i][0] == x && linkTable[i][1] == y && currentLevel < linkTargets.length && i < linkTargets[currentLevel].length) {
					warp(linkTargets[currentLevel][i][0], linkTargets[currentLevel][i][1]);
					return true;
				}
			}
		}
		int row = eventAt(x, y, 0);
		if (row == -1) {
			return false;
		}
		runEvent(row);
		// The walk stops when the event switched away from mode 10 (a dialog, a shop, a warp).
		return currentMode != 10;
	}

	/** The first map event (effectTable row) on cell (x, y) with trigger 0 (stepped on) or 1 (fired at), or -1 */
	private static int eventAt(int x, int y, int trigger) {
		for (int row = 0; row < eventCount; row++) {
			if (effectTable[row][0] == x && effectTable[row][1] == y && effectTable[row][2] == trigger) {
				return row;
			}
		}
		return -1;
	}

	/** Closes the wipe over the field, then loads level (mode 15) and puts the party next to its link route (-1: at the leader's position) */
	private void warp(int level, int route) {
		targetLocation = level;
		routeIndex = route;
		wipeActive = true;
		wipeDir = 1;
		wipeStep = 0;
		heldDirection = 8;
		setMode(16);
	}

	/** Warps the party to level with the closing wipe (mode 16); the party arrives next to the level's link 0. */
	public final void startLevel(int level) {
		warp(level, 0);
	}

	/** Loads targetLocation into the field map with its units, places the party (next to link routeIndex, or at the
	 *  leader's position when -1), camera, music, and queues the level-name pop-up */
	private void enterLevel() {
		int leader = unitIds[0][0];
		// The leader's position is read before the load. With routeIndex -1 the party arrives
		// there.
		int x = pixelToCell(unitStats[leader][0]);
		int y = pixelToCell(unitStats[leader][1]);
		currentLevel = targetLocation;
		slotCounts[2] = 0;
		for (int u = 3; u < 24; u++) {
			// Every monster/NPC row is marked free, so the spawns of the new level can reuse them
			// (spawnUnit).
			unitStats[u][4] = 4;
		}
		assets.loadLevel(currentLevel, true);
		if (routeIndex >= 0 && routeIndex < linkCount) {
			x = linkTable[routeIndex][0];
			y = linkTable[routeIndex][1];
			// The first free cell next to the link, tried up, right, down, left; the leader then
			// faces away from the link.
			for (int d = 0; d < 8; d += 2) {
				if (GameScreen.fieldMap.canPlace(x + DIRECTIONS[d][0], y + DIRECTIONS[d][1], leader)) {
					x += DIRECTIONS[d][0];
					y += DIRECTIONS[d][1];
					unitStats[leader][2] = d;
					break;
				}
			}
		}
		routeIndex = -1;
		// the others in a line behind the leader
		int back = (unitStats[leader][2] + 4) % 8;
		for (int k = 0; k < slotCounts[0]; k++) {
			int u = unitIds[0][k];
			placeUnit(u, x, y);
			unitStats[u][2] = unitStats[leader][2];
			// The next member goes one cell behind where the previous one ended up, which
			// placeNear may have moved.
			x = pixelToCell(unitStats[u][0]) + DIRECTIONS[back][0];
			y = pixelToCell(unitStats[u][1]) + DIRECTIONS[back][1];
		}
		stepPending = false;
		showLevel();
	}

	/** The party is in the level: the camera on the leader, the level's music, the level-name pop-up */
	private void showLevel() {
		centreCamera();
		assets.playMusic(fieldMusic(), true);
		queuePopup(4, currentLevel, 0);
	}

	/** Puts unit u into cell (x, y) of the field map, or the nearest free cell, standing */
	private static void placeUnit(int u, int x, int y) {
		GameScreen.fieldMap.placeNear(x, y, u);
		moveTargets[u][0] = unitStats[u][0];
		moveTargets[u][1] = unitStats[u][1];
	}

	/** The loop track of the current level */
	private static int fieldMusic() {
		// Levels 0..3 play tracks 4..7; any other level plays track 4.
		return currentLevel < 4 ? 4 + currentLevel : 4;
	}

	/** The camera centred on the leader within the map; attackTable[0] = the leader for the minimap;
	 *  true when the camera moved */
	private static boolean centreCamera() {
		int leader = unitIds[0][0];
		int x = cameraOn(GameScreen.fieldMap, 0);
		int y = cameraOn(GameScreen.fieldMap, 1);
		// The leader's position for the minimap, kept even when the camera does not move.
		attackTable[0][0] = unitStats[leader][0];
		attackTable[0][1] = unitStats[leader][1];
		if (x == camera[0] && y == camera[1]) {
			return false;
		}
		camera[0] = x;
		camera[1] = y;
		return true;
	}

	/** Modes 12, 13, 14, 25, 35, 36 */
	private void updateBattle() {
		switch (currentMode) {
			case 13:
				// the banner crosses the field, then the party enters the arena
				if (++cursor > 8) {
					enterArena();
					setMode(12);
				}
				return;
			case 14:
				// the result slides in; the confirm key takes the party back to the field
				if (cursor <= 9) {
					cursor++;
				} else if (MapRenderer.actionPending) {
					leaveBattle();
				}
				return;
			case 35:
			case 36:
				// won (35) or lost (36): the last steps, blows and marks play out, then the result (14) or the end screen (29)
				stepFighters();
				stepArrows();
				stepMarks();
				if (++cursor > 15) {
					setMode(currentMode == 35 ? 14 : 29);
				}
				return;
		}
		// 12, and 25 while a skill plays (the others wait for it)
		if (activeAnimation != -1) {
			stepSkill();
		} else {
			stepFighters();
			stepArrows();
		}
		stepMarks();
		// The last skill plays out before a win or a loss is decided.
		if (activeAnimation == -1 && slotCounts[1] == 0) {
			winBattle();
		} else if (activeAnimation == -1 && standingHero() == -1) {
			cursor = 0;
			setMode(36);
		}
		battleCamera();
	}

	/** The party enters the arena on the left, facing the monsters (their field places are kept for the way back) */
	private void enterArena() {
		for (int k = 0; k < slotCounts[0]; k++) {
			int u = unitIds[0][k];
			int[] s = unitStats[u];
			fieldState[u][0] = s[0];
			fieldState[u][1] = s[1];
			fieldState[u][2] = s[2];
			s[2] = 2;
			s[5] = -1;
			s[9] = s[11] = s[13] = s[15] = s[21] = 0;
			clearStatus(u);
			// A hero with 0 HP sits out the battle.
			s[4] = s[17] > 0 ? 0 : 4;
			if (s[4] == 0) {
				// The leader goes to cell (3, 5), the others to (2, 4) and (2, 6).
				GameScreen.battleMap.placeNear(k == 0 ? 3 : 2, k == 0 ? 5 : k * 2 + 2, u);
			}
		}
		battleCamera();
	}

	/** The camera on the leader within the arena; the arena is drawn straight to the screen (bufferMode 2) */
	private static void battleCamera() {
		camera[0] = cameraOn(GameScreen.battleMap, 0);
		camera[1] = cameraOn(GameScreen.battleMap, 1);
		GameScreen.setBufferMode(2);
	}

	/** The camera coordinate (axis 0 x, 1 y) that centres the leader on the view (the screen less the 16-px HUD) within map */
	private static int cameraOn(TileMap map, int axis) {
		int view = axis == 0 ? GameScreen.screenWidth : GameScreen.screenHeight - 16;
		int size = axis == 0 ? map.scrollX : map.scrollY;
		// Clamped to 0..size - view. With a 176-px view, leader x 100 gives 12. Leader x 520 in a
		// 540-px map gives 364, not 432.
		return Math.max(0, Math.min(unitStats[unitIds[0][0]][axis] - view / 2, size - view));
	}

	/** One frame of every fighter standing: its blow under way (it lands at 0, the fighter stands again at -2),
	 *  else the leader's keys or its AI, then its step under way (3 frames of 6 px a cell) */
	private void stepFighters() {
		int leader = unitIds[0][0];
		for (int g = 0; g < 2; g++) {
			for (int k = 0; k < slotCounts[g]; k++) {
				int u = unitIds[g][k];
				int[] s = unitStats[u];
				if (s[4] == 4) {
					continue;
				}
				if (s[11] > 0) {
					s[11]--;
				}
				if (s[4] == 2) {
					// s[15] starts at 2 (strike), so the blow lands on the 2nd frame and the
					// fighter stands again on the 4th.
					if (--s[15] == 0) {
						landBlow(u);
					} else if (s[15] <= -2) {
						s[4] = s[13] = 0;
					}
					continue;
				}
				if (s[9] == 0) {
					if (u == leader) {
						leaderTurn(u);
					} else if (g == 0) {
						heroTurn(u);
					} else {
						monsterTurn(u);
					}
				}
				if (s[9] > 0) {
					s[0] += DIRECTIONS[s[2]][0] * 6;
					s[1] += DIRECTIONS[s[2]][1] * 6;
					if (--s[9] == 0 && u != leader) {
						s[4] = s[13] = 0;
					}
				}
			}
		}
	}

	/** The leader: the attack key (updateAttack), else a step where the held key points */
	private void leaderTurn(int u) {
		int[] s = unitStats[u];
		if (attackRequested && s[11] == 0) {
			attackRequested = false;
			int x = cellX(u);
			int y = cellY(u);
			int t = foeAt(u, x + DIRECTIONS[s[2]][0], y + DIRECTIONS[s[2]][1]);
			// A shooter keeps to the direction it faces. A sword fighter with no foe in front
			// looks all round for one. With none it swings at the empty cell.
			for (int d = 0; d < 8 && t == -1 && !shoots(u); d++) {
				t = foeAt(u, x + DIRECTIONS[d][0], y + DIRECTIONS[d][1]);
			}
			strike(u, t);
			return;
		}
		// A blocked key turns the leader in place.
		if (heldDirection == 8 || !stepUnit(u, heldDirection)) {
			if (heldDirection != 8) {
				s[2] = heldDirection;
			}
			s[4] = s[13] = 0;
		}
	}

	/** A hero the player does not steer: now and then its quick skill (autoskill on), a blow at an enemy in reach,
	 *  else by its AI mode [10]: 0 initiative goes for the nearest enemy, 1 keeps its place, 2 keeps near the leader */
	private void heroTurn(int u) {
		int[] s = unitStats[u];
		if (s[11] > 0) {
			return;
		}
		// With autoskill on, the quick skill comes about one frame in 20. When it is refused the
		// hero acts as usual.
		if (autoSkill && s[34] != -1 && randomInt(20) == 0) {
			performAction(u, s[34]);
			if (activeAnimation != -1) {
				return;
			}
		}
		int t = nearestFoe(u);
		if (t != -1 && inReach(u, t)) {
			strike(u, t);
		} else if (s[10] == 2 && distance(u, unitIds[0][0]) > 2) {
			stepToward(u, unitIds[0][0]);
		} else if (s[10] == 0 && t != -1) {
			stepToward(u, t);
		}
	}

	/** A monster goes for the nearest hero and strikes (or shoots) when it is in reach */
	private void monsterTurn(int u) {
		if (unitStats[u][11] > 0) {
			return;
		}
		int t = nearestFoe(u);
		if (t != -1 && inReach(u, t)) {
			strike(u, t);
		} else if (t != -1) {
			stepToward(u, t);
			// After a step a monster waits 4 frames, counted down in stepFighters.
			unitStats[u][11] = 4;
		}
	}

	/** u starts a blow at t (-1: at the cell it faces): attack pose, weapon shown while [15] <= 0 */
	private static void strike(int u, int t) {
		int[] s = unitStats[u];
		if (t != -1) {
			s[2] = directionOf(cellX(t) - cellX(u), cellY(t) - cellY(u));
		}
		s[4] = s[13] = 2;
		s[5] = t;
		s[15] = 2;
		// Pause after a blow: the leader 5 frames, another hero 8, a monster 14..23.
		s[11] = u == unitIds[0][0] ? 5 : u < 3 ? 8 : 14 + randomInt(10);
	}

	/** The blow of u lands: a shooter looses an arrow (effects) the way it faces, a sword hits the foe next to it */
	private void landBlow(int u) {
		int[] s = unitStats[u];
		if (shoots(u)) {
			int i = freeSlot(effects);
			if (i != -1) {
				effects[i][0] = 0;
				effects[i][1] = s[0];
				effects[i][2] = s[1];
				// The arrow lives 18 frames at 6 px, 108 px: 6 cells of 18 px.
				effects[i][3] = 18;
				effects[i][5] = u;
				effects[i][8] = s[2];
			}
			return;
		}
		int t = s[5];
		// The target is re-aimed at the cell in front when it is out or no longer next to u.
		if (t == -1 || unitStats[t][4] == 4 || distance(u, t) > 1) {
			t = foeAt(u, cellX(u) + DIRECTIONS[s[2]][0], cellY(u) + DIRECTIONS[s[2]][1]);
		}
		if (t != -1) {
			hurt(t, damage(u, t), u);
		}
	}

	/** The arrows fly 6 px a frame until they hit a foe of their shooter, a wall or the end of their range */
	private void stepArrows() {
		TileMap map = GameScreen.battleMap;
		boolean flying = false;
		for (int i = 0; i < effects.length; i++) {
			int[] e = effects[i];
			if (e[0] == -1) {
				continue;
			}
			e[1] += DIRECTIONS[e[8]][0] * 6;
			e[2] += DIRECTIONS[e[8]][1] * 6;
			int x = pixelToCell(e[1]);
			int y = pixelToCell(e[2]);
			// Arrows stop at the map edge, on layer-0 tiles of 30 and up, and on layer-1 objects
			// 0..39.
			if (--e[3] <= 0 || x < 0 || y < 0 || x >= map.width || y >= map.height || map.layers[0][x][y] >= 30 || map.layers[1][x][y] >= 0 && map.layers[1][x][y] <= 39) {
				e[0] = -1;
				continue;
			}
			int t = foeAt(e[5], x, y);
			if (t != -1) {
				hurt(t, damage(e[5], t), e[5]);
				e[0] = -1;
			} else {
				flying = true;
			}
		}
		// MapRenderer draws the effects (drawMarkers) while this is set
		MapRenderer.arrowsFlying = flying;
	}

	/** The sparks run out, the numbers over the units sink, status effects wear off (poison takes 1 HP every
	 *  10 frames, never the last one), the "no room" notice ends */
	private void stepMarks() {
		int k;
		for (k = 0; k < animations.length; k++) {
			// A spark starts at 1 and is freed below -3, so it lasts 5 frames. The skill playing
			// is left out because stepSkill counts its frames.
			if (k != activeAnimation && animations[k][0] != -1 && --animations[k][6] < -3) {
				animations[k][0] = -1;
			}
		}
		for (int g = 0; g < 2; g++) {
			for (int i = 0; i < slotCounts[g]; i++) {
				int u = unitIds[g][i];
				if (unitStats[u][21] > 0) {
					unitStats[u][21]--;
				}
				int n = 0;
				for (k = 2; k <= 8; k++) {
					if (k != 6 && unitStatus[u][k] > 0 && --unitStatus[u][k] == 0) {
						unitStatus[u][k] = -1;
					}
					if (k != 6 && unitStatus[u][k] != -1) {
						n++;
					}
				}
				unitStatus[u][10] = n;
				// Poison starts at 60 and is counted down first, so it takes 1 HP at 50, 40, 30,
				// 20 and 10: 5 HP in all. At 0 it turns -1 and stops. The check on [17] > 1 keeps
				// it from taking the last HP.
				if (unitStatus[u][3] > 0 && unitStatus[u][3] % 10 == 0 && unitStats[u][17] > 1) {
					unitStats[u][17]--;
				}
			}
		}
		if (MapRenderer.slotFullNotice && MapRenderer.hintTimer <= 0) {
			MapRenderer.slotFullNotice = false;
		}
	}

	/** One frame of the skill playing (activeAnimation): at -1 it takes effect, at -6 it ends and the battle goes on */
	private void stepSkill() {
		int[] a = animations[activeAnimation];
		effectCounter++;
		// performAction starts a[6] at 4, so the skill takes effect on the 5th frame (-1) and ends
		// on the 10th (-6).
		if (--a[6] == -1) {
			int[] e = skillEffects[a[5]];
			int u = a[1];
			int level = skillLevel(u, a[5]);
			for (int i = 0; i < targetCount; i++) {
				int t = targetUnits[i];
				int[] s = unitStats[t];
				if (s[4] == 4) {
					continue;
				}
				if (e[4] == 2) {
					// Heals power % of max HP plus 2 per level, up to max HP. Max 60, power 30 and
					// level 2 give 18 + 4 = 22 HP.
					s[17] = Math.min(s[41], s[17] + s[41] * e[2] / 100 + level * 2);
					s[20] = 1;
					s[21] = 8;
				} else if (e[4] == 3) {
					// Guard lasts 100 + 20 per level frames (level 1: 120). stepMarks counts it
					// down, and damage() doubles DEF while it is on.
					unitStatus[t][2] = 100 + level * 20;
				} else {
					// ATK scaled by power %, then by (9 + level) / 10, less half the DEF. ATK 20,
					// power 200, level 1 and DEF 4 give 40 * 10 / 10 - 2 = 38. At level 3 it is 48
					// - 2 = 46.
					int d = unitStats[u][43] * e[2] / 100 * (9 + level) / 10 - s[44] / 2;
					hurt(t, d < 1 ? 1 : d, u);
				}
			}
		}
		if (a[6] <= -6) {
			a[0] = -1;
			unitStatus[a[1]][1] = -1;
			unitStats[a[1]][13] = 0;
			activeAnimation = -1;
			busy = false;
			setMode(12);
		}
	}

	/** t loses d HP: the number and the gauge over it, a spark (a hero's slash, a monster's hit); a shooting
	 *  monster's hit may poison; at 0 HP t is out */
	private void hurt(int t, int d, int by) {
		int[] s = unitStats[t];
		s[17] -= d;
		s[20] = t < 3 ? 3 : 0;
		s[21] = 8;
		s[53] = d;
		spark(by < 3 ? 1 : 2, by, t);
		// A hit from a shooting monster poisons for 60 frames, one time in three.
		if (by >= 3 && shoots(by) && randomInt(3) == 0) {
			unitStatus[t][3] = 60;
		}
		if (s[17] > 0) {
			return;
		}
		// The fallen unit's arena cell is freed, so others may step into it.
		GameScreen.battleMap.clearCell(cellX(t), cellY(t), t);
		s[17] = 0;
		s[4] = 4;
		s[5] = -1;
		s[9] = s[13] = s[21] = 0;
		clearStatus(t);
		if (t < 3) {
			// a new leader among those standing
			for (int n = 0; n < slotCounts[0] && unitStats[unitIds[0][0]][4] == 4 && standingHero() != -1; n++) {
				rotateGroup(true);
			}
			return;
		}
		int k = 0;
		// t is a monster of this battle, which setUpBattle listed in unitIds[1].
		while (unitIds[1][k] != t) {
			k++;
		}
		// The count drops first, then the ids after t move down one. Removing 6 from [5, 6, 7]
		// leaves [5, 7].
		for (slotCounts[1]--; k < slotCounts[1]; k++) {
			unitIds[1][k] = unitIds[1][k + 1];
		}
		// the result of the battle so far: the experience of each hero (winBattle keeps it for those standing), the jenny
		int[] m = monsterStats[s[7]];
		for (k = 0; k < slotCounts[0]; k++) {
			// Every member is credited, even one that is down. winBattle zeroes the share of a
			// hero not standing at the end.
			battleExp[unitIds[0][k]] += m[5];
		}
		battleMoney += m[6];
		// m[8] is the drop chance in %: 50 drops on randomInt(100) 0..49.
		if (randomInt(100) < m[8]) {
			if (hasRoomFor(m[7])) {
				addItem(m[7], 1, 1);
				for (k = 0; k < pickupSlots.length; k++) {
					if (pickupSlots[k][1] <= 0) {
						pickupSlots[k][0] = m[7];
						pickupSlots[k][1] = 30;
						break;
					}
				}
			} else {
				// With no room the drop is lost, and only the notice and the colour of lostDropId
				// remain.
				MapRenderer.slotFullNotice = true;
				MapRenderer.hintTimer = 30;
				lostDropId = m[7];
			}
		}
	}

	/** A spark (animation of type 1 or 2 ... that needs no activeAnimation) of by over t, for a few frames */
	private static void spark(int type, int by, int t) {
		int i = freeSlot(animations);
		if (i != -1) {
			animations[i][0] = type;
			animations[i][1] = by;
			animations[i][2] = t;
			animations[i][3] = unitStats[t][0];
			animations[i][4] = unitStats[t][1];
			animations[i][5] = randomInt(6);
			animations[i][6] = 1;
		}
	}

	/** The first free row (column 0 == -1) of animations or effects, or -1 */
	private static int freeSlot(int[][] rows) {
		for (int i = 0; i < rows.length; i++) {
			if (rows[i][0] == -1) {
				return i;
			}
		}
		return -1;
	}

	/** Every monster is out: each hero standing gets all the experience (battleExp; 0 for one put out), the party
	 *  the jenny (battleMoney); then 35, 14 */
	private void winBattle() {
		funds[0] += battleMoney;
		for (int k = 0; k < slotCounts[0]; k++) {
			int u = unitIds[0][k];
			int[] s = unitStats[u];
			// A hero put out at the end of the battle gets no experience.
			if (s[4] == 4) {
				battleExp[u] = 0;
				continue;
			}
			unitExtra[u][0] += battleExp[u];
			// each level reached (expTable) gives a skill point, the stats of the level and full HP/MP
			while (s[29] < 79 && unitExtra[u][0] >= expTable[s[29]]) {
				unitExtra[u][0] -= expTable[s[29]];
				s[29]++;
				s[52]++;
				recomputeStats(u);
				// Each level reached fills HP and MP.
				s[17] = s[41];
				s[25] = s[42];
				s[20] = 2;
				s[21] = 10;
			}
		}
		cursor = 0;
		setMode(35);
	}

	/** Back to the field as it was (after a win: no monster left): the heroes where they stood (one put out stands
	 *  again with 1 HP), the camera on the leader; the monster met is gone */
	private void leaveBattle() {
		for (int k = 0; k < slotCounts[0]; k++) {
			int u = unitIds[0][k];
			int[] s = unitStats[u];
			s[0] = fieldState[u][0];
			s[1] = fieldState[u][1];
			s[2] = fieldState[u][2];
			s[4] = s[9] = s[13] = s[15] = s[21] = 0;
			s[5] = -1;
			// A hero put out returns with 1 HP, so nobody is down in the field.
			s[17] = Math.max(1, s[17]);
			clearStatus(u);
		}
		clearBattleMarks();
		centreCamera();
		// battleUnit is 3 or more only for a battle started by a field monster.
		if (battleUnit >= 3) {
			// its field cell: the one it stood on or walked into
			unitStats[battleUnit][4] = 4;
			// The cell of its walk target, so a monster caught mid-step is also cleared.
			GameScreen.fieldMap.clearCell(pixelToCell(moveTargets[battleUnit][0]), pixelToCell(moveTargets[battleUnit][1]), battleUnit);
		}
		battleUnit = -1;
		heldDirection = 8;
		setMode(10);
	}

	/** No skill, spark, arrow, pick-up icon or notice of a battle left */
	private static void clearBattleMarks() {
		int k;
		for (k = 0; k < animations.length; k++) {
			animations[k][0] = -1;
		}
		for (k = 0; k < effects.length; k++) {
			effects[k][0] = -1;
		}
		for (k = 0; k < pickupSlots.length; k++) {
			pickupSlots[k][1] = 0;
		}
		activeAnimation = -1;
		busy = attackRequested = false;
		effectCounter = targetCount = 0;
		MapRenderer.slotFullNotice = MapRenderer.arrowsFlying = false;
	}

	/** No status effect on u, no animation of its own */
	private static void clearStatus(int u) {
		for (int k = 0; k < 10; k++) {
			unitStatus[u][k] = -1;
		}
		unitStatus[u][10] = 0;
	}

	/** The first hero of the party still standing, or -1 */
	private static int standingHero() {
		for (int k = 0; k < slotCounts[0]; k++) {
			if (unitStats[unitIds[0][k]][4] != 4) {
				return unitIds[0][k];
			}
		}
		return -1;
	}

	/** The arena cell of u: the one it stands on or steps into */
	private static int cellX(int u) {
		// s[9] is the frames left of a step, at 6 px each, so this adds what is left of the step.
		// A unit stepping right from the centre of cell 2 (x 45) is at 51 with s[9] 2 after one
		// frame: 51 + 12 = 63, which is cell 3.
		return pixelToCell(unitStats[u][0] + DIRECTIONS[unitStats[u][2]][0] * 6 * unitStats[u][9]);
	}

	private static int cellY(int u) {
		return pixelToCell(unitStats[u][1] + DIRECTIONS[unitStats[u][2]][1] * 6 * unitStats[u][9]);
	}

	/** Cells between u and t (the larger of the two axes) */
	private static int distance(int u, int t) {
		return Math.max(Math.abs(cellX(t) - cellX(u)), Math.abs(cellY(t) - cellY(u)));
	}

	/** Hero 2 and the monsters marked so shoot arrows */
	private static boolean shoots(int u) {
		return u == 2 || u >= 3 && monsterStats[unitStats[u][7]][9] == 1;
	}

	/** The foe of u standing in arena cell (x, y), or -1 */
	private static int foeAt(int u, int x, int y) {
		if (x < 0 || y < 0 || x >= GameScreen.battleMap.width || y >= GameScreen.battleMap.height) {
			return -1;
		}
		int t = GameScreen.battleMap.layers[2][x][y];
		// t < 3 != u < 3: a hero's foe is a monster and a monster's foe is a hero.
		return t != -1 && t != u && t < 3 != u < 3 && unitStats[t][4] != 4 ? t : -1;
	}

	/** The nearest foe of u still standing, or -1 */
	private static int nearestFoe(int u) {
		int best = -1;
		int g = u < 3 ? 1 : 0;
		for (int k = 0; k < slotCounts[g]; k++) {
			int t = unitIds[g][k];
			if (unitStats[t][4] != 4 && (best == -1 || distance(u, t) < distance(u, best))) {
				best = t;
			}
		}
		return best;
	}

	/** t is next to u, or for a shooter on a line (straight or diagonal) at most 5 cells away */
	private static boolean inReach(int u, int t) {
		int dx = Math.abs(cellX(t) - cellX(u));
		int dy = Math.abs(cellY(t) - cellY(u));
		if (shoots(u)) {
			// A shooter reaches along the 8 lines up to 5 cells: (4, 4) is in reach and (2, 1) is
			// not.
			return (dx == 0 || dy == 0 || dx == dy) && Math.max(dx, dy) <= 5;
		}
		return Math.max(dx, dy) <= 1;
	}

	/** A step of u towards t, or round an obstacle (up to 90 degrees off) */
	private static void stepToward(int u, int t) {
		int d = directionOf(cellX(t) - cellX(u), cellY(t) - cellY(u));
		// The offsets tried from d are 0, +1, -1, +2, -2. That is straight at t first, then ever
		// wider, up to 90 degrees either side. The + 8 keeps the sum non-negative before % 8, so d
		// 0 with offset -1 gives 7.
		for (int i = 0; i < 5 && !stepUnit(u, (d + (i + 1) / 2 * (i % 2 == 0 ? -1 : 1) + 8) % 8); i++) {
		}
	}

	/** u (standing on a cell) starts a step into the next cell dir if it is free; its layer-2 cell moves at once */
	private static boolean stepUnit(int u, int dir) {
		int[] s = unitStats[u];
		int x = pixelToCell(s[0]);
		int y = pixelToCell(s[1]);
		TileMap map = GameScreen.battleMap;
		if (!map.canPlace(x + DIRECTIONS[dir][0], y + DIRECTIONS[dir][1], u)) {
			return false;
		}
		map.clearCell(x, y, u);
		map.setCell(x + DIRECTIONS[dir][0], y + DIRECTIONS[dir][1], u, true);
		s[2] = dir;
		s[9] = 3;
		s[4] = s[13] = 1;
		s[14] ^= 1;
		return true;
	}

	/** The learned level of skill for hero u (0: not learned or not one of its skills) */
	private static int skillLevel(int u, int skill) {
		// The u < 3 check gives monsters level 0.
		for (int k = 0; u < 3 && k < heroSkills[u].length; k++) {
			if (heroSkills[u][k] == skill) {
				return skillLevels[u][k];
			}
		}
		return 0;
	}

	/** The damage of a blow of a at t: ATK less half the DEF (twice the DEF under guard), at least 1 */
	private static int damage(int a, int t) {
		// DEF is doubled under guard before the halving. ATK 10 against DEF 6 gives 7..9; under
		// guard it gives 4..6.
		int d = unitStats[a][43] - unitStats[t][44] * (unitStatus[t][2] != -1 ? 2 : 1) / 2 + randomInt(3);
		return d < 1 ? 1 : d;
	}

	/** Modes 19, 27: the quantity spinner */
	private void updateShop() {
		// up or down held on a quantity (shop states 8, 9; stone fee state 5): the key repeats after 3 frames,
		// until its release (MapRenderer.stopKeyRepeat) clears lastDirection
		if (MapRenderer.lastDirection == 0) {
			return;
		}
		// Key repeat only on the quantity states; anywhere else the held key is dropped.
		if (currentMode == 19 ? subState != 8 && subState != 9 : subState != 5) {
			MapRenderer.lastDirection = 0;
		} else if (++MapRenderer.cursorBlink > 3) {
			GameScreen.mapRenderer.handleKey(MapRenderer.lastDirection);
			MapRenderer.cursorBlink = 3;
		}
	}

	/** The shop keeper (map action 19): opens shop `shop` (row of shopStock) */
	static void openShop(int shop) {
		shopId = shop;
		openCounter(19);
	}

	/** The gem artisan (map action 27): the gem workshop */
	static void openGemWorkshop() {
		openCounter(27);
	}

	/** The smith (map action 32): adding a gem slot, on the list of weapons and armours, or on the
	 *  price notice when 1000 jenny or 10 iron stones are missing */
	static void openSlotAdd() {
		openCounter(32);
		fillSlotList((byte) 1, (byte) 6, 1);
		// State 2 is the price notice, shown when the jenny or the stones are missing.
		subState = (byte) (canPaySlot() ? 0 : 2);
	}

	/** Modes 19, 27, 32 (entered only here) start on the first entry with nothing chosen */
	private static void openCounter(int mode) {
		GameScreen.gameState.setMode(mode);
		subState = selection = 0;
		cursor = listTop = 0;
		selectedItem = targetStack = -1;
		slotCount = noticeCode = 0;
		MapRenderer.lastDirection = 0;
	}

	/** Mode 21: the item waiting for room (itemWaiting, id in waitingItem) is handed
	 *  over as soon as an item was abandoned; then the abandon page may be left */
	private void updateMenu() {
		// waitingItem is a byte, so item ids 128..142 are held as negative values. The & 0xFF
		// turns them back into the id: 130 is stored as -126 and read back as 130.
		if (itemWaiting && hasRoomFor(waitingItem & 0xFF)) {
			itemWaiting = false;
			addItem(waitingItem & 0xFF, 1, 1);
			waitingItem = 0;
			if (menuPage == 11) {
				// The abandon list is rebuilt, as the item handed over took a record.
				collectCandidates(-1, -1, (byte) 2, false);
			}
		}
	}

	/** Modes 23, 28: cut-scenes: a pause (23: the leader looks around), the scene's dialog,
	 *  which returns here, a pause, the field; the dialog's follow-up (dialogFollowUps) may lead on instead */
	private void updateScene() {
		sceneStep++;
		if (sceneStep < 10) {
			if (currentMode == 23) {
				// the leader looks around
				unitStats[unitIds[0][0]][2] = sceneStep / 2 * 2 % 8;
			}
		} else if (sceneStep == 10) {
			// The dialog returns to mode 23 or 28, so the scene goes on at sceneStep 11 and ends
			// in the field on 17.
			openDialog(sceneDialog, currentMode);
		} else if (sceneStep > 16) {
			setMode(10);
		}
	}

	/** Carries out the event recordEvent recorded: the callers have switched the mode already */
	private void updateEvents() {
		int kind = pendingEvent[0];
		// startLevel switches to mode 16 at once, so this runs a single frame.
		if (currentMode == 39) {
			// the secret dungeon (38 answered 1): there, the automatic save the offer promised
			queuePopup(10, 0, 0);
			startLevel(3);
		}
		if (kind == -1) {
			return;
		}
		// Cleared before acting, so an action may record a new event.
		pendingEvent[0] = -1;
		int id = pendingEvent[1];
		// The answer 30 is the "yes" choice.
		boolean yes = pendingEvent[2] == 30;
		switch (kind) {
			case 14:
				// a dialog ended: its follow-up action (dialogFollowUps)
				if (id != 0) {
					runAction(id, 0, 0);
				}
				return;
			case 4:
				// quest offer answered
				if (yes) {
					questProgress[id] = 1;
					queuePopup(3, id, 0);
				}
				return;
			case 10:
				if (id == 77) {
					// the quiz: 2 (robot) is right; the first right answer earns 100 jenny (eventFlags[4])
					if (yes) {
						openDialog(3, 10);
					} else if (eventFlags[4] == 0) {
						eventFlags[4] = 1;
						funds[0] += 100;
						queuePopup(1, 0, 100);
					} else {
						openDialog(9, 10);
					}
				} else if (yes) {
					// "get in?" the boat: the secret-dungeon offer once the ending was seen (eventFlags[5])
					if (eventFlags[5] != 0) {
						setMode(38);
					} else {
						openDialog(6, 10);
					}
				}
				return;
		}
	}

	/** Carries out map event effectTable[row]: fire in front of it, or the leader stepped on it. */
	public final void runEvent(int row) {
		int flag = effectTable[row][5];
		// Flag 0 means the event repeats every time; any other flag makes it run once.
		if (flag != 0 && eventFlags[flag] != 0) {
			return;
		}
		// The flag is set only when the action was done, so a chest with no room can be opened
		// later.
		if (runAction(effectTable[row][3], effectTable[row][4], effectTable[row][6]) && flag != 0) {
			eventFlags[flag] = 1;
		}
	}

	/** One event action (codes in src/main/data/levels/0.txt); false when it could not be done */
	private boolean runAction(int action, int id, int arg) {
		switch (action) {
			case 17:
				openDialog(id, 10);
				return true;
			case 18:
				offerQuest(id);
				return true;
			case 22:
				// chest: item id, count arg
				if (!hasRoomFor(id)) {
					queuePopup(9, 0, 0);
					return false;
				}
				addItem(id, arg, 1);
				queuePopup(0, id, arg);
				return true;
			case 23:
			case 28:
				sceneDialog = id;
				sceneStep = 0;
				setMode(action);
				return true;
			case 19:
				openShop(id);
				return true;
			case 27:
				openGemWorkshop();
				return true;
			case 32:
				openSlotAdd();
				return true;
			case 20:
			case 30:
			case 31:
			case 37:
			case 38:
			case 40:
			case 41:
			case 43:
				setMode(action);
				return true;
		}
		return false;
	}

	/** The quest giver of quest q: offer it (18), or complete it when its rule is met, or say how far it is */
	private void offerQuest(int q) {
		int[] rule = questRules[q];
		// the record of the item to bring (-1: none asked, or none held)
		int r = findStack(rule[0]);
		if (questProgress[q] == 0) {
			setMode(18);
			confirmId = q;
		} else if (questProgress[q] == 100) {
			openDialog(rule[5], 10);
		} else if ((rule[0] == 0 || r != -1) && (rule[1] == 0 || eventFlags[rule[1]] != 0)) {
			if (r != -1) {
				removeItem(r, 1);
			}
			questProgress[q] = 100;
			if (rule[3] != 0) {
				eventFlags[rule[3]] = 1;
			}
			queuePopup(2, q, 0);
			if (rule[2] != 0) {
				funds[0] += rule[2];
				queuePopup(1, 0, rule[2]);
			}
		} else {
			openDialog(rule[4], 10);
		}
	}

	/** Opens dialog d in the message box (17); the game returns to returnMode when it ends. */
	public final void openDialog(int dialog, int returnMode) {
		currentDialog = dialog;
		// dialogStarts needs an entry d + 1, which isMessageQueueDone reads as the end.
		scriptLine = dialogStarts[dialog];
		dialogReturnMode = returnMode;
		dialogTextWidth = GameScreen.screenWidth - 16;
		dialogTextHeight = 48;
		setSpeaker(messageFlags[scriptLine]);
		MapRenderer.layoutText(messages[scriptLine], dialogTextWidth, dialogTextHeight);
		setMode(17);
	}

	/** Switches the game mode: the map to return to from the menu / pop-up, a fresh background, one-shot flags, entry state */
	public final void setMode(int mode) {
		// mapMode is taken only from the map modes, so a menu opened over a pop-up still returns
		// to the map.
		if ((mode == 21 || mode == 22) && (currentMode == 10 || currentMode == 12)) {
			mapMode = currentMode;
		}
		currentMode = mode;
		GameScreen.setBufferMode(0);
		MapRenderer.actionPending = false;
		MapRenderer.detailShown = false;
		switch (mode) {
			case 14:
			case 30:
				cursor = 0;
				break;
			case 22:
				dialogStage = 0;
				break;
			case 24:
				loadStep = 0;
				// and, as 29 and 39, the picture that drawHeader and drawLivesRow draw
			case 29:
			case 39:
				GameScreen.dataManager.loadImagesForStage(1);
				break;
			case 34:
				wipeStep = 0;
				break;
			case 37:
				GameMenu.startTime = System.currentTimeMillis();
				GameMenu.frameCounter = 0;
				break;
		}
	}

	/** Spawns a unit for a map code at pixel (x, y) and returns its row: 100..109 a person (type = code,
	 *  drawn from the structure sheet, standing), 110..117 monster code - 110 (type = its sprite group).
	 *  loadMap enters it in the map and in unitIds[2]. */
	public final byte spawnUnit(int code, int group, int x, int y) {
		int u = 3;
		// Takes the first free row from 3 up; when none of 3..22 is free, row 23 is reused.
		while (u < 23 && unitStats[u][4] != 4) {
			u++;
		}
		freshUnit(u);
		unitStats[u][0] = moveTargets[u][0] = x;
		unitStats[u][1] = moveTargets[u][1] = y;
		unitStats[u][2] = 4;
		unitStats[u][6] = code;
		// [7] is -1 for a person. stepLeader and wanderMonsters treat only [7] >= 0 as a monster.
		unitStats[u][7] = code >= 110 ? code - 110 : -1;
		unitStats[u][3] = code >= 110 ? monsterStats[code - 110][0] : code;
		// 1 HP is enough for the unit to count as alive.
		unitStats[u][17] = 1;
		return (byte) u;
	}

	/** Row u of unitStats as new: all 0, no target, nothing worn, no quick skill ([5], [30..32], [34], [49], [55] -1),
	 *  max HP and MP 1 */
	private static void freshUnit(int u) {
		int[] s = unitStats[u];
		for (int k = 0; k < s.length; k++) {
			s[k] = 0;
		}
		s[5] = s[30] = s[31] = s[32] = s[34] = s[49] = s[55] = -1;
		s[41] = s[42] = 1;
	}

	/** Marks the object sprite of a map code as needed. */
	public final void markObjectSprite(int code) {
		int i = codeToIndex(code);
		if (i != -1) {
			spriteInUse[i] = true;
		}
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

	public static void clearSpritesInUse() {
		for (int i = 0; i < spriteInUse.length; i++) {
			spriteInUse[i] = false;
		}
	}

	public static void clearSpriteGroups() {
		for (int i = 0; i < spriteGroupInUse.length; i++) {
			spriteGroupInUse[i] = false;
		}
	}

	public static void markSpriteGroup(int group) {
		spriteGroupInUse[group] = true;
	}

	/** Uniform 0..n-1. */
	public static int randomInt(int n) {
		// >>> 1 clears the sign bit, so the remainder is 0..n-1 for n > 0. n 0 throws
		// ArithmeticException.
		return (rnd.nextInt() >>> 1) % n;
	}

	/** Total play time as hh*10000 + mm*100 + ss; with true the running part (elapsedMillis) is included. */
	public static long elapsedClock(boolean includeRunning) {
		long millis = totalTimeMillis;
		if (includeRunning) {
			millis += elapsedMillis;
		}
		long seconds = millis / 1000L;
		// 3 725 000 ms is 3725 s, which is 1 h 2 min 5 s, shown as 10205.
		return seconds / 3600L * 10000L + seconds / 60L % 60L * 100L + seconds % 60L;
	}

	/**
	 * 8-way to 4-way: 0 stays 0 (up), 1..3 give 1, 4 gives 2, 5..7 give 3. Diagonals take the side
	 * they lean to.
	 */
	public static int convertDirectionFormat(int direction) {
		switch (direction) {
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

	/**
	 * The pose does not change the frame direction.
	 */
	public static int getDirectionFrame(int pose, int direction) {
		return convertDirectionFormat(direction);
	}

	/**
	 * 4-way result, 0 up, 1 right, 2 down, 3 left. Equal axes and (0, 0) go vertical, so (0, 0)
	 * gives 2.
	 */
	public static int directionFromDelta(int dx, int dy) {
		int ax = dx < 0 ? -dx : dx;
		int ay = dy < 0 ? -dy : dy;
		if (ax > ay) {
			return dx > 0 ? 1 : 3;
		}
		return dy < 0 ? 0 : 2;
	}

	/** Fire in the field: the map event (trigger 1) on the cell in front of the leader (a person, an object, a wall) */
	public final void confirmSelection() {
		int leader = unitIds[0][0];
		int facing = unitStats[leader][2];
		int x = pixelToCell(unitStats[leader][0]) + DIRECTIONS[facing][0];
		int y = pixelToCell(unitStats[leader][1]) + DIRECTIONS[facing][1];
		int row = eventAt(x, y, 1);
		if (row != -1) {
			runEvent(row);
		}
	}

	/** '1' (forward: the leader goes last) / '3' (the last one leads) */
	public final void rotateGroup(boolean forward) {
		int n = slotCounts[0];
		// With fewer than 2 members there is nothing to rotate.
		if (n < 2) {
			return;
		}
		byte[] party = unitIds[0];
		byte moved = party[forward ? 0 : n - 1];
		// Forward turns [0, 1, 2] into [1, 2, 0]; back turns it into [2, 0, 1].
		for (int k = 0; k < n - 1; k++) {
			if (forward) {
				party[k] = party[k + 1];
			} else {
				party[n - 1 - k] = party[n - 2 - k];
			}
		}
		party[forward ? n - 1 : 0] = moved;
		// The pending step-on trigger belonged to the old leader's step, so it is dropped.
		stepPending = false;
	}

	/** The attack key in a battle: the leader strikes (or shoots) as soon as it stands on a cell (stepFighters) */
	public final void updateAttack() {
		int u = unitIds[0][0];
		// Not while down (4) or already striking (2).
		if (currentMode == 12 && unitStats[u][4] != 4 && unitStats[u][4] != 2) {
			attackRequested = true;
		}
	}

	/** Hero unit uses skill (-1: none) in a battle: learned (skillLevels) and MP enough ([25] >= skillEffects cost),
	 *  and a target in range, or it is refused (a mark over the hero); the skill plays in mode 25 (stepSkill) */
	public final void performAction(int unit, int skill) {
		if (skill < 0 || activeAnimation != -1 || currentMode != 12 || unitStats[unit][4] == 4 || unitStats[unit][4] == 2) {
			return;
		}
		int[] s = unitStats[unit];
		int[] e = skillEffects[skill];
		int target = -1;
		targetCount = 0;
		// A skill needs a learned level and its MP cost.
		if (skillLevel(unit, skill) > 0 && s[25] >= e[1]) {
			if (e[4] == 0) {
				target = nearestFoe(unit);
				if (target != -1 && distance(unit, target) <= e[3]) {
					targetUnits[targetCount++] = target;
				}
			} else if (e[4] == 3) {
				targetUnits[targetCount++] = unit;
			} else {
				// 1: the enemies in range, 2: the party
				int g = e[4] == 2 ? 0 : 1;
				for (int k = 0; k < slotCounts[g]; k++) {
					int t = unitIds[g][k];
					if (unitStats[t][4] != 4 && (g == 0 || distance(unit, t) <= e[3])) {
						targetUnits[targetCount++] = t;
					}
				}
			}
		}
		// No target, or no free animation row, refuses the skill before any MP is spent.
		int k = targetCount == 0 ? -1 : freeSlot(animations);
		if (k == -1) {
			refuse(unit);
			return;
		}
		// MP is spent only once the skill surely plays.
		s[25] -= e[1];
		s[13] = 4;
		int[] a = animations[k];
		a[0] = e[0];
		a[1] = unit;
		a[2] = target;
		a[3] = s[0];
		a[4] = s[1];
		a[5] = skill;
		// The frame counter of stepSkill starts at 4.
		a[6] = 4;
		activeAnimation = k;
		unitStatus[unit][1] = k;
		busy = true;
		effectCounter = 0;
		setMode(25);
	}

	/** Quick item itemId (0: none) for unit in a battle: the use of one from its stack (usePotion);
	 *  a mark over the hero when it cannot be used */
	public final void useQuickItem(int itemId, int unit) {
		int r = itemId > 0 ? findStack(itemId) : -1;
		if (r == -1 || unitStats[unit][4] == 4) {
			return;
		}
		usePotion(r, unit);
		// usePotion reports a refusal through noticeCode. In a battle that notice is cleared and
		// the mark over the hero shows instead.
		if (noticeCode != 0) {
			noticeCode = noticeTimer = 0;
			refuse(unit);
		} else {
			spark(6, unit, unit);
		}
	}

	/** The "refused" mark over hero u (a skill or quick item that cannot be used) */
	private static void refuse(int u) {
		unitStats[u][20] = 1;
		unitStats[u][21] = 6;
	}

	/** A monster of the field (row unit) met the leader: the bars close (mode 34), then the battle of the level's
	 *  monster group begins: the banner (13, setUpBattle), the fight (12). */
	public final void startBattle(int unit) {
		battleUnit = unit;
		heldDirection = 8;
		setMode(34);
	}

	/** Loads the arena (level 10, or as monsterGroups says) into GameScreen.battleMap with the monster group of the
	 *  level (monsterGroups; else the monster met alone), and shows the banner (13); the party enters when it ends. */
	public final void setUpBattle() {
		int row = monsterGroup(currentLevel);
		// A level with no monsterGroups row fights the monster met, alone, in arena level 10.
		int[] group = row != -1 ? monsterGroups[row] : new int[] { currentLevel, 10, battleUnit >= 3 ? unitStats[battleUnit][7] : 0 };
		int links = linkCount;
		// The arena replaces GameScreen.battleMap; the field map stays.
		GameScreen.dataManager.loadMap(group[1], 1, false);
		// loadMap counts the arena's links: the field's stay
		linkCount = links;
		clearBattleMarks();
		battleExp[0] = battleExp[1] = battleExp[2] = battleMoney = 0;
		slotCounts[1] = 0;
		for (int k = 2; k < group.length; k++) {
			int u = 3;
			// A free row is one in neither the enemy group nor the map's spawns. The field
			// monsters keep their rows for the way back. With none free, the group is cut short.
			while (u < 24 && (inGroup(u, 1) || inGroup(u, 2))) {
				u++;
			}
			if (u == 24) {
				break;
			}
			int[] s = unitStats[u];
			int[] m = monsterStats[group[k]];
			freshUnit(u);
			s[3] = m[0];
			s[7] = group[k];
			s[17] = s[41] = m[1];
			s[25] = m[2];
			s[42] = Math.max(1, m[2]);
			s[43] = m[3];
			s[44] = m[4];
			s[2] = 6;
			// Staggered first moves: the monsters at k 2, 3, 4 wait 14, 18 and 22 frames.
			s[11] = 6 + k * 4;
			clearStatus(u);
			unitIds[1][slotCounts[1]++] = (byte) u;
			// Monsters at k 2, 3, 4 go to cells (9, 4), (11, 6) and (9, 8), or the nearest free
			// cell.
			GameScreen.battleMap.placeNear(9 + k % 2 * 2, k * 2, u);
		}
		cursor = 0;
		setMode(13);
	}

	/** The row of monsterGroups with the monster group of level, the first one listed for it, or -1. */
	static int monsterGroup(int level) {
		for (int row = 0; row < monsterGroups.length; row++) {
			if (monsterGroups[row][0] == level) {
				return row;
			}
		}
		return -1;
	}

	/** u is listed in unitIds[g] */
	private static boolean inGroup(int u, int g) {
		for (int k = 0; k < slotCounts[g]; k++) {
			if (unitIds[g][k] == u) {
				return true;
			}
		}
		return false;
	}

	/** Moves to the next line of the dialog; true when there is none */
	public static boolean isMessageQueueDone() {
		if (scriptLine + 1 < dialogStarts[currentDialog + 1]) {
			scriptLine++;
			return false;
		}
		return true;
	}

	/** The speaker of the line now shown: name tab and portrait (heroes 1, 2) */
	public final void setSpeaker(int speaker) {
		currentSpeaker = speaker;
		MapRenderer.iconImage = null;
		// Only the two heroes have portraits, in cachedImages[speaker - 1].
		if ((speaker == 1 || speaker == 2) && GameDataManager.cachedImages != null && GameDataManager.cachedImages[speaker - 1] != null) {
			MapRenderer.iconImage = GameDataManager.cachedImages[speaker - 1][0];
		}
	}

	/** Only records the event (a dialog ended, a question or quest offer answered); update() carries it out next frame */
	public static void recordEvent(int kind, int id, int arg) {
		pendingEvent[0] = kind;
		pendingEvent[1] = id;
		pendingEvent[2] = arg;
	}

	/** The pop-up now shown (painted the first time): what belongs to that moment */
	public final void onPopupShown() {
		// Type 10 saves at the moment the pop-up first shows.
		if (eventRing[popupSlot()][0] == 10) {
			assets.saveGame();
			assets.saveProgress();
			assets.saveSummary();
		}
	}

	/** Retires the pop-up shown; false when another one follows (then shown from its start) */
	public final boolean isPopupFinished() {
		int n = popupSlot();
		eventRing[n][1] = -1;
		// The next call to popupSlot() now gives n + 1.
		stageIndex = n;
		if (eventRing[popupSlot()][1] != -1) {
			dialogStage = 0;
			return false;
		}
		return true;
	}

	/** Queues a pop-up notice (mode 22) {type, id (not -1), value}: 0 item id, 1 jenny value, 2 quest done, 3 new quest,
	 *  4 level name, 7 "HP/MP all resume!!", 8 "cannot use", 9 "item slot not enough", 10 automatic save.
	 *  From the field or a battle it shows at once, else when the field is back. */
	static void queuePopup(int type, int id, int value) {
		for (int k = 0; k < 5; k++) {
			// Looks for an empty entry from the one shown onwards, across the 5 ring entries. When
			// all 5 are taken the pop-up is dropped.
			int n = (popupSlot() + k) % 5;
			if (eventRing[n][1] == -1) {
				eventRing[n][0] = type;
				eventRing[n][1] = id;
				eventRing[n][2] = value;
				break;
			}
		}
		if (currentMode == 10 || currentMode == 12) {
			GameScreen.gameState.setMode(22);
		}
	}

	/** The ring entry shown by the pop-up painter */
	private static int popupSlot() {
		// The entry after stageIndex. isPopupFinished moves stageIndex onto the entry it retires,
		// so the next entry comes up.
		return (stageIndex + 1) % 5;
	}

	/** The inventory records a grid lists (then -1s; listLength = the inventory size): owner -1 any,
	 *  2 + h not worn by another hero; kindMask -1 all kinds; filter 0 has gem slots, 3 gems for a
	 *  weapon (ATK), 4 gems for an armour (DEF), 2 any; flag: only what may be sold (not worn, no flag) */
	public static void collectCandidates(int owner, int kindMask, byte filter, boolean flag) {
		listRecords(owner, kindMask, filter, flag, 0);
	}

	/** candidates = the inventory records that fit, then -1s; listLength = the inventory size. The rules of
	 *  collectCandidates, and filter 5: only items upgradeTable upgrades; need: the count held at least */
	private static void listRecords(int owner, int kindMask, int filter, boolean flag, int need) {
		int n = 0;
		// Only the first funds[1] records make up the inventory; the rows after them are never
		// listed.
		for (int r = 0; r < funds[1]; r++) {
			int id = itemRecords[r][0];
			int worn = itemRecords[r][3];
			// The owner is 2 + hero and worn is hero + 1. Hero 1 (owner 3) sees records worn by
			// nobody (0) or by itself (2).
			if (id == 0 || kindMask != -1 && (itemKinds[id] & kindMask) == 0 || owner >= 2 && worn != 0 && worn != owner - 1
					|| filter == 0 && itemSockets[r][0] <= 0 || filter == 3 && itemBonus[id][0] == 0
					|| filter == 4 && itemBonus[id][1] == 0 || filter == 5 && upgradeOf(id) == -1
					|| flag && (worn != 0 || itemFlags[id] != 0) || itemRecords[r][1] < need) {
				continue;
			}
			candidates[n++] = r;
		}
		while (n < candidates.length) {
			candidates[n++] = -1;
		}
		// listLength is the inventory size, not the number of matches; the rest of the grid shows
		// -1.
		listLength = funds[1];
	}

	/** Skill-learning page: candidates[i] = 1 if skill slot i of the hero can be learnt / raised now
	 *  (level reached, below the top level, SP enough, the slot before it learnt) */
	public static void computeValidActions(int unit) {
		int[] skills = heroSkills[unit];
		for (int i = 0; i < skills.length; i++) {
			int[] range = skillRequirements[skills[i]];
			int level = skillLevels[unit][i];
			// The level [29] counts from 0, so + 1 compares the shown level with the requirement.
			// range[1 + level] is the SP cost of the next level, and a slot needs the slot before
			// it learned.
			candidates[i] = unitStats[unit][29] + 1 >= range[0] && level < 5 && unitStats[unit][52] >= range[1 + level]
					&& (i == 0 || skillLevels[unit][i - 1] > 0) ? 1 : 0;
		}
		actionCount = skills.length;
	}

	/** Quest log (menu page 6): the quests taken or done */
	public static void collectValidActions() {
		actionCount = 0;
		for (int q = 0; q < entryNames.length; q++) {
			if (questProgress[q] != 0) {
				candidates[actionCount++] = q;
			}
		}
	}

	/** statusText: the level a skill needs, then the SP cost of count levels from level on */
	public static void buildStatusText(int skill, int level, int count) {
		int[] range = skillRequirements[skill];
		StringBuffer text = new StringBuffer("need Lv ").append(range[0]);
		// It starts at Lv 1 for an unlearned skill and stops at Lv 5. Level 0 with count 2 lists
		// Lv 1 and Lv 2.
		for (int l = level < 1 ? 1 : level; l < level + count && l < range.length; l++) {
			text.append("|Lv ").append(l).append(": SP ").append(range[l]);
		}
		statusText = text.toString();
	}

	/** description: the item's text, then for equipment and gems its bonuses (with the gems in the
	 *  slots of the record; record -1 = an item not owned) */
	public final void buildDescription(int record, int itemId) {
		String[] names = { "ATK", "DEF", "HP", "MP", "SPD" };
		StringBuffer text = new StringBuffer(itemDescriptions[itemId]);
		// 78 = 2 + 4 + 8 + 64: weapons, armours, accessories and gems list their bonuses. Potions,
		// stones and quest items do not.
		if ((itemKinds[itemId] & 78) != 0) {
			for (int k = 0; k < 5; k++) {
				int v = record < 0 ? itemBonus[itemId][k] : recordBonus(record, k);
				if (v != 0) {
					text.append('|').append(names[k]).append(v > 0 ? " +" : " ").append(v);
				}
			}
		}
		description = text.toString();
	}

	/** Bonus k (0 ATK, 1 DEF, 2 HP, 3 MP, 4 SPD) of inventory record r: its item plus the gems in its slots */
	static int recordBonus(int r, int k) {
		int v = itemBonus[itemRecords[r][0]][k];
		// At most the 3 slots [1..3], and empty slots (-1) add nothing.
		for (int i = 1; i <= itemSockets[r][0] && i < 4; i++) {
			if (itemSockets[r][i] > 0) {
				v += itemBonus[itemSockets[r][i]][k];
			}
		}
		return v;
	}

	/** Wears record on the slot of its kind (30 weapon, 31 armour, 32 accessory); itemRecords[r][3] = hero + 1 */
	public final void equipItem(int unit, int record) {
		int kind = itemKinds[itemRecords[record][0]];
		// Only a single kind bit of 2, 4 or 8 counts as something to wear.
		int slot = kind == 2 ? 30 : kind == 4 ? 31 : kind == 8 ? 32 : -1;
		if (slot == -1 || itemRecords[record][3] != 0 && itemRecords[record][3] != unit + 1) {
			return;
		}
		if (unitStats[unit][slot] != -1) {
			// The item worn there before is marked as worn by nobody.
			itemRecords[unitStats[unit][slot]][3] = 0;
		}
		unitStats[unit][slot] = record;
		itemRecords[record][3] = unit + 1;
		recomputeStats(unit);
	}

	/** Recomputes hero unit's max HP [41], max MP [42], ATK [43], DEF [44], SPD [47] from its level [29]
	 *  and what it wears (gems included; [19]/[27] = the ATK/DEF part of the equipment); clamps HP/MP */
	public final void recomputeStats(int unit) {
		if (unit < 0 || unit > 2) {
			return;
		}
		int[] u = unitStats[unit];
		int[] base = heroStats[unit];
		int[] bonus = new int[5];
		for (int s = 30; s <= 32; s++) {
			for (int k = 0; u[s] >= 0 && k < 5; k++) {
				bonus[k] += recordBonus(u[s], k);
			}
		}
		// Base plus gain per level index plus the worn bonuses. Hero 0 at index 2 with nothing
		// worn has ATK 8 + 2 * 2 = 12 and max HP 60 + 12 * 2 = 84.
		u[43] = base[2] + base[7] * u[29] + bonus[0];
		u[44] = base[3] + base[8] * u[29] + bonus[1];
		u[41] = base[0] + base[5] * u[29] + bonus[2];
		u[42] = base[1] + base[6] * u[29] + bonus[3];
		u[47] = base[4] + base[9] * u[29] + bonus[4];
		u[19] = bonus[0];
		u[27] = bonus[1];
		// HP and MP are only clamped, never raised; a level-up fills them in winBattle.
		u[17] = u[17] > u[41] ? u[41] : u[17] < 0 ? 0 : u[17];
		u[25] = u[25] > u[42] ? u[42] : u[25] < 0 ? 0 : u[25];
	}

	/** Uses a potion of record on hero unit; noticeCode 1 ("cannnot use.") when it is no potion, the hero is
	 *  down or it would restore nothing */
	public final void usePotion(int record, int unit) {
		int id = record < 0 ? 0 : itemRecords[record][0];
		int[] u = unitStats[unit];
		// Refused unless the kind is exactly 16 and at least one of HP or MP would rise. A herb
		// (30 HP) at 50/60 HP brings it to 60.
		if (itemKinds[id] != 16 || u[4] == 4 || (itemBonus[id][2] <= 0 || u[17] >= u[41]) && (itemBonus[id][3] <= 0 || u[25] >= u[42])) {
			noticeCode = 1;
			noticeTimer = 15;
			return;
		}
		u[17] = Math.min(u[41], u[17] + itemBonus[id][2]);
		u[25] = Math.min(u[42], u[25] + itemBonus[id][3]);
		removeItem(record, 1);
		noticeCode = 0;
	}

	/** Takes count from record; an emptied record is freed (worn: taken off its hero; quick items of an
	 *  item no longer owned are cleared) */
	public static void removeItem(int record, int count) {
		// The id is read before clearRecord empties the record; the quick-item check below needs
		// it.
		int id = itemRecords[record][0];
		int worn = itemRecords[record][3];
		itemRecords[record][1] -= count;
		if (itemRecords[record][1] > 0) {
			return;
		}
		clearRecord(record);
		if (worn > 0 && worn < 4) {
			for (int s = 30; s <= 32; s++) {
				if (unitStats[worn - 1][s] == record) {
					unitStats[worn - 1][s] = -1;
				}
			}
			GameScreen.gameState.recomputeStats(worn - 1);
		}
		// Quick items stay set while another record of the same id remains.
		if (findStack(id) != -1) {
			return;
		}
		for (int h = 0; h < 3; h++) {
			if (unitStats[h][33] == id) {
				unitStats[h][33] = 0;
			}
			if (unitStats[h][54] == id) {
				unitStats[h][54] = 0;
			}
		}
	}

	/** Inventory record r empty: no item, no gem slot */
	private static void clearRecord(int r) {
		itemRecords[r][0] = itemRecords[r][1] = itemRecords[r][2] = itemRecords[r][3] = 0;
		itemSockets[r][0] = 0;
		itemSockets[r][1] = itemSockets[r][2] = itemSockets[r][3] = -1;
	}

	/** The buy grid: the item ids shop shopId sells */
	public static void fillShopList() {
		int[] stock = shopStock[shopId];
		for (int i = 0; i < candidates.length; i++) {
			candidates[i] = i < stock.length ? stock[i] : -1;
		}
		shopListCount = listLength = stock.length;
		cursor = listTop = 0;
	}

	/** The record holding item itemId, or -1 */
	public static byte findStack(int itemId) {
		for (int r = 0; itemId != 0 && r < itemRecords.length; r++) {
			if (itemRecords[r][0] == itemId) {
				return (byte) r;
			}
		}
		return -1;
	}

	/** A free record of the inventory, or -1 */
	public static int freeInventorySlot() {
		for (int r = 0; r < funds[1]; r++) {
			if (itemRecords[r][0] == 0) {
				return r;
			}
		}
		return -1;
	}

	/** Potions, quest items, stones and gems stack (99 a record) */
	private static boolean stacks(int itemId) {
		// 113 = 1 + 16 + 32 + 64: quest items, potions, stones and gems. Weapons, armours and
		// accessories never stack.
		return (itemKinds[itemId] & 113) != 0;
	}

	/** True if one more itemId fits */
	static boolean hasRoomFor(int itemId) {
		int r = stacks(itemId) ? findStack(itemId) : -1;
		// There is room when the stack is under 99 or a record is free; equipment only counts free
		// records.
		return r != -1 && itemRecords[r][1] < 99 || freeInventorySlot() != -1;
	}

	/** Gives count of itemId: potions, quest items, stones, gems join their stack (99 at most), equipment
	 *  takes a record each with itemStats-1 empty gem slots. No room: with arg 0 the item waits (waitingItem,
	 *  itemWaiting) and in the field or a battle the menu opens on the abandon page, updateMenu hands it
	 *  over after something was abandoned; with arg 1 (the caller checked the room) it is lost */
	public static void addItem(int itemId, int count, int arg) {
		boolean stacks = stacks(itemId);
		while (count > 0) {
			int r = stacks ? findStack(itemId) : -1;
			// A full stack (99) or no stack yet opens a new record.
			if (r == -1 || itemRecords[r][1] >= 99) {
				r = freeInventorySlot();
				if (r == -1) {
					// With arg 1 the rest is dropped without a trace. The callers that pass 1 have
					// checked hasRoomFor first.
					if (arg == 0) {
						waitingItem = (byte) itemId;
						itemWaiting = true;
						if (currentMode == 10 || currentMode == 12) {
							openAbandonPage();
						}
					}
					return;
				}
				clearRecord(r);
				itemRecords[r][0] = itemId;
				// Equipment gets itemStats - 1 empty slots, so the short sword (2) has one slot.
				// Stacking items and ids with itemStats 0 get none.
				itemSockets[r][0] = stacks || itemStats[itemId] < 1 ? 0 : itemStats[itemId] - 1;
			}
			// 150 herbs onto a stack of 90 put 9 there. A new record takes 99, and the loop opens
			// a record for each later batch.
			int n = stacks ? Math.min(count, 99 - itemRecords[r][1]) : 1;
			itemRecords[r][1] += n;
			count -= n;
		}
	}

	/** The menu on the abandon page ("choose item abandoned"), left only after an item was abandoned */
	private static void openAbandonPage() {
		GameScreen.mapRenderer.reset();
		collectCandidates(-1, -1, (byte) 2, false);
		menuPage = 11;
		GameScreen.gameState.setMode(21);
		inventoryOnlyMenu = true;
	}

	/** Combine screen: bonusStats = ATK, DEF, HP, MP of the item with the gems in its slots; when the item
	 *  is chosen (state 1, not on the way back from the detail view) its slots are remembered for releaseItem */
	public final void previewItem(int record, int itemId) {
		// State 2 is the way back from the detail view, so the slots remembered when the item was
		// chosen are kept.
		if (subState != 2) {
			System.arraycopy(itemSockets[record], 0, savedSlots, 0, 4);
		}
		for (int k = 0; k < 4; k++) {
			bonusStats[k] = recordBonus(record, k);
		}
	}

	/** Puts one gem of record gemRecord into the first empty slot of the item */
	public final void applyToItem(int record, int gemRecord) {
		for (int s = 1; s <= itemSockets[record][0]; s++) {
			if (itemSockets[record][s] == -1) {
				itemSockets[record][s] = itemRecords[gemRecord][0];
				removeItem(gemRecord, 1);
				// stamp changes with each gem put in, so a comparison with savedStamp shows the
				// item was changed.
				stamp++;
				refreshItem(record);
				return;
			}
		}
	}

	/** Back out without uniting: the gems put in since the item was chosen return to the inventory */
	public final void releaseItem(int record) {
		for (int s = 1; s < 4; s++) {
			// Only gems put in since the item was chosen go back to the inventory. Gems already
			// there stay, and the slot count [0] is left as it is.
			if (itemSockets[record][s] != savedSlots[s] && itemSockets[record][s] > 0) {
				addItem(itemSockets[record][s], 1, 1);
			}
			itemSockets[record][s] = savedSlots[s];
		}
		refreshItem(record);
	}

	/** After the slots of record changed: the preview, the gem list that fits it, the stats of its wearer */
	private void refreshItem(int record) {
		int id = itemRecords[record][0];
		previewItem(record, id);
		// A weapon (kind 2) lists ATK gems (filter 3); anything else lists DEF gems (filter 4).
		collectCandidates(-1, 64, (byte) (itemKinds[id] == 2 ? 3 : 4), false);
		if (itemRecords[record][3] > 0) {
			recomputeStats(itemRecords[record][3] - 1);
		}
	}

	/** Stone process: pays the fee (MapRenderer.quantity, 10..3000) and one stone of record candidates[0];
	 *  the stone becomes a gem of stoneGems with a chance of 20 % + 80 % * fee / 3000. Returns the gem, or
	 *  -1 (also, taking nothing, when no gem would fit in the inventory) */
	public final int processStone() {
		int gem = stoneGems[randomInt(stoneGems.length)];
		// With only one stone left in its record, taking it frees that record, so the gem fits
		// even when the inventory is full.
		if (!hasRoomFor(gem) && itemRecords[candidates[0]][1] > 1) {
			return -1;
		}
		funds[0] -= MapRenderer.quantity;
		removeItem(candidates[0], 1);
		// The chance in % is 20 + fee * 80 / 3000, in integer maths. A fee of 10 gives 20, 1500
		// gives 60, and 3000 gives 100, which always succeeds.
		if (randomInt(100) >= 20 + MapRenderer.quantity * 80 / 3000) {
			return -1;
		}
		addItem(gem, 1, 1);
		return gem;
	}

	/** The list of records whose item matches mask and holds need or more; filter 3 (upgrade): only items
	 *  upgradeTable upgrades */
	public static void fillSlotList(byte filter, byte mask, int need) {
		listRecords(-1, mask, filter == 3 ? 5 : 2, false, need);
	}

	/** The item 5 of itemId upgrade to, or -1 */
	static int upgradeOf(int itemId) {
		for (int i = 0; i < upgradeTable.length; i++) {
			if (upgradeTable[i][0] == itemId) {
				return upgradeTable[i][1];
			}
		}
		return -1;
	}

	/** Upgrade called off: the pending items return to the inventory */
	public final void cancelSlots() {
		for (int i = 0; i < slotCount; i++) {
			addItem(pending[i], 1, 1);
		}
		slotCount = 0;
		// The list goes back to the upgrade choice: every kind but gems (63), with 5 or more held.
		fillSlotList((byte) 3, (byte) 63, 5);
	}

	/** Upgrade succeeded: the 5 pending items become one of the next grade */
	public final int chooseReward() {
		int id = upgradeOf(pending[0]);
		addItem(id, 1, 1);
		return id;
	}

	/** Adds a gem slot to the item of record for 1000 jenny and 10 iron stones; selection = 1 on success,
	 *  0 (nothing taken) when the price is missing or the item has 3 slots already */
	public final void addGemSlot(int record) {
		selection = 0;
		if (!canPaySlot() || itemSockets[record][0] >= 3) {
			return;
		}
		funds[0] -= 1000;
		// canPaySlot has checked this stack holds 10 or more.
		removeItem(findStack(IRON_STONE), 10);
		// The new slot is the next index and empty: an item with 1 slot gets slot 2, set to -1.
		itemSockets[record][++itemSockets[record][0]] = -1;
		selection = 1;
	}

	/** 1000 jenny and 10 iron stones in one stack */
	static boolean canPaySlot() {
		int r = findStack(IRON_STONE);
		// The 10 stones must be in the first stack of iron stones that findStack finds.
		return funds[0] >= 1000 && r != -1 && itemRecords[r][1] >= 10;
	}
}
