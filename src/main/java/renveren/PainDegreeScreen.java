/*
 * Renders and drives a pain-degree screen on a 176x208 canvas, with all its state kept in the
 * king's gameData. draw loads its images on first use, tiles a frame strip along the top and
 * bottom, and shows painLevel plus one as a number. For painLevel 0 it shows a wrapped notice;
 * otherwise it shows five icon-and-text rows chosen from the tables below. keyPressed moves
 * painLevel between 0 and levelIndex, or frees the images and restores returnState, then asks for
 * a repaint.
 */
package renveren;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class PainDegreeScreen {
   public static final void draw(HellKing king, Graphics graphics) {
      // iconFrames and degrees are parallel tables read through 1-based entries, so entry 6 picks
      // icon frame 6, drawn as tile 5, and degree 91.
      byte[] iconFrames = new byte[]{2, 8, 10, 3, 15, 6, 12, 5, 1, 9, 13, 7, 14, 4, 11};
      int[] degrees = new int[]{31, 41, 51, 61, 71, 91, 101, 111, 121, 131, 141, 151, 161, 171, 181};
      // Entries listed for each pain level (1-based indices into iconFrames and degrees)
      byte[][] levelEntries = new byte[][]{{1, 2, 3, 4, 5}, {1, 2, 3, 4, 5}, {6, 7, 8, 9, 10}, {11, 12, 13, 14, 15}};
      // Each row advances by lineHeight + 1, which is font height + 11.
      int lineHeight = graphics.getFont().getHeight();
      lineHeight += 10;
      // frameImage marks whether loadImages has run, so draw also works when the screen is entered
      // without loading first.
      if(king.gameData.frameImage == null) {
         loadImages(king);
      }

      graphics.setColor(0);
      graphics.fillRect(0, 0, 176, 208);

      // The extra tile covers the remainder when the frame width does not divide 176. The bottom
      // copy starts half its height above 208, so only its upper half is visible.
      for(int i = 0; i < 176 / king.gameData.frameImage.getWidth() + 1; ++i) {
         graphics.drawImage(king.gameData.frameImage, i * king.gameData.frameImage.getWidth(), 0, 20);
         graphics.drawImage(king.gameData.frameImage, i * king.gameData.frameImage.getWidth(), 208 - king.gameData.frameImage.getHeight() / 2, 20);
      }

      graphics.setColor(0);
      graphics.fillRect(58, (king.gameData.frameImage.getHeight() - 20) / 2, 60, 20);
      graphics.drawImage(king.gameData.titleImage, 63, king.gameData.frameImage.getHeight() / 2 - 5, 20);
      // painLevel is 0-based, so level 0 is shown as 1.
      Renderer.drawNumber(king, graphics, king.gameData.digitImage, king.gameData.digitColumns, king.gameData.painLevel + 1, 1, 106, king.gameData.frameImage.getHeight() / 2 - 4, false);
      graphics.setColor(16777215);
      if(king.gameData.painLevel == 0) {
         // The start y centres five rows below the top strip. With frame height 40 and font height
         // 14: (208 - 60 - 5*25) / 2 = 11.
         king.drawWrappedTextAligned(graphics, "Pain degree hasn’t been decided,the key should be transferred to special character for level up", 5, (208 - 3 * king.gameData.frameImage.getHeight() / 2 - 5 * (lineHeight + 1)) / 2 + 20, 166, 208, (byte)2);
      } else {
         // painLevel indexes levelEntries directly, so it must stay within 0..3. Row 0 is never
         // read, because level 0 takes the notice branch.
         for(int i = 0; i < 5; ++i) {
            String text;
            if(king.gameData.levelIndex > 2) {
               // With levelIndex above 2, each line shows a ten-wide band, e.g. 31 becomes
               // "31~40".
               text = "pain degree " + Integer.toString(degrees[levelEntries[king.gameData.painLevel][i] - 1]) + "~" + Integer.toString(degrees[levelEntries[king.gameData.painLevel][i] - 1] + 9);
            } else {
               // With levelIndex 2 or lower, a row shows only the single starting degree.
               text = "pain degree " + Integer.toString(degrees[levelEntries[king.gameData.painLevel][i] - 1]);
            }

            // The table value is 1-based, hence the minus 1. Tile 15 is drawn at x=20 beside each
            // level icon, and the text starts at x=33.
            king.drawTiledHorizontal(graphics, king.gameData.iconImage, iconFrames[levelEntries[king.gameData.painLevel][i] - 1] - 1, king.gameData.painIconFrames, 2, (208 - 3 * king.gameData.frameImage.getHeight() / 2 - 5 * (lineHeight + 1)) / 2 + king.gameData.frameImage.getHeight() + i * (lineHeight + 1));
            king.drawTiledHorizontal(graphics, king.gameData.iconImage, 15, king.gameData.painIconFrames, 20, (208 - 3 * king.gameData.frameImage.getHeight() / 2 - 5 * (lineHeight + 1)) / 2 + king.gameData.frameImage.getHeight() + i * (lineHeight + 1));
            king.drawAlignedText(graphics, text, 33, (208 - 3 * king.gameData.frameImage.getHeight() / 2 - 5 * (lineHeight + 1)) / 2 + king.gameData.frameImage.getHeight() + i * (lineHeight + 1), 0, 100, (byte)2);
         }
      }

      if(king.gameData.painLevel == 0) {
         // The left arrow sits in the left half and uses frame 2 when painLevel is 0, frame 3
         // otherwise.
         king.drawTiledHorizontal(graphics, king.gameData.arrowImage, 2, king.gameData.arrowFrames, (88 - king.gameData.arrowImage.getWidth() / 4) / 2, 208 - king.gameData.frameImage.getHeight() / 2 + king.gameData.arrowImage.getHeight() / 2 + 1);
      } else {
         king.drawTiledHorizontal(graphics, king.gameData.arrowImage, 3, king.gameData.arrowFrames, (88 - king.gameData.arrowImage.getWidth() / 4) / 2, 208 - king.gameData.frameImage.getHeight() / 2 + king.gameData.arrowImage.getHeight() / 2 + 1);
      }

      // The right arrow uses frame 0 at the upper bound levelIndex and frame 1 below it.
      if(king.gameData.painLevel == king.gameData.levelIndex) {
         king.drawTiledHorizontal(graphics, king.gameData.arrowImage, 0, king.gameData.arrowFrames, 88 + (88 - king.gameData.arrowImage.getWidth() / 4) / 2, 208 - king.gameData.frameImage.getHeight() / 2 + king.gameData.arrowImage.getHeight() / 2 + 1);
      } else {
         king.drawTiledHorizontal(graphics, king.gameData.arrowImage, 1, king.gameData.arrowFrames, 88 + (88 - king.gameData.arrowImage.getWidth() / 4) / 2, 208 - king.gameData.frameImage.getHeight() / 2 + king.gameData.arrowImage.getHeight() / 2 + 1);
      }

      graphics.setColor(0);
   }

   public static final void keyPressed(HellKing king, int keyCode) {
      switch(keyCode) {
      // Soft key, fire or '#': leave the screen
      case -6:
      case -5:
      case Canvas.KEY_POUND:
         // Pending paints are flushed before the images are nulled, so a queued draw runs with
         // them still set.
         king.canvas.serviceRepaints();
         freeImages(king);
         king.gameState.screen = king.gameData.returnState;
         break;
      // Right
      case -4:
         king.playSound(509);
         // Right stops at levelIndex and left stops at 0, so painLevel stays within 0..levelIndex.
         if(king.gameData.painLevel < king.gameData.levelIndex) {
            ++king.gameData.painLevel;
         }
         break;
      // Left
      case -3:
         king.playSound(509);
         if(king.gameData.painLevel > 0) {
            --king.gameData.painLevel;
         }
         break;
      default:
         break;
      }

      // A repaint is requested after every key, including ignored ones.
      king.canvas.repaint();
   }

   public static final void loadImages(HellKing king) {
      // Collecting garbage before loading frees heap for the three images.
      System.gc();

      try {
         king.gameData.frameImage = king.pakFile.loadImage(15);
         king.gameData.iconImage = king.pakFile.loadImage(2);
         king.gameData.titleImage = king.pakFile.loadImage(107);
      } catch (Exception e) {
         e.printStackTrace();
      }

      // This value is passed to every icon draw in draw.
      king.gameData.painIconFrames = 18;
   }

   public static final void freeImages(HellKing king) {
      king.gameData.frameImage = null;
      king.gameData.iconImage = null;
      king.gameData.titleImage = null;
      // The references are dropped first, so this collection can reclaim the images.
      System.gc();
   }
}
