/*
 * Checks the day-end tally screen (45): day 6 turns the week's matches and fails into money and
 * evil degree once, the rate depends on the hell, and a promotion counter above 2 moves the game
 * to the next hell. beforeDayEnd sets timerCount 19 and frameTick 9 on a new game with its prompt
 * declined, so one frame ends the chosen day; each test sets its counters by hand before that
 * frame.
 */
package renveren;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TallyTest {
    /** A new game with its prompt declined, set so that the next frame ends the given day. */
    private static HellKing beforeDayEnd(int day) throws Exception {
        HellKing game = Emulator.newGame();
        Emulator.key('2');
        // The day given is one before the day reached: 5 ends on day 6, which opens the tally.
        game.gameData.dayIndex = (byte) day;
        game.gameData.timerCount = 19;
        game.gameData.frameTick = 9;
        return game;
    }

    /** Day 6 opens the tally once; a key shows the verdict, the next adds the week and returns. */
    @Test
    void daySixTallyAddsTheWeekOnce() throws Exception {
        HellKing game = beforeDayEnd(5);
        game.gameData.matchCount = 7;
        game.gameData.failCount = 2;
        Emulator.frame();
        assertEquals(45, game.gameState.screen);
        assertEquals(6, game.gameData.dayIndex);
        Emulator.key(-5);
        assertEquals(1, game.gameData.tallyPhase, "verdict shown");
        Emulator.key(-5);
        assertEquals(40, game.gameState.screen);
        // Hell 0 counts 30 per match or fail: (7 * 30 - 2 * 30) / 2 = 75 takes money from 30 to
        // 105, and evil degree gains (7 - 2) / 2 = 2 by integer division; both counters then
        // return to 0.
        assertEquals(30 + (7 * 30 - 2 * 30) / 2, game.gameData.money);
        assertEquals(100 + (7 - 2) / 2, game.gameData.evilDegree);
        assertEquals(0, game.gameData.matchCount + game.gameData.failCount);
        Emulator.key('2');
        // Forty frames after the tally closes, the screen must stay 40, so the tally does not open
        // again.
        for (int i = 0; i < 40; i++) {
            Emulator.frame();
            assertEquals(40, game.gameState.screen, "tally closed stays closed");
        }
    }

    /** The week's net is halved at the hell's rate (100 in hell 2), a loss too. */
    @Test
    void weeklyNetUsesTheHellsRate() throws Exception {
        HellKing game = beforeDayEnd(12);
        game.gameData.levelIndex = 2;
        game.gameData.matchCount = 1;
        game.gameData.failCount = 4;
        Emulator.frame();
        assertEquals(45, game.gameState.screen);
        Emulator.keys(-5, -5);
        // In hell 2 each match or fail counts 100: (100 - 400) / 2 = -150 takes money from 30 to
        // -120, and evil degree falls by (1 - 4) / 2 = -1, since Java's integer division rounds
        // toward zero.
        assertEquals(30 + (100 - 400) / 2, game.gameData.money);
        assertEquals(100 - 1, game.gameData.evilDegree);
    }

    /** Promotion: a counter above 2 at a day end shows the result page; a key moves to the next hell. */
    @Test
    void promotionMovesToTheNextHell() throws Exception {
        HellKing game = beforeDayEnd(1);
        game.gameData.promotionProgress = 3;
        Emulator.frame();
        assertEquals(45, game.gameState.screen);
        // tallyPhase 2 is the promotion page, not the verdict (1); throneImage is checked after
        // the next frame.
        assertEquals(2, game.gameData.tallyPhase);
        Emulator.frame();
        assertNotNull(game.gameData.throneImage, "result page drawn");
        Emulator.key(-5);
        assertEquals(40, game.gameState.screen);
        assertEquals(1, game.gameData.levelIndex);
        assertEquals(0, game.gameData.promotionProgress);
        assertEquals(12, game.gameData.shopState, "new items notice");
        Emulator.key('1');
        assertEquals(43, game.gameState.screen);
        Emulator.frame();

        // A second new game at hell 3 shows promotion does nothing there: the frame leaves the
        // cave screen up.
        game = beforeDayEnd(1);
        game.gameData.levelIndex = 3;
        game.gameData.promotionProgress = 3;
        Emulator.frame();
        assertEquals(40, game.gameState.screen, "no hell after the last");
    }
}
