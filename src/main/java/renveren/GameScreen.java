package renveren;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Game canvas: a loop thread that paces frames, plus static routines that run the day clock, draw
 * and route keys by gameState.screenId, load resources in stages and draw the HUD.
 */
public final class GameScreen extends Canvas implements Runnable
{
  HellKing game;
  Thread loopThread;
  public static int loadingDrawn;

  public GameScreen(HellKing paramHellKing)
  {
    setFullScreenMode(true);
    this.game = paramHellKing;
  }

  /**
   * Each call starts a new loop thread; run() keeps looping only while loopThread is non-null.
   */
  public final void start()
  {
    this.loopThread = null;
    this.loopThread = new Thread(this);
    this.loopThread.start();
  }

  /**
   * Clearing the field ends run() at its next loop check; the thread is not interrupted, so a
   * sleep in progress finishes first.
   */
  public final void stop()
  {
    this.loopThread = null;
  }

  /**
   * One pass per frame. The loop ends when loopThread is null, when transitionState is nonzero
   * during a pass, or on any exception, which is printed and swallowed.
   */
  public final void run() {
    try {
      if (this.loopThread != null) {
        Thread.sleep(10L);
      }
      while (this.loopThread != null)
      {
        long l1 = System.currentTimeMillis();
        // Frame state changes are made while holding the monitor of HellKing.instance, so they do
        // not interleave with other code that locks the same object.
        synchronized (HellKing.instance)
        {
          // animFrame cycles 0 to 7 and stays frozen once transitionState reaches 11.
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
          // Any nonzero transitionState is pushed to 14, so the branch below always runs next and
          // this thread returns.
          if (this.game.gameData.rankIndex != 0)
          {
            this.game.gameData.rankIndex = 14;
          }
          if (this.game.gameData.rankIndex > 13)
          {
            // Screen 43 records transitionKind 9, every other screen exitCode 5; transitionState
            // is then set from nextRandom(8).
            if (this.game.gameState.screen == 43) {
              this.game.gameData.shopState = 9;
            } else {
              this.game.gameData.battleState = 5;
            }
            this.game.gameData.rankIndex = (byte)this.game.nextRandom(8);
            return;
          }
        }
        // frame delay grows with the transition state
        int i = 10 + 40 * this.game.gameData.rankIndex;
        long l2;
        // Sleep only for the rest of the frame: with a 10 ms target and 4 ms of work it sleeps 6
        // ms; a frame that overran skips the sleep.
        if ((l2 = System.currentTimeMillis() - l1) < i)
        {
          synchronized (this)
          {
            Thread.sleep(i - l2);
          }
        }
      }
    }
    catch (Exception localException) {
      localException.printStackTrace();
    }
  }

  protected final void paint(Graphics paramGraphics) {
    drawFrame(paramGraphics, this.game);
  }

  /**
   * Draws one frame. While loadingDrawn is 0, a call only clears the 176x208 screen to black,
   * shows "Loading..." and sets the flag; nothing else runs that frame.
   */
  public static final void drawFrame(Graphics paramGraphics, HellKing paramHellKing)
  {
    if (loadingDrawn == 0)
    {
      paramGraphics.setColor(0);
      paramGraphics.fillRect(0, 0, 176, 208);
      paramGraphics.setColor(255, 255, 255);
      // System face, plain style, small size; anchor 65 is HCENTER|BASELINE, centring the text on
      // 88,104.
      paramGraphics.setFont(Font.getFont(0, 0, 8));
      paramGraphics.drawString("Loading...", 88, 104, 65);
      loadingDrawn = 1;
      return;
    }
    // Loaded lazily because drawHud and drawDialog read its height. A failed load leaves it null,
    // so it is tried again next frame.
    if (paramHellKing.gameData.cursorImage == null) {
      loadStatusBar(paramHellKing);
    }

    // The day clock runs only in mode 4 on screen 40 while battleSub is not 1 or 8 to 12, and it
    // counts painted frames, not milliseconds.
    if ((paramHellKing.gameState.mode == 4) && (paramHellKing.gameState.screen == 40) && (paramHellKing.gameData.caveDialog != 1) && (paramHellKing.gameData.caveDialog != 8) && (paramHellKing.gameData.caveDialog != 9) && (paramHellKing.gameData.caveDialog != 10) && (paramHellKing.gameData.caveDialog != 11) && (paramHellKing.gameData.caveDialog != 12))
    {
      paramHellKing.gameData.frameTick += 1;

      // Every 10 frames is one tick of secCounter, and every 5 ticks advances minuteCounter. A day
      // is 20 ticks (200 frames); minuteCounter reaches 4 just before the reset.
      if (paramHellKing.gameData.frameTick % 10 == 0)
      {
        paramHellKing.gameData.timerCount += 1;

        if (paramHellKing.gameData.timerCount % 5 == 0) {
          paramHellKing.gameData.hourIndex += 1;
        }

        // At day end battleSub becomes 1, which pauses this clock until other code changes it. A
        // stage above 2 outside chapter 3 forces screen 45.
        if (paramHellKing.gameData.timerCount % 20 == 0)
        {
          // When nextRandom(10) returns more than 8, an event is flagged with transitionKind 10.
          if (paramHellKing.nextRandom(10) > 8)
          {
            paramHellKing.gameData.discount = 1;
            paramHellKing.gameData.shopState = 10;
          }

          paramHellKing.gameData.caveDialog = 1;

          paramHellKing.gameData.dayIndex += 1;

          paramHellKing.gameData.timerCount = 0;

          paramHellKing.gameData.hourIndex = 0;

          if ((paramHellKing.gameData.promotionProgress > 2) && (paramHellKing.gameData.levelIndex != 3))
          {
            paramHellKing.gameState.screen = 45;
            paramHellKing.gameData.tallyPhase = 2;
          }

        }

        // Only when the day changes (timerCount is 0 then), days 6, 13, 20 and 27 clear warnFlag
        // and switch to screen 45, which also stops the clock because the screen is no longer 40.
        if ((paramHellKing.gameData.timerCount == 0) && (paramHellKing.gameData.dayIndex != 0) && (paramHellKing.gameData.dayIndex % 7 == 6))
        {
          paramHellKing.gameData.lobbyBought = false;

          paramHellKing.gameState.screen = 45;
        }

        // 30 days make a month; dayCount restarts at 0.
        if ((paramHellKing.gameData.dayIndex % 30 == 0) && (paramHellKing.gameData.dayIndex != 0))
        {
          paramHellKing.gameData.monthIndex += 1;

          paramHellKing.gameData.dayIndex = 0;
        }
      }

    }

    // With evilDegree at or below zero, the overlay at the end of this method raises overlayTimer
    // once per frame. At exactly 7 the screen moves to 46 and the timer resets. Keys are ignored
    // meanwhile (see dispatchKey).
    if ((paramHellKing.gameData.evilDegree <= 0) && (paramHellKing.gameState.screen != 46))
    {
      if (paramHellKing.gameData.fogDensity == 7)
      {
        paramHellKing.gameState.screen = 46;

        paramHellKing.gameData.fogDensity = 0;
      }
    }
    else if ((paramHellKing.gameState.screen != 46) && (paramHellKing.gameData.monthIndex >= 2) && (paramHellKing.gameData.dayIndex == 0))
    {
      // Once monthCount is 2 or more, a dayCount of 0 opens screen 46 with overlayTimer 20 if
      // evilDegree exceeds 820, otherwise 10.
      if (paramHellKing.gameData.evilDegree > 820)
      {
        paramHellKing.gameState.screen = 46;

        paramHellKing.gameData.fogDensity = 20;
      }
      else
      {
        paramHellKing.gameState.screen = 46;

        paramHellKing.gameData.fogDensity = 10;
      }
    }

    // frameCount advances in mode 4 on every screen, unlike the day clock above.
    if (paramHellKing.gameState.mode == 4)
    {
      paramHellKing.gameData.progress += 1;
    }

    // Screens 40 to 43 and 48 draw the HUD over their own frame. Ids not listed draw nothing.
    switch (paramHellKing.gameState.screen)
    {
    case 20:
      GameCanvas.drawScreen(paramHellKing, paramGraphics);

      break;
    case 40:
      BattleRenderer.paint(paramHellKing, paramGraphics);
      drawHud(paramHellKing, paramGraphics);
      break;
    case 41:
      BattleScreen.render(paramHellKing, paramGraphics);
      drawHud(paramHellKing, paramGraphics);
      break;
    case 42:
      HellKingBattle.drawGame(paramHellKing, paramGraphics);
      drawHud(paramHellKing, paramGraphics);
      break;
    case 43:
      ShopScreen.paint(paramHellKing, paramGraphics);
      drawHud(paramHellKing, paramGraphics);
      break;
    case 44:
      StatusScreen.drawStatus(paramHellKing, paramGraphics);

      break;
    case 45:
      TallyScreen.drawGame(paramHellKing, paramGraphics);

      break;
    case 46:
      Scenes.drawScene(paramHellKing, paramGraphics);

      break;
    case 48:
      Renderer.drawMainScreen(paramHellKing, paramGraphics);
      drawHud(paramHellKing, paramGraphics);

      break;
    case 49:
      PainDegreeScreen.draw(paramHellKing, paramGraphics);

      break;
    case 50:
      drawLoadStages(paramHellKing, paramGraphics);
    }

    // Drawn after the screen so it sits on top. Both the overlay and its timer need dialogImage,
    // which load step 3 provides.
    if ((paramHellKing.gameData.evilDegree <= 0) && (paramHellKing.gameState.screen != 46) && 
      (paramHellKing.gameData.ironImage != null))
    {
      paramGraphics.drawImage(paramHellKing.gameData.ironImage, paramHellKing.getLeftX(), 23, 20);

      paramHellKing.drawWrappedText(paramGraphics, "the evil degree is become o", paramHellKing.getAltX(), 32, 100, 60);

      paramHellKing.gameData.fogDensity += 1;
    }
  }

  /**
   * Only records the key code; dispatchKey routes keys to the current screen.
   */
  protected final void keyPressed(int paramInt)
  {
    HellKing.pendingSound = paramInt;
  }

  public final void onKey(int paramInt)
  {
    dispatchKey(this.game, paramInt);
  }

  public static final void dispatchKey(HellKing paramHellKing, int paramInt)
  {
    // Keys are dropped while the evil-degree overlay counts down. Screen 50 (loading) has no key
    // handler.
    if ((paramHellKing.gameData.evilDegree <= 0) && (paramHellKing.gameState.screen != 46)) return;

    switch (paramHellKing.gameState.screen)
    {
    case 20:
      GameCanvas.processKey(paramHellKing, paramInt);

      break;
    case 40:
      BattleRenderer.handleKey(paramHellKing, paramInt);

      break;
    case 41:
      BattleScreen.onKey(paramHellKing, paramInt);

      break;
    case 42:
      HellKingBattle.handleKey(paramHellKing, paramInt);

      break;
    case 43:
      ShopScreen.handleKey(paramHellKing, paramInt);

      break;
    case 44:
      StatusScreen.onKey(paramHellKing, paramInt);

      break;
    case 45:
      TallyScreen.advanceStage(paramHellKing, paramInt);

      break;
    case 46:
      Scenes.handleKey(paramHellKing, paramInt);

      break;
    case 48:
      Renderer.handleKey(paramHellKing, paramInt);

      break;
    case 49:
      PainDegreeScreen.keyPressed(paramHellKing, paramInt);
    }
  }

  /**
   * Runs a collection before decoding to make room for the image.
   */
  public static final void loadStatusBar(HellKing paramHellKing)
  {
    System.gc();
    try
    {
      paramHellKing.gameData.cursorImage = paramHellKing.pakFile.loadImage(83);
    } catch (Exception localException) {
      localException.printStackTrace();
    }
  }

  /**
   * Undoes drawLoadStages: lets a pending paint finish, stops the seven sounds created in steps 3
   * and 4, drops every image it loaded, then lets the current screen free its own.
   */
  public static final void releaseResources(HellKing paramHellKing)
  {
    paramHellKing.canvas.serviceRepaints();

    paramHellKing.stopSound(502);

    paramHellKing.stopSound(503);

    paramHellKing.stopSound(509);

    paramHellKing.stopSound(508);

    paramHellKing.stopSound(505);

    paramHellKing.stopSound(506);

    paramHellKing.stopSound(510);

    paramHellKing.gameData.portraitImage = null;

    paramHellKing.gameData.typeDigitImage = null;
    paramHellKing.gameData.rainbowImage = null;
    paramHellKing.gameData.digitSheet = null;
    paramHellKing.gameData.statusPanel = null;
    paramHellKing.gameData.portraitA = null;
    paramHellKing.gameData.portraitB = null;
    paramHellKing.gameData.portraitC = null;
    paramHellKing.gameData.cursorImage = null;
    paramHellKing.gameData.floorTile = null;
    paramHellKing.gameData.barImage = null;
    paramHellKing.gameData.hudDigitImage = null;
    paramHellKing.gameData.barrierImage = null;
    paramHellKing.gameData.railImage = null;
    paramHellKing.gameData.stoneImage = null;
    paramHellKing.gameData.signBoardImage = null;
    paramHellKing.gameData.groundImage = null;
    paramHellKing.gameData.backgroundImage = null;
    paramHellKing.gameData.levelDigits = null;
    paramHellKing.gameData.spareImage = null;
    paramHellKing.gameData.reserveImage = null;
    paramHellKing.gameData.cardFrames = null;
    paramHellKing.gameData.selectorImage = null;
    paramHellKing.gameData.lockImage = null;
    paramHellKing.gameData.symbolImages[0] = null;
    paramHellKing.gameData.symbolImages[1] = null;
    paramHellKing.gameData.symbolImages[2] = null;
    paramHellKing.gameData.symbolImages[3] = null;
    paramHellKing.gameData.symbolImages[4] = null;
    paramHellKing.gameData.priceBubbleImage = null;
    paramHellKing.gameData.firehookImage = null;
    paramHellKing.gameData.fireboardImage = null;
    paramHellKing.gameData.boilerImage = null;
    paramHellKing.gameData.maggotImage = null;
    paramHellKing.gameData.gilotineImage = null;
    paramHellKing.gameData.snailboardImage = null;
    paramHellKing.gameData.wrenchImage = null;
    paramHellKing.gameData.iceboxImage = null;
    paramHellKing.gameData.ironImage = null;
    paramHellKing.gameData.arrowImage = null;
    paramHellKing.gameData.barGaugeImage = null;
    paramHellKing.gameData.barFrameImage = null;
    paramHellKing.gameData.noticeImage = null;
    paramHellKing.gameData.vArrowImage = null;
    paramHellKing.gameData.signImage = null;
    paramHellKing.gameData.labelImage = null;
    paramHellKing.gameData.digitImage = null;
    paramHellKing.gameData.prizeImage = null;
    paramHellKing.gameData.hitMarkImage = null;
    paramHellKing.gameData.loadLogo = null;

    BattleRenderer.releaseImages(paramHellKing);

    // serviceRepaints comes before each screen's release, so a pending paint of that screen
    // completes before its images are dropped.
    switch (paramHellKing.gameState.screen)
    {
    case 41:
      paramHellKing.canvas.serviceRepaints();
      BattleScreen.releaseImages(paramHellKing);
      break;
    case 42:
      paramHellKing.canvas.serviceRepaints();
      HellKingBattle.resetState(paramHellKing);
      break;
    case 43:
      paramHellKing.canvas.serviceRepaints();
      ShopScreen.reset(paramHellKing);
      break;
    case 44:
      paramHellKing.canvas.serviceRepaints();
      StatusScreen.releaseImage(paramHellKing);

      break;
    case 45:
      paramHellKing.canvas.serviceRepaints();
      TallyScreen.releaseGameImages(paramHellKing);
      break;
    case 46:
      paramHellKing.canvas.serviceRepaints();
      Scenes.releaseImages(paramHellKing);
      break;
    case 48:
      paramHellKing.canvas.serviceRepaints();
      Renderer.unloadImages(paramHellKing);
      break;
    case 49:
      paramHellKing.canvas.serviceRepaints();
      PainDegreeScreen.freeImages(paramHellKing);
    }

  }

  // Loads the game resources one step per call, showing a progress message for each step.
  public static final void drawLoadStages(HellKing paramHellKing, Graphics paramGraphics)
  {
    // Work happens only on every 4th call; calls that find loadDelay at 0 to 2 just count. Steps 0
    // to 6 therefore take 28 calls.
    if (paramHellKing.gameData.loadDelay < 3)
    {
      paramHellKing.gameData.loadDelay += 1;

      return;
    }

    paramHellKing.gameData.loadDelay = 0;

    paramGraphics.setColor(0);
    paramGraphics.fillRect(0, 0, 176, 208);

    paramGraphics.setColor(-1);

    Font localFont = Font.getFont(0, 0, 8);

    // Step 0 draws this label itself, after it loads the logo.
    if (paramHellKing.gameData.loadStep != 0)
    {
      paramGraphics.setColor(255, 255, 255);
      paramGraphics.setFont(localFont);
      paramGraphics.drawString("**Loading**", 88, 106, 17);
    }

    try
    {
      if (paramHellKing.gameData.loadLogo == null) paramHellKing.pakFile.loadImage(1);
    } catch (Exception localException1) {
      localException1.printStackTrace();
    }

    // Steps 1 to 5 place their text at 10 + logo height + 30, below the logo drawn at y 10, so
    // they need loadLogo from step 0. A failing read skips the rest of that step's reads, but the
    // step still counts as done.
    switch (paramHellKing.gameData.loadStep)
    {
    case 0:
      try {
        paramHellKing.gameData.loadLogo = paramHellKing.pakFile.loadImage(1);
        paramGraphics.setColor(255, 255, 255);
        paramGraphics.setFont(localFont);
        paramGraphics.drawString("**Loading**", 88, 106, 17);

        paramGraphics.drawString("keep confidence", 88, 10 + 
          paramHellKing.gameData.loadLogo.getHeight() + 10 + 20, 17);

        paramHellKing.gameData.barImage = paramHellKing.pakFile.loadImage(27);
        paramHellKing.gameData.hudDigitImage = paramHellKing.pakFile.loadImage(84);

        paramHellKing.gameData.floorTile = paramHellKing.pakFile.loadImage(53);
        paramHellKing.gameData.barrierImage = paramHellKing.pakFile.loadImage(26);
        paramHellKing.gameData.railImage = paramHellKing.pakFile.loadImage(106);
        paramHellKing.gameData.stoneImage = paramHellKing.pakFile.loadImage(35);
        paramHellKing.gameData.signBoardImage = paramHellKing.pakFile.loadImage(102);
        paramHellKing.gameData.groundImage = paramHellKing.pakFile.loadImage(32);
        paramHellKing.gameData.backgroundImage = paramHellKing.pakFile.loadImage(123);
        paramHellKing.gameData.levelDigits = paramHellKing.pakFile.loadImage(60);
      }
      catch (Exception localException2)
      {
        localException2.printStackTrace();
      }
      break;
    case 1:
      paramGraphics.setColor(255, 255, 255);
      paramGraphics.setFont(localFont);
      paramGraphics.drawString("prepare for new concepts", 88, 
        10 + paramHellKing.gameData.loadLogo.getHeight() + 10 + 20, 17);

      try
      {
        paramHellKing.gameData.prizeImage = paramHellKing.pakFile.loadImage(143);
        paramHellKing.gameData.cardFrames = paramHellKing.pakFile.loadImage(58);
        paramHellKing.gameData.selectorImage = paramHellKing.pakFile.loadImage(22);
        paramHellKing.gameData.lockImage = paramHellKing.pakFile.loadImage(25);

        paramHellKing.gameData.symbolImages[0] = paramHellKing.pakFile.loadImage(11);
        paramHellKing.gameData.symbolImages[1] = paramHellKing.pakFile.loadImage(12);
        paramHellKing.gameData.symbolImages[2] = paramHellKing.pakFile.loadImage(9);
        paramHellKing.gameData.symbolImages[3] = paramHellKing.pakFile.loadImage(136);
        paramHellKing.gameData.symbolImages[4] = paramHellKing.pakFile.loadImage(132);
      }
      catch (Exception localException3)
      {
        localException3.printStackTrace();
      }
      break;

    case 2:
      paramGraphics.setColor(255, 255, 255);
      paramGraphics.setFont(localFont);
      paramGraphics.drawString("action rpg!! ", 88, 
        10 + paramHellKing.gameData.loadLogo.getHeight() + 10 + 20, 17);

      try
      {
        paramHellKing.gameData.priceBubbleImage = paramHellKing.pakFile.loadImage(52);
        paramHellKing.gameData.firehookImage = paramHellKing.pakFile.loadImage(43);
        paramHellKing.gameData.fireboardImage = paramHellKing.pakFile.loadImage(24);
        paramHellKing.gameData.boilerImage = paramHellKing.pakFile.loadImage(10);
        paramHellKing.gameData.maggotImage = paramHellKing.pakFile.loadImage(111);
        paramHellKing.gameData.gilotineImage = paramHellKing.pakFile.loadImage(48);
        paramHellKing.gameData.snailboardImage = paramHellKing.pakFile.loadImage(82);
      } catch (Exception localException4) {
        localException4.printStackTrace();
      }
      break;
    case 3:
      paramGraphics.setColor(255, 255, 255);
      paramGraphics.setFont(localFont);
      paramGraphics.drawString("the happiness from A second kill", 88, 
        10 + paramHellKing.gameData.loadLogo.getHeight() + 10 + 20, 17);

      try
      {
        paramHellKing.gameData.wrenchImage = paramHellKing.pakFile.loadImage(141);
        paramHellKing.gameData.iceboxImage = paramHellKing.pakFile.loadImage(158);
        paramHellKing.gameData.ironImage = paramHellKing.pakFile.loadImage(157);
        paramHellKing.gameData.hitMarkImage = paramHellKing.pakFile.loadImage(29);
      } catch (Exception localException5) {
        localException5.printStackTrace();
      }

      // These three sounds, and the four in step 4, are stopped in releaseResources.
      paramHellKing.createSound(502);

      paramHellKing.createSound(503);

      paramHellKing.createSound(509);
      break;

    case 4:
      paramGraphics.setColor(255, 255, 255);
      paramGraphics.setFont(localFont);
      paramGraphics.drawString("flowery action!", 88, 
        10 + paramHellKing.gameData.loadLogo.getHeight() + 10 + 20, 17);

      paramHellKing.createSound(508);

      paramHellKing.createSound(505);

      paramHellKing.createSound(506);

      paramHellKing.createSound(510);

      paramHellKing.gameData.prizeFrame = 3;

      try {
        paramHellKing.gameData.vArrowImage = paramHellKing.pakFile.loadImage(150);
        paramHellKing.gameData.signImage = paramHellKing.pakFile.loadImage(85);
        paramHellKing.gameData.labelImage = paramHellKing.pakFile.loadImage(116);

        paramHellKing.gameData.digitImage = paramHellKing.pakFile.loadImage(20);
        paramHellKing.gameData.digitColumns = 10;
        paramHellKing.gameData.arrowImage = paramHellKing.pakFile.loadImage(5);
      } catch (Exception localException6) {
        localException6.printStackTrace();
      }
      break;
    case 5:
      paramGraphics.setColor(255, 255, 255);
      paramGraphics.setFont(localFont);
      paramGraphics.drawString("more deep principle..", 88, 
        10 + paramHellKing.gameData.loadLogo.getHeight() + 10 + 20, 17);

      try
      {
        paramHellKing.gameData.noticeImage = paramHellKing.pakFile.loadImage(34);
        paramHellKing.gameData.barGaugeImage = paramHellKing.pakFile.loadImage(45);
        paramHellKing.gameData.barFrameImage = paramHellKing.pakFile.loadImage(46);
        paramHellKing.gameData.statusPanel = paramHellKing.pakFile.loadImage(33);

        // Level data is parsed midway; if it throws, itemSheet, cardSheet, enemySheet and
        // tileSheet are not loaded on this pass.
        loadLevels(paramHellKing);

        paramHellKing.gameData.digitSheet = paramHellKing.pakFile.loadImage(49);
        paramHellKing.pakFile.loadImage(150);
        paramHellKing.gameData.typeDigitImage = paramHellKing.pakFile.loadImage(153);
        paramHellKing.gameData.digitW = 9;
        paramHellKing.gameData.rainbowImage = paramHellKing.pakFile.loadImage(152);

        paramHellKing.gameData.portraitImage = paramHellKing.pakFile.loadImage(14);
      }
      catch (Exception localException7)
      {
        localException7.printStackTrace();
      }
      break;
    case 6:
      paramGraphics.setColor(255, 255, 255);
      paramGraphics.setFont(localFont);
      paramGraphics.drawString("------------------", 88, 
        10 + paramHellKing.gameData.loadLogo.getHeight() + 10 + 20, 17);

      paramGraphics.setClip(0, 0, 176, 208);

      // Step 6 draws the logo itself because it returns before the shared drawing below.
      paramGraphics.drawImage(paramHellKing.gameData.loadLogo, 88 - paramHellKing.gameData.loadLogo.getWidth() / 2, 10, 20);

      paramHellKing.gameData.portraitFrame = 3;
      paramHellKing.gameData.barGaugeFrames = 4;
      paramHellKing.gameData.barFrames = 4;
      paramHellKing.gameData.hudDigitFrames = 10;
      paramHellKing.gameData.levelDigitW = 4;
      paramHellKing.gameData.cardFrameW = 9;
      paramHellKing.gameData.gridA = 2;
      paramHellKing.gameData.hitMarkW = 3;
      paramHellKing.gameData.digitStep = 9;
      paramHellKing.gameData.firehookFrame = 3;
      paramHellKing.gameData.fireboardFrame = 3;
      paramHellKing.gameData.boilerFrame = 3;
      paramHellKing.gameData.maggotFrame = 3;
      paramHellKing.gameData.gilotineFrame = 3;
      paramHellKing.gameData.snailboardFrame = 3;
      paramHellKing.gameData.wrenchFrame = 3;
      paramHellKing.gameData.iceboxFrame = 3;
      paramHellKing.gameData.arrowFrames = 4;
      paramHellKing.gameData.signFrames = 2;
      paramHellKing.gameData.labelColumns = 2;
      paramHellKing.gameData.vArrowFrames = 4;

      // Resetting loadStep and loadDelay makes a later load start again from step 0.
      paramHellKing.gameData.loadStep = 0;
      paramHellKing.gameData.loadDelay = 0;

      paramHellKing.gameData.loadLogo = null;

      // resumeFlag 0 returns to gameState.lastScreen; any other value goes to screen 40.
      if (paramHellKing.gameData.iconMode == 0)
      {
        paramHellKing.gameState.screen = paramHellKing.gameState.returnScreen;
      }
      else {
        paramHellKing.gameState.screen = 40;
      }
      return;

    }

    // Shared tail for steps 0 to 5: draw the logo centred (88 minus half its width), then move to
    // the next step.
    paramGraphics.setClip(0, 0, 176, 208);

    paramGraphics.drawImage(paramHellKing.gameData.loadLogo, 88 - paramHellKing.gameData.loadLogo.getWidth() / 2, 10, 20);

    paramHellKing.gameData.loadStep += 1;
  }

  /**
   * Draws the HUD at the screen bottom with two 5-digit counters and rising deltas. Needs
   * hudImage, barImage, digitImage and pageSheet to be loaded.
   */
  public static final void drawHud(HellKing paramHellKing, Graphics paramGraphics)
  {
    byte[] arrayOfByte = new byte[5];

    paramGraphics.setClip(0, 0, 176, 208);

    paramGraphics.drawImage(paramHellKing.gameData.cursorImage, 0, 208 - paramHellKing.gameData.cursorImage.getHeight(), 20);

    paramHellKing.drawTiledHorizontal(paramGraphics, paramHellKing.gameData.barImage, paramHellKing.gameData.hourIndex, paramHellKing.gameData.barFrames, 4, 
      208 - paramHellKing.gameData.cursorImage.getHeight() + 5);

    // Five decimal digits, index 0 least significant, cover 0 to 99999; the loop draws index 4
    // first. For example, 1234 gives 0,1,2,3,4 at x 127, 135, 143, 151, 159.
    arrayOfByte[4] = (byte)(paramHellKing.gameData.money / 10000);
    arrayOfByte[3] = (byte)(paramHellKing.gameData.money % 10000 / 1000);
    arrayOfByte[2] = (byte)(paramHellKing.gameData.money % 1000 / 100);
    arrayOfByte[1] = (byte)(paramHellKing.gameData.money % 100 / 10);
    arrayOfByte[0] = (byte)(paramHellKing.gameData.money % 10);

    for (int i = 0; i < 5; i++) {
      paramHellKing.drawTiledHorizontal(paramGraphics, paramHellKing.gameData.hudDigitImage, arrayOfByte[(4 - i)], paramHellKing.gameData.hudDigitFrames, 127 + 8 * i, 
        208 - paramHellKing.gameData.cursorImage.getHeight() + 7);
    }

    // A change since the last HUD draw enters slot 0 of a three-slot history. Screens without the
    // HUD do not update the previous values, so changes made there show as one delta on return.
    if (paramHellKing.gameData.prevEvilDegree != paramHellKing.gameData.evilDegree)
      paramHellKing.gameData.evilDeltas[0] = (paramHellKing.gameData.evilDegree - paramHellKing.gameData.prevEvilDegree);
    if (paramHellKing.gameData.prevMoney != paramHellKing.gameData.money)
      paramHellKing.gameData.moneyDeltas[0] = (paramHellKing.gameData.money - paramHellKing.gameData.prevMoney);

    // Slot b is drawn 10*b px higher: evilDegree deltas at x 85, money deltas at x 158.
    for (byte b = 0; b < 3; b++) {
      if (paramHellKing.gameData.evilDeltas[b] != 0)
      {
        Renderer.drawNumber(paramHellKing, paramGraphics, paramHellKing.gameData.digitImage, paramHellKing.gameData.digitColumns, 
          paramHellKing.gameData.evilDeltas[b], 0, 85, 
          208 - paramHellKing.gameData.cursorImage.getHeight() - b * 10, true);
      }

      if (paramHellKing.gameData.moneyDeltas[b] != 0)
      {
        Renderer.drawNumber(paramHellKing, paramGraphics, paramHellKing.gameData.digitImage, paramHellKing.gameData.digitColumns, 
          paramHellKing.gameData.moneyDeltas[b], 0, 158, 
          208 - paramHellKing.gameData.cursorImage.getHeight() - b * 10, true);
      }
    }

    // evilDegree digits go at x 54 to 86.
    arrayOfByte[4] = (byte)(paramHellKing.gameData.evilDegree / 10000);
    arrayOfByte[3] = (byte)(paramHellKing.gameData.evilDegree % 10000 / 1000);
    arrayOfByte[2] = (byte)(paramHellKing.gameData.evilDegree % 1000 / 100);
    arrayOfByte[1] = (byte)(paramHellKing.gameData.evilDegree % 100 / 10);
    arrayOfByte[0] = (byte)(paramHellKing.gameData.evilDegree % 10);

    for (int j = 0; j < 5; j++) {
      paramHellKing.drawTiledHorizontal(paramGraphics, paramHellKing.gameData.hudDigitImage, arrayOfByte[(4 - j)], paramHellKing.gameData.hudDigitFrames, 54 + 8 * j, 
        208 - paramHellKing.gameData.cursorImage.getHeight() + 7);
    }

    // The previous values are updated only after the deltas are taken, so each delta is the change
    // since the previous HUD draw.
    paramHellKing.gameData.prevEvilDegree = paramHellKing.gameData.evilDegree;
    paramHellKing.gameData.prevMoney = paramHellKing.gameData.money;

    // Shift the history up one slot. A delta such as -20 shows for three HUD frames, rising 10 px
    // each time, then drops off.
    paramHellKing.gameData.evilDeltas[2] = paramHellKing.gameData.evilDeltas[1];
    paramHellKing.gameData.evilDeltas[1] = paramHellKing.gameData.evilDeltas[0];

    paramHellKing.gameData.evilDeltas[0] = 0;

    paramHellKing.gameData.moneyDeltas[2] = paramHellKing.gameData.moneyDeltas[1];
    paramHellKing.gameData.moneyDeltas[1] = paramHellKing.gameData.moneyDeltas[0];

    paramHellKing.gameData.moneyDeltas[0] = 0;
  }

  /**
   * Draws a percentage bar; paramInt3 is clamped to 0..100 first.
   */
  public static final void drawBar(HellKing paramHellKing, Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3, byte paramByte)
  {
    if (paramInt3 > 100)
      paramInt3 = 100;
    else if (paramInt3 < 0) paramInt3 = 0;

    if (paramByte == 0) {
      paramHellKing.drawTiledHorizontal(paramGraphics, paramHellKing.gameData.barGaugeImage, 0, paramHellKing.gameData.barGaugeFrames, paramInt1, paramInt2);

      // Height scales with the percentage: a gauge 40 px high at 25% gives 10.
      paramHellKing.drawClippedImage(paramGraphics, paramInt1, paramInt2, 4, paramHellKing.gameData.barGaugeImage.getHeight() * paramInt3 / 100, paramHellKing.gameData.barGaugeImage, 4, 0);
    }
    else
    {
      if (paramByte == 2)
      {
        paramHellKing.drawTiledHorizontal(paramGraphics, paramHellKing.gameData.barGaugeImage, 2, paramHellKing.gameData.barGaugeFrames, paramInt1, paramInt2);

        // Variant 2 adds one pixel to the scaled height.
        paramHellKing.drawClippedImage(paramGraphics, paramInt1, paramInt2, 4, paramHellKing.gameData.barGaugeImage.getHeight() * paramInt3 / 100 + 1, paramHellKing.gameData.barGaugeImage, 12, 0);

        return;
      }
      // Other variants draw the frame, then a black fill 1 px inside it. For example, a frame 52
      // px wide at 40% gives a fill starting 31 px right of paramInt1 and 21 px wide.
      paramGraphics.drawImage(paramHellKing.gameData.barFrameImage, paramInt1, paramInt2, 20);

      paramGraphics.setColor(0);

      paramGraphics.fillRect(paramInt1 + 1 + (paramHellKing.gameData.barFrameImage.getWidth() - 2) * (100 - paramInt3) / 100, paramInt2 + 1, (
        paramHellKing.gameData.barFrameImage.getWidth() - 2) * paramInt3 / 100 + 1, 
        paramHellKing.gameData.barFrameImage.getHeight() - 2);
    }
  }

  // Parses /level.txt; each "//" comment line starts the next section of fixed-width fields.
  public static final void loadLevels(HellKing paramHellKing) {
    int n = 0;
    int m = 0;
    int k = 0;
    int j = 0;
    int i = 0;

    // Resolves /level.txt from the root of the application's resources.
    InputStream localInputStream = "".getClass().getResourceAsStream("/level.txt");

    // One read() into a fixed 947-byte buffer. Parsing then walks all 947 chars, so the text is
    // expected to fill it, with every line ending in '\n'.
    byte[] arrayOfByte = new byte[947];
    try
    {
      localInputStream.read(arrayOfByte);
      localInputStream.close();
    } catch (IOException localIOException) {
      localIOException.printStackTrace();
    }

    String str;
    int i1 = (str = new String(arrayOfByte)).length();

    // Every line must be a "//" line or sit in sections 1 to 4, since only those branches advance
    // m.
    while (m < i1) {
      if ((str.charAt(m) == '/') && (str.charAt(m + 1) == '/'))
      {
        while (str.charAt(m) != '\n') m++;
        m++;

        i++;

      }
      else if (i == 1)
      {
        // Section 1, fixed columns each followed by one separator: 1-digit first index (1-based),
        // 1-digit second index, 3-digit typeA, 4-digit valueA, 3-digit typeB, 2-digit flagA,
        // 2-digit flagB; the rest of the line is skipped. For example, "2 3 012 0450 007 01 00"
        // sets cellTypeA[1][3] = 12 and cellValueA[1][3] = 450.
        int i2 = Integer.parseInt(str.substring(m, m + 1));

        m += 2;

        int i4 = Integer.parseInt(str.substring(m, m + 1));

        m += 2;

        int i6 = Integer.parseInt(str.substring(m, m + 3));

        paramHellKing.gameData.attackPower[(i2 - 1)][i4] = (byte)i6;

        m += 4;

        i6 = Integer.parseInt(str.substring(m, m + 4));

        paramHellKing.gameData.itemPrices[(i2 - 1)][i4] = i6;

        m += 5;

        i6 = Integer.parseInt(str.substring(m, m + 3));
        paramHellKing.gameData.rightColumnValues[(i2 - 1)][i4] = (byte)i6;

        m += 4;

        i6 = Integer.parseInt(str.substring(m, m + 2));
        paramHellKing.gameData.cardValue[(i2 - 1)][i4] = (byte)i6;

        m += 3;

        i6 = Integer.parseInt(str.substring(m, m + 2));
        paramHellKing.gameData.wearRates[(i2 - 1)][i4] = (byte)i6;

        m += 3;

        while (str.charAt(m) != '\n') m++;
        m++;

      }
      else if (i == 2)
      {
        // Section 2: four 4-digit values into levelA, each followed by one separator.
        for (j = 0; j < 4; j++) {
          int i3 = Integer.parseInt(str.substring(m, m + 4));
          paramHellKing.gameData.caveFees[j] = i3;

          m += 5;
        }

        while (str.charAt(m) != '\n') m++;
        m++;

      }
      else if (i == 3)
      {
        // Section 3: four 5-digit values into levelB.
        for (k = 0; k < 4; k++) {
          int i3 = Integer.parseInt(str.substring(m, m + 5));
          paramHellKing.gameData.lobbyFees[k] = i3;

          m += 6;
        }

        while (str.charAt(m) != '\n') m++;
        m++;

      }
      else if (i == 4) {
        // Section 4: four 4-digit values into levelC.
        for (n = 0; n < 4; n++) {
          int i3 = Integer.parseInt(str.substring(m, m + 4));
          paramHellKing.gameData.fees[n] = i3;

          m += 5;
        }

        while (str.charAt(m) != '\n') m++;
        m++;
      }
    }

    System.gc();
  }

  /**
   * Builds a full-width box from slices of dialogImage: 80 px from source x 0 plus 96 px from
   * source x 24 makes 176 px. With paramBoolean the box moves up by the HUD height to clear the
   * HUD.
   */
  public static final void drawDialog(Graphics paramGraphics, HellKing paramHellKing, String paramString, boolean paramBoolean)
  {
    if (paramBoolean)
    {
      paramHellKing.drawClippedImage(paramGraphics, 0, 140 - paramHellKing.gameData.cursorImage.getHeight(), 80, 68, paramHellKing.gameData.ironImage, 0, 0);

      paramHellKing.drawClippedImage(paramGraphics, 80, 140 - paramHellKing.gameData.cursorImage.getHeight(), 96, 68, paramHellKing.gameData.ironImage, 24, 0);

      // The image's bottom 27 rows go at y 180, over the top slices, so the box always ends at y
      // 207 whatever the image height.
      paramHellKing.drawClippedImage(paramGraphics, 0, 180 - paramHellKing.gameData.cursorImage.getHeight(), 80, 27, paramHellKing.gameData.ironImage, 0, 
        paramHellKing.gameData.ironImage.getHeight() - 27);

      paramHellKing.drawClippedImage(paramGraphics, 80, 180 - paramHellKing.gameData.cursorImage.getHeight(), 96, 27, paramHellKing.gameData.ironImage, 24, 
        paramHellKing.gameData.ironImage.getHeight() - 27);

      paramHellKing.drawWrappedText(paramGraphics, paramString, 7, 150 - paramHellKing.gameData.cursorImage.getHeight(), 162, 40);
    }
    else
    {
      paramHellKing.drawClippedImage(paramGraphics, 0, 140, 80, 68, paramHellKing.gameData.ironImage, 0, 0);

      paramHellKing.drawClippedImage(paramGraphics, 80, 140, 96, 68, paramHellKing.gameData.ironImage, 24, 0);

      paramHellKing.drawClippedImage(paramGraphics, 0, 180, 80, 27, paramHellKing.gameData.ironImage, 0, paramHellKing.gameData.ironImage.getHeight() - 27);

      paramHellKing.drawClippedImage(paramGraphics, 80, 180, 96, 27, paramHellKing.gameData.ironImage, 24, paramHellKing.gameData.ironImage.getHeight() - 27);

      paramHellKing.drawWrappedText(paramGraphics, paramString, 7, 150, 162, 40);
    }
  }
}
