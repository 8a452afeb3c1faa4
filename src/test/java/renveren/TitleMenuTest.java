/*
 * Drives the title screen: cursor rows 1 to 6 and the submenu values 10, 11, 20 and 21, the help
 * books and info pages shown on a GameCanvas, the sound setting and title tune, and the exit
 * prompt that ends the MIDlet. titleCursor is the state these share: row 1 opens 10 and row 2
 * opens 20, and backing out of a submenu or help book restores the row or submenu it came from.
 * Most tests start from Emulator.title(); selectionWaitsForTheListToOpen starts from the splash to
 * act before the list opens.
 */
package renveren;

import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;

/** Title menu, help pages, info pages, exit and the title tune. */
class TitleMenuTest {
    /** The cursor wraps at both ends with either key set; rows 1 and 2 open their submenus and -7 backs out. */
    @Test
    void titleMenuMovesWrapsAndOpensSubmenus() throws Exception {
        HellKing game = Emulator.title();
        assertEquals(1, game.titleCursor);
        Emulator.key(-1);
        assertEquals(6, game.titleCursor, "up wraps from row 1 to row 6");
        Emulator.key(56);
        assertEquals(1, game.titleCursor, "'8' wraps from row 6 to row 1");
        // '2' moves up and '8' down, like -1 and -2: from row 1, -2, '8' and '2' go to 2, 3 and
        // back to 2.
        Emulator.keys(-2, 56, 50);
        assertEquals(2, game.titleCursor);
        Emulator.keys(50, -5);
        assertEquals(10, game.titleCursor, "row 1 opens continue / new game");
        // Inside the submenu -1 and -2 switch between 10 and 11.
        Emulator.key(-1);
        assertEquals(11, game.titleCursor);
        Emulator.key(-2);
        assertEquals(10, game.titleCursor);
        Emulator.key(-7);
        assertEquals(1, game.titleCursor, "-7 backs out to row 1");
        // '5' selects as fire does: row 2 opens submenu 20.
        Emulator.keys(-2, 53);
        assertEquals(20, game.titleCursor, "row 2 opens the two help books");
        Emulator.key(56);
        assertEquals(21, game.titleCursor);
        Emulator.key(-7);
        assertEquals(2, game.titleCursor, "-7 backs out to row 2");
        assertSame(game.titleCanvas, game.canvas);
    }

    /** A selection made before the list has opened (tick 24) is dropped. */
    @Test
    void selectionWaitsForTheListToOpen() throws Exception {
        // Frames are stepped by hand after hold(); four frames after '5' the tick is still at most
        // 23, so fire is dropped and the cursor stays 1, and after 25 more frames the same fire
        // opens 10.
        HellKing game = Emulator.start();
        Emulator.waitFor(() -> game.canvas instanceof IntroCanvas, 10000);
        Emulator.hold();
        Emulator.frames(12);
        Emulator.key(53);
        Emulator.frames(4);
        assertTrue(((TitleCanvas) game.canvas).tick <= 23);
        Emulator.key(-5);
        assertEquals(1, game.titleCursor);
        Emulator.frames(25);
        Emulator.key(-5);
        assertEquals(10, game.titleCursor);
    }

    /** Both help books page through their sub-pages with wrap, the game guide up to "-lobby-" (6). */
    @Test
    void helpPagesPageThroughAndReturn() throws Exception {
        HellKing game = Emulator.title();
        // Down to row 2, fire opens the help books (20), and fire again opens the first book,
        // infoPage 4, on a GameCanvas.
        Emulator.keys(-2, -5, -5);
        assertTrue(game.canvas instanceof GameCanvas);
        assertEquals(4, game.infoPage);
        Emulator.frames(2);
        // '6' and right both page forward, alternated here; sub-pages run 0 to 6, forward from 6
        // wraps to 0 and '4' from 0 wraps back to 6.
        for (int page = 1; page <= 6; page++) {
            Emulator.key(page % 2 == 0 ? -4 : 54);
            assertEquals(page, game.infoSubPage);
        }
        Emulator.key(-4);
        assertEquals(0, game.infoSubPage, "forward wraps after the last sub-page");
        Emulator.key(52);
        assertEquals(6, game.infoSubPage, "back wraps to the last sub-page");
        Emulator.key(-7);
        assertSame(game.titleCanvas, game.canvas);
        assertEquals(20, game.titleCursor, "returns to the help books submenu");
        // Down to 21 and '5' open the key guide (infoPage 5): three '6' presses wrap 0, 1, 2 back
        // to 0, and left from 0 gives 2.
        Emulator.keys(-2, 53);
        assertEquals(5, game.infoPage);
        Emulator.frames(2);
        Emulator.keys(54, 54, 54);
        assertEquals(0, game.infoSubPage, "the key guide has three sub-pages");
        Emulator.key(-3);
        assertEquals(2, game.infoSubPage);
        Emulator.key(-7);
        Emulator.frames(2);
        assertEquals(2, game.gameState.mode);
        assertEquals(20, game.titleCursor);
    }

    /** Rows 3, 4 and 5 open the sound, about and status pages; the status page shows the game's state. */
    @Test
    void infoPagesOpenAndShowTheGamesState() throws Exception {
        HellKing game = Emulator.title();
        Emulator.keys(-2, -2, -5);
        assertEquals(1, game.infoPage);
        Emulator.frames(2);
        // soundMode 1 is off; right sets 0, which the title tune test shows is on, and '4' sets 1
        // again.
        assertEquals(1, game.gameData.soundMode, "sound starts off");
        Emulator.key(-4);
        assertEquals(0, game.gameData.soundMode);
        Emulator.key(52);
        assertEquals(1, game.gameData.soundMode);
        Emulator.key(-7);
        Emulator.frames(2);
        assertSame(game.titleCanvas, game.canvas);
        // The key counts show the sound and about pages return with the cursor on row 1: three
        // downs reach row 4, and after the about page two ups wrap to row 5.
        Emulator.keys(-2, -2, -2, -5);
        assertEquals(2, game.infoPage);
        Emulator.key(-7);
        Emulator.frames(2);
        Emulator.keys(-1, -1, -5);
        assertEquals(3, game.infoPage);
        // The values column is drawn once from the starting state and again after money, evil
        // degree, keyCount and levelIndex are set; only the rise in white pixels is checked, never
        // a count.
        int blank = whiteInValueColumn(Emulator.frames(2));
        game.gameData.money = 3000;
        game.gameData.evilDegree = 40;
        game.gameData.keyCount = 12;
        game.gameData.levelIndex = 2;
        int filled = whiteInValueColumn(Emulator.frame());
        assertTrue(filled > blank, "the values follow the game's state");
        Emulator.key(-7);
        Emulator.frames(2);
        assertTrue(game.canvas instanceof TitleCanvas);
    }

    /** The title tune (500) reaches the sound object with sound on, and nothing plays with it off. */
    @Test
    void titleTunePlaysOnlyWithSoundOn() throws Exception {
        HellKing game = Emulator.title();
        // currentSound 0 with a null bgmSound means nothing plays; 500 is the tune the test names
        // as the title's.
        assertEquals(0, game.soundBank.currentSound, "sound is off at the start");
        Emulator.keys(-2, -2, -5);
        Emulator.frames(2);
        // Right on the sound page and -7 back to the title start the tune; opening the sound page
        // again stops it, and left then -7 return to a silent title.
        Emulator.keys(-4, -7);
        Emulator.frames(2);
        assertEquals(500, game.soundBank.currentSound);
        assertNotNull(game.soundBank.bgmSound);
        Emulator.keys(-2, -2, -5);
        assertEquals(0, game.soundBank.currentSound, "leaving the title stops the tune");
        assertNull(game.soundBank.bgmSound);
        Emulator.frames(2);
        Emulator.keys(-3, -7);
        Emulator.frames(2);
        assertEquals(0, game.soundBank.currentSound);
    }

    /** Row 6 asks "exit the game?"; '2' and -7 close it, '5' leaves it open, '1' ends the MIDlet. */
    @Test
    void exitPromptClosesOrEndsTheGame() throws Exception {
        HellKing game = Emulator.title();
        TitleCanvas title = (TitleCanvas) game.canvas;
        // Up from row 1 wraps to row 6, where fire raises exitPrompt 1 and fills messageText.
        Emulator.keys(-1, -5);
        assertEquals(1, title.exitPrompt);
        Emulator.key(50);
        assertEquals(0, title.exitPrompt);
        assertEquals(6, game.titleCursor);
        Emulator.keys(-5, -7);
        assertEquals(0, title.exitPrompt);
        assertEquals(6, game.titleCursor);
        Emulator.keys(-5, 53);
        assertSame(title, game.canvas, "'5' at the prompt opens no page");
        assertEquals(1, title.exitPrompt);
        assertNotNull(game.gameData.messageText);
        // '1' goes straight to the display, and drain and dispatchPendingKey deliver it without a
        // frame; afterwards gameThread and messageText are null and MIDletBridge holds no context
        // for the game.
        Emulator.display().keyPressed(49);
        Emulator.display().keyReleased(49);
        Emulator.drain();
        game.dispatchPendingKey();
        assertNull(game.gameThread);
        assertNull(game.gameData.messageText, "destroyApp released the game's resources");
        assertNull(MIDletBridge.getMIDletContext(game), "the emulator destroyed the MIDlet");
    }

    /**
     * Counts pixels exactly 0xFFFFFF in x 100 to 169, y 45 to 124; callers compare two counts and
     * never a fixed number.
     */
    private static int whiteInValueColumn(Image image) {
        int count = 0;
        for (int y = 45; y < 125; y++) {
            for (int x = 100; x < 170; x++) {
                count += Emulator.pixel(image, x, y) == 0xFFFFFF ? 1 : 0;
            }
        }
        return count;
    }
}
