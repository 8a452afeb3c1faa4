/*
 * Runs the game as a MIDlet. The constructor loads the resource pack and the font, and initGame
 * builds the item and guest slots and then shows a splash canvas. startApp starts a thread whose
 * run loop repaints the current canvas according to gameState.mode, spacing frames at least 50 ms
 * apart, and hands the one buffered key to the first matching canvas type. pauseApp and destroyApp
 * stop that loop by clearing gameThread. Progress is kept as 56 records in the "hellking" record
 * store: saveGame writes them only into an empty store, updateSave rewrites them in place, and
 * loadGame reads them back in the same fixed order. Sound IDs 500 to 510 map to Nokia Sound
 * objects built on first use, and a clipped bitmap font, word wrapping and framed-image helpers
 * handle drawing.
 */
package renveren;

import com.privabex.utils.j2me.ImageResource;
import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Runnable supplies the frame loop that startApp runs on a new thread. SoundListener lets
 * playSound register this object on each Sound it starts.
 */
public class HellKing extends MIDlet implements Runnable, SoundListener {

    public TitleCanvas titleCanvas = null;
    /**
     * Set by the constructor to the running MIDlet. run locks on it for each frame, so any code
     * that synchronizes on instance waits until a frame and its key dispatch are done.
     */
    public static HellKing instance = null;
    /**
     * gameState.mode selects how run paints each frame. gameState.screen is saved and restored as
     * record 17.
     */
    IntQuad gameState;
    GameState gameData;
    Canvas canvas;
    Display display;
    /**
     * run keeps looping only while this field still refers to its own thread. Setting it to null,
     * or to a newer thread, ends the old loop after its current frame.
     */
    Thread gameThread;
    /**
     * The value -500 means no key is waiting. dispatchPendingKey delivers any other value once and
     * then sets it back to -500.
     */
    public static int pendingKey = -500;
    Random random;
    /**
     * Holds one Sound object per sound ID, plus currentSound, the ID last started by playSound,
     * which stopAllSounds relies on.
     */
    SoundBank soundBank;
    /**
     * Tone data for the Sound objects that createSound builds: sfxDataA serves ID 500, sfxDataB
     * serves 504 to 506, and sfxDataC serves the other IDs.
     */
    byte[] sfxDataA;
    byte[] sfxDataB;
    byte[] sfxDataC;
    /**
     * Resource pack read from /all.pak. The font is loaded from its entry 23, and releaseResources
     * releases the pack.
     */
    ImageResource pakFile;
    /**
     * Glyph sheet that drawChar and drawDigit cut characters from. It stays null if loading the
     * pack fails.
     */
    private Image fontImage;
    public boolean buttonPressed;
    public int infoPage;
    public int infoSubPage;
    public int titleCursor;
    public Image bgImage;
    public Image panelImage;
    public Image buttonImage;
    public Image iconImage;
    public int iconFrameCount;
    public int arrowFrameCount;
    public Image titleImage;
    public Image speakerImage;
    public int speakerFrameCount;
    public Image dialogImage;
    public Image figureImage;
    public int figureFrameCount;

    /**
     * Integer division truncates: a fence image 40 px wide gives (176 - 120) / 6 = 56 / 6 = 9.
     */
    public final int getStartX() {
        return (176 - gameData.fenceImage.getWidth() * 3) / 6;
    }

    /**
     * The division by 3 truncates before the multiply. With a cursor height of 20, the step is 62
     * / 3 = 20, so slot 4 (row 1) gives y 35.
     */
    public final int getRowY(int slot) {
        return 15 + (208 - gameData.hudImage.getHeight() - 126) / 3 * (slot / 3);
    }

    /**
     * Centers dialogImage on x 88, so a dialog 100 px wide starts at 88 - 50 = 38.
     */
    public final int getLeftX() {
        return 88 - gameData.dialogImage.getWidth() / 2;
    }

    /**
     * The same centered position moved 10 px right, so a dialog 100 px wide gives 48.
     */
    public final int getAltX() {
        return 88 - gameData.dialogImage.getWidth() / 2 + 10;
    }

    /**
     * Places rainbowImage directly above hudImage against the 208 px height. Heights of 30 and 20
     * give 208 - 30 - 20 = 158.
     */
    public final int getBottomY() {
        return 208 - gameData.rainbowImage.getHeight() - gameData.hudImage.getHeight();
    }

    /**
     * Order matters here: instance and display are set before initGame, which calls
     * display.setCurrent. A failure while loading the pack is printed and construction continues,
     * so startup still reaches initGame.
     */
    public HellKing() {
        this.gameState = new IntQuad();
        this.gameData = new GameState();
        this.random = new Random();
        this.soundBank = new SoundBank();
        this.sfxDataA = new byte[]{2, 74, 58, 64, 4, 0, 91, 24, 98, -92, 24, 66, -122, 42, 65, -123, -86, 65, -124, -22, 65, -122, 42, 65, -124, 40, 70, -92, 32, -125, 21, 33, 4, -111, -87, 2, 16, -127, 58, -112, 97, 10, 19, -87, 4, 32, -43, 72, 33, 38, 42, 65, -124, 40, 98, -92, 24, 66, -118, 39, 82, 16, 39, 82, 16, 39, 82, 16, 39, 80, 0};
        this.sfxDataB = new byte[]{2, 74, 58, 64, 4, 0, 41, 24, 98, -92, 24, 66, -124, -22, 90, -92, 24, 66, -120, 53, 84, -110, -87, 6, 32, -59, 72, 64, -59, 72, 32, -125, 9, -44, 0};
        this.sfxDataC = new byte[]{2, 74, 58, 64, 4, 0, 9, 24, -126, 52, 43, 64, 0};
        instance = this;
        this.display = Display.getDisplay(this);

        try {
            this.pakFile = new ImageResource("/all.pak");
            this.pakFile.preload();
            this.fontImage = this.pakFile.loadImage(23);
        } catch (Exception error) {
            error.printStackTrace();
        }

        // Seeds the generator with the current time plus 250, so launches at different times draw
        // different sequences.
        this.seedRandom(250);
        this.initGame();
    }

    /**
     * Clearing gameThread tells the run loop to stop. releaseResources then runs without waiting
     * for the loop's current frame to finish.
     */
    protected final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        this.gameThread = null;
        this.releaseResources();
    }

    protected final void startApp() throws MIDletStateChangeException {
        // && binds tighter than ||, so states 2 and 3 always request sound 500. State 4 requests
        // it only when screen is 46 and sceneStep is 10 or more, or -10 or less.
        if (this.gameState.mode == 2 || this.gameState.mode == 3 || this.gameState.mode == 4 && this.gameState.screen == 46 && this.gameData.sceneStep / 10 != 0) {
            this.playSound(500);
        }

        // Each call starts a fresh thread and stores it in gameThread, so any older loop sees a
        // different thread and leaves its while condition.
        this.gameThread = new Thread(this);
        this.gameThread.start();
    }

    /**
     * Stops only the recorded sound and clears gameThread so the loop ends. startApp later starts
     * a new thread and, in the modes it checks, restarts sound 500.
     */
    protected final void pauseApp() {
        this.stopAllSounds();
        this.gameThread = null;
    }

    /**
     * Any exception from destroyApp is printed, and notifyDestroyed is then skipped.
     */
    public final void exitApp() {
        try {
            this.destroyApp(true);
            this.notifyDestroyed();
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Spaces frames at least 50 ms apart: a frame that took 12 ms sleeps another 38 ms. Modes 1,
     * 2, 4, 6 and 20 repaint and call serviceRepaints, which waits for the paint to finish inside
     * the lock and before the key is handled. Any other mode paints nothing but still dispatches
     * keys. An interrupt prints its trace and ends the loop.
     */
    public final void run() {
        Thread thread = Thread.currentThread();

        try {
            while (thread == this.gameThread) {
                long startTime = System.currentTimeMillis();
                // While canvas is null nothing is painted or dispatched, but the loop keeps its
                // pace.
                synchronized (instance) {
                    if (this.canvas != null) {
                        switch (this.gameState.mode) {
                            case 1:
                                this.canvas.repaint();
                                this.canvas.serviceRepaints();
                                break;
                            case 2:
                                this.canvas.repaint();
                                this.canvas.serviceRepaints();
                                // The tick counter advances once per painted frame, after the
                                // paint, so at the 50 ms pace the title screen gets at most 20
                                // ticks a second.
                                if (this.canvas instanceof TitleCanvas) {
                                    ((TitleCanvas) this.canvas).tick += 1;
                                }
                                break;
                            case 3:
                                // In mode 3 the tick is counted before the wait and the paint. The
                                // wait below happens while the lock on instance is held.
                                if (this.canvas instanceof IntroScreen) {
                                    ((IntroScreen) this.canvas).tick += 1;
                                }

                                // this state runs at a slower frame rate
                                long elapsed = System.currentTimeMillis() - startTime;
                                // If the frame started 5 ms ago, this sleeps 245 ms. The outer
                                // check then finds more than 50 ms gone and adds no second sleep.
                                // The gameThread test skips the wait once the loop has been told
                                // to stop.
                                if (elapsed < 250L && this.gameThread != null) {
                                    Thread.sleep(250L - elapsed);
                                }

                                this.canvas.repaint();
                                this.canvas.serviceRepaints();
                                break;
                            case 4:
                                this.canvas.repaint();
                                this.canvas.serviceRepaints();
                                break;
                            case 6:
                                this.canvas.repaint();
                                this.canvas.serviceRepaints();
                                break;
                            case 20:
                                this.canvas.repaint();
                                this.canvas.serviceRepaints();
                                break;
                            default:
                                break;
                        }

                        dispatchPendingKey();
                    }
                }

                long elapsed = System.currentTimeMillis() - startTime;
                // Skips the sleep once gameThread has been cleared, so a stopped loop exits
                // without a final pause.
                if (elapsed < 50L && this.gameThread != null) {
                    Thread.sleep(50L - elapsed);
                }
            }
        } catch (InterruptedException error) {
            error.printStackTrace();
        }
    }

    /**
     * Canvas types are tried in the order shown, and only the first match receives the key. The
     * key is cleared even when the current canvas matches none of these types, so it is then
     * dropped. At most one key is handed over per frame.
     */
    public final void dispatchPendingKey() {
        if (pendingKey != -500) {
            if (this.canvas instanceof IntroCanvas) {
                ((IntroCanvas) this.canvas).skipToTitle(pendingKey);
            } else if (this.canvas instanceof TitleCanvas) {
                ((TitleCanvas) this.canvas).handleKey(pendingKey);
            } else if (this.canvas instanceof IntroScreen) {
                ((IntroScreen) this.canvas).handleAction(pendingKey);
            } else if (this.canvas instanceof GameScreen) {
                ((GameScreen) this.canvas).onKey(pendingKey);
            } else if (this.canvas instanceof MenuCanvas) {
                ((MenuCanvas) this.canvas).handleKey(pendingKey);
            } else if (this.canvas instanceof GameCanvas) {
                ((GameCanvas) this.canvas).onKey(pendingKey);
            }

            pendingKey = -500;
        }

    }

    /**
     * The counts of 4 guests and 24 items must match the loops in saveGame, updateSave and
     * loadGame. Always returns 0.
     */
    final int initGame() {
        // soundMode 1 keeps playSound silent. loadGame can later replace this value with record 2
        // of a saved game.
        this.gameData.soundMode = 1;

        for (int i = 0; i < 4; ++i) {
            this.gameData.guests[i] = new Guest();
        }

        this.gameState.previousMode = this.gameState.mode;
        // The whole chat text is read once here and kept in messageText until releaseResources
        // drops it.
        this.gameData.messageText = this.readChatText();

        for (int i = 0; i < 24; ++i) {
            this.gameData.items[i] = new ItemRecord();
            // Each item gets a fresh 100-byte conditions array, all zero. releaseResources later
            // sets these arrays to null.
            this.gameData.items[i].conditions = new byte[100];
        }

        try {
            // If building the splash canvas fails, the error is printed and canvas keeps its
            // earlier value, which setCurrent below then receives.
            this.canvas = new SplashScreen(new String[]{"/logo.png"}, this);
        } catch (Exception error) {
            error.printStackTrace();
        }

        this.display.setCurrent(this.canvas);
        return 0;
    }

    /**
     * Called from destroyApp. Canvas images are released first. Then each of the eleven sound IDs
     * 500 to 510 is stopped by its own call, unlike stopAllSounds, which stops only the recorded
     * sound. The chat text, item conditions and the pack are released after that.
     */
    final void releaseResources() {
        GameScreen.releaseResources(this);
        MenuCanvas.releaseMenuImages(this);
        this.stopSound(500);
        this.stopSound(503);
        this.stopSound(502);
        this.stopSound(501);
        this.stopSound(510);
        this.stopSound(507);
        this.stopSound(508);
        this.stopSound(504);
        this.stopSound(506);
        this.stopSound(505);
        this.stopSound(509);
        if (this.gameData.messageText != null) {
            this.gameData.messageText = null;
        }

        // After this call every item's conditions array is null.
        for (int i = 0; i < 24; ++i) {
            if (this.gameData.items[i].conditions != null) {
                this.gameData.items[i].conditions = null;
            }
        }

        this.pakFile.release();
    }

    private String readChatText() {
        int byteCount = 0;
        // The leading slash makes the path absolute among the application's resources. The lookup
        // goes through String's class.
        InputStream stream = "".getClass().getResourceAsStream("/chat.txt");

        byte[] buffer = new byte[15000];

        try {
            // A single read call fills at most 15000 bytes and may return fewer than the file
            // holds. Only the count it reports becomes the string.
            byteCount = stream.read(buffer);
            stream.close();
        } catch (IOException error) {
            error.printStackTrace();
        }

        // The bytes are decoded with the platform's default character encoding.
        return new String(buffer, 0, byteCount);
    }

    /**
     * Writes the full record layout, but only into an empty store; if records already exist,
     * nothing is written. With record IDs numbered from 1: 1 a one-byte flag, 2 soundMode, 3 to 17
     * fifteen 4-byte ints ending with gameState.screen, 18 to 41 the 24 items, 42 to 50 the 9
     * rooms, 51 to 54 the 4 guests, 55 promotionProgress, 56 the flag bytes. updateSave and
     * loadGame walk the same order, so all three must change together.
     */
    final void saveGame() {
        RecordStore store = null;
        try {
            // The true argument creates the store on first use, so an empty store means no save
            // has been written yet.
            store = RecordStore.openRecordStore("hellking", true);
            if (store.getNumRecords() == 0) {
                byte[] header = new byte[1];
                // This first record holds 1 when written here, while updateSave writes 0 to it.
                // loadGame reads this byte into iconMode.
                header[0] = 1;
                store.addRecord(header, 0, 1);
                header[0] = this.gameData.soundMode;
                store.addRecord(header, 0, header.length);
                // Each int is stored as its own 4-byte big-endian record from toBytes; for
                // example, money 300 is stored as {0, 0, 1, 44}.
                byte[] data = toBytes(this.gameData.screenId);
                store.addRecord(data, 0, data.length);
                data = toBytes(this.gameData.menuCursor);
                store.addRecord(data, 0, data.length);
                data = toBytes(this.gameData.hourIndex);
                store.addRecord(data, 0, data.length);
                data = toBytes(this.gameData.levelIndex);
                store.addRecord(data, 0, data.length);
                data = toBytes(this.gameData.timerCount);
                store.addRecord(data, 0, data.length);
                data = toBytes(this.gameData.frameTick);
                store.addRecord(data, 0, data.length);
                data = toBytes(this.gameData.dayIndex);
                store.addRecord(data, 0, data.length);
                data = toBytes(this.gameData.monthIndex);
                store.addRecord(data, 0, data.length);
                data = toBytes(this.gameData.evilDegree);
                store.addRecord(data, 0, data.length);
                data = toBytes(this.gameData.money);
                store.addRecord(data, 0, data.length);
                data = toBytes(this.gameData.keyCount);
                store.addRecord(data, 0, data.length);
                data = toBytes(this.gameData.matchCount);
                store.addRecord(data, 0, data.length);
                data = toBytes(this.gameData.failCount);
                store.addRecord(data, 0, data.length);
                data = toBytes(this.gameData.caveDialog);
                store.addRecord(data, 0, data.length);
                data = toBytes(this.gameState.screen);
                store.addRecord(data, 0, data.length);

                for (int i = 0; i < 24; ++i) {
                    data = this.gameData.items[i].toBytes();
                    store.addRecord(data, 0, data.length);
                }

                for (int i = 0; i < 9; ++i) {
                    // A missing room is replaced with a new Room, which also changes gameData, so
                    // serialize never runs on null here.
                    if (this.gameData.rooms[i] == null) {
                        this.gameData.rooms[i] = new Room();
                    }

                    data = this.gameData.rooms[i].serialize();
                    store.addRecord(data, 0, data.length);
                }

                // Unlike rooms, guests are not checked for null; initGame fills all four.
                for (int i = 0; i < 4; ++i) {
                    data = this.gameData.guests[i].serialize();
                    store.addRecord(data, 0, data.length);
                }

                data = new byte[1];
                data[0] = this.gameData.promotionProgress;
                store.addRecord(data, 0, 1);
                // One byte per flag, 1 for true and 0 for false, so this record's length follows
                // flagList's length.
                data = new byte[this.gameData.flagList.length];

                for (int i = 0; i < this.gameData.flagList.length; ++i) {
                    if (this.gameData.flagList[i]) {
                        data[i] = 1;
                    } else {
                        data[i] = 0;
                    }
                }

                store.addRecord(data, 0, data.length);
            }

            store.closeRecordStore();
        } catch (RecordStoreFullException error) {
            // A full store is closed after its error is printed. The other two errors are only
            // printed.
            error.printStackTrace();
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (RecordStoreException closeError) {
                    closeError.printStackTrace();
                }
            }
        } catch (RecordStoreNotFoundException error) {
            error.printStackTrace();
        } catch (RecordStoreException error) {
            error.printStackTrace();
        }
    }

    /**
     * Overwrites records 1 to 56 in place; on an empty store saveGame first writes them. Every
     * rooms entry must be non-null here, because unlike saveGame this method does not fill gaps.
     */
    final void updateSave() {
        // Calling saveGame first makes sure the 56 records exist, because setRecord accepts only
        // an existing record ID.
        this.saveGame();
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("hellking", true);
            if (store.getNumRecords() != 0) {
                // IDs start at 1 and follow saveGame's order exactly, so each record here replaces
                // its counterpart.
                int recordId = 1;
                byte[] header = new byte[1];
                header[0] = 0;
                // Writing 0 here, against 1 from saveGame, means a store rewritten by this method
                // reads back iconMode 0, while one written only by saveGame reads back 1.
                store.setRecord(recordId++, header, 0, 1);
                header[0] = this.gameData.soundMode;
                store.setRecord(recordId++, header, 0, header.length);
                byte[] data = toBytes(this.gameData.screenId);
                store.setRecord(recordId++, data, 0, data.length);
                data = toBytes(this.gameData.menuCursor);
                store.setRecord(recordId++, data, 0, data.length);
                data = toBytes(this.gameData.hourIndex);
                store.setRecord(recordId++, data, 0, data.length);
                data = toBytes(this.gameData.levelIndex);
                store.setRecord(recordId++, data, 0, data.length);
                data = toBytes(this.gameData.timerCount);
                store.setRecord(recordId++, data, 0, data.length);
                data = toBytes(this.gameData.frameTick);
                store.setRecord(recordId++, data, 0, data.length);
                data = toBytes(this.gameData.dayIndex);
                store.setRecord(recordId++, data, 0, data.length);
                data = toBytes(this.gameData.monthIndex);
                store.setRecord(recordId++, data, 0, data.length);
                data = toBytes(this.gameData.evilDegree);
                store.setRecord(recordId++, data, 0, data.length);
                data = toBytes(this.gameData.money);
                store.setRecord(recordId++, data, 0, data.length);
                data = toBytes(this.gameData.keyCount);
                store.setRecord(recordId++, data, 0, data.length);
                data = toBytes(this.gameData.matchCount);
                store.setRecord(recordId++, data, 0, data.length);
                data = toBytes(this.gameData.failCount);
                store.setRecord(recordId++, data, 0, data.length);
                data = toBytes(this.gameData.caveDialog);
                store.setRecord(recordId++, data, 0, data.length);
                data = toBytes(this.gameState.screen);
                store.setRecord(recordId++, data, 0, data.length);

                for (int i = 0; i < 24; ++i) {
                    data = this.gameData.items[i].toBytes();
                    store.setRecord(recordId++, data, 0, data.length);
                }

                for (int i = 0; i < 9; ++i) {
                    data = this.gameData.rooms[i].serialize();
                    store.setRecord(recordId++, data, 0, data.length);
                }

                for (int i = 0; i < 4; ++i) {
                    data = this.gameData.guests[i].serialize();
                    store.setRecord(recordId++, data, 0, data.length);
                }

                data = new byte[1];
                data[0] = this.gameData.promotionProgress;
                store.setRecord(recordId++, data, 0, 1);
                data = new byte[this.gameData.flagList.length];

                for (int i = 0; i < this.gameData.flagList.length; ++i) {
                    if (this.gameData.flagList[i]) {
                        data[i] = 1;
                    } else {
                        data[i] = 0;
                    }
                }

                // The last record, ID 56, is written without incrementing. setRecord accepts new
                // data of a different length, so a flagList that has grown since the first save
                // still fits.
                store.setRecord(recordId, data, 0, data.length);
            }

            store.closeRecordStore();
        } catch (RecordStoreFullException error) {
            error.printStackTrace();
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (RecordStoreException closeError) {
                    closeError.printStackTrace();
                }
            }
        } catch (RecordStoreNotFoundException error) {
            error.printStackTrace();
        } catch (RecordStoreException error) {
            error.printStackTrace();
        }
    }

    /**
     * Reads the records back in the order saveGame writes them. An empty store instead gets
     * default records built from the current gameData, and no field is changed.
     */
    final void loadGame() {
        try {
            RecordStore store = RecordStore.openRecordStore("hellking", true);
            if (store.getNumRecords() == 0) {
                // no save yet: create the default records
                store.closeRecordStore();
                this.saveGame();
                return;
            }

            int recordId = 1;
            // This byte is 1 after saveGame alone, and 0 once updateSave has run.
            this.gameData.iconMode = store.getRecord(recordId++)[0];
            this.gameData.soundMode = store.getRecord(recordId++)[0];
            this.gameData.screenId = fromBytes(store.getRecord(recordId++));
            this.gameData.menuCursor = fromBytes(store.getRecord(recordId++));
            // Fields held as bytes keep only the low 8 bits of the stored int, so a stored 300
            // reads back as 44.
            this.gameData.hourIndex = (byte) fromBytes(store.getRecord(recordId++));
            this.gameData.levelIndex = (byte) fromBytes(store.getRecord(recordId++));
            this.gameData.timerCount = fromBytes(store.getRecord(recordId++));
            this.gameData.frameTick = fromBytes(store.getRecord(recordId++));
            this.gameData.dayIndex = (byte) fromBytes(store.getRecord(recordId++));
            this.gameData.monthIndex = (byte) fromBytes(store.getRecord(recordId++));
            this.gameData.evilDegree = fromBytes(store.getRecord(recordId++));
            this.gameData.money = fromBytes(store.getRecord(recordId++));
            this.gameData.keyCount = fromBytes(store.getRecord(recordId++));
            this.gameData.matchCount = fromBytes(store.getRecord(recordId++));
            this.gameData.failCount = fromBytes(store.getRecord(recordId++));
            this.gameData.caveDialog = (byte) fromBytes(store.getRecord(recordId++));
            this.gameState.screen = fromBytes(store.getRecord(recordId++));

            byte[] data;
            for (int i = 0; i < 24; ++i) {
                data = store.getRecord(recordId++);
                // A new record replaces each item before its bytes are parsed, so the item objects
                // that initGame made are discarded.
                this.gameData.items[i] = new ItemRecord();
                this.gameData.items[i].fromBytes(data);
            }

            for (int i = 0; i < 9; ++i) {
                data = store.getRecord(recordId++);
                this.gameData.rooms[i] = new Room();
                this.gameData.rooms[i].deserialize(data);
            }

            for (int i = 0; i < 4; ++i) {
                data = store.getRecord(recordId++);
                this.gameData.guests[i] = new Guest();
                this.gameData.guests[i].deserialize(data);
            }

            data = store.getRecord(recordId++);
            this.gameData.promotionProgress = data[0];
            // The last record, ID 56, is read without incrementing.
            data = store.getRecord(recordId);

            for (int i = 0; i < this.gameData.flagList.length; ++i) {
                // Only a byte of exactly 1 counts as true; any other value, including 2, reads as
                // false. The record must be at least as long as flagList.
                if (data[i] == 1) {
                    this.gameData.flagList[i] = true;
                } else {
                    this.gameData.flagList[i] = false;
                }
            }

            store.closeRecordStore();
        } catch (RecordStoreFullException error) {
            error.printStackTrace();
        } catch (RecordStoreNotFoundException error) {
            error.printStackTrace();
        } catch (RecordStoreException error) {
            error.printStackTrace();
        } catch (Exception error) {
            // Catches anything else, such as an index error from a record shorter than expected.
            // Fields read before the failure keep their new values, and the rest stay unchanged.
            error.printStackTrace();
        }
    }

    /**
     * Builds the Sound for one ID from one of the three tone tables, passing type 1 to the Nokia
     * Sound constructor. An unknown ID builds nothing. currentSound is reset to 0 in every case.
     */
    final void createSound(int soundId) {
        try {
            switch (soundId) {
                case 500:
                    this.soundBank.bgmSound = new Sound(this.sfxDataA, 1);
                    break;
                case 501:
                    this.soundBank.winSound = new Sound(this.sfxDataC, 1);
                    break;
                case 502:
                    this.soundBank.selectSound = new Sound(this.sfxDataC, 1);
                    break;
                case 503:
                    this.soundBank.menuSound = new Sound(this.sfxDataC, 1);
                    break;
                case 504:
                    this.soundBank.doorSound = new Sound(this.sfxDataB, 1);
                    break;
                case 505:
                    this.soundBank.fireSound = new Sound(this.sfxDataB, 1);
                    break;
                case 506:
                    this.soundBank.chestSound = new Sound(this.sfxDataB, 1);
                    break;
                case 507:
                    this.soundBank.deathSound = new Sound(this.sfxDataC, 1);
                    break;
                case 508:
                    this.soundBank.loseSound = new Sound(this.sfxDataC, 1);
                    break;
                case 509:
                    this.soundBank.ambientSound = new Sound(this.sfxDataC, 1);
                    break;
                case 510:
                    this.soundBank.hitSound = new Sound(this.sfxDataC, 1);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }

        this.soundBank.currentSound = 0;
    }

    /**
     * Stops and drops the Sound for one ID, so the next playSound of that ID builds a new one. A
     * null field or an unknown ID does nothing to the sounds. currentSound is cleared whatever ID
     * was passed.
     */
    final void stopSound(int soundId) {
        try {
            switch (soundId) {
                case 500:
                    if (this.soundBank.bgmSound != null) {
                        this.soundBank.bgmSound.stop();
                        this.soundBank.bgmSound = null;
                    }
                    break;
                case 501:
                    if (this.soundBank.winSound != null) {
                        this.soundBank.winSound.stop();
                        this.soundBank.winSound = null;
                    }
                    break;
                case 502:
                    if (this.soundBank.selectSound != null) {
                        this.soundBank.selectSound.stop();
                        this.soundBank.selectSound = null;
                    }
                    break;
                case 503:
                    if (this.soundBank.menuSound != null) {
                        this.soundBank.menuSound.stop();
                        this.soundBank.menuSound = null;
                    }
                    break;
                case 504:
                    if (this.soundBank.doorSound != null) {
                        this.soundBank.doorSound.stop();
                        this.soundBank.doorSound = null;
                    }
                    break;
                case 505:
                    if (this.soundBank.fireSound != null) {
                        this.soundBank.fireSound.stop();
                        this.soundBank.fireSound = null;
                    }
                    break;
                case 506:
                    if (this.soundBank.chestSound != null) {
                        this.soundBank.chestSound.stop();
                        this.soundBank.chestSound = null;
                    }
                    break;
                case 507:
                    if (this.soundBank.deathSound != null) {
                        this.soundBank.deathSound.stop();
                        this.soundBank.deathSound = null;
                    }
                    break;
                case 508:
                    if (this.soundBank.loseSound != null) {
                        this.soundBank.loseSound.stop();
                        this.soundBank.loseSound = null;
                    }
                    break;
                case 509:
                    if (this.soundBank.ambientSound != null) {
                        this.soundBank.ambientSound.stop();
                        this.soundBank.ambientSound = null;
                    }
                    break;
                case 510:
                    if (this.soundBank.hitSound != null) {
                        this.soundBank.hitSound.stop();
                        this.soundBank.hitSound = null;
                    }
            }
        } catch (Exception error) {
            error.printStackTrace();
        }

        this.soundBank.currentSound = 0;
    }

    /**
     * Empty callback. playSound registers this object as the listener on each sound it starts.
     */
    public final void soundStateChanged(Sound sound, int event) {
    }

    /**
     * Stops only the sound recorded in currentSound, then clears it. soundStateChanged does
     * nothing, so a sound that ends on its own stays recorded.
     */
    final void stopAllSounds() {
        try {
            // The sound is stopped but stays in soundBank, so playSound can start it again without
            // rebuilding it.
            if (this.soundBank.currentSound == 500) {
                this.soundBank.bgmSound.stop();
            }

            if (this.soundBank.currentSound == 503) {
                this.soundBank.menuSound.stop();
            }

            if (this.soundBank.currentSound == 502) {
                this.soundBank.selectSound.stop();
            }

            if (this.soundBank.currentSound == 501) {
                this.soundBank.winSound.stop();
            }

            if (this.soundBank.currentSound == 510) {
                this.soundBank.hitSound.stop();
            }

            if (this.soundBank.currentSound == 507) {
                this.soundBank.deathSound.stop();
            }

            if (this.soundBank.currentSound == 508) {
                this.soundBank.loseSound.stop();
            }

            if (this.soundBank.currentSound == 504) {
                this.soundBank.doorSound.stop();
            }

            if (this.soundBank.currentSound == 506) {
                this.soundBank.chestSound.stop();
            }

            if (this.soundBank.currentSound == 505) {
                this.soundBank.fireSound.stop();
            }

            if (this.soundBank.currentSound == 509) {
                this.soundBank.ambientSound.stop();
            }
        } catch (Exception error) {
            error.printStackTrace();
        }

        this.soundBank.currentSound = 0;
    }

    final void playSound(int soundId) {
        // Sounds play only when soundMode is a multiple of 10. For example, 0 or 10 plays, while
        // 1, which initGame sets, does nothing and leaves the current sound running.
        if (this.gameData.soundMode % 10 == 0) {
            // The recorded sound is stopped before the new one starts, even when both have the
            // same ID.
            this.stopAllSounds();

            try {
                switch (soundId) {
                    case 500:
                        // Each Sound is built only on first use, or after stopSound has dropped
                        // it.
                        if (this.soundBank.bgmSound == null) {
                            this.createSound(500);
                        }

                        this.soundBank.bgmSound.setSoundListener(this);
                        // In the Nokia sound API play(0) repeats without end, so 500 keeps looping
                        // until it is stopped. Every other ID passes 1 and plays once.
                        this.soundBank.bgmSound.play(0);
                        // currentSound is set after play so that stopAllSounds knows which sound to
                        // stop. createSound has just reset it to 0.
                        this.soundBank.currentSound = soundId;
                        break;
                    case 501:
                        if (this.soundBank.winSound == null) {
                            this.createSound(501);
                        }

                        this.soundBank.winSound.setSoundListener(this);
                        this.soundBank.winSound.play(1);
                        this.soundBank.currentSound = soundId;
                        break;
                    case 502:
                        if (this.soundBank.selectSound == null) {
                            this.createSound(502);
                        }

                        this.soundBank.selectSound.setSoundListener(this);
                        this.soundBank.selectSound.play(1);
                        this.soundBank.currentSound = soundId;
                        break;
                    case 503:
                        if (this.soundBank.menuSound == null) {
                            this.createSound(503);
                        }

                        this.soundBank.menuSound.setSoundListener(this);
                        this.soundBank.menuSound.play(1);
                        this.soundBank.currentSound = soundId;
                        break;
                    case 504:
                        if (this.soundBank.doorSound == null) {
                            this.createSound(504);
                        }

                        this.soundBank.doorSound.setSoundListener(this);
                        this.soundBank.doorSound.play(1);
                        this.soundBank.currentSound = soundId;
                        break;
                    case 505:
                        if (this.soundBank.fireSound == null) {
                            this.createSound(505);
                        }

                        this.soundBank.fireSound.setSoundListener(this);
                        this.soundBank.fireSound.play(1);
                        this.soundBank.currentSound = soundId;
                        break;
                    case 506:
                        if (this.soundBank.chestSound == null) {
                            this.createSound(506);
                        }

                        this.soundBank.chestSound.setSoundListener(this);
                        this.soundBank.chestSound.play(1);
                        this.soundBank.currentSound = soundId;
                        break;
                    case 507:
                        if (this.soundBank.deathSound == null) {
                            this.createSound(507);
                        }

                        this.soundBank.deathSound.setSoundListener(this);
                        this.soundBank.deathSound.play(1);
                        this.soundBank.currentSound = soundId;
                        break;
                    case 508:
                        if (this.soundBank.loseSound == null) {
                            this.createSound(508);
                        }

                        this.soundBank.loseSound.setSoundListener(this);
                        this.soundBank.loseSound.play(1);
                        this.soundBank.currentSound = soundId;
                        break;
                    case 509:
                        if (this.soundBank.ambientSound == null) {
                            this.createSound(509);
                        }

                        this.soundBank.ambientSound.setSoundListener(this);
                        this.soundBank.ambientSound.play(1);
                        this.soundBank.currentSound = soundId;
                        break;
                    case 510:
                        if (this.soundBank.hitSound == null) {
                            this.createSound(510);
                        }

                        this.soundBank.hitSound.setSoundListener(this);
                        this.soundBank.hitSound.play(1);
                        this.soundBank.currentSound = soundId;
                }
            } catch (Exception error) {
                // If creating or starting the sound fails, the error is printed and currentSound
                // keeps the 0 left by stopAllSounds or createSound.
                error.printStackTrace();
            }

        }
    }

    /**
     * Anchor values are MIDP Graphics constants. 17 is HCENTER|TOP and centers on x using
     * measureText's width. 24 is RIGHT|TOP and ends the text at x. Any other value, such as 20 for
     * LEFT|TOP, starts at x. Each glyph then moves drawX by the width drawChar returns. For
     * example, "AB" measures 12, so centered on 88 it starts at 82.
     */
    public final void drawText(String text, int x, int y, byte row, int anchor, Graphics g) {
        int width = this.measureText(text);
        int drawX;
        int drawY;
        if (anchor == 17) {
            drawX = x - width / 2;
            drawY = y;
        } else if (anchor == 24) {
            drawX = x - width;
            drawY = y;
        } else {
            drawX = x;
            drawY = y;
        }

        for (int i = 0; i <= text.length() - 1; ++i) {
            drawX += this.drawChar(text.charAt(i), drawX, drawY, row, g);
        }

    }

    private int measureText(String text) {
        int len = text.length();
        int width = 0;

        for (int i = 0; i < len; ++i) {
            char ch = text.charAt(i);
            // letters, digits and anything above '~' use the glyph table
            if (ch > '/' && (ch > '@' || ch < ':') && (ch < '[' || ch > '`')
                    && (ch < '{' || ch > '~')) {
                if (ch >= '0' && ch <= '9') {
                    width += 6;
                } else if (ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z') {
                    width += 6;
                    if (ch == 'I') {
                        width -= 2;
                    }
                } else {
                    ++width;
                }
            } else {
                switch (ch) {
                    case '\u0015':
                        width += 4;
                        break;
                    case ' ':
                        width += 3;
                        break;
                    case '#':
                        width += 6;
                        break;
                    case '%':
                        width += 6;
                        break;
                    case '\'':
                        width += 2;
                        break;
                    case '(':
                        width += 4;
                        break;
                    case ')':
                        width += 4;
                        break;
                    case '*':
                        width += 6;
                        break;
                    case '+':
                        width += 5;
                        break;
                    case ',':
                        width += 3;
                        break;
                    case '-':
                        width += 4;
                        break;
                    case '.':
                        width += 4;
                        break;
                    case '/':
                        width += 6;
                        break;
                    case ':':
                        width += 4;
                        break;
                    case ';':
                        width += 3;
                        break;
                    case '<':
                        width += 4;
                        break;
                    case '=':
                        width += 3;
                        break;
                    case '>':
                        width += 4;
                        break;
                    case '?':
                        width += 5;
                        break;
                    case '[':
                        width += 3;
                        break;
                    case ']':
                        width += 3;
                        break;
                    case '{':
                        width += 4;
                        break;
                    case '}':
                        width += 4;
                        break;
                    case '~':
                        width += 4;
                        break;
                    default:
                        break;
                }
            }
        }

        return width;
    }

    /**
     * Draws one glyph by clipping to its box and offsetting the whole font sheet so the glyph's
     * cell lands at x, y. It returns the advance, which is the glyph width plus one. Letters lie 6
     * px apart from srcX 0, with lowercase folded to uppercase first: 'c' (99) becomes 67, uses
     * srcX 12 and width 5, and the sheet is drawn at x - 12. A space draws nothing and advances 3.
     * A character that matches no case keeps width 0, draws inside an empty clip and advances 1.
     */
    private int drawChar(int code, int x, int y, byte row, Graphics g) {
        int srcX = 0;
        int glyphWidth = 0;
        if (code > 47 && (code > 64 || code < 58) && (code < 91 || code > 96) && (code < 123 || code > 126)) {
            if (code >= 48 && code <= 57) {
                this.drawDigit(code - 48, x, y, row, g);
                // Digits advance 6 px, matching the 6 px clip that drawDigit uses.
                return 6;
            }

            if (code >= 97) {
                code -= 32;
            }

            srcX = (code - 65) * 6;
            glyphWidth = 5;
            if (code == 73) {
                glyphWidth = 3;
            }
        } else {
            switch (code) {
                case 32:
                    return 3;
                case 33:
                    srcX = 230;
                    glyphWidth = 3;
                    break;
                case 35:
                    srcX = 240;
                    glyphWidth = 5;
                    break;
                case 37:
                    srcX = 266;
                    glyphWidth = 5;
                    break;
                case 39:
                    srcX = 273;
                    glyphWidth = 1;
                    break;
                case 40:
                    srcX = 254;
                    glyphWidth = 3;
                    break;
                case 41:
                    srcX = 258;
                    glyphWidth = 3;
                    break;
                case 42:
                    srcX = 234;
                    glyphWidth = 5;
                    break;
                case 43:
                    srcX = 303;
                    glyphWidth = 3;
                    break;
                case 44:
                    srcX = 282;
                    glyphWidth = 3;
                    break;
                case 45:
                    srcX = 262;
                    glyphWidth = 3;
                    break;
                case 46:
                    srcX = 222;
                    glyphWidth = 3;
                    break;
                case 47:
                    srcX = 216;
                    glyphWidth = 5;
                    break;
                case 58:
                    srcX = 226;
                    glyphWidth = 3;
                    break;
                case 59:
                    srcX = 287;
                    glyphWidth = 3;
                    break;
                case 60:
                    srcX = 246;
                    glyphWidth = 3;
                    break;
                case 61:
                    srcX = 291;
                    glyphWidth = 3;
                    break;
                case 62:
                    srcX = 250;
                    glyphWidth = 3;
                    break;
                case 63:
                    srcX = 276;
                    glyphWidth = 4;
                    break;
                case 64:
                    srcX = 322;
                    glyphWidth = 7;
                    break;
                case 91:
                    srcX = 295;
                    glyphWidth = 3;
                    break;
                case 93:
                    srcX = 299;
                    glyphWidth = 3;
                    break;
                case 123:
                    srcX = 307;
                    glyphWidth = 4;
                    break;
                case 125:
                    srcX = 312;
                    glyphWidth = 4;
                    break;
                case 126:
                    srcX = 317;
                    glyphWidth = 4;
                    break;
                default:
                    break;
            }
        }

        // each font row in the sheet is 6 pixels high
        int srcY;
        // Any row value not listed falls back to the band at 6, the same band that row 4 selects
        // in drawDigit.
        switch (row) {
            case 0:
                srcY = 24;
                break;
            case 1:
                srcY = 0;
                break;
            case 2:
                srcY = 12;
                break;
            case 3:
                srcY = 18;
                break;
            default:
                srcY = 6;
                break;
        }

        // The clip is 5 px high, so the band below in the sheet stays hidden. Resetting the clip
        // afterwards discards any clip the caller had set.
        g.setClip(x, y, glyphWidth, 5);
        // Anchor 20 is TOP|LEFT, so the sheet's origin goes to (x - srcX, y - srcY).
        g.drawImage(this.fontImage, x - srcX, y - srcY, 20);
        g.setClip(0, 0, 176, 208);
        return glyphWidth + 1;
    }

    /**
     * Digits lie in the sheet from srcX 156, 6 px apart, so 7 is cut from 156 + 42 = 198. The row
     * bands match drawChar's, but a row outside 0 to 4 draws nothing, and the clip is left on the
     * digit box instead of being reset.
     */
    private void drawDigit(int digit, int x, int y, byte row, Graphics g) {
        g.setClip(x, y, 6, 5);
        if (row == 2) {
            g.drawImage(this.fontImage, x - digit * 6 - 156, y - 12, 20);
        } else if (row == 4) {
            g.drawImage(this.fontImage, x - digit * 6 - 156, y - 6, 20);
        } else if (row == 1) {
            g.drawImage(this.fontImage, x - digit * 6 - 156, y, 20);
        } else if (row == 3) {
            g.drawImage(this.fontImage, x - digit * 6 - 156, y - 18, 20);
        } else if (row == 0) {
            g.drawImage(this.fontImage, x - digit * 6 - 156, y - 24, 20);
        }

    }

    final String drawWrappedText(Graphics g, String text, int x, int y, int maxWidth, int height) {
        // Draws with row 1 and passes on the null that drawWrappedTextAligned always returns.
        return this.drawWrappedTextAligned(g, text, x, y, maxWidth, height, (byte) 1);
    }

    /**
     * Wraps by counting every character as 6 px, not by using measureText, and moves down 7 px per
     * line. breakPos is always the nearer of the next space and the next newline. A newline always
     * ends a line. A space ends one only when the text from lineStart up to it is wider than
     * maxWidth, and the line is then cut at the previous boundary, lastBreak.
     */
    final String drawWrappedTextAligned(Graphics g, String text, int x, int y, int maxWidth, int height, byte row) {
        int length = text.length();
        int lineStart = 0;
        int lineY = y;
        int spaceIndex = text.indexOf(' ', 0);
        int newlineIndex = text.indexOf('\n', 0);
        int breakPos;
        if (spaceIndex == -1) {
            breakPos = newlineIndex;
        } else if (newlineIndex == -1) {
            breakPos = spaceIndex;
        } else {
            breakPos = spaceIndex < newlineIndex ? spaceIndex : newlineIndex;
        }

        int lastBreak = breakPos;
        while (breakPos != -1) {
            if (breakPos == newlineIndex) {
                // The text ending at a newline is drawn without the width test, so the last word
                // before a newline is never pushed to its own line.
                this.drawText(text.substring(lineStart, breakPos), x, lineY, row, 20, g);
                lineStart = breakPos + 1;
                lineY += 7;
            } else if ((breakPos - lineStart) * 6 > maxWidth) {
                // line too wide: break at the previous word boundary, or after this word when it
                // starts the line
                if (lastBreak < lineStart) {
                    // Just after a newline, lastBreak still points at that newline, which lies
                    // before lineStart. The over-wide word is therefore drawn whole, up to
                    // breakPos.
                    lastBreak = breakPos;
                }
                this.drawText(text.substring(lineStart, lastBreak), x, lineY, row, 20, g);
                lineStart = lastBreak + 1;
                // Resuming the search from lastBreak rescans the words that moved to the next
                // line.
                breakPos = lastBreak;
                lineY += 7;
            }

            lastBreak = breakPos;
            spaceIndex = text.indexOf(' ', lastBreak + 1);
            newlineIndex = text.indexOf('\n', lastBreak + 1);
            if (spaceIndex == -1) {
                breakPos = newlineIndex;
            } else if (newlineIndex == -1) {
                breakPos = spaceIndex;
            } else {
                breakPos = spaceIndex < newlineIndex ? spaceIndex : newlineIndex;
            }
        }

        // With "aa bb cc" and maxWidth 30 the loop draws nothing, since 2 * 6 and 5 * 6 are not
        // above 30. Here 8 * 6 = 48 is, so "aa bb" is drawn up to lastBreak 5, and "cc" follows on
        // the next line.
        if ((length - lineStart) * 6 > maxWidth) {
            // With no boundary after lineStart, the remaining word is drawn whole even when it is
            // too wide.
            if (lastBreak <= lineStart) {
                this.drawText(text.substring(lineStart), x, lineY, row, 20, g);
                return null;
            }

            this.drawText(text.substring(lineStart, lastBreak), x, lineY, row, 20, g);
            lineStart = lastBreak + 1;
            lineY += 7;
        }

        if (lineStart < length) {
            this.drawText(text.substring(lineStart), x, lineY, row, 20, g);
        }

        return null;
    }

    /**
     * Align 0 draws from x, 1 ends the text x px from the right edge, and 2 centers on 88 and
     * ignores x. Other values draw nothing, but the clip is still reset.
     */
    final void drawAlignedText(Graphics g, String text, int x, int y, int align, int maxWidth, byte row) {
        switch (align) {
            case 0:
                this.drawText(text, x, y, row, 20, g);
                break;
            case 1:
                this.drawText(text, 176 - x, y, row, 24, g);
                break;
            case 2:
                this.drawText(text, 88, y, row, 17, g);
        }

        g.setClip(0, 0, 176, 208);
    }

    /**
     * Behaves like drawAlignedText with row fixed at 1.
     */
    final void drawAlignedTextDefault(Graphics g, String text, int x, int y, int align, int maxWidth) {
        switch (align) {
            case 0:
                this.drawText(text, x, y, (byte) 1, 20, g);
                break;
            case 1:
                this.drawText(text, 176 - x, y, (byte) 1, 24, g);
                break;
            case 2:
                this.drawText(text, 88, y, (byte) 1, 17, g);
        }

        g.setClip(0, 0, 176, 208);
    }

    /**
     * Copies the width by height region at srcX, srcY of image to x, y. For example, srcX 32 and
     * srcY 0 draw the image at x - 32, so its columns from 32 onward show inside the clip.
     */
    final void drawClippedImage(Graphics g, int x, int y, int width, int height, Image image, int srcX, int srcY) {
        g.setClip(x, y, width, height);
        g.drawImage(image, x - srcX, y - srcY, 20);
        g.setClip(0, 0, 176, 208);
    }

    /**
     * Treats image as frameCount equal frames side by side. A 96 px strip with 4 frames gives 24
     * px frames, and frame 2 is drawn with the image at x - 48. frameCount must be non-zero, and
     * if the width does not divide evenly, the leftover pixels at the right are never shown.
     */
    final void drawTiledHorizontal(Graphics g, Image image, int frame, int frameCount, int x, int y) {
        int frameWidth = image.getWidth() / frameCount;
        g.setClip(x, y, frameWidth, image.getHeight());
        g.drawImage(image, x - frame * frameWidth, y, 20);
        g.setClip(0, 0, 176, 208);
    }

    /**
     * Works like drawTiledHorizontal with the frames stacked top to bottom. A 60 px tall image
     * with 3 frames shows frame 1 by drawing the image at y - 20.
     */
    final void drawTiledVertical(Graphics g, Image image, int frame, int frameCount, int x, int y) {
        int frameHeight = image.getHeight() / frameCount;
        g.setClip(x, y, image.getWidth(), frameHeight);
        g.drawImage(image, x, y - frame * frameHeight, 20);
        g.setClip(0, 0, 176, 208);
    }

    final void seedRandom(int offset) {
        // Two calls in the same millisecond with the same offset give the same sequence.
        this.random.setSeed(Calendar.getInstance().getTime().getTime() + offset);
    }

    /**
     * Negates a non-positive draw before taking the remainder, so -17 with bound 5 gives 17 % 5 =
     * 2. bound must be non-zero.
     */
    final int nextRandom(int bound) {
        int value = this.random.nextInt();
        if (value <= 0) {
            value = -value;
        }

        return value % bound;
    }

    // big-endian encoding of an int
    public static final byte[] toBytes(int value) {
        byte[] bytes = new byte[4];

        for (int i = 0; i < 4; ++i) {
            // The shifts run 24, 16, 8 and 0, so 300 becomes {0, 0, 1, 44} and -1 becomes four
            // bytes of -1.
            bytes[i] = (byte) (value >> (3 - i) * 8 & 255);
        }

        return bytes;
    }

    /**
     * Reads the first four bytes of the array; extra bytes are ignored, and fewer than four throw
     * an index error.
     */
    public static final int fromBytes(byte[] bytes) {
        int value = 0;

        for (int i = 0; i < 4; ++i) {
            // Shifts bind tighter than &, so each byte is sign-extended by the shift and then
            // masked back to its own 8-bit slot. For {0, 0, 0, -1} the last step gives -1 & 255 =
            // 255 rather than -1, and {0, 0, 1, 44} rebuilds 256 + 44 = 300.
            value |= bytes[i] << (3 - i) * 8 & 255 << (3 - i) * 8;
        }

        return value;
    }
}
