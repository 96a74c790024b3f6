import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapRenderer {

    GameScreen canvasPanel;
    BattleUnits state;
    GameDataManager assets;
    int boxX;
    int boxY;
    int boxWidth;
    int boxHeight;
    static byte[][][] tileLayers;
    static Image imgUnit = null;
    static char[] charBuffer;
    static int animTick;
    static boolean detailShown = false;
    static int messageIndex = 0;
    static int selectedIndex = 0;
    static int messageHeight = 0;
    int leaderUnit = 0;
    int leaderTarget = -1;
    static int quantity = 0;
    static int lastDirection = 0;
    static int cursorBlink = 0;
    static boolean actionPending = false;
    static boolean noticeBoxShown = false;
    static boolean stageSpritesInUse = false;
    static boolean arrowsFlying = false;
    static boolean slotFullNotice = false;
    static byte hintTimer = 0;
    static int panelBottom = 0;
    static final String[] digitLabels = {"0", "1", "2", "3", "4", "5"};
    static final byte[][] burstOffsets = {{-24, -25}, {-35, -11}, {-29, 25}, {33, -30}, {23, 21}};
    static byte heartCount = 0;
    static final String[] hintTexts = {"what is unit mean?", "stone process", "up grade", "jewel feature"};
    static String[] descriptions = null;
    static int leftTileX;
    static int topTileY;
    static int rightTileX;
    static int bottomTileY;
    static int minPixelX;
    static int minPixelY;
    static int[] drawnUnitStats = null;
    static int type = 0;
    static int pose = 0;
    static Image iconImage = null;
    static int topLine = 0;
    static int lineCount = 0;
    static int pageLines = 0;
    static int verticalPad = 0;
    static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    static int frameOffset;

    MapRenderer(GameScreen canvasPanel) {
        this.canvasPanel = canvasPanel;
        panelBottom = GameScreen.screenHeight + 54;
        descriptions = GameScreen.resourceReader.readStrings(82, descriptions, true);
    }

    public final void attachScenes() {
        state  = GameScreen.gameState;
        assets = GameScreen.dataManager;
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
                drawSceneLayer(12);
                if (BattleUnits.busy) {
                    paintUnits(false);
                }
                
                drawObjectsAndUnits(12);
                drawAnimations();
                if (arrowsFlying) {
                    drawMarkers();
                }
                drawHudPanel();
                drawFloatingCounts();
                drawOffscreenUnitMarkers();
                if (BattleUnits.busy) {
                    paintUnits(true);
                }
                break;
            case 10:
            case 16:
                computeViewBounds();
                drawSceneLayer(10);
                drawObjectsAndUnits(10);

                if (BattleUnits.wipeActive) {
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
                resetAndRedraw();
                break;
            case 17:
                drawDialogBox();
                break;
            case 18:
                drawQuestDialog();
                break;
            case 19:
                drawShopDialog();
                break;
            case 20:
                drawQuizDialog();
                break;
            case 21:
                drawScreen();
                break;
            case 22:
                computeViewBounds();
                drawTileGrid(BattleUnits.mapMode);
                drawObjectsAndUnits(BattleUnits.mapMode);

                if (BattleUnits.mapMode == 12) {
                    drawAnimations();
                    if (arrowsFlying) {
                        drawMarkers();
                    }

                    drawHudPanel();
                    drawFloatingCounts();
                    drawOffscreenUnitMarkers();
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
                drawGemMenu();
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
                    state.setMode(38);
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
                drawEpisodeEnd();
                break;
            case 43:
                GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                drawBackToMenuPrompt();
                break;
            case 126:
                GameScreen.updateFrameDelay();
                GameScreen.titleMenu.active = true;
                GameScreen.titleMenu.paintCurrentState();
                break;
            default:
                break;
        }


        if (GameScreen.bufferMode == 0) {
            GameScreen.setBufferMode(1);
        }
    }

    /** paintUnits — 현재 전투 동작의 이펙트를 유닛 뒤(false) 또는 앞(true)에 그린다 */
    private void paintUnits(boolean paintFront) {
        int atkOffX = BattleUnits.unitStats[BattleUnits.animations[BattleUnits.activeAnimation][1]][0] - BattleUnits.camera[0];
        int atkOffY = BattleUnits.unitStats[BattleUnits.animations[BattleUnits.activeAnimation][1]][1] - BattleUnits.camera[1];
        int atkUnit = BattleUnits.animations[BattleUnits.activeAnimation][1];
        int atkAct = BattleUnits.animations[BattleUnits.activeAnimation][6];

        if (paintFront) {
            switch (BattleUnits.animations[BattleUnits.activeAnimation][0]) {
                case 3:
                    if (atkAct <= 4 && atkAct >= 1) {

                        GameScreen.drawSpriteByte(GameDataManager.faceImages[16], BattleUnits.frameRects[40], atkOffX + BattleUnits.frameOffsets[41][0] - 10, atkOffY + BattleUnits.frameOffsets[41][1] - 25 + atkAct * 5);

                        GameScreen.drawSpriteByte(GameDataManager.faceImages[16], BattleUnits.frameRects[41], atkOffX + BattleUnits.frameOffsets[42][0], atkOffY + BattleUnits.frameOffsets[42][1] - 22 + atkAct * 5);

                        GameScreen.drawSpriteByte(GameDataManager.faceImages[16], BattleUnits.frameRects[42], atkOffX + BattleUnits.frameOffsets[43][0] + 10, atkOffY + BattleUnits.frameOffsets[43][1] - 25 + atkAct * 5);
                    } else if (atkAct == 0) {

                        GameScreen.drawSpriteByte(GameDataManager.faceImages[16], BattleUnits.frameRects[40], atkOffX + BattleUnits.frameOffsets[41][0] - 10, atkOffY + BattleUnits.frameOffsets[41][1] - 50);

                        GameScreen.drawSpriteByte(GameDataManager.faceImages[16], BattleUnits.frameRects[41], atkOffX + BattleUnits.frameOffsets[42][0], atkOffY + BattleUnits.frameOffsets[42][1] - 47);

                        GameScreen.drawSpriteByte(GameDataManager.faceImages[16], BattleUnits.frameRects[42], atkOffX + BattleUnits.frameOffsets[43][0] + 10, atkOffY + BattleUnits.frameOffsets[43][1] - 50);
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

        switch (BattleUnits.animations[BattleUnits.activeAnimation][0]) {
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
                    int flashColor;
                    switch (BattleUnits.effectCounter % 3) {
                        case 0: flashColor = 0x000000; break;
                        case 1: flashColor = 0xFFFFFF; break;
                        default: return;
                    }
                    GameScreen.fillRect(flashColor, 0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                }
                return;
            case 5:
                if (BattleUnits.effectCounter >= 1 && BattleUnits.effectCounter <= 3) {
                    // 가로 줄무늬가 점점 두꺼워지며 화면을 덮는다
                    GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                    GameScreen.currentGraphics.setColor(0x000000);

                    int stripePitch = GameScreen.screenHeight / 10;
                    int stripeStep = GameScreen.screenHeight / 30;

                    for (int i = 0; i < 10; i++) {
                        GameScreen.currentGraphics.fillRect(0,
                                stripePitch * i + stripePitch / 2 - stripeStep * BattleUnits.effectCounter / 2,
                                GameScreen.screenWidth,
                                (stripeStep * BattleUnits.effectCounter));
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

                    int stripePitch = GameScreen.screenHeight / 5;
                    int stripeStep = (GameScreen.screenHeight / 5) / 3;

                    for (int i = 0; i < 5; i++) {
                        GameScreen.currentGraphics.fillRect(0,
                                stripePitch * i + stripePitch / 2 - stripeStep * (8 - BattleUnits.effectCounter) / 2,
                                GameScreen.screenWidth,
                                (stripeStep * (8 - BattleUnits.effectCounter)));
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
        if (BattleUnits.animations[BattleUnits.activeAnimation][0] == 9
                && BattleUnits.animations[BattleUnits.activeAnimation][2] != -1
                && atkAct <= 0) {
            // 대상 유닛 주위에 네 조각이 모여드는 이펙트
            int spread = (atkAct < -3) ? 1 : atkAct + 3;
            int targetUnit = BattleUnits.animations[BattleUnits.activeAnimation][2];
            int targetX = BattleUnits.unitStats[targetUnit][0] - BattleUnits.camera[0];
            int targetY = BattleUnits.unitStats[targetUnit][1] - BattleUnits.camera[1];

            GameScreen.drawSpriteCenteredByte(GameDataManager.frameImage, GameDataManager.markRegions[15],
                    targetX, targetY - spread * 5);
            GameScreen.drawSpriteCenteredByte(GameDataManager.frameImage, GameDataManager.markRegions[16],
                    targetX - spread * 10, targetY);
            GameScreen.drawSpriteCenteredByte(GameDataManager.frameImage, GameDataManager.markRegions[17],
                    targetX + spread * 10, targetY);
            GameScreen.drawSpriteCenteredByte(GameDataManager.frameImage, GameDataManager.markRegions[18],
                    targetX, targetY + spread * 5);
        }
    }// end of void paintunits() //


    /**
     * paintBoard — 보드 렌더링
     * largeMemory면 오프스크린 버퍼에 맵 레이어를 그려 두고 블릿한다.
     */
    private void paintBoard() {
        if (GameDataManager.largeMemory) {
            if (GameScreen.bufferMode == 0) {
                // 오프스크린 버퍼에 정적 맵 레이어 기록
                GameScreen.setGraphicsTarget((byte) 1);
                drawTileGrid(10);
                drawObjectsAndUnits(10);
                GameScreen.setGraphicsTarget((byte) 0);
            }
            GameScreen.drawBackground(GameDataManager.memoryBuffer, 0, 0);
        } else {
            if (GameScreen.bufferMode == 0) {
                drawTileGrid(10);
                drawObjectsAndUnits(10);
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
        while ((GameScreen.fieldMap.width * tileW / 2 < GameScreen.centerX)
                && (GameScreen.fieldMap.height * tileH / 2 < GameScreen.centerY)) {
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
        int gridLeft = GameScreen.centerX - (GameScreen.fieldMap.width * tileW / 2);
        int gridTop = GameScreen.centerY - (GameScreen.fieldMap.height * tileH / 2);

        GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        for (int x = 0; x < GameScreen.fieldMap.width; x++) {
            for (int y = 0; y < GameScreen.fieldMap.height; y++) {

                int fillColor = 0;

                if (GameScreen.fieldMap.layers[0][x][y] < 30) {

                    switch (GameScreen.fieldMap.layers[1][x][y]) {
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
                GameScreen.currentGraphics.fillRect(gridLeft + (x * tileW),
                        gridTop + (y * tileH), tileW, tileH);
            }
        }

        GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[15],
                GameScreen.centerX + (GameScreen.fieldMap.width * tileH / 2) - 37,
                GameScreen.centerY + (GameScreen.fieldMap.height * tileH / 2) + 4);

        GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[18],
                GameScreen.centerX + (GameScreen.fieldMap.width * tileH / 2) - 20,
                GameScreen.centerY + (GameScreen.fieldMap.height * tileH / 2) + 4);

        // 현재 위치 표시 (깜빡임)
        if (GameScreen.frameCounter % 5 < 3) {
            GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            GameScreen.currentGraphics.setColor(0x061DFE);
            GameScreen.currentGraphics.fillRect(gridLeft +
                            BattleUnits.pixelToCell(BattleUnits.attackTable[0][0]) * tileW,
                    gridTop + BattleUnits.pixelToCell(BattleUnits.attackTable[0][1]) * tileH,
                    tileW, tileH);
        }
        // 미니맵 테두리
        canvasPanel.drawFrame(gridLeft - 3, gridTop - 2,
                GameScreen.fieldMap.width * tileW + 6,
                GameScreen.fieldMap.height * tileH + 4,
                6);

    } // end of paintTiles()

    /**
     * paintBoardIdle — paintBoard()와 같은 배경을 그리되 미니맵은 그리지 않는다.
     */
    private void paintBoardIdle() {
        if (GameDataManager.largeMemory) {
            if (GameScreen.bufferMode == 0) {
                GameScreen.setGraphicsTarget((byte) 1);
                drawTileGrid(10);
                drawObjectsAndUnits(10);
                GameScreen.setGraphicsTarget((byte) 0);
            }
            GameScreen.drawBackground(GameDataManager.memoryBuffer, 0, 0);
        } else {
            drawTileGrid(10);
            drawObjectsAndUnits(10);
        }
    }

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
            GameDataManager.overlayRegions[36],
            GameScreen.centerX - 9,
            GameScreen.centerY - 69
        );
        GameScreen.drawSpriteByte(
            GameDataManager.bannerImage,
            GameDataManager.bannerRegions[15],
            GameScreen.centerX + 6,
            GameScreen.centerY + 61
        );
        GameScreen.drawSpriteByte(
            GameDataManager.bannerImage,
            GameDataManager.bannerRegions[18],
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
        if (detailShown) {
            drawItemDetail(selectedIndex, messageIndex, GameScreen.centerY - 38);
            return;
        }
        drawInventoryGrid(
            BattleUnits.selection,
            GameScreen.centerX - 50,
            GameScreen.centerY - 45,
            5,
            4,
            0,
            true
        );
        GameScreen.drawSpriteByte(
            GameDataManager.bannerImage,
            GameDataManager.bannerRegions[14],
            GameScreen.centerX - 43,
            GameScreen.centerY + 61
        );
        GameScreen.drawSpriteByte(
            GameDataManager.bannerImage,
            GameDataManager.bannerRegions[34],
            GameScreen.centerX - 31,
            GameScreen.centerY + 61
        );
        GameScreen.drawSpriteByte(
            GameDataManager.bannerImage,
            GameDataManager.bannerRegions[17],
            GameScreen.centerX + 21,
            GameScreen.centerY + 48
        );
        GameScreen.drawSpriteByte(
            GameDataManager.bannerImage,
            GameDataManager.bannerRegions[10],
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
            wrapTextPlain(
                BattleUnits.itemNames[BattleUnits.itemRecords[BattleUnits.selectedItem][0]],
                GameScreen.centerX - 23,
                GameScreen.centerY - 32,
                60,
                0,
                0,
                true
            );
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
                GameDataManager.makeFrameRegion(5, 17, 17),
                GameScreen.centerX - 34,
                GameScreen.centerY - 25
            );
            GameScreen.drawSpriteCenteredInt(
                GameDataManager.logoImage,
                GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.itemRecords[BattleUnits.selectedItem][0]] % 10, BattleUnits.itemIcons[BattleUnits.itemRecords[BattleUnits.selectedItem][0]] / 10, 13, 13),
                GameScreen.centerX - 34,
                GameScreen.centerY - 25
            );
            for (int slot = 1; slot <= BattleUnits.itemSockets[BattleUnits.selectedItem][0]; slot++) {
                GameScreen.drawSpriteCenteredInt(
                    GameDataManager.arrowImage,
                    GameDataManager.makeFrameRegion(6, 17, 17),
                    GameScreen.centerX - 52 + slot * 18,
                    GameScreen.centerY - 7
                );
                if (BattleUnits.selectedItem != -1 && BattleUnits.itemSockets[BattleUnits.selectedItem][slot] != -1) {
                    GameScreen.drawSpriteCenteredInt(
                        GameDataManager.logoImage,
                        GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.itemSockets[BattleUnits.selectedItem][slot]] % 10, BattleUnits.itemIcons[BattleUnits.itemSockets[BattleUnits.selectedItem][slot]] / 10, 13, 13),
                        GameScreen.centerX - 52 + 18 * slot,
                        GameScreen.centerY - 7
                    );
                }
            }
        }
        if (BattleUnits.subState == 1) {
            GameScreen.fillRect(
                2505517,
                GameScreen.centerX - 48,
                GameScreen.centerY - 38,
                96,
                76
            );
            GameScreen.currentGraphics.setColor(16777215);
            if (BattleUnits.selection == 1) {
                wrapTextPlain(
                    "successful",
                    GameScreen.centerX - 45,
                    GameScreen.centerY - 7,
                    90,
                    0,
                    0,
                    true
                );
            } else {
                wrapTextPlain(
                    "fail",
                    GameScreen.centerX - 45,
                    GameScreen.centerY - 7,
                    90,
                    0,
                    0,
                    true
                );
            }
        } else {
            if (BattleUnits.subState != 2) {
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
            wrapTextPlain(
                "you want to 1000jenny and 10 iron stone...",
                GameScreen.centerX - 45,
                GameScreen.centerY - 22,
                90,
                0,
                0,
                true
            );
        }
        canvasPanel.drawFrame(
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
        if (slotFullNotice) {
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
            int color;
            switch (BattleUnits.lostDropId) {
                case 49:
                case 50:
                case 79:
                case 83:
                case 84:
                    color = 4868607;
                    break;
                default:
                    color = 10575399;
                break;
            }
            GameScreen.currentGraphics.setColor(color);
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
        drawObjectsAndUnits(10);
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
            GameDataManager.overlayRegions[36],
            GameScreen.centerX - 9,
            GameScreen.centerY - 69
        );
        GameScreen.drawSpriteCenteredByte(
            GameDataManager.overlayImage,
            GameDataManager.overlayRegions[37],
            GameScreen.centerX - 36,
            GameScreen.centerY - 55 + BattleUnits.cursor * 20
        );
        GameScreen.drawSpriteCenteredByte(
            GameDataManager.overlayImage,
            GameDataManager.overlayRegions[38],
            GameScreen.centerX - 20,
            GameScreen.centerY - 55 + BattleUnits.cursor * 20
        );
        GameScreen.drawSpriteCenteredByte(
            GameDataManager.overlayImage,
            GameDataManager.overlayRegions[38],
            GameScreen.centerX,
            GameScreen.centerY - 55 + BattleUnits.cursor * 20
        );
        GameScreen.drawSpriteCenteredByte(
            GameDataManager.overlayImage,
            GameDataManager.overlayRegions[38],
            GameScreen.centerX + 20,
            GameScreen.centerY - 55 + BattleUnits.cursor * 20
        );
        GameScreen.drawSpriteCenteredByte(
            GameDataManager.overlayImage,
            GameDataManager.overlayRegions[39],
            GameScreen.centerX + 36,
            GameScreen.centerY - 55 + BattleUnits.cursor * 20
        );
        GameScreen.currentGraphics.setClip(
            0,
            0,
            GameScreen.screenWidth,
            GameScreen.screenHeight
        );
        for (int row = 0; row < 3; row++) {
            int color;
            if (BattleUnits.destinations[row][0] == BattleUnits.currentLevel) {
                color = 65535;
            } else if (BattleUnits.eventFlags[row + 203] == 1) {
                color = 16777215;
            } else {
                color = 3355443;
            }
            GameScreen.currentGraphics.setColor(color);
            GameScreen.currentGraphics.drawString(
                TileMap.levelNames[BattleUnits.destinations[row][0]],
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

    private void drawQuizDialog() {
        paintBoardIdle();
        GameScreen.fillRect(
            4546439,
            GameScreen.centerX - 58,
            GameScreen.centerY - 53,
            116,
            116
        );
        GameScreen.currentGraphics.setColor(16777215);
        wrapTextPlain(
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
            if (GameScreen.bufferMode == 0) {
                GameScreen.setGraphicsTarget((byte) 1);
                drawTileGrid(12);
                drawObjectsAndUnits(12);
                GameScreen.setGraphicsTarget((byte) 0);
            }
            GameScreen.drawBackground(GameDataManager.memoryBuffer, 0, 0);
        } else {
            drawTileGrid(12);
            drawObjectsAndUnits(12);
        }
        GameScreen.drawSpriteCenteredByte(
            GameDataManager.bannerImage,
            GameDataManager.bannerRegions[54],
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
        int x1;
        int y1;
        int w;
        int h;
        // Below step 4 two black bars close in from top and bottom; from then on the screen is black
        if (BattleUnits.wipeStep < 4) {
            GameScreen.currentGraphics.fillRect(
                0,
                0,
                GameScreen.screenWidth,
                GameScreen.centerY * BattleUnits.wipeStep / 4
            );
            x1 = 0;
            y1 = GameScreen.centerY + GameScreen.centerY * (4 - BattleUnits.wipeStep) / 4;
            w = GameScreen.screenWidth;
            h = GameScreen.centerY * BattleUnits.wipeStep / 4;
        } else {
            x1 = 0;
            y1 = 0;
            w = GameScreen.screenWidth;
            h = GameScreen.screenHeight;
        }
        GameScreen.currentGraphics.fillRect(x1, y1, w, h);
    }

    private void drawScreenFrame() {
        if (BattleUnits.wipeActive) {
            drawWipeTransition();
            return;
        }
        computeViewBounds();
        drawSceneLayer(10);
        drawObjectsAndUnits(10);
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
        drawSceneLayer(10);
        drawObjectsAndUnits(10);
        drawAnimations();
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
            GameScreen.centerY * BattleUnits.wipeStep / 4
        );
        GameScreen.currentGraphics.fillRect(
            0,
            GameScreen.centerY + GameScreen.centerY * (4 - BattleUnits.wipeStep) / 4,
            GameScreen.screenWidth,
            GameScreen.centerY * BattleUnits.wipeStep / 4
        );
    }

    private void drawHeader() {
        GameScreen.fillScreen(0);
        drawLivesRow();
    }

    private void drawLivesRow() {
        GameScreen.drawImageAt(
            GameDataManager.tileImages[9],
            GameScreen.centerX,
            GameScreen.centerY - 10
        );
        GameScreen.drawSpriteByte(
            GameDataManager.overlayImage,
            GameDataManager.overlayRegions[22],
            GameScreen.centerX - 55,
            GameScreen.centerY + 11
        );
        heartCount = 6;
        for (int heart = 0; heart < heartCount; heart++) {
            GameScreen.drawSpriteByte(
                GameDataManager.overlayImage,
                GameDataManager.overlayRegions[24],
                GameScreen.centerX - 30 + heart * 10,
                GameScreen.centerY + 11
            );
        }
        GameScreen.drawSpriteByte(
            GameDataManager.overlayImage,
            GameDataManager.overlayRegions[23],
            GameScreen.centerX + 30,
            GameScreen.centerY + 8
        );
    }

    private void drawHudPanel() {
        GameScreen.drawSpriteByte(
            GameDataManager.overlayImage,
            GameDataManager.overlayRegions[11 + BattleUnits.unitIds[0][0]],
            1,
            1
        );
        if (BattleUnits.slotCounts[0] >= 2) {
            GameScreen.drawSpriteByte(
                GameDataManager.overlayImage,
                GameDataManager.overlayRegions[11 + BattleUnits.unitIds[0][1]],
                GameScreen.screenWidth - 44,
                1
            );
        }
        if (BattleUnits.slotCounts[0] >= 3) {
            GameScreen.drawSpriteByte(
                GameDataManager.overlayImage,
                GameDataManager.overlayRegions[11 + BattleUnits.unitIds[0][2]],
                GameScreen.screenWidth - 22,
                1
            );
        }
        GameScreen.drawSpriteByte(
            GameDataManager.overlayImage,
            GameDataManager.overlayRegions[14],
            21,
            4
        );
        if (BattleUnits.slotCounts[0] >= 2) {
            GameScreen.drawSpriteByte(
                GameDataManager.overlayImage,
                GameDataManager.overlayRegions[15],
                GameScreen.screenWidth - 44,
                18
            );
        }
        if (BattleUnits.slotCounts[0] >= 3) {
            GameScreen.drawSpriteByte(
                GameDataManager.overlayImage,
                GameDataManager.overlayRegions[15],
                GameScreen.screenWidth - 22,
                18
            );
        }
        int value;
        for (value = 0; value < 5; value++) {
            GameScreen.drawSpriteCenteredByte(
                GameDataManager.overlayImage,
                GameDataManager.overlayRegions[16],
                GameScreen.centerX - 40 + value * 20,
                GameScreen.screenHeight - 26
            );
        }
        if ((value = BattleUnits.unitStats[BattleUnits.unitIds[0][0]][55]) != -1) {
            GameScreen.drawSpriteCenteredInt(
                GameDataManager.splashImage,
                GameDataManager.makeScaledRegion(value % 9, value / 9, 13, 13),
                GameScreen.centerX - 40,
                GameScreen.screenHeight - 26
            );
        }
        if ((value = BattleUnits.unitStats[BattleUnits.unitIds[0][0]][34]) != -1) {
            GameScreen.drawSpriteCenteredInt(
                GameDataManager.splashImage,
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
            GameDataManager.overlayRegions[40],
            GameScreen.centerX - 36,
            GameScreen.screenHeight - 24
        );
        GameScreen.drawSpriteByte(
            GameDataManager.overlayImage,
            GameDataManager.overlayRegions[17],
            GameScreen.centerX - 18,
            GameScreen.screenHeight - 24
        );
        GameScreen.drawSpriteByte(
            GameDataManager.overlayImage,
            GameDataManager.overlayRegions[19],
            GameScreen.centerX + 3,
            GameScreen.screenHeight - 24
        );
        GameScreen.drawSpriteByte(
            GameDataManager.overlayImage,
            GameDataManager.overlayRegions[18],
            GameScreen.centerX + 22,
            GameScreen.screenHeight - 24
        );
        GameScreen.drawSpriteByte(
            GameDataManager.overlayImage,
            GameDataManager.overlayRegions[41],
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
                        GameDataManager.bannerRegions[55][0],
                        GameDataManager.bannerRegions[55][1],
                        value,
                        GameDataManager.bannerRegions[55][3]
                    ),
                    GameScreen.screenWidth - 25 - value,
                    19
                );
            }
            if ((lowerBar = 18 - 18 * BattleUnits.unitStats[BattleUnits.unitIds[0][1]][25] / BattleUnits.unitStats[BattleUnits.unitIds[0][1]][42]) > 0) {
                GameScreen.drawSpriteInt(
                    GameDataManager.bannerImage,
                    GameDataManager.makeRegion(
                        GameDataManager.bannerRegions[55][0],
                        GameDataManager.bannerRegions[55][1],
                        lowerBar,
                        GameDataManager.bannerRegions[55][3]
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
                        GameDataManager.bannerRegions[55][0],
                        GameDataManager.bannerRegions[55][1],
                        value,
                        GameDataManager.bannerRegions[55][3]
                    ),
                    GameScreen.screenWidth - 3 - value,
                    19
                );
            }
            if ((lowerBar = 18 - 18 * BattleUnits.unitStats[BattleUnits.unitIds[0][2]][25] / BattleUnits.unitStats[BattleUnits.unitIds[0][2]][42]) > 0) {
                GameScreen.drawSpriteInt(
                    GameDataManager.bannerImage,
                    GameDataManager.makeRegion(
                        GameDataManager.bannerRegions[55][0],
                        GameDataManager.bannerRegions[55][1],
                        lowerBar,
                        GameDataManager.bannerRegions[55][3]
                    ),
                    GameScreen.screenWidth - 3 - lowerBar,
                    21
                );
            }
        }
    }

    // In-game menu: map backdrop, tab bar on top, then the page chosen by BattleUnits.menuPage
    private void drawScreen() {
        int phaseTab = 0;
        int tab = 0;
        if (GameDataManager.largeMemory) {
            if (GameScreen.bufferMode == 0) {
                GameScreen.setGraphicsTarget((byte) 1);
                drawTileGrid(BattleUnits.mapMode);
                drawObjectsAndUnits(BattleUnits.mapMode);
                GameScreen.setGraphicsTarget((byte) 0);
            }
            GameScreen.drawBackground(GameDataManager.memoryBuffer, 0, 0);
        } else {
            drawTileGrid(BattleUnits.mapMode);
            drawObjectsAndUnits(BattleUnits.mapMode);
        }
        if (BattleUnits.mapMode == 12) {
            drawHudPanel();
        }
        GameScreen.fillRect(3756865, GameScreen.centerX - 53, GameScreen.centerY - 70, 106, 140);
        canvasPanel.drawFrame(GameScreen.centerX - 55, GameScreen.centerY - 72, 110, 144, 0);
        if (!BattleUnits.inventoryOnlyMenu) {
            canvasPanel.drawFrame(GameScreen.centerX - 52, GameScreen.centerY - 69, 104, 23, 6);
            byte shownTab;
            if (BattleUnits.menuPage >= 4 && BattleUnits.menuPage <= 7) {
                tab = 4;
                shownTab = BattleUnits.menuPage;
            } else if (BattleUnits.menuPage > 7 && BattleUnits.menuPage <= 10) {
                tab = 4;
                shownTab = 7;
            } else if (BattleUnits.menuPage == 11) {
                tab = 0;
                shownTab = 2;
            } else {
                tab = 0;
                shownTab = BattleUnits.menuPage;
            }
            int i = 0;
            while (i < 4) {
                GameScreen.drawSpriteInt(
                        GameDataManager.backgroundImage,
                        GameDataManager.makeScaledRegion(tab, tab == shownTab ? 1 : 0, 15, 17),
                        GameScreen.centerX - 30 + i * 15, GameScreen.centerY - 66);
                if (tab == BattleUnits.menuPage) {
                    phaseTab = i;
                }
                ++i;
                ++tab;
            }
            if (BattleUnits.menuPage <= 7) {
                GameScreen.drawSpriteCenteredByte(
                        GameDataManager.bannerImage, GameDataManager.bannerRegions[shownTab + 42],
                        GameScreen.centerX - 23 + phaseTab * 15, GameScreen.centerY - 49);
            } else if (BattleUnits.menuPage == 11) {
                GameScreen.drawSpriteCenteredByte(
                        GameDataManager.bannerImage, GameDataManager.bannerRegions[44],
                        GameScreen.centerX - 23 + 30, GameScreen.centerY - 49);
            } else {
                GameScreen.drawSpriteCenteredByte(
                        GameDataManager.bannerImage, GameDataManager.bannerRegions[49],
                        GameScreen.centerX - 23 + 45, GameScreen.centerY - 49);
            }
            GameScreen.drawSpriteCenteredByte(GameDataManager.overlayImage, GameDataManager.overlayRegions[32],
                    GameScreen.centerX - 40, GameScreen.centerY - 58);
            GameScreen.drawSpriteCenteredByte(GameDataManager.overlayImage, GameDataManager.overlayRegions[33],
                    GameScreen.centerX + 39, GameScreen.centerY - 58);
        }
        switch (BattleUnits.menuPage) {
            case 0: {
                GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage,
                        GameDataManager.frameRegions[12],
                        GameScreen.centerX - 46, GameScreen.centerY - 33);
                GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage,
                        GameDataManager.frameRegions[13],
                        GameScreen.centerX - 10, GameScreen.centerY - 33);
                drawUnit(24, GameScreen.centerX - 28, GameScreen.centerY - 20, false);
                GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                        GameDataManager.bannerRegions[0], GameScreen.centerX - 44, GameScreen.centerY - 10);
                GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                        GameDataManager.bannerRegions[1], GameScreen.centerX - 44, GameScreen.centerY + 3);
                GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                        GameDataManager.bannerRegions[2], GameScreen.centerX - 44, GameScreen.centerY + 16);
                GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                        GameDataManager.bannerRegions[3], GameScreen.centerX - 44, GameScreen.centerY + 29);
                GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                        GameDataManager.bannerRegions[4], GameScreen.centerX - 44, GameScreen.centerY + 42);
                GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                        GameDataManager.bannerRegions[41], GameScreen.centerX - 44, GameScreen.centerY + 55);
                GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                        GameDataManager.bannerRegions[6 + BattleUnits.subState], GameScreen.centerX, GameScreen.centerY - 42);
                GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                        GameDataManager.bannerRegions[5], GameScreen.centerX, GameScreen.centerY - 28);
                GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                        GameDataManager.bannerRegions[32], GameScreen.centerX + 6, GameScreen.centerY - 10);
                GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                        GameDataManager.bannerRegions[32], GameScreen.centerX + 6, GameScreen.centerY + 3);
                GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                        GameDataManager.bannerRegions[29], GameScreen.centerX + 6, GameScreen.centerY + 16);
                GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                        GameDataManager.bannerRegions[29], GameScreen.centerX + 6, GameScreen.centerY + 29);
                GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                        GameDataManager.bannerRegions[30], GameScreen.centerX + 43, GameScreen.centerY + 16);
                GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                        GameDataManager.bannerRegions[30], GameScreen.centerX + 43, GameScreen.centerY + 29);
                canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.subState][29] + 1,
                        GameScreen.centerX + 20, GameScreen.centerY - 28, 2, 0, 1, true);
                canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.subState][17],
                        GameScreen.centerX + 5, GameScreen.centerY - 8, 1, 0, 1, false);
                canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.subState][25],
                        GameScreen.centerX + 5, GameScreen.centerY + 5, 1, 0, 1, false);
                canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.subState][43],
                        GameScreen.centerX + 5, GameScreen.centerY + 18, 1, 0, 1, false);
                canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.subState][44],
                        GameScreen.centerX + 5, GameScreen.centerY + 31, 1, 0, 1, false);
                canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.subState][41],
                        GameScreen.centerX + 42, GameScreen.centerY - 8, 1, 0, 1, false);
                canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.subState][42],
                        GameScreen.centerX + 42, GameScreen.centerY + 5, 1, 0, 1, false);
                canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.subState][43] - BattleUnits.unitStats[BattleUnits.subState][19],
                        GameScreen.centerX + 42, GameScreen.centerY + 18, 1, 0, 1, false);
                canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.subState][44] - BattleUnits.unitStats[BattleUnits.subState][27],
                        GameScreen.centerX + 42, GameScreen.centerY + 31, 1, 0, 1, false);
                canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.subState][52],
                        GameScreen.centerX + 42, GameScreen.centerY + 57, 1, 0, 1, false);
                if (BattleUnits.unitStats[BattleUnits.subState][29] < 79) {
                    GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                            GameDataManager.bannerRegions[32], GameScreen.centerX + 6, GameScreen.centerY + 42);
                    canvasPanel.drawNumber(BattleUnits.expTable[BattleUnits.unitStats[BattleUnits.subState][29]],
                            GameScreen.centerX + 42, GameScreen.centerY + 44, 1, 0, 1, false);
                    canvasPanel.drawNumber(BattleUnits.unitExtra[BattleUnits.subState][0],
                            GameScreen.centerX + 5, GameScreen.centerY + 44, 1, 0, 1, false);
                    return;
                }
                canvasPanel.drawNumber(BattleUnits.unitExtra[BattleUnits.subState][0],
                        GameScreen.centerX + 42, GameScreen.centerY + 44, 1, 0, 1, false);
                return;
            }
            case 1: {
                if (detailShown) {
                    drawItemDetail(selectedIndex, messageIndex, GameScreen.centerY - 38);
                } else {
                    GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                            GameDataManager.bannerRegions[6 + BattleUnits.selection], GameScreen.centerX - 40, GameScreen.centerY - 44);
                    GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                            GameDataManager.bannerRegions[5], GameScreen.centerX + 11, GameScreen.centerY - 44);
                    canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.selection][29] + 1,
                            GameScreen.centerX + 26, GameScreen.centerY - 44, 2, 0, 1, true);
                    if (BattleUnits.subState == 0) {
                        GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage,
                                GameDataManager.frameRegions[12],
                                GameScreen.centerX - 46, GameScreen.centerY - 39);
                        GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage,
                                GameDataManager.frameRegions[13],
                                GameScreen.centerX + 45, GameScreen.centerY - 39);
                    }
                    GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                    GameScreen.currentGraphics.setColor(16777215);
                    int slotFrame0 = BattleUnits.subState == 2 && BattleUnits.cursor == 0
                            ? 5 : (BattleUnits.unitStats[BattleUnits.selection][30] != -1 ? 6 : 0);
                    GameScreen.drawSpriteCenteredInt(GameDataManager.arrowImage,
                            GameDataManager.makeFrameRegion(slotFrame0, 17, 17), GameScreen.centerX, GameScreen.centerY - 25);
                    if (BattleUnits.unitStats[BattleUnits.selection][30] != -1) {
                        GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage,
                                GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.itemRecords[BattleUnits.unitStats[BattleUnits.selection][30]][0]] % 10,
                                        BattleUnits.itemIcons[BattleUnits.itemRecords[BattleUnits.unitStats[BattleUnits.selection][30]][0]] / 10, 13, 13),
                                GameScreen.centerX, GameScreen.centerY - 25);
                    }
                    int slotFrame1 = BattleUnits.subState == 2 && BattleUnits.cursor == 1
                            ? 5 : (BattleUnits.unitStats[BattleUnits.selection][31] != -1 ? 6 : 1);
                    GameScreen.drawSpriteCenteredInt(GameDataManager.arrowImage,
                            GameDataManager.makeFrameRegion(slotFrame1, 17, 17), GameScreen.centerX + 18, GameScreen.centerY - 25);
                    if (BattleUnits.unitStats[BattleUnits.selection][31] != -1) {
                        GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage,
                                GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.itemRecords[BattleUnits.unitStats[BattleUnits.selection][31]][0]] % 10,
                                        BattleUnits.itemIcons[BattleUnits.itemRecords[BattleUnits.unitStats[BattleUnits.selection][31]][0]] / 10, 13, 13),
                                GameScreen.centerX + 18, GameScreen.centerY - 25);
                    }
                    int slotFrame2 = BattleUnits.subState == 2 && BattleUnits.cursor == 2
                            ? 5 : (BattleUnits.unitStats[BattleUnits.selection][32] != -1 ? 6 : 2);
                    GameScreen.drawSpriteCenteredInt(GameDataManager.arrowImage,
                            GameDataManager.makeFrameRegion(slotFrame2, 17, 17), GameScreen.centerX + 36, GameScreen.centerY - 25);
                    if (BattleUnits.unitStats[BattleUnits.selection][32] != -1) {
                        GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage,
                                GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.itemRecords[BattleUnits.unitStats[BattleUnits.selection][32]][0]] % 10,
                                        BattleUnits.itemIcons[BattleUnits.itemRecords[BattleUnits.unitStats[BattleUnits.selection][32]][0]] / 10, 13, 13),
                                GameScreen.centerX + 36, GameScreen.centerY - 25);
                    }
                    GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                            GameDataManager.bannerRegions[20], GameScreen.centerX - 43, GameScreen.centerY - 33);
                    GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                            GameDataManager.bannerRegions[21], GameScreen.centerX - 43, GameScreen.centerY - 26);
                    GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                            GameDataManager.bannerRegions[22], GameScreen.centerX - 43, GameScreen.centerY - 19);
                    GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                            GameDataManager.bannerRegions[23], GameScreen.centerX - 43, GameScreen.centerY - 12);
                    GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                            GameDataManager.bannerRegions[50], GameScreen.centerX - 43, GameScreen.centerY - 5);
                    canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.selection][41],
                            GameScreen.centerX - 10, GameScreen.centerY - 33, 1, 0, 0, false);
                    canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.selection][42],
                            GameScreen.centerX - 10, GameScreen.centerY - 26, 1, 0, 0, false);
                    canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.selection][43],
                            GameScreen.centerX - 10, GameScreen.centerY - 19, 1, 0, 0, false);
                    canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.selection][44],
                            GameScreen.centerX - 10, GameScreen.centerY - 12, 1, 0, 0, false);
                    canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.selection][44],
                            GameScreen.centerX - 10, GameScreen.centerY - 12, 1, 0, 0, false);
                    canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.selection][47],
                            GameScreen.centerX - 10, GameScreen.centerY - 5, 1, 0, 0, false);
                    drawInventoryGrid(BattleUnits.selection, GameScreen.centerX - 50, GameScreen.centerY + 4, 5, 2, 0, BattleUnits.subState == 1);
                    if (BattleUnits.subState != 0 && !detailShown) {
                        GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                                GameDataManager.bannerRegions[17], GameScreen.centerX + 24, GameScreen.centerY - 4);
                        GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                                GameDataManager.bannerRegions[10], GameScreen.centerX + 30, GameScreen.centerY - 4);
                    }
                    GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                            GameDataManager.bannerRegions[14], GameScreen.centerX - 48, GameScreen.centerY + 61);
                    if (BattleUnits.subState == 1) {
                        GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                                GameDataManager.bannerRegions[11], GameScreen.centerX - 36, GameScreen.centerY + 61);
                    } else {
                        GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                                GameDataManager.bannerRegions[34], GameScreen.centerX - 36, GameScreen.centerY + 61);
                    }
                }
                GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                        GameDataManager.bannerRegions[15], GameScreen.centerX + 11, GameScreen.centerY + 61);
                GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                        GameDataManager.bannerRegions[18], GameScreen.centerX + 28, GameScreen.centerY + 61);
                return;
            }
            case 2: {
                if (!detailShown) {
                    GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                            GameDataManager.bannerRegions[6 + BattleUnits.selection], GameScreen.centerX - 40, GameScreen.centerY - 44);
                    GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                            GameDataManager.bannerRegions[5], GameScreen.centerX + 11, GameScreen.centerY - 44);
                    canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.selection][29] + 1,
                            GameScreen.centerX + 26, GameScreen.centerY - 44, 2, 0, 1, true);
                }
                switch (BattleUnits.subState) {
                    case 0:
                    case 1: {
                        if (detailShown) {
                            drawItemDetail(selectedIndex, messageIndex, GameScreen.centerY - 38);
                        } else {
                            if (BattleUnits.subState == 0) {
                                GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.frameRegions[12], GameScreen.centerX - 46, GameScreen.centerY - 39);
                                GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.frameRegions[13], GameScreen.centerX + 45, GameScreen.centerY - 39);
                            }
                            int quickItemFrame = (BattleUnits.unitStats[BattleUnits.selection][33] == 0 ? 4 : 6);
                            GameScreen.drawSpriteCenteredInt(GameDataManager.arrowImage, GameDataManager.makeFrameRegion(quickItemFrame, 17, 17), GameScreen.centerX - 40, GameScreen.centerY - 17);
                            if (BattleUnits.unitStats[BattleUnits.selection][33] != 0) {
                                GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.unitStats[BattleUnits.selection][33]] % 10, BattleUnits.itemIcons[BattleUnits.unitStats[BattleUnits.selection][33]] / 10, 13, 13), GameScreen.centerX - 40, GameScreen.centerY - 17);
                            }
                            quickItemFrame = (BattleUnits.unitStats[BattleUnits.selection][54] == 0 ? 4 : 6);
                            GameScreen.drawSpriteCenteredInt(GameDataManager.arrowImage, GameDataManager.makeFrameRegion(quickItemFrame, 17, 17), GameScreen.centerX - 21, GameScreen.centerY - 17);
                            if (BattleUnits.unitStats[BattleUnits.selection][54] != 0) {
                                GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.unitStats[BattleUnits.selection][54]] % 10, BattleUnits.itemIcons[BattleUnits.unitStats[BattleUnits.selection][54]] / 10, 13, 13), GameScreen.centerX - 21, GameScreen.centerY - 17);
                            }
                            GameScreen.drawSpriteByte(GameDataManager.overlayImage, GameDataManager.overlayRegions[41], GameScreen.centerX - 17, GameScreen.centerY - 15);
                            GameScreen.drawSpriteByte(GameDataManager.overlayImage, GameDataManager.overlayRegions[18], GameScreen.centerX - 38, GameScreen.centerY - 15);
                            GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[51], GameScreen.centerX + 37, GameScreen.centerY - 21);
                            canvasPanel.drawNumber(BattleUnits.funds[0], GameScreen.centerX + 35, GameScreen.centerY - 21, 2, 0, 0, false);
                            drawInventoryGrid(BattleUnits.selection, GameScreen.centerX - 50, GameScreen.centerY + 4, 5, 2, 0, BattleUnits.subState != 0);
                            if (BattleUnits.candidates[BattleUnits.cursor] != -1 && BattleUnits.itemKinds[BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.cursor]][0]] == 16) {
                                GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[14], GameScreen.centerX - 48, GameScreen.centerY + 61);
                                if (BattleUnits.subState == 0) {
                                    GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[34], GameScreen.centerX - 36, GameScreen.centerY + 61);
                                } else {
                                    GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[13], GameScreen.centerX - 36, GameScreen.centerY + 61);
                                    GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[16], GameScreen.centerX - 46, GameScreen.centerY - 4);
                                    GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[12], GameScreen.centerX - 40, GameScreen.centerY - 4);
                                }
                            }
                            if (BattleUnits.subState != 0) {
                                GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[17], GameScreen.centerX + 24, GameScreen.centerY - 4);
                                GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[10], GameScreen.centerX + 30, GameScreen.centerY - 4);
                            }
                            GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[59], GameScreen.centerX - 14, GameScreen.centerY - 4);
                            GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[60], GameScreen.centerX - 8, GameScreen.centerY - 4);
                        }
                        GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[15], GameScreen.centerX + 11, GameScreen.centerY + 61);
                        GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[18], GameScreen.centerX + 28, GameScreen.centerY + 61);
                        break;
                    }
                    case 2: {
                        canvasPanel.drawFrame(GameScreen.centerX - 50, GameScreen.centerY - 24, 100, 84, 1);
                        GameScreen.drawSpriteCenteredInt(GameDataManager.arrowImage,
                                GameDataManager.makeFrameRegion(5, 17, 17), GameScreen.centerX - 38, GameScreen.centerY - 11);
                        GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage,
                                GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.confirmId] % 10,
                                        BattleUnits.itemIcons[BattleUnits.confirmId] / 10, 13, 13),
                                GameScreen.centerX - 38, GameScreen.centerY - 11);
                        GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                        GameScreen.currentGraphics.setColor(16777215);
                        int textBottom = wrapTextHyphenCentered(BattleUnits.itemDescriptions[BattleUnits.confirmId],
                                GameScreen.centerX - 26, GameScreen.centerY - 20, 71, 0, 0, true);
                        int gap = textBottom > GameScreen.centerY - 4 ? 1 : 5;
                        wrapTextHyphenCentered("dou you want to use it?", GameScreen.centerX - 45,
                                textBottom + gap, 90, 0, 0, true);
                        GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                                GameDataManager.bannerRegions[14], GameScreen.centerX - 48, GameScreen.centerY + 61);
                        GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                                GameDataManager.bannerRegions[12], GameScreen.centerX - 36, GameScreen.centerY + 61);
                        GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                                GameDataManager.bannerRegions[15], GameScreen.centerX + 11, GameScreen.centerY + 61);
                        GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                                GameDataManager.bannerRegions[18], GameScreen.centerX + 28, GameScreen.centerY + 61);
                        break;
                    }
                    case 3: {
                        canvasPanel.drawFrame(GameScreen.centerX - 50, GameScreen.centerY - 24, 100, 84, 1);
                        GameScreen.drawSpriteCenteredInt(GameDataManager.arrowImage,
                                GameDataManager.makeFrameRegion(5, 17, 17), GameScreen.centerX - 38, GameScreen.centerY - 11);
                        GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage,
                                GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.confirmId] % 10,
                                        BattleUnits.itemIcons[BattleUnits.confirmId] / 10, 13, 13),
                                GameScreen.centerX - 38, GameScreen.centerY - 11);
                        GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                        GameScreen.currentGraphics.setColor(16777215);
                        int textBottom = wrapTextHyphenCentered(BattleUnits.itemDescriptions[BattleUnits.confirmId],
                                GameScreen.centerX - 26, GameScreen.centerY - 20, 71, 0, 0, true);
                        int noteY = textBottom - (GameScreen.centerY - 20) > 14
                                ? GameScreen.centerY + 14 : GameScreen.centerY;
                        wrapTextHyphenCentered("Has been used.", GameScreen.centerX - 45, noteY, 90, 0, 0, true);
                        GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                                GameDataManager.bannerRegions[14], GameScreen.centerX - 48, GameScreen.centerY + 61);
                        GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                                GameDataManager.bannerRegions[18], GameScreen.centerX - 35, GameScreen.centerY + 61);
                        break;
                    }
                    default:
                        break;
                }
                if (BattleUnits.noticeCode != 0) {
                    BattleUnits.noticeTimer--;
                    if (BattleUnits.noticeTimer < 0) {
                        BattleUnits.noticeCode = 0;
                    }
                    switch (BattleUnits.noticeCode) {
                        case 1: {
                            canvasPanel.drawFrame(GameScreen.centerX - 48, GameScreen.centerY - 25, 96, 50, 1);
                            GameScreen.fillRect(3756865, GameScreen.centerX - 46, GameScreen.centerY - 23, 92, 46);
                            GameScreen.currentGraphics.setColor(16777215);
                            wrapTextHyphenCentered("cannnot use.", GameScreen.centerX - 45, GameScreen.centerY - 20, 90, 0, 0, true);
                            return;
                        }
                        case 2: {
                            canvasPanel.drawFrame(GameScreen.centerX - 48, GameScreen.centerY - 25, 96, 50, 1);
                            GameScreen.fillRect(3756865, GameScreen.centerX - 46, GameScreen.centerY - 23, 92, 46);
                            GameScreen.currentGraphics.setColor(16777215);
                            wrapTextHyphenCentered("cannot buy.", GameScreen.centerX - 45, GameScreen.centerY - 20, 90, 0, 0, true);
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
                if (detailShown) {
                    GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                    GameScreen.currentGraphics.setColor(3756354);
                    GameScreen.currentGraphics.fillRect(GameScreen.centerX - 48, GameScreen.centerY - 30, 96, 88);
                    GameScreen.currentGraphics.setColor(16777215);
                    GameScreen.currentGraphics.drawString(BattleUnits.skillNames[messageIndex], GameScreen.centerX - 26, GameScreen.centerY - 28, 20);
                    drawText(BattleUnits.statusText, GameScreen.centerX - 46, GameScreen.centerY - 7, 87, 0, 1);
                    canvasPanel.drawFrame(GameScreen.centerX - 50, GameScreen.centerY - 32, 100, 92, 1);
                    GameScreen.drawSpriteCenteredInt(GameDataManager.arrowImage,
                            GameDataManager.makeFrameRegion(5, 17, 17), GameScreen.centerX - 37, GameScreen.centerY - 19);
                    GameScreen.drawSpriteCenteredInt(GameDataManager.splashImage,
                            GameDataManager.makeScaledRegion(BattleUnits.heroSkills[BattleUnits.selection][BattleUnits.cursor] % 9,
                                    BattleUnits.heroSkills[BattleUnits.selection][BattleUnits.cursor] / 9, 13, 13),
                            GameScreen.centerX - 37, GameScreen.centerY - 19);
                    if (topLine != 0) {
                        GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage,
                                GameDataManager.frameRegions[14], GameScreen.centerX + 42, GameScreen.centerY - 4);
                    }
                    if (lineCount > topLine + pageLines) {
                        GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage,
                                GameDataManager.frameRegions[15], GameScreen.centerX + 42, GameScreen.centerY + 50);
                    }
                } else {
                    GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                            GameDataManager.bannerRegions[6 + BattleUnits.selection], GameScreen.centerX - 40, GameScreen.centerY - 44);
                    GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                            GameDataManager.bannerRegions[5], GameScreen.centerX + 11, GameScreen.centerY - 44);
                    canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.selection][29] + 1,
                            GameScreen.centerX + 26, GameScreen.centerY - 44, 2, 0, 1, true);
                    if (BattleUnits.subState == 0) {
                        GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage,
                                GameDataManager.frameRegions[12],
                                GameScreen.centerX - 46, GameScreen.centerY - 39);
                        GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage,
                                GameDataManager.frameRegions[13],
                                GameScreen.centerX + 45, GameScreen.centerY - 39);
                    }
                    int quickSkillFrame = BattleUnits.unitStats[BattleUnits.selection][55] != -1 ? 6 : 3;
                    GameScreen.drawSpriteCenteredInt(GameDataManager.arrowImage,
                            GameDataManager.makeFrameRegion(quickSkillFrame, 17, 17), GameScreen.centerX - 36, GameScreen.centerY - 17);
                    if (BattleUnits.unitStats[BattleUnits.selection][55] != -1) {
                        GameScreen.drawSpriteCenteredInt(GameDataManager.splashImage,
                                GameDataManager.makeScaledRegion(BattleUnits.unitStats[BattleUnits.selection][55] % 9,
                                        BattleUnits.unitStats[BattleUnits.selection][55] / 9, 13, 13),
                                GameScreen.centerX - 36, GameScreen.centerY - 17);
                    }
                    int autoSkillFrame = BattleUnits.unitStats[BattleUnits.selection][34] != -1 ? 6 : 3;
                    GameScreen.drawSpriteCenteredInt(GameDataManager.arrowImage,
                            GameDataManager.makeFrameRegion(autoSkillFrame, 17, 17), GameScreen.centerX - 16, GameScreen.centerY - 17);
                    if (BattleUnits.unitStats[BattleUnits.selection][34] != -1) {
                        GameScreen.drawSpriteCenteredInt(GameDataManager.splashImage,
                                GameDataManager.makeScaledRegion(BattleUnits.unitStats[BattleUnits.selection][34] % 9,
                                        BattleUnits.unitStats[BattleUnits.selection][34] / 9, 13, 13),
                                GameScreen.centerX - 16, GameScreen.centerY - 17);
                    }
                    GameScreen.drawSpriteByte(GameDataManager.overlayImage, GameDataManager.overlayRegions[17], GameScreen.centerX - 13, GameScreen.centerY - 15);
                    GameScreen.drawSpriteByte(GameDataManager.overlayImage, GameDataManager.overlayRegions[40], GameScreen.centerX - 34, GameScreen.centerY - 15);
                    drawSkillGrid(BattleUnits.selection, GameScreen.centerX - 50, GameScreen.centerY + 4, 5, 2, BattleUnits.subState == 1);
                    if (BattleUnits.subState == 1 && !detailShown) {
                        GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                                GameDataManager.bannerRegions[17], GameScreen.centerX + 24, GameScreen.centerY - 4);
                        GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                                GameDataManager.bannerRegions[10], GameScreen.centerX + 30, GameScreen.centerY - 4);
                    }
                    GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                            GameDataManager.bannerRegions[14], GameScreen.centerX - 48, GameScreen.centerY + 61);
                    if (BattleUnits.subState == 0) {
                        GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                                GameDataManager.bannerRegions[34], GameScreen.centerX - 36, GameScreen.centerY + 61);
                    } else if (BattleUnits.subState == 1) {
                        GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                                GameDataManager.bannerRegions[13], GameScreen.centerX - 36, GameScreen.centerY + 61);
                        GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                                GameDataManager.bannerRegions[16], GameScreen.centerX - 46, GameScreen.centerY - 4);
                        GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                                GameDataManager.bannerRegions[12], GameScreen.centerX - 40, GameScreen.centerY - 4);
                    } else {
                        GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                                GameDataManager.bannerRegions[40], GameScreen.centerX - 36, GameScreen.centerY + 61);
                    }
                }
                GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                        GameDataManager.bannerRegions[15], GameScreen.centerX + 11, GameScreen.centerY + 61);
                GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                        GameDataManager.bannerRegions[18], GameScreen.centerX + 28, GameScreen.centerY + 61);
                return;
            }
            case 4: {
                GameScreen.drawSpriteCenteredByte(GameDataManager.bannerImage,
                        GameDataManager.bannerRegions[6 + BattleUnits.selection], GameScreen.centerX - 18, GameScreen.centerY - 39);
                GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                        GameDataManager.bannerRegions[5], GameScreen.centerX + 18, GameScreen.centerY - 44);
                canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.selection][29] + 1,
                        GameScreen.centerX + 33, GameScreen.centerY - 44, 2, 0, 1, true);
                if (detailShown) {
                    GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                    GameScreen.currentGraphics.setColor(3756354);
                    GameScreen.currentGraphics.fillRect(GameScreen.centerX - 48, GameScreen.centerY - 30, 96, 88);
                    GameScreen.currentGraphics.setColor(16777215);
                    GameScreen.currentGraphics.drawString(BattleUnits.skillNames[messageIndex], GameScreen.centerX - 26, GameScreen.centerY - 28, 20);
                    drawText(BattleUnits.statusText, GameScreen.centerX - 46, GameScreen.centerY - 7, 87, 0, 1);
                    canvasPanel.drawFrame(GameScreen.centerX - 50, GameScreen.centerY - 32, 100, 92, 1);
                    GameScreen.drawSpriteCenteredInt(GameDataManager.arrowImage,
                            GameDataManager.makeFrameRegion(5, 17, 17), GameScreen.centerX - 37, GameScreen.centerY - 19);
                    GameScreen.drawSpriteCenteredInt(GameDataManager.splashImage,
                            GameDataManager.makeScaledRegion(BattleUnits.heroSkills[BattleUnits.selection][BattleUnits.cursor] % 9,
                                    BattleUnits.heroSkills[BattleUnits.selection][BattleUnits.cursor] / 9, 13, 13),
                            GameScreen.centerX - 37, GameScreen.centerY - 19);
                    if (topLine != 0) {
                        GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage,
                                GameDataManager.frameRegions[14], GameScreen.centerX + 42, GameScreen.centerY - 4);
                    }
                    if (lineCount > topLine + pageLines) {
                        GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage,
                                GameDataManager.frameRegions[15], GameScreen.centerX + 42, GameScreen.centerY + 50);
                    }
                } else {
                    GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                            GameDataManager.bannerRegions[41], GameScreen.centerX - 40, GameScreen.centerY - 30);
                    canvasPanel.drawNumber(BattleUnits.unitStats[BattleUnits.selection][52],
                            GameScreen.centerX - 26, GameScreen.centerY - 30, 2, 0, 0, true);
                    if (BattleUnits.subState == 1) {
                        GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                                GameDataManager.bannerRegions[17], GameScreen.centerX + 26, GameScreen.centerY - 27);
                        GameScreen.drawSpriteByte(GameDataManager.bannerImage,
                                GameDataManager.bannerRegions[10], GameScreen.centerX + 32, GameScreen.centerY - 27);
                    }
                    if (BattleUnits.subState != 2) {
                        GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                        GameScreen.currentGraphics.setColor(790797);
                        GameScreen.currentGraphics.fillRect(GameScreen.centerX - 50, GameScreen.centerY - 17, 100, 19);
                        GameScreen.currentGraphics.fillRect(GameScreen.centerX - 50, GameScreen.centerY + 7, 100, 50);
                        if (BattleUnits.subState == 0) {
                            GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.frameRegions[12], GameScreen.centerX - 46, GameScreen.centerY - 39);
                            GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.frameRegions[13], GameScreen.centerX + 10, GameScreen.centerY - 39);
                        } else if (BattleUnits.subState == 1) {
                            GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.frameRegions[12], GameScreen.centerX - 43, GameScreen.centerY - 8);
                            GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.frameRegions[13], GameScreen.centerX + 43, GameScreen.centerY - 8);
                        }
                        canvasPanel.drawFrame(GameScreen.centerX - 52, GameScreen.centerY - 19, 104, 23, 2);
                        canvasPanel.drawFrame(GameScreen.centerX - 52, GameScreen.centerY + 5, 104, 54, 2);
                        int slot = BattleUnits.listTop;
                        int column = 0;
                        while (column < 4 && slot < BattleUnits.heroSkills[BattleUnits.selection].length) {
                            GameScreen.drawSpriteCenteredInt(GameDataManager.arrowImage, GameDataManager.makeFrameRegion(BattleUnits.subState == 1 && column == BattleUnits.cursor - BattleUnits.listTop ? 5 : 6, 17, 17), GameScreen.centerX - 27 + column * 18, GameScreen.centerY - 8);
                            GameScreen.drawSpriteCenteredInt(GameDataManager.splashImage, GameDataManager.makeScaledRegion(BattleUnits.heroSkills[BattleUnits.selection][slot] % 9, BattleUnits.heroSkills[BattleUnits.selection][slot] / 9, 13, 13), GameScreen.centerX - 27 + column * 18, GameScreen.centerY - 8);
                            if (BattleUnits.skillLevels[BattleUnits.selection][slot] == 0) {
                                GameScreen.drawSpriteCenteredByte(GameDataManager.selectImage, GameDataManager.markRegions[14], GameScreen.centerX - 27 + column * 18, GameScreen.centerY - 8);
                            }
                            ++slot;
                            ++column;
                        }
                        GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                        GameScreen.currentGraphics.setColor(16777215);
                        GameScreen.currentGraphics.drawString(BattleUnits.skillNames[BattleUnits.heroSkills[BattleUnits.selection][BattleUnits.cursor]], GameScreen.centerX + 15, GameScreen.centerY + 9, 17);
                        if (BattleUnits.unitStats[BattleUnits.selection][29] + 1 < BattleUnits.skillRequirements[BattleUnits.heroSkills[BattleUnits.selection][BattleUnits.cursor]][0]) {
                            GameScreen.currentGraphics.drawString("Need SP", GameScreen.centerX - 15, GameScreen.centerY + 40, 20);
                        } else if (BattleUnits.candidates[BattleUnits.cursor] == 1) {
                            GameScreen.currentGraphics.drawString("find possible", GameScreen.centerX - 15, GameScreen.centerY + 40, 20);
                        }
                        int j = 0;
                        while (j < 5) {
                            if (j < BattleUnits.skillLevels[BattleUnits.selection][BattleUnits.cursor]) {
                                GameScreen.currentGraphics.setColor(1498117);
                            } else {
                                GameScreen.currentGraphics.setColor(4934984);
                            }
                            GameScreen.currentGraphics.fillRect(GameScreen.centerX + 2 + 8 * j, GameScreen.centerY + 27, 7, 9);
                            if (BattleUnits.heroSkills[BattleUnits.selection][BattleUnits.cursor] == 14) break;
                            ++j;
                        }
                        GameScreen.drawSpriteCenteredInt(GameDataManager.arrowImage, GameDataManager.makeFrameRegion(5, 17, 17), GameScreen.centerX - 36, GameScreen.centerY + 18);
                        GameScreen.drawSpriteCenteredInt(GameDataManager.splashImage, GameDataManager.makeScaledRegion(BattleUnits.heroSkills[BattleUnits.selection][BattleUnits.cursor] % 9, BattleUnits.heroSkills[BattleUnits.selection][BattleUnits.cursor] / 9, 13, 13), GameScreen.centerX - 36, GameScreen.centerY + 18);
                        if (BattleUnits.skillLevels[BattleUnits.selection][BattleUnits.cursor] < 5) {
                            GameScreen.drawSpriteCenteredByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[57], GameScreen.centerX - 40, GameScreen.centerY + 33);
                            canvasPanel.drawNumber(BattleUnits.skillRequirements[BattleUnits.heroSkills[BattleUnits.selection][BattleUnits.cursor]][1 + BattleUnits.skillLevels[BattleUnits.selection][BattleUnits.cursor]], GameScreen.centerX - 33, GameScreen.centerY + 30, 1, 0, -1, true);
                        }
                        GameScreen.drawSpriteCenteredByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[58], GameScreen.centerX - 7, GameScreen.centerY + 30);
                        if (BattleUnits.unitStats[BattleUnits.selection][29] + 1 < BattleUnits.skillRequirements[BattleUnits.heroSkills[BattleUnits.selection][BattleUnits.cursor]][0]) {
                            canvasPanel.drawNumber(BattleUnits.skillRequirements[BattleUnits.heroSkills[BattleUnits.selection][BattleUnits.cursor]][0], GameScreen.centerX + 34, GameScreen.centerY + 42, 2, 0, 0, true);
                        }
                    } else {
                        GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                        GameScreen.currentGraphics.setColor(3756354);
                        GameScreen.currentGraphics.fillRect(GameScreen.centerX - 48, GameScreen.centerY - 30, 96, 88);
                        GameScreen.currentGraphics.setColor(16777215);
                        GameScreen.currentGraphics.drawString(BattleUnits.skillNames[messageIndex], GameScreen.centerX - 26, GameScreen.centerY - 28, 20);
                        drawText(BattleUnits.statusText, GameScreen.centerX - 46, GameScreen.centerY - 7, 87, 0, 1);
                        canvasPanel.drawFrame(GameScreen.centerX - 50, GameScreen.centerY - 32, 100, 92, 1);
                        GameScreen.drawSpriteCenteredInt(GameDataManager.arrowImage, GameDataManager.makeFrameRegion(5, 17, 17), GameScreen.centerX - 37, GameScreen.centerY - 19);
                        GameScreen.drawSpriteCenteredInt(GameDataManager.splashImage, GameDataManager.makeScaledRegion(BattleUnits.heroSkills[BattleUnits.selection][BattleUnits.confirmId] % 9, BattleUnits.heroSkills[BattleUnits.selection][BattleUnits.confirmId] / 9, 13, 13), GameScreen.centerX - 37, GameScreen.centerY - 19);
                        if (topLine != 0) {
                            GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.frameRegions[14], GameScreen.centerX + 42, GameScreen.centerY - 4);
                        }
                        if (lineCount > topLine + pageLines) {
                            GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.frameRegions[15], GameScreen.centerX + 42, GameScreen.centerY + 50);
                        }
                    }
                    if (BattleUnits.subState == 3) {
                        canvasPanel.drawFrame(GameScreen.centerX - 35, GameScreen.centerY - 20, 70, 40, 1);
                        GameScreen.fillRect(3756865, GameScreen.centerX - 33, GameScreen.centerY - 18, 66, 36);
                        GameScreen.drawSpriteCenteredInt(GameDataManager.arrowImage, GameDataManager.makeFrameRegion(6, 17, 17), GameScreen.centerX, GameScreen.centerY - 7);
                        GameScreen.drawSpriteCenteredInt(GameDataManager.splashImage, GameDataManager.makeScaledRegion(BattleUnits.heroSkills[BattleUnits.selection][BattleUnits.cursor] % 9, BattleUnits.heroSkills[BattleUnits.selection][BattleUnits.cursor] / 9, 13, 13), GameScreen.centerX, GameScreen.centerY - 7);
                        GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                        GameScreen.currentGraphics.setColor(16777215);
                        GameScreen.currentGraphics.drawString("studieddrawTextSimple", GameScreen.centerX, GameScreen.centerY + 2, 17);
                    } else if (BattleUnits.subState == 4) {
                        canvasPanel.drawFrame(GameScreen.centerX - 50, GameScreen.centerY - 20, 100, 40, 1);
                        GameScreen.fillRect(3756865, GameScreen.centerX - 48, GameScreen.centerY - 18, 96, 36);
                        GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                        GameScreen.currentGraphics.setColor(16777215);
                        if (BattleUnits.unitStats[BattleUnits.selection][29] + 1 < BattleUnits.skillRequirements[BattleUnits.heroSkills[BattleUnits.selection][BattleUnits.cursor]][0]) {
                            wrapTextHyphenCentered("before studied,level is too low", GameScreen.centerX - 45, GameScreen.centerY - 14, 90, 0, 0, true);
                        } else if (BattleUnits.unitStats[BattleUnits.selection][52] < BattleUnits.skillRequirements[BattleUnits.heroSkills[BattleUnits.selection][BattleUnits.cursor]][1 + BattleUnits.skillLevels[BattleUnits.selection][BattleUnits.cursor]]) {
                            wrapTextHyphenCentered("lack of SP", GameScreen.centerX - 45, GameScreen.centerY - 14, 90, 0, 0, true);
                        } else if (BattleUnits.skillLevels[BattleUnits.selection][BattleUnits.cursor] == 5 || BattleUnits.skillLevels[BattleUnits.selection][BattleUnits.cursor] == 1 && BattleUnits.heroSkills[BattleUnits.selection][BattleUnits.cursor] == 14) {
                            wrapTextHyphenCentered("already best rible", GameScreen.centerX - 45, GameScreen.centerY - 14, 90, 0, 0, true);
                        } else {
                            wrapTextHyphenCentered("you should study pre skill", GameScreen.centerX - 45, GameScreen.centerY - 14, 90, 0, 0, true);
                        }
                    }
                }
                if (BattleUnits.candidates[BattleUnits.cursor] == 1) {
                    GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[14], GameScreen.centerX - 51, GameScreen.centerY + 61);
                    GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[40], GameScreen.centerX - 39, GameScreen.centerY + 61);
                }
                GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[15], GameScreen.centerX + 15, GameScreen.centerY + 61);
                GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[18], GameScreen.centerX + 32, GameScreen.centerY + 61);
                return;
            }
            case 5: {
                int i = 0;
                while (i < 3) {
                    GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                    if (BattleUnits.unitStats[0][10] == i) {
                        GameScreen.currentGraphics.setColor(16776960);
                    } else {
                        GameScreen.currentGraphics.setColor(16777215);
                    }
                    GameScreen.currentGraphics.drawString(BattleUnits.ACTION_NAMES[i], GameScreen.centerX - 15, GameScreen.centerY - 36 + i * 25, 20);
                    GameScreen.drawSpriteCenteredInt(GameDataManager.overlayImage, GameDataManager.makeRegionOffset(i, 60, 50, 15, 15), GameScreen.centerX - 40, GameScreen.centerY - 30 + i * 25);
                    ++i;
                }
                if (BattleUnits.subState < 3) {
                    GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.frameRegions[13], GameScreen.centerX - 25, GameScreen.centerY - 29 + BattleUnits.subState * 25);
                    GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.frameRegions[12], GameScreen.centerX + 43, GameScreen.centerY - 29 + BattleUnits.subState * 25);
                } else {
                    GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.frameRegions[13], GameScreen.centerX - 45, GameScreen.centerY - 29 + BattleUnits.subState * 25);
                }
                GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                GameScreen.currentGraphics.setColor(16777215);
                GameScreen.currentGraphics.drawString("autoskill", GameScreen.centerX - 38, GameScreen.centerY + 39, 20);
                if (BattleUnits.autoSkill) {
                    GameScreen.currentGraphics.setColor(16776960);
                }
                GameScreen.currentGraphics.drawString(BattleUnits.autoSkill ? "ON" : "OFF", GameScreen.centerX + 18, GameScreen.centerY + 39, 20);
                return;
            }
            case 6: {
                if (detailShown) {
                    GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                    GameScreen.currentGraphics.setColor(16777215);
                    GameScreen.currentGraphics.drawString(BattleUnits.entryNames[messageIndex], GameScreen.centerX, GameScreen.centerY - 38, 17);
                    drawText(BattleUnits.entryDetails[messageIndex], GameScreen.centerX - 46, GameScreen.centerY - 18, 82, 0, 1);
                    canvasPanel.drawFrame(GameScreen.centerX - 40, GameScreen.centerY - 40, 80, 17, 2);
                    canvasPanel.drawFrame(GameScreen.centerX - 50, GameScreen.centerY - 20, 100, 80, 1);
                    if (topLine != 0) {
                        GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.frameRegions[14], GameScreen.centerX + 42, GameScreen.centerY - 4);
                    }
                    if (lineCount > topLine + pageLines) {
                        GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.frameRegions[15], GameScreen.centerX + 42, GameScreen.centerY + 50);
                    }
                    return;
                }
                canvasPanel.drawFrame(GameScreen.centerX - 52, GameScreen.centerY - 46, 104, 47, 3);
                GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                GameScreen.currentGraphics.setColor(16777215);
                canvasPanel.drawFrame(GameScreen.centerX - 52, GameScreen.centerY + 1, 70, 14, 3);
                GameScreen.drawSpriteByte(GameDataManager.overlayImage, GameDataManager.overlayRegions[31], GameScreen.centerX - 47, GameScreen.centerY + 4);
                int row = 0;
                while (row < 3) {
                    int frameStyle = BattleUnits.cursor % 3 == row ? 2 : 3;
                    canvasPanel.drawFrame(GameScreen.centerX - 52, GameScreen.centerY + 15 + row * 18, 15, 18, frameStyle);
                    canvasPanel.drawFrame(GameScreen.centerX - 38, GameScreen.centerY + 15 + row * 18, 83, 18, frameStyle);
                    ++row;
                }
                int i = BattleUnits.listTop;
                int j = 0;
                while (i < BattleUnits.actionCount && j < 3) {
                    GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                    if (BattleUnits.cursor == i) {
                        wrapTextHyphenCentered(BattleUnits.entrySummaries[BattleUnits.candidates[i]], GameScreen.centerX - 47, GameScreen.centerY - 43, 94, 0, 0, true);
                    }
                    GameScreen.currentGraphics.drawString(BattleUnits.entryNames[BattleUnits.candidates[i]], GameScreen.centerX - 34, GameScreen.centerY + 19 + j * 17, 20);
                    if (BattleUnits.questProgress[BattleUnits.candidates[i]] == 100) {
                        GameScreen.drawSpriteByte(GameDataManager.overlayImage, GameDataManager.overlayRegions[8], GameScreen.centerX - 50, GameScreen.centerY + 19 + j * 18);
                    }
                    ++j;
                    ++i;
                }
                GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[17], GameScreen.centerX + 19, GameScreen.centerY + 8);
                GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[10], GameScreen.centerX + 25, GameScreen.centerY + 8);
                return;
            }
            case 7: {
                int i = 0;
                while (i < 4) {
                    canvasPanel.drawFrame(GameScreen.centerX - 40, GameScreen.centerY - 38 + i * 25, 80, 20, i == BattleUnits.subState ? 2 : 3);
                    ++i;
                }
                GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                GameScreen.currentGraphics.setColor(16777215);
                GameScreen.currentGraphics.drawString("Save", GameScreen.centerX, GameScreen.centerY - 35, 17);
                GameScreen.currentGraphics.drawString("Option", GameScreen.centerX, GameScreen.centerY - 10, 17);
                GameScreen.currentGraphics.drawString("Help", GameScreen.centerX, GameScreen.centerY + 15, 17);
                GameScreen.currentGraphics.drawString("Main Menu", GameScreen.centerX, GameScreen.centerY + 40, 17);
                if (actionPending) {
                    switch (BattleUnits.subState) {
                        case 3: {
                            canvasPanel.drawFrame(GameScreen.centerX - 48, GameScreen.centerY - 25, 96, 50, 1);
                            GameScreen.fillRect(3756865, GameScreen.centerX - 46, GameScreen.centerY - 23, 92, 46);
                            GameScreen.currentGraphics.setColor(16777215);
                            GameScreen.currentGraphics.drawString("over?", GameScreen.centerX, GameScreen.centerY - 20, 17);
                            GameScreen.currentGraphics.drawString("1:yes   2:no", GameScreen.centerX, GameScreen.centerY, 17);
                            break;
                        }
                        default:
                            break;
                    }
                }
                if (noticeBoxShown) {
                    canvasPanel.drawFrame(GameScreen.centerX - 48, GameScreen.centerY - 25, 96, 64, 1);
                    GameScreen.fillRect(3756865, GameScreen.centerX - 46, GameScreen.centerY - 23, 92, 60);
                    GameScreen.currentGraphics.setColor(16777215);
                    wrapTextHyphenCentered("cannot store.", GameScreen.centerX - 40, GameScreen.centerY - 20, 80, 0, 0, true);
                    GameScreen.currentGraphics.drawString("OK:confirm", GameScreen.centerX, GameScreen.centerY + 14, 17);
                }
                return;
            }
            case 8: {
                canvasPanel.drawSoundMenu();
                return;
            }
            case 9: {
                canvasPanel.drawHelp();
                return;
            }
            case 10: {
                canvasPanel.drawPartyInfo();
                GameScreen.fillRect(2505517, GameScreen.centerX - 48, GameScreen.centerY + 11, 96, 42);
                GameScreen.currentGraphics.setColor(16777215);
                GameScreen.currentGraphics.drawString("stored.", GameScreen.centerX, GameScreen.centerY + 25, 17);
                canvasPanel.drawFrame(GameScreen.centerX - 50, GameScreen.centerY + 9, 100, 46, 4);
                return;
            }
            case 11: {
                if (detailShown) {
                    drawItemDetail(selectedIndex, messageIndex, GameScreen.centerY - 38);
                } else {
                    GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                    GameScreen.currentGraphics.setColor(16777215);
                    if (BattleUnits.itemWaiting) {
                        GameScreen.currentGraphics.drawString("choose item abandoned", GameScreen.centerX - 50, GameScreen.centerY - 45 - (BattleUnits.inventoryOnlyMenu ? 17 : 0), 20);
                    } else {
                        GameScreen.currentGraphics.drawString("inven slot", GameScreen.centerX - 50, GameScreen.centerY - 45 - (BattleUnits.inventoryOnlyMenu ? 17 : 0), 20);
                        canvasPanel.drawNumber(BattleUnits.funds[1], GameScreen.centerX + 45, GameScreen.centerY - 43 - (BattleUnits.inventoryOnlyMenu ? 17 : 0), 2, 0, 1, false);
                    }
                    drawInventoryGrid(BattleUnits.selection, GameScreen.centerX - 50, GameScreen.centerY - 30, 5, 4, 0, true);
                    if (BattleUnits.inventoryOnlyMenu) {
                        GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[17], GameScreen.centerX + 23, GameScreen.centerY - 37);
                        GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[10], GameScreen.centerX + 29, GameScreen.centerY - 37);
                        GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[61], GameScreen.centerX - 51, GameScreen.centerY + 63);
                        GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[62], GameScreen.centerX - 45, GameScreen.centerY + 63);
                    } else {
                        GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[17], GameScreen.centerX - 51, GameScreen.centerY + 63);
                        GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[10], GameScreen.centerX - 45, GameScreen.centerY + 63);
                        GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[61], GameScreen.centerX - 23, GameScreen.centerY + 63);
                        GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[62], GameScreen.centerX - 17, GameScreen.centerY + 63);
                    }
                }
                GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[15], GameScreen.centerX + 11, GameScreen.centerY + 63);
                GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[18], GameScreen.centerX + 28, GameScreen.centerY + 63);
                if (actionPending) {
                    canvasPanel.drawFrame(GameScreen.centerX - 50, GameScreen.centerY - 20, 100, 55, 1);
                    GameScreen.fillRect(3756865, GameScreen.centerX - 48, GameScreen.centerY - 18, 96, 51);
                    GameScreen.drawSpriteCenteredInt(GameDataManager.arrowImage, GameDataManager.makeFrameRegion(6, 17, 17), GameScreen.centerX, GameScreen.centerY - 7);
                    GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.makeScaledRegion(BattleUnits.itemIcons[messageIndex] % 10, BattleUnits.itemIcons[messageIndex] / 10, 13, 13), GameScreen.centerX, GameScreen.centerY - 7);
                    GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                    GameScreen.currentGraphics.setColor(16777215);
                    GameScreen.currentGraphics.drawString("abandon it?", GameScreen.centerX, GameScreen.centerY + 2, 17);
                    GameScreen.currentGraphics.drawString("\u201d1.abandon    2. cancle", GameScreen.centerX, GameScreen.centerY + 16, 17);
                }
                if (noticeBoxShown) {
                    canvasPanel.drawFrame(GameScreen.centerX - 50, GameScreen.centerY - 20, 100, 40, 1);
                    GameScreen.fillRect(3756865, GameScreen.centerX - 48, GameScreen.centerY - 18, 96, 36);
                    GameScreen.drawSpriteCenteredInt(GameDataManager.arrowImage, GameDataManager.makeFrameRegion(6, 17, 17), GameScreen.centerX, GameScreen.centerY - 7);
                    GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.makeScaledRegion(BattleUnits.itemIcons[messageIndex] % 10, BattleUnits.itemIcons[messageIndex] / 10, 13, 13), GameScreen.centerX, GameScreen.centerY - 7);
                    GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                    GameScreen.currentGraphics.setColor(16777215);
                    GameScreen.currentGraphics.drawString("abandoned", GameScreen.centerX, GameScreen.centerY + 2, 17);
                }
                return;
            }
            default:
                return;
        }
    }

    private void drawStatusPanel() {
        if (GameDataManager.largeMemory) {
            if (GameScreen.bufferMode == 0) {
                GameScreen.setGraphicsTarget((byte) 1);
                drawTileGrid(12);
                drawObjectsAndUnits(12);
                drawHudPanel();
                GameScreen.setGraphicsTarget((byte) 0);
            }
            GameScreen.drawBackground(GameDataManager.memoryBuffer, 0, 0);
        } else {
            drawTileGrid(12);
            drawObjectsAndUnits(12);
            drawHudPanel();
        }
        if (BattleUnits.cursor <= 9) {
            GameScreen.drawSpriteCenteredByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[56], GameScreen.centerX, GameScreen.centerY + (9 - BattleUnits.cursor) * (GameScreen.centerX / 9));
        } else {
            GameScreen.currentGraphics.drawRect(GameScreen.centerX - 45, GameScreen.centerY - 47, 89, 93);
            GameScreen.fillRect(3756865, GameScreen.centerX - 44, GameScreen.centerY - 46, 88, 92);
            canvasPanel.drawFrame(GameScreen.centerX - 42, GameScreen.centerY - 44, 84, 88, 6);
            if (BattleUnits.slotCounts[0] == 1) {
                GameScreen.drawSpriteCenteredByte(GameDataManager.overlayImage, GameDataManager.overlayRegions[11 + BattleUnits.unitIds[0][0]], GameScreen.centerX - 25, GameScreen.centerY - 30);
                canvasPanel.drawNumber(BattleUnits.battleExp[BattleUnits.unitIds[0][0]], GameScreen.centerX + 18, GameScreen.centerY - 34, 2, 0, -1, false);
                GameScreen.drawSpriteCenteredByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[24], GameScreen.centerX + 26, GameScreen.centerY - 28);
            } else {
                GameScreen.drawSpriteCenteredByte(GameDataManager.overlayImage, GameDataManager.overlayRegions[11], GameScreen.centerX - 25, GameScreen.centerY - 30);
                GameScreen.drawSpriteCenteredByte(GameDataManager.overlayImage, GameDataManager.overlayRegions[12], GameScreen.centerX - 25, GameScreen.centerY - 12);
                canvasPanel.drawNumber(BattleUnits.battleExp[0], GameScreen.centerX + 18, GameScreen.centerY - 34, 2, 0, -1, false);
                canvasPanel.drawNumber(BattleUnits.battleExp[1], GameScreen.centerX + 18, GameScreen.centerY - 16, 2, 0, -1, false);
                GameScreen.drawSpriteCenteredByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[24], GameScreen.centerX + 26, GameScreen.centerY - 28);
                GameScreen.drawSpriteCenteredByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[24], GameScreen.centerX + 26, GameScreen.centerY - 10);
                if (BattleUnits.slotCounts[0] >= 3) {
                    GameScreen.drawSpriteCenteredByte(GameDataManager.overlayImage, GameDataManager.overlayRegions[13], GameScreen.centerX - 25, GameScreen.centerY + 6);
                    canvasPanel.drawNumber(BattleUnits.battleExp[2], GameScreen.centerX + 18, GameScreen.centerY + 2, 2, 0, -1, false);
                    GameScreen.drawSpriteCenteredByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[24], GameScreen.centerX + 26, GameScreen.centerY + 8);
                }
            }
            canvasPanel.drawNumber(BattleUnits.battleMoney, GameScreen.centerX + 18, GameScreen.centerY + 21, 2, 0, -1, false);
            GameScreen.drawSpriteCenteredByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[51], GameScreen.centerX + 26, GameScreen.centerY + 26);
            GameScreen.drawSpriteCenteredByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[52], GameScreen.centerX, GameScreen.centerY + 37);
        }
    }

    private void drawDialogBox() {
        computeViewBounds();
        boxX = 0;
        boxY = GameScreen.screenHeight - 86;
        boxWidth = GameScreen.screenWidth;
        boxHeight = 70;
        if (BattleUnits.wipeActive) {
            drawWipeTransition();
        } else {
            drawTileGrid(BattleUnits.dialogReturnMode == 12 ? 12 : 10);
            drawObjectsAndUnits(BattleUnits.dialogReturnMode == 12 ? 12 : 10);
        }
        if (BattleUnits.messageFlags[BattleUnits.scriptLine] != 0) {
            GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            GameScreen.currentGraphics.setColor(3290941);
            GameScreen.currentGraphics.fillRect(2, boxY - 16, 88, 16);
            GameScreen.currentGraphics.fillRect(90, boxY - 14, 3, 14);
            GameScreen.currentGraphics.fillRect(93, boxY - 12, 2, 12);
            for (int i = 0; i < 3; i++) {
                GameScreen.drawSpriteInt(GameDataManager.overlayImage, GameDataManager.frameRegions[53], boxX, boxY - i * GameDataManager.frameRegions[53][3]);
            }
            GameScreen.drawSpriteInt(GameDataManager.overlayImage, GameDataManager.frameRegions[56], boxX, boxY - 17);
            GameScreen.drawSpriteInt(GameDataManager.overlayImage, GameDataManager.frameRegions[58],
                    boxX + GameDataManager.frameRegions[56][2] + 11 * GameDataManager.frameRegions[52][2], boxY - 17);
            GameScreen.drawSpriteInt(GameDataManager.overlayImage, GameDataManager.frameRegions[55], boxX + 2, boxY - 1);
            GameScreen.drawSpriteInt(GameDataManager.overlayImage, GameDataManager.frameRegions[55], boxX + 4, boxY - 1);
            for (int i = 0; i < 11; i++) {
                GameScreen.drawSpriteInt(GameDataManager.overlayImage, GameDataManager.frameRegions[52],
                        boxX + GameDataManager.frameRegions[56][2] + i * GameDataManager.frameRegions[52][2], boxY - 17);
                GameScreen.drawSpriteInt(GameDataManager.overlayImage, GameDataManager.frameRegions[55],
                        boxX + GameDataManager.frameRegions[56][2] + i * GameDataManager.frameRegions[55][2], boxY - 1);
            }
        }
        GameScreen.fillRect(3290941, boxX + 2, boxY + 2, boxWidth - 4, boxHeight - 4);
        canvasPanel.drawFrame(boxX, boxY, boxWidth, boxHeight, 5);
        if (BattleUnits.messageFlags[BattleUnits.scriptLine] == 0) {
            GameScreen.drawSpriteInt(GameDataManager.overlayImage, GameDataManager.frameRegions[56], boxX, boxY);
        }
        GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.currentGraphics.setColor(16777215);
        GameScreen.currentGraphics.drawString(BattleUnits.speakerNames[BattleUnits.messageFlags[BattleUnits.scriptLine]],
                boxX + 6, boxY - 12, Graphics.LEFT | Graphics.TOP);
        drawText(BattleUnits.messages[BattleUnits.scriptLine], 8, boxY + 5, BattleUnits.dialogTextWidth, 0, 1);
        GameScreen.currentGraphics.drawString("# SKIP", GameScreen.screenWidth - 40, GameScreen.screenHeight - 31,
                Graphics.LEFT | Graphics.TOP);
        if (iconImage != null) {
            drawIconFor(BattleUnits.currentSpeaker);
        }
    }

    /** Popup background frame when a message has an attached icon image. */
    private void drawIconFrame() {
        GameScreen.currentGraphics.setColor(170, 204, 187);
        GameScreen.currentGraphics.fillRect(144, 102, 32, 37);
        GameScreen.currentGraphics.setColor(51, 51, 51);
        GameScreen.currentGraphics.fillRect(145, 103, 30, 35);
    }

    /** Draw the popup icon selected by the active message id. */
    private void drawIconFor(int index) {
        switch (index) {
            case 1:
                drawIconFrame();
                charBuffer = BattleUnits.charTables[0][8];
                GameScreen.drawSpriteChar(GameDataManager.cachedImages[0][0], charBuffer, 151, 106);
                return;
            case 2:
                drawIconFrame();
                charBuffer = BattleUnits.charTables[1][8];
                GameScreen.drawSpriteChar(GameDataManager.cachedImages[1][0], charBuffer, 151, 107);
                return;
            case 19:
                drawIconFrame();
                GameScreen.drawSpriteChar(iconImage, GameDataManager.structureRegions[15], 150, 105);
                return;
            case 27:
                drawIconFrame();
                GameScreen.drawSpriteChar(iconImage, GameDataManager.structureRegions[16], 150, 105);
                return;
            case 76:
                GameScreen.currentGraphics.setColor(170, 204, 187);
                GameScreen.currentGraphics.fillRect(116, 75, 57, 63);
                GameScreen.currentGraphics.setColor(51, 51, 51);
                GameScreen.currentGraphics.fillRect(117, 76, 55, 61);
                GameScreen.currentGraphics.drawImage(GameDataManager.cachedImages[17][9], 119, 80,
                        Graphics.LEFT | Graphics.TOP);
                return;
            case 80:
                drawIconFrame();
                charBuffer = BattleUnits.charTables[2][8];
                GameScreen.drawSpriteChar(GameDataManager.cachedImages[2][0], charBuffer, 151, 107);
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
        GameScreen.currentGraphics.drawString("quest:" + BattleUnits.entryNames[BattleUnits.confirmId],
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
        drawObjectsAndUnits(10);
        GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.currentGraphics.setColor(11256497);
        GameScreen.currentGraphics.drawRect(GameScreen.centerX - 55, GameScreen.centerY - 72, 109, 143);
        GameScreen.fillRect(2505517, GameScreen.centerX - 54, GameScreen.centerY - 71, 108, 142);
        canvasPanel.drawFrame(GameScreen.centerX - 52, GameScreen.centerY - 69, 104, 138, 6);
        GameScreen.drawSpriteByte(GameDataManager.overlayImage, GameDataManager.overlayRegions[36], GameScreen.centerX - 9, GameScreen.centerY - 69);
        switch (BattleUnits.subState) {
            case 0:
                GameScreen.drawSpriteCenteredByte(GameDataManager.overlayImage, GameDataManager.overlayRegions[37], GameScreen.centerX - 36, GameScreen.centerY - 30 + BattleUnits.cursor * 60);
                GameScreen.drawSpriteCenteredByte(GameDataManager.overlayImage, GameDataManager.overlayRegions[38], GameScreen.centerX - 20, GameScreen.centerY - 30 + BattleUnits.cursor * 60);
                GameScreen.drawSpriteCenteredByte(GameDataManager.overlayImage, GameDataManager.overlayRegions[38], GameScreen.centerX, GameScreen.centerY - 30 + BattleUnits.cursor * 60);
                GameScreen.drawSpriteCenteredByte(GameDataManager.overlayImage, GameDataManager.overlayRegions[38], GameScreen.centerX + 20, GameScreen.centerY - 30 + BattleUnits.cursor * 60);
                GameScreen.drawSpriteCenteredByte(GameDataManager.overlayImage, GameDataManager.overlayRegions[39], GameScreen.centerX + 36, GameScreen.centerY - 30 + BattleUnits.cursor * 60);
                GameScreen.drawSpriteCenteredByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[25], GameScreen.centerX + 5, GameScreen.centerY - 30);
                GameScreen.drawSpriteCenteredByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[26], GameScreen.centerX + 5, GameScreen.centerY + 30);
                GameScreen.currentGraphics.setClip(GameScreen.centerX + 6 - 12 + 14, GameScreen.centerY + 58 - 27 + 27, 16, 7);
                GameScreen.currentGraphics.drawImage(GameDataManager.bannerImage, GameScreen.centerX + 6 - 12, GameScreen.centerY + 58 - 27,
                        Graphics.LEFT | Graphics.TOP);
                GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[18], GameScreen.centerX + 23, GameScreen.centerY + 58);
                return;
            case 1:
            case 3:
            case 6:
            case 8:
                if (detailShown) {
                    drawItemDetail(-1, messageIndex, GameScreen.centerY - 40);
                } else {
                    GameScreen.drawBackground(GameDataManager.frameBorderImage, GameScreen.centerX - 43, GameScreen.centerY - 62);
                    canvasPanel.drawFrame(GameScreen.centerX - 45, GameScreen.centerY - 45, 90, 17, 7);
                    canvasPanel.drawNumber(BattleUnits.funds[0], GameScreen.centerX + 18, GameScreen.centerY - 41, 2, 0, -1, false);
                    GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[9], GameScreen.centerX + 19, GameScreen.centerY - 41);
                    drawItemGrid(GameScreen.centerX - 50, GameScreen.centerY - 16, 5, 2, true);
                    GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[14], GameScreen.centerX - 43, GameScreen.centerY + 58);
                    GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[34], GameScreen.centerX - 31, GameScreen.centerY + 58);
                    GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[17], GameScreen.centerX + 24, GameScreen.centerY - 25);
                    GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[10], GameScreen.centerX + 30, GameScreen.centerY - 25);
                }
                GameScreen.currentGraphics.setClip(GameScreen.centerX + 6 - 12 + 14, GameScreen.centerY + 58 - 27 + 27, 16, 7);
                GameScreen.currentGraphics.drawImage(GameDataManager.bannerImage, GameScreen.centerX + 6 - 12, GameScreen.centerY + 58 - 27,
                        Graphics.LEFT | Graphics.TOP);
                GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[18], GameScreen.centerX + 23, GameScreen.centerY + 58);
                if (BattleUnits.noticeCode != 0) {
                    BattleUnits.noticeTimer--;
                    if (BattleUnits.noticeTimer < 0) {
                        BattleUnits.noticeCode = 0;
                    }
                    switch (BattleUnits.noticeCode) {
                        case 3:
                            canvasPanel.drawFrame(GameScreen.centerX - 48, GameScreen.centerY - 25, 96, 50, 1);
                            GameScreen.fillRect(3756865, GameScreen.centerX - 46, GameScreen.centerY - 23, 92, 46);
                            GameScreen.currentGraphics.setColor(16777215);
                            wrapTextHyphenCentered("cannot buy more.", GameScreen.centerX - 45, GameScreen.centerY - 20, 90, 0, 0, true);
                            break;
                    }
                }
                if (BattleUnits.subState == 3) {
                    GameScreen.fillRect(4546439, GameScreen.centerX - 46, GameScreen.centerY - 25, 92, 45);
                    GameScreen.currentGraphics.setColor(16777215);
                    GameScreen.currentGraphics.drawString("buy it?", GameScreen.centerX + 5, GameScreen.centerY - 17, Graphics.TOP | Graphics.HCENTER);
                    GameScreen.currentGraphics.drawString("1.buy  2.cancle ", GameScreen.centerX, GameScreen.centerY + 1, Graphics.TOP | Graphics.HCENTER);
                    canvasPanel.drawFrame(GameScreen.centerX - 50, GameScreen.centerY - 29, 100, 53, 4);
                    return;
                }
                if (BattleUnits.subState == 8) {
                    GameScreen.fillRect(790798, GameScreen.centerX - 46, GameScreen.centerY - 25, 92, 45);
                    GameScreen.currentGraphics.setColor(16777215);
                    GameScreen.currentGraphics.drawString("number", GameScreen.centerX - 45, GameScreen.centerY - 17, Graphics.LEFT | Graphics.TOP);
                    GameScreen.currentGraphics.drawString("buied", GameScreen.centerX - 45, GameScreen.centerY, Graphics.LEFT | Graphics.TOP);
                    GameScreen.currentGraphics.drawRect(GameScreen.centerX + 8, GameScreen.centerY - 17, 21, 13);
                    GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[9], GameScreen.centerX + 21, GameScreen.centerY + 3);
                    canvasPanel.drawNumber(quantity, GameScreen.centerX + 27, GameScreen.centerY - 15, 0, 0, 2, false);
                    canvasPanel.drawNumber(quantity * BattleUnits.itemPrices[BattleUnits.selectedItem], GameScreen.centerX + 20, GameScreen.centerY + 3, 2, 0, 0, false);
                    GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.frameRegions[14], GameScreen.centerX + 37, GameScreen.centerY - 14);
                    GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.frameRegions[15], GameScreen.centerX + 37, GameScreen.centerY - 7);
                    canvasPanel.drawFrame(GameScreen.centerX - 50, GameScreen.centerY - 29, 100, 53, 4);
                    return;
                }
                if (BattleUnits.subState == 6) {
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
                if (detailShown) {
                    drawItemDetail(selectedIndex, messageIndex, GameScreen.centerY - 40);
                } else {
                    GameScreen.drawBackground(GameDataManager.frameBorderImage, GameScreen.centerX - 43, GameScreen.centerY + 8);
                    canvasPanel.drawFrame(GameScreen.centerX - 45, GameScreen.centerY - 45, 90, 17, 7);
                    canvasPanel.drawNumber(BattleUnits.funds[0], GameScreen.centerX + 18, GameScreen.centerY - 41, 2, 0, -1, false);
                    GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[9], GameScreen.centerX + 19, GameScreen.centerY - 41);
                    drawInventoryGrid(BattleUnits.selection, GameScreen.centerX - 50, GameScreen.centerY - 16, 5, 2, 11, true);
                    if (BattleUnits.candidates[BattleUnits.cursor] != -1 && BattleUnits.itemPrices[BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.cursor]][0]] != 0) {
                        canvasPanel.drawNumber(BattleUnits.itemPrices[BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.cursor]][0]] * 2 / 3, GameScreen.centerX + 20, GameScreen.centerY + 38, 2, 0, -1, false);
                        GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[9], GameScreen.centerX + 21, GameScreen.centerY + 38);
                    }
                    GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[14], GameScreen.centerX - 43, GameScreen.centerY + 58);
                    GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[34], GameScreen.centerX - 31, GameScreen.centerY + 58);
                    GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[17], GameScreen.centerX + 24, GameScreen.centerY - 25);
                    GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[10], GameScreen.centerX + 30, GameScreen.centerY - 25);
                }
                GameScreen.currentGraphics.setClip(GameScreen.centerX + 6 - 12 + 14, GameScreen.centerY + 58 - 27 + 27, 16, 7);
                GameScreen.currentGraphics.drawImage(GameDataManager.bannerImage, GameScreen.centerX + 6 - 12, GameScreen.centerY + 58 - 27,
                        Graphics.LEFT | Graphics.TOP);
                GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[18], GameScreen.centerX + 23, GameScreen.centerY + 58);
                if (BattleUnits.subState == 4) {
                    GameScreen.fillRect(4546439, GameScreen.centerX - 46, GameScreen.centerY - 25, 92, 45);
                    GameScreen.currentGraphics.setColor(16777215);
                    GameScreen.currentGraphics.drawString("sell it?", GameScreen.centerX + 5, GameScreen.centerY - 17, Graphics.TOP | Graphics.HCENTER);
                    GameScreen.currentGraphics.drawString("1.sell  2.cancle", GameScreen.centerX, GameScreen.centerY + 1, Graphics.TOP | Graphics.HCENTER);
                    canvasPanel.drawFrame(GameScreen.centerX - 50, GameScreen.centerY - 29, 100, 53, 4);
                    return;
                }
                if (BattleUnits.subState == 9) {
                    GameScreen.fillRect(790798, GameScreen.centerX - 46, GameScreen.centerY - 25, 92, 45);
                    GameScreen.currentGraphics.setColor(16777215);
                    GameScreen.currentGraphics.drawString("number", GameScreen.centerX - 45, GameScreen.centerY - 17, Graphics.LEFT | Graphics.TOP);
                    GameScreen.currentGraphics.drawString("price", GameScreen.centerX - 45, GameScreen.centerY, Graphics.LEFT | Graphics.TOP);
                    GameScreen.currentGraphics.drawRect(GameScreen.centerX + 8, GameScreen.centerY - 17, 21, 13);
                    GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[9], GameScreen.centerX + 21, GameScreen.centerY + 3);
                    canvasPanel.drawNumber(quantity, GameScreen.centerX + 27, GameScreen.centerY - 15, 0, 0, 2, false);
                    canvasPanel.drawNumber(BattleUnits.itemPrices[BattleUnits.itemRecords[BattleUnits.selectedItem][0]] * 2 / 3 * quantity, GameScreen.centerX + 20, GameScreen.centerY + 3, 2, 0, 0, false);
                    GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.frameRegions[14], GameScreen.centerX + 37, GameScreen.centerY - 14);
                    GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.frameRegions[15], GameScreen.centerX + 37, GameScreen.centerY - 7);
                    canvasPanel.drawFrame(GameScreen.centerX - 50, GameScreen.centerY - 29, 100, 53, 4);
                    return;
                }
                if (BattleUnits.subState == 7) {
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
        GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[10], GameScreen.centerX - 47, top);
        canvasPanel.drawFrame(GameScreen.centerX - 50, top + 8, 100, 90, 1);
        GameScreen.drawSpriteCenteredInt(GameDataManager.arrowImage, GameDataManager.makeFrameRegion(5, 17, 17), GameScreen.centerX - 38, top + 21);
        GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage,
                GameDataManager.makeScaledRegion(BattleUnits.itemIcons[itemIndex] % 10, BattleUnits.itemIcons[itemIndex] / 10, 13, 13),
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
            skillRows = BattleUnits.itemStats[itemIndex] - 1;
            infoY = descY;
        } else {
            infoY = descY;
            skillRows = BattleUnits.itemSockets[skillIndex][0];
        }
        if (skillRows > 0) {
            infoY += 22;
        }
        GameScreen.currentGraphics.setColor(16777215);
        drawText(BattleUnits.description, GameScreen.centerX - 45, infoY, 85, 0, 0);
        for (int i = 1; i <= skillRows; i++) {
            GameScreen.drawSpriteCenteredInt(GameDataManager.arrowImage, GameDataManager.makeFrameRegion(6, 17, 17), GameScreen.centerX - 56 + i * 18, top + 43);
            if (skillIndex != -1 && BattleUnits.itemSockets[skillIndex][i] != -1) {
                GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage,
                        GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.itemSockets[skillIndex][i]] % 10,
                                BattleUnits.itemIcons[BattleUnits.itemSockets[skillIndex][i]] / 10, 13, 13),
                        GameScreen.centerX - 56 + 18 * i, top + 43);
            }
        }
        if (lineCount > pageLines) {
            if (topLine != 0) {
                if (skillIndex == -1 || BattleUnits.itemSockets[skillIndex][0] != 0) {
                    GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage,
                            GameDataManager.frameRegions[14], GameScreen.centerX + 42, GameScreen.centerY + 20);
                } else {
                    GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage,
                            GameDataManager.frameRegions[14], GameScreen.centerX + 42, GameScreen.centerY - 2);
                }
            }
            if (lineCount > topLine + pageLines) {
                GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.frameRegions[15], GameScreen.centerX + 42, GameScreen.centerY + 48);
            }
        }
    }


  //绘制宝石菜单界面（合成、加工、升级、说明）
  private void drawGemMenu() { 
    paintBoardIdle(); 
    GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight); 
    GameScreen.currentGraphics.setColor(0xB59452); 
    GameScreen.currentGraphics.drawRect(GameScreen.centerX - 55, GameScreen.centerY - 72, 109, 143); 
    GameScreen.fillRect(0x395341, GameScreen.centerX - 54, GameScreen.centerY - 71, 108, 142); 
    canvasPanel.drawFrame(GameScreen.centerX - 52, GameScreen.centerY - 69, 104, 138, 6); 
    GameScreen.drawSpriteByte(GameDataManager.overlayImage, GameDataManager.overlayRegions[36], GameScreen.centerX - 9, GameScreen.centerY - 69); 
    switch (BattleUnits.subState) { 
      case 0:  
        GameScreen.drawSpriteCenteredByte(GameDataManager.overlayImage, GameDataManager.overlayRegions[37], GameScreen.centerX - 36, GameScreen.centerY - 45 + BattleUnits.cursor * 30); 
        GameScreen.drawSpriteCenteredByte(GameDataManager.overlayImage, GameDataManager.overlayRegions[38], GameScreen.centerX - 20, GameScreen.centerY - 45 + BattleUnits.cursor * 30); 
        GameScreen.drawSpriteCenteredByte(GameDataManager.overlayImage, GameDataManager.overlayRegions[38], GameScreen.centerX, GameScreen.centerY - 45 + BattleUnits.cursor * 30); 
        GameScreen.drawSpriteCenteredByte(GameDataManager.overlayImage, GameDataManager.overlayRegions[38], GameScreen.centerX + 20, GameScreen.centerY - 45 + BattleUnits.cursor * 30); 
        GameScreen.drawSpriteCenteredByte(GameDataManager.overlayImage, GameDataManager.overlayRegions[39], GameScreen.centerX + 36, GameScreen.centerY - 45 + BattleUnits.cursor * 30); 
        GameScreen.currentGraphics.setClip((GameScreen.centerX - 15) - 57 + 61, (GameScreen.centerY - 45) - 33 + 27, 23, 11);
        GameScreen.currentGraphics.drawImage(GameDataManager.bannerImage, (GameScreen.centerX - 15) - 57, (GameScreen.centerY - 45) - 33, 20);
        GameScreen.currentGraphics.setClip((GameScreen.centerX - 24) + 0, (GameScreen.centerY - 15 - 45) + 41, 48, 10); 
        GameScreen.currentGraphics.drawImage(GameDataManager.bannerImage, GameScreen.centerX - 24, GameScreen.centerY - 15 - 45, 20); 
        GameScreen.drawSpriteCenteredByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[28], GameScreen.centerX + 12, GameScreen.centerY + 15); 
        GameScreen.drawSpriteCenteredByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[19], GameScreen.centerX, GameScreen.centerY + 45);
     break;
      case 1:  
        if (detailShown) { 
          drawItemDetail(selectedIndex, messageIndex, GameScreen.centerY - 43); 
        } else { 
          drawInventoryGrid(BattleUnits.selection, GameScreen.centerX - 50, GameScreen.centerY - 5, 5, 2, 0, true); 
          
          //绘制选择组合
          GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
          GameScreen.currentGraphics.setColor(0xffffff); 
          wrapTextHyphenCentered("choose the item you want combination.", GameScreen.centerX - 48, GameScreen.centerY - 63, 96, 0, 0, true); 

          if (BattleUnits.candidates[BattleUnits.cursor] != -1) { 
            GameScreen.drawSpriteCenteredInt(GameDataManager.arrowImage, GameDataManager.makeFrameRegion(5, 17, 17), GameScreen.centerX - 38, GameScreen.centerY - 20); 
            GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.cursor]][0]] % 10, BattleUnits.itemIcons[BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.cursor]][0]] / 10, 13, 13), GameScreen.centerX - 38, GameScreen.centerY - 20);
            for (int m = 1; m <= BattleUnits.itemSockets[BattleUnits.candidates[BattleUnits.cursor]][0]; m++) {
              GameScreen.drawSpriteCenteredInt(GameDataManager.arrowImage, GameDataManager.makeFrameRegion(6, 17, 17), GameScreen.centerX - 38 + 18 * m, GameScreen.centerY - 20);
              if (BattleUnits.itemSockets[BattleUnits.candidates[BattleUnits.cursor]][m] != -1) { 
                GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.itemSockets[BattleUnits.candidates[BattleUnits.cursor]][m]] % 10, BattleUnits.itemIcons[BattleUnits.itemSockets[BattleUnits.candidates[BattleUnits.cursor]][m]] / 10, 13, 13), GameScreen.centerX - 38 + 18 * m, GameScreen.centerY - 20); 
              } 
            }
          }
        }
        
        //绘制按键
        GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[14], GameScreen.centerX - 43, GameScreen.centerY + 58);
        GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[34], GameScreen.centerX - 31, GameScreen.centerY + 58);
        GameScreen.currentGraphics.setClip((GameScreen.centerX + 6 - 12) + 14, (GameScreen.centerY + 58 - 27) + 27, 16, 7);
        GameScreen.currentGraphics.drawImage(GameDataManager.bannerImage, GameScreen.centerX + 6 - 12, GameScreen.centerY + 58 - 27, 20);
        GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[18], GameScreen.centerX + 23, GameScreen.centerY + 58);
     break;
      case 2:  
        if (detailShown) { 
          drawItemDetail(selectedIndex, messageIndex, GameScreen.centerY - 38); 
        } else { 
          
          GameScreen.drawSpriteCenteredInt(GameDataManager.arrowImage, GameDataManager.makeFrameRegion(5, 17, 17), GameScreen.centerX - 38, GameScreen.centerY - 50); 
          GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.itemRecords[BattleUnits.selectedItem][0]] % 10, BattleUnits.itemIcons[BattleUnits.itemRecords[BattleUnits.selectedItem][0]] / 10, 13, 13), GameScreen.centerX - 38, GameScreen.centerY - 50); 
          
          GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[0], GameScreen.centerX - 26, GameScreen.centerY - 58); 
          GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[1], GameScreen.centerX - 26, GameScreen.centerY - 46); 
          GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[2], GameScreen.centerX + 9, GameScreen.centerY - 58); 
          GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[3], GameScreen.centerX + 9, GameScreen.centerY - 46); 
          canvasPanel.drawNumber(BattleUnits.bonusStats[2], GameScreen.centerX + 6, GameScreen.centerY - 55, 1, 0, 1, false); 
          canvasPanel.drawNumber(BattleUnits.bonusStats[3], GameScreen.centerX + 6, GameScreen.centerY - 43, 1, 0, 1, false); 
          canvasPanel.drawNumber(BattleUnits.bonusStats[0], GameScreen.centerX + 47, GameScreen.centerY - 55, 1, 0, 1, false); 
          canvasPanel.drawNumber(BattleUnits.bonusStats[1], GameScreen.centerX + 47, GameScreen.centerY - 43, 1, 0, 1, false); 
          for (int m = 1; m <= BattleUnits.itemSockets[BattleUnits.selectedItem][0]; m++) { 
            GameScreen.drawSpriteCenteredInt(GameDataManager.arrowImage, GameDataManager.makeFrameRegion(7, 17, 17), GameScreen.centerX - 34 + m * 17, GameScreen.centerY - 26); 
            if (BattleUnits.itemSockets[BattleUnits.selectedItem][m] != -1) { 
              GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.itemSockets[BattleUnits.selectedItem][m]] % 10, BattleUnits.itemIcons[BattleUnits.itemSockets[BattleUnits.selectedItem][m]] / 10, 13, 13), GameScreen.centerX - 34 + m * 17, GameScreen.centerY - 26); 
            } 
          } 

          drawInventoryGrid(BattleUnits.selection, GameScreen.centerX - 50, GameScreen.centerY - 5, 5, 2, 0, true); 

          GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[14], GameScreen.centerX - 43, GameScreen.centerY + 58);
          GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[34], GameScreen.centerX - 31, GameScreen.centerY + 58);
          GameScreen.currentGraphics.setClip((GameScreen.centerX + 6 - 12) + 14, (GameScreen.centerY + 58 - 27) + 27, 16, 7);
          GameScreen.currentGraphics.drawImage(GameDataManager.bannerImage, GameScreen.centerX + 6 - 12, GameScreen.centerY + 58 - 27, 20);
          GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[18], GameScreen.centerX + 23, GameScreen.centerY + 58);

          GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[17], GameScreen.centerX + 24, GameScreen.centerY - 12);
          GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[10], GameScreen.centerX + 30, GameScreen.centerY - 12);
          if (BattleUnits.savedStamp != BattleUnits.stamp) {
            GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[16], GameScreen.centerX - 46, GameScreen.centerY - 12);
            GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[37], GameScreen.centerX - 40, GameScreen.centerY - 16);
          }
          
          if (actionPending) {
            GameScreen.fillRect(0x455F87, GameScreen.centerX - 46, GameScreen.centerY - 25, 92, 45);
            GameScreen.currentGraphics.setColor(0xffffff);
            if (BattleUnits.succeeded) {
              wrapTextHyphenCentered("united.", GameScreen.centerX - 46, GameScreen.centerY - 17, 92, 45, 1, true);
            } else {
              wrapTextHyphenCentered("fail to unit.", GameScreen.centerX - 46, GameScreen.centerY - 17, 92, 0, 1, true);
            }
            canvasPanel.drawFrame(GameScreen.centerX - 50, GameScreen.centerY - 29, 100, 53, 4);
          }
        }
     break;
      case 5:
      case 7:
        
        GameScreen.drawSpriteCenteredByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[27], GameScreen.centerX, GameScreen.centerY - 55); 
        GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight); 
        GameScreen.currentGraphics.setColor(0xFCAB5E);
        GameScreen.currentGraphics.drawString("process fee", GameScreen.centerX - 47, GameScreen.centerY - 30, 20); 
        GameScreen.drawBackground(GameDataManager.frameBorderImage, GameScreen.centerX - 43, GameScreen.centerY + 8); 
        canvasPanel.drawFrame(GameScreen.centerX - 21, GameScreen.centerY - 13, 57, 17, 7); 
        canvasPanel.drawNumber(quantity, GameScreen.centerX + 8, GameScreen.centerY - 9, 2, 0, -1, false); 
        GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[9], GameScreen.centerX + 9, GameScreen.centerY - 9); 

        canvasPanel.drawNumber(BattleUnits.funds[0], GameScreen.centerX + 18, GameScreen.centerY + 27, 2, 0, -1, false); 
        GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[9], GameScreen.centerX + 19, GameScreen.centerY + 27); 

        GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[14], GameScreen.centerX - 43, GameScreen.centerY + 58);
        GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[34], GameScreen.centerX - 31, GameScreen.centerY + 58);
        GameScreen.currentGraphics.setClip((GameScreen.centerX + 6 - 12) + 14, (GameScreen.centerY + 58 - 27) + 27, 16, 7);
        GameScreen.currentGraphics.drawImage(GameDataManager.bannerImage, GameScreen.centerX + 6 - 12, GameScreen.centerY + 58 - 27, 20);
        GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[18], GameScreen.centerX + 23, GameScreen.centerY + 58);
        
        //绘制上下箭头及当前宝石
        GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.frameRegions[14], GameScreen.centerX + 42, GameScreen.centerY - 11);
        GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.frameRegions[15], GameScreen.centerX + 42, GameScreen.centerY - 3);

        if (BattleUnits.candidates[0] != -1 && BattleUnits.itemRecords[BattleUnits.candidates[0]][0] != 0) {
          GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.itemRecords[BattleUnits.candidates[0]][0]] % 10, BattleUnits.itemIcons[BattleUnits.itemRecords[BattleUnits.candidates[0]][0]] / 10, 13, 13), GameScreen.centerX, GameScreen.centerY - 41); 
          if (BattleUnits.itemRecords[BattleUnits.candidates[0]][1] > 1) {
            canvasPanel.drawNumber(BattleUnits.itemRecords[BattleUnits.candidates[0]][1], GameScreen.centerX + 8, GameScreen.centerY - 40, 1, 0, -1, false); 
          }
        }

        if (BattleUnits.subState == 5 && BattleUnits.candidates[0] == -1) {
          GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
          GameScreen.fillRect(0x455F87, GameScreen.centerX - 46, GameScreen.centerY - 25, 92, 45);
          GameScreen.currentGraphics.setColor(0xffffff);
          GameScreen.currentGraphics.drawString("no stone.", GameScreen.centerX, GameScreen.centerY - 7, 17);
          canvasPanel.drawFrame(GameScreen.centerX - 50, GameScreen.centerY - 29, 100, 53, 4);
        } else if (BattleUnits.funds[0] < 10) {
          GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
          GameScreen.fillRect(0x455F87, GameScreen.centerX - 46, GameScreen.centerY - 25, 92, 45);
          GameScreen.currentGraphics.setColor(0xffffff);
          GameScreen.currentGraphics.drawString("no jenny.", GameScreen.centerX, GameScreen.centerY - 7, 17);
          canvasPanel.drawFrame(GameScreen.centerX - 50, GameScreen.centerY - 29, 100, 53, 4);
        }

        if (BattleUnits.subState == 7) {
          GameScreen.fillRect(0x455F87, GameScreen.centerX - 46, GameScreen.centerY - 25, 92, 45);
          GameScreen.currentGraphics.setColor(0xffffff);
          GameScreen.currentGraphics.drawString((BattleUnits.selectedItem != -1 ? "processed." : "fail"), GameScreen.centerX, GameScreen.centerY - 2, 17);
          canvasPanel.drawFrame(GameScreen.centerX - 50, GameScreen.centerY - 29, 100, 53, 4);

          GameScreen.drawSpriteCenteredInt(GameDataManager.arrowImage, GameDataManager.makeFrameRegion(7, 17, 17), GameScreen.centerX, GameScreen.centerY - 15);
          if (BattleUnits.selectedItem != -1) {
            GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.selectedItem] % 10, BattleUnits.itemIcons[BattleUnits.selectedItem] / 10, 13, 13), GameScreen.centerX, GameScreen.centerY - 15);
          }
        }
     break;
      case 8:
      case 10:
        GameScreen.drawSpriteCenteredByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[28], GameScreen.centerX, GameScreen.centerY - 50); 
        for(int m = 0; m < 5; m++){
          GameScreen.drawSpriteCenteredInt(GameDataManager.arrowImage, GameDataManager.makeFrameRegion(7, 17, 17), GameScreen.centerX - 34 + m * 17, GameScreen.centerY - 20);
          if(m < BattleUnits.slotCount) {
            GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.pending[m]] % 10, BattleUnits.itemIcons[BattleUnits.pending[m]] / 10, 13, 13), GameScreen.centerX - 34 + m * 17, GameScreen.centerY - 20);
          }
        }
        
        //绘制背包组
        drawInventoryGrid(BattleUnits.selection, GameScreen.centerX - 50, GameScreen.centerY - 5, 5, 2, 0, true);
       
        GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[14], GameScreen.centerX - 43, GameScreen.centerY + 58);
        if (BattleUnits.slotCount < 5) {
          GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[34], GameScreen.centerX - 31, GameScreen.centerY + 58);
        } else {
          GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[37], GameScreen.centerX - 31, GameScreen.centerY + 54);
        }
        GameScreen.currentGraphics.setClip((GameScreen.centerX + 6 - 12) + 14, (GameScreen.centerY + 58 - 27) + 27, 16, 7);
        GameScreen.currentGraphics.drawImage(GameDataManager.bannerImage, GameScreen.centerX + 6 - 12, GameScreen.centerY + 58 - 27, 20);
        GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[18], GameScreen.centerX + 23, GameScreen.centerY + 58);

        if (actionPending) {
          GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
          GameScreen.fillRect(0x455F87, GameScreen.centerX - 46, GameScreen.centerY - 1, 92, 48);
          GameScreen.currentGraphics.setColor(0xffffff);
          wrapTextHyphenCentered("do you want upgrade?", GameScreen.centerX - 43, GameScreen.centerY + 1, 86, 0, 1, true);
          GameScreen.currentGraphics.drawString("1. confirm 2.cancle", GameScreen.centerX, GameScreen.centerY + 30, 17);
          canvasPanel.drawFrame(GameScreen.centerX - 50, GameScreen.centerY - 5, 100, 56, 4);
        }

        if (BattleUnits.subState == 10) {
          GameScreen.fillRect(0x455F87, GameScreen.centerX - 46, GameScreen.centerY - 25, 92, 45);
          GameScreen.currentGraphics.setColor(0xffffff);
          GameScreen.currentGraphics.drawString((BattleUnits.selectedItem == -1 ? "fail to upgrade" : "complet up grade"), GameScreen.centerX, GameScreen.centerY - 2, 17);
          canvasPanel.drawFrame(GameScreen.centerX - 50, GameScreen.centerY - 29, 100, 53, 4);

          GameScreen.drawSpriteCenteredInt(GameDataManager.arrowImage, GameDataManager.makeFrameRegion(7, 17, 17), GameScreen.centerX, GameScreen.centerY - 15);
          if (BattleUnits.selectedItem != -1) {
            GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.selectedItem] % 10, BattleUnits.itemIcons[BattleUnits.selectedItem] / 10, 13, 13), GameScreen.centerX, GameScreen.centerY - 15);
          }
        }
    break;
      case 11:  
        switch (BattleUnits.selection) {
          case 0:
            // 绘制选择框和选项列表
            GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.frameRegions[13], GameScreen.centerX - 41, GameScreen.centerY - 45 + BattleUnits.cursor * 30);
            GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.frameRegions[12], GameScreen.centerX + 41, GameScreen.centerY - 45 + BattleUnits.cursor * 30);
            GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            GameScreen.currentGraphics.setColor(0xffffff);
            for(int m = 0; m < 4; m++) {
              GameScreen.currentGraphics.drawString(hintTexts[m], GameScreen.centerX, GameScreen.centerY - 52 + m * 30, 17);
            }
          break;
          default: 
            {
              GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
              GameScreen.currentGraphics.setColor(0xffffff);

              GameScreen.currentGraphics.drawString(hintTexts[BattleUnits.selection - 1], GameScreen.centerX, GameScreen.centerY - 60, 17);
              drawText(descriptions[BattleUnits.selection - 1], GameScreen.centerX - 40, GameScreen.centerY - 45, 80, 0, 1);

              if(topLine != 0) GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.frameRegions[14], GameScreen.centerX + 44, GameScreen.centerY - 42);
              if(lineCount > topLine + pageLines) GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.frameRegions[15], GameScreen.centerX + 44, GameScreen.centerY + 48);
            }
          break;
        }
     break;
    }
  }

  //绘制横向进度条及其标记
  private void drawEdgeBar() { 
    paintBoardIdle(); 
    drawHudPanel(); 
    GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight); 
    GameScreen.currentGraphics.setColor(0xffffff); 
    switch (BattleUnits.cursor) { 
      case 0:  
        GameScreen.currentGraphics.fillRect(0, GameScreen.centerY - 2, GameScreen.centerX / 2, 4); 
     break; 
      case 1:  
        GameScreen.currentGraphics.fillRect(0, GameScreen.centerY - 2, GameScreen.screenWidth, 4); 
     break; 
      case 2:
        GameScreen.currentGraphics.fillRect(0, GameScreen.centerY - 2, GameScreen.screenWidth, 4); 
        GameScreen.drawSpriteCenteredByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[53], -28, GameScreen.centerY);
     break;
      case 3:  
        GameScreen.currentGraphics.fillRect(GameScreen.screenWidth - GameScreen.centerX / 2, GameScreen.centerY - 2, GameScreen.centerX / 2, 4); 
        GameScreen.drawSpriteCenteredByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[53], GameScreen.centerX + 15, GameScreen.centerY);
     break;
      case 4:  
      case 5:  
      case 6:  
      case 7:  
        GameScreen.drawSpriteCenteredByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[53], GameScreen.centerX, GameScreen.centerY);
     break;
      case 8:  
          GameScreen.drawSpriteCenteredByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[53], GameScreen.centerX + GameScreen.centerX / 2, GameScreen.centerY);
     break;
    }
  }

  //重置画面状态并重绘
  private void resetAndRedraw() {
    GameScreen.setBufferMode(0);
    drawSelectionCursor();
  }

  //绘制场景图层
  private void drawSceneLayer(int mapMode) { 
    if (GameDataManager.largeMemory && GameScreen.bufferMode == 0) { 
      GameScreen.setGraphicsTarget((byte)1); 
    } 
    if (!GameDataManager.largeMemory || GameScreen.bufferMode == 0 || GameScreen.bufferMode == 2) { 
      drawTileGrid(mapMode); 
    } 
    if (GameDataManager.largeMemory && GameScreen.bufferMode == 0) { 
      GameScreen.setGraphicsTarget((byte)0); 
    } 
    if (GameDataManager.largeMemory && (GameScreen.bufferMode == 0 || GameScreen.bufferMode == 1)) { 
      GameScreen.drawBackground(GameDataManager.memoryBuffer, 0, 0); 
    } 
  }

  //计算当前视角所对应的图块索引范围
  private void computeViewBounds() { 
    leftTileX = BattleUnits.camera[0] / 18; 
    rightTileX = (BattleUnits.camera[0] + GameScreen.screenWidth) / 18 + 1; 
    minPixelX = -(BattleUnits.camera[0] % 18); 
    topTileY = BattleUnits.camera[1] / 18; 
    bottomTileY = (BattleUnits.camera[1] + GameScreen.screenHeight) / 18 + 1; 
    minPixelY = -(BattleUnits.camera[1] % 18); 
  }

  //绘制地图瓦片
  private void drawTileGrid(int mapMode) { 
    tileLayers = (mapMode == 10 ? GameScreen.fieldMap : GameScreen.battleMap).layers;
    int x = minPixelX, col = leftTileX;
    while (x < GameScreen.screenWidth) {
      int y = minPixelY, row = topTileY;
      while (y < GameScreen.screenHeight - 16) {
        GameScreen.currentGraphics.setClip(x, y, 18, 18); 
        GameScreen.currentGraphics.drawImage(GameDataManager.tilesetImage, x - 18 * (tileLayers[0][col][row] % 10), y - 18 * (tileLayers[0][col][row] / 10), 20); 
        y += 18;
        row++;
      }
      x += 18;
      col++;
    }
  }

  //为视野外的单位在屏幕边缘绘制方向箭头
  private void drawOffscreenUnitMarkers() { 
    for (int i = 0, u = 0, x = 0, y = 0; i < 2; i++) { 
      for (int j = 0; j < BattleUnits.slotCounts[i]; j++) { 
        u = BattleUnits.unitIds[i][j]; 
        int cellX = BattleUnits.pixelToCell(BattleUnits.unitStats[u][0]); 
        int cellY = BattleUnits.pixelToCell(BattleUnits.unitStats[u][1]); 
        int arrow = -1; 
        if (cellX < leftTileX) { 
          arrow = 3;  
          x = 0; 
          if (cellY < topTileY) { 
            y = 24; 
          } else if (cellY > bottomTileY) { 
            y = GameScreen.screenHeight - 28; 
          } else { 
            y = BattleUnits.unitStats[u][1] - BattleUnits.camera[1]; 
          } 
        } else if (cellX > rightTileX) {  
          arrow = 1; 
          x = GameScreen.screenWidth - 9; 
          if (cellY < topTileY) { 
            y = 24; 
          } else if (cellY > bottomTileY) { 
            y = GameScreen.screenHeight - 28; 
          } else { 
            y = BattleUnits.unitStats[u][1] - BattleUnits.camera[1]; 
          } 
        } else {  
          if (cellY < topTileY) {  
            arrow = 0;  
            y = 20; 
            x = (BattleUnits.unitStats[u][0] - BattleUnits.camera[0]); 
          } else if (cellY > bottomTileY) {  
            arrow = 2; 
            y = GameScreen.screenHeight - 28; 
            x = (BattleUnits.unitStats[u][0] - BattleUnits.camera[0]); 
          } 
        } 
        if (arrow != -1) { 
          GameScreen.drawSpriteByte(GameDataManager.overlayImage, GameDataManager.overlayRegions[arrow + (i == 0 ? 4 : 0)], x, y); 
        } 
      } 
    } 
  }

    // 绘制地图上的物件与单位
    private void drawObjectsAndUnits(int mapMode)
    {
        leaderUnit = BattleUnits.unitIds[0][0];
        leaderTarget = BattleUnits.unitStats[leaderUnit][5];

        TileMap map = null;

        if (mapMode == 10){
            tileLayers = GameScreen.fieldMap.layers;
            map = GameScreen.fieldMap;
        }
        else{
            tileLayers = GameScreen.battleMap.layers;
            map = GameScreen.battleMap;
        }

        int localRow = topTileY;
        int mapHeight = map.height;

        for (int i = minPixelY; i < panelBottom && localRow < mapHeight; i += 18, localRow++){
            int sX = minPixelX;
            int mCol = leftTileX;
            for (; sX < GameScreen.screenWidth; mCol++, sX += 18){
                if (stageSpritesInUse && tileLayers[1][mCol][localRow] != -1){
                    switch (tileLayers[1][mCol][localRow]){
                        case 0x30:
                        case 0x39:
                            int originCol = mCol;
                            int originRow = localRow;
                            // 先退到物件的最左格
                            for (; tileLayers[1][originCol - 1][originRow] != -1; originCol--){ ; }
                            // 再退到物件的最上格
                            for (; tileLayers[1][originCol][originRow - 1] != -1; originRow--){ ; }

                            byte index;
                            if ((index = BattleUnits.codeToIndex(tileLayers[1][originCol][originRow])) != -1 && GameDataManager.stageImages[index] != null){
                                GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                                GameScreen.currentGraphics.drawImage(GameDataManager.stageImages[index], BattleUnits.cellToPixel(originCol) - 9, BattleUnits.cellToPixel(originRow) - 9 - GameDataManager.stageImages[index].getHeight() + 17, 20);
                            }
                            break;
                        default:
                            byte imageIndex;
                            if ((imageIndex = BattleUnits.codeToIndex(tileLayers[1][mCol][localRow])) != -1 && GameDataManager.stageImages[imageIndex] != null){
                                GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                                GameScreen.currentGraphics.drawImage(GameDataManager.stageImages[imageIndex], sX, i - GameDataManager.stageImages[imageIndex].getHeight() + 17, 20);

                                if (tileLayers[1][mCol][localRow] == 37){
                                    if (tileLayers[2][mCol][localRow - 1] != -1){
                                        if (BattleUnits.unitStats[tileLayers[2][mCol][localRow - 1]][1] - BattleUnits.camera[1] < canvasPanel.getHeight()){
                                            drawUnit(tileLayers[2][mCol][localRow - 1], BattleUnits.unitStats[tileLayers[2][mCol][localRow - 1]][0] - BattleUnits.camera[0], BattleUnits.unitStats[tileLayers[2][mCol][localRow - 1]][1] - BattleUnits.camera[1], true);
                                        }
                                    }
                                    if (tileLayers[2][mCol + 1][localRow - 1] != -1){
                                        if (BattleUnits.unitStats[tileLayers[2][mCol + 1][localRow - 1]][1] - BattleUnits.camera[1] < canvasPanel.getHeight()){
                                            drawUnit(tileLayers[2][mCol + 1][localRow - 1], BattleUnits.unitStats[tileLayers[2][mCol + 1][localRow - 1]][0] - BattleUnits.camera[0], BattleUnits.unitStats[tileLayers[2][mCol + 1][localRow - 1]][1] - BattleUnits.camera[1], true);
                                        }
                                    }
                                }
                            }
                    }
                }

                if(tileLayers[2][mCol][localRow] != -1)
                    if (BattleUnits.unitStats[tileLayers[2][mCol][localRow]][3] >= 100){
                        drawStructure(tileLayers[2][mCol][localRow], BattleUnits.unitStats[tileLayers[2][mCol][localRow]][0], BattleUnits.unitStats[tileLayers[2][mCol][localRow]][1]);// 100 表示结构体
                    }
                    else {
                        try {
                            if (BattleUnits.unitStats[tileLayers[2][mCol][localRow]][1] - BattleUnits.camera[1] < canvasPanel.getHeight() + 16){
                                drawUnit(tileLayers[2][mCol][localRow], BattleUnits.unitStats[tileLayers[2][mCol][localRow]][0] - BattleUnits.camera[0], BattleUnits.unitStats[tileLayers[2][mCol][localRow]][1] - BattleUnits.camera[1], true);
                            }
                        }
                        catch (Exception e)
                        { ; }

                    }
            }
        }

        imgUnit = null;
        charBuffer = null;
    }

    // 绘制单位; onMap 为 false 时按帧计数播放动画
    private void drawUnit(int number, int screenX, int screenY, boolean onMap)
    {
        int yOffsetBob = 0, iconX = 0;

        int facing = 0;
        drawnUnitStats = BattleUnits.unitStats[number];

        type = drawnUnitStats[3];
        pose = drawnUnitStats[13];
        int statusIconCount = BattleUnits.unitStatus[number][10];

        drawUnitRing(number, screenX, screenY);

        switch (pose){
            case 3:
            case 4:
                break;
            default:
                switch (type){
                    case 2:
                    case 1:
                    case 0:
                    case 0x12:
                    case 0x17:
                        if (drawnUnitStats[49] != -1 && (drawnUnitStats[49] != 0 || drawnUnitStats[5] >= 0)){

                            if (drawnUnitStats[49] == 1){
                                facing += BattleUnits.convertDirectionFormat(drawnUnitStats[2]);
                            }
                            else{
                                if (pose == 2){
                                    if (BattleUnits.unitStats[number][5] == -1){
                                        facing += BattleUnits.convertDirectionFormat(drawnUnitStats[2]);
                                    }
                                    else{
                                        facing += BattleUnits.directionFromDelta(BattleUnits.unitStats[BattleUnits.unitStats[number][5]][0] - drawnUnitStats[0]
                                                , BattleUnits.unitStats[BattleUnits.unitStats[number][5]][1] - drawnUnitStats[1]);
                                    }
                                }
                                else
                                    facing += BattleUnits.convertDirectionFormat(drawnUnitStats[2]);
                            }
                        }
                        else
                            facing += BattleUnits.convertDirectionFormat(drawnUnitStats[2]);
                        break;
                    default:
                        facing += BattleUnits.getDirectionFrame(pose, drawnUnitStats[2]);
                        break;
                }
                break;
        }


        frameOffset = facing;

        switch (type){
            case 0x0:
            case 0x1:
            case 0x2:
                imgUnit = GameDataManager.cachedImages[type][0];
                break;
            case 0x11:
            case 0x13:
            case 0x14:
            case 0x15:
                switch (pose){
                    case 2:
                        imgUnit = GameDataManager.cachedImages[type][4 + frameOffset];
                        break;
                    case 3:
                        imgUnit = GameDataManager.cachedImages[type][8];
                        break;
                    case 4:
                        imgUnit = GameDataManager.cachedImages[type][9];
                        break;
                    default:
                        imgUnit = GameDataManager.cachedImages[type][frameOffset];
                        break;
                }
                break;
            case 0x12:
                switch (pose){
                    case 2:
                        imgUnit = GameDataManager.cachedImages[type][0];
                        break;
                    case 3:
                        imgUnit = GameDataManager.cachedImages[type][2];
                        break;
                    default:
                        imgUnit = GameDataManager.cachedImages[type][1];
                        break;
                }
                break;
            default:
                switch (pose){
                    case 3:
                        imgUnit = GameDataManager.cachedImages[type][1];
                        break;
                    default:
                        imgUnit = GameDataManager.cachedImages[type][0];
                        break;
                    }
                break;
        }

        int step;

        if (onMap){
            switch (pose){
                case 2:
                    if (drawnUnitStats[4] == 2){
                        switch (type) {
                            case 0:
                            case 1:
                            case 2:
                                step = 0;
                                break;
                            default:
                                step = drawnUnitStats[15] > 0 ? 0 : 1;
                                break;
                        }
                    }
                    else{
                        if (BattleUnits.unitStatus[number][1] != -1)
                            step = BattleUnits.animations[BattleUnits.unitStatus[number][1]][6] <= 0 ? 0 : 1;
                        else
                            step = 0;
                    }
                    break;
                case 4:
                    if (BattleUnits.activeAnimation != -1)
                        step = BattleUnits.animations[BattleUnits.activeAnimation][6] > 0 ? 1 : 0;
                    else if (BattleUnits.unitStatus[number][1] != -1)
                        step = BattleUnits.animations[BattleUnits.unitStatus[number][1]][6] > 2 ? 0 : 1;
                    else
                        step = 0;
                    break;
                default:
                    step = drawnUnitStats[14];
                    break;
            }
        }
        else{
            step = GameScreen.frameCounter / 2 % 2;
        }

        byte frameIndex = BattleUnits.partMappingData[type][pose][frameOffset][step];
        charBuffer = BattleUnits.charTables[type][frameIndex];


        switch (type){
            case 0x05:
                yOffsetBob = (GameScreen.frameCounter / 4 % 2 == 0 ? -1 : -3);
                break;
            case 0x09:
                yOffsetBob = (GameScreen.frameCounter / 4 % 2 == 0 ? -3 : -1);
                break;
            case 0x0d:
                yOffsetBob = (GameScreen.frameCounter / 4 % 2 == 0 ? -1 : -3);
                break;
            case 0x12:
                yOffsetBob = (GameScreen.frameCounter / 4 % 2 == 0 ? -3 : -1);
                break;
            case 0x13:
                yOffsetBob = (GameScreen.frameCounter / 4 % 2 == 0 ? -1 : -3);
                break;
            case 0x15:
                yOffsetBob = -12;
                GameScreen.drawSpriteChar(GameDataManager.cachedImages[type][10], BattleUnits.charTables[type][14 + GameScreen.frameCounter % 2], screenX + BattleUnits.partCoordData[type][14 + GameScreen.frameCounter % 2][0], screenY + 6 + BattleUnits.partCoordData[type][14 + GameScreen.frameCounter % 2][1]);

                break;
            default:
                break;
        }



        if (BattleUnits.partCoordData[type].length > 0)
            GameScreen.drawSpriteChar(imgUnit, charBuffer, screenX + BattleUnits.partCoordData[type][frameIndex][0], screenY + 6 + BattleUnits.partCoordData[type][frameIndex][1] + yOffsetBob);
        else
            GameScreen.drawSpriteChar(imgUnit, charBuffer, screenX - charBuffer[2] / 2, yOffsetBob + screenY + 6 - charBuffer[3]);

        if (type == 20){
            GameScreen.drawSpriteChar(GameDataManager.cachedImages[type][10], BattleUnits.extraClips[BattleUnits.extraOffsets[frameIndex][2]], screenX + BattleUnits.extraOffsets[frameIndex][0], screenY + BattleUnits.extraOffsets[frameIndex][1] + yOffsetBob);
        }


        if (drawnUnitStats[4] == 2){
            drawWeaponOverlay(number, screenX, screenY, frameOffset);
        }


        if (statusIconCount > 0){
            iconX = screenX - (statusIconCount - 1) * 9 / 2;

            if (BattleUnits.unitStatus[number][8] != -1){
                GameScreen.drawSpriteCenteredByte(GameDataManager.logoImage, GameDataManager.markRegions[11], iconX, screenY - charBuffer[3] - 5);
                iconX += 9;
            }

            if (BattleUnits.unitStatus[number][7] != -1){
                GameScreen.drawSpriteCenteredByte(GameDataManager.logoImage, GameDataManager.markRegions[10], iconX, screenY - charBuffer[3] - 5);
                iconX += 9;
            }

            if (BattleUnits.unitStatus[number][2] != -1){
                GameScreen.drawSpriteCenteredByte(GameDataManager.logoImage, GameDataManager.markRegions[9], iconX, screenY - charBuffer[3] - 5);
                iconX += 9;
            }

            if (BattleUnits.unitStatus[number][3] != -1){
                GameScreen.drawSpriteCenteredByte(GameDataManager.logoImage, GameDataManager.markRegions[8], iconX, screenY - charBuffer[3] - 5);
                iconX += 9;
            }

            if (BattleUnits.unitStatus[number][4] != -1){
                GameScreen.drawSpriteCenteredByte(GameDataManager.logoImage, GameDataManager.markRegions[20], iconX, screenY - charBuffer[3] - 5);
                iconX += 9;
            }

            if (BattleUnits.unitStatus[number][5] != -1){
                GameScreen.drawSpriteCenteredByte(GameDataManager.logoImage, GameDataManager.markRegions[19], iconX, screenY - charBuffer[3] - 5);
            }

        }

        if (drawnUnitStats[21] > 0){
            GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);

            switch (drawnUnitStats[20]){
                case 0: // effect 会不停左右上下抖动
                    GameScreen.drawSpriteCenteredByte(GameDataManager.logoImage, GameDataManager.markRegions[12], screenX + (drawnUnitStats[21] / 2 % 2 == 0 ? -5 : 5),
                            screenY - charBuffer[3] / 2 + (drawnUnitStats[21] / 2 % 2 == 0 ? 0 : -6));

                    GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                    GameScreen.currentGraphics.setColor(0xff0000);
                    GameScreen.currentGraphics.fillRect(screenX - 10, screenY - 1 - charBuffer[3], (20 * drawnUnitStats[17]) / drawnUnitStats[41], 4);
                    GameScreen.currentGraphics.setColor(0);
                    GameScreen.currentGraphics.drawRect(screenX - 11, screenY - 1 - 1 - charBuffer[3], 21, 5);

                    canvasPanel.drawNumber(drawnUnitStats[53], screenX - 5, screenY + 3 - charBuffer[3] + drawnUnitStats[21], 3, 0, 0, true);
                    break;
                case 1:
                    GameScreen.currentGraphics.setColor(0xff0000);
                    GameScreen.drawSpriteCenteredByte(GameDataManager.overlayImage, GameDataManager.overlayRegions[10], screenX, screenY - charBuffer[3] + 10 + drawnUnitStats[21]);
                    break;
                case  2:
                    GameScreen.currentGraphics.setColor(0xff0000);
                    GameScreen.drawSpriteCenteredByte(GameDataManager.overlayImage, GameDataManager.overlayRegions[25], screenX, screenY - 10 - charBuffer[3] + drawnUnitStats[21]);
                    GameScreen.drawSpriteCenteredByte(GameDataManager.overlayImage, GameDataManager.overlayRegions[26], screenX, screenY - 1 - charBuffer[3] + drawnUnitStats[21]);
                    break;
                case  3:
                    GameScreen.drawSpriteCenteredByte(GameDataManager.overlayImage, GameDataManager.markRegions[12], screenX + (drawnUnitStats[21] / 2 % 2 == 0 ? -5 : 5),
                            screenY - charBuffer[3] / 2 + (drawnUnitStats[21] / 2 % 2 == 0 ? 0 : -6));

                    GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                    GameScreen.currentGraphics.setColor(0xff0000);
                    GameScreen.currentGraphics.fillRect(screenX - 10, screenY - 1 - charBuffer[3], (20 * drawnUnitStats[17]) / drawnUnitStats[41], 4);
                    GameScreen.currentGraphics.setColor(0);
                    GameScreen.currentGraphics.drawRect(screenX - 11, screenY - 1 - 1 - charBuffer[3], 21, 5);

                    GameScreen.drawSpriteCenteredByte(GameDataManager.overlayImage, GameDataManager.overlayRegions[9], screenX, screenY - 6 - charBuffer[3] + drawnUnitStats[21]);

                    canvasPanel.drawNumber(drawnUnitStats[53], screenX - 5, screenY + 3 - charBuffer[3] + drawnUnitStats[21], 3, 0, 0, true);
                    break;
            }
        }

        drawnUnitStats = null;
    }


    private void drawUnitRing(int number, int screenX, int screenY)
    {
        int ringIndex;

        if (BattleUnits.currentMode == 12 && number == BattleUnits.unitIds[0][0])
            ringIndex = 5;
        else if (leaderTarget == number)
            ringIndex = 4;
        else if (BattleUnits.currentMode == 25 && BattleUnits.animations[BattleUnits.activeAnimation][1] == number)
            ringIndex = 6;
        else{
            switch (BattleUnits.unitStats[number][3]){
                case 5:
                case 18:
                    ringIndex = 7;
                    break;
                case 10:
                case 13:
                case 15:
                case 17:
                case 19:
                case 20:
                case 21:
                    ringIndex = 3;
                    break;
                default:
                    ringIndex = 2;
                    break;
            }
        }

        GameScreen.drawSpriteCenteredByte(GameDataManager.selectImage, GameDataManager.markRegions[ringIndex], screenX, screenY + 5);
    }

    private void drawWeaponOverlay(int unit, int screenX, int screenY, int facing)
    {
        int rectIndex = 0;
        int offsetIndex = 0;

        byte overlayKind = BattleUnits.weaponOverlayKinds[BattleUnits.unitStats[unit][3]];

        if (overlayKind == -1)
            return;

        switch (overlayKind){
            case 0:
                if (BattleUnits.unitStats[unit][15] <= 0){
                    rectIndex = facing * 2 + BattleUnits.weaponOverlayVariant;
                    offsetIndex = (facing * 2) + BattleUnits.weaponOverlayVariant;
                }
                else
                    return;
                break;
            case 1:
            case 2:
                if (BattleUnits.unitStats[unit][15] <= 1 && BattleUnits.unitStats[unit][15] >= -1){
                    rectIndex = 1 - BattleUnits.unitStats[unit][15];
                    offsetIndex = (facing * 3) + rectIndex;
                }
                else
                    return;
                break;

            case 3:
                if (BattleUnits.unitStats[unit][15] <= 0){
                    offsetIndex = rectIndex = BattleUnits.getDirectionFrame(BattleUnits.unitStats[unit][13], BattleUnits.unitStats[unit][2]);
                }
                else
                    return;
                break;
            case 4:
            case 6:
                if (BattleUnits.unitStats[unit][15] <= 0){
                    offsetIndex = rectIndex = BattleUnits.getDirectionFrame(BattleUnits.unitStats[unit][13], BattleUnits.unitStats[unit][2]);
                    if (offsetIndex == 0 || offsetIndex >= 3)
                        return;
                    offsetIndex = rectIndex -= 1;

                }
                else
                    return;
                break;
            case 5:
                if (BattleUnits.unitStats[unit][15] <= 0){
                    switch (rectIndex = BattleUnits.convertDirectionFormat(BattleUnits.unitStats[unit][2])){
                        case 1:
                            rectIndex = offsetIndex = 0;
                            break;
                        case 2:
                        case 3:
                            rectIndex = offsetIndex = 1;
                            break;
                        case 0:
                            return;
                    }
                    offsetIndex = rectIndex;
                }
                else
                    return;
                break;
            default:
                return;
        }

        GameScreen.drawSpriteChar(GameDataManager.iconImages[overlayKind], BattleUnits.weaponOverlayRects[overlayKind][rectIndex],
                screenX + BattleUnits.weaponOverlayOffsets[overlayKind][offsetIndex][0], screenY + 6 + BattleUnits.weaponOverlayOffsets[overlayKind][offsetIndex][1]);
    }


    private void drawStructure(int number, int mapX, int mapY)
    {
        drawUnitRing(number, mapX - BattleUnits.camera[0], mapY - BattleUnits.camera[1]);

        int structureType = BattleUnits.unitStats[number][3];

        GameScreen.drawSpriteChar(GameDataManager.titleImage, GameDataManager.structureRegions[structureType - 100], mapX - BattleUnits.camera[0]  -  GameDataManager.structureRegions[structureType - 100][2] / 2, mapY - BattleUnits.camera[1] - GameDataManager.structureRegions[structureType - 100][3] + 6);
    }


    // 滚动条
    private void drawScrollBar(int count, int selected, int columns, int xPos, int yPos, int height)
    {
        int lastRow = 0, thumbOffset = 0;

        lastRow = ((count - 1) / columns);
        thumbOffset = (selected / columns);

        thumbOffset = lastRow > 0 ? ((height - 4) * thumbOffset) / lastRow : 0;

        GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.currentGraphics.setColor(0x5a4e19);

        GameScreen.currentGraphics.drawLine(xPos - 1, yPos + 1, xPos - 1, yPos + height - 4);
        GameScreen.currentGraphics.drawLine(xPos + 1, yPos + 1, xPos + 1, yPos + height - 4);

        GameScreen.currentGraphics.drawLine(xPos, yPos, xPos, yPos);
        GameScreen.currentGraphics.drawLine(xPos, yPos + height - 4, xPos, yPos + height - 3);

        GameScreen.drawSpriteCenteredByte(GameDataManager.logoImage,
                GameDataManager.markRegions[13], xPos, yPos + thumbOffset + 2);
    }

    // 物品介面
    private void drawInventoryGrid(byte number, int xPos, int yPos, int columns, int rows, int extraHeight, boolean showCursor)
    {
        canvasPanel.drawFrame(xPos, yPos, 5 + 5 + columns * 18, 17 + 3 + rows * 18 + extraHeight, 1);

        GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.currentGraphics.setColor(0x000000);
        GameScreen.currentGraphics.fillRect(xPos + 2, yPos + 2, 3 + 3 + columns * 18, 13 + 3 + rows * 18 + extraHeight);

        drawScrollBar(BattleUnits.listLength
                , BattleUnits.cursor
                , columns
                , xPos + 5 + columns * 18
                , yPos + 4
                , rows * 18 + 13);

        int slot;

        int c = 0;
        int r = 0;

        byte slotFrame = 0;

        for (slot = BattleUnits.listTop; slot < BattleUnits.listLength; slot++){
            if (BattleUnits.candidates[slot] == -1){
                continue;
            }

            slotFrame = (byte)(showCursor == true && (r * columns + c) == (BattleUnits.cursor - BattleUnits.listTop) ? 5 : 6);

            GameScreen.drawSpriteCenteredInt(GameDataManager.arrowImage,
                    GameDataManager.makeFrameRegion(slotFrame, 17, 17), xPos + c * 18 + 7 + 5, yPos + r * 18 + 7 + 5);
            GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage,
                    GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.itemRecords[BattleUnits.candidates[slot]][0]] % 10 , BattleUnits.itemIcons[BattleUnits.itemRecords[BattleUnits.candidates[slot]][0]] / 10, 13, 13)
                    , xPos + c * 18 + 7 + 5, yPos + r * 18 + 7 + 5);
            // 耗材的數量
            if (BattleUnits.itemRecords[BattleUnits.candidates[slot]][1] > 1){
                canvasPanel.drawNumber(BattleUnits.itemRecords[BattleUnits.candidates[slot]][1], xPos + 20 + c * 18, yPos + 13 + r * 18, 1, 0, -1, false);
            }

            if (BattleUnits.itemRecords[BattleUnits.candidates[slot]][3] != 0 || BattleUnits.itemRecords[BattleUnits.candidates[slot]][0] == BattleUnits.unitStats[number][33] || BattleUnits.itemRecords[BattleUnits.candidates[slot]][0] == BattleUnits.unitStats[number][54]){ // 是否装备
                GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[33], xPos + 9 + c * 18 + 5, yPos + 5 + r * 18);
            }


            if (showCursor && (r * columns + c) == (BattleUnits.cursor - BattleUnits.listTop) && BattleUnits.itemRecords[BattleUnits.candidates[slot]][0] != 0){
                GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                switch (BattleUnits.itemGrades[BattleUnits.itemRecords[BattleUnits.candidates[slot]][0]]){
                    case 0:
                        GameScreen.currentGraphics.setColor(0xffffff);
                        break;
                    case 1:
                        GameScreen.currentGraphics.setColor(0x00ff00);
                        break;
                    case 2:
                        GameScreen.currentGraphics.setColor(0x00ffff);
                        break;
                }

                GameScreen.currentGraphics.drawString(BattleUnits.itemNames[BattleUnits.itemRecords[BattleUnits.candidates[slot]][0]], xPos + 6, yPos + 4 + rows * 18, Graphics.TOP | Graphics.LEFT);
            }

            c++;
            if (c >= columns){
                c -= columns;
                r++;
            }
            if (r >= rows){
                break;
            }
        }


        for (; r < rows; r++){

            for (; c < columns; c++){
                slotFrame = (byte)((showCursor == true && (r * columns + c) == (BattleUnits.cursor - BattleUnits.listTop)) ? 5 : 6);

                GameScreen.drawSpriteCenteredInt(GameDataManager.arrowImage,
                        GameDataManager.makeFrameRegion(slotFrame, 17, 17), xPos + c * 18 + 7 + 5, yPos + r * 18 + 7 + 5);

            }
            c = 0;
        }
    }


    private void drawSkillGrid(byte number, int xPos, int yPos, int columns, int rows, boolean showCursor)
    {
        canvasPanel.drawFrame(xPos, yPos, 5 + 5 + columns * 18, 17 + 3 + rows * 18, 1);

        GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.currentGraphics.setColor(0x000000);
        GameScreen.currentGraphics.fillRect(xPos + 2, yPos + 2, 3 + 3 + columns * 18, 13 + 3 + rows * 18);

        GameScreen.currentGraphics.setColor(0x5a4e19);

        drawScrollBar(BattleUnits.listLength, BattleUnits.cursor, columns, xPos + 5 + columns * 18, yPos + 4, rows * 18 + 13);

        int slot;
        int c = 0;
        int r = 0;

        byte slotFrame = 0;

        for (slot = BattleUnits.listTop; slot < BattleUnits.heroSkills[number].length; slot++){

            slotFrame = (byte)((showCursor == true && (r * columns + c) == (BattleUnits.cursor - BattleUnits.listTop)) ? 5 : 6);

            GameScreen.drawSpriteCenteredInt(GameDataManager.arrowImage,
                    GameDataManager.makeFrameRegion(slotFrame, 17, 17), xPos + c * 18 + 7 + 5, yPos + r * 18 + 7 + 5);

            if (BattleUnits.skillLevels[number][slot]> 0){
                GameScreen.drawSpriteCenteredInt(GameDataManager.splashImage,
                        GameDataManager.makeScaledRegion(BattleUnits.heroSkills[number][slot] % 9
                                , BattleUnits.heroSkills[number][slot] / 9, 13, 13)
                        , xPos + c * 18 + 7 + 5, yPos + r * 18 + 7 + 5);

                canvasPanel.drawNumber(BattleUnits.skillLevels[number][slot], xPos + 14 + c * 18, yPos + 7 + 5 + r * 18, 1, 0, -1, true);

                if ((r * columns + c) == (BattleUnits.cursor - BattleUnits.listTop)){
                    GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                    GameScreen.currentGraphics.setColor(0xffffff);
                    GameScreen.currentGraphics.drawString(BattleUnits.skillNames[BattleUnits.heroSkills[number][slot]], xPos + 6, yPos + 4 + rows * 18, Graphics.TOP | Graphics.LEFT);
                }
            }

            c++;
            if (c >= columns){
                c -= columns;
                r++;
            }
            if (r >= rows){
                break;
            }
        }

        // fill the remaining display slots
        for (; r < rows; r++){
            for (; c < columns; c++){
                slotFrame = (byte)((showCursor == true && (r * columns + c) == (BattleUnits.cursor - BattleUnits.listTop)) ? 5 : 6);

                GameScreen.drawSpriteCenteredInt(GameDataManager.arrowImage,
                        GameDataManager.makeFrameRegion(slotFrame, 17, 17), xPos + c * 18 + 7 + 5, yPos + r * 18 + 7 + 5);
            }
            c = 0;

        }
    }

	/**
	 * Draws a grid of item slots starting at the current page; the selected
	 * slot shows the item's name and price when focused.
	 */
	private void drawItemGrid(int x, int y, int columns, int rows, boolean focused) {
		canvasPanel.drawFrame(x, y, 10 + columns * 18, 35 + rows * 18, 1);
		drawScrollBar(BattleUnits.listLength, BattleUnits.cursor, columns, x + 5 + columns * 18, y + 4, rows * 18 + 13);
		int slot = BattleUnits.listTop;
		int row = 0;
		int column = 0;
		for (; slot < BattleUnits.shopListCount; slot++) {
			if (BattleUnits.candidates[slot] != -1) {
				GameScreen.drawSpriteCenteredInt(GameDataManager.arrowImage, GameDataManager.makeFrameRegion(focused && row * columns + column == BattleUnits.cursor - BattleUnits.listTop ? 5 : 6, 17, 17), x + 12 + column * 18, y + 12 + row * 18);
				GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.candidates[slot]] % 10, BattleUnits.itemIcons[BattleUnits.candidates[slot]] / 10, 13, 13), x + 12 + column * 18, y + 12 + row * 18);
				if (focused && row * columns + column == BattleUnits.cursor - BattleUnits.listTop && BattleUnits.candidates[slot] != 0) {
					GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
					GameScreen.currentGraphics.setColor(16777215);
					GameScreen.currentGraphics.drawString(BattleUnits.itemNames[BattleUnits.candidates[slot]], x + 6, y + 4 + rows * 18, 20);
					canvasPanel.drawNumber(BattleUnits.itemPrices[BattleUnits.candidates[slot]], x + 70, y + 18 + rows * 18, 2, 0, -1, false);
					GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[9], x + 71, y + 18 + rows * 18);
				}
				if (++column >= columns) {
					column -= columns;
					row++;
				}
				if (row >= rows) {
					break;
				}
			}
		}
		// fill the rest of the grid with empty slots
		for (; row < rows; row++) {
			for (; column < columns; column++) {
				GameScreen.drawSpriteCenteredInt(GameDataManager.arrowImage, GameDataManager.makeFrameRegion(focused && row * columns + column == BattleUnits.cursor - BattleUnits.listTop ? 5 : 6, 17, 17), x + 12 + column * 18, y + 12 + row * 18);
			}
			column = 0;
		}
	}

	public final void handleKeyRelease(final int key) {
		switch (BattleUnits.currentMode) {
			case 12:
			case 25:
			case 35:
			case 36:
				releaseDirectionInBattle();
				return;
			case 19:
			case 27:
				stopKeyRepeat();
				return;
			default:
				releaseDirection();
				return;
		}
	}

	public final void handleKey(int key) {
		switch (BattleUnits.currentMode) {
			case 10:
				handleFieldKey(key);
				return;
			case 12:
				handleBattleKey(key);
				return;
			case 14:
				handleResultKey(key);
				return;
			case 17:
				handleConfirmKey(key);
				return;
			case 18:
				handleQuestOfferKey(key);
				return;
			case 19:
				handleShopKey(key);
				return;
			case 20:
				handleQuizKey(key);
				return;
			case 21:
				handleMenuPageKey(key);
				return;
			case 22:
				handleDialogKey(key);
				return;
			case 27:
				handleGemMenuKey(key);
				return;
			case 28:
				return;
			case 29:
				handleStartKey(key);
				return;
			case 30:
				handleDestinationKey(key);
				return;
			case 31:
				handleGetInKey(key);
				return;
			case 32:
				handleSlotAddKey(key);
				return;
			case 33:
				handleMinimapKey(key);
				return;
			case 37:
				openContinuePrompt();
				return;
			case 38:
				handleContinueKey(key);
				return;
			case 40:
				handleMessageKey(key);
				return;
			case 41:
				handleEventEntryKey(key);
				break;
			case 42:
				handleEpisodeEndKey(key);
				return;
			case 43:
				handleBackToMenuKey(key);
				return;
			case 126:
				BattleUnits.currentMode = 42;
				return;
			default:
				break;
		}
	}

	private void handleEventEntryKey(int key) {
		switch (key) {
			case 49:
				{
					assets.saveGame();
					assets.saveProgress();
					assets.saveSummary();
					GameDataManager.releaseImagesForStage(2);
					BattleUnits.clearSpriteGroups();
					assets.releaseUnusedCaches();
					BattleUnits.clearSpritesInUse();
					assets.releaseUnusedSprites();
					assets.loadImagesForStage(1);
					GameScreen.setMenuState((byte) 1);
					GameScreen.dataManager.playMusic(15, false);
					return;
				}
			case 50:
				state.setMode(10);
				break;
			default:
				break;
		}
	}

	private void handleMessageKey(int key) {
		switch (key) {
			case -7:
			case -5:
			case 53:
			case 132:
				state.setMode(10);
				break;
			default:
				break;
		}
	}

	private void handleContinueKey(int key) {
		switch (key) {
			case 49:
				state.setMode(39);
				return;
			case 50:
				handleStartKey(-5);
				break;
			default:
				break;
		}
	}

	private void openContinuePrompt() {
		state.setMode(38);
	}

	private void handleMinimapKey(int key) {
		switch (key) {
			case -7:
			case 35:
				state.setMode(10);
				break;
			default:
				break;
		}
	}

	private void handleSlotAddKey(int key) {
		switch (BattleUnits.subState) {
			case 0:
				switch (key) {
					case -7:
						if (detailShown) {
							detailShown = false;
							break;
						}
						if (!actionPending) {
							state.setMode(10);
							break;
						}
						actionPending = false;
						break;
					case -5:
					case 53:
					case 132:
						if (!detailShown && !actionPending && BattleUnits.candidates[BattleUnits.cursor] != -1) {
							BattleUnits.selectedItem = BattleUnits.candidates[BattleUnits.cursor];
							actionPending = true;
						}
						break;
					case -4:
					case 54:
						if (!detailShown) {
							BattleUnits.cursor++;
						}
						break;
					case -3:
					case 52:
						if (!detailShown) {
							BattleUnits.cursor--;
						}
						break;
					case -2:
					case 56:
						if (detailShown) {
							if (lineCount > topLine + pageLines) {
								topLine++;
							}
							break;
						}
						BattleUnits.cursor += 5;
						break;
					case 50:
						if (!detailShown && actionPending) {
							actionPending = false;
							break;
						}
						// otherwise acts as the up key
					case -1:
						if (detailShown) {
							if (topLine > 0) {
								topLine--;
							}
						} else {
							BattleUnits.cursor -= 5;
						}
						break;
					case 49:
						if (actionPending) {
							state.addGemSlot(BattleUnits.selectedItem);
							BattleUnits.subState = 1;
							actionPending = false;
						}
						break;
					case 51:
						if (BattleUnits.candidates[BattleUnits.cursor] != -1) {
							detailShown = true;
							messageIndex = BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.cursor]][0];
							selectedIndex = BattleUnits.candidates[BattleUnits.cursor];
							state.buildDescription(selectedIndex, messageIndex);
							layoutItemText(BattleUnits.description, 85, 56, BattleUnits.itemStats[messageIndex], messageIndex);
						}
						break;
					default:
						break;
				}
				// wrap the selection and move to the page that holds it
				if (BattleUnits.cursor < 0) {
					BattleUnits.cursor = BattleUnits.listLength - 1;
				}
				if (BattleUnits.cursor >= BattleUnits.listLength) {
					BattleUnits.cursor = 0;
				}
				BattleUnits.listTop = (byte) (BattleUnits.cursor / 20 * 20);
				return;
			case 1:
				switch (key) {
					case -7:
					case -5:
					case 53:
					case 132:
						state.setMode(10);
						break;
					default:
						break;
				}
				return;
			case 2:
				switch (key) {
					case -7:
					case -5:
					case 53:
					case 132:
						state.setMode(10);
						return;
					default:
						return;
				}
			default:
				break;
		}
	}

	private void handleGetInKey(int key) {
		int section;
		int entry;
		int value;
		switch (key) {
			case 49:
				section = 10;
				entry = 79;
				value = 30;
				break;
			case 50:
				section = 10;
				entry = 79;
				value = 31;
				break;
			default:
				return;
		}
		BattleUnits.recordEvent(section, entry, value);
		state.setMode(10);
	}

	private static void stopKeyRepeat() {
		lastDirection = 0;
	}

	private void handleDestinationKey(int key) {
		boolean nextConfirming;
		switch (key) {
			case -7:
				if (!actionPending) {
					state.setMode(10);
					return;
				}
				return;
			case -5:
			case 53:
			case 132:
				if (!actionPending && BattleUnits.eventFlags[BattleUnits.cursor + 203] == 1 && BattleUnits.currentLevel != BattleUnits.destinations[BattleUnits.cursor][0]) {
					nextConfirming = true;
					break;
				}
				return;
			case -2:
			case 56:
				if (!actionPending) {
					BattleUnits.cursor++;
					if (BattleUnits.cursor > 2) {
						BattleUnits.cursor = 0;
						return;
					}
				}
				return;
			case -1:
			case 50:
				if (!actionPending) {
					BattleUnits.cursor--;
					if (BattleUnits.cursor < 0) {
						BattleUnits.cursor = 2;
						return;
					}
					return;
				}
				nextConfirming = false;
				break;
			case 49:
				if (actionPending) {
					BattleUnits.targetLocation = BattleUnits.destinations[BattleUnits.cursor][0];
					BattleUnits.routeIndex = -1;
					BattleUnits.unitStats[BattleUnits.unitIds[0][0]][0] = BattleUnits.cellToPixel(BattleUnits.destinations[BattleUnits.cursor][1]);
					BattleUnits.unitStats[BattleUnits.unitIds[0][0]][1] = BattleUnits.cellToPixel(BattleUnits.destinations[BattleUnits.cursor][2]);
					state.setMode(15);
					nextConfirming = false;
					break;
				}
				return;
			default:
				return;
		}
		actionPending = nextConfirming;
	}

	private void handleDialogKey(int key) {
		switch (key) {
			case -7:
			case -5:
			case 53:
			case 132:
				if (BattleUnits.dialogStage >= 3) {
					BattleUnits.dialogStage = 10;
					if (state.isPopupFinished()) {
						state.setMode(BattleUnits.mapMode);
					}
				}
				break;
			default:
				break;
		}
	}

	private void handleQuizKey(int key) {
		int section;
		int entry;
		int value;
		switch (key) {
			case 49:
				section = 10;
				entry = 77;
				value = 30;
				break;
			case 50:
				section = 10;
				entry = 77;
				value = 31;
				break;
			default:
				return;
		}
		BattleUnits.recordEvent(section, entry, value);
		state.setMode(10);
	}

	private void handleEpisodeEndKey(int key) {
		switch (key) {
			case -5:
				BattleUnits.eventRing[BattleUnits.stageIndex + 1][1] = -1;
				GameScreen.dataManager.playMusic(1, false);
				GameDataManager.releaseImagesForStage(2);
				BattleUnits.clearSpriteGroups();
				BattleUnits.clearSpritesInUse();
				assets.releaseUnusedSprites();
				assets.loadImagesForStage(1);
				GameScreen.setMenuState((byte) 1);
				break;
			default:
				break;
		}
	}

	private void handleBackToMenuKey(int key) {
		switch (key) {
			case 49:
				BattleUnits.eventRing[BattleUnits.stageIndex + 1][1] = -1;
				GameScreen.dataManager.playMusic(2, false);
				GameDataManager.releaseImagesForStage(2);
				BattleUnits.clearSpriteGroups();
				BattleUnits.clearSpritesInUse();
				assets.releaseUnusedSprites();
				assets.loadImagesForStage(1);
				GameScreen.setMenuState((byte) 1);
				return;
			case 50:
				BattleUnits.currentMode = 42;
				break;
			default:
				break;
		}
	}

	private void handleStartKey(int key) {
		switch (key) {
			case -5:
			case 53:
			case 132:
				GameScreen.dataManager.playMusic(1, false);
				GameDataManager.releaseImagesForStage(2);
				BattleUnits.clearSpriteGroups();
				assets.releaseUnusedCaches();
				BattleUnits.clearSpritesInUse();
				assets.releaseUnusedSprites();
				assets.loadImagesForStage(1);
				GameScreen.setMenuState((byte) 1);
				break;
			default:
				break;
		}
	}

    private void handleGemMenuKey(int key) {
        switch (BattleUnits.subState) {
        case 0:
            switch (key) {
            default:
                break;

            case -5: // confirm
            case 53:
            case 132:
                switch (BattleUnits.cursor) {
                case 0:
                    BattleUnits.cursor = 0;
                    BattleUnits.selectedItem = -1;
                    BattleUnits.collectCandidates(-1, 6, (byte) 0, false);
                    BattleUnits.subState = 1;
                    break;

                case 1:
                    BattleUnits.cursor = 0;
                    BattleUnits.selectedItem = -1;
                    quantity = 10;
                    BattleUnits.collectCandidates(-1, 32, (byte) 2, false);
                    BattleUnits.subState = 5;
                    break;

                case 2:
                    BattleUnits.cursor = 0;
                    BattleUnits.slotCount = 0;
                    BattleUnits.fillSlotList((byte) 3, (byte) 63, 5);
                    BattleUnits.subState = 8;
                    break;

                case 3:
                    BattleUnits.cursor = 0;
                    BattleUnits.selection = 0;
                    BattleUnits.subState = 11;
                    break;

                default:
                    BattleUnits.cursor = 0;
                    break;
                }
                return;

            case -7: // back
                state.setMode(10);
                return;

            case -1: // up
            case 50:
                if (--BattleUnits.cursor < 0)
                    BattleUnits.cursor = 3;
                break;

            case -2: // down
            case 56:
                if (++BattleUnits.cursor > 3)
                    BattleUnits.cursor = 0;
                break;
            }
            break;

        case 1:
            switch (key) {
            default:
                break;

            case 56: // down
            case -2:
                BattleUnits.cursor += 5;
                detailShown = false;
                break;

            case 50: // up
            case -1:
                BattleUnits.cursor -= 5;
                detailShown = false;
                break;

            case 54: // right
            case -4:
                BattleUnits.cursor++;
                detailShown = false;
                break;

            case 52: // left
            case -3:
                BattleUnits.cursor--;
                detailShown = false;
                break;

            case -7: // back
                if (detailShown)
                    detailShown = false;
                else {
                    BattleUnits.subState = 0;
                    BattleUnits.cursor = 0;
                }
                break;

            case -5: // confirm
            case 53:
            case 132:
                if (!detailShown && BattleUnits.candidates[BattleUnits.cursor] != -1 && BattleUnits.itemSockets[BattleUnits.candidates[BattleUnits.cursor]][0] > 0) {
                    BattleUnits.selectedItem = BattleUnits.candidates[BattleUnits.cursor];
                    state.previewItem(BattleUnits.selectedItem, BattleUnits.itemRecords[BattleUnits.selectedItem][0]);
                    BattleUnits.savedStamp = BattleUnits.stamp;
                    actionPending = false;
                    BattleUnits.subState = 2;
                    BattleUnits.cursor = 0;
                    BattleUnits.succeeded = false;
                    switch (BattleUnits.itemKinds[BattleUnits.itemRecords[BattleUnits.selectedItem][0]]) {
                    case 2:
                        BattleUnits.collectCandidates(-1, 64, (byte) 3, false);
                        break;

                    case 4:
                        BattleUnits.collectCandidates(-1, 64, (byte) 4, false);
                        break;

                    default:
                        break;
                    }
                }
                break;

            case 51: // info
                if (BattleUnits.candidates[BattleUnits.cursor] != -1) {
                    detailShown = true;
                    messageIndex = BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.cursor]][0];
                    selectedIndex = BattleUnits.candidates[BattleUnits.cursor];
                    state.buildDescription(selectedIndex, messageIndex);
                    layoutItemText(BattleUnits.description, 85, 56, BattleUnits.itemStats[messageIndex], messageIndex);
                }
                break;
            }
            if (BattleUnits.cursor < 0)
                BattleUnits.cursor = BattleUnits.listLength - 1;
            if (BattleUnits.cursor >= BattleUnits.listLength)
                BattleUnits.cursor = 0;
            BattleUnits.listTop = (byte) (10 * (BattleUnits.cursor / 10));
            break;

        case 2:
            switch (key) {
            case 52: // left
            case -3:
                if (actionPending || detailShown) {
                    break;
                } else {
                    BattleUnits.cursor--;
                    break;
                }

            case 54: // right
            case -4:
                if (actionPending || detailShown) {
                    break;
                } else {
                    BattleUnits.cursor++;
                    break;
                }

            case 56: // down
            case -2:
                if (detailShown) {
                    if (lineCount > topLine + pageLines)
                        topLine++;
                } else
                if (actionPending)
                    break;
                else
                    BattleUnits.cursor += 5;
                break;

            case 50: // up
            case -1:
                if (detailShown) {
                    if (topLine > 0)
                        topLine--;
                } else
                if (actionPending)
                    break;
                else
                    BattleUnits.cursor -= 5;
                break;

            case -7: // back
                if (detailShown) {
                    detailShown = false;
                    state.previewItem(BattleUnits.selectedItem, BattleUnits.itemRecords[BattleUnits.selectedItem][0]);
                    break;
                }
                if (actionPending)
                    break;
                BattleUnits.cursor = 0;
                state.releaseItem(BattleUnits.selectedItem);
                BattleUnits.selectedItem = -1;
                BattleUnits.collectCandidates(-1, 6, (byte) 0, false);
                BattleUnits.subState = 1;
                actionPending = false;
                break;

            case -5: // confirm
            case 53:
            case 132:
                if (actionPending) {
                    BattleUnits.cursor = 0;
                    if (!BattleUnits.succeeded) {
                        BattleUnits.itemSockets[BattleUnits.selectedItem][0]--;
                        if (BattleUnits.itemSockets[BattleUnits.selectedItem][0] < 0)
                            BattleUnits.itemSockets[BattleUnits.selectedItem][0] = 0;
                        for (int k = 1; k <= BattleUnits.itemSockets[BattleUnits.selectedItem][0]; k++)
                            BattleUnits.itemSockets[BattleUnits.selectedItem][k] = -1;
                        // its wearer's stats without the slot and gems (not worn: -1, nothing to do)
                        state.recomputeStats(BattleUnits.itemRecords[BattleUnits.selectedItem][3] - 1);

                        assets.saveGame();
                        assets.saveProgress();
                        assets.saveSummary();
                    }
                    BattleUnits.selectedItem = -1;
                    BattleUnits.collectCandidates(-1, 6, (byte) 0, false);
                    BattleUnits.subState = 1;
                    actionPending = false;
                } else
                if (BattleUnits.candidates[BattleUnits.cursor] != -1)
                    state.applyToItem(BattleUnits.selectedItem, BattleUnits.candidates[BattleUnits.cursor]);
                break;

            case 49: // action
                if (detailShown || actionPending || BattleUnits.savedStamp == BattleUnits.stamp)
                    break;

                // the threshold grows by 10 for every filled slot before the first empty one
                int slot = 1;
                for (; slot <= BattleUnits.itemSockets[BattleUnits.selectedItem][0]; slot++)
                    if (BattleUnits.itemSockets[BattleUnits.selectedItem][slot] == -1) {
                        slot = 10 * (slot - 1) + 30;
                        break;
                    }

                if (BattleUnits.randomInt(100) > slot) {
                    actionPending = true;
                    BattleUnits.succeeded = true;
                } else {
                    actionPending = true;
                    BattleUnits.succeeded = false;
                }
                break;

            case 51: // info
                if (actionPending || detailShown || BattleUnits.candidates[BattleUnits.cursor] == -1)
                    break;
                detailShown = true;
                messageIndex = BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.cursor]][0];
                selectedIndex = BattleUnits.candidates[BattleUnits.cursor];
                state.buildDescription(selectedIndex, messageIndex);
                layoutItemText(BattleUnits.description, 85, 56, BattleUnits.itemSockets[selectedIndex][0], messageIndex);
                break;
            }

            if (BattleUnits.cursor < 0)
                BattleUnits.cursor = BattleUnits.listLength - 1;
            if (BattleUnits.cursor >= BattleUnits.listLength)
                BattleUnits.cursor = 0;
            BattleUnits.listTop = (byte) (10 * (BattleUnits.cursor / 10));
            break;

        case 5:
            switch (key) {
            default:
                break;

            case -5: // confirm
            case 53:
            case 132:
                if (BattleUnits.candidates[0] == -1 || BattleUnits.funds[0] < 10) {
                    BattleUnits.subState = 0;
                    BattleUnits.cursor = 1;
                } else {
                    BattleUnits.selectedItem = state.processStone();
                    BattleUnits.subState = 7;
                }
                break;

            case -7: // back
                BattleUnits.subState = 0;
                BattleUnits.cursor = 1;
                break;

            case -1: // up
            case 50:
                lastDirection = -1;
                cursorBlink = 0;

                if (BattleUnits.funds[0] >= quantity + 10)
                    quantity += 10;
                if (quantity > 3000)
                    quantity = 3000;
                break;

            case -2: // down
            case 56:
                lastDirection = -2;
                cursorBlink = 0;
                quantity -= 10;
                if (quantity < 10)
                    quantity = 10;
                break;
            }
            break;

        case 7:
            switch (key) {
            default:
                break;

            case -7:
            case -5:
            case 49:
            case 53:
            case 132:
                BattleUnits.cursor = 0;
                BattleUnits.selectedItem = -1;
                BattleUnits.collectCandidates(-1, 32, (byte) 2, false);
                BattleUnits.subState = 5;
                if (quantity > BattleUnits.funds[0] / 10 * 10)
                    quantity = BattleUnits.funds[0] / 10 * 10;
                break;
            }
            break;

        case 8:
            switch (key) {
            case 51: // info
                if (BattleUnits.candidates[BattleUnits.cursor] != -1) {
                    detailShown = true;
                    messageIndex = BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.cursor]][0];
                    selectedIndex = BattleUnits.candidates[BattleUnits.cursor];
                }
                break;

            case 50: // up, or cancel while an action is pending
                if (actionPending) {
                    state.cancelSlots();
                    actionPending = false;
                    break;
                }
            case -1:
                if (!actionPending && !detailShown) {
                    BattleUnits.cursor -= 5;
                    detailShown = false;
                }
                break;

            case 56: // down
            case -2:
                if (!actionPending && !detailShown)
                    BattleUnits.cursor += 5;
                break;

            case 52: // left
            case -3:
                if (!actionPending && !detailShown)
                    BattleUnits.cursor--;
                break;

            case 54: // right
            case -4:
                if (!actionPending && !detailShown)
                    BattleUnits.cursor++;
                break;

            case 49: // action
                if (actionPending) {
                    if (BattleUnits.randomInt(100) < 70) {
                        BattleUnits.succeeded = true;
                        BattleUnits.selectedItem = state.chooseReward();
                    } else {
                        BattleUnits.succeeded = false;
                        BattleUnits.selectedItem = -1;
                        assets.saveGame();
                        assets.saveProgress();
                        assets.saveSummary();
                    }
                    BattleUnits.subState = 10;
                    actionPending = false;
                }
                break;

            case -5: // confirm
            case 53:
            case 132:
                if (BattleUnits.candidates[BattleUnits.cursor] != -1) {
                    for (BattleUnits.slotCount = 0; BattleUnits.slotCount < 5; BattleUnits.slotCount++) {
                        BattleUnits.pending[BattleUnits.slotCount] = BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.cursor]][0];
                        BattleUnits.removeItem(BattleUnits.candidates[BattleUnits.cursor], 1);
                    }
                    BattleUnits.fillSlotList((byte) 3, (byte) 63, 5);
                    actionPending = true;
                }
                break;

            case -7: // back
                if (detailShown) {
                    detailShown = false;
                    break;
                }
                if (BattleUnits.slotCount > 0) {
                    state.cancelSlots();
                    actionPending = false;
                    break;
                }
                BattleUnits.subState = 0;
                BattleUnits.cursor = 2;
                break;
            }

            if (BattleUnits.cursor < 0)
                BattleUnits.cursor = BattleUnits.listLength - 1;
            if (BattleUnits.cursor >= BattleUnits.listLength)
                BattleUnits.cursor = 0;
            BattleUnits.listTop = (byte) (10 * (BattleUnits.cursor / 10));
            break;

        case 10:
            switch (key) {
            default:
                break;

            case -5:
            case 49:
            case 53:
            case 132:
                BattleUnits.cursor = 0;
                BattleUnits.selectedItem = -1;
                BattleUnits.slotCount = 0;
                BattleUnits.fillSlotList((byte) 3, (byte) 63, 5);
                BattleUnits.subState = 8;
                break;

            case -7:
                BattleUnits.cursor = 0;
                BattleUnits.selectedItem = -1;
                BattleUnits.slotCount = 0;
                BattleUnits.fillSlotList((byte) 3, (byte) 63, 5);
                BattleUnits.subState = 8;
                break;
            }
            break;

        case 11:
            switch (key) {
            case -5: // confirm
            case 53:
            case 132:
                BattleUnits.selection = (byte) (BattleUnits.cursor + 1);
                layoutText(descriptions[BattleUnits.selection - 1], 80, 105);
                break;

            case 56: // down
            case -2:
                if (BattleUnits.selection == 0) {
                    if (++BattleUnits.cursor >= 4)
                        BattleUnits.cursor = 0;
                } else
                if (lineCount > topLine + pageLines)
                    topLine += pageLines;
                break;

            case 50: // up
            case -1:
                if (BattleUnits.selection == 0) {
                    if (--BattleUnits.cursor < 0)
                        BattleUnits.cursor = 3;
                } else
                if (topLine > 0)
                    topLine -= pageLines;
                break;

            case -7: // back
                if (BattleUnits.selection == 0) {
                    BattleUnits.subState = 0;
                    BattleUnits.cursor = 3;
                } else {
                    BattleUnits.cursor = (byte) (BattleUnits.selection - 1);
                    BattleUnits.selection = 0;
                }
                break;
            }
            break;
        }
    }

    private void handleShopKey(int key) {
        switch (BattleUnits.subState) {
        case 0:
            switch (key) {
            default:
                break;

            case 56: // down
            case -2:
                if (++BattleUnits.cursor > 1)
                    BattleUnits.cursor = 0;
                break;

            case 50: // up
            case -1:
                if (--BattleUnits.cursor < 0)
                    BattleUnits.cursor = 1;
                break;

            case -7: // back
                state.setMode(10);
                break;

            case -5: // confirm
            case 53:
            case 132:
                switch (BattleUnits.cursor) {
                case 0:
                    BattleUnits.fillShopList();
                    BattleUnits.subState = 1;
                    break;

                case 1:
                    BattleUnits.cursor = 0;
                    BattleUnits.collectCandidates(-1, 126, (byte) 2, true);
                    BattleUnits.subState = 2;
                    break;
                }
                break;
            }
            break;

        case 1:
            switch (key) {
            default:
                break;

            case -5: // confirm
            case 53:
            case 132:
                if (BattleUnits.candidates[BattleUnits.cursor] != -1 && BattleUnits.itemPrices[BattleUnits.candidates[BattleUnits.cursor]] <= BattleUnits.funds[0]) {
                    byte stack;
                    if (BattleUnits.itemKinds[BattleUnits.candidates[BattleUnits.cursor]] == 16 && (stack = BattleUnits.findStack(BattleUnits.candidates[BattleUnits.cursor])) != -1 && BattleUnits.itemRecords[stack][1] >= 99) {
                        BattleUnits.noticeCode = 3;
                        BattleUnits.noticeTimer = 5;
                        break;
                    }
                    if (BattleUnits.freeInventorySlot() == -1) {
                        BattleUnits.noticeCode = 1;
                        BattleUnits.noticeTimer = 5;
                        break;
                    }
                    BattleUnits.selectedItem = BattleUnits.candidates[BattleUnits.cursor];
                    quantity = 1;
                    switch (BattleUnits.itemKinds[BattleUnits.selectedItem]) {
                    case 1:
                    case 16:
                    case 64:
                        BattleUnits.targetStack = BattleUnits.findStack(BattleUnits.selectedItem);
                        BattleUnits.subState = 8;
                        break;

                    default:
                        BattleUnits.subState = 3;
                        break;
                    }
                }
                break;

            case -7: // back
                if (BattleUnits.noticeCode != 0) {
                    BattleUnits.noticeCode = 0;
                    break;
                }
                if (detailShown) {
                    detailShown = false;
                    break;
                }
                BattleUnits.subState = 0;
                BattleUnits.cursor = 0;
                BattleUnits.listTop = 0;
                break;

            case 56: // down
            case -2:
                if (detailShown) {
                    if (lineCount > topLine + pageLines)
                        topLine++;
                } else {
                    BattleUnits.cursor += 5;
                    detailShown = false;
                }
                break;

            case 50: // up
            case -1:
                if (detailShown) {
                    if (topLine > 0)
                        topLine--;
                } else {
                    BattleUnits.cursor -= 5;
                    detailShown = false;
                }
                break;

            case 52: // left
            case -3:
                if (!detailShown) {
                    BattleUnits.cursor--;
                    detailShown = false;
                }
                break;

            case 54: // right
            case -4:
                if (!detailShown) {
                    BattleUnits.cursor++;
                    detailShown = false;
                }
                break;

            case 51: // info
                if (BattleUnits.candidates[BattleUnits.cursor] != -1) {
                    detailShown = true;
                    messageIndex = BattleUnits.candidates[BattleUnits.cursor];
                    selectedIndex = 0;
                    state.buildDescription(-1, messageIndex);
                    layoutItemText(BattleUnits.description, 85, 56, BattleUnits.itemStats[messageIndex], messageIndex);
                }
                return;
            }
            if (BattleUnits.cursor < 0)
                BattleUnits.cursor = BattleUnits.listLength - 1;
            if (BattleUnits.cursor >= BattleUnits.listLength)
                BattleUnits.cursor = 0;
            BattleUnits.listTop = BattleUnits.cursor / 10 * 10;
            break;

        case 2:
            switch (key) {
            default:
                break;

            case 52: // left
            case -3:
                if (!detailShown)
                    BattleUnits.cursor--;
                break;

            case 54: // right
            case -4:
                if (!detailShown)
                    BattleUnits.cursor++;
                break;

            case 56: // down
            case -2:
                if (detailShown)
                    break;
                BattleUnits.cursor += 5;
                detailShown = false;
                break;

            case 50: // up
            case -1:
                if (detailShown)
                    break;
                BattleUnits.cursor -= 5;
                detailShown = false;
                break;

            case 51: // info
                if (BattleUnits.candidates[BattleUnits.cursor] != -1) {
                    detailShown = true;
                    messageIndex = BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.cursor]][0];
                    selectedIndex = BattleUnits.candidates[BattleUnits.cursor];
                    state.buildDescription(selectedIndex, messageIndex);
                    layoutItemText(BattleUnits.description, 85, 56, BattleUnits.itemStats[messageIndex], messageIndex);
                }
                return;

            case -5: // confirm
            case 53:
            case 132:
                if (!detailShown && BattleUnits.candidates[BattleUnits.cursor] != -1) {
                    BattleUnits.selectedItem = BattleUnits.candidates[BattleUnits.cursor];
                    quantity = 1;
                    switch (BattleUnits.itemKinds[BattleUnits.itemRecords[BattleUnits.selectedItem][0]]) {
                    case 1:
                    case 16:
                    case 32:
                    case 64:
                        BattleUnits.subState = 9;
                        break;

                    default:
                        BattleUnits.subState = 4;
                        break;
                    }
                }
                break;

            case -7: // back
                if (detailShown) {
                    detailShown = false;
                    break;
                }
                BattleUnits.subState = 0;
                BattleUnits.cursor = 1;
                BattleUnits.listTop = 0;
                break;
            }
            if (BattleUnits.cursor < 0)
                BattleUnits.cursor = BattleUnits.listLength - 1;
            if (BattleUnits.cursor >= BattleUnits.listLength)
                BattleUnits.cursor = 0;
            BattleUnits.listTop = BattleUnits.cursor / 10 * 10;
            break;

        case 3:
            switch (key) {
            case 50:
            case -7: // back
                BattleUnits.subState = 1;
                break;

            case 49: // action
                BattleUnits.funds[0] -= quantity * BattleUnits.itemPrices[BattleUnits.candidates[BattleUnits.cursor]];
                BattleUnits.addItem(BattleUnits.candidates[BattleUnits.cursor], quantity, 1);
                BattleUnits.subState = 6;
                break;
            }
            break;

        case 4:
            switch (key) {
            case 49: // action
                BattleUnits.subState = 7;
                BattleUnits.funds[0] += BattleUnits.itemPrices[BattleUnits.itemRecords[BattleUnits.selectedItem][0]] * 2 / 3 * quantity;
                BattleUnits.removeItem(BattleUnits.candidates[BattleUnits.cursor], quantity);
                break;

            case 50:
                BattleUnits.subState = 2;
                break;

            default:
                break;
            }
            break;

        case 6:
            switch (key) {
            default:
                break;

            case -7:
            case -5:
            case 53:
            case 132:
                BattleUnits.subState = 1;
                break;
            }
            break;

        case 7:
            switch (key) {
            default:
                break;

            case -7:
            case -5:
            case 53:
            case 132:
                BattleUnits.collectCandidates(-1, 126, (byte) 2, true);
                BattleUnits.subState = 2;
                break;
            }
            break;

        case 8:
            switch (key) {
            default:
                break;

            case -5: // confirm
            case 53:
            case 132:
                BattleUnits.subState = 3;
                break;

            case -7: // back
                BattleUnits.subState = 1;
                break;

            case 50: // up
            case -1:
                lastDirection = -1;
                cursorBlink = 0;
                quantity++;
                if (quantity * BattleUnits.itemPrices[BattleUnits.selectedItem] > BattleUnits.funds[0])
                    quantity = BattleUnits.funds[0] / BattleUnits.itemPrices[BattleUnits.selectedItem];
                if (BattleUnits.targetStack != -1) {
                    if (BattleUnits.itemRecords[BattleUnits.targetStack][1] + quantity > 99)
                        quantity = 99 - BattleUnits.itemRecords[BattleUnits.targetStack][1];
                } else
                if (quantity > 99)
                    quantity = 99;
                break;

            case 56: // down
            case -2:
                if (quantity == 1) {
                    quantity = 99;
                    if (quantity * BattleUnits.itemPrices[BattleUnits.selectedItem] > BattleUnits.funds[0])
                        quantity = BattleUnits.funds[0] / BattleUnits.itemPrices[BattleUnits.selectedItem];
                    if (BattleUnits.targetStack != -1) {
                        if (BattleUnits.itemRecords[BattleUnits.targetStack][1] + quantity > 99)
                            quantity = 99 - BattleUnits.itemRecords[BattleUnits.targetStack][1];
                    } else
                    if (quantity > 99)
                        quantity = 99;
                    break;
                }
                lastDirection = -2;
                cursorBlink = 0;
                quantity--;
                if (quantity < 1)
                    quantity = 1;
                break;
            }
            break;

        case 9:
            switch (key) {
            default:
                break;

            case -5: // confirm
            case 53:
            case 132:
                BattleUnits.subState = 4;
                break;

            case -7: // back
                BattleUnits.subState = 2;
                break;

            case 50: // up
            case -1:
                lastDirection = -1;
                cursorBlink = 0;
                quantity++;
                if (quantity > BattleUnits.itemRecords[BattleUnits.selectedItem][1])
                    quantity = BattleUnits.itemRecords[BattleUnits.selectedItem][1];
                break;

            case 56: // down
            case -2:
                if (quantity == 1) {
                    quantity = BattleUnits.itemRecords[BattleUnits.selectedItem][1];
                    break;
                }
                lastDirection = -2;
                cursorBlink = 0;
                quantity--;
                if (quantity < 1)
                    quantity = 1;
                break;
            }
            break;
        }
    }

    private void handleQuestOfferKey(int key) {
        switch (key) {
        default:
            return;

        case 49: // '1'
            BattleUnits.recordEvent(4, BattleUnits.confirmId, 30);
            break;

        case 50: // '2'
            BattleUnits.recordEvent(4, BattleUnits.confirmId, 31);
            break;
        }
        state.setMode(10);
    }

    public final void reset() {
        BattleUnits.subState = 0;
        BattleUnits.selection = 0;
        BattleUnits.confirmId = 0;
        BattleUnits.cursor = 0;
        BattleUnits.listTop = 0;
        actionPending = false;
        noticeBoxShown = false;
        BattleUnits.overlayActive = false;
    }

	public final void enterScreen() {
		int owner;
		int kindMask;
		switch (BattleUnits.menuPage) {
			case 0 :
				BattleUnits.subState = BattleUnits.unitIds[0][0];
				BattleUnits.unitStats[24][3] = BattleUnits.subState;
				return;
			case 1 :
				BattleUnits.selection = BattleUnits.unitIds[0][0];
				owner = 2 + BattleUnits.selection;
				kindMask = 14;
				break;
			case 2 :
				BattleUnits.selection = BattleUnits.unitIds[0][0];
				owner = -1;
				kindMask = 113;
				break;
			case 3 :
				BattleUnits.selection = BattleUnits.unitIds[0][0];
				return;
			case 4 :
				BattleUnits.selection = BattleUnits.unitIds[0][0];
				BattleUnits.computeValidActions(BattleUnits.selection);
				return;
			case 5 :
				BattleUnits.subState = (byte) BattleUnits.unitStats[0][10];
				return;
			case 6 :
				BattleUnits.collectValidActions();
				return;
			case 9 :
				layoutText(GameScreen.textLabels[0], 90, 90);
				return;
			case 11 :
				owner = kindMask = -1;
				break;
			default :
				return;
		}
		BattleUnits.collectCandidates(owner, kindMask, (byte) 2, false);
	}

	// Key codes: negative values are the device's navigation and soft keys,
	// positive ones the keypad characters ('#' = 35, '*' = 42, '0'..'9' = 48..57).
	private void handleMenuPageKey(int keyCode) {
		if (keyCode == 35)
			if (BattleUnits.inventoryOnlyMenu == true)
				return;
		switch (keyCode) {
			case 35 :
				reset();
				BattleUnits.menuPage = (byte) (BattleUnits.menuPage == 7 || BattleUnits.menuPage == 8 ||
						BattleUnits.menuPage == 9 || BattleUnits.menuPage == 10 ? 0 :
						BattleUnits.menuPage == 11 ? 3 : BattleUnits.menuPage + 1);
				enterScreen();
				detailShown = false;
				actionPending = false;
				assets.playMusic(23, false);
				break;
			case 42 :
				if (BattleUnits.inventoryOnlyMenu == true)
					return;
				reset();
				BattleUnits.menuPage = (byte) (BattleUnits.menuPage == 0 ? 7 :
						(BattleUnits.menuPage == 8 || BattleUnits.menuPage == 9 || BattleUnits.menuPage == 10 ? 6 :
						BattleUnits.menuPage == 11 ? 1 : BattleUnits.menuPage - 1));
				enterScreen();
				detailShown = false;
				actionPending = false;
				assets.playMusic(23, false);
				break;
			default :
				assets.playMusic(23, false);
				switch (BattleUnits.menuPage) {
					case 0 :
						handleStatusKey(keyCode);
						break;
					case 1 :
						handleEquipKey(keyCode);
						break;
					case 2 :
						handleItemPageKey(keyCode);
						break;
					case 3 :
						handleSkillPageKey(keyCode);
						break;
					case 4 :
						handleSkillLearnKey(keyCode);
						break;
					case 5 :
						handleTacticsKey(keyCode);
						break;
					case 6 :
						handleQuestLogKey(keyCode);
						break;
					case 7 :
						handleSystemKey(keyCode);
						break;
					case 8 :
						handleOptionKey(keyCode);
						break;
					case 9 :
						handleHintKey(keyCode);
						break;
					case 10 :
						handleSaveDoneKey(keyCode);
						break;
					case 11 :
						handleAbandonKey(keyCode);
						break;
				}
				if (BattleUnits.currentMode == 10)
					assets.resumeMusic();
				break;
		}
	}

	private void handleAbandonKey(int keyCode) {
		switch (keyCode) {
			case -7 :
				if (actionPending) {
					actionPending = false;
					break;
				}
				if (noticeBoxShown) {
					noticeBoxShown = false;
					break;
				}
				if (detailShown) {
					detailShown = false;
					break;
				}
				if (BattleUnits.itemWaiting) {
					break;
				}
				if (BattleUnits.inventoryOnlyMenu != true) {
					if (BattleUnits.slotCounts[0] == 1) {
						BattleUnits.selection = BattleUnits.unitIds[0][0];
					}
					BattleUnits.collectCandidates(-1, 113, (byte) 2, false);
					BattleUnits.menuPage = 2;
					BattleUnits.subState = 0;
					break;
				}
				BattleUnits.menuPage = 2;
				state.setMode(BattleUnits.mapMode);
				BattleUnits.inventoryOnlyMenu = false;
				break;
			case -5 :
			case 53 :
			case 132 :
				if (noticeBoxShown) {
					noticeBoxShown = false;
					break;
				}
				if (!BattleUnits.itemWaiting) {
					break;
				}
				// fall through
			case 57 :
				if (!noticeBoxShown && !actionPending && !detailShown && BattleUnits.candidates[BattleUnits.cursor] != -1) {
					detailShown = false;
					messageIndex = BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.cursor]][0];
					if ((messageIndex < 104 || messageIndex > 122 || messageIndex == 117) && messageIndex != 142
							&& BattleUnits.itemFlags[messageIndex] != 2) {
						if (BattleUnits.itemFlags[messageIndex] == 1) {
							return;
						}
						if (BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.cursor]][3] != 0) {
							return;
						}
						actionPending = true;
						noticeBoxShown = false;
					}
				}
				return;
			case -4 :
			case 54 :
				if (!noticeBoxShown && !actionPending && !detailShown) {
					BattleUnits.cursor++;
				}
				break;
			case -3 :
			case 52 :
				if (!noticeBoxShown && !actionPending && !detailShown) {
					BattleUnits.cursor--;
				}
				break;
			case -2 :
			case 56 :
				if (detailShown) {
					if (lineCount > topLine + pageLines) {
						topLine++;
					}
					break;
				}
				if (!noticeBoxShown && !actionPending) {
					BattleUnits.cursor += 5;
				}
				break;
			case 50 :
				if (actionPending) {
					actionPending = false;
					break;
				}
				// fall through
			case -1 :
				if (detailShown) {
					if (topLine > 0) {
						topLine--;
					}
					break;
				}
				if (!noticeBoxShown && !actionPending) {
					BattleUnits.cursor -= 5;
				}
				break;
			case 49 :
				if (actionPending) {
					BattleUnits.removeItem(BattleUnits.candidates[BattleUnits.cursor], 100);
					actionPending = false;
					BattleUnits.collectCandidates(-1, -1, (byte) 2, false);
					noticeBoxShown = true;
				}
				return;
			case 51 :
				if (!actionPending && !noticeBoxShown && !detailShown && BattleUnits.candidates[BattleUnits.cursor] != -1) {
					detailShown = true;
					messageIndex = BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.cursor]][0];
					selectedIndex = BattleUnits.candidates[BattleUnits.cursor];
					state.buildDescription(selectedIndex, messageIndex);
					layoutItemText(BattleUnits.description, 85, 56, BattleUnits.itemSockets[selectedIndex][0], messageIndex);
					return;
				}
				if (detailShown) {
					detailShown = false;
				}
				return;
			case 55 :
				if (BattleUnits.itemWaiting || !BattleUnits.inventoryOnlyMenu) {
					break;
				}
				BattleUnits.menuPage = 2;
				state.setMode(BattleUnits.mapMode);
				BattleUnits.inventoryOnlyMenu = false;
				break;
			default :
				break;
		}
		if (BattleUnits.cursor < 0) {
			BattleUnits.cursor = BattleUnits.listLength - 1;
		}
		if (BattleUnits.cursor >= BattleUnits.listLength) {
			BattleUnits.cursor = 0;
		}
		BattleUnits.listTop = (byte) (BattleUnits.cursor / 20 * 20);
	}

	private void handleSkillLearnKey(int keyCode) {
		switch (BattleUnits.subState) {
			case 0 :
				switch (keyCode) {
					case -7 :
						state.setMode(BattleUnits.mapMode);
						return;
					case -4 :
					case 54 :
						BattleUnits.selection++;
						if (BattleUnits.selection >= BattleUnits.slotCounts[0]) {
							BattleUnits.selection = 0;
						}
						BattleUnits.cursor = 0;
						BattleUnits.listTop = 0;
						BattleUnits.computeValidActions(BattleUnits.selection);
						break;
					case -3 :
					case 52 :
						BattleUnits.selection--;
						if (BattleUnits.selection < 0) {
							BattleUnits.selection = (byte) (BattleUnits.slotCounts[0] - 1);
						}
						BattleUnits.cursor = 0;
						BattleUnits.listTop = 0;
						BattleUnits.computeValidActions(BattleUnits.selection);
						break;
					case -2 :
					case 56 :
						BattleUnits.subState = 1;
						break;
				}
				detailShown = false;
				return;
			case 1 :
				switch (keyCode) {
					case -7 :
						if (detailShown) {
							detailShown = false;
							break;
						}
						BattleUnits.subState = 0;
						break;
					case -5 :
					case 53 :
					case 132 :
						if (!detailShown) {
							if (BattleUnits.candidates[BattleUnits.cursor] == 1) {
								BattleUnits.buildStatusText(BattleUnits.heroSkills[BattleUnits.selection][BattleUnits.cursor],
										BattleUnits.skillLevels[BattleUnits.selection][BattleUnits.cursor] + 1, 1);
								layoutText(BattleUnits.statusText, 87, 62);
								BattleUnits.subState = 2;
								BattleUnits.confirmId = BattleUnits.cursor;
								messageIndex = BattleUnits.heroSkills[BattleUnits.selection][BattleUnits.cursor];
								detailShown = false;
								break;
							}
							BattleUnits.subState = 4;
						}
						break;
					case -4 :
					case 54 :
						if (detailShown != true) {
							BattleUnits.cursor++;
							if (BattleUnits.cursor >= BattleUnits.actionCount) {
								BattleUnits.cursor = BattleUnits.actionCount - 1;
							}
						}
						break;
					case -3 :
					case 52 :
						if (detailShown != true) {
							BattleUnits.cursor--;
							if (BattleUnits.cursor < 0) {
								BattleUnits.cursor = 0;
							}
						}
						break;
					case -2 :
					case 56 :
						if (detailShown && lineCount > topLine + pageLines) {
							topLine++;
						}
						break;
					case -1 :
					case 50 :
						if (detailShown && topLine > 0) {
							topLine--;
						}
						break;
					case 51 :
						if (BattleUnits.cursor < BattleUnits.heroSkills[BattleUnits.selection].length) {
							BattleUnits.buildStatusText(BattleUnits.heroSkills[BattleUnits.selection][BattleUnits.cursor], 1, 5);
							layoutText(BattleUnits.statusText, 87, 62);
							detailShown = true;
							messageIndex = BattleUnits.heroSkills[BattleUnits.selection][BattleUnits.cursor];
							selectedIndex = BattleUnits.cursor;
						}
						break;
				}
				if (BattleUnits.cursor < 4) {
					BattleUnits.listTop = 0;
					return;
				}
				if (BattleUnits.cursor > BattleUnits.actionCount - 4) {
					BattleUnits.listTop = BattleUnits.actionCount - 4;
					return;
				}
				BattleUnits.listTop = BattleUnits.cursor / 4 * 4;
				return;
			case 2 :
				switch (keyCode) {
					case -7 :
						BattleUnits.subState = 1;
						break;
					case -5 :
					case 53 :
					case 132 :
						if (BattleUnits.unitStats[BattleUnits.selection][52] >= BattleUnits.skillRequirements[BattleUnits.heroSkills[BattleUnits
								.selection][BattleUnits.confirmId]][1
								+ BattleUnits.skillLevels[BattleUnits.selection][BattleUnits.confirmId]]) {
							BattleUnits.unitStats[BattleUnits.selection][52] -= BattleUnits.skillRequirements[BattleUnits.heroSkills[BattleUnits.selection][BattleUnits.confirmId]][1 + BattleUnits.skillLevels[BattleUnits.selection][BattleUnits.confirmId]];
							BattleUnits.skillLevels[BattleUnits.selection][BattleUnits.confirmId]++;
							BattleUnits.subState = 3;
						}
						break;
					case -2 :
					case 56 :
						if (lineCount > topLine + pageLines) {
							topLine++;
						}
						break;
					case -1 :
					case 50 :
						if (topLine > 0) {
							topLine--;
						}
						break;
				}
				return;
			case 3 :
				switch (keyCode) {
					case -7 :
					case -5 :
					case 53 :
					case 132 :
						BattleUnits.subState = 1;
						BattleUnits.computeValidActions(BattleUnits.selection);
						break;
				}
				return;
			case 4 :
				switch (keyCode) {
					case -7 :
					case -5 :
					case 53 :
					case 132 :
						BattleUnits.subState = 1;
						return;
				}
				return;
		}
	}

	private void handleSaveDoneKey(int keyCode) {
		switch (keyCode) {
			case -7 :
			case -5 :
			case 53 :
			case 132 :
				actionPending = false;
				BattleUnits.menuPage = 7;
				break;
		}
	}

	private void handleHintKey(int keyCode) {
		switch (keyCode) {
			case -7 :
				BattleUnits.menuPage = 7;
				BattleUnits.subState = 2;
				break;
			case -4 :
			case 54 :
				BattleUnits.subState++;
				if (BattleUnits.subState >= 3) {
					BattleUnits.subState = 0;
				}
				layoutText(GameScreen.textLabels[BattleUnits.subState], 90, 90);
				break;
			case -3 :
			case 52 :
				BattleUnits.subState--;
				if (BattleUnits.subState < 0) {
					BattleUnits.subState = 2;
				}
				layoutText(GameScreen.textLabels[BattleUnits.subState], 90, 90);
				break;
			case -2 :
			case 56 :
				if (lineCount > topLine + pageLines) {
					topLine++;
				}
				break;
			case -1 :
			case 50 :
				if (topLine > 0) {
					topLine--;
				}
				break;
		}
	}

	private void handleOptionKey(int keyCode) {
		switch (keyCode) {
			case -7 :
				BattleUnits.menuPage = 7;
				BattleUnits.subState = 1;
				assets.saveSettings();
				break;
			case -5 :
			case -4 :
			case 53 :
			case 54 :
			case 132 :
				switch (BattleUnits.subState) {
					case 0 :
						assets.toggleMusic();
						break;
					case 1 :
						GameDataManager.toggleSound();
						break;
					case 2 :
						if (GameScreen.speedLevel < 4) {
							GameScreen.speedLevel++;
						}
						break;
				}
				break;
			case -3 :
			case 52 :
				switch (BattleUnits.subState) {
					case 0 :
						assets.toggleMusic();
						break;
					case 1 :
						GameDataManager.toggleSound();
						break;
					case 2 :
						if (GameScreen.speedLevel > 0) {
							GameScreen.speedLevel--;
						}
						break;
				}
				break;
			case -2 :
			case 56 :
				BattleUnits.subState++;
				if (BattleUnits.subState >= 3) {
					BattleUnits.subState = 0;
				}
				break;
			case -1 :
			case 50 :
				BattleUnits.subState--;
				if (BattleUnits.subState < 0) {
					BattleUnits.subState = 2;
				}
				break;
		}
	}

	private void handleSystemKey(int keyCode) {
		switch (keyCode) {
			case -7 :
				if (!actionPending) {
					state.setMode(BattleUnits.mapMode);
				}
				break;
			case -5 :
			case 53 :
			case 132 :
				if (noticeBoxShown) {
					noticeBoxShown = false;
					return;
				}
				if (actionPending) {
					return;
				}
				switch (BattleUnits.subState) {
					case 0 :
						if (BattleUnits.mapMode == 12) {
							break;
						}
						switch (BattleUnits.currentLevel) {
							case 87 :
							case 90 :
							case 91 :
							case 92 :
							case 96 :
							case 99 :
							case 103 :
							case 104 :
							case 146 :
							case 148 :
								noticeBoxShown = true;
								return;
						}
						assets.saveGame();
						assets.saveProgress();
						assets.saveSummary();
						actionPending = true;
						BattleUnits.menuPage = 10;
						BattleUnits.subState = 0;
						break;
					case 1 :
						BattleUnits.menuPage = 8;
						BattleUnits.subState = 0;
						break;
					case 2 :
						enterScreen();
						layoutText(GameScreen.textLabels[0], 90, 90);
						BattleUnits.menuPage = 9;
						BattleUnits.subState = 0;
						break;
					case 3 :
						GameDataManager.releaseImagesForStage(2);
						BattleUnits.clearSpriteGroups();
						assets.releaseUnusedCaches();
						BattleUnits.clearSpritesInUse();
						assets.releaseUnusedSprites();
						assets.loadImagesForStage(1);

						if (GameDataManager.saveVersion == 1) {
							GameMenu.selectedIndex = 1;
						}
						GameScreen.titleMenu.unload(2);
						GameScreen.setMenuState((byte) 1);
						break;
				}
				break;
			case -2 :
			case 56 :
				if (actionPending || noticeBoxShown) {
					return;
				}
				BattleUnits.subState++;
				if (BattleUnits.subState >= 4) {
					BattleUnits.subState = 0;
				}
				actionPending = false;
				break;
			case -1 :
			case 50 :
				if (actionPending && !noticeBoxShown) {
					actionPending = false;
					return;
				}
				BattleUnits.subState--;
				if (BattleUnits.subState < 0) {
					BattleUnits.subState = 3;
				}
				actionPending = false;
				break;
		}
	}

	private void handleQuestLogKey(int keyCode) {
		switch (keyCode) {
			case -7 :
				if (detailShown) {
					detailShown = false;
					return;
				}
				state.setMode(BattleUnits.mapMode);
				return;
			case -2 :
			case 56 :
				if (detailShown) {
					if (lineCount > topLine + pageLines) {
						topLine += pageLines;
					}
				} else {
					BattleUnits.cursor++;
					if (BattleUnits.cursor >= BattleUnits.actionCount) {
						BattleUnits.cursor = (byte) (BattleUnits.actionCount - 1);
					}
				}
				break;
			case -1 :
			case 50 :
				if (detailShown) {
					if (topLine > 0) {
						topLine -= pageLines;
					}
				} else {
					BattleUnits.cursor--;
				}
				break;
			case 51 :
				if (!detailShown && BattleUnits.actionCount != 0) {
					detailShown = true;
					messageIndex = BattleUnits.candidates[BattleUnits.cursor];
					layoutText(BattleUnits.entryDetails[messageIndex], 82, 76);
				}
				break;
		}
		if (BattleUnits.cursor < 0) {
			BattleUnits.cursor = 0;
		}
		BattleUnits.listTop = (byte) (BattleUnits.cursor / 3 * 3);
	}

	private void handleTacticsKey(int keyCode) {
		switch (keyCode) {
			case -7 :
				state.setMode(BattleUnits.mapMode);
				break;
			case -5 :
			case 53 :
			case 132 :
				if (BattleUnits.subState < 3) {
					BattleUnits.unitStats[0][10] = BattleUnits.subState;
					for (int i = 0; i < BattleUnits.slotCounts[0]; i++) {
						BattleUnits.unitStats[BattleUnits.unitIds[0][i]][10] = BattleUnits.unitStats[0][10];
					}
				} else {
					BattleUnits.autoSkill = !BattleUnits.autoSkill;
				}
				break;
			case -2 :
			case 56 :
				BattleUnits.subState++;
				if (BattleUnits.subState >= 4) {
					BattleUnits.subState = 0;
				}
				break;
			case -1 :
			case 50 :
				BattleUnits.subState--;
				if (BattleUnits.subState < 0) {
					BattleUnits.subState = 3;
				}
				break;
		}
	}

	private void handleEquipKey(int keyCode) {
		switch (BattleUnits.subState) {
			case 0 :
				switch (keyCode) {
					case -7 :
						state.setMode(BattleUnits.mapMode);
						break;
					case -5 :
					case -2 :
					case 53 :
					case 56 :
					case 132 :
						BattleUnits.subState = 2;
						BattleUnits.cursor = 0;
						break;
					case -4 :
					case 54 :
						if (BattleUnits.slotCounts[0] <= 1)
							break;
						BattleUnits.selection++;
						if (BattleUnits.selection >= BattleUnits.slotCounts[0]) {
							BattleUnits.selection = 0;
						}
						if (BattleUnits.unitStats[BattleUnits.selection][4] == 4) {
							// skip over units in state 4
							for (int i = 0; i < BattleUnits.slotCounts[0]; i++) {
								BattleUnits.selection++;
								if (BattleUnits.selection >= BattleUnits.slotCounts[0]) {
									BattleUnits.selection = 0;
								}
								if (BattleUnits.unitStats[BattleUnits.selection][4] != 4) {
									break;
								}
							}
						}
						BattleUnits.cursor = 0;
						BattleUnits.listTop = 0;
						BattleUnits.collectCandidates(2 + BattleUnits.selection, 14, (byte) 2, false);
						break;
					case -3 :
					case 52 :
						if (BattleUnits.slotCounts[0] <= 1) {
							break;
						}
						BattleUnits.selection--;
						if (BattleUnits.selection < 0) {
							BattleUnits.selection = (byte) (BattleUnits.slotCounts[0] - 1);
						}

						if (BattleUnits.unitStats[BattleUnits.selection][4] == 4) {
							for (int i = 0; i < BattleUnits.slotCounts[0]; i++) {
								BattleUnits.selection--;
								if (BattleUnits.selection < 0) {
									BattleUnits.selection = (byte) (BattleUnits.slotCounts[0] - 1);
								}
								if (BattleUnits.unitStats[BattleUnits.selection][4] != 4) {
									break;
								}
							}
						}
						BattleUnits.cursor = 0;
						BattleUnits.listTop = 0;
						BattleUnits.collectCandidates(2 + BattleUnits.selection, 14, (byte) 2, false);
						break;
				}
				break;
			case 1 :
				switch (keyCode) {
					case -7 :
						if (detailShown) {
							detailShown = false;
							return;
						}
						BattleUnits.subState = 2;
						BattleUnits.cursor = 0;
						return;
					case -5 :
					case 53 :
					case 132 :
						if (!detailShown && BattleUnits.candidates[BattleUnits.cursor] != -1) {
							state.equipItem(BattleUnits.selection, BattleUnits.candidates[BattleUnits.cursor]);
						}
						break;
					case -4 :
					case 54 :
						if (detailShown != true) {
							BattleUnits.cursor++;
						}
						break;
					case -3 :
					case 52 :
						if (detailShown != true) {
							BattleUnits.cursor--;
						}
						break;
					case -2 :
					case 56 :
						if (detailShown) {
							if (lineCount > topLine + pageLines) {
								topLine++;
							}
						} else {
							BattleUnits.cursor += 5;
						}
						break;
					case -1 :
					case 50 :
						if (detailShown) {
							if (topLine > 0) {
								topLine--;
							}
						} else {
							BattleUnits.cursor -= 5;
						}
						break;
					case 51 :
						if (!detailShown && BattleUnits.candidates[BattleUnits.cursor] != -1) {
							detailShown = true;
							messageIndex = BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.cursor]][0];
							selectedIndex = BattleUnits.candidates[BattleUnits.cursor];
							state.buildDescription(selectedIndex, messageIndex);
							layoutItemText(BattleUnits.description, 85, 56, BattleUnits.itemSockets[selectedIndex][0], messageIndex);
						}
						return;
				}
				if (BattleUnits.cursor < 0) {
					BattleUnits.cursor = BattleUnits.listLength - 1;
				}
				if (BattleUnits.cursor >= BattleUnits.listLength) {
					BattleUnits.cursor = 0;
				}
				BattleUnits.listTop = (byte) (BattleUnits.cursor / 10 * 10);
				break;
			case 2 :
				switch (keyCode) {
					case -7 :
						if (detailShown) {
							detailShown = false;
							return;
						}
						BattleUnits.subState = 0;
						return;
					case -5 :
					case 53 :
					case 132 :
						if (!detailShown && BattleUnits.unitStats[BattleUnits.selection][30 + BattleUnits.cursor] != -1) {
							BattleUnits.itemRecords[BattleUnits.unitStats[BattleUnits.selection][30 + BattleUnits.cursor]][3] = 0;
							BattleUnits.unitStats[BattleUnits.selection][30 + BattleUnits.cursor] = -1;

							state.recomputeStats(BattleUnits.selection);
						}
						break;
					case -4 :
					case 54 :
						if (detailShown != true) {
							BattleUnits.cursor++;
							if (BattleUnits.cursor >= 3) {
								BattleUnits.cursor = 2;
								return;
							}
						}
						break;
					case -3 :
					case 52 :
						if (detailShown != true) {
							BattleUnits.cursor--;
							if (BattleUnits.cursor < 0) {
								BattleUnits.cursor = 0;
								return;
							}
						}
						break;
					case -2 :
					case 56 :
						if (detailShown) {
							if (lineCount > topLine + pageLines) {
								topLine++;
							}
						} else {
							BattleUnits.subState = 1;
							BattleUnits.cursor = 0;
							detailShown = false;
						}
						break;
					case -1 :
					case 50 :
						if (detailShown) {
							if (topLine > 0) {
								topLine--;
							}
						} else {
							BattleUnits.subState = 0;
							detailShown = false;
						}
						break;
					case 51 :
						if (!detailShown && BattleUnits.unitStats[BattleUnits.selection][30 + BattleUnits.cursor] != -1) {
							detailShown = true;
							messageIndex = BattleUnits.itemRecords[BattleUnits.unitStats[BattleUnits.selection][30 + BattleUnits.cursor]][0];
							selectedIndex = BattleUnits.unitStats[BattleUnits.selection][30 + BattleUnits.cursor];
							state.buildDescription(selectedIndex, messageIndex);
							layoutItemText(BattleUnits.description, 85, 56, BattleUnits.itemSockets[selectedIndex][0], messageIndex);
						}
						return;
				}
				break;
		}
	}

	private void handleStatusKey(int keyCode) {
		switch (keyCode) {
			case -7 :
				state.setMode(BattleUnits.mapMode);
				break;
			case -4 :
			case 54 :
				if (BattleUnits.slotCounts[0] <= 1) {
					break;
				}
				BattleUnits.subState++;
				if (BattleUnits.subState >= BattleUnits.slotCounts[0]) {
					BattleUnits.subState = 0;
				}
				BattleUnits.unitStats[24][3] = BattleUnits.subState;
				break;
			case -3 :
			case 52 :
				if (BattleUnits.slotCounts[0] <= 1) {
					break;
				}
				BattleUnits.subState--;
				if (BattleUnits.subState < 0) {
					BattleUnits.subState = (byte) (BattleUnits.slotCounts[0] - 1);
				}
				BattleUnits.unitStats[24][3] = BattleUnits.subState;
				break;
		}
	}


    private void handleItemPageKey(int key) {
        switch (BattleUnits.subState) {
            case 0:
                switch (key) {
                    case -7:
                        state.setMode(BattleUnits.mapMode);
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
                        BattleUnits.subState = 1;
                        return;
                    case -4:
                    case 54:
                        if (BattleUnits.slotCounts[0] <= 1) {
                            return;
                        }

                        ++BattleUnits.selection;
                        if (BattleUnits.selection >= BattleUnits.slotCounts[0]) {
                            BattleUnits.selection = 0;
                        }

                        int i;
                        if (BattleUnits.unitStats[BattleUnits.selection][4] == 4) {
                            for(i = 0; i < BattleUnits.slotCounts[0]; ++i) {
                                ++BattleUnits.selection;
                                if (BattleUnits.selection >= BattleUnits.slotCounts[0]) {
                                    BattleUnits.selection = 0;
                                }

                                if (BattleUnits.unitStats[BattleUnits.selection][4] != 4) {
                                    break;
                                }
                            }
                        }

                        BattleUnits.cursor = 0;
                        BattleUnits.listTop = 0;
                        BattleUnits.collectCandidates(-1, 113, (byte)2, false);
                        return;
                    case -3:
                    case 52:
                        if (BattleUnits.slotCounts[0] <= 1) {
                            return;
                        }

                        --BattleUnits.selection;
                        if (BattleUnits.selection < 0) {
                            BattleUnits.selection = (byte)(BattleUnits.slotCounts[0] - 1);
                        }

                        if (BattleUnits.unitStats[BattleUnits.selection][4] == 4) {
                            for (i = 0; i < BattleUnits.slotCounts[0]; ++i) {
                                --BattleUnits.selection;
                                if (BattleUnits.selection < 0) {
                                    BattleUnits.selection = (byte)(BattleUnits.slotCounts[0] - 1);
                                }

                                if (BattleUnits.unitStats[BattleUnits.selection][4] != 4) {
                                    break;
                                }
                            }
                        }

                        BattleUnits.cursor = 0;
                        BattleUnits.listTop = 0;
                        BattleUnits.collectCandidates(-1, 113, (byte)2, false);
                        return;
                    case 55:
                        BattleUnits.collectCandidates(-1, -1, (byte)2, false);
                        BattleUnits.menuPage = 11;
                        BattleUnits.subState = 0;
                        return;
                }
            case 1:
                switch (key) {
                    case -7:
                        if (BattleUnits.noticeCode != 0) {
                            BattleUnits.noticeCode = 0;
                            return;
                        } else if (detailShown) {
                            detailShown = false;
                            return;
                        } else {
                            BattleUnits.subState = 0;
                            return;
                        }
                    case -6:
                    default:
                        break;
                    case -5:
                    case 53:
                    case 132:
                        if (!detailShown && BattleUnits.candidates[BattleUnits.cursor] != -1 && BattleUnits.itemKinds[BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.cursor]][0]] == 16) {
                            if (BattleUnits.unitStats[BattleUnits.selection][33] == BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.cursor]][0]) {
                                BattleUnits.unitStats[BattleUnits.selection][33] = 0;
                            } else if (BattleUnits.unitStats[BattleUnits.selection][54] == BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.cursor]][0]) {
                                BattleUnits.unitStats[BattleUnits.selection][54] = 0;
                            } else if (BattleUnits.unitStats[BattleUnits.selection][54] == 0) {
                                BattleUnits.unitStats[BattleUnits.selection][54] = BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.cursor]][0];
                            } else {
                                BattleUnits.unitStats[BattleUnits.selection][33] = BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.cursor]][0];
                            }
                        }

                        return;
                    case -4:
                    case 54:
                        if (!detailShown) {
                            ++BattleUnits.cursor;
                        }
                        break;
                    case -3:
                    case 52:
                        if (!detailShown) {
                            --BattleUnits.cursor;
                        }
                        break;
                    case -2:
                    case 56:
                        if (!detailShown) {
                            BattleUnits.cursor += 5;
                        } else if (lineCount > topLine + pageLines) {
                            ++topLine;
                        }
                        break;
                    case -1:
                    case 50:
                        if (!detailShown) {
                            BattleUnits.cursor -= 5;
                        } else if (topLine > 0) {
                            --topLine;
                        }
                        break;
                    case 49:
                        if (!detailShown && BattleUnits.candidates[BattleUnits.cursor] != -1) {

                            if (BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.cursor]][0] == 80) {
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

                            if (BattleUnits.itemKinds[BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.cursor]][0]] == 16) {
                                BattleUnits.subState = 2;
                                BattleUnits.confirmId = BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.cursor]][0];
                            }
                        }
                        break;
                    case 51:
                        if (!detailShown && BattleUnits.candidates[BattleUnits.cursor] != -1) {
                            detailShown = true;
                            messageIndex = BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.cursor]][0];
                            selectedIndex = BattleUnits.candidates[BattleUnits.cursor];
                            state.buildDescription(selectedIndex, messageIndex);
                            layoutItemText(BattleUnits.description, 85, 56, BattleUnits.itemSockets[selectedIndex][0], messageIndex);
                        }

                        return;
                    case 55:
                        BattleUnits.collectCandidates(-1, -1, (byte)2, false);
                        BattleUnits.menuPage = 11;
                        BattleUnits.subState = 0;
                }

                if (BattleUnits.cursor < 0) {
                    BattleUnits.cursor = BattleUnits.listLength - 1;
                }

                if (BattleUnits.cursor >= BattleUnits.listLength) {
                    BattleUnits.cursor = 0;
                }

                BattleUnits.listTop = BattleUnits.cursor / 10 * 10;
                return;
            case 2:
                switch (key) {
                    case -7:
                        BattleUnits.subState = 1;
                        return;
                    case -6:
                    default:
                        return;
                    case -5:
                    case 53:
                    case 132:
                        state.usePotion(BattleUnits.candidates[BattleUnits.cursor], BattleUnits.selection);
                        BattleUnits.subState = BattleUnits.noticeCode == 0 ? (byte)3 : (byte)1;
                        BattleUnits.collectCandidates(-1, 113, (byte)2, false);
                        return;
                }
            case 3:
                switch (key) {
                    case -5:
                    case 53:
                    case 132:
                        BattleUnits.subState = 1;
                    default:
                }
        }
    }



    private void handleSkillPageKey(int key) {
        switch (BattleUnits.subState) {
            case 0:
                switch (key) {
                    case -7:
                        state.setMode(BattleUnits.mapMode);
                        return;
                    case -5:
                    case -2:
                    case 53:
                    case 56:
                    case 132:
                        BattleUnits.subState = 1;
                        BattleUnits.listTop = 0;
                        return;
                    case -4:
                    case 54:
                        if (BattleUnits.slotCounts[0] <= 1) {
                            return;
                        }

                        ++BattleUnits.selection;
                        if (BattleUnits.selection >= BattleUnits.slotCounts[0]) {
                            BattleUnits.selection = 0;
                        }

                        int i;
                        if (BattleUnits.unitStats[BattleUnits.selection][4] == 4) {
                            for(i = 0; i < BattleUnits.slotCounts[0]; ++i) {
                                ++BattleUnits.selection;
                                if (BattleUnits.selection >= BattleUnits.slotCounts[0]) {
                                    BattleUnits.selection = 0;
                                }

                                if (BattleUnits.unitStats[BattleUnits.selection][4] != 4) {
                                    break;
                                }
                            }
                        }

                        BattleUnits.cursor = 0;
                        BattleUnits.listTop = 0;
                        return;
                    case -3:
                    case 52:
                        if (BattleUnits.slotCounts[0] <= 1) {
                            return;
                        }

                        --BattleUnits.selection;
                        if (BattleUnits.selection < 0) {
                            BattleUnits.selection = (byte)(BattleUnits.slotCounts[0] - 1);
                        }

                        if (BattleUnits.unitStats[BattleUnits.selection][4] == 4) {
                            for(i = 0; i < BattleUnits.slotCounts[0]; ++i) {
                                --BattleUnits.selection;
                                if (BattleUnits.selection < 0) {
                                    BattleUnits.selection = (byte)(BattleUnits.slotCounts[0] - 1);
                                }

                                if (BattleUnits.unitStats[BattleUnits.selection][4] != 4) {
                                    break;
                                }
                            }
                        }

                        BattleUnits.cursor = 0;
                        BattleUnits.listTop = 0;
                    default:
                }
                return;
            case 1:
                switch (key) {
                    case -7:
                        if (detailShown) {
                            detailShown = false;
                            return;
                        }

                        BattleUnits.subState = 0;
                        BattleUnits.cursor = 0;
                        return;
                    case -6:
                    default:
                        break;
                    case -5:
                    case 53:
                    case 132:
                        if (!detailShown && BattleUnits.cursor < BattleUnits.heroSkills[BattleUnits.selection].length) {
                            if (BattleUnits.skillLevels[BattleUnits.selection][BattleUnits.cursor] <= 0) {
                                return;
                            }

                            if (BattleUnits.unitStats[BattleUnits.selection][34] == BattleUnits.heroSkills[BattleUnits.selection][BattleUnits.cursor]) {
                                BattleUnits.unitStats[BattleUnits.selection][34] = -1;
                            } else if (BattleUnits.unitStats[BattleUnits.selection][55] == BattleUnits.heroSkills[BattleUnits.selection][BattleUnits.cursor]) {
                                BattleUnits.unitStats[BattleUnits.selection][55] = -1;
                            } else if (BattleUnits.unitStats[BattleUnits.selection][34] == -1) {
                                BattleUnits.unitStats[BattleUnits.selection][34] = BattleUnits.heroSkills[BattleUnits.selection][BattleUnits.cursor];
                            } else {
                                BattleUnits.unitStats[BattleUnits.selection][55] = BattleUnits.heroSkills[BattleUnits.selection][BattleUnits.cursor];
                            }
                        }

                        return;
                    case -4:
                    case 54:
                        if (!detailShown) {
                            ++BattleUnits.cursor;
                        }
                        break;
                    case -3:
                    case 52:
                        if (!detailShown) {
                            --BattleUnits.cursor;
                        }
                        break;
                    case -2:
                    case 56:
                        if (!detailShown) {
                            BattleUnits.cursor += 5;
                        } else if (lineCount > topLine + pageLines) {
                            ++topLine;
                        }
                        break;
                    case -1:
                    case 50:
                        if (!detailShown) {
                            BattleUnits.cursor -= 5;
                        } else if (topLine > 0) {
                            --topLine;
                        }
                        break;
                    case 49:
                        if (!detailShown && BattleUnits.mapMode == 12 && BattleUnits.skillLevels[BattleUnits.selection][BattleUnits.cursor] > 0) {
                            state.setMode(12);
                            detailShown = false;
                            switch (BattleUnits.unitStats[BattleUnits.unitIds[0][0]][4]) {
                                case 0:
                                case 1:
                                case 3:
                                case 7:
                                    state.performAction(BattleUnits.selection, BattleUnits.heroSkills[BattleUnits.selection][BattleUnits.cursor]);
                            }
                        }

                        return;
                    case 51:
                        if (!detailShown && BattleUnits.cursor < BattleUnits.heroSkills[BattleUnits.selection].length && BattleUnits.skillLevels[BattleUnits.selection][BattleUnits.cursor] > 0) {
                            BattleUnits.buildStatusText(BattleUnits.heroSkills[BattleUnits.selection][BattleUnits.cursor], BattleUnits.skillLevels[BattleUnits.selection][BattleUnits.cursor], 1);
                            layoutText(BattleUnits.statusText, 87, 62);
                            detailShown = true;
                            messageIndex = BattleUnits.heroSkills[BattleUnits.selection][BattleUnits.cursor];
                        }

                        return;
                }

                if (BattleUnits.cursor < 0) {
                    BattleUnits.cursor = BattleUnits.listLength - 1;
                }

                if (BattleUnits.cursor >= BattleUnits.listLength) {
                    BattleUnits.cursor = 0;
                }

                BattleUnits.listTop = (byte)(BattleUnits.cursor / 10 * 10);
            default:
        }
    }


    private void handleResultKey(int key) {
        switch (key) {
            case -5:
            case 53:
            case 132:
                if (BattleUnits.cursor > 9) {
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

                if (topLine + pageLines >= lineCount) {
                    if (BattleUnits.isMessageQueueDone()) {
                        BattleUnits.recordEvent(14, BattleUnits.dialogFollowUps[BattleUnits.currentDialog], 11);
                        state.resetMessages();
                        state.setMode(BattleUnits.dialogReturnMode);
                    } else {
                        state.setSpeaker(BattleUnits.messageFlags[BattleUnits.scriptLine]);
                        layoutText(BattleUnits.messages[BattleUnits.scriptLine], BattleUnits.dialogTextWidth, BattleUnits.dialogTextHeight);
                    }
                } else {
                    topLine += pageLines;
                }

                break;
            case 35:
                BattleUnits.recordEvent(14, BattleUnits.dialogFollowUps[BattleUnits.currentDialog], 11);
                state.resetMessages();
                state.setMode(BattleUnits.dialogReturnMode);

        }

        GameScreen.setBufferMode(0);
    }

    private void handleBattleKey(int key) {
        switch (key) {
            case -6:
                if (BattleUnits.activeAnimation != -1) {
                    return;
                }

                reset();
                enterScreen();
                state.setMode(21);
                return;
            case -5:
            case 53:
            case 132:
                if (BattleUnits.activeAnimation != -1) {
                    return;
                }

                state.updateAttack();
                return;
            case -4:
            case 54:
                if (BattleUnits.activeAnimation == -1) {
                    BattleUnits.heldDirection = 2;
                    BattleUnits.pressedDirection = 2;
                }

                return;
            case -3:
            case 52:
                if (BattleUnits.activeAnimation == -1) {
                    BattleUnits.heldDirection = 6;
                    BattleUnits.pressedDirection = 6;
                }

                return;
            case -2:
            case 56:
                if (BattleUnits.activeAnimation == -1) {
                    BattleUnits.heldDirection = 4;
                    BattleUnits.pressedDirection = 4;
                }

                return;
            case -1:
            case 50:
                if (BattleUnits.activeAnimation == -1) {
                    BattleUnits.heldDirection = 0;
                    BattleUnits.pressedDirection = 0;
                }
                return;
            case 35:
                if (BattleUnits.activeAnimation != -1) {
                    return;
                }


                state.useQuickItem(BattleUnits.unitStats[BattleUnits.unitIds[0][0]][33], BattleUnits.unitIds[0][0]);
                handleKeyRelease(0);
                return;
            case 42:
                if (BattleUnits.activeAnimation != -1) {
                    return;
                }


                switch (BattleUnits.unitStats[BattleUnits.unitIds[0][0]][4]) {
                    case 0:
                    case 1:
                    case 3:
                    case 7:
                        state.performAction(BattleUnits.unitIds[0][0], BattleUnits.unitStats[BattleUnits.unitIds[0][0]][34]);
                        handleKeyRelease(0);
                    default:
                        return;
                }
            case 48:
                if (BattleUnits.activeAnimation != -1) {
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
                if (BattleUnits.activeAnimation != -1) {
                    return;
                }


                state.rotateGroup(true);

                for (int n = 0; n < BattleUnits.slotCounts[0] && BattleUnits.unitStats[BattleUnits.unitIds[0][0]][4] == 4; ++n) {
                    state.rotateGroup(true);
                }

                return;
            case 51:
                if (BattleUnits.activeAnimation != -1) {
                    return;
                }


                state.rotateGroup(false);
                int n;
                for (n = 0; n < BattleUnits.slotCounts[0] && BattleUnits.unitStats[BattleUnits.unitIds[0][0]][4] == 4; ++n) {
                    state.rotateGroup(false);
                }

                return;
            case 55:
                if (BattleUnits.activeAnimation != -1) {
                    return;
                }

                switch (BattleUnits.unitStats[BattleUnits.unitIds[0][0]][4]) {
                    case 0:
                    case 1:
                    case 3:
                    case 7:
                        state.performAction(BattleUnits.unitIds[0][0], BattleUnits.unitStats[BattleUnits.unitIds[0][0]][55]);
                        handleKeyRelease(0);
                    default:
                        return;
                }
            case 57:
                if (BattleUnits.activeAnimation != -1) {
                    return;
                }


                state.useQuickItem(BattleUnits.unitStats[BattleUnits.unitIds[0][0]][54], BattleUnits.unitIds[0][0]);
                handleKeyRelease(0);
                return;
            default:
                return;
        }
    }

    public final void releaseDirectionInBattle() {
        BattleUnits.heldDirection = 8;
    }

    private void handleFieldKey(int key) {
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
                BattleUnits.heldDirection = 2;
                BattleUnits.pressedDirection = 2;
                return;
            case -3:
            case 52:
                BattleUnits.heldDirection = 6;
                BattleUnits.pressedDirection = 6;
                return;
            case -2:
            case 56:
                BattleUnits.heldDirection = 4;
                BattleUnits.pressedDirection = 4;
                return;
            case -1:
            case 50:
                BattleUnits.heldDirection = 0;
                BattleUnits.pressedDirection = 0;
                return;
            case 35:
                for(int n = 0; n < TileMap.minimapLevels.length; ++n) {
                    if (BattleUnits.currentLevel == TileMap.minimapLevels[n]) {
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
                BattleUnits.menuPage = 11;
                state.setMode(21);
                BattleUnits.inventoryOnlyMenu = true;
                return;
            default:
        }
    }


    public final void releaseDirection() {
        BattleUnits.heldDirection = 8;
    }

    private void drawPopup(int x, int y) {

        int entry;
        if ((entry = BattleUnits.stageIndex + 1) >= 5) {
            entry = 0;
        }

        if (BattleUnits.dialogStage == 1) {
            state.onPopupShown();
        }

        GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        switch (BattleUnits.eventRing[entry][0]) {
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

        if (BattleUnits.eventRing[entry][1] != -1) {
            GameScreen.currentGraphics.fillRect(x - 56, y - 16, 112, 32);
            canvasPanel.drawFrame(x - 60, y - 20, 120, 40, 4);
            GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            GameScreen.currentGraphics.setColor(16777215);
        }

        if (BattleUnits.popupHeaders[BattleUnits.eventRing[entry][0]] != null && BattleUnits.eventRing[entry][1] != -1) {
            GameScreen.currentGraphics.drawString(BattleUnits.popupHeaders[BattleUnits.eventRing[entry][0]], x, y - 16, 17);
        }

        switch (BattleUnits.eventRing[entry][0]) {
            case 0:
                GameScreen.currentGraphics.drawString(BattleUnits.itemNames[BattleUnits.eventRing[entry][1]], x, y, 17);
                break;
            case 1:
                GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.bannerRegions[9], x, y);
                canvasPanel.drawNumber(BattleUnits.eventRing[entry][2], x - 5, y, 0, 0, 0, false);
                break;
            case 2:
                if (BattleUnits.eventRing[entry][1] != -1) {
                    GameScreen.currentGraphics.drawString(BattleUnits.entryNames[BattleUnits.eventRing[entry][1]], x, y + 3, 17);
                }

                if (BattleUnits.eventRing[entry][1] == 5) {
                    GameScreen.frameDelay = 3000;
                    BattleUnits.currentMode = 126;
                }
                break;
            case 3:
                if (BattleUnits.eventRing[entry][1] != -1) {
                    GameScreen.currentGraphics.drawString(BattleUnits.entryNames[BattleUnits.eventRing[entry][1]], x, y, 17);
                }
                break;
            case 4:

                GameScreen.currentGraphics.drawString(TileMap.levelNames[BattleUnits.currentLevel], x, y - 7, 17);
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
        topLine = 0;
        lineCount = 0;
        pageLines = 0;
        verticalPad = 0;
    }

    private void layoutItemText(String text, int maxLineWidth, int maxHeight, int slots, int itemId) {
        int textHeight = maxHeight;
        layoutText(BattleUnits.itemNames[itemId], 72, maxHeight);
        if (lineCount > 1) {
            textHeight = maxHeight - 14;
        }

        if (slots > 0) {
            textHeight -= 14;
        }

        messageHeight = textHeight;
        layoutText(text, maxLineWidth, messageHeight);
    }

    // Counts the wrapped lines of text; '|' forces a line break.
    public static void layoutText(String text, int maxLineWidth, int maxHeight) {
        topLine = 0;
        pageLines = maxHeight / 14;
        verticalPad = maxHeight % 14 / 2;
        int len = text.length();
        lineCount = 0;

        int lineStart = 0;
        int pos = 0;
        while (true) {
            int breakKind = 0;
            if (font.substringWidth(text, lineStart, pos - lineStart) > maxLineWidth) {
                breakKind = 2;
                --pos;
            } else if (pos >= len) {
                breakKind = 1;
            } else if (text.charAt(pos) == '|') {
                breakKind = 3;
            }

            if (breakKind != 0) {
                ++lineCount;
                lineStart = pos;
                if (breakKind == 1) {
                    return;
                }

                while (lineStart < len && (text.charAt(lineStart) == ' ' || text.charAt(lineStart) == '|')) {
                    ++lineStart;
                    ++pos;
                }
            }
            ++pos;
        }

    }


    public final void drawText(String text, int x, int y, int maxWidth, int alignment, int centerVertically) {
        int lineStart = 0;
        int length = text.length();
        int drawX;

        if (alignment == 0) {
            drawX = x;
        } else {
            drawX = x + maxWidth / 2;
        }

        if (alignment == 0) {
            alignment = 20;
        } else {
            alignment = 17;
        }

        int textY = centerVertically == 0 ? y : y + verticalPad;
        int wrappedLine = 0;
        int lineNo = 0;
        int pos = 0;

        while (true) {
            int breakKind = 0;
            if (font.substringWidth(text, lineStart, pos - lineStart) > maxWidth) {
                breakKind = 2;
                --pos;
            } else if (pos >= length) {
                breakKind = 1;
            } else if (text.charAt(pos) == '|') {
                breakKind = 3;
            }

            if (breakKind != 0) {
                if (wrappedLine >= topLine) {
                    GameScreen.currentGraphics.drawSubstring(text, lineStart, pos - lineStart, drawX, textY + lineNo * 14, alignment);
                    char prevChar;
                    char nextChar;
                    // a word split between two lines gets a hyphen
                    if (((prevChar = text.charAt(pos - 1)) >= 'a' && prevChar <= 'z' || prevChar >= 'A' && prevChar <= 'Z')
                            && pos < text.length()
                            && ((nextChar = text.charAt(pos)) >= 'a' && nextChar <= 'z' || nextChar >= 'A' && nextChar <= 'Z')) {
                        GameScreen.currentGraphics.drawString("-", drawX + font.stringWidth(text.substring(lineStart, pos)), textY + lineNo * 14, alignment);
                    }

                    ++lineNo;
                }

                lineStart = pos;
                ++wrappedLine;
                if (pageLines <= lineNo) {
                    return;
                }

                if (breakKind == 1) {
                    return;
                }

                while (lineStart < length && (text.charAt(lineStart) == ' ' || text.charAt(lineStart) == '|')) {
                    ++lineStart;
                    ++pos;
                }
            }
            ++pos;
        }

    }

    public final int wrapTextHyphenCentered(String text, int x, int y, int maxWidth, int lineSpacing, int align, boolean skipBreaks) {
        int length = text.length();
        int lineStart = 0;
        int drawX = x;
        if (align != 0) {
            drawX = x + maxWidth / 2;
        }
        int anchor = 17;
        if (align == 0) {
            anchor = 20;
        }
        int pos;
        for (pos = 0; ; pos++) {
            // 1 = end of text, 2 = line too wide, 3 = explicit '|' line break
            int breakKind = 0;
            if (font.substringWidth(text, lineStart, pos - lineStart) > maxWidth) {
                breakKind = 2;
                --pos;
            } else if (pos >= length) {
                breakKind = 1;
            } else if (text.charAt(pos) == '|') {
                breakKind = 3;
            }
            if (breakKind != 0) {
                if (pos > 0) {
                    GameScreen.currentGraphics.drawSubstring(text, lineStart, pos - lineStart, drawX, y, anchor);
                    char prevChar;
                    char nextChar;
                    if ((prevChar = text.charAt(pos - 1)) >= 'a' && prevChar <= 'z' || prevChar >= 'A' && prevChar <= 'Z') {
                        if (pos < text.length() && ((nextChar = text.charAt(pos)) >= 'a' && nextChar <= 'z' || nextChar >= 'A' && nextChar <= 'Z')) {
                            GameScreen.currentGraphics.drawString("-", (drawX + font.stringWidth(text.substring(lineStart, pos))) / 2, y, anchor);
                        }
                    }
                }
                y += 14 + lineSpacing;
                lineStart = pos;
                if (breakKind == 1) {
                    break;
                }
                if (skipBreaks) {
                    for (; lineStart < length && (text.charAt(lineStart) == ' ' || text.charAt(lineStart) == '|'); ++pos) {
                        ++lineStart;
                    }
                } else if (text.charAt(lineStart) == '|') {
                    ++lineStart;
                }
            }
        }
        return y;
    }

    public final int wrapTextHyphenEdge(String text, int x, int y, int maxWidth, int lineSpacing, int align, boolean skipBreaks) {
        int length = text.length();
        int lineStart = 0;
        int drawX = x;
        if (align != 0) {
            drawX = x + maxWidth / 2;
        }
        int anchor = 17;
        if (align == 0) {
            anchor = 20;
        }
        int pos;
        for (pos = 0; ; pos++) {
            // 1 = end of text, 2 = line too wide, 3 = explicit '|' line break
            int breakKind = 0;
            if (font.substringWidth(text, lineStart, pos - lineStart) > maxWidth) {
                breakKind = 2;
                --pos;
            } else if (pos >= length) {
                breakKind = 1;
            } else if (text.charAt(pos) == '|') {
                breakKind = 3;
            }
            if (breakKind != 0) {
                if (pos > 0) {
                    GameScreen.currentGraphics.drawSubstring(text, lineStart, pos - lineStart, drawX, y, anchor);
                    char prevChar;
                    char nextChar;
                    if ((prevChar = text.charAt(pos - 1)) >= 'a' && prevChar <= 'z' || prevChar >= 'A' && prevChar <= 'Z') {
                        if (pos < text.length() && ((nextChar = text.charAt(pos)) >= 'a' && nextChar <= 'z' || nextChar >= 'A' && nextChar <= 'Z')) {
                            GameScreen.currentGraphics.drawString("-", drawX + font.stringWidth(text.substring(lineStart, pos)), y, anchor);
                        }
                    }
                }
                y += 14 + lineSpacing;
                lineStart = pos;
                if (breakKind == 1) {
                    break;
                }
                if (skipBreaks) {
                    for (; lineStart < length && (text.charAt(lineStart) == ' ' || text.charAt(lineStart) == '|'); ++pos) {
                        ++lineStart;
                    }
                } else if (text.charAt(lineStart) == '|') {
                    ++lineStart;
                }
            }
        }
        return y;
    }

    public final int wrapTextPlain(String text, int x, int y, int maxWidth, int lineSpacing, int align, boolean skipBreaks) {
        int length = text.length();
        int lineStart = 0;
        int drawX = x;
        if (align != 0) {
            drawX = x + maxWidth / 2;
        }
        int anchor = 17;
        if (align == 0) {
            anchor = 20;
        }
        int pos;
        for (pos = 0; ; pos++) {
            // 1 = end of text, 2 = line too wide, 3 = explicit '|' line break
            int breakKind = 0;
            if (font.substringWidth(text, lineStart, pos - lineStart) > maxWidth) {
                breakKind = 2;
                --pos;
            } else if (pos >= length) {
                breakKind = 1;
            } else if (text.charAt(pos) == '|') {
                breakKind = 3;
            }
            if (breakKind != 0) {
                if (pos > 0) {
                    GameScreen.currentGraphics.drawSubstring(text, lineStart, pos - lineStart, drawX, y, anchor);
                    char prevChar;
                    char nextChar;
                    if ((prevChar = text.charAt(pos - 1)) >= 'a' && prevChar <= 'z' || prevChar >= 'A' && prevChar <= 'Z') {
                        if (pos < text.length() && ((nextChar = text.charAt(pos)) >= 'a' && nextChar <= 'z' || nextChar >= 'A' && nextChar <= 'Z')) {
                            GameScreen.currentGraphics.drawString("-", drawX + font.stringWidth(text.substring(lineStart, pos)), y, anchor);
                        }
                    }
                }
                y += 14 + lineSpacing;
                lineStart = pos;
                if (breakKind == 1) {
                    break;
                }
                if (skipBreaks) {
                    for (; lineStart < length && (text.charAt(lineStart) == ' ' || text.charAt(lineStart) == '|'); ++pos) {
                        ++lineStart;
                    }
                } else if (text.charAt(lineStart) == '|') {
                    ++lineStart;
                }
            }
        }
        return y;
    }

    private void drawAnimations() {
        for (int slot = 0; slot < 23; ++slot) {
            if (BattleUnits.animations[slot][0] != -1) {
                switch (BattleUnits.animations[slot][0]) {
                    case 0:
                        switch ((BattleUnits.animations[slot][6] + 100) % 3) {
                            case 0:
                                this.drawSpriteAt(slot, 0, 39, 40);
                                break;
                            case 1:
                                this.drawSpriteAt(slot, 0, 1, 1);
                                break;
                            case 2:
                                this.drawSpriteAt(slot, 0, 0, 0);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 1:
                        switch (BattleUnits.unitStats[BattleUnits.animations[slot][1]][2]) {
                            case 5:
                            case 6:
                            case 7:
                                this.drawSpriteAt(slot, 1, 4, 4);
                                if (BattleUnits.animations[slot][6] <= -1) {
                                    this.drawSpriteAt(slot, 1, 5, 5);
                                }
                                break;
                            default:
                                this.drawSpriteAt(slot, 1, 2, 2);
                                if (BattleUnits.animations[slot][6] <= -1) {
                                    this.drawSpriteAt(slot, 1, 3, 3);
                                }
                                break;
                        }
                        break;
                    case 2:
                        switch (BattleUnits.animations[slot][5]) {
                            case 0:
                                if (BattleUnits.animations[slot][6] <= 1 && BattleUnits.animations[slot][6] >= 0) {
                                    this.drawSpriteAt(slot, 2, 6, 6);
                                }
                                if (BattleUnits.animations[slot][6] <= 0) {
                                    this.drawSpriteRelative(slot, 2, 7, 7);
                                }
                                break;
                            case 1:
                            case 2:
                            case 3:
                                if (BattleUnits.animations[slot][6] <= 1 && BattleUnits.animations[slot][6] >= 0) {
                                    this.drawSpriteAt(slot, 2, 8, 8);
                                }
                                if (BattleUnits.animations[slot][6] <= 0) {
                                    this.drawSpriteRelative(slot, 2, 9, 9);
                                }
                                break;
                            case 4:
                                if (BattleUnits.animations[slot][6] <= 1 && BattleUnits.animations[slot][6] >= 0) {
                                    this.drawSpriteAt(slot, 2, 6, 8);
                                }
                                if (BattleUnits.animations[slot][6] <= 0) {
                                    this.drawSpriteRelative(slot, 2, 10, 11);
                                }
                                break;
                            default:
                                if (BattleUnits.animations[slot][6] <= 1 && BattleUnits.animations[slot][6] >= 0) {
                                    this.drawSpriteAt(slot, 2, 11, 12);
                                }
                                if (BattleUnits.animations[slot][6] <= 0) {
                                    this.drawSpriteRelative(slot, 2, 12, 13);
                                }
                                break;
                        }
                        break;
                    case 3:
                        if (BattleUnits.animations[BattleUnits.activeAnimation][6] <= 0) {
                            for (int i = 0; i < BattleUnits.targetCount; ++i) {
                                if (BattleUnits.animations[BattleUnits.activeAnimation][6] > -2) {
                                    this.drawSpriteOffset(BattleUnits.targetUnits[i], 3, 13, 14, 0, 0);
                                } else if (BattleUnits.animations[BattleUnits.activeAnimation][6] > -5) {
                                    this.drawSpriteOffset(BattleUnits.targetUnits[i], 3, 14, 15, 0, 0);
                                }
                            }

                            for (int i = 0; i < burstOffsets.length; ++i) {
                                if (BattleUnits.animations[BattleUnits.activeAnimation][6] <= -i) {
                                    if (BattleUnits.animations[BattleUnits.activeAnimation][6] > -2 - i) {
                                        this.drawSpriteOffset(BattleUnits.animations[BattleUnits.activeAnimation][1], 3, 13, 14, burstOffsets[i][0], burstOffsets[i][1]);
                                    } else if (BattleUnits.animations[BattleUnits.activeAnimation][6] > -5 - i) {
                                        this.drawSpriteOffset(BattleUnits.animations[BattleUnits.activeAnimation][1], 3, 14, 15, burstOffsets[i][0], burstOffsets[i][1]);
                                    }
                                }
                            }
                        }
                        break;
                    case 4:
                        for (int i = 0; i < BattleUnits.targetCount; ++i) {
                            if (BattleUnits.effectCounter < 3) {
                                this.drawSpriteOffset(BattleUnits.targetUnits[i], 15, 37, 34, 0, -BattleUnits.effectCounter * 5 - 10);
                            } else {
                                this.drawSpriteOffset(BattleUnits.targetUnits[i], 15, 38, 35, 0, -25);
                            }
                        }

                        if (BattleUnits.effectCounter >= 4 && BattleUnits.effectCounter <= 5) {
                            GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                            GameScreen.currentGraphics.setColor(16777215);
                            GameScreen.currentGraphics.fillRect(0, BattleUnits.unitStats[BattleUnits.animations[BattleUnits.activeAnimation][1]][1] - BattleUnits.camera[1] - 35, GameScreen.screenWidth, 3);
                        }
                        break;
                    case 6:
                        if (BattleUnits.animations[slot][6] >= -2) {
                            this.drawSpriteOffset(BattleUnits.animations[slot][2], 4, 15, 16, 0, -((BattleUnits.animations[slot][6] + 2) * 20));
                        }
                        break;
                    case 7:
                        if (BattleUnits.animations[BattleUnits.activeAnimation][6] <= 0) {
                            for (int i = 0; i < BattleUnits.targetCount; ++i) {
                                if (BattleUnits.animations[BattleUnits.activeAnimation][6] > -2) {
                                    this.drawSpriteOffset(BattleUnits.targetUnits[i], 6, 20, 21, 0, 0);
                                } else {
                                    this.drawSpriteOffset(BattleUnits.targetUnits[i], 6, 21, 22, 0, 0);
                                }
                            }

                            for (int i = 0; i < burstOffsets.length; ++i) {
                                if (BattleUnits.animations[BattleUnits.activeAnimation][6] <= -i) {
                                    if (BattleUnits.animations[BattleUnits.activeAnimation][6] < -1 - i) {
                                        this.drawSpriteOffset(BattleUnits.animations[BattleUnits.activeAnimation][1], 6, 21, 22, burstOffsets[i][0], burstOffsets[i][1]);
                                    }

                                    this.drawSpriteOffset(BattleUnits.animations[BattleUnits.activeAnimation][1], 6, 20, 21, burstOffsets[i][0], burstOffsets[i][1]);
                                }
                            }
                        }
                        break;
                    case 8:
                        for (int i = 0; i < BattleUnits.targetCount; ++i) {
                            if (BattleUnits.effectCounter < 3) {
                                this.drawSpriteOffset(BattleUnits.targetUnits[i], 7, 22, 23, 0, -BattleUnits.effectCounter * 5 - 10);
                            } else {
                                this.drawSpriteOffset(BattleUnits.targetUnits[i], 7, 23, 24, 0, -25);
                            }
                        }
                        break;
                    case 9:
                        if (BattleUnits.animations[BattleUnits.activeAnimation][6] <= 0) {
                            if (BattleUnits.animations[BattleUnits.activeAnimation][6] < -1) {
                                this.drawSpriteOffset(BattleUnits.animations[BattleUnits.activeAnimation][2], 8, 25, 26, 0, 10);
                            }
                            this.drawSpriteOffset(BattleUnits.animations[BattleUnits.activeAnimation][2], 8, 24, 25, 0, 10);
                        }
                        break;
                    case 10:
                        if (BattleUnits.animations[BattleUnits.activeAnimation][6] <= 0) {
                            if (BattleUnits.animations[BattleUnits.activeAnimation][6] > -2) {
                                this.drawSpriteOffset(BattleUnits.animations[BattleUnits.activeAnimation][2], 13, 33, 32, 0, 10);
                            } else {
                                this.drawSpriteOffset(BattleUnits.animations[BattleUnits.activeAnimation][2], 13, 34, 33, 0, 10);
                            }
                        }
                        break;
                    case 11:
                        if (BattleUnits.animations[BattleUnits.activeAnimation][6] <= 0) {
                            for (int i = 0; i < BattleUnits.targetCount; ++i) {
                                if (BattleUnits.animations[BattleUnits.activeAnimation][6] < -1) {
                                    this.drawSpriteOffset(BattleUnits.targetUnits[i], 17, 57, 58, 0, 10);
                                }

                                this.drawSpriteOffset(BattleUnits.targetUnits[i], 17, 58, 59, 0, 10);
                            }

                            for (int i = 0; i < burstOffsets.length; ++i) {
                                if (BattleUnits.animations[BattleUnits.activeAnimation][6] <= -i) {
                                    if (BattleUnits.animations[BattleUnits.activeAnimation][6] < -1 - i) {
                                        this.drawSpriteOffset(BattleUnits.animations[BattleUnits.activeAnimation][1], 17, 57, 58, burstOffsets[i][0], burstOffsets[i][1]);
                                    }

                                    this.drawSpriteOffset(BattleUnits.animations[BattleUnits.activeAnimation][1], 17, 58, 59, burstOffsets[i][0], burstOffsets[i][1]);
                                }
                            }
                        }
                        break;
                    case 12:
                        if (BattleUnits.animations[slot][6] <= 0) {
                            for (int i = 0; i < BattleUnits.targetCount; ++i) {
                                this.drawSpriteOffset(BattleUnits.targetUnits[i], 5, 17, 18, BattleUnits.randomInt(18) - 9, BattleUnits.randomInt(26) - 18);
                            }
                        }
                        break;
                    case 13:
                        if (BattleUnits.animations[slot][6] <= -1) {
                            for (int i = 0; i < BattleUnits.targetCount; ++i) {
                                if (BattleUnits.animations[slot][6] <= -1) {
                                    this.drawSpriteOffset(BattleUnits.targetUnits[i], 9, 26, 27, 0, 0);
                                }

                                if (BattleUnits.animations[slot][6] <= -2) {
                                    this.drawSpriteOffset(BattleUnits.targetUnits[i], 9, 26, 27, 0, -5);
                                }

                                if (BattleUnits.animations[slot][6] <= -3) {
                                    this.drawSpriteOffset(BattleUnits.targetUnits[i], 9, 27, 28, 0, -10);
                                }
                            }
                        }
                        break;
                    case 14:
                        if (BattleUnits.animations[slot][6] <= 0) {
                            if (BattleUnits.animations[slot][6] > -2) {
                                this.drawSpriteOffset(BattleUnits.animations[slot][2], 10, 28, 38, 0, 0);
                            } else {
                                this.drawSpriteOffset(BattleUnits.animations[slot][2], 10, 29, 39, 0, 0);
                            }
                        }
                        break;
                    case 15:
                        if (BattleUnits.animations[slot][6] <= 0) {
                            if (BattleUnits.animations[slot][6] > -4) {
                                this.drawSpriteOffset(BattleUnits.animations[slot][2], 11, 30, 29, 0, -BattleUnits.animations[slot][6] * 10 - 22);
                            } else {
                                this.drawSpriteOffset(BattleUnits.animations[slot][2], 11, 31, 30, 0, 8);
                            }
                        }
                        break;
                    case 16:
                        for (int i = 0; i < BattleUnits.targetCount; ++i) {
                            if (BattleUnits.animations[slot][6] <= 0 && BattleUnits.animations[slot][6] > -2) {
                                this.drawSpriteOffset(BattleUnits.targetUnits[i], 12, 32, 31, 0, -BattleUnits.animations[slot][6] * 10);
                            }
                            if (BattleUnits.animations[BattleUnits.activeAnimation][6] <= -2) {
                                if (BattleUnits.animations[BattleUnits.activeAnimation][6] > -3) {
                                    this.drawSpriteOffset(BattleUnits.targetUnits[i], 13, 33, 32, 0, 10);
                                } else {
                                    this.drawSpriteOffset(BattleUnits.targetUnits[i], 13, 34, 33, 0, 10);
                                }
                            }
                        }
                        for (int i = 0; i < burstOffsets.length; ++i) {
                            if (BattleUnits.animations[BattleUnits.activeAnimation][6] <= 0 - i && BattleUnits.animations[BattleUnits.activeAnimation][6] > -2 - i) {
                                this.drawSpriteOffset(BattleUnits.animations[BattleUnits.activeAnimation][1], 12, 32, 31, burstOffsets[i][0], burstOffsets[i][1] - (BattleUnits.animations[slot][6] + i) * 10);
                            }
                            if (BattleUnits.animations[BattleUnits.activeAnimation][6] <= -2 - i) {
                                if (BattleUnits.animations[BattleUnits.activeAnimation][6] > -3 - i) {
                                    this.drawSpriteOffset(BattleUnits.animations[BattleUnits.activeAnimation][1], 13, 33, 32, burstOffsets[i][0], burstOffsets[i][1]);
                                } else {
                                    this.drawSpriteOffset(BattleUnits.animations[BattleUnits.activeAnimation][1], 13, 34, 33, burstOffsets[i][0], burstOffsets[i][1]);
                                }
                            }
                        }
                        break;
                    case 17:
                        if (BattleUnits.animations[slot][6] <= 0) {
                            for (int i = 0; i < 3; ++i) {
                                this.drawSpriteScreen(14, 35, 36, GameScreen.screenWidth / 5 * BattleUnits.randomInt(5), GameScreen.screenHeight / 5 * BattleUnits.randomInt(5));
                            }
                        }
                        break;
                    case 25:
                        this.drawSpriteOffset(BattleUnits.animations[slot][2], 13, 34, 33, 0, 10);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void drawSpriteAt(int slot, int imageIndex, int frameIndex, int offsetIndex) {
        GameScreen.drawSpriteByte(GameDataManager.faceImages[imageIndex], BattleUnits.frameRects[frameIndex], BattleUnits.animations[slot][3] - BattleUnits.camera[0] + BattleUnits.frameOffsets[offsetIndex][0], BattleUnits.animations[slot][4] - BattleUnits.camera[1] + BattleUnits.frameOffsets[offsetIndex][1]);
    }

    private void drawSpriteOffset(int unit, int imageIndex, int frameIndex, int offsetIndex, int dx, int dy) {
        GameScreen.drawSpriteByte(GameDataManager.faceImages[imageIndex], BattleUnits.frameRects[frameIndex], BattleUnits.unitStats[unit][0] - BattleUnits.camera[0] + BattleUnits.frameOffsets[offsetIndex][0] + dx, BattleUnits.unitStats[unit][1] - BattleUnits.camera[1] + BattleUnits.frameOffsets[offsetIndex][1] + dy);
    }

    private void drawSpriteScreen(int imageIndex, int frameIndex, int offsetIndex, int x, int y) {
        GameScreen.drawSpriteByte(GameDataManager.faceImages[imageIndex], BattleUnits.frameRects[frameIndex], BattleUnits.frameOffsets[offsetIndex][0] + x, BattleUnits.frameOffsets[offsetIndex][1] + y);
    }

    private void drawSpriteRelative(int slot, int imageIndex, int frameIndex, int offsetIndex) {
        GameScreen.drawSpriteByte(GameDataManager.faceImages[imageIndex], BattleUnits.frameRects[frameIndex], BattleUnits.animations[slot][3] + BattleUnits.frameOffsets[offsetIndex][0] - BattleUnits.camera[0], BattleUnits.animations[slot][4] + BattleUnits.frameOffsets[offsetIndex][1] - BattleUnits.camera[1]);
    }

    private void drawMarkers() {
        int shapeIndex = 0;
        GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.currentGraphics.setColor(16711680);
        for (int i = 0; i < 15; ++i) {
            if (BattleUnits.effects[i][0] != -1) {
                Image image;
                int kind;
                switch (BattleUnits.unitStats[BattleUnits.effects[i][5]][3]) {
                    case 1:
                        image = GameDataManager.buttonImage;
                        kind = 0;
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 15:
                    case 16:
                    case 17:
                    case 20:
                    case 21:
                    case 22:
                    case 24:
                    case 25:
                    case 26:
                    default:
                        image = GameDataManager.iconImage;
                        kind = 3;
                        break;
                    case 5:
                    case 13:
                    case 14:
                        image = GameDataManager.iconImage;
                        kind = 1;
                        break;
                    case 6:
                        image = GameDataManager.buttonImage;
                        kind = 4;
                        break;
                    case 18:
                    case 19:
                    case 23:
                        image = GameDataManager.iconImage;
                        kind = 2;
                }
                switch (kind) {
                    case 0:
                    case 4:
                        shapeIndex = BattleUnits.effects[i][8];
                        break;
                    case 1:
                    case 2:
                    case 3:
                        shapeIndex = BattleUnits.convertDirectionFormat(BattleUnits.effects[i][8]);
                        break;
                    default:
                        break;
                }
                GameScreen.drawSpriteCenteredInt(image, BattleUnits.shapeTable[kind][shapeIndex], BattleUnits.effects[i][1] - BattleUnits.camera[0], BattleUnits.effects[i][2] - BattleUnits.camera[1] - 10);
            }
        }
    }
}
