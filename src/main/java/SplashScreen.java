/*
 * Paints the splash screen and the default loading screen, and owns the three images they use.
 * While loading is under 50% and stage is below 45, drawSplash shows the splash image on black.
 * After that it lets GameRenderer.drawLoading draw the screen, and if that returns false it draws
 * the logo, the title and a progress bar read from FrameLimiter.progress. loadImages and
 * releaseImages load and drop the images together with GameRenderer's.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen {
	public static Graphics g=null;
	public static Image logoImage=null;
	public static Image titleImage=null;
	public static Image splashImage=null;
	public static int stage;
	
	public static final void paintCurrent(final Graphics g){
		if(!BaseMidlet.running){
			return;
		}
		// Exceptions from painting are swallowed, so a failed frame is skipped and nothing is
		// thrown back to the paint caller.
		try{
    	if( AppState.inGame && ( AppState.current==-1 || AppState.current==-1 ) )
    	{
    		if( BoardPainter.isActive ){
    			BoardPainter.paintScreen(g);
    		}
        }else{
        	GameRenderer.drawFrame(g);
        }
		}catch(Exception e){
		}		
	}
	
	public static void drawSplash(final Graphics g)
	{
		g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
		
		g.setColor(0x000000);
		if( splashImage!=null && FrameLimiter.progress<50 && stage<45 )
		{
			g.fillRect(0, 0, GameView.screenWidth, GameView.screenHeight);
			GameView.drawSprite(g, splashImage, GameView.halfWidth, GameView.halfHeight, 3);
			
		}else if( !GameRenderer.drawLoading(g) ){
			g.fillRect(0, 0, GameView.screenWidth, GameView.screenHeight);
			final int barHeight=10, loadingBarWidth = GameView.screenWidth * 80/100;
			int barY;
			
			if(logoImage!=null && titleImage!=null){
				final int logoHeight=logoImage.getHeight();
				final int paddedTitleHeight=titleImage.getHeight() + 10;
				// The logo, title and bar are centred as one block: logo 40, title 20 (30 padded)
				// on a 320-pixel screen gives (320-90)/2 = 115, so the title sits at 165 and the
				// bar at 205.
				barY=(GameView.screenHeight - ( logoHeight + paddedTitleHeight + 10 + barHeight ))/2;
				GameView.drawSprite(g, logoImage, GameView.screenWidth / 2, barY, 17);
				barY+=logoHeight+10;
				GameView.drawSprite(g, titleImage, GameView.screenWidth / 2, barY, 17);
				barY+=paddedTitleHeight+10;
			}else{
				barY=(GameView.screenHeight-barHeight)/2;
			}
			
			g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
			
			g.setColor(0x888888);
			
			g.fillRect((GameView.screenWidth - loadingBarWidth) / 2, barY, loadingBarWidth, barHeight);			
			g.drawLine((GameView.screenWidth - loadingBarWidth) / 2 - 1, barY+1, (GameView.screenWidth - loadingBarWidth) / 2 - 1, barY+barHeight-2);
			g.drawLine((GameView.screenWidth - loadingBarWidth) / 2 + loadingBarWidth, barY+1, (GameView.screenWidth - loadingBarWidth) / 2 + loadingBarWidth, barY+barHeight-2);

			// Two gradients meet at the middle of the bar, light in the centre and darker toward
			// the ends; the side lines drawn above round off the ends.
			GraphicsUtil.drawGradientLine(g, (GameView.screenWidth - loadingBarWidth)/2, barY + 1, loadingBarWidth/2, barHeight-3, 0x88, 0x88, 0x88, 0xEE, 0xEE, 0xEE, false);
			GraphicsUtil.drawGradientLine(g, (GameView.screenWidth - loadingBarWidth)/2 + loadingBarWidth/2, barY + 1, loadingBarWidth/2, barHeight-3, 0xEE, 0xEE, 0xEE, 0x88, 0x88, 0x88, false);
			
			// The fill leaves a one-pixel border and is capped at the inner width: on a 240-pixel
			// screen the bar is 192 wide, so 50% fills 95.
			final int filledWidth = Math.min(FrameLimiter.progress * (loadingBarWidth-2) / 100, loadingBarWidth-2);
			g.setColor(0xCC0000);
			g.fillRect((GameView.screenWidth - loadingBarWidth)/2+1, barY + 1, filledWidth, barHeight-2);			
			g.drawLine((GameView.screenWidth - loadingBarWidth)/2+1-1, barY + 1+1, (GameView.screenWidth - loadingBarWidth)/2+1-1, barY + 1+barHeight-2-2);
			g.drawLine((GameView.screenWidth - loadingBarWidth)/2+1 + filledWidth, barY + 1+1, (GameView.screenWidth - loadingBarWidth)/2+1 + filledWidth, barY + 1+barHeight-2-2);
			
		}
	}
	
	public static void loadImages(){
		GameRenderer.loadImages();
		// An image that fails to load stops the rest from loading and leaves them null; drawSplash
		// checks for null before using the logo, the title or the splash image.
		try{
			logoImage=Image.createImage("/l.png");
			titleImage=Image.createImage("/l1.png");
			splashImage=Image.createImage("/s.png");
		}catch(Exception e){
		}
	}
	
	public static void releaseImages(){
		GameRenderer.releaseImages();
		logoImage=null;
		titleImage=null;
		splashImage=null;
	}
	
}
