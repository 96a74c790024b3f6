import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draw helpers and input handling.
 *
 * 绘制辅助 + 输入处理。
 */
public final class MapRenderer{

    GameScreen canvasPanel;           // 画布根（绘制委托）
    BattleUnits state;               // 游戏状态

    int lastKey;
    int boxY;
    int boxWidth;

    static char []textChars=null;
    static boolean dirty = false;// 信息框是否脏
    static int messageIndex=0;// 信息框索引
    static int selectedIndex = 0; // 选中索引
    static int counter= 0;// 文本 y 坐标
    static boolean actionPending;
    static String[] descriptions = null;

    static int cursorIndex;
    static int firstRow;
    static int dialogState;
    static int bonusCount;
    static int highlightedIndex;
    static int flags;

    static int bonus=0;
    static int cost=0;
    static int lineCount=0;
    static int colCount=0;
    static Font font;

    static {
        font = Font.getFont(0, 0, 8);
    }


    private void handleMainKey(int key) {
        switch (BattleUnits.savedLevel) {
            case 0:
                switch (key) {
                    case -7:
                        state.setMode(BattleUnits.columnCount);
                        return;
                    case -6:
                    case 35:
                    default:
                        return;
                    case -5:
                    case -2:
                    case 53:
                    case 56:
                    case 132:
                        BattleUnits.savedLevel = 1;
                        return;
                    case -4:
                    case 54:
                        if (BattleUnits.slotCounts[0] <= 1) {
                            return;
                        }

                        ++BattleUnits.lifeCount;
                        if (BattleUnits.lifeCount >= BattleUnits.slotCounts[0]) {
                            BattleUnits.lifeCount = 0;
                        }

                        int i;
                        if (BattleUnits.unitStats[BattleUnits.lifeCount][4] == 4) {
                            for(i = 0; i < BattleUnits.slotCounts[0]; ++i) {
                                ++BattleUnits.lifeCount;
                                if (BattleUnits.lifeCount >= BattleUnits.slotCounts[0]) {
                                    BattleUnits.lifeCount = 0;
                                }

                                if (BattleUnits.unitStats[BattleUnits.lifeCount][4] != 4) {
                                    break;
                                }
                            }
                        }

                        BattleUnits.lastEvent = 0;
                        BattleUnits.lastTick = 0;
                        BattleUnits.collectCandidates(-1, 113, (byte)2, false);
                        return;
                    case -3:
                    case 52:
                        if (BattleUnits.slotCounts[0] <= 1) {
                            return;
                        }

                        --BattleUnits.lifeCount;
                        if (BattleUnits.lifeCount < 0) {
                            BattleUnits.lifeCount = (byte)(BattleUnits.slotCounts[0] - 1);
                        }

                        if (BattleUnits.unitStats[BattleUnits.lifeCount][4] == 4) {
                            for (i = 0; i < BattleUnits.slotCounts[0]; ++i) {
                                --BattleUnits.lifeCount;
                                if (BattleUnits.lifeCount < 0) {
                                    BattleUnits.lifeCount = (byte)(BattleUnits.slotCounts[0] - 1);
                                }

                                if (BattleUnits.unitStats[BattleUnits.lifeCount][4] != 4) {
                                    break;
                                }
                            }
                        }

                        BattleUnits.lastEvent = 0;
                        BattleUnits.lastTick = 0;
                        BattleUnits.collectCandidates(-1, 113, (byte)2, false);
                        return;
                    case 55:
                        BattleUnits.collectCandidates(-1, -1, (byte)2, false);
                        BattleUnits.phase = 11;
                        BattleUnits.savedLevel = 0;
                        return;
                }
            case 1:
                switch (key) {
                    case -7:
                        if (BattleUnits.cooldown != 0) {
                            BattleUnits.cooldown = 0;
                            return;
                        } else if (dirty) {
                            dirty = false;
                            return;
                        } else {
                            BattleUnits.savedLevel = 0;
                            return;
                        }
                    case -6:
                    default:
                        break;
                    case -5:
                    case 53:
                    case 132:
                        if (!dirty && BattleUnits.candidates[BattleUnits.lastEvent] != -1 && BattleUnits.bytesCF[BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.lastEvent]][0]] == '\u0010') {
                            if (BattleUnits.unitStats[BattleUnits.lifeCount][33] == BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.lastEvent]][0]) {
                                BattleUnits.unitStats[BattleUnits.lifeCount][33] = 0;
                            } else if (BattleUnits.unitStats[BattleUnits.lifeCount][54] == BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.lastEvent]][0]) {
                                BattleUnits.unitStats[BattleUnits.lifeCount][54] = 0;
                            } else if (BattleUnits.unitStats[BattleUnits.lifeCount][54] == 0) {
                                BattleUnits.unitStats[BattleUnits.lifeCount][54] = BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.lastEvent]][0];
                            } else {
                                BattleUnits.unitStats[BattleUnits.lifeCount][33] = BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.lastEvent]][0];
                            }
                        }

                        return;
                    case -4:
                    case 54:
                        if (!dirty) {
                            ++BattleUnits.lastEvent;
                        }
                        break;
                    case -3:
                    case 52:
                        if (!dirty) {
                            --BattleUnits.lastEvent;
                        }
                        break;
                    case -2:
                    case 56:
                        if (!dirty) {
                            BattleUnits.lastEvent += 5;
                        } else if (lineCount > bonus + cost) {
                            ++bonus;
                        }
                        break;
                    case -1:
                    case 50:
                        if (!dirty) {
                            BattleUnits.lastEvent -= 5;
                        } else if (bonus > 0) {
                            --bonus;
                        }
                        break;
                    case 49:
                        if (!dirty && BattleUnits.candidates[BattleUnits.lastEvent] != -1) {

                            if (BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.lastEvent]][0] == 80) {
                                if (BattleUnits.autoBattle) {
                                    break;
                                }
                                switch (BattleUnits.currentLevel) {
                                    case 87:
                                    case 90:
                                    case 91:
                                    case 92:
                                    case 96:
                                    case 99:
                                    case 103:
                                    case 104:
                                    case 146:
                                    case 148:
                                        return;
                                    default:
                                        break;
                                }
                            }

                            if (BattleUnits.bytesCF[BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.lastEvent]][0]] == 16) {
                                BattleUnits.savedLevel = 2;
                                BattleUnits.actionCounter = BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.lastEvent]][0];
                            }
                        }
                        break;
                    case 51:
                        if (!dirty && BattleUnits.candidates[BattleUnits.lastEvent] != -1) {
                            dirty = true;
                            messageIndex = BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.lastEvent]][0];
                            selectedIndex = BattleUnits.candidates[BattleUnits.lastEvent];
                            state.buildDescription(selectedIndex, messageIndex);
                            drawMessage(BattleUnits.description, 85, 56, BattleUnits.skillData[selectedIndex][0], messageIndex);
                        }

                        return;
                    case 55:
                        BattleUnits.collectCandidates(-1, -1, (byte)2, false);
                        BattleUnits.phase = 11;
                        BattleUnits.savedLevel = 0;
                }

                if (BattleUnits.lastEvent < 0) {
                    BattleUnits.lastEvent = BattleUnits.actionLimit - 1;
                }

                if (BattleUnits.lastEvent >= BattleUnits.actionLimit) {
                    BattleUnits.lastEvent = 0;
                }

                BattleUnits.lastTick = BattleUnits.lastEvent / 10 * 10;
                return;
            case 2:
                switch (key) {
                    case -7:
                        BattleUnits.savedLevel = 1;
                        return;
                    case -6:
                    default:
                        return;
                    case -5:
                    case 53:
                    case 132:
                        state.applySkill(BattleUnits.candidates[BattleUnits.lastEvent], BattleUnits.lifeCount);
                        BattleUnits.savedLevel = BattleUnits.cooldown == 0 ? (byte)3 : (byte)1;
                        BattleUnits.collectCandidates(-1, 113, (byte)2, false);
                        return;
                }
            case 3:
                switch (key) {
                    case -5:
                    case 53:
                    case 132:
                        BattleUnits.savedLevel = 1;
                    default:
                }
        }
    }



    private void handleItemKey(int key) {
        switch (BattleUnits.savedLevel) {
            case 0:
                switch (key) {
                    case -7:
                        state.setMode(BattleUnits.columnCount);
                        return;
                    case -5:
                    case -2:
                    case 53:
                    case 56:
                    case 132:
                        BattleUnits.savedLevel = 1;
                        BattleUnits.lastTick = 0;
                        return;
                    case -4:
                    case 54:
                        if (BattleUnits.slotCounts[0] <= 1) {
                            return;
                        }

                        ++BattleUnits.lifeCount;
                        if (BattleUnits.lifeCount >= BattleUnits.slotCounts[0]) {
                            BattleUnits.lifeCount = 0;
                        }

                        int i;
                        if (BattleUnits.unitStats[BattleUnits.lifeCount][4] == 4) {
                            for(i = 0; i < BattleUnits.slotCounts[0]; ++i) {
                                ++BattleUnits.lifeCount;
                                if (BattleUnits.lifeCount >= BattleUnits.slotCounts[0]) {
                                    BattleUnits.lifeCount = 0;
                                }

                                if (BattleUnits.unitStats[BattleUnits.lifeCount][4] != 4) {
                                    break;
                                }
                            }
                        }

                        BattleUnits.lastEvent = 0;
                        BattleUnits.lastTick = 0;
                        return;
                    case -3:
                    case 52:
                        if (BattleUnits.slotCounts[0] <= 1) {
                            return;
                        }

                        --BattleUnits.lifeCount;
                        if (BattleUnits.lifeCount < 0) {
                            BattleUnits.lifeCount = (byte)(BattleUnits.slotCounts[0] - 1);
                        }

                        if (BattleUnits.unitStats[BattleUnits.lifeCount][4] == 4) {
                            for(i = 0; i < BattleUnits.slotCounts[0]; ++i) {
                                --BattleUnits.lifeCount;
                                if (BattleUnits.lifeCount < 0) {
                                    BattleUnits.lifeCount = (byte)(BattleUnits.slotCounts[0] - 1);
                                }

                                if (BattleUnits.unitStats[BattleUnits.lifeCount][4] != 4) {
                                    break;
                                }
                            }
                        }

                        BattleUnits.lastEvent = 0;
                        BattleUnits.lastTick = 0;
                    default:
                }
                return;
            case 1:
                switch (key) {
                    case -7:
                        if (dirty) {
                            dirty = false;
                            return;
                        }

                        BattleUnits.savedLevel = 0;
                        BattleUnits.lastEvent = 0;
                        return;
                    case -6:
                    default:
                        break;
                    case -5:
                    case 53:
                    case 132:
                        if (!dirty && BattleUnits.lastEvent < BattleUnits.formationSlots[BattleUnits.lifeCount].length) {
                            if (BattleUnits.flagsBZ[BattleUnits.lifeCount][BattleUnits.lastEvent] <= 0) {
                                return;
                            }

                            if (BattleUnits.unitStats[BattleUnits.lifeCount][34] == BattleUnits.formationSlots[BattleUnits.lifeCount][BattleUnits.lastEvent]) {
                                BattleUnits.unitStats[BattleUnits.lifeCount][34] = -1;
                            } else if (BattleUnits.unitStats[BattleUnits.lifeCount][55] == BattleUnits.formationSlots[BattleUnits.lifeCount][BattleUnits.lastEvent]) {
                                BattleUnits.unitStats[BattleUnits.lifeCount][55] = -1;
                            } else if (BattleUnits.unitStats[BattleUnits.lifeCount][34] == -1) {
                                BattleUnits.unitStats[BattleUnits.lifeCount][34] = BattleUnits.formationSlots[BattleUnits.lifeCount][BattleUnits.lastEvent];
                            } else {
                                BattleUnits.unitStats[BattleUnits.lifeCount][55] = BattleUnits.formationSlots[BattleUnits.lifeCount][BattleUnits.lastEvent];
                            }
                        }

                        return;
                    case -4:
                    case 54:
                        if (!dirty) {
                            ++BattleUnits.lastEvent;
                        }
                        break;
                    case -3:
                    case 52:
                        if (!dirty) {
                            --BattleUnits.lastEvent;
                        }
                        break;
                    case -2:
                    case 56:
                        if (!dirty) {
                            BattleUnits.lastEvent += 5;
                        } else if (lineCount > bonus + cost) {
                            ++bonus;
                        }
                        break;
                    case -1:
                    case 50:
                        if (!dirty) {
                            BattleUnits.lastEvent -= 5;
                        } else if (bonus > 0) {
                            --bonus;
                        }
                        break;
                    case 49:
                        if (!dirty && BattleUnits.columnCount == 12 && BattleUnits.flagsBZ[BattleUnits.lifeCount][BattleUnits.lastEvent] > 0) {
                            state.setMode(12);
                            dirty = false;
                            switch (BattleUnits.unitStats[BattleUnits.unitIds[0][0]][4]) {
                                case 0:
                                case 1:
                                case 3:
                                case 7:
                                    state.performAction(BattleUnits.lifeCount, BattleUnits.formationSlots[BattleUnits.lifeCount][BattleUnits.lastEvent]);
                            }
                        }

                        return;
                    case 51:
                        if (!dirty && BattleUnits.lastEvent < BattleUnits.formationSlots[BattleUnits.lifeCount].length && BattleUnits.flagsBZ[BattleUnits.lifeCount][BattleUnits.lastEvent] > 0) {
                            BattleUnits.buildStatusText(BattleUnits.formationSlots[BattleUnits.lifeCount][BattleUnits.lastEvent], BattleUnits.flagsBZ[BattleUnits.lifeCount][BattleUnits.lastEvent], 1);
                            layoutText(BattleUnits.statusText, 87, 62);
                            dirty = true;
                            messageIndex = BattleUnits.formationSlots[BattleUnits.lifeCount][BattleUnits.lastEvent];
                        }

                        return;
                }

                if (BattleUnits.lastEvent < 0) {
                    BattleUnits.lastEvent = BattleUnits.actionLimit - 1;
                }

                if (BattleUnits.lastEvent >= BattleUnits.actionLimit) {
                    BattleUnits.lastEvent = 0;
                }

                BattleUnits.lastTick = (byte)(BattleUnits.lastEvent / 10 * 10);
            default:
        }
    }


    private void handleScrollKey(int key) {
        switch (key) {
            case -5:
            case 53:
            case 132:
                if (BattleUnits.lastEvent > 9) {
                    actionPending = true;
                }
            default:
        }
    }


    private void handleConfirmKey(int key) {
        switch (key) {
            case -5:
            case 53:
            case 132:

                if (bonus + cost >= lineCount) {
                    if (BattleUnits.isMessageQueueDone()) {
                        BattleUnits.recordEvent(14, BattleUnits.damageTable[BattleUnits.lastSlot], 11);
                        state.resetMessages();
                        state.setMode(BattleUnits.itemCount);
                    } else {
                        state.setMusic(BattleUnits.messageFlags[BattleUnits.armorFlag]);
                        layoutText(BattleUnits.messages[BattleUnits.armorFlag], BattleUnits.dialogIndex, BattleUnits.dialogCount);
                    }
                } else {
                    bonus += cost;
                }

                break;
            case 35:
                BattleUnits.recordEvent(14, BattleUnits.damageTable[BattleUnits.lastSlot], 11);
                state.resetMessages();
                state.setMode(BattleUnits.itemCount);

        }

        GameScreen.setPixelScale(0);
    }

    private void handleCommandKey(int key) {
        switch (key) {
            case -6:
                if (BattleUnits.currentAction != -1) {
                    return;
                }

                reset();
                enterScreen();
                state.setMode(21);
                return;
            case -5:
            case 53:
            case 132:
                if (BattleUnits.currentAction != -1) {
                    return;
                }

                state.updateAttack();
                return;
            case -4:
            case 54:
                if (BattleUnits.currentAction == -1) {
                    BattleUnits.boardWidth = 2;
                    BattleUnits.boardHeight = 2;
                }

                return;
            case -3:
            case 52:
                if (BattleUnits.currentAction == -1) {
                    BattleUnits.boardWidth = 6;
                    BattleUnits.boardHeight = 6;
                }

                return;
            case -2:
            case 56:
                if (BattleUnits.currentAction == -1) {
                    BattleUnits.boardWidth = 4;
                    BattleUnits.boardHeight = 4;
                }

                return;
            case -1:
            case 50:
                if (BattleUnits.currentAction == -1) {
                    BattleUnits.boardWidth = 0;
                    BattleUnits.boardHeight = 0;
                }
                return;
            case 35:
                if (BattleUnits.currentAction != -1) {
                    return;
                }


                state.activateUnit(BattleUnits.unitStats[BattleUnits.unitIds[0][0]][33], BattleUnits.unitIds[0][0]);
                updateScreen(0);
                return;
            case 42:
                if (BattleUnits.currentAction != -1) {
                    return;
                }


                switch (BattleUnits.unitStats[BattleUnits.unitIds[0][0]][4]) {
                    case 0:
                    case 1:
                    case 3:
                    case 7:
                        state.performAction(BattleUnits.unitIds[0][0], BattleUnits.unitStats[BattleUnits.unitIds[0][0]][34]);
                        updateScreen(0);
                    default:
                        return;
                }
            case 48:
                if (BattleUnits.currentAction != -1) {
                    return;
                }


                BattleUnits.unitStats[0][10]++;

                if (BattleUnits.unitStats[0][10] > 2) {
                    BattleUnits.unitStats[0][10] = 0;
                }

                for (int n = 0; n < BattleUnits.slotCounts[0]; ++n) {
                    BattleUnits.unitStats[BattleUnits.unitIds[0][n]][10] = BattleUnits.unitStats[0][10];
                }
                return;
            case 49:
                if (BattleUnits.currentAction != -1) {
                    return;
                }


                state.rotateGroup(true);

                for (int n = 0; n < BattleUnits.slotCounts[0] && BattleUnits.unitStats[BattleUnits.unitIds[0][0]][4] == 4; ++n) {
                    state.rotateGroup(true);
                }

                return;
            case 51:
                if (BattleUnits.currentAction != -1) {
                    return;
                }


                state.rotateGroup(false);
                int n;
                for (n = 0; n < BattleUnits.slotCounts[0] && BattleUnits.unitStats[BattleUnits.unitIds[0][0]][4] == 4; ++n) {
                    state.rotateGroup(false);
                }

                return;
            case 55:
                if (BattleUnits.currentAction != -1) {
                    return;
                }

                switch (BattleUnits.unitStats[BattleUnits.unitIds[0][0]][4]) {
                    case 0:
                    case 1:
                    case 3:
                    case 7:
                        state.performAction(BattleUnits.unitIds[0][0], BattleUnits.unitStats[BattleUnits.unitIds[0][0]][55]);
                        updateScreen(0);
                    default:
                        return;
                }
            case 57:
                if (BattleUnits.currentAction != -1) {
                    return;
                }


                state.activateUnit(BattleUnits.unitStats[BattleUnits.unitIds[0][0]][54], BattleUnits.unitIds[0][0]);
                updateScreen(0);
                return;
            default:
                return;
        }
    }

    public final void requestExit() {
        BattleUnits.boardWidth = 8;
    }

    private void handleMenuKey(int key) {
        switch (key) {
            case -6:
                reset();
                enterScreen();
                state.setMode(21);
                return;
            case -5:
            case 53:
            case 132:
                state.confirmSelection();
                return;
            case -4:
            case 54:
                BattleUnits.boardWidth = 2;
                BattleUnits.boardHeight = 2;
                // 0x36
                return;
            case -3:
            case 52:
                BattleUnits.boardWidth = 6;
                BattleUnits.boardHeight = 6;
                // 0x34
                return;
            case -2:
            case 56:
                BattleUnits.boardWidth = 4;
                BattleUnits.boardHeight = 4;
                // 0x38
                return;
            case -1:
            case 50:
                BattleUnits.boardWidth = 0;
                BattleUnits.boardHeight = 0;
                // 0x32
                return;
            case 35:
                for(int n = 0; n < TileMap.codes.length; ++n) {
                    if (BattleUnits.currentLevel == TileMap.codes[n]) {
                        state.setMode(33);
                        return;
                    }
                }

                return;
            case 49:
                state.rotateGroup(true);
                return;
            case 51:
                state.rotateGroup(false);
                return;
            case 55:
                reset();
                enterScreen();
                BattleUnits.collectCandidates(-1, -1, (byte)2, false);
                BattleUnits.phase = 11;
                state.setMode(21);
                BattleUnits.dirtyFlag = true;
                return;
            default:
        }
    }


    public final void requestMainMenu() {
        BattleUnits.boardWidth = 8;
    }

    private void drawPopup(int x, int y) {

        int n;
        if ((n = BattleUnits.itemFlag + 1) >= 5) {
            n = 0;
        }

        if (BattleUnits.idleCounter == 1) {
            state.advanceEvent();
        }

        GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        switch (BattleUnits.eventRing[n][0]) {
            case 4:
                if (BattleUnits.currentLevel >= 105 && BattleUnits.currentLevel <= 143) {
                    GameScreen.currentGraphics.setColor(7827285);
                } else {
                    GameScreen.currentGraphics.setColor(7763072);
                }
                break;
            default:
                GameScreen.currentGraphics.setColor(4546439);
        }

        if (BattleUnits.eventRing[n][1] != -1) {
            GameScreen.currentGraphics.fillRect(x - 56, y - 16, 112, 32);
            canvasPanel.drawFrame(x - 60, y - 20, 120, 40, 4);
            GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            GameScreen.currentGraphics.setColor(16777215);
        }

        if (BattleUnits.MESSAGES[BattleUnits.eventRing[n][0]] != null && BattleUnits.eventRing[n][1] != -1) {
            GameScreen.currentGraphics.drawString(BattleUnits.MESSAGES[BattleUnits.eventRing[n][0]], x, y - 16, 17);
        }

        switch (BattleUnits.eventRing[n][0]) {
            case 0:
                GameScreen.currentGraphics.drawString(BattleUnits.namesCA[BattleUnits.eventRing[n][1]], x, y, 17);
                break;
            case 1:
                GameScreen.drawSpriteInt(GameDataManager.bannerImage, GameDataManager.spriteData[9], x, y);
                canvasPanel.drawNumber(BattleUnits.eventRing[n][2], x - 5, y, 0, 0, 0, false);
                break;
            case 2:
                if (BattleUnits.eventRing[n][1] != -1) {
                    GameScreen.currentGraphics.drawString(BattleUnits.namesBC[BattleUnits.eventRing[n][1]], x, y + 3, 17);
                }

                if (BattleUnits.eventRing[n][1] == 5) {
                    GameScreen.frameDelay = 3000;
                    BattleUnits.currentMode = 126;
                }
                break;
            case 3:
                if (BattleUnits.eventRing[n][1] != -1) {
                    GameScreen.currentGraphics.drawString(BattleUnits.namesBC[BattleUnits.eventRing[n][1]], x, y, 17);
                }
                break;
            case 4:

                GameScreen.currentGraphics.drawString(TileMap.labels[BattleUnits.currentLevel], x, y - 7, 17);
                break;
            case 5:
            case 6:
            default:
                break;
            case 7:
                GameScreen.currentGraphics.drawString("HP/MP all resume!!", x, y - 7, 17);
                break;
            case 8:
                GameScreen.currentGraphics.drawString("cannot use", x, y - 7, 17);
                break;
            case 9:
                GameScreen.currentGraphics.drawString("item slot not enough", x, y - 7, 17);
                break;
            case 10:
                GameScreen.currentGraphics.drawString("automatic save", x, y - 7, 17);
        }

    }





    public static void resetTextState() {
        bonus = 0;
        lineCount = 0;
        cost = 0;
        colCount = 0;
    }

    private void drawMessage(String str, int textX, int y, int n, int statusCode) {
        int o = y;
        layoutText(BattleUnits.namesCA[statusCode], 72, y);
        if (lineCount > 1) {
            o = y - 14;
        }

        if (n > 0) {
            o -= 14;
        }

        counter = o;
        layoutText(str, textX, counter);
    }

    // Counts the wrapped lines of text; '|' forces a line break.
    public static void layoutText(String text, int maxLineWidth, int maxHeight) {
        bonus = 0;
        cost = maxHeight / 14;
        colCount = maxHeight % 14 / 2;
        int len = text.length();
        lineCount = 0;

        int n = 0;
        int n3 = 0;
        while (true) {
            int terminateFlag = 0;
            if (font.substringWidth(text, n, n3 - n) > maxLineWidth) {
                terminateFlag = 2;
                --n3;
            } else if (n3 >= len) {
                terminateFlag = 1;
            } else if (text.charAt(n3) == '|') {
                terminateFlag = 3;
            }

            if (terminateFlag != 0) {
                ++lineCount;
                n = n3;
                if (terminateFlag == 1) {
                    return;
                }

                while (n < len && (text.charAt(n) == ' ' || text.charAt(n) == '|')) {
                    ++n;
                    ++n3;
                }
            }
            ++n3;
        }

    }


    public final void drawText(String text, int screenXStart, int lineN, int lineWidth, int alignment, int stringAlignH) {
        int x = 0;
        int linelength = text.length();
        int stringWidth;

        if (alignment == 0) {
            stringWidth = screenXStart;
        } else {
            stringWidth = screenXStart + lineWidth / 2;
        }

        if (alignment == 0) {
            alignment = 20;
        } else {
            alignment = 17;
        }

        int lineH = stringAlignH == 0 ? lineN : lineN + colCount;
        stringAlignH = 0;
        int lineNo = 0;
        int n4 = 0;

        while (true) {
            int textWidth = 0;
            if (font.substringWidth(text, x, n4 - x) > lineWidth) {
                textWidth = 2;
                --n4;
            } else if (n4 >= linelength) {
                textWidth = 1;
            } else if (text.charAt(n4) == '|') {
                textWidth = 3;
            }

            if (textWidth != 0) {
                if (stringAlignH >= bonus) {
                    GameScreen.currentGraphics.drawSubstring(text, x, n4 - x, stringWidth, lineH + lineNo * 14, alignment);
                    char c1;
                    char c2;
                    // a word split between two lines gets a hyphen
                    if (((c1 = text.charAt(n4 - 1)) >= 'a' && c1 <= 'z' || c1 >= 'A' && c1 <= 'Z')
                            && n4 < text.length()
                            && ((c2 = text.charAt(n4)) >= 'a' && c2 <= 'z' || c2 >= 'A' && c2 <= 'Z')) {
                        GameScreen.currentGraphics.drawString("-", stringWidth + font.stringWidth(text.substring(x, n4)), lineH + lineNo * 14, alignment);
                    }

                    ++lineNo;
                }

                x = n4;
                ++stringAlignH;
                if (cost <= lineNo) {
                    return;
                }

                if (textWidth == 1) {
                    return;
                }

                while (x < linelength && (text.charAt(x) == ' ' || text.charAt(x) == '|')) {
                    ++x;
                    ++n4;
                }
            }
            ++n4;
        }

    }

}
