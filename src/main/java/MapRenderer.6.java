import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapRenderer {

    // Data of the unit being drawn
    static int[] facingCache = null;
    static int type = 0;
    static int boss = 0;

    GameScreen screen;

    BattleUnits battle;

    int temp;

    static byte infs[][][];

    static Image imgUnit = null;

    int actionMode = 0;

    int activeCmd = -1;

    static boolean nightMode = false;

    static int frameOffset;

    static int usedSlots = 0;

    static int mapCol;

    static int mapRow;

    static int validPositions;

    static int key;

    // 绘制地图上的物件与单位
    private void drawTerrain(int path)
    {
        actionMode = BattleUnits.battleSlots[0][0];
        activeCmd = BattleUnits.monsterData[actionMode][5];

        TileMap m = null;

        if (path == 10){
            infs = GameScreen.leftPanel.tiles;
            m = GameScreen.leftPanel;
        }
        else{
            infs = GameScreen.rightPanel.tiles;
            m = GameScreen.rightPanel;
        }

        int localRow = mapRow;
        int tgtH = m._h;

        for (int i = key; i < usedSlots && localRow < tgtH; i += 18, localRow++){
            int sX = validPositions;
            int mCol = mapCol;
            for (; sX < GameScreen.screenWidth; mCol++, sX += 18){
                if (nightMode && infs[1][mCol][localRow] != -1){
                    switch (infs[1][mCol][localRow]){
                        case 0x30:
                        case 0x39:
                            int cc = mCol;
                            int ch = localRow;
                            // 先退到物件的最左格
                            for (; infs[1][cc - 1][ch] != -1; cc--){ ; }
                            // 再退到物件的最上格
                            for (; infs[1][cc][ch - 1] != -1; ch--){ ; }

                            byte index;
                            if ((index = BattleUnits.codeToIndex(infs[1][cc][ch])) != -1 && GameData.stageImages[index] != null){
                                GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                                GameScreen.currentGraphics.drawImage(GameData.stageImages[index], BattleUnits.cellToPixel(cc) - 9, BattleUnits.cellToPixel(ch) - 9 - GameData.stageImages[index].getHeight() + 17, 20);
                            }
                            break;
                        default:
                            byte in;
                            if ((in = BattleUnits.codeToIndex(infs[1][mCol][localRow])) != -1 && GameData.stageImages[in] != null){
                                GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                                GameScreen.currentGraphics.drawImage(GameData.stageImages[in], sX, i - GameData.stageImages[in].getHeight() + 17, 20);

                                if (infs[1][mCol][localRow] == 37){
                                    if (infs[2][mCol][localRow - 1] != -1){
                                        if (BattleUnits.monsterData[infs[2][mCol][localRow - 1]][1] - BattleUnits.imbuedIds[1] < ((Canvas) screen).getHeight()){
                                            drawUnit(infs[2][mCol][localRow - 1], BattleUnits.monsterData[infs[2][mCol][localRow - 1]][0] - BattleUnits.imbuedIds[0], BattleUnits.monsterData[infs[2][mCol][localRow - 1]][1] - BattleUnits.imbuedIds[1], true);
                                        }
                                    }
                                    if (infs[2][mCol + 1][localRow - 1] != -1){
                                        if (BattleUnits.monsterData[infs[2][mCol + 1][localRow - 1]][1] - BattleUnits.imbuedIds[1] < ((Canvas) screen).getHeight()){
                                            drawUnit(infs[2][mCol + 1][localRow - 1], BattleUnits.monsterData[infs[2][mCol + 1][localRow - 1]][0] - BattleUnits.imbuedIds[0], BattleUnits.monsterData[infs[2][mCol + 1][localRow - 1]][1] - BattleUnits.imbuedIds[1], true);
                                        }
                                    }
                                }
                            }
                    }
                }

                if(infs[2][mCol][localRow] != -1)
                    if (BattleUnits.monsterData[infs[2][mCol][localRow]][3] >= 100){
                        drawStructure(infs[2][mCol][localRow], BattleUnits.monsterData[infs[2][mCol][localRow]][0], BattleUnits.monsterData[infs[2][mCol][localRow]][1]);// 100 表示结构体
                    }
                    else {
                        try {
                            if (BattleUnits.monsterData[infs[2][mCol][localRow]][1] - BattleUnits.imbuedIds[1] < ((Canvas) screen).getHeight() + 16){
                                drawUnit(infs[2][mCol][localRow], BattleUnits.monsterData[infs[2][mCol][localRow]][0] - BattleUnits.imbuedIds[0], BattleUnits.monsterData[infs[2][mCol][localRow]][1] - BattleUnits.imbuedIds[1], true);
                            }
                        }
                        catch (Exception e)
                        { ; }

                    }
            }
        }

        imgUnit = null;
        currClut = null;
    }

    static char[] currClut;

    // 绘制单位; p_draw_shadow 为 false 时按帧计数播放动画
    private void drawUnit(int number, int xPosFapMap, int yPosFapMap, boolean p_draw_shadow)
    {
        int yOffsetBob = 0, iconX = 0;

        int tempValue = 0;
        facingCache = BattleUnits.monsterData[number];

        type = facingCache[3];
        boss = facingCache[13];
        int flag = BattleUnits.monsterStage[number][10];

        drawWeaponR(number, xPosFapMap, yPosFapMap);

        switch (boss){
            case 3:
            case 4:
                tempValue += 0;
                break;
            default:
                switch (type){
                    case 2:
                    case 1:
                    case 0:
                    case 0x12:
                    case 0x17:
                        if (facingCache[49] != -1 && (facingCache[49] != 0 || facingCache[5] >= 0)){

                            if (facingCache[49] == 1){
                                tempValue += BattleUnits.convertDirectionFormat(facingCache[2]);
                            }
                            else{
                                if (boss == 2){
                                    if (BattleUnits.monsterData[number][5] == -1){
                                        tempValue += BattleUnits.convertDirectionFormat(facingCache[2]);
                                    }
                                    else{
                                        tempValue += BattleUnits.directionFromDelta(BattleUnits.monsterData[BattleUnits.monsterData[number][5]][0] - facingCache[0]
                                                , BattleUnits.monsterData[BattleUnits.monsterData[number][5]][1] - facingCache[1]);
                                    }
                                }
                                else
                                    tempValue += BattleUnits.convertDirectionFormat(facingCache[2]);
                            }
                        }
                        else
                            tempValue += BattleUnits.convertDirectionFormat(facingCache[2]);
                        break;
                    default:
                        tempValue += BattleUnits.getDirectionFrame(boss, facingCache[2]);
                        break;
                }
                break;
        }


        frameOffset = tempValue;

        switch (type){
            case 0x0:
            case 0x1:
            case 0x2:
                imgUnit = GameData.partImages[type][0];
                break;
            case 0x11:
            case 0x13:
            case 0x14:
            case 0x15:
                switch (boss){
                    case 2:
                        imgUnit = GameData.partImages[type][4 + frameOffset];
                        break;
                    case 3:
                        imgUnit = GameData.partImages[type][8];
                        break;
                    case 4:
                        imgUnit = GameData.partImages[type][9];
                        break;
                    default:
                        imgUnit = GameData.partImages[type][frameOffset];
                        break;
                }
                break;
            case 0x12:
                switch (boss){
                    case 2:
                        imgUnit = GameData.partImages[type][0];
                        break;
                    case 3:
                        imgUnit = GameData.partImages[type][2];
                        break;
                    default:
                        imgUnit = GameData.partImages[type][1];
                        break;
                }
                break;
            default:
                switch (boss){
                    case 3:
                        imgUnit = GameData.partImages[type][1];
                        break;
                    default:
                        imgUnit = GameData.partImages[type][0];
                        break;
                    }
                break;
        }

        int b;

        if (p_draw_shadow){
            switch (boss){
                case 2:
                    if (facingCache[4] == 2){
                        switch (type) {
                            case 0:
                            case 1:
                            case 2:
                                b = 0;
                                break;
                            default:
                                b = facingCache[15] > 0 ? 0 : 1;
                                break;
                        }
                    }
                    else{
                        if (BattleUnits.monsterStage[number][1] != -1)
                            b = BattleUnits.gamesData[BattleUnits.monsterStage[number][1]][6] <= 0 ? 0 : 1;
                        else
                            b = 0;
                    }
                    break;
                case 4:
                    if (BattleUnits.aims != -1)
                        b = BattleUnits.gamesData[BattleUnits.aims][6] > 0 ? 1 : 0;
                    else if (BattleUnits.monsterStage[number][1] != -1)
                        b = BattleUnits.gamesData[BattleUnits.monsterStage[number][1]][6] > 2 ? 0 : 1;
                    else
                        b = 0;
                    break;
                default:
                    b = facingCache[14];
                    break;
            }
        }
        else{
            b = GameScreen.frameCounter / 2 % 2;
        }

        byte frameIndex = BattleUnits.partMappingData[type][boss][frameOffset][b];
        currClut = BattleUnits.partClips[type][frameIndex];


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
                GameScreen.drawSpriteChar(GameData.partImages[type][10], BattleUnits.partClips[type][14 + GameScreen.frameCounter % 2], xPosFapMap + BattleUnits.partCoordData[type][14 + GameScreen.frameCounter % 2][0], yPosFapMap + 6 + BattleUnits.partCoordData[type][14 + GameScreen.frameCounter % 2][1]);

                break;
            default:
                break;
        }



        if (BattleUnits.partCoordData[type].length > 0)
            GameScreen.drawSpriteChar(imgUnit, currClut, xPosFapMap + BattleUnits.partCoordData[type][frameIndex][0], yPosFapMap + 6 + BattleUnits.partCoordData[type][frameIndex][1] + yOffsetBob);
        else
            GameScreen.drawSpriteChar(imgUnit, currClut, xPosFapMap - currClut[2] / 2, yOffsetBob + yPosFapMap + 6 - currClut[3]);

        if (type == 20){
            GameScreen.drawSpriteChar(GameData.partImages[type][10], BattleUnits.extraClips[BattleUnits.extraOffsets[frameIndex][2]], xPosFapMap + BattleUnits.extraOffsets[frameIndex][0], yPosFapMap + BattleUnits.extraOffsets[frameIndex][1] + yOffsetBob);
        }


        if (facingCache[4] == 2){
            drawUnitIcon(number, xPosFapMap, yPosFapMap, frameOffset);
        }


        if (flag > 0){
            iconX = xPosFapMap - (flag - 1) * 9 / 2;

            if (BattleUnits.monsterStage[number][8] != -1){
                GameScreen.drawRegion(GameData.bottomImage, GameData.textFlags[11], iconX, yPosFapMap - currClut[3] - 5);
                iconX += 9;
            }

            if (BattleUnits.monsterStage[number][7] != -1){
                GameScreen.drawRegion(GameData.bottomImage, GameData.textFlags[10], iconX, yPosFapMap - currClut[3] - 5);
                iconX += 9;
            }

            if (BattleUnits.monsterStage[number][2] != -1){
                GameScreen.drawRegion(GameData.bottomImage, GameData.textFlags[9], iconX, yPosFapMap - currClut[3] - 5);
                iconX += 9;
            }

            if (BattleUnits.monsterStage[number][3] != -1){
                GameScreen.drawRegion(GameData.bottomImage, GameData.textFlags[8], iconX, yPosFapMap - currClut[3] - 5);
                iconX += 9;
            }

            if (BattleUnits.monsterStage[number][4] != -1){
                GameScreen.drawRegion(GameData.bottomImage, GameData.textFlags[20], iconX, yPosFapMap - currClut[3] - 5);
                iconX += 9;
            }

            if (BattleUnits.monsterStage[number][5] != -1){
                GameScreen.drawRegion(GameData.bottomImage, GameData.textFlags[19], iconX, yPosFapMap - currClut[3] - 5);
            }

        }

        if (facingCache[21] > 0){
            GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);

            switch (facingCache[20]){
                case 0: // effect 会不停左右上下抖动
                    GameScreen.drawRegion(GameData.bottomImage, GameData.textFlags[12], xPosFapMap + (facingCache[21] / 2 % 2 == 0 ? -5 : 5),
                            yPosFapMap - currClut[3] / 2 + (facingCache[21] / 2 % 2 == 0 ? 0 : -6));

                    GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                    GameScreen.currentGraphics.setColor(0xff0000);
                    GameScreen.currentGraphics.fillRect(xPosFapMap - 10, yPosFapMap - 1 - currClut[3], (20 * facingCache[17]) / facingCache[41], 4);
                    GameScreen.currentGraphics.setColor(0);
                    GameScreen.currentGraphics.drawRect(xPosFapMap - 11, yPosFapMap - 1 - 1 - currClut[3], 21, 5);

                    screen.drawNumber(facingCache[53], xPosFapMap - 5, yPosFapMap + 3 - currClut[3] + facingCache[21], 3, 0, 0, true);
                    break;
                case 1:
                    GameScreen.currentGraphics.setColor(0xff0000);
                    GameScreen.drawRegion(GameData.overlayImage, GameData.spriteFlags[10], xPosFapMap, yPosFapMap - currClut[3] + 10 + facingCache[21]);
                    break;
                case  2:
                    GameScreen.currentGraphics.setColor(0xff0000);
                    GameScreen.drawRegion(GameData.overlayImage, GameData.spriteFlags[25], xPosFapMap, yPosFapMap - 10 - currClut[3] + facingCache[21]);
                    GameScreen.drawRegion(GameData.overlayImage, GameData.spriteFlags[26], xPosFapMap, yPosFapMap - 1 - currClut[3] + facingCache[21]);
                    break;
                case  3:
                    GameScreen.drawRegion(GameData.overlayImage, GameData.textFlags[12], xPosFapMap + (facingCache[21] / 2 % 2 == 0 ? -5 : 5),
                            yPosFapMap - currClut[3] / 2 + (facingCache[21] / 2 % 2 == 0 ? 0 : -6));

                    GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                    GameScreen.currentGraphics.setColor(0xff0000);
                    GameScreen.currentGraphics.fillRect(xPosFapMap - 10, yPosFapMap - 1 - currClut[3], (20 * facingCache[17]) / facingCache[41], 4);
                    GameScreen.currentGraphics.setColor(0);
                    GameScreen.currentGraphics.drawRect(xPosFapMap - 11, yPosFapMap - 1 - 1 - currClut[3], 21, 5);

                    GameScreen.drawRegion(GameData.overlayImage, GameData.spriteFlags[9], xPosFapMap, yPosFapMap - 6 - currClut[3] + facingCache[21]);

                    screen.drawNumber(facingCache[53], xPosFapMap - 5, yPosFapMap + 3 - currClut[3] + facingCache[21], 3, 0, 0, true);
                    break;
            }
        }

        facingCache = null;
    }


    private void drawWeaponR(int monsterIndex, int xPosForm, int yPosForm)
    {
        int selectedModeColor;

        if (BattleUnits.currentMode == 12 && monsterIndex == BattleUnits.battleSlots[0][0])
            selectedModeColor = 5;
        else if (activeCmd == monsterIndex)
            selectedModeColor = 4;
        else if (BattleUnits.currentMode == 25 && BattleUnits.gamesData[BattleUnits.aims][1] == monsterIndex)
            selectedModeColor = 6;
        else{
            switch (BattleUnits.monsterData[monsterIndex][3]){
                case 5:
                case 18:
                    selectedModeColor = 7;
                    break;
                case 10:
                case 13:
                case 15:
                case 17:
                case 19:
                case 20:
                case 21:
                    selectedModeColor = 3;
                    break;
                default:
                    selectedModeColor = 2;
                    break;
            }
        }

        GameScreen.drawRegion(GameData.selectImage, GameData.textFlags[selectedModeColor], xPosForm, yPosForm + 5);
    }

    private void drawUnitIcon(int p_number, int xPosForm, int yPosForm, int boss)
    {
        int tmp = 0;
        int index = 0;

        byte stockIndex = BattleUnits.stockIndex[BattleUnits.monsterData[p_number][3]];

        if (stockIndex == -1)
            return;

        switch (stockIndex){
            case 0:
                if (BattleUnits.monsterData[p_number][15] <= 0){
                    tmp = boss * 2 + BattleUnits.mapMarkViewTenDayType;
                    index = (boss * 2) + BattleUnits.mapMarkViewTenDayType;
                }
                else
                    return;
                break;
            case 1:
            case 2:
                if (BattleUnits.monsterData[p_number][15] <= 1 && BattleUnits.monsterData[p_number][15] >= -1){
                    tmp = 1 - BattleUnits.monsterData[p_number][15];
                    index = (boss * 3) + tmp;
                }
                else
                    return;
                break;

            case 3:
                if (BattleUnits.monsterData[p_number][15] <= 0){
                    index = tmp = BattleUnits.getDirectionFrame(BattleUnits.monsterData[p_number][13], BattleUnits.monsterData[p_number][2]);
                }
                else
                    return;
                break;
            case 4:
            case 6:
                if (BattleUnits.monsterData[p_number][15] <= 0){
                    index = tmp = BattleUnits.getDirectionFrame(BattleUnits.monsterData[p_number][13], BattleUnits.monsterData[p_number][2]);
                    if (index == 0 || index >= 3)
                        return;
                    index = tmp -= 1;

                }
                else
                    return;
                break;
            case 5:
                if (BattleUnits.monsterData[p_number][15] <= 0){
                    switch (tmp = BattleUnits.convertDirectionFormat(BattleUnits.monsterData[p_number][2])){
                        case 1:
                            tmp = index = 0;
                            break;
                        case 2:
                        case 3:
                            tmp = index = 1;
                            break;
                        case 0:
                            return;
                    }
                    index = tmp;
                }
                else
                    return;
                break;
            default:
                return;
        }

        GameScreen.drawSpriteChar(GameData.iconImages[stockIndex], BattleUnits.windowLayouts[stockIndex][tmp],
                xPosForm + BattleUnits.windowOffsets[stockIndex][index][0], yPosForm + 6 + BattleUnits.windowOffsets[stockIndex][index][1]);
    }


    private void drawStructure(int number, int xPosForm, int yPosForm)
    {
        drawWeaponR(number, xPosForm - BattleUnits.imbuedIds[0], yPosForm - BattleUnits.imbuedIds[1]);

        int t = BattleUnits.monsterData[number][3];

        GameScreen.drawSpriteChar(GameData.titleImage, GameData.textStrings[t - 100], xPosForm - BattleUnits.imbuedIds[0]  -  GameData.textStrings[t - 100][2] / 2, yPosForm - BattleUnits.imbuedIds[1] - GameData.textStrings[t - 100][3] + 6);
    }


    // 滚动条
    private void drawProgressBar(int num, int total, int num_colm, int xPos, int yPos, int h)
    {
        int r2 = 0, r3 = 0;

        r2 = ((num - 1) / num_colm);
        r3 = (total / num_colm);

        r3 = r2 > 0 ? ((h - 4) * r3) / r2 : 0;

        GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.currentGraphics.setColor(0x5a4e19);

        GameScreen.currentGraphics.drawLine(xPos - 1, yPos + 1, xPos - 1, yPos + h - 4);
        GameScreen.currentGraphics.drawLine(xPos + 1, yPos + 1, xPos + 1, yPos + h - 4);

        GameScreen.currentGraphics.drawLine(xPos, yPos, xPos, yPos);
        GameScreen.currentGraphics.drawLine(xPos, yPos + h - 4, xPos, yPos + h - 3);

        GameScreen.drawRegion(GameData.bottomImage,
                GameData.textFlags[13], xPos, yPos + r3 + 2);
    }

    // 物品介面
    private void drawInventoryGrid(byte number, int xPos, int yPos, int numColm, int numLine, int offset, boolean show_cursor)
    {
        screen.drawFrame(xPos, yPos, 5 + 5 + numColm * 18, 17 + 3 + numLine * 18 + offset, 1);

        GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.currentGraphics.setColor(0x000000);
        GameScreen.currentGraphics.fillRect(xPos + 2, yPos + 2, 3 + 3 + numColm * 18, 13 + 3 + numLine * 18 + offset);

        drawProgressBar(BattleUnits.actionLimit
                , BattleUnits.lastEvent
                , numColm
                , xPos + 5 + numColm * 18
                , yPos + 4
                , numLine * 18 + 13);

        int index_slot;

        int c = 0;
        int r = 0;

        byte cursor_Index = 0;

        for (index_slot = BattleUnits.lastShop; index_slot < BattleUnits.actionLimit; index_slot++){
            if (BattleUnits.candidates[index_slot] == -1){
                continue;
            }

            cursor_Index = (byte)(show_cursor == true && (r * numColm + c) == (BattleUnits.lastEvent - BattleUnits.lastShop) ? 5 : 6);

            GameScreen.drawRegion(GameData.arrowImage,
                    GameData.makeRegion3(cursor_Index, 17, 17), xPos + c * 18 + 7 + 5, yPos + r * 18 + 7 + 5);
            GameScreen.drawRegion(GameData.bottomImage,
                    GameData.makeRegion4(BattleUnits.icons[BattleUnits.itemRecords[BattleUnits.candidates[index_slot]][0]] % 10 , BattleUnits.icons[BattleUnits.itemRecords[BattleUnits.candidates[index_slot]][0]] / 10, 13, 13)
                    , xPos + c * 18 + 7 + 5, yPos + r * 18 + 7 + 5);
            // 耗材的數量
            if (BattleUnits.itemRecords[BattleUnits.candidates[index_slot]][1] > 1){
                screen.drawNumber(BattleUnits.itemRecords[BattleUnits.candidates[index_slot]][1], xPos + 20 + c * 18, yPos + 13 + r * 18, 1, 0, -1, false);
            }

            if (BattleUnits.itemRecords[BattleUnits.candidates[index_slot]][3] != 0 || BattleUnits.itemRecords[BattleUnits.candidates[index_slot]][0] == BattleUnits.monsterData[number][33] || BattleUnits.itemRecords[BattleUnits.candidates[index_slot]][0] == BattleUnits.monsterData[number][54]){ // 是否装备
                GameScreen.drawSpriteChar(GameData.bannerImage, GameData.spriteData[33], xPos + 9 + c * 18 + 5, yPos + 5 + r * 18);
            }


            if (show_cursor && (r * numColm + c) == (BattleUnits.lastEvent - BattleUnits.lastShop) && BattleUnits.itemRecords[BattleUnits.candidates[index_slot]][0] != 0){
                GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                switch (BattleUnits.persons[BattleUnits.itemRecords[BattleUnits.candidates[index_slot]][0]]){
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

                GameScreen.currentGraphics.drawString(BattleUnits.skins[BattleUnits.itemRecords[BattleUnits.candidates[index_slot]][0]], xPos + 6, yPos + 4 + numLine * 18, Graphics.TOP | Graphics.LEFT);
            }

            c++;
            if (c >= numColm){
                c -= numColm;
                r++;
            }
            if (r >= numLine){
                break;
            }
        }


        for (; r < numLine; r++){

            for (; c < numColm; c++){
                cursor_Index = (byte)((show_cursor == true && (r * numColm + c) == (BattleUnits.lastEvent - BattleUnits.lastShop)) ? 5 : 6);

                GameScreen.drawRegion(GameData.arrowImage,
                        GameData.makeRegion3(cursor_Index, 17, 17), xPos + c * 18 + 7 + 5, yPos + r * 18 + 7 + 5);

            }
            c = 0;
        }
    }


    private void drawStoreGrid(byte number, int xPos, int yPos, int num_colm, int num_line, boolean show_cursor)
    {
        screen.drawFrame(xPos, yPos, 5 + 5 + num_colm * 18, 17 + 3 + num_line * 18, 1);

        GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.currentGraphics.setColor(0x000000);
        GameScreen.currentGraphics.fillRect(xPos + 2, yPos + 2, 3 + 3 + num_colm * 18, 13 + 3 + num_line * 18);

        GameScreen.currentGraphics.setColor(0x5a4e19);

        drawProgressBar(BattleUnits.actionLimit, BattleUnits.lastEvent, num_colm, xPos + 5 + num_colm * 18, yPos + 4, num_line * 18 + 13);

        int index_slot;
        int c = 0;
        int r = 0;

        byte cursor_Index = 0;

        for (index_slot = BattleUnits.lastShop; index_slot < BattleUnits.formationSlots[number].length; index_slot++){

            cursor_Index = (byte)((show_cursor == true && (r * num_colm + c) == (BattleUnits.lastEvent - BattleUnits.lastShop)) ? 5 : 6);

            GameScreen.drawRegion(GameData.arrowImage,
                    GameData.makeRegion3(cursor_Index, 17, 17), xPos + c * 18 + 7 + 5, yPos + r * 18 + 7 + 5);

            if (BattleUnits.shopCounts[number][index_slot]> 0){
                GameScreen.drawRegion(GameData.splashImage,
                        GameData.makeRegion4(BattleUnits.formationSlots[number][index_slot] % 9
                                , BattleUnits.formationSlots[number][index_slot] / 9, 13, 13)
                        , xPos + c * 18 + 7 + 5, yPos + r * 18 + 7 + 5);

                screen.drawNumber(BattleUnits.shopCounts[number][index_slot], xPos + 14 + c * 18, yPos + 7 + 5 + r * 18, 1, 0, -1, true);

                if ((r * num_colm + c) == (BattleUnits.lastEvent - BattleUnits.lastShop)){
                    GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                    GameScreen.currentGraphics.setColor(0xffffff);
                    GameScreen.currentGraphics.drawString(BattleUnits.nameDay[BattleUnits.formationSlots[number][index_slot]], xPos + 6, yPos + 4 + num_line * 18, Graphics.TOP | Graphics.LEFT);
                }
            }

            c++;
            if (c >= num_colm){
                c -= num_colm;
                r++;
            }
            if (r >= num_line){
                break;
            }
        }

        // fill the remaining display slots
        for (; r < num_line; r++){
            for (; c < num_colm; c++){
                cursor_Index = (byte)((show_cursor == true && (r * num_colm + c) == (BattleUnits.lastEvent - BattleUnits.lastShop)) ? 5 : 6);

                GameScreen.drawRegion(GameData.arrowImage,
                        GameData.makeRegion3(cursor_Index, 17, 17), xPos + c * 18 + 7 + 5, yPos + r * 18 + 7 + 5);
            }
            c = 0;

        }
    }
}
