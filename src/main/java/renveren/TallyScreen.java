/*
 * Shows the end-of-stage tally and steps it through the phases held in gameData.tallyPhase.
 * drawTally loads its images on demand through loadImages, then draws the success and failure
 * counts, their values and the halved nets. All of these come from matchCount, failCount and a
 * per-level multiplier. advanceStage runs on a key. Depending on the phase, it reveals the
 * verdict, adds the net to money and evilDegree, or moves to the next level after the result
 * screen. The two later steps reset mode, screen and stageTimer and end in releaseImages, which
 * frees the tally images, also frees the ResultScreen images in phase 2, and returns the phase to
 * 0.
 */
package renveren;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws and advances the end-of-stage tally, then hands phase 2 to ResultScreen.
 */
public final class TallyScreen {

   /**
    * Draws the stage tally: both counts with their values, the halved net
    * count and the halved net value weighted by the level's multiplier, and
    * the verdict once revealed. In phase 2 the result screen is drawn instead.
    *
    * @param game the game instance holding state, assets, and canvas
    * @param g    the graphics context to draw into
    */
   public static final void drawTally(HellKing game, Graphics g) {
      // Indexed by gameData.levelIndex, so only levels 0 to 3 are valid here.
      int[] multipliers = new int[]{30, 30, 100, 500};
      // Holds image 87, which is later drawn as two slices: 29 pixels from source x 0, and 15
      // pixels from source x 29.
      Image image;

         // Image 87 is loaded again on every draw, even in phase 2. A failed load skips the whole
         // frame.
         try {
            image = game.pakFile.loadImage(87);
            game.pakFile.loadImage(129);
            game.pakFile.loadImage(155);
         } catch (Exception e) {
            e.printStackTrace();
            return;
         }

      // tallyTitleImage doubles as the loaded flag. releaseImages nulls it, so the first draw of
      // the next tally reloads the title, the verdict image and the sound.
      if (game.gameData.tallyTitleImage == null) {
         loadImages(game);
      }

      // Phase 2 shows the result screen instead of the tally.
      if (game.gameData.tallyPhase == 2) {
         ResultScreen.drawResult(game, g);
      } else {
         // Integer division truncates toward zero. With level 2, 7 successes and 2 failures:
         // valueDiff = (700 - 200) / 2 = 250 and countDiff = 5 / 2 = 2.
         int valueDiff = (game.gameData.matchCount * multipliers[game.gameData.levelIndex] - game.gameData.failCount * multipliers[game.gameData.levelIndex]) / 2;
         int countDiff = (game.gameData.matchCount - game.gameData.failCount) / 2;
         // Clears the full 176x208 screen to black before drawing the panels.
         g.setColor(0);
         g.fillRect(0, 0, 176, 208);
         // Draws four dark-blue panels: two 46x63 boxes at x 36 and 94 behind the count and value
         // columns, and two 46x16 strips at y 121 behind the net row.
         g.setColor(31, 31, 63);
         g.fillRect(36, 52, 46, 63);
         g.setColor(31, 31, 63);
         g.fillRect(94, 52, 46, 63);
         g.setColor(31, 31, 63);
         g.fillRect(36, 121, 46, 16);
         g.setColor(31, 31, 63);
         g.fillRect(94, 121, 46, 16);
         game.drawClippedImage(g, 109, 17, 29, 19, image, 0, 0);
         game.drawClippedImage(g, 44, 17, 15, 19, image, 29, 0);
         // Centres the title horizontally. For a 100-pixel-wide title, x = 88 - 50 = 38.
         g.drawImage(game.gameData.tallyTitleImage, 176 / 2 - game.gameData.tallyTitleImage.getWidth() / 2, 0, Graphics.LEFT | Graphics.TOP);
         // The success row is at y 72 and the failure row at y 87. The raw count goes at x 72 and
         // the count times the level multiplier at x 130.
         Renderer.drawNumber(game, g, game.gameData.digitImage, game.gameData.digitColumns, game.gameData.matchCount, 0, 72, 72, false);
         Renderer.drawNumber(game, g, game.gameData.digitImage, game.gameData.digitColumns, game.gameData.matchCount * multipliers[game.gameData.levelIndex], 0, 130, 72, false);
         Renderer.drawNumber(game, g, game.gameData.digitImage, game.gameData.digitColumns, game.gameData.failCount, 0, 72, 87, false);
         Renderer.drawNumber(game, g, game.gameData.digitImage, game.gameData.digitColumns, game.gameData.failCount * multipliers[game.gameData.levelIndex], 0, 130, 87, false);
         // Label frames 0 and 1 are 15 pixels apart to match the two number rows, and the pair is
         // repeated for both columns.
         game.drawTiledHorizontal(g, game.gameData.labelImage, 0, game.gameData.labelColumns, 38, 70);
         game.drawTiledHorizontal(g, game.gameData.labelImage, 1, game.gameData.labelColumns, 38, 70 + 15);
         game.drawTiledHorizontal(g, game.gameData.labelImage, 0, game.gameData.labelColumns, 98, 70);
         game.drawTiledHorizontal(g, game.gameData.labelImage, 1, game.gameData.labelColumns, 98, 70 + 15);
         // The net count and net value go in the lower strips at y 133. They are the same values
         // advanceStage later adds to evilDegree and money.
         Renderer.drawNumber(game, g, game.gameData.digitImage, game.gameData.digitColumns, countDiff, 0, 72, 133, true);
         Renderer.drawNumber(game, g, game.gameData.digitImage, game.gameData.digitColumns, valueDiff, 0, 129, 133, true);
         if (game.gameData.tallyPhase == 1) {
            // Frame 1 needs both nets above zero. A difference of 1 gives countDiff 0 but
            // valueDiff 15 at level 0, so it shows frame 0.
            if (countDiff <= 0 || valueDiff <= 0) {
               // With 2 columns a frame is half the image wide, so x = 88 - width/4 centres it.
               // For an 80-pixel image, x = 68 and the frame spans 68 to 108.
               game.drawTiledHorizontal(g, game.gameData.tallyVerdictImage, 0, game.gameData.tallyVerdictColumns, 176 / 2 - game.gameData.tallyVerdictImage.getWidth() / (1 * 4), 58 + 3);
            } else {
               game.drawTiledHorizontal(g, game.gameData.tallyVerdictImage, 1, game.gameData.tallyVerdictColumns, 176 / 2 - game.gameData.tallyVerdictImage.getWidth() / (1 * 4), 58 + 3);
            }
         }

         // Drawn after the tally so the HUD sits on top of it.
         GameScreen.drawHud(game, g);
         // Runs after every tally frame drawn.
         System.gc();
      }
   }

   /**
    * Advances the tally: phase 0 reveals the verdict; phase 1 adds the stage's
    * net to the totals and leaves; phase 2 moves on to the next level and leaves.
    *
    * @param game the game instance
    * @param key  the MIDP key code (not used)
    */
   public static final void advanceStage(HellKing game, int key) {
      // Same table as in drawTally. The amount added here matches the net shown on screen only
      // while both copies hold the same values.
      int[] multipliers = new int[]{30, 30, 100, 500};
      // Phase 0 to 1 reveals the verdict and plays sound 507, which loadImages created.
      if (game.gameData.tallyPhase == 0) {
         // The sound is played before the phase changes, so the next draw shows the verdict.
         game.playSound(507);
         game.gameData.tallyPhase = 1;
      } else if (game.gameData.tallyPhase == 1) {
         // Uses the same formula as the net rows drawn on screen. The counts are cleared
         // afterwards so the week cannot be added twice.
         game.gameData.money += (game.gameData.matchCount * multipliers[game.gameData.levelIndex] - game.gameData.failCount * multipliers[game.gameData.levelIndex]) / 2;
         // Negative nets lower the totals. At level 0 with 2 successes and 5 failures, money
         // changes by (60 - 150) / 2 = -45 and evilDegree by -3 / 2 = -1.
         game.gameData.evilDegree += (game.gameData.matchCount - game.gameData.failCount) / 2;
         ++game.gameData.stageCount;
         game.gameData.matchCount = 0;
         game.gameData.failCount = 0;
         // Both exit branches set the same mode, screen and stageTimer before releasing images.
         game.gameState.mode = 4;
         game.gameState.screen = 40;
         game.gameData.stageTimer = 0;
         // Finishes any pending paint before the tally images are released.
         game.canvas.serviceRepaints();
         // tallyPhase is 1 here, so releaseImages skips the ResultScreen release and only resets
         // the phase to 0.
         releaseImages(game);
      } else if (game.gameData.tallyPhase == 2) {
         // The level advances only here, after the result screen has used the old level.
         ++game.gameData.levelIndex;
         game.gameData.shopState = 12;
         game.gameData.promotionProgress = 0;
         game.gameState.mode = 4;
         game.gameState.screen = 40;
         game.gameData.stageTimer = 0;
         // Lets the last result-screen paint finish before releaseImages, which in phase 2 also
         // calls ResultScreen.releaseImages.
         game.canvas.serviceRepaints();
         releaseImages(game);
      }

   }

   /**
    * Loads the tally images and prepares its sound effect.
    *
    * @param game the game instance
    */
   public static final void loadImages(HellKing game) {
      // Collects garbage before loading so the two images have as much free heap as possible.
      System.gc();

      try {
         game.gameData.tallyTitleImage = game.pakFile.loadImage(156);
         game.gameData.tallyVerdictImage = game.pakFile.loadImage(142);
         // The verdict image holds two frames side by side, and drawTally centres one of them
         // using this count.
         game.gameData.tallyVerdictColumns = 2;
         // If image 156 fails to load, tallyTitleImage stays null and the next drawTally tries
         // again. Sound 507 is what advanceStage plays on the step from phase 0 to phase 1.
         game.createSound(507);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Releases all tally images and stops the sound effect.
    * If on the result screen, also releases the result screen images.
    *
    * @param game the game instance
    */
   public static final void releaseImages(HellKing game) {
      // Must be checked before tallyPhase is reset to 0 below.
      if (game.gameData.tallyPhase == 2) {
         // Pending paints finish first so the result screen is not drawn with images that are
         // being released.
         game.canvas.serviceRepaints();
         ResultScreen.releaseImages(game);
      }

      game.gameData.tallyTitleImage = null;
      game.gameData.tallyVerdictImage = null;
      // Stops the sound that loadImages created.
      game.stopSound(507);
      // The next tally starts with the verdict hidden.
      game.gameData.tallyPhase = 0;
      System.gc();
   }

}
