/*
 * Exercises the shop screen (43): buying with and without enough money, selling through the
 * inventory (48), paging bounded by the current hell, the 200-coin reel challenge, and the sale
 * and new-items notices. Each test starts a new game through Emulator and then sets GameState
 * fields by hand, such as money, levelIndex, discount or shopState, to reach a case without
 * playing up to it. shopState is the value the asserts follow from one shop dialog to the next.
 */
package renveren;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The shop (screen 43), opened with '1' at the "Go to itemshop?" prompt. */
class ShopTest {
    private static HellKing openShop() throws Exception {
        Emulator.newGame();
        // '1' answers the cave screen's "Go to itemshop?" prompt that a new game opens with.
        Emulator.key(49);
        assertEquals(43, Emulator.game.gameState.screen);
        return Emulator.game;
    }

    /** How many tools of a kind and grade the inventory holds. */
    private static int tools(HellKing g, int kind, int grade) {
        int n = 0;
        // Matching records are summed, so stacks of one kind and grade in several slots all count;
        // items[4], past the four starting tools, has kind 0 and matches no tool kind asked for
        // here.
        for (ItemRecord r : g.gameData.items) {
            if (r.kind == kind && r.grade == grade) {
                n += r.count;
            }
        }
        return n;
    }

    @Test
    void buySellAndChallengeThenLeave() throws Exception {
        HellKing g = openShop();
        GameState d = g.gameData;
        d.money = 300;
        Emulator.keys(49, -4, -5);                   // buy, slot 1 (icebox, low), ask
        assertEquals(3, d.shopState);
        Emulator.keys(49, -5);                       // 1.buy, then OK
        // itemPrices is indexed by kind minus one: the low icebox, kind 8, costs itemPrices[7][0].
        assertEquals(300 - d.itemPrices[7][0], d.money);
        assertEquals(2, tools(g, 8, 0));
        Emulator.keys(-7, 50);                       // back to the menu, 2.sale
        assertEquals(48, g.gameState.screen);
        assertEquals(1, d.inventoryMode);
        Emulator.key(-7);
        assertEquals(43, g.gameState.screen);
        Emulator.keys(52, -5, -5, -5, -5);           // 4: the shopkeeper's four lines, then the prompt
        assertEquals(7, d.shopState);
        int money = d.money;
        Emulator.key(49);                            // pay 200, the reels spin
        assertEquals(8, d.shopState);
        assertEquals(money - 200, d.money);
        Emulator.key(-5);                            // any key stops them
        // The reels stop in their own time, so the test waits up to 5 seconds for shopState 9 and
        // runs one frame before reading the result.
        Emulator.waitFor(() -> d.shopState == 9, 5000);
        Emulator.frame();
        // The expected prize comes from the outcome the reel stopped on: 1 and 2 pay 200 and 400
        // coins; 3, 6, 7, 8 and 9 give one tool of kind rankIndex + 1, at grade 2 for 8, grade 1
        // for 7, else 0; others give nothing. Example: rankIndex 0 and outcome 7 expect one more
        // kind-1 grade-1 tool and money at money - 200.
        int outcome = d.outcomes[d.reelPosition];
        int kind = d.rankIndex + 1;
        int grade = outcome == 8 ? 2 : outcome == 7 ? 1 : 0;
        // Counted before the key that pays out, so the later assert sees exactly the one tool won.
        int before = tools(g, kind, grade);
        Emulator.key(-5);
        assertEquals(7, d.shopState);
        int won = outcome == 1 ? 200 : outcome == 2 ? 400 : 0;
        assertEquals(money - 200 + won, d.money);
        boolean tool = outcome == 3 || outcome == 6 || outcome == 7 || outcome == 8 || outcome == 9;
        assertEquals(before + (tool ? 1 : 0), tools(g, kind, grade));
        Emulator.keys(50, 51);                       // 2.cancel, 3.exit
        assertEquals(40, g.gameState.screen);
    }

    @Test
    void buyNeedsThePrice() throws Exception {
        HellKing g = openShop();
        GameState d = g.gameData;
        int price = d.itemPrices[6][0];              // slot 0 of page 0: wrench, low
        // One coin short gives shopState 4 and changes neither money nor tools; with exactly the
        // price the buy goes through and leaves 0, so the limit is inclusive.
        d.money = price - 1;
        Emulator.keys(49, -5, 49);
        assertEquals(4, d.shopState, "oh no,no money");
        assertEquals(price - 1, d.money);
        assertEquals(1, tools(g, 7, 0));
        Emulator.key(-5);
        d.money = price;
        Emulator.keys(-5, 49);
        assertEquals(5, d.shopState, "had bought it.");
        assertEquals(0, d.money);
        assertEquals(2, tools(g, 7, 0));
    }

    @Test
    void pagesAreLimitedByTheHell() throws Exception {
        HellKing g = openShop();
        GameState d = g.gameData;
        // '#' pages forward and '*' back, while the right keys leave the page alone. The extra
        // presses test the stops: in hell 0 nothing leaves page 0, three '#' in hell 1 stop at 2,
        // eight in hell 3 stop at 5, and eight '*' stop at 0 without wrapping.
        Emulator.keys(49, 35, -4, -4, -4, -4);
        assertEquals(0, d.page, "hell 0 has one page");
        d.levelIndex = 1;
        Emulator.keys(35, 35, 35, -4, -4, -4, -4);
        assertEquals(2, d.page);
        d.levelIndex = 3;
        for (int i = 0; i < 8; i++) {
            Emulator.key(35);
        }
        assertEquals(5, d.page);
        for (int i = 0; i < 8; i++) {
            Emulator.key(42);
        }
        assertEquals(0, d.page);
    }

    @Test
    void challengeWithoutTwoHundredAsksForMore() throws Exception {
        HellKing g = openShop();
        GameState d = g.gameData;
        d.money = 199;
        // The four fire keys pass the shopkeeper's lines as in buySellAndChallengeThenLeave, so
        // '1' hits the stake prompt; at 199, one under the stake, shopState 11 follows and nothing
        // is taken.
        Emulator.keys(52, -5, -5, -5, -5, 49);
        assertEquals(11, d.shopState, "Reserve more money.");
        assertEquals(199, d.money);
        Emulator.key(-5);
        assertEquals(0, d.shopState);
    }

    @Test
    void saleNoticeOnceAtHalfPrice() throws Exception {
        HellKing g = Emulator.newGame();
        GameState d = g.gameData;
        d.discount = 1;                              // as a day end that rolled a sale leaves it
        // The notice shows once: after the fourth key the low wrench costs half, 30 - price / 2 by
        // integer division, and leaving and coming back leaves shopState 0.
        d.shopState = 10;
        Emulator.keys(49, -5, -5, -5);
        assertEquals(10, d.shopState);
        Emulator.key(-5);
        assertEquals(0, d.shopState);
        Emulator.keys(49, -5, 49);
        assertEquals(30 - d.itemPrices[6][0] / 2, d.money);
        Emulator.keys(-5, -7, 51, 49);               // leave and come back: no notice
        assertEquals(0, d.shopState);
    }

    @Test
    void newItemsNoticeAfterPromotion() throws Exception {
        HellKing g = Emulator.newGame();
        GameState d = g.gameData;
        Emulator.key(50);                            // decline the prompt: the day runs
        d.promotionProgress = 3;                             // as after three keys delivered
        // timerCount 19 and frameTick 9 are the values TallyTest's beforeDayEnd uses to end a day
        // on the next frame; two frames here reach the tally, screen 45.
        d.timerCount = 19;
        d.frameTick = 9;
        Emulator.frames(2);
        assertEquals(45, g.gameState.screen);
        Emulator.key(-5);                            // promotion: hell 1
        assertEquals(1, d.levelIndex);
        Emulator.keys(49, -5);                       // "some new items arrived", "use R/L key to affirm"
        assertEquals(12, d.shopState);
        Emulator.key(-5);
        assertEquals(0, d.shopState);
        // After promotion to hell 1, three '#' reach page 2, the same stop as in
        // pagesAreLimitedByTheHell.
        Emulator.keys(49, 35, 35, 35);
        assertEquals(2, d.page);
    }
}
