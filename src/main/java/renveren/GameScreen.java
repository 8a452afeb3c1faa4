/*
 * A full-screen canvas that runs the game's frame loop, drawing and key routing. A background
 * thread advances reelPosition under the HellKing.instance lock and sleeps between passes. paint
 * hands each frame to drawFrame, which shows a one-time loading text, loads the status bar image
 * if it is missing, advances a day and month clock counted in painted frames, and applies the
 * evilDegree scene switches. It then picks a renderer by gameState.screen, and keys are routed to
 * the matching handler by dispatchKey. Screen 50 runs drawLoadStages, which fills gameData with
 * images, sounds and level tables over seven steps, and releaseResources drops them again.
 */
package renveren;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameScreen extends Canvas implements Runnable
{
  HellKing game;
  /**
   * Acts as the run flag: run keeps looping only while this field is non-null, and it does not
   * check which thread is stored.
   */
  Thread loopThread;
  /**
   * Static, so it is shared by every GameScreen; while it is 0 the next drawFrame draws only the
   * loading text.
   */
  public static int loadingDrawn;

  public GameScreen(HellKing game)
  {
    // Full-screen mode frees the whole canvas for the fixed 176 by 208 layout used by every
    // drawing method here.
    setFullScreenMode(true);
    this.game = game;
  }

  public final void start()
  {
    this.loopThread = null;
    // A fresh thread is created on each call, and its run method is this object's run.
    this.loopThread = new Thread(this);
    this.loopThread.start();
  }

  public final void stop()
  {
    // The loop thread sees the null at its next loop test, after any sleep in progress, and
    // returns.
    this.loopThread = null;
  }

  /**
   * One pass per frame. The loop ends when loopThread is null, when rankIndex is nonzero
   * during a pass, or on any exception, which is printed and swallowed.
   */
  public final void run() {
    try {
      if (this.loopThread != null) {
        Thread.sleep(10L);
      }
      while (this.loopThread != null)
      {
        // The start time lets the sleep below subtract the time spent on this pass from the frame
        // delay.
        long frameStart = System.currentTimeMillis();
        // All state changes in a pass are made while holding the HellKing.instance monitor, so
        // they cannot interleave with any other block synchronised on that object.
        synchronized (HellKing.instance)
        {
          // reelPosition cycles 0 to 7 and stays frozen once rankIndex reaches 11.
          if (this.game.gameData.rankIndex < 11)
          {
            if (this.game.gameData.reelPosition < 7)
            {
              this.game.gameData.reelPosition += 1;
            }
            else {
              this.game.gameData.reelPosition = 0;
            }
          }
          // Any nonzero rankIndex is pushed to 14, so the branch below always runs next and
          // this thread returns.
          if (this.game.gameData.rankIndex != 0)
          {
            this.game.gameData.rankIndex = 14;
          }
          if (this.game.gameData.rankIndex > 13)
          {
            // Screen 43 records shopState 9, every other screen battleState 5; rankIndex
            // is then set from nextRandom(8).
            if (this.game.gameState.screen == 43) {
              this.game.gameData.shopState = 9;
            } else {
              this.game.gameData.battleState = 5;
            }
            // The return ends this thread whatever value is stored, so start must be called again
            // for the loop to resume.
            this.game.gameData.rankIndex = (byte)this.game.nextRandom(8);
            return;
          }
        }
        // frame delay grows with the transition state
        int frameDelay = 10 + 40 * this.game.gameData.rankIndex;
        // Reaching this line means rankIndex was 0 when it was checked inside the lock, so the
        // delay is normally 10 ms. For example, 4 ms of work leaves a 6 ms sleep, and a pass of 10
        // ms or more sleeps not at all.
        long elapsed = System.currentTimeMillis() - frameStart;
        if (elapsed < frameDelay)
        {
          // Thread.sleep does not release monitors, so any other block synchronised on this canvas
          // waits until the sleep ends.
          synchronized (this)
          {
            Thread.sleep(frameDelay - elapsed);
          }
        }
      }
    }
    catch (Exception e) {
      // This also catches an InterruptedException from either sleep, and in every case the thread
      // ends after printing it.
      e.printStackTrace();
    }
  }

  protected final void paint(Graphics g) {
    // The drawing is static and takes the game as a parameter, so it depends only on shared game
    // state and not on this canvas.
    drawFrame(g, this.game);
  }

  public static final void drawFrame(Graphics g, HellKing game)
  {
    if (loadingDrawn == 0)
    {
      g.setColor(0);
      // Clears the whole 176 by 208 screen to black before the text is drawn.
      g.fillRect(0, 0, 176, 208);
      g.setColor(255, 255, 255);
      // Anchor 65 is HCENTER|BASELINE, centring the text on 88,104.
      g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      g.drawString("Loading...", 88, 104, 65);
      // The first frame draws nothing else; the next call goes on to the full frame.
      loadingDrawn = 1;
      return;
    }
    // Checked every frame, so after releaseResources clears hudImage it is loaded again on the
    // next frame without another load pass.
    if (game.gameData.hudImage == null) {
      loadStatusBar(game);
    }

    // The day clock runs only in mode 4 on screen 40 while caveDialog is not 1 or 8 to 12, and it
    // counts painted frames, not milliseconds.
    if ((game.gameState.mode == 4) && (game.gameState.screen == 40) && (game.gameData.caveDialog != 1) && (game.gameData.caveDialog != 8) && (game.gameData.caveDialog != 9) && (game.gameData.caveDialog != 10) && (game.gameData.caveDialog != 11) && (game.gameData.caveDialog != 12))
    {
      // Counts only the frames painted while the conditions above hold, so any pause in painting
      // also pauses the clock.
      game.gameData.frameTick += 1;

      // Every 10 frames is one tick of timerCount, and every 5 ticks advances hourIndex. A day
      // is 20 ticks (200 frames); hourIndex reaches 4 just before the reset.
      if (game.gameData.frameTick % 10 == 0)
      {
        game.gameData.timerCount += 1;

        if (game.gameData.timerCount % 5 == 0) {
          game.gameData.hourIndex += 1;
        }

        // At day end caveDialog becomes 1, which pauses this clock until other code changes it. A
        // promotionProgress above 2 outside hell 3 forces screen 45.
        if (game.gameData.timerCount % 20 == 0)
        {
          // When nextRandom(10) returns more than 8, an event is flagged with shopState 10.
          if (game.nextRandom(10) > 8)
          {
            // Sets discount to 1 alongside the shopState flag; nothing in this method clears it
            // again.
            game.gameData.discount = 1;
            game.gameData.shopState = 10;
          }

          game.gameData.caveDialog = 1;

          game.gameData.dayIndex += 1;

          game.gameData.timerCount = 0;

          game.gameData.hourIndex = 0;

          if ((game.gameData.promotionProgress > 2) && (game.gameData.levelIndex != 3))
          {
            game.gameState.screen = 45;
            // tallyPhase is set only on this promotion path; the weekly switch below reaches
            // screen 45 without changing it.
            game.gameData.tallyPhase = 2;
          }

        }

        // Only when the day changes (timerCount is 0 then), days 6, 13, 20 and 27 clear lobbyBought
        // and switch to screen 45, which also stops the clock because the screen is no longer 40.
        if ((game.gameData.timerCount == 0) && (game.gameData.dayIndex != 0) && (game.gameData.dayIndex % 7 == 6))
        {
          game.gameData.lobbyBought = false;

          game.gameState.screen = 45;
        }

        // 30 days make a month; dayIndex restarts at 0.
        if ((game.gameData.dayIndex % 30 == 0) && (game.gameData.dayIndex != 0))
        {
          // When a day end raises dayIndex from 29 to 30, this branch runs in the same frame, so
          // code after it sees a dayIndex of 0 and monthIndex already raised.
          game.gameData.monthIndex += 1;

          game.gameData.dayIndex = 0;
        }
      }

    }

    // With evilDegree at or below zero, the overlay at the end of this method raises sceneStep
    // once per frame. At exactly 7 the screen moves to 46 and the timer resets. Keys are ignored
    // meanwhile (see dispatchKey).
    if ((game.gameData.evilDegree <= 0) && (game.gameState.screen != 46))
    {
      if (game.gameData.sceneStep == 7)
      {
        game.gameState.screen = 46;

        // Resetting sceneStep lets the scene start from step 0 once screen 46 takes over.
        game.gameData.sceneStep = 0;
      }
    }
    else if ((game.gameState.screen != 46) && (game.gameData.monthIndex >= 2) && (game.gameData.dayIndex == 0))
    {
      // Once monthIndex is 2 or more, a dayIndex of 0 opens screen 46 with sceneStep 20 if
      // evilDegree exceeds 820, otherwise 10.
      if (game.gameData.evilDegree > 820)
      {
        game.gameState.screen = 46;

        game.gameData.sceneStep = 20;
      }
      else
      {
        game.gameState.screen = 46;

        game.gameData.sceneStep = 10;
      }
    }

    if (game.gameState.mode == 4)
    {
      // progress rises on every frame painted in mode 4, whatever screen is shown.
      game.gameData.progress += 1;
    }

    // Screens 40 to 43 and 48 draw the HUD over their content, while 20, 44 to 46, 49 and 50 draw
    // none. Any other screen value draws nothing in this switch.
    switch (game.gameState.screen)
    {
    case 20:
      GameCanvas.drawScreen(game, g);

      break;
    case 40:
      BattleRenderer.paint(game, g);
      drawHud(game, g);
      break;
    case 41:
      BattleScreen.render(game, g);
      drawHud(game, g);
      break;
    case 42:
      HellKingBattle.drawGame(game, g);
      drawHud(game, g);
      break;
    case 43:
      ShopScreen.paint(game, g);
      drawHud(game, g);
      break;
    case 44:
      StatusScreen.drawStatus(game, g);

      break;
    case 45:
      TallyScreen.drawTally(game, g);

      break;
    case 46:
      Scenes.drawScene(game, g);

      break;
    case 48:
      Renderer.drawMainScreen(game, g);
      drawHud(game, g);

      break;
    case 49:
      PainDegreeScreen.draw(game, g);

      break;
    case 50:
      // The loader draws on only one call in four, and it changes gameState.screen itself when the
      // last step finishes.
      drawLoadStages(game, g);
    }

    // The overlay is drawn after the screen content so it appears on top. Only this increment
    // moves sceneStep toward 7, so without dialogImage, which load step 3 provides, the switch to
    // screen 46 never comes from this path.
    if ((game.gameData.evilDegree <= 0) && (game.gameState.screen != 46) && 
      (game.gameData.dialogImage != null))
    {
      g.drawImage(game.gameData.dialogImage, game.getLeftX(), 23, 20);

      game.drawWrappedText(g, "the evil degree is become o", game.getAltX(), 32, 100, 60);

      game.gameData.sceneStep += 1;
    }
  }

  protected final void keyPressed(int keyCode)
  {
    // Only stores the key in the shared static HellKing.pendingKey; a second press before it is
    // read overwrites the first.
    HellKing.pendingKey = keyCode;
  }

  public final void onKey(int keyCode)
  {
    dispatchKey(this.game, keyCode);
  }

  public static final void dispatchKey(HellKing game, int keyCode)
  {
    // Uses the same test as the overlay in drawFrame, so every key is dropped while the
    // evil-degree message is showing.
    if ((game.gameData.evilDegree <= 0) && (game.gameState.screen != 46)) return;

    // Screen 50 has no case, so keys do nothing while drawLoadStages is running.
    switch (game.gameState.screen)
    {
    case 20:
      GameCanvas.processKey(game, keyCode);

      break;
    case 40:
      BattleRenderer.handleKey(game, keyCode);

      break;
    case 41:
      BattleScreen.onKey(game, keyCode);

      break;
    case 42:
      HellKingBattle.handleKey(game, keyCode);

      break;
    case 43:
      ShopScreen.handleKey(game, keyCode);

      break;
    case 44:
      StatusScreen.onKey(game, keyCode);

      break;
    case 45:
      TallyScreen.advanceStage(game, keyCode);

      break;
    case 46:
      Scenes.handleKey(game, keyCode);

      break;
    case 48:
      Renderer.handleKey(game, keyCode);

      break;
    case 49:
      PainDegreeScreen.keyPressed(game, keyCode);
    }
  }

  public static final void loadStatusBar(HellKing game)
  {
    // Requests a collection first so that memory from dropped images can be reclaimed before the
    // new image is decoded.
    System.gc();
    try
    {
      // On failure hudImage stays null, so drawFrame calls this again on the next frame.
      game.gameData.hudImage = game.pakFile.loadImage(83);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Undoes drawLoadStages: lets a pending paint finish, stops the seven sounds created in steps 3
   * and 4, drops every image it loaded, then lets the current screen free its own.
   */
  public static final void releaseResources(HellKing game)
  {
    game.canvas.serviceRepaints();

    game.stopSound(502);

    game.stopSound(503);

    game.stopSound(509);

    game.stopSound(508);

    game.stopSound(505);

    game.stopSound(506);

    game.stopSound(510);

    // Dropping these references leaves the images to the garbage collector. drawFrame reloads
    // hudImage by itself, but the others come back only through another drawLoadStages pass.
    // Clearing dialogImage also stops the evil-degree overlay.
    game.gameData.portraitImage = null;

    game.gameData.typeDigitImage = null;
    game.gameData.rainbowImage = null;
    game.gameData.digitSheet = null;
    game.gameData.statusPanel = null;
    game.gameData.portraitA = null;
    game.gameData.portraitB = null;
    game.gameData.portraitC = null;
    game.gameData.hudImage = null;
    game.gameData.floorTile = null;
    game.gameData.barImage = null;
    game.gameData.hudDigitImage = null;
    game.gameData.barrierImage = null;
    game.gameData.railImage = null;
    game.gameData.stoneImage = null;
    game.gameData.signBoardImage = null;
    game.gameData.groundImage = null;
    game.gameData.backgroundImage = null;
    game.gameData.levelDigits = null;
    game.gameData.spareImage = null;
    game.gameData.reserveImage = null;
    game.gameData.cardFrames = null;
    game.gameData.selectorImage = null;
    game.gameData.lockImage = null;
    game.gameData.symbolImages[0] = null;
    game.gameData.symbolImages[1] = null;
    game.gameData.symbolImages[2] = null;
    game.gameData.symbolImages[3] = null;
    game.gameData.symbolImages[4] = null;
    game.gameData.priceBubbleImage = null;
    game.gameData.firehookImage = null;
    game.gameData.fireboardImage = null;
    game.gameData.boilerImage = null;
    game.gameData.maggotImage = null;
    game.gameData.gilotineImage = null;
    game.gameData.snailboardImage = null;
    game.gameData.wrenchImage = null;
    game.gameData.iceboxImage = null;
    game.gameData.dialogImage = null;
    game.gameData.arrowImage = null;
    game.gameData.barGaugeImage = null;
    game.gameData.barFrameImage = null;
    game.gameData.noticeImage = null;
    game.gameData.vArrowImage = null;
    game.gameData.signImage = null;
    game.gameData.labelImage = null;
    game.gameData.digitImage = null;
    game.gameData.prizeImage = null;
    game.gameData.hitMarkImage = null;
    game.gameData.loadLogo = null;

    // BattleRenderer's images are released whatever the current screen is.
    BattleRenderer.releaseImages(game);

    // Only the current screen's own images are freed, each after another serviceRepaints so that
    // no paint of that screen is still running. Screens 20, 40 and 50 have no case here.
    switch (game.gameState.screen)
    {
    case 41:
      game.canvas.serviceRepaints();
      BattleScreen.releaseImages(game);
      break;
    case 42:
      game.canvas.serviceRepaints();
      HellKingBattle.resetState(game);
      break;
    case 43:
      game.canvas.serviceRepaints();
      ShopScreen.reset(game);
      break;
    case 44:
      game.canvas.serviceRepaints();
      StatusScreen.releaseImage(game);

      break;
    case 45:
      game.canvas.serviceRepaints();
      TallyScreen.releaseImages(game);
      break;
    case 46:
      game.canvas.serviceRepaints();
      Scenes.releaseImages(game);
      break;
    case 48:
      game.canvas.serviceRepaints();
      Renderer.unloadImages(game);
      break;
    case 49:
      game.canvas.serviceRepaints();
      PainDegreeScreen.freeImages(game);
    }

  }

  // Loads the game resources one step per call, showing a progress message for each step.
  public static final void drawLoadStages(HellKing game, Graphics g)
  {
    // Only every fourth call does any work. loadDelay goes 0 to 1 to 2 to 3, and the fourth call
    // resets it and runs a step, so the seven steps take 28 calls.
    if (game.gameData.loadDelay < 3)
    {
      game.gameData.loadDelay += 1;

      return;
    }

    game.gameData.loadDelay = 0;

    g.setColor(0);
    g.fillRect(0, 0, 176, 208);

    g.setColor(-1);

    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    // Step 0 draws this heading itself, after it has loaded the logo.
    if (game.gameData.loadStep != 0)
    {
      g.setColor(255, 255, 255);
      g.setFont(font);
      g.drawString("**Loading**", 88, 106, 17);
    }

    try
    {
      if (game.gameData.loadLogo == null) game.pakFile.loadImage(1);
    } catch (Exception e) {
      e.printStackTrace();
    }

    switch (game.gameData.loadStep)
    {
    case 0:
      try {
        // Later steps take the text position from loadLogo's height and draw the logo, so this
        // step has to succeed first.
        game.gameData.loadLogo = game.pakFile.loadImage(1);
        g.setColor(255, 255, 255);
        g.setFont(font);
        g.drawString("**Loading**", 88, 106, 17);

        g.drawString("keep confidence", 88, 10 + 
          game.gameData.loadLogo.getHeight() + 10 + 20, 17);

        // The bar and digit images loaded here are the ones drawHud uses, along with hudImage.
        game.gameData.barImage = game.pakFile.loadImage(27);
        game.gameData.hudDigitImage = game.pakFile.loadImage(84);

        game.gameData.floorTile = game.pakFile.loadImage(53);
        game.gameData.barrierImage = game.pakFile.loadImage(26);
        game.gameData.railImage = game.pakFile.loadImage(106);
        game.gameData.stoneImage = game.pakFile.loadImage(35);
        game.gameData.signBoardImage = game.pakFile.loadImage(102);
        game.gameData.groundImage = game.pakFile.loadImage(32);
        game.gameData.backgroundImage = game.pakFile.loadImage(123);
        game.gameData.levelDigits = game.pakFile.loadImage(60);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      break;
    case 1:
      g.setColor(255, 255, 255);
      g.setFont(font);
      g.drawString("prepare for new concepts", 88, 
        10 + game.gameData.loadLogo.getHeight() + 10 + 20, 17);

      try
      {
        game.gameData.prizeImage = game.pakFile.loadImage(143);
        game.gameData.cardFrames = game.pakFile.loadImage(58);
        game.gameData.selectorImage = game.pakFile.loadImage(22);
        game.gameData.lockImage = game.pakFile.loadImage(25);

        game.gameData.symbolImages[0] = game.pakFile.loadImage(11);
        game.gameData.symbolImages[1] = game.pakFile.loadImage(12);
        game.gameData.symbolImages[2] = game.pakFile.loadImage(9);
        game.gameData.symbolImages[3] = game.pakFile.loadImage(136);
        game.gameData.symbolImages[4] = game.pakFile.loadImage(132);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      break;

    case 2:
      g.setColor(255, 255, 255);
      g.setFont(font);
      g.drawString("action rpg!! ", 88, 
        10 + game.gameData.loadLogo.getHeight() + 10 + 20, 17);

      try
      {
        game.gameData.priceBubbleImage = game.pakFile.loadImage(52);
        game.gameData.firehookImage = game.pakFile.loadImage(43);
        game.gameData.fireboardImage = game.pakFile.loadImage(24);
        game.gameData.boilerImage = game.pakFile.loadImage(10);
        game.gameData.maggotImage = game.pakFile.loadImage(111);
        game.gameData.gilotineImage = game.pakFile.loadImage(48);
        game.gameData.snailboardImage = game.pakFile.loadImage(82);
      } catch (Exception e) {
        e.printStackTrace();
      }
      break;
    case 3:
      g.setColor(255, 255, 255);
      g.setFont(font);
      g.drawString("the happiness from A second kill", 88, 
        10 + game.gameData.loadLogo.getHeight() + 10 + 20, 17);

      try
      {
        game.gameData.wrenchImage = game.pakFile.loadImage(141);
        game.gameData.iceboxImage = game.pakFile.loadImage(158);
        game.gameData.dialogImage = game.pakFile.loadImage(157);
        game.gameData.hitMarkImage = game.pakFile.loadImage(29);
      } catch (Exception e) {
        e.printStackTrace();
      }

      game.createSound(502);

      game.createSound(503);

      game.createSound(509);
      break;

    case 4:
      g.setColor(255, 255, 255);
      g.setFont(font);
      g.drawString("flowery action!", 88, 
        10 + game.gameData.loadLogo.getHeight() + 10 + 20, 17);

      game.createSound(508);

      game.createSound(505);

      game.createSound(506);

      game.createSound(510);

      // Frame and column counts are stored alongside their images so later drawing code can slice
      // the sheets.
      game.gameData.prizeFrames = 3;

      try {
        game.gameData.vArrowImage = game.pakFile.loadImage(150);
        game.gameData.signImage = game.pakFile.loadImage(85);
        game.gameData.labelImage = game.pakFile.loadImage(116);

        game.gameData.digitImage = game.pakFile.loadImage(20);
        // drawHud passes digitColumns with digitImage when it draws the rising deltas.
        game.gameData.digitColumns = 10;
        game.gameData.arrowImage = game.pakFile.loadImage(5);
      } catch (Exception e) {
        e.printStackTrace();
      }
      break;
    case 5:
      g.setColor(255, 255, 255);
      g.setFont(font);
      g.drawString("more deep principle..", 88, 
        10 + game.gameData.loadLogo.getHeight() + 10 + 20, 17);

      try
      {
        game.gameData.noticeImage = game.pakFile.loadImage(34);
        game.gameData.barGaugeImage = game.pakFile.loadImage(45);
        game.gameData.barFrameImage = game.pakFile.loadImage(46);
        game.gameData.statusPanel = game.pakFile.loadImage(33);

        // Level data is parsed midway; if it throws, digitSheet, typeDigitImage, rainbowImage and
        // portraitImage are not loaded on this pass.
        loadLevels(game);

        game.gameData.digitSheet = game.pakFile.loadImage(49);
        game.pakFile.loadImage(150);
        game.gameData.typeDigitImage = game.pakFile.loadImage(153);
        game.gameData.typeDigitFrames = 9;
        game.gameData.rainbowImage = game.pakFile.loadImage(152);

        game.gameData.portraitImage = game.pakFile.loadImage(14);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      break;
    case 6:
      g.setColor(255, 255, 255);
      g.setFont(font);
      g.drawString("------------------", 88, 
        10 + game.gameData.loadLogo.getHeight() + 10 + 20, 17);

      // The final step draws the heading and logo, sets the frame counts used to slice the loaded
      // sheets, and then leaves screen 50.
      g.setClip(0, 0, 176, 208);

      g.drawImage(game.gameData.loadLogo, 88 - game.gameData.loadLogo.getWidth() / 2, 10, 20);

      game.gameData.portraitFrames = 3;
      game.gameData.barGaugeFrames = 4;
      game.gameData.barFrames = 4;
      game.gameData.hudDigitFrames = 10;
      game.gameData.levelDigitFrames = 4;
      game.gameData.cardFrameCount = 9;
      game.gameData.gridA = 2;
      game.gameData.hitMarkFrames = 3;
      game.gameData.digitSheetFrames = 9;
      game.gameData.firehookFrames = 3;
      game.gameData.fireboardFrames = 3;
      game.gameData.boilerFrames = 3;
      game.gameData.maggotFrames = 3;
      game.gameData.gilotineFrames = 3;
      game.gameData.snailboardFrames = 3;
      game.gameData.wrenchFrames = 3;
      game.gameData.iceboxFrames = 3;
      game.gameData.arrowFrames = 4;
      game.gameData.signFrames = 2;
      game.gameData.labelColumns = 2;
      game.gameData.vArrowFrames = 4;

      // Resetting both counters makes the next visit to screen 50 start again at step 0 after
      // three idle calls.
      game.gameData.loadStep = 0;
      game.gameData.loadDelay = 0;

      // The logo is dropped once loading ends; a later load pass reloads it in step 0.
      game.gameData.loadLogo = null;

      // iconMode 0 returns to gameState.returnScreen; any other value goes to screen 40.
      if (game.gameData.iconMode == 0)
      {
        game.gameState.screen = game.gameState.returnScreen;
      }
      else {
        game.gameState.screen = 40;
      }
      // Returning here skips the shared logo draw below, which would need the loadLogo just
      // cleared, and the loadStep increment.
      return;

    }

    // Steps 0 to 5 end here: the logo is drawn centred at the top, and loadStep moves on so the
    // next working call runs the next case.
    g.setClip(0, 0, 176, 208);

    g.drawImage(game.gameData.loadLogo, 88 - game.gameData.loadLogo.getWidth() / 2, 10, 20);

    game.gameData.loadStep += 1;
  }

  /**
   * Draws the HUD at the screen bottom with two 5-digit counters and rising deltas. Needs
   * hudImage, barImage, hudDigitImage and digitImage to be loaded.
   */
  public static final void drawHud(HellKing game, Graphics g)
  {
    byte[] digits = new byte[5];

    g.setClip(0, 0, 176, 208);

    // Anchor 20 is TOP|LEFT, and the y bottom-aligns the HUD; a 24 px tall image is drawn at y
    // 184.
    g.drawImage(game.gameData.hudImage, 0, 208 - game.gameData.hudImage.getHeight(), 20);

    // The bar frame shown is hourIndex, so it steps with the day clock in drawFrame.
    game.drawTiledHorizontal(g, game.gameData.barImage, game.gameData.hourIndex, game.gameData.barFrames, 4, 
      208 - game.gameData.hudImage.getHeight() + 5);

    // Splits money into decimal digits with the most significant in digits[4]; 12345 gives digits
    // 1, 2, 3, 4, 5 from digits[4] down to digits[0].
    digits[4] = (byte)(game.gameData.money / 10000);
    digits[3] = (byte)(game.gameData.money % 10000 / 1000);
    digits[2] = (byte)(game.gameData.money % 1000 / 100);
    digits[1] = (byte)(game.gameData.money % 100 / 10);
    digits[0] = (byte)(game.gameData.money % 10);

    // Draws digits[4] first at x 127 and each following digit 8 px further right, ending at x 159.
    for (int i = 0; i < 5; i++) {
      game.drawTiledHorizontal(g, game.gameData.hudDigitImage, digits[(4 - i)], game.gameData.hudDigitFrames, 127 + 8 * i, 
        208 - game.gameData.hudImage.getHeight() + 7);
    }

    // Any change since the previous HUD draw is recorded as a new delta in slot 0.
    if (game.gameData.prevEvilDegree != game.gameData.evilDegree)
      game.gameData.evilDeltas[0] = (game.gameData.evilDegree - game.gameData.prevEvilDegree);
    if (game.gameData.prevMoney != game.gameData.money)
      game.gameData.moneyDeltas[0] = (game.gameData.money - game.gameData.prevMoney);

    // Slot b is drawn 10*b px higher: evilDegree deltas at x 85, money deltas at x 158.
    for (byte b = 0; b < 3; b++) {
      if (game.gameData.evilDeltas[b] != 0)
      {
        Renderer.drawNumber(game, g, game.gameData.digitImage, game.gameData.digitColumns, 
          game.gameData.evilDeltas[b], 0, 85, 
          208 - game.gameData.hudImage.getHeight() - b * 10, true);
      }

      if (game.gameData.moneyDeltas[b] != 0)
      {
        Renderer.drawNumber(game, g, game.gameData.digitImage, game.gameData.digitColumns, 
          game.gameData.moneyDeltas[b], 0, 158, 
          208 - game.gameData.hudImage.getHeight() - b * 10, true);
      }
    }

    // The same split is reused for evilDegree, whose digits are drawn from x 54 to x 86.
    digits[4] = (byte)(game.gameData.evilDegree / 10000);
    digits[3] = (byte)(game.gameData.evilDegree % 10000 / 1000);
    digits[2] = (byte)(game.gameData.evilDegree % 1000 / 100);
    digits[1] = (byte)(game.gameData.evilDegree % 100 / 10);
    digits[0] = (byte)(game.gameData.evilDegree % 10);

    for (int j = 0; j < 5; j++) {
      game.drawTiledHorizontal(g, game.gameData.hudDigitImage, digits[(4 - j)], game.gameData.hudDigitFrames, 54 + 8 * j, 
        208 - game.gameData.hudImage.getHeight() + 7);
    }

    // The values are saved so the next call measures the change since this frame.
    game.gameData.prevEvilDegree = game.gameData.evilDegree;
    game.gameData.prevMoney = game.gameData.money;

    // Each delta moves up one slot per call and is lost after slot 2. A money gain is therefore
    // shown for three frames, rising 10 px each time, for example at y 184, 174 and 164 with a 24
    // px HUD.
    game.gameData.evilDeltas[2] = game.gameData.evilDeltas[1];
    game.gameData.evilDeltas[1] = game.gameData.evilDeltas[0];

    game.gameData.evilDeltas[0] = 0;

    game.gameData.moneyDeltas[2] = game.gameData.moneyDeltas[1];
    game.gameData.moneyDeltas[1] = game.gameData.moneyDeltas[0];

    game.gameData.moneyDeltas[0] = 0;
  }

  /**
   * Draws a percentage bar; percent is clamped to 0..100 first.
   */
  public static final void drawBar(HellKing game, Graphics g, int x, int y, int percent, byte variant)
  {
    if (percent > 100)
      percent = 100;
    else if (percent < 0) percent = 0;

    if (variant == 0) {
      game.drawTiledHorizontal(g, game.gameData.barGaugeImage, 0, game.gameData.barGaugeFrames, x, y);

      // The clipped height scales with percent; a 20 px tall gauge at 50% gives 10 px.
      game.drawClippedImage(g, x, y, 4, game.gameData.barGaugeImage.getHeight() * percent / 100, game.gameData.barGaugeImage, 4, 0);
    }
    else
    {
      if (variant == 2)
      {
        game.drawTiledHorizontal(g, game.gameData.barGaugeImage, 2, game.gameData.barGaugeFrames, x, y);

        // Variant 2 uses frame 2 and source x 12, and adds 1 px to the height, so 0% still shows
        // one row.
        game.drawClippedImage(g, x, y, 4, game.gameData.barGaugeImage.getHeight() * percent / 100 + 1, game.gameData.barGaugeImage, 12, 0);

        return;
      }
      // Other variants draw the frame, then a black fill 1 px inside it. For example, a frame 52
      // px wide at 40% gives a fill starting 31 px right of x and 21 px wide.
      g.drawImage(game.gameData.barFrameImage, x, y, 20);

      g.setColor(0);

      g.fillRect(x + 1 + (game.gameData.barFrameImage.getWidth() - 2) * (100 - percent) / 100, y + 1, (
        game.gameData.barFrameImage.getWidth() - 2) * percent / 100 + 1, 
        game.gameData.barFrameImage.getHeight() - 2);
    }
  }

  // Parses /level.txt; each "//" comment line starts the next section of fixed-width fields.
  public static final void loadLevels(HellKing game) {
    int n = 0;
    int pos = 0;
    int k = 0;
    int j = 0;
    int section = 0;

    // Opens the resource from the classpath root, found through String's class.
    InputStream in = "".getClass().getResourceAsStream("/level.txt");

    // A single read fills this 947-byte buffer. Anything past 947 bytes is never read, and the
    // string below is built from all 947 bytes, including any the read left unfilled.
    byte[] buffer = new byte[947];
    try
    {
      in.read(buffer);
      in.close();
    } catch (IOException e) {
      e.printStackTrace();
    }

    String text = new String(buffer);
    int length = text.length();

    // Every line must be a "//" line or sit in sections 1 to 4, since only those branches advance
    // pos.
    while (pos < length) {
      // A line starting with two slashes is skipped whole and moves section on by one, so the
      // first such line starts section 1.
      if ((text.charAt(pos) == '/') && (text.charAt(pos + 1) == '/'))
      {
        while (text.charAt(pos) != '\n') pos++;
        pos++;

        section++;

      }
      else if (section == 1)
      {
        // Section 1, fixed columns each followed by one separator: 1-digit kind (1-based), 1-digit
        // grade, 3-digit rewards, 4-digit itemPrices, 3-digit durations, 2-digit
        // damage, 2-digit wearRates; the rest of the line is skipped. For example,
        // "2 1 012 0450 007 01 00" sets rewards[1][1] = 12 and itemPrices[1][1] = 450.
        int kind = Integer.parseInt(text.substring(pos, pos + 1));

        pos += 2;

        int grade = Integer.parseInt(text.substring(pos, pos + 1));

        pos += 2;

        int value = Integer.parseInt(text.substring(pos, pos + 3));

        // kind is 1-based in the file, hence kind - 1. The byte cast keeps only the low 8 bits, so
        // a value above 127 is stored as a negative number.
        game.gameData.rewards[(kind - 1)][grade] = (byte)value;

        pos += 4;

        value = Integer.parseInt(text.substring(pos, pos + 4));

        game.gameData.itemPrices[(kind - 1)][grade] = value;

        pos += 5;

        value = Integer.parseInt(text.substring(pos, pos + 3));
        game.gameData.durations[(kind - 1)][grade] = (byte)value;

        pos += 4;

        value = Integer.parseInt(text.substring(pos, pos + 2));
        game.gameData.damage[(kind - 1)][grade] = (byte)value;

        pos += 3;

        value = Integer.parseInt(text.substring(pos, pos + 2));
        game.gameData.wearRates[(kind - 1)][grade] = (byte)value;

        pos += 3;

        while (text.charAt(pos) != '\n') pos++;
        pos++;

      }
      else if (section == 2)
      {
        // Section 2: four 4-digit values into caveFees, each followed by one separator.
        for (j = 0; j < 4; j++) {
          int value = Integer.parseInt(text.substring(pos, pos + 4));
          game.gameData.caveFees[j] = value;

          pos += 5;
        }

        while (text.charAt(pos) != '\n') pos++;
        pos++;

      }
      else if (section == 3)
      {
        // Section 3: four 5-digit values into lobbyFees.
        for (k = 0; k < 4; k++) {
          int value = Integer.parseInt(text.substring(pos, pos + 5));
          game.gameData.lobbyFees[k] = value;

          pos += 6;
        }

        while (text.charAt(pos) != '\n') pos++;
        pos++;

      }
      else if (section == 4) {
        // Section 4: four 4-digit values into fees.
        for (n = 0; n < 4; n++) {
          int value = Integer.parseInt(text.substring(pos, pos + 4));
          game.gameData.fees[n] = value;

          pos += 5;
        }

        while (text.charAt(pos) != '\n') pos++;
        pos++;
      }
    }

    // Asks for a collection to reclaim the buffer and the strings made while parsing.
    System.gc();
  }

  /**
   * Builds a full-width box from slices of dialogImage: 80 px from source x 0 plus 96 px from
   * source x 24 makes 176 px. With aboveHud the box moves up by the HUD height to clear the
   * HUD.
   */
  public static final void drawDialog(Graphics g, HellKing game, String text, boolean aboveHud)
  {
    if (aboveHud)
    {
      // The 68 px top slice covers y 140 to 207, and the 27 px bottom slice, taken from the
      // image's bottom edge, is then drawn over it from y 180. With aboveHud and a 24 px HUD these
      // become y 116 and y 156.
      game.drawClippedImage(g, 0, 140 - game.gameData.hudImage.getHeight(), 80, 68, game.gameData.dialogImage, 0, 0);

      game.drawClippedImage(g, 80, 140 - game.gameData.hudImage.getHeight(), 96, 68, game.gameData.dialogImage, 24, 0);

      game.drawClippedImage(g, 0, 180 - game.gameData.hudImage.getHeight(), 80, 27, game.gameData.dialogImage, 0, 
        game.gameData.dialogImage.getHeight() - 27);

      game.drawClippedImage(g, 80, 180 - game.gameData.hudImage.getHeight(), 96, 27, game.gameData.dialogImage, 24, 
        game.gameData.dialogImage.getHeight() - 27);

      game.drawWrappedText(g, text, 7, 150 - game.gameData.hudImage.getHeight(), 162, 40);
    }
    else
    {
      game.drawClippedImage(g, 0, 140, 80, 68, game.gameData.dialogImage, 0, 0);

      game.drawClippedImage(g, 80, 140, 96, 68, game.gameData.dialogImage, 24, 0);

      game.drawClippedImage(g, 0, 180, 80, 27, game.gameData.dialogImage, 0, game.gameData.dialogImage.getHeight() - 27);

      game.drawClippedImage(g, 80, 180, 96, 27, game.gameData.dialogImage, 24, game.gameData.dialogImage.getHeight() - 27);

      game.drawWrappedText(g, text, 7, 150, 162, 40);
    }
  }
}
