/*
 * Loads and frees the game's images, tile maps, music and saved data on a memory-limited MIDP
 * device, and holds them in mostly static fields that the rest of the game reads. loadLevel is the
 * main path: it redraws the tileset only when it changes, reads the map through loadMap, then
 * works out which sprites and sprite groups the level needs, frees the rest before loading new
 * ones, and calls System.gc between steps. Music tracks go into a MidiPlayerPool in two batches,
 * and each batch resets the volume state. Settings, a summary, a full game save and a progress
 * save are each one fixed-size record, found by its size and its type byte 0, with big-endian
 * fields written through a shared cursor. Every record except the settings record is XOR-encoded
 * and checked by applyChecksum. loadGame and loadProgress do nothing until loadSummary has found a
 * valid summary.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import com.privabex.utils.j2me.nokias60.MidiPlayerPool;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Every field except midiPlayer, canvas and currentTrack is static, so all instances share that
 * state even where it is reached through this, and each new instance reloads the region tables
 * over it.
 */
public final class GameDataManager {
    MidiPlayerPool midiPlayer;

    GameScreen canvas;

    /**
     * Flipped by toggleSound, read from and written to byte 2 of the settings record, and on by
     * default when no settings record exists.
     */
    static boolean soundOn = true;

    /**
     * Set only when stage 3 finds more than 819200 bytes of total memory and allocates the
     * full-screen buffer.
     */
    static boolean largeMemory = false;


    /**
     * A 180 by 180 pixel offscreen image created by stage 3 and painted by drawLevelBackground
     * with ten 18-pixel cells per side.
     */
    static Image tilesetImage;

    /**
     * Filled by the constructor from resource section 37; frameRegions, bannerRegions,
     * overlayRegions, structureRegions and markRegions come from sections 38, 44, 45, 39 and 40.
     */
    static byte[][] regionData = null;

    static int[][] frameRegions = null;

    static char[][] structureRegions = null;

    static byte[][] bannerRegions = null;

    static byte[][] overlayRegions = null;

    static byte[][] markRegions = null;

    static final char[][] emptyChars = {};

    /**
     * One slot per sprite group, 24 in all, allocated by stage 3; a null slot means the group is
     * not loaded and loadCachedImages may fill it.
     */
    static Image[][] cachedImages;

    /**
     * Only created when largeMemory is set, so it stays null on smaller devices.
     */
    static Image memoryBuffer;

    /**
     * One image per stage sprite, indexed like BattleUnits.spriteInUse, loaded from resource 4600
     * plus the index.
     */
    static Image[] stageImages = new Image[38];

    static Image titleImage;

    static Image frameImage;

    /**
     * Slot 0 is filled by stage 2, while slots 3 to 6 follow sprite groups 17 to 20 through
     * loadCachedImages and releaseUnusedCaches.
     */
    static Image[] iconImages = new Image[7];

    static Image[] tileImages = new Image[18];

    static Image logoImage;

    static Image splashImage;

    static Image[] faceImages = new Image[18];

    static Image cursorImage;

    static Image bannerImage;

    static Image buttonImage;

    static Image iconImage;

    static Image overlayImage;

    static Image frameBorderImage;

    static Image selectImage;

    static Image backgroundImage;

    static Image arrowImage;

    /**
     * Starts at -1 so that the first loadLevel always draws a background, since no tileset index
     * matches it.
     */
    static int currentTileset = -1;

    /**
     * Stream over the map resource that loadMap is reading; it is replaced on each call and closed
     * when parsing succeeds.
     */
    static DataInputStream reader = null;

    /**
     * Shared result array for the make*Region helpers, so each call overwrites the four values
     * that the last call returned.
     */
    static int[] scratchInts = new int[4];

    static boolean musicOn = false;

    static byte[] tempBytes;

    /**
     * Current output volume given to the player; initVolume sets it to 0 when music is off.
     */
    static int volume;

    static int maxVolume;

    /**
     * Number of volume steps, 5 unless the maximum volume is smaller, in which case each step is
     * one volume level and oneLevelPerStep is set.
     */
    static int volumeSteps;

    static int volumeStep;

    static boolean oneLevelPerStep;

    /**
     * Holds the bytes of the last MIDI resource that a music-set loader read.
     */
    byte[] currentTrack;

    /**
     * Last looping track started through playMusic, kept so that resumeMusic can restart it; -1
     * means none yet.
     */
    static int pendingTrack;

    /**
     * Working buffer for one record operation, sized to the record kind and set to null when most
     * operations finish.
     */
    static byte[] recordBuffer;

    /**
     * Id of the matching record found by the current operation; 0 means none, since record store
     * ids start at 1.
     */
    static int recordId;

    static RecordStore store;

    /**
     * 0 until a valid summary is loaded or saveGame succeeds; loadGame and loadProgress refuse to
     * run while it is 0.
     */
    static byte saveVersion;

    static int savedLevelId;

    /**
     * One saved level per hero, each stored as the unit stat at index 29 plus one, and 0 when the
     * third hero is absent.
     */
    static int[] savedHeroLevels;

    /**
     * Byte cursor into recordBuffer that every read and write helper moves forward by the size of
     * its field.
     */
    static int recordPos;

    /**
     * Five bytes that applyChecksum copies, rotated from a random start, into the key area of
     * every record it encodes.
     */
    static final byte[] xorKey;

    static {
        String[] midiPaths = {"/s/0.mid", "/s/1.mid", "/s/2.mid", "/s/3.mid", "/s/4.mid", "/s/5.mid", "/s/6.mid", "/s/7.mid",
                "/s/8.mid", "/s/9.mid", "/s/a.mid", "/s/b.mid", "/s/c.mid", "/s/e.mid", "/s/f.mid", "/s/g.mid",
                "/s/h.mid", "/s/i.mid", "/s/j.mid", "/s/l.mid", "/s/n.mid", "/s/o.mid", "/s/p.mid", "/s/q.mid",
                "/s/r.mid"};
        tempBytes = new byte[] {};
        volume = 50;
        oneLevelPerStep = false;
        pendingTrack = -1;
        recordId = 0;
        saveVersion = 0;
        savedLevelId = 0;
        savedHeroLevels = new int[3];
        recordPos = 0;
        xorKey = new byte[] {23, -91, 77, 6, -52};
    }

    /**
     * Creates a 25-slot MIDI pool to match the 25 tracks of the two music sets and reads the
     * region tables; each read gets the field's current value and its result replaces that field.
     */
    public GameDataManager(GameScreen canvas) {
        this.canvas = canvas;
        this.midiPlayer = new MidiPlayerPool(25);
        this.store = null;
        this.regionData = GameScreen.resourceReader.readByteRows(37, this.regionData, true, true);
        this.frameRegions = GameScreen.resourceReader.readIntRows(38, this.frameRegions, true, true);
        this.bannerRegions = GameScreen.resourceReader.readByteRows(44, this.bannerRegions, true, true);
        this.overlayRegions = GameScreen.resourceReader.readByteRows(45, this.overlayRegions, true, true);
        this.structureRegions = GameScreen.resourceReader.readCharRows(39, this.structureRegions, true, true);
        this.markRegions = GameScreen.resourceReader.readByteRows(40, this.markRegions, true, true);
    }

    /**
     * Loads the images for one numbered loading stage from 1 to 6, and any other number does
     * nothing. Any exception quietly ends the stage, so images after the failing one stay null.
     * Calls to System.gc come before the large loads so that freed memory can be reclaimed first.
     */
    public final void loadImagesForStage(int stage) {
        try {
            switch (stage) {
                case 1:
                    // Runs only once, for index 9, so it fills tile slot 9 from resource 4209 and
                    // leaves the other tile slots unchanged.
                    System.gc();
                    for (int i = 9; i < 10; i++)
                        this.tileImages[9] = this.canvas.imageLoader.loadImage(4209);
                    break;
                case 2:
                    System.gc();
                    this.iconImages[0] = this.canvas.imageLoader.loadImage(126);
                    this.faceImages[1] = this.canvas.imageLoader.loadImage(236);
                    this.faceImages[9] = this.canvas.imageLoader.loadImage(252);
                    this.faceImages[16] = this.canvas.imageLoader.loadImage(243);
                    this.faceImages[0] = this.canvas.imageLoader.loadImage(235);
                    this.faceImages[3] = this.canvas.imageLoader.loadImage(246);
                    this.faceImages[10] = this.canvas.imageLoader.loadImage(237);
                    this.faceImages[13] = this.canvas.imageLoader.loadImage(240);
                    this.faceImages[2] = this.canvas.imageLoader.loadImage(245);
                    this.faceImages[17] = this.canvas.imageLoader.loadImage(244);
                    this.faceImages[8] = this.canvas.imageLoader.loadImage(251);
                    this.faceImages[14] = this.canvas.imageLoader.loadImage(241);
                    this.faceImages[6] = this.canvas.imageLoader.loadImage(249);
                    this.faceImages[7] = this.canvas.imageLoader.loadImage(250);
                    this.faceImages[12] = this.canvas.imageLoader.loadImage(239);
                    this.faceImages[15] = this.canvas.imageLoader.loadImage(242);
                    this.faceImages[5] = this.canvas.imageLoader.loadImage(248);
                    this.faceImages[4] = this.canvas.imageLoader.loadImage(247);
                    this.faceImages[11] = this.canvas.imageLoader.loadImage(238);
                    break;
                case 3:
                    // Allocates the offscreen buffers and the sprite-group cache table instead of
                    // loading images, so it must run before loadLevel or the cache calls use
                    // cachedImages.
                    System.gc();
                    // Only devices with enough memory get a full-screen offscreen buffer
                    if (Runtime.getRuntime().totalMemory() > 819200L) {
                        this.largeMemory = true;
                        this.memoryBuffer = Image.createImage(GameScreen.screenWidth, GameScreen.screenHeight);
                        GameScreen.memoryGraphics = this.memoryBuffer.getGraphics();
                    }
                    System.gc();
                    this.tilesetImage = Image.createImage(180, 180);
                    GameScreen.tilesetGraphics = this.tilesetImage.getGraphics();
                    this.cachedImages = new Image[24][];
                    break;
                case 4:
                    System.gc();
                    this.logoImage = this.canvas.imageLoader.loadImage(2);
                    break;
                case 5:
                    System.gc();
                    overlayImage = this.canvas.imageLoader.loadImage(279);
                    System.gc();
                    this.bannerImage = this.canvas.imageLoader.loadImage(278);
                    break;
                case 6:
                    this.titleImage = this.canvas.imageLoader.loadImage(7);
                    System.gc();
                    this.splashImage = this.canvas.imageLoader.loadImage(9);
                    backgroundImage = this.canvas.imageLoader.loadImage(0);
                    this.frameImage = this.canvas.imageLoader.loadImage(8);
                    arrowImage = this.canvas.imageLoader.loadImage(1);
                    this.buttonImage = this.canvas.imageLoader.loadImage(5);
                    this.iconImage = this.canvas.imageLoader.loadImage(6);
                    this.frameBorderImage = this.canvas.imageLoader.loadImage(280);
                    this.selectImage = this.canvas.imageLoader.loadImage(4);
                    this.cursorImage = this.canvas.imageLoader.loadImage(3);
                    break;
                default:
                    return;
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Drops the image references of stage 1 (all 18 tiles) or stage 2 (all 7 icons and all 18
     * faces) so the garbage collector can reclaim them. Icons 3 to 6, which the sprite-group cache
     * loaded, are cleared here as well.
     */
    public static void releaseImagesForStage(int stage) {
        try {
            switch (stage) {
                case 1:
                    for (byte index = 0; index < 18; index++)
                        tileImages[index] = null;
                    System.gc();
                    break;
                case 2:
                    for (byte index = 0; index < 7; index++)
                        iconImages[index] = null;
                    for (byte index = 0; index < 18; index++)
                        faceImages[index] = null;
                    System.gc();
                    break;
                default:
                    return;
            }
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * Parses map resource 1000 plus level into the field map when panel is 2 and into the battle
     * map otherwise. The data is width and height bytes, then terrain in column-major order, then
     * object triples, then for the field map an event table. It returns false on any IOException,
     * such as data that ends early. It also resets the link count, which the portal code below
     * adds to.
     */
    public final boolean loadMap(int level, int panel, boolean placeUnits) {
        level += 1000;
        BattleUnits.linkCount = 0;
        try {
            try {
                // If reading fails, the error is only printed and parsing goes on with whatever
                // stream reader already holds.
                byte[] data = this.canvas.imageLoader.readResource(level);
                this.reader = new DataInputStream(new ByteArrayInputStream(data));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // Both layer grids are indexed by column first and then row, so the loops below fill
            // each column from the top.
            byte[][][] layers = ((panel == 2) ? GameScreen.fieldMap : GameScreen.battleMap).layers;
            byte width = this.reader.readByte();
            byte height = this.reader.readByte();
            if (panel == 2) {
                // Cells are 18 pixels square, so a 20 by 15 map gives a scroll size of 360 by 270
                // pixels.
                GameScreen.fieldMap.width = width;
                (GameScreen.fieldMap).height = height;
                (GameScreen.fieldMap).scrollX = 18 * width;
                (GameScreen.fieldMap).scrollY = 18 * height;
                (GameScreen.fieldMap).clearAll();
            } else {
                GameScreen.battleMap.width = width;
                (GameScreen.battleMap).height = height;
                (GameScreen.battleMap).scrollX = 18 * width;
                (GameScreen.battleMap).scrollY = 18 * height;
                (GameScreen.battleMap).clearAll();
            }
            byte column = 0;
            while (column < width) {
                byte row = 0;
                while (row < height) {
                    layers[0][column][row] = this.reader.readByte();
                    row++;
                }
                column++;
            }
            // Clears the object layer to -1 before objects are placed, so cells with no object in
            // the data read as empty.
            column = 0;
            while (column < width) {
                byte row = 0;
                while (row < height) {
                    layers[1][column][row] = -1;
                    row++;
                }
                column++;
            }
            byte objectCount = this.reader.readByte();
            byte objectIndex = 0;
            while (objectIndex < objectCount) {
                byte x = this.reader.readByte();
                byte y = this.reader.readByte();
                byte code;
                // An object code of -1 leaves that cell empty, and codes from 75 to 99 or above
                // 117 are stored without further handling.
                if ((code = this.reader.readByte()) != -1) {
                    layers[1][x][y] = code;
                    // Codes 100..117 are unit spawn points
                    if (layers[1][x][y] >= 100 && layers[1][x][y] <= 117) {
                        // With placeUnits, the spawn cell becomes marker 49, a unit is created at
                        // the cell's pixel position, and whatever layer 2 holds at that cell after
                        // setCell is added to the unit list of side 2. Without it the spawn code
                        // is erased, and loadLevel marks the existing units instead.
                        if (placeUnits) {
                            layers[1][x][y] = 49;
                            byte unitCell = GameScreen.gameState.spawnUnit(code, 2, BattleUnits.cellToPixel(x), BattleUnits.cellToPixel(y));
                            (GameScreen.fieldMap).setCell(x, y, unitCell, true);
                            BattleUnits.unitIds[2][BattleUnits.slotCounts[2]] = layers[2][x][y];
                            BattleUnits.slotCounts[2]++;
                        } else {
                            layers[1][x][y] = -1;
                        }
                    } else if (code >= 0 && code <= 74) {
                        GameScreen.gameState.markObjectSprite(code);
                        // Object 70 also needs the sprite for code 71, so both are marked.
                        switch (code) {
                            case 70:
                                GameScreen.gameState.markObjectSprite(71);
                                break;
                        }
                        // Each object 52 adds its cell to the link table and raises linkCount, so
                        // the table holds these objects in the order they appear in the file.
                        switch (layers[1][x][y]) {
                            case 52:
                                BattleUnits.linkTable[BattleUnits.linkCount][0] = x;
                                BattleUnits.linkTable[BattleUnits.linkCount][1] = y;
                                BattleUnits.linkCount++;
                                break;
                        }
                        byte sizeIndex;
                        // Mark the remaining cells covered by a multi-cell object
                        if ((sizeIndex = BattleUnits.codeToIndex(layers[1][x][y])) != -1)
                            for (byte dx = 0; dx < BattleUnits.objectSizes[sizeIndex][0]; dx++) {
                                for (byte dy = 0; dy < BattleUnits.objectSizes[sizeIndex][1]; dy++) {
                                    if (dx != 0 || dy != 0)
                                        if (layers[1][x][y] == 37) {
                                            (layers[1][x + dx])[y - dy] = 57;
                                        } else {
                                            (layers[1][x + dx])[y - dy] = 48;
                                        }
                                }
                            }
                    }
                }
                objectIndex++;
            }
            if (panel == 2) {
                // Only the field map has an event table, stored as a count byte followed by eight
                // bytes for each event.
                BattleUnits.eventCount = this.reader.readByte();
                byte effect = 0;
                while (effect < BattleUnits.eventCount) {
                    BattleUnits.effectTable[effect][0] = this.reader.read();
                    BattleUnits.effectTable[effect][1] = this.reader.read();
                    // The third byte of each event is read and dropped so that the stream stays
                    // aligned with the eight-byte entry.
                    this.reader.read();
                    BattleUnits.effectTable[effect][2] = this.reader.read();
                    BattleUnits.effectTable[effect][3] = this.reader.read();
                    BattleUnits.effectTable[effect][4] = this.reader.read();
                    // DataInputStream.read gives 0 to 255, or -1 at the end of the data, which
                    // this step turns into 255.
                    if (BattleUnits.effectTable[effect][4] < 0)
                        BattleUnits.effectTable[effect][4] += 256;
                    BattleUnits.effectTable[effect][5] = this.reader.read();
                    BattleUnits.effectTable[effect][6] = this.reader.read();
                    effect++;
                }
            }
            this.reader.close();
            return true;
        } catch (IOException iOException) {
            return false;
        }
    }

    /**
     * Prepares the field map for a level, and the order of steps matters. The sprite-use flags are
     * cleared before loadMap sets them again, unused images are freed before new ones load, and
     * System.gc runs between the steps so that memory peaks stay low. Without placeUnits the spawn
     * codes are dropped, and the cells of the side-2 units already in unitStats get marker 49 from
     * their stored pixel positions.
     */
    public final void loadLevel(int level, boolean placeUnits) {
        // Column 0 of levelTilesets picks the background, and it is redrawn only when it differs
        // from the one already painted into tilesetImage.
        if (this.currentTileset != TileMap.levelTilesets[level][0]) {
            System.gc();
            drawLevelBackground(TileMap.levelTilesets[level][0]);
            this.currentTileset = TileMap.levelTilesets[level][0];
        }
        System.gc();
        BattleUnits.linkCount = 0;
        BattleUnits.clearSpritesInUse();
        loadMap(level, 2, placeUnits);
        if (!placeUnits)
            for (int unit = 0; unit < BattleUnits.slotCounts[2]; unit++) {
                int column = BattleUnits.pixelToCell(BattleUnits.unitStats[BattleUnits.unitIds[2][unit]][0]);
                int row = BattleUnits.pixelToCell(BattleUnits.unitStats[BattleUnits.unitIds[2][unit]][1]);
                GameScreen.fieldMap.layers[1][column][row] = 49;
            }
        System.gc();
        releaseUnusedSprites();
        loadSpriteGroups(level);
        releaseUnusedCaches();
        System.gc();
        loadSprites();
        loadCachedImages();
    }

    /**
     * Frees every stage sprite image whose use flag is off, and leaves the flagged ones loaded for
     * loadSprites to reuse.
     */
    public final void releaseUnusedSprites() {
        for (byte index = 0; index < 38; index++) {
            if (!BattleUnits.spriteInUse[index])
                stageImages[index] = null;
        }
    }

    /**
     * Flags the sprite groups a level needs: the group in stat column 3 of each unit on side 0,
     * plus the groups of the monsters in the monsterGroups row whose column 0 equals the level.
     * That row's monster indices start at column 2. When no row matches, only the side-0 units'
     * groups are flagged.
     */
    private void loadSpriteGroups(int level) {
        BattleUnits.clearSpriteGroups();
        for (byte unit = 0; unit < BattleUnits.slotCounts[0]; unit++)
            BattleUnits.markSpriteGroup(BattleUnits.unitStats[BattleUnits.unitIds[0][unit]][3]);
        int itemRow = -1;
        for (int row = 0; row < (BattleUnits.monsterGroups).length; row++) {
            if (BattleUnits.monsterGroups[row][0] == level) {
                itemRow = row;
                break;
            }
        }
        if (itemRow != -1)
            for (int column = 2; column < (BattleUnits.monsterGroups[itemRow]).length; column++)
                BattleUnits.markSpriteGroup(BattleUnits.monsterStats[BattleUnits.monsterGroups[itemRow][column]][0]);
    }

    /**
     * For each sprite group that is no longer flagged, drops its cached frames and the cache slot.
     * Groups 17 to 20 also drop the icon that loadCachedImages loaded for them; every other group
     * skips the icon step through the default continue.
     */
    public final void releaseUnusedCaches() {
        Image[] targetImages;
        byte targetIndex;
        for (byte group = 0; group < 24; group++) {
            if (!BattleUnits.spriteGroupInUse[group]) {
                if (this.cachedImages[group] != null) {
                    for (int frame = 0; frame < this.cachedImages[group].length; frame++)
                        this.cachedImages[group][frame] = null;
                    this.cachedImages[group] = null;
                }
                switch (group) {
                    default:
                        continue;
                    case 17:
                        targetImages = iconImages;
                        targetIndex = 3;
                        break;
                    case 18:
                        targetImages = iconImages;
                        targetIndex = 5;
                        break;
                    case 19:
                        targetImages = iconImages;
                        targetIndex = 6;
                        break;
                    case 20:
                        targetImages = iconImages;
                        targetIndex = 4;
                        break;
                }
                targetImages[targetIndex] = null;
            }
        }
    }

    /**
     * Loads the frames of every flagged sprite group whose cache slot is still null, so groups
     * kept from the last level are not reloaded. The group number picks the layout: groups 0 to 2
     * use one image, 17 and 19 use ten frames, 20 and 21 use eleven, and 18 and the rest use two
     * or three slots. In the frame loops a failure stops the group there, which leaves the later
     * frames null.
     */
    public final void loadCachedImages() {
        System.gc();
        for (byte group = 0; group < 24; group++) {
            if (BattleUnits.spriteGroupInUse[group] && this.cachedImages[group] == null) {
                System.gc();
                switch (group) {
                    case 0:
                    case 1:
                    case 2:
                        this.cachedImages[group] = new Image[1];
                        try {
                            // Groups 0, 1 and 2 load a single frame, resource 700 plus the group
                            // number, so group 2 loads resource 702.
                            this.cachedImages[group][0] = this.canvas.imageLoader.loadImage(700 + group);
                        } catch (Exception exception) {
                        }
                        continue;
                    case 17:
                        try {
                            this.iconImages[3] = this.canvas.imageLoader.loadImage(129);
                            this.cachedImages[group] = new Image[10];
                            byte frame = 0;
                            try {
                                for (; frame < 10; frame++)
                                    this.cachedImages[group][frame] = this.canvas.imageLoader.loadImage(1700 + frame);
                            } catch (Exception exception) {
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        continue;
                    case 18:
                        if (group == 18)
                            try {
                                this.iconImages[5] = this.canvas.imageLoader.loadImage(131);
                            } catch (Exception exception) {}
                        // Group 18 only loads its icon, and its three frame slots stay null here.
                        this.cachedImages[group] = new Image[3];
                        continue;
                    case 19:
                        if (group == 19)
                            try {
                                this.iconImages[6] = this.canvas.imageLoader.loadImage(132);
                            } catch (Exception exception) {}
                        this.cachedImages[group] = new Image[10];
                        byte frame = 0;
                        try {
                            for (; frame < 10; frame++)
                                this.cachedImages[group][frame] = Image.createImage("" + group + "_" + frame + ".png");
                        } catch (Exception exception) {
                        }
                        continue;
                    case 20:
                        try {
                            this.iconImages[4] = this.canvas.imageLoader.loadImage(129);
                        } catch (Exception exception) {
                        }
                        break;
                    case 21:
                        break;
                    default:
                        // Groups 3 to 16, 22 and 23 get two slots, but only groups 7 and 23 fill
                        // them, and the others keep two null frames.
                        this.cachedImages[group] = new Image[2];
                        try {
                            switch (group) {
                                case 7:
                                    this.cachedImages[group][0] = this.canvas.imageLoader.loadImage(710);
                                    this.cachedImages[group][1] = this.canvas.imageLoader.loadImage(718);
                                    break;
                                case 23:
                                    this.cachedImages[group][0] = this.canvas.imageLoader.loadImage(2300);
                                    this.cachedImages[group][1] = this.canvas.imageLoader.loadImage(2308);
                                    break;
                            }
                        } catch (Exception exception) {
                        }
                        continue;
                }
                // Groups 20 and 21 use eleven frames
                this.cachedImages[group] = new Image[11];
                try {
                    byte frame = 0;
                    for (; frame < 11; frame++)
                        this.cachedImages[group][frame] = Image.createImage("" + group + "_" + frame + ".png");
                } catch (Exception exception) {}
            }
        }
    }

    /**
     * Paints one tileset's background into graphics target 2: it clears a 180 by 180 area to black
     * and then draws each listed tile image with its top-left corner on the 18-pixel grid. A tile
     * that fails to load is skipped and the rest still draw. The target is set back to 0 at the
     * end so that later drawing goes to the usual surface.
     */
    private void drawLevelBackground(int background) {
        GameScreen.setGraphicsTarget((byte)2);
        GameScreen.currentGraphics.setClip(0, 0, 180, 180);
        GameScreen.currentGraphics.setColor(0);
        GameScreen.currentGraphics.fillRect(0, 0, 180, 180);
        int tile;
        // Each entry is a triple: image id, row, column
        for (tile = 0; tile < TileMap.tilesets[background].length; tile += 3) {
            try {
                Image image = this.canvas.imageLoader.loadImage(8000 + TileMap.tilesets[background][tile]);
                // Anchor 20 is Graphics.TOP | Graphics.LEFT, so a triple of 3, 2, 5 draws resource
                // 8003 with its top-left corner at x 90 and y 36.
                GameScreen.currentGraphics.drawImage(image, 18 * TileMap.tilesets[background][tile + 2], 18 * TileMap.tilesets[background][tile + 1], 20);
            } catch (IOException iOException) {
            } catch (Exception exception) {}
        }
        GameScreen.setGraphicsTarget((byte)0);
    }

    /**
     * Loads each flagged stage sprite that is not yet in memory, and sets
     * MapRenderer.stageSpritesInUse when at least one sprite is flagged, even if its load fails.
     */
    private void loadSprites() {
        MapRenderer.stageSpritesInUse = false;
        for (byte index = 0; index < 38; index++) {
            try {
                if (BattleUnits.spriteInUse[index]) {
                    MapRenderer.stageSpritesInUse = true;
                    if (this.stageImages[index] == null)
                        this.stageImages[index] = this.canvas.imageLoader.loadImage(4600 + index);
                }
            } catch (Exception exception) {}
        }
    }

    /**
     * Returns x, y, width and height for frame index in a horizontal strip, so index 3 with 16 by
     * 20 frames gives 48, 0, 16, 20. The array is shared and the next call overwrites it.
     */
    public static int[] makeFrameRegion(int index, int width, int height) {
        (scratchInts)[0] = index * width;
        (scratchInts)[1] = 0;
        (scratchInts)[2] = width;
        (scratchInts)[3] = height;
        return scratchInts;
    }

    /**
     * Like makeFrameRegion, but the strip starts at offsetX and row y, so index 2, offset 10, y 5
     * and 16 by 16 give 42, 5, 16, 16.
     */
    public static int[] makeRegionOffset(int index, int offsetX, int y, int width, int height) {
        (scratchInts)[0] = offsetX + index * width;
        (scratchInts)[1] = y;
        (scratchInts)[2] = width;
        (scratchInts)[3] = height;
        return scratchInts;
    }

    /**
     * Grid cell region, so column 2 and row 1 of 18 by 18 cells give 36, 18, 18, 18.
     */
    public static int[] makeScaledRegion(int column, int row, int width, int height) {
        (scratchInts)[0] = column * width;
        (scratchInts)[1] = row * height;
        (scratchInts)[2] = width;
        (scratchInts)[3] = height;
        return scratchInts;
    }

    public static int[] makeRegion(int x, int y, int width, int height) {
        (scratchInts)[0] = x;
        (scratchInts)[1] = y;
        (scratchInts)[2] = width;
        (scratchInts)[3] = height;
        return scratchInts;
    }

    public static void toggleSound() {
        soundOn = !soundOn;
    }

    /**
     * Reads tracks 0 to 11 from resources 5000 to 5011 into the matching pool slots, with each
     * failure only printed, and then resets the volume.
     */
    public final void loadFirstMusicSet() {
        for (byte track = 0; track < 12; track++) {
            try {
                this.currentTrack = this.canvas.imageLoader.readResource(5000 + track);
                this.midiPlayer.loadMidi(track, this.currentTrack, 0, this.currentTrack.length);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        initVolume();
    }

    /**
     * Reads tracks 12 to 24 from resources 5012 to 5024, which fills the rest of the 25 pool
     * slots.
     */
    public final void loadSecondMusicSet() {
        for (byte track = 12; track < 25; track++) {
            try {
                this.currentTrack = this.canvas.imageLoader.readResource(5000 + track);
                this.midiPlayer.loadMidi(track, this.currentTrack, 0, this.currentTrack.length);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        initVolume();
    }

    /**
     * Works out the volume state from the maximum volume. With the fixed maximum of 100 there are
     * five steps, and with music on the start step is 5 / 2 + 1 = 3, which gives volume 3 * 100 /
     * 5 = 60. A maximum below five steps, for example 3, would give one level per step, start step
     * 2 and volume 2. With music off, step and volume are both 0 and nothing is sent to the
     * player.
     */
    private void initVolume() {
        volumeSteps = 5;
        try {
            maxVolume = getMaxVolume();
            if (maxVolume < volumeSteps) {
                volumeSteps = maxVolume;
                oneLevelPerStep = true;
            } else {
                volumeSteps = 5;
                oneLevelPerStep = false;
            }
            if (this.musicOn) {
                volume = computeVolume();
                volumeStep = volumeSteps / 2 + 1;
                volume = oneLevelPerStep ? volumeStep : (volumeStep * maxVolume / volumeSteps);
                applyVolume(volume);
            } else {
                volumeStep = 0;
                volume = 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void applyVolume(int volume) {
        try {
            this.midiPlayer.setVolume(volume);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private static int computeVolume() {
        return volumeStep * maxVolume / volumeSteps;
    }

    private static int getMaxVolume() {
        return 100;
    }

    /**
     * Turning music off stops playback and disables the pool. Turning it on only enables the pool
     * and starts nothing, so a caller uses resumeMusic or playMusic to hear music again.
     */
    public final void toggleMusic() {
        this.musicOn = !this.musicOn;
        try {
            if (!this.musicOn) {
                this.midiPlayer.stop();
                this.midiPlayer.setEnabled(false);
            } else {
                this.midiPlayer.setEnabled(true);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Tracks 0, 1 and 4 to 8 are the ones remembered for resuming; all others play without being
     * recorded.
     */
    private static boolean isLoopTrack(int track) {
        switch (track) {
            case 0:
            case 1:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return true;
        }
        return false;
    }

    /**
     * Restarts the remembered looping track with count -1. It does nothing when no track was
     * recorded, when music is off, or when BattleUnits.currentMode is 12.
     */
    public final void resumeMusic() {
        if (this.pendingTrack == -1)
            return;
        if (!isLoopTrack(this.pendingTrack))
            return;
        if (BattleUnits.currentMode == 12)
            return;
        try {
            if (this.musicOn)
                this.midiPlayer.play(this.pendingTrack, -1);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Records the track for resumeMusic if it is one of the looping tracks, even when music is
     * off. It then plays only when music is on, with count -1 if loop is set and 1 if not.
     */
    public final void playMusic(int track, boolean loop) {
        if (isLoopTrack(track))
            this.pendingTrack = track;

        if (loop) {
            try {
                if (this.musicOn)
                    this.midiPlayer.play(track, -1);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else {
            try {
                if (this.musicOn)
                    this.midiPlayer.play(track, 1);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public final void stopMusic() {
        try {
            this.midiPlayer.stop();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reads the 4-byte settings record, the first record of that size whose byte 0 is 1, laid out
     * as type, music flag, sound flag and speed. When no such record exists, music and sound are
     * turned on and speed defaults to 4. It returns false only on a record store error, after
     * closing the store.
     */
    public final boolean loadSettings() {
        this.recordId = 0;
        try {
            this.store = RecordStore.openRecordStore("", true);
            if (this.store == null)
                return false;
            this.recordBuffer = new byte[4];
            this.recordId = 0;
            RecordEnumeration recordEnumeration = this.store.enumerateRecords(null, null, false);
            while (recordEnumeration.hasNextElement()) {
                int candidateId = recordEnumeration.nextRecordId();
                if (this.store.getRecordSize(candidateId) != 4)
                    continue;
                this.store.getRecord(candidateId, this.recordBuffer, 0);
                if (this.recordBuffer[0] == 1) {
                    this.recordId = candidateId;
                    break;
                }
            }
            byte speed;
            if (this.recordId == 0) {
                this.musicOn = true;
                soundOn = true;
                speed = 4;
            } else {
                this.musicOn = this.recordBuffer[1] == 1;
                soundOn = this.recordBuffer[2] == 1;
                speed = this.recordBuffer[3];
            }
            GameScreen.speedLevel = speed;
            this.store.closeRecordStore();
        } catch (RecordStoreException recordStoreException) {
            closeStore();
            this.recordBuffer = null;
            return false;
        }
        this.recordBuffer = null;
        return true;
    }

    /**
     * Writes music, sound and speed into the 4-byte settings record, updating the record it finds
     * or adding a new one, and applies the speed at once through updateFrameDelay. The record's
     * old contents are read only to find its id and are then overwritten.
     */
    public final boolean saveSettings() {
        this.recordId = 0;
        try {
            this.store = RecordStore.openRecordStore("", true);
            if (this.store == null)
                return false;
            this.recordBuffer = new byte[4];
            RecordEnumeration recordEnumeration = this.store.enumerateRecords(null, null, false);
            while (recordEnumeration.hasNextElement()) {
                int candidateId = recordEnumeration.nextRecordId();
                if (this.store.getRecordSize(candidateId) != 4)
                    continue;
                this.store.getRecord(candidateId, this.recordBuffer, 0);
                if (this.recordBuffer[0] == 1) {
                    this.recordId = candidateId;
                    break;
                }
            }
            this.recordBuffer[0] = 1;
            this.recordBuffer[1] = this.musicOn ? (byte) 1 : (byte) 0;
            this.recordBuffer[2] = soundOn ? (byte) 1 : (byte) 0;
            this.recordBuffer[3] = GameScreen.speedLevel;
            GameScreen.updateFrameDelay();
            if (this.recordId == 0) {
                this.recordId = this.store.addRecord(this.recordBuffer, 0, 4);
            } else {
                this.store.setRecord(this.recordId, this.recordBuffer, 0, 4);
            }
            this.store.closeRecordStore();
        } catch (RecordStoreException exception) {
            closeStore();
            this.recordBuffer = null;
            return false;
        }
        this.recordBuffer = null;
        return true;
    }

    /**
     * Reads the 31-byte summary record, type 2. After the type byte and the version byte come the
     * saved level and three hero levels as shorts at offsets 2 to 8, the counter as an int at 10,
     * the total seconds as an int at 14, the flag at 18, the clock as an int at 19 and event flag
     * 213 as a short at 23. That ends at offset 25, where applyChecksum's key area starts. A
     * missing record or a failed check sets saveVersion to 0 and still returns true.
     */
    public final boolean loadSummary() {
        this.recordId = 0;
        try {
            this.store = RecordStore.openRecordStore("", true);
            if (this.store == null)
                return false;
            this.recordBuffer = new byte[31];
            RecordEnumeration recordEnumeration = this.store.enumerateRecords(null, null, false);
            while (recordEnumeration.hasNextElement()) {
                int candidateId = recordEnumeration.nextRecordId();
                if (this.store.getRecordSize(candidateId) != 31)
                    continue;
                this.store.getRecord(candidateId, this.recordBuffer, 0);
                if (this.recordBuffer[0] == 2) {
                    this.recordId = candidateId;
                    break;
                }
            }
            if (this.recordId == 0 || !applyChecksum(this.recordBuffer, false)) {
                this.saveVersion = 0;
            } else {
                this.saveVersion = this.recordBuffer[1];
                this.recordPos = 2;
                this.savedLevelId = readShort();
                this.savedHeroLevels[0] = readShort();
                this.savedHeroLevels[1] = readShort();
                this.savedHeroLevels[2] = readShort();
                BattleUnits.recordCounter = readInt();
                BattleUnits.totalTimeMillis = readInt();
                // The total is stored in whole seconds, so 125 stored becomes 125000 milliseconds
                // and any part of a second is lost across a save.
                BattleUnits.totalTimeMillis *= 1000L;
                BattleUnits.confirmed = readBoolean();
                BattleUnits.clockValue = readInt();
                BattleUnits.eventFlags[213] = readShort();
            }
            this.store.closeRecordStore();
        } catch (RecordStoreException recordStoreException) {
            closeStore();
            this.recordBuffer = null;
            return false;
        }
        this.recordBuffer = null;
        return true;
    }

    /**
     * Writes the summary with the same layout that loadSummary reads. It first adds the elapsed
     * time into the total and resets elapsed, so saving twice never counts the same span twice.
     * saveGame only updates the summary fields in memory, so this must run after it for the new
     * save to show up after a restart.
     */
    public final boolean saveSummary() {
        this.recordId = 0;
        try {
            this.store = RecordStore.openRecordStore("", true);
            if (this.store == null)
                return false;
            this.recordBuffer = new byte[31];
            RecordEnumeration recordEnumeration = this.store.enumerateRecords(null, null, false);
            while (recordEnumeration.hasNextElement()) {
                int candidateId = recordEnumeration.nextRecordId();
                if (this.store.getRecordSize(candidateId) != 31)
                    continue;
                this.store.getRecord(candidateId, this.recordBuffer, 0);
                if (this.recordBuffer[0] == 2) {
                    this.recordId = candidateId;
                    break;
                }
            }
            this.recordBuffer[0] = 2;
            this.recordBuffer[1] = this.saveVersion;
            this.recordPos = 2;
            writeShort(this.savedLevelId);
            writeShort(this.savedHeroLevels[0]);
            writeShort(this.savedHeroLevels[1]);
            writeShort(this.savedHeroLevels[2]);
            writeInt(BattleUnits.recordCounter);
            BattleUnits.totalTimeMillis += BattleUnits.elapsedMillis;
            BattleUnits.elapsedMillis = 0L;
            // Dividing by 1000 keeps whole seconds, so 125750 milliseconds is stored as 125.
            writeInt((int)(BattleUnits.totalTimeMillis / 1000L));
            BattleUnits.playClock = BattleUnits.elapsedClock(false);
            writeBoolean(BattleUnits.confirmed);
            writeInt(BattleUnits.clockValue);
            writeShort(BattleUnits.eventFlags[213]);
            applyChecksum(this.recordBuffer, true);
            if (this.recordId == 0) {
                this.recordId = this.store.addRecord(this.recordBuffer, 0, 31);
            } else {
                this.store.setRecord(this.recordId, this.recordBuffer, 0, 31);
            }
            this.store.closeRecordStore();
        } catch (RecordStoreException recordStoreException) {
            closeStore();
            this.recordBuffer = null;
            return false;
        }

        this.recordBuffer = null;
        return true;
    }

    /**
     * Restores the full game record, type and size 3298, in exactly the order that saveGame writes
     * it. The number of bytes read depends on the current sizes of the BattleUnits arrays, so
     * those sizes must match the ones used when saving. A failed check returns false with the
     * state unchanged, while a missing record returns true with nothing changed.
     */
    public final boolean loadGame() {
        this.recordId = 0;
        if (this.saveVersion == 0)
            return false;
        try {
            this.store = RecordStore.openRecordStore("KOSPL", true);
            if (this.store == null)
                return false;
            this.recordBuffer = new byte[3298];
            int candidateId = 0;
            RecordEnumeration recordEnumeration = this.store.enumerateRecords(null, null, false);
            while (recordEnumeration.hasNextElement()) {
                candidateId = recordEnumeration.nextRecordId();
                if (this.store.getRecordSize(candidateId) != 3298)
                    continue;
                this.store.getRecord(candidateId, this.recordBuffer, 0);
                if (this.recordBuffer[0] == 3) {
                    this.recordId = candidateId;
                    break;
                }
            }
            // applyChecksum decodes the buffer in place, so the fields are read only after it
            // passes.
            if (this.recordId != 0) {
                if (!applyChecksum(this.recordBuffer, false)) {
                    this.store.closeRecordStore();
                    return false;
                }
                // Reading starts at offset 1 because byte 0 is the type tag, which applyChecksum
                // leaves unencoded.
                this.recordPos = 1;
                int outerCount = BattleUnits.slotCounts.length;
                int outer;
                for (outer = 0; outer < outerCount; outer++)
                    BattleUnits.slotCounts[outer] = readByte();
                outerCount = BattleUnits.unitIds.length;
                for (outer = 0; outer < outerCount; outer++) {
                    int innerCount = BattleUnits.unitIds[outer].length;
                    for (int inner = 0; inner < innerCount; inner++)
                        BattleUnits.unitIds[outer][inner] = readByte();
                }
                outerCount = BattleUnits.unitStats.length;
                for (outer = 0; outer < outerCount; outer++) {
                    int innerCount = BattleUnits.unitStats[outer].length;
                    for (int inner = 0; inner < innerCount; inner++)
                        BattleUnits.unitStats[outer][inner] = readShort();
                }
                outerCount = BattleUnits.unitExtra.length;
                for (outer = 0; outer < outerCount; outer++) {
                    int innerCount = BattleUnits.unitExtra[outer].length;
                    for (int inner = 0; inner < innerCount; inner++)
                        BattleUnits.unitExtra[outer][inner] = readInt();
                }
                outerCount = BattleUnits.unitBytes.length;
                for (outer = 0; outer < outerCount; outer++) {
                    int innerCount = BattleUnits.unitBytes[outer].length;
                    for (int inner = 0; inner < innerCount; inner++)
                        BattleUnits.unitBytes[outer][inner] = readByte();
                }
                outerCount = BattleUnits.attackTable.length;
                for (outer = 0; outer < outerCount; outer++) {
                    int innerCount = BattleUnits.attackTable[outer].length;
                    for (int inner = 0; inner < innerCount; inner++)
                        BattleUnits.attackTable[outer][inner] = readShort();
                }
            }
            this.store.closeRecordStore();
        } catch (RecordStoreException recordStoreException) {
            closeStore();
            this.recordBuffer = null;
            return false;
        }
        this.recordBuffer = null;
        return true;
    }

    /**
     * Serialises the battle state into the 3298-byte record as six arrays in a fixed order, byte,
     * byte, short, int, byte, short. The values must fit in offsets 1 to 3291, because the
     * checksum overwrites offsets 3292 to 3297. After a successful write it marks a save as
     * present and refreshes the summary fields in memory, but it does not write the summary
     * record.
     */
    public final boolean saveGame() {
        this.recordId = 0;
        try {
            this.store = RecordStore.openRecordStore("KOSPL", true);
            if (this.store == null)
                return false;
            this.recordBuffer = new byte[3298];
            int candidateId = 0;
            RecordEnumeration recordEnumeration = this.store.enumerateRecords(null, null, false);
            while (recordEnumeration.hasNextElement()) {
                candidateId = recordEnumeration.nextRecordId();
                if (this.store.getRecordSize(candidateId) != 3298)
                    continue;
                this.store.getRecord(candidateId, this.recordBuffer, 0);
                if (this.recordBuffer[0] == 3) {
                    this.recordId = candidateId;
                    break;
                }
            }
            this.recordBuffer[0] = 3;
            this.recordPos = 1;
            int outerCount = BattleUnits.slotCounts.length;
            int outer;
            for (outer = 0; outer < outerCount; outer++)
                writeByte(BattleUnits.slotCounts[outer]);
            outerCount = BattleUnits.unitIds.length;
            for (outer = 0; outer < outerCount; outer++) {
                int innerCount = BattleUnits.unitIds[outer].length;
                for (int inner = 0; inner < innerCount; inner++)
                    writeByte(BattleUnits.unitIds[outer][inner]);
            }
            outerCount = BattleUnits.unitStats.length;
            for (outer = 0; outer < outerCount; outer++) {
                int innerCount = BattleUnits.unitStats[outer].length;
                for (int inner = 0; inner < innerCount; inner++)
                    writeShort(BattleUnits.unitStats[outer][inner]);
            }
            outerCount = BattleUnits.unitExtra.length;
            for (outer = 0; outer < outerCount; outer++) {
                int innerCount = BattleUnits.unitExtra[outer].length;
                for (int inner = 0; inner < innerCount; inner++)
                    writeInt(BattleUnits.unitExtra[outer][inner]);
            }
            outerCount = BattleUnits.unitBytes.length;
            for (outer = 0; outer < outerCount; outer++) {
                int innerCount = BattleUnits.unitBytes[outer].length;
                for (int inner = 0; inner < innerCount; inner++)
                    writeByte(BattleUnits.unitBytes[outer][inner]);
            }
            outerCount = BattleUnits.attackTable.length;
            for (outer = 0; outer < outerCount; outer++) {
                int innerCount = BattleUnits.attackTable[outer].length;
                for (int inner = 0; inner < innerCount; inner++)
                    writeShort(BattleUnits.attackTable[outer][inner]);
            }
            applyChecksum(this.recordBuffer, true);
            if (this.recordId == 0) {
                this.recordId = this.store.addRecord(this.recordBuffer, 0, 3298);
            } else {
                this.store.setRecord(this.recordId, this.recordBuffer, 0, 3298);
            }
            this.store.closeRecordStore();
            this.saveVersion = 1;
            this.savedLevelId = BattleUnits.currentLevel;
            this.savedHeroLevels[2] = 0;
            // The third hero's level is recorded only when side 0 has more than two units, and
            // otherwise stays 0.
            if (BattleUnits.slotCounts[0] > 2)
                this.savedHeroLevels[2] = BattleUnits.unitStats[2][29] + 1;
            this.savedHeroLevels[0] = BattleUnits.unitStats[0][29] + 1;
            this.savedHeroLevels[1] = BattleUnits.unitStats[1][29] + 1;
        } catch (RecordStoreException recordStoreException) {
            closeStore();
            this.recordBuffer = null;
            return false;
        }
        this.recordBuffer = null;
        return true;
    }

    /**
     * Restores the 2806-byte progress record, type 4. Its fields are level and turn as shorts, two
     * ints of funds, 214 event flags, two 90 by 4 tables of shorts, 31 quest values, the stage
     * flags as bytes, and then two booleans and a byte. Like loadGame, it reads only after the
     * check passes, returns false on a failed check and changes nothing when no record is found.
     */
    public final boolean loadProgress() {
        this.recordId = 0;
        if (this.saveVersion == 0)
            return false;
        try {
            this.store = RecordStore.openRecordStore("", true);
            if (this.store == null)
                return false;
            this.recordBuffer = new byte[2806];
            int candidateId = 0;
            RecordEnumeration recordEnumeration = this.store.enumerateRecords(null, null, false);
            while (recordEnumeration.hasNextElement()) {
                candidateId = recordEnumeration.nextRecordId();
                if (this.store.getRecordSize(candidateId) != 2806)
                    continue;
                this.store.getRecord(candidateId, this.recordBuffer, 0);
                if (this.recordBuffer[0] == 4) {
                    this.recordId = candidateId;
                    break;
                }
            }
            if (this.recordId != 0) {
                this.recordBuffer[0] = 4;
                if (!applyChecksum(this.recordBuffer, false)) {
                    this.store.closeRecordStore();
                    return false;
                }
                this.recordPos = 1;
                BattleUnits.currentLevel = readShort();
                BattleUnits.turnCounter = readShort();
                int row;
                for (row = 0; row < 2; row++)
                    BattleUnits.funds[row] = readInt();
                for (row = 0; row < 214; row++)
                    BattleUnits.eventFlags[row] = readShort();
                for (row = 0; row < 90; row++) {
                    for (int column = 0; column < 4; column++)
                        BattleUnits.itemRecords[row][column] = readShort();
                }
                for (row = 0; row < 90; row++) {
                    for (int column = 0; column < 4; column++)
                        BattleUnits.itemSockets[row][column] = readShort();
                }
                for (row = 0; row < 31; row++)
                    BattleUnits.questProgress[row] = readShort();
                for (row = 0; row < BattleUnits.stageFlags.length; row++) {
                    for (int column = 0; column < BattleUnits.stageFlags[row].length; column++)
                        BattleUnits.stageFlags[row][column] = readByte();
                }
                BattleUnits.autoSkill = readBoolean();
                BattleUnits.itemWaiting = readBoolean();
                BattleUnits.waitingItem = readByte();
            }
            this.store.closeRecordStore();
        } catch (RecordStoreException recordStoreException) {
            closeStore();
            return false;
        }
        return true;
    }

    /**
     * Writes the same fields in the same order that loadProgress reads, and they must end before
     * offset 2800, where applyChecksum's key area starts. The stage flags take as many bytes as
     * the arrays currently hold.
     */
    public final boolean saveProgress() {
        this.recordId = 0;
        try {
            this.store = RecordStore.openRecordStore("", true);
            if (this.store == null)
                return false;
            this.recordBuffer = new byte[2806];
            int candidateId = 0;
            RecordEnumeration recordEnumeration = this.store.enumerateRecords(null, null, false);
            while (recordEnumeration.hasNextElement()) {
                candidateId = recordEnumeration.nextRecordId();
                if (this.store.getRecordSize(candidateId) != 2806)
                    continue;
                this.store.getRecord(candidateId, this.recordBuffer, 0);
                if (this.recordBuffer[0] == 4) {
                    this.recordId = candidateId;
                    break;
                }
            }
            this.recordBuffer[0] = 4;
            this.recordPos = 1;
            writeShort(BattleUnits.currentLevel);
            writeShort(BattleUnits.turnCounter);
            int row;
            for (row = 0; row < 2; row++)
                writeInt(BattleUnits.funds[row]);
            for (row = 0; row < 214; row++)
                writeShort(BattleUnits.eventFlags[row]);
            for (row = 0; row < 90; row++) {
                for (int column = 0; column < 4; column++)
                    writeShort(BattleUnits.itemRecords[row][column]);
            }
            for (row = 0; row < 90; row++) {
                for (int column = 0; column < 4; column++)
                    writeShort(BattleUnits.itemSockets[row][column]);
            }
            for (row = 0; row < 31; row++)
                writeShort(BattleUnits.questProgress[row]);
            for (row = 0; row < BattleUnits.stageFlags.length; row++) {
                for (int column = 0; column < BattleUnits.stageFlags[row].length; column++)
                    writeByte(BattleUnits.stageFlags[row][column]);
            }
            writeBoolean(BattleUnits.autoSkill);
            writeBoolean(BattleUnits.itemWaiting);
            writeByte(BattleUnits.waitingItem);
            applyChecksum(this.recordBuffer, true);
            if (this.recordId == 0) {
                this.recordId = this.store.addRecord(this.recordBuffer, 0, 2806);
            } else {
                this.store.setRecord(this.recordId, this.recordBuffer, 0, 2806);
            }
            this.store.closeRecordStore();
        } catch (RecordStoreException recordStoreException) {
            closeStore();
            return false;
        }
        return true;
    }

    /** Closes the record store that a failed record operation left open. */
    private void closeStore() {
        try {
            if (this.store != null)
                this.store.closeRecordStore();
        } catch (RecordStoreException recordStoreException) {
        }
    }

    /**
     * Big-endian read of four bytes, so bytes 00 00 01 2C give 300.
     */
    private static int readInt() {
        int value = (recordBuffer[recordPos] & 0xFF) << 24 | (recordBuffer[recordPos + 1] & 0xFF) << 16 | (recordBuffer[recordPos + 2] & 0xFF) << 8 | recordBuffer[recordPos + 3] & 0xFF;
        recordPos += 4;
        return value;
    }

    /**
     * Big-endian unsigned 16-bit value folded into the signed range, so bytes FF FE give 65534,
     * which becomes -2.
     */
    private static int readShort() {
        int value;
        if ((value = (recordBuffer[recordPos] & 0xFF) << 8 | recordBuffer[recordPos + 1] & 0xFF) > 32767)
            value -= 65536;
        recordPos += 2;
        return value;
    }

    /**
     * Only a stored byte of exactly 1 counts as true.
     */
    private static boolean readBoolean() {
        boolean value = (recordBuffer[recordPos] == 1);
        recordPos++;
        return value;
    }

    private static byte readByte() {
        byte value = recordBuffer[recordPos];
        recordPos++;
        return value;
    }

    /**
     * Stores the int high byte first to match readInt; there is no bounds check, so writing past
     * the buffer throws.
     */
    private static void writeInt(int value) {
        recordBuffer[recordPos] = (byte)(value >> 24 & 0xFF);
        recordBuffer[recordPos + 1] = (byte)(value >> 16 & 0xFF);
        recordBuffer[recordPos + 2] = (byte)(value >> 8 & 0xFF);
        recordBuffer[recordPos + 3] = (byte)(value & 0xFF);
        recordPos += 4;
    }

    /**
     * Keeps only the low 16 bits, so values outside -32768 to 32767 come back changed, for example
     * 40000 reads back as -25536.
     */
    private static void writeShort(int value) {
        recordBuffer[recordPos] = (byte)(value >> 8 & 0xFF);
        recordBuffer[recordPos + 1] = (byte)(value & 0xFF);
        recordPos += 2;
    }

    private static void writeBoolean(boolean value) {
        recordBuffer[recordPos] = value ? (byte)1 : (byte)0;
        recordPos++;
    }

    private static void writeByte(byte value) {
        recordBuffer[recordPos] = value;
        recordPos++;
    }

    // XORs the record body with a five-byte key stored near its end; the last byte holds the XOR sum of the plain body
    private boolean applyChecksum(byte[] data, boolean encode) {
        int keyIndex = 0;
        int length = data.length;
        int keyStart = length - 6;
        byte checksum = 0;
        if (encode)
            keyIndex = BattleUnits.randomInt(5);
        for (int offset = 0; offset < 5; offset++, keyIndex++) {
            if (encode) {
                if (keyIndex >= 5)
                    keyIndex = 0;
                data[keyStart + offset] = xorKey[keyIndex];
            }
        }
        for (int position = 1; position < keyStart; position++) {
            if (encode)
                checksum = (byte)(checksum ^ data[position]);
            data[position] = (byte)(data[position] ^ data[keyStart + position % 5]);
            if (!encode)
                checksum = (byte)(checksum ^ data[position]);
        }
        if (encode)
            data[length - 1] = checksum;
        if (data[length - 1] == checksum)
            return true;
        return false;
    }
}
