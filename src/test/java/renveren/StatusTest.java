/*
 * Checks the two overlay pages reached from the cave screen: '*' opens the status page (44) from
 * the cave, a room and the inventory, and '#' opens the pain degree pages (49), whose paging stops
 * at page 0 and at the current hell's index. Cave dialogs are closed first so the keys reach the
 * screen, and each return is checked against the screen the page was opened from.
 */
package renveren;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StatusTest {
    /** Closes whatever dialog the cave screen shows, so its keys reach the screen. */
    private static void closeDialogs(HellKing game) throws Exception {
        for (int i = 0; i < 10 && game.gameData.caveDialog != 0; i++) {
            // '2' answers the prompt (caveDialog 1) and -7 closes any other dialog; ten tries
            // bound the loop if a dialog never closes.
            Emulator.key(game.gameData.caveDialog == 1 ? 50 : -7);
        }
    }

    /** '*' on screen `from` shows the status page; -7 goes back to `from`. */
    private static void statusAndBack(HellKing game, int from) throws Exception {
        assertEquals(from, game.gameState.screen);
        Emulator.key('*');
        assertEquals(44, game.gameState.screen);
        // The pixel at (88,120) must be 0, black, in a frame drawn after the switch to screen 44.
        assertEquals(0, Emulator.pixel(Emulator.frame(), 88, 120), "status page drawn on black");
        Emulator.key(-7);
        assertEquals(from, game.gameState.screen);
    }

    /** The status page opens with '*' from the cave (40), a room (41) and the inventory (48), and returns. */
    @Test
    void starShowsStatusAndRightSoftKeyReturns() throws Exception {
        HellKing game = Emulator.newGame();
        closeDialogs(game);
        statusAndBack(game, 40);
        // '0' opens the inventory (48); -7 leaves it, and '7' with fire enter a room (41).
        Emulator.key('0');
        statusAndBack(game, 48);
        Emulator.key(-7);
        Emulator.key('7');
        Emulator.key(-5);
        statusAndBack(game, 41);
    }

    /** '#' opens the pain degrees; pages stop at 0 and at the hell; fire, left soft key or '#' return. */
    @Test
    void poundShowsPainDegreesPagedUpToTheHell() throws Exception {
        HellKing game = Emulator.newGame();
        closeDialogs(game);
        Emulator.key('#');
        assertEquals(49, game.gameState.screen);
        Emulator.key(-4);
        assertEquals(0, game.gameData.painLevel, "hell 0 has one page");
        Emulator.key(-5);
        assertEquals(40, game.gameState.screen);
        // With levelIndex raised to 2, three right keys stop at page 2 and three left keys at page
        // 0, both ends of the range.
        game.gameData.levelIndex = 2;
        Emulator.frame();
        closeDialogs(game);
        Emulator.key('#');
        Emulator.keys(-4, -4, -4);
        assertEquals(2, game.gameData.painLevel);
        assertEquals(0, Emulator.pixel(Emulator.frame(), 172, 120), "page 2 drawn");
        Emulator.keys(-3, -3, -3);
        assertEquals(0, game.gameData.painLevel);
        Emulator.key(-6);
        assertEquals(40, game.gameState.screen);
        // '#' also closes the page, so two presses end back on the cave screen.
        Emulator.key('#');
        Emulator.key('#');
        assertEquals(40, game.gameState.screen);
    }
}
