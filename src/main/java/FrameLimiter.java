import javax.microedition.lcdui.Canvas;

public class FrameLimiter  {
	public static int progress = -1;
	public static long repaintTime=0;
	public static long frameStart;
	
	public static boolean skipFrame=false;
	
	public static int frameBudget=5000;

	public static void initAll(){
		SplashScreen.loadImages();
		TextLayout.release();
		ExitHelper.prepare();
		ExitHelper.setup(1, true);
		ImageDecoder.init();
		ImageDecoder.decode(0L, true);
		GameView.updateScreenSize();
		GameView.updateSpriteLayouts();
		StateMachine.initMessageBuffer();
	}

	public static void onTimer(long now){
	} 

	public static void renderFrame(final int percent)
	{
		if((frameBudget>0) && (progress<0) && (percent>=0)){
			frameStart= System.currentTimeMillis();
		}
		
		if(percent>=0  && !GameView.visible)
		{
			progress=percent;
			long now=System.currentTimeMillis();
			 
			/* stretch loading so it lasts at least frameBudget ms */
			if(frameBudget>0){
				final long remaining= frameBudget* percent /100 - (now - frameStart);
				if(remaining>0){
					try{ Thread.sleep( remaining );}catch(Exception e){}
				}
			}
			if( (now - repaintTime) > 100 ){
				((Canvas)GameView.instance).repaint();
				((Canvas)GameView.instance).serviceRepaints();
				repaintTime=now;
			}	
		}
		
		if(percent<0){
			progress= 100;
			((Canvas)GameView.instance).repaint();
			((Canvas)GameView.instance).serviceRepaints();
			progress=percent;
			AppState.loadingFinished();
		}
	}
}
