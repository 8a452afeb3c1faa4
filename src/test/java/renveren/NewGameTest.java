/*
 * Drives one new game from the title menu through the story screen and the loading screen, then
 * checks the state the cave screen opens with: money, evil degree, room statuses, the four
 * starting tools and the prices read while loading. Emulator.title() must run first, since every
 * later key and frame goes to the game it returns.
 */
package renveren;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class NewGameTest {
    /** "new game" tells the story, '#' skips it, resetGame sets the start, screen 50 loads, the cave screen opens. */
    @Test
    void newGameTellsStoryThenLoadsIntoCaveScreen() throws Exception {
        HellKing game = Emulator.title();
        // Fire opens row 1's submenu, and down then fire choose new game there; continueFromTitle
        // in SaveGameTest presses fire twice to pick continue instead.
        Emulator.keys(-5, -2, -5);
        assertTrue(game.canvas instanceof IntroScreen);
        assertEquals(3, game.gameState.mode);
        Emulator.key(53);
        assertEquals(1, ((IntroScreen) game.canvas).step, "any key advances the story");
        Emulator.key(35);
        assertTrue(game.canvas instanceof GameScreen);
        assertEquals(50, game.gameState.screen);
        // The 40-frame cap keeps a stalled load from hanging the test; the loop ends as soon as
        // screen 50 gives way, and the assert that follows shows where it went.
        for (int i = 0; i < 40 && game.gameState.screen == 50; i++) {
            Emulator.frame();
        }
        assertEquals(40, game.gameState.screen, "the seven load steps end on the cave screen");
        assertEquals(30, game.gameData.money);
        assertEquals(100, game.gameData.evilDegree);
        assertEquals(1, game.gameData.caveDialog, "the shop prompt is open");
        for (int i = 0; i < 9; i++) {
            assertEquals(i < 6 ? 0 : 1, game.gameData.rooms[i].status, "room " + i);
        }
        byte[] tools = {7, 8, 2, 3};
        for (int i = 0; i < 4; i++) {
            assertEquals(tools[i], game.gameData.items[i].kind);
            assertEquals(1, game.gameData.items[i].count);
        }
        assertEquals(0, game.gameData.items[4].kind);
        assertEquals(400, game.gameData.itemPrices[0][2], "/level.txt read in step 5");
        assertEquals(30, game.gameData.caveFees[0]);
    }
}
