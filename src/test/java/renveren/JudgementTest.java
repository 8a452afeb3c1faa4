/*
 * Exercises the judgement screen (42), where a waiting prisoner is sent to a cave and judged by
 * the pain its tools give, refused, or played for on the reels with a Hades key. start sets the
 * shared game and data for each test, with a fixed random seed and flagList 0 to 4 set so no
 * tutorial dialog breaks the key sequences. toolIntoCave9, judgement and judgeInCave9 chain into
 * the usual path: put a tool in cave 9, bring a chosen prisoner to judgement, place it in cave 9
 * and come back when its time is up.
 */
package renveren;

import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.Test;

/** Judgement screen 42 - prisoners, dialogue, caves, pain degree, combos, Hades key and reels. */
class JudgementTest {
    /**
     * The soft keys, fire and down are negative device codes; KEY0, KEY7, KEY8 and KEY9 are the
     * characters '0', '7', '8' and '9'.
     */
    private static final int FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, DOWN = -2, KEY0 = 48, KEY7 = 55, KEY8 = 56, KEY9 = 57;
    private static HellKing game;
    private static GameState data;

    /** A new game with the tutorials seen and the shop prompt declined: the cave screen, caves 7-9 usable. */
    private static void start() throws Exception {
        game = Emulator.newGame();
        // Seed 1 makes the game's random draws repeat on every run.
        game.random.setSeed(1);
        data = game.gameData;
        java.util.Arrays.fill(data.flagList, 0, 5, true);
        Emulator.key('2');
    }

    /** Cave 9, fire opens the inventory, the tool of that row goes into the cave, -7 leaves. */
    private static void toolIntoCave9(int row) throws Exception {
        Emulator.keys(KEY9, FIRE);
        // Moves down at most four rows; if the row is never reached, the tool under the cursor is
        // placed.
        for (int i = 0; i < 4 && data.selectedRow != row; i++) {
            Emulator.key(DOWN);
        }
        Emulator.keys(FIRE, RIGHT_SOFT);
    }

    /** Waits for a waiting prisoner, makes it the given one and fires: its judgement is shown. */
    private static void judgement(int id) throws Exception {
        // Up to 300 frames for a prisoner, whose id is then overwritten so the test chooses who is
        // judged.
        for (int i = 0; i < 300 && data.guests[0].guestId == 0; i++) {
            Emulator.frame();
        }
        data.guests[0].guestId = id;
        Emulator.key(FIRE);
        Emulator.frame();
    }

    /** Puts the prisoner into cave 9, waits out the cave's time and opens it: the judging screen. */
    private static void judgeInCave9(int id) throws Exception {
        judgement(id);
        Emulator.keys(FIRE, KEY9, FIRE);
        // Fire, '9', fire place the prisoner in cave 9; 20 frames pass its time before '9' opens
        // the cave again for judging.
        Emulator.frames(20);
        Emulator.key(KEY9);
        Emulator.frame();
    }

    @Test
    void prisonerGoesIntoACaveAndTheRightPainDegreePays() throws Exception {
        start();
        toolIntoCave9(2);
        assertEquals(2, data.rooms[8].slots[0].kind, "fireboard, the weakness of prisoner 100");
        judgement(100);
        assertEquals(42, game.gameState.screen);
        // The dialogue key joins the prisoner id, its tier and a 0.
        assertEquals("100-" + data.guests[0].tier + "0", data.dialogSlots[0].key, "dialogue from /chat.txt");
        Emulator.key(FIRE);
        assertTrue(data.cavePrompt);
        Emulator.key(KEY9);
        assertEquals(41, game.gameState.screen);
        assertEquals(2, data.rooms[8].status);
        assertEquals(100, data.rooms[8].guest.guestId);
        assertEquals(0, data.guests[0].guestId);
        Emulator.key(FIRE);
        Emulator.frames(20);
        int money = data.money;
        Emulator.key(KEY9);
        Emulator.frame();
        assertEquals(42, game.gameState.screen);
        assertFalse(data.inBattle);
        Emulator.key(FIRE);
        // The right pain degree pays twice rewards[1][0], the row of fireboard kind 2, and the
        // tool loses wearRates[1][0] from 100.
        assertEquals(money + 2 * data.rewards[1][0], data.money);
        assertEquals(1, data.comboCount, "one combo");
        assertEquals(100 - data.wearRates[1][0], data.rooms[8].slots[0].condition, "the tool wears");
        assertEquals(1, data.rooms[8].status);
        assertEquals(40, game.gameState.screen);
    }

    @Test
    void aDirtyCaveOrASpecialPrisonerIsRefusedAndAnOccupiedCaveIgnored() throws Exception {
        start();
        // Phase 6 makes cave 8 too dirty to take the prisoner.
        data.rooms[7].phase = 6;
        judgement(110);
        Emulator.keys(FIRE, KEY8);
        assertEquals(6, data.caveDialog, "too dirty");
        assertEquals(40, game.gameState.screen);
        assertEquals(110, data.guests[0].guestId);
        // Closes the refusal and sends prisoner 110 through judgement into cave 9, so that cave is
        // occupied.
        Emulator.keys(FIRE, FIRE, FIRE, KEY9, FIRE);
        assertEquals(2, data.rooms[8].status);
        data.guests[0].spawnTurn = data.frameTick;
        judgement(170);
        Emulator.keys(FIRE, KEY9);
        assertEquals(42, game.gameState.screen);
        assertEquals(170, data.guests[0].guestId);
        // '7' picks cave 7, which prisoner 170 refuses with dialogue 170-07; the fire after it
        // lowers evil degree from 100 to 95.
        Emulator.key(KEY7);
        Emulator.frame();
        assertEquals("170-07", data.dialogSlots[0].key);
        Emulator.key(FIRE);
        assertEquals(95, data.evilDegree);
        assertEquals(0, data.guests[0].guestId);
        assertEquals(1, data.rooms[6].status);
        assertEquals(2, data.rooms[8].status, "the occupied cave keeps its prisoner");
        assertEquals(40, game.gameState.screen);
    }

    @Test
    void wrongPainDegreeCostsEvilDegreeAndBreaksTheCombo() throws Exception {
        start();
        toolIntoCave9(0);
        data.comboCount = 3;
        judgeInCave9(100);
        int money = data.money;
        Emulator.key(FIRE);
        // The expected evil degree is 100 - 6 + 1 = 95. Pay is half of rewards[6][0], the row of
        // the wrench placed by toolIntoCave9(0).
        assertEquals(100 - 6 + 1, data.evilDegree);
        assertEquals(money + data.rewards[6][0] / 2, data.money);
        assertEquals(0, data.comboCount);
        assertEquals(40, game.gameState.screen);
    }

    @Test
    void moreThanFiveCombosGiveAHadesKey() throws Exception {
        start();
        toolIntoCave9(2);
        // Five earlier combos plus this one make six, more than five, so a Hades key follows.
        data.comboCount = 5;
        judgeInCave9(100);
        Emulator.key(FIRE);
        assertTrue(data.cavePrompt);
        assertEquals(42, game.gameState.screen);
        // Within the next 8 frames keyCount becomes 1, the combo count restarts at 0 and the cave
        // screen returns.
        Emulator.frames(8);
        assertEquals(1, data.keyCount);
        assertEquals(0, data.comboCount);
        assertEquals(40, game.gameState.screen);
    }

    @Test
    void atHellThreeOnlyPainInsideTheWindowIsTheRightDegree() throws Exception {
        start();
        data.levelIndex = 3;
        // judgeGuest is called directly on a Room built by hand, with slots 0 to 4 given fresh
        // SaveBlocks.
        Room room = new Room();
        for (int i = 0; i < 5; i++) {
            room.slots[i] = new SaveBlock();
        }
        room.slots[0].kind = 2;
        Guest guest = new Guest();
        guest.guestId = 100;
        guest.mood = 1;
        assertEquals(1, HellKingBattle.judgeGuest(game, guest, room), "pain 10, window 31-40: a plain match");
        // Four fireboards give pain 40, and the result turns from 1 to 6.
        room.slots[1].kind = room.slots[2].kind = room.slots[3].kind = 2;
        assertEquals(6, HellKingBattle.judgeGuest(game, guest, room), "pain 40");
    }

    @Test
    void keyZeroIsRefusedWithoutAHadesKeyAndWithOneStartsReelsThatStop() throws Exception {
        start();
        judgement(180);
        // Without a Hades key, '0' brings dialogue 180-06, and the following fire costs 5 evil
        // degree.
        Emulator.key(KEY0);
        Emulator.frame();
        assertEquals("180-06", data.dialogSlots[0].key);
        Emulator.key(FIRE);
        assertEquals(95, data.evilDegree);
        assertEquals(0, data.guests[0].guestId);
        data.keyCount = 1;
        judgement(180);
        Emulator.key(KEY0);
        assertEquals(0, data.keyCount);
        Emulator.keys(FIRE, FIRE);
        assertEquals(4, data.battleState, "reels running");
        assertEquals(42, game.gameState.screen);
        // outcomes becomes a new array of eight zeros, the case the message below calls reel 0.
        data.outcomes = new byte[8];
        Emulator.key(FIRE);
        // battleState 5 is awaited by polling for up to 3 seconds, not by stepping frames.
        Emulator.waitFor(() -> data.battleState == 5, 3000);
        // drawGame paints the result once before fire settles it.
        HellKingBattle.drawGame(game, Image.createImage(176, 208).getGraphics());
        data.money = 100;
        Emulator.key(FIRE);
        assertEquals(50, data.money, "reel 0 without capital: -50 purd, as the screen says");
        assertEquals(0, data.guests[0].guestId);
        assertEquals(40, game.gameState.screen);
    }

    /** Dialogue wraps: a word wider than the box after a newline or a forced break gets a line of its own. */
    @Test
    void aWordWiderThanTheBoxAfterALineBreakStartsTheNextLine() throws Exception {
        HellKing game = Emulator.start();
        Image image = Image.createImage(176, 208);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 176, 208);
        // Both calls use a box 60 wide. A white pixel one to the right of x and eight below each
        // call's y shows the long word starting the next line.
        game.drawWrappedText(g, "ok\nunbreakablewordhere", 10, 10, 60, 60);
        game.drawWrappedText(g, "well unbreakablewordhere ok", 10, 40, 60, 60);
        assertEquals(0xFFFFFF, Emulator.pixel(image, 11, 18), "after the newline");
        assertEquals(0xFFFFFF, Emulator.pixel(image, 11, 48), "after the forced break");
    }

    @Test
    void leftSoftKeyOpensTheMenuOverTheCaveScreen() throws Exception {
        start();
        judgement(100);
        Emulator.key(LEFT_SOFT);
        assertTrue(game.canvas instanceof MenuCanvas);
        Emulator.frames(2);
        Emulator.key(RIGHT_SOFT);
        assertTrue(game.canvas instanceof GameScreen);
        assertEquals(40, game.gameState.screen);
        assertEquals(100, data.guests[0].guestId, "the prisoner still waits");
    }

    @Test
    void fourthWaitingPrisonerLeavesTheQueueWhenPlaced() throws Exception {
        start();
        for (int i = 0; i < 4; i++) {
            // Operator precedence gives 100 + (10 * i % 30), so the ids are 100, 110, 120 and 100;
            // spawnTurn set to now keeps them from timing out.
            data.guests[i].guestId = 100 + 10 * i % 30;
            data.guests[i].spawnTurn = data.frameTick;
        }
        // The three lefts move the selection to the fourth prisoner; fire, fire and '9' put it
        // into cave 9.
        Emulator.keys(-3, -3, -3, FIRE, FIRE, KEY9);
        assertEquals(2, data.rooms[8].status);
        assertEquals(0, data.guests[3].guestId);
    }
}
