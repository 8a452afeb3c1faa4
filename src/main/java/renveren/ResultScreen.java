package renveren;

import javax.microedition.lcdui.Graphics;

/**
 * Static drawing and loading for the result screen; its images live in gameData and are loaded on
 * the first draw.
 */
public final class ResultScreen {

   /**
    * Draws the result screen with the message for the current level.
    * Loads the result images on first call.
    *
    * @param game the game instance holding state, assets, and canvas
    * @param g    the graphics context to draw into
    */
   public static final void drawResult(HellKing game, Graphics g) {
      // Indexed by gameData.levelIndex, so the level must be 0 to 2 while this screen is drawn.
      String[] hellNames = new String[]{"cos hell", "hot hell", "obo hell"};
      // A null background marks the screen as not loaded. releaseImages nulls it again, so the
      // next showing reloads the images and replays the sound.
      if (game.gameData.throneImage == null) {
         loadImages(game);
      }

      g.drawImage(game.gameData.throneImage, 0, 0, Graphics.LEFT | Graphics.TOP);
      game.drawTiledHorizontal(g, game.gameData.resultStripImage, 1, game.gameData.resultStripColumns, 43, 0);
      g.drawImage(game.gameData.resultMiddleImage, 96 / 8, 36, Graphics.LEFT | Graphics.TOP);
      g.drawImage(game.gameData.resultUpperImage, 19, 13, Graphics.LEFT | Graphics.TOP);
      g.drawImage(game.gameData.resultLowerImage, 43, 58, Graphics.LEFT | Graphics.TOP);
      game.drawClippedImage(g, 0, 140, 80, 68, game.gameData.dialogImage, 0, 0);
      game.drawClippedImage(g, 80, 140, 96, 68, game.gameData.dialogImage, 24, 0);
      game.drawClippedImage(g, 0, 180, 80, 27, game.gameData.dialogImage, 0, game.gameData.dialogImage.getHeight() - 27);
      game.drawClippedImage(g, 80, 180, 96, 27, game.gameData.dialogImage, 24, game.gameData.dialogImage.getHeight() - 27);
      g.drawString("you got " + hellNames[game.gameData.levelIndex] + " operating right!", 7, 150, Graphics.LEFT | Graphics.TOP);
   }

   /**
    * Loads the result screen images, then prepares and plays its sound.
    *
    * @param game the game instance
    */
   public static final void loadImages(HellKing game) {
      // Frees memory from released screens before the images are loaded.
      System.gc();

      try {
         game.gameData.throneImage = game.pakFile.loadImage(50);
         game.gameData.resultLowerImage = game.pakFile.loadImage(3);
         game.gameData.resultStripImage = game.pakFile.loadImage(89);
         game.gameData.resultMiddleImage = game.pakFile.loadImage(4);
         game.gameData.resultUpperImage = game.pakFile.loadImage(108);
         // The sound is created and played here, so it plays once per load rather than once per
         // frame.
         game.createSound(501);
         game.playSound(501);
         // Set only if every load above succeeds; if a load throws, the previous value stays.
         game.gameData.resultStripColumns = 2;
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Releases all result screen images and stops the sound effect.
    *
    * @param game the game instance
    */
   public static final void releaseImages(HellKing game) {
      game.gameData.throneImage = null;
      game.gameData.resultLowerImage = null;
      game.gameData.resultStripImage = null;
      game.gameData.resultMiddleImage = null;
      game.gameData.resultUpperImage = null;
	   game.stopSound(501);
      game.canvas.serviceRepaints();
      // Leaving the result screen also drops the BattleRenderer images.
      BattleRenderer.releaseImages(game);
   }

}
