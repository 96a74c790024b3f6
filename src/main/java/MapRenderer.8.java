public final class MapRenderer {
    GameState state;
    Assets assets;
    int lastKey;

    private void handleMenuKey2(int i) {
        switch (GameState.menuState) {
        case 0: // '\0'
            switch (i) {
            default:
                break;

            case -5: // confirm
            case 53:
            case 132:
                switch (GameState.cursor) {
                case 0: // '\0'
                    GameState.cursor = 0;
                    GameState.selectedItem = -1;
                    GameState.fillItemList(-1, 6, (byte) 0, false);
                    GameState.menuState = 1;
                    break;

                case 1: // '\001'
                    GameState.cursor = 0;
                    GameState.selectedItem = -1;
                    quantity = 10;
                    GameState.fillItemList(-1, 32, (byte) 2, false);
                    GameState.menuState = 5;
                    break;

                case 2: // '\002'
                    GameState.cursor = 0;
                    GameState.slotCount = 0;
                    GameState.fillSlotList((byte) 3, (byte) 63, 5);
                    GameState.menuState = 8;
                    break;

                case 3: // '\003'
                    GameState.cursor = 0;
                    GameState.openTopic = 0;
                    GameState.menuState = 11;
                    break;

                default:
                    GameState.cursor = 0;
                    break;
                }
                return;

            case -7: // back
                state.switchScreen(10);
                return;

            case -1: // up
            case 50:
                if (--GameState.cursor < 0)
                    GameState.cursor = 3;
                break;

            case -2: // down
            case 56:
                if (++GameState.cursor > 3)
                    GameState.cursor = 0;
                break;
            }
            break;

        case 1: // '\001'
            switch (i) {
            default:
                break;

            case 56: // down
            case -2:
                GameState.cursor += 5;
                dirty = false;
                break;

            case 50: // up
            case -1:
                GameState.cursor -= 5;
                dirty = false;
                break;

            case 54: // right
            case -4:
                GameState.cursor++;
                dirty = false;
                break;

            case 52: // left
            case -3:
                GameState.cursor--;
                dirty = false;
                break;

            case -7: // back
                if (dirty)
                    dirty = false;
                else {
                    GameState.menuState = 0;
                    GameState.cursor = 0;
                }
                break;

            case -5: // confirm
            case 53:
            case 132:
                if (!dirty && GameState.visibleItems[GameState.cursor] != -1 && GameState.itemSlots[GameState.visibleItems[GameState.cursor]][0] > 0) {
                    GameState.selectedItem = GameState.visibleItems[GameState.cursor];
                    state.previewItem(GameState.selectedItem, GameState.inventory[GameState.selectedItem][0]);
                    GameState.savedStamp = GameState.stamp;
                    actionPending = false;
                    GameState.menuState = 2;
                    GameState.cursor = 0;
                    GameState.succeeded = false;
                    switch (GameState.itemKinds[GameState.inventory[GameState.selectedItem][0]]) {
                    case 2: // '\002'
                        GameState.fillItemList(-1, 64, (byte) 3, false);
                        break;

                    case 4: // '\004'
                        GameState.fillItemList(-1, 64, (byte) 4, false);
                        break;

                    default:
                        break;
                    }
                }
                break;

            case 51: // info
                if (GameState.visibleItems[GameState.cursor] != -1) {
                    dirty = true;
                    messageIndex = GameState.inventory[GameState.visibleItems[GameState.cursor]][0];
                    selectedIndex = GameState.visibleItems[GameState.cursor];
                    state.describeItem(selectedIndex, messageIndex);
                    drawMessage(GameState.infoPanel, 85, 56, GameState.itemStats[messageIndex], messageIndex);
                }
                break;
            }
            if (GameState.cursor < 0)
                GameState.cursor = GameState.listSize - 1;
            if (GameState.cursor >= GameState.listSize)
                GameState.cursor = 0;
            GameState.scrollTop = (byte) (0xa * (GameState.cursor / 0xa));
            break;

        case 2: // '\002'
            switch (i) {
            case 52: // left
            case -3:
                if (actionPending || dirty) {
                    break;
                } else {
                    GameState.cursor--;
                    break;
                }

            case 54: // right
            case -4:
                if (actionPending || dirty) {
                    break;
                } else {
                    GameState.cursor++;
                    break;
                }

            case 56: // down
            case -2:
                if (dirty) {
                    if (money > bonus + cost)
                        bonus++;
                } else
                if (actionPending)
                    break;
                else
                    GameState.cursor += 5;
                break;

            case 50: // up
            case -1:
                if (dirty) {
                    if (bonus > 0)
                        bonus--;
                } else
                if (actionPending)
                    break;
                else
                    GameState.cursor -= 5;
                break;

            case -7: // back
                if (dirty) {
                    dirty = false;
                    state.previewItem(GameState.selectedItem, GameState.inventory[GameState.selectedItem][0]);
                    break;
                }
                if (actionPending)
                    break;
                GameState.cursor = 0;
                state.releaseItem(GameState.selectedItem);
                GameState.selectedItem = -1;
                GameState.fillItemList(-1, 6, (byte) 0, false);
                GameState.menuState = 1;
                actionPending = false;
                break;

            case -5: // confirm
            case 53:
            case 132:
                if (actionPending) {
                    GameState.cursor = 0;
                    if (!GameState.succeeded) {
                        GameState.itemSlots[GameState.selectedItem][0]--;
                        if (GameState.itemSlots[GameState.selectedItem][0] < 0)
                            GameState.itemSlots[GameState.selectedItem][0] = 0;
                        for (int k = 1; k <= GameState.itemSlots[GameState.selectedItem][0]; k++)
                            GameState.itemSlots[GameState.selectedItem][k] = -1;

                        assets.refreshStats();
                        assets.refreshEquipment();
                        assets.refreshParty();
                    }
                    GameState.selectedItem = -1;
                    GameState.fillItemList(-1, 6, (byte) 0, false);
                    GameState.menuState = 1;
                    actionPending = false;
                } else
                if (GameState.visibleItems[GameState.cursor] != -1)
                    state.applyToItem(GameState.selectedItem, GameState.visibleItems[GameState.cursor]);
                break;

            case 49: // action
                if (dirty || actionPending || GameState.savedStamp == GameState.stamp)
                    break;

                // the threshold grows by 10 for every filled slot before the first empty one
                int slot = 1;
                for (; slot <= GameState.itemSlots[GameState.selectedItem][0]; slot++)
                    if (GameState.itemSlots[GameState.selectedItem][slot] == -1) {
                        slot = 0xa * (slot - 1) + 30;
                        break;
                    }

                if (GameState.random(100) > slot) {
                    actionPending = true;
                    GameState.succeeded = true;
                } else {
                    actionPending = true;
                    GameState.succeeded = false;
                }
                break;

            case 51: // info
                if (actionPending || dirty || GameState.visibleItems[GameState.cursor] == -1)
                    break;
                dirty = true;
                messageIndex = GameState.inventory[GameState.visibleItems[GameState.cursor]][0];
                selectedIndex = GameState.visibleItems[GameState.cursor];
                state.describeItem(selectedIndex, messageIndex);
                drawMessage(GameState.infoPanel, 85, 56, GameState.itemSlots[selectedIndex][0], messageIndex);
                break;
            }

            if (GameState.cursor < 0)
                GameState.cursor = GameState.listSize - 1;
            if (GameState.cursor >= GameState.listSize)
                GameState.cursor = 0;
            GameState.scrollTop = (byte) (0xa * (GameState.cursor / 0xa));
            break;

        case 5: // '\005'
            switch (i) {
            default:
                break;

            case -5: // confirm
            case 53:
            case 132:
                if (GameState.visibleItems[0] == -1 || GameState.funds[0] < 10) {
                    GameState.menuState = 0;
                    GameState.cursor = 1;
                } else {
                    GameState.selectedItem = state.chooseOffer();
                    GameState.menuState = 7;
                }
                break;

            case -7: // back
                GameState.menuState = 0;
                GameState.cursor = 1;
                break;

            case -1: // up
            case 50:
                lastDirection = -1;
                cursorBlink = 0;

                if (GameState.funds[0] >= quantity + 10)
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

        case 7: // '\007'
            switch (i) {
            default:
                break;

            case -7:
            case -5:
            case 49:
            case 53:
            case 132:
                GameState.cursor = 0;
                GameState.selectedItem = -1;
                GameState.fillItemList(-1, 32, (byte) 2, false);
                GameState.menuState = 5;
                if (quantity > GameState.funds[0] / 10 * 10)
                    quantity = GameState.funds[0] / 10 * 10;
                break;
            }
            break;

        case 8: // '\b'
            switch (i) {
            case 51: // info
                if (GameState.visibleItems[GameState.cursor] != -1) {
                    dirty = true;
                    messageIndex = GameState.inventory[GameState.visibleItems[GameState.cursor]][0];
                    selectedIndex = GameState.visibleItems[GameState.cursor];
                }
                break;

            case 50: // up, or cancel while an action is pending
                if (actionPending) {
                    state.cancelSlots();
                    actionPending = false;
                    break;
                }
            case -1:
                if (!actionPending && !dirty) {
                    GameState.cursor -= 5;
                    dirty = false;
                }
                break;

            case 56: // down
            case -2:
                if (!actionPending && !dirty)
                    GameState.cursor += 5;
                break;

            case 52: // left
            case -3:
                if (!actionPending && !dirty)
                    GameState.cursor--;
                break;

            case 54: // right
            case -4:
                if (!actionPending && !dirty)
                    GameState.cursor++;
                break;

            case 49: // action
                if (actionPending) {
                    if (GameState.random(100) < 70) {
                        GameState.succeeded = true;
                        GameState.selectedItem = state.chooseReward();
                    } else {
                        GameState.succeeded = false;
                        GameState.selectedItem = -1;
                        assets.refreshStats();
                        assets.refreshEquipment();
                        assets.refreshParty();
                    }
                    GameState.menuState = 10;
                    actionPending = false;
                }
                break;

            case -5: // confirm
            case 53:
            case 132:
                if (GameState.visibleItems[GameState.cursor] != -1) {
                    for (GameState.slotCount = 0; GameState.slotCount < 5; GameState.slotCount++) {
                        GameState.slotItems[GameState.slotCount] = GameState.inventory[GameState.visibleItems[GameState.cursor]][0];
                        GameState.removeItem(GameState.visibleItems[GameState.cursor], 1);
                    }
                    GameState.fillSlotList((byte) 3, (byte) 63, 5);
                    actionPending = true;
                }
                break;

            case -7: // back
                if (dirty) {
                    dirty = false;
                    break;
                }
                if (GameState.slotCount > 0) {
                    state.cancelSlots();
                    actionPending = false;
                    break;
                }
                GameState.menuState = 0;
                GameState.cursor = 2;
                break;
            }

            if (GameState.cursor < 0)
                GameState.cursor = GameState.listSize - 1;
            if (GameState.cursor >= GameState.listSize)
                GameState.cursor = 0;
            GameState.scrollTop = (byte) (0xa * (GameState.cursor / 0xa));
            break;

        case 10: // '\n'
            switch (i) {
            default:
                break;

            case -5:
            case 49:
            case 53:
            case 132:
                GameState.cursor = 0;
                GameState.selectedItem = -1;
                GameState.slotCount = 0;
                GameState.fillSlotList((byte) 3, (byte) 63, 5);
                GameState.menuState = 8;
                break;

            case -7:
                GameState.cursor = 0;
                GameState.selectedItem = -1;
                GameState.slotCount = 0;
                GameState.fillSlotList((byte) 3, (byte) 63, 5);
                GameState.menuState = 8;
                break;
            }
            break;

        case 11: // '\013'
            switch (i) {
            case -5: // confirm
            case 53:
            case 132:
                GameState.openTopic = (byte) (GameState.cursor + 1);
                layoutText(descriptions[GameState.openTopic - 1], 0x50, 0x69);
                break;

            case 56: // down
            case -2:
                if (GameState.openTopic == 0) {
                    if (++GameState.cursor >= 4)
                        GameState.cursor = 0;
                } else
                if (money > bonus + cost)
                    bonus += cost;
                break;

            case 50: // up
            case -1:
                if (GameState.openTopic == 0) {
                    if (--GameState.cursor < 0)
                        GameState.cursor = 3;
                } else
                if (bonus > 0)
                    bonus -= cost;
                break;

            case -7: // back
                if (GameState.openTopic == 0) {
                    GameState.menuState = 0;
                    GameState.cursor = 3;
                } else {
                    GameState.cursor = (byte) (GameState.openTopic - 1);
                    GameState.openTopic = 0;
                }
                break;
            }
            break;
        }
    }

    private void handleSelectKey2(int i) {
        switch (GameState.menuState) {
        case 0: // '\0'
            switch (i) {
            default:
                break;

            case 56: // down
            case -2:
                if (++GameState.cursor > 1)
                    GameState.cursor = 0;
                break;

            case 50: // up
            case -1:
                if (--GameState.cursor < 0)
                    GameState.cursor = 1;
                break;

            case -7: // back
                state.switchScreen(10);
                break;

            case -5: // confirm
            case 53:
            case 132:
                switch (GameState.cursor) {
                case 0: // '\0'
                    GameState.fillShopList();
                    GameState.menuState = 1;
                    break;

                case 1: // '\001'
                    GameState.cursor = 0;
                    GameState.fillItemList(-1, 126, (byte) 2, true);
                    GameState.menuState = 2;
                    break;
                }
                break;
            }
            break;

        case 1: // '\001'
            switch (i) {
            default:
                break;

            case -5: // confirm
            case 53:
            case 132:
                if (GameState.visibleItems[GameState.cursor] != -1 && GameState.itemPrices[GameState.visibleItems[GameState.cursor]] <= GameState.funds[0]) {
                    byte stack;
                    if (GameState.itemKinds[GameState.visibleItems[GameState.cursor]] == 16 && (stack = GameState.findStack(GameState.visibleItems[GameState.cursor])) != -1 && GameState.inventory[stack][1] >= 99) {
                        GameState.notice = 3;
                        GameState.noticeTimer = 5;
                        break;
                    }
                    if (GameState.freeInventorySlot() == -1) {
                        GameState.notice = 1;
                        GameState.noticeTimer = 5;
                        break;
                    }
                    GameState.selectedItem = GameState.visibleItems[GameState.cursor];
                    quantity = 1;
                    switch (GameState.itemKinds[GameState.selectedItem]) {
                    case 1: // '\001'
                    case 16: // '\020'
                    case 64: // '@'
                        GameState.targetStack = GameState.findStack(GameState.selectedItem);
                        GameState.menuState = 8;
                        break;

                    default:
                        GameState.menuState = 3;
                        break;
                    }
                }
                break;

            case -7: // back
                if (GameState.notice != 0) {
                    GameState.notice = 0;
                    break;
                }
                if (dirty) {
                    dirty = false;
                    break;
                }
                GameState.menuState = 0;
                GameState.cursor = 0;
                GameState.scrollTop = 0;
                break;

            case 56: // down
            case -2:
                if (dirty) {
                    if (money > bonus + cost)
                        bonus++;
                } else {
                    GameState.cursor += 5;
                    dirty = false;
                }
                break;

            case 50: // up
            case -1:
                if (dirty) {
                    if (bonus > 0)
                        bonus--;
                } else {
                    GameState.cursor -= 5;
                    dirty = false;
                }
                break;

            case 52: // left
            case -3:
                if (!dirty) {
                    GameState.cursor--;
                    dirty = false;
                }
                break;

            case 54: // right
            case -4:
                if (!dirty) {
                    GameState.cursor++;
                    dirty = false;
                }
                break;

            case 51: // info
                if (GameState.visibleItems[GameState.cursor] != -1) {
                    dirty = true;
                    messageIndex = GameState.visibleItems[GameState.cursor];
                    selectedIndex = 0;
                    state.describeItem(-1, messageIndex);
                    drawMessage(GameState.infoPanel, 85, 56, GameState.itemStats[messageIndex], messageIndex);
                }
                return;
            }
            if (GameState.cursor < 0)
                GameState.cursor = GameState.listSize - 1;
            if (GameState.cursor >= GameState.listSize)
                GameState.cursor = 0;
            GameState.scrollTop = GameState.cursor / 0xa * 0xa;
            break;

        case 2: // '\002'
            switch (i) {
            default:
                break;

            case 52: // left
            case -3:
                if (!dirty)
                    GameState.cursor--;
                break;

            case 54: // right
            case -4:
                if (!dirty)
                    GameState.cursor++;
                break;

            case 56: // down
            case -2:
                if (dirty)
                    break;
                GameState.cursor += 5;
                dirty = false;
                break;

            case 50: // up
            case -1:
                if (dirty)
                    break;
                GameState.cursor -= 5;
                dirty = false;
                break;

            case 51: // info
                if (GameState.visibleItems[GameState.cursor] != -1) {
                    dirty = true;
                    messageIndex = GameState.inventory[GameState.visibleItems[GameState.cursor]][0];
                    selectedIndex = GameState.visibleItems[GameState.cursor];
                    state.describeItem(selectedIndex, messageIndex);
                    drawMessage(GameState.infoPanel, 85, 56, GameState.itemStats[messageIndex], messageIndex);
                }
                return;

            case -5: // confirm
            case 53:
            case 132:
                if (!dirty && GameState.visibleItems[GameState.cursor] != -1) {
                    GameState.selectedItem = GameState.visibleItems[GameState.cursor];
                    quantity = 1;
                    switch (GameState.itemKinds[GameState.inventory[GameState.selectedItem][0]]) {
                    case 1: // '\001'
                    case 16: // '\020'
                    case 32: // ' '
                    case 64: // '@'
                        GameState.menuState = 9;
                        break;

                    default:
                        GameState.menuState = 4;
                        break;
                    }
                }
                break;

            case -7: // back
                if (dirty) {
                    dirty = false;
                    break;
                }
                GameState.menuState = 0;
                GameState.cursor = 1;
                GameState.scrollTop = 0;
                break;
            }
            if (GameState.cursor < 0)
                GameState.cursor = GameState.listSize - 1;
            if (GameState.cursor >= GameState.listSize)
                GameState.cursor = 0;
            GameState.scrollTop = GameState.cursor / 0xa * 0xa;
            break;

        case 3: // '\003'
            switch (i) {
            case 50:
            case -7: // back
                GameState.menuState = 1;
                break;

            case 49: // action
                GameState.funds[0] -= quantity * GameState.itemPrices[GameState.visibleItems[GameState.cursor]];
                GameState.addItem(GameState.visibleItems[GameState.cursor], quantity, 1);
                GameState.menuState = 6;
                break;
            }
            break;

        case 4: // '\004'
            switch (i) {
            case 49: // action
                GameState.menuState = 7;
                GameState.funds[0] += GameState.itemPrices[GameState.inventory[GameState.selectedItem][0]] * 2 / 3 * quantity;
                GameState.removeItem(GameState.visibleItems[GameState.cursor], quantity);
                break;

            case 50:
                GameState.menuState = 2;
                break;

            default:
                break;
            }
            break;

        case 6: // '\006'
            switch (i) {
            default:
                break;

            case -7:
            case -5:
            case 53:
            case 132:
                GameState.menuState = 1;
                break;
            }
            break;

        case 7: // '\007'
            switch (i) {
            default:
                break;

            case -7:
            case -5:
            case 53:
            case 132:
                GameState.fillItemList(-1, 126, (byte) 2, true);
                GameState.menuState = 2;
                break;
            }
            break;

        case 8: // '\b'
            switch (i) {
            default:
                break;

            case -5: // confirm
            case 53:
            case 132:
                GameState.menuState = 3;
                break;

            case -7: // back
                GameState.menuState = 1;
                break;

            case 50: // up
            case -1:
                lastDirection = -1;
                cursorBlink = 0;
                quantity++;
                if (quantity * GameState.itemPrices[GameState.selectedItem] > GameState.funds[0])
                    quantity = GameState.funds[0] / GameState.itemPrices[GameState.selectedItem];
                if (GameState.targetStack != -1) {
                    if (GameState.inventory[GameState.targetStack][1] + quantity > 99)
                        quantity = 99 - GameState.inventory[GameState.targetStack][1];
                } else
                if (quantity > 99)
                    quantity = 99;
                break;

            case 56: // down
            case -2:
                if (quantity == 1) {
                    quantity = 99;
                    if (quantity * GameState.itemPrices[GameState.selectedItem] > GameState.funds[0])
                        quantity = GameState.funds[0] / GameState.itemPrices[GameState.selectedItem];
                    if (GameState.targetStack != -1) {
                        if (GameState.inventory[GameState.targetStack][1] + quantity > 99)
                            quantity = 99 - GameState.inventory[GameState.targetStack][1];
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

        case 9: // '\t'
            switch (i) {
            default:
                break;

            case -5: // confirm
            case 53:
            case 132:
                GameState.menuState = 4;
                break;

            case -7: // back
                GameState.menuState = 2;
                break;

            case 50: // up
            case -1:
                lastDirection = -1;
                cursorBlink = 0;
                quantity++;
                if (quantity > GameState.inventory[GameState.selectedItem][1])
                    quantity = GameState.inventory[GameState.selectedItem][1];
                break;

            case 56: // down
            case -2:
                if (quantity == 1) {
                    quantity = GameState.inventory[GameState.selectedItem][1];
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

    private void handleHelpKey(int key) {
        switch (key) {
        default:
            return;

        case 49: // '1'
            GameState.showScreen(4, GameState.helpPage, 30);
            break;

        case 50: // '2'
            GameState.showScreen(4, GameState.helpPage, 31);
            break;
        }
        state.switchScreen(10);
    }

    public final void reset() {
        GameState.menuState = 0;
        GameState.openTopic = 0;
        GameState.helpPage = 0;
        GameState.cursor = 0;
        GameState.scrollTop = 0;
        actionPending = false;
        isAnimating = false;
        GameState.overlayActive = false;
    }

    static boolean dirty = false;
    static int messageIndex = 0;
    static int selectedIndex = 0;

    static boolean isAnimating = false;
    static String descriptions[] = null;

    static int money = 0;
    static int bonus = 0;
    static int cost = 0;

    static int quantity = 0;
    static int cursorBlink = 0;
    static int lastDirection = 0;         // previous direction

    static boolean actionPending = false;

}
