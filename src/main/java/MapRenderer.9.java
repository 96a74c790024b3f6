import javax.microedition.lcdui.Font;

public final class MapRenderer {
	BattleUnits state;
	GameDataManager assets;

	public final void enterScreen() {
		int menuIndex;
		int lifeIdx;
		switch (BattleUnits.phase) {
			case 0 :
				BattleUnits.savedLevel = BattleUnits.unitIds[0][0];
				BattleUnits.unitStats[24][3] = BattleUnits.savedLevel;
				return;
			case 1 :
				BattleUnits.lifeCount = BattleUnits.unitIds[0][0];
				menuIndex = -1 + 3 + BattleUnits.lifeCount;
				lifeIdx = 14;
				break;
			case 2 :
				BattleUnits.lifeCount = BattleUnits.unitIds[0][0];
				menuIndex = -1;
				lifeIdx = 113;
				break;
			case 3 :
				BattleUnits.lifeCount = BattleUnits.unitIds[0][0];
				return;
			case 4 :
				BattleUnits.lifeCount = BattleUnits.unitIds[0][0];
				BattleUnits.computeValidActions(BattleUnits.lifeCount);
				return;
			case 5 :
				BattleUnits.savedLevel = (byte) BattleUnits.unitStats[0][10];
				return;
			case 6 :
				BattleUnits.collectValidActions();
				return;
			case 9 :
				layoutText(GameScreen.textLabels[0], 90, 90);
				return;
			case 11 :
				menuIndex = lifeIdx = -1;
				break;
			default :
				return;
		}
		BattleUnits.collectCandidates(menuIndex, lifeIdx, (byte) 2, false);
	}

	int boxY;
	int uiY;
	int cursor = -1;

	static boolean confirmPending = false;
	static boolean active = false;
	static boolean isPaused = false;
	static boolean paused = false;
	static boolean active2 = false;

	static int animTick = 0;
	static final String[] digitLabels = { "0", "1", "2", "3", "4", "5" };
	static final byte[][] keyCodes = { { (byte) 0xe8, (byte) 0xe7 }, { (byte) 0xdd, (byte) 0xf5 },
			{ (byte) 0xe3, (byte) 0x19 }, { (byte) 0x21, (byte) 0xe2 }, { (byte) 0x17, (byte) 0x15 } };

	static byte selectorX = 0;
	static int selectedIndex = 0;
	static int messageIndex = 0;
	static boolean dirty = false;
	static int counter = 0;
	static int timer;
	static byte heartCount = 0x0000;

	static final String[] hintTexts = { "what is unit mean?", "stone process", "up grade", "jewel feature" };

	static String[] descriptions = null;

	static byte[][][] tileLayers;
	static char[] charBuffer;
	static int cursorIndex;
	static int firstRow;
	static int dialogState;
	static int bonusCount;

	// Text popup scrolling: first shown line, total lines and lines per page.
	static int bonus = 0;
	static int bonusMax = 0;
	static int cost = 0;

	static int colCount = 0;

	static Font font;
	static {
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}

	// Key codes: negative values are the device's navigation and soft keys,
	// positive ones the keypad characters ('#' = 35, '*' = 42, '0'..'9' = 48..57).
	private void handleKey2(int keyCode) {
		if (keyCode == 35)
			if (BattleUnits.dirtyFlag == true)
				return;
		switch (keyCode) {
			case 35 :
				reset();
				BattleUnits.phase = (byte) (BattleUnits.phase == 7 || BattleUnits.phase == 8 ||
						BattleUnits.phase == 9 || BattleUnits.phase == 10 ? 0 :
						BattleUnits.phase == 11 ? 3 : BattleUnits.phase + 1);
				enterScreen();
				dirty = false;
				confirmPending = false;
				assets.playTrack(23, false);
				break;
			case 42 :
				if (BattleUnits.dirtyFlag == true)
					return;
				reset();
				BattleUnits.phase = (byte) (BattleUnits.phase == 0 ? 7 :
						(BattleUnits.phase == 8 || BattleUnits.phase == 9 || BattleUnits.phase == 10 ? 6 :
						BattleUnits.phase == 11 ? 1 : BattleUnits.phase - 1));
				enterScreen();
				dirty = false;
				confirmPending = false;
				assets.playTrack(23, false);
				break;
			default :
				assets.playTrack(23, false);
				switch (BattleUnits.phase) {
					case 0 :
						handleStartKey(keyCode);
						break;
					case 1 :
						handlePartyKey(keyCode);
						break;
					case 2 :
						handleItemKey(keyCode);
						break;
					case 3 :
						handleMainKey(keyCode);
						break;
					case 4 :
						handleUnitKey(keyCode);
						break;
					case 5 :
						handleSettingsKey(keyCode);
						break;
					case 6 :
						handleSlotKey(keyCode);
						break;
					case 7 :
						handleStoreKey(keyCode);
						break;
					case 8 :
						handleOptionKey(keyCode);
						break;
					case 9 :
						handleHintKey(keyCode);
						break;
					case 10 :
						handleTradeKey(keyCode);
						break;
					case 11 :
						handleMainKey2(keyCode);
						break;
				}
				if (BattleUnits.currentMode == 10)
					assets.resumeTrack();
				break;
		}
	}

	private void handleMainKey2(int keyCode) {
		switch (keyCode) {
			case -7 :
				if (confirmPending) {
					confirmPending = false;
					break;
				}
				if (active) {
					active = false;
					break;
				}
				if (dirty) {
					dirty = false;
					break;
				}
				if (BattleUnits.battleFlag) {
					break;
				}
				if (BattleUnits.dirtyFlag != true) {
					if (BattleUnits.slotCounts[0] == 1) {
						BattleUnits.lifeCount = BattleUnits.unitIds[0][0];
					}
					BattleUnits.collectCandidates(-1, 113, (byte) 2, false);
					BattleUnits.phase = 2;
					BattleUnits.savedLevel = 0;
					break;
				}
				BattleUnits.phase = 2;
				state.setMode(BattleUnits.columnCount);
				BattleUnits.dirtyFlag = false;
				break;
			case -5 :
			case 53 :
			case 132 :
				if (active) {
					active = false;
					break;
				}
				if (!BattleUnits.battleFlag) {
					break;
				}
				// fall through
			case 57 :
				if (!active && !confirmPending && !dirty && BattleUnits.candidates[BattleUnits.lastEvent] != -1) {
					dirty = false;
					messageIndex = BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.lastEvent]][0];
					if ((messageIndex < 104 || messageIndex > 122 || messageIndex == 117) && messageIndex != 142
							&& BattleUnits.itemFlags[messageIndex] != 2) {
						if (BattleUnits.itemFlags[messageIndex] == 1) {
							return;
						}
						if (BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.lastEvent]][3] != 0) {
							return;
						}
						confirmPending = true;
						active = false;
					}
				}
				return;
			case -4 :
			case 54 :
				if (!active && !confirmPending && !dirty) {
					BattleUnits.lastEvent++;
				}
				break;
			case -3 :
			case 52 :
				if (!active && !confirmPending && !dirty) {
					BattleUnits.lastEvent--;
				}
				break;
			case -2 :
			case 56 :
				if (dirty) {
					if (bonusMax > (int) (bonus + cost)) {
						bonus++;
					}
					break;
				}
				if (!active && !confirmPending) {
					BattleUnits.lastEvent += 5;
				}
				break;
			case 50 :
				if (confirmPending) {
					confirmPending = false;
					break;
				}
				// fall through
			case -1 :
				if (dirty) {
					if (bonus > 0) {
						bonus--;
					}
					break;
				}
				if (!active && !confirmPending) {
					BattleUnits.lastEvent -= 5;
				}
				break;
			case 49 :
				if (confirmPending) {
					BattleUnits.reduceHealth(BattleUnits.candidates[BattleUnits.lastEvent], 100);
					confirmPending = false;
					BattleUnits.collectCandidates(-1, -1, (byte) (2), false);
					active = true;
				}
				return;
			case 51 :
				if (!confirmPending && !active && !dirty && BattleUnits.candidates[BattleUnits.lastEvent] != -1) {
					dirty = true;
					messageIndex = BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.lastEvent]][0];
					selectedIndex = BattleUnits.candidates[BattleUnits.lastEvent];
					state.buildDescription(selectedIndex, messageIndex);
					layoutItemText(BattleUnits.description, 85, 56, BattleUnits.skillData[selectedIndex][0], messageIndex);
					return;
				}
				if (dirty) {
					dirty = false;
				}
				return;
			case 55 :
				if (BattleUnits.battleFlag || !BattleUnits.dirtyFlag) {
					break;
				}
				BattleUnits.phase = 2;
				state.setMode(BattleUnits.columnCount);
				BattleUnits.dirtyFlag = false;
				break;
			default :
				break;
		}
		if (BattleUnits.lastEvent < 0) {
			BattleUnits.lastEvent = BattleUnits.actionLimit - 1;
		}
		if (BattleUnits.lastEvent >= BattleUnits.actionLimit) {
			BattleUnits.lastEvent = 0;
		}
		BattleUnits.lastTick = (byte) (BattleUnits.lastEvent / 20 * 20);
	}

	private void handleUnitKey(int keyCode) {
		switch (BattleUnits.savedLevel) {
			case 0 :
				switch (keyCode) {
					case -7 :
						state.setMode(BattleUnits.columnCount);
						return;
					case -4 :
					case 54 :
						BattleUnits.lifeCount++;
						if (BattleUnits.lifeCount >= BattleUnits.slotCounts[0]) {
							BattleUnits.lifeCount = 0;
						}
						BattleUnits.lastEvent = 0;
						BattleUnits.lastTick = 0;
						BattleUnits.computeValidActions(BattleUnits.lifeCount);
						break;
					case -3 :
					case 52 :
						BattleUnits.lifeCount--;
						if (BattleUnits.lifeCount < 0) {
							BattleUnits.lifeCount = (byte) (BattleUnits.slotCounts[0] - 1);
						}
						BattleUnits.lastEvent = 0;
						BattleUnits.lastTick = 0;
						BattleUnits.computeValidActions(BattleUnits.lifeCount);
						break;
					case -2 :
					case 56 :
						BattleUnits.savedLevel = 1;
						break;
				}
				dirty = false;
				return;
			case 1 :
				switch (keyCode) {
					case -7 :
						if (dirty) {
							dirty = false;
							break;
						}
						BattleUnits.savedLevel = 0;
						break;
					case -5 :
					case 53 :
					case 132 :
						if (!dirty) {
							if (BattleUnits.candidates[BattleUnits.lastEvent] == 1) {
								BattleUnits.buildStatusText(BattleUnits.formationSlots[BattleUnits.lifeCount][BattleUnits.lastEvent],
										BattleUnits.slotLevels[BattleUnits.lifeCount][BattleUnits.lastEvent] + 1, 1);
								layoutText(BattleUnits.statusText, 87, 62);
								BattleUnits.savedLevel = 2;
								BattleUnits.actionCounter = BattleUnits.lastEvent;
								messageIndex = BattleUnits.formationSlots[BattleUnits.lifeCount][BattleUnits.lastEvent];
								dirty = false;
								break;
							}
							BattleUnits.savedLevel = 4;
						}
						break;
					case -4 :
					case 54 :
						if (dirty != true) {
							BattleUnits.lastEvent++;
							if (BattleUnits.lastEvent >= BattleUnits.actionCount) {
								BattleUnits.lastEvent = BattleUnits.actionCount - 1;
							}
						}
						break;
					case -3 :
					case 52 :
						if (dirty != true) {
							BattleUnits.lastEvent--;
							if (BattleUnits.lastEvent < 0) {
								BattleUnits.lastEvent = 0;
							}
						}
						break;
					case -2 :
					case 56 :
						if (dirty && bonusMax > (int) (bonus + cost)) {
							bonus++;
						}
						break;
					case -1 :
					case 50 :
						if (dirty && bonus > 0) {
							bonus--;
						}
						break;
					case 51 :
						if (BattleUnits.lastEvent < BattleUnits.formationSlots[BattleUnits.lifeCount].length) {
							BattleUnits.buildStatusText(BattleUnits.formationSlots[BattleUnits.lifeCount][BattleUnits.lastEvent], 1, 5);
							layoutText(BattleUnits.statusText, 87, 62);
							dirty = true;
							messageIndex = BattleUnits.formationSlots[BattleUnits.lifeCount][BattleUnits.lastEvent];
							selectedIndex = BattleUnits.lastEvent;
						}
						break;
				}
				if (BattleUnits.lastEvent < 4) {
					BattleUnits.lastTick = 0;
					return;
				}
				if (BattleUnits.lastEvent > BattleUnits.actionCount - 4) {
					BattleUnits.lastTick = BattleUnits.actionCount - 4;
					return;
				}
				BattleUnits.lastTick = BattleUnits.lastEvent / 4 * 4;
				return;
			case 2 :
				switch (keyCode) {
					case -7 :
						BattleUnits.savedLevel = 1;
						break;
					case -5 :
					case 53 :
					case 132 :
						if (BattleUnits.unitStats[BattleUnits.lifeCount][52] >= BattleUnits.actionRange[BattleUnits.formationSlots[BattleUnits
								.lifeCount][BattleUnits.actionCounter]][1
								+ BattleUnits.slotLevels[BattleUnits.lifeCount][BattleUnits.actionCounter]]) {
							BattleUnits.unitStats[BattleUnits.lifeCount][52] -= BattleUnits.actionRange[BattleUnits.formationSlots[BattleUnits.lifeCount][BattleUnits.actionCounter]][1 + BattleUnits.slotLevels[BattleUnits.lifeCount][BattleUnits.actionCounter]];
							BattleUnits.slotLevels[BattleUnits.lifeCount][BattleUnits.actionCounter]++;
							BattleUnits.savedLevel = 3;
						}
						break;
					case -2 :
					case 56 :
						if (bonusMax > (int) (bonus + cost)) {
							bonus++;
						}
						break;
					case -1 :
					case 50 :
						if (bonus > 0) {
							bonus--;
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
						BattleUnits.savedLevel = 1;
						BattleUnits.computeValidActions(BattleUnits.lifeCount);
						break;
				}
				return;
			case 4 :
				switch (keyCode) {
					case -7 :
					case -5 :
					case 53 :
					case 132 :
						BattleUnits.savedLevel = 1;
						return;
				}
				return;
		}
	}

	private void handleTradeKey(int keyCode) {
		switch (keyCode) {
			case -7 :
			case -5 :
			case 53 :
			case 132 :
				confirmPending = false;
				BattleUnits.phase = 7;
				break;
		}
	}

	private void handleHintKey(int keyCode) {
		switch (keyCode) {
			case -7 :
				BattleUnits.phase = 7;
				BattleUnits.savedLevel = 2;
				break;
			case -4 :
			case 54 :
				BattleUnits.savedLevel++;
				if (BattleUnits.savedLevel >= 3) {
					BattleUnits.savedLevel = 0;
				}
				layoutText(GameScreen.textLabels[BattleUnits.savedLevel], 90, 90);
				break;
			case -3 :
			case 52 :
				BattleUnits.savedLevel--;
				if (BattleUnits.savedLevel < 0) {
					BattleUnits.savedLevel = 2;
				}
				layoutText(GameScreen.textLabels[BattleUnits.savedLevel], 90, 90);
				break;
			case -2 :
			case 56 :
				if (bonusMax > (int) (bonus + cost)) {
					bonus++;
				}
				break;
			case -1 :
			case 50 :
				if (bonus > 0) {
					bonus--;
				}
				break;
		}
	}

	private void handleOptionKey(int keyCode) {
		switch (keyCode) {
			case -7 :
				BattleUnits.phase = 7;
				BattleUnits.savedLevel = 1;
				assets.saveSettings();
				break;
			case -5 :
			case -4 :
			case 53 :
			case 54 :
			case 132 :
				switch (BattleUnits.savedLevel) {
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
				switch (BattleUnits.savedLevel) {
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
				BattleUnits.savedLevel++;
				if (BattleUnits.savedLevel >= 3) {
					BattleUnits.savedLevel = 0;
				}
				break;
			case -1 :
			case 50 :
				BattleUnits.savedLevel--;
				if (BattleUnits.savedLevel < 0) {
					BattleUnits.savedLevel = 2;
				}
				break;
		}
	}

	private void handleStoreKey(int keyCode) {
		switch (keyCode) {
			case -7 :
				if (!confirmPending) {
					state.setMode(BattleUnits.columnCount);
				}
				break;
			case -5 :
			case 53 :
			case 132 :
				if (active) {
					active = false;
					return;
				}
				if (confirmPending) {
					return;
				}
				switch (BattleUnits.savedLevel) {
					case 0 :
						if (BattleUnits.columnCount == 12) {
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
								active = true;
								return;
						}
						assets.saveBoardData();
						assets.saveExtraData();
						assets.saveProgress();
						confirmPending = true;
						BattleUnits.phase = 10;
						BattleUnits.savedLevel = 0;
						break;
					case 1 :
						BattleUnits.phase = 8;
						BattleUnits.savedLevel = 0;
						break;
					case 2 :
						enterScreen();
						layoutText(GameScreen.textLabels[0], 90, 90);
						BattleUnits.phase = 9;
						BattleUnits.savedLevel = 0;
						break;
					case 3 :
						GameDataManager.releaseStageImages(2);
						BattleUnits.clearFlags();
						assets.releaseUnusedCaches();
						BattleUnits.clearUnlocks();
						assets.releaseUnusedSprites();
						assets.loadImagesForStage(1);

						if (GameDataManager.saveVersion == 1 || GameDataManager.saveVersion == 1 || GameDataManager.saveVersion == 1) {
							GameMenu.selectedIndex = 1;
						}
						GameScreen.battleScene.unload(2);
						GameScreen.setMenuState((byte) 1);
						break;
				}
				break;
			case -2 :
			case 56 :
				if (confirmPending || active) {
					return;
				}
				BattleUnits.savedLevel++;
				if (BattleUnits.savedLevel >= 4) {
					BattleUnits.savedLevel = 0;
				}
				confirmPending = false;
				break;
			case -1 :
			case 50 :
				if (confirmPending && !active) {
					confirmPending = false;
					return;
				}
				BattleUnits.savedLevel--;
				if (BattleUnits.savedLevel < 0) {
					BattleUnits.savedLevel = 3;
				}
				confirmPending = false;
				break;
		}
	}

	private void handleSlotKey(int keyCode) {
		switch (keyCode) {
			case -7 :
				if (dirty) {
					dirty = false;
					return;
				}
				state.setMode(BattleUnits.columnCount);
				return;
			case -2 :
			case 56 :
				if (dirty) {
					if (bonusMax > (int) (bonus + cost)) {
						bonus += cost;
					}
				} else {
					BattleUnits.lastEvent++;
					if (BattleUnits.lastEvent >= BattleUnits.actionCount) {
						BattleUnits.lastEvent = (byte) (BattleUnits.actionCount - 1);
					}
				}
				break;
			case -1 :
			case 50 :
				if (dirty) {
					if (bonus > 0) {
						bonus -= cost;
					}
				} else {
					BattleUnits.lastEvent--;
				}
				break;
			case 51 :
				if (!dirty && BattleUnits.actionCount != 0) {
					dirty = true;
					messageIndex = BattleUnits.candidates[BattleUnits.lastEvent];
					layoutText(BattleUnits.itemNames[messageIndex], 82, 76);
				}
				break;
		}
		if (BattleUnits.lastEvent < 0) {
			BattleUnits.lastEvent = 0;
		}
		BattleUnits.lastTick = (byte) (BattleUnits.lastEvent / 3 * 3);
	}

	private void handleSettingsKey(int keyCode) {
		switch (keyCode) {
			case -7 :
				state.setMode(BattleUnits.columnCount);
				break;
			case -5 :
			case 53 :
			case 132 :
				if (BattleUnits.savedLevel < 3) {
					BattleUnits.unitStats[0][10] = BattleUnits.savedLevel;
					for (int i = 0; i < BattleUnits.slotCounts[0]; i++) {
						BattleUnits.unitStats[BattleUnits.unitIds[0][i]][10] = BattleUnits.unitStats[0][10];
					}
				} else {
					BattleUnits.optionFlag = !BattleUnits.optionFlag;
				}
				break;
			case -2 :
			case 56 :
				BattleUnits.savedLevel++;
				if (BattleUnits.savedLevel >= 4) {
					BattleUnits.savedLevel = 0;
				}
				break;
			case -1 :
			case 50 :
				BattleUnits.savedLevel--;
				if (BattleUnits.savedLevel < 0) {
					BattleUnits.savedLevel = 3;
				}
				break;
		}
	}

	private void handlePartyKey(int keyCode) {
		switch (BattleUnits.savedLevel) {
			case 0 :
				switch (keyCode) {
					case -7 :
						state.setMode(BattleUnits.columnCount);
						break;
					case -5 :
					case -2 :
					case 53 :
					case 56 :
					case 132 :
						BattleUnits.savedLevel = 2;
						BattleUnits.lastEvent = 0;
						break;
					case -4 :
					case 54 :
						if (BattleUnits.slotCounts[0] <= 1)
							break;
						BattleUnits.lifeCount++;
						if (BattleUnits.lifeCount >= BattleUnits.slotCounts[0]) {
							BattleUnits.lifeCount = 0;
						}
						if (BattleUnits.unitStats[BattleUnits.lifeCount][4] == 4) {
							// skip over units in state 4
							for (int i = 0; i < BattleUnits.slotCounts[0]; i++) {
								BattleUnits.lifeCount++;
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
						BattleUnits.collectCandidates(-1 + 3 + BattleUnits.lifeCount, 14, (byte) (2), false);
						break;
					case -3 :
					case 52 :
						if (BattleUnits.slotCounts[0] <= 1) {
							break;
						}
						BattleUnits.lifeCount--;
						if (BattleUnits.lifeCount < 0) {
							BattleUnits.lifeCount = (byte) (BattleUnits.slotCounts[0] - 1);
						}

						if (BattleUnits.unitStats[BattleUnits.lifeCount][4] == 4) {
							for (int i = 0; i < BattleUnits.slotCounts[0]; i++) {
								BattleUnits.lifeCount--;
								if (BattleUnits.lifeCount < 0) {
									BattleUnits.lifeCount = (byte) (BattleUnits.slotCounts[0] - 1);
								}
								if (BattleUnits.unitStats[BattleUnits.lifeCount][4] != 4) {
									break;
								}
							}
						}
						BattleUnits.lastEvent = 0;
						BattleUnits.lastTick = 0;
						BattleUnits.collectCandidates(-1 + 3 + BattleUnits.lifeCount, 14, (byte) (2), false);
						break;
				}
				break;
			case 1 :
				switch (keyCode) {
					case -7 :
						if (dirty) {
							dirty = false;
							return;
						}
						BattleUnits.savedLevel = 2;
						BattleUnits.lastEvent = 0;
						return;
					case -5 :
					case 53 :
					case 132 :
						if (!dirty && BattleUnits.candidates[BattleUnits.lastEvent] != -1) {
							state.equipItem(BattleUnits.lifeCount, BattleUnits.candidates[BattleUnits.lastEvent]);
						}
						break;
					case -4 :
					case 54 :
						if (dirty != true) {
							BattleUnits.lastEvent++;
						}
						break;
					case -3 :
					case 52 :
						if (dirty != true) {
							BattleUnits.lastEvent--;
						}
						break;
					case -2 :
					case 56 :
						if (dirty) {
							if (bonusMax > (int) (bonus + cost)) {
								bonus++;
							}
						} else {
							BattleUnits.lastEvent += 5;
						}
						break;
					case -1 :
					case 50 :
						if (dirty) {
							if (bonus > 0) {
								bonus--;
							}
						} else {
							BattleUnits.lastEvent -= 5;
						}
						break;
					case 51 :
						if (!dirty && BattleUnits.candidates[BattleUnits.lastEvent] != -1) {
							dirty = true;
							messageIndex = BattleUnits.itemRecords[BattleUnits.candidates[BattleUnits.lastEvent]][0];
							selectedIndex = BattleUnits.candidates[BattleUnits.lastEvent];
							state.buildDescription(selectedIndex, messageIndex);
							layoutItemText(BattleUnits.description, 85, 56, BattleUnits.skillData[selectedIndex][0], messageIndex);
						}
						return;
				}
				if (BattleUnits.lastEvent < 0) {
					BattleUnits.lastEvent = BattleUnits.actionLimit - 1;
				}
				if (BattleUnits.lastEvent >= BattleUnits.actionLimit) {
					BattleUnits.lastEvent = 0;
				}
				BattleUnits.lastTick = (byte) (BattleUnits.lastEvent / 10 * 10);
				break;
			case 2 :
				switch (keyCode) {
					case -7 :
						if (dirty) {
							dirty = false;
							return;
						}
						BattleUnits.savedLevel = 0;
						return;
					case -5 :
					case 53 :
					case 132 :
						if (!dirty && BattleUnits.unitStats[BattleUnits.lifeCount][30 + BattleUnits.lastEvent] != -1) {
							BattleUnits.itemRecords[BattleUnits.unitStats[BattleUnits.lifeCount][30 + BattleUnits.lastEvent]][3] = 0;
							BattleUnits.unitStats[BattleUnits.lifeCount][30 + BattleUnits.lastEvent] = -1;

							state.detachSlots((int) BattleUnits.lifeCount);
						}
						break;
					case -4 :
					case 54 :
						if (dirty != true) {
							BattleUnits.lastEvent++;
							if (BattleUnits.lastEvent >= 3) {
								BattleUnits.lastEvent = 2;
								return;
							}
						}
						break;
					case -3 :
					case 52 :
						if (dirty != true) {
							BattleUnits.lastEvent--;
							if (BattleUnits.lastEvent < 0) {
								BattleUnits.lastEvent = 0;
								return;
							}
						}
						break;
					case -2 :
					case 56 :
						if (dirty) {
							if (bonusMax > (int) (bonus + cost)) {
								bonus++;
							}
						} else {
							BattleUnits.savedLevel = 1;
							BattleUnits.lastEvent = 0;
							dirty = false;
						}
						break;
					case -1 :
					case 50 :
						if (dirty) {
							if (bonus > 0) {
								bonus--;
							}
						} else {
							BattleUnits.savedLevel = 0;
							dirty = false;
						}
						break;
					case 51 :
						if (!dirty && BattleUnits.unitStats[BattleUnits.lifeCount][30 + BattleUnits.lastEvent] != -1) {
							dirty = true;
							messageIndex = BattleUnits.itemRecords[BattleUnits.unitStats[BattleUnits.lifeCount][30 + BattleUnits.lastEvent]][0];
							selectedIndex = BattleUnits.unitStats[BattleUnits.lifeCount][30 + BattleUnits.lastEvent];
							state.buildDescription(selectedIndex, messageIndex);
							layoutItemText(BattleUnits.description, 85, 56, BattleUnits.skillData[selectedIndex][0], messageIndex);
						}
						return;
				}
				break;
		}
	}

	private void handleStartKey(int keyCode) {
		switch (keyCode) {
			case -7 :
				state.setMode(BattleUnits.columnCount);
				break;
			case -4 :
			case 54 :
				if (BattleUnits.slotCounts[0] <= 1) {
					break;
				}
				BattleUnits.savedLevel++;
				if (BattleUnits.savedLevel >= BattleUnits.slotCounts[0]) {
					BattleUnits.savedLevel = 0;
				}
				BattleUnits.unitStats[24][3] = BattleUnits.savedLevel;
				break;
			case -3 :
			case 52 :
				if (BattleUnits.slotCounts[0] <= 1) {
					break;
				}
				BattleUnits.savedLevel--;
				if (BattleUnits.savedLevel < 0) {
					BattleUnits.savedLevel = (byte) (BattleUnits.slotCounts[0] - 1);
				}
				BattleUnits.unitStats[24][3] = BattleUnits.savedLevel;
				break;
		}
	}

}
