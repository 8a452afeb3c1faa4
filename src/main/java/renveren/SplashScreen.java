/*
 * Shows one splash image full-screen for 2 seconds and then replaces itself with IntroCanvas. The
 * constructor loads imagePaths[0] and schedules a one-shot Timer task, which runs on the timer's
 * own thread. That task sets mode 1, loads the new canvas's images and makes it current.
 */
package renveren;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows the image at imagePaths[0] for 2 seconds, then hands over to IntroCanvas. Keys do
 * not skip it.
 */
public final class SplashScreen extends Canvas
{
  HellKing game;
  Timer timer;
  Image splash;

  public SplashScreen(String[] imagePaths, HellKing game)
    throws IOException
  {
    setFullScreenMode(true);
    this.game = game;
    this.timer = new Timer();
    // Only the first path is used, and a load failure throws IOException out of the constructor.
    this.splash = Image.createImage(imagePaths[0]);
    scheduleHide();
  }

  protected final void paint(Graphics g) {
    if (this.splash == null) return;
    g.drawImage(this.splash, 0, 0, 20);
  }

  protected final void keyPressed(int keyCode) {
    super.keyPressed(keyCode);
  }

  protected final void scheduleHide() {
    this.timer.schedule(new TimerTask() {
      private final SplashScreen screen;

      {
        this.screen = SplashScreen.this;
      }

      public final void run() {
        this.screen.showNextScreen();
      }
    }
    , 2000L);
  }

  protected final void showNextScreen() {
    // Cancelling ends the timer's thread once its only task has run.
    this.timer.cancel();
    this.timer = null;
    this.game.gameState.mode = 1;

    this.game.canvas = new IntroCanvas(this.game);
    ((IntroCanvas)this.game.canvas).loadImages();
    this.game.display.setCurrent(this.game.canvas);
  }
}
