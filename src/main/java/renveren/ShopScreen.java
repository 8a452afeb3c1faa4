/*
 * Runs the shop screen as a state machine held in gameData.shopState. handleKey moves between
 * states on each key press and then asks for a repaint, and paint picks what to draw for the
 * current state. paintMenu draws the shared backdrop and then, depending on the state, the
 * four-slot item grid for the current page, the shopkeeper's lines or the spinning reels, while
 * paintDialog draws the boxed prompts on top. Buying reads the price and damage tables through
 * itemOrder, indexed by cursor and page; the challenge charges 200, rolls eight reel digits into
 * outcomes and pays out by the digit at reelPosition. loadImages fills the shop images lazily on
 * the first paint, and reset, called before handleKey switches to another screen, releases them
 * and zeroes the shop state so the next visit reloads.
 */
package renveren;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Holds no state of its own: every method is static and reads and writes the shop fields of
 * mainGame.gameData, so the methods only agree with each other through those shared fields.
 */
public final class ShopScreen {
    
    /**
     * Draws one frame for the current shopState. For most states paintMenu draws the backdrop
     * first and paintDialog then draws a box over it, so the order of the two calls decides what
     * is on top. States 6, 8, 10 and 12 get their text or reels from paintMenu itself, and state 2
     * hands the whole screen to Renderer.drawMainScreen instead.
     */
    public static final void paint(HellKing mainGame, Graphics g) {
        switch (mainGame.gameData.shopState) {
            case 0: //main shop menu
                paintMenu(mainGame, g);
                if (mainGame.gameData.shopState != 10) {
                    paintDialog(mainGame, g, 0);
                } 
                break;
            case 1: //item selection
                paintMenu(mainGame, g);
                break;
            case 2:
                Renderer.drawMainScreen(mainGame, g);
                break;
            case 3: //buy confirmation
                paintMenu(mainGame, g);
                paintDialog(mainGame, g, 1);
                break;
            case 4: //not enough money
                paintMenu(mainGame, g);
                paintDialog(mainGame,g, 2);
                break;
            case 5: //bought
                paintMenu(mainGame, g);
                paintDialog(mainGame, g, 3);
                break;
            case 6: //challenge intro dialog
                paintMenu(mainGame, g);
                break;
            case 7: //challenge prompt
                paintMenu(mainGame, g);
                paintDialog(mainGame, g, 4);
                break;
            case 8: //reels spinning
                paintMenu(mainGame, g);
                break;
            case 9: //challenge result
                paintMenu(mainGame, g);
                paintDialog(mainGame, g, 5);
                break;
            case 10:
                paintMenu(mainGame, g);
                break;
            case 11: //not enough money for the challenge
                paintMenu(mainGame, g);
                paintDialog(mainGame, g, 6);
                break;
            case 12:
                paintMenu(mainGame, g);
                break;
        }
    }
    
    /**
     * Applies one key press k to the shop state machine. Each shopState case reacts only to the
     * keys it lists and ignores the rest, except states 6, 8, 9, 10 and 12, which react to any
     * key. Whatever happened, the method ends by calling canvas.repaint() so the new state gets
     * drawn.
     */
    public static final void handleKey(HellKing mainGame, int k) {
        switch (mainGame.gameData.shopState) {
            // Main menu: 1 opens the item list, 2 (shown as sale in the menu) switches to screen
            // 48 with inventoryMode 1, 3 or the -7 key switches to screen 40, and 4 starts the
            // challenge dialog.
            case 0:
                switch (k) {
                    case -7:
                    case Canvas.KEY_NUM3:
                        // serviceRepaints blocks until any pending paint has finished, so that
                        // paint does not run on the images that reset is about to null out.
                        mainGame.canvas.serviceRepaints();
                        reset(mainGame);
                        mainGame.gameState.screen = 40;
                        break;
                    case Canvas.KEY_NUM1:
                        mainGame.gameData.shopState = 1;
                        break;
                    case Canvas.KEY_NUM2:
                        mainGame.canvas.serviceRepaints();
                        // reset also sets shopState, dialogStep and the reel fields back to 0, so
                        // the next visit starts at the main menu.
                        reset(mainGame);
                        mainGame.gameState.screen = 48;
                        // The next screen's images are loaded only after reset has nulled the shop
                        // images and run System.gc.
                        Renderer.loadImages(mainGame);
                        mainGame.gameData.inventoryMode = 1;
                        break;
                    case Canvas.KEY_NUM4:
                        // dialogStep must start at 0 because state 6 walks it from 0 up to 3
                        // before showing the challenge prompt.
                        mainGame.gameData.dialogStep = 0;
                        mainGame.gameData.shopState = 6;
                        break;
                }
                break;
            // Item list: cursor 0..3 picks one of four slots placed by ax/ay in paintMenu, with
            // slots 0 and 1 on the upper row and 2 and 3 on the lower row; page picks which four
            // items are shown and at what level.
            case 1:
                switch (k) {
                    case -7:
                        mainGame.gameData.shopState = 0;
                        break;
                    // Either key opens the buy confirmation for the item under the cursor; nothing
                    // is checked here, because the money test happens in state 3.
                    case -6:
                    case -5:
                        mainGame.gameData.shopState = 3;
                        break;
                    // At cursor 3 this key turns the page and puts the cursor back to 0. Paging
                    // needs levelIndex (the hell) != 0. From page 0 it always goes to page 1;
                    // after that it stops at levelIndex * 2 and never goes past 5. So hell 1
                    // allows pages 0 to 2, hell 2 pages 0 to 4, and hell 3 pages 0 to 5. With hell
                    // 0, or on the last page, the cursor just wraps to 0 on the same page.
                    case -4:
                        mainGame.playSound(509);
                        if (mainGame.gameData.cursor < 3) {
                            mainGame.gameData.cursor++;
                            break;
                        }
                        if (mainGame.gameData.levelIndex != 0) {
                            if (mainGame.gameData.page < 1) {
                                mainGame.gameData.page++;
                            } else if (mainGame.gameData.page < mainGame.gameData.levelIndex * 2) {
                                if (mainGame.gameData.page < 5) {
                                    mainGame.gameData.page++;
                                }
                            }
                        }
                        mainGame.gameData.cursor = 0;
                        break;
                    // At cursor 0 with hell 0 (levelIndex) nothing changes. Otherwise the cursor
                    // wraps to 3, and the page drops by one unless it is already 0.
                    case -3: 
                        mainGame.playSound(509);
                        if (mainGame.gameData.cursor > 0) {
                            mainGame.gameData.cursor--;
                            break;
                        }
                        if (mainGame.gameData.levelIndex != 0) {
                            if (mainGame.gameData.page > 0) {
                                mainGame.gameData.page--;
                            }
                            mainGame.gameData.cursor = 3;
                        }
                        break;
                    // This key and -1 below both swap rows while keeping the column: cursor 0 goes
                    // to 2, 1 to 3, 2 to 0 and 3 to 1. With only two rows, the two keys end up
                    // with the same mapping.
                    case -2: 
                        if (mainGame.gameData.cursor != 2 && mainGame.gameData.cursor != 3) {
                            mainGame.gameData.cursor += 2;
                            break;
                        }
                        mainGame.gameData.cursor -= 2;
                        break;
                    // Same row swap as the key above, written from the other side: the lower row
                    // moves up and the upper row moves down.
                    case -1:
                        if (mainGame.gameData.cursor != 0 && mainGame.gameData.cursor != 1) {
                            mainGame.gameData.cursor -= 2;
                            break;
                        }
                        mainGame.gameData.cursor += 2;
                        break;
                    // Jumps one page forward with the same limits as the -4 key but leaves the
                    // cursor where it is; with levelIndex 0 only the sound plays.
                    case Canvas.KEY_POUND: 
                        mainGame.playSound(509);
                        if (mainGame.gameData.levelIndex != 0) {
                            if (mainGame.gameData.page < mainGame.gameData.levelIndex * 2) {
                                if (mainGame.gameData.page < 5) {
                                    mainGame.gameData.page++;
                                }
                            }
                        }
                        break;
                    // Steps one page back and stops at 0. Like # it only acts when levelIndex is
                    // not 0, and the cursor is kept.
                    case Canvas.KEY_STAR:
                        mainGame.playSound(509);
                        if (mainGame.gameData.levelIndex != 0) {
                            if (mainGame.gameData.page > 0) {
                                mainGame.gameData.page--;
                            }
                        }
                        break;
                }
                break;
            // Buy confirmation. The item id is itemOrder[cursor + 4 * (page % 2)], from 1 to 8,
            // and the level is page / 2, from 0 to 2; the price is itemPrices[id - 1][level]
            // divided by discount + 1. Example: page 3 and cursor 1 give itemOrder[5] = 5 at level
            // 1, so with discount 1 a table price of 300 costs 150.
            case 3: 
                switch (k) {
                    case -6: 
                    case -5: 
                    case Canvas.KEY_NUM1: 
                        // The test is strict, so money exactly equal to the price is enough.
                        // Integer division rounds the discounted price down, e.g. 75 / 2 = 37.
                        if (mainGame.gameData.money < mainGame.gameData.itemPrices[mainGame.gameData.itemOrder[mainGame.gameData.cursor + 4 * (mainGame.gameData.page % 2)] - 1][mainGame.gameData.page / 2] / (mainGame.gameData.discount + 1)) {
                            mainGame.playSound(506);
                            mainGame.gameData.shopState = 4;
                            break;
                        }
                        mainGame.playSound(508);
                        // The item is added before the money is taken. Index and price are
                        // recomputed here and on the next line, so cursor and page must not change
                        // between the check and these two lines.
                        Renderer.addItem(mainGame, mainGame.gameData.itemOrder[mainGame.gameData.cursor + 4 * (mainGame.gameData.page % 2)], (byte)(mainGame.gameData.page / 2), (byte)100);
                        // Subtracts the same discounted figure that the check above compared
                        // against.
                        mainGame.gameData.money -= mainGame.gameData.itemPrices[mainGame.gameData.itemOrder[mainGame.gameData.cursor + 4 * (mainGame.gameData.page % 2)] - 1][mainGame.gameData.page / 2] / (mainGame.gameData.discount + 1);
                        mainGame.gameData.shopState = 5;
                        break;
                    // Cancels back to the item list without charging anything.
                    case -7:
                    case Canvas.KEY_NUM2:
                        mainGame.gameData.shopState = 1;
                        break;
                }
                break;
            // Out-of-money notice: only -6 or -5 dismiss it, returning to the item list.
            case 4: 
                switch (k) {
                    case -6: 
                    case -5: 
                        mainGame.gameData.shopState = 1;
                        break;
                }
                break;
            // Purchase-done notice, dismissed the same way. Cursor and page are not touched, so
            // the list reopens on the same item.
            case 5: 
                switch (k) {
                    case -6: 
                    case -5: 
                        mainGame.gameData.shopState = 1;
                        break;
                }
                break;
            // Challenge intro: any key advances the text. dialogStep runs 0, 1, 2, 3, matching the
            // four lines in paintMenu, and the press after step 3 opens the prompt in state 7.
            case 6: 
                if (mainGame.gameData.dialogStep < 3) {
                    mainGame.gameData.dialogStep++;
                } else {
                    mainGame.gameData.shopState = 7;
                }
                break;
            // Challenge prompt: 1 pays 200 and spins, while 2 or -7 go back to the main menu.
            case 7: 
                switch (k) {
                    case -7: 
                    case Canvas.KEY_NUM2: 
                        mainGame.gameData.shopState = 0;
                        break;
                    case Canvas.KEY_NUM1:
                        // With exactly 200 the player can still play and is left with 0. Below 200
                        // nothing is charged, and state 11 shows the not-enough-money box.
                        if (mainGame.gameData.money >= 200) {
                            mainGame.gameData.money -= 200;
                            int roll = mainGame.nextRandom(10000000);
                            // digits = roll * 134 spreads roll over eight decimal digits, one per
                            // reel. If roll stays below 10000000, digits stays below 1340000000 and
                            // fits in an int. Example: roll = 12345 gives digits = 1654230, so
                            // outcomes[0..7] = 0,3,2,4,5,6,1,0.
                            int digits = roll * 134;
                            // one decimal digit per reel
                            mainGame.gameData.outcomes[0] = (byte)(digits % 10);
                            mainGame.gameData.outcomes[1] = (byte)(digits % 100 / 10);
                            mainGame.gameData.outcomes[2] = (byte)(digits % 1000 / 100);
                            mainGame.gameData.outcomes[3] = (byte)(digits % 10000 / 1000);
                            mainGame.gameData.outcomes[4] = (byte)(digits % 100000 / 10000);
                            mainGame.gameData.outcomes[5] = (byte)(digits % 1000000 / 100000);
                            mainGame.gameData.outcomes[6] = (byte)(digits % 10000000 / 1000000);
                            mainGame.gameData.outcomes[7] = (byte)(digits % 100000000 / 10000000);
                            ((GameScreen)mainGame.canvas).start();
                            mainGame.gameData.shopState = 8;
                            // rankIndex 0 means the reels are still cycling; the first key in
                            // state 8 ends that.
                            mainGame.gameData.rankIndex = 0;
                            break;
                        }
                        mainGame.gameData.shopState = 11;
                        break;
                }
                break;
            // handleKey itself never moves on from state 8. After the first key, further presses
            // change nothing, because rankIndex is already non-zero.
            case 8:
                // Any key during the spin moves rankIndex off 0, which makes paintReels stop
                // cycling and show the digit at reelPosition.
                if (mainGame.gameData.rankIndex == 0) {
                    mainGame.gameData.rankIndex++;
                }
                break;
            // Challenge result: the prize for outcomes[reelPosition] is applied once, on the key
            // that closes the result box.
            case 9:
                // Payout per reel digit: 0 pays 200 only with luckyBonus, otherwise it falls
                // through to the no-prize case of 4 and 5. 1 pays 200 and 2 pays 400. 3, 6 and 9
                // give a level 0 item, 7 a level 1 item and 8 a level 2 item. paintDialog case 5
                // and paintReels use the same mapping and must be kept in step.
                switch (mainGame.gameData.outcomes[mainGame.gameData.reelPosition]) {
                case 0:
                    if (mainGame.gameData.luckyBonus) {
                        mainGame.gameData.money += 200;
                        break;
                    }
                case 4:
                case 5:
                    break;
                case 1:
                    mainGame.gameData.money += 200;
                    break;
                case 2:
                    mainGame.gameData.money += 400;
                    break;
                case 3:
                case 6:
                case 9:
                    // addItem takes the 1-based item id, hence rankIndex + 1, while the prize
                    // name table in paintDialog is indexed by rankIndex itself.
                    Renderer.addItem(mainGame, (byte)(mainGame.gameData.rankIndex + 1), (byte)0, (byte)100);
                    break;
                case 7:
                    Renderer.addItem(mainGame, (byte)(mainGame.gameData.rankIndex + 1), (byte)1, (byte)100);
                    break;
                case 8:
                    Renderer.addItem(mainGame, (byte)(mainGame.gameData.rankIndex + 1), (byte)2, (byte)100);
                    break;
                }
                // Returns to the prompt rather than the main menu, so another 200 can be staked
                // straight away.
                mainGame.gameData.shopState = 7;
                break;
            // Rebate notice: four lines for dialogStep 0 to 3, then back to the main menu on the
            // next key.
            case 10:
                if (mainGame.gameData.dialogStep < 3) {
                    mainGame.gameData.dialogStep++;
                } else {
                    mainGame.gameData.shopState = 0;
                }
                break;
            // Not enough money for the challenge: -6 or -5 return to the main menu, not to the
            // prompt.
            case 11: 
                switch (k) {
                    case -6: 
                    case -5: 
                        mainGame.gameData.shopState = 0;
                        break;
                }
                break;
            // New-items notice with two lines, dialogStep 0 and 1, ending at the main menu.
            case 12:
                if (mainGame.gameData.dialogStep < 1) {
                    mainGame.gameData.dialogStep++;
                } else {
                    mainGame.gameData.shopState = 0;
                }
                break;
        }
        // A repaint is requested after every key, even one that changed nothing.
        mainGame.canvas.repaint();
    }
    
    /**
     * Draws the shop for the current state. The tiled floor and shopBackground are always drawn;
     * after that at most one branch runs, chosen by shopState. States 5 and 11 match no branch, so
     * they get only the backdrop, and paint adds their box.
     */
    public static final void paintMenu(HellKing mainGame, Graphics g) {
        // Top-left corners of the four item slots: slot 0 upper left, 1 upper right, 2 lower left,
        // 3 lower right. The cursor is used directly as an index into these arrays, so it must
        // stay within 0..3.
        int ax[] = {
            15, 86, 28, 104
        }; 
        int ay[] = {
            34, 24, 118, 106
        };
        int lastPage = 0;
        String dialogMessage = null;
        // shopBackground also serves as the loaded flag: reset nulls it, so the first paint after
        // entering the shop calls loadImages.
        if (mainGame.gameData.shopBackground == null) {
            loadImages(mainGame);
        }
        // Covers the screen with 28-pixel tiles: 7 columns give 196 pixels across a 176-pixel
        // width, and the rows fill the height above hudImage. With a 40-pixel hud, (208 - 40) / 28
        // + 1 = 7 rows, or 196 pixels.
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < (208 - mainGame.gameData.hudImage.getHeight()) / 28 + 1; j++) {
                g.drawImage(mainGame.gameData.shopTile, i * 28, j * 28, 20);
            }
        }
        g.drawImage(mainGame.gameData.shopBackground, 0, 0, 20);
        // With discount 1 the sale banner is centered on x 88, the middle of the 176-pixel screen;
        // this is the same flag that halves prices.
        if (mainGame.gameData.discount == 1) {
            g.drawImage(mainGame.gameData.saleBanner, 88 - mainGame.gameData.saleBanner.getWidth() / 2, 0, 20);
        }
        // The item grid is drawn only below state 5; from paint that means states 0, 1, 3 and 4.
        if (mainGame.gameData.shopState < 5) {
            for (int slot = 0; slot < 4; slot++) {
                // Each slot's image is chosen by its item id and drawn with page / 2 as the frame
                // index, the same level index used for prices and damage.
                switch (mainGame.gameData.itemOrder[slot + 4 * (mainGame.gameData.page % 2)]) {
                    case 1:
                        mainGame.drawTiledHorizontal(g, mainGame.gameData.firehookImage, mainGame.gameData.page / 2, mainGame.gameData.firehookFrames, ax[slot], ay[slot]);
                        break;
                    case 2:
                        mainGame.drawTiledHorizontal(g, mainGame.gameData.fireboardImage, mainGame.gameData.page / 2, mainGame.gameData.fireboardFrames, ax[slot], ay[slot]);
                        break;
                    case 3:
                        mainGame.drawTiledHorizontal(g, mainGame.gameData.boilerImage, mainGame.gameData.page / 2, mainGame.gameData.boilerFrames, ax[slot], ay[slot]);
                        break;
                    case 4:
                        mainGame.drawTiledHorizontal(g, mainGame.gameData.maggotImage, mainGame.gameData.page / 2, mainGame.gameData.maggotFrames, ax[slot], ay[slot]);
                        break;
                    case 5:
                        mainGame.drawTiledHorizontal(g, mainGame.gameData.gilotineImage, mainGame.gameData.page / 2, mainGame.gameData.gilotineFrames, ax[slot], ay[slot]);
                        break;
                    case 6:
                        mainGame.drawTiledHorizontal(g, mainGame.gameData.snailboardImage, mainGame.gameData.page / 2, mainGame.gameData.snailboardFrames, ax[slot], ay[slot]);
                        break;
                    case 7:
                        mainGame.drawTiledHorizontal(g, mainGame.gameData.wrenchImage, mainGame.gameData.page / 2, mainGame.gameData.wrenchFrames, ax[slot], ay[slot]);
                        break;
                    case 8:
                        mainGame.drawTiledHorizontal(g, mainGame.gameData.iceboxImage, mainGame.gameData.page / 2, mainGame.gameData.iceboxFrames, ax[slot], ay[slot]);
                        break;
                }
                // This draws each slot's damage value as two digits at (+22, +30) from the item,
                // indexed the same way as the price table.
                Renderer.drawNumber(mainGame, g, mainGame.gameData.digitImage, mainGame.gameData.digitColumns, mainGame.gameData.damage[mainGame.gameData.itemOrder[slot + 4 * (mainGame.gameData.page % 2)] - 1][mainGame.gameData.page / 2], 2, ax[slot] + 22, ay[slot] + 30, false);
            }
            // The name label for the selected item uses frame id - 1 of itemLabels, whose frame
            // count loadImages sets to 8, and sits 10 pixels below the slot's corner. The cursor
            // marker goes at +33, +25 from the same corner.
            mainGame.drawTiledHorizontal(g, mainGame.gameData.itemLabels, mainGame.gameData.itemOrder[mainGame.gameData.cursor + 4 * (mainGame.gameData.page % 2)] - 1, mainGame.gameData.itemLabelFrames, ax[mainGame.gameData.cursor], ay[mainGame.gameData.cursor] + 10);
            g.drawImage(mainGame.gameData.shopCursorImage, ax[mainGame.gameData.cursor] + 33, ay[mainGame.gameData.cursor] + 25, 20);
            // lastPage is the last reachable page, matching the limits in handleKey:
            // levelIndex * 2, capped at 5 for hell 3.
            if (mainGame.gameData.levelIndex == 3) {
                lastPage = 5;
            } else {
                lastPage = mainGame.gameData.levelIndex * 2;
            }
            g.setColor(0);
            // Black strip behind the page arrows, just above the hud, as tall as the arrow image
            // plus 4 pixels.
            g.fillRect(0, 208 - mainGame.gameData.hudImage.getHeight() - 9, 176, mainGame.gameData.arrowImage.getHeight() + 4);
            // Left arrow uses frame 2 on the first page and 3 otherwise; right arrow uses frame 0
            // on the last page and 1 otherwise. A frame is taken as a quarter of the image width:
            // (88 - width / 4) / 2 centers it in the left half, and 88 is added for the right
            // half. Example: a 64-pixel image gives x = 36 and x = 124.
            if (mainGame.gameData.page == 0) {
                mainGame.drawTiledHorizontal(g, mainGame.gameData.arrowImage, 2, mainGame.gameData.arrowFrames, (88 - mainGame.gameData.arrowImage.getWidth() / 4) / 2, 208 - mainGame.gameData.hudImage.getHeight() - 6);
            } else {
                mainGame.drawTiledHorizontal(g, mainGame.gameData.arrowImage, 3, mainGame.gameData.arrowFrames, (88 - mainGame.gameData.arrowImage.getWidth() / 4) / 2, 208 - mainGame.gameData.hudImage.getHeight() - 6);
            }
            if (mainGame.gameData.page == lastPage) {
                mainGame.drawTiledHorizontal(g, mainGame.gameData.arrowImage, 0, mainGame.gameData.arrowFrames, 88 + (88 - mainGame.gameData.arrowImage.getWidth() / 4) / 2, 208 - mainGame.gameData.hudImage.getHeight() - 6);
                return;
            } else {
                mainGame.drawTiledHorizontal(g, mainGame.gameData.arrowImage, 1, mainGame.gameData.arrowFrames, 88 + (88 - mainGame.gameData.arrowImage.getWidth() / 4) / 2, 208 - mainGame.gameData.hudImage.getHeight() - 6);
            }
            return;
        } else if (mainGame.gameData.shopState == 6) {
            g.drawImage(mainGame.gameData.shopkeeperImage, 88 - mainGame.gameData.shopkeeperImage.getWidth() / 2 + 2, 104 - mainGame.gameData.shopkeeperImage.getHeight() / 2 - 10, 20);
            switch (mainGame.gameData.dialogStep) {
            case 0: 
                mainGame.drawTiledHorizontal(g, mainGame.gameData.portraitImage, 2, mainGame.gameData.portraitFrames, 0, 109 - mainGame.gameData.hudImage.getHeight());
                dialogMessage = "have you dream of win the survivor";
                break;

            case 1: 
                mainGame.drawTiledHorizontal(g, mainGame.gameData.portraitImage, 2, mainGame.gameData.portraitFrames, 0, 109 - mainGame.gameData.hudImage.getHeight());
                dialogMessage = "pay me a little bit";
                break;

            case 2: 
                mainGame.drawTiledHorizontal(g, mainGame.gameData.portraitImage, 2, mainGame.gameData.portraitFrames, 0, 109 - mainGame.gameData.hudImage.getHeight());
                dialogMessage = "Then you get the chance for challenge.";
                break;

            case 3: 
                mainGame.drawTiledHorizontal(g, mainGame.gameData.portraitImage, 1, mainGame.gameData.portraitFrames, 0, 109 - mainGame.gameData.hudImage.getHeight());
                dialogMessage = "ok,I\u2019ll try";
                break;
            }
            GameScreen.drawDialog(g, mainGame, dialogMessage, true);
            return;
        } else if (mainGame.gameData.shopState == 7 || mainGame.gameData.shopState == 9)
        {
            g.drawImage(mainGame.gameData.shopkeeperImage, 88 - mainGame.gameData.shopkeeperImage.getWidth() / 2 + 3, 104 - mainGame.gameData.shopkeeperImage.getHeight() / 2 - 10, 20);
            return;
        } else if (mainGame.gameData.shopState == 8) //reels spinning
        {
            g.drawImage(mainGame.gameData.shopkeeperImage, 88 - mainGame.gameData.shopkeeperImage.getWidth() / 2 + 3, 104 - mainGame.gameData.shopkeeperImage.getHeight() / 2 - 10, 20);
            paintReels(mainGame, g);
            return;
        } else if (mainGame.gameData.shopState == 10)
        {
            switch (mainGame.gameData.dialogStep) {
                case 0: 
                    mainGame.drawTiledHorizontal(g, mainGame.gameData.portraitImage, 2, mainGame.gameData.portraitFrames, 0, 109 - mainGame.gameData.hudImage.getHeight());
                    dialogMessage = "Recently, rebate in";
                    break;
    
                case 1: 
                    mainGame.drawTiledHorizontal(g, mainGame.gameData.portraitImage, 2, mainGame.gameData.portraitFrames, 0, 109 - mainGame.gameData.hudImage.getHeight());
                    dialogMessage = "our hell shop.";
                    break;
    
                case 2: 
                    mainGame.drawTiledHorizontal(g, mainGame.gameData.portraitImage, 2, mainGame.gameData.portraitFrames, 0, 109 - mainGame.gameData.hudImage.getHeight());
                    dialogMessage = "let him come to do shopping";
                    break;
    
                case 3: 
                    mainGame.drawTiledHorizontal(g, mainGame.gameData.portraitImage, 2, mainGame.gameData.portraitFrames, 0, 109 - mainGame.gameData.hudImage.getHeight());
                    dialogMessage = "usually.";
                    break;
            }
            GameScreen.drawDialog(g, mainGame, dialogMessage, true);
            return;
        } else if (mainGame.gameData.shopState == 12)
        {
            switch (mainGame.gameData.dialogStep) {
            case 0: 
                mainGame.drawTiledHorizontal(g, mainGame.gameData.portraitImage, 2, mainGame.gameData.portraitFrames, 0, 109 - mainGame.gameData.hudImage.getHeight());
                dialogMessage = "some new items arrived";
                break;

            case 1: 
                mainGame.drawTiledHorizontal(g, mainGame.gameData.portraitImage, 2, mainGame.gameData.portraitFrames, 0, 109 - mainGame.gameData.hudImage.getHeight());
                dialogMessage = "use R/L key to affirm";
                break;
            }
            GameScreen.drawDialog(g, mainGame, dialogMessage, true);
            return;
        }
    }
    /**
     * dialog picks which one is drawn: 0 main menu, 1 buy confirmation, 2 no money, 3 bought, 4
     * challenge prompt, 5 challenge result, 6 not enough money for the challenge. Anchor 20 is
     * TOP|LEFT and 17 is TOP|HCENTER.
     */
    public static final void paintDialog(HellKing mainGame, Graphics g, int dialog) {
        // Item names in id order, indexed by id - 1: id 1 is firehook and id 8 is icebox. The
        // result box indexes this table by rankIndex instead.
        String textItemName[] = {
            "firehook", "fireboard", "boiler", "maggot", "gilotine", "snailboard", "wrench", "icebox"
        };
        // Level names indexed by page / 2, from 0 to 2.
        String textItemLevel[] = {
            "low", "medial", "high"
        };
        switch (dialog) {
            case 0: 
                // The main menu box lists the four keys that handleKey state 0 reacts to.
                g.drawImage(mainGame.gameData.dialogImage, mainGame.getLeftX(), 28, 20);
                g.drawString("choose shopping", mainGame.getAltX() + 10, 47, 20);
                g.drawString("1.buy      2.sale", mainGame.getAltX() + 10, 117, 20);
                g.drawString("3.exit      4.???", mainGame.getAltX() + 10, 132, 20);
                break;

            case 1:
                g.drawImage(mainGame.gameData.dialogImage, mainGame.getLeftX(), 28, 20);
                String text = (new StringBuffer()).append("did you wanna buy it?").append(textItemName[mainGame.gameData.itemOrder[mainGame.gameData.cursor + 4 * (mainGame.gameData.page % 2)] - 1]).append("\nlevel:").append(textItemLevel[mainGame.gameData.page / 2]).append("\nprice:").append(Integer.toString(mainGame.gameData.itemPrices[mainGame.gameData.itemOrder[mainGame.gameData.cursor + 4 * (mainGame.gameData.page % 2)] - 1][mainGame.gameData.page / 2] / (mainGame.gameData.discount + 1))).toString();
                // Each line is centered on x 88, 15 pixels below the one before. The price shown
                // is the same discounted figure that state 3 checks and charges.
                g.drawString("did you wanna", 88, 47, 17);
                g.drawString("buy it?", 88, 62, 17);
                text = (new StringBuffer()).append("level:").append(textItemLevel[mainGame.gameData.page / 2].toString()).toString();
                g.drawString(text, 88, 77, 17);
                text = (new StringBuffer()).append("price:").append(Integer.toString(mainGame.gameData.itemPrices[mainGame.gameData.itemOrder[mainGame.gameData.cursor + 4 * (mainGame.gameData.page % 2)] - 1][mainGame.gameData.page / 2] / (mainGame.gameData.discount + 1)).toString()).toString();
                g.drawString(text, 88, 92, 17);
                g.drawString("1.buy  2.cancel", 88, 130, 17);
                break;

            case 2: 
                g.drawImage(mainGame.gameData.dialogImage, mainGame.getLeftX(), 23, 20);
                g.drawString("oh no,no money", mainGame.getAltX() + 15, 52, 20);
                g.drawString("OK", 88, 102, 17);
                break;

            case 3: 
                g.drawImage(mainGame.gameData.dialogImage, mainGame.getLeftX(), 23, 20);
                g.drawString("had bought it.", mainGame.getAltX() + 15, 52, 20);
                g.drawString("OK", 88, 102, 17);
                break;

            case 4: 
                g.drawImage(mainGame.gameData.dialogImage, mainGame.getLeftX(), 28, 20);
                g.drawString("challenge?", mainGame.getAltX() + 25, 52, 20);
                g.drawString("1.ok   2.cancel", mainGame.getAltX() + 15, 102, 20);
                break;

            case 5: //result of the challenge
                g.drawImage(mainGame.gameData.dialogImage, mainGame.getLeftX(), 23, 20);
                // Follows the same digit-to-prize mapping as handleKey state 9. Each case returns
                // right after drawing, and 0 without luckyBonus falls through to the no-prize text
                // of 4 and 5.
                switch (mainGame.gameData.outcomes[mainGame.gameData.reelPosition]) {
                case 1: 
                    g.drawString("200 $ is", mainGame.getAltX() + 27, 72, 20);
                    g.drawString("this the capital.", mainGame.getAltX() + 27, 87, 20);
                    return;

                case 2: 
                    g.drawString("400purd gotten,", mainGame.getAltX() + 27, 72, 20);
                    g.drawString("abuse degree", mainGame.getAltX() + 27, 87, 20);
                    g.drawString("is good", mainGame.getAltX() + 27, 102, 20);
                    return;

                case 3: 
                case 6: 
                case 9: 
                    g.drawString("get a low level ", mainGame.getAltX() + 27, 72, 20);
                    // The prize name comes from rankIndex, the same value handleKey turns into
                    // item id rankIndex + 1.
                    g.drawString(textItemName[mainGame.gameData.rankIndex].toString(), mainGame.getAltX() + 27, 87, 20);
                    return;

                case 7: 
                    g.drawString("middle level ", mainGame.getAltX() + 27, 72, 20);
                    g.drawString(textItemName[mainGame.gameData.rankIndex].toString(), mainGame.getAltX() + 27, 87, 20);
                    g.drawString("has gotten.", mainGame.getAltX() + 27, 102, 20);
                    return;

                case 8: 
                    g.drawString("high level ", mainGame.getAltX() + 27, 72, 20);
                    g.drawString(textItemName[mainGame.gameData.rankIndex].toString(), mainGame.getAltX() + 27, 87, 20);
                    g.drawString("has gotten", mainGame.getAltX() + 27, 102, 20);
                    return;

                case 0: 
                    if (mainGame.gameData.luckyBonus) {
                        g.drawString("200 $ gotten,", mainGame.getAltX() + 27, 72, 20);
                        g.drawString("is this the capital.", mainGame.getAltX() + 27, 87, 20);
                        return;
                    }
                case 4: 
                case 5: 
                    g.drawString("damn,  break even.", mainGame.getAltX() + 27, 72, 20);
                    return;
                }
                break;

            case 6: 
                g.drawImage(mainGame.gameData.dialogImage, mainGame.getLeftX(), 23, 20);
                g.drawString("Reserve more money.", mainGame.getAltX() + 15, 52, 20);
                g.drawString("OK", 88, 102, 17);
                break;
        }
    }
    
    /* Draws the challenge reels; they keep cycling while rankIndex is 0. */
    public static final void paintReels(HellKing mainGame, Graphics g) {
        byte reel = 0;
        // While rankIndex is 0, the shown digit cycles through reelFrame 1 to 7 and then 0,
        // covering all eight entries of outcomes.
        if (mainGame.gameData.rankIndex == 0) {
            if (mainGame.gameData.reelFrame < 7) {
                mainGame.gameData.reelFrame++;
                reel = mainGame.gameData.reelFrame;
            } else {
                mainGame.gameData.reelFrame = 0;
                reel = mainGame.gameData.reelFrame;
            }
        } else {
            // Once stopped, the shown digit is outcomes[reelPosition], the same entry that
            // handleKey and paintDialog read for the prize.
            reel = mainGame.gameData.reelPosition;
        }
        switch (mainGame.gameData.outcomes[reel]) {
            // A value with no case of its own draws nothing.
            default:
                break;

            // Digit 0 draws the same hudImage piece as digit 1 when luckyBonus is set; otherwise
            // it falls through to the three-symbol picture of 4 and 5.
            case 0: 
                if (mainGame.gameData.luckyBonus) {
                    mainGame.drawClippedImage(g, 80, 96, 15, 15, mainGame.gameData.hudImage, 68, 2);
                    break;
                }

            case 4: 
            case 5: 
                // Three copies of symbolImages[3] side by side: one centered on x 88, one a full
                // width to its left and one a full width to its right.
                g.drawImage(mainGame.gameData.symbolImages[3], 88 - mainGame.gameData.symbolImages[3].getWidth() / 2, 104 - mainGame.gameData.symbolImages[3].getHeight() / 2, 20);
                g.drawImage(mainGame.gameData.symbolImages[3], 88 - mainGame.gameData.symbolImages[3].getWidth() / 2 * 3, 104 - mainGame.gameData.symbolImages[3].getHeight() / 2, 20);
                g.drawImage(mainGame.gameData.symbolImages[3], 88 + mainGame.gameData.symbolImages[3].getWidth() / 2, 104 - mainGame.gameData.symbolImages[3].getHeight() / 2, 20);
                break;

            case 1: 
                mainGame.drawClippedImage(g, 80, 96, 15, 15, mainGame.gameData.hudImage, 68, 2);
                break;

            case 2: 
                // Digit 2 draws the piece twice, with the first coordinate 5 either side of the 80
                // used for digit 1.
                mainGame.drawClippedImage(g, 85, 96, 15, 15, mainGame.gameData.hudImage, 68, 2);
                mainGame.drawClippedImage(g, 75, 96, 15, 15, mainGame.gameData.hudImage, 68, 2);
                break;

            case 3: 
            case 6: 
            case 9:
                // prizeImage is taken as three frames, since width / 6 is half a frame, and the
                // three copies sit centered on 88 and one frame to each side. Frame numbers run
                // opposite to level: 2 for a level 0 prize, 1 for level 1 and 0 for level 2. The
                // clip is first widened to the full 176 by 208 screen.
                g.setClip(0, 0, 176, 208);
                mainGame.drawTiledHorizontal(g, mainGame.gameData.prizeImage, 2, mainGame.gameData.prizeFrames, 88 - mainGame.gameData.prizeImage.getWidth() / 6, 104 - mainGame.gameData.prizeImage.getHeight() / 2);
                mainGame.drawTiledHorizontal(g, mainGame.gameData.prizeImage, 2, mainGame.gameData.prizeFrames, 88 - mainGame.gameData.prizeImage.getWidth() / 6 * 3, 104 - mainGame.gameData.prizeImage.getHeight() / 2);
                mainGame.drawTiledHorizontal(g, mainGame.gameData.prizeImage, 2, mainGame.gameData.prizeFrames, 88 + mainGame.gameData.prizeImage.getWidth() / 6, 104 - mainGame.gameData.prizeImage.getHeight() / 2);
                break;

            case 7: 
                g.setClip(0, 0, 176, 208);
                mainGame.drawTiledHorizontal(g, mainGame.gameData.prizeImage, 1, mainGame.gameData.prizeFrames, 88 - mainGame.gameData.prizeImage.getWidth() / 6, 104 - mainGame.gameData.prizeImage.getHeight() / 2);
                mainGame.drawTiledHorizontal(g, mainGame.gameData.prizeImage, 1, mainGame.gameData.prizeFrames, 88 - mainGame.gameData.prizeImage.getWidth() / 6 * 3, 104 - mainGame.gameData.prizeImage.getHeight() / 2);
                mainGame.drawTiledHorizontal(g, mainGame.gameData.prizeImage, 1, mainGame.gameData.prizeFrames, 88 + mainGame.gameData.prizeImage.getWidth() / 6, 104 - mainGame.gameData.prizeImage.getHeight() / 2);
                break;

            case 8:
                g.setClip(0, 0, 176, 208);
                mainGame.drawTiledHorizontal(g, mainGame.gameData.prizeImage, 0, mainGame.gameData.prizeFrames, 88 - mainGame.gameData.prizeImage.getWidth() / 6, 104 - mainGame.gameData.prizeImage.getHeight() / 2);
                mainGame.drawTiledHorizontal(g, mainGame.gameData.prizeImage, 0, mainGame.gameData.prizeFrames, 88 - mainGame.gameData.prizeImage.getWidth() / 6 * 3, 104 - mainGame.gameData.prizeImage.getHeight() / 2);
                mainGame.drawTiledHorizontal(g, mainGame.gameData.prizeImage, 0, mainGame.gameData.prizeFrames, 88 + mainGame.gameData.prizeImage.getWidth() / 6, 104 - mainGame.gameData.prizeImage.getHeight() / 2);
                break;
        }
    }
    
    /**
     * Loads the shop's own images from pakFile and sets the fixed item order. itemOrder lists the
     * item id for each slot: even pages show ids 7, 8, 2, 3 and odd pages show 6, 5, 4, 1, so the
     * eight items of each level span two pages.
     */
    public static final void loadImages(HellKing mainGame) {
        // Asks for a garbage collection before the new images are allocated.
        System.gc();
        mainGame.gameData.itemOrder = new byte[] {7, 8, 2, 3, 6, 5, 4, 1};
        // A failed load is only printed. The image that failed and those after it stay null, and
        // paintMenu calls loadImages again on the next paint only if shopBackground is still null.
        try {
            mainGame.gameData.shopBackground = mainGame.pakFile.loadImage(145);
            mainGame.gameData.shopTile = mainGame.pakFile.loadImage(144);
            mainGame.gameData.shopCursorImage = mainGame.pakFile.loadImage(146);
            mainGame.gameData.itemLabels = mainGame.pakFile.loadImage(96);
            mainGame.gameData.shopkeeperImage = mainGame.pakFile.loadImage(6);
            mainGame.gameData.saleBanner = mainGame.pakFile.loadImage(133);
        } catch(Exception exception) {
            exception.printStackTrace();
        }
        // With discount 1, sound 501 is created and played on entering the shop; reset stops it.
        if (mainGame.gameData.discount == 1) {
            mainGame.createSound(501);
            mainGame.playSound(501);
        }
        // Eight label frames, one per item id, used by paintMenu for the name under the cursor.
        mainGame.gameData.itemLabelFrames = 8;
    }
    
    /**
     * Returns the shop to its entry state before handleKey switches screens. The images are nulled
     * so paintMenu reloads them, and GameScreen.stop pairs with the start call made when a spin
     * begins. cursor and page are left alone, so the item list reopens on the last page viewed.
     */
    public static final void reset(HellKing mainGame) {
        mainGame.gameData.dialogStep = 0;
        mainGame.gameData.shopBackground = null;
        mainGame.gameData.shopTile = null;
        mainGame.gameData.shopCursorImage = null;
        mainGame.gameData.itemLabels = null;
        mainGame.gameData.shopkeeperImage = null;
        mainGame.gameData.saleBanner = null;
        ((GameScreen)mainGame.canvas).stop();
        // A fresh array of eight zeros, one per reel digit, so a later result box does not read an
        // old roll.
        mainGame.gameData.outcomes = new byte[8];
        mainGame.stopSound(501);
        mainGame.gameData.shopState = 0;
        mainGame.gameData.shopLoadState = 0;
        mainGame.gameData.rankIndex = 0;
        mainGame.gameData.reelPosition = 0;
        // The collection runs last, after every shop image reference above has been dropped.
        System.gc();
    }
}
