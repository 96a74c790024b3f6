import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class MapRenderer {

    GameScreen canvasPanel;
    BattleUnits townScene;
    GameDataManager spriteData;
    int boardLeft;
    int boardTop;
    int boardRight;
    int boardBottom;
    static byte[][][] frameData;
    static Image cachedImage = null;
    static char[] textChars;
    static int textIndex;
    static boolean blinkOn = false;
    static int scrollX = 0;
    static int scrollY = 0;
    static int dialogIndex = 0;
    int cursorPos = 0;
    int selectedItem = -1;
    static int menuIndex = 0;
    static int menuTop = 0;
    static int menuCount = 0;
    static boolean actionPending = false;
    static boolean promptShown = false;
    static boolean redrawAll = false;
    static boolean active = false;
    static boolean dialogOpen = false;
    static byte dialogStep = 0;
    static int panelBottom = 0;
    static final String[] digitTexts = {"0", "1", "2", "3", "4", "5"};
    static final byte[][] scatterOffsets = {{-24, -25}, {-35, -11}, {-29, 25}, {33, -30}, {23, 21}};
    static byte helpIndex = 0;
    static final String[] helpTopics = {"what is unit mean?", "stone process", "up grade", "jewel feature"};
    static String[] helpTexts = null;
    static int boxX;
    static int boxY;
    static int boxWidth;
    static int boxHeight;
    static int lineCount;
    static int lineHeight;
    static int[] valueList = null;
    static int listStart = 0;
    static int listEnd = 0;
    static Image popupImage = null;
    static int popupX = 0;
    static int popupY = 0;
    static int popupWidth = 0;
    static int popupHeight = 0;
    static Font smallFont = Font.getFont(0, 0, 8);

    MapRenderer(GameScreen canvasPanel) {
        this.canvasPanel = canvasPanel;
        panelBottom = GameScreen.screenHeight + 54;
        helpTexts = GameScreen.textLoader.readStrings(82, helpTexts, true);
    }

    public final void attachScenes() {
        townScene  = GameScreen.townScene;
        spriteData = GameScreen.spriteData;
    }

    /**
     * Main render dispatcher
     * currentMode에 따라 화면 전체를 렌더링
     */
    public final void paint() {
        System.out.println("the current menuState in GameScreen Paint():" + BattleUnits.currentMode);

        switch (BattleUnits.currentMode) {
            case 12:
            case 25:
            case 35:
            case 36:
                computeViewBounds();
                drawLayer(12);
                if (BattleUnits.busy) {
                    paintUnits(false);
                }
                
                drawTerrain(12);
                drawMapObjects();
                if (active) {
                    drawMarkers();
                }
                drawHudPanel();
                drawFloatingCounts();
                drawItemMarkers();
                if (BattleUnits.busy) {
                    paintUnits(true);
                }
                break;
            case 10:
            case 16:
                computeViewBounds();
                drawLayer(10);
                drawTerrain(10);

                if (BattleUnits.showWipe) {
                    drawWipeTransition();
                }
                break;
            case 13:
                drawEdgeBar();
                break;
            case 14:
                drawStatusPanel();
                break;
            case 15:
                refresh();
                break;
            case 17:
                drawItemBox();
                break;
            case 18:
                drawQuestDialog();
                break;
            case 19:
                drawShopDialog();
                break;
            case 20:
                drawIntroDialog();
                break;
            case 21:
                drawScreen();
                break;
            case 22:
                computeViewBounds();
                drawTileGrid(BattleUnits.columnCount);
                drawTerrain(BattleUnits.columnCount);

                if (BattleUnits.columnCount == 12) {
                    drawMapObjects();
                    if (active) {
                        drawMarkers();
                    }

                    drawHudPanel();
                    drawFloatingCounts();
                    drawItemMarkers();
                }

                drawPopup(GameScreen.centerX, GameScreen.centerY);
                break;
            case 23:
                drawScreenFrame();
                break;
            case 24:
                drawHeader();
                break;
            case 27:
                drawCraftPanel();
                break;
            case 28:
                drawScreenFrameFull();
                break;
            case 29:
                drawLivesRow();
                break;
            case 30:
                drawMoveMenu();
                break;
            case 31:
                showGetInDialog();
                break;
            case 32:
                showSlotAddDialog();
                break;
            case 33:
                paintBoard();
                break;
            case 34:
                drawWipeBars();
                break;
            case 37:
            {
                drawScreenFrameFull();
                
                int textWidth = GameScreen.centerX - 20;
                int textLeft = GameScreen.centerX - textWidth;
                int scrollOffset = GameMenu.frameCounter;

                GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                GameScreen.currentGraphics.setColor(0xFFFFFF);
                wrapTextHyphenEdge(GameMenu.storyTexts[3],
                    textLeft,
                    GameScreen.screenHeight - 40 - scrollOffset,
                    textWidth * 2, 6, 1, false);

                // 스크롤 영역만 다시 그려서 강조
                GameScreen.currentGraphics.setClip(0, GameScreen.centerY - 70, GameScreen.screenWidth, 125);
                GameScreen.currentGraphics.setColor(0xFF);
                int finalY = wrapTextHyphenEdge(GameMenu.storyTexts[3],
                    textLeft,
                    GameScreen.screenHeight - 40 - scrollOffset,
                    textWidth * 2, 6, 1, false);

                if (finalY < GameScreen.centerY - 40 && !actionPending) {
                    actionPending = true;
                    townScene.setMode(38);
                }

                GameMenu.frameCounter = (int) ((System.currentTimeMillis() - GameMenu.startTime) / 100L);
                break;
            }
            case 38:
            {
                drawScreenFrameFull();
                GameScreen.fillRect(0x263B2D, GameScreen.centerX - 54, GameScreen.centerY - 71, 108, 142);
                GameScreen.currentGraphics.drawRect(GameScreen.centerX - 55, GameScreen.centerY - 72, 109, 143);
                canvasPanel.drawFrame(GameScreen.centerX - 52, GameScreen.centerY - 69, 104, 138, 6);
                GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                GameScreen.currentGraphics.setColor(0xFFFFFF);
                wrapTextHyphenCentered("랭킹 등록을 위한 '비밀의 던전' 퀘스트를 진행하시겠습니까?(진행하면 자동저장됩니다)",
                    GameScreen.centerX - 45, GameScreen.centerY - 54, 90, 0, 0, true);
                GameScreen.currentGraphics.drawString("1.진행 2.종료", GameScreen.centerX, GameScreen.centerY + 40, 17);
                break;
            }
            case 39:
                drawHeader();
                break;
            case 40:
            {
                GameScreen.fillRect(0x263B2D, GameScreen.centerX - 54, GameScreen.centerY - 71, 108, 142);
                GameScreen.currentGraphics.drawRect(GameScreen.centerX - 55, GameScreen.centerY - 72, 109, 143);
                canvasPanel.drawFrame(GameScreen.centerX - 52, GameScreen.centerY - 69, 104, 138, 6);
                GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                GameScreen.currentGraphics.setColor(0xFFFFFF);
                wrapTextHyphenCentered(
                    "드래곤아이즈|획득 !!!!||랭킹등록을 메뉴의 Ranking에서 해주시기 바랍니다.",
                    GameScreen.centerX - 45, GameScreen.centerY - 54, 90, 0, 1, false);
                break;
            }
            case 41:
            {
                GameScreen.fillRect(0x263B2D, GameScreen.centerX - 54, GameScreen.centerY - 71, 108, 142);
                GameScreen.currentGraphics.drawRect(GameScreen.centerX - 55, GameScreen.centerY - 72, 109, 143);
                canvasPanel.drawFrame(GameScreen.centerX - 52, GameScreen.centerY - 69, 104, 138, 6);
                GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                GameScreen.currentGraphics.setColor(0xFFFFFF);
                wrapTextHyphenCentered(
                    "축하합니다.|드래곤볼7개를 모두 찾으셨습니다. 이벤트에 등록하시겠습니까?|1.등록 2.취소",
                    GameScreen.centerX - 45, GameScreen.centerY - 54, 90, 0, 1, false);
                break;
            }
            case 42:
                drawBackToMenuPrompt();
                break;
            case 43:
                drawEpisodeEnd();
                break;
            case 126:
                GameScreen.updateFrameDelay();
                GameScreen.battleScene.active = true;
                GameScreen.battleScene.paintCurrentState();
                break;
            default:
                break;
        }


        if (GameScreen.pixelScale == 0) {
            GameScreen.setPixelScale(1);
        }
    }

    /** paintUnits — 현재 전투 동작의 이펙트를 유닛 뒤(false) 또는 앞(true)에 그린다 */
    private void paintUnits(boolean paintFront) {
        int atkOffX = BattleUnits.unitStats[BattleUnits.actionStep[BattleUnits.currentAction][1]][0] - BattleUnits.atkValues[0];
        int atkOffY = BattleUnits.unitStats[BattleUnits.actionStep[BattleUnits.currentAction][1]][1] - BattleUnits.atkValues[1];
        int atkUnit = BattleUnits.actionStep[BattleUnits.currentAction][1];
        int atkAct = BattleUnits.actionStep[BattleUnits.currentAction][6];

        if (paintFront) {
            switch (BattleUnits.actionStep[BattleUnits.currentAction][0]) {
                case 3:
                    if (atkAct <= 4 && atkAct >= 1) {

                        GameScreen.drawSpriteByte(GameDataManager.faceImages[16], BattleUnits.frameRects[40], atkOffX + BattleUnits.frameOffsets[40 + 1][0] - 10, atkOffY + BattleUnits.frameOffsets[40 + 1][1] - 25 + atkAct * 5);

                        GameScreen.drawSpriteByte(GameDataManager.faceImages[16], BattleUnits.frameRects[41], atkOffX + BattleUnits.frameOffsets[41 + 1][0], atkOffY + BattleUnits.frameOffsets[41 + 1][1] - 22 + atkAct * 5);

                        GameScreen.drawSpriteByte(GameDataManager.faceImages[16], BattleUnits.frameRects[42], atkOffX + BattleUnits.frameOffsets[42 + 1][0] + 10, atkOffY + BattleUnits.frameOffsets[42 + 1][1] - 25 + atkAct * 5);
                    } else if (atkAct == 0) {

                        GameScreen.drawSpriteByte(GameDataManager.faceImages[16], BattleUnits.frameRects[40], atkOffX + BattleUnits.frameOffsets[40 + 1][0] - 10, atkOffY + BattleUnits.frameOffsets[40 + 1][1] - 50);

                        GameScreen.drawSpriteByte(GameDataManager.faceImages[16], BattleUnits.frameRects[41], atkOffX + BattleUnits.frameOffsets[41 + 1][0], atkOffY + BattleUnits.frameOffsets[41 + 1][1] - 47);

                        GameScreen.drawSpriteByte(GameDataManager.faceImages[16], BattleUnits.frameRects[42], atkOffX + BattleUnits.frameOffsets[42 + 1][0] + 10, atkOffY + BattleUnits.frameOffsets[42 + 1][1] - 50);
                    }
                    return;
                case 11:
                    if (atkAct <= 4 && atkAct >= 0) {
                        // 프레임에 따라 화살 스프라이트를 세로로 최대 4개 나열
                        int effCount = 6 - atkAct;
                        if (effCount > 4) {
                            effCount = 4;
                        }
                        for (int ei = 0; ei < effCount; ei++) {
                            GameScreen.drawSpriteByte(GameDataManager.faceImages[16], BattleUnits.frameRects[45], atkOffX + BattleUnits.frameOffsets[46][0], atkOffY + BattleUnits.frameOffsets[46][1] + (atkAct - 4 - ei) * 15);
                        }
                    }
                    return;
                case 13:
                    if (atkAct <= 3 && atkAct >= 1) {
                        if (atkAct <= 3) {
                            drawSpriteOffset(atkUnit, 9, 26, 27, 0, 0);
                        }
                        if (atkAct <= 2) {
                            drawSpriteOffset(atkUnit, 9, 26, 27, 0, -5);
                        }
                        if (atkAct <= 1) {
                            drawSpriteOffset(atkUnit, 9, 27, 28, 0, -10);
                        }
                    }
                    return;
                case 16:
                    if (atkAct <= 4 && atkAct >= 1) {
                        GameScreen.drawSpriteByte(GameDataManager.faceImages[13], BattleUnits.frameRects[54],
                            atkOffX + BattleUnits.frameOffsets[55][0] - 10, atkOffY + BattleUnits.frameOffsets[55][1] - 25 + atkAct * 5);
                        GameScreen.drawSpriteByte(GameDataManager.faceImages[13], BattleUnits.frameRects[55],
                            atkOffX + BattleUnits.frameOffsets[56][0], atkOffY + BattleUnits.frameOffsets[56][1] - 22 + atkAct * 5);
                        GameScreen.drawSpriteByte(GameDataManager.faceImages[13], BattleUnits.frameRects[56],
                            atkOffX + BattleUnits.frameOffsets[57][0] + 10, atkOffY + BattleUnits.frameOffsets[57][1] - 25 + atkAct * 5);
                    } else if (atkAct == 0) {
                        GameScreen.drawSpriteByte(GameDataManager.faceImages[13], BattleUnits.frameRects[54],
                            atkOffX + BattleUnits.frameOffsets[55][0] - 10, atkOffY + BattleUnits.frameOffsets[55][1] - 50);
                        GameScreen.drawSpriteByte(GameDataManager.faceImages[13], BattleUnits.frameRects[55],
                            atkOffX + BattleUnits.frameOffsets[56][0], atkOffY + BattleUnits.frameOffsets[56][1] - 47);
                        GameScreen.drawSpriteByte(GameDataManager.faceImages[13], BattleUnits.frameRects[56],
                            atkOffX + BattleUnits.frameOffsets[57][0] + 10, atkOffY + BattleUnits.frameOffsets[57][1] - 50);
                    }
                    return;
                default:
                    return;
            }
        }

        switch (BattleUnits.actionStep[BattleUnits.currentAction][0]) {
            case 3:
                if (atkAct <= 4) {
                    int atkSeqIdx = (BattleUnits.unitStats[atkUnit][12] == 1) ? 60 : 44;
                    GameScreen.drawSpriteByte(GameDataManager.faceImages[16], BattleUnits.frameRects[atkSeqIdx],
                            atkOffX + BattleUnits.frameOffsets[atkSeqIdx + 1][0], atkOffY + BattleUnits.frameOffsets[atkSeqIdx + 1][1]);
                    // 화면 위쪽 끝까지 몸통 스프라이트를 이어 그린다
                    int rowEnd = atkOffY + BattleUnits.frameOffsets[atkSeqIdx + 1][1];
                    while (rowEnd > 0) {
                        rowEnd -= BattleUnits.frameRects[atkSeqIdx - 1][3];
                        GameScreen.drawSpriteByte(GameDataManager.faceImages[16], BattleUnits.frameRects[atkSeqIdx - 1],
                                atkOffX + BattleUnits.frameOffsets[atkSeqIdx][0], rowEnd);
                    }
                }
                return;
            case 4:
            case 8:
                // effectCounter > 5 이후 검정/흰색 플래시
                if (BattleUnits.effectCounter > 5) {
                    int mpBgFill;
                    switch (BattleUnits.effectCounter % 3) {
                        case 0: mpBgFill = 0x000000; break;
                        case 1: mpBgFill = 0xFFFFFF; break;
                        default: return;
                    }
                    GameScreen.fillRect(mpBgFill, 0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                }
                return;
            case 5:
                if (BattleUnits.effectCounter >= 1 && BattleUnits.effectCounter <= 3) {
                    // 가로 줄무늬가 점점 두꺼워지며 화면을 덮는다
                    GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                    GameScreen.currentGraphics.setColor(0x000000);

                    int h01 = GameScreen.screenHeight / 10;
                    int h02 = GameScreen.screenHeight / 30;

                    for (int i = 0; i < 10; i++) {
                        GameScreen.currentGraphics.fillRect(0,
                                h01 * i + h01 / 2 - h02 * BattleUnits.effectCounter / 2,
                                GameScreen.screenWidth,
                                (h02 * BattleUnits.effectCounter));
                    }

                }
                if (BattleUnits.effectCounter >= 4 && BattleUnits.effectCounter <= 5) {
                    GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                    GameScreen.currentGraphics.setColor(0x000000);
                    GameScreen.currentGraphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                }
                // 카운터 6~8: 줄무늬가 다시 얇아진다
                if (BattleUnits.effectCounter >= 6 && BattleUnits.effectCounter <= 8) {
                    GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                    GameScreen.currentGraphics.setColor(0x000000);

                    int h03 = GameScreen.screenHeight / 5;
                    int h04 = (GameScreen.screenHeight / 5) / 3;

                    for (int i = 0; i < 5; i++) {
                        GameScreen.currentGraphics.fillRect(0,
                                h03 * i + h03 / 2 - h04 * (8 - BattleUnits.effectCounter) / 2,
                                GameScreen.screenWidth,
                                (h04 * (8 - BattleUnits.effectCounter)));
                    }
                }
                return;
            case 7:
                if (atkAct <= 3) {
                    int atkSeqIdx;
                    if (BattleUnits.unitStats[atkUnit][12] == 1) {
                        atkSeqIdx = 60;
                    } else {
                        atkSeqIdx = (atkAct == 2) ? 49 : (atkAct == 3) ? 51 : 47;
                    }

                    GameScreen.drawSpriteByte(GameDataManager.faceImages[16], BattleUnits.frameRects[atkSeqIdx],
                            atkOffX + BattleUnits.frameOffsets[atkSeqIdx + 1][0], atkOffY + BattleUnits.frameOffsets[atkSeqIdx + 1][1]);
                    if (atkSeqIdx == 51) {
                        GameScreen.drawSpriteByte(GameDataManager.faceImages[16], BattleUnits.frameRects[62],
                                atkOffX + BattleUnits.frameOffsets[63][0], atkOffY + BattleUnits.frameOffsets[63][1]);
                    }

                    int rowEnd = atkOffY + BattleUnits.frameOffsets[atkSeqIdx + 1][1];
                    while (rowEnd > 0) {
                        rowEnd -= BattleUnits.frameRects[atkSeqIdx - 1][3];
                        GameScreen.drawSpriteByte(GameDataManager.faceImages[16], BattleUnits.frameRects[atkSeqIdx - 1],
                                atkOffX + BattleUnits.frameOffsets[atkSeqIdx][0], rowEnd);
                        if (atkSeqIdx == 51) {
                            GameScreen.drawSpriteByte(GameDataManager.faceImages[16], BattleUnits.frameRects[atkSeqIdx + 10],
                                    atkOffX + BattleUnits.frameOffsets[atkSeqIdx + 11][0], rowEnd);
                        }
                    }
                }
                return;
            case 9:
            case 14:
                // 배경을 전부 블랙으로 처리.
                GameScreen.fillRect(0x000000, 0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                break;
            case 10:
                break;
            case 11:
            {
                int atkSeqIdx = (BattleUnits.unitStats[atkUnit][12] == 1) ? 60 : 47;
                if (atkAct <= 4) {
                    GameScreen.drawSpriteByte(GameDataManager.faceImages[16], BattleUnits.frameRects[atkSeqIdx],
                            atkOffX + BattleUnits.frameOffsets[atkSeqIdx + 1][0], atkOffY + BattleUnits.frameOffsets[atkSeqIdx + 1][1]);
                    int rowEnd = atkOffY + BattleUnits.frameOffsets[atkSeqIdx + 1][1];
                    while (rowEnd > 0) {
                        rowEnd -= BattleUnits.frameRects[atkSeqIdx - 1][3];
                        GameScreen.drawSpriteByte(GameDataManager.faceImages[16], BattleUnits.frameRects[atkSeqIdx - 1],
                                atkOffX + BattleUnits.frameOffsets[atkSeqIdx][0], rowEnd);
                    }
                }
                return;
            }
            case 13:
                if (atkAct <= 0) {
                    int atkSeqIdx = (BattleUnits.unitStats[atkUnit][12] == 1) ? 60 : 53;
                    GameScreen.drawSpriteByte(GameDataManager.faceImages[16], BattleUnits.frameRects[atkSeqIdx],
                            atkOffX + BattleUnits.frameOffsets[atkSeqIdx + 1][0], atkOffY + BattleUnits.frameOffsets[atkSeqIdx + 1][1]);
                    int rowEnd = atkOffY + BattleUnits.frameOffsets[atkSeqIdx + 1][1];
                    while (rowEnd > 0) {
                        rowEnd -= BattleUnits.frameRects[atkSeqIdx - 1][3];
                        GameScreen.drawSpriteByte(GameDataManager.faceImages[16], BattleUnits.frameRects[atkSeqIdx - 1],
                                atkOffX + BattleUnits.frameOffsets[atkSeqIdx][0], rowEnd);
                    }
                }
                return;
            case 15:
                if (atkAct >= 1 && atkAct <= 4) {
                    for (int pi = 0; pi < 2; pi++) {
                        GameScreen.drawSpriteByte(GameDataManager.faceImages[11], BattleUnits.frameRects[30],
                                atkOffX + BattleUnits.frameOffsets[29][0] - 9 + BattleUnits.randomInt(19),
                                atkOffY + BattleUnits.frameOffsets[29][1] + 3 + BattleUnits.randomInt(5));
                    }
                }
                return;
            case 16:
                if (atkAct <= 4) {
                    int atkSeqIdx;
                    if (BattleUnits.unitStats[atkUnit][12] == 1) {
                        atkSeqIdx = 60;
                    } else {
                        atkSeqIdx = (atkAct >= 2) ? 51 : (atkAct >= 0) ? 49 : 47;
                    }
                    GameScreen.drawSpriteByte(GameDataManager.faceImages[16], BattleUnits.frameRects[atkSeqIdx],
                            atkOffX + BattleUnits.frameOffsets[atkSeqIdx + 1][0], atkOffY + BattleUnits.frameOffsets[atkSeqIdx + 1][1]);
                    int rowEnd = atkOffY + BattleUnits.frameOffsets[atkSeqIdx + 1][1];
                    while (rowEnd > 0) {
                        rowEnd -= BattleUnits.frameRects[atkSeqIdx - 1][3];
                        GameScreen.drawSpriteByte(GameDataManager.faceImages[16], BattleUnits.frameRects[atkSeqIdx - 1],
                                atkOffX + BattleUnits.frameOffsets[atkSeqIdx][0], rowEnd);
                    }
                }
                return;
            case 17:
                // 배경을 전부 블랙으로 처리.
                GameScreen.fillRect(0x000000, 0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                return;
            default:
                return;
        }

        // 동작 9, 10, 14 공통
        if (atkAct <= 4) {
            int atkSeqIdx;
            if (BattleUnits.unitStats[atkUnit][12] == 1) {
                atkSeqIdx = 60;
            } else {
                atkSeqIdx = (atkAct >= 1) ? 49 : 47;
            }
            GameScreen.drawSpriteByte(GameDataManager.faceImages[16], BattleUnits.frameRects[atkSeqIdx],
                    atkOffX + BattleUnits.frameOffsets[atkSeqIdx + 1][0], atkOffY + BattleUnits.frameOffsets[atkSeqIdx + 1][1]);
            int rowEnd = atkOffY + BattleUnits.frameOffsets[atkSeqIdx + 1][1];
            while (rowEnd > 0) {
                rowEnd -= BattleUnits.frameRects[atkSeqIdx - 1][3];
                GameScreen.drawSpriteByte(GameDataManager.faceImages[16], BattleUnits.frameRects[atkSeqIdx - 1],
                        atkOffX + BattleUnits.frameOffsets[atkSeqIdx][0], rowEnd);
            }
        }
        if (BattleUnits.actionStep[BattleUnits.currentAction][0] == 9
                && BattleUnits.actionStep[BattleUnits.currentAction][2] != -1
                && atkAct <= 0) {
            // 대상 유닛 주위에 네 조각이 모여드는 이펙트
            int leftRight = (atkAct < -3) ? 1 : atkAct + 3;
            int monCh = BattleUnits.actionStep[BattleUnits.currentAction][2];
            int targetX = BattleUnits.unitStats[monCh][0] - BattleUnits.atkValues[0];
            int targetY = BattleUnits.unitStats[monCh][1] - BattleUnits.atkValues[1];

            GameScreen.drawSpriteCenteredChar(GameDataManager.frameImage, GameDataManager.textFlags[15],
                    targetX, targetY - leftRight * 5);
            GameScreen.drawSpriteCenteredChar(GameDataManager.frameImage, GameDataManager.textFlags[16],
                    targetX - leftRight * 10, targetY);
            GameScreen.drawSpriteCenteredChar(GameDataManager.frameImage, GameDataManager.textFlags[17],
                    targetX + leftRight * 10, targetY);
            GameScreen.drawSpriteCenteredChar(GameDataManager.frameImage, GameDataManager.textFlags[18],
                    targetX, targetY + leftRight * 5);
        }
    }// end of void paintunits() //


    /**
     * paintBoard — 보드 렌더링
     * largeMemory면 오프스크린 버퍼에 맵 레이어를 그려 두고 블릿한다.
     */
    private void paintBoard() {
        if (GameDataManager.largeMemory) {
            if (GameScreen.pixelScale == 0) {
                // 오프스크린 버퍼에 정적 맵 레이어 기록
                GameScreen.setGraphicsTarget((byte) 1);
                drawTileGrid(10);
                drawTerrain(10);
                GameScreen.setGraphicsTarget((byte) 0);
            }
            GameScreen.drawImageAt(GameDataManager.memoryBuffer, 0, 0);
        } else {
            if (GameScreen.pixelScale == 0) {
                drawTileGrid(10);
                drawTerrain(10);
            }
        }
        paintTiles();
    }

    /**
     * paintTiles — 미니맵: 셀마다 색 사각형을 찍고 현재 위치와 테두리를 표시
     */
    private void paintTiles() {
        // 셀 크기를 2부터 키워 미니맵이 화면 절반을 넘기 직전 크기를 찾는다
        int tileW = 2, tileH = 2;
        while ((GameScreen.leftPanel.width * tileW / 2 < GameScreen.centerX)
                && (GameScreen.leftPanel.height * tileH / 2 < GameScreen.centerY)) {
            tileW++;
            tileH++;
        }
        tileW--;
        tileH--;
        // 최대 3 제한
        if (tileW > 3 || tileH > 3) {
            tileW = 3;
            tileH = 3;
        }
        int colTileY = GameScreen.centerX - (GameScreen.leftPanel.width * tileW / 2);
        int rowTileY = GameScreen.centerY - (GameScreen.leftPanel.height * tileH / 2);

        GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        for (int r = 0; r < GameScreen.leftPanel.width; r++) {
            for (int c = 0; c < GameScreen.leftPanel.height; c++) {

                int fillColor = 0;

                if (GameScreen.leftPanel.layers[0][r][c] < 30) {

                    switch (GameScreen.leftPanel.layers[1][r][c]) {
                        case -1:
                        case 52:
                        case 54:
                        case 56:
                            fillColor = 0xFAE7AF;
                            break;

                        case 37:
                        case 50:
                        case 51:
                        case 57:
                            fillColor = 0xFF1833;
                            break;

                        default:
                            fillColor = 0x000000;
                            break;
                    }

                } else {
                    fillColor = 0x000000;
                }

                GameScreen.currentGraphics.setColor(fillColor);
                GameScreen.currentGraphics.fillRect(colTileY + (r * tileW),
                        rowTileY + (c * tileH), tileW, tileH);
            }
        }

        GameScreen.drawSpriteInt(GameDataManager.bannerImage, GameDataManager.spriteData[15],
                GameScreen.centerX + (GameScreen.leftPanel.width * tileH / 2) - 37,
                GameScreen.centerY + (GameScreen.leftPanel.height * tileH / 2) + 4);

        GameScreen.drawSpriteInt(GameDataManager.bannerImage, GameDataManager.spriteData[18],
                GameScreen.centerX + (GameScreen.leftPanel.width * tileH / 2) - 20,
                GameScreen.centerY + (GameScreen.leftPanel.height * tileH / 2) + 4);

        // 현재 위치 표시 (깜빡임)
        if (GameScreen.frameCounter % 5 < 3) {
            GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            GameScreen.currentGraphics.setColor(0x061DFE);
            GameScreen.currentGraphics.fillRect(colTileY +
                            BattleUnits.pixelToCell(BattleUnits.attackTable[0][0]) * tileW,
                    rowTileY + BattleUnits.pixelToCell(BattleUnits.attackTable[0][1]) * tileH,
                    tileW, tileH);
        }
        // 미니맵 테두리
        canvasPanel.drawFrame(colTileY - 3, rowTileY - 2,
                GameScreen.leftPanel.width * tileW + 6,
                GameScreen.leftPanel.height * tileH + 4,
                6);

    } // end of paintTiles()

    /**
     * paintBoardIdle — paintBoard()와 같은 배경을 그리되 미니맵은 그리지 않는다.
     */
    private void paintBoardIdle() {
        if (GameDataManager.largeMemory) {
            if (GameScreen.pixelScale == 0) {
                GameScreen.setGraphicsTarget((byte) 1);
                drawTileGrid(10);
                drawTerrain(10);
                GameScreen.setGraphicsTarget((byte) 0);
            }
            GameScreen.drawImageAt(GameDataManager.memoryBuffer, 0, 0);
        } else {
            drawTileGrid(10);
            drawTerrain(10);
        }
    }

}
