/*
 * Covers the inventory screen (48) in its two uses: opened with '0' from the cave screen it only
 * lists tools, and opened through the shop's sale it sells them. Prices and wear come from
 * GameState tables indexed by kind minus one, so the starting wrench, kind 7, reads row 6.
 */
package renveren;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class InventoryTest {
    /** New game, "Go to itemshop?" answered '1', then "2 sale": the inventory in sale mode. */
    private static HellKing openSale() throws Exception {
        HellKing game = Emulator.newGame();
        // '1' accepts the shop prompt and '2' picks sale, so inventoryMode is 1.
        Emulator.keys(49, 50);
        assertEquals(48, game.gameState.screen);
        assertEquals(1, game.gameData.inventoryMode);
        return game;
    }

    /** 0 on the cave screen only shows the tools; from the shop's sale, fire and '1' sell one. */
    @Test
    void viewFromTheCaveScreenAndSellFromTheShop() throws Exception {
        HellKing game = Emulator.newGame();
        Emulator.keys(50, 48);
        assertEquals(48, game.gameState.screen);
        // Down, fire and '5' move to row 1, but in view mode no sell prompt opens.
        Emulator.keys(-2, -5, 53);
        assertEquals(1, game.gameData.selectedRow);
        assertEquals(48, game.gameState.screen, "view only: fire does nothing");
        assertEquals(0, game.gameData.sellPrompt);
        assertEquals(4, game.gameData.rowEntries[3], "four kit tools listed");
        Emulator.key(-7);
        assertEquals(40, game.gameState.screen);

        game = openSale();
        int money = game.gameData.money;
        Emulator.key(-5);
        assertEquals(1, game.gameData.sellPrompt, "fire asks to sell");
        Emulator.key(49);
        // Half the price with integer division: a price of 25 would pay 12.
        assertEquals(money + game.gameData.itemPrices[6][0] / 2, game.gameData.money, "a tool in good condition sells for half its price");
        assertEquals(0, game.gameData.items[0].kind, "the wrench is sold");
        Emulator.key(-7);
        assertEquals(43, game.gameState.screen, "-7 returns to the shop");
    }

    /** Closing the game with a paint of the inventory pending: the paint runs before the images go. */
    @Test
    void closingWithAPaintPendingPaintsBeforeReleasing() throws Exception {
        HellKing game = Emulator.newGame();
        Emulator.keys(50, 48);
        assertEquals(48, game.gameState.screen);
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        java.io.PrintStream err = System.err;
        // System.err is captured so that any exception printed while the queued paint runs after
        // destroyApp fails the test; finally restores the stream.
        System.setErr(new java.io.PrintStream(printed, true));
        try {
            game.canvas.repaint();
            game.destroyApp(true);
            Emulator.drain();
        } finally {
            System.setErr(err);
        }
        assertFalse(printed.toString().contains("Exception"), printed.toString());
    }

    /** A worn tool (condition at most half its wear rate) sells for a fifth of its price; '2' keeps it. */
    @Test
    void wornToolSellsForAFifth() throws Exception {
        HellKing game = openSale();
        ItemRecord wrench = game.gameData.items[0];
        // A condition of exactly half the wrench's wear rate is the top of the worn range; the
        // cast matches the byte conditions array.
        wrench.conditions[0] = (byte) (game.gameData.wearRates[6][0] / 2);
        int money = game.gameData.money;
        Emulator.keys(-5, 50);
        assertEquals(0, game.gameData.sellPrompt);
        assertEquals(money, game.gameData.money, "'2' keeps it");
        Emulator.keys(-5, 49);
        // A fifth of the price, rounded down.
        assertEquals(money + game.gameData.itemPrices[6][0] / 5, game.gameData.money);
    }

    /** Five kinds make two pages: right shows the fifth, left goes back, both stop at the ends. */
    @Test
    void pagesFourToAPage() throws Exception {
        HellKing game = openSale();
        // A fifth kind fills items[4] and starts a second page, since a page holds four rows.
        Renderer.addItem(game, (byte) 5, (byte) 2, (byte) 100);
        // Left on page 0 and the second right on the last page both leave the page as it is.
        Emulator.keys(-3, -4, -4);
        assertEquals(1, game.gameData.inventoryPage);
        Emulator.frame();
        assertEquals(5, game.gameData.rowEntries[0]);
        assertEquals(0, game.gameData.rowEntries[1]);
        Emulator.keys(-5, 49);
        assertEquals(0, game.gameData.items[4].kind, "the fifth entry is sold");
        Emulator.keys(-3, -3);
        assertEquals(0, game.gameData.inventoryPage);
    }
}
