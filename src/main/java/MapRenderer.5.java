//渲染类，画面逻辑处理
public final class MapRenderer {

  GameScreen screen;

  BattleUnits battleUnitsInstance;

  int lastKey; 
  static byte[][][] tileLayers;
  static char[] cBuffer; 

  //为真时显示物品详情
  static boolean dirty = false;
  static int detailOption = 0;
  static int detailItem = 0;
  int currentIndex = -1;
  static int processFee = 0;

  //为真时显示确认或结果弹窗
  static boolean showPopup = false;

  static boolean paused = false;

  static boolean active2 = false;

  static final String[] hintTexts = {
    "what is unit mean?",
    "stone process",
    "up grade",
    "jewel feature"
  };

  static String[] descriptions = null;

  //可见范围的图块索引及像素偏移
  static int leftTileX;
  static int leftTileY;
  static int rightTileX;
  static int rightTileY;
  static int minPixelX;
  static int minPixelY;

  //说明文字的滚动位置、总行数与可见行数
  static int itemIndex = 0;
  static int ammoCount = 0;
  static int cmd = 0;


  //绘制宝石菜单界面（合成、加工、升级、说明）
  private void buildProgressScreen() { 
    drawBoardContents(); 
    GameScreen.graphics.setClip(0, 0, GameScreen.iw, GameScreen.ih); 
    GameScreen.graphics.setColor(0xB59452); 
    GameScreen.graphics.drawRect(GameScreen.centerX - 55, GameScreen.centerY - 72, 109, 143); 
    GameScreen.fillRect(0x395341, GameScreen.centerX - 54, GameScreen.centerY - 71, 108, 142); 
    screen.drawFrame(GameScreen.centerX - 52, GameScreen.centerY - 69, 104, 138, 6); 
    GameScreen.drawSpriteChar(GameDataManager.overlayImage, GameDataManager.spriteFlags[36], GameScreen.centerX - 9, GameScreen.centerY - 69); 
    switch (BattleUnits.savedLevel) { 
      case 0:  
        GameScreen.drawSpriteCenteredChar(GameDataManager.overlayImage, GameDataManager.spriteFlags[37], GameScreen.centerX - 36, GameScreen.centerY - 45 + BattleUnits.cursorIndex * 30); 
        GameScreen.drawSpriteCenteredChar(GameDataManager.overlayImage, GameDataManager.spriteFlags[38], GameScreen.centerX - 20, GameScreen.centerY - 45 + BattleUnits.cursorIndex * 30); 
        GameScreen.drawSpriteCenteredChar(GameDataManager.overlayImage, GameDataManager.spriteFlags[38], GameScreen.centerX, GameScreen.centerY - 45 + BattleUnits.cursorIndex * 30); 
        GameScreen.drawSpriteCenteredChar(GameDataManager.overlayImage, GameDataManager.spriteFlags[38], GameScreen.centerX + 20, GameScreen.centerY - 45 + BattleUnits.cursorIndex * 30); 
        GameScreen.drawSpriteCenteredChar(GameDataManager.overlayImage, GameDataManager.spriteFlags[39], GameScreen.centerX + 36, GameScreen.centerY - 45 + BattleUnits.cursorIndex * 30); 
        GameScreen.graphics.setClip((GameScreen.centerX - 15) - 57 + 61, (GameScreen.centerY - 45) - 33 + 27, 23, 11);
        GameScreen.graphics.drawImage(GameDataManager.bannerImage, (GameScreen.centerX - 15) - 57, (GameScreen.centerY - 45) - 33, 20);
        GameScreen.graphics.setClip((GameScreen.centerX - 24) + 0, (GameScreen.centerY - 15 - 45) + 41, 48, 10); 
        GameScreen.graphics.drawImage(GameDataManager.bannerImage, GameScreen.centerX - 24, GameScreen.centerY - 15 - 45, 20); 
        GameScreen.drawSpriteCenteredByte(GameDataManager.bannerImage, GameDataManager.spriteData[28], GameScreen.centerX + 12, GameScreen.centerY + 15); 
        GameScreen.drawSpriteCenteredByte(GameDataManager.bannerImage, GameDataManager.spriteData[19], GameScreen.centerX, GameScreen.centerY + 45);
     break;
      case 1:  
        if (dirty) { 
          drawItemDetail(detailItem, detailOption, GameScreen.centerY - 43); 
        } else { 
          drawInventoryGrid(BattleUnits.lifeCount, GameScreen.centerX - 50, GameScreen.centerY - 5, 5, 2, 0, true); 
          
          //绘制选择组合
          GameScreen.graphics.setClip(0, 0, GameScreen.iw, GameScreen.ih);
          GameScreen.graphics.setColor(0xffffff); 
          wrapTextHyphenCentered("choose the item you want combination.", GameScreen.centerX - 48, GameScreen.centerY - 63, 96, 0, 0, true); 

          if (BattleUnits.candidates[BattleUnits.cursorIndex] != -1) { 
            GameScreen.drawSpriteCenteredInt(GameDataManager.textStrings, GameDataManager.makeRegion3(5, 17, 17), GameScreen.centerX - 38, GameScreen.centerY - 20); 
            GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.cursorIndex]][0]] % 10, BattleUnits.itemIcons[BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.cursorIndex]][0]] / 10, 13, 13), GameScreen.centerX - 38, GameScreen.centerY - 20);
            for (int m = 1; m <= BattleUnits.skillData[BattleUnits.candidates[BattleUnits.cursorIndex]][0]; m++) {
              GameScreen.drawSpriteCenteredInt(GameDataManager.textStrings, GameDataManager.makeRegion3(6, 17, 17), GameScreen.centerX - 38 + 18 * m, GameScreen.centerY - 20);
              if (BattleUnits.skillData[BattleUnits.candidates[BattleUnits.cursorIndex]][m] != -1) { 
                GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.skillData[BattleUnits.candidates[BattleUnits.cursorIndex]][m]] % 10, BattleUnits.itemIcons[BattleUnits.skillData[BattleUnits.candidates[BattleUnits.cursorIndex]][m]] / 10, 13, 13), GameScreen.centerX - 38 + 18 * m, GameScreen.centerY - 20); 
              } 
            }
          }
        }
        
        //绘制按键
        GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.spriteData[14], GameScreen.centerX - 43, GameScreen.centerY + 58);
        GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.spriteData[34], GameScreen.centerX - 31, GameScreen.centerY + 58);
        GameScreen.graphics.setClip((GameScreen.centerX + 6 - 12) + 14, (GameScreen.centerY + 58 - 27) + 27, 16, 7);
        GameScreen.graphics.drawImage(GameDataManager.bannerImage, GameScreen.centerX + 6 - 12, GameScreen.centerY + 58 - 27, 20);
        GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.spriteData[18], GameScreen.centerX + 23, GameScreen.centerY + 58);
     break;
      case 2:  
        if (dirty) { 
          drawItemDetail(detailItem, detailOption, GameScreen.centerY - 38); 
        } else { 
          
          GameScreen.drawSpriteCenteredInt(GameDataManager.textStrings, GameDataManager.makeRegion3(5, 17, 17), GameScreen.centerX - 38, GameScreen.centerY - 50); 
          GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.itemRecords[BattleUnits.costIndex][0]] % 10, BattleUnits.itemIcons[BattleUnits.itemRecords[BattleUnits.costIndex][0]] / 10, 13, 13), GameScreen.centerX - 38, GameScreen.centerY - 50); 
          
          GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.spriteData[0], GameScreen.centerX - 26, GameScreen.centerY - 58); 
          GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.spriteData[1], GameScreen.centerX - 26, GameScreen.centerY - 46); 
          GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.spriteData[2], GameScreen.centerX + 9, GameScreen.centerY - 58); 
          GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.spriteData[3], GameScreen.centerX + 9, GameScreen.centerY - 46); 
          screen.drawNumber(BattleUnits.bonusStats[2], GameScreen.centerX + 6, GameScreen.centerY - 55, 1, 0, 1, false); 
          screen.drawNumber(BattleUnits.bonusStats[3], GameScreen.centerX + 6, GameScreen.centerY - 43, 1, 0, 1, false); 
          screen.drawNumber(BattleUnits.bonusStats[0], GameScreen.centerX + 47, GameScreen.centerY - 55, 1, 0, 1, false); 
          screen.drawNumber(BattleUnits.bonusStats[1], GameScreen.centerX + 47, GameScreen.centerY - 43, 1, 0, 1, false); 
          for (int m = 1; m <= BattleUnits.skillData[BattleUnits.costIndex][0]; m++) { 
            GameScreen.drawSpriteCenteredInt(GameDataManager.textStrings, GameDataManager.makeRegion3(7, 17, 17), GameScreen.centerX - 34 + m * 17, GameScreen.centerY - 26); 
            if (BattleUnits.skillData[BattleUnits.costIndex][m] != -1) { 
              GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.skillData[BattleUnits.costIndex][m]] % 10, BattleUnits.itemIcons[BattleUnits.skillData[BattleUnits.costIndex][m]] / 10, 13, 13), GameScreen.centerX - 34 + m * 17, GameScreen.centerY - 26); 
            } 
          } 

          drawInventoryGrid(BattleUnits.lifeCount, GameScreen.centerX - 50, GameScreen.centerY - 5, 5, 2, 0, true); 

          GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.spriteData[14], GameScreen.centerX - 43, GameScreen.centerY + 58);
          GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.spriteData[34], GameScreen.centerX - 31, GameScreen.centerY + 58);
          GameScreen.graphics.setClip((GameScreen.centerX + 6 - 12) + 14, (GameScreen.centerY + 58 - 27) + 27, 16, 7);
          GameScreen.graphics.drawImage(GameDataManager.bannerImage, GameScreen.centerX + 6 - 12, GameScreen.centerY + 58 - 27, 20);
          GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.spriteData[18], GameScreen.centerX + 23, GameScreen.centerY + 58);

          GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.spriteData[17], GameScreen.centerX + 24, GameScreen.centerY - 12);
          GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.spriteData[10], GameScreen.centerX + 30, GameScreen.centerY - 12);
          if (BattleUnits.pendingLevel != BattleUnits.activeLevel) {
            GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.spriteData[16], GameScreen.centerX - 46, GameScreen.centerY - 12);
            GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.spriteData[37], GameScreen.centerX - 40, GameScreen.centerY - 16);
          }
          
          if (showPopup) {
            GameScreen.fillRect(0x455F87, GameScreen.centerX - 46, GameScreen.centerY - 25, 92, 45);
            GameScreen.graphics.setColor(0xffffff);
            if (BattleUnits.unitSucceeded) {
              wrapTextHyphenCentered("united.", GameScreen.centerX - 46, GameScreen.centerY - 17, 92, 45, 1, true);
            } else {
              wrapTextHyphenCentered("fail to unit.", GameScreen.centerX - 46, GameScreen.centerY - 17, 92, 0, 1, true);
            }
            screen.drawFrame(GameScreen.centerX - 50, GameScreen.centerY - 29, 100, 53, 4);
          }
        }
     break;
      case 5:
      case 7:
        
        GameScreen.drawSpriteCenteredByte(GameDataManager.bannerImage, GameDataManager.spriteData[27], GameScreen.centerX, GameScreen.centerY - 55); 
        GameScreen.graphics.setClip(0, 0, GameScreen.iw, GameScreen.ih); 
        GameScreen.graphics.setColor(0xFCAB5E);
        GameScreen.graphics.drawString("process fee", GameScreen.centerX - 47, GameScreen.centerY - 30, 20); 
        GameScreen.drawBackground(GameDataManager.frameBorderImage, GameScreen.centerX - 43, GameScreen.centerY + 8); 
        screen.drawFrame(GameScreen.centerX - 21, GameScreen.centerY - 13, 57, 17, 7); 
        screen.drawNumber(processFee, GameScreen.centerX + 8, GameScreen.centerY - 9, 2, 0, -1, false); 
        GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.spriteData[9], GameScreen.centerX + 9, GameScreen.centerY - 9); 

        screen.drawNumber(BattleUnits.bonusValues[0], GameScreen.centerX + 18, GameScreen.centerY + 27, 2, 0, -1, false); 
        GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.spriteData[9], GameScreen.centerX + 19, GameScreen.centerY + 27); 

        GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.spriteData[14], GameScreen.centerX - 43, GameScreen.centerY + 58);
        GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.spriteData[34], GameScreen.centerX - 31, GameScreen.centerY + 58);
        GameScreen.graphics.setClip((GameScreen.centerX + 6 - 12) + 14, (GameScreen.centerY + 58 - 27) + 27, 16, 7);
        GameScreen.graphics.drawImage(GameDataManager.bannerImage, GameScreen.centerX + 6 - 12, GameScreen.centerY + 58 - 27, 20);
        GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.spriteData[18], GameScreen.centerX + 23, GameScreen.centerY + 58);
        
        //绘制上下箭头及当前宝石
        GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.regionFlags[14], GameScreen.centerX + 42, GameScreen.centerY - 11);
        GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.regionFlags[15], GameScreen.centerX + 42, GameScreen.centerY - 3);

        if (BattleUnits.candidates[0] != -1 && BattleUnits.itemRecords[BattleUnits.candidates[0]][0] != 0) {
          GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.itemRecords[BattleUnits.candidates[0]][0]] % 10, BattleUnits.itemIcons[BattleUnits.itemRecords[BattleUnits.candidates[0]][0]] / 10, 13, 13), GameScreen.centerX, GameScreen.centerY - 41); 
          if (BattleUnits.itemRecords[BattleUnits.candidates[0]][1] > 1) {
            screen.drawNumber(BattleUnits.itemRecords[BattleUnits.candidates[0]][1], GameScreen.centerX + 8, GameScreen.centerY - 40, 1, 0, -1, false); 
          }
        }

        if (BattleUnits.savedLevel == 5 && BattleUnits.candidates[0] == -1) {
          GameScreen.graphics.setClip(0, 0, GameScreen.iw, GameScreen.ih);
          GameScreen.fillRect(0x455F87, GameScreen.centerX - 46, GameScreen.centerY - 25, 92, 45);
          GameScreen.graphics.setColor(0xffffff);
          GameScreen.graphics.drawString("no stone.", GameScreen.centerX, GameScreen.centerY - 7, 17);
          screen.drawFrame(GameScreen.centerX - 50, GameScreen.centerY - 29, 100, 53, 4);
        } else if (BattleUnits.bonusValues[0] < 10) {
          GameScreen.graphics.setClip(0, 0, GameScreen.iw, GameScreen.ih);
          GameScreen.fillRect(0x455F87, GameScreen.centerX - 46, GameScreen.centerY - 25, 92, 45);
          GameScreen.graphics.setColor(0xffffff);
          GameScreen.graphics.drawString("no jenny.", GameScreen.centerX, GameScreen.centerY - 7, 17);
          screen.drawFrame(GameScreen.centerX - 50, GameScreen.centerY - 29, 100, 53, 4);
        }

        if (BattleUnits.savedLevel == 7) {
          GameScreen.fillRect(0x455F87, GameScreen.centerX - 46, GameScreen.centerY - 25, 92, 45);
          GameScreen.graphics.setColor(0xffffff);
          GameScreen.graphics.drawString((BattleUnits.costIndex != -1 ? "processed." : "fail"), GameScreen.centerX, GameScreen.centerY - 2, 17);
          screen.drawFrame(GameScreen.centerX - 50, GameScreen.centerY - 29, 100, 53, 4);

          GameScreen.drawSpriteCenteredInt(GameDataManager.textStrings, GameDataManager.makeRegion3(7, 17, 17), GameScreen.centerX, GameScreen.centerY - 15);
          if (BattleUnits.costIndex != -1) {
            GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.costIndex] % 10, BattleUnits.itemIcons[BattleUnits.costIndex] / 10, 13, 13), GameScreen.centerX, GameScreen.centerY - 15);
          }
        }
     break;
      case 8:
      case 10:
        GameScreen.drawSpriteCenteredByte(GameDataManager.bannerImage, GameDataManager.spriteData[28], GameScreen.centerX, GameScreen.centerY - 50); 
        for(int m = 0; m < 5; m++){
          GameScreen.drawSpriteCenteredInt(GameDataManager.textStrings, GameDataManager.makeRegion3(7, 17, 17), GameScreen.centerX - 34 + m * 17, GameScreen.centerY - 20);
          if(m < BattleUnits.bonusCount) {
            GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.pending[m]] % 10, BattleUnits.itemIcons[BattleUnits.pending[m]] / 10, 13, 13), GameScreen.centerX - 34 + m * 17, GameScreen.centerY - 20);
          }
        }
        
        //绘制背包组
        drawInventoryGrid(BattleUnits.lifeCount, GameScreen.centerX - 50, GameScreen.centerY - 5, 5, 2, 0, true);
       
        GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.spriteData[14], GameScreen.centerX - 43, GameScreen.centerY + 58);
        if (BattleUnits.bonusCount < 5) {
          GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.spriteData[34], GameScreen.centerX - 31, GameScreen.centerY + 58);
        } else {
          GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.spriteData[37], GameScreen.centerX - 31, GameScreen.centerY + 54);
        }
        GameScreen.graphics.setClip((GameScreen.centerX + 6 - 12) + 14, (GameScreen.centerY + 58 - 27) + 27, 16, 7);
        GameScreen.graphics.drawImage(GameDataManager.bannerImage, GameScreen.centerX + 6 - 12, GameScreen.centerY + 58 - 27, 20);
        GameScreen.drawSpriteByte(GameDataManager.bannerImage, GameDataManager.spriteData[18], GameScreen.centerX + 23, GameScreen.centerY + 58);

        if (showPopup) {
          GameScreen.graphics.setClip(0, 0, GameScreen.iw, GameScreen.ih);
          GameScreen.fillRect(0x455F87, GameScreen.centerX - 46, GameScreen.centerY - 1, 92, 48);
          GameScreen.graphics.setColor(0xffffff);
          wrapTextHyphenCentered("do you want upgrade?", GameScreen.centerX - 43, GameScreen.centerY + 1, 86, 0, 1, true);
          GameScreen.graphics.drawString("1. confirm 2.cancle", GameScreen.centerX, GameScreen.centerY + 30, 17);
          screen.drawFrame(GameScreen.centerX - 50, GameScreen.centerY - 5, 100, 56, 4);
        }

        if (BattleUnits.savedLevel == 10) {
          GameScreen.fillRect(0x455F87, GameScreen.centerX - 46, GameScreen.centerY - 25, 92, 45);
          GameScreen.graphics.setColor(0xffffff);
          GameScreen.graphics.drawString((BattleUnits.costIndex == -1 ? "fail to upgrade" : "complet up grade"), GameScreen.centerX, GameScreen.centerY - 2, 17);
          screen.drawFrame(GameScreen.centerX - 50, GameScreen.centerY - 29, 100, 53, 4);

          GameScreen.drawSpriteCenteredInt(GameDataManager.textStrings, GameDataManager.makeRegion3(7, 17, 17), GameScreen.centerX, GameScreen.centerY - 15);
          if (BattleUnits.costIndex != -1) {
            GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.makeScaledRegion(BattleUnits.itemIcons[BattleUnits.costIndex] % 10, BattleUnits.itemIcons[BattleUnits.costIndex] / 10, 13, 13), GameScreen.centerX, GameScreen.centerY - 15);
          }
        }
    break;
      case 11:  
        switch (BattleUnits.lifeCount) {
          case 0:
            // 绘制选择框和选项列表
            GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.regionFlags[13], GameScreen.centerX - 41, GameScreen.centerY - 45 + BattleUnits.cursorIndex * 30);
            GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.regionFlags[12], GameScreen.centerX + 41, GameScreen.centerY - 45 + BattleUnits.cursorIndex * 30);
            GameScreen.graphics.setClip(0, 0, GameScreen.iw, GameScreen.ih);
            GameScreen.graphics.setColor(0xffffff);
            for(int m = 0; m < 4; m++) {
              GameScreen.graphics.drawString(hintTexts[m], GameScreen.centerX, GameScreen.centerY - 52 + m * 30, 17);
            }
          break;
          default: 
            {
              GameScreen.graphics.setClip(0, 0, GameScreen.iw, GameScreen.ih);
              GameScreen.graphics.setColor(0xffffff);

              GameScreen.graphics.drawString(hintTexts[BattleUnits.lifeCount - 1], GameScreen.centerX, GameScreen.centerY - 60, 17);
              drawText(descriptions[BattleUnits.lifeCount - 1], GameScreen.centerX - 40, GameScreen.centerY - 45, 80, 0, 1);

              if(itemIndex != 0) GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.regionFlags[14], GameScreen.centerX + 44, GameScreen.centerY - 42);
              if(ammoCount > itemIndex + cmd) GameScreen.drawSpriteCenteredInt(GameDataManager.logoImage, GameDataManager.regionFlags[15], GameScreen.centerX + 44, GameScreen.centerY + 48);
            }
          break;
        }
     break;
    }
  }

  //绘制横向进度条及其标记
  private void drawEdgeBar() { 
    drawBoardContents(); 
    drawHudPanel(); 
    GameScreen.graphics.setClip(0, 0, GameScreen.iw, GameScreen.ih); 
    GameScreen.graphics.setColor(0xffffff); 
    switch (BattleUnits.cursorIndex) { 
      case 0:  
        GameScreen.graphics.fillRect(0, GameScreen.centerY - 2, GameScreen.centerX / 2, 4); 
     break; 
      case 1:  
        GameScreen.graphics.fillRect(0, GameScreen.centerY - 2, GameScreen.iw, 4); 
     break; 
      case 2:
        GameScreen.graphics.fillRect(0, GameScreen.centerY - 2, GameScreen.iw, 4); 
        GameScreen.drawSpriteCenteredByte(GameDataManager.bannerImage, GameDataManager.spriteData[53], -28, GameScreen.centerY);
     break;
      case 3:  
        GameScreen.graphics.fillRect(GameScreen.iw - GameScreen.centerX / 2, GameScreen.centerY - 2, GameScreen.centerX / 2, 4); 
        GameScreen.drawSpriteCenteredByte(GameDataManager.bannerImage, GameDataManager.spriteData[53], GameScreen.centerX + 15, GameScreen.centerY);
     break;
      case 4:  
      case 5:  
      case 6:  
      case 7:  
        GameScreen.drawSpriteCenteredByte(GameDataManager.bannerImage, GameDataManager.spriteData[53], GameScreen.centerX, GameScreen.centerY);
     break;
      case 8:  
          GameScreen.drawSpriteCenteredByte(GameDataManager.bannerImage, GameDataManager.spriteData[53], GameScreen.centerX + GameScreen.centerX / 2, GameScreen.centerY);
     break;
    }
  }

  //重置画面状态并重绘
  private void resetAndRedraw() {
    GameScreen.changeState(0);
    redraw();
  }

  //绘制场景图层
  private void drawSceneLayer(int mapMode) { 
    if (GameDataManager.largeMemory && GameScreen.pixelScale == 0) { 
      GameScreen.setGraphicsTarget((byte)1); 
    } 
    if (!GameDataManager.largeMemory || GameScreen.pixelScale == 0 || GameScreen.pixelScale == 2) { 
      drawTileGrid(mapMode); 
    } 
    if (GameDataManager.largeMemory && GameScreen.pixelScale == 0) { 
      GameScreen.setGraphicsTarget((byte)0); 
    } 
    if (GameDataManager.largeMemory && (GameScreen.pixelScale == 0 || GameScreen.pixelScale == 1)) { 
      GameScreen.drawBackground(GameDataManager.memoryBuffer, 0, 0); 
    } 
  }

  //计算当前视角所对应的图块索引范围
  private void computeViewBounds() { 
    leftTileX = BattleUnits.cameraPos[0] / 18; 
    rightTileX = (BattleUnits.cameraPos[0] + GameScreen.iw) / 18 + 1; 
    minPixelX = -(BattleUnits.cameraPos[0] % 18); 
    leftTileY = BattleUnits.cameraPos[1] / 18; 
    rightTileY = (BattleUnits.cameraPos[1] + GameScreen.ih) / 18 + 1; 
    minPixelY = -(BattleUnits.cameraPos[1] % 18); 
  }

  //绘制地图瓦片
  private void drawTileGrid(int mapMode) { 
    tileLayers = (mapMode == 10 ? GameScreen.leftPanel : GameScreen.rightPanel).state;
    int x = minPixelX, col = leftTileX;
    while (x < GameScreen.iw) {
      int y = minPixelY, row = leftTileY;
      while (y < GameScreen.ih - 16) {
        GameScreen.graphics.setClip(x, y, 18, 18); 
        GameScreen.graphics.drawImage(GameDataManager.bufferImage, x - 18 * (tileLayers[0][col][row] % 10), y - 18 * (tileLayers[0][col][row] / 10), 20); 
        y += 18;
        row++;
      }
      x += 18;
      col++;
    }
  }

  //为视野外的单位在屏幕边缘绘制方向箭头
  private void drawItemMarkers() { 
    for (int i = 0, u = 0, x = 0, y = 0; i < 2; i++) { 
      for (int j = 0; j < BattleUnits.slotCounts[i]; j++) { 
        u = BattleUnits.unitIds[i][j]; 
        int cellX = BattleUnits.pixelToCell(BattleUnits.unitStats[u][0]); 
        int cellY = BattleUnits.pixelToCell(BattleUnits.unitStats[u][1]); 
        int f = -1; 
        if (cellX < leftTileX) { 
          f = 3;  
          x = 0; 
          if (cellY < leftTileY) { 
            y = 24; 
          } else if (cellY > rightTileY) { 
            y = GameScreen.ih - 28; 
          } else { 
            y = BattleUnits.unitStats[u][1] - BattleUnits.cameraPos[1]; 
          } 
        } else if (cellX > rightTileX) {  
          f = 1; 
          x = GameScreen.iw - 9; 
          if (cellY < leftTileY) { 
            y = 24; 
          } else if (cellY > rightTileY) { 
            y = GameScreen.ih - 28; 
          } else { 
            y = BattleUnits.unitStats[u][1] - BattleUnits.cameraPos[1]; 
          } 
        } else {  
          if (cellY < leftTileY) {  
            f = 0;  
            y = 20; 
            x = (BattleUnits.unitStats[u][0] - BattleUnits.cameraPos[0]); 
          } else if (cellY > rightTileY) {  
            f = 2; 
            y = GameScreen.ih - 28; 
            x = (BattleUnits.unitStats[u][0] - BattleUnits.cameraPos[0]); 
          } 
        } 
        if (f != -1) { 
          GameScreen.drawSpriteChar(GameDataManager.overlayImage, GameDataManager.spriteFlags[f + (i == 0 ? 4 : 0)], x, y); 
        } 
      } 
    } 
  }
}
