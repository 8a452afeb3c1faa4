/*
 * Draws and drives one room of a hell, with up to five tool slots and a sixth cursor position at
 * the top right that leaves the screen. Each occupied slot shows its tool picture, a wear bar and
 * a damage number. render runs once per frame and calls loadImages when statueImage is null, and
 * every path that leaves for screen 40 calls canvas.serviceRepaints and then releaseImages, so the
 * next visit loads the images again. Room status picks the mode: status 1 lets onKey move
 * slotCursor, open the fee dialog or remove tools, and status 2 plays a short cursor animation and
 * then returns to screen 40. All state lives in hellKing.gameData and hellKing.gameState.
 */
package renveren;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Has no fields; every method reads and writes the state held by hellKing.
 */
public final class BattleScreen {
    // 渲染房间
    public static final void render(HellKing hellKing, Graphics graphics) {
        // Slot positions in pixels. Entries 0..4 are tool slots and entry 5 is the exit position
        // that slotCursor 5 points at. Levels 2 and 3 keep these defaults for every slot they
        // show.
        int[] xs = {74, 18, 15, 69, 128, 131};
        int[] ys = {8, 29, 110, 126, 120, 29};
        // Indexed by tool kind - 1, not by slot. It shifts only the cursor animation, so a kind-3
        // tool's highlight sits 15 px further left.
        int[] offsetX = new int[8];
        // Sum of the damage values of the occupied slots. Status 1 shows it in the price bubble
        // only when it is above zero.
        int total = 0;
        // 各层级卡片位置布局
        if (hellKing.gameData.levelIndex == 0) {
            // Level 0 shows two slots, so slot 0 moves to top centre and slot 1 to bottom centre.
            // Level 1 places its three slots in a triangle.
            xs[0] = 69; ys[0] = 29; xs[1] = 69; ys[1] = 126;
        } else if (hellKing.gameData.levelIndex == 1) {
            xs[0] = 69; ys[0] = 29;
            xs[1] = 18; ys[1] = 110;
            xs[2] = 128; ys[2] = 110;
        }
        // 卡片偏移值初始化
        offsetX[0] = 0; offsetX[1] = 0; offsetX[2] = -15;
        offsetX[3] = 0; offsetX[4] = 0; offsetX[5] = 0; offsetX[6] = 0; offsetX[7] = 0;
        // 首次加载图片
        if (hellKing.gameData.statueImage == null) loadImages(hellKing);
        // 根据房间阶段设置标志
        if (hellKing.gameData.rooms[hellKing.gameData.roomIndex].phase > 2) {
            // Phases 0..2 count as clean. A higher phase hides the price bubble in status 1 and
            // draws the lock image instead. Paying the fee in onKey resets phase to 0.
            hellKing.gameData.roomClean = false;
        } else {
            hellKing.gameData.roomClean = true;
        }
        // 绘制背景平铺
        for (int col = 0; col < 5; col++) {
            // Draws enough 40-px rows to reach the HUD top, plus one more. With a HUD 28 px high
            // this gives (208 - 28) / 40 + 1 = 5 rows, and the five columns give 200 px, which is
            // wider than the 176-px screen.
            for (int row = 0; row < (208 - hellKing.gameData.hudImage.getHeight()) / 40 + 1; row++) {
                // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4), so each position is the
                // image's top-left corner.
                graphics.drawImage(hellKing.gameData.lanternImage, col * 40, row * 40, 20);
            }
        }
        // 绘制顶部装饰帧
        graphics.drawImage(hellKing.gameData.statueImage, 0, 0, 20);
        // 根据层级绘制侧边装饰
        if (hellKing.gameData.levelIndex == 0) {
            // Only levels 0 and 1 load an altar image in loadImages, so only they draw one.
            graphics.drawImage(hellKing.gameData.altarImage, 30, 40, 20);
        } else if (hellKing.gameData.levelIndex == 1) {
            // Centres the altar on x = 104 and puts its bottom edge on the top of the HUD.
            graphics.drawImage(hellKing.gameData.altarImage, 104 - hellKing.gameData.altarImage.getWidth() / 2, 208 - hellKing.gameData.hudImage.getHeight() - hellKing.gameData.altarImage.getHeight(), 20);
        }
        // 根据房间阶段绘制标记
        if (hellKing.gameData.rooms[hellKing.gameData.roomIndex].phase > 0) {
            // The room phase doubles as the star count; drawStars caps it at 5.
            drawStars(hellKing, graphics, hellKing.gameData.rooms[hellKing.gameData.roomIndex].phase);
        }
        // 遍历各卡片槽位 绘制卡片图片
        for (int i = 0; i < hellKing.gameData.levelIndex + 2; i++) {
            // Kind 0 marks an empty slot. Every per-kind table below is indexed by kind - 1, so
            // only kinds 1..8 may reach it.
            if (hellKing.gameData.rooms[hellKing.gameData.roomIndex].slots[i].kind != 0) {
                switch (hellKing.gameData.rooms[hellKing.gameData.roomIndex].slots[i].kind) {
                    // Each kind has its own image and frame count. The slot's grade goes in the
                    // argument that the cursor animation below fills with its frame number, so
                    // each grade shows its own picture.
                    case 1: hellKing.drawTiledHorizontal(graphics, hellKing.gameData.firehookImage, hellKing.gameData.rooms[hellKing.gameData.roomIndex].slots[i].grade, hellKing.gameData.firehookFrames, xs[i], ys[i]); break;
                    case 2: hellKing.drawTiledHorizontal(graphics, hellKing.gameData.fireboardImage, hellKing.gameData.rooms[hellKing.gameData.roomIndex].slots[i].grade, hellKing.gameData.fireboardFrames, xs[i], ys[i]); break;
                    case 3: hellKing.drawTiledHorizontal(graphics, hellKing.gameData.boilerImage, hellKing.gameData.rooms[hellKing.gameData.roomIndex].slots[i].grade, hellKing.gameData.boilerFrames, xs[i], ys[i]); break;
                    case 4: hellKing.drawTiledHorizontal(graphics, hellKing.gameData.maggotImage, hellKing.gameData.rooms[hellKing.gameData.roomIndex].slots[i].grade, hellKing.gameData.maggotFrames, xs[i], ys[i]); break;
                    case 5: hellKing.drawTiledHorizontal(graphics, hellKing.gameData.gilotineImage, hellKing.gameData.rooms[hellKing.gameData.roomIndex].slots[i].grade, hellKing.gameData.gilotineFrames, xs[i], ys[i]); break;
                    case 6: hellKing.drawTiledHorizontal(graphics, hellKing.gameData.snailboardImage, hellKing.gameData.rooms[hellKing.gameData.roomIndex].slots[i].grade, hellKing.gameData.snailboardFrames, xs[i], ys[i]); break;
                    case 7: hellKing.drawTiledHorizontal(graphics, hellKing.gameData.wrenchImage, hellKing.gameData.rooms[hellKing.gameData.roomIndex].slots[i].grade, hellKing.gameData.wrenchFrames, xs[i], ys[i]); break;
                    case 8: hellKing.drawTiledHorizontal(graphics, hellKing.gameData.iceboxImage, hellKing.gameData.rooms[hellKing.gameData.roomIndex].slots[i].grade, hellKing.gameData.iceboxFrames, xs[i], ys[i]); break;
                    default: break;
                }
                // 绘制卡片状态条
                if (hellKing.gameData.wearRates[hellKing.gameData.rooms[hellKing.gameData.roomIndex].slots[i].kind - 1][hellKing.gameData.rooms[hellKing.gameData.roomIndex].slots[i].grade] == 16) {
                    // A flag value of 16 switches the bar to style 2. The bar shows 100 minus wear,
                    // so a new tool shows a full bar.
                    GameScreen.drawBar(hellKing, graphics, xs[i] - 1, ys[i] + 12, 100 - hellKing.gameData.rooms[hellKing.gameData.roomIndex].slots[i].condition, (byte) 2);
                } else {
                    // Any other flag value draws the bar in style 0.
                    GameScreen.drawBar(hellKing, graphics, xs[i] - 1, ys[i] + 12, 100 - hellKing.gameData.rooms[hellKing.gameData.roomIndex].slots[i].condition, (byte) 0);
                }
                // 累加总值
                total += hellKing.gameData.damage[hellKing.gameData.rooms[hellKing.gameData.roomIndex].slots[i].kind - 1][hellKing.gameData.rooms[hellKing.gameData.roomIndex].slots[i].grade];
                // 绘制该卡数值
                Renderer.drawNumber(hellKing, graphics, hellKing.gameData.digitImage, hellKing.gameData.digitColumns, hellKing.gameData.damage[hellKing.gameData.rooms[hellKing.gameData.roomIndex].slots[i].kind - 1][hellKing.gameData.rooms[hellKing.gameData.roomIndex].slots[i].grade], 2, xs[i] + 22, ys[i] + 30, false);
            }
        }
        // 状态2时在随机槽位绘制帧动画
        if (hellKing.gameData.rooms[hellKing.gameData.roomIndex].status == 2 && hellKing.gameData.cursorSlot != 99) {
            // cursorSlot is 99 when loadImages found no tool. Otherwise that slot's kind must still
            // be non-zero, because offsetX is indexed by kind - 1. frame % 2 alternates the two
            // frames.
            hellKing.drawTiledHorizontal(graphics, hellKing.gameData.cursorFrames, hellKing.gameData.frame % 2, hellKing.gameData.cursorFrameCount, xs[hellKing.gameData.cursorSlot] + offsetX[hellKing.gameData.rooms[hellKing.gameData.roomIndex].slots[hellKing.gameData.cursorSlot].kind - 1], ys[hellKing.gameData.cursorSlot]);
        }
        // 状态2：计时后返回
        if (hellKing.gameData.rooms[hellKing.gameData.roomIndex].status == 2) {
            // loadImages resets frame to 0, so sound 508 plays on the first status-2 render.
            if (hellKing.gameData.frame == 0) hellKing.playSound(508);
            // frame rises by one per render, so the seventh render (frame 6) ends the animation.
            // It leaves for screen 40, as any key other than the menu keys does in onKey.
            if (hellKing.gameData.frame > 5) {
                hellKing.gameData.frame = 0;
                // serviceRepaints runs any pending paint before releaseImages nulls the images
                // that paint would draw. drawImage with a null image throws NullPointerException.
                hellKing.canvas.serviceRepaints();
                releaseImages(hellKing);
                hellKing.gameState.screen = 40;
            }
        }
        // 状态1渲染
        else if (hellKing.gameData.rooms[hellKing.gameData.roomIndex].status == 1) {
            // The selector sits 5 px left of the slot the cursor is on. On slot 5 the exit image
            // is drawn beside it instead of a price.
            graphics.drawImage(hellKing.gameData.selectorImage, xs[hellKing.gameData.slotCursor] - 5, ys[hellKing.gameData.slotCursor], 20);
            if (hellKing.gameData.slotCursor == 5) {
                graphics.drawImage(hellKing.gameData.cancelImage, xs[hellKing.gameData.slotCursor] - 15, ys[hellKing.gameData.slotCursor] + 10, 20);
            } else if (total > 0) {
                // A clean room shows total as the price next to the cursor. A dirty room shows the
                // lock image on whichever tool slot the cursor is on.
                if (hellKing.gameData.roomClean) {
                    graphics.drawImage(hellKing.gameData.priceBubbleImage, xs[hellKing.gameData.slotCursor] + 5, ys[hellKing.gameData.slotCursor] - 10, 20);
                    Renderer.drawNumber(hellKing, graphics, hellKing.gameData.digitImage, hellKing.gameData.digitColumns, total, 0, xs[hellKing.gameData.slotCursor] + 23, ys[hellKing.gameData.slotCursor], false);
                } else {
                    graphics.drawImage(hellKing.gameData.lockImage, xs[hellKing.gameData.slotCursor] - 15, ys[hellKing.gameData.slotCursor] + 10, 20);
                }
            }
        }
        // 不同弹窗状态绘制
        if (hellKing.gameData.dialogState == 1) {
            graphics.drawImage(hellKing.gameData.dialogImage, hellKing.getLeftX(), 28, 20);
            // The fee depends only on the hell. The "1.yes 2.no" choice matches KEY_NUM1 and
            // KEY_NUM2 in onKey.
            hellKing.drawWrappedText(graphics, "clean the room？ \nfee  :" + Integer.toString(hellKing.gameData.fees[hellKing.gameData.levelIndex]) + " \n \n1.yes 2.no", hellKing.getAltX(), 47, 100, 60);
        } else if (hellKing.gameData.dialogState == 2) {
            // Shown when the fee is confirmed with too little money. Only key -5 closes it.
            graphics.drawImage(hellKing.gameData.dialogImage, hellKing.getLeftX(), 28, 20);
            hellKing.drawWrappedText(graphics, "not enough purd", hellKing.getAltX(), 42, 100, 80);
            hellKing.drawAlignedTextDefault(graphics, "OK", hellKing.getAltX() / 2, 88, 2, 100);
        } else if (hellKing.gameData.dialogState == 3) {
            // The first-visit hint raised by loadImages; onKey closes it with key -5.
            graphics.drawImage(hellKing.gameData.dialogImage, hellKing.getLeftX(), 28, 20);
            graphics.drawString("press the OK to", hellKing.getAltX(), 42, 20);
            graphics.drawString("range the tool.", hellKing.getAltX(), 57, 20);
            // Anchor 17 is Graphics.TOP | Graphics.HCENTER (16 + 1), so x = 88 centres "OK" on the
            // 176-px screen.
            graphics.drawString("OK", 88, 137, 17);
        }
        // 前10帧绘制箭头
        if (hellKing.gameData.frame < 10 && hellKing.gameData.rooms[hellKing.gameData.roomIndex].status == 1) {
            // For the first ten renders after frame is reset, three arrows are drawn with frames
            // 1, 0 and 2. They sit at the left edge, the right edge and the centre, all at one
            // height above the HUD.
            hellKing.drawTiledVertical(graphics, hellKing.gameData.vArrowImage, 1, hellKing.gameData.vArrowFrames, 0,
                    208 - hellKing.gameData.hudImage.getHeight() - hellKing.gameData.vArrowImage.getHeight() / 4);
            hellKing.drawTiledVertical(graphics, hellKing.gameData.vArrowImage, 0, hellKing.gameData.vArrowFrames,
                    176 - hellKing.gameData.vArrowImage.getWidth(),
                    208 - hellKing.gameData.hudImage.getHeight() - hellKing.gameData.vArrowImage.getHeight() / 4);
            hellKing.drawTiledVertical(graphics, hellKing.gameData.vArrowImage, 2, hellKing.gameData.vArrowFrames,
                    88 - hellKing.gameData.vArrowImage.getWidth() / 2,
                    208 - hellKing.gameData.hudImage.getHeight() - hellKing.gameData.vArrowImage.getHeight() / 4);
        }
        // 帧计时自增
        hellKing.gameData.frame++;
    }

    // 按键处理
    public static final void onKey(HellKing hellKing, int keyCode) {
        // 状态2：按键处理
        if (hellKing.gameData.rooms[hellKing.gameData.roomIndex].status == 2) {
            // In status 2 any key ends the animation. # and -7 open screen 49, and * and -6 open
            // screen 44; both save this screen in returnState so the opened screen can come back.
            // Any other key leaves for screen 40.
            switch (keyCode) {
                case -7: case Canvas.KEY_POUND: // 键 -7 或 #
                    hellKing.gameData.returnState = hellKing.gameState.screen;
                    hellKing.gameState.screen = 49;
                    return;
                case -6: case Canvas.KEY_STAR: // 键 -6 或 *
                    hellKing.gameData.returnState = hellKing.gameState.screen;
                    hellKing.gameState.screen = 44;
                    return;
                default:
                    hellKing.canvas.serviceRepaints();
                    releaseImages(hellKing);
                    hellKing.gameState.screen = 40;
                    return;
            }
        }
        // 弹窗确认层级清理
        if (hellKing.gameData.dialogState == 1) {
            // Only the keys listed here act. The return after the switch consumes every other key
            // while the dialog is open.
            switch (keyCode) {
                case -7: case Canvas.KEY_NUM2: // 取消
                    hellKing.gameData.dialogState = 0;
                    return;
                case -5: case Canvas.KEY_NUM1: // 确认
                    // Example: with a fee of 50 and money 80, money falls to 30 and the phase
                    // resets to 0, so the stars vanish and the next render marks the room clean.
                    // With money 40 the dialog becomes the shortfall notice.
                    if (hellKing.gameData.money >= hellKing.gameData.fees[hellKing.gameData.levelIndex]) {
                        hellKing.gameData.money -= hellKing.gameData.fees[hellKing.gameData.levelIndex];
                        hellKing.gameData.rooms[hellKing.gameData.roomIndex].phase = 0;
                        hellKing.gameData.dialogState = 0;
                        return;
                    }
                    hellKing.gameData.dialogState = 2;
                    break;
            }
            return;
        }
        // 余额不足提示确认
        if (hellKing.gameData.dialogState == 2) {
            if (keyCode == -5) hellKing.gameData.dialogState = 0;
            return;
        }
        // 首次进入提示关闭
        if (hellKing.gameData.dialogState == 3) {
            // The hint closes only on -5; every other key is consumed while it shows.
            if (keyCode == -5) {
                hellKing.gameData.dialogState = 0;
                // Setting flagList[1] stops loadImages from opening this hint again.
                hellKing.gameData.flagList[1] = true;
            }
            return;
        }
        // 场景操作与按键
        switch (keyCode) {
            case -7: // 移除卡片或返回
                // On slot 5 or an empty slot, -7 leaves the screen and resets the cursor to 0. On
                // a filled slot it removes the tool instead.
                if (hellKing.gameData.slotCursor == 5 || hellKing.gameData.rooms[hellKing.gameData.roomIndex].slots[hellKing.gameData.slotCursor].kind == 0) {
                    hellKing.canvas.serviceRepaints();
                    releaseImages(hellKing);
                    hellKing.gameState.screen = 40;
                    hellKing.gameData.slotCursor = 0;
                    return;
                }
                // 清理卡片至牌库
                Renderer.addItem(hellKing, hellKing.gameData.rooms[hellKing.gameData.roomIndex].slots[hellKing.gameData.slotCursor].kind, hellKing.gameData.rooms[hellKing.gameData.roomIndex].slots[hellKing.gameData.slotCursor].grade, hellKing.gameData.rooms[hellKing.gameData.roomIndex].slots[hellKing.gameData.slotCursor].condition);
                // The tool is handed back with its kind, grade and condition before the slot is
                // zeroed. Kind 0 then marks the slot empty for render and for the tool scan in
                // loadImages.
                hellKing.gameData.rooms[hellKing.gameData.roomIndex].slots[hellKing.gameData.slotCursor].kind = 0;
                hellKing.gameData.rooms[hellKing.gameData.roomIndex].slots[hellKing.gameData.slotCursor].grade = 0;
                hellKing.gameData.rooms[hellKing.gameData.roomIndex].slots[hellKing.gameData.slotCursor].condition = 0;
                return;
            case -6: // 切换子界面: leaves for the cave screen, then opens the in-game menu over it
                hellKing.canvas.serviceRepaints();
                releaseImages(hellKing);
                hellKing.gameState.screen = 40;
                hellKing.gameData.slotCursor = 0;
                // Leaves for screen 40 like the exit paths, then drops the current canvas and
                // builds and shows a MenuCanvas with loadState 0 and mode 6.
                MenuCanvas.loadState = 0;
                hellKing.canvas = null;
                hellKing.gameState.mode = 6;
                hellKing.canvas = new MenuCanvas(hellKing);
                hellKing.display.setCurrent(hellKing.canvas);
                return;
            case -5: // 确认
                // -5 on slot 5 leaves like -7. On any slot 0..4, filled or empty, it opens screen
                // 48 with inventoryMode 0 and loads that screen's images through
                // Renderer.loadImages.
                if (hellKing.gameData.slotCursor == 5) {
                    hellKing.canvas.serviceRepaints();
                    releaseImages(hellKing);
                    hellKing.gameData.slotCursor = 0;
                    hellKing.gameState.screen = 40;
                    return;
                }
                hellKing.canvas.serviceRepaints();
                releaseImages(hellKing);
                hellKing.gameData.inventoryMode = 0;
                hellKing.gameState.screen = 48;
                Renderer.loadImages(hellKing);
                return;
            case -4: case -2: // 上移光标
                // Up steps backward through the slots the level shows and wraps through slot 5.
                // Level 0 cycles 5 → 1 → 0 → 5, and level 3 uses every position: 0 → 5 → 4 → … →
                // 0.
                switch (hellKing.gameData.levelIndex) {
                    case 0:
                        if (hellKing.gameData.slotCursor == 5) hellKing.gameData.slotCursor = 1;
                        else if (hellKing.gameData.slotCursor > 0) hellKing.gameData.slotCursor--;
                        else hellKing.gameData.slotCursor = 5;
                        break;
                    case 1:
                        if (hellKing.gameData.slotCursor == 5) hellKing.gameData.slotCursor = 2;
                        else if (hellKing.gameData.slotCursor > 0) hellKing.gameData.slotCursor--;
                        else hellKing.gameData.slotCursor = 5;
                        break;
                    case 2:
                        if (hellKing.gameData.slotCursor == 5) hellKing.gameData.slotCursor = 3;
                        else if (hellKing.gameData.slotCursor > 0) hellKing.gameData.slotCursor--;
                        else hellKing.gameData.slotCursor = 5;
                        break;
                    case 3:
                        if (hellKing.gameData.slotCursor > 0) hellKing.gameData.slotCursor--;
                        else hellKing.gameData.slotCursor = 5;
                        break;
                }
                return;
            case -3: case -1: // 下移光标
                // Down is the reverse order: level 0 goes 0 → 1 → 5 → 0, and level 3 walks 0..5
                // and then wraps to 0.
                switch (hellKing.gameData.levelIndex) {
                    case 0:
                        if (hellKing.gameData.slotCursor < 1) hellKing.gameData.slotCursor++;
                        else if (hellKing.gameData.slotCursor == 1) hellKing.gameData.slotCursor = 5;
                        else hellKing.gameData.slotCursor = 0;
                        break;
                    case 1:
                        if (hellKing.gameData.slotCursor < 2) hellKing.gameData.slotCursor++;
                        else if (hellKing.gameData.slotCursor == 2) hellKing.gameData.slotCursor = 5;
                        else hellKing.gameData.slotCursor = 0;
                        break;
                    case 2:
                        if (hellKing.gameData.slotCursor < 3) hellKing.gameData.slotCursor++;
                        else if (hellKing.gameData.slotCursor == 3) hellKing.gameData.slotCursor = 5;
                        else hellKing.gameData.slotCursor = 0;
                        break;
                    case 3:
                        if (hellKing.gameData.slotCursor < 5) hellKing.gameData.slotCursor++;
                        else hellKing.gameData.slotCursor = 0;
                        break;
                }
                return;
            case Canvas.KEY_POUND: // #
                hellKing.gameData.returnState = hellKing.gameState.screen;
                hellKing.gameState.screen = 49;
                return;
            case Canvas.KEY_STAR: // *
                hellKing.gameData.returnState = hellKing.gameState.screen;
                hellKing.gameState.screen = 44;
                return;
            // Opens the fee dialog whatever the room's phase.
            case Canvas.KEY_NUM0: hellKing.gameData.dialogState = 1; return; // 显示付款弹窗 0键
            // 数字键切换房间
            case Canvas.KEY_NUM1: selectRoom(hellKing, 0); return; case Canvas.KEY_NUM2: selectRoom(hellKing, 1); return;
            case Canvas.KEY_NUM3: selectRoom(hellKing, 2); return; case Canvas.KEY_NUM4: selectRoom(hellKing, 3); return;
            case Canvas.KEY_NUM5: selectRoom(hellKing, 4); return; case Canvas.KEY_NUM6: selectRoom(hellKing, 5); return;
            case Canvas.KEY_NUM7: selectRoom(hellKing, 6); return; case Canvas.KEY_NUM8: selectRoom(hellKing, 7); return;
            case Canvas.KEY_NUM9: selectRoom(hellKing, 8); return; default: return;
        }
    }

    // 渲染星级图标
    public static final void drawStars(HellKing hellKing, Graphics graphics, int count) {
        // Up to twelve marks, each with a position and a types entry that indexes symbolImages.
        int[] starX = new int[12];
        int[] starY = new int[12];
        int[] starTotals = new int[5];
        int[] types = new int[12];
        int idx = 0;
        int cappedCount;
        // The for header fills every table before the body scales it, and idx goes back to 0 as
        // its last step, so the loop covers all twelve marks.
        for (idx = 0, starTotals[0] = 2, starTotals[1] = 5, starTotals[2] = 8, starTotals[3] = 10, starTotals[4] = 12,
                starX[0] = 83, starY[0] = 28, starX[1] = 26, starY[1] = 111, starX[2] = 32, starY[2] = 59,
                starX[3] = 46, starY[3] = 43, starX[4] = 75, starY[4] = 39, starX[5] = 72, starY[5] = 73,
                starX[6] = 40, starY[6] = 77, starX[7] = 9, starY[7] = 114, starX[8] = 108, starY[8] = 65,
                starX[9] = 1, starY[9] = 60, starX[10] = 94, starY[10] = 41, starX[11] = 77, starY[11] = 116,
                types[0] = 0, types[1] = 0, types[2] = 0, types[3] = 1, types[4] = 2,
                types[5] = 1, types[6] = 3, types[7] = 2, types[8] = 3, types[9] = 2,
                types[10] = 4, types[11] = 2, idx = 0; idx < 12; idx++) {
            // 适配屏幕坐标缩放
            starX[idx] = starX[idx] * 146 / 100;
            // Scaling example: mark 0 at (83, 28) becomes (83 * 146 / 100, 28 * 16 / 10) = (121,
            // 44).
            starY[idx] = starY[idx] * 16 / 10;
        }
        // The count is capped at 5. starTotals holds cumulative star totals, so counts 1..5 draw
        // 2, 5, 8, 10 and 12 stars. A count below 1 would index starTotals[-1].
        cappedCount = count > 5 ? 5 : count;
        // Example: count 3 gives starTotals[2] = 8, which draws marks 0..7 with types 0, 0, 0, 1,
        // 2, 1, 3, 2.
        for (idx = 0; idx < starTotals[cappedCount - 1]; idx++) {
            graphics.drawImage(hellKing.gameData.symbolImages[types[idx]], starX[idx], starY[idx], 20);
        }
    }

    // 切换房间
    public static final void selectRoom(HellKing hellKing, int idx) {
        // Rooms whose status is not 1 are ignored. Choosing the current room again leaves for
        // screen 40. Choosing another room switches roomIndex and keeps the loaded images, so the
        // next render draws that room's slots, phase and stars.
        if (hellKing.gameData.rooms[idx].status == 1) {
            if (hellKing.gameData.roomIndex == idx) {
                hellKing.canvas.serviceRepaints();
                releaseImages(hellKing);
                hellKing.gameState.screen = 40;
                hellKing.gameData.slotCursor = 0;
                return;
            }
            hellKing.gameData.roomIndex = (byte) idx;
        }
    }

    // 加载当前房间相关图片资源
    public static final void loadImages(HellKing hellKing) {
        // Runs gc first so that the images freed by releaseImages can be reclaimed before new ones
        // load.
        System.gc();
        int[] cardMapping = new int[8];
        // Resource ids of the cursor animation, indexed by tool kind - 1.
        cardMapping[0] = 77; cardMapping[1] = 38; cardMapping[2] = 79; cardMapping[3] = 110;
        cardMapping[4] = 78; cardMapping[5] = 140; cardMapping[6] = 154; cardMapping[7] = 28;
        try {
            // 根据层级加载对应场景素材
            switch (hellKing.gameData.levelIndex) {
                // Each level has its own statue and lantern images. Only levels 0 and 1 also load
                // an altar.
                case 0:
                    hellKing.gameData.statueImage = hellKing.pakFile.loadImage(63);
                    hellKing.gameData.lanternImage = hellKing.pakFile.loadImage(61);
                    hellKing.gameData.altarImage = hellKing.pakFile.loadImage(62);
                    break;
                case 1:
                    hellKing.gameData.statueImage = hellKing.pakFile.loadImage(66);
                    hellKing.gameData.lanternImage = hellKing.pakFile.loadImage(64);
                    hellKing.gameData.altarImage = hellKing.pakFile.loadImage(65);
                    break;
                case 2:
                    hellKing.gameData.statueImage = hellKing.pakFile.loadImage(68);
                    hellKing.gameData.lanternImage = hellKing.pakFile.loadImage(67);
                    break;
                case 3:
                    hellKing.gameData.statueImage = hellKing.pakFile.loadImage(70);
                    hellKing.gameData.lanternImage = hellKing.pakFile.loadImage(69);
                    break;
                default:
                    break;
            }
            // The first-time hint appears only in a status-1 room and only until flagList[1] is
            // set.
            if (hellKing.gameData.rooms[hellKing.gameData.roomIndex].status == 1 && !hellKing.gameData.flagList[1]) {
                hellKing.gameData.dialogState = 3;
            }
            // 从随机槽位开始寻找第一张卡片
            byte slot = (byte) hellKing.nextRandom(5);
            byte tries = 5;
            int idx;
            // Resetting frame restarts render's status-2 timer and its ten-frame arrow display.
            hellKing.gameData.frame = 0;
            for (idx = 0; idx < tries; idx++) {
                if (hellKing.gameData.rooms[hellKing.gameData.roomIndex].slots[slot].kind != 0) {
                    // cardMapping turns the found tool's kind into a resource id, so the animation
                    // shows that kind's picture.
                    hellKing.gameData.cursorFrames = hellKing.pakFile.loadImage(cardMapping[hellKing.gameData.rooms[hellKing.gameData.roomIndex].slots[slot].kind - 1]);
                    hellKing.gameData.cursorFrameCount = 2;
                    hellKing.gameData.cursorFrameCount = 2;
                    break;
                }
                slot = (byte) (slot + 1);
                if (slot > 4) slot = 0;
            }
            // When the scan ends without a tool, idx equals tries and the 99 sentinel tells render
            // to skip the animation.
            hellKing.gameData.cursorSlot = idx == tries ? 99 : slot;
            // The exit image loads whether or not a tool was found.
            hellKing.gameData.cancelImage = hellKing.pakFile.loadImage(19);
        } catch (Exception e) {
            // A failed load only prints the trace. Images loaded before the failure stay set, and
            // the fields after it are not assigned.
            e.printStackTrace();
        }
    }

    // 释放图片内存
    public static final void releaseImages(HellKing hellKing) {
        // Nulls every image loadImages sets, plus cursorFrames, so the next render finds
        // statueImage null and loads again. roomClean and frame start over for the next visit.
        hellKing.gameData.roomClean = false;
        hellKing.gameData.cursorFrames = null;
        hellKing.gameData.frame = 0;
        hellKing.gameData.statueImage = null;
        hellKing.gameData.lanternImage = null;
        hellKing.gameData.altarImage = null;
        hellKing.gameData.cancelImage = null;
        System.gc();
    }
}
