/*
 * Draws and drives the inventory screen. drawMainScreen paints a bordered list of up to four
 * inventory entries per page, and handleKey moves the row cursor and the page, leaves the screen,
 * sells an entry after a yes/no prompt, or moves an entry into a room slot. The 24 inventory
 * entries are stacks: addItem and removeItem fill and clear condition values in an entry's 100
 * cells and keep count, kind and grade in step. All state lives in king.gameData and
 * king.gameState. loadImages must run before drawing, and unloadImages sets those images to null
 * again.
 */
package renveren;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Renderer {

    public static final void drawMainScreen(HellKing king, Graphics g) {
        int i = 0;
        int shown = 0;
        int found = 0;
        // Clears the 140 by 148 panel at (18, 21) that the border tiles frame at the end.
        g.setColor(0);
        g.fillRect(18, 21, 140, 148);

        // Centered on a 176-pixel width. Anchor 20 is Graphics.TOP | Graphics.LEFT, and every
        // drawImage here uses it.
        int imageX = (176 - king.gameData.headerImage.getWidth()) / 2;
        g.drawImage(king.gameData.headerImage, imageX, 34, 20);

        for (i = 0; i < 4; i++) {
            imageX = (176 - king.gameData.rowImage.getWidth()) / 2;
            // Row i sits at 37 + header height + (row height + 3) * i, so the rows are spaced by
            // their own height plus a 3-pixel gap.
            g.drawImage(king.gameData.rowImage, imageX, 37 + king.gameData.headerImage.getHeight() + (king.gameData.rowImage.getHeight() + 3) * i, 20);
            // Reset on every paint, so a row left unfilled on a short page reads as empty and
            // handleKey always acts on what was last drawn.
            king.gameData.rowEntries[i] = 0;
        }

        // lastPage is recomputed on every paint, so the page bound keeps up with sales and
        // placements.
        king.gameData.lastPage = getPageCount(king.gameData.items);
        // Selling the last entry of the last page pulls the page back.
        if (king.gameData.inventoryPage > king.gameData.lastPage) {
            king.gameData.inventoryPage = king.gameData.lastPage;
        }

        // pick up to four occupied inventory entries of the current page (stored 1-based)
        for (i = 0; i < 24 && shown != 4; i++) {
            if (king.gameData.items[i].kind != 0) {
                found++;
                // Page p shows the occupied entries numbered 4p+1 to 4p+4, counted in array order.
                // On page 1 these are the 5th to 8th occupied entries, wherever they sit among the
                // 24.
                if (king.gameData.inventoryPage * 4 < found && found < king.gameData.inventoryPage * 4 + 4 + 1) {
                    king.gameData.rowEntries[shown] = i + 1;
                    shown++;
                }
            }
        }

        // The cursor moves 23 pixels per row, whatever the row image height is.
        g.drawImage(king.gameData.listCursorImage, 28, 59 + king.gameData.selectedRow * 23, 20);

        for (i = 0; i < shown; i++) {
            // The icon frame is kind - 1, so kind 1 uses frame 0. The grade picture uses frame 2 -
            // grade, so grade 0 shows frame 2.
            king.drawTiledHorizontal(g, king.gameData.itemIcons, king.gameData.items[king.gameData.rowEntries[i] - 1].kind - 1, king.gameData.itemIconFrames, 30, 42 + king.gameData.headerImage.getHeight() + (king.gameData.rowImage.getHeight() + 3) * i - 1);
            king.drawTiledHorizontal(g, king.gameData.prizeImage, 2 - king.gameData.items[king.gameData.rowEntries[i] - 1].grade, king.gameData.prizeFrames, 67, 43 + king.gameData.headerImage.getHeight() + (king.gameData.rowImage.getHeight() + 3) * i);
            // The count is drawn in 2 digits, and the reward and duration in 3 digits each, read
            // from tables indexed by kind - 1 and grade. The ones digit of each number lands at
            // the given x.
            drawNumber(king, g, king.gameData.digitImage, king.gameData.digitColumns, king.gameData.items[king.gameData.rowEntries[i] - 1].count, 2, 88, 43 + king.gameData.headerImage.getHeight() + (king.gameData.rowImage.getHeight() + 3) * i, false);
            drawNumber(king, g, king.gameData.digitImage, king.gameData.digitColumns, king.gameData.rewards[king.gameData.items[king.gameData.rowEntries[i] - 1].kind - 1][king.gameData.items[king.gameData.rowEntries[i] - 1].grade], 3, 113, 43 + king.gameData.headerImage.getHeight() + (king.gameData.rowImage.getHeight() + 3) * i, false);
            drawNumber(king, g, king.gameData.digitImage, king.gameData.digitColumns, king.gameData.durations[king.gameData.items[king.gameData.rowEntries[i] - 1].kind - 1][king.gameData.items[king.gameData.rowEntries[i] - 1].grade], 3, 138, 43 + king.gameData.headerImage.getHeight() + (king.gameData.rowImage.getHeight() + 3) * i, false);
        }

        // The left arrow uses frame 2 on the first page and frame 3 on any later page. Each arrow
        // is centered in a 60-pixel area, taking a quarter of the arrow image width as one frame.
        if (king.gameData.inventoryPage == 0) {
            king.drawTiledHorizontal(g, king.gameData.arrowImage, 2, king.gameData.arrowFrames, 28 + (60 - king.gameData.arrowImage.getWidth() / 4) / 2, 153);
        } else {
            king.drawTiledHorizontal(g, king.gameData.arrowImage, 3, king.gameData.arrowFrames, 28 + (60 - king.gameData.arrowImage.getWidth() / 4) / 2, 153);
        }

        // The right arrow uses frame 0 when no further page exists and frame 1 otherwise.
        if (king.gameData.inventoryPage == king.gameData.lastPage || king.gameData.lastPage == 0) {
            king.drawTiledHorizontal(g, king.gameData.arrowImage, 0, king.gameData.arrowFrames, 88 + (60 - king.gameData.arrowImage.getWidth() / 4) / 2, 153);
        } else {
            king.drawTiledHorizontal(g, king.gameData.arrowImage, 1, king.gameData.arrowFrames, 88 + (60 - king.gameData.arrowImage.getWidth() / 4) / 2, 153);
        }

        // Four tiles run along each edge, and the vertical tiles start below the top border.
        for (i = 0; i < 4; i++) {
            g.drawImage(king.gameData.borderHorizontal, 18 + i * king.gameData.borderHorizontal.getWidth(), 21, 20);
            g.drawImage(king.gameData.borderHorizontal, 18 + i * king.gameData.borderHorizontal.getWidth(), 169 - king.gameData.borderHorizontal.getHeight(), 20);
            g.drawImage(king.gameData.borderVertical, 18, 21 + i * king.gameData.borderVertical.getHeight() + king.gameData.borderHorizontal.getHeight(), 20);
            g.drawImage(king.gameData.borderVertical, 158 - king.gameData.borderVertical.getWidth(), 21 + i * king.gameData.borderVertical.getHeight() + king.gameData.borderHorizontal.getHeight(), 20);
        }

        // The prompt is drawn last so that it covers the list.
        if (king.gameData.sellPrompt == 1) {
            drawSellPrompt(g, king);
        }
    }

    /**
     * With sellPrompt 0 the list keys apply, and with sellPrompt 1 only the confirm and cancel
     * keys do. Any other sellPrompt value ignores every key.
     */
    public static final void handleKey(HellKing king, int key) {
        int n = 0;
        int slot = 0;
        if (king.gameData.sellPrompt == 0) {
            switch (key) {
                case -7:
                    // serviceRepaints waits for a pending paint to finish before the images that
                    // drawMainScreen reads are set to null.
                    king.canvas.serviceRepaints();
                    unloadImages(king);
                    // Mode 1 returns to screen 43 and resets the mode to 0. Mode 0 goes to screen
                    // 41, and any other mode goes to 40.
                    if (king.gameData.inventoryMode == 1) {
                        king.gameState.screen = 43;
                        king.gameData.inventoryMode = 0;
                    } else if (king.gameData.inventoryMode == 0) {
                        king.gameState.screen = 41;
                    } else {
                        king.gameState.screen = 40;
                    }
                    break;
                case -6:
                case -5:
                case Canvas.KEY_NUM5:
                    // An empty row has nothing to act on.
                    if (king.gameData.rowEntries[king.gameData.selectedRow] == 0) {
                        return;
                    }
                    // In mode 2 the select keys do nothing, so the list can only be browsed.
                    if (king.gameData.inventoryMode == 2 || king.gameData.items[king.gameData.rowEntries[king.gameData.selectedRow] - 1].kind == 0 || king.gameData.rowEntries[king.gameData.selectedRow] == 0) {
                        return;
                    }
                    // Mode 1 asks before selling. Other modes place the tool into the chosen room
                    // slot.
                    if (king.gameData.inventoryMode == 1) {
                        king.gameData.sellPrompt = 1;
                    } else {
                        // put the tool currently in the slot back into the inventory
                        if (king.gameData.rooms[king.gameData.roomIndex].slots[king.gameData.slotCursor].kind != 0) {
                            // The displaced tool goes back into the inventory with its condition
                            // before the selected tool takes its place.
                            addItem(king, king.gameData.rooms[king.gameData.roomIndex].slots[king.gameData.slotCursor].kind, king.gameData.rooms[king.gameData.roomIndex].slots[king.gameData.slotCursor].grade, king.gameData.rooms[king.gameData.roomIndex].slots[king.gameData.slotCursor].condition);
                        }
                        king.gameData.rooms[king.gameData.roomIndex].slots[king.gameData.slotCursor].kind = king.gameData.items[king.gameData.rowEntries[king.gameData.selectedRow] - 1].kind;
                        king.gameData.rooms[king.gameData.roomIndex].slots[king.gameData.slotCursor].grade = king.gameData.items[king.gameData.rowEntries[king.gameData.selectedRow] - 1].grade;
                        // The first non-zero condition is the one moved. removeItem clears the
                        // first non-zero condition, so it drops this same item.
                        for (n = 0; n < 100; n++) {
                            if (king.gameData.items[king.gameData.rowEntries[king.gameData.selectedRow] - 1].conditions[n] != 0) {
                                king.gameData.rooms[king.gameData.roomIndex].slots[king.gameData.slotCursor].condition = king.gameData.items[king.gameData.rowEntries[king.gameData.selectedRow] - 1].conditions[n];
                                removeItem(king, king.gameData.items[king.gameData.rowEntries[king.gameData.selectedRow] - 1].kind, king.gameData.items[king.gameData.rowEntries[king.gameData.selectedRow] - 1].grade);
                                // move on to the first empty slot, or 5 when all usable slots are filled
                                for (slot = 0; slot < king.gameData.levelIndex + 2 && king.gameData.rooms[king.gameData.roomIndex].slots[slot].kind != 0; slot++)
                                    ;
                                // Only levelIndex + 2 slots are usable. Slot index 5 means none of
                                // them is empty.
                                if (king.gameData.levelIndex + 2 == slot) {
                                    king.gameData.slotCursor = 5;
                                } else {
                                    king.gameData.slotCursor = (byte) slot;
                                }
                                // This is the same screen that key -7 reaches in mode 0.
                                king.gameState.screen = 41;
                                king.playSound(508);
                                return;
                            }
                        }
                    }
                    break;
                case -4:
                case Canvas.KEY_NUM6:
                    king.playSound(509);
                    // Pages stop at 0 and at lastPage instead of wrapping.
                    if (king.gameData.inventoryPage < king.gameData.lastPage) {
                        king.gameData.inventoryPage++;
                    }
                    break;
                case -3:
                case Canvas.KEY_NUM4:
                    king.playSound(509);
                    if (king.gameData.inventoryPage > 0) {
                        king.gameData.inventoryPage--;
                    }
                    break;
                case -2:
                case Canvas.KEY_NUM8:
                    king.playSound(509);
                    // Rows wrap: moving down from row 3 goes to row 0, and moving up from row 0
                    // goes to row 3. An empty row can be selected, and the select keys then return
                    // early.
                    if (king.gameData.selectedRow < 3) {
                        king.gameData.selectedRow++;
                    } else {
                        king.gameData.selectedRow = 0;
                    }
                    break;
                case -1:
                case Canvas.KEY_NUM2:
                    king.playSound(509);
                    if (king.gameData.selectedRow > 0) {
                        king.gameData.selectedRow--;
                    } else {
                        king.gameData.selectedRow = 3;
                    }
                    break;
                case Canvas.KEY_POUND:
                    // returnState lets the opened screen return here.
                    king.gameData.returnState = king.gameState.screen;
                    king.gameState.screen = 49;
                    break;
                case Canvas.KEY_STAR:
                    king.gameData.returnState = king.gameState.screen;
                    king.gameState.screen = 44;
                    break;
            }
        } else if (king.gameData.sellPrompt == 1) {
            switch (key) {
                case -7:
                // Cancel only closes the prompt; nothing is sold.
                case Canvas.KEY_NUM2:
                    king.gameData.sellPrompt = 0;
                    break;
                case -5:
                case Canvas.KEY_NUM1:
                    // The price is taken from the first non-zero condition, which is also the cell
                    // that removeItem clears.
                    for (n = 0; n < 100; n++) {
                        if (king.gameData.items[king.gameData.rowEntries[king.gameData.selectedRow] - 1].conditions[n] != 0) {
                            // An item above half its maximum condition sells for half price,
                            // otherwise for a fifth. A price of 100 gives 50 or 20. drawSellPrompt
                            // shows the same amount.
                            if (king.gameData.items[king.gameData.rowEntries[king.gameData.selectedRow] - 1].conditions[n] > king.gameData.wearRates[king.gameData.items[king.gameData.rowEntries[king.gameData.selectedRow] - 1].kind - 1][king.gameData.items[king.gameData.rowEntries[king.gameData.selectedRow] - 1].grade] / 2) {
                                king.gameData.money += king.gameData.itemPrices[king.gameData.items[king.gameData.rowEntries[king.gameData.selectedRow] - 1].kind - 1][king.gameData.items[king.gameData.rowEntries[king.gameData.selectedRow] - 1].grade] / 2;
                            } else {
                                king.gameData.money += king.gameData.itemPrices[king.gameData.items[king.gameData.rowEntries[king.gameData.selectedRow] - 1].kind - 1][king.gameData.items[king.gameData.rowEntries[king.gameData.selectedRow] - 1].grade] / 5;
                            }
                            removeItem(king, king.gameData.items[king.gameData.rowEntries[king.gameData.selectedRow] - 1].kind, king.gameData.items[king.gameData.rowEntries[king.gameData.selectedRow] - 1].grade);
                            // The next paint refills the rows from the smaller inventory.
                            king.gameData.sellPrompt = 0;
                            return;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Stacks the item onto an entry of the same kind and grade that has a free condition cell.
     * Otherwise it starts the first empty entry. When neither exists the item is not stored.
     */
    public static final void addItem(HellKing king, byte kind, byte grade, byte condition) {
        int entry = 0;
        int n = 0;
        for (entry = 0; entry < 24; entry++) {
            if (king.gameData.items[entry].kind == kind && king.gameData.items[entry].grade == grade) {
                for (n = 0; n < 100; n++) {
                    // A zero cell is free, so a stack holds at most 100 items. A full stack is
                    // passed over, and the search goes on to later entries of the same kind and
                    // grade.
                    if (king.gameData.items[entry].conditions[n] == 0) {
                        king.gameData.items[entry].conditions[n] = condition;
                        king.gameData.items[entry].count++;
                        return;
                    }
                }
            }
        }
        // Reached only when no matching entry had room. When all 24 entries are in use, the item
        // is not stored and no count changes.
        if (entry == 24) {
            for (n = 0; n < 24; n++) {
                if (king.gameData.items[n].kind == 0) {
                    king.gameData.items[n].kind = kind;
                    king.gameData.items[n].grade = grade;
                    // A newly started entry has count 0, so after this line it holds one item,
                    // with its condition in cell 0.
                    king.gameData.items[n].conditions[0] = condition;
                    king.gameData.items[n].count++;
                    return;
                }
            }
        }
    }

    /**
     * Returns the index of the last page of four, not a page count: 0 to 4 used entries give 0, 5
     * give 1, and 24 give 5. An entry is counted as used when its count is non-zero.
     */
    public static final byte getPageCount(ItemRecord[] items) {
        int i = 0;
        byte used = 0;
        for (i = 0; i < 24; i++) {
            if (items[i].count != 0) {
                used++;
            }
        }
        if (used == 0) {
            return 0;
        }
        return (byte) ((used - 1) / 4);
    }

    /**
     * Takes one item from the first entry matching kind and grade. It clears the first non-zero
     * condition cell and lowers count, and when count reaches 0 it resets kind and grade so that
     * addItem can reuse the entry. With no matching entry nothing changes.
     */
    public static final void removeItem(HellKing king, byte kind, byte grade) {
        int entry = 0;
        int n = 0;
        // The loop body is empty; the loop stops at the first match or at 24.
        for (entry = 0; entry < 24 && (king.gameData.items[entry].kind != kind || king.gameData.items[entry].grade != grade); entry++)
            ;
        if (entry == 24) {
            return;
        }
        for (n = 0; n < 100; n++) {
            if (king.gameData.items[entry].conditions[n] != 0) {
                king.gameData.items[entry].conditions[n] = 0;
                break;
            }
        }
        king.gameData.items[entry].count--;
        if (king.gameData.items[entry].count == 0) {
            king.gameData.items[entry].grade = 0;
            king.gameData.items[entry].kind = 0;
        }
    }

    // digitCount 0 draws as many digits as needed (up to three) and a sign when showSign is set
    public static final void drawNumber(HellKing king, Graphics g, Image digits, int frames, int value, int digitCount, int x, int y, boolean showSign) {
        // Digits are drawn from the right. The ones digit goes at x, and each higher digit one
        // step further left, a step being a tenth of the digit image width plus 1 pixel. With
        // digitCount 2 and value 7 it draws 0 and then 7, so fixed widths keep leading zeros.
        int k = 0;
        int divisor = 1;
        byte maxDigits = (byte) digitCount;
        int magnitude = value;
        // Only the magnitude is drawn as digits; the sign is handled after them.
        if (magnitude < 0) {
            magnitude *= -1;
        }
        if (digitCount == 0) {
            maxDigits = 3;
        }
        for (k = 1; k < maxDigits; k++) {
            divisor *= 10;
            // In auto mode the loop stops at the first higher place that is zero, leaving k equal
            // to the number of digits drawn. Value 42 draws 4 at k = 1 and breaks at k = 2. In
            // either mode values above 999 show only their lowest three digits.
            if (digitCount != 0 || magnitude / divisor == 0) {
                if (digitCount == 0) {
                    break;
                }
            }
            king.drawTiledHorizontal(g, digits, magnitude / divisor % 10, frames, x - k * (digits.getWidth() / 10 + 1), y);
        }
        king.drawTiledHorizontal(g, digits, magnitude % 10, frames, x, y);
        if (!showSign) {
            return;
        }
        // A minus frame is drawn for negatives whenever showSign is set. Frame 0 for non-negative
        // values is drawn only in auto mode. Either sign sits one digit step plus 6 pixels left of
        // the leftmost digit.
        if (value < 0) {
            king.drawTiledHorizontal(g, king.gameData.signImage, 1, king.gameData.signFrames, x - k * (digits.getWidth() / 10 + 1) - 6, y);
        } else if (digitCount == 0) {
            king.drawTiledHorizontal(g, king.gameData.signImage, 0, king.gameData.signFrames, x - k * (digits.getWidth() / 10 + 1) - 6, y);
        }
    }

    /**
     * Computes the price the same way the confirm key does. If the entry has no non-zero condition
     * the price stays 0.
     */
    public static final void drawSellPrompt(Graphics g, HellKing king) {
        int i = 0;
        int price = 0;

        // Names are indexed by kind - 1, which covers kinds 1 to 8.
        String[] itemNames = new String[] { "fire hook", "fireboard", "boiler", "maggot", "gilotine", "nailboard", "wrench", "icebox" };

        for (i = 0; i < 100; i++) {
            if (king.gameData.items[king.gameData.rowEntries[king.gameData.selectedRow] - 1].conditions[i] != 0) {
                if (king.gameData.items[king.gameData.rowEntries[king.gameData.selectedRow] - 1].conditions[i] > king.gameData.wearRates[king.gameData.items[king.gameData.rowEntries[king.gameData.selectedRow] - 1].kind - 1][king.gameData.items[king.gameData.rowEntries[king.gameData.selectedRow] - 1].grade] / 2) {
                    price = king.gameData.itemPrices[king.gameData.items[king.gameData.rowEntries[king.gameData.selectedRow] - 1].kind - 1][king.gameData.items[king.gameData.rowEntries[king.gameData.selectedRow] - 1].grade] / 2;
                } else {
                    price = king.gameData.itemPrices[king.gameData.items[king.gameData.rowEntries[king.gameData.selectedRow] - 1].kind - 1][king.gameData.items[king.gameData.rowEntries[king.gameData.selectedRow] - 1].grade] / 5;
                }
                break;
            }
        }
        g.drawImage(king.gameData.dialogImage, king.getLeftX(), 28, 20);
        // The line break puts the choices on their own line. Keys 1 and 2 match the confirm and
        // cancel keys that handleKey checks while the prompt is open.
        king.drawWrappedText(g, new StringBuffer().append("Did you sell the ").append(itemNames[king.gameData.items[king.gameData.rowEntries[king.gameData.selectedRow] - 1].kind - 1]).append("?(").append(Integer.toString(price)).append(") \n1.yes  2.no").toString(), king.getAltX(), 37, 100, 60);
    }

    /**
     * Loads the six list images from the pak file by chunk id and sets itemIconFrames to 8. If a
     * load throws, the fields already assigned keep their new images, the rest keep their earlier
     * values, itemIconFrames is left as it was, and the stack trace is printed.
     */
    public static final void loadImages(HellKing king) {
        System.gc();
        try {
            king.gameData.headerImage = king.pakFile.loadImage(97);
            king.gameData.rowImage = king.pakFile.loadImage(93);
            king.gameData.listCursorImage = king.pakFile.loadImage(134);
            king.gameData.itemIcons = king.pakFile.loadImage(96);
            king.gameData.borderHorizontal = king.pakFile.loadImage(94);
            king.gameData.borderVertical = king.pakFile.loadImage(95);
            king.gameData.itemIconFrames = 8;
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }

    /**
     * drawMainScreen reads these fields, so it must not run after this until loadImages is called
     * again.
     */
    public static final void unloadImages(HellKing king) {
        king.gameData.headerImage = null;
        king.gameData.rowImage = null;
        king.gameData.listCursorImage = null;
        king.gameData.itemIcons = null;
        king.gameData.borderHorizontal = null;
        king.gameData.borderVertical = null;
        System.gc();
    }
}
