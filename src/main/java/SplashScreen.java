import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen {
	public static Graphics g=null;
	public static Image logoImage=null;
	public static Image titleImage=null;
	public static Image splashImage=null;
	public static int stage;
	
	public static final void paintCurrent(final Graphics g){
		if(!BaseMidlet.started){
			return;
		}
		try{
    	if( AppState.presplash && ( AppState.selection==-1 || AppState.selection==-1 ) )
    	{
    		if( Hud.visible ){
    			Hud.paint(g);
    		}
        }else{
        	SplashRenderer.paint(g);
        }
		}catch(Exception e){
		}		
	}
	
	public static void drawSplash(final Graphics g)
	{
		g.setClip(0, 0, Screen.width, Screen.height);
		
		g.setColor(0x000000);
		if( splashImage!=null && FrameLimiter.progress<50 && stage<45 )
		{
			g.fillRect(0, 0, Screen.width, Screen.height);
			Screen.paintImage(g, splashImage, Screen.centerX, Screen.centerY, 3);
			
		}else if( !SplashRenderer.paintLoading(g) ){
			g.fillRect(0, 0, Screen.width, Screen.height);
			final int barh=10, loadingBarWidth = Screen.width * 80/100;
			int barY;
			
			if(logoImage!=null && titleImage!=null){
				final int imh4=logoImage.getHeight();
				final int imh7=titleImage.getHeight() + 10;
				barY=(Screen.height - ( imh4 + imh7 + 10 + barh ))/2;
				Screen.paintImage(g, logoImage, Screen.width / 2, barY, 17);
				barY+=imh4+10;
				Screen.paintImage(g, titleImage, Screen.width / 2, barY, 17);
				barY+=imh7+10;
			}else{
				barY=(Screen.height-barh)/2;
			}
			
			g.setClip(0, 0, Screen.width, Screen.height);
			
			g.setColor(0x888888);
			
			g.fillRect((Screen.width - loadingBarWidth) / 2, barY, loadingBarWidth, barh);			
			g.drawLine((Screen.width - loadingBarWidth) / 2 - 1, barY+1, (Screen.width - loadingBarWidth) / 2 - 1, barY+barh-2);
			g.drawLine((Screen.width - loadingBarWidth) / 2 + loadingBarWidth, barY+1, (Screen.width - loadingBarWidth) / 2 + loadingBarWidth, barY+barh-2);

			GradientRenderer.drawGradient(g, (Screen.width - loadingBarWidth)/2, barY + 1, loadingBarWidth/2, barh-3, 0x88, 0x88, 0x88, 0xEE, 0xEE, 0xEE, false);
			GradientRenderer.drawGradient(g, (Screen.width - loadingBarWidth)/2 + loadingBarWidth/2, barY + 1, loadingBarWidth/2, barh-3, 0xEE, 0xEE, 0xEE, 0x88, 0x88, 0x88, false);
			
			final int percent2 = FrameLimiter.progress;
			final int percentage = Math.min(percent2 * (loadingBarWidth-2) / 100, loadingBarWidth-2);
			g.setColor(0xCC0000);
			g.fillRect((Screen.width - loadingBarWidth)/2+1, barY + 1, percentage, barh-2);			
			g.drawLine((Screen.width - loadingBarWidth)/2+1-1, barY + 1+1, (Screen.width - loadingBarWidth)/2+1-1, barY + 1+barh-2-2);
			g.drawLine((Screen.width - loadingBarWidth)/2+1 + percentage, barY + 1+1, (Screen.width - loadingBarWidth)/2+1 + percentage, barY + 1+barh-2-2);
			
		}
	}
	
	public static void loadImages(){
		SplashRenderer.loadImages();
		try{
			logoImage=Image.createImage("/l.png");
			titleImage=Image.createImage("/l1.png");
			splashImage=Image.createImage("/s.png");
		}catch(Exception e){
		}
	}
	
	public static void releaseImages(){
		SplashRenderer.releaseImages();
		logoImage=null;
		titleImage=null;
		splashImage=null;
	}
	
}
