/*
 * Plays the cave screen (40) of a new game through Emulator and reads GameState after each key or
 * frame. Tests set GameState fields directly to jump to a tick, a day or an amount of money. They
 * then step single frames so the clock, money deltas and dialogs can be checked at exact ticks.
 * Setting flagList[0] beforehand keeps the first prisoner's notice from opening and pausing the
 * clock.
 */
package renveren;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CaveScreenTest {
    /** A new game with its first "Go to itemshop?" prompt answered 2. */
    private static GameState declinedNewGame() throws Exception {
        Emulator.newGame();
        // '2' answers the shop prompt that every new game opens with, so caveDialog is 0 and
        // frames move the clock from here.
        Emulator.key('2');
        return Emulator.game.gameData;
    }

    /** 200 frames on the cave screen make a day; the clock bar, the day-end prompt and the HUD deltas. */
    @Test
    void dayClockOpensShopPromptAndHudShowsDeltas() throws Exception {
        HellKing game = Emulator.newGame();
        GameState d = game.gameData;
        assertEquals(1, d.caveDialog, "a new game opens with the shop prompt");
        Emulator.key('2');
        assertEquals(0, d.caveDialog);
        d.flagList[0] = true; // no prisoner notice, so no frame is paused
        Emulator.frames(50);
        assertEquals(1, d.hourIndex, "the clock bar moves every 50 frames");
        // -7 opens the cave dialog and '1', '1' buy a cave; a new game's money is exactly the fee,
        // so it falls from 30 to 0.
        Emulator.keys(-7, '1', '1');
        assertEquals(0, d.money, "a cave costs the fee of 30");
        // The delta appears one frame later in slot 1, moves to slot 2 on the next frame, and on
        // the third frame all three slots are clear.
        Emulator.frame();
        assertEquals(-30, d.moneyDeltas[1], "the money delta shows on the HUD");
        Emulator.frame();
        assertEquals(-30, d.moneyDeltas[2], "and rises one slot a frame");
        Emulator.frame();
        assertArrayEquals(new int[3], d.moneyDeltas);
        // The 300-tick bound ends the loop if the prompt never opens. The day ends at tick 200,
        // which is four steps of the 50-frame clock bar, so hourIndex wraps to 0 as dayIndex
        // becomes 1.
        while (d.caveDialog != 1 && d.frameTick < 300) {
            Emulator.frame();
        }
        assertEquals(200, d.frameTick);
        assertEquals(1, d.dayIndex);
        assertEquals(0, d.hourIndex);
        Emulator.frames(5);
        assertEquals(200, d.frameTick, "the clock waits for the answer");
        Emulator.key('1');
        assertEquals(43, Emulator.game.gameState.screen, "1 goes to the item shop");
    }

    /** A prisoner arrives, a cave is bought and opened, a prisoner is served, and the side screens come back. */
    @Test
    void cavesPrisonersAndSideScreens() throws Exception {
        GameState d = declinedNewGame();
        // Waits at most 100 frames for the first prisoner; flagList[0] is still false here, so its
        // notice opens as caveDialog 8.
        while (d.waitingCount == 0 && d.frameTick < 100) {
            Emulator.frame();
        }
        assertNotEquals(0, d.guests[0].guestId, "a prisoner waits");
        assertEquals(8, d.caveDialog, "the first prisoner brings its notice");
        Emulator.key(-5);
        assertEquals(0, d.caveDialog);
        Emulator.keys(-7, '1', '1');
        assertEquals(1, d.rooms[5].status, "the bought cave is usable");
        Emulator.key('6');
        assertEquals(41, Emulator.game.gameState.screen);
        Emulator.keys(-5, -7);
        assertEquals(40, Emulator.game.gameState.screen);
        Emulator.key(-5);
        assertEquals(42, Emulator.game.gameState.screen, "fire sends the prisoner to judgement");
        assertTrue(d.inBattle);
        Emulator.key(-7);
        // Each row is {key that opens the screen, screen shown, key that closes it}: '*' gives 44,
        // '#' gives 49 and is closed by '#' again, '0' gives the inventory, 48.
        int[][] sideScreens = {{'*', 44, -7}, {'#', 49, '#'}, {'0', 48, -7}};
        for (int[] s : sideScreens) {
            assertEquals(40, Emulator.game.gameState.screen);
            Emulator.key(s[0]);
            assertEquals(s[1], Emulator.game.gameState.screen);
            Emulator.key(s[2]);
        }
        assertEquals(40, Emulator.game.gameState.screen);
        while (d.waitingCount < 2 && d.frameTick < 400) {
            Emulator.frame();
            if (d.caveDialog == 1) {
                Emulator.key('2');
            }
        }
        assertEquals(2, d.waitingCount);
        assertNotEquals(8, d.caveDialog, "the notice shows once");
    }

    /** The last frame of day 30 ends the month; the day counter starts again. */
    @Test
    void thirtiethDayEndsTheMonth() throws Exception {
        GameState d = declinedNewGame();
        // Tick 5999 on the thirtieth day puts the clock one frame before 6000, which is 30 days of
        // 200 ticks, so one frame crosses into month 1.
        d.dayIndex = 29;
        d.timerCount = 19;
        d.frameTick = 5999;
        Emulator.frame();
        assertEquals(1, d.monthIndex);
        assertEquals(0, d.dayIndex);
        assertEquals(1, d.caveDialog);
        assertEquals(40, Emulator.game.gameState.screen);
    }

    /** Buying a cave needs the fee; with every cave in use the notice opens and costs nothing, and
     *  closing it leaves the next hell's notice to come. */
    @Test
    void caveFeeAndFullCaves() throws Exception {
        GameState d = declinedNewGame();
        d.flagList[0] = true;
        d.money = 29;
        Emulator.keys(-7, '1', '1');
        assertEquals(3, d.caveDialog, "not enough");
        assertEquals(29, d.money);
        assertEquals(0, d.rooms[5].status);
        Emulator.key(-5);
        // Marks caves 0 to 8 usable, so no cave is left to buy.
        for (int s = 0; s < 9; s++) {
            d.rooms[s].status = 1;
        }
        d.money = 100;
        Emulator.keys(-7, '1', '1');
        assertEquals(12, d.caveDialog, "cave is too many to add");
        assertEquals(100, d.money);
        Emulator.key(-5);
        // Raising levelIndex to 1 lets the next frame open the notice for the next hell, even
        // though the full-caves notice was just closed.
        d.levelIndex = 1;
        Emulator.frame();
        assertEquals(11, d.caveDialog, "the next hell's notice still shows");
    }

    /** A waiting prisoner costs evil degree at 40 and 60 turns and leaves at 90 (hell 0). */
    @Test
    void waitingPrisonerTimesOut() throws Exception {
        GameState d = declinedNewGame();
        d.flagList[0] = true;
        while (d.waitingCount == 0) {
            Emulator.frame();
        }
        int spawn = d.guests[0].spawnTurn;
        for (int wait : new int[] {40, 60}) {
            // Steps to one tick before spawn + wait, so the single frame that follows must take
            // exactly one point of evil degree. With wait 40, that is the frame that reaches
            // spawnTurn + 40.
            while (d.frameTick < spawn + wait - 1) {
                Emulator.frame();
            }
            int evil = d.evilDegree;
            Emulator.frame();
            assertEquals(evil - 1, d.evilDegree);
        }
        while (d.frameTick < spawn + 90) {
            Emulator.frame();
        }
        for (Guest g : d.guests) {
            assertNotEquals(spawn, g.spawnTurn, "the prisoner has left");
        }
    }

    /** A prisoner arriving while the menu is open leaves the menu open (its notice waits). */
    @Test
    void prisonerNoticeDoesNotReplaceOpenDialog() throws Exception {
        HellKing game = Emulator.newGame();
        GameState d = game.gameData;
        Emulator.keys('2', -7);
        while (d.waitingCount == 0 && d.frameTick < 100) {
            Emulator.frame();
        }
        assertNotEquals(0, d.waitingCount);
        assertEquals(2, d.caveDialog);
        // flagList[0] still false shows the notice was held back, not used up.
        assertFalse(d.flagList[0]);
    }
}
