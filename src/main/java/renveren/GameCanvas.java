/*
 * Draws the info screens and handles their keys for the game object passed in. paint calls the
 * static drawScreen, which first shows a loading frame, then loads the shared images when needed,
 * draws the backdrop and the page chosen by infoPage, and finishes with the button pieces and the
 * exit hint. keyPressed only records a key in HellKing.pendingKey; onKey later hands a key to
 * processKey. processKey toggles sound, steps sub-pages or leaves the screen, depending on whether
 * gameState.mode or gameState.screen is 20. loadImages and releaseImages fill and clear the image
 * fields on the game object that drawScreen reads.
 */
package renveren;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas for the info pages. infoPage picks the page and infoSubPage picks the
 * sub-page on the two help pages. The layout is fixed to a 176x208 screen, so 88 is the horizontal
 * centre used throughout.
 */
public final class GameCanvas extends Canvas
{
    /**
     * Game object whose state and drawing helpers every call here goes through; paint and onKey
     * only forward it to the static methods.
     */
    HellKing game;
    /**
     * Static, so it is shared by all instances and by the static drawScreen. At 0 the next paint
     * only draws the loading text and then sets it to 1; no shown code sets it back to 0.
     */
    public static int loadStage;

    public GameCanvas(HellKing hellKing)
    {
        // Full-screen mode lets the fixed 176x208 layout use the whole display instead of leaving
        // room for a title or softkey bar.
        setFullScreenMode(true);
        game = hellKing;
    }

    protected final void paint(Graphics g)
    {
        drawScreen(game, g);
    }

    /**
     * Static, with the game passed in, so it can draw without a GameCanvas instance.
     */
    public static final void drawScreen(HellKing hellKing, Graphics g)
    {
        // The small system font is set before fontHeight is read below, so the row spacing on the
        // status page follows this font.
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        Image image = null;
        Image frameImage = null;
        Image backImage = null;
        // Indexed by gameData.levelIndex on the status page, giving one name for each value from 0
        // to 3.
        String hellNames[] = {"null hell", "cos hell", "hot hell", "obo hell"};
        // The whole screen is cleared to black before anything is drawn, so nothing from the
        // previous page shows through gaps in the images.
        g.setColor(0);
        g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        // Used only on the status page, to step the value rows down by about one text line each.
        int fontHeight = g.getFont().getHeight();
        // The first frame only shows the loading text
        if (loadStage == 0)
        {
            g.setColor(0);
            g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            g.setColor(0xffffff);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            // Anchor 65 is BASELINE|HCENTER, so the text is centred on x 88 with its baseline at y
            // 104, half of the 208-pixel height.
            g.drawString("Loading...", 88, 104, 65);
            // Setting the stage before returning makes the next paint skip this branch and go on
            // to load and draw the real page.
            loadStage = 1;
            return;
        }
        // bgImage serves as the marker for the whole set: while it is null, all four shared images
        // are loaded again, and releaseImages clears it so that the next paint reloads.
        if (hellKing.bgImage == null)
        {
            loadImages(hellKing);
        }
        // Anchor 20 is TOP|LEFT. The backdrop is drawn first and the panel second, so the panel
        // covers the backdrop where they overlap.
        g.drawImage(hellKing.bgImage, 135, 0, 20);
        g.drawImage(hellKing.panelImage, 0, 0, 20);
        switch (hellKing.infoPage)
        {
            case 1:
                try
                {
                    // These two images are read from the pak file on every paint of this page and
                    // kept only in locals, not cached on the game object.
                    backImage = hellKing.pakFile.loadImage(138);
                    frameImage = hellKing.pakFile.loadImage(139);
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                }
                g.drawImage(backImage, 35, 110, 20);
                // processKey only writes 0 or 1 here, so frame 1 shows when soundMode is 0 and
                // frame 0 when it is 1.
                if (hellKing.gameData.soundMode % 10 == 0)
                {
                    hellKing.drawTiledHorizontal(g, frameImage, 1, 2, 75, 80);
                } else
                {
                    hellKing.drawTiledHorizontal(g, frameImage, 0, 2, 75, 80);
                }
                // Every page passes the same icon image and iconFrameCount and differs only in
                // this third argument: 2 here, then 3, 4, 8, 9 and 10 on the later pages. The x
                // value centres the icon image on the 88-pixel midline.
                hellKing.drawTiledVertical(g, hellKing.iconImage, 2, hellKing.iconFrameCount, 88 - hellKing.iconImage.getWidth() / 2, 11);
                break;

            case 2:
                g.setColor(0xffffff);
                // Anchor 17 is TOP|HCENTER. Each line is centred on x 88, and the rows step down
                // 15 pixels, from 34 to 139.
                g.drawString("House of pain", 88, 34, 17);
                g.drawString("Version 1.0", 88, 49, 17);
                g.drawString("Published by EXAMPLEPUB", 88, 64, 17);
                g.drawString("Developed by EXAMPLEDEV", 88, 79, 17);
                g.drawString("Copyright 2005,EXAMPLEPUB.", 88, 94, 17);
                g.drawString("All rights reserved.", 88, 109, 17);
                g.drawString("For support, please contact", 88, 124, 17);
                g.drawString("support@examplepub.example", 88, 139, 17);
                hellKing.drawTiledVertical(g, hellKing.iconImage, 3, hellKing.iconFrameCount, 88 - hellKing.iconImage.getWidth() / 2, 11);
                break;

            case 3:
                hellKing.drawTiledVertical(g, hellKing.iconImage, 4, hellKing.iconFrameCount, 88 - hellKing.iconImage.getWidth() / 2, 11);
                // The labels are separated by blank lines, so each value drawn below has to land
                // on a label row. The values therefore move down by about one fontHeight per row,
                // minus a small fixed offset.
                hellKing.drawWrappedTextAligned(g, "hell level: \n \ndata :\n \nPURD :\n \nlevel:\n \nHades rooms' key:", 20, 50, 146, 200, (byte) 2);
                // levelIndex must be 0 to 3, or this indexing throws.
                hellKing.drawAlignedText(g, hellNames[hellKing.gameData.levelIndex], 5, 50, 1, 100, (byte) 2);
                // monthIndex and dayIndex are zero-based and get 1 added for display, so 0 and 4
                // show as "1month 5day".
                hellKing.drawAlignedText(g,
                        new StringBuffer().append(Integer.toString(hellKing.gameData.monthIndex + 1)).append("month ")
                        .append(Integer.toString(hellKing.gameData.dayIndex + 1)).append("day").toString(),
                        10, 51 + fontHeight - 2, 1, 100, (byte) 2);
                // As a worked case, if fontHeight were 13, this row would sit at 52 + 26 - 4 = 74.
                hellKing.drawAlignedText(g, Integer.toString(hellKing.gameData.money), 10, 52 + fontHeight * 2 - 4, 1, 100, (byte) 2);
                hellKing.drawAlignedText(g, Integer.toString(hellKing.gameData.evilDegree), 10, 53 + fontHeight * 3 - 7, 1, 100, (byte) 2);
                hellKing.drawAlignedText(g, new StringBuffer().append(Integer.toString(hellKing.gameData.keyCount)).toString(),
                        10, 54 + fontHeight * 4 - 8, 1, 100, (byte) 2);
                break;

            case 4:
                try
                {
                    image = hellKing.pakFile.loadImage(5);
                    // Set only after the load succeeds; if loadImage throws, the old count is
                    // kept.
                    hellKing.arrowFrameCount = 4;
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                }
                // (88 - width / 4) / 2 centres a quarter of the image's width within the left half
                // of the screen, and the next line adds 88 to do the same in the right half. An
                // image 64 pixels wide gives x 36 here and 124 on the next line.
                hellKing.drawTiledHorizontal(g, image, 3, hellKing.arrowFrameCount, (88 - image.getWidth() / 4) / 2, 183);
                hellKing.drawTiledHorizontal(g, image, 1, hellKing.arrowFrameCount, 88 + (88 - image.getWidth() / 4) / 2, 183);
                hellKing.drawTiledVertical(g, hellKing.iconImage, 8, hellKing.iconFrameCount, 88 - hellKing.iconImage.getWidth() / 2, 11);
                // On this page processKey wraps infoSubPage within 0 to 6.
                switch (hellKing.infoSubPage)
                {
                    case 0:
                        g.setColor(0xffffff);
                        g.drawString("a game that prisoners", 88, 74, 17);
                        g.drawString("become an animal in other life", 88, 89, 17);
                        g.drawString("after hell punishment.", 88, 104, 17);
                        break;

                    case 1:
                        g.setColor(0xffffff);
                        g.drawString("instruments can increase degree,", 88, 74, 17);
                        g.drawString("for correct metempsychosis", 88, 89, 17);
                        g.drawString("the degree must be correct.", 88, 104, 17);
                        break;

                    case 2:
                        g.setColor(0xffffff);
                        g.drawString("-item detail-", 88, 74, 17);
                        g.drawString("the prices of items are", 88, 89, 17);
                        g.drawString("various according wear", 88, 104, 17);
                        break;

                    case 3:
                        g.setColor(0xffffff);
                        g.drawString("-store-", 88, 74, 17);
                        g.drawString("item you can buy and sell item.", 88, 89, 17);
                        break;

                    case 4:
                        g.setColor(0xffffff);
                        g.drawString("after it finished a punishment,", 88, 74, 17);
                        g.drawString("let the prisoner out with a key.", 88, 89, 17);
                        break;

                    case 5:
                        g.setColor(0xffffff);
                        g.drawString("-add cave-", 88, 74, 17);
                        g.drawString("increase caves to use purd.", 88, 89, 17);
                        break;

                    case 6:
                        g.setColor(0xffffff);
                        g.drawString("-lobby-", 88, 74, 17);
                        g.drawString("Hades can increase time for game with purd", 88, 89, 17);
                        break;

                    // Other values draw no text, but the arrows and icon above are still shown.
                    default:
                        break;
                }
                break;

            case 5:
                if (loadStage == 0)
                {
                    g.setColor(0);
                    g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                    g.setColor(0xffffff);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    g.drawString("Loading...", 88, 104, 65);
                    loadStage = 1;
                    return;
                }
                try
                {
                    // Same arrow image and layout as page 4; only the icon value and the sub-page
                    // texts differ.
                    image = hellKing.pakFile.loadImage(5);
                    hellKing.arrowFrameCount = 4;
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                }
                hellKing.drawTiledHorizontal(g, image, 3, hellKing.arrowFrameCount, (88 - image.getWidth() / 4) / 2, 183);
                hellKing.drawTiledHorizontal(g, image, 1, hellKing.arrowFrameCount, 88 + (88 - image.getWidth() / 4) / 2, 183);
                hellKing.drawTiledVertical(g, hellKing.iconImage, 9, hellKing.iconFrameCount, 88 - hellKing.iconImage.getWidth() / 2, 11);
                // On this page processKey wraps infoSubPage within 0 to 2.
                switch (hellKing.infoSubPage)
                {
                    case 0:
                        g.setColor(0xffffff);
                        g.drawString("-full screen-", 88, 34, 17);
                        g.drawString("direction key L,", 88, 49, 17);
                        g.drawString("R = choose prisoners", 88, 64, 17);
                        g.drawString("ok = add a cave", 88, 79, 17);
                        g.drawString("1~9 = choose a cave", 88, 94, 17);
                        g.drawString("* = information", 88, 109, 17);
                        g.drawString("# = manual menu", 88, 124, 17);
                        g.drawString("0 = open item menu", 88, 139, 17);
                        break;

                    case 1:
                        g.setColor(0xffffff);
                        g.drawString("-inside-", 88, 34, 17);
                        g.drawString("direction key L,", 88, 49, 17);
                        g.drawString("R = move executor", 88, 64, 17);
                        g.drawString("LSoft = set tools", 88, 79, 17);
                        g.drawString("RSoft = cancel", 88, 94, 17);
                        g.drawString("0 = clean", 88, 109, 17);
                        break;

                    case 2:
                        g.setColor(0xffffff);
                        g.drawString("-judgement-", 88, 34, 17);
                        g.drawString("1~9 = choose the corresponding", 88, 49, 17);
                        g.drawString("key to put prisioner in", 88, 64, 17);
                        g.drawString("when making the decision.", 88, 79, 17);
                        break;

                    default:
                        break;
                }
                break;

            case 6:
                g.setColor(0xffffff);
                g.drawString("Exampledev Ent.", 88, 74, 17);
                g.drawString("exampledev.example", 88, 89, 17);
                g.drawString("00-555-0100", 88, 104, 17);
                hellKing.drawTiledVertical(g, hellKing.iconImage, 10, hellKing.iconFrameCount, 88 - hellKing.iconImage.getWidth() / 2, 11);
                break;

            default:
                break;
        }
        // Drawn after the switch, so the button pieces and the exit hint appear on every page that
        // does not return early.
        hellKing.drawClippedImage(g, 105, 7, 29, 19, hellKing.buttonImage, 0, 0);
        hellKing.drawClippedImage(g, 48, 7, 15, 19, hellKing.buttonImage, 29, 0);
        // x 110 and y 192 place the hint in the lower right of the 176x208 screen, near the right
        // soft key that leaves the screen.
        hellKing.drawAlignedText(g, "rsoft:exit", 110, 192, 0, 100, (byte) 2);
    }

    /**
     * Only records the key; nothing is handled inside the event callback. The key takes effect
     * when onKey runs with it.
     */
    protected final void keyPressed(int key)
    {
        HellKing.pendingKey = key;
    }

    /**
     * Entry point for a recorded key; the instance delegates to the static handler with its own
     * game object.
     */
    public final void onKey(int key)
    {
        processKey(game, key);
    }

    /**
     * Key codes: -7 is the right soft key, and -3 and -4 are the device's left and right.
     * gameState.mode or gameState.screen equal to 20 marks how this screen was entered, and so
     * where the right soft key leads.
     */
    public static final void processKey(HellKing hellKing, int key)
    {
        if (hellKing.gameState.mode == 20)
        {
            // Right soft key leaves the screen
            if (key == -7)
            {
                // Unlike the screen branch, this exit leaves the shared images loaded. It sets the
                // title screen's loadState to 0 and titleCursor to 20 before making the title
                // canvas current.
                hellKing.playSound(500);
                TitleCanvas.loadState = 0;
                hellKing.gameState.mode = 2;
                hellKing.canvas = hellKing.titleCanvas;
                hellKing.titleCursor = 20;
                hellKing.display.setCurrent(hellKing.canvas);
                return;
            }
            // The key handling here duplicates the screen branch below, so a change to one must
            // be mirrored in the other.
            switch (hellKing.infoPage)
            {
                case 1:
                    switch (key)
                    {
                        case -4:
                        case -3:
                        case KEY_NUM4:
                        case KEY_NUM6:
                            // Any value other than 0 becomes 0, so the stored value always ends up
                            // as 0 or 1 after a press.
                            if (hellKing.gameData.soundMode == 0)
                            {
                                hellKing.gameData.soundMode = 1;
                            } else
                            {
                                hellKing.gameData.soundMode = 0;
                            }
                            break;

                        default:
                            break;
                    }
                    break;

                case 4:
                    switch (key)
                    {
                        case -4:
                        case KEY_NUM6:
                            // Forward wraps from 6 to 0, and backward wraps from 0 to 6, so all
                            // seven sub-pages cycle.
                            if (hellKing.infoSubPage < 6)
                            {
                                hellKing.infoSubPage++;
                            } else
                            {
                                hellKing.infoSubPage = 0;
                            }
                            break;

                        case -3:
                        case KEY_NUM4:
                            if (hellKing.infoSubPage > 0)
                            {
                                hellKing.infoSubPage--;
                            } else
                            {
                                hellKing.infoSubPage = 6;
                            }
                            break;

                        default:
                            break;
                    }
                    break;

                case 5:
                    switch (key)
                    {
                        case -4:
                        case KEY_NUM6:
                            // Sub-pages 0 to 2 cycle in both directions, matching the three texts
                            // drawn for page 5.
                            if (hellKing.infoSubPage < 2)
                            {
                                hellKing.infoSubPage++;
                            } else
                            {
                                hellKing.infoSubPage = 0;
                            }
                            break;

                        case -3:
                        case KEY_NUM4:
                            if (hellKing.infoSubPage > 0)
                            {
                                hellKing.infoSubPage--;
                            } else
                            {
                                hellKing.infoSubPage = 2;
                            }
                            break;

                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }
            // Returning here stops the screen branch from handling the same key again when both
            // fields equal 20.
            return;
        }
        if (hellKing.gameState.screen == 20)
        {
            // Right soft key returns to the menu
            if (key == -7)
            {
                // Forces any pending paint to run while the images still exist, before
                // releaseImages clears them.
                hellKing.canvas.serviceRepaints();
                releaseImages(hellKing);
                // Restoring screen from returnScreen clears the 20 marker.
                hellKing.gameState.screen = hellKing.gameState.returnScreen;
                // A new MenuCanvas is built on every exit, and it becomes the current displayable
                // in place of this canvas.
                hellKing.gameState.mode = 6;
                hellKing.canvas = new MenuCanvas(hellKing);
                hellKing.display.setCurrent(hellKing.canvas);
                return;
            }
            switch (hellKing.infoPage)
            {
                // Same handling as in the mode branch above; only the way the screen is left with
                // the right soft key differs.
                case 1:
                    switch (key)
                    {
                        case -4:
                        case -3:
                        case KEY_NUM4:
                        case KEY_NUM6:
                            // Any value other than 0 becomes 0, so a press always leaves soundMode
                            // at 0 or 1.
                            if (hellKing.gameData.soundMode == 0)
                            {
                                hellKing.gameData.soundMode = 1;
                            } else
                            {
                                hellKing.gameData.soundMode = 0;
                            }
                            break;

                        default:
                            break;
                    }
                    break;

                case 4:
                    switch (key)
                    {
                        case -4:
                        case KEY_NUM6:
                            // Sub-pages 0 to 6 cycle, matching the seven texts drawn for page 4.
                            if (hellKing.infoSubPage < 6)
                            {
                                hellKing.infoSubPage++;
                            } else
                            {
                                hellKing.infoSubPage = 0;
                            }
                            break;

                        case -3:
                        case KEY_NUM4:
                            if (hellKing.infoSubPage > 0)
                            {
                                hellKing.infoSubPage--;
                            } else
                            {
                                hellKing.infoSubPage = 6;
                            }
                            break;

                        default:
                            break;
                    }
                    break;

                case 5:
                    switch (key)
                    {
                        case -4:
                        case KEY_NUM6:
                            // Sub-pages 0 to 2 cycle, matching the three texts drawn for page 5.
                            if (hellKing.infoSubPage < 2)
                            {
                                hellKing.infoSubPage++;
                            } else
                            {
                                hellKing.infoSubPage = 0;
                            }
                            break;

                        case -3:
                        case KEY_NUM4:
                            if (hellKing.infoSubPage > 0)
                            {
                                hellKing.infoSubPage--;
                            } else
                            {
                                hellKing.infoSubPage = 2;
                            }
                            break;

                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * gc runs first to free heap before the images load. If a load fails, the fields loaded so far
     * stay set and iconFrameCount keeps its old value. If bgImage is still null, the next paint
     * tries again.
     */
    public static final void loadImages(HellKing hellKing)
    {
        System.gc();
        try
        {
            // The four images load in this order, so a failure partway leaves the earlier ones set
            // and the later ones unchanged.
            hellKing.bgImage = hellKing.pakFile.loadImage(91);
            hellKing.panelImage = hellKing.pakFile.loadImage(92);
            hellKing.buttonImage = hellKing.pakFile.loadImage(87);
            hellKing.iconImage = hellKing.pakFile.loadImage(115);
            // Reached only when all four loads succeed. The icon image is drawn with 11 as its
            // count on every page.
            hellKing.iconFrameCount = 11;
            return;
        }
        catch (Exception exception)
        {
            // The failure is only printed. drawScreen carries on and draws with whatever fields
            // are set.
            exception.printStackTrace();
        }
        return;
    }

    public static final void releaseImages(HellKing hellKing)
    {
        // Clearing bgImage is what makes the next drawScreen call loadImages again. gc runs after
        // the references are dropped, so the memory can be reclaimed.
        hellKing.bgImage = null;
        hellKing.panelImage = null;
        hellKing.buttonImage = null;
        hellKing.iconImage = null;
        System.gc();
    }

    /**
     * Width and height used to clear the screen; the layout offsets elsewhere are written for this
     * size.
     */
    static final int SCREEN_WIDTH = 176;
    static final int SCREEN_HEIGHT = 208;
}
