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
		for (int i=0; i<popupX.length; i++) {
			if(popupX[i]!=-1){
				popupY[i]--;
				life[i]--;
				/* 0x80 marks a popup that is fading out */
				if((flags[i] & 0x80L) != 0L){
					frame[i]=life[i];
				}else{
				final int peakFrame = (frameCount[i]-2)/2 +1;
				if(loops[i]>0){
					if((++frame[i])>= frameCount[i]){
						frame[i]=0;
					}
					if(frame[i]==peakFrame){
						loops[i]--;
					}
				}
				if(life[i]<peakFrame){
					frame[i]= life[i];
					flags[i] |= 0x80L;
				}			
				}
			}
		}
	}

	public static void spawn(final int x, int y, final int move, final int slot, int amount){
		int first=0,
		last=popupX.length-1;
		if(slot!=-1){
			if(slot>=popupX.length)return;
			last=slot;
			first=slot;
		}
		for (int i=first; i<=last; i++) {
			if(popupX[i] == -1 && slot==-1 || slot!=-1){
				if(slot==-1){
					popupX[i]=x;
					popupY[i]=y;
				}
				if(amount==-1){
					amount=FrameTable.amounts[move];
				}
				value[i]=amount;
				final int level=amount / Math.min(BoardEngine.multiplierStep + 1, GameController.maxMultiplier);
				/* the first threshold above the level, or the last one, picks the animation */
				for (int step=0; step<"\u0002\u0003\u0004\u0005".length(); step++) {
				final char threshold="\u0002\u0003\u0004\u0005".charAt(step);
				if( (level<threshold) || (step==("\u0002\u0003\u0004\u0005".length()-1))  ){
					frame[i]=threshold;
					loops[i]=step + 1;
					frameCount[i]= (threshold + 1) * 2 - 2;
					break;
				}
				}
				life[i]= Math.max((loops[i] + 1) * frameCount[i], 15);
				if(move!=-1){
					final int colour= BoardEngine.matchColors[move];
					flags[i] = 1L << colour;
				}else{
					flags[i] = 1L; 
				}
				owner[i]=move;
				ownerMask |= 1L << move;
				BoardPainter.numberBuffer.setLength(0);
				BoardPainter.numberBuffer.append(value[i]);
				final int width=TextLayout.measureDigits(BoardPainter.numberBuffer, frameStyles[frame[i]], false);
				popupX[i]=Math.max(width / 2, popupX[i]);
				popupX[i]=Math.min(GameView.screenWidth - width/2, popupX[i]);
				break;
			}
		}
	}
		
	public static void refresh(int move){
		for (int i=0; i<popupX.length; i++) {
			if(owner[i]==move){
				spawn( -1, -1, move, i, -1 );
				break;
			}
		}
	}

	public static void spawnAt(int move)
	{
		/* centre between the first and the last cell of the area */
		int firstCell = ByteUtils.nextSetBit(BoardEngine.matchMasks[move], 0);
		Game.squarePosition(firstCell, true, false);
		int x1=Game.squareX, y1=Game.squareY;

		int lastCell = ByteUtils.highestSetBit(BoardEngine.matchMasks[move]);
		Game.squarePosition(lastCell, true, false);
		int x2=Game.squareX + 29, y2=Game.squareY + 29;

		spawn( x1+(x2-x1)/2, y1+(y2-y1)/2, move, -1, -1 );
	}


	public static void cullExpired(){
		for (int i=0; i<popupX.length; i++) {
			if( (popupX[i] != -1) && (life[i]<0 || popupY[i]<0) )
			{
				ownerMask&= ~(1L << owner[i]);
				popupX[i]=-1;
				owner[i]=-1;
				flags[i]=0L;
			}
		}
	}

	public static void render(Graphics g)
	{
		g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
		if(GameController.state!=2){
			for (int i=0; i<popupX.length; i++) {
				if(popupX[i]!=-1 && life[i]>=0){
				drawPopup(g, value[i], popupX[i], popupY[i], frame[i], frameCount[i] , flags[i]);
				}
			}
		}
		g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
	}

	public static void drawPopup(Graphics g, int amount, int x, int y, int rawStep, final int frames, long popupFlags){
		g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
		
		final int step= (rawStep < frames/2 ) ? rawStep : (frames - rawStep);
		if(step<0){
			return;
		}
		
		final int colourBit= ByteUtils.nextSetBit(popupFlags, 0);
		int colour=(colourBit>=BoardEngine.gemLayers || colourBit<0)?0: colourBit;

		int style=step;
		BoardPainter.numberBuffer.setLength(0);
		BoardPainter.numberBuffer.append(amount);
		char sprite= riseGlyphs[colour].charAt(step);

		if( ((popupFlags & 0x80L)!=0L) && step < fadeGlyphs[colour].length() ){
			sprite=fadeGlyphs[colour].charAt(step);
			style=step+1;
		}

		final int height= GameView.getSpriteHeight(sprite);
		int top=y - height / 2;
		TextLayout.drawDigits(g, BoardPainter.numberBuffer, frameStyles[style], sprite, false, x, top, 1 , 0 , 2);

		final int width=TextLayout.measureDigits(BoardPainter.numberBuffer, frameStyles[style], false);
		y=top;
		x-=width/2;
		ClipStack.pushClip(x, y, width, height );
		
		g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
	}
	
	public static final void clearOwners(){
		for (int i=0; i<popupX.length; i++) {
			if(popupX[i]!=-1){
				ownerMask&= ~(1L << owner[i]);
				owner[i]=-1;
			}
		}
	}
	
	
}
