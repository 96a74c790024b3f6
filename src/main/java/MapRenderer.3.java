public final class MapRenderer {

    GameCanvas canvasPanel;

    int       lastKey;
    static boolean dirty;
    static int messageIndex;
    static int selectedIndex;
    static boolean actionPending;
    static boolean active;
    static boolean active2;
    static byte hintTimer;
    static int bonus;
    static int gold;
    static int cost;

    // In-game menu: map backdrop, tab bar on top, then the page chosen by BattleUnits.phase
    private void drawScreen() {
        int itemH = 0;
        int stateOffset = 0;
        if (GameDataManager.largeMemory) {
            if (GameCanvas.pixelScale == 0) {
                GameCanvas.setGraphicsTarget((byte) 1);
                drawTileGrid(BattleUnits.columnCount);
                drawTerrain(BattleUnits.columnCount);
                GameCanvas.setGraphicsTarget((byte) 0);
            }
            GameCanvas.drawBackground(GameDataManager.memoryBuffer, 0, 0);
        } else {
            drawTileGrid(BattleUnits.columnCount);
            drawTerrain(BattleUnits.columnCount);
        }
        if (BattleUnits.columnCount == 12) {
            drawHudPanel();
        }
        GameCanvas.fillRect(3756865, GameCanvas.centerX - 53, GameCanvas.centerY - 70, 106, 140);
        canvasPanel.drawFrame(GameCanvas.centerX - 55, GameCanvas.centerY - 72, 110, 144, 0);
        if (!BattleUnits.dirtyFlag) {
            canvasPanel.drawFrame(GameCanvas.centerX - 52, GameCanvas.centerY - 69, 104, 23, 6);
            byte _start;
            if (BattleUnits.phase >= 4 && BattleUnits.phase <= 7) {
                stateOffset = 4;
                _start = BattleUnits.phase;
            } else if (BattleUnits.phase > 7 && BattleUnits.phase <= 10) {
                stateOffset = 4;
                _start = 7;
            } else if (BattleUnits.phase == 11) {
                stateOffset = 0;
                _start = 2;
            } else {
                stateOffset = 0;
                _start = BattleUnits.phase;
            }
            byte _end = _start;
            int _i = 0;
            while (_i < 4) {
                GameCanvas.drawSprite(
                        GameDataManager.backgroundImage,
                        GameDataManager.makeScaledRegion(stateOffset, stateOffset == _end ? 1 : 0, 15, 17),
                        GameCanvas.centerX - 30 + _i * 15, GameCanvas.centerY - 66);
                if (stateOffset == BattleUnits.phase) {
                    itemH = _i;
                }
                ++_i;
                ++stateOffset;
            }
            if (BattleUnits.phase <= 7) {
                GameCanvas.drawSpriteCentered(
                        GameDataManager.bannerImage, GameDataManager.spriteData[_end + 42],
                        GameCanvas.centerX - 23 + itemH * 15, GameCanvas.centerY - 49);
            } else if (BattleUnits.phase == 11) {
                GameCanvas.drawSpriteCentered(
                        GameDataManager.bannerImage, GameDataManager.spriteData[44],
                        GameCanvas.centerX - 23 + 30, GameCanvas.centerY - 49);
            } else {
                GameCanvas.drawSpriteCentered(
                        GameDataManager.bannerImage, GameDataManager.spriteData[49],
                        GameCanvas.centerX - 23 + 45, GameCanvas.centerY - 49);
            }
            GameCanvas.drawSpriteCentered(GameDataManager.overlayImage, GameDataManager.spriteFlags[32],
                    GameCanvas.centerX - 40, GameCanvas.centerY - 58);
            GameCanvas.drawSpriteCentered(GameDataManager.overlayImage, GameDataManager.spriteFlags[33],
                    GameCanvas.centerX + 39, GameCanvas.centerY - 58);
        }
        switch (BattleUnits.phase) {
            case 0: {
                GameCanvas.drawSpriteCentered(GameDataManager.logoImage,
                        GameDataManager.regionFlags[12],
                        GameCanvas.centerX - 46, GameCanvas.centerY - 33);
                GameCanvas.drawSpriteCentered(GameDataManager.logoImage,
                        GameDataManager.regionFlags[13],
                        GameCanvas.centerX - 10, GameCanvas.centerY - 33);
                drawUnit(24, GameCanvas.centerX - 28, GameCanvas.centerY - 20, false);
                GameCanvas.drawSprite(GameDataManager.bannerImage,
                        GameDataManager.spriteData[0], GameCanvas.centerX - 44, GameCanvas.centerY - 10);
                GameCanvas.drawSprite(GameDataManager.bannerImage,
                        GameDataManager.spriteData[1], GameCanvas.centerX - 44, GameCanvas.centerY + 3);
                GameCanvas.drawSprite(GameDataManager.bannerImage,
                        GameDataManager.spriteData[2], GameCanvas.centerX - 44, GameCanvas.centerY + 16);
                GameCanvas.drawSprite(GameDataManager.bannerImage,
                        GameDataManager.spriteData[3], GameCanvas.centerX - 44, GameCanvas.centerY + 29);
                GameCanvas.drawSprite(GameDataManager.bannerImage,
                        GameDataManager.spriteData[4], GameCanvas.centerX - 44, GameCanvas.centerY + 42);
                GameCanvas.drawSprite(GameDataManager.bannerImage,
                        GameDataManager.spriteData[41], GameCanvas.centerX - 44, GameCanvas.centerY + 55);
                GameCanvas.drawSprite(GameDataManager.bannerImage,
                        GameDataManager.spriteData[6 + BattleUnits.savedLevel], GameCanvas.centerX, GameCanvas.centerY - 42);
                GameCanvas.drawSprite(GameDataManager.bannerImage,
                        GameDataManager.spriteData[5], GameCanvas.centerX, GameCanvas.centerY - 28);
                GameCanvas.drawSprite(GameDataManager.bannerImage,
                        GameDataManager.spriteData[32], GameCanvas.centerX + 6, GameCanvas.centerY - 10);
                GameCanvas.drawSprite(GameDataManager.bannerImage,
                        GameDataManager.spriteData[32], GameCanvas.centerX + 6, GameCanvas.centerY + 3);
                GameCanvas.drawSprite(GameDataManager.bannerImage,
                        GameDataManager.spriteData[29], GameCanvas.centerX + 6, GameCanvas.centerY + 16);
                GameCanvas.drawSprite(GameDataManager.bannerImage,
                        GameDataManager.spriteData[29], GameCanvas.centerX + 6, GameCanvas.centerY + 29);
                GameCanvas.drawSprite(GameDataManager.bannerImage,
                        GameDataManager.spriteData[30], GameCanvas.centerX + 43, GameCanvas.centerY + 16);
                GameCanvas.drawSprite(GameDataManager.bannerImage,
                        GameDataManager.spriteData[30], GameCanvas.centerX + 43, GameCanvas.centerY + 29);
                canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.savedLevel][29] + 1,
                        GameCanvas.centerX + 20, GameCanvas.centerY - 28, 2, 0, 1, true);
                canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.savedLevel][17],
                        GameCanvas.centerX + 5, GameCanvas.centerY - 8, 1, 0, 1, false);
                canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.savedLevel][25],
                        GameCanvas.centerX + 5, GameCanvas.centerY + 5, 1, 0, 1, false);
                canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.savedLevel][43],
                        GameCanvas.centerX + 5, GameCanvas.centerY + 18, 1, 0, 1, false);
                canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.savedLevel][44],
                        GameCanvas.centerX + 5, GameCanvas.centerY + 31, 1, 0, 1, false);
                canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.savedLevel][41],
                        GameCanvas.centerX + 42, GameCanvas.centerY - 8, 1, 0, 1, false);
                canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.savedLevel][42],
                        GameCanvas.centerX + 42, GameCanvas.centerY + 5, 1, 0, 1, false);
                canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.savedLevel][43] - BattleUnits.unitStats[BattleUnits.savedLevel][19],
                        GameCanvas.centerX + 42, GameCanvas.centerY + 18, 1, 0, 1, false);
                canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.savedLevel][44] - BattleUnits.unitStats[BattleUnits.savedLevel][27],
                        GameCanvas.centerX + 42, GameCanvas.centerY + 31, 1, 0, 1, false);
                canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.savedLevel][52],
                        GameCanvas.centerX + 42, GameCanvas.centerY + 57, 1, 0, 1, false);
                if (BattleUnits.unitStats[BattleUnits.savedLevel][29] < 79) {
                    GameCanvas.drawSprite(GameDataManager.bannerImage,
                            GameDataManager.spriteData[32], GameCanvas.centerX + 6, GameCanvas.centerY + 42);
                    canvasPanel.drawNumber(BattleUnits.expTable[BattleUnits.unitStats[BattleUnits.savedLevel][29]],
                            GameCanvas.centerX + 42, GameCanvas.centerY + 44, 1, 0, 1, false);
                    canvasPanel.drawNumber(BattleUnits.unitExp[BattleUnits.savedLevel][0],
                            GameCanvas.centerX + 5, GameCanvas.centerY + 44, 1, 0, 1, false);
                    return;
                }
                canvasPanel.drawNumber(BattleUnits.unitExp[BattleUnits.savedLevel][0],
                        GameCanvas.centerX + 42, GameCanvas.centerY + 44, 1, 0, 1, false);
                return;
            }
            case 1: {
                if (dirty) {
                    drawItemDetail(selectedIndex, messageIndex, GameCanvas.centerY - 38);
                } else {
                    GameCanvas.drawSprite(GameDataManager.bannerImage,
                            GameDataManager.spriteData[6 + BattleUnits.lifeCount], GameCanvas.centerX - 40, GameCanvas.centerY - 44);
                    GameCanvas.drawSprite(GameDataManager.bannerImage,
                            GameDataManager.spriteData[5], GameCanvas.centerX + 11, GameCanvas.centerY - 44);
                    canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.lifeCount][29] + 1,
                            GameCanvas.centerX + 26, GameCanvas.centerY - 44, 2, 0, 1, true);
                    if (BattleUnits.savedLevel == 0) {
                        GameCanvas.drawSpriteCentered(GameDataManager.logoImage,
                                GameDataManager.regionFlags[12],
                                GameCanvas.centerX - 46, GameCanvas.centerY - 39);
                        GameCanvas.drawSpriteCentered(GameDataManager.logoImage,
                                GameDataManager.regionFlags[13],
                                GameCanvas.centerX + 45, GameCanvas.centerY - 39);
                    }
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    GameCanvas.graphics.setColor(16777215);
                    int _offsetA = BattleUnits.savedLevel == 2 && BattleUnits.lastEvent == 0
                            ? 5 : (BattleUnits.unitStats[BattleUnits.lifeCount][30] != -1 ? 6 : 0);
                    GameCanvas.drawSpriteCentered(GameDataManager.arrowImage,
                            GameDataManager.makeRegion3(_offsetA, 17, 17), GameCanvas.centerX, GameCanvas.centerY - 25);
                    if (BattleUnits.unitStats[BattleUnits.lifeCount][30] != -1) {
                        GameCanvas.drawSpriteCentered(GameDataManager.logoImage,
                                GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.inventory[BattleUnits.unitStats[BattleUnits.lifeCount][30]][0]] % 10,
                                        BattleUnits.itemIcons[BattleUnits.inventory[BattleUnits.unitStats[BattleUnits.lifeCount][30]][0]] / 10, 13, 13),
                                GameCanvas.centerX, GameCanvas.centerY - 25);
                    }
                    int _offsetB = BattleUnits.savedLevel == 2 && BattleUnits.lastEvent == 1
                            ? 5 : (BattleUnits.unitStats[BattleUnits.lifeCount][31] != -1 ? 6 : 1);
                    GameCanvas.drawSpriteCentered(GameDataManager.arrowImage,
                            GameDataManager.makeRegion3(_offsetB, 17, 17), GameCanvas.centerX + 18, GameCanvas.centerY - 25);
                    if (BattleUnits.unitStats[BattleUnits.lifeCount][31] != -1) {
                        GameCanvas.drawSpriteCentered(GameDataManager.logoImage,
                                GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.inventory[BattleUnits.unitStats[BattleUnits.lifeCount][31]][0]] % 10,
                                        BattleUnits.itemIcons[BattleUnits.inventory[BattleUnits.unitStats[BattleUnits.lifeCount][31]][0]] / 10, 13, 13),
                                GameCanvas.centerX + 18, GameCanvas.centerY - 25);
                    }
                    int _offsetC = BattleUnits.savedLevel == 2 && BattleUnits.lastEvent == 2
                            ? 5 : (BattleUnits.unitStats[BattleUnits.lifeCount][32] != -1 ? 6 : 2);
                    GameCanvas.drawSpriteCentered(GameDataManager.arrowImage,
                            GameDataManager.makeRegion3(_offsetC, 17, 17), GameCanvas.centerX + 36, GameCanvas.centerY - 25);
                    if (BattleUnits.unitStats[BattleUnits.lifeCount][32] != -1) {
                        GameCanvas.drawSpriteCentered(GameDataManager.logoImage,
                                GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.inventory[BattleUnits.unitStats[BattleUnits.lifeCount][32]][0]] % 10,
                                        BattleUnits.itemIcons[BattleUnits.inventory[BattleUnits.unitStats[BattleUnits.lifeCount][32]][0]] / 10, 13, 13),
                                GameCanvas.centerX + 36, GameCanvas.centerY - 25);
                    }
                    GameCanvas.drawSprite(GameDataManager.bannerImage,
                            GameDataManager.spriteData[20], GameCanvas.centerX - 43, GameCanvas.centerY - 33);
                    GameCanvas.drawSprite(GameDataManager.bannerImage,
                            GameDataManager.spriteData[21], GameCanvas.centerX - 43, GameCanvas.centerY - 26);
                    GameCanvas.drawSprite(GameDataManager.bannerImage,
                            GameDataManager.spriteData[22], GameCanvas.centerX - 43, GameCanvas.centerY - 19);
                    GameCanvas.drawSprite(GameDataManager.bannerImage,
                            GameDataManager.spriteData[23], GameCanvas.centerX - 43, GameCanvas.centerY - 12);
                    GameCanvas.drawSprite(GameDataManager.bannerImage,
                            GameDataManager.spriteData[50], GameCanvas.centerX - 43, GameCanvas.centerY - 5);
                    canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.lifeCount][41],
                            GameCanvas.centerX - 10, GameCanvas.centerY - 33, 1, 0, 0, false);
                    canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.lifeCount][42],
                            GameCanvas.centerX - 10, GameCanvas.centerY - 26, 1, 0, 0, false);
                    canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.lifeCount][43],
                            GameCanvas.centerX - 10, GameCanvas.centerY - 19, 1, 0, 0, false);
                    canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.lifeCount][44],
                            GameCanvas.centerX - 10, GameCanvas.centerY - 12, 1, 0, 0, false);
                    canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.lifeCount][44],
                            GameCanvas.centerX - 10, GameCanvas.centerY - 12, 1, 0, 0, false);
                    canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.lifeCount][47],
                            GameCanvas.centerX - 10, GameCanvas.centerY - 5, 1, 0, 0, false);
                    drawInventoryGrid(BattleUnits.lifeCount, GameCanvas.centerX - 50, GameCanvas.centerY + 4, 5, 2, 0, BattleUnits.savedLevel == 1);
                    if (BattleUnits.savedLevel != 0 && !dirty) {
                        GameCanvas.drawSprite(GameDataManager.bannerImage,
                                GameDataManager.spriteData[17], GameCanvas.centerX + 24, GameCanvas.centerY - 4);
                        GameCanvas.drawSprite(GameDataManager.bannerImage,
                                GameDataManager.spriteData[10], GameCanvas.centerX + 30, GameCanvas.centerY - 4);
                    }
                    GameCanvas.drawSprite(GameDataManager.bannerImage,
                            GameDataManager.spriteData[14], GameCanvas.centerX - 48, GameCanvas.centerY + 61);
                    if (BattleUnits.savedLevel == 1) {
                        GameCanvas.drawSprite(GameDataManager.bannerImage,
                                GameDataManager.spriteData[11], GameCanvas.centerX - 36, GameCanvas.centerY + 61);
                    } else {
                        GameCanvas.drawSprite(GameDataManager.bannerImage,
                                GameDataManager.spriteData[34], GameCanvas.centerX - 36, GameCanvas.centerY + 61);
                    }
                }
                GameCanvas.drawSprite(GameDataManager.bannerImage,
                        GameDataManager.spriteData[15], GameCanvas.centerX + 11, GameCanvas.centerY + 61);
                GameCanvas.drawSprite(GameDataManager.bannerImage,
                        GameDataManager.spriteData[18], GameCanvas.centerX + 28, GameCanvas.centerY + 61);
                return;
            }
            case 2: {
                if (!dirty) {
                    GameCanvas.drawSprite(GameDataManager.bannerImage,
                            GameDataManager.spriteData[6 + BattleUnits.lifeCount], GameCanvas.centerX - 40, GameCanvas.centerY - 44);
                    GameCanvas.drawSprite(GameDataManager.bannerImage,
                            GameDataManager.spriteData[5], GameCanvas.centerX + 11, GameCanvas.centerY - 44);
                    canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.lifeCount][29] + 1,
                            GameCanvas.centerX + 26, GameCanvas.centerY - 44, 2, 0, 1, true);
                }
                switch (BattleUnits.savedLevel) {
                    case 0:
                    case 1: {
                        if (dirty) {
                            drawItemDetail(selectedIndex, messageIndex, GameCanvas.centerY - 38);
                        } else {
                            if (BattleUnits.savedLevel == 0) {
                                GameCanvas.drawSpriteCentered(GameDataManager.logoImage, GameDataManager.regionFlags[12], GameCanvas.centerX - 46, GameCanvas.centerY - 39);
                                GameCanvas.drawSpriteCentered(GameDataManager.logoImage, GameDataManager.regionFlags[13], GameCanvas.centerX + 45, GameCanvas.centerY - 39);
                            }
                            int _eqL = (BattleUnits.unitStats[BattleUnits.lifeCount][33] == 0 ? 4 : 6);
                            GameCanvas.drawSpriteCentered(GameDataManager.arrowImage, GameDataManager.makeRegion3(_eqL, 17, 17), GameCanvas.centerX - 40, GameCanvas.centerY - 17);
                            if (BattleUnits.unitStats[BattleUnits.lifeCount][33] != 0) {
                                GameCanvas.drawSpriteCentered(GameDataManager.logoImage, GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.unitStats[BattleUnits.lifeCount][33]] % 10, BattleUnits.itemIcons[BattleUnits.unitStats[BattleUnits.lifeCount][33]] / 10, 13, 13), GameCanvas.centerX - 40, GameCanvas.centerY - 17);
                            }
                            _eqL = (BattleUnits.unitStats[BattleUnits.lifeCount][54] == 0 ? 4 : 6);
                            GameCanvas.drawSpriteCentered(GameDataManager.arrowImage, GameDataManager.makeRegion3(_eqL, 17, 17), GameCanvas.centerX - 21, GameCanvas.centerY - 17);
                            if (BattleUnits.unitStats[BattleUnits.lifeCount][54] != 0) {
                                GameCanvas.drawSpriteCentered(GameDataManager.logoImage, GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.unitStats[BattleUnits.lifeCount][54]] % 10, BattleUnits.itemIcons[BattleUnits.unitStats[BattleUnits.lifeCount][54]] / 10, 13, 13), GameCanvas.centerX - 21, GameCanvas.centerY - 17);
                            }
                            GameCanvas.drawSprite(GameDataManager.overlayImage, GameDataManager.spriteFlags[41], GameCanvas.centerX - 17, GameCanvas.centerY - 15);
                            GameCanvas.drawSprite(GameDataManager.overlayImage, GameDataManager.spriteFlags[18], GameCanvas.centerX - 38, GameCanvas.centerY - 15);
                            GameCanvas.drawSprite(GameDataManager.bannerImage, GameDataManager.spriteData[51], GameCanvas.centerX + 37, GameCanvas.centerY - 21);
                            canvasPanel.drawNumber(BattleUnits.counters[0], GameCanvas.centerX + 35, GameCanvas.centerY - 21, 2, 0, 0, false);
                            drawInventoryGrid(BattleUnits.lifeCount, GameCanvas.centerX - 50, GameCanvas.centerY + 4, 5, 2, 0, BattleUnits.savedLevel != 0);
                            if (BattleUnits.listIndices[BattleUnits.lastEvent] != -1 && BattleUnits.itemTypes[BattleUnits.inventory[BattleUnits.listIndices[BattleUnits.lastEvent]][0]] == 16) {
                                GameCanvas.drawSprite(GameDataManager.bannerImage, GameDataManager.spriteData[14], GameCanvas.centerX - 48, GameCanvas.centerY + 61);
                                if (BattleUnits.savedLevel == 0) {
                                    GameCanvas.drawSprite(GameDataManager.bannerImage, GameDataManager.spriteData[34], GameCanvas.centerX - 36, GameCanvas.centerY + 61);
                                } else {
                                    GameCanvas.drawSprite(GameDataManager.bannerImage, GameDataManager.spriteData[13], GameCanvas.centerX - 36, GameCanvas.centerY + 61);
                                    GameCanvas.drawSprite(GameDataManager.bannerImage, GameDataManager.spriteData[16], GameCanvas.centerX - 46, GameCanvas.centerY - 4);
                                    GameCanvas.drawSprite(GameDataManager.bannerImage, GameDataManager.spriteData[12], GameCanvas.centerX - 40, GameCanvas.centerY - 4);
                                }
                            }
                            if (BattleUnits.savedLevel != 0) {
                                GameCanvas.drawSprite(GameDataManager.bannerImage, GameDataManager.spriteData[17], GameCanvas.centerX + 24, GameCanvas.centerY - 4);
                                GameCanvas.drawSprite(GameDataManager.bannerImage, GameDataManager.spriteData[10], GameCanvas.centerX + 30, GameCanvas.centerY - 4);
                            }
                            GameCanvas.drawSprite(GameDataManager.bannerImage, GameDataManager.spriteData[59], GameCanvas.centerX - 14, GameCanvas.centerY - 4);
                            GameCanvas.drawSprite(GameDataManager.bannerImage, GameDataManager.spriteData[60], GameCanvas.centerX - 8, GameCanvas.centerY - 4);
                        }
                        GameCanvas.drawSprite(GameDataManager.bannerImage, GameDataManager.spriteData[15], GameCanvas.centerX + 11, GameCanvas.centerY + 61);
                        GameCanvas.drawSprite(GameDataManager.bannerImage, GameDataManager.spriteData[18], GameCanvas.centerX + 28, GameCanvas.centerY + 61);
                        break;
                    }
                    case 2: {
                        canvasPanel.drawFrame(GameCanvas.centerX - 50, GameCanvas.centerY - 24, 100, 84, 1);
                        GameCanvas.drawSpriteCentered(GameDataManager.arrowImage,
                                GameDataManager.makeRegion3(5, 17, 17), GameCanvas.centerX - 38, GameCanvas.centerY - 11);
                        GameCanvas.drawSpriteCentered(GameDataManager.logoImage,
                                GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.actionCounter] % 10,
                                        BattleUnits.itemIcons[BattleUnits.actionCounter] / 10, 13, 13),
                                GameCanvas.centerX - 38, GameCanvas.centerY - 11);
                        GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GameCanvas.graphics.setColor(16777215);
                        int _textEnd3 = wrapTextHyphenCentered(BattleUnits.itemDescriptions[BattleUnits.actionCounter],
                                GameCanvas.centerX - 26, GameCanvas.centerY - 20, 71, 0, 0, true);
                        int _dy = _textEnd3 > GameCanvas.centerY - 4 ? 1 : 5;
                        wrapTextHyphenCentered("dou you want to use it?", GameCanvas.centerX - 45,
                                _textEnd3 + _dy, 90, 0, 0, true);
                        GameCanvas.drawSprite(GameDataManager.bannerImage,
                                GameDataManager.spriteData[14], GameCanvas.centerX - 48, GameCanvas.centerY + 61);
                        GameCanvas.drawSprite(GameDataManager.bannerImage,
                                GameDataManager.spriteData[12], GameCanvas.centerX - 36, GameCanvas.centerY + 61);
                        GameCanvas.drawSprite(GameDataManager.bannerImage,
                                GameDataManager.spriteData[15], GameCanvas.centerX + 11, GameCanvas.centerY + 61);
                        GameCanvas.drawSprite(GameDataManager.bannerImage,
                                GameDataManager.spriteData[18], GameCanvas.centerX + 28, GameCanvas.centerY + 61);
                        break;
                    }
                    case 3: {
                        canvasPanel.drawFrame(GameCanvas.centerX - 50, GameCanvas.centerY - 24, 100, 84, 1);
                        GameCanvas.drawSpriteCentered(GameDataManager.arrowImage,
                                GameDataManager.makeRegion3(5, 17, 17), GameCanvas.centerX - 38, GameCanvas.centerY - 11);
                        GameCanvas.drawSpriteCentered(GameDataManager.logoImage,
                                GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.actionCounter] % 10,
                                        BattleUnits.itemIcons[BattleUnits.actionCounter] / 10, 13, 13),
                                GameCanvas.centerX - 38, GameCanvas.centerY - 11);
                        GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GameCanvas.graphics.setColor(16777215);
                        int _textEnd4 = wrapTextHyphenCentered(BattleUnits.itemDescriptions[BattleUnits.actionCounter],
                                GameCanvas.centerX - 26, GameCanvas.centerY - 20, 71, 0, 0, true);
                        int _textY = _textEnd4 - (GameCanvas.centerY - 20) > 14
                                ? GameCanvas.centerY + 14 : GameCanvas.centerY;
                        wrapTextHyphenCentered("Has been used.", GameCanvas.centerX - 45, _textY, 90, 0, 0, true);
                        GameCanvas.drawSprite(GameDataManager.bannerImage,
                                GameDataManager.spriteData[14], GameCanvas.centerX - 48, GameCanvas.centerY + 61);
                        GameCanvas.drawSprite(GameDataManager.bannerImage,
                                GameDataManager.spriteData[18], GameCanvas.centerX - 35, GameCanvas.centerY + 61);
                        break;
                    }
                    default:
                        break;
                }
                if (BattleUnits.cooldown != 0) {
                    BattleUnits.menuMode--;
                    if (BattleUnits.menuMode < 0) {
                        BattleUnits.cooldown = 0;
                    }
                    switch (BattleUnits.cooldown) {
                        case 1: {
                            canvasPanel.drawFrame(GameCanvas.centerX - 48, GameCanvas.centerY - 25, 96, 50, 1);
                            GameCanvas.fillRect(3756865, GameCanvas.centerX - 46, GameCanvas.centerY - 23, 92, 46);
                            GameCanvas.graphics.setColor(16777215);
                            wrapTextHyphenCentered("cannnot use.", GameCanvas.centerX - 45, GameCanvas.centerY - 20, 90, 0, 0, true);
                            return;
                        }
                        case 2: {
                            canvasPanel.drawFrame(GameCanvas.centerX - 48, GameCanvas.centerY - 25, 96, 50, 1);
                            GameCanvas.fillRect(3756865, GameCanvas.centerX - 46, GameCanvas.centerY - 23, 92, 46);
                            GameCanvas.graphics.setColor(16777215);
                            wrapTextHyphenCentered("cannot buy.", GameCanvas.centerX - 45, GameCanvas.centerY - 20, 90, 0, 0, true);
                            return;
                        }
                        default: {
                            return;
                        }
                    }
                }
                return;
            }
            case 3: {
                if (dirty) {
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    GameCanvas.graphics.setColor(3756354);
                    GameCanvas.graphics.fillRect(GameCanvas.centerX - 48, GameCanvas.centerY - 30, 96, 88);
                    GameCanvas.graphics.setColor(16777215);
                    GameCanvas.graphics.drawString(BattleUnits.skillNames[messageIndex], GameCanvas.centerX - 26, GameCanvas.centerY - 28, 20);
                    drawText(BattleUnits.statusText, GameCanvas.centerX - 46, GameCanvas.centerY - 7, 87, 0, 1);
                    canvasPanel.drawFrame(GameCanvas.centerX - 50, GameCanvas.centerY - 32, 100, 92, 1);
                    GameCanvas.drawSpriteCentered(GameDataManager.arrowImage,
                            GameDataManager.makeRegion3(5, 17, 17), GameCanvas.centerX - 37, GameCanvas.centerY - 19);
                    GameCanvas.drawSpriteCentered(GameDataManager.splashImage,
                            GameDataManager.makeScaledRegion(BattleUnits.formationSlots[BattleUnits.lifeCount][BattleUnits.lastEvent] % 9,
                                    BattleUnits.formationSlots[BattleUnits.lifeCount][BattleUnits.lastEvent] / 9, 13, 13),
                            GameCanvas.centerX - 37, GameCanvas.centerY - 19);
                    if (bonus != 0) {
                        GameCanvas.drawSpriteCentered(GameDataManager.logoImage,
                                GameDataManager.regionFlags[14], GameCanvas.centerX + 42, GameCanvas.centerY - 4);
                    }
                    if (gold > bonus + cost) {
                        GameCanvas.drawSpriteCentered(GameDataManager.logoImage,
                                GameDataManager.regionFlags[15], GameCanvas.centerX + 42, GameCanvas.centerY + 50);
                    }
                } else {
                    GameCanvas.drawSprite(GameDataManager.bannerImage,
                            GameDataManager.spriteData[6 + BattleUnits.lifeCount], GameCanvas.centerX - 40, GameCanvas.centerY - 44);
                    GameCanvas.drawSprite(GameDataManager.bannerImage,
                            GameDataManager.spriteData[5], GameCanvas.centerX + 11, GameCanvas.centerY - 44);
                    canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.lifeCount][29] + 1,
                            GameCanvas.centerX + 26, GameCanvas.centerY - 44, 2, 0, 1, true);
                    if (BattleUnits.savedLevel == 0) {
                        GameCanvas.drawSpriteCentered(GameDataManager.logoImage,
                                GameDataManager.regionFlags[12],
                                GameCanvas.centerX - 46, GameCanvas.centerY - 39);
                        GameCanvas.drawSpriteCentered(GameDataManager.logoImage,
                                GameDataManager.regionFlags[13],
                                GameCanvas.centerX + 45, GameCanvas.centerY - 39);
                    }
                    int _weaponIconIdx = BattleUnits.unitStats[BattleUnits.lifeCount][55] != -1 ? 6 : 3;
                    GameCanvas.drawSpriteCentered(GameDataManager.arrowImage,
                            GameDataManager.makeRegion3(_weaponIconIdx, 17, 17), GameCanvas.centerX - 36, GameCanvas.centerY - 17);
                    if (BattleUnits.unitStats[BattleUnits.lifeCount][55] != -1) {
                        GameCanvas.drawSpriteCentered(GameDataManager.splashImage,
                                GameDataManager.makeScaledRegion(BattleUnits.unitStats[BattleUnits.lifeCount][55] % 9,
                                        BattleUnits.unitStats[BattleUnits.lifeCount][55] / 9, 13, 13),
                                GameCanvas.centerX - 36, GameCanvas.centerY - 17);
                    }
                    int _weaponIcon2 = BattleUnits.unitStats[BattleUnits.lifeCount][34] != -1 ? 6 : 3;
                    GameCanvas.drawSpriteCentered(GameDataManager.arrowImage,
                            GameDataManager.makeRegion3(_weaponIcon2, 17, 17), GameCanvas.centerX - 16, GameCanvas.centerY - 17);
                    if (BattleUnits.unitStats[BattleUnits.lifeCount][34] != -1) {
                        GameCanvas.drawSpriteCentered(GameDataManager.splashImage,
                                GameDataManager.makeScaledRegion(BattleUnits.unitStats[BattleUnits.lifeCount][34] % 9,
                                        BattleUnits.unitStats[BattleUnits.lifeCount][34] / 9, 13, 13),
                                GameCanvas.centerX - 16, GameCanvas.centerY - 17);
                    }
                    GameCanvas.drawSprite(GameDataManager.overlayImage, GameDataManager.spriteFlags[17], GameCanvas.centerX - 13, GameCanvas.centerY - 15);
                    GameCanvas.drawSprite(GameDataManager.overlayImage, GameDataManager.spriteFlags[40], GameCanvas.centerX - 34, GameCanvas.centerY - 15);
                    drawStoreGrid(BattleUnits.lifeCount, GameCanvas.centerX - 50, GameCanvas.centerY + 4, 5, 2, BattleUnits.savedLevel == 1);
                    if (BattleUnits.savedLevel == 1 && !dirty) {
                        GameCanvas.drawSprite(GameDataManager.bannerImage,
                                GameDataManager.spriteData[17], GameCanvas.centerX + 24, GameCanvas.centerY - 4);
                        GameCanvas.drawSprite(GameDataManager.bannerImage,
                                GameDataManager.spriteData[10], GameCanvas.centerX + 30, GameCanvas.centerY - 4);
                    }
                    GameCanvas.drawSprite(GameDataManager.bannerImage,
                            GameDataManager.spriteData[14], GameCanvas.centerX - 48, GameCanvas.centerY + 61);
                    if (BattleUnits.savedLevel == 0) {
                        GameCanvas.drawSprite(GameDataManager.bannerImage,
                                GameDataManager.spriteData[34], GameCanvas.centerX - 36, GameCanvas.centerY + 61);
                    } else if (BattleUnits.savedLevel == 1) {
                        GameCanvas.drawSprite(GameDataManager.bannerImage,
                                GameDataManager.spriteData[13], GameCanvas.centerX - 36, GameCanvas.centerY + 61);
                        GameCanvas.drawSprite(GameDataManager.bannerImage,
                                GameDataManager.spriteData[16], GameCanvas.centerX - 46, GameCanvas.centerY - 4);
                        GameCanvas.drawSprite(GameDataManager.bannerImage,
                                GameDataManager.spriteData[12], GameCanvas.centerX - 40, GameCanvas.centerY - 4);
                    } else {
                        GameCanvas.drawSprite(GameDataManager.bannerImage,
                                GameDataManager.spriteData[40], GameCanvas.centerX - 36, GameCanvas.centerY + 61);
                    }
                }
                GameCanvas.drawSprite(GameDataManager.bannerImage,
                        GameDataManager.spriteData[15], GameCanvas.centerX + 11, GameCanvas.centerY + 61);
                GameCanvas.drawSprite(GameDataManager.bannerImage,
                        GameDataManager.spriteData[18], GameCanvas.centerX + 28, GameCanvas.centerY + 61);
                return;
            }
            case 4: {
                GameCanvas.drawSpriteCentered(GameDataManager.bannerImage,
                        GameDataManager.spriteData[6 + BattleUnits.lifeCount], GameCanvas.centerX - 18, GameCanvas.centerY - 39);
                GameCanvas.drawSprite(GameDataManager.bannerImage,
                        GameDataManager.spriteData[5], GameCanvas.centerX + 18, GameCanvas.centerY - 44);
                canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.lifeCount][29] + 1,
                        GameCanvas.centerX + 33, GameCanvas.centerY - 44, 2, 0, 1, true);
                if (dirty) {
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    GameCanvas.graphics.setColor(3756354);
                    GameCanvas.graphics.fillRect(GameCanvas.centerX - 48, GameCanvas.centerY - 30, 96, 88);
                    GameCanvas.graphics.setColor(16777215);
                    GameCanvas.graphics.drawString(BattleUnits.skillNames[messageIndex], GameCanvas.centerX - 26, GameCanvas.centerY - 28, 20);
                    drawText(BattleUnits.statusText, GameCanvas.centerX - 46, GameCanvas.centerY - 7, 87, 0, 1);
                    canvasPanel.drawFrame(GameCanvas.centerX - 50, GameCanvas.centerY - 32, 100, 92, 1);
                    GameCanvas.drawSpriteCentered(GameDataManager.arrowImage,
                            GameDataManager.makeRegion3(5, 17, 17), GameCanvas.centerX - 37, GameCanvas.centerY - 19);
                    GameCanvas.drawSpriteCentered(GameDataManager.splashImage,
                            GameDataManager.makeScaledRegion(BattleUnits.formationSlots[BattleUnits.lifeCount][BattleUnits.lastEvent] % 9,
                                    BattleUnits.formationSlots[BattleUnits.lifeCount][BattleUnits.lastEvent] / 9, 13, 13),
                            GameCanvas.centerX - 37, GameCanvas.centerY - 19);
                    if (bonus != 0) {
                        GameCanvas.drawSpriteCentered(GameDataManager.logoImage,
                                GameDataManager.regionFlags[14], GameCanvas.centerX + 42, GameCanvas.centerY - 4);
                    }
                    if (gold > bonus + cost) {
                        GameCanvas.drawSpriteCentered(GameDataManager.logoImage,
                                GameDataManager.regionFlags[15], GameCanvas.centerX + 42, GameCanvas.centerY + 50);
                    }
                } else {
                    GameCanvas.drawSprite(GameDataManager.bannerImage,
                            GameDataManager.spriteData[41], GameCanvas.centerX - 40, GameCanvas.centerY - 30);
                    canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.lifeCount][52],
                            GameCanvas.centerX - 26, GameCanvas.centerY - 30, 2, 0, 0, true);
                    if (BattleUnits.savedLevel == 1) {
                        GameCanvas.drawSprite(GameDataManager.bannerImage,
                                GameDataManager.spriteData[17], GameCanvas.centerX + 26, GameCanvas.centerY - 27);
                        GameCanvas.drawSprite(GameDataManager.bannerImage,
                                GameDataManager.spriteData[10], GameCanvas.centerX + 32, GameCanvas.centerY - 27);
                    }
                    if (BattleUnits.savedLevel != 2) {
                        GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GameCanvas.graphics.setColor(790797);
                        GameCanvas.graphics.fillRect(GameCanvas.centerX - 50, GameCanvas.centerY - 17, 100, 19);
                        GameCanvas.graphics.fillRect(GameCanvas.centerX - 50, GameCanvas.centerY + 7, 100, 50);
                        if (BattleUnits.savedLevel == 0) {
                            GameCanvas.drawSpriteCentered(GameDataManager.logoImage, GameDataManager.regionFlags[12], GameCanvas.centerX - 46, GameCanvas.centerY - 39);
                            GameCanvas.drawSpriteCentered(GameDataManager.logoImage, GameDataManager.regionFlags[13], GameCanvas.centerX + 10, GameCanvas.centerY - 39);
                        } else if (BattleUnits.savedLevel == 1) {
                            GameCanvas.drawSpriteCentered(GameDataManager.logoImage, GameDataManager.regionFlags[12], GameCanvas.centerX - 43, GameCanvas.centerY - 8);
                            GameCanvas.drawSpriteCentered(GameDataManager.logoImage, GameDataManager.regionFlags[13], GameCanvas.centerX + 43, GameCanvas.centerY - 8);
                        }
                        canvasPanel.drawFrame(GameCanvas.centerX - 52, GameCanvas.centerY - 19, 104, 23, 2);
                        canvasPanel.drawFrame(GameCanvas.centerX - 52, GameCanvas.centerY + 5, 104, 54, 2);
                        int _currentSlot = BattleUnits.lastTick;
                        int _diff = 0;
                        while (_diff < 4 && _currentSlot < BattleUnits.formationSlots[BattleUnits.lifeCount].length) {
                            GameCanvas.drawSpriteCentered(GameDataManager.arrowImage, GameDataManager.makeRegion3(BattleUnits.savedLevel == 1 && _diff == BattleUnits.lastEvent - BattleUnits.lastTick ? 5 : 6, 17, 17), GameCanvas.centerX - 27 + _diff * 18, GameCanvas.centerY - 8);
                            GameCanvas.drawSpriteCentered(GameDataManager.splashImage, GameDataManager.makeScaledRegion(BattleUnits.formationSlots[BattleUnits.lifeCount][_currentSlot] % 9, BattleUnits.formationSlots[BattleUnits.lifeCount][_currentSlot] / 9, 13, 13), GameCanvas.centerX - 27 + _diff * 18, GameCanvas.centerY - 8);
                            if (BattleUnits.skillLevels[BattleUnits.lifeCount][_currentSlot] == 0) {
                                GameCanvas.drawSpriteCentered(GameDataManager.selectImage, GameDataManager.textFlags[14], GameCanvas.centerX - 27 + _diff * 18, GameCanvas.centerY - 8);
                            }
                            ++_currentSlot;
                            ++_diff;
                        }
                        GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GameCanvas.graphics.setColor(16777215);
                        GameCanvas.graphics.drawString(BattleUnits.skillNames[BattleUnits.formationSlots[BattleUnits.lifeCount][BattleUnits.lastEvent]], GameCanvas.centerX + 15, GameCanvas.centerY + 9, 17);
                        if (BattleUnits.unitStats[BattleUnits.lifeCount][29] + 1 < BattleUnits.actionRange[BattleUnits.formationSlots[BattleUnits.lifeCount][BattleUnits.lastEvent]][0]) {
                            GameCanvas.graphics.drawString("Need SP", GameCanvas.centerX - 15, GameCanvas.centerY + 40, 20);
                        } else if (BattleUnits.listIndices[BattleUnits.lastEvent] == 1) {
                            GameCanvas.graphics.drawString("find possible", GameCanvas.centerX - 15, GameCanvas.centerY + 40, 20);
                        }
                        int _j = 0;
                        while (_j < 5) {
                            if (_j < BattleUnits.skillLevels[BattleUnits.lifeCount][BattleUnits.lastEvent]) {
                                GameCanvas.graphics.setColor(1498117);
                            } else {
                                GameCanvas.graphics.setColor(4934984);
                            }
                            GameCanvas.graphics.fillRect(GameCanvas.centerX + 2 + 8 * _j, GameCanvas.centerY + 27, 7, 9);
                            if (BattleUnits.formationSlots[BattleUnits.lifeCount][BattleUnits.lastEvent] == 14) break;
                            ++_j;
                        }
                        GameCanvas.drawSpriteCentered(GameDataManager.arrowImage, GameDataManager.makeRegion3(5, 17, 17), GameCanvas.centerX - 36, GameCanvas.centerY + 18);
                        GameCanvas.drawSpriteCentered(GameDataManager.splashImage, GameDataManager.makeScaledRegion(BattleUnits.formationSlots[BattleUnits.lifeCount][BattleUnits.lastEvent] % 9, BattleUnits.formationSlots[BattleUnits.lifeCount][BattleUnits.lastEvent] / 9, 13, 13), GameCanvas.centerX - 36, GameCanvas.centerY + 18);
                        if (BattleUnits.skillLevels[BattleUnits.lifeCount][BattleUnits.lastEvent] < 5) {
                            GameCanvas.drawSpriteCentered(GameDataManager.bannerImage, GameDataManager.spriteData[57], GameCanvas.centerX - 40, GameCanvas.centerY + 33);
                            canvasPanel.drawNumber(BattleUnits.actionRange[BattleUnits.formationSlots[BattleUnits.lifeCount][BattleUnits.lastEvent]][1 + BattleUnits.skillLevels[BattleUnits.lifeCount][BattleUnits.lastEvent]], GameCanvas.centerX - 33, GameCanvas.centerY + 30, 1, 0, -1, true);
                        }
                        GameCanvas.drawSpriteCentered(GameDataManager.bannerImage, GameDataManager.spriteData[58], GameCanvas.centerX - 7, GameCanvas.centerY + 30);
                        if (BattleUnits.unitStats[BattleUnits.lifeCount][29] + 1 < BattleUnits.actionRange[BattleUnits.formationSlots[BattleUnits.lifeCount][BattleUnits.lastEvent]][0]) {
                            canvasPanel.drawNumber(BattleUnits.actionRange[BattleUnits.formationSlots[BattleUnits.lifeCount][BattleUnits.lastEvent]][0], GameCanvas.centerX + 34, GameCanvas.centerY + 42, 2, 0, 0, true);
                        }
                    } else {
                        GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GameCanvas.graphics.setColor(3756354);
                        GameCanvas.graphics.fillRect(GameCanvas.centerX - 48, GameCanvas.centerY - 30, 96, 88);
                        GameCanvas.graphics.setColor(16777215);
                        GameCanvas.graphics.drawString(BattleUnits.skillNames[messageIndex], GameCanvas.centerX - 26, GameCanvas.centerY - 28, 20);
                        drawText(BattleUnits.statusText, GameCanvas.centerX - 46, GameCanvas.centerY - 7, 87, 0, 1);
                        canvasPanel.drawFrame(GameCanvas.centerX - 50, GameCanvas.centerY - 32, 100, 92, 1);
                        GameCanvas.drawSpriteCentered(GameDataManager.arrowImage, GameDataManager.makeRegion3(5, 17, 17), GameCanvas.centerX - 37, GameCanvas.centerY - 19);
                        GameCanvas.drawSpriteCentered(GameDataManager.splashImage, GameDataManager.makeScaledRegion(BattleUnits.formationSlots[BattleUnits.lifeCount][BattleUnits.actionCounter] % 9, BattleUnits.formationSlots[BattleUnits.lifeCount][BattleUnits.actionCounter] / 9, 13, 13), GameCanvas.centerX - 37, GameCanvas.centerY - 19);
                        if (bonus != 0) {
                            GameCanvas.drawSpriteCentered(GameDataManager.logoImage, GameDataManager.regionFlags[14], GameCanvas.centerX + 42, GameCanvas.centerY - 4);
                        }
                        if (gold > bonus + cost) {
                            GameCanvas.drawSpriteCentered(GameDataManager.logoImage, GameDataManager.regionFlags[15], GameCanvas.centerX + 42, GameCanvas.centerY + 50);
                        }
                    }
                    if (BattleUnits.savedLevel == 3) {
                        canvasPanel.drawFrame(GameCanvas.centerX - 35, GameCanvas.centerY - 20, 70, 40, 1);
                        GameCanvas.fillRect(3756865, GameCanvas.centerX - 33, GameCanvas.centerY - 18, 66, 36);
                        GameCanvas.drawSpriteCentered(GameDataManager.arrowImage, GameDataManager.makeRegion3(6, 17, 17), GameCanvas.centerX, GameCanvas.centerY - 7);
                        GameCanvas.drawSpriteCentered(GameDataManager.splashImage, GameDataManager.makeScaledRegion(BattleUnits.formationSlots[BattleUnits.lifeCount][BattleUnits.lastEvent] % 9, BattleUnits.formationSlots[BattleUnits.lifeCount][BattleUnits.lastEvent] / 9, 13, 13), GameCanvas.centerX, GameCanvas.centerY - 7);
                        GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GameCanvas.graphics.setColor(16777215);
                        GameCanvas.graphics.drawString("studieddrawTextSimple", GameCanvas.centerX, GameCanvas.centerY + 2, 17);
                    } else if (BattleUnits.savedLevel == 4) {
                        canvasPanel.drawFrame(GameCanvas.centerX - 50, GameCanvas.centerY - 20, 100, 40, 1);
                        GameCanvas.fillRect(3756865, GameCanvas.centerX - 48, GameCanvas.centerY - 18, 96, 36);
                        GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GameCanvas.graphics.setColor(16777215);
                        if (BattleUnits.unitStats[BattleUnits.lifeCount][29] + 1 < BattleUnits.actionRange[BattleUnits.formationSlots[BattleUnits.lifeCount][BattleUnits.lastEvent]][0]) {
                            wrapTextHyphenCentered("before studied,level is too low", GameCanvas.centerX - 45, GameCanvas.centerY - 14, 90, 0, 0, true);
                        } else if (BattleUnits.unitStats[BattleUnits.lifeCount][52] < BattleUnits.actionRange[BattleUnits.formationSlots[BattleUnits.lifeCount][BattleUnits.lastEvent]][1 + BattleUnits.skillLevels[BattleUnits.lifeCount][BattleUnits.lastEvent]]) {
                            wrapTextHyphenCentered("lack of SP", GameCanvas.centerX - 45, GameCanvas.centerY - 14, 90, 0, 0, true);
                        } else if (BattleUnits.skillLevels[BattleUnits.lifeCount][BattleUnits.lastEvent] == 5 || BattleUnits.skillLevels[BattleUnits.lifeCount][BattleUnits.lastEvent] == 1 && BattleUnits.formationSlots[BattleUnits.lifeCount][BattleUnits.lastEvent] == 14) {
                            wrapTextHyphenCentered("already best rible", GameCanvas.centerX - 45, GameCanvas.centerY - 14, 90, 0, 0, true);
                        } else {
                            wrapTextHyphenCentered("you should study pre skill", GameCanvas.centerX - 45, GameCanvas.centerY - 14, 90, 0, 0, true);
                        }
                    }
                }
                if (BattleUnits.listIndices[BattleUnits.lastEvent] == 1) {
                    GameCanvas.drawSprite(GameDataManager.bannerImage, GameDataManager.spriteData[14], GameCanvas.centerX - 51, GameCanvas.centerY + 61);
                    GameCanvas.drawSprite(GameDataManager.bannerImage, GameDataManager.spriteData[40], GameCanvas.centerX - 39, GameCanvas.centerY + 61);
                }
                GameCanvas.drawSprite(GameDataManager.bannerImage, GameDataManager.spriteData[15], GameCanvas.centerX + 15, GameCanvas.centerY + 61);
                GameCanvas.drawSprite(GameDataManager.bannerImage, GameDataManager.spriteData[18], GameCanvas.centerX + 32, GameCanvas.centerY + 61);
                return;
            }
            case 5: {
                int _i = 0;
                while (_i < 3) {
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    if (BattleUnits.unitStats[0][10] == _i) {
                        GameCanvas.graphics.setColor(16776960);
                    } else {
                        GameCanvas.graphics.setColor(16777215);
                    }
                    GameCanvas.graphics.drawString(BattleUnits.ACTION_NAMES[_i], GameCanvas.centerX - 15, GameCanvas.centerY - 36 + _i * 25, 20);
                    GameCanvas.drawSpriteCentered(GameDataManager.overlayImage, GameDataManager.makeRegionOffset(_i, 60, 50, 15, 15), GameCanvas.centerX - 40, GameCanvas.centerY - 30 + _i * 25);
                    ++_i;
                }
                if (BattleUnits.savedLevel < 3) {
                    GameCanvas.drawSpriteCentered(GameDataManager.logoImage, GameDataManager.regionFlags[13], GameCanvas.centerX - 25, GameCanvas.centerY - 29 + BattleUnits.savedLevel * 25);
                    GameCanvas.drawSpriteCentered(GameDataManager.logoImage, GameDataManager.regionFlags[12], GameCanvas.centerX + 43, GameCanvas.centerY - 29 + BattleUnits.savedLevel * 25);
                } else {
                    GameCanvas.drawSpriteCentered(GameDataManager.logoImage, GameDataManager.regionFlags[13], GameCanvas.centerX - 45, GameCanvas.centerY - 29 + BattleUnits.savedLevel * 25);
                }
                GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                GameCanvas.graphics.setColor(16777215);
                GameCanvas.graphics.drawString("autoskill", GameCanvas.centerX - 38, GameCanvas.centerY + 39, 20);
                if (BattleUnits.autoSkill) {
                    GameCanvas.graphics.setColor(16776960);
                }
                GameCanvas.graphics.drawString(BattleUnits.autoSkill ? "ON" : "OFF", GameCanvas.centerX + 18, GameCanvas.centerY + 39, 20);
                return;
            }
            case 6: {
                if (dirty) {
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    GameCanvas.graphics.setColor(16777215);
                    GameCanvas.graphics.drawString(BattleUnits.entryNames[messageIndex], GameCanvas.centerX, GameCanvas.centerY - 38, 17);
                    drawText(BattleUnits.entryDetails[messageIndex], GameCanvas.centerX - 46, GameCanvas.centerY - 18, 82, 0, 1);
                    canvasPanel.drawFrame(GameCanvas.centerX - 40, GameCanvas.centerY - 40, 80, 17, 2);
                    canvasPanel.drawFrame(GameCanvas.centerX - 50, GameCanvas.centerY - 20, 100, 80, 1);
                    if (bonus != 0) {
                        GameCanvas.drawSpriteCentered(GameDataManager.logoImage, GameDataManager.regionFlags[14], GameCanvas.centerX + 42, GameCanvas.centerY - 4);
                    }
                    if (gold > bonus + cost) {
                        GameCanvas.drawSpriteCentered(GameDataManager.logoImage, GameDataManager.regionFlags[15], GameCanvas.centerX + 42, GameCanvas.centerY + 50);
                    }
                    return;
                }
                canvasPanel.drawFrame(GameCanvas.centerX - 52, GameCanvas.centerY - 46, 104, 47, 3);
                GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                GameCanvas.graphics.setColor(16777215);
                canvasPanel.drawFrame(GameCanvas.centerX - 52, GameCanvas.centerY + 1, 70, 14, 3);
                GameCanvas.drawSprite(GameDataManager.overlayImage, GameDataManager.spriteFlags[31], GameCanvas.centerX - 47, GameCanvas.centerY + 4);
                int _row = 0;
                while (_row < 3) {
                    int _n = BattleUnits.lastEvent % 3 == _row ? 2 : 3;
                    canvasPanel.drawFrame(GameCanvas.centerX - 52, GameCanvas.centerY + 15 + _row * 18, 15, 18, _n);
                    canvasPanel.drawFrame(GameCanvas.centerX - 38, GameCanvas.centerY + 15 + _row * 18, 83, 18, _n);
                    ++_row;
                }
                int _i = BattleUnits.lastTick;
                int _j = 0;
                while (_i < BattleUnits.actionCount && _j < 3) {
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    if (BattleUnits.lastEvent == _i) {
                        wrapTextHyphenCentered(BattleUnits.entrySummaries[BattleUnits.listIndices[_i]], GameCanvas.centerX - 47, GameCanvas.centerY - 43, 94, 0, 0, true);
                    }
                    GameCanvas.graphics.drawString(BattleUnits.entryNames[BattleUnits.listIndices[_i]], GameCanvas.centerX - 34, GameCanvas.centerY + 19 + _j * 17, 20);
                    if (BattleUnits.effectCounts[BattleUnits.listIndices[_i]] == 100) {
                        GameCanvas.drawSprite(GameDataManager.overlayImage, GameDataManager.spriteFlags[8], GameCanvas.centerX - 50, GameCanvas.centerY + 19 + _j * 18);
                    }
                    ++_j;
                    ++_i;
                }
                GameCanvas.drawSprite(GameDataManager.bannerImage, GameDataManager.spriteData[17], GameCanvas.centerX + 19, GameCanvas.centerY + 8);
                GameCanvas.drawSprite(GameDataManager.bannerImage, GameDataManager.spriteData[10], GameCanvas.centerX + 25, GameCanvas.centerY + 8);
                return;
            }
            case 7: {
                int _i = 0;
                while (_i < 4) {
                    canvasPanel.drawFrame(GameCanvas.centerX - 40, GameCanvas.centerY - 38 + _i * 25, 80, 20, _i == BattleUnits.savedLevel ? 2 : 3);
                    ++_i;
                }
                GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                GameCanvas.graphics.setColor(16777215);
                GameCanvas.graphics.drawString("Save", GameCanvas.centerX, GameCanvas.centerY - 35, 17);
                GameCanvas.graphics.drawString("Option", GameCanvas.centerX, GameCanvas.centerY - 10, 17);
                GameCanvas.graphics.drawString("Help", GameCanvas.centerX, GameCanvas.centerY + 15, 17);
                GameCanvas.graphics.drawString("Main Menu", GameCanvas.centerX, GameCanvas.centerY + 40, 17);
                if (actionPending) {
                    switch (BattleUnits.savedLevel) {
                        case 3: {
                            canvasPanel.drawFrame(GameCanvas.centerX - 48, GameCanvas.centerY - 25, 96, 50, 1);
                            GameCanvas.fillRect(3756865, GameCanvas.centerX - 46, GameCanvas.centerY - 23, 92, 46);
                            GameCanvas.graphics.setColor(16777215);
                            GameCanvas.graphics.drawString("over?", GameCanvas.centerX, GameCanvas.centerY - 20, 17);
                            GameCanvas.graphics.drawString("1:yes   2:no", GameCanvas.centerX, GameCanvas.centerY, 17);
                            break;
                        }
                        default:
                            break;
                    }
                }
                if (active) {
                    canvasPanel.drawFrame(GameCanvas.centerX - 48, GameCanvas.centerY - 25, 96, 64, 1);
                    GameCanvas.fillRect(3756865, GameCanvas.centerX - 46, GameCanvas.centerY - 23, 92, 60);
                    GameCanvas.graphics.setColor(16777215);
                    wrapTextHyphenCentered("cannot store.", GameCanvas.centerX - 40, GameCanvas.centerY - 20, 80, 0, 0, true);
                    GameCanvas.graphics.drawString("OK:confirm", GameCanvas.centerX, GameCanvas.centerY + 14, 17);
                }
                return;
            }
            case 8: {
                canvasPanel.drawSoundMenu();
                return;
            }
            case 9: {
                canvasPanel.drawTitle();
                return;
            }
            case 10: {
                canvasPanel.drawPartyInfo();
                GameCanvas.fillRect(2505517, GameCanvas.centerX - 48, GameCanvas.centerY + 11, 96, 42);
                GameCanvas.graphics.setColor(16777215);
                GameCanvas.graphics.drawString("stored.", GameCanvas.centerX, GameCanvas.centerY + 25, 17);
                canvasPanel.drawFrame(GameCanvas.centerX - 50, GameCanvas.centerY + 9, 100, 46, 4);
                return;
            }
            case 11: {
                if (dirty) {
                    drawItemDetail(selectedIndex, messageIndex, GameCanvas.centerY - 38);
                } else {
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    GameCanvas.graphics.setColor(16777215);
                    if (BattleUnits.battleFlag) {
                        GameCanvas.graphics.drawString("choose item abandoned", GameCanvas.centerX - 50, GameCanvas.centerY - 45 - (BattleUnits.dirtyFlag ? 17 : 0), 20);
                    } else {
                        GameCanvas.graphics.drawString("inven slot", GameCanvas.centerX - 50, GameCanvas.centerY - 45 - (BattleUnits.dirtyFlag ? 17 : 0), 20);
                        canvasPanel.drawNumber(BattleUnits.counters[1], GameCanvas.centerX + 45, GameCanvas.centerY - 43 - (BattleUnits.dirtyFlag ? 17 : 0), 2, 0, 1, false);
                    }
                    drawInventoryGrid(BattleUnits.lifeCount, GameCanvas.centerX - 50, GameCanvas.centerY - 30, 5, 4, 0, true);
                    if (BattleUnits.dirtyFlag) {
                        GameCanvas.drawSprite(GameDataManager.bannerImage, GameDataManager.spriteData[17], GameCanvas.centerX + 23, GameCanvas.centerY - 37);
                        GameCanvas.drawSprite(GameDataManager.bannerImage, GameDataManager.spriteData[10], GameCanvas.centerX + 29, GameCanvas.centerY - 37);
                        GameCanvas.drawSprite(GameDataManager.bannerImage, GameDataManager.spriteData[61], GameCanvas.centerX - 51, GameCanvas.centerY + 63);
                        GameCanvas.drawSprite(GameDataManager.bannerImage, GameDataManager.spriteData[62], GameCanvas.centerX - 45, GameCanvas.centerY + 63);
                    } else {
                        GameCanvas.drawSprite(GameDataManager.bannerImage, GameDataManager.spriteData[17], GameCanvas.centerX - 51, GameCanvas.centerY + 63);
                        GameCanvas.drawSprite(GameDataManager.bannerImage, GameDataManager.spriteData[10], GameCanvas.centerX - 45, GameCanvas.centerY + 63);
                        GameCanvas.drawSprite(GameDataManager.bannerImage, GameDataManager.spriteData[61], GameCanvas.centerX - 23, GameCanvas.centerY + 63);
                        GameCanvas.drawSprite(GameDataManager.bannerImage, GameDataManager.spriteData[62], GameCanvas.centerX - 17, GameCanvas.centerY + 63);
                    }
                }
                GameCanvas.drawSprite(GameDataManager.bannerImage, GameDataManager.spriteData[15], GameCanvas.centerX + 11, GameCanvas.centerY + 63);
                GameCanvas.drawSprite(GameDataManager.bannerImage, GameDataManager.spriteData[18], GameCanvas.centerX + 28, GameCanvas.centerY + 63);
                if (actionPending) {
                    canvasPanel.drawFrame(GameCanvas.centerX - 50, GameCanvas.centerY - 20, 100, 55, 1);
                    GameCanvas.fillRect(3756865, GameCanvas.centerX - 48, GameCanvas.centerY - 18, 96, 51);
                    GameCanvas.drawSpriteCentered(GameDataManager.arrowImage, GameDataManager.makeRegion3(6, 17, 17), GameCanvas.centerX, GameCanvas.centerY - 7);
                    GameCanvas.drawSpriteCentered(GameDataManager.logoImage, GameDataManager.makeScaledRegion(BattleUnits.itemIcons[messageIndex] % 10, BattleUnits.itemIcons[messageIndex] / 10, 13, 13), GameCanvas.centerX, GameCanvas.centerY - 7);
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    GameCanvas.graphics.setColor(16777215);
                    GameCanvas.graphics.drawString("abandon it?", GameCanvas.centerX, GameCanvas.centerY + 2, 17);
                    GameCanvas.graphics.drawString("\u201d1.abandon    2. cancle", GameCanvas.centerX, GameCanvas.centerY + 16, 17);
                }
                if (active) {
                    canvasPanel.drawFrame(GameCanvas.centerX - 50, GameCanvas.centerY - 20, 100, 40, 1);
                    GameCanvas.fillRect(3756865, GameCanvas.centerX - 48, GameCanvas.centerY - 18, 96, 36);
                    GameCanvas.drawSpriteCentered(GameDataManager.arrowImage, GameDataManager.makeRegion3(6, 17, 17), GameCanvas.centerX, GameCanvas.centerY - 7);
                    GameCanvas.drawSpriteCentered(GameDataManager.logoImage, GameDataManager.makeScaledRegion(BattleUnits.itemIcons[messageIndex] % 10, BattleUnits.itemIcons[messageIndex] / 10, 13, 13), GameCanvas.centerX, GameCanvas.centerY - 7);
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    GameCanvas.graphics.setColor(16777215);
                    GameCanvas.graphics.drawString("abandoned", GameCanvas.centerX, GameCanvas.centerY + 2, 17);
                }
                return;
            }
            default:
                return;
        }
    }
}
