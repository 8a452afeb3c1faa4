/*
 * Checks the screen of a single cave (41) and the slots that hold its tools. openCave starts a new
 * game, answers the shop prompt with '2' and presses '8', so roomIndex is 7. slot reads whichever
 * cave roomIndex currently names, so after a switch it reads the new cave. Tests move tools
 * between the inventory rows in GameState.items and the cave's SaveBlock slots, and check the
 * cleaning fee and the menu.
 */
package renveren;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CaveTest {
    /** New game, prompt declined, cave 8 (index 7) opened with '8': the cave screen with its first-visit hint. */
    private static HellKing openCave() throws Exception {
        HellKing game = Emulator.newGame();
        // 50 and 56 are the character codes of '2' and '8'.
        Emulator.keys(50, 56);
        assertEquals(41, game.gameState.screen);
        assertEquals(7, game.gameData.roomIndex);
        return game;
    }

    private static SaveBlock slot(HellKing game, int i) {
        return game.gameData.rooms[game.gameData.roomIndex].slots[i];
    }

    /** Hint once, place two tools from the starting kit, take one back, switch caves, leave. */
    @Test
    void placeTwoToolsTakeOneBackSwitchAndLeave() throws Exception {
        HellKing game = openCave();
        assertEquals(3, game.gameData.dialogState, "first visit shows the hint");
        // The first fire closes the hint and sets flagList[1], which is why the later visit shows
        // no hint. The second fire opens the inventory on slot 0.
        Emulator.key(-5);
        assertTrue(game.gameData.flagList[1]);
        Emulator.key(-5);
        assertEquals(48, game.gameState.screen, "fire on a slot opens the inventory");
        Emulator.key(-5);
        assertEquals(41, game.gameState.screen);
        assertEquals(7, slot(game, 0).kind, "first row of the kit (wrench) placed");
        assertEquals(100, slot(game, 0).condition);
        assertEquals(1, game.gameData.slotCursor, "cursor moves to the next empty slot");
        // Two fires open the inventory on slot 1 and place the second kit row, kind 8. The cave
        // then has no empty slot left, so the cursor goes to 5.
        Emulator.keys(-5, -5);
        assertEquals(8, slot(game, 1).kind);
        assertEquals(5, game.gameData.slotCursor, "all slots full: cursor on the exit");
        assertEquals(0, game.gameData.items[0].kind);
        // Up moves off the exit; -7 then takes slot 0's tool back into items[0] with its condition
        // of 100.
        Emulator.keys(-1, -7);
        assertEquals(0, slot(game, 0).kind, "-7 takes the tool back");
        assertEquals(7, game.gameData.items[0].kind);
        assertEquals(100, game.gameData.items[0].conditions[0]);
        Emulator.key(55);
        assertEquals(6, game.gameData.roomIndex, "'7' switches to cave 7");
        assertEquals(0, game.gameData.dialogState, "the hint shows only once");
        Emulator.key(55);
        assertEquals(40, game.gameState.screen, "the same cave's key leaves");
        // '8' reopens cave 8, down puts the cursor on the exit, and fire there leaves; the second
        // tool stays in rooms[7].
        Emulator.keys(56, -2, -5);
        assertEquals(40, game.gameState.screen, "fire on the exit slot leaves");
        assertEquals(8, game.gameData.rooms[7].slots[1].kind);
    }

    /** Placing on a filled slot puts the old tool back into the inventory. */
    @Test
    void placingOnAFilledSlotSwapsTheOldToolBack() throws Exception {
        HellKing game = openCave();
        slot(game, 0).kind = 5;
        slot(game, 0).grade = 1;
        slot(game, 0).condition = 40;
        // Fire closes the hint, opens the inventory on the filled slot 0, and places the first kit
        // row there.
        Emulator.keys(-5, -5, -5);
        assertEquals(7, slot(game, 0).kind, "first row of the kit placed");
        assertEquals(0, slot(game, 0).grade);
        assertEquals(100, slot(game, 0).condition);
        assertEquals(0, game.gameData.items[0].kind, "and taken out of the inventory");
        // The displaced tool lands in items[4], the first free row after the four kit tools, and
        // keeps its kind, grade and condition.
        ItemRecord back = game.gameData.items[4];
        assertEquals(5, back.kind, "the old tool is back");
        assertEquals(1, back.grade);
        assertEquals(40, back.conditions[0], "with its condition");
    }

    /** 0 asks to clean: with too little money "not enough purd" and nothing changes; with the fee it is paid. */
    @Test
    void cleaningChargesTheFeeOnlyWhenMoneyCoversIt() throws Exception {
        HellKing game = openCave();
        Emulator.key(-5);
        Room cave = game.gameData.rooms[7];
        // Phase 2 is a cave that needs cleaning; money one below fees[0] means the fee cannot be
        // paid.
        cave.phase = 2;
        int fee = game.gameData.fees[0];
        game.gameData.money = fee - 1;
        Emulator.keys(48, 49);
        assertEquals(2, game.gameData.dialogState, "not enough purd");
        assertEquals(fee - 1, game.gameData.money);
        assertEquals(2, cave.phase);
        // '1' then fire close the refusal before the fee becomes payable.
        Emulator.keys(49, -5);
        assertEquals(0, game.gameData.dialogState);
        game.gameData.money = fee;
        Emulator.keys(48, 50);
        assertEquals(0, game.gameData.dialogState, "'2' declines");
        Emulator.keys(48, 49);
        assertEquals(0, game.gameData.money);
        assertEquals(0, cave.phase, "the cave is clean");
    }

    /** -6 in a cave opens the in-game menu, as on the cave screen; -7 there comes back to the cave. */
    @Test
    void leftSoftKeyOpensTheMenu() throws Exception {
        HellKing game = openCave();
        Emulator.keys(-5, -6);
        assertTrue(game.canvas instanceof MenuCanvas);
        // The menu is given two frames before its first key, as in every menu test here.
        Emulator.frames(2);
        Emulator.key(-7);
        assertTrue(game.canvas instanceof GameScreen);
        assertEquals(4, game.gameState.mode);
        assertEquals(40, game.gameState.screen);
        int tick = game.gameData.frameTick;
        Emulator.frames(3);
        assertTrue(game.gameData.frameTick > tick, "the day clock runs again");
    }
}
