/*
 * Runs the HellKing MIDlet inside MicroEmulator without a window and steps it by hand. start boots
 * the emulator once per JVM and makes a fresh HellKing; title and newGame build on it. hold ends
 * the game's own loop, so from then on frame, key and their plural forms are the only things that
 * advance the game. All of them share the static game field, and each step ends with drain, so the
 * display's queued events have run by the time game fields are asserted.
 */
package renveren;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Test helper: boots MicroEmulator once per JVM without a window, as its Headless launcher does,
 * builds the real HellKing MIDlet in it and plays it key by key and frame by frame.
 */
final class Emulator {
    static HellKing game;
    private static boolean booted;

    /** Starts a new HellKing with its own game loop, as the emulator does; memory RMS is kept. */
    static synchronized HellKing start() throws Exception {
        // Booting happens once, guarded by booted and the synchronized method. Later calls reuse
        // the same device and the in-memory record store, so a save from one test is still there
        // for the next unless deleteSave removes it.
        if (!booted) {
            EmulatorContext context = new EmulatorContext() {
                final DisplayComponent dc = new NoUiDisplayComponent();
                final InputMethod im = new J2SEInputMethod();
                final DeviceDisplay dd = new J2SEDeviceDisplay(this);
                final FontManager fm = new J2SEFontManager();
                public DisplayComponent getDisplayComponent() { return dc; }
                public InputMethod getDeviceInputMethod() { return im; }
                public DeviceDisplay getDeviceDisplay() { return dd; }
                public FontManager getDeviceFontManager() { return fm; }
                // Resources load through the current MIDlet's class, so game files come from the
                // test classpath.
                public InputStream getResourceAsStream(String name) {
                    return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
                }
                public boolean platformRequest(String url) { return false; }
            };
            Common common = new Common(context);
            // "--rms memory" keeps records in memory instead of on disk; the 176 by 208 device
            // matches the images that frame() paints into.
            common.initParams(new ArrayList<>(Arrays.asList("--rms", "memory", "--resizableDevice", "176", "208")),
                    new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
            booted = true;
        }
        if (game != null) {
            // Clearing the previous game's gameThread ends its loop before a second HellKing
            // starts.
            game.gameThread = null;
        }
        // A fresh MIDletContext is set on this thread while the new HellKing is built and started,
        // and the record store manager is initialised again. The thread context is cleared after
        // startApp.
        MIDletBridge.setThreadMIDletContext(new MIDletContext());
        MIDletBridge.getRecordStoreManager().init(MIDletBridge.getMicroEmulator());
        game = new HellKing();
        MIDletBridge.getMIDletAccess(game).startApp();
        MIDletBridge.setThreadMIDletContext(null);
        return game;
    }

    /** Starts a new HellKing, waits out the splash and stops its loop: frame() then drives it. */
    static HellKing title() throws Exception {
        start();
        // Until hold, the splash runs on the game's own loop, so this waits in real time, up to 10
        // seconds, for the intro canvas.
        waitFor(() -> game.canvas instanceof IntroCanvas, 10000);
        hold();
        frames(12);
        // After 12 stepped frames, KEY_NUM5 leaves the intro; 30 more frames run before the title
        // is handed back.
        key(Canvas.KEY_NUM5);
        frames(30);
        return game;
    }

    /** From the title menu: "new game", skip the story with '#', and wait for the cave screen (40). */
    static HellKing newGame() throws Exception {
        title();
        // Fire, down, fire picks "new game"; '#' then skips the story. Up to 100 frames are
        // stepped until screen 40 appears; if it never does, the game is returned as it stands.
        keys(-5, -2, -5);
        frames(3);
        key(Canvas.KEY_POUND);
        for (int i = 0; i < 100 && game.gameState.screen != 40; i++) {
            frame();
        }
        return game;
    }

    /** Ends the game's own loop thread, so that frames pass only when a test calls frame(). */
    static void hold() throws Exception {
        // The same lock guards the paint and key dispatch in frame().
        synchronized (HellKing.instance) {
            game.gameThread = null;
        }
        drain();
    }

    /** One pass of the game loop (HellKing.run): paint the current screen, then hand on the queued key. */
    static Image frame() throws Exception {
        // drain runs first so that a setCurrent or key queued by the previous step reaches the
        // display before painting.
        drain();
        Image image = Image.createImage(176, 208);
        synchronized (HellKing.instance) {
            // In mode 3 the IntroScreen tick rises before the paint; in mode 2 the TitleCanvas
            // tick rises after it.
            if (game.canvas instanceof IntroScreen && game.gameState.mode == 3) {
                ((IntroScreen) game.canvas).tick += 1;
            }
            display().paint(image.getGraphics());
            if (game.canvas instanceof TitleCanvas && game.gameState.mode == 2) {
                ((TitleCanvas) game.canvas).tick += 1;
            }
            // The key queued by key() is acted on only here, after the paint, so a key takes
            // effect within the frame that key() runs.
            game.dispatchPendingKey();
        }
        drain();
        return image;
    }

    static Image frames(int count) throws Exception {
        Image image = null;
        for (int i = 0; i < count; i++) {
            image = frame();
        }
        return image;
    }

    /** Presses and releases a key as the device sends it, then runs one frame so the game acts on it. */
    static Image key(int code) throws Exception {
        display().keyPressed(code);
        display().keyReleased(code);
        return frame();
    }

    static Image keys(int... codes) throws Exception {
        Image image = null;
        for (int code : codes) {
            image = key(code);
        }
        return image;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(game).getDisplayAccess();
    }

    /** Waits until every event queued on the display (setCurrent, keys) has run. */
    static void drain() throws Exception {
        // If a canvas was set but the display has not made it current yet, this waits up to 100 ×
        // 10 ms = 1 s for the switch.
        for (int i = 0; i < 100 && game.canvas != null && display().getCurrent() != game.canvas; i++) {
            Thread.sleep(10);
        }
        CountDownLatch latch = new CountDownLatch(1);
        // callSerially runs its task after the events already queued, so once the latch opens
        // those events are done; 10 seconds without that fails the test.
        Display.getDisplay(game).callSerially(latch::countDown);
        if (!latch.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("display queue stuck");
        }
    }

    static void waitFor(java.util.function.BooleanSupplier condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Removes the game's record store, as on a fresh device. */
    static void deleteSave() {
        try {
            // Exceptions, such as a store that does not exist yet, are ignored, so the call also
            // works on a fresh device.
            RecordStore.deleteRecordStore("hellking");
        } catch (Exception none) {
        }
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // getRGB gives ARGB; the mask drops alpha, so opaque white reads 0xFFFFFF.
        return rgb[0] & 0xFFFFFF;
    }
}
