/*
 * Runs the title menu. paint draws an animated scene of logo, figure, pointer, button, emblem and
 * an opening menu panel, timed by tick. handleKey moves game.titleCursor or acts on the selected
 * row. keyPressed only stores the key in HellKing.pendingKey, and handleKey is called with it
 * outside this class. tick is read here but never changed in this class. The first full paint
 * loads the images and starts sound 500. Before control passes to a GameCanvas, IntroScreen or
 * GameScreen, most paths call releaseImages, then install the new canvas as game.canvas and make
 * it current on game.display. Exiting takes two steps: selecting row 6 opens the prompt, and YES
 * then quits.
 */
package renveren;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Title menu screen. The code uses game.titleCursor as the cursor: 1–6 are the main rows, 7 is the
 * exit prompt, and 10/11 and 20/21 are two-row submenus opened from rows 1 and 2.
 */
public final class TitleCanvas extends Canvas {
    /**
     * Shared instance that provides the cursor, current canvas, display, resource loader and sound
     * calls.
     */
    HellKing game;
    /**
     * 1 while the exit dialog is shown, always together with titleCursor 7; otherwise 0.
     */
    int exitPrompt;
    /**
     * 0 until the loading message has been painted once, then 1 for the rest of the run.
     */
    public static int loadState;
    /**
     * Drives every animation step in paint and blocks selection while it is 23 or less. It starts
     * at 0 on construction.
     */
    int tick;
    Image floorTile;
    Image banner;
    Image itemImage;
    Image itemSelected;
    Image logo;
    Image emblem;
    Image figure;
    Image backdrop;
    Image pointer;
    Image button;
    Image cornerArt;
    Image panel;
    /**
     * Frame counts set by loadImages: 2 frames for the figure and pointer, 11 tiles for the menu
     * strips, of which tiles 0 to 9 are drawn.
     */
    int figFrameCount;
    int pointerFrameCount;
    int itemFrameCount;
    int selectedFrameCount;

    /**
     * Sets nothing, so game stays null until assigned.
     */
    public TitleCanvas() {
    }

    /**
     * Full-screen mode lets the fixed 176x208 layout fill the display without a title or command
     * area.
     */
    public TitleCanvas( HellKing hellKing ) {
        setFullScreenMode( true );
        game = hellKing;
    }

    /**
     * The first paint only shows a loading message and returns, so the message is on screen while
     * the next paint loads the images. All layout assumes a fixed 176x208 screen.
     */
    protected final synchronized void paint( Graphics g ) {
        if ( loadState == 0 ) {
            g.setColor( 0 );
            g.fillRect( 0, 0, 176, 208 );
            g.setColor( 255, 255, 255 );
            // Anchor 65 is HCENTER|BASELINE, which centres the text on the screen midpoint.
            g.drawString( "Loading...", 88, 104, 65 );
            // loadState is static and nothing in this class sets it back to 0, so a later instance
            // skips the loading frame.
            loadState = 1;
            return;
        }
        // banner serves as the "loaded" flag. releaseImages nulls it, so a later paint reloads
        // every image.
        if ( banner == null )
            loadImages();
        // The clip is reset before clearing, so the whole screen is wiped even if a smaller clip
        // was left from the last frame.
        g.setColor( 0 );
        g.setClip( 0, 0, 176, 208 );
        g.fillRect( 0, 0, 176, 208 );
        // Anchor 20 is TOP|LEFT, so the coordinates give the image's top-left corner. The same
        // anchor is used for every drawImage below.
        g.drawImage( cornerArt, 135, 0, 20 );
        g.drawImage( backdrop, 0, 0, 20 );
        // Draws tiles at x = 0, 36, 72, 108 and 144.
        for ( int i = 0; i < 176; i += 36 ) {
            // The floor strip sits at y 192, along the bottom 16 pixels of the screen.
            g.drawImage( floorTile, i, 192, 20 );
        }

        g.drawImage( banner, 0, 49, 20 );
        // During ticks 6–14, even ticks draw the logo 4 px right and 2 px lower than odd ticks,
        // which shakes it. All other ticks use the odd-tick position.
        if ( tick % 2 == 0 && tick > 5 && tick < 15 )
            g.drawImage( logo, ( 176 - logo.getWidth() ) / 2, 6, 20 );
        else if ( tick % 2 == 1 && tick > 5 && tick < 15 )
            g.drawImage( logo, ( 176 - logo.getWidth() ) / 2 - 4, 4, 20 );
        else
            g.drawImage( logo, ( 176 - logo.getWidth() ) / 2 - 4, 4, 20 );
        // Alternates between frame 0 and frame 1 on each tick.
        if ( tick % 2 == 0 )
            game.drawTiledHorizontal( g, figure, 0, figFrameCount, 109, 130 );
        else
            game.drawTiledHorizontal( g, figure, 1, figFrameCount, 109, 130 );
        // handleKey sets buttonPressed on every key. The branch below then draws the button 5 px
        // higher with pointer frame 1 for a single frame, and clears the flag.
        if ( !game.buttonPressed ) {
            // At exactly tick 5 neither condition holds, so that frame draws neither the button
            // nor the pointer.
            if ( tick < 5 )
                g.drawImage( button, 18, 163, 20 );
            if ( tick > 5 ) {
                game.drawTiledHorizontal( g, pointer, 0, pointerFrameCount, 18,
                        104 );
                g.drawImage( button, 18, 163, 20 );
            }
        } else if ( game.buttonPressed ) {
            // Shows the pressed state for one frame: the button moves up 5 pixels, the pointer
            // moves up 6 pixels and uses frame 1.
            g.drawImage( button, 18, 158, 20 );
            game.drawTiledHorizontal( g, pointer, 1, pointerFrameCount, 18, 98 );
            game.buttonPressed = false;
        }
        // From tick 19 the emblem alternates between a 29 px slice and a 15 px slice drawn 9 px
        // further right, at two x positions.
        if ( tick > 18 && tick % 2 == 0 )
            game.drawClippedImage( g, 105, 46, 29, 19, emblem, 0, 0 );
        else if ( tick > 18 && tick % 2 == 1 )
            game.drawClippedImage( g, 114, 46, 15, 19, emblem, 29, 0 );
        if ( tick > 18 && tick % 2 == 0 )
            game.drawClippedImage( g, 142, 46, 29, 19, emblem, 0, 0 );
        else if ( tick > 18 && tick % 2 == 1 )
            game.drawClippedImage( g, 151, 46, 15, 19, emblem, 29, 0 );
        // Ticks 19–20 draw the top and bottom bars closed, with the bottom bar directly under the
        // top one at y 68. From tick 21 the list opens with a white 49x80 body.
        if ( tick > 18 ) {
            // The top bar is the 59x13 region at source (1,1) of the panel image.
            game.drawClippedImage( g, 111, 55, 59, 13, panel, 1, 1 );
            if ( tick > 20 ) {
                g.setColor( 255, 255, 255 );
                g.fillRect( 116, 68, 49, 80 );
                // The bottom bar comes from source (1,16) and sits at y 148, directly under the
                // 80-pixel body that starts at y 68.
                game.drawClippedImage( g, 111, 148, 59, 13, panel, 1, 16 );
                // Row r sits at y = 72 + 13*r, and the row under the cursor uses itemSelected. For
                // example, titleCursor 1 highlights row 0 at y 72 and titleCursor 6 highlights row
                // 5 at y 137. titleCursor 7 and unlisted values draw no rows.
                if ( game.titleCursor == 1 ) {
                    game.drawTiledVertical( g, itemSelected, 0, selectedFrameCount,
                            119, 72 );
                    game.drawTiledVertical( g, itemImage, 1, itemFrameCount, 119, 85 );
                    game.drawTiledVertical( g, itemImage, 2, itemFrameCount, 119, 98 );
                    game.drawTiledVertical( g, itemImage, 3, itemFrameCount, 119, 111 );
                    game.drawTiledVertical( g, itemImage, 4, itemFrameCount, 119, 124 );
                    game.drawTiledVertical( g, itemImage, 5, itemFrameCount, 119, 137 );
                } else if ( game.titleCursor == 2 ) {
                    game.drawTiledVertical( g, itemImage, 0, itemFrameCount, 119, 72 );
                    game
                            .drawTiledVertical( g, itemSelected, 1, selectedFrameCount,
                                    119, 85 );
                    game.drawTiledVertical( g, itemImage, 2, itemFrameCount, 119, 98 );
                    game.drawTiledVertical( g, itemImage, 3, itemFrameCount, 119, 111 );
                    game.drawTiledVertical( g, itemImage, 4, itemFrameCount, 119, 124 );
                    game.drawTiledVertical( g, itemImage, 5, itemFrameCount, 119, 137 );
                } else if ( game.titleCursor == 3 ) {
                    game.drawTiledVertical( g, itemImage, 0, itemFrameCount, 119, 72 );
                    game.drawTiledVertical( g, itemImage, 1, itemFrameCount, 119, 85 );
                    game
                            .drawTiledVertical( g, itemSelected, 2, selectedFrameCount,
                                    119, 98 );
                    game.drawTiledVertical( g, itemImage, 3, itemFrameCount, 119, 111 );
                    game.drawTiledVertical( g, itemImage, 4, itemFrameCount, 119, 124 );
                    game.drawTiledVertical( g, itemImage, 5, itemFrameCount, 119, 137 );
                } else if ( game.titleCursor == 4 ) {
                    game.drawTiledVertical( g, itemImage, 0, itemFrameCount, 119, 72 );
                    game.drawTiledVertical( g, itemImage, 1, itemFrameCount, 119, 85 );
                    game.drawTiledVertical( g, itemImage, 2, itemFrameCount, 119, 98 );
                    game
                            .drawTiledVertical( g, itemSelected, 3, selectedFrameCount,
                                    119, 111 );
                    game.drawTiledVertical( g, itemImage, 4, itemFrameCount, 119, 124 );
                    game.drawTiledVertical( g, itemImage, 5, itemFrameCount, 119, 137 );
                } else if ( game.titleCursor == 5 ) {
                    game.drawTiledVertical( g, itemImage, 0, itemFrameCount, 119, 72 );
                    game.drawTiledVertical( g, itemImage, 1, itemFrameCount, 119, 85 );
                    game.drawTiledVertical( g, itemImage, 2, itemFrameCount, 119, 98 );
                    game.drawTiledVertical( g, itemImage, 3, itemFrameCount, 119, 111 );
                    game
                            .drawTiledVertical( g, itemSelected, 4, selectedFrameCount,
                                    119, 124 );
                    game.drawTiledVertical( g, itemImage, 5, itemFrameCount, 119, 137 );
                } else if ( game.titleCursor == 6 ) {
                    game.drawTiledVertical( g, itemImage, 0, itemFrameCount, 119, 72 );
                    game.drawTiledVertical( g, itemImage, 1, itemFrameCount, 119, 85 );
                    game.drawTiledVertical( g, itemImage, 2, itemFrameCount, 119, 98 );
                    game.drawTiledVertical( g, itemImage, 3, itemFrameCount, 119, 111 );
                    game.drawTiledVertical( g, itemImage, 4, itemFrameCount, 119, 124 );
                    game
                            .drawTiledVertical( g, itemSelected, 5, selectedFrameCount,
                                    119, 137 );
                } else if ( game.titleCursor == 10 ) {
                    // The 10/11 submenu shows tile 7 above tile 6, and titleCursor 10 selects the
                    // top row.
                    game
                            .drawTiledVertical( g, itemSelected, 7, selectedFrameCount,
                                    119, 72 );
                    game.drawTiledVertical( g, itemImage, 6, itemFrameCount, 119, 85 );
                } else if ( game.titleCursor == 11 ) {
                    game.drawTiledVertical( g, itemImage, 7, itemFrameCount, 119, 72 );
                    game
                            .drawTiledVertical( g, itemSelected, 6, selectedFrameCount,
                                    119, 85 );
                } else if ( game.titleCursor == 20 ) {
                    // The 20/21 submenu shows tiles 8 and 9 in that order, and titleCursor 20
                    // selects the top row.
                    game
                            .drawTiledVertical( g, itemSelected, 8, selectedFrameCount,
                                    119, 72 );
                    game.drawTiledVertical( g, itemImage, 9, itemFrameCount, 119, 85 );
                } else if ( game.titleCursor == 21 ) {
                    game.drawTiledVertical( g, itemImage, 8, itemFrameCount, 119, 72 );
                    game
                            .drawTiledVertical( g, itemSelected, 9, selectedFrameCount,
                                    119, 85 );
                }
            } else {
                game.drawClippedImage( g, 111, 68, 59, 13, panel, 1, 16 );
            }
        }
        // The exit dialog is drawn over everything else. Image 157 is reloaded into
        // game.dialogImage on every paint while the prompt is shown.
        if ( exitPrompt == 1 ) {
            try {
                // If the load fails, the previous game.dialogImage, whatever it holds, is drawn.
                game.dialogImage = game.pakFile.loadImage( 157 );
            }
            catch ( Exception exception ) {
                exception.printStackTrace();
            }
            // Resets the clip to the whole screen so the dialog is not cut by a clip left by
            // earlier drawing.
            g.setClip( 0, 0, 176, 208 );
            g.drawImage( game.dialogImage, 20, 20, 20 );
            // Anchor 17 is HCENTER|TOP.
            g.setFont( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL ) );
            g.setColor( 0, 0, 0 );
            // Both strings are centred at about x 80, with the question at y 50 and the two
            // answers at y 110.
            g.drawString( "exit the game?", 83, 50, 17 );
            g.drawString( "1.YES              2.NO", 79, 110, 17 );
        }
    }

    /**
     * Only records the key. handleKey acts on it later.
     */
    protected final void keyPressed( int key ) {
        // pendingKey holds only one key, so a second press before handleKey runs replaces the
        // first.
        HellKing.pendingKey = key;
    }

    /**
     * Performs one cursor move or one selection for the given key, then calls System.gc(). Every
     * key sets buttonPressed so the next paint shows the press.
     */
    public final void handleKey( int key ) {
        // Set before the switch, so even keys that change nothing show the press animation.
        game.buttonPressed = true;
        switch ( key ) {
            // -7 backs out. From a submenu it returns to the parent row (10/11 → 1, 20/21 → 2).
            // From the exit prompt it returns to row 6 and closes the prompt. On other rows it
            // does nothing.
            case -7:
                if ( game.titleCursor == 10 || game.titleCursor == 11 ) {
                    game.titleCursor = 1;
                    break;
                }
                if ( game.titleCursor == 20 || game.titleCursor == 21 ) {
                    game.titleCursor = 2;
                    break;
                }
                if ( game.titleCursor == 7 ) {
                    game.titleCursor = 6;
                    exitPrompt = 0;
                }
                break;

            // Moves the cursor up, wrapping from 1 to 6. In a submenu it toggles rows (10 → 11, 20
            // → 21, while 11 and 21 step down to 10 and 20). It is ignored while the exit prompt
            // is open.
            case -1:
                if ( exitPrompt == 0 ) {
                    if ( game.titleCursor == 1 ) {
                        game.titleCursor = 6;
                        break;
                    }
                    if ( game.titleCursor == 10 ) {
                        game.titleCursor = 11;
                        break;
                    }
                    if ( game.titleCursor == 20 ) {
                        game.titleCursor = 21;
                        break;
                    }
                    // From 2 to 6 this moves up one row. From 11 or 21 it gives 10 or 20, the top
                    // submenu row.
                    game.titleCursor--;
                }
                break;

            // '2' is NO at the exit prompt. It closes the prompt, and the decrement below then
            // moves the cursor from 7 to 6. Elsewhere it moves up like -1.
            case KEY_NUM2:
                if ( exitPrompt == 1 && game.titleCursor == 7 ) {
                    game.titleCursor = 7;
                    exitPrompt = 0;
                }
                if ( exitPrompt == 0 ) {
                    if ( game.titleCursor == 1 ) {
                        game.titleCursor = 6;
                        break;
                    }
                    if ( game.titleCursor == 10 ) {
                        game.titleCursor = 11;
                        break;
                    }
                    if ( game.titleCursor == 20 ) {
                        game.titleCursor = 21;
                        break;
                    }
                    game.titleCursor--;
                }
                break;

            // Moves the cursor down, wrapping 6 → 1, 11 → 10 and 21 → 20.
            case -2:
            // From 1 to 5 this moves down one row. From 10 or 20, the plain increment gives 11 or
            // 21, so down also switches submenu rows.
            case KEY_NUM8:
                if ( exitPrompt == 0 ) {
                    if ( game.titleCursor == 6 ) {
                        game.titleCursor = 1;
                        break;
                    }
                    if ( game.titleCursor == 11 ) {
                        game.titleCursor = 10;
                        break;
                    }
                    if ( game.titleCursor == 21 ) {
                        game.titleCursor = 20;
                        break;
                    }
                    game.titleCursor++;
                }
                break;

            // '1' is YES at the exit prompt and does nothing anywhere else.
            case KEY_NUM1:
                // titleCursor is 7 only while the exit prompt is open, so '1' exits only from the
                // prompt. Both sound stop calls run before exitApp.
                if ( game.titleCursor == 7 ) {
                    game.stopAllSounds();
                    game.stopSound( 500 );
                    game.exitApp();
                }
                break;

            // Any of these three keys selects the row under the cursor.
            case -5:
            case -6:
            case KEY_NUM5:
                // Selection is ignored until tick 24, which is after the list opens at tick 21.
                if ( tick <= 23 )
                    break;
                switch ( game.titleCursor ) {
                    // Cursor 7 hides every list row while the dialog covers the screen.
                    case 6:
                        exitPrompt = 1;
                        game.titleCursor = 7;
                        break;

                    // Rows 3–5 start a GameCanvas with infoPage set to 1, 2 or 3. serviceRepaints
                    // lets any pending paint finish before the images are dropped and the canvas
                    // is replaced.
                    case 3:
                        game.canvas.serviceRepaints();
                        GameCanvas.loadStage = 0;
                        // The old canvas reference is dropped before the new GameCanvas is built,
                        // so both canvases are not held at the same time.
                        game.canvas = null;
                        game.stopAllSounds();
                        game.infoPage = 1;
                        game.gameState.mode = 20;
                        game.infoSubPage = 0;
                        releaseImages();
                        game.canvas = new GameCanvas( game );
                        game.display.setCurrent( game.canvas );
                        break;

                    case 4:
                        game.canvas.serviceRepaints();
                        game.canvas = null;
                        game.stopAllSounds();
                        game.infoPage = 2;
                        game.gameState.mode = 20;
                        game.infoSubPage = 0;
                        releaseImages();
                        game.canvas = new GameCanvas( game );
                        game.display.setCurrent( game.canvas );
                        break;

                    case 5:
                        game.canvas.serviceRepaints();
                        game.canvas = null;
                        game.stopAllSounds();
                        game.infoPage = 3;
                        game.gameState.mode = 20;
                        game.infoSubPage = 0;
                        releaseImages();
                        game.canvas = new GameCanvas( game );
                        game.display.setCurrent( game.canvas );
                        break;

                    // Rows 1 and 2 open their submenu with the top row selected.
                    case 2:
                        game.titleCursor = 20;
                        break;

                    case 1:
                        game.titleCursor = 10;
                        break;

                    // With -5 or -6 this branch exits; '5' leaves the prompt open.
                    case 7:
                        if ( key == -6 || key == -5 ) {
                            game.stopAllSounds();
                            game.stopSound( 500 );
                            game.exitApp();
                        }
                        break;

                    // Submenu rows 20 and 21 switch to a GameCanvas with infoPage 4 or 5. Unlike
                    // rows 3 to 5, this path makes no serviceRepaints or releaseImages call.
                    case 20:
                        GameCanvas.loadStage = 0;
                        game.canvas = null;
                        game.stopAllSounds();
                        game.infoPage = 4;
                        game.gameState.mode = 20;
                        game.infoSubPage = 0;
                        game.canvas = new GameCanvas( game );
                        game.display.setCurrent( game.canvas );
                        break;

                    case 21:
                        GameCanvas.loadStage = 0;
                        game.canvas = null;
                        game.stopAllSounds();
                        game.infoPage = 5;
                        game.gameState.mode = 20;
                        game.infoSubPage = 0;
                        game.canvas = new GameCanvas( game );
                        game.display.setCurrent( game.canvas );
                        break;

                    // IntroScreen.initialized is static, so it is reset before the new IntroScreen
                    // is built.
                    case 11:
                        // Lets the pending title paint finish before the images are released and
                        // the canvas changes.
                        game.canvas.serviceRepaints();
                        IntroScreen.initialized = 0;
                        game.canvas = null;
                        releaseImages();
                        // returnScreen is set to 40 before the IntroScreen is created.
                        game.gameState.returnScreen = 40;
                        game.gameState.mode = 3;
                        // step and tick are reset on the new IntroScreen before it becomes the
                        // current display.
                        game.canvas = new IntroScreen( game );
                        ( (IntroScreen) game.canvas ).step = 0;
                        ( (IntroScreen) game.canvas ).tick = 0;
                        game.display.setCurrent( game.canvas );
                        break;

                    case 10:
                        RecordStore recordstore = null;
                        try {
                            // Opening with create=false throws when no "hellking" store exists.
                            // The empty catch leaves recordstore null, so this call only tests
                            // whether a save exists.
                            recordstore = RecordStore.openRecordStore( "hellking", false );
                        }
                        catch ( Exception exception ) {
                        }
                        if ( recordstore != null ) {
                            try {
                                // The store is closed straight away because it is opened only to
                                // test that it exists.
                                recordstore.closeRecordStore();
                            }
                            catch ( Exception exception ) {
                                exception.printStackTrace();
                            }
                            recordstore = null;
                            // This static flag is reset before the new GameScreen is built, in the
                            // same way IntroScreen.initialized is reset for the intro.
                            GameScreen.loadingDrawn = 0;
                            game.canvas.serviceRepaints();
                            game.canvas = null;
                            releaseImages();
                            game.gameState.mode = 4;
                            game.canvas = new GameScreen( game );
                            game.display.setCurrent( game.canvas );
                            // loadGame runs only after the new GameScreen is current on the
                            // display.
                            game.loadGame();
                        }
                        // recordstore is set to null after closing, so this block runs both after
                        // a save is loaded and when no save exists.
                        if ( recordstore == null ) {
                            // The current screen is saved in returnScreen before screen becomes
                            // 50.
                            game.gameState.returnScreen = game.gameState.screen;
                            game.gameState.screen = 50;
                        }
                        // Repaints whatever game.canvas now holds, which may be the new
                        // GameScreen.
                        game.canvas.repaint();
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
        System.gc();
    }

    /**
     * Called from paint on the first full frame. If a load fails, fields loaded before the failure
     * keep their images and the later ones stay null. An Alert titled "begin" is shown, after
     * which game.canvas returns.
     */
    final void loadImages() {
        // Collects garbage first so the fourteen loads have as much free heap as possible.
        System.gc();
        try {
            floorTile = game.pakFile.loadImage( 53 );
            banner = game.pakFile.loadImage( 86 );
            logo = game.pakFile.loadImage( 59 );
            button = game.pakFile.loadImage( 90 );
            panel = game.pakFile.loadImage( 113 );
            emblem = game.pakFile.loadImage( 87 );
            figure = game.pakFile.loadImage( 88 );
            pointer = game.pakFile.loadImage( 89 );
            cornerArt = game.pakFile.loadImage( 91 );
            backdrop = game.pakFile.loadImage( 92 );
            itemImage = game.pakFile.loadImage( 114 );
            itemSelected = game.pakFile.loadImage( 115 );
            game.pakFile.loadImage( 101 );
            game.pakFile.loadImage( 112 );
        }
        catch ( Exception exception ) {
            exception.printStackTrace();
            // The Alert is shown with game.canvas as the screen to return to once it is dismissed.
            game.display.setCurrent( new Alert( "begin" ), game.canvas );
        }
        // The frame counts are set even after a failed load, because they come after the try
        // block.
        figFrameCount = 2;
        pointerFrameCount = 2;
        itemFrameCount = 11;
        selectedFrameCount = 11;
        // Sound 500 is created and started here. releaseImages and both exit paths stop it.
        game.createSound( 500 );
        game.playSound( 500 );
        // Resets the cursor to row 1, so any move made before the first full paint is lost.
        game.titleCursor = 1;
    }

    /**
     * Counterpart of loadImages. It nulls every image field, including banner, which makes paint
     * reload them, and stops the sound that loadImages started.
     */
    private void releaseImages() {
        // Nulling the fields lets the garbage collector reclaim the images once no other reference
        // remains.
        floorTile = null;
        logo = null;
        banner = null;
        panel = null;
        emblem = null;
        figure = null;
        pointer = null;
        button = null;
        cornerArt = null;
        backdrop = null;
        itemImage = null;
        itemSelected = null;
        // Collects garbage straight after dropping the references, before the next screen loads
        // its own images.
        System.gc();
        game.stopSound( 500 );
    }
}
