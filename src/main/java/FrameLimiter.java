/**
 * Drives the loading phase. initAll runs the start-up steps in a fixed order. showProgress records
 * each reported percentage, repaints at most every 100 ms, and treats a negative percentage as the
 * end of loading.
 */
public class FrameLimiter  {
	public static int progress = -1;
	public static long repaintTime=0;
	public static long loadingStart;
	
	public static boolean skipFrame=false;
	
	public static int minLoadingTime=5000;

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

	public static void showProgress(final int percent)
	{
		if((minLoadingTime>0) && (progress<0) && (percent>=0)){
			loadingStart= System.currentTimeMillis();
		}
		
		if(percent>=0  && !GameView.hidden)
		{
			progress=percent;
			long now=System.currentTimeMillis();
			 
			/* stretch loading so it lasts at least minLoadingTime ms */
			if(minLoadingTime>0){
				// Sleeps until elapsed time matches the share of minLoadingTime: at 50% with 1000
				// ms gone it sleeps 2500-1000 = 1500 ms.
				final long remaining= minLoadingTime* percent /100 - (now - loadingStart);
				if(remaining>0){
					try{ Thread.sleep( remaining );}catch(Exception e){}
				}
			}
			if( (now - repaintTime) > 100 ){
				GameView.instance.repaint();
				GameView.instance.serviceRepaints();
				repaintTime=now;
			}	
		}
		
		// The last frame is painted with a full bar; progress then goes negative again, so the
		// next load restarts the timer.
		if(percent<0){
			progress= 100;
			GameView.instance.repaint();
			GameView.instance.serviceRepaints();
			progress=percent;
			AppState.loadingFinished();
		}
	}
}
