package renveren;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen menu canvas. Most of its logic is static and takes the game instance.
 */
public final class MenuCanvas extends Canvas {
   HellKing game;
   /**
    * Passed to drawTiledHorizontal in the slot other screens use for a column count; set to 5
    * whenever the menu images load.
    */
   public static int menuFrameCount;
   /**
    * 0 means the next paint shows only the loading notice and then sets this to 1.
    */
   public static int loadState = 0;

   public MenuCanvas(HellKing game) {
      // The menu layout is fixed at 176 by 208 pixels and assumes the whole screen.
      this.setFullScreenMode(true);
      this.game = game;
   }

   /**
    * Paints the menu screen.
    *
    * @param g the graphics context to draw into
    */
   protected final void paint(Graphics g) {
      drawMenu(this.game, g);
   }

   /**
    * Draws the active dialog box (save confirmation, saved notice, or exit confirmation).
    *
    * @param g    the graphics context to draw into
    * @param game the game instance for asset access
    */
   public static final void drawDialog(Graphics g, HellKing game) {
      // 0 means no dialog; any value other than 1 to 3 draws nothing.
      switch(game.gameData.menuDialog) {
      case 1:
         // save confirmation
         g.setClip(0, 0, 176, 208);
         g.drawImage(game.gameData.dialogImage, game.getStartX(), 28, Graphics.LEFT | Graphics.TOP);
         g.drawString("data will be clear,", 88, 57, Graphics.TOP | Graphics.HCENTER);
         g.drawString("wanna continue?", 88, 72, Graphics.TOP | Graphics.HCENTER);
         g.drawString("1.YES            2.NO", 88, 110, Graphics.TOP | Graphics.HCENTER);
         break;
      case 2:
         // saved
         g.setClip(0, 0, 176, 208);
         g.drawImage(game.gameData.dialogImage, game.getStartX(), 28, Graphics.LEFT | Graphics.TOP);
         g.drawString("saved.", 88, 57, Graphics.TOP | Graphics.HCENTER);
         g.drawString("OK", 88, 110, Graphics.TOP | Graphics.HCENTER);
         break;
      case 3:
         // exit dialog
         g.setClip(0, 0, 176, 208);
         g.drawImage(game.gameData.dialogImage, game.getStartX(), 28, Graphics.LEFT | Graphics.TOP);
         g.drawString("exit the game?", 88, 50, Graphics.TOP | Graphics.HCENTER);
         g.drawString("1.YES           2.NO", 88, 110, Graphics.TOP | Graphics.HCENTER);
      }
   }

   /**
    * Handles canvas key press events by storing the key code in the game.
    *
    * @param keyCode the key code from the MIDP Canvas
    */
   protected final void keyPressed(int keyCode) {
      // Nothing is handled here; the key code is only stored in HellKing.pendingKey.
      HellKing.pendingKey = keyCode;
   }

   /**
    * Public entry point for external key input, delegates to the static handler.
    *
    * @param key the key code
    */
   public final void handleKey(int key) {
      onKeyInput(this.game, key);
   }

   /**
    * Draws a loading notice on the first frame; afterwards draws the tiled
    * background, the menu items, the highlighted selection and any open dialog.
    *
    * @param game the game instance
    * @param g    the graphics context to draw into
    */
   public static final void drawMenu(HellKing game, Graphics g) {
      int i = 0;
      // Runs on every paint, including the loading frame.
      GameScreen.drawFrame(g, game);
	  // The first paint returns after drawing the notice, so it is already on screen while the
	  // images load during the next paint.
	  if (loadState == 0) {
         g.setColor(0);
         g.fillRect(0, 0, 176, 208);
         g.setColor(255, 255, 255);
         g.drawString("Loading...", 176 / 2, 208 / 2, Graphics.BASELINE | Graphics.HCENTER);
		 loadState = 1;
		 return;
	  }
      if (game.gameData.menuItemsImage == null) {
         loadMenuImages(game);
      }

      // The +1 covers the remainder. For example, a 32-pixel tile gives 176/32 + 1 = 6 columns, or
      // 192 pixels.
      for(int column = 0; column < 176 / game.gameData.menuTileImage.getWidth() + 1; ++column) {
         for(int row = 0; row < 208 / game.gameData.menuTileImage.getHeight() + 1; ++row) {
            g.drawImage(game.gameData.menuTileImage, column * game.gameData.menuTileImage.getWidth(), row * game.gameData.menuTileImage.getHeight(), Graphics.LEFT | Graphics.TOP);
         }
      }

      // Rows start at 208/5 = 41 and step 25: y = 41, 66, 91, 116, 141.
      for(i = 0; i < 5; ++i) {
         game.drawTiledHorizontal(g, game.gameData.menuItemsImage, i, menuFrameCount, 59, 208 / 5 + i * 25);
      }

      g.setColor(248, 14, 245);
      // A 42 by 25 magenta box with a 40 by 23 black box inside leaves a one-pixel border around
      // the selection.
      g.fillRect(92, 208 / 5 + game.gameData.menuSelection * 25, 42, 25);
      g.setColor(0, 0, 0);
      g.fillRect(93, 208 / 5 + game.gameData.menuSelection * 25 + 1, 40, 23);
      // Each label is moved left so its slice lands in the clip at x 93. The source offsets are 0,
      // 40, 60, 80 and 110, with widths 40, 20, 20, 30 and 22. The clip stays narrowed after this.
      switch(game.gameData.menuSelection) {
      case 0:
         g.setClip(93, 41 + game.gameData.menuSelection * 25 + 6, 40, 12);
         g.drawImage(game.gameData.menuLabelsImage, 93, 41 + game.gameData.menuSelection * 25 + 6, Graphics.LEFT | Graphics.TOP);
         break;
      case 1:
         g.setClip(93, 41 + game.gameData.menuSelection * 25 + 6, 20, 12);
         g.drawImage(game.gameData.menuLabelsImage, 53, 41 + game.gameData.menuSelection * 25 + 6, Graphics.LEFT | Graphics.TOP);
         break;
      case 2:
         g.setClip(93, 41 + game.gameData.menuSelection * 25 + 6, 20, 12);
         g.drawImage(game.gameData.menuLabelsImage, 33, 41 + game.gameData.menuSelection * 25 + 6, Graphics.LEFT | Graphics.TOP);
         break;
      case 3:
         g.setClip(93, 41 + game.gameData.menuSelection * 25 + 6, 30, 12);
         g.drawImage(game.gameData.menuLabelsImage, 13, 41 + game.gameData.menuSelection * 25 + 6, Graphics.LEFT | Graphics.TOP);
         break;
      case 4:
         g.setClip(93, 41 + game.gameData.menuSelection * 25 + 6, 22, 12);
         g.drawImage(game.gameData.menuLabelsImage, -17, 41 + game.gameData.menuSelection * 25 + 6, Graphics.LEFT | Graphics.TOP);
      }

      drawDialog(g, game);
   }

   /**
    * Handles all key input on the menu screen based on current dialog state.
    * Routes to menu navigation, save confirmation, saved notice, or exit dialog handling.
    *
    * @param game the game instance
    * @param key  the MIDP key code
    */
   public static final void onKeyInput(HellKing game, int key) {
      // 0 is plain menu navigation, 1 is save confirmation, 2 is the saved notice and 3 is exit
      // confirmation.
      switch(game.gameData.menuDialog) {
      case 0:
         switch(key) {
         // -7 leaves for GameScreen whatever is selected, the same as confirming selection 0.
         case -7:
            // Flushes any pending paint first; a paint after the release would find menuItemsImage
            // null and load everything again.
            game.canvas.serviceRepaints();
            releaseMenuImages(game);
            game.gameState.mode = 4;
            game.canvas = new GameScreen(game);
            game.display.setCurrent(game.canvas);
            return;
         case -6:
         case -5:
            switch(game.gameData.menuSelection) {
            case 0:
               game.canvas.serviceRepaints();
               releaseMenuImages(game);
               game.gameState.mode = 4;
               game.canvas = new GameScreen(game);
               game.display.setCurrent(game.canvas);
               break;
            case 1:
               game.canvas.serviceRepaints();
               releaseMenuImages(game);
               // Selections 1 and 3 both enter screen 20 and differ only in infoPage (5 here, 1 for
               // selection 3). The current screen goes to returnScreen before it is overwritten.
               game.infoPage = 5;
               game.gameState.returnScreen = game.gameState.screen;
               game.gameState.screen = 20;
               game.infoSubPage = 0;
               game.gameState.mode = 4;
               game.canvas = new GameScreen(game);
               game.display.setCurrent(game.canvas);
               break;
            case 2:
               // Selections 2 and 4 stay on the menu and open the exit or save dialog instead.
               GameCanvas.loadStage = 0;
               game.gameData.menuDialog = 3;
               break;
            case 3:
               game.canvas.serviceRepaints();
               GameCanvas.loadStage = 0;
               releaseMenuImages(game);
               game.infoPage = 1;
               game.gameState.returnScreen = game.gameState.screen;
               game.gameState.screen = 20;
               game.infoSubPage = 0;
               game.gameState.mode = 4;
               game.canvas = new GameScreen(game);
               game.display.setCurrent(game.canvas);
               break;
            case 4:
               GameCanvas.loadStage = 0;
               game.gameData.menuDialog = 1;
            }

            return;
         case -2:
            // -2 moves down and -1 moves up, wrapping between 4 and 0.
            game.playSound(509);
               if (game.gameData.menuSelection < 4) {
                  ++game.gameData.menuSelection;
               } else {
                  game.gameData.menuSelection = 0;
               }

            return;
         case -1:
            game.playSound(509);
               if (game.gameData.menuSelection > 0) {
                  --game.gameData.menuSelection;
               } else {
                  game.gameData.menuSelection = 4;
               }

            return;
         default:
            return;
         }
      case 1:
         switch(key) {
         case -7:
         // The 1 and 2 number keys match the "1.YES 2.NO" prompt.
         case KEY_NUM2:
            game.gameData.menuDialog = 0;
            return;
         case -5:
         case KEY_NUM1:
            // The save is written before the saved notice is shown.
            game.updateSave();
            game.gameData.menuDialog = 2;
            return;
         default:
            return;
         }
      case 2:
         // Any key dismisses the saved notice.
         game.gameData.menuDialog = 0;
         return;
      case 3:
         switch(key) {
         case -7:
         case KEY_NUM2:
            game.gameData.menuDialog = 0;
            return;
         case -5:
         case KEY_NUM1:
            game.canvas.serviceRepaints();
            // Reset before the new canvas is created, so TitleCanvas starts from loadState 0.
            TitleCanvas.loadState = 0;
            game.canvas = null;
            releaseMenuImages(game);
            game.buttonPressed = false;
            game.titleCursor = 1;
            game.gameState.mode = 2;
            game.canvas = new TitleCanvas(game);
            game.display.setCurrent(game.canvas);
            return;
         default:
            return;
         }
      default:
      }
   }

   /**
    * Loads the menu images and resets the selection to the first item.
    *
    * @param game the game instance
    */
   public static final void loadMenuImages(HellKing game) {
      System.gc();

      try {
         game.gameData.menuItemsImage = game.pakFile.loadImage(147);
         game.gameData.menuLabelsImage = game.pakFile.loadImage(149);
         game.pakFile.loadImage(148);
         game.gameData.menuTileImage = game.pakFile.loadImage(8);
         // The selection resets only if every load succeeds, while menuFrameCount is set even after
         // a failure.
         game.gameData.menuSelection = 0;
      } catch (Exception e) {
         e.printStackTrace();
      }

      menuFrameCount = 5;
   }

   /**
    * Releases all menu screen resources and resets menu state to defaults.
    *
    * @param game the game instance
    */
   public static final void releaseMenuImages(HellKing game) {
      // Returning to the menu starts on the first item with no dialog open. The null items image
      // makes the next drawMenu reload.
      game.gameData.menuSelection = 0;
      game.gameData.menuDialog = 0;
      game.gameData.menuItemsImage = null;
      game.gameData.menuLabelsImage = null;
      game.gameData.menuTileImage = null;
      System.gc();
   }

}
