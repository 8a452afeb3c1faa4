/*
 * Forces the game's end conditions by setting GameState fields on a new game, and checks which
 * scene follows and how play goes on. twoMonthsPass puts the clock on the last day of month 2 with
 * a chosen evil degree; 820 and 821 sit on either side of the boundary between the middle and
 * final scenes. newGameFromTitle checks that a new game started from the ending's title begins
 * again at evil degree 100.
 */
package renveren;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EndingTest {
    /** From the ending scene's title menu (cursor on its first row): "new game" reaches the cave again. */
    private static void newGameFromTitle(HellKing game) throws Exception {
        assertEquals(2, game.gameState.mode);
        assertTrue(game.canvas instanceof TitleCanvas);
        Emulator.frames(30);
        // The same path as Emulator.newGame: fire, down, fire, then '#' to skip the story.
        Emulator.keys(-5, -2, -5);
        Emulator.frames(3);
        Emulator.key('#');
        for (int i = 0; i < 100 && game.gameState.screen != 40; i++) {
            Emulator.frame();
        }
        assertEquals(40, game.gameState.screen);
        assertEquals(100, game.gameData.evilDegree);
    }

    /** Evil degree 0 shows the notice for 7 frames, keys dropped, then the game-over scene and the title. */
    @Test
    void evilDegreeZeroEndsTheGame() throws Exception {
        HellKing game = Emulator.newGame();
        Emulator.key('2');
        game.gameData.evilDegree = 0;
        // -6 would open the menu, but the mode stays 4, which shows the countdown drops keys.
        Emulator.key(-6);
        assertEquals(4, game.gameState.mode, "keys are dropped during the countdown");
        // The cave screen stays for five more frames, and game-over screen 46 comes two frames
        // later.
        Emulator.frames(5);
        assertEquals(40, game.gameState.screen);
        Emulator.frames(2);
        assertEquals(46, game.gameState.screen);
        Emulator.frame();
        assertNotNull(game.gameData.statueImage, "game-over scene drawn");
        Emulator.key(-5);
        newGameFromTitle(game);
    }

    /** Two months end in the middle scene (evil degree up to 820), then the title. */
    @Test
    void twoMonthsWithLowEvilDegreeShowTheMiddleScene() throws Exception {
        HellKing game = twoMonthsPass(820);
        assertEquals(10, game.gameData.sceneStep);
        // Ten fires count sceneStep down from 10 to 0.
        for (int i = 0; i < 10; i++) {
            Emulator.key(-5);
        }
        assertEquals(0, game.gameData.sceneStep);
        assertEquals(46, game.gameState.screen);
        Emulator.frame();
        Emulator.key(-5);
        newGameFromTitle(game);
    }

    /** Two months with an evil degree above 820 end in the final scene, and the game goes on. */
    @Test
    void twoMonthsWithHighEvilDegreeShowTheFinalScene() throws Exception {
        HellKing game = twoMonthsPass(821);
        assertEquals(20, game.gameData.sceneStep);
        // Nine fires finish the final scene, which returns to the cave screen with caveDialog 7
        // instead of the title.
        for (int i = 0; i < 9; i++) {
            Emulator.key(-5);
        }
        assertEquals(40, game.gameState.screen);
        assertEquals(7, game.gameData.caveDialog, "endless mode notice");
        Emulator.frames(3);
        assertEquals(40, game.gameState.screen, "the scene does not come back");
    }

    /** A new game at the last day of month 2 with the given evil degree, run into the next day. */
    private static HellKing twoMonthsPass(int evil) throws Exception {
        HellKing game = Emulator.newGame();
        Emulator.key('2');
        game.gameData.evilDegree = evil;
        game.gameData.monthIndex = 1;
        game.gameData.dayIndex = 29;
        // With day 29 and timerCount 19, one frame turns monthIndex to 2 and the next opens screen
        // 46.
        game.gameData.timerCount = 19;
        game.gameData.frameTick = 9;
        Emulator.frame();
        assertEquals(2, game.gameData.monthIndex);
        Emulator.frame();
        assertEquals(46, game.gameState.screen);
        return game;
    }
}
