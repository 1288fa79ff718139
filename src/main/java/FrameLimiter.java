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
		GameView.updateScreenSize2();
		StateMachine.initMessageBuffer();
	}

	public static void onTimer(long now){
	} 

	public static void renderFrame(final int i)
	{
		if((frameBudget>0) && (progress<0) && (i>=0)){
			frameStart= System.currentTimeMillis();
		}
		
		if(i>=0  && !GameView.visible)
		{
			progress=i;
			long cp=System.currentTimeMillis();
			 
			/* stretch loading so it lasts at least frameBudget ms */
			if(frameBudget>0){
				final long rem= frameBudget* i /100 - (cp - frameStart);
				if(rem>0){
					try{ Thread.sleep( rem );}catch(Exception e){}
				}
			}
			if( (cp - repaintTime) > 100 ){
				((Canvas)GameView.instance).repaint();
				((Canvas)GameView.instance).serviceRepaints();
				repaintTime=cp;
			}	
		}
		
		if(i<0){
			progress= 100;
			((Canvas)GameView.instance).repaint();
			((Canvas)GameView.instance).serviceRepaints();
			progress=i;
			AppState.loadingFinished();
		}
	}
}
