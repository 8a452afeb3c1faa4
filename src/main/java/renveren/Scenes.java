/*
 * Paints the story cutscenes and turns key presses into progress through them, with all state held
 * in hellking.gameData. drawScene and handleKey both branch on the same tens digit of sceneStep,
 * so one value decides what is painted and what a key does. Each draw method loads its image set
 * lazily by calling loadImages from inside the paint when a marker image is null. loadImages and
 * releaseImages branch on that same digit too, so sceneStep must not move into another scene
 * between a load and its matching release. Ending a scene flushes pending paints, frees the
 * images, and then changes state.
 */
package renveren;

import javax.microedition.lcdui.Graphics;

/**
 * Story cutscenes selected by gameData.sceneStep: 0–9 is the opening, 10–19 the middle scene
 * and 20–29 the final scene. The tens digit picks the scene and the rest picks the line shown.
 */
public final class Scenes {
    /**
     * Each branch returns at once; a tens digit of 3 or more paints nothing.
     */
    public static final void drawScene( HellKing hellking, Graphics g ) {
        switch ( hellking.gameData.sceneStep / 10 ) {
            case 0:
                drawOpeningScene( g, hellking );
                return;

            case 1:
                drawMiddleScene( g, hellking );
                return;

            case 2:
                drawFinalScene( g, hellking );
                return;
        }
    }

    /**
     * A key either advances to the next line or ends the scene, and then repaints whichever canvas
     * is current once the switch is done; a tens digit of 3 or more only repaints.
     */
    public static final void handleKey( HellKing hellking, int keyCode ) {
        switch ( hellking.gameData.sceneStep / 10 ) {
            case 1:
                // Values 10–18 advance. On 19 the images are freed while sceneStep still reads
                // 19, so releaseImages picks the middle set; only then does sceneStep drop to 0.
                if ( hellking.gameData.sceneStep % 10 < 9 ) {
                    hellking.gameData.sceneStep++;
                    break;
                }
                // Pending paints finish first, so no paint can run after the images are nulled,
                // see throneImage null and load the set again.
                hellking.canvas.serviceRepaints();
                releaseImages( hellking );
                // With sceneStep at 0, the next drawScene picks the opening scene, which loads its
                // own images because statueImage is null.
                hellking.gameData.sceneStep = 0;
                break;

            // Any key during the opening goes to the TitleCanvas menu, with the cursor on row 1
            // and no pressed look.
            case 0:
                // Flushes pending paints on the old canvas before the reference is dropped and the
                // opening images are freed.
                hellking.canvas.serviceRepaints();
                hellking.canvas = null;
                releaseImages( hellking );
                hellking.gameState.mode = 2;
                hellking.canvas = new TitleCanvas( hellking );
                hellking.display.setCurrent( hellking.canvas );
                hellking.buttonPressed = false;
                hellking.titleCursor = 1;
                break;

            case 2:
                // Values 20–27 give remainders 0–7 and advance. Values 28 and 29 end the final
                // scene, and sceneStep is left at 28 or 29.
                if ( hellking.gameData.sceneStep % 20 < 8 ) {
                    hellking.gameData.sceneStep++;
                    break;
                }
                // Same flush as the middle scene, so the final images are not reloaded by a late
                // paint.
                hellking.canvas.serviceRepaints();
                releaseImages( hellking );
                // sceneStep is not reset, so a later drawScene still picks the final scene and,
                // with throneImage now null, would load its images again.
                hellking.gameData.dayIndex++;
                hellking.gameData.caveDialog = 7;
                hellking.gameState.screen = 40;
                break;
        }
        // In the opening branch this repaints the new TitleCanvas, since hellking.canvas was just
        // replaced.
        hellking.canvas.repaint();
    }

    public static final void drawFinalScene( Graphics g, HellKing hellking ) {
        String s = null;
        if ( hellking.gameData.throneImage == null )
            loadImages( hellking );
        if ( hellking.gameData.sceneStep % 20 < 8 )
            g.drawImage( hellking.titleImage, 61, 0, 20 );
        // For sceneStep 20–29 this remainder equals sceneStep % 10, so cases 0–9 cover the whole
        // scene.
        switch ( hellking.gameData.sceneStep % 20 ) {
            case 0:
                hellking.drawTiledHorizontal( g, hellking.speakerImage, 1, hellking.speakerFrameCount, 0, 109 );
                s = "two months passed.";
                break;

            case 1:
                hellking.drawTiledHorizontal( g, hellking.speakerImage, 1, hellking.speakerFrameCount, 0, 109 );
                s = "Why not to come  ??  oh ,it\u2019s here.";
                break;

            case 2:
                hellking.drawTiledHorizontal( g, hellking.figureImage, 0, hellking.figureFrameCount, 67, 56 );
                s = "it\u2019s the time.";
                break;

            case 3:
                hellking.drawTiledHorizontal( g, hellking.figureImage, 0, hellking.figureFrameCount, 67, 56 );
                s = "Isn\u2019t brother here?";
                break;

            case 4:
                hellking.drawTiledHorizontal( g, hellking.figureImage, 0, hellking.figureFrameCount, 67, 56 );
                hellking.drawTiledHorizontal( g, hellking.speakerImage, 1, hellking.speakerFrameCount, 0, 109 );
                s = "no, he isn\u2019t here as soon as I come.";
                break;

            case 5:
                hellking.drawTiledHorizontal( g, hellking.figureImage, 0, hellking.figureFrameCount, 67, 56 );
                s = "for his too many mistakes";
                break;

            case 6:
                hellking.drawTiledHorizontal( g, hellking.figureImage, 0, hellking.figureFrameCount, 67, 56 );
                s = "I let him break, but now he isn\u2019t here.";
                break;

            case 7:
                hellking.drawTiledHorizontal( g, hellking.figureImage, 0, hellking.figureFrameCount, 67, 56 );
                s = "So I let you inherit my place.";
                break;

            case 9:
                g.drawImage( hellking.gameData.throneImage, 0, 0, 20 );
                hellking.drawTiledHorizontal( g, hellking.gameData.gateImage, 1, hellking.gameData.gateFrames, 60, 10 );
                s = "It\u2019s power,haha...";
                hellking.gameData.sceneStep--;
                break;

            case 8:
                g.drawImage( hellking.gameData.throneImage, 0, 0, 20 );
                hellking.drawTiledHorizontal( g, hellking.gameData.gateImage, 0, hellking.gameData.gateFrames, 60, 10 );
                s = "you go to fire hell.";
                hellking.gameData.sceneStep++;
                break;
        }
        // The dialog is drawn after the portraits, so it lies on top of them.
        GameScreen.drawDialog( g, hellking, s, false );
    }

    /**
     * Lays out the scene like drawFinalScene but uses sceneStep % 10, places the speaker at y 69
     * instead of 109 and has no gate, so all ten lines are static and a key press is the only
     * thing that moves sceneStep.
     */
    public static final void drawMiddleScene( Graphics g, HellKing hellking ) {
        String s = null;
        if ( hellking.gameData.throneImage == null )
            loadImages( hellking );
        if ( hellking.gameData.sceneStep % 10 < 8 )
            g.drawImage( hellking.titleImage, 61, 0, 20 );
        switch ( hellking.gameData.sceneStep % 10 ) {
            case 0:
                hellking.drawTiledHorizontal( g, hellking.speakerImage, 1, hellking.speakerFrameCount, 0, 69 );
                s = "wo month passed.";
                break;

            case 1:
                hellking.drawTiledHorizontal( g, hellking.speakerImage, 0, hellking.speakerFrameCount, 0, 69 );
                s = "well done, haha, no problem";
                break;

            case 2:
                hellking.drawTiledHorizontal( g, hellking.figureImage, 0, hellking.figureFrameCount, 67, 56 );
                s = "it\u2019s the time.";
                break;

            case 3:
                hellking.drawTiledHorizontal( g, hellking.figureImage, 0, hellking.figureFrameCount, 67, 56 );
                s = "ok, let me check the deed";
                break;

            case 4:
                hellking.drawTiledHorizontal( g, hellking.figureImage, 0, hellking.figureFrameCount, 67, 56 );
                s = "what are you doing?";
                break;

            case 5:
                hellking.drawTiledHorizontal( g, hellking.figureImage, 0, hellking.figureFrameCount, 67, 56 );
                s = "yeomdong,you can inherit me like that.";
                break;

            case 6:
                hellking.drawTiledHorizontal( g, hellking.figureImage, 0, hellking.figureFrameCount, 67, 56 );
                s = "go to the human world to study";
                break;

            case 7:
                hellking.drawTiledHorizontal( g, hellking.figureImage, 0, hellking.figureFrameCount, 67, 56 );
                s = "then you can be back. ";
                break;

            case 8:
                hellking.drawTiledHorizontal( g, hellking.speakerImage, 0, hellking.speakerFrameCount, 0, 69 );
                s = "you can\u2019t be my opponent.";
                break;

            case 9:
                hellking.drawTiledHorizontal( g, hellking.speakerImage, 1, hellking.speakerFrameCount, 0, 69 );
                s = "damn, wait and see.";
                break;
        }
        GameScreen.drawDialog( g, hellking, s, false );
    }

    /**
     * Loads images on first paint, keyed on statueImage. It then layers the lantern tiles, the
     * statue, the altar for the level, the stars and two animated sprites, and advances sceneTick
     * once per paint.
     */
    public static final void drawOpeningScene( Graphics g, HellKing hellking ) {
        if ( hellking.gameData.statueImage == null )
            loadImages( hellking );
        // Draws five 40 px columns at x 0–160. The row count is (208 - hudImage height) / 40 +
        // 2; for example, a 48 px image gives 4 + 2 = 6 rows.
        for ( int i = 0; i < 5; i++ )
            for ( int j = 0; j < ( 208 - hellking.gameData.hudImage.getHeight() ) / 40 + 2; j++ )
                g.drawImage( hellking.gameData.lanternImage, i * 40, j * 40, 20 );

        // The statue is drawn after the tiles, so it covers them from the top-left corner.
        g.drawImage( hellking.gameData.statueImage, 0, 0, 20 );
        // Levels 2 and 3 draw no altar, which matches loadImages loading none for them.
        switch ( hellking.gameData.levelIndex ) {
            case 1:
                // Centres the altar on x 104 using groundImage's width and rests it on the HUD
                // line; with a 40×30 ground image and a 48 px HUD, x is 104 - 20 = 84 and y is 208
                // - 48 - 30 = 130.
                g.drawImage( hellking.gameData.altarImage, 104 - hellking.gameData.groundImage.getWidth() / 2, 208 - hellking.gameData.hudImage
                                .getHeight() - hellking.gameData.groundImage.getHeight(), 20 );
                break;

            case 0:
                g.drawImage( hellking.gameData.altarImage, 30, 40, 20 );
                break;
        }
        BattleScreen.drawStars( hellking, g, 5 );
        // sceneTick runs from 0 to 5, so the mirror frame goes 0,0,0,1,1,1 and the shroud frame
        // goes 0,0,1,1,2,2. The fourth arguments, mirrorFrames and shroudFrames, are set to 2 and 3
        // in loadImages.
        hellking.drawTiledHorizontal( g, hellking.gameData.mirrorImage, hellking.gameData.sceneTick / 3, hellking.gameData.mirrorFrames, 50, 25 );
        hellking.drawTiledHorizontal( g, hellking.gameData.shroudImage, hellking.gameData.sceneTick / 2, hellking.gameData.shroudFrames, 10, 90 );
        // The tick wraps from 5 to 0, so both sprites repeat their frames every six paints.
        if ( hellking.gameData.sceneTick < 5 )
            hellking.gameData.sceneTick++;
        else
            hellking.gameData.sceneTick = 0;
    }

    /**
     * Frees the image set for the current phase, so sceneStep must still hold the ending scene's
     * value when this is called. The opening stops sound 504; the other phases stop sound 500.
     */
    public static final void releaseImages( HellKing hellking ) {
        // No case touches sceneStep, so the caller decides what comes next.
        switch ( hellking.gameData.sceneStep / 10 ) {
            case 0:
                // The tick is reset so the next opening starts both sprites at frame 0.
                hellking.gameData.sceneTick = 0;
                hellking.gameData.statueImage = null;
                hellking.gameData.lanternImage = null;
                hellking.gameData.altarImage = null;
                hellking.gameData.mirrorImage = null;
                hellking.gameData.shroudImage = null;
                hellking.stopSound( 504 );
                return;

            case 1:
                // The middle and final sets share these five images. Nulling throneImage makes the
                // next paint of either scene call loadImages again.
                hellking.titleImage = null;
                hellking.speakerImage = null;
                hellking.dialogImage = null;
                hellking.figureImage = null;
                hellking.gameData.throneImage = null;
                hellking.stopSound( 500 );
                // Asks for a collection right after the references are dropped, before any other
                // set gets loaded.
                System.gc();
                return;

            case 2:
                hellking.titleImage = null;
                hellking.speakerImage = null;
                hellking.dialogImage = null;
                hellking.figureImage = null;
                hellking.gameData.throneImage = null;
                hellking.gameData.gateImage = null;
                hellking.stopSound( 500 );
                System.gc();
                break;
        }
    }

    /**
     * Called from the draw methods during a paint. It chooses the set by the tens digit of
     * sceneStep and also starts that phase's sound, which the same branch of releaseImages stops
     * later.
     */
    public static final void loadImages( HellKing hellking ) {
        // Asks for a collection before any large images are loaded.
        System.gc();
        try {
            switch ( hellking.gameData.sceneStep / 10 ) {
                case 0:
                    // Frees the battle images before the opening set is loaded. This runs inside a
                    // paint, so it calls no serviceRepaints, which would paint again from here.
                    BattleRenderer.releaseImages( hellking );
                    // Levels 0 and 1 load three images and levels 2 and 3 load two; any other
                    // levelIndex loads no level images here.
                    switch ( hellking.gameData.levelIndex ) {
                        case 0:
                            hellking.gameData.statueImage = hellking.pakFile.loadImage( 63 );
                            hellking.gameData.lanternImage = hellking.pakFile.loadImage( 61 );
                            hellking.gameData.altarImage = hellking.pakFile.loadImage( 62 );
                            break;

                        case 1:
                            hellking.gameData.statueImage = hellking.pakFile.loadImage( 66 );
                            hellking.gameData.lanternImage = hellking.pakFile.loadImage( 64 );
                            hellking.gameData.altarImage = hellking.pakFile.loadImage( 65 );
                            break;

                        case 2:
                            hellking.gameData.statueImage = hellking.pakFile.loadImage( 68 );
                            hellking.gameData.lanternImage = hellking.pakFile.loadImage( 67 );
                            break;

                        case 3:
                            hellking.gameData.statueImage = hellking.pakFile.loadImage( 70 );
                            hellking.gameData.lanternImage = hellking.pakFile.loadImage( 69 );
                            break;
                    }
                    // Sound 504 is started here and stopped only by the opening branch of
                    // releaseImages.
                    hellking.createSound( 504 );
                    hellking.playSound( 504 );
                    // These frame counts are what drawOpeningScene divides sceneTick against: 2
                    // mirror frames and 3 shroud frames.
                    hellking.gameData.mirrorImage = hellking.pakFile.loadImage( 151 );
                    hellking.gameData.mirrorFrames = 2;
                    hellking.gameData.shroudImage = hellking.pakFile.loadImage( 47 );
                    hellking.gameData.shroudFrames = 3;
                    break;

                case 1:
                    // A failed load here is only printed, and the frame counts and sound below are
                    // still set. throneImage is assigned last, so it is non-null only when every
                    // load before it succeeded.
                    try {
                        hellking.pakFile.loadImage( 13 );
                        hellking.speakerImage = hellking.pakFile.loadImage( 14 );
                        hellking.dialogImage = hellking.pakFile.loadImage( 157 );
                        hellking.titleImage = hellking.pakFile.loadImage( 86 );
                        hellking.pakFile.loadImage( 15 );
                        hellking.pakFile.loadImage( 16 );
                        hellking.figureImage = hellking.pakFile.loadImage( 89 );
                        hellking.pakFile.loadImage( 52 );
                        hellking.pakFile.loadImage( 135 );
                        hellking.gameData.throneImage = hellking.pakFile.loadImage( 50 );
                    }
                    catch ( Exception e ) {
                        e.printStackTrace();
                    }
                    // These counts are passed as the frame total whenever a speaker or figure
                    // portrait is drawn.
                    hellking.speakerFrameCount = 3;
                    hellking.figureFrameCount = 2;
                    hellking.createSound( 500 );
                    hellking.playSound( 500 );
                    break;

                case 2:
                    try {
                        hellking.pakFile.loadImage( 13 );
                        hellking.speakerImage = hellking.pakFile.loadImage( 14 );
                        hellking.dialogImage = hellking.pakFile.loadImage( 157 );
                        hellking.titleImage = hellking.pakFile.loadImage( 86 );
                        hellking.pakFile.loadImage( 15 );
                        hellking.pakFile.loadImage( 16 );
                        hellking.figureImage = hellking.pakFile.loadImage( 89 );
                        hellking.pakFile.loadImage( 52 );
                        hellking.pakFile.loadImage( 135 );
                        hellking.gameData.throneImage = hellking.pakFile.loadImage( 50 );
                        hellking.gameData.gateImage = hellking.pakFile.loadImage( 98 );
                        hellking.gameData.gateFrames = 2;
                    }
                    catch ( Exception e ) {
                        e.printStackTrace();
                    }
                    hellking.speakerFrameCount = 3;
                    hellking.figureFrameCount = 2;
                    hellking.createSound( 500 );
                    hellking.playSound( 500 );
                    break;
            }
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
    }
}
