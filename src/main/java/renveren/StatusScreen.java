/*
 * Shows a status page on a black screen: a frame image tiled along the top and bottom edges, a
 * "message box" title, and labelled values. The values are the hell name, the date and four
 * counters read from gameData. drawStatus loads the frame image on first use. onKey leaves only on
 * key -7; it releases the image and returns to the screen saved in returnState.
 */
package renveren;

import javax.microedition.lcdui.Graphics;

public final class StatusScreen {
    public static final void drawStatus(HellKing hellKing, Graphics graphics) {
        // Indexed by levelIndex, so levels 0..3 each need an entry here.
        String[] hellNames = {"null hell", "cos hell", "hot hell", "obo hell"};
        int fontHeight = graphics.getFont().getHeight();
        if (hellKing.gameData.frameImage == null) loadImage(hellKing);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        // If loading failed, only the black clear is shown, because every step below needs the
        // frame image's size.
        if (hellKing.gameData.frameImage == null) return;
        // Draws 176 / width + 1 copies so that a partial last tile covers the right edge. The
        // bottom row starts at 208 minus half the image height, so only the top half of each copy
        // is visible.
        for (int i = 0; i < 176 / hellKing.gameData.frameImage.getWidth() + 1; i++) {
            graphics.drawImage(hellKing.gameData.frameImage, i * hellKing.gameData.frameImage.getWidth(), 0, 20);
            graphics.drawImage(hellKing.gameData.frameImage, i * hellKing.gameData.frameImage.getWidth(), 208 - hellKing.gameData.frameImage.getHeight() / 2, 20);
        }
        // A black 60-by-20 box spanning x 58..118 and centred in the top band sits behind the
        // white title.
        graphics.fillRect(58, (hellKing.gameData.frameImage.getHeight() - 20) / 2, 60, 20);
        graphics.setColor(16777215);
        hellKing.drawAlignedText(graphics, "message", 1, hellKing.gameData.frameImage.getHeight() / 2 - fontHeight / 2, 2, 100, (byte) 2);
        hellKing.drawAlignedText(graphics, "box", 1, hellKing.gameData.frameImage.getHeight() / 2 - fontHeight / 2 + 8, 2, 100, (byte) 2);
        // Labels and values share one base y that centres the block. With a frame 20 px high and a
        // 16-px font, this gives (208 - 30 - 96) / 2 + 20 = 61, and each value row below adds
        // fontHeight + 1.
        hellKing.drawWrappedTextAligned(graphics, " Level:\n\n\n date:\n\n\n success:\n\n\n fail:\n\n\n continue success:\n\n\n Hades room's key:", 5, (208 - 3 * hellKing.gameData.frameImage.getHeight() / 2 - 6 * fontHeight) / 2 + hellKing.gameData.frameImage.getHeight(), 120, 200, (byte) 2);
        hellKing.drawAlignedText(graphics, hellNames[hellKing.gameData.levelIndex], 5, (208 - 3 * hellKing.gameData.frameImage.getHeight() / 2 - 6 * fontHeight) / 2 + hellKing.gameData.frameImage.getHeight(), 1, 100, (byte) 2);
        // monthIndex and dayIndex count from 0, so they are shown plus one.
        hellKing.drawAlignedText(graphics, Integer.toString(hellKing.gameData.monthIndex + 1) + "month " + Integer.toString(hellKing.gameData.dayIndex + 1) + "day", 5, (208 - 3 * hellKing.gameData.frameImage.getHeight() / 2 - 6 * fontHeight) / 2 + hellKing.gameData.frameImage.getHeight() + fontHeight + 1, 1, 100, (byte) 2);
        hellKing.drawAlignedText(graphics, Integer.toString(hellKing.gameData.matchCount) + "round", 5, (208 - 3 * hellKing.gameData.frameImage.getHeight() / 2 - 6 * fontHeight) / 2 + hellKing.gameData.frameImage.getHeight() + fontHeight * 2 + 2, 1, 100, (byte) 2);
        hellKing.drawAlignedText(graphics, Integer.toString(hellKing.gameData.failCount) + "round", 5, (208 - 3 * hellKing.gameData.frameImage.getHeight() / 2 - 6 * fontHeight) / 2 + hellKing.gameData.frameImage.getHeight() + fontHeight * 3 + 3, 1, 100, (byte) 2);
        hellKing.drawAlignedText(graphics, Integer.toString(hellKing.gameData.comboCount) + "round", 5, (208 - 3 * hellKing.gameData.frameImage.getHeight() / 2 - 6 * fontHeight) / 2 + hellKing.gameData.frameImage.getHeight() + fontHeight * 4 + 4, 1, 100, (byte) 2);
        hellKing.drawAlignedText(graphics, Integer.toString(hellKing.gameData.keyCount) + "round", 5, (208 - 3 * hellKing.gameData.frameImage.getHeight() / 2 - 6 * fontHeight) / 2 + hellKing.gameData.frameImage.getHeight() + fontHeight * 5 + 5, 1, 100, (byte) 2);
        // Sets the colour back to black for whatever draws next.
        graphics.setColor(0);
    }

    public static final void onKey(HellKing hellKing, int keyCode) {
        switch (keyCode) {
            case -7: // 键 -7：返回之前的界面
                hellKing.canvas.serviceRepaints();
                releaseImage(hellKing);
                // Returns to the screen saved when this one was opened and asks for a repaint so
                // that it is drawn.
                hellKing.gameState.screen = hellKing.gameData.returnState;
                hellKing.canvas.repaint();
                return;
            default:
                return;
        }
    }

    public static final void loadImage(HellKing hellKing) {
        System.gc();
        try {
            // An exception leaves frameImage null, and drawStatus checks for that before drawing.
            hellKing.gameData.frameImage = hellKing.pakFile.loadImage(15);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void releaseImage(HellKing hellKing) {
        // Nulling frameImage makes the next drawStatus load it again.
        hellKing.gameData.frameImage = null;
        System.gc();
    }
}
