/*
 * Starts the MIDlet with its own loop running rather than frames stepped by the test, and follows
 * splash, intro animation and title menu by polling game.canvas with timeouts. After
 * Emulator.hold() the test draws a frame itself and checks the title art and the cursor on row 1.
 */
package renveren;

import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.Test;

class StartTest {
    /** Splash, then the intro animation, and a key opens the title menu; the game's own loop runs it. */
    @Test
    void splashThenIntroThenKeyOpensTitleMenu() throws Exception {
        HellKing game = Emulator.start();
        assertTrue(game.canvas instanceof SplashScreen);
        Emulator.waitFor(() -> game.canvas instanceof IntroCanvas, 10000);
        assertEquals(1, game.gameState.mode);
        // The 1.5 s pause lets the intro run; the key goes straight to the display's keyPressed
        // and keyReleased, not through Emulator.key.
        Thread.sleep(1500);
        Emulator.display().keyPressed(Canvas.KEY_NUM5);
        Emulator.display().keyReleased(Canvas.KEY_NUM5);
        Emulator.waitFor(() -> game.canvas instanceof TitleCanvas, 10000);
        Emulator.waitFor(() -> ((TitleCanvas) game.canvas).tick > 2, 10000);
        Emulator.hold();
        assertEquals(2, game.gameState.mode);
        assertSame(game.canvas, Emulator.display().getCurrent());
        Image title = Emulator.frame();
        assertEquals(1, game.titleCursor);
        assertNotEquals(0, Emulator.pixel(title, 60, 100), "title art is drawn");
    }
}
