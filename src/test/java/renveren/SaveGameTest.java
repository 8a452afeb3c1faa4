/*
 * Checks saving through the in-game menu and resuming with Continue against the record store
 * "hellking": a second save over a first, Continue with no store, a store that exists but is
 * empty, and saves made in judgement or in a cave. Each test begins with Emulator.deleteSave() so
 * a store left by another test cannot change the result, and continueFromTitle yields a different
 * HellKing from the one that saved, so only what the store holds can carry over.
 */
package renveren;

import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.Test;

class SaveGameTest {
    /** Saves through the in-game menu: left soft key, up to "save", fire, '1', any key, back to the game. */
    private static void saveFromMenu(HellKing game) throws Exception {
        // Two frames pass between opening the menu and the up, fire and '1' keys; menuDialog 2 is
        // then the saved notice, and one key (53) closes it back to 0.
        Emulator.key(-6);
        Emulator.frames(2);
        Emulator.keys(-1, -5, 49);
        assertEquals(2, game.gameData.menuDialog, "saved.");
        Emulator.key(53);
        assertEquals(0, game.gameData.menuDialog);
    }

    /**
     * Packs the fields a save must keep into one array so a single assertArrayEquals compares two
     * games. Slot 11 holds the nine room statuses in base 4, room 0 first, which stays exact only
     * while each status is 0 to 3; the new-game statuses 0,0,0,0,0,0,1,1,1 give 1, then 5, then
     * 21.
     */
    private static int[] snapshot(HellKing game) {
        GameState d = game.gameData;
        int[] s = {d.money, d.evilDegree, d.dayIndex, d.monthIndex, d.hourIndex, d.levelIndex, d.caveDialog,
                d.frameTick, d.timerCount, d.flagList[5] ? 1 : 0, d.items[0].kind, 0};
        for (int i = 0; i < 9; i++) {
            s[11] = s[11] * 4 + d.rooms[i].status;
        }
        return s;
    }

    private static HellKing continueFromTitle() throws Exception {
        HellKing game = Emulator.title();
        Emulator.keys(-5, -5);
        // Frames run until the cave screen (40) opens or 40 pass; a Continue that stays on the
        // title returns the game unchanged and the caller's asserts catch it.
        for (int i = 0; i < 40 && game.gameState.screen != 40; i++) {
            Emulator.frame();
        }
        return game;
    }

    /** A first save on a fresh device, a second one over it, then a new HellKing continues where it was saved. */
    @Test
    void saveTwiceThenNewHellKingContinuesWhereSaved() throws Exception {
        Emulator.deleteSave();
        HellKing game = Emulator.newGame();
        // With every flag set, flagList[5] reads 1 in the snapshot, so a flag lost by the save
        // shows up.
        java.util.Arrays.fill(game.gameData.flagList, true);
        // '2' declines the cave screen's opening prompt so the later keys reach the screen.
        Emulator.key(50);
        saveFromMenu(game);
        Emulator.key(-7);
        // These keys buy a cave for the whole starting 30, as the money assert checks, so the
        // second save holds different data from the first.
        Emulator.keys(-7, 49, 49);
        assertEquals(0, game.gameData.money, "a cave was bought");
        // Date and hell are set by hand between the saves; the snapshot proves the second save
        // replaced the first.
        game.gameData.dayIndex = 12;
        game.gameData.monthIndex = 1;
        game.gameData.hourIndex = 3;
        game.gameData.levelIndex = 2;
        saveFromMenu(game);
        int[] saved = snapshot(game);

        HellKing next = continueFromTitle();
        assertNotSame(game, next);
        assertTrue(next.canvas instanceof GameScreen);
        assertEquals(40, next.gameState.screen);
        assertArrayEquals(saved, snapshot(next));
    }

    /** Continue with no store at all stays on the title menu and creates no store. */
    @Test
    void continueWithNoStoreStaysOnTitle() throws Exception {
        Emulator.deleteSave();
        HellKing game = Emulator.title();
        Emulator.keys(-5, -5);
        Emulator.frames(3);
        assertTrue(game.canvas instanceof TitleCanvas);
        assertEquals(2, game.gameState.mode);
        String[] stores = RecordStore.listRecordStores();
        // listRecordStores returns null when the device has no store at all, so both null and a
        // list without "hellking" pass.
        assertTrue(stores == null || !java.util.Arrays.asList(stores).contains("hellking"));
    }

    /** A first save into a store that exists but holds no records writes all 56, and Continue reads them back. */
    @Test
    void firstSaveIntoEmptyStoreIsKept() throws Exception {
        Emulator.deleteSave();
        // Opening with create true and closing at once leaves a store that exists but holds no
        // records, the case the first save must handle.
        RecordStore.openRecordStore("hellking", true).closeRecordStore();
        HellKing game = Emulator.newGame();
        Emulator.key(50);
        Emulator.keys(-7, 49, 49);
        saveFromMenu(game);
        RecordStore store = RecordStore.openRecordStore("hellking", false);
        assertEquals(56, store.getNumRecords());
        // Record IDs in a record store start at 1, so getRecord(1) is the first record written.
        assertEquals(0, store.getRecord(1)[0], "updateSave's mark: continue returns to the saved screen");
        store.closeRecordStore();
        assertEquals(0, continueFromTitle().gameData.money);
    }

    /** The menu opened in judgement or in a cave sits over the cave screen, so a save there continues on it. */
    @Test
    void saveFromJudgementOrCaveContinuesOnTheCaveScreen() throws Exception {
        Emulator.deleteSave();
        HellKing game = Emulator.newGame();
        Emulator.key(50);
        // At most 300 frames run until guest slot 0 holds a nonzero guestId; the two fire keys
        // then open judgement, screen 42.
        for (int i = 0; i < 300 && game.gameData.guests[0].guestId == 0; i++) {
            Emulator.frame();
        }
        Emulator.keys(-5, -5);
        assertEquals(42, game.gameState.screen);
        saveFromMenu(game);
        assertEquals(40, continueFromTitle().gameState.screen);
        // continueFromTitle replaced the running game, so the handle is taken again from
        // Emulator.game before the next keys.
        game = Emulator.game;
        Emulator.keys(56, -5);
        assertEquals(41, game.gameState.screen);
        saveFromMenu(game);
        assertEquals(40, continueFromTitle().gameState.screen);
    }
}
