package renveren;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class BattleRenderer {

    public static final void paint(HellKing app, Graphics gfx) {
        int[] burstDelay = {20, 20, 16, 12};
        // hitImage serves as the marker for all level images. releaseImages clears it, so the next
        // paint reloads them.
        if (app.gameData.hitImage == null) {
            loadLevelImages(app);
        }
        // One-time tutorial triggers. Each fires only from caveDialog 0 and stops once handleKey
        // sets its unlocked flag on dismissal. Because 10 is checked before 11, if both conditions
        // hold, dialog 10 shows first and 11 follows on a later frame.
        if (!app.gameData.flagList[3] && app.gameData.money > 250 && app.gameData.caveDialog == 0) {
            app.gameData.caveDialog = 10;
        }
        if (!app.gameData.flagList[4] && app.gameData.levelIndex > 0 && app.gameData.caveDialog == 0) {
            app.gameData.caveDialog = 11;
        }
        // The screen is treated as 176 by 208 px, and anchor 20 is TOP | LEFT.
        for (int x = 0; x < 176; x += 36) {
            gfx.drawImage(app.gameData.floorTile, x, 0, 20);
            for (int y = 0; y < 208 - app.gameData.hudImage.getHeight(); y += 36) {
                gfx.drawImage(app.gameData.floorTile, x, y, 20);
            }
        }
        for (int x = 0; x < 176; x += 47) {
            gfx.drawImage(app.gameData.barrierImage, x, 208 - app.gameData.hudImage.getHeight() - app.gameData.barrierImage.getHeight(), 20);
        }
        for (int x = 0; x < 176; x += 45) {
            gfx.drawImage(app.gameData.railImage, x, 208 - app.gameData.hudImage.getHeight() - app.gameData.barrierImage.getHeight() - 8, 20);
        }
        gfx.drawImage(app.gameData.stoneImage, 54, 208 - app.gameData.hudImage.getHeight() - 12, 20);
        gfx.drawImage(app.gameData.stoneImage, 77, 208 - app.gameData.hudImage.getHeight() - 12, 20);
        gfx.drawImage(app.gameData.stoneImage, 95, 208 - app.gameData.hudImage.getHeight() - 12, 20);
        gfx.drawImage(app.gameData.signBoardImage, 67, 208 - app.gameData.hudImage.getHeight() - app.gameData.barrierImage.getHeight() - 5, 20);
        gfx.drawImage(app.gameData.groundImage, 95, 208 - app.gameData.hudImage.getHeight() - 5 - 23, 20);
        app.drawTiledHorizontal(gfx, app.gameData.levelDigits, app.gameData.levelIndex, app.gameData.levelDigitFrames, 100, 208 - app.gameData.hudImage.getHeight() - 34);
        app.gameData.activeSlots = 0;
        app.gameData.busySlots = 0;
        app.gameData.waitingCount = 0;
        // Active and busy slots are counted from scratch each frame, so activeSlots is current
        // only after this loop.
        for (int s = 8; s >= 0; s--) {
            if (app.gameData.rooms[s].status != 0) {
                app.gameData.activeSlots++;
                // Duration is rebuilt from the room's five tool slots on every frame, so a change
                // to a tool or stance takes effect on the next paint. A tool of kind k and grade g
                // adds durations[k-1][g], and kind 0 adds nothing.
                app.gameData.rooms[s].duration = 0;
                for (int r = 0; r < 5; r++) {
                    if (app.gameData.rooms[s].slots[r].kind != 0) {
                        app.gameData.rooms[s].duration += app.gameData.durations[app.gameData.rooms[s].slots[r].kind - 1][app.gameData.rooms[s].slots[r].grade];
                    }
                }
                // After this the duration is never zero, which keeps the bar's percentage division
                // below from dividing by zero.
                if (app.gameData.rooms[s].duration == 0) {
                    app.gameData.rooms[s].duration = 12;
                }
                // Stances 3, 4 and 5 add 12 frames. onRoomTapped sets stance 3 on an early tap, so
                // that tap lengthens the slot by 12 from the next frame.
                if (app.gameData.rooms[s].guest.stance == 3 || app.gameData.rooms[s].guest.stance == 4 || app.gameData.rooms[s].guest.stance == 5) {
                    app.gameData.rooms[s].duration += 12;
                }
                // Column is s % 3 and row is s / 3, so slots 0 to 8 form a 3x3 grid. The gap (176
                // - 3 widths)/6 uses integer division: for a 40 px image it is 9, giving x of 18,
                // 67 and 116.
                gfx.drawImage(app.gameData.fenceImage,
                        (176 - app.gameData.fenceImage.getWidth() * 3) / 6 * (2 + s % 3) + app.gameData.fenceImage.getWidth() * (s % 3),
                        app.gameData.fenceImage.getHeight() * (s / 3) + app.getRowY(s), 20);
                if (app.gameData.rooms[s].status == 2 || app.gameData.rooms[s].status == 3) {
                    app.gameData.busySlots++;
                    // Remaining share in percent: with duration 24 and 6 frames elapsed, 100 -
                    // 600/24 = 75. It goes below zero once elapsed time exceeds the duration.
                    GameScreen.drawBar(app, gfx,
                            app.getStartX() * (2 + s % 3) + 30 * (s % 3),
                            31 * (s / 3) - 2 + app.getRowY(s),
                            100 - (app.gameData.frameTick - app.gameData.rooms[s].startTick) * 100 / app.gameData.rooms[s].duration, (byte) 1);
                    // Thresholds are tested from the latest down, so each slot takes only one
                    // branch per frame. In hell 0 (delay 20) with duration 12, the penalty branch
                    // fires at 32 frames elapsed, the burst frame shows from 33 to 35, and the slot
                    // is emptied at 36.
                    if (app.gameData.frameTick - app.gameData.rooms[s].startTick >= app.gameData.rooms[s].duration + 4 + burstDelay[app.gameData.levelIndex]) {
                        // State 0 stops the slot from being drawn, counted or tapped. Fresh guest
                        // and tool objects replace the old ones, so nothing carries over to the
                        // next occupant.
                        app.gameData.rooms[s].status = 0;
                        app.gameData.rooms[s].duration = 0;
                        app.gameData.rooms[s].phase = 0;
                        app.gameData.rooms[s].guest = new Guest();
                        app.gameData.rooms[s].slots[0] = new SaveBlock();
                        app.gameData.rooms[s].slots[1] = new SaveBlock();
                        app.gameData.rooms[s].slots[2] = new SaveBlock();
                        app.gameData.rooms[s].slots[3] = new SaveBlock();
                        app.gameData.rooms[s].slots[4] = new SaveBlock();
                        app.drawTiledHorizontal(gfx, app.gameData.effectImage, 0, app.gameData.effectFrames,
                                app.getStartX() * (2 + s % 3) + 30 * (s % 3) - 7,
                                30 * (s / 3) + app.getRowY(s) - 10);
                    } else if (app.gameData.frameTick - app.gameData.rooms[s].startTick >= app.gameData.rooms[s].duration + 1 + burstDelay[app.gameData.levelIndex]) {
                        app.drawTiledHorizontal(gfx, app.gameData.effectImage, 1, app.gameData.effectFrames,
                                app.getStartX() * (2 + s % 3) + 30 * (s % 3) - 7,
                                30 * (s / 3) + app.getRowY(s) - 10);
                    } else if (app.gameData.frameTick - app.gameData.rooms[s].startTick >= app.gameData.rooms[s].duration + burstDelay[app.gameData.levelIndex]) {
                        // Reaching duration plus the delay moves the slot to state 3, which
                        // onRoomTapped ignores. It also lowers the evil degree by 4, 9 or 15,
                        // depending on the hell.
                        app.playSound(503);
                        app.gameData.rooms[s].status = 3;
                        switch (app.gameData.levelIndex) {
                            case 0:
                            case 1:
                                app.gameData.evilDegree -= 4;
                                break;
                            case 2:
                                app.gameData.evilDegree -= 9;
                                break;
                            case 3:
                                app.gameData.evilDegree -= 15;
                                break;
                        }
                    } else if (app.gameData.frameTick % 2 == 1 && app.gameData.frameTick - app.gameData.rooms[s].startTick >= app.gameData.rooms[s].duration + burstDelay[app.gameData.levelIndex] * 2 / 3) {
                        switch (app.gameData.levelIndex) {
                            case 0:
                                gfx.drawImage(app.gameData.hitImage, app.getStartX() * (2 + s % 3) + 30 * (s % 3) + 3, 30 * (s / 3) + app.getRowY(s) + 7, 20);
                                break;
                            case 1:
                                gfx.drawImage(app.gameData.hitImage, app.getStartX() * (2 + s % 3) + 30 * (s % 3) + 6, 30 * (s / 3) + app.getRowY(s) + 5, 20);
                                break;
                            case 2:
                                gfx.drawImage(app.gameData.hitImage, app.getStartX() * (2 + s % 3) + 30 * (s % 3) + 5, 30 * (s / 3) + app.getRowY(s) + 8, 20);
                                break;
                            case 3:
                                gfx.drawImage(app.gameData.hitImage, app.getStartX() * (2 + s % 3) + 30 * (s % 3) + 6, 30 * (s / 3) + app.getRowY(s) + 7, 20);
                                break;
                        }
                    } else if (app.gameData.frameTick % 4 == 1 && app.gameData.frameTick - app.gameData.rooms[s].startTick >= app.gameData.rooms[s].duration + 2) {
                        if (!app.gameData.flagList[2] && app.gameData.caveDialog == 0) {
                            app.gameData.caveDialog = 9;
                        }
                        switch (app.gameData.levelIndex) {
                            case 0:
                                gfx.drawImage(app.gameData.hitImage, app.getStartX() * (2 + s % 3) + 30 * (s % 3) + 3, 30 * (s / 3) + app.getRowY(s) + 7, 20);
                                break;
                            case 1:
                                gfx.drawImage(app.gameData.hitImage, app.getStartX() * (2 + s % 3) + 30 * (s % 3) + 6, 30 * (s / 3) + app.getRowY(s) + 5, 20);
                                break;
                            case 2:
                                gfx.drawImage(app.gameData.hitImage, app.getStartX() * (2 + s % 3) + 30 * (s % 3) + 5, 30 * (s / 3) + app.getRowY(s) + 8, 20);
                                break;
                            case 3:
                                gfx.drawImage(app.gameData.hitImage, app.getStartX() * (2 + s % 3) + 30 * (s % 3) + 6, 30 * (s / 3) + app.getRowY(s) + 7, 20);
                                break;
                        }
                    }
                }
                app.drawTiledHorizontal(gfx, app.gameData.cardFrames, s, app.gameData.cardFrameCount,
                        app.getStartX() * (2 + s % 3) + 30 * (s % 3) - 5,
                        31 * (s / 3) - 2 + app.getRowY(s));
            }
        }
        // Spawning and waiting-guest timers pause while the shop prompt (1) or dialogs 8 to 12 are
        // up. Dialogs 2 to 7 leave them running. Keep this list equal to the one before
        // applyWaitPenalties.
        if (app.gameData.caveDialog != 1 && app.gameData.caveDialog != 8 && app.gameData.caveDialog != 9 && app.gameData.caveDialog != 10 && app.gameData.caveDialog != 11 && app.gameData.caveDialog != 12) {
            trySpawn(app);
        }
        for (int h = 0; h < 4; h++) {
            if (app.gameData.guests[h].guestId != 0) {
                app.gameData.waitingCount++;
            }
        }
        // Falls back to the first entry when the selected one has emptied.
        if (app.gameData.guests[app.gameData.guestIndex].guestId == 0) {
            app.gameData.guestIndex = 0;
        }
        if (app.gameData.caveDialog != 1 && app.gameData.caveDialog != 8 && app.gameData.caveDialog != 9 && app.gameData.caveDialog != 10 && app.gameData.caveDialog != 11 && app.gameData.caveDialog != 12) {
            applyWaitPenalties(gfx, app);
        }
        // Always runs, even while spawning is paused. It may discard expired waiting guests and
        // lower waitingCount before the selector is drawn below.
        drawHitMarkers(gfx, app);
        if (app.gameData.guests[app.gameData.guestIndex].guestId != 0) {
            // Waiting guests are laid out right to left, 10 px apart, and the digit shown is the
            // tens digit of the guest's guestId.
            gfx.drawImage(app.gameData.selectorImage, 78 - app.gameData.guestIndex * 10, 133, 20);
            app.drawTiledHorizontal(gfx, app.gameData.typeDigitImage, app.gameData.guests[app.gameData.guestIndex].guestId / 10 % 10, app.gameData.typeDigitFrames, 84 - 10 * app.gameData.guestIndex, 136);
        }
        for (int h = 8; h >= 0; h--) {
            // Slots tapped more than 5 times show a marker that blinks three frames on and three
            // frames off.
            if (app.gameData.rooms[h].status != 0 && app.gameData.rooms[h].phase > 5 && app.gameData.frameTick / 3 % 2 == 0) {
                gfx.drawImage(app.gameData.lockImage,
                        app.getStartX() * (2 + h % 3) + 30 * (h % 3) - 11,
                        30 * (h / 3) + app.getRowY(h) + 8, 20);
            }
        }
        /* Draw border strips and overlay dialogs 
         */
        if (app.gameData.caveDialog == 1) {
            drawShopPrompt(gfx, app);
            app.drawTiledVertical(gfx, app.gameData.vArrowImage, 1, app.gameData.vArrowFrames,
                    0, 208 - app.gameData.hudImage.getHeight() - app.gameData.vArrowImage.getHeight() / 4);
            app.drawTiledVertical(gfx, app.gameData.vArrowImage, 0, app.gameData.vArrowFrames,
                    176 - app.gameData.vArrowImage.getWidth(), 208 - app.gameData.hudImage.getHeight() - app.gameData.vArrowImage.getHeight() / 4);
            app.drawTiledVertical(gfx, app.gameData.vArrowImage, 3, app.gameData.vArrowFrames,
                    88 - app.gameData.vArrowImage.getWidth() / 2, 208 - app.gameData.hudImage.getHeight() - app.gameData.vArrowImage.getHeight() / 4);
        } else if (app.gameData.caveDialog == 2) {
            // The dialog id is caveDialog minus 2, for states 2 to 12.
            drawDialog(app, gfx, 0);
        } else if (app.gameData.caveDialog == 3) {
            drawDialog(app, gfx, 1);
        } else if (app.gameData.caveDialog == 4) {
            drawDialog(app, gfx, 2);
        } else if (app.gameData.caveDialog == 5) {
            drawDialog(app, gfx, 3);
        } else if (app.gameData.caveDialog == 6) {
            drawDialog(app, gfx, 4);
        } else if (app.gameData.caveDialog == 7) {
            drawDialog(app, gfx, 5);
        } else if (app.gameData.caveDialog == 8) {
            drawDialog(app, gfx, 6);
        } else if (app.gameData.caveDialog == 9) {
            drawDialog(app, gfx, 7);
        } else if (app.gameData.caveDialog == 10) {
            drawDialog(app, gfx, 8);
        } else if (app.gameData.caveDialog == 11) {
            drawDialog(app, gfx, 9);
        } else if (app.gameData.caveDialog == 12) {
            drawDialog(app, gfx, 10);
        }
        if (app.gameData.overlayMode == 2) {
            drawProgressIcon(app, gfx);
        }
    }

    public static final void handleKey(HellKing app, int key) {
        int s = 0;
        switch (app.gameData.caveDialog) {
            case 0:
                switch (key) {
                    case -7:
                        app.gameData.caveDialog = 2;
                        break;
                    // The old canvas is dropped before the menu canvas is built, so only one is
                    // held at a time.
                    case -6:
                        MenuCanvas.loadState = 0;
                        app.canvas = null;
                        app.gameState.mode = 6;
                        app.canvas = new MenuCanvas(app);
                        app.display.setCurrent(app.canvas);
                        break;
                    case -5:
                        // The guest's mood is rolled only while it is 0. Once rollMood sets a
                        // nonzero mood, later presses keep it.
                        if (app.gameData.guests[app.gameData.guestIndex].guestId != 0) {
                            if (app.gameData.guests[app.gameData.guestIndex].mood == 0) {
                                rollMood(app);
                            }
                            app.gameData.inBattle = true;
                            app.gameState.mode = 4;
                            app.gameState.screen = 42;
                        }
                        break;
                    case -4:
                        if (app.gameData.guestIndex != 0) {
                            app.gameData.guestIndex--;
                        }
                        break;
                    case -3:
                        if (app.gameData.waitingCount > app.gameData.guestIndex + 1) {
                            app.gameData.guestIndex++;
                        }
                        break;
                    case -1:
                        app.gameData.overlayMode = 2;
                        app.gameData.progress = 0;
                        break;
                    // The current screen is kept in returnState before switching.
                    case Canvas.KEY_POUND:
                        app.gameData.returnState = app.gameState.screen;
                        app.gameState.screen = 49;
                        break;
                    case Canvas.KEY_STAR:
                        app.gameData.returnState = app.gameState.screen;
                        app.gameState.screen = 44;
                        break;
                    case Canvas.KEY_NUM0:
                        app.gameState.screen = 48;
                        Renderer.loadImages(app);
                        app.gameData.inventoryMode = 2;
                        break;
                    // '1' to '9' tap slots 0 to 8, in grid order.
                    case Canvas.KEY_NUM1:
                        onRoomTapped(app, 0);
                        break;
                    case Canvas.KEY_NUM2:
                        onRoomTapped(app, 1);
                        break;
                    case Canvas.KEY_NUM3:
                        onRoomTapped(app, 2);
                        break;
                    case Canvas.KEY_NUM4:
                        onRoomTapped(app, 3);
                        break;
                    case Canvas.KEY_NUM5:
                        onRoomTapped(app, 4);
                        break;
                    case Canvas.KEY_NUM6:
                        onRoomTapped(app, 5);
                        break;
                    case Canvas.KEY_NUM7:
                        onRoomTapped(app, 6);
                        break;
                    case Canvas.KEY_NUM8:
                        onRoomTapped(app, 7);
                        break;
                    case Canvas.KEY_NUM9:
                        onRoomTapped(app, 8);
                        break;
                }
                break;
            case 1:
                switch (key) {
                    case Canvas.KEY_NUM1:
                    case -5:
                        app.gameState.screen = 43;
                        break;
                    case Canvas.KEY_NUM2:
                    case -7:
                        app.gameData.caveDialog = 0;
                        app.gameData.menuCursor = 0;
                        app.gameData.lobbyCount = 0;
                        app.gameData.lastRoll = 0;
                        app.gameData.lastRollTotal = 0;
                        break;
                }
                break;
            case 2:
                switch (key) {
                    case Canvas.KEY_NUM1:
                        app.gameData.caveDialog = 4;
                        break;
                    case Canvas.KEY_NUM2:
                        app.gameData.caveDialog = 5;
                        break;
                    case -7:
                        app.gameData.caveDialog = 0;
                        break;
                }
                // Fire is checked outside the switch, so it closes the menu as well.
                if (key == -5) {
                    app.gameData.caveDialog = 0;
                }
                break;
            case 3:
                if (key == -5) {
                    app.gameData.caveDialog = 0;
                }
                break;
            case 4:
                switch (key) {
                    case Canvas.KEY_NUM1:
                        // The fee is charged only when a free slot exists. Slots are searched from
                        // 8 down, and the first empty one becomes state 1. With none free, dialog
                        // 12 opens and money is untouched; with too little money, dialog 3 opens.
                        if (app.gameData.money >= app.gameData.caveFees[app.gameData.levelIndex]) {
                            for (s = 8; s >= 0; s--) {
                                if (app.gameData.rooms[s].status == 0) {
                                    app.gameData.money -= app.gameData.caveFees[app.gameData.levelIndex];
                                    app.gameData.caveDialog = 0;
                                    app.gameData.rooms[s].status = 1;
                                    // Returning here skips the repaint at the end of the method.
                                    return;
                                }
                            }
                            app.gameData.caveDialog = 12;
                        } else {
                            app.gameData.caveDialog = 3;
                        }
                        break;
                    case Canvas.KEY_NUM2:
                    case -7:
                        app.gameData.caveDialog = 2;
                        break;
                }
                break;
            case 5:
                switch (key) {
                    case Canvas.KEY_NUM1:
                        if (app.gameData.money >= app.gameData.lobbyFees[app.gameData.levelIndex]) {
                            app.gameData.money -= app.gameData.lobbyFees[app.gameData.levelIndex];
                            app.gameData.lobbyBought = true;
                            app.gameData.caveDialog = 0;
                        } else {
                            app.gameData.caveDialog = 3;
                        }
                        break;
                    case Canvas.KEY_NUM2:
                    case -7:
                        app.gameData.caveDialog = 2;
                        break;
                }
                break;
            case 6:
                if (key == -7 || key == -5) {
                    app.gameData.caveDialog = 0;
                }
                break;
            case 7:
                if (key == -7 || key == -5) {
                    app.gameData.caveDialog = 0;
                }
                break;
            // Dismissing a tutorial dialog sets its unlocked flag, so its trigger in paint does
            // not fire again.
            case 8:
                if (key == -7 || key == -5) {
                    app.gameData.flagList[0] = true;
                    app.gameData.caveDialog = 0;
                }
                break;
            case 9:
                if (key == -7 || key == -5) {
                    app.gameData.flagList[2] = true;
                    app.gameData.caveDialog = 0;
                }
                break;
            case 10:
                if (key == -7 || key == -5) {
                    app.gameData.flagList[3] = true;
                    app.gameData.caveDialog = 0;
                }
                break;
            case 11:
                if (key == -7 || key == -5) {
                    app.gameData.flagList[4] = true;
                    app.gameData.caveDialog = 0;
                }
                break;
            case 12:
                if (key == -7 || key == -5) {
                    app.gameData.caveDialog = 0;
                }
                break;
        }

        app.canvas.repaint();
    }

    /**
     * Adds at most one waiting guest, placed in the first empty entry of guests. It acts only on
     * frames that are a multiple of the interval and never while 4 guests are waiting.
     */
    public static final void trySpawn(HellKing app) {
        byte roll = 0;
        // Interval = 252 / (activeSlots/3 + 3 + 2*(levelIndex+1)) + 5*waitingCount, and the divisor
        // is at least 5, so it never divides by zero. With no slots in hell 0 the interval is
        // 252/5 = 50. With 9 slots in hell 3 it is 252/14 = 18, plus 5 per waiting guest.
        if (app.gameData.frameTick % (252 / (app.gameData.activeSlots / 3 + 3 + 2 * (app.gameData.levelIndex + 1)) + 5 * app.gameData.waitingCount) != 0 || app.gameData.waitingCount >= 4) {
            return;
        }
        roll = (byte) app.nextRandom(99);
        // A roll under 10 + 4*spawnBias gives a guestId whose tens digit is nextRandom(3) + 6,
        // which rollMood treats as having no item row.
        if (roll < 10 + 4 * app.gameData.spawnBias) {
            for (int h = 0; h < 4; h++) {
                if (app.gameData.guests[h].guestId == 0) {
                    app.gameData.guests[h].guestId = (app.nextRandom(3) + 6) * 10 + 100;
                    if (!app.gameData.flagList[0] && app.gameData.caveDialog == 0) {
                        app.gameData.caveDialog = 8;
                    }
                    app.gameData.guests[h].spawnTurn = app.gameData.frameTick;
                    app.playSound(510);
                    break;
                }
            }
        } else if (app.gameData.waitingCount == 0) {
            // With no guest waiting, the bar is much higher than in the branch below. In hell 3
            // with evil degree 0 it is 20 + 50 + 20 = 90, against 20 when guests are waiting. A
            // falling evil degree lowers both bars.
            if (roll < (4 - app.gameData.levelIndex) * 20 + app.gameData.evilDegree / 10 + (50 + (4 - app.gameData.levelIndex) * 20 + app.gameData.evilDegree / 10)) {
                for (int h = 0; h < 4; h++) {
                    if (app.gameData.guests[h].guestId == 0) {
                        // The argument to nextRandom grows from 3 to 6 with the hell. The result
                        // becomes the tens digit of guestId, which rollMood uses as the itemMatrix
                        // row, so it must stay below 6.
                        switch (app.gameData.levelIndex) {
                            case 0:
                                app.gameData.guests[h].guestId = (app.nextRandom(3)) * 10 + 100;
                                break;
                            case 1:
                                app.gameData.guests[h].guestId = (app.nextRandom(4)) * 10 + 100;
                                break;
                            case 2:
                                app.gameData.guests[h].guestId = (app.nextRandom(5)) * 10 + 100;
                                break;
                            case 3:
                                app.gameData.guests[h].guestId = (app.nextRandom(6)) * 10 + 100;
                                break;
                        }
                        app.playSound(510);
                        app.gameData.guests[h].spawnTurn = app.gameData.frameTick;
                        if (!app.gameData.flagList[0] && app.gameData.caveDialog == 0) {
                            app.gameData.caveDialog = 8;
                        }
                        break;
                    }
                }
            }
        } else if (roll < (4 - app.gameData.levelIndex) * 20 + app.gameData.evilDegree / 10) {
            for (int h = 0; h < 4; h++) {
                if (app.gameData.guests[h].guestId == 0) {
                    switch (app.gameData.levelIndex) {
                        case 0:
                            app.gameData.guests[h].guestId = (app.nextRandom(3)) * 10 + 100;
                            break;
                        case 1:
                            app.gameData.guests[h].guestId = (app.nextRandom(4)) * 10 + 100;
                            break;
                        case 2:
                            app.gameData.guests[h].guestId = (app.nextRandom(5)) * 10 + 100;
                            break;
                        case 3:
                            app.gameData.guests[h].guestId = (app.nextRandom(6)) * 10 + 100;
                            break;
                    }
                    app.playSound(510);
                    app.gameData.guests[h].spawnTurn = app.gameData.frameTick;
                    if (!app.gameData.flagList[0] && app.gameData.caveDialog == 0) {
                        app.gameData.caveDialog = 8;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Sets tier and mood for the selected waiting guest. The tens digit of its guestId selects the
     * itemMatrix row and the tier selects the column.
     */
    public static final void rollMood(HellKing app) {
        int r = app.nextRandom(100);
        int[][] itemMatrix = {
            {1, 3, 2, 4, 6, 7, 10, 11, 14, 15},
            {2, 1, 5, 4, 7, 9, 10, 11, 12, 13},
            {3, 1, 4, 5, 6, 8, 9, 11, 12, 13},
            {3, 5, 1, 2, 6, 8, 10, 11, 12, 14},
            {4, 5, 1, 3, 6, 7, 9, 12, 13, 14},
            {1, 3, 2, 5, 7, 8, 10, 12, 14, 15},};
        // Digits above 5 have no row, so tier becomes 0 and mood is left as it was.
        if (app.gameData.guests[app.gameData.guestIndex].guestId / 10 % 10 > 5) {
            app.gameData.guests[app.gameData.guestIndex].tier = 0;
            return;
        }
        // A higher hell reaches higher tiers: hell 0 gives tiers 0-1, 1 gives 0-3, 2 gives 0-6 and
        // 3 gives 0-9. The last range matches the 10 columns per row.
        switch (app.gameData.levelIndex) {
            case 0:
                if (r > 49) {
                    app.gameData.guests[app.gameData.guestIndex].tier = 0;
                } else {
                    app.gameData.guests[app.gameData.guestIndex].tier = 1;
                }
                break;
            case 1:
                if (r < 15) {
                    app.gameData.guests[app.gameData.guestIndex].tier = 0;
                } else if (r < 30) {
                    app.gameData.guests[app.gameData.guestIndex].tier = 1;
                } else if (r < 65) {
                    app.gameData.guests[app.gameData.guestIndex].tier = 2;
                } else {
                    app.gameData.guests[app.gameData.guestIndex].tier = 3;
                }
                break;
            case 2:
                if (r < 5) {
                    app.gameData.guests[app.gameData.guestIndex].tier = 0;
                } else if (r < 10) {
                    app.gameData.guests[app.gameData.guestIndex].tier = 1;
                } else if (r < 20) {
                    app.gameData.guests[app.gameData.guestIndex].tier = 2;
                } else if (r < 30) {
                    app.gameData.guests[app.gameData.guestIndex].tier = 3;
                } else if (r < 53) {
                    app.gameData.guests[app.gameData.guestIndex].tier = 4;
                } else if (r < 76) {
                    app.gameData.guests[app.gameData.guestIndex].tier = 5;
                } else {
                    app.gameData.guests[app.gameData.guestIndex].tier = 6;
                }
                break;
            case 3:
                if (r < 5) {
                    app.gameData.guests[app.gameData.guestIndex].tier = 0;
                } else if (r < 10) {
                    app.gameData.guests[app.gameData.guestIndex].tier = 1;
                } else if (r < 15) {
                    app.gameData.guests[app.gameData.guestIndex].tier = 2;
                } else if (r < 20) {
                    app.gameData.guests[app.gameData.guestIndex].tier = 3;
                } else if (r < 23) {
                    app.gameData.guests[app.gameData.guestIndex].tier = 4;
                } else if (r < 26) {
                    app.gameData.guests[app.gameData.guestIndex].tier = 5;
                } else if (r < 29) {
                    app.gameData.guests[app.gameData.guestIndex].tier = 6;
                } else if (r < 52) {
                    app.gameData.guests[app.gameData.guestIndex].tier = 7;
                } else if (r < 75) {
                    app.gameData.guests[app.gameData.guestIndex].tier = 8;
                } else {
                    app.gameData.guests[app.gameData.guestIndex].tier = 9;
                }
                break;
        }
        if (app.gameData.guests[app.gameData.guestIndex].guestId / 10 % 10 < 6) {
            app.gameData.guests[app.gameData.guestIndex].mood = (byte) itemMatrix[app.gameData.guests[app.gameData.guestIndex].guestId / 10 % 10][app.gameData.guests[app.gameData.guestIndex].tier];
        }
    }

    /**
     * Charges the evil degree when a waiting guest reaches its first or second deadline, counted in
     * frames from spawnTurn. Each check uses equality, so each charge lands on one exact frame. In
     * hell 2, for example, the evil degree drops by 1 at spawnTurn+30 and by 2 at spawnTurn+50.
     */
    public static final void applyWaitPenalties(Graphics gfx, HellKing app) {
        // graceTurns must match the table in drawHitMarkers, whose third column is the frame at
        // which the waiting guest is removed.
        byte[][] graceTurns = {{40, 60, 90}, {40, 60, 90}, {30, 50, 70}, {30, 50, 70}};
        byte[][] damageVals = {{1, 1}, {1, 1}, {1, 2}, {2, 2}};
        // Treats the first waitingCount entries as the occupied ones.
        for (int h = 0; h < app.gameData.waitingCount; h++) {
            if (graceTurns[app.gameData.levelIndex][0] + app.gameData.guests[h].spawnTurn == app.gameData.frameTick) {
                app.gameData.evilDegree -= damageVals[app.gameData.levelIndex][0];
                app.drawTiledHorizontal(gfx, app.gameData.hitMarkImage, 1, app.gameData.hitMarkFrames, 81 - h * 10, 158);
            } else if (graceTurns[app.gameData.levelIndex][1] + app.gameData.guests[h].spawnTurn == app.gameData.frameTick) {
                app.gameData.evilDegree -= damageVals[app.gameData.levelIndex][1];
                app.drawTiledHorizontal(gfx, app.gameData.hitMarkImage, 2, app.gameData.hitMarkFrames, 81 - h * 10, 158);
            }
        }
    }

    /**
     * Draws each waiting guest's countdown frame: 0 before the first deadline, 1 until the second,
     * and 2 until the third. Past the third, the guest's entry is emptied and removeGuest is
     * called.
     */
    public static final void drawHitMarkers(Graphics gfx, HellKing app) {
        byte[][] graceTurns = {{40, 60, 90}, {40, 60, 90}, {30, 50, 70}, {30, 50, 70}};
        for (int h = 0; h < app.gameData.waitingCount; h++) {
            if (graceTurns[app.gameData.levelIndex][0] + app.gameData.guests[h].spawnTurn > app.gameData.frameTick) {
                app.drawTiledHorizontal(gfx, app.gameData.hitMarkImage, 0, app.gameData.hitMarkFrames, 81 - h * 10, 158);
            } else if (graceTurns[app.gameData.levelIndex][1] + app.gameData.guests[h].spawnTurn > app.gameData.frameTick) {
                app.drawTiledHorizontal(gfx, app.gameData.hitMarkImage, 1, app.gameData.hitMarkFrames, 81 - h * 10, 158);
            } else if (graceTurns[app.gameData.levelIndex][2] + app.gameData.guests[h].spawnTurn > app.gameData.frameTick) {
                app.drawTiledHorizontal(gfx, app.gameData.hitMarkImage, 2, app.gameData.hitMarkFrames, 81 - h * 10, 158);
            } else {
                // Lowering waitingCount here also shortens this loop.
                app.gameData.waitingCount--;
                app.gameData.guests[h].guestId = 0;
                app.gameData.guests[h].spawnTurn = 0;
                // Only a selection on the removed guest is reset here. Any selection left on an
                // empty entry is reset by paint on the next frame.
                if (app.gameData.guestIndex == h) {
                    app.gameData.guestIndex = 0;
                }
                HellKingBattle.removeGuest(app, h);
            }
        }
    }

    public static final void drawShopPrompt(Graphics g, HellKing app) {
        g.drawImage(app.gameData.dialogImage, app.getLeftX(), 28, 20);
        Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        String msg = "Go to itemshop?";
        g.setColor(0, 0, 0);
        g.setFont(f);
        g.drawString(msg, app.getAltX() + 10, 57, 20);
        g.drawString("1.YES             2.NO", app.getAltX(), 117, 20);
    }

    /**
     * Only the shop prompt sets a color and font, so these dialogs draw with whatever the Graphics
     * already holds. Text lines are 15 px apart.
     */
    public static final void drawDialog(HellKing app, Graphics g, int id) {
        if (id == 0) {
            g.drawImage(app.gameData.dialogImage, app.getLeftX(), 28, 20);
            g.drawString("what did you want?", app.getAltX(), 37, 20);
            g.drawString("1, add a cave", app.getAltX(), 52, 20);
            g.drawString("2, lobby", app.getAltX(), 67, 20);
        } else if (id == 1) {
            g.drawImage(app.gameData.dialogImage, app.getLeftX(), 28, 20);
            app.drawWrappedText(g, "furd isn\u2019t enough.", app.getAltX(), 37, 100, 50);
            app.drawAlignedTextDefault(g, "OK", app.getAltX() / 2, 108, 2, 100);
        } else if (id == 2) {
            g.drawImage(app.gameData.dialogImage, app.getLeftX(), 28, 20);
            g.drawString("If add cave? fee:", app.getAltX(), 37, 20);
            g.drawString(Integer.toString(app.gameData.caveFees[app.gameData.levelIndex]), app.getAltX(), 52, 20);
            g.drawString("1.yes 2.no", app.getAltX(), 67, 20);
        } else if (id == 3) {
            g.drawImage(app.gameData.dialogImage, app.getLeftX(), 28, 20);
            g.drawString("did it, lobby?", app.getAltX(), 37, 20);
            g.drawString("(50% chance)fee:", app.getAltX(), 52, 20);
            g.drawString(Integer.toString(app.gameData.lobbyFees[app.gameData.levelIndex]), app.getAltX(), 67, 20);
            g.drawString("1.yes 2.no", app.getAltX(), 82, 20);
        } else if (id == 4) {
            g.drawImage(app.gameData.dialogImage, app.getLeftX(), 28, 20);
            app.drawWrappedText(g, "it's too dirty to put the prisoners in.", app.getAltX(), 37, 100, 50);
            app.drawAlignedTextDefault(g, "OK", app.getAltX() / 2, 88, 2, 100);
        } else if (id == 5) {
            g.drawImage(app.gameData.dialogImage, app.getLeftX(), 28, 20);
            app.drawWrappedText(g, "mode  now ,enter the endlessmode", app.getAltX(), 37, 100, 50);
            app.drawAlignedTextDefault(g, "OK", app.getAltX() / 2, 108, 2, 100);
        } else if (id == 6) {
            g.drawImage(app.gameData.dialogImage, app.getLeftX(), 28, 20);
            g.drawString("prisoners are here,", app.getAltX(), 37, 20);
            g.drawString("please press", app.getAltX(), 52, 20);
            g.drawString("confirm key.", app.getAltX(), 67, 20);
        } else if (id == 7) {
            g.drawImage(app.gameData.dialogImage, app.getLeftX(), 28, 20);
            g.drawString("cave will blast after", app.getAltX(), 37, 20);
            g.drawString("a while,help the", app.getAltX(), 52, 20);
            g.drawString("guest through right.", app.getAltX(), 67, 20);
        } else if (id == 8) {
            g.drawImage(app.gameData.dialogImage, app.getLeftX(), 28, 20);
            g.drawString("press ok key to", app.getAltX(), 37, 20);
            g.drawString("open the dialog of", app.getAltX(), 52, 20);
            g.drawString("adding cave", app.getAltX(), 67, 20);
            g.drawString("and lobby.", app.getAltX(), 82, 20);
        } else if (id == 9) {
            g.drawImage(app.gameData.dialogImage, app.getLeftX(), 28, 20);
            app.drawWrappedText(g, "now combo after answering right pain degree.", app.getAltX(), 37, 100, 50);
        } else if (id == 10) {
            g.drawImage(app.gameData.dialogImage, app.getLeftX(), 28, 20);
            app.drawWrappedText(g, "cave is too many to add.", app.getAltX(), 37, 100, 50);
        }
    }

    /**
     * The image is loaded on each call and dropped afterwards. This keeps it out of memory between
     * frames at the cost of a reload every time.
     */
    public static final void drawProgressIcon(HellKing app, Graphics g) {
        if (app.gameData.progressImage == null) {
            try {
                app.gameData.progressImage = app.pakFile.loadImage(51);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        app.gameData.progressFrames = 2;
        if (app.gameData.progress < 3) {
            app.drawTiledHorizontal(g, app.gameData.progressImage, 0, app.gameData.progressFrames, 106, 147);
        } else if (app.gameData.progress < 6) {
            app.drawTiledHorizontal(g, app.gameData.progressImage, 0, app.gameData.progressFrames, 111, 141);
        } else if (app.gameData.progress < 9) {
            // From progress 6 the last frame clears overlayMode, so paint stops calling this. From
            // 9 on, nothing is drawn.
            app.drawTiledHorizontal(g, app.gameData.progressImage, 1, app.gameData.progressFrames, 111, 138);
            app.gameData.overlayMode = 0;
        }
        app.gameData.progressImage = null;
        System.gc();
    }

    /**
     * Empty (0) and bursting (3) slots ignore taps, and roomIndex is recorded only for other
     * states.
     */
    public static final void onRoomTapped(HellKing app, int slot) {
        if (app.gameData.rooms[slot].status == 0 || app.gameData.rooms[slot].status == 3) {
            return;
        }
        if (app.gameData.rooms[slot].status == 2) {
            // After the duration, a tap counts only if the stance is already 3, 4 or 5. Before it,
            // the tap sets stance 3, which adds 12 frames to the duration on the next paint.
            if (app.gameData.frameTick - app.gameData.rooms[slot].startTick >= app.gameData.rooms[slot].duration) {
                if (app.gameData.rooms[slot].guest.stance == 3
                        || app.gameData.rooms[slot].guest.stance == 5
                        || app.gameData.rooms[slot].guest.stance == 4) {
                    app.gameData.rooms[slot].phase++;
                }
            } else {
                app.gameData.rooms[slot].guest.stance = 3;
                app.gameData.rooms[slot].phase++;
            }
            app.gameState.screen = 42;
            app.gameData.inBattle = false;
        } else {
            // Any other nonzero state, such as the 1 set by a cave purchase, plays a sound and
            // switches to screen 41.
            app.playSound(502);
            app.gameState.screen = 41;
        }
        app.gameData.roomIndex = (byte) slot;
    }

    /**
     * A hell (levelIndex) outside 0 to 3 leaves hitImage null, so paint retries the load every
     * frame. Load failures are printed and leave the images null.
     */
    public static final void loadLevelImages(HellKing app) {
        // Collects garbage first to free room for the new images.
        System.gc();
        try {
            switch (app.gameData.levelIndex) {
                case 0:
                    app.gameData.hitImage = app.pakFile.loadImage(54);
                    app.gameData.fenceImage = app.pakFile.loadImage(71);
                    break;
                case 1:
                    app.gameData.hitImage = app.pakFile.loadImage(55);
                    app.gameData.fenceImage = app.pakFile.loadImage(72);
                    break;
                case 2:
                    app.gameData.hitImage = app.pakFile.loadImage(56);
                    app.gameData.fenceImage = app.pakFile.loadImage(73);
                    break;
                case 3:
                    app.gameData.hitImage = app.pakFile.loadImage(57);
                    app.gameData.fenceImage = app.pakFile.loadImage(74);
                    break;
            }
            app.gameData.effectImage = app.pakFile.loadImage(42);
            app.gameData.effectFrames = 2;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulling hitImage makes the next paint reload the level images.
     */
    public static final void releaseImages(HellKing app) {
        app.gameData.hitImage = null;
        app.gameData.fenceImage = null;
        app.gameData.progressImage = null;
        app.gameData.effectImage = null;
        System.gc();
    }
}
