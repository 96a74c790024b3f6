import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapRenderer {
    GameScreen canvasPanel;

    BattleUnits state;

    int lastKey;

    static Image cachedImage = null;
    static char[] charBuffer;

    static int animTick;

    static boolean dirty       = false;
    static int     messageIndex   = 0;
    static int     selectedIndex  = 0;
    static int     counter     = 0;

    int activeUnit = 0;
    int cursor  = -1;

    static int     quantity    = 0;
    static int     lastDirection   = 0;
    static int     cursorBlink    = 0;
    static boolean actionPending    = false;

    static boolean active        = false;

    static boolean isPaused   = false;
    static boolean paused    = false;

    static boolean active2  = false;
    static byte    hintTimer  = 0;

    static int     animFrame   = 0;
    static byte    heartCount  = 0;

    static final String[] hintTexts = {
        "what is unit mean?",
        "stone process",
        "up grade",
        "jewel feature"
    };

    static int     dialogState  = 0;
    static int     bonusCount  = 0;

    static int[] cache = null;

    private void showSlotAddDialog() {
        paintBoardIdle();
        GameScreen.currentGraphics.setClip(
            0,
            0,
            GameScreen.screenWidth,
            GameScreen.screenHeight
        );
        GameScreen.currentGraphics.setColor(11256497);
        GameScreen.currentGraphics.drawRect(
            GameScreen.centerX - 55,
            GameScreen.centerY - 72,
            109,
            143
        );
        GameScreen.fillRect(
            2505517,
            GameScreen.centerX - 54,
            GameScreen.centerY - 71,
            108,
            142
        );
        canvasPanel.drawFrame(
            GameScreen.centerX - 52,
            GameScreen.centerY - 69,
            104,
            138,
            6
        );
        GameScreen.drawSpriteByte(
            GameDataManager.overlayImage,
            GameDataManager.spriteFlags[36],
            GameScreen.centerX - 9,
            GameScreen.centerY - 69
        );
        GameScreen.drawSpriteInt(
            GameDataManager.bannerImage,
            GameDataManager.spriteData[15],
            GameScreen.centerX + 6,
            GameScreen.centerY + 61
        );
        GameScreen.drawSpriteInt(
            GameDataManager.bannerImage,
            GameDataManager.spriteData[18],
            GameScreen.centerX + 23,
            GameScreen.centerY + 61
        );
        GameScreen.currentGraphics.setClip(
            0,
            0,
            GameScreen.screenWidth,
            GameScreen.screenHeight
        );
        GameScreen.currentGraphics.setColor(16777215);
        GameScreen.currentGraphics.drawString(
            "slot add",
            GameScreen.centerX,
            GameScreen.centerY - 62,
            17
        );
        if (dirty) {
            drawItemDetail(selectedIndex, messageIndex, GameScreen.centerY - 38);
            return;
        }
        drawInventoryGrid(
            BattleUnits.lifeCount,
            GameScreen.centerX - 50,
            GameScreen.centerY - 45,
            5,
            4,
            0,
            true
        );
        GameScreen.drawSpriteInt(
            GameDataManager.bannerImage,
            GameDataManager.spriteData[14],
            GameScreen.centerX - 43,
            GameScreen.centerY + 61
        );
        GameScreen.drawSpriteInt(
            GameDataManager.bannerImage,
            GameDataManager.spriteData[34],
            GameScreen.centerX - 31,
            GameScreen.centerY + 61
        );
        GameScreen.drawSpriteInt(
            GameDataManager.bannerImage,
            GameDataManager.spriteData[17],
            GameScreen.centerX + 21,
            GameScreen.centerY + 48
        );
        GameScreen.drawSpriteInt(
            GameDataManager.bannerImage,
            GameDataManager.spriteData[10],
            GameScreen.centerX + 27,
            GameScreen.centerY + 48
        );
        if (actionPending) {
            GameScreen.fillRect(
                2505517,
                GameScreen.centerX - 48,
                GameScreen.centerY - 38,
                96,
                76
            );
            GameScreen.currentGraphics.setColor(16777215);
            drawSelectionCursorText(
                BattleUnits.itemNames[BattleUnits.itemRecords[BattleUnits.costIndex][0]],
                GameScreen.centerX - 23,
                GameScreen.centerY - 32,
                60,
                0,
                0,
                true
            );
            int textLine = 0;
            GameScreen.currentGraphics.drawString(
                "do you want add?",
                GameScreen.centerX,
                GameScreen.centerY + 3,
                17
            );
            GameScreen.currentGraphics.drawString(
                "1.Yes 2.No",
                GameScreen.centerX,
                GameScreen.centerY + 18,
                17
            );
            canvasPanel.drawFrame(
                GameScreen.centerX - 50,
                GameScreen.centerY - 40,
                100,
                80,
                4
            );
            GameScreen.drawSpriteCenteredInt(
                GameDataManager.arrowImage,
                GameDataManager.makeRegion3(5, 17, 17),
                GameScreen.centerX - 34,
                GameScreen.centerY - 25
            );
            GameScreen.drawSpriteCenteredInt(
                GameDataManager.logoImage,
                GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.itemRecords[BattleUnits.costIndex][0]] % 10, BattleUnits.itemIcons[BattleUnits.itemRecords[BattleUnits.costIndex][0]] / 10, 13, 13),
                GameScreen.centerX - 34,
                GameScreen.centerY - 25
            );
            for (int slot = 1; slot <= BattleUnits.skillData[BattleUnits.costIndex][0]; slot++) {
                GameScreen.drawSpriteCenteredInt(
                    GameDataManager.arrowImage,
                    GameDataManager.makeRegion3(6, 17, 17),
                    GameScreen.centerX - 52 + slot * 18,
                    GameScreen.centerY - 7
                );
                if (BattleUnits.costIndex != -1 && BattleUnits.skillData[BattleUnits.costIndex][slot] != -1) {
                    GameScreen.drawSpriteCenteredInt(
                        GameDataManager.logoImage,
                        GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.skillData[BattleUnits.costIndex][slot]] % 10, BattleUnits.itemIcons[BattleUnits.skillData[BattleUnits.costIndex][slot]] / 10, 13, 13),
                        GameScreen.centerX - 52 + 18 * slot,
                        GameScreen.centerY - 7
                    );
                }
            }
        }
        MapRenderer renderer;
        if (BattleUnits.savedLevel == 1) {
            GameScreen.fillRect(
                2505517,
                GameScreen.centerX - 48,
                GameScreen.centerY - 38,
                96,
                76
            );
            GameScreen.currentGraphics.setColor(16777215);
            if (BattleUnits.lifeCount == 1) {
                drawSelectionCursorText(
                    "successful",
                    GameScreen.centerX - 45,
                    GameScreen.centerY - 7,
                    90,
                    0,
                    0,
                    true
                );
            } else {
                drawSelectionCursorText(
                    "fail",
                    GameScreen.centerX - 45,
                    GameScreen.centerY - 7,
                    90,
                    0,
                    0,
                    true
                );
            }
            renderer = this;
        } else {
            if (BattleUnits.savedLevel != 2) {
                return;
            }
            GameScreen.fillRect(
                2505517,
                GameScreen.centerX - 48,
                GameScreen.centerY - 38,
                96,
                76
            );
            GameScreen.currentGraphics.setColor(16777215);
            drawSelectionCursorText(
                "you want to 1000jenny and 10 iron stone...",
                GameScreen.centerX - 45,
                GameScreen.centerY - 22,
                90,
                0,
                0,
                true
            );
            renderer = this;
        }
        renderer.canvasPanel.drawFrame(
            GameScreen.centerX - 50,
            GameScreen.centerY - 40,
            100,
            80,
            4
        );
    }

    private void showGetInDialog() {
        paintBoardIdle();
        GameScreen.fillRect(
            4546439,
            GameScreen.centerX - 56,
            GameScreen.centerY - 26,
            112,
            54
        );
        canvasPanel.drawFrame(
            GameScreen.centerX - 60,
            GameScreen.centerY - 30,
            120,
            60,
            4
        );
        GameScreen.currentGraphics.setClip(
            0,
            0,
            GameScreen.screenWidth,
            GameScreen.screenHeight
        );
        GameScreen.currentGraphics.setColor(16777215);
        GameScreen.currentGraphics.drawString(
            "get in?",
            GameScreen.centerX - 50,
            GameScreen.centerY - 14,
            20
        );
        GameScreen.currentGraphics.drawString(
            "1.Yes 2.No",
            GameScreen.centerX - 50,
            GameScreen.centerY,
            20
        );
    }

    private void drawFloatingCounts() {
        int lastIndex = -1;
        for (int slot = 0; slot < 3 && BattleUnits.pickupSlots[slot][1] > 0; slot++) {
            GameScreen.drawSpriteCenteredInt(
                GameDataManager.logoImage,
                GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.pickupSlots[slot][0]] % 10, BattleUnits.itemIcons[BattleUnits.pickupSlots[slot][0]] / 10, 13, 13),
                10 + slot * 15,
                27
            );
            BattleUnits.pickupSlots[slot][1]--;
            lastIndex = slot;
        }
        if (lastIndex >= 0) {
            // Black shadow first, then the text one pixel up-left in white
            GameScreen.currentGraphics.setClip(
                0,
                0,
                GameScreen.screenWidth,
                GameScreen.screenHeight
            );
            GameScreen.currentGraphics.setColor(0);
            GameScreen.currentGraphics.drawString(
                "\ud68d\ub4dd",
                20 + lastIndex * 15,
                21,
                20
            );
            GameScreen.currentGraphics.setColor(16777215);
            GameScreen.currentGraphics.drawString(
                "\ud68d\ub4dd",
                19 + lastIndex * 15,
                20,
                20
            );
        }
        if (active2) {
            GameScreen.currentGraphics.setClip(
                0,
                0,
                GameScreen.screenWidth,
                GameScreen.screenHeight
            );
            GameScreen.currentGraphics.setColor(0);
            GameScreen.currentGraphics.drawString(
                "\uc778\ubca4\uc2ac\ub86f\ubd80\uc871",
                20,
                35,
                20
            );
            Graphics graphics;
            int color;
            switch (BattleUnits.chosenIndex) {
                case 49:
                case 50:
                case 79:
                case 83:
                case 84:
                    graphics = GameScreen.currentGraphics;
                    color = 4868607;
                    break;
                default:
                    graphics = GameScreen.currentGraphics;
                    color = 10575399;
                break;
            }
            graphics.setColor(color);
            GameScreen.currentGraphics.drawString(
                "\uc778\ubca4\uc2ac\ub86f\ubd80\uc871",
                19,
                34,
                20
            );
            hintTimer--;
        }
    }

    private void drawMoveMenu() {
        drawTileGrid(10);
        drawTerrain(10);
        GameScreen.currentGraphics.setClip(
            0,
            0,
            GameScreen.screenWidth,
            GameScreen.screenHeight
        );
        GameScreen.currentGraphics.setColor(11899986);
        GameScreen.currentGraphics.drawRect(
            GameScreen.centerX - 55,
            GameScreen.centerY - 72,
            109,
            143
        );
        GameScreen.fillRect(
            3756865,
            GameScreen.centerX - 54,
            GameScreen.centerY - 71,
            108,
            142
        );
        canvasPanel.drawFrame(
            GameScreen.centerX - 52,
            GameScreen.centerY - 69,
            104,
            138,
            6
        );
        GameScreen.drawSpriteByte(
            GameDataManager.overlayImage,
            GameDataManager.spriteFlags[36],
            GameScreen.centerX - 9,
            GameScreen.centerY - 69
        );
        GameScreen.drawSpriteCenteredByte(
            GameDataManager.overlayImage,
            GameDataManager.spriteFlags[37],
            GameScreen.centerX - 36,
            GameScreen.centerY - 55 + BattleUnits.lastEvent * 20
        );
        GameScreen.drawSpriteCenteredByte(
            GameDataManager.overlayImage,
            GameDataManager.spriteFlags[38],
            GameScreen.centerX - 20,
            GameScreen.centerY - 55 + BattleUnits.lastEvent * 20
        );
        GameScreen.drawSpriteCenteredByte(
            GameDataManager.overlayImage,
            GameDataManager.spriteFlags[38],
            GameScreen.centerX,
            GameScreen.centerY - 55 + BattleUnits.lastEvent * 20
        );
        GameScreen.drawSpriteCenteredByte(
            GameDataManager.overlayImage,
            GameDataManager.spriteFlags[38],
            GameScreen.centerX + 20,
            GameScreen.centerY - 55 + BattleUnits.lastEvent * 20
        );
        GameScreen.drawSpriteCenteredByte(
            GameDataManager.overlayImage,
            GameDataManager.spriteFlags[39],
            GameScreen.centerX + 36,
            GameScreen.centerY - 55 + BattleUnits.lastEvent * 20
        );
        GameScreen.currentGraphics.setClip(
            0,
            0,
            GameScreen.screenWidth,
            GameScreen.screenHeight
        );
        for (int row = 0; row < 3; row++) {
            Graphics graphics;
            int color;
            if (BattleUnits.CHARACTER_TABLE[row][0] == BattleUnits.currentLevel) {
                graphics = GameScreen.currentGraphics;
                color = 65535;
            } else if (BattleUnits.eventFlags[row + 203] == 1) {
                graphics = GameScreen.currentGraphics;
                color = 16777215;
            } else {
                graphics = GameScreen.currentGraphics;
                color = 3355443;
            }
            graphics.setColor(color);
            GameScreen.currentGraphics.drawString(
                TileMap.labels[BattleUnits.CHARACTER_TABLE[row][0]],
                GameScreen.centerX,
                GameScreen.centerY - 60 + row * 20,
                17
            );
        }
        if (actionPending) {
            GameScreen.fillRect(
                4546439,
                GameScreen.centerX - 46,
                GameScreen.centerY - 25,
                92,
                45
            );
            GameScreen.currentGraphics.setColor(16777215);
            GameScreen.currentGraphics.drawString(
                "move or not?",
                GameScreen.centerX,
                GameScreen.centerY - 17,
                17
            );
            GameScreen.currentGraphics.drawString(
                "1. move 2. cancel",
                GameScreen.centerX,
                GameScreen.centerY + 1,
                17
            );
            canvasPanel.drawFrame(
                GameScreen.centerX - 50,
                GameScreen.centerY - 29,
                100,
                53,
                4
            );
        }
    }

    private void drawIntroDialog() {
        paintBoardIdle();
        GameScreen.fillRect(
            4546439,
            GameScreen.centerX - 58,
            GameScreen.centerY - 53,
            116,
            116
        );
        GameScreen.currentGraphics.setColor(16777215);
        drawSelectionCursorText(
            "it's~~ easy\u2026 what is game appear in ecotopia?",
            GameScreen.centerX - 50,
            GameScreen.centerY - 45,
            100,
            0,
            0,
            true
        );
        GameScreen.currentGraphics.drawString(
            "1: god  2: robot",
            GameScreen.centerX,
            GameScreen.centerY + 40,
            17
        );
        canvasPanel.drawFrame(
            GameScreen.centerX - 60,
            GameScreen.centerY - 55,
            120,
            120,
            4
        );
    }

    private void drawEpisodeEnd() {
        GameScreen.currentGraphics.setColor(0);
        GameScreen.currentGraphics.fillRect(0, 0, 176, 208);
        GameMenu.drawShadowText(
            "Episode 2",
            GameMenu.plainFont,
            8158332,
            16777215,
            GameScreen.centerX,
            GameScreen.centerY - 60
        );
        GameMenu.drawShadowText(
            "End",
            GameMenu.plainFont,
            8158332,
            16777215,
            GameScreen.centerX - 23,
            GameScreen.centerY - 40
        );
        GameMenu.drawShadowText(
            "To Be",
            GameMenu.plainFont,
            8158332,
            16777215,
            GameScreen.centerX - 11,
            GameScreen.centerY + 40
        );
        GameMenu.drawShadowText(
            "Continue...",
            GameMenu.plainFont,
            8158332,
            16777215,
            GameScreen.centerX + 5,
            GameScreen.centerY + 60
        );
    }

    private void drawBackToMenuPrompt() {
        GameScreen.currentGraphics.setColor(0);
        GameScreen.currentGraphics.fillRect(0, 0, 176, 208);
        GameScreen.currentGraphics.setColor(-1);
        GameScreen.currentGraphics.drawString(
            "back to Main Menu:",
            GameScreen.centerX,
            GameScreen.centerY,
            65
        );
        GameScreen.currentGraphics.drawString(
            "1.Yes       2.No",
            GameScreen.centerX,
            GameScreen.centerY + 30,
            65
        );
    }

    private void drawSelectionCursor() {
        if (GameDataManager.largeMemory) {
            if (GameScreen.pixelScale == 0) {
                GameScreen.setGraphicsTarget((byte) 1);
                drawTileGrid(12);
                drawTerrain(12);
                GameScreen.setGraphicsTarget((byte) 0);
            }
            GameScreen.drawBackground(GameDataManager.memoryBuffer, 0, 0);
        } else {
            drawTileGrid(12);
            drawTerrain(12);
        }
        GameScreen.drawSpriteCenteredInt(
            GameDataManager.bannerImage,
            GameDataManager.spriteData[54],
            GameScreen.centerX,
            GameScreen.centerY - 29 + GameScreen.frameCounter / 5 % 2
        );
    }

    private void drawWipeTransition() {
        GameScreen.currentGraphics.setClip(
            0,
            0,
            GameScreen.screenWidth,
            GameScreen.screenHeight
        );
        GameScreen.currentGraphics.setColor(0);
        GameScreen.currentGraphics.setClip(
            0,
            0,
            GameScreen.screenWidth,
            GameScreen.screenHeight
        );
        GameScreen.currentGraphics.setColor(0);
        Graphics graphics;
        int x1;
        int y1;
        int w;
        int h;
        // Below step 4 two black bars close in from top and bottom; from then on the screen is black
        if (BattleUnits.battleMode < 4) {
            GameScreen.currentGraphics.fillRect(
                0,
                0,
                GameScreen.screenWidth,
                GameScreen.centerY * BattleUnits.battleMode / 4
            );
            graphics = GameScreen.currentGraphics;
            x1 = 0;
            y1 = GameScreen.centerY + GameScreen.centerY * (4 - BattleUnits.battleMode) / 4;
            w = GameScreen.screenWidth;
            h = GameScreen.centerY * BattleUnits.battleMode / 4;
        } else {
            graphics = GameScreen.currentGraphics;
            x1 = 0;
            y1 = 0;
            w = GameScreen.screenWidth;
            h = GameScreen.screenHeight;
        }
        graphics.fillRect(x1, y1, w, h);
    }

    private void drawScreenFrame() {
        if (BattleUnits.wipeActive) {
            drawWipeTransition();
            return;
        }
        computeViewBounds();
        drawLayer(10);
        drawTerrain(10);
        GameScreen.currentGraphics.setClip(
            0,
            0,
            GameScreen.screenWidth,
            GameScreen.screenHeight
        );
        GameScreen.currentGraphics.setColor(0);
        GameScreen.currentGraphics.fillRect(
            0,
            0,
            GameScreen.screenWidth,
            GameScreen.centerY - 70
        );
        GameScreen.currentGraphics.fillRect(
            0,
            GameScreen.centerY + 55,
            GameScreen.screenWidth,
            GameScreen.centerY - 54
        );
    }

    private void drawScreenFrameFull() {
        computeViewBounds();
        drawLayer(10);
        drawTerrain(10);
        drawMapObjects();
        GameScreen.currentGraphics.setClip(
            0,
            0,
            GameScreen.screenWidth,
            GameScreen.screenHeight
        );
        GameScreen.currentGraphics.setColor(0);
        GameScreen.currentGraphics.fillRect(
            0,
            0,
            GameScreen.screenWidth,
            GameScreen.centerY - 70
        );
        GameScreen.currentGraphics.fillRect(
            0,
            GameScreen.centerY + 55,
            GameScreen.screenWidth,
            GameScreen.centerY - 54
        );
    }

    private void drawWipeBars() {
        GameScreen.currentGraphics.setClip(
            0,
            0,
            GameScreen.screenWidth,
            GameScreen.screenHeight
        );
        GameScreen.currentGraphics.setColor(0);
        GameScreen.currentGraphics.fillRect(
            0,
            0,
            GameScreen.screenWidth,
            GameScreen.centerY * BattleUnits.battleMode / 4
        );
        GameScreen.currentGraphics.fillRect(
            0,
            GameScreen.centerY + GameScreen.centerY * (4 - BattleUnits.battleMode) / 4,
            GameScreen.screenWidth,
            GameScreen.centerY * BattleUnits.battleMode / 4
        );
    }

    private void drawHeader() {
        GameScreen.startTransition(0);
        drawLivesRow();
    }

    private void drawLivesRow() {
        GameScreen.drawImageAt(
            GameDataManager.tileImages,
            GameScreen.centerX,
            GameScreen.centerY - 10
        );
        GameScreen.drawSpriteByte(
            GameDataManager.overlayImage,
            GameDataManager.spriteFlags[22],
            GameScreen.centerX - 55,
            GameScreen.centerY + 11
        );
        heartCount = 6;
        for (int heart = 0; heart < heartCount; heart++) {
            GameScreen.drawSpriteByte(
                GameDataManager.overlayImage,
                GameDataManager.spriteFlags[24],
                GameScreen.centerX - 30 + heart * 10,
                GameScreen.centerY + 11
            );
        }
        GameScreen.drawSpriteByte(
            GameDataManager.overlayImage,
            GameDataManager.spriteFlags[23],
            GameScreen.centerX + 30,
            GameScreen.centerY + 8
        );
    }

    private void drawHudPanel() {
        GameScreen.drawSpriteByte(
            GameDataManager.overlayImage,
            GameDataManager.spriteFlags[11 + BattleUnits.unitIds[0][0]],
            1,
            1
        );
        if (BattleUnits.slotCounts[0] >= 2) {
            GameScreen.drawSpriteByte(
                GameDataManager.overlayImage,
                GameDataManager.spriteFlags[11 + BattleUnits.unitIds[0][1]],
                GameScreen.screenWidth - 44,
                1
            );
        }
        if (BattleUnits.slotCounts[0] >= 3) {
            GameScreen.drawSpriteByte(
                GameDataManager.overlayImage,
                GameDataManager.spriteFlags[11 + BattleUnits.unitIds[0][2]],
                GameScreen.screenWidth - 22,
                1
            );
        }
        GameScreen.drawSpriteByte(
            GameDataManager.overlayImage,
            GameDataManager.spriteFlags[14],
            21,
            4
        );
        if (BattleUnits.slotCounts[0] >= 2) {
            GameScreen.drawSpriteByte(
                GameDataManager.overlayImage,
                GameDataManager.spriteFlags[15],
                GameScreen.screenWidth - 44,
                18
            );
        }
        if (BattleUnits.slotCounts[0] >= 3) {
            GameScreen.drawSpriteByte(
                GameDataManager.overlayImage,
                GameDataManager.spriteFlags[15],
                GameScreen.screenWidth - 22,
                18
            );
        }
        int value;
        for (value = 0; value < 5; value++) {
            GameScreen.drawSpriteCenteredByte(
                GameDataManager.overlayImage,
                GameDataManager.spriteFlags[16],
                GameScreen.centerX - 40 + value * 20,
                GameScreen.screenHeight - 26
            );
        }
        if ((value = BattleUnits.unitStats[BattleUnits.unitIds[0][0]][55]) != -1) {
            GameScreen.drawSpriteCenteredInt(
                GameDataManager.cursorImage,
                GameDataManager.makeScaledRegion(value % 9, value / 9, 13, 13),
                GameScreen.centerX - 40,
                GameScreen.screenHeight - 26
            );
        }
        if ((value = BattleUnits.unitStats[BattleUnits.unitIds[0][0]][34]) != -1) {
            GameScreen.drawSpriteCenteredInt(
                GameDataManager.cursorImage,
                GameDataManager.makeScaledRegion(value % 9, value / 9, 13, 13),
                GameScreen.centerX - 20,
                GameScreen.screenHeight - 26
            );
        }
        if ((value = BattleUnits.unitStats[BattleUnits.unitIds[0][0]][33]) != 0) {
            GameScreen.drawSpriteCenteredInt(
                GameDataManager.logoImage,
                GameDataManager.makeScaledRegion(BattleUnits.itemIcons[value] % 10, BattleUnits.itemIcons[value] / 10, 13, 13),
                GameScreen.centerX + 20,
                GameScreen.screenHeight - 26
            );
        }
        if ((value = BattleUnits.unitStats[BattleUnits.unitIds[0][0]][54]) != 0) {
            GameScreen.drawSpriteCenteredInt(
                GameDataManager.logoImage,
                GameDataManager.makeScaledRegion(BattleUnits.itemIcons[value] % 10, BattleUnits.itemIcons[value] / 10, 13, 13),
                GameScreen.centerX + 40,
                GameScreen.screenHeight - 26
            );
        }
        value = BattleUnits.unitStats[BattleUnits.unitIds[0][0]][10];
        GameScreen.drawSpriteCenteredInt(
            GameDataManager.overlayImage,
            GameDataManager.makeRegionOffset(value, 60, 51, 15, 15),
            GameScreen.centerX,
            GameScreen.screenHeight - 26
        );
        GameScreen.drawSpriteByte(
            GameDataManager.overlayImage,
            GameDataManager.spriteFlags[40],
            GameScreen.centerX - 36,
            GameScreen.screenHeight - 24
        );
        GameScreen.drawSpriteByte(
            GameDataManager.overlayImage,
            GameDataManager.spriteFlags[17],
            GameScreen.centerX - 18,
            GameScreen.screenHeight - 24
        );
        GameScreen.drawSpriteByte(
            GameDataManager.overlayImage,
            GameDataManager.spriteFlags[19],
            GameScreen.centerX + 3,
            GameScreen.screenHeight - 24
        );
        GameScreen.drawSpriteByte(
            GameDataManager.overlayImage,
            GameDataManager.spriteFlags[18],
            GameScreen.centerX + 22,
            GameScreen.screenHeight - 24
        );
        GameScreen.drawSpriteByte(
            GameDataManager.overlayImage,
            GameDataManager.spriteFlags[41],
            GameScreen.centerX + 44,
            GameScreen.screenHeight - 24
        );
        int lowerBar;
        GameScreen.currentGraphics.setClip(
            0,
            0,
            GameScreen.screenWidth,
            GameScreen.screenHeight
        );
        GameScreen.currentGraphics.setColor(0);
        // Black covers the emptied part of each gauge
        if ((value = 21 - 21 * BattleUnits.unitStats[BattleUnits.unitIds[0][0]][17] / BattleUnits.unitStats[BattleUnits.unitIds[0][0]][41]) > 0) {
            GameScreen.currentGraphics.fillRect(44 - value, 6, value, 3);
        }
        if ((value = 21 - 21 * BattleUnits.unitStats[BattleUnits.unitIds[0][0]][25] / BattleUnits.unitStats[BattleUnits.unitIds[0][0]][42]) > 0) {
            GameScreen.currentGraphics.fillRect(44 - value, 12, value, 3);
        }
        if (BattleUnits.slotCounts[0] >= 2) {
            if ((value = 18 - 18 * BattleUnits.unitStats[BattleUnits.unitIds[0][1]][17] / BattleUnits.unitStats[BattleUnits.unitIds[0][1]][41]) > 0) {
                GameScreen.drawSpriteInt(
                    GameDataManager.bannerImage,
                    GameDataManager.makeRegion(
                        GameDataManager.spriteData[55][0],
                        GameDataManager.spriteData[55][1],
                        value,
                        GameDataManager.spriteData[55][3]
                    ),
                    GameScreen.screenWidth - 25 - value,
                    19
                );
            }
            if ((lowerBar = 18 - 18 * BattleUnits.unitStats[BattleUnits.unitIds[0][1]][25] / BattleUnits.unitStats[BattleUnits.unitIds[0][1]][42]) > 0) {
                GameScreen.drawSpriteInt(
                    GameDataManager.bannerImage,
                    GameDataManager.makeRegion(
                        GameDataManager.spriteData[55][0],
                        GameDataManager.spriteData[55][1],
                        lowerBar,
                        GameDataManager.spriteData[55][3]
                    ),
                    GameScreen.screenWidth - 25 - lowerBar,
                    21
                );
            }
        }
        if (BattleUnits.slotCounts[0] >= 3) {
            if ((value = 18 - 18 * BattleUnits.unitStats[BattleUnits.unitIds[0][2]][17] / BattleUnits.unitStats[BattleUnits.unitIds[0][2]][41]) > 0) {
                GameScreen.drawSpriteInt(
                    GameDataManager.bannerImage,
                    GameDataManager.makeRegion(
                        GameDataManager.spriteData[55][0],
                        GameDataManager.spriteData[55][1],
                        value,
                        GameDataManager.spriteData[55][3]
                    ),
                    GameScreen.screenWidth - 3 - value,
                    19
                );
            }
            if ((lowerBar = 18 - 18 * BattleUnits.unitStats[BattleUnits.unitIds[0][2]][25] / BattleUnits.unitStats[BattleUnits.unitIds[0][2]][42]) > 0) {
                GameScreen.drawSpriteInt(
                    GameDataManager.bannerImage,
                    GameDataManager.makeRegion(
                        GameDataManager.spriteData[55][0],
                        GameDataManager.spriteData[55][1],
                        lowerBar,
                        GameDataManager.spriteData[55][3]
                    ),
                    GameScreen.screenWidth - 3 - lowerBar,
                    21
                );
            }
        }
    }
}
