/*
 * Runs the guest-handling screen of the game. drawGame paints it on each frame and handleKey moves
 * it on with each key press; both read and write the shared app.gameData. The guest at the front
 * of the guests queue can go three ways. A number key sends it to a room, where judgeGuest scores
 * the room's tools against it. The 0 key can start the reel sequence in battleState 1, 3, 4 and 5,
 * or turn the guest away through state 10. Images and text load lazily: resetState zeroes
 * dialogSlots[0].buffer, and the next paint sees buffer[0] == 0 and calls loadImages, which calls
 * loadText.
 */
package renveren;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Has only static methods and keeps no state of its own. Every value it uses lives in app.gameData
 * and app.gameState, so drawGame, handleKey and the loaders see each other's changes at once.
 */
public final class HellKingBattle {
    
    /**
     * Paints one frame and also moves the combo sequence on. The cavePrompt branch at the end
     * counts paints in frameTimer and closes the room once enough have passed, so the repaint rate
     * sets how long those messages stay. Nothing is drawn until backgroundImage is set.
     */
    public static final void drawGame(HellKing app, Graphics g) {
        if (app.gameData.backgroundImage == null) {
            return;
        }
        // Is assigned only in the battleState 5 branch, which is also the only place
        // drawWrappedText receives it.
        String wealthMessage = null;
        // Indexed by rankIndex, which handleKey's state-4 press leaves at 0 or 1. For the same
        // outcome, handleKey passes rankIndex + 1 to Renderer.addItem.
        String[] cardNames = new String[]{"firehook", "fireboard", "boiler", "maggot", "gilotine", "snail", "wrench", "icebox"};
        // loadText sets buffer[0] to 1 or 2 whenever it stores a first entry, and resetState
        // replaces the buffer with zeros. As a result, the first paint after a reset loads the
        // guest's images and text, and later paints skip the load.
        if (app.gameData.dialogSlots[0].buffer[0] == 0) {
            loadImages(app);
        }
        // Fills a 15 by 4 grid of tiles starting at y = 30 and stepping by the tile's own width
        // and height.
        for (int k = 0; k < 15; ++k) {
            for (int n = 0; n < 4; ++n) {
                // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4), so each image's top-left
                // corner is placed at the given point. Every drawImage and drawString in this
                // class uses it.
                g.drawImage(app.gameData.tileImage, k * app.gameData.tileImage.getWidth(), n * app.gameData.tileImage.getHeight() + 30, 20);
            }
        }
        // The background goes on after the tiles, so it covers them wherever it has opaque pixels.
        g.drawImage(app.gameData.backgroundImage, 0, 0, 20);
        // inBattle is tested first, so battleState is ignored while a queue guest is presented.
        // After that, states 1, 3, 4 and 5 show the battle card and state 10 shows the guest being
        // turned away. Any other state shows the room guest: drawPanel for stances 1, 2 and 6,
        // drawTurn for the rest.
        if (app.gameData.inBattle) {
            HellKingBattle.drawCard(app, g);
        } else if (app.gameData.battleState == 1) {
            HellKingBattle.drawCard(app, g);
        } else if (app.gameData.battleState == 10) {
            HellKingBattle.drawTurn(app, g);
        } else if (app.gameData.battleState == 3) {
            HellKingBattle.drawCard(app, g);
            // Restores the clip to the full 176 by 208 screen, so the overlay is not cut by a clip
            // left by the card drawing above.
            g.setClip(0, 0, 176, 208);
            g.drawImage(app.gameData.dialogImage, app.getLeftX(), 23, 20);
            app.drawWrappedText(g, "press any key in", app.getAltX(), 27, 100, 60);
            app.drawWrappedText(g, "apt timing.", app.getAltX(), 37, 100, 60);
        } else if (app.gameData.battleState == 4) {
            HellKingBattle.drawCard(app, g);
            g.setClip(0, 0, 176, 208);
            // Centres the bubble on the screen centre (88, 104), then moves it 3 pixels right and
            // 10 up. For a 100 by 60 bubble, its corner lands at (41, 64).
            g.drawImage(app.gameData.bubbleImage, 88 - app.gameData.bubbleImage.getWidth() / 2 + 3, 104 - app.gameData.bubbleImage.getHeight() / 2 - 10, 20);
            // State 4 follows handleKey's state-3 press, which stored the eight outcomes and
            // called GameScreen.start. The reels are drawn over the bubble.
            ShopScreen.paintReels(app, g);
        } else if (app.gameData.battleState == 5) {
            HellKingBattle.drawCard(app, g);
            g.setClip(0, 0, 176, 208);
            g.drawImage(app.gameData.bubbleImage, 88 - app.gameData.bubbleImage.getWidth() / 2 + 3, 104 - app.gameData.bubbleImage.getHeight() / 2 - 10, 20);
            g.setClip(0, 0, 176, 208);
            g.drawImage(app.gameData.dialogImage, app.getLeftX(), 23, 20);
            // Mirrors the scoring in handleKey state 5. cardNames is indexed by rankIndex, so
            // rankIndex must stay 0..7. Outcome 0 without luckyBonus falls through to the
            // no-prize message of 4 and 5, as in the shop.
            switch (app.gameData.outcomes[app.gameData.reelPosition]) {
                case 0: {
                    if (app.gameData.luckyBonus) {
                        wealthMessage = "get 200 purd,is this capitals";
                        break;
                    }
                }
                case 4: 
                case 5: {
                    wealthMessage = "it's nothing,reduce allotted bonus(-50 purd)";
                    break;
                }
                case 1: {
                    wealthMessage = "received 200 purds ,is this capital200?";
                    break;
                }
                case 2: {
                    wealthMessage = "received 400 purds,it’s just simple degree.";
                    break;
                }
                case 3: 
                case 6: 
                case 9: {
                    // Outcomes 3, 6 and 9 give the low result, 7 the medial and 8 the high.
                    // handleKey passes 0, 1 and 2 for these as the third argument to
                    // Renderer.addItem.
                    wealthMessage = "received low " + cardNames[app.gameData.rankIndex];
                    break;
                }
                case 7: {
                    wealthMessage = "received medial " + cardNames[app.gameData.rankIndex];
                    break;
                }
                case 8: {
                    wealthMessage = "received high " + cardNames[app.gameData.rankIndex];
                }
            }
            // The message sits at y = 37 inside the dialog drawn at y = 23, the same place as the
            // state-3 hint. Its width argument of 88 is narrower than the 100 used by the other
            // dialog texts.
            app.drawWrappedText(g, wealthMessage, app.getAltX(), 37, 88, 60);
        } else if (app.gameData.rooms[app.gameData.roomIndex].guest.stance == 1 || app.gameData.rooms[app.gameData.roomIndex].guest.stance == 2 || app.gameData.rooms[app.gameData.roomIndex].guest.stance == 6) {
            HellKingBattle.drawPanel(app, g);
        } else {
            HellKingBattle.drawTurn(app, g);
        }
        // Drawn after the card, so it sits on top of it. With inBattle set, it asks for a room
        // number: keys 1 to 9 then reach selectRoom, and 0 reaches the key handling in handleKey.
        // The four lines are 15 pixels apart, from y = 32 to 77.
        if (app.gameData.cavePrompt && app.gameData.inBattle) {
            g.setClip(0, 0, 176, 208);
            g.drawImage(app.gameData.dialogImage, app.getLeftX(), 23, 20);
            g.drawString("press cave no.", app.getAltX(), 32, 20);
            g.drawString("which you wanna", app.getAltX(), 47, 20);
            g.drawString("put in (1~9) and", app.getAltX(), 62, 20);
            g.drawString("press delivery key(0)", app.getAltX(), 77, 20);
        } else if (!app.gameData.inBattle && app.gameData.cavePrompt) {
            // More than five combos earn a key. The message stays for seven paints, with
            // frameTimer counting 1 to 7. keyCount then rises, comboCount restarts at 0, and the
            // room closes the way a press in handleKey's cavePrompt branch would close it.
            if (app.gameData.comboCount > 5) {
                g.setClip(0, 0, 176, 208);
                g.drawImage(app.gameData.dialogImage, app.getLeftX(), 23, 20);
                app.drawWrappedText(g, "received Hades'room key,press 0 to deliver it.", app.getAltX(), 32, 100, 60);
                // frameTimer counts paints, not time. The combo branch below uses it too, and each
                // close sets it back to 0, so the next combo starts its count fresh.
                ++app.gameData.frameTimer;
                if (app.gameData.frameTimer > 6) {
                    if (app.gameData.comboCount > 5) {
                        // keyCount is what KEY_NUM0 spends in handleKey to start the reels for a
                        // queue guest.
                        ++app.gameData.keyCount;
                        app.gameData.comboCount = 0;
                    }
                    app.gameData.frameTimer = 0;
                    // Status 1 makes the room available again. selectRoom only reacts to rooms
                    // with status 1 and sets status 2 when a guest moves in.
                    app.gameData.rooms[app.gameData.roomIndex].status = 1;
                    // Mode 4 and screen 40 are the destination of every close in this class.
                    app.gameState.mode = 4;
                    app.gameState.screen = 40;
                    // serviceRepaints runs any pending paint before resetState drops the images
                    // that drawGame's branches draw. The same order is used in handleKey's close
                    // paths.
                    app.canvas.serviceRepaints();
                    HellKingBattle.resetState(app);
                }
            } else if (app.gameData.comboCount > 1) {
                g.setClip(0, 0, 176, 208);
                g.drawImage(app.gameData.noticeImage, 88 - app.gameData.noticeImage.getWidth() / 2, 50, 20);
                // The first combo explains the rule from its second paint and holds for 9 paints.
                // Once flagList[5] is set, later combos close after 5 paints.
                if (!app.gameData.flagList[5] && app.gameData.frameTimer > 0) {
                    g.setClip(0, 0, 176, 208);
                    g.drawImage(app.gameData.dialogImage, app.getLeftX(), 23, 20);
                    app.drawWrappedText(g, "combo maked.the condition of combo is different from each levels,key received if combo maked quintic times.", app.getAltX(), 32, 100, 60);
                }
                ++app.gameData.frameTimer;
                if (!app.gameData.flagList[5]) {
                    if (app.gameData.frameTimer > 8) {
                        // Nothing in this class clears flagList[5], so the rule text appears only
                        // for the first combo, and later combos use the shorter wait below.
                        app.gameData.flagList[5] = true;
                        app.gameData.frameTimer = 0;
                        app.gameData.rooms[app.gameData.roomIndex].status = 1;
                        app.gameState.mode = 4;
                        app.gameState.screen = 40;
                        app.canvas.serviceRepaints();
                        HellKingBattle.resetState(app);
                    }
                } else if (app.gameData.frameTimer > 4) {
                    app.gameData.flagList[5] = true;
                    app.gameData.frameTimer = 0;
                    app.gameData.rooms[app.gameData.roomIndex].status = 1;
                    app.gameState.mode = 4;
                    app.gameState.screen = 40;
                    app.canvas.serviceRepaints();
                    HellKingBattle.resetState(app);
                }
            }
        }
    }

    /**
     * Handles one key press. When inBattle is false, keyCode is never read, so any key has the
     * same effect. That branch checks cavePrompt first, then whether a text page is pending, then
     * battleState and the room guest's stance, in that order.
     */
    public static final void handleKey(HellKing app, int keyCode) {
        int i = 0;
        int rewardTotal = 0;
        int roll = 0;
        // The row comes from guestId % 100 / 10 - 6, so the last two digits of guestId must be 60
        // to 89: guest 160 uses row 0, 170 row 1 and 180 row 2. Each row has ten columns, one per
        // decimal digit. Row 0 holds only the money outcomes 0, 1, 2, 4 and 5. Row 1 has item
        // outcomes in 7 of its 10 columns. Row 2 lists every outcome 0 to 9 once.
        byte[][] outcomeTable = new byte[][]{{1, 2, 0, 5, 4, 1, 1, 1, 0, 5}, {3, 9, 6, 7, 8, 0, 5, 4, 3, 9}, {0, 1, 2, 3, 4, 5, 6, 7, 8, 9}};
        if (!app.gameData.inBattle) {
            // A press while the combo prompt is up closes the room at once. These are the same
            // steps drawGame takes when its frameTimer count runs out, so the press skips the
            // wait.
            if (app.gameData.cavePrompt) {
                if (app.gameData.comboCount > 5) {
                    // A key is added only after more than five combos, matching the message
                    // drawGame shows in that case.
                    ++app.gameData.keyCount;
                    app.gameData.comboCount = 0;
                }
                app.gameData.frameTimer = 0;
                app.gameData.rooms[app.gameData.roomIndex].status = 1;
                app.gameState.mode = 4;
                app.gameState.screen = 40;
                app.canvas.serviceRepaints();
                HellKingBattle.resetState(app);
            } else if (app.gameData.pendingText == null) {
                // When a second entry is loaded, the first press moves to it.
                if (app.gameData.textStage < 2 && app.gameData.dialogSlots[0].buffer[1] != 0) {
                    app.gameData.textStage = 2;
                } else if (app.gameData.battleState == 1) {
                    app.gameData.evilDegree += 10;
                    app.gameData.phaseTimer = 0;
                    app.gameData.battleState = 3;
                } else if (app.gameData.battleState == 3) {
                    // each decimal digit of the scrambled random number picks one reel outcome
                    roll = app.nextRandom(10000000);
                    // Example: roll = 1000 gives roll * 134 = 134000, whose digits from the units
                    // up are 0,0,0,4,3,1,0,0, so outcomes[3] is row[4]. A negative product would
                    // give negative digits and an invalid column.
                    app.gameData.outcomes[0] = outcomeTable[app.gameData.guests[app.gameData.guestIndex].guestId % 100 / 10 - 6][roll * 134 % 10];
                    // All eight reels use the same row. Only the digit taken from roll * 134
                    // changes, from the units for outcomes[0] up to the ten-millions for
                    // outcomes[7].
                    app.gameData.outcomes[1] = outcomeTable[app.gameData.guests[app.gameData.guestIndex].guestId % 100 / 10 - 6][roll * 134 % 100 / 10];
                    app.gameData.outcomes[2] = outcomeTable[app.gameData.guests[app.gameData.guestIndex].guestId % 100 / 10 - 6][roll * 134 % 1000 / 100];
                    app.gameData.outcomes[3] = outcomeTable[app.gameData.guests[app.gameData.guestIndex].guestId % 100 / 10 - 6][roll * 134 % 10000 / 1000];
                    app.gameData.outcomes[4] = outcomeTable[app.gameData.guests[app.gameData.guestIndex].guestId % 100 / 10 - 6][roll * 134 % 100000 / 10000];
                    app.gameData.outcomes[5] = outcomeTable[app.gameData.guests[app.gameData.guestIndex].guestId % 100 / 10 - 6][roll * 134 % 1000000 / 100000];
                    app.gameData.outcomes[6] = outcomeTable[app.gameData.guests[app.gameData.guestIndex].guestId % 100 / 10 - 6][roll * 134 % 10000000 / 1000000];
                    app.gameData.outcomes[7] = outcomeTable[app.gameData.guests[app.gameData.guestIndex].guestId % 100 / 10 - 6][roll * 134 % 100000000 / 10000000];
                    ((GameScreen)app.canvas).start();
                    app.gameData.battleState = 4;
                    // rankIndex restarts at 0. The state-4 press below can lift it to 1 once, and
                    // both the state-5 message and the item grant read it.
                    app.gameData.rankIndex = 0;
                } else if (app.gameData.battleState == 4) {
                    // Only the first press in state 4 has an effect. It moves rankIndex from 0 to
                    // 1, and further presses leave it at 1.
                    if (app.gameData.rankIndex == 0) {
                        ++app.gameData.rankIndex;
                    }
                } else if (app.gameData.battleState == 5) {
                    // As in the text-stage path: outcome 0 with luckyBonus adds 200; outcome 0
                    // without it, 4 and 5 take 50 while money is above 50.
                    switch (app.gameData.outcomes[app.gameData.reelPosition]) {
                        case 0: {
                            if (app.gameData.luckyBonus) {
                                // The lucky case adds 200 and breaks. Without luckyBonus, case 0
                                // runs on into default.
                                app.gameData.money += 200;
                                break;
                            }
                        }
                        default: {
                            if (app.gameData.money > 50) {
                                app.gameData.money -= 50;
                            }
                            break;
                        }
                        case 1: {
                            app.gameData.money += 200;
                            break;
                        }
                        case 2: {
                            app.gameData.money += 400;
                            break;
                        }
                        case 3: 
                        case 6: 
                        case 9: {
                            // The item call receives rankIndex + 1 and a grade byte of 0 for the
                            // low outcomes, 1 for 7 and 2 for 8, each with 100 as its last
                            // argument.
                            Renderer.addItem(app, (byte)(app.gameData.rankIndex + 1), (byte)0, (byte)100);
                            break;
                        }
                        case 7: {
                            Renderer.addItem(app, (byte)(app.gameData.rankIndex + 1), (byte)1, (byte)100);
                            break;
                        }
                        case 8: {
                            Renderer.addItem(app, (byte)(app.gameData.rankIndex + 1), (byte)2, (byte)100);
                        }
                    }
                    // After the payout the guest leaves the queue: removeGuest shifts the later
                    // guests forward and guestIndex returns to the front slot.
                    HellKingBattle.removeGuest(app, app.gameData.guestIndex);
                    app.gameData.guestIndex = 0;
                    app.gameData.battleState = 2;
                    // Counts one guest handled through the reels. The turn-away path in state 10
                    // does not add to it.
                    ++app.gameData.promotionProgress;
                    app.canvas.serviceRepaints();
                    HellKingBattle.resetState(app);
                    app.gameState.mode = 4;
                    app.gameState.screen = 40;
                } else if (app.gameData.battleState == 10) {
                    // Turning a guest away costs 5 evilDegree and removes it from the queue. The
                    // state returns to 0 and the screen goes back to 40.
                    app.gameData.evilDegree -= 5;
                    app.gameData.phaseTimer = 0;
                    HellKingBattle.removeGuest(app, app.gameData.guestIndex);
                    app.gameData.guestIndex = 0;
                    app.gameData.battleState = 0;
                    app.canvas.serviceRepaints();
                    HellKingBattle.resetState(app);
                    app.gameState.mode = 4;
                    app.gameState.screen = 40;
                } else {
                    // The stance is the one judgeGuest stored when selectRoom placed the guest,
                    // and 1, 2 and 6 count as a match. A stance outside 1 to 6 takes the no-match
                    // branch.
                    if (app.gameData.rooms[app.gameData.roomIndex].guest.stance == 1 || app.gameData.rooms[app.gameData.roomIndex].guest.stance == 2 || app.gameData.rooms[app.gameData.roomIndex].guest.stance == 6) {
                        // Each of the five tool slots with a kind other than 0 adds its reward,
                        // wears down by its wear rate and refunds evilDegree. rewards and
                        // wearRates are indexed by [kind - 1][grade].
                        for (i = 0; i < 5; ++i) {
                            if (app.gameData.rooms[app.gameData.roomIndex].slots[i].kind == 0) continue;
                            rewardTotal += app.gameData.rewards[app.gameData.rooms[app.gameData.roomIndex].slots[i].kind - 1][app.gameData.rooms[app.gameData.roomIndex].slots[i].grade];
                            // The difference is kept in int, so the threshold test sees the true
                            // value before the cast to byte. A tool slot left at 5 or less is
                            // replaced by a new SaveBlock.
                            int remaining = app.gameData.rooms[app.gameData.roomIndex].slots[i].condition - app.gameData.wearRates[app.gameData.rooms[app.gameData.roomIndex].slots[i].kind - 1][app.gameData.rooms[app.gameData.roomIndex].slots[i].grade];
                            if (remaining <= 5) {
                                // For example, condition 14 with wear rate 10 leaves 4, which is 5
                                // or less, so the slot is replaced. Condition 30 would keep 20.
                                app.gameData.rooms[app.gameData.roomIndex].slots[i] = new SaveBlock();
                            } else {
                                app.gameData.rooms[app.gameData.roomIndex].slots[i].condition = (byte)remaining;
                            }
                            // Each used tool slot also refunds evilDegree by the hell (levelIndex):
                            // 1 at hells 0-1, 2 at hell 2, 3 at hell 3. Other hells refund nothing.
                            switch (app.gameData.levelIndex) {
                                case 0: 
                                case 1: {
                                    ++app.gameData.evilDegree;
                                    break;
                                }
                                case 2: {
                                    app.gameData.evilDegree += 2;
                                    break;
                                }
                                case 3: {
                                    app.gameData.evilDegree += 3;
                                }
                            }
                        }
                        // Stance 6 pays the summed tool rewards as money four times, stance 2 twice
                        // and stance 1 once. Only stances 6 and 2 extend the combo. For example, a
                        // rewardTotal of 15 at stance 2 adds 30.
                        if (app.gameData.rooms[app.gameData.roomIndex].guest.stance == 6) {
                            app.gameData.money += rewardTotal * 4;
                            ++app.gameData.comboCount;
                        } else if (app.gameData.rooms[app.gameData.roomIndex].guest.stance == 2) {
                            app.gameData.money += rewardTotal * 2;
                            ++app.gameData.comboCount;
                        } else {
                            app.gameData.money += rewardTotal;
                        }
                        // matchCount rises once per matched guest, whatever the stance. failCount
                        // in the other branch does the same for misses.
                        ++app.gameData.matchCount;
                    } else {
                        // A stance that does not match costs 6, 12 or 18 evilDegree by the hell
                        // (levelIndex), before the per-slot refunds below.
                        switch (app.gameData.levelIndex) {
                            case 0: 
                            case 1: {
                                app.gameData.evilDegree -= 6;
                                break;
                            }
                            case 2: {
                                app.gameData.evilDegree -= 12;
                                break;
                            }
                            case 3: {
                                app.gameData.evilDegree -= 18;
                            }
                        }
                        // For example, at hell 2 with three tools the guest first costs 12 and
                        // then refunds 2 per tool, a net loss of 6 evilDegree.
                        for (i = 0; i < 5; ++i) {
                            if (app.gameData.rooms[app.gameData.roomIndex].slots[i].kind == 0) continue;
                            // Adds half the tool's reward to money, rounded down, so 7 adds 3.
                            app.gameData.money += app.gameData.rewards[app.gameData.rooms[app.gameData.roomIndex].slots[i].kind - 1][app.gameData.rooms[app.gameData.roomIndex].slots[i].grade] / 2;
                            int remaining = app.gameData.rooms[app.gameData.roomIndex].slots[i].condition - app.gameData.wearRates[app.gameData.rooms[app.gameData.roomIndex].slots[i].kind - 1][app.gameData.rooms[app.gameData.roomIndex].slots[i].grade];
                            if (remaining <= 5) {
                                app.gameData.rooms[app.gameData.roomIndex].slots[i] = new SaveBlock();
                            } else {
                                app.gameData.rooms[app.gameData.roomIndex].slots[i].condition = (byte)remaining;
                            }
                            switch (app.gameData.levelIndex) {
                                case 0: 
                                case 1: {
                                    ++app.gameData.evilDegree;
                                    break;
                                }
                                case 2: {
                                    app.gameData.evilDegree += 2;
                                    break;
                                }
                                case 3: {
                                    app.gameData.evilDegree += 3;
                                }
                            }
                        }
                        // Each guest adds to exactly one of matchCount and failCount.
                        ++app.gameData.failCount;
                        // Any guest that does not match breaks the combo.
                        app.gameData.comboCount = 0;
                    }
                    // The combo prompt starts with the second consecutive combo guest. Otherwise
                    // the room closes at once.
                    if (app.gameData.comboCount > 1) {
                        // cavePrompt makes drawGame show the combo messages, and the next press
                        // closes the room through the first branch of handleKey.
                        app.gameData.cavePrompt = true;
                    } else {
                        app.gameData.rooms[app.gameData.roomIndex].status = 1;
                        app.gameState.mode = 4;
                        app.gameState.screen = 40;
                        app.canvas.serviceRepaints();
                        HellKingBattle.resetState(app);
                    }
                }
            } else {
                // A pending page is shown next, and the stage moves from 0 to 1 or from 2 to 3. In
                // stage 1 nothing else happens. The battle and room steps run only when this press
                // starts in stage 3.
                app.gameData.currentText = app.gameData.pendingText;
                if (app.gameData.textStage == 0) {
                    app.gameData.textStage = 1;
                } else if (app.gameData.textStage == 2) {
                    app.gameData.textStage = 3;
                } else if (app.gameData.textStage == 3) {
                    // The steps from here mirror the pendingText-null branch above, with the same
                    // outcome table, payouts, wear and closing order.
                    if (app.gameData.battleState == 1) {
                        app.gameData.evilDegree += 10;
                        app.gameData.phaseTimer = 0;
                        app.gameData.battleState = 3;
                    } else if (app.gameData.battleState == 3) {
                        roll = app.nextRandom(10000000);
                        app.gameData.outcomes[0] = outcomeTable[app.gameData.guests[app.gameData.guestIndex].guestId % 100 / 10 - 6][roll * 134 % 10];
                        app.gameData.outcomes[1] = outcomeTable[app.gameData.guests[app.gameData.guestIndex].guestId % 100 / 10 - 6][roll * 134 % 100 / 10];
                        app.gameData.outcomes[2] = outcomeTable[app.gameData.guests[app.gameData.guestIndex].guestId % 100 / 10 - 6][roll * 134 % 1000 / 100];
                        app.gameData.outcomes[3] = outcomeTable[app.gameData.guests[app.gameData.guestIndex].guestId % 100 / 10 - 6][roll * 134 % 10000 / 1000];
                        app.gameData.outcomes[4] = outcomeTable[app.gameData.guests[app.gameData.guestIndex].guestId % 100 / 10 - 6][roll * 134 % 100000 / 10000];
                        app.gameData.outcomes[5] = outcomeTable[app.gameData.guests[app.gameData.guestIndex].guestId % 100 / 10 - 6][roll * 134 % 1000000 / 100000];
                        app.gameData.outcomes[6] = outcomeTable[app.gameData.guests[app.gameData.guestIndex].guestId % 100 / 10 - 6][roll * 134 % 10000000 / 1000000];
                        app.gameData.outcomes[7] = outcomeTable[app.gameData.guests[app.gameData.guestIndex].guestId % 100 / 10 - 6][roll * 134 % 100000000 / 10000000];
                        ((GameScreen)app.canvas).start();
                        app.gameData.battleState = 4;
                        app.gameData.rankIndex = 0;
                    } else if (app.gameData.battleState == 4) {
                        if (app.gameData.rankIndex == 0) {
                            ++app.gameData.rankIndex;
                        }
                    } else if (app.gameData.battleState == 5) {
                        // With luckyBonus, outcome 0 adds 200. Without it, outcome 0 falls into
                        // default, which takes 50 only while money is above 50: 50 stays 50, 51
                        // becomes 1. Default also covers outcomes 4 and 5.
                        switch (app.gameData.outcomes[app.gameData.reelPosition]) {
                            case 0: {
                                if (app.gameData.luckyBonus) {
                                    app.gameData.money += 200;
                                    break;
                                }
                            }
                            default: {
                                if (app.gameData.money > 50) {
                                    app.gameData.money -= 50;
                                }
                                break;
                            }
                            case 1: {
                                app.gameData.money += 200;
                                break;
                            }
                            case 2: {
                                app.gameData.money += 400;
                                break;
                            }
                            case 3: 
                            case 6: 
                            case 9: {
                                Renderer.addItem(app, (byte)(app.gameData.rankIndex + 1), (byte)0, (byte)100);
                                break;
                            }
                            case 7: {
                                Renderer.addItem(app, (byte)(app.gameData.rankIndex + 1), (byte)1, (byte)100);
                                break;
                            }
                            case 8: {
                                Renderer.addItem(app, (byte)(app.gameData.rankIndex + 1), (byte)2, (byte)100);
                            }
                        }
                        HellKingBattle.removeGuest(app, app.gameData.guestIndex);
                        app.gameData.guestIndex = 0;
                        app.gameData.battleState = 2;
                        ++app.gameData.promotionProgress;
                        app.canvas.serviceRepaints();
                        HellKingBattle.resetState(app);
                        app.gameState.mode = 4;
                        app.gameState.screen = 40;
                    } else if (app.gameData.battleState == 10) {
                        app.gameData.evilDegree -= 5;
                        app.gameData.phaseTimer = 0;
                        HellKingBattle.removeGuest(app, app.gameData.guestIndex);
                        app.gameData.guestIndex = 0;
                        app.gameData.battleState = 0;
                        app.canvas.serviceRepaints();
                        HellKingBattle.resetState(app);
                        app.gameState.mode = 4;
                        app.gameState.screen = 40;
                    } else if (app.gameData.rooms[app.gameData.roomIndex].guest.stance == 1 || app.gameData.rooms[app.gameData.roomIndex].guest.stance == 2 || app.gameData.rooms[app.gameData.roomIndex].guest.stance == 6) {
                        for (i = 0; i < 5; ++i) {
                            if (app.gameData.rooms[app.gameData.roomIndex].slots[i].kind == 0) continue;
                            rewardTotal += app.gameData.rewards[app.gameData.rooms[app.gameData.roomIndex].slots[i].kind - 1][app.gameData.rooms[app.gameData.roomIndex].slots[i].grade];
                            app.gameData.rooms[app.gameData.roomIndex].slots[i].condition = (byte)(app.gameData.rooms[app.gameData.roomIndex].slots[i].condition - app.gameData.wearRates[app.gameData.rooms[app.gameData.roomIndex].slots[i].kind - 1][app.gameData.rooms[app.gameData.roomIndex].slots[i].grade]);
                            // A slot whose condition has fallen to 5 or less is replaced by a new
                            // SaveBlock, as in the other branch.
                            if (app.gameData.rooms[app.gameData.roomIndex].slots[i].condition <= 5) {
                                app.gameData.rooms[app.gameData.roomIndex].slots[i] = new SaveBlock();
                            }
                            switch (app.gameData.levelIndex) {
                                case 0: 
                                case 1: {
                                    ++app.gameData.evilDegree;
                                    break;
                                }
                                case 2: {
                                    app.gameData.evilDegree += 2;
                                    break;
                                }
                                case 3: {
                                    app.gameData.evilDegree += 3;
                                }
                            }
                        }
                        ++app.gameData.matchCount;
                        if (app.gameData.rooms[app.gameData.roomIndex].guest.stance == 6) {
                            app.gameData.money += rewardTotal * 4;
                            ++app.gameData.comboCount;
                        } else if (app.gameData.rooms[app.gameData.roomIndex].guest.stance == 2) {
                            app.gameData.money += rewardTotal * 2;
                            ++app.gameData.comboCount;
                        } else {
                            app.gameData.money += rewardTotal;
                        }
                    } else {
                        switch (app.gameData.levelIndex) {
                            case 0: 
                            case 1: {
                                app.gameData.evilDegree -= 6;
                                break;
                            }
                            case 2: {
                                app.gameData.evilDegree -= 12;
                                break;
                            }
                            case 3: {
                                app.gameData.evilDegree -= 18;
                            }
                        }
                        for (i = 0; i < 5; ++i) {
                            if (app.gameData.rooms[app.gameData.roomIndex].slots[i].kind == 0) continue;
                            app.gameData.money += app.gameData.rewards[app.gameData.rooms[app.gameData.roomIndex].slots[i].kind - 1][app.gameData.rooms[app.gameData.roomIndex].slots[i].grade] / 2;
                            // saveBlock is the same object as slots[i], so writing its condition
                            // changes the room's slot.
                            SaveBlock saveBlock = app.gameData.rooms[app.gameData.roomIndex].slots[i];
                            saveBlock.condition = (byte)(saveBlock.condition - app.gameData.wearRates[app.gameData.rooms[app.gameData.roomIndex].slots[i].kind - 1][app.gameData.rooms[app.gameData.roomIndex].slots[i].grade]);
                            if (app.gameData.rooms[app.gameData.roomIndex].slots[i].condition <= 5) {
                                app.gameData.rooms[app.gameData.roomIndex].slots[i] = new SaveBlock();
                            }
                            switch (app.gameData.levelIndex) {
                                case 0: 
                                case 1: {
                                    ++app.gameData.evilDegree;
                                    break;
                                }
                                case 2: {
                                    app.gameData.evilDegree += 2;
                                    break;
                                }
                                case 3: {
                                    app.gameData.evilDegree += 3;
                                }
                            }
                        }
                        ++app.gameData.failCount;
                        // A miss resets the combo here as well, so the prompt below opens only
                        // after two matches in a row at stance 2 or 6.
                        app.gameData.comboCount = 0;
                    }
                    if (app.gameData.comboCount > 1) {
                        app.gameData.cavePrompt = true;
                    } else {
                        app.gameData.rooms[app.gameData.roomIndex].status = 1;
                        app.gameState.mode = 4;
                        app.gameState.screen = 40;
                        app.canvas.serviceRepaints();
                        HellKingBattle.resetState(app);
                    }
                }
            }
        } else {
            // The negative codes are device-specific keys.
            switch (keyCode) {
                // Leaves for mode 4, screen 40 without handling the guest. Only guestIndex returns
                // to the front; removeGuest is not called, so the guest stays in the queue.
                case -7: {
                    app.gameState.mode = 4;
                    app.gameState.screen = 40;
                    app.gameData.guestIndex = 0;
                    app.canvas.serviceRepaints();
                    HellKingBattle.resetState(app);
                    break;
                }
                // Leaves for the cave screen as -7 does, then opens the in-game menu over it, so a
                // save from the menu returns to the cave screen.
                case -6: {
                    app.gameState.screen = 40;
                    app.gameData.guestIndex = 0;
                    app.canvas.serviceRepaints();
                    HellKingBattle.resetState(app);
                    // loadState is reset before the new MenuCanvas is built. app.canvas is set to
                    // null first, so the old canvas is no longer referenced while the menu is
                    // constructed and then shown with display.setCurrent.
                    MenuCanvas.loadState = 0;
                    app.canvas = null;
                    app.gameState.mode = 6;
                    app.canvas = new MenuCanvas(app);
                    app.display.setCurrent(app.canvas);
                    break;
                }
                case -5: {
                    // Pages the queue guest's text. With no pending page, the press moves to the
                    // second entry, or raises cavePrompt once the text is done so drawGame asks
                    // for a room number. With a pending page, the press copies it, and finishing
                    // stage 2 also raises cavePrompt.
                    if (app.gameData.pendingText == null) {
                        if (app.gameData.textStage < 2 && app.gameData.dialogSlots[0].buffer[1] != 0) {
                            app.gameData.textStage = 2;
                        } else {
                            app.gameData.cavePrompt = true;
                        }
                    } else {
                        app.gameData.currentText = app.gameData.pendingText;
                        if (app.gameData.textStage == 0) {
                            app.gameData.textStage = 1;
                        } else if (app.gameData.textStage == 2) {
                            app.gameData.textStage = 3;
                            app.gameData.cavePrompt = true;
                        }
                    }
                    break;
                }
                // 0 decides the queue guest's fate and sets inBattle to false, so later presses
                // use the non-battle branch. loadText refills dialogSlots[0].buffer, so drawGame
                // does not call loadImages, which would reset battleState to 0 and replace these
                // texts.
                case Canvas.KEY_NUM0: {
                    // With a key, one is spent and dialog code 5 is loaded. A guest below 160 is
                    // still turned away (state 10, sound 506). Any other guest starts the reels
                    // (state 1, sound 505).
                    if (app.gameData.keyCount != 0) {
                        --app.gameData.keyCount;
                        app.gameData.inBattle = false;
                        if (app.gameData.dialogSlots[0].value != null) {
                            app.gameData.dialogSlots[0].value = null;
                        }
                        if (app.gameData.dialogSlots[0].key != null) {
                            app.gameData.dialogSlots[0].key = null;
                        }
                        app.gameData.textStage = 0;
                        app.gameData.currentText = null;
                        app.gameData.pendingText = null;
                        HellKingBattle.loadText(app, app.gameData.guests[app.gameData.guestIndex].guestId, 5, app.gameData.dialogSlots);
                        app.gameData.cavePrompt = false;
                        if (app.gameData.guests[app.gameData.guestIndex].guestId < 160) {
                            app.playSound(506);
                            app.gameData.battleState = 10;
                        } else {
                            app.playSound(505);
                            app.gameData.battleState = 1;
                        }
                    } else {
                        // Without a key, dialog code 6 is loaded and the guest is turned away
                        // through state 10.
                        app.gameData.inBattle = false;
                        if (app.gameData.dialogSlots[0].value != null) {
                            app.gameData.dialogSlots[0].value = null;
                        }
                        if (app.gameData.dialogSlots[0].key != null) {
                            app.gameData.dialogSlots[0].key = null;
                        }
                        app.gameData.textStage = 0;
                        app.gameData.currentText = null;
                        app.gameData.pendingText = null;
                        app.playSound(506);
                        HellKingBattle.loadText(app, app.gameData.guests[app.gameData.guestIndex].guestId, 6, app.gameData.dialogSlots);
                        app.gameData.cavePrompt = false;
                        app.gameData.battleState = 10;
                    }
                    break;
                }
                case Canvas.KEY_NUM1: {
                    // Keys 1 to 9 pick rooms 0 to 8. selectRoom ignores any room whose status is
                    // not 1.
                    HellKingBattle.selectRoom(app, 0);
                    break;
                }
                case Canvas.KEY_NUM2: {
                    HellKingBattle.selectRoom(app, 1);
                    break;
                }
                case Canvas.KEY_NUM3: {
                    HellKingBattle.selectRoom(app, 2);
                    break;
                }
                case Canvas.KEY_NUM4: {
                    HellKingBattle.selectRoom(app, 3);
                    break;
                }
                case Canvas.KEY_NUM5: {
                    HellKingBattle.selectRoom(app, 4);
                    break;
                }
                case Canvas.KEY_NUM6: {
                    HellKingBattle.selectRoom(app, 5);
                    break;
                }
                case Canvas.KEY_NUM7: {
                    HellKingBattle.selectRoom(app, 6);
                    break;
                }
                case Canvas.KEY_NUM8: {
                    HellKingBattle.selectRoom(app, 7);
                    break;
                }
                case Canvas.KEY_NUM9: {
                    HellKingBattle.selectRoom(app, 8);
                    break;
                }
                case Canvas.KEY_STAR: {
                    // The current screen is kept in returnState before the switch.
                    app.gameData.returnState = app.gameState.screen;
                    app.gameState.screen = 44;
                    break;
                }
                case Canvas.KEY_POUND: {
                    app.gameData.returnState = app.gameState.screen;
                    // Stores the current screen in returnState, as the star key does, before
                    // switching to screen 49.
                    app.gameState.screen = 49;
                }
            }
        }
    }

    /**
     * Returns the stance stored on the guest. It returns 4 when the hell (levelIndex) is above 1
     * and a tool of the reinforcement kind is present. With a weakness match it returns 2 at hell
     * 0, 1 or 2 at hells 1-2, and 6 or 1 at hell 3. Without a match it returns 5; any other hell
     * with a match returns 3. handleKey treats stances 1, 2 and 6 as a match.
     */
    public static final byte judgeGuest(HellKing app, Guest guest, Room room) {
        int i = 0;
        int total = 0;
        int weaknessMatch = 0;
        // Both tables have nine entries indexed by guestId / 10 % 10. Entry d holds the tool kind
        // that counts as that guest's weakness or reinforcement.
        byte[] weaknessStages = new byte[]{2, 7, 3, 5, 5, 8, 7, 4, 4};
        byte[] reinforcementStages = new byte[]{3, 3, 2, 7, 7, 4, 2, 8, 8};
        // Fifteen thresholds indexed by mood - 1. Hells 1 to 3 read the table before testing
        // weaknessMatch, so mood must be 1 to 15 there even when no weakness is found.
        int[] damageGoal = new int[]{30, 40, 50, 60, 70, 90, 100, 110, 120, 130, 140, 150, 160, 170, 180};
        for (i = 0; i < 5; ++i) {
            if (room.slots[i].kind == 0) continue;
            // The guest's tens digit selects the weakness and reinforcement entries, so it must be
            // 0..8. For example, guestId 130 uses index 3: weakness kind 5, reinforcement kind 7.
            if (room.slots[i].kind == weaknessStages[guest.guestId / 10 % 10]) {
                weaknessMatch = 1;
            }
            // Returns at once, so the damage of the remaining slots is not summed.
            if (app.gameData.levelIndex > 1 && room.slots[i].kind == reinforcementStages[guest.guestId / 10 % 10]) {
                return 4;
            }
            // Kind 0 marks an empty tool slot and is skipped, because the per-tool tables (rewards,
            // damage...) are indexed by kind - 1.
            total += app.gameData.damage[room.slots[i].kind - 1][room.slots[i].grade];
        }
        // For example, at hell 2 with mood 3 the goal is 50: weakness tools totalling 55 damage
        // give 2, and 50 gives 1. At hell 3 with mood 1 the window is 31 to 40, so a total of 35
        // gives 6 and 45 gives 1.
        switch (app.gameData.levelIndex) {
            case 0: {
                if (weaknessMatch != 1) break;
                return 2;
            }
            case 1: 
            case 2: {
                if (total > damageGoal[guest.mood - 1] && weaknessMatch == 1) {
                    return 2;
                }
                if (weaknessMatch == 1) {
                    return 1;
                }
                break;
            }
            case 3: {
                if (total > damageGoal[guest.mood - 1] && total < damageGoal[guest.mood - 1] + 11 && weaknessMatch == 1) {
                    return 6;
                }
                if (weaknessMatch == 1) {
                    // A weakness match outside the window is a plain match.
                    if (total <= damageGoal[guest.mood - 1] || total >= damageGoal[guest.mood - 1] + 11) {
                        return 1;
                    }
                    return 2;
                }
                break;
            }
        }
        // Reached at hells 0 to 3 only without a weakness match, and for any other hell value.
        if (weaknessMatch == 0) {
            return 5;
        }
        return 3;
    }

    /**
     * Removes the guest at slot (0-3) by moving the later slots down and putting a new Guest in
     * slot 3. Any other slot changes nothing. guests must have at least 4 slots.
     */
    public static final void removeGuest(HellKing app, int slot) {
        // Only references move, so a guest already held by a room stays the same object after it
        // leaves the queue. A slot outside 0 to 3 leaves the array unchanged.
        switch (slot) {
            case 0: {
                app.gameData.guests[0] = app.gameData.guests[1];
                app.gameData.guests[1] = app.gameData.guests[2];
                app.gameData.guests[2] = app.gameData.guests[3];
                app.gameData.guests[3] = new Guest();
                break;
            }
            case 1: {
                app.gameData.guests[1] = app.gameData.guests[2];
                app.gameData.guests[2] = app.gameData.guests[3];
                app.gameData.guests[3] = new Guest();
                break;
            }
            case 2: {
                app.gameData.guests[2] = app.gameData.guests[3];
                app.gameData.guests[3] = new Guest();
                break;
            }
            case 3: {
                app.gameData.guests[3] = new Guest();
                break;
            }
        }
    }

    /**
     * Loads the images and text the current guest needs and resets battleState and phaseTimer to
     * 0. Any state set for a new guest must therefore come after this call. System.gc runs first.
     * Each load's exception is caught and printed, so a failed load leaves that field as it was,
     * which is null after resetState.
     */
    public static final void loadImages(HellKing app) {
        System.gc();
        app.gameData.battleState = 0;
        app.gameData.phaseTimer = 0;
        // code is the guest id, taken from the room when inBattle is false and from the queue
        // otherwise. It picks the special and card images, and for a room guest it is then reused
        // as the text offset.
        int code = !app.gameData.inBattle ? app.gameData.rooms[app.gameData.roomIndex].guest.guestId : app.gameData.guests[app.gameData.guestIndex].guestId;
        if (!app.gameData.inBattle) {
            try {
                // A room guest's image is chosen by mood, 1 to 15. A mood outside that range
                // leaves guestImage unchanged.
                switch (app.gameData.rooms[app.gameData.roomIndex].guest.mood) {
                    case 1: {
                        app.gameData.guestImage = app.pakFile.loadImage(118);
                        break;
                    }
                    case 2: {
                        app.gameData.guestImage = app.pakFile.loadImage(130);
                        break;
                    }
                    case 3: {
                        app.gameData.guestImage = app.pakFile.loadImage(75);
                        break;
                    }
                    case 4: {
                        app.gameData.guestImage = app.pakFile.loadImage(21);
                        break;
                    }
                    case 5: {
                        app.gameData.guestImage = app.pakFile.loadImage(39);
                        break;
                    }
                    case 6: {
                        app.gameData.guestImage = app.pakFile.loadImage(131);
                        break;
                    }
                    case 7: {
                        app.gameData.guestImage = app.pakFile.loadImage(117);
                        break;
                    }
                    case 8: {
                        app.gameData.guestImage = app.pakFile.loadImage(137);
                        break;
                    }
                    case 9: {
                        app.gameData.guestImage = app.pakFile.loadImage(105);
                        break;
                    }
                    case 10: {
                        app.gameData.guestImage = app.pakFile.loadImage(128);
                        break;
                    }
                    case 11: {
                        app.gameData.guestImage = app.pakFile.loadImage(7);
                        break;
                    }
                    case 12: {
                        app.gameData.guestImage = app.pakFile.loadImage(37);
                        break;
                    }
                    case 13: {
                        app.gameData.guestImage = app.pakFile.loadImage(44);
                        break;
                    }
                    case 14: {
                        app.gameData.guestImage = app.pakFile.loadImage(76);
                        break;
                    }
                    case 15: {
                        app.gameData.guestImage = app.pakFile.loadImage(109);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Only ids 100, 110 and so on up to 180 have a special image. Any other id leaves
                // specialImage as it was, yet drawCardInfo layouts 0 and 3 draw it.
                switch (code) {
                    case 100: {
                        app.gameData.specialImage = app.pakFile.loadImage(120);
                        break;
                    }
                    case 110: {
                        app.gameData.specialImage = app.pakFile.loadImage(31);
                        break;
                    }
                    case 120: {
                        app.gameData.specialImage = app.pakFile.loadImage(81);
                        break;
                    }
                    case 130: {
                        app.gameData.specialImage = app.pakFile.loadImage(122);
                        break;
                    }
                    case 140: {
                        app.gameData.specialImage = app.pakFile.loadImage(125);
                        break;
                    }
                    case 150: {
                        app.gameData.specialImage = app.pakFile.loadImage(41);
                        break;
                    }
                    case 160: {
                        app.gameData.specialImage = app.pakFile.loadImage(100);
                        break;
                    }
                    case 170: {
                        app.gameData.specialImage = app.pakFile.loadImage(18);
                        break;
                    }
                    case 180: {
                        app.gameData.specialImage = app.pakFile.loadImage(104);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        // drawCardInfo layouts 0, 1 and 3 use the card image. It is loaded for queue guests and
        // for room guests with stance 3, 4 or 5. Stances 1, 2 and 6 are shown by drawPanel with
        // layout 2, which does not draw it.
        if (app.gameData.rooms[app.gameData.roomIndex].guest.stance == 3 || app.gameData.rooms[app.gameData.roomIndex].guest.stance == 5 || app.gameData.rooms[app.gameData.roomIndex].guest.stance == 4 || app.gameData.inBattle) {
            try {
                switch (code) {
                    case 100: {
                        app.gameData.cardImage = app.pakFile.loadImage(119);
                        break;
                    }
                    case 110: {
                        app.gameData.cardImage = app.pakFile.loadImage(30);
                        break;
                    }
                    case 120: {
                        app.gameData.cardImage = app.pakFile.loadImage(80);
                        break;
                    }
                    case 130: {
                        app.gameData.cardImage = app.pakFile.loadImage(121);
                        break;
                    }
                    case 140: {
                        app.gameData.cardImage = app.pakFile.loadImage(124);
                        break;
                    }
                    case 150: {
                        app.gameData.cardImage = app.pakFile.loadImage(40);
                        break;
                    }
                    case 160: {
                        app.gameData.cardImage = app.pakFile.loadImage(99);
                        break;
                    }
                    case 170: {
                        app.gameData.cardImage = app.pakFile.loadImage(17);
                        break;
                    }
                    case 180: {
                        app.gameData.cardImage = app.pakFile.loadImage(103);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // drawCardInfo passes cardImageFrames with frame number 0 or 1 to drawTiledHorizontal
            // and centres the card on the half-width of the image.
            app.gameData.cardImageFrames = 2;
        }
        try {
            app.gameData.bubbleImage = app.pakFile.loadImage(6);
            app.gameData.tileImage = app.pakFile.loadImage(36);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Queue guests use dialog code tier * 10. Room guests add 1 for a match, 2 for stance 3, 3
        // for stance 5 and 4 for stance 4. For example, tier 2 with stance 5 gives 23, which
        // loadText also pairs with any line code ending in 3.
        if (app.gameData.inBattle) {
            HellKingBattle.loadText(app, app.gameData.guests[app.gameData.guestIndex].guestId, app.gameData.guests[app.gameData.guestIndex].tier * 10, app.gameData.dialogSlots);
        } else {
            // an unknown stance keeps the guest id as the text offset
            switch (app.gameData.rooms[app.gameData.roomIndex].guest.stance) {
                case 1: 
                case 2: 
                case 6: {
                    code = 1;
                    break;
                }
                case 3: {
                    code = 2;
                    break;
                }
                case 5: {
                    code = 3;
                    break;
                }
                case 4: {
                    code = 4;
                }
            }
            HellKingBattle.loadText(app, app.gameData.rooms[app.gameData.roomIndex].guest.guestId, app.gameData.rooms[app.gameData.roomIndex].guest.tier * 10 + code, app.gameData.dialogSlots);
            // A match plays sound 505 and any other stance plays 506, the same pair KEY_NUM0 uses
            // for starting the reels and for turning a guest away.
            if (app.gameData.rooms[app.gameData.roomIndex].guest.stance == 1 || app.gameData.rooms[app.gameData.roomIndex].guest.stance == 2 || app.gameData.rooms[app.gameData.roomIndex].guest.stance == 6) {
                app.playSound(505);
            } else {
                app.playSound(506);
            }
        }
        // Cleared so a newly loaded guest starts without the combo prompt.
        app.gameData.cavePrompt = false;
    }

    /**
     * Drops the per-guest images and all dialog text. The background, panel, HUD, dialog and
     * rainbow images are kept. dialogSlots[0].buffer is left as two zero bytes, which tells
     * drawGame to call loadImages on the next paint. System.gc runs last, once the references are
     * gone.
     */
    public static final void resetState(HellKing app) {
        app.gameData.cardImage = null;
        app.gameData.guestImage = null;
        app.gameData.specialImage = null;
        app.gameData.bubbleImage = null;
        app.gameData.tileImage = null;
        app.gameData.cavePrompt = false;
        if (app.gameData.dialogSlots[0].value != null) {
            app.gameData.dialogSlots[0].value = null;
        }
        if (app.gameData.dialogSlots[0].key != null) {
            app.gameData.dialogSlots[0].key = null;
        }
        // loadText writes buffer[0] and buffer[1], so the new array must have at least two
        // entries.
        app.gameData.dialogSlots[0].buffer = new byte[2];
        app.gameData.textStage = 0;
        app.gameData.currentText = null;
        app.gameData.pendingText = null;
        System.gc();
    }

    /**
     * Shows a matched room guest with layout 2 (both parts of its guest image), then the status
     * panel, the guest's tens digit and the text box.
     */
    public static final void drawPanel(HellKing app, Graphics g) {
        HellKingBattle.drawCardInfo(app, g, app.gameData.rooms[app.gameData.roomIndex].guest.guestId, app.gameData.rooms[app.gameData.roomIndex].guest.mood, (byte)2);
        // The panel sits directly above the HUD image at the bottom of the 208-pixel screen. With
        // a 20-pixel HUD and a 40-pixel panel it is drawn at y = 148, and the digit at y = 183.
        g.drawImage(app.gameData.statusPanel, 0, 208 - app.gameData.hudImage.getHeight() - app.gameData.statusPanel.getHeight(), 20);
        // Draws digitSheet at x = 53 with index guestId / 10 % 10, which is 3 for guest 130.
        app.drawTiledHorizontal(g, app.gameData.digitSheet, app.gameData.rooms[app.gameData.roomIndex].guest.guestId / 10 % 10, app.gameData.digitSheetFrames, 53, 208 - app.gameData.hudImage.getHeight() - app.gameData.statusPanel.getHeight() + 35);
        HellKingBattle.drawTextBox(app, g);
    }

    public static final void drawTurn(HellKing app, Graphics g) {
        // State 10 shows the queue guest being turned away with layout 3 (special image, card
        // frame 1). Otherwise the room guest is shown with layout 1.
        if (app.gameData.battleState == 10) {
            HellKingBattle.drawCardInfo(app, g, app.gameData.guests[app.gameData.guestIndex].guestId, app.gameData.guests[app.gameData.guestIndex].mood, (byte)3);
            g.drawImage(app.gameData.statusPanel, 0, 208 - app.gameData.hudImage.getHeight() - app.gameData.statusPanel.getHeight(), 20);
            app.drawTiledHorizontal(g, app.gameData.digitSheet, app.gameData.guests[app.gameData.guestIndex].guestId / 10 % 10, app.gameData.digitSheetFrames, 53, 208 - app.gameData.hudImage.getHeight() - app.gameData.statusPanel.getHeight() + 35);
        } else {
            HellKingBattle.drawCardInfo(app, g, app.gameData.rooms[app.gameData.roomIndex].guest.guestId, app.gameData.rooms[app.gameData.roomIndex].guest.mood, (byte)1);
            g.drawImage(app.gameData.statusPanel, 0, 208 - app.gameData.hudImage.getHeight() - app.gameData.statusPanel.getHeight(), 20);
            app.drawTiledHorizontal(g, app.gameData.digitSheet, app.gameData.rooms[app.gameData.roomIndex].guest.guestId / 10 % 10, app.gameData.digitSheetFrames, 53, 208 - app.gameData.hudImage.getHeight() - app.gameData.statusPanel.getHeight() + 35);
        }
        HellKingBattle.drawTextBox(app, g);
    }

    public static final void drawCard(HellKing app, Graphics g) {
        int guestId = app.gameData.guests[app.gameData.guestIndex].guestId;
        // Passes mood 0. Layout 0 never reads mood, while layouts 1 and 2 index their tables with
        // mood - 1.
        HellKingBattle.drawCardInfo(app, g, guestId, 0, (byte)0);
        g.drawImage(app.gameData.statusPanel, 0, 208 - app.gameData.hudImage.getHeight() - app.gameData.statusPanel.getHeight(), 20);
        app.drawTiledHorizontal(g, app.gameData.digitSheet, guestId / 10 % 10, app.gameData.digitSheetFrames, 53, 208 - app.gameData.hudImage.getHeight() - app.gameData.statusPanel.getHeight() + 35);
        HellKingBattle.drawTextBox(app, g);
    }

    /**
     * layout 0 is the special image with card frame 0; 1 is the guest image part from the split
     * with card frame 1; 2 is both guest image parts; 3 is the special image with card frame 1.
     * mood is 1..15 and only layouts 1 and 2 read it. guestId's tens digit indexes the 9-entry
     * trims, so it must be 0..8.
     */
    public static final void drawCardInfo(HellKing app, Graphics g, int guestId, int mood, byte layout) {
        int i = 0;
        int[] cardSecondTrim = new int[]{44, 40, 38, 39, 39, 38, 38, 37, 32};
        int[] cardSecondTrimSpecialStatus = new int[]{44, 35, 38, 39, 39, 38, 38, 37, 27};
        int[] guestImageTX = new int[]{34, 31, 37, 29, 39, 29, 33, 28, 35, 39, 45, 28, 31, 17, 28};
        int[] guestImageTY = new int[]{48, 42, 48, 38, 39, 36, 40, 47, 30, 42, 43, 45, 37, 42, 36};
        int[] guestImageTX2 = new int[]{37, 34, 35, 26, 39, 29, 16, 37, 23, 30, 33, 25, 29, 21, 28};
        int[] guestImageTY2 = new int[]{73, 67, 77, 69, 65, 63, 65, 74, 63, 62, 69, 71, 71, 70, 64};
        int[] guestImageSplit = new int[]{45, 58, 36, 49, 39, 46, 40, 38, 40, 39, 37, 48, 47, 58, 50};
        // Moves the tables into screen coordinates on every call: the trims gain 48, the x offsets
        // 31 and the y offsets 49. For example, cardSecondTrim[3] = 39 becomes 87 and
        // guestImageTX[0] = 34 becomes 65. The i < 9 guard is there because the trim tables have 9
        // entries and the guest tables have 15.
        for (i = 0; i < 15; ++i) {
            if (i < 9) {
                cardSecondTrim[i] = cardSecondTrim[i] + 48;
                cardSecondTrimSpecialStatus[i] = cardSecondTrimSpecialStatus[i] + 48;
            }
            guestImageTX[i] = guestImageTX[i] + 31;
            guestImageTX2[i] = guestImageTX2[i] + 31;
            guestImageTY[i] = guestImageTY[i] + 49;
            guestImageTY2[i] = guestImageTY2[i] + 49;
        }
        switch (layout) {
            case 0: {
                // Centres the special image on x = 88 with its bottom edge 25 pixels below the top
                // of the status panel.
                g.drawImage(app.gameData.specialImage, 88 - app.gameData.specialImage.getWidth() / 2, 208 - app.gameData.hudImage.getHeight() - app.gameData.statusPanel.getHeight() + 25 - app.gameData.specialImage.getHeight(), 20);
                // 88 - width / 4 centres one half of the card image on x = 88. With an
                // 80-pixel-wide image, each half is 40 pixels and is drawn from x = 68.
                app.drawTiledHorizontal(g, app.gameData.cardImage, 0, app.gameData.cardImageFrames, 88 - app.gameData.cardImage.getWidth() / 4, cardSecondTrim[guestId / 10 % 10]);
                break;
            }
            case 1: {
                // Passes guestImageSplit as the source offset and the width minus the split as the
                // width. For mood 1 that is source 45, and the first two numbers after the shift
                // are 68 and 122.
                app.drawClippedImage(g, guestImageTX2[mood - 1], guestImageTY2[mood - 1], app.gameData.guestImage.getWidth() - guestImageSplit[mood - 1], app.gameData.guestImage.getHeight(), app.gameData.guestImage, guestImageSplit[mood - 1], 0);
                app.drawTiledHorizontal(g, app.gameData.cardImage, 1, app.gameData.cardImageFrames, 88 - app.gameData.cardImage.getWidth() / 4, cardSecondTrimSpecialStatus[guestId / 10 % 10]);
                break;
            }
            case 2: {
                app.drawClippedImage(g, guestImageTX2[mood - 1], guestImageTY2[mood - 1], app.gameData.guestImage.getWidth() - guestImageSplit[mood - 1], app.gameData.guestImage.getHeight(), app.gameData.guestImage, guestImageSplit[mood - 1], 0);
                // Takes the left part, from source 0 with width guestImageSplit. Together with the
                // first call, the whole guest image is drawn once.
                app.drawClippedImage(g, guestImageTX[mood - 1], guestImageTY[mood - 1], guestImageSplit[mood - 1], app.gameData.guestImage.getHeight(), app.gameData.guestImage, 0, 0);
                break;
            }
            case 3: {
                g.drawImage(app.gameData.specialImage, 88 - app.gameData.specialImage.getWidth() / 2, 208 - app.gameData.hudImage.getHeight() - app.gameData.statusPanel.getHeight() + 25 - app.gameData.specialImage.getHeight(), 20);
                app.drawTiledHorizontal(g, app.gameData.cardImage, 1, app.gameData.cardImageFrames, 88 - app.gameData.cardImage.getWidth() / 4, cardSecondTrim[guestId / 10 % 10]);
            }
        }
    }

    /**
     * Fills slots[0] with up to two text entries for guest id and dialogCode.
     * slots[0].buffer[0] records the kind of the first entry and buffer[1] the kind of the
     * second: 0 none, 1 key slot, 2 value slot.
     */
    public static final void loadText(HellKing app, int id, int dialogCode, SaveSlot[] slots) {
        int i = 0;
        int first = 0;
        int second = 0;
        int n = 0;
        // Both kinds start at 0, so a guest with one entry leaves buffer[1] at 0, and handleKey
        // then never moves to textStage 2.
        slots[0].buffer[0] = 0;
        slots[0].buffer[1] = 0;
        while (true) {
            // lines starting with "//" are comments
            if (app.gameData.messageText.charAt(i) == '/' && app.gameData.messageText.charAt(i + 1) == '/') {
                // Skips the whole comment line, then steps past its '\n' to the start of the next
                // line.
                while (app.gameData.messageText.charAt(i) != '\n') {
                    ++i;
                }
                ++i;
                continue;
            }
            // Each line that is not a comment must start with a three-digit id. The scan only
            // stops on a match, so an id with no matching line runs past the end of messageText and
            // throws.
            if (id == Integer.parseInt(app.gameData.messageText.substring(i, i + 3))) {
                // Skips the rest of the id field up to the first '|'.
                while (app.gameData.messageText.charAt(i) != '|') {
                    ++i;
                }
                ++i;
                // The code is exactly two characters, and i += 3 steps over it and the '|' that
                // follows.
                String s = app.gameData.messageText.substring(i, i + 2);
                i += 3;
                // The two-digit code after the first '|' must equal dialogCode. Codes that both end
                // in 3, or both end in 4, also match; for example, dialogCode 23 accepts a line
                // coded 13 or 43. Lines that do not match are skipped to the next '\n'.
                if (dialogCode != Integer.parseInt(s) && (Integer.parseInt(s) % 10 != 3 || dialogCode % 10 != 3) && (Integer.parseInt(s) % 10 != 4 || dialogCode % 10 != 4)) {
                    while (app.gameData.messageText.charAt(i) != '\n') {
                        ++i;
                    }
                    ++i;
                    continue;
                }
                // entries are "type|text|": type 0 goes to the key slot, 1 to the value slot
                String type = app.gameData.messageText.substring(i, i + 1);
                i += 2;
                // A first type other than 0 or 1 returns with both buffer bytes still 0.
                if (Integer.parseInt(type) != 1 && Integer.parseInt(type) != 0) {
                    return;
                }
                first = i;
                while (app.gameData.messageText.charAt(i) != '|') {
                    ++i;
                }
                String text = app.gameData.messageText.substring(first, i);
                if (Integer.parseInt(type) == 0) {
                    slots[0].key = text;
                    slots[0].buffer[0] = 1;
                    ++n;
                } else if (Integer.parseInt(type) == 1) {
                    slots[0].value = text;
                    slots[0].buffer[0] = 2;
                    ++n;
                }
                ++i;
                String nextType = app.gameData.messageText.substring(i, i + 1);
                i += 2;
                second = i;
                while (app.gameData.messageText.charAt(i) != '|') {
                    ++i;
                }
                // A '|' right after the first entry's closing '|' marks a line with one entry, and
                // buffer[1] stays 0.
                if (nextType.charAt(0) == '|') {
                    return;
                }
                String nextText = app.gameData.messageText.substring(second, i);
                // A second type that is not a digit makes parseInt throw. The exception is caught
                // and printed, and the first entry stays stored.
                try {
                    if (Integer.parseInt(nextType) == 0) {
                        slots[0].key = nextText;
                        // n is 1 here, because exactly one first entry was stored, so the second
                        // kind goes to buffer[1].
                        slots[0].buffer[n] = 1;
                    } else if (Integer.parseInt(nextType) == 1) {
                        slots[0].value = nextText;
                        slots[0].buffer[n] = 2;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            while (app.gameData.messageText.charAt(i) != '\n') {
                ++i;
            }
            ++i;
        }
    }

    /**
     * Stages 0 and 2 take their text from dialogSlots[0]: the first entry by buffer[0], the second
     * by buffer[1]. Stages 1 and 3 redraw currentText, which handleKey filled from pendingText.
     * Kind 1 (the key slot) is drawn in a box at y = 30 with text from y = 35; any other kind goes
     * in a box at getBottomY() with text 5 pixels lower. Each stage stores drawWrappedText's
     * return in pendingText for handleKey.
     */
    public static final void drawTextBox(HellKing app, Graphics g) {
        if (app.gameData.textStage == 0) {
            if (app.gameData.dialogSlots[0].buffer[0] == 1) {
                g.setClip(0, 0, 176, 208);
                app.gameData.currentText = app.gameData.dialogSlots[0].key;
                g.setClip(0, 0, 176, 208);
                // The box is centred on x = 88, and the text starts 7 pixels inside its left edge.
                g.drawImage(app.gameData.rainbowImage, 88 - app.gameData.rainbowImage.getWidth() / 2, 30, 20);
                g.setClip(0, 0, 176, 208);
                app.gameData.pendingText = app.drawWrappedText(g, app.gameData.currentText, 88 - app.gameData.rainbowImage.getWidth() / 2 + 7, 35, 102, 15);
            } else {
                g.setClip(0, 0, 176, 208);
                app.gameData.currentText = app.gameData.dialogSlots[0].value;
                g.setClip(0, 0, 176, 208);
                g.drawImage(app.gameData.rainbowImage, 88 - app.gameData.rainbowImage.getWidth() / 2, app.getBottomY(), 20);
                g.setClip(0, 0, 176, 208);
                app.gameData.pendingText = app.drawWrappedText(g, app.gameData.currentText, 88 - app.gameData.rainbowImage.getWidth() / 2 + 7, app.getBottomY() + 5, 102, 15);
            }
        } else if (app.gameData.textStage == 1) {
            if (app.gameData.dialogSlots[0].buffer[0] == 1) {
                g.setClip(0, 0, 176, 208);
                g.drawImage(app.gameData.rainbowImage, 88 - app.gameData.rainbowImage.getWidth() / 2, 30, 20);
                g.setClip(0, 0, 176, 208);
                app.gameData.pendingText = app.drawWrappedText(g, app.gameData.currentText, 88 - app.gameData.rainbowImage.getWidth() / 2 + 7, 35, 102, 15);
            } else {
                g.setClip(0, 0, 176, 208);
                g.drawImage(app.gameData.rainbowImage, 88 - app.gameData.rainbowImage.getWidth() / 2, app.getBottomY(), 20);
                g.setClip(0, 0, 176, 208);
                app.gameData.pendingText = app.drawWrappedText(g, app.gameData.currentText, 88 - app.gameData.rainbowImage.getWidth() / 2 + 7, app.getBottomY() + 5, 102, 15);
            }
        } else if (app.gameData.textStage == 2) {
            if (app.gameData.dialogSlots[0].buffer[1] == 1) {
                g.setClip(0, 0, 176, 208);
                app.gameData.currentText = app.gameData.dialogSlots[0].key;
                g.setClip(0, 0, 176, 208);
                g.drawImage(app.gameData.rainbowImage, 88 - app.gameData.rainbowImage.getWidth() / 2, 30, 20);
                app.gameData.pendingText = app.drawWrappedText(g, app.gameData.currentText, 88 - app.gameData.rainbowImage.getWidth() / 2 + 7, 35, 102, 15);
            } else {
                g.setClip(0, 0, 176, 208);
                app.gameData.currentText = app.gameData.dialogSlots[0].value;
                g.setClip(0, 0, 176, 208);
                g.drawImage(app.gameData.rainbowImage, 88 - app.gameData.rainbowImage.getWidth() / 2, app.getBottomY(), 20);
                g.setClip(0, 0, 176, 208);
                app.gameData.pendingText = app.drawWrappedText(g, app.gameData.currentText, 88 - app.gameData.rainbowImage.getWidth() / 2 + 7, app.getBottomY() + 5, 102, 15);
            }
        } else if (app.gameData.textStage == 3) {
            if (app.gameData.dialogSlots[0].buffer[1] == 1) {
                g.setClip(0, 0, 176, 208);
                g.drawImage(app.gameData.rainbowImage, 88 - app.gameData.rainbowImage.getWidth() / 2, 30, 20);
                g.setClip(0, 0, 176, 208);
                app.gameData.pendingText = app.drawWrappedText(g, app.gameData.currentText, 88 - app.gameData.rainbowImage.getWidth() / 2 + 7, 35, 102, 15);
            } else {
                g.setClip(0, 0, 176, 208);
                g.drawImage(app.gameData.rainbowImage, 88 - app.gameData.rainbowImage.getWidth() / 2, app.getBottomY(), 20);
                app.gameData.pendingText = app.drawWrappedText(g, app.gameData.currentText, 88 - app.gameData.rainbowImage.getWidth() / 2 + 7, app.getBottomY() + 5, 102, 15);
            }
        }
    }

    /**
     * roomIndex is 0-8, from the number keys. Only rooms with status 1 react.
     */
    public static final void selectRoom(HellKing app, int roomIndex) {
        if (app.gameData.rooms[roomIndex].status == 1) {
            // Guests above 150 cannot be placed, which includes 160, 170 and 180, the ids with
            // reel rows. The press loads dialog code 7 and moves to battleState 10, where the next
            // press turns the guest away.
            if (app.gameData.guests[app.gameData.guestIndex].guestId > 150) {
                app.gameData.inBattle = false;
                if (app.gameData.dialogSlots[0].value != null) {
                    app.gameData.dialogSlots[0].value = null;
                }
                if (app.gameData.dialogSlots[0].key != null) {
                    app.gameData.dialogSlots[0].key = null;
                }
                app.gameData.textStage = 0;
                app.gameData.currentText = null;
                app.gameData.pendingText = null;
                app.playSound(506);
                HellKingBattle.loadText(app, app.gameData.guests[app.gameData.guestIndex].guestId, 7, app.gameData.dialogSlots);
                app.gameData.cavePrompt = false;
                app.gameData.battleState = 10;
            } else if (app.gameData.rooms[roomIndex].phase > 5) {
                app.gameData.caveDialog = 6;
                app.gameData.guestIndex = 0;
                app.gameState.screen = 40;
                HellKingBattle.resetState(app);
            } else {
                // startTick records frameTick at the moment the guest moves in.
                app.gameData.rooms[roomIndex].startTick = app.gameData.frameTick;
                // The stance is judged before the guest moves into the room. The room keeps the
                // guest object itself, and removeGuest only moves array slots, so this assignment
                // must come before removeGuest.
                app.gameData.guests[app.gameData.guestIndex].stance = HellKingBattle.judgeGuest(app, app.gameData.guests[app.gameData.guestIndex], app.gameData.rooms[roomIndex]);
                app.gameData.rooms[roomIndex].guest = app.gameData.guests[app.gameData.guestIndex];
                // Status 2 marks the room as taken until a close sets it back to 1. roomIndex is
                // stored because the later non-battle branches of drawGame and handleKey read
                // rooms[roomIndex].
                app.gameData.rooms[roomIndex].status = 2;
                app.gameData.roomIndex = (byte)roomIndex;
                app.playSound(502);
                app.gameState.screen = 41;
                HellKingBattle.removeGuest(app, app.gameData.guestIndex);
                app.gameData.guestIndex = 0;
                // The guest goes to screen 41 with the queue front and slotCursor reset, and
                // resetState clears the buffer so the next drawGame paint reloads images and text.
                app.gameData.slotCursor = 0;
                HellKingBattle.resetState(app);
            }
        }
    }
}
