import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class MapRenderer {

    BattleUnits battleUnits;
    int state;
    static int animTick;
    static boolean dirty = false;
    int cursor = -1;

    static final byte[][] keyCodes = {
        {-24, -25},
        {-35, -11},
        {-29, 25},
        {33, -30},
        {23, 21}
    };

    static int[] cache = null;
    static int count = 0;
    static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 8);

    public final int wrapTextHyphenCentered(String text, int x, int y, int maxWidth, int lineSpacing, int align, boolean skipBreaks) {
        int length = text.length();
        int spareCount = 0;
        int lineStart = 0;
        int spareWidth = 0;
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
        int spareCount = 0;
        int lineStart = 0;
        int spareWidth = 0;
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
        int spareCount = 0;
        int lineStart = 0;
        int spareWidth = 0;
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

    private void drawMapObjects() {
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

                            for (int i = 0; i < keyCodes.length; ++i) {
                                if (BattleUnits.animations[BattleUnits.activeAnimation][6] <= -i) {
                                    if (BattleUnits.animations[BattleUnits.activeAnimation][6] > -2 - i) {
                                        this.drawSpriteOffset(BattleUnits.animations[BattleUnits.activeAnimation][1], 3, 13, 14, keyCodes[i][0], keyCodes[i][1]);
                                    } else if (BattleUnits.animations[BattleUnits.activeAnimation][6] > -5 - i) {
                                        this.drawSpriteOffset(BattleUnits.animations[BattleUnits.activeAnimation][1], 3, 14, 15, keyCodes[i][0], keyCodes[i][1]);
                                    }
                                }
                            }
                        }
                        break;
                    case 4:
                        for (int i = 0; i < BattleUnits.targetCount; ++i) {
                            if (BattleUnits.animFrame < 3) {
                                this.drawSpriteOffset(BattleUnits.targetUnits[i], 15, 37, 34, 0, -BattleUnits.animFrame * 5 - 10);
                            } else {
                                this.drawSpriteOffset(BattleUnits.targetUnits[i], 15, 38, 35, 0, -25);
                            }
                        }

                        if (BattleUnits.animFrame >= 4 && BattleUnits.animFrame <= 5) {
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

                            for (int i = 0; i < keyCodes.length; ++i) {
                                if (BattleUnits.animations[BattleUnits.activeAnimation][6] <= -i) {
                                    if (BattleUnits.animations[BattleUnits.activeAnimation][6] < -1 - i) {
                                        this.drawSpriteOffset(BattleUnits.animations[BattleUnits.activeAnimation][1], 6, 21, 22, keyCodes[i][0], keyCodes[i][1]);
                                    }

                                    this.drawSpriteOffset(BattleUnits.animations[BattleUnits.activeAnimation][1], 6, 20, 21, keyCodes[i][0], keyCodes[i][1]);
                                }
                            }
                        }
                        break;
                    case 8:
                        for (int i = 0; i < BattleUnits.targetCount; ++i) {
                            if (BattleUnits.animFrame < 3) {
                                this.drawSpriteOffset(BattleUnits.targetUnits[i], 7, 22, 23, 0, -BattleUnits.animFrame * 5 - 10);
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

                            for (int i = 0; i < keyCodes.length; ++i) {
                                if (BattleUnits.animations[BattleUnits.activeAnimation][6] <= -i) {
                                    if (BattleUnits.animations[BattleUnits.activeAnimation][6] < -1 - i) {
                                        this.drawSpriteOffset(BattleUnits.animations[BattleUnits.activeAnimation][1], 17, 57, 58, keyCodes[i][0], keyCodes[i][1]);
                                    }

                                    this.drawSpriteOffset(BattleUnits.animations[BattleUnits.activeAnimation][1], 17, 58, 59, keyCodes[i][0], keyCodes[i][1]);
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
                        for (int i = 0; i < keyCodes.length; ++i) {
                            if (BattleUnits.animations[BattleUnits.activeAnimation][6] <= 0 - i && BattleUnits.animations[BattleUnits.activeAnimation][6] > -2 - i) {
                                this.drawSpriteOffset(BattleUnits.animations[BattleUnits.activeAnimation][1], 12, 32, 31, keyCodes[i][0], keyCodes[i][1] - (BattleUnits.animations[slot][6] + i) * 10);
                            }
                            if (BattleUnits.animations[BattleUnits.activeAnimation][6] <= -2 - i) {
                                if (BattleUnits.animations[BattleUnits.activeAnimation][6] > -3 - i) {
                                    this.drawSpriteOffset(BattleUnits.animations[BattleUnits.activeAnimation][1], 13, 33, 32, keyCodes[i][0], keyCodes[i][1]);
                                } else {
                                    this.drawSpriteOffset(BattleUnits.animations[BattleUnits.activeAnimation][1], 13, 34, 33, keyCodes[i][0], keyCodes[i][1]);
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
        GameScreen.drawSpriteByte(GameDataManager.faceImages[imageIndex], BattleUnits.spriteData[frameIndex], BattleUnits.animations[slot][3] - BattleUnits.camera[0] + BattleUnits.spriteOffsets[offsetIndex][0], BattleUnits.animations[slot][4] - BattleUnits.camera[1] + BattleUnits.spriteOffsets[offsetIndex][1]);
    }

    private void drawSpriteOffset(int unit, int imageIndex, int frameIndex, int offsetIndex, int dx, int dy) {
        GameScreen.drawSpriteByte(GameDataManager.faceImages[imageIndex], BattleUnits.spriteData[frameIndex], BattleUnits.unitStats[unit][0] - BattleUnits.camera[0] + BattleUnits.spriteOffsets[offsetIndex][0] + dx, BattleUnits.unitStats[unit][1] - BattleUnits.camera[1] + BattleUnits.spriteOffsets[offsetIndex][1] + dy);
    }

    private void drawSpriteScreen(int imageIndex, int frameIndex, int offsetIndex, int x, int y) {
        GameScreen.drawSpriteByte(GameDataManager.faceImages[imageIndex], BattleUnits.spriteData[frameIndex], BattleUnits.spriteOffsets[offsetIndex][0] + x, BattleUnits.spriteOffsets[offsetIndex][1] + y);
    }

    private void drawSpriteRelative(int slot, int imageIndex, int frameIndex, int offsetIndex) {
        GameScreen.drawSpriteByte(GameDataManager.faceImages[imageIndex], BattleUnits.spriteData[frameIndex], BattleUnits.animations[slot][3] + BattleUnits.spriteOffsets[offsetIndex][0] - BattleUnits.camera[0], BattleUnits.animations[slot][4] + BattleUnits.spriteOffsets[offsetIndex][1] - BattleUnits.camera[1]);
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
                int n;
                switch (kind) {
                    case 0:
                    case 4:
                        n = BattleUnits.effects[i][8];
                        shapeIndex = n;
                        break;
                    case 1:
                    case 2:
                    case 3:
                        n = BattleUnits.toQuadrant(BattleUnits.effects[i][8]);
                        shapeIndex = n;
                        break;
                    default:
                        break;
                }
                GameScreen.drawSpriteCenteredInt(image, BattleUnits.shapeTable[kind][shapeIndex], BattleUnits.effects[i][1] - BattleUnits.camera[0], BattleUnits.effects[i][2] - BattleUnits.camera[1] - 10);
            }
        }
    }
}
