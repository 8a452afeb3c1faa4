/*
 * Plays the opening story as a series of one-line captions over a fixed scene, then hands control
 * to a GameScreen. The first paint only shows a loading message. Later paints load the images
 * once, draw the scene, choose the caption and speaker sprites from step, and advance step while
 * tick is a multiple of ten. keyPressed stores key codes, while handleAction either moves to the
 * next caption or skips straight to the game. Both exits release the images, call resetGame, set
 * mode 4 and screen 50, and show a new GameScreen.
 */
package renveren;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IntroScreen extends Canvas 
{
    HellKing game;
    /**
     * step picks the caption, from 0 to 21. paint advances step on its own only while tick is a
     * multiple of ten.
     */
    int step, tick;

    Image bgImage,stripeImage,titleImage,signImage,speakerImage,frameImage,figureImage,caveImage;

    /**
     * Frame counts passed to drawTiledHorizontal for the speaker and figure sheets. loadImages
     * sets them to 3 and 2.
     */
    int speakerFrameCount,figureFrameCount;

    /**
     * Static, so every IntroScreen shares it. Once one instance has shown the loading message,
     * later instances go straight to drawing the scene.
     */
    public static int initialized=0;
    
    public IntroScreen(HellKing game)
    {
        setFullScreenMode(true);
        this.game = game;
    }
    
    protected final void paint(Graphics g)
    {
    	// The first paint only draws the loading message and returns, so something is on screen
    	// before the image loading in the next paint.
    	if (initialized==0){
            g.setColor(0);
    		g.fillRect(0, 0, 176, 208);
            g.setColor(255, 255, 255);
            g.drawString("Loading...", 88, 104, Graphics.HCENTER | Graphics.BOTTOM);
    		initialized = 1;
    		return;
    	}
        String str = "";
        // Images load on the first full paint. A null bgImage means they were never loaded or have
        // been released.
        if(bgImage == null) this.loadImages();
        game.buttonPressed = true;
        g.setColor(182,146,171);
        g.fillRect(0,137,176,37);
        // Tiles go every 39 pixels, at x 0, 39, 78, 117 and 156, to cover the 176-pixel width.
        // Each column gets two copies from the top and two ending at y 114.
        for(int i = 0;i < 176;i+=39){
        	g.drawImage(bgImage,i,0,20);
        	g.drawImage(bgImage,i,bgImage.getHeight(),20);
        	g.drawImage(bgImage,i,114,20);
        	g.drawImage(bgImage,i,114-bgImage.getHeight(),20);
        }
        for(int i = 0;i < 176;i+=39){
        	g.drawImage(this.stripeImage,i,42,20);
        }
        g.drawImage(this.titleImage,61,0,20);
        g.drawImage(signImage,16,101,20);

        game.drawTiledHorizontal(g,figureImage,0,figureFrameCount,  67,56);

        // The frame image is drawn in four clipped pieces: two across the top of the text box, and
        // two showing its last 27 rows at y 180.
        game.drawClippedImage(g,0,140,80,68,this.frameImage,0,0);
        game.drawClippedImage(g,80,140,96,68,this.frameImage,24,0);
        game.drawClippedImage(g,0,180,80,27,this.frameImage,0,frameImage.getHeight()-27);
        game.drawClippedImage(g,80,180,96,27,this.frameImage,24,frameImage.getHeight()-27);        
        g.drawImage(this.caveImage, 151,130, 20);        
        // Captions spoken by the listeners also draw speaker frames 0 and 1 at x 0 and 35. From
        // step 19 on, only frame 1 is drawn, and steps 20 and 21 share one caption.
        switch(step) {
            case 0:
                str = "is everybody here?";
                break;
            case 1:
                str = "yes papa";
                game.drawTiledHorizontal(g,speakerImage,0,speakerFrameCount,  0,109);
                game.drawTiledHorizontal(g,speakerImage,1,speakerFrameCount,  35,109);
                break;
            case 2:
                str = "did you know why to";
                break;
            case 3:
                str = "Call in you all?";
                break;
            case 4:
                str = "I've no idea";
                game.drawTiledHorizontal(g,speakerImage,0,speakerFrameCount,  0,109);
                game.drawTiledHorizontal(g,speakerImage,1,speakerFrameCount,  35,109);
                break;
            case 5:
                str = "from now on.listen carefully";
                break;
            case 6:
                str = "yes sir";
                game.drawTiledHorizontal(g,speakerImage,0,speakerFrameCount,  0,109);
                game.drawTiledHorizontal(g,speakerImage,1,speakerFrameCount,  35,109);
                break;
            case 7:
                str = "now, I give you";
                break;
            case 8:
                str = "the right of operate";
                break;
            case 9:
                str = "the hell caves.";
                break;
            case 10:
                str = "?";
                game.drawTiledHorizontal(g,speakerImage,0,speakerFrameCount,  0,109);
                game.drawTiledHorizontal(g,speakerImage,1,speakerFrameCount,  35,109);
                break;
            case 11:
                str = "give caves to both of you";
                break;
            case 12:
                str = "for two months.";
                break;
            case 13:
                str = "which one is prefered";
                break;
            case 14:
                str = "Cave who operated inherit me.";
                break;
            case 15:
                str = "is that ture?";
                game.drawTiledHorizontal(g,speakerImage,0,speakerFrameCount,  0,109);
                game.drawTiledHorizontal(g,speakerImage,1,speakerFrameCount,  35,109);
                break;
            case 16:
                str = "you all will start to work";
                break;
            case 17:
                str = "by yourself tomorrow.";
                break;
            case 18:
                str = "I got it sir.";
                game.drawTiledHorizontal(g,speakerImage,0,speakerFrameCount,  0,109);
                game.drawTiledHorizontal(g,speakerImage,1,speakerFrameCount,  35,109);
                break;
            case 19:
                str = "haha. I am the man who";
                game.drawTiledHorizontal(g,speakerImage,1,speakerFrameCount,  35,109);
                break;
            case 20:
            case 21:
                str = "can get the kingship";
                game.drawTiledHorizontal(g,speakerImage,1,speakerFrameCount,  35,109);
                break;
        }
        Font subFont  = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL );

        g.setColor(0,0,0);
        g.setFont(subFont);

        g.drawString(str, 7, 150, Graphics.TOP | Graphics.LEFT);
        // With tick at 0, each paint moves to the next caption. After handleAction sets tick to 1,
        // this check fails and captions move only by key. At step 20 or 21 the intro ends here.
        if(tick%10 == 0){
        	if(step > 19){
        		// Any pending repaint of game.canvas is serviced before the images are released
        		// and the screen is replaced.
        		this.game.canvas.serviceRepaints();
                releaseImages();
                this.resetGame();
                game.gameState.mode = 4;
                game.gameState.screen = 50;
                game.canvas = new GameScreen(game);
                game.display.setCurrent(game.canvas);
        	}else step++;
        }
    }

    protected final void keyPressed(int keyCode)
    {
        // Nothing is handled here; the code is only stored in the static HellKing.pendingKey.
        HellKing.pendingKey = keyCode;
    }

    public final void handleAction(int keyId)
    {
        switch(keyId)
        {
            // The left soft key and '#' skip the rest of the intro. Unlike the automatic exit in
            // paint, this path also sets GameScreen.loadingDrawn back to 0.
            case -6:        // left soft key
            case KEY_POUND: //'#'
            	this.game.canvas.serviceRepaints();
            	GameScreen.loadingDrawn = 0;
                releaseImages();
                this.resetGame();
                game.gameState.mode = 4;
                game.gameState.screen = 50;
                game.canvas = new GameScreen(game);
                game.display.setCurrent(game.canvas);
                return;
            default:
            	// Any other key moves one caption on and sets tick to 1, which stops paint from
            	// advancing step by itself. step stops at 20.
            	tick = 1;
            	if(step < 20)step++;
                return;
        }
    }

//---------------------------------------------------------------------------
// Method: resetGame
// Responsibility: Set the game data to its starting values
//=============================================================

    final void resetGame()
    {
        game.gameData.screenId = 1;
        game.gameData.menuCursor = 0;
        game.gameData.hourIndex = 0;
        game.gameData.levelIndex = 0;
        game.gameData.timerCount = 0;
        game.gameData.frameTick = 0;

        game.gameData.dayIndex = 0;
        game.gameData.monthIndex = 0;
        game.gameData.evilDegree = 100;
        game.gameData.money = 30;
        game.gameData.keyCount = 0;
        game.gameData.matchCount = 0;
        game.gameData.failCount = 0;

        game.gameData.comboCount = 0;
        game.gameData.caveDialog = 1;
        game.gameData.promotionProgress = 0;

        // All six flags start false, since Java fills new boolean arrays with false.
        game.gameData.flagList = new boolean[6];

        // items must hold at least 24 slots. Each record gets a new zeroed array of 100 conditions.
        for(int i = 0; i < 24; i++)
        {
            game.gameData.items[i] = new ItemRecord();
            game.gameData.items[i].grade = 0;
            game.gameData.items[i].count = 0;
            game.gameData.items[i].kind = 0;
            game.gameData.items[i].conditions = new byte[100];
        }

        // These calls come after the records are recreated. Any changes they make to items
        // would otherwise be replaced by that loop.
        Renderer.addItem(game, (byte)7, (byte)0, (byte)100);
        Renderer.addItem(game, (byte)8, (byte)0, (byte)100);
        Renderer.addItem(game, (byte)2, (byte)0, (byte)100);
        Renderer.addItem(game, (byte)3, (byte)0, (byte)100);

        // Nine rooms are rebuilt, each with five new SaveBlock slots and its own Guest. rooms must
        // hold at least nine entries, and each Room's slots at least five.
        for(int i = 0; i < 9; i++)
        {
            game.gameData.rooms[i] = new Room();
            game.gameData.rooms[i].status = 0;
            game.gameData.rooms[i].startTick = 0;
            game.gameData.rooms[i].phase = 0;
            game.gameData.rooms[i].slots[0] = new SaveBlock();
            game.gameData.rooms[i].slots[1] = new SaveBlock();
            game.gameData.rooms[i].slots[2] = new SaveBlock();
            game.gameData.rooms[i].slots[3] = new SaveBlock();
            game.gameData.rooms[i].slots[4] = new SaveBlock();
            game.gameData.rooms[i].guest = new Guest();
        }

        // entries 6 to 8 start with status 1
        step = 8;
        // step, the caption index, is reused as the counter here and is left at 5 when the loop
        // ends.
        while(step >= 6)
        {
            game.gameData.rooms[step].status = 1;
            step--;
        }

        // The four entries of guests get their own new Guest objects, separate from the rooms'
        // guests.
        for(int i = 0; i < 4; i++)
        {
            game.gameData.guests[i] = new Guest();
        }

        game.gameData.roomIndex = 0;
        game.gameData.slotCursor = 0;
    }

    final void loadImages()
    {
        // Garbage is collected first so the images below have as much free heap as possible.
        System.gc();
 		// If a load throws, the fields after the failing call keep their old values and the error
 		// is only printed. The frame counts and sound setup below still run.
 		try {
 			this.signImage = game.pakFile.loadImage(13);
 			this.speakerImage = game.pakFile.loadImage(14);
 			this.frameImage = game.pakFile.loadImage(157);
 			this.titleImage = game.pakFile.loadImage(86);
 			this.bgImage = game.pakFile.loadImage(15);
 			this.stripeImage = game.pakFile.loadImage(16);

 			this.figureImage = game.pakFile.loadImage(89);
 			game.pakFile.loadImage(52);
 			this.caveImage = game.pakFile.loadImage(135);
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
        speakerFrameCount = 3;
        figureFrameCount = 2;
        // Sound 500 is created and started here, and releaseImages stops it.
        game.createSound(500);
        game.playSound(500);
    }
    final void releaseImages()
    {
    	// Nulling every image lets the System.gc call reclaim them before the GameScreen is built.
    	// Because bgImage is null again, a later paint would reload them.
    	this.titleImage = null;
    	stripeImage = null;
    	this.signImage = null;
    	speakerImage = null;
    	this.frameImage = null;
    	bgImage = null;
    	figureImage = null;
    	caveImage = null;
    	game.stopSound(500);
        System.gc();
    }
}
