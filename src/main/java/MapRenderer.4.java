import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapRenderer {

    GameScreen canvasPanel;
    BattleUnits playerData;

    int lastKey;
    int boxY;
    int boxWidth;
    int boxHeight;
    int markedIndex = -1;

    static char[] charBuffer;
    static int frameCount;
    static boolean dirty = false;

    static int dialogState = 0;
    static int messageIndex = 0;
    static int selectedIndex = 0;
    static int quantity = 0;
    static boolean overlayOpen = false;
    static int pageIndex = 0;
    static int itemTotal;
    static final String[] hintTexts = {
        "what is unit mean?", "stone process", "up grade", "jewel feature"
    };
    static Image iconImage = null;
    static int bonus = 0;
    static int gold = 0;
    static int cost = 0;

    static final String[] digitLabels = {"0","1","2","3","4","5"};
    static final byte[][] keyCodes = {
        {-24,-25},{-35,-11},{-29,25},{33,-30},{23,21}
    };

    static byte heartCount = 0;

    private void drawStatusPanel() {
        if (Assets.largeMemory) {
            if (GameScreen.pixelScale == 0) {
                GameScreen.setGraphicsTarget((byte) 1);
                drawTileGrid(12);
                drawTerrain(12);
                drawHudPanel();
                GameScreen.setGraphicsTarget((byte) 0);
            }
            GameScreen.drawBackground(Assets.memoryBuffer, 0, 0);
        } else {
            drawTileGrid(12);
            drawTerrain(12);
            drawHudPanel();
        }
        if (BattleUnits.lastEvent <= 9) {
            GameScreen.drawSpriteCenteredByte(Assets.bannerImage, Assets.spriteData[56], GameScreen.centerX, GameScreen.centerY + (9 - BattleUnits.lastEvent) * (GameScreen.centerX / 9));
        } else {
            GameScreen.currentGraphics.drawRect(GameScreen.centerX - 45, GameScreen.centerY - 47, 89, 93);
            GameScreen.fillRect(3756865, GameScreen.centerX - 44, GameScreen.centerY - 46, 88, 92);
            canvasPanel.drawFrame(GameScreen.centerX - 42, GameScreen.centerY - 44, 84, 88, 6);
            if (BattleUnits.slotCounts[0] == 1) {
                GameScreen.drawSpriteCenteredChar(Assets.overlayImage, Assets.spriteFlags[11 + BattleUnits.unitIds[0][0]], GameScreen.centerX - 25, GameScreen.centerY - 30);
                canvasPanel.drawNumber(BattleUnits.counters[BattleUnits.unitIds[0][0]], GameScreen.centerX + 18, GameScreen.centerY - 34, 2, 0, -1, false);
                GameScreen.drawSpriteCenteredByte(Assets.bannerImage, Assets.spriteData[24], GameScreen.centerX + 26, GameScreen.centerY - 28);
            } else {
                GameScreen.drawSpriteCenteredChar(Assets.overlayImage, Assets.spriteFlags[11], GameScreen.centerX - 25, GameScreen.centerY - 30);
                GameScreen.drawSpriteCenteredChar(Assets.overlayImage, Assets.spriteFlags[12], GameScreen.centerX - 25, GameScreen.centerY - 12);
                canvasPanel.drawNumber(BattleUnits.counters[0], GameScreen.centerX + 18, GameScreen.centerY - 34, 2, 0, -1, false);
                canvasPanel.drawNumber(BattleUnits.counters[1], GameScreen.centerX + 18, GameScreen.centerY - 16, 2, 0, -1, false);
                GameScreen.drawSpriteCenteredByte(Assets.bannerImage, Assets.spriteData[24], GameScreen.centerX + 26, GameScreen.centerY - 28);
                GameScreen.drawSpriteCenteredByte(Assets.bannerImage, Assets.spriteData[24], GameScreen.centerX + 26, GameScreen.centerY - 10);
                if (BattleUnits.slotCounts[0] >= 3) {
                    GameScreen.drawSpriteCenteredChar(Assets.overlayImage, Assets.spriteFlags[13], GameScreen.centerX - 25, GameScreen.centerY + 6);
                    canvasPanel.drawNumber(BattleUnits.counters[2], GameScreen.centerX + 18, GameScreen.centerY + 2, 2, 0, -1, false);
                    GameScreen.drawSpriteCenteredByte(Assets.bannerImage, Assets.spriteData[24], GameScreen.centerX + 26, GameScreen.centerY + 8);
                }
            }
            canvasPanel.drawNumber(BattleUnits.activeSlot2, GameScreen.centerX + 18, GameScreen.centerY + 21, 2, 0, -1, false);
            GameScreen.drawSpriteCenteredByte(Assets.bannerImage, Assets.spriteData[51], GameScreen.centerX + 26, GameScreen.centerY + 26);
            GameScreen.drawSpriteCenteredByte(Assets.bannerImage, Assets.spriteData[52], GameScreen.centerX, GameScreen.centerY + 37);
        }
    }

    private void drawItemBox() {
        computeViewBounds();
        lastKey = 0;
        boxY = GameScreen.screenHeight - 86;
        boxWidth = GameScreen.screenWidth;
        boxHeight = 70;
        if (BattleUnits.transitionActive) {
            drawWipeTransition();
        } else {
            drawTileGrid(BattleUnits.itemCount == 12 ? 12 : 10);
            drawTerrain(BattleUnits.itemCount == 12 ? 12 : 10);
        }
        if (BattleUnits.messageFlags[BattleUnits.armorFlag] != 0) {
            GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            GameScreen.currentGraphics.setColor(3290941);
            GameScreen.currentGraphics.fillRect(2, boxY - 16, 88, 16);
            GameScreen.currentGraphics.fillRect(90, boxY - 14, 3, 14);
            GameScreen.currentGraphics.fillRect(93, boxY - 12, 2, 12);
            for (int i = 0; i < 3; i++) {
                GameScreen.drawSpriteInt(Assets.overlayImage, Assets.regionFlags[53], lastKey, boxY - i * Assets.regionFlags[53][3]);
            }
            GameScreen.drawSpriteInt(Assets.overlayImage, Assets.regionFlags[56], lastKey, boxY - 17);
            GameScreen.drawSpriteInt(Assets.overlayImage, Assets.regionFlags[58],
                    lastKey + Assets.regionFlags[56][2] + 11 * Assets.regionFlags[52][2], boxY - 17);
            GameScreen.drawSpriteInt(Assets.overlayImage, Assets.regionFlags[55], lastKey + 2, boxY - 1);
            GameScreen.drawSpriteInt(Assets.overlayImage, Assets.regionFlags[55], lastKey + 4, boxY - 1);
            for (int i = 0; i < 11; i++) {
                GameScreen.drawSpriteInt(Assets.overlayImage, Assets.regionFlags[52],
                        lastKey + Assets.regionFlags[56][2] + i * Assets.regionFlags[52][2], boxY - 17);
                GameScreen.drawSpriteInt(Assets.overlayImage, Assets.regionFlags[55],
                        lastKey + Assets.regionFlags[56][2] + i * Assets.regionFlags[55][2], boxY - 1);
            }
        }
        GameScreen.fillRect(3290941, lastKey + 2, boxY + 2, boxWidth - 4, boxHeight - 4);
        canvasPanel.drawFrame(lastKey, boxY, boxWidth, boxHeight, 5);
        if (BattleUnits.messageFlags[BattleUnits.armorFlag] == 0) {
            GameScreen.drawSpriteInt(Assets.overlayImage, Assets.regionFlags[56], lastKey, boxY);
        }
        GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.currentGraphics.setColor(16777215);
        GameScreen.currentGraphics.drawString(BattleUnits.choiceNames[BattleUnits.messageFlags[BattleUnits.armorFlag]],
                lastKey + 6, boxY - 12, Graphics.LEFT | Graphics.TOP);
        drawText(BattleUnits.messages[BattleUnits.armorFlag], 8, boxY + 5, BattleUnits.dialogIndex, 0, 1);
        GameScreen.currentGraphics.drawString("# SKIP", GameScreen.screenWidth - 40, GameScreen.screenHeight - 31,
                Graphics.LEFT | Graphics.TOP);
        if (iconImage != null) {
            drawIconFor(BattleUnits.activeMessage);
        }
    }

    /** Popup background frame when a message has an attached icon image. */
    private void drawFrame() {
        GameScreen.currentGraphics.setColor(170, 204, 187);
        GameScreen.currentGraphics.fillRect(144, 102, 32, 37);
        GameScreen.currentGraphics.setColor(51, 51, 51);
        GameScreen.currentGraphics.fillRect(145, 103, 30, 35);
    }

    /** Draw the popup icon selected by the active message id. */
    private void drawIconFor(int index) {
        switch (index) {
            case 1:
                drawFrame();
                charBuffer = BattleUnits.charTables[0][8];
                GameScreen.drawSpriteChar(Assets.cachedImages[0][0], charBuffer, 151, 106);
                return;
            case 2:
                drawFrame();
                charBuffer = BattleUnits.charTables[1][8];
                GameScreen.drawSpriteChar(Assets.cachedImages[1][0], charBuffer, 151, 107);
                return;
            case 19:
                drawFrame();
                GameScreen.drawSpriteByte(iconImage, Assets.textStrings[15], 150, 105);
                return;
            case 27:
                drawFrame();
                GameScreen.drawSpriteByte(iconImage, Assets.textStrings[16], 150, 105);
                return;
            case 76:
                GameScreen.currentGraphics.setColor(170, 204, 187);
                GameScreen.currentGraphics.fillRect(116, 75, 57, 63);
                GameScreen.currentGraphics.setColor(51, 51, 51);
                GameScreen.currentGraphics.fillRect(117, 76, 55, 61);
                GameScreen.currentGraphics.drawImage(Assets.cachedImages[17][9], 119, 80,
                        Graphics.LEFT | Graphics.TOP);
                return;
            case 80:
                drawFrame();
                charBuffer = BattleUnits.charTables[2][8];
                GameScreen.drawSpriteChar(Assets.cachedImages[2][0], charBuffer, 151, 107);
                return;
            default:
                return;
        }
    }

    private void drawQuestDialog() {
        paintBoardIdle();
        GameScreen.fillRect(4546439, GameScreen.centerX - 56, GameScreen.centerY - 26, 112, 54);
        canvasPanel.drawFrame(GameScreen.centerX - 60, GameScreen.centerY - 30, 120, 60, 4);
        GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.currentGraphics.setColor(16777133);
        GameScreen.currentGraphics.drawString("quest:" + BattleUnits.questNames[BattleUnits.actionCounter],
                GameScreen.centerX - 56, GameScreen.centerY - 22, Graphics.LEFT | Graphics.TOP);
        GameScreen.currentGraphics.setColor(16777215);
        GameScreen.currentGraphics.drawString("do you want accept?", GameScreen.centerX - 50, GameScreen.centerY - 6,
                Graphics.LEFT | Graphics.TOP);
        GameScreen.currentGraphics.drawString("1.Yes 2.No", GameScreen.centerX - 50, GameScreen.centerY + 9,
                Graphics.LEFT | Graphics.TOP);
    }

    /** Shop dialog logic */
    private void drawShopDialog() {
        drawTileGrid(10);
        drawTerrain(10);
        GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.currentGraphics.setColor(11256497);
        GameScreen.currentGraphics.drawRect(GameScreen.centerX - 55, GameScreen.centerY - 72, 109, 143);
        GameScreen.fillRect(2505517, GameScreen.centerX - 54, GameScreen.centerY - 71, 108, 142);
        canvasPanel.drawFrame(GameScreen.centerX - 52, GameScreen.centerY - 69, 104, 138, 6);
        GameScreen.drawSpriteChar(Assets.overlayImage, Assets.spriteFlags[36], GameScreen.centerX - 9, GameScreen.centerY - 69);
        switch (BattleUnits.savedLevel) {
            case 0:
                GameScreen.drawSpriteCenteredChar(Assets.overlayImage, Assets.spriteFlags[37], GameScreen.centerX - 36, GameScreen.centerY - 30 + BattleUnits.lastEvent * 60);
                GameScreen.drawSpriteCenteredChar(Assets.overlayImage, Assets.spriteFlags[38], GameScreen.centerX - 20, GameScreen.centerY - 30 + BattleUnits.lastEvent * 60);
                GameScreen.drawSpriteCenteredChar(Assets.overlayImage, Assets.spriteFlags[38], GameScreen.centerX, GameScreen.centerY - 30 + BattleUnits.lastEvent * 60);
                GameScreen.drawSpriteCenteredChar(Assets.overlayImage, Assets.spriteFlags[38], GameScreen.centerX + 20, GameScreen.centerY - 30 + BattleUnits.lastEvent * 60);
                GameScreen.drawSpriteCenteredChar(Assets.overlayImage, Assets.spriteFlags[39], GameScreen.centerX + 36, GameScreen.centerY - 30 + BattleUnits.lastEvent * 60);
                GameScreen.drawSpriteCenteredByte(Assets.bannerImage, Assets.spriteData[25], GameScreen.centerX + 5, GameScreen.centerY - 30);
                GameScreen.drawSpriteCenteredByte(Assets.bannerImage, Assets.spriteData[26], GameScreen.centerX + 5, GameScreen.centerY + 30);
                GameScreen.currentGraphics.setClip(GameScreen.centerX + 6 - 12 + 14, GameScreen.centerY + 58 - 27 + 27, 16, 7);
                GameScreen.currentGraphics.drawImage(Assets.bannerImage, GameScreen.centerX + 6 - 12, GameScreen.centerY + 58 - 27,
                        Graphics.LEFT | Graphics.TOP);
                GameScreen.drawSpriteByte(Assets.bannerImage, Assets.spriteData[18], GameScreen.centerX + 23, GameScreen.centerY + 58);
                return;
            case 1:
            case 3:
            case 6:
            case 8:
                if (dirty) {
                    drawItemDetail(-1, messageIndex, GameScreen.centerY - 40);
                } else {
                    GameScreen.drawBackground(Assets.frameBorderImage, GameScreen.centerX - 43, GameScreen.centerY - 62);
                    canvasPanel.drawFrame(GameScreen.centerX - 45, GameScreen.centerY - 45, 90, 17, 7);
                    canvasPanel.drawNumber(BattleUnits.bonusValues[0], GameScreen.centerX + 18, GameScreen.centerY - 41, 2, 0, -1, false);
                    GameScreen.drawSpriteByte(Assets.bannerImage, Assets.spriteData[9], GameScreen.centerX + 19, GameScreen.centerY - 41);
                    drawItemGrid(GameScreen.centerX - 50, GameScreen.centerY - 16, 5, 2, true);
                    GameScreen.drawSpriteByte(Assets.bannerImage, Assets.spriteData[14], GameScreen.centerX - 43, GameScreen.centerY + 58);
                    GameScreen.drawSpriteByte(Assets.bannerImage, Assets.spriteData[34], GameScreen.centerX - 31, GameScreen.centerY + 58);
                    GameScreen.drawSpriteByte(Assets.bannerImage, Assets.spriteData[17], GameScreen.centerX + 24, GameScreen.centerY - 25);
                    GameScreen.drawSpriteByte(Assets.bannerImage, Assets.spriteData[10], GameScreen.centerX + 30, GameScreen.centerY - 25);
                }
                GameScreen.currentGraphics.setClip(GameScreen.centerX + 6 - 12 + 14, GameScreen.centerY + 58 - 27 + 27, 16, 7);
                GameScreen.currentGraphics.drawImage(Assets.bannerImage, GameScreen.centerX + 6 - 12, GameScreen.centerY + 58 - 27,
                        Graphics.LEFT | Graphics.TOP);
                GameScreen.drawSpriteByte(Assets.bannerImage, Assets.spriteData[18], GameScreen.centerX + 23, GameScreen.centerY + 58);
                if (BattleUnits.cooldown != 0) {
                    BattleUnits.menuMode--;
                    if (BattleUnits.menuMode < 0) {
                        BattleUnits.cooldown = 0;
                    }
                    switch (BattleUnits.cooldown) {
                        case 3:
                            canvasPanel.drawFrame(GameScreen.centerX - 48, GameScreen.centerY - 25, 96, 50, 1);
                            GameScreen.fillRect(3756865, GameScreen.centerX - 46, GameScreen.centerY - 23, 92, 46);
                            GameScreen.currentGraphics.setColor(16777215);
                            wrapTextHyphenCentered("cannot buy more.", GameScreen.centerX - 45, GameScreen.centerY - 20, 90, 0, 0, true);
                            break;
                    }
                }
                if (BattleUnits.savedLevel == 3) {
                    GameScreen.fillRect(4546439, GameScreen.centerX - 46, GameScreen.centerY - 25, 92, 45);
                    GameScreen.currentGraphics.setColor(16777215);
                    GameScreen.currentGraphics.drawString("buy it?", GameScreen.centerX + 5, GameScreen.centerY - 17, Graphics.TOP | Graphics.HCENTER);
                    GameScreen.currentGraphics.drawString("1.buy  2.cancle ", GameScreen.centerX, GameScreen.centerY + 1, Graphics.TOP | Graphics.HCENTER);
                    canvasPanel.drawFrame(GameScreen.centerX - 50, GameScreen.centerY - 29, 100, 53, 4);
                    return;
                }
                if (BattleUnits.savedLevel == 8) {
                    GameScreen.fillRect(790798, GameScreen.centerX - 46, GameScreen.centerY - 25, 92, 45);
                    GameScreen.currentGraphics.setColor(16777215);
                    GameScreen.currentGraphics.drawString("number", GameScreen.centerX - 45, GameScreen.centerY - 17, Graphics.LEFT | Graphics.TOP);
                    GameScreen.currentGraphics.drawString("buied", GameScreen.centerX - 45, GameScreen.centerY, Graphics.LEFT | Graphics.TOP);
                    GameScreen.currentGraphics.drawRect(GameScreen.centerX + 8, GameScreen.centerY - 17, 21, 13);
                    GameScreen.drawSpriteByte(Assets.bannerImage, Assets.spriteData[9], GameScreen.centerX + 21, GameScreen.centerY + 3);
                    canvasPanel.drawNumber(quantity, GameScreen.centerX + 27, GameScreen.centerY - 15, 0, 0, 2, false);
                    canvasPanel.drawNumber(quantity * BattleUnits.itemPrices[BattleUnits.costIndex], GameScreen.centerX + 20, GameScreen.centerY + 3, 2, 0, 0, false);
                    GameScreen.drawSpriteCenteredInt(Assets.buttonImage, Assets.regionFlags[14], GameScreen.centerX + 37, GameScreen.centerY - 14);
                    GameScreen.drawSpriteCenteredInt(Assets.buttonImage, Assets.regionFlags[15], GameScreen.centerX + 37, GameScreen.centerY - 7);
                    canvasPanel.drawFrame(GameScreen.centerX - 50, GameScreen.centerY - 29, 100, 53, 4);
                    return;
                }
                if (BattleUnits.savedLevel == 6) {
                    GameScreen.fillRect(4546439, GameScreen.centerX - 46, GameScreen.centerY - 25, 92, 45);
                    GameScreen.currentGraphics.setColor(16777215);
                    GameScreen.currentGraphics.drawString("has been buy it.", GameScreen.centerX, GameScreen.centerY - 9, Graphics.TOP | Graphics.HCENTER);
                    canvasPanel.drawFrame(GameScreen.centerX - 50, GameScreen.centerY - 29, 100, 53, 4);
                }
                return;
            case 2:
            case 4:
            case 7:
            case 9:
                if (dirty) {
                    drawItemDetail(selectedIndex, messageIndex, GameScreen.centerY - 40);
                } else {
                    GameScreen.drawBackground(Assets.frameBorderImage, GameScreen.centerX - 43, GameScreen.centerY + 8);
                    canvasPanel.drawFrame(GameScreen.centerX - 45, GameScreen.centerY - 45, 90, 17, 7);
                    canvasPanel.drawNumber(BattleUnits.bonusValues[0], GameScreen.centerX + 18, GameScreen.centerY - 41, 2, 0, -1, false);
                    GameScreen.drawSpriteByte(Assets.bannerImage, Assets.spriteData[9], GameScreen.centerX + 19, GameScreen.centerY - 41);
                    drawInventoryGrid(BattleUnits.lifeCount, GameScreen.centerX - 50, GameScreen.centerY - 16, 5, 2, 11, true);
                    if (BattleUnits.candidates[BattleUnits.lastEvent] != -1 && BattleUnits.itemPrices[BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.lastEvent]][0]] != 0) {
                        canvasPanel.drawNumber(BattleUnits.itemPrices[BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.lastEvent]][0]] * 2 / 3, GameScreen.centerX + 20, GameScreen.centerY + 38, 2, 0, -1, false);
                        GameScreen.drawSpriteByte(Assets.bannerImage, Assets.spriteData[9], GameScreen.centerX + 21, GameScreen.centerY + 38);
                    }
                    GameScreen.drawSpriteByte(Assets.bannerImage, Assets.spriteData[14], GameScreen.centerX - 43, GameScreen.centerY + 58);
                    GameScreen.drawSpriteByte(Assets.bannerImage, Assets.spriteData[34], GameScreen.centerX - 31, GameScreen.centerY + 58);
                    GameScreen.drawSpriteByte(Assets.bannerImage, Assets.spriteData[17], GameScreen.centerX + 24, GameScreen.centerY - 25);
                    GameScreen.drawSpriteByte(Assets.bannerImage, Assets.spriteData[10], GameScreen.centerX + 30, GameScreen.centerY - 25);
                }
                GameScreen.currentGraphics.setClip(GameScreen.centerX + 6 - 12 + 14, GameScreen.centerY + 58 - 27 + 27, 16, 7);
                GameScreen.currentGraphics.drawImage(Assets.bannerImage, GameScreen.centerX + 6 - 12, GameScreen.centerY + 58 - 27,
                        Graphics.LEFT | Graphics.TOP);
                GameScreen.drawSpriteByte(Assets.bannerImage, Assets.spriteData[18], GameScreen.centerX + 23, GameScreen.centerY + 58);
                if (BattleUnits.savedLevel == 4) {
                    GameScreen.fillRect(4546439, GameScreen.centerX - 46, GameScreen.centerY - 25, 92, 45);
                    GameScreen.currentGraphics.setColor(16777215);
                    GameScreen.currentGraphics.drawString("sell it?", GameScreen.centerX + 5, GameScreen.centerY - 17, Graphics.TOP | Graphics.HCENTER);
                    GameScreen.currentGraphics.drawString("1.sell  2.cancle", GameScreen.centerX, GameScreen.centerY + 1, Graphics.TOP | Graphics.HCENTER);
                    canvasPanel.drawFrame(GameScreen.centerX - 50, GameScreen.centerY - 29, 100, 53, 4);
                    return;
                }
                if (BattleUnits.savedLevel == 9) {
                    GameScreen.fillRect(790798, GameScreen.centerX - 46, GameScreen.centerY - 25, 92, 45);
                    GameScreen.currentGraphics.setColor(16777215);
                    GameScreen.currentGraphics.drawString("number", GameScreen.centerX - 45, GameScreen.centerY - 17, Graphics.LEFT | Graphics.TOP);
                    GameScreen.currentGraphics.drawString("price", GameScreen.centerX - 45, GameScreen.centerY, Graphics.LEFT | Graphics.TOP);
                    GameScreen.currentGraphics.drawRect(GameScreen.centerX + 8, GameScreen.centerY - 17, 21, 13);
                    GameScreen.drawSpriteByte(Assets.bannerImage, Assets.spriteData[9], GameScreen.centerX + 21, GameScreen.centerY + 3);
                    canvasPanel.drawNumber(quantity, GameScreen.centerX + 27, GameScreen.centerY - 15, 0, 0, 2, false);
                    canvasPanel.drawNumber(BattleUnits.itemPrices[BattleUnits.itemRecords[BattleUnits.costIndex][0]] * 2 / 3 * quantity, GameScreen.centerX + 20, GameScreen.centerY + 3, 2, 0, 0, false);
                    GameScreen.drawSpriteCenteredInt(Assets.buttonImage, Assets.regionFlags[14], GameScreen.centerX + 37, GameScreen.centerY - 14);
                    GameScreen.drawSpriteCenteredInt(Assets.buttonImage, Assets.regionFlags[15], GameScreen.centerX + 37, GameScreen.centerY - 7);
                    canvasPanel.drawFrame(GameScreen.centerX - 50, GameScreen.centerY - 29, 100, 53, 4);
                    return;
                }
                if (BattleUnits.savedLevel == 7) {
                    GameScreen.fillRect(4546439, GameScreen.centerX - 46, GameScreen.centerY - 25, 92, 45);
                    GameScreen.currentGraphics.setColor(16777215);
                    GameScreen.currentGraphics.drawString("sold.", GameScreen.centerX, GameScreen.centerY - 9, Graphics.TOP | Graphics.HCENTER);
                    canvasPanel.drawFrame(GameScreen.centerX - 50, GameScreen.centerY - 29, 100, 53, 4);
                }
                return;
            default:
                return;
        }
    }

    private void drawItemDetail(int skillIndex, int itemIndex, int top) {
        int textBottom;
        int infoY;
        int descY;
        int skillRows;
        GameScreen.drawSpriteByte(Assets.bannerImage, Assets.spriteData[10], GameScreen.centerX - 47, top);
        canvasPanel.drawFrame(GameScreen.centerX - 50, top + 8, 100, 90, 1);
        GameScreen.drawSpriteCenteredByte(Assets.arrowImage, Assets.makeRegion3(5, 17, 17), GameScreen.centerX - 38, top + 21);
        GameScreen.drawSpriteCenteredByte(Assets.buttonImage,
                Assets.makeScaledRegion(BattleUnits.itemIcons[itemIndex] % 10, BattleUnits.itemIcons[itemIndex] / 10, 13, 13),
                GameScreen.centerX - 38, top + 21);
        GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        switch (BattleUnits.itemGrades[itemIndex]) {
            case 0:
                GameScreen.currentGraphics.setColor(16777215);
                break;
            case 1:
                GameScreen.currentGraphics.setColor(65280);
                break;
            case 2:
                GameScreen.currentGraphics.setColor(65535);
                break;
        }
        textBottom = wrapTextHyphenCentered(BattleUnits.itemNames[itemIndex], GameScreen.centerX - 27, top + 12, 72, 0, 0, true);
        descY = top + 32;
        if (textBottom - (top + 12) > 14) {
            descY += 14;
        }
        if (skillIndex == -1) {
            skillRows = BattleUnits.itemSlots[itemIndex] - 1;
            infoY = descY;
        } else {
            infoY = descY;
            skillRows = BattleUnits.skillData[skillIndex][0];
        }
        if (skillRows > 0) {
            infoY += 22;
        }
        GameScreen.currentGraphics.setColor(16777215);
        drawText(BattleUnits.description, GameScreen.centerX - 45, infoY, 85, 0, 0);
        for (int i = 1; i <= skillRows; i++) {
            GameScreen.drawSpriteCenteredByte(Assets.arrowImage, Assets.makeRegion3(6, 17, 17), GameScreen.centerX - 56 + i * 18, top + 43);
            if (skillIndex != -1 && BattleUnits.skillData[skillIndex][i] != -1) {
                GameScreen.drawSpriteCenteredByte(Assets.buttonImage,
                        Assets.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.skillData[skillIndex][i]] % 10,
                                BattleUnits.itemIcons[BattleUnits.skillData[skillIndex][i]] / 10, 13, 13),
                        GameScreen.centerX - 56 + 18 * i, top + 43);
            }
        }
        if (gold > cost) {
            if (bonus != 0) {
                if (skillIndex == -1 || BattleUnits.skillData[skillIndex][0] != 0) {
                    GameScreen.drawSpriteCenteredInt(Assets.buttonImage,
                            Assets.regionFlags[14], GameScreen.centerX + 42, GameScreen.centerY + 20);
                } else {
                    GameScreen.drawSpriteCenteredInt(Assets.buttonImage,
                            Assets.regionFlags[14], GameScreen.centerX + 42, GameScreen.centerY - 2);
                }
            }
            if (gold > bonus + cost) {
                GameScreen.drawSpriteCenteredInt(Assets.buttonImage, Assets.regionFlags[15], GameScreen.centerX + 42, GameScreen.centerY + 48);
            }
        }
    }

}
