import javax.microedition.lcdui.Image;

/**
 * Draws menu views and dispatches key input for each game mode.
 */
public final class MapRenderer {
	GameScreen canvasPanel;
	BattleUnits battleUnits;
	GameDataManager dataManager;
	int lastScreen;
	static byte[][][] levelData;
	static Image cachedImage = null;
	static char[] textChars;
	static int charCount;
	/** True while the detail text of an inventory item is shown. */
	static boolean showingDetail = false;
	static int detailInfoIndex = 0;
	static int detailItemId = 0;
	static int menuOffset = 0;
	int cursor = 0;
	int pendingIndex = -1;
	static int animFrame = 0;
	static int page = 0;
	static int timer = 0;
	/** True while a choice waits for confirmation. */
	static boolean confirming = false;
	static boolean dialogOpen = false;
	static int viewX;
	static int viewY;
	static int viewWidth;
	static int viewHeight;
	/** First visible line of the detail text. */
	static int scrollLine = 0;
	/** Number of lines in the detail text. */
	static int lineCount = 0;
	/** Number of lines that fit in the detail view. */
	static int visibleLines = 0;

	/**
	 * Draws a grid of item slots starting at the current page; the selected
	 * slot shows the item's name and price when focused.
	 */
	private void drawItemGrid(int x, int y, int columns, int rows, boolean focused) {
		canvasPanel.drawFrame(x, y, 10 + columns * 18, 35 + rows * 18, 1);
		drawScrollBar(BattleUnits.itemCount, BattleUnits.selectedIndex, columns, x + 5 + columns * 18, y + 4, rows * 18 + 13);
		int slot = BattleUnits.pageStart;
		int row = 0;
		int column = 0;
		for (; slot < BattleUnits.slotCount; slot++) {
			if (BattleUnits.slotItems[slot] != -1) {
				GameScreen.drawSprite(GameDataManager.frameImage, GameDataManager.makeFrame(focused && row * columns + column == BattleUnits.selectedIndex - BattleUnits.pageStart ? 5 : 6, 17, 17), x + 12 + column * 18, y + 12 + row * 18);
				GameScreen.drawSprite(GameDataManager.iconImage, GameDataManager.makeTile(BattleUnits.itemIcons[BattleUnits.slotItems[slot]] % 10, BattleUnits.itemIcons[BattleUnits.slotItems[slot]] / 10, 13, 13), x + 12 + column * 18, y + 12 + row * 18);
				if (focused && row * columns + column == BattleUnits.selectedIndex - BattleUnits.pageStart && BattleUnits.slotItems[slot] != 0) {
					GameScreen.currentGraphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
					GameScreen.currentGraphics.setColor(16777215);
					GameScreen.currentGraphics.drawString(BattleUnits.itemNames[BattleUnits.slotItems[slot]], x + 6, y + 4 + rows * 18, 20);
					canvasPanel.drawNumber(BattleUnits.itemPrices[BattleUnits.slotItems[slot]], x + 70, y + 18 + rows * 18, 2, 0, -1, false);
					GameScreen.drawRegion(GameDataManager.markImage, GameDataManager.spriteRegions[9], x + 71, y + 18 + rows * 18);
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
				GameScreen.drawSprite(GameDataManager.frameImage, GameDataManager.makeFrame(focused && row * columns + column == BattleUnits.selectedIndex - BattleUnits.pageStart ? 5 : 6, 17, 17), x + 12 + column * 18, y + 12 + row * 18);
			}
			column = 0;
		}
	}

	public final void updateScreen(final int key) {
		switch (BattleUnits.currentMode) {
			case 12:
			case 25:
			case 35:
			case 36:
				updateMenuScreen();
				return;
			case 19:
			case 27:
				resetPage();
				return;
			default:
				updateGameScreen();
				return;
		}
	}

	public final void handleKey(int key) {
		switch (BattleUnits.currentMode) {
			case 10:
				handleMainMenuKey(key);
				return;
			case 12:
				handleStartDialogKey(key);
				return;
			case 14:
				handleTaskKey(key);
				return;
			case 17:
				handleBattleKey(key);
				return;
			case 18:
				handleTutorialKey(key);
				return;
			case 19:
				handleHelpKey(key);
				return;
			case 20:
				handleToggleKey(key);
				return;
			case 21:
				handleMapKey(key);
				return;
			case 22:
				handleDialogKey(key);
				return;
			case 27:
				handleAboutKey(key);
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
				handleSwitchKey(key);
				return;
			case 32:
				handleInventoryKey(key);
				return;
			case 33:
				handleInfoKey(key);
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
				handleRestartKey(key);
				break;
			case 42:
				handleGameOverKey(key);
				return;
			case 43:
				handleRetryKey(key);
				return;
			case 126:
				BattleUnits.currentMode = 42;
				return;
			default:
				break;
		}
	}

	private void handleRestartKey(int key) {
		switch (key) {
			case 49:
				{
					dataManager.resetInventory();
					dataManager.resetTasks();
					dataManager.resetMap();
					GameDataManager.unloadGroup(2);
					BattleUnits.resetLevel();
					dataManager.resetUnits();
					BattleUnits.loadLevel();
					dataManager.loadResources();
					dataManager.loadStage(1);
					GameScreen.setMenuState((byte) 1);
					GameScreen.soundManager.play(15);
					return;
				}
			case 50:
				battleUnits.changeMode(10);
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
				battleUnits.changeMode(10);
				break;
			default:
				break;
		}
	}

	private void handleContinueKey(int key) {
		switch (key) {
			case 49:
				battleUnits.changeMode(39);
				return;
			case 50:
				handleStartKey(-5);
				break;
			default:
				break;
		}
	}

	private void openContinuePrompt() {
		battleUnits.changeMode(38);
	}

	private void handleInfoKey(int key) {
		switch (key) {
			case -7:
			case 35:
				battleUnits.changeMode(10);
				break;
			default:
				break;
		}
	}

	private void handleInventoryKey(int key) {
		switch (BattleUnits.inventoryState) {
			case 0:
				switch (key) {
					case -7:
						if (showingDetail) {
							showingDetail = false;
							break;
						}
						if (!confirming) {
							battleUnits.changeMode(10);
							break;
						}
						confirming = false;
						break;
					case -5:
					case 53:
					case 132:
						if (!showingDetail && !confirming && BattleUnits.slotItems[BattleUnits.selectedIndex] != -1) {
							BattleUnits.chosenItem = BattleUnits.slotItems[BattleUnits.selectedIndex];
							confirming = true;
						}
						break;
					case -4:
					case 54:
						if (!showingDetail) {
							BattleUnits.selectedIndex++;
						}
						break;
					case -3:
					case 52:
						if (!showingDetail) {
							BattleUnits.selectedIndex--;
						}
						break;
					case -2:
					case 56:
						if (showingDetail) {
							if (lineCount > scrollLine + visibleLines) {
								scrollLine++;
							}
							break;
						}
						BattleUnits.selectedIndex += 5;
						break;
					case 50:
						if (!showingDetail && confirming) {
							confirming = false;
							break;
						}
						// otherwise acts as the up key
					case -1:
						if (showingDetail) {
							if (scrollLine > 0) {
								scrollLine--;
							}
						} else {
							BattleUnits.selectedIndex -= 5;
						}
						break;
					case 49:
						if (confirming) {
							battleUnits.useItem(BattleUnits.chosenItem);
							BattleUnits.inventoryState = 1;
							confirming = false;
						}
						break;
					case 51:
						if (BattleUnits.slotItems[BattleUnits.selectedIndex] != -1) {
							showingDetail = true;
							detailInfoIndex = BattleUnits.itemInfo[BattleUnits.slotItems[BattleUnits.selectedIndex]][0];
							detailItemId = BattleUnits.slotItems[BattleUnits.selectedIndex];
							battleUnits.prepareItemDetail(detailItemId, detailInfoIndex);
							layoutText(BattleUnits.detailText, 85, 56, BattleUnits.infoTexts[detailInfoIndex], detailInfoIndex);
						}
						break;
					default:
						break;
				}
				// wrap the selection and move to the page that holds it
				if (BattleUnits.selectedIndex < 0) {
					BattleUnits.selectedIndex = BattleUnits.itemCount - 1;
				}
				if (BattleUnits.selectedIndex >= BattleUnits.itemCount) {
					BattleUnits.selectedIndex = 0;
				}
				BattleUnits.pageStart = (byte) (BattleUnits.selectedIndex / 20 * 20);
				return;
			case 1:
				switch (key) {
					case -7:
					case -5:
					case 53:
					case 132:
						battleUnits.changeMode(10);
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
						battleUnits.changeMode(10);
						return;
					default:
						return;
				}
			default:
				break;
		}
	}

	private void handleSwitchKey(int key) {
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
		BattleUnits.setOption(section, entry, value);
		battleUnits.changeMode(10);
	}

	private static void resetPage() {
		page = 0;
	}

	private void handleDestinationKey(int key) {
		boolean nextConfirming;
		switch (key) {
			case -7:
				if (!confirming) {
					battleUnits.changeMode(10);
					return;
				}
				return;
			case -5:
			case 53:
			case 132:
				if (!confirming && BattleUnits.progressFlags[BattleUnits.selectedIndex + 203] == 1 && BattleUnits.currentLocation != BattleUnits.destinations[BattleUnits.selectedIndex][0]) {
					nextConfirming = true;
					break;
				}
				return;
			case -2:
			case 56:
				if (!confirming) {
					BattleUnits.selectedIndex++;
					if (BattleUnits.selectedIndex > 2) {
						BattleUnits.selectedIndex = 0;
						return;
					}
				}
				return;
			case -1:
			case 50:
				if (!confirming) {
					BattleUnits.selectedIndex--;
					if (BattleUnits.selectedIndex < 0) {
						BattleUnits.selectedIndex = 2;
						return;
					}
					return;
				}
				nextConfirming = false;
				break;
			case 49:
				if (confirming) {
					BattleUnits.targetLocation = BattleUnits.destinations[BattleUnits.selectedIndex][0];
					BattleUnits.routeIndex = -1;
					BattleUnits.unitPositions[BattleUnits.partySlots[0][0]][0] = BattleUnits.tileToPixel(BattleUnits.destinations[BattleUnits.selectedIndex][1]);
					BattleUnits.unitPositions[BattleUnits.partySlots[0][0]][1] = BattleUnits.tileToPixel(BattleUnits.destinations[BattleUnits.selectedIndex][2]);
					battleUnits.changeMode(15);
					nextConfirming = false;
					break;
				}
				return;
			default:
				return;
		}
		confirming = nextConfirming;
	}

	private void handleDialogKey(int key) {
		switch (key) {
			case -7:
			case -5:
			case 53:
			case 132:
				if (BattleUnits.dialogStage >= 3) {
					BattleUnits.dialogStage = 10;
					if (battleUnits.isDialogFinished()) {
						battleUnits.changeMode(BattleUnits.previousMode);
					}
				}
				break;
			default:
				break;
		}
	}

	private void handleToggleKey(int key) {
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
		BattleUnits.setOption(section, entry, value);
		battleUnits.changeMode(10);
	}

	private void handleGameOverKey(int key) {
		switch (key) {
			case -5:
				BattleUnits.stageRecords[BattleUnits.stageIndex + 1][1] = -1;
				GameScreen.soundManager.play(1);
				GameDataManager.unloadGroup(2);
				BattleUnits.resetLevel();
				BattleUnits.loadLevel();
				dataManager.loadResources();
				dataManager.loadStage(1);
				GameScreen.setMenuState((byte) 1);
				break;
			default:
				break;
		}
	}

	private void handleRetryKey(int key) {
		switch (key) {
			case 49:
				BattleUnits.stageRecords[BattleUnits.stageIndex + 1][1] = -1;
				GameScreen.soundManager.play(2);
				GameDataManager.unloadGroup(2);
				BattleUnits.resetLevel();
				BattleUnits.loadLevel();
				dataManager.loadResources();
				dataManager.loadStage(1);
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
				GameScreen.soundManager.play(1);
				GameDataManager.unloadGroup(2);
				BattleUnits.resetLevel();
				dataManager.resetUnits();
				BattleUnits.loadLevel();
				dataManager.loadResources();
				dataManager.loadStage(1);
				GameScreen.setMenuState((byte) 1);
				break;
			default:
				break;
		}
	}
}
