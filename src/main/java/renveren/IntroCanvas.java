/*
 * Plays a frame-counted intro animation on a 176x208 full-screen canvas, then hands control to the
 * title screen. Each paint call draws one frame and advances frame, so the animation speed follows
 * how often the host repaints. loadImages must run before the first paint, because paint reads the
 * logo's size. Key presses are only stored in HellKing.pendingKey, and skipToTitle performs the
 * switch once the drop-in is over.
 */
package renveren;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IntroCanvas extends Canvas
{
	HellKing game;
	/**
	 * Counts paints since creation; it resets from 80 to 16 so the tile pattern keeps repeating.
	 */
	private int frame;
	private Image logoImage, figureImage, tileImage;
	
	public IntroCanvas(HellKing hellKing) {
		setFullScreenMode( true );
		game = hellKing;
	}

	protected final void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, 176, 208);
		game.drawAlignedText( g, "v1.0.0", 0, 2, 1, 100, (byte) 2 );

		// scrolling tile pattern once the drop-in animation is over
		if (frame > 10) {
			for(int i=0;i<10;i++) {
				for(int k=0;k<10;k++) {
					if (50-i*80+8*frame < 176) {
						g.setClip(50-i*80+8*frame,55-k*120+8*frame,17,15);
						g.drawImage(tileImage, 50-i*80+8*frame-66,55-k*120+8*frame, g.TOP | g.LEFT);
					}
				}
			}
			if (frame > 79) frame=16;
		}

		g.setClip(0, 0, 176, 208);
		// The logo drops 40px per frame, at offsets -120, -80 and -40 for frames 0 to 2, then
		// bounces up 4 at frame 3 and down 4 at frame 4 before it settles.
		if (frame<3) g.drawImage(logoImage, 88-logoImage.getWidth()/2+6, 104-logoImage.getHeight()+4-120+40*frame, g.TOP | g.LEFT);
		else if (frame==3) g.drawImage(logoImage, 88-logoImage.getWidth()/2+6, 104-logoImage.getHeight()+4-4, g.TOP | g.LEFT);
		else if (frame==4) g.drawImage(logoImage, 88-logoImage.getWidth()/2+6, 104-logoImage.getHeight()+4+4, g.TOP | g.LEFT);
		else g.drawImage(logoImage, 88-logoImage.getWidth()/2+6, 104-logoImage.getHeight()+4, g.TOP | g.LEFT);
		if (frame<3) {
			// The frame parity alternates between two poses, each cut from figureImage with clip
			// rectangles.
			if (frame%2==0) {
				g.setClip(67,104-logoImage.getHeight()+4,43,39);
				g.drawImage(figureImage,67,104-logoImage.getHeight()+4,g.TOP | g.LEFT);
				g.setClip(50,104-logoImage.getHeight()+4+14,17,17);
				g.drawImage(figureImage,22,104-logoImage.getHeight()+4+14,g.TOP | g.LEFT);
				g.setClip(109,104-logoImage.getHeight()+4+14,17,17);
				g.drawImage(figureImage,47,104-logoImage.getHeight()+4+14,g.TOP | g.LEFT);
			} else {
				g.setClip(67,104-logoImage.getHeight()+4-5,43,39);
				g.drawImage(figureImage,67,104-logoImage.getHeight()+4-5,g.TOP | g.LEFT);
				g.setClip(50,104-logoImage.getHeight()+4+14,17,20);
				g.drawImage(figureImage,6,104-logoImage.getHeight()+4+14-19,g.TOP | g.LEFT);
				g.setClip(109,104-logoImage.getHeight()+4+14,17,20);
				g.drawImage(figureImage,47,104-logoImage.getHeight()+4+14-19,g.TOP | g.LEFT);
			}
		} else if (frame<7) {
			// The tile falls 20px per frame during frames 3 to 6.
			g.drawImage(tileImage, 57, 104-logoImage.getHeight()+8+20*(frame-3),g.TOP | g.LEFT);
		} else if (frame<10) {
			// The figure rises 10px per frame, to y 212, 202 and 192 for frames 7 to 9, then rests
			// at 182.
			g.setClip(67,282-10*frame,43,39);
			g.drawImage(figureImage,67,282-10*frame,g.TOP | g.LEFT);
		} else {
			g.setClip(67,182,43,39);
			g.drawImage(figureImage,67,182,g.TOP | g.LEFT);
		}

		frame++;
	}

	protected final void keyPressed(int keyCode) {
		HellKing.pendingKey = keyCode;
	}

	public final void skipToTitle(int keyCode) {
		// Skip requests during the first 11 frames are ignored.
		if (frame > 10) {
			// Lets any queued paint finish before the images are nulled.
			game.canvas.serviceRepaints();
			game.canvas = null;
			releaseImages();
			TitleCanvas.loadState = 0;
			game.gameState.mode = 2;
			game.titleCanvas = new TitleCanvas(game);
			game.canvas = game.titleCanvas;
			game.display.setCurrent( game.canvas );
			game.buttonPressed = false;
			game.titleCursor = 1;
		}
	}

	public final void loadImages() {
		System.gc();
		try {
			logoImage = game.pakFile.loadImage(0);
			figureImage = game.pakFile.loadImage(126);
			tileImage = game.pakFile.loadImage(127);
		} catch (Exception err) {
			err.printStackTrace();
		}
	}
	
	private void releaseImages() {
		logoImage = null;
		tileImage = null;
		figureImage = null;
		System.gc();
	}
}
