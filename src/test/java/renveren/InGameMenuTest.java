/*
 * Walks the in-game menu, opened with -6 from the cave screen, through its save, return, manual
 * and leave items. It checks the menu's GameState fields and the canvas each item leaves current.
 */
package renveren;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class InGameMenuTest {
    /** The left soft key opens the menu; its items lead back to the game, to the manual and to the title. */
    @Test
    void menuLeadsBackToGameToManualAndToTitle() throws Exception {
        HellKing game = Emulator.newGame();
        Emulator.key(50);
        // Mode 6 is the menu; two frames pass before its first key.
        Emulator.key(-6);
        assertTrue(game.canvas instanceof MenuCanvas);
        assertEquals(6, game.gameState.mode);
        Emulator.frames(2);
        // Up from item 0 wraps to item 4; the later down from 4 wraps back to 0.
        Emulator.key(-1);
        assertEquals(4, game.gameData.menuSelection, "up wraps to save");
        Emulator.key(-5);
        assertEquals(1, game.gameData.menuDialog, "save asks first");
        Emulator.key(50);
        assertEquals(0, game.gameData.menuDialog);
        Emulator.keys(-2, -5);
        assertTrue(game.canvas instanceof GameScreen, "item 0 returns to the game");
        assertEquals(4, game.gameState.mode);
        assertEquals(40, game.gameState.screen);

        Emulator.key(-6);
        Emulator.frames(2);
        Emulator.keys(-2, -5);
        assertEquals(20, game.gameState.screen, "item 1 opens the manual");
        assertEquals(5, game.infoPage);
        Emulator.frames(2);
        Emulator.key(-7);
        assertTrue(game.canvas instanceof MenuCanvas);
        assertEquals(40, game.gameState.screen);

        Emulator.frames(2);
        Emulator.keys(-2, -2, -5);
        assertEquals(3, game.gameData.menuDialog, "item 2 asks before leaving");
        // '1' (49) confirms leaving; the title opens with its cursor on row 1.
        Emulator.key(49);
        assertTrue(game.canvas instanceof TitleCanvas);
        assertEquals(2, game.gameState.mode);
        assertEquals(1, game.titleCursor);
    }
}
