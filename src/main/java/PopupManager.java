import javax.microedition.lcdui.Graphics;

public class PopupManager {
	public static int []popupX=new int[20],
		popupY=new int[20],
		frame=new int[20],
		life=new int[20],
		value=new int[20],
		owner=new int[20],
		frameCount=new int[20],
		loops=new int[20];
	public static long []flags=new long[20];
	public static long ownerMask;
	
	public static String []frameStyles={"\u0000\u0008\u0008\u0008\u0010\u0008\u0018\u0008\u0020\u0008\u0028\u0008\u0030\u0008\u0038\u0008\u0040\u0008\u0048\u0008\u0050\u0008", "\u0000\u0008\u0008\u0008\u0010\u0008\u0018\u0008\u0020\u0008\u0028\u0008\u0030\u0008\u0038\u0008\u0040\u0008\u0048\u0008\u0050\u0008", "\u0000\u0008\u0008\u0008\u0010\u0008\u0018\u0008\u0020\u0008\u0028\u0008\u0030\u0008\u0038\u0008\u0040\u0008\u0048\u0008\u0050\u0008", "\u0000\u0008\u0008\u0008\u0010\u0008\u0018\u0008\u0020\u0008\u0028\u0008\u0030\u0008\u0038\u0008\u0040\u0008\u0048\u0008\u0050\u0008", "\u0000\u0008\u0008\u0008\u0010\u0008\u0018\u0008\u0020\u0008\u0028\u0008\u0030\u0008\u0038\u0008\u0040\u0008\u0048\u0008\u0050\u0008", "\u0000\u0008\u0008\u0008\u0010\u0008\u0018\u0008\u0020\u0008\u0028\u0008\u0030\u0008\u0038\u0008\u0040\u0008\u0048\u0008\u0050\u0008"};
	public static String []riseGlyphs={"\u0069\u0069\u0069\u0069\u0069\u0069","\u0069\u0069\u0069\u0069\u0069\u0069","\u0069\u0069\u0069\u0069\u0069\u0069","\u0069\u0069\u0069\u0069\u0069\u0069","\u0069\u0069\u0069\u0069\u0069\u0069","\u0069\u0069\u0069\u0069\u0069\u0069","\u0069\u0069\u0069\u0069\u0069\u0069"};
	public static String []fadeGlyphs={"\u0069\u0069\u0069\u0069\u0069","\u0069\u0069\u0069\u0069\u0069","\u0069\u0069\u0069\u0069\u0069","\u0069\u0069\u0069\u0069\u0069","\u0069\u0069\u0069\u0069\u0069","\u0069\u0069\u0069\u0069\u0069","\u0069\u0069\u0069\u0069\u0069"};
	
	public static void prepare(){
	}
	
	public static void reset()
	{
		ByteUtils.fillInts(popupX, -1);
		ByteUtils.fillInts(popupY, -1);			
		ByteUtils.fillInts(frame, -1);
		ByteUtils.fillInts(life, 0);
		ByteUtils.fillInts(owner, -1);
		ByteUtils.fillInts(value, 0);
		ByteUtils.fillInts(frameCount, 0);
		ByteUtils.fillLongs(flags, 0L);		
		ByteUtils.fillInts(loops, 0);
		
		ownerMask = 0L;
	}
	
	public static void tick(){
		for (int a=0; a<popupX.length; a++) {
			if(popupX[a]!=-1){
				popupY[a]--;
				life[a]--;
				/* 0x80 marks a popup that is fading out */
				if((flags[a] & 0x80L) != 0L){
					frame[a]=life[a];
				}else{
				final int ss = (frameCount[a]-2)/2 +1;
				if(loops[a]>0){
					if((++frame[a])>= frameCount[a]){
						frame[a]=0;
					}
					if(frame[a]==ss){
						loops[a]--;
					}
				}
				if(life[a]<(ss)){
					frame[a]= life[a];
					flags[a] |= 0x80L;
				}			
				}
			}
		}
	}

	public static void spawn(final int x, int y, final int mc, final int cp, int ca){
		int cs=0,
		s=popupX.length-1;
		if(cp!=-1){
			if(cp>=popupX.length)return;
			s=cp;
			cs=cp;
		}
		for (int c=cs; c<=s; c++) {
			if(popupX[c] == -1 && cp==-1 || cp!=-1){
				if(cp==-1){
					popupX[c]=x;
					popupY[c]=y;
				}
				if(ca==-1){
					ca=FrameTable.amounts[mc];
				}
				value[c]=ca;
				final int level=ca / Math.min(BoardEngine.tempoStep + 1, GameController.levelCount);
				/* the first threshold above the level, or the last one, picks the animation */
				for (int fr=0; fr<"\u0002\u0003\u0004\u0005".length(); fr++) {
				final char sym="\u0002\u0003\u0004\u0005".charAt(fr);
				if( (level<sym) || (fr==("\u0002\u0003\u0004\u0005".length()-1))  ){
					frame[c]=sym;
					loops[c]=fr + 1;
					frameCount[c]= (sym + 1) * 2 - 2;
					break;
				}
				}
				life[c]= Math.max((loops[c] + 1) * frameCount[c], 15);
				if(mc!=-1){
					final int bTeam= BoardEngine.moveOwners[mc];
					flags[c] = 1L << bTeam;
				}else{
					flags[c] = 1L; 
				}
				owner[c]=mc;
				ownerMask |= 1L << mc;
				BoardPainter.numberBuffer.setLength(0);
				BoardPainter.numberBuffer.append(value[c]);
				final int pl=TextLayout.measureDigits(BoardPainter.numberBuffer, frameStyles[frame[c]], false);
				popupX[c]=Math.max(pl / 2, popupX[c]);
				popupX[c]=Math.min(GameView.screenWidth - pl/2, popupX[c]);
				break;
			}
		}
	}
		
	public static void remove(int s){
		for (int q=0; q<popupX.length; q++) {
			if(owner[q]==s){
				spawn( ((-1)), ((-1)), s, q, -1 );
				break;
			}
		}
	}

	public static void spawnAt(int s)
	{
		/* centre between the first and the last cell of the area */
		int f = ByteUtils.nextSetBit(BoardEngine.moveMasks[s], 0);
		Game.squarePosition(f, true, false);
		int x1=Game.cursorX, y1=Game.cursorY;

		int p = ByteUtils.highestSetBit(BoardEngine.moveMasks[s]);
		Game.squarePosition(p, true, false);
		int x2=Game.cursorX + 29, y2=Game.cursorY + 29;

		spawn( x1+(x2-x1)/2, y1+(y2-y1)/2, s, -1, -1 );
	}


	public static void cullExpired(){
		for (int a=0; a<popupX.length; a++) {
			if( (popupX[a] != -1) && (life[a]<0 || popupY[a]<0) )
			{
				ownerMask&= ~(1L << owner[a]);
				popupX[a]=-1;
				owner[a]=-1;
				flags[a]=0L;
			}
		}
	}

	public static void render(Graphics g)
	{
		g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
		if(GameController.state!=2){
			for (int a=0; a<popupX.length; a++) {
				if(popupX[a]!=-1 && life[a]>=0){
				drawPopup(g, value[a], popupX[a], popupY[a], frame[a], frameCount[a] , flags[a]);
				}
			}
		}
		g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
	}

	public static void drawPopup(Graphics g, int pv, int x, int y, int rawStep, final int frames, long popupFlags){
		g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
		
		final int step= (rawStep < frames/2 ) ? rawStep : (frames - rawStep);
		if(step<0){
			return;
		}
		
		final int a0= ByteUtils.nextSetBit(popupFlags, 0);
		int team=(a0>=BoardEngine.zero || a0<0)?0: a0;

		int style=step;
		BoardPainter.numberBuffer.setLength(0);
		BoardPainter.numberBuffer.append(pv);
		char cc= riseGlyphs[team].charAt(step);

		if( ((popupFlags & 0x80L)!=0L) && step < fadeGlyphs[team].length() ){
			cc=fadeGlyphs[team].charAt(step);
			style=step+1;
		}

		final int h= GameView.getSpriteHeight(cc);
		int py=y - h / 2;
		TextLayout.drawDigits(g, BoardPainter.numberBuffer, frameStyles[style], cc, false, x, py, 1 , 0 , 2);

		final int aw=TextLayout.measureDigits(BoardPainter.numberBuffer, frameStyles[style], false);
		y=py;
		x-=aw/2;
		ClipStack.pushClip(x, y, aw, h );
		
		g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
	}
	
	public static final void clearOwners(){
		for (int a=0; a<popupX.length; a++) {
			if(popupX[a]!=-1){
				ownerMask&= ~(1L << owner[a]);
				owner[a]=-1;
			}
		}
	}
	
	
}
