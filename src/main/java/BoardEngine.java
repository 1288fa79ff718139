import java.util.Random;

public class BoardEngine
{
    public static int fallStartSpeed;
    public static int fallAcceleration;
    public static final int colorCount=8-1;
    public static final int gemLayers=8;
    public static final int flagLayers=60-BoardEngine.gemLayers+1;
    public static final int stateCount=BoardEngine.gemLayers+BoardEngine.flagLayers;
    public static int matchStreak;
    public static int multiplierMeter;
    public static int multiplierStep;
    public static final int allColors=(1<<BoardEngine.colorCount)-1;
    public static final long[] stateMasks=new long[BoardEngine.stateCount];
    public static final long[] savedStateMasks=new long[BoardEngine.stateCount];
    public static final long[] matchMasks=new long[45];
    public static final int[] matchColors=new int[45];
    public static final long[] moveFlags=new long[45];
    public static long fullBoard;
    public static long halfBoard;
    public static final long[] patternTable=new long[9];
    public static boolean ready;
    public static int matchCount;
    public static int lastMatchCount;
    public static final int[] turnsLeft=new int[64];
    public static final int[] stack=new int[64];
    public static int stackTop;
    public static int slideOffset;
    public static int winner;
    public static int moveNumber;
    public static int captureCount;
    public static int lastCaptured;
    public static boolean bombPending;
    public static long newBombCells;
    public static boolean coalPending;
    public static boolean roundFinished;
    public static boolean auctionMode;
    public static int[] fallDistance=new int[64];
    public static int moveStep;
    public static int timeLeft;
    public static int shownTime;
    public static int maxTime;
    public static boolean flightLanded;
    public static int[] groupOwner=new int[64];
    public static long pendingMask;
    public static int baseTime;
    public static int hudCountdown;
    public static boolean multiplierMaxed;
    public static int reelRounds;
    public static int tempoCounter;
    public static long newSpecialCells;
    public static int movesPlayed;
    public static int handicap;
    public static boolean newGame;
    public static final int[] countdownState=new int[64];
    public static final int[] countdownDelay=new int[64];
    public static long countdownCells;
    public static int scoreTotal;
    public static final Random rng=new Random();
    public static boolean skipTick;
    public static int bombsDefused;
    public static int koMove;
    public static int extraCount;
    public static int dropCell;
    public static boolean extraActive;
    public static int counterGemCooldown;
    public static long blastingGem;
    public static int[] levelTimeScale=new int[100];
    public static int level;
    public static boolean resumed=false;
    public static boolean restarted=false;

    public static void init()
    {
        fallStartSpeed=FixedMath.divFixed(65536,32768);
        fallAcceleration=FixedMath.divFixed(81920,32768);
        patternTable[0]=0x10107L;
        patternTable[1]=0x40407L;
        patternTable[2]=0x70101L;
        patternTable[3]=0x70404L;
        patternTable[4]=0x10701L;
        patternTable[5]=0x40704L;
        patternTable[6]=0x70202L;
        patternTable[7]=0x20207L;
        patternTable[8]=0x20702L;
        for(int i=0;i<64;i++)
        {
            fullBoard|=1l<<i;
        }
        for(int i=0;i<4;i++)
        {
            halfBoard|=0xffl<<(i*8);
        }
        initCurve();
    }

    public static void reset()
    {
        multiplierMeter=0;
        matchStreak=0;
        multiplierStep=0;
        ByteUtils.fillLongs(stateMasks, 0l);
        ByteUtils.fillLongs(matchMasks,0l);
        ByteUtils.fillInts(matchColors, 0);
        ByteUtils.fillLongs(moveFlags, 0l);
        ready=true;
        matchCount=0;
        ByteUtils.fillInts(turnsLeft, -1);
        ByteUtils.fillInts(stack, 0);
        stackTop=0;
        slideOffset=0;
        ByteUtils.fillInts(fallDistance, 0);
        moveStep=1;
        timeLeft=0;
        shownTime=0;
        maxTime=0;
        flightLanded=false;
        ByteUtils.fillInts(groupOwner, 0);
        pendingMask=0;
        GameController.cursorY=3;
        GameController.cursorX=3;
        baseTime=4500;
        hudCountdown=-1;
        multiplierMaxed=false;
        reelRounds=0;
        StageScreen.roundCount=0;
        newSpecialCells=0;
        movesPlayed=0;
        handicap=0;
        winner=0;
        moveNumber=0;
        lastCaptured=0;
        captureCount=0;
        newGame=false;
        newBombCells=0;
        bombPending=false;
        coalPending=false;
        roundFinished=false;
        auctionMode=false;
        ByteUtils.fillInts(countdownState, -1);
        ByteUtils.fillInts(countdownDelay, -1);
        countdownCells=0;
        scoreTotal=0;
        skipTick=false;
        bombsDefused=0;
        extraCount=0;
        dropCell=-1;
        extraActive=false;
        counterGemCooldown=0;
        blastingGem=-1;
        level=3;
    }

    public static void markGroups(long cleared)
    {
        for(int i=0;i<fallDistance.length;i++)
            fallDistance[i]=0;
        for(int i=0;i<64;i++)
        {
            long bit=(1l<<i);
            if((cleared&bit)!=0)
            {
                fallDistance[i]=-1;
                if(i>=8)
                {
                    for(int j=i-8;j>=0;j-=8)
                    {
                        bit=(1l<<j);
                        if ((cleared&bit)==0)
                            fallDistance[j]++;
                        else
                            continue;
                    }
                }
            }
        }
        long below=0;
        for(int i=0;i<64;i++)
        {
            if((fallDistance[i]!=0)&&(Game.fallSpeeds[i]==0))
                Game.fallSpeeds[i]=fallStartSpeed;
            if(fallDistance[i]<0)
            {
                int steps=1,cells=0;
                for(int j=i%8;j<64;j+=8)
                {
                    if(fallDistance[j]<0)
                    {
                        cells++;
                        if(j>i)
                            steps++;
                    }
                }
                fallDistance[i]=-((steps<<16)|cells);
                below=cellsBelow(i);
                int belowCell=ByteUtils.nextSetBit(below, 0);
                while(belowCell!=-1)
                {
                    if((Game.fallSpeeds[belowCell]!=0)||(Game.fallOffsets[belowCell]!=0))
                    {
                        Game.fallSpeeds[i]=Game.fallSpeeds[belowCell];
                        Game.fallOffsets[i]=Game.fallOffsets[belowCell];
                    }
                    belowCell=ByteUtils.nextSetBit(below, belowCell+1);
                }
            }
        }
    }

    public static void blastBlocks(long gems,boolean consume)
    {
        int cell=ByteUtils.nextSetBit(gems, 0);
        long p;
        while(cell!=-1)
        {
            p=(1l<<cell);
            if ((newSpecialCells&p)!=0)
            {
                cell=ByteUtils.nextSetBit(gems, cell+1);
                continue;
            }
            if((p&(stateMasks[8]|stateMasks[16]|stateMasks[12]))!=0)
            {
                blastBlock(cell,gems,consume);
                if(consume)
                {
                    stateMasks[8]&=~(1l<<cell);
                    pendingMask&=~(1l<<cell);
                    GameController.addTurnStats(1l<<cell);
                    if(Interpreter.remaining<=10)
                       MenuKeys.playEvent(35);
                }
            }
            cell=ByteUtils.nextSetBit(gems, cell+1);
        }
    }

    public static long blastBlock(int center,long exclude, boolean boardChanged)
    {
        long cleared=0l;
        int radius=1;
        int row=center/8;
        int column=center%8;
        int left=Math.max(column-radius,0);
        int right=Math.min(column+radius,7);
        int upper=Math.max(row-radius,0);
        int lower=Math.min(row+radius,7);
        int first=((upper*8)+left);
        int last=((lower*8)+right);
        int pushDistance=FixedMath.mulFixed(Game.shiftScale,49152);
        for(int i=first;i<=last;i++)
        {
            if(((i%8)>right)||((i%8)<left))
               continue;
            long p=(1l<<i);
            int cellRow=i/8;
            int cellColumn=i%8;
            if((newSpecialCells&p)==0)
            {
                cleared|=p;
                FrameTable.setOwner(i,FrameTable.cellOwners[center]);
                if((Game.bonusMask!=-1)&&(((stateMasks[16]&p)!=0)||((stateMasks[9]&p)!=0)))
                    addCountdown(i,21,1);
                else if(((exclude&p)==0)&&((stateMasks[8]&p)!=0))
                {
                    int delay=(Math.abs(center/8-cellRow)+Math.abs(center%8-cellColumn))*2;
                    addCountdown(i,21,delay);
                    Game.setPieceTimer(i,50,delay);
                }
                else if(((exclude&p)==0)&&((stateMasks[12]&p)!=0)&&((Game.bonusMask!=-1)||(blastingGem!=-1)))
                {
                    addCountdown(i,21,1);
                }
                else if(((exclude&p)==0)&&(((stateMasks[16]&p)!=0)||((stateMasks[9]&p)!=0)||((stateMasks[12]&p)!=0)))
                    pendingMask|=p;
                else
                {
                    if((stateMasks[21]&p)==0)
                    {
                        if((stateMasks[13]&p)!=0)
                            placeAndNotify(13,i);
                        else if((stateMasks[14]&p)!=0)
                            placeAndNotify(14,i);
                    }
                    addState(p,21);
                    Game.placeWithKind(i, 0, -1);
                    if((center!=i)&&((stateMasks[7]&p)==0))
                        SpriteEngine.pointToward(center, i);
                    FrameTable.creditGem(i);
                }
            }
            if(cellRow==upper)
                Game.drawSides(cellsAbove(i));
            if(cellColumn>0)
                Game.setMovement(i-1,-pushDistance,0,-pushDistance,0,0L,true,0);
            if((cellColumn<7)&&((i+1)<64))
                Game.setMovement(i+1,pushDistance,0,pushDistance,0,0L,true,0);
            if(cellRow>0)
                Game.setMovement(i-8,0,-pushDistance,-pushDistance,0,0L,true,0);
            if((cellRow<7)&&((i+8)<64))
                Game.setMovement(i+8,0,pushDistance,pushDistance,0,0L,true,0);
        }
        return cleared;
    }

    public static void push(int number)
    {
        stack[stackTop++]=number;
    }

    public static int pop()
    {
        return stack[--stackTop];
    }

    public static void computeChains(long []masks, boolean merge)
    {
        matchCount=0;
        long row=0;
        int length=0;
        for(int i=0;i<64;i++)
        {
            long bit=(1l<<i);
            int cellColumn=i%8;
            int cellRow=i/8;
            int color=findIndexIn(bit,masks);
            if((color!=-1)&&(color!=7)&&((masks[14]&bit)==0))
            {
                long colorMask=masks[color],chain=bit;
                length=1;
                int end=0;
                if(cellColumn<7)
                    end=i+8-cellColumn;
                else
                    continue;
                for(int k=i+1;k<end;k++)
                {
                    long next=(1l<<k);
                    if((colorMask&next)!=0)
                    {
                        if((masks[14]&next)!=0)
                            break;
                        chain|=next;
                        length++;
                        continue;
                    }
                    else
                        break;
                }
                if(length>=3)
                {
                    matchColors[matchCount]=color;
                    matchMasks[matchCount++]=chain;
                    row|=chain;
                }
            }
        }
        long column=0;
        for(int i=0;i<64;i++)
        {
            long bit=(1l<<i);
            int cellColumn=i%8;
            int cellRow=i/8;
            int color=findIndexIn(bit,masks);
            if((color!=-1)&&(color!=7)&&((masks[14]&bit)==0))
            {
                long colorMask=masks[color],chain=bit;
                length=1;
                int end=0;
                if(cellRow<7)
                    end=i+((8-cellRow)*8);
                else
                    continue;
                for(int k=i+8;k<end;k+=8)
                {
                    long next=(1l<<k);
                    if((colorMask&next)!=0)
                    {
                        if((masks[14]&next)!=0)
                            break;
                        chain|=next;
                        length++;
                        continue;
                    }
                    else
                        break;
                }
                if(length>=3)
                {
                    matchColors[matchCount]=color;
                    matchMasks[matchCount++]=chain;
                    column|=chain;
                }
            }
        }
        if((matchCount>0)&&(merge))
        {
            mergeChains(true);
            mergeChains(false);
            lastMatchCount=matchCount;
        }
    }

    public static void mergeChains(boolean contained)
    {
        int size=0,otherSize=0;
        boolean merge=false;
        for(int i=matchCount-1; i>0; i--)
        {
            for(int k=i-1;k>=0;k--)
            {
                boolean isSubset=((matchMasks[i]&matchMasks[k])==matchMasks[i]);
                if(contained)
                {
                    merge=(matchColors[i]==matchColors[k])&&((matchMasks[i]&matchMasks[k])!=0)&&isSubset;
                }
                else
                {
                    size=ByteUtils.countBits(matchMasks[i]);
                    otherSize=ByteUtils.countBits(matchMasks[k]);
                    merge=(matchColors[i]==matchColors[k])&&((matchMasks[i]&matchMasks[k])!=0)&&(size<=3)&&(otherSize<=3);
                }
                if(merge)
                {
                    matchMasks[k]|=matchMasks[i];//merge
                    matchCount-=1;
                    break;
                }
            }
            if(merge)
            {
                for(int k=i;k<matchMasks.length-1;k++)
                {
                    matchMasks[k]=matchMasks[k+1];
                    matchColors[k]=matchColors[k+1];
                }
                merge=false;
            }
        }
    }

    public static boolean makeSpecialGem(int match,int preferred,int special,int pieceKind)
    {
        //the preferred cell, else the match's middle gem
        int cell=preferred;
        if(cell==-1)
        {
            int size=ByteUtils.countBits(matchMasks[match]);
            int middle=size/2;
            if(size%2!=0)
                middle++;
            int seen=0;
            while(seen!=middle)
            {
                seen++;
                cell=ByteUtils.nextSetBit(matchMasks[match], cell+1);
            }
            if(findBlock((1l<<cell),false,true,false) != -1)
                cell=-1;
        }
        if(cell==-1)//if no center piece is left then find other piece
        {
            cell=ByteUtils.nextSetBit(matchMasks[match], 0);
            while(cell!=-1)
            {
                if(findBlock((1l<<cell), false, false,false)==-1)
                    break;
                cell=ByteUtils.nextSetBit(matchMasks[match], cell+1);
            }
        }
        if(cell==-1)//not found
            return false;
        long p=1l<<cell;
        newSpecialCells|=p;
        stateMasks[10]&=~p;
        stateMasks[11]&=~p;
        stateMasks[21]&=~p;
        if(hasState(p,13))
        {
            turnsLeft[cell]=-1;
            removeState(p,13);
            bombsDefused++;
        }
        GameController.spareCells(p);
        Game.clearShift(cell);
        stateMasks[special]|=p;//the special gem takes the cell
        for(int i=0;i<matchCount;i++)
            matchMasks[i]&=~p;//the special gem's cell leaves every chain
        Game.placePiece(cell, 23,0);
        Game.placePiece(cell, pieceKind,-4);
        Game.placeRandomRows(matchMasks[match]&~stateMasks[12],51,cell,0);
        if(special==8)
            scoreTotal+=3;
        else if(special==9)
            scoreTotal+=5;
        else if(special==16)
            scoreTotal+=30;
        return true;
    }

    public static boolean matchPattern(int match,boolean apply)
    {
        int first=ByteUtils.nextSetBit(matchMasks[match], 0);
        int cell=-1;
        long shape=0;
        for(int i=0;i<patternTable.length;i++)
        {
            shape=matchMasks[match]>>>(first-"\u0000\u0000\u0000\u0002\u0000\u0002\u0001\u0000\u0001".charAt(i));
            if(shape==patternTable[i])
            {
                if(!apply)
                    return true;
                if(shape==0x20702L)
                    InputState.tryClaimBit(13);
                else if(i>=4)
                    InputState.tryClaimBit(14);
                else
                    InputState.tryClaimBit(12);
                for(int j=0;j<"\u0001\u0003\u0003\u0005\u0002\u0004\u0004\u0002\u0003".charAt(i);j++)
                {
                    cell=ByteUtils.nextSetBit(matchMasks[match], cell+1);
                    if(findBlock(1l<<cell,false, false,false)!=-1)
                        cell=-1;
                }
                if(makeSpecialGem(match,cell,8,31))
                    Interpreter.bonusCount++;
                return true;
            }
        }
        return false;
    }

    public static void advanceTurn(boolean countTurns)
    {
        if(matchCount>0)
        {
            if(ready)
            {
                advanceMultiplier(true,true);
                GameController.resetPending=true;
            }
            if(countTurns)
                flightLanded=false;
        }
        else
        {
            if(ready)
                advanceMultiplier(false,true);
        }
    }

    public static int findStateIndex(long bit)
    {
       int layer=0;
       do
       {
           if((stateMasks[layer]&bit)!=0)
               return layer;
           else
               continue;
        }while(layer++<gemLayers);
       return -1;
    }

    public static int findIndexIn(long bit,long []masks)
    {
        int layer=0;
        do
        {
            if((masks[layer]&bit)!=0)
                return layer;
            else
                continue;
         }
        while(layer++<gemLayers);
        return -1;
    }

    public static int findBlock(long bit,boolean coal,boolean locks,boolean counters)
    {
        for(int i=7;i<17;i++)
        {
            switch(i)
            {
                case 7:
                    if(!coal)
                        continue;
                    break;
                case 14:
                case 15:
                    if(!counters)
                        continue;
                    break;
                case 10:
                case 11:
                    if(!locks)
                        continue;
                    break;
            }
            if((stateMasks[i]&bit)!=0)
                return i;
        }
        return -1;
    }

    public static boolean isSpecialGem(long p)
    {
        if(((stateMasks[12]&p)!=0)||((stateMasks[16]&p)!=0)||((stateMasks[9]&p)!=0)||((stateMasks[8]&p)!=0))
            return true;
        else
            return false;
    }

    public static void addState(long p,int state)
    {
        stateMasks[state]|=p;
    }

    public static boolean hasState(long p,int state)
    {
        return (stateMasks[state]&p)!=0;
    }

    public static boolean testBit(long bit,int state,long []masks)
    {
        return (masks[state]&bit)!=0;
    }

    public static void removeState(long p,int state)
    {
        stateMasks[state]&=~p;
    }

    public static void clearCell(long cells)
    {
        int i=7;
        do
        {
            stateMasks[i]&=~cells;
        }
        while(i++<17);
        int first=ByteUtils.nextSetBit(cells, 0);
        turnsLeft[first]=-1;
    }

    public static void setGemLayer(long [] masks,int layer,long bit)
    {
        for(int i=0;i<gemLayers;i++)
            masks[i]&=~bit;
        masks[layer]|=bit;
        int cell=ByteUtils.nextSetBit(bit, 0);
        Game.placePiece(cell, 23, 0);
        turnsLeft[cell]=-1;
    }

    public static boolean tryTwist(int cell,boolean markSlides,long []masks,boolean live)
    {
        int right=cell+1,below=cell+8,belowRight=cell+8+1;
        boolean topLeft=(testBit(1l<<cell,10,masks)||testBit(1l<<cell,14,masks));
        boolean topRight=(testBit(1l<<right,10,masks)||testBit(1l<<right,14,masks));
        boolean bottomLeft=(testBit(1l<<below,10,masks)||testBit(1l<<below,14,masks));
        boolean bottomRight=(testBit(1l<<belowRight,10,masks)||testBit(1l<<belowRight,14,masks));
        if((!topLeft)&&(!topRight)&&(!bottomLeft)&&(!bottomRight))
        {
           if(markSlides)
           {
               clearCellAll(cell,17,true);
               clearCellAll(right,20,true);
               clearCellAll(belowRight,18,true);
               clearCellAll(below,19,true);
           }
           if(live)
           {
               swapCells(cell,cell+1);
               swapCells(cell,cell+8+1);
               swapCells(cell,cell+8);
           }
           else
           {
              for(int i=0;i<16;i++)
              {
                  masks[i]=swapBits(cell, cell+1,masks[i]);
                  masks[i]=swapBits(cell, cell+8+1,masks[i]);
                  masks[i]=swapBits(cell, cell+8,masks[i]);
              }
           }
           if(live && SpriteEngine.pathSparkleSquares!=0)
           {
               long flags=0;
               if((SpriteEngine.pathSparkleSquares&(1l<<cell))!=0)
               {
                   SpriteEngine.removeLinked(cell);
                   flags|=(1l<<cell+1);
               }
               if((SpriteEngine.pathSparkleSquares&(1l<<(cell+1)))!=0)
               {
                   SpriteEngine.removeLinked(cell+1);
                   flags|=(1l<<(cell+8+1));
               }
               if((SpriteEngine.pathSparkleSquares&(1l<<(cell+8+1)))!=0)
               {
                   SpriteEngine.removeLinked(cell+8+1);
                   flags|=(1l<<(cell+8));
               }
               if((SpriteEngine.pathSparkleSquares&(1l<<(cell+8)))!=0)
               {
                   SpriteEngine.removeLinked(cell+8);
                   flags|=(1l<<(cell));
               }
               SpriteEngine.spawnFromMask(flags);
           }
           if(live)
           {
               computeChains(masks, true);
               if(matchCount==0)
                   MenuKeys.playEvent(7);
               matchCount=0; //empty all chains
               Game.setMode(1,0,-1);
           }
           return true;
        }
        else
        {
           if(live)
           {
               int shake=FixedMath.mulFixed(Game.shiftScale,81920);
               if(topLeft)
                   Game.setMovement(cell,0,0,shake,5,16l,true,shake);
               if(topRight)
                   Game.setMovement(right,0,0,shake,5,16l,true,shake);
               if(bottomLeft)
                   Game.setMovement(below,0,0,shake,5,16l,true,shake);
               if(bottomRight)
                   Game.setMovement(belowRight,0,0,shake,5,16l,true,shake);
               MenuKeys.playEvent(31);
               Game.setMode(2,0,-1);
           }
           return false;
        }
    }

    public static void clearCellAll(int cell,int state,boolean set)
    {
        long p=(1l<<cell);
        removeState(p,17);
        removeState(p,18);
        removeState(p,19);
        removeState(p,20);
        if(set)
            addState(p,state);
    }

    public static void beginLevel(int mode,int progress,boolean resume)
    {
        if(resume)
        {
            for(int i=0;i<stateCount;i++)
                savedStateMasks[i]=stateMasks[i];
        }
        GameController.resetSession();
        if(resume)
        {
            for(int i=0;i<stateCount;i++)
                stateMasks[i]=savedStateMasks[i];
        }
        Display2.readState(mode,true);
        GameController.mode=mode;
        FrameTable.gemsDestroyed=0;
        GameController.progress=0;
        multiplierMeter=0;
        multiplierStep=0;
        matchStreak=0;
        newGame=true;
        rollReelRounds();
        if(!resume)
        {
            dealGems(stateMasks, -1, false);
            setTimeLimits(mode,progress,true);
        }
        else
        {
            Interpreter.counterIndex=progress;
        }
        InputState.tryClaimBit(7);
        InputState.tryClaimBit(8);
        if(mode==1)
            InputState.tryClaimBit(20);
        else if(mode==3)
            InputState.tryClaimBit(22);
        GameController.state=2;
        GameController.stateTimer=-1;
        if((resume)&&(GameController.nextState!=2))
        {
            resumed=true;
            GameController.switchNextState(4);
        }
        else
        {
            GameRenderer.transitionActive=true;
            GameController.switchNextState(10);
        }
    }

    public static void startLevel(int mode)
    {
        restarted=true;
        loadLevel(mode,false);
    }

    public static void loadLevel(int mode,boolean resumed)
    {
        GameController.resetSession();
        GameController.mode=mode;
        Display2.readState(mode,false);
        setTimeLimits(mode,GameController.progress,false);
        StateMachine.startLevel();
        Equalizer.selectBackground(Equalizer.sequenceIndex);
        Display2.readState(mode,false);
        Display2.readState(mode,true);
        Game.resetAll();
        if(resumed)
            GameController.setState(11);
        else
        {
            if(GameController.twistPending)
            {
               GameController.replayTwist(GameController.cursorY*8+GameController.cursorX,true);
            }
            else
            {
                 searchMove(false);
                 GameController.setState(3);
            }
        }
        SpriteEngine.spawnFromMask(stateMasks[16]);
        StateMachine.setBadgeState(11);
    }

    public static void setTimeLimits(int mode,int progress,boolean firstTime)
    {
        if (mode == 3)
        {
            if(firstTime)
                baseTime = 4500;
            timeLeft = shownTime = baseTime;
            hudCountdown = baseTime / 15;
            maxTime = 4500;
        }
        else if(mode==2)
        {
            Interpreter.counterIndex=progress;
            Interpreter.render(Interpreter.currentKey(),false);
        }
        else if (mode!=3)
        {
            shownTime = 0;
            timeLeft = 0;
            int base        = Math.max(progress+1,1);
            maxTime= (base * 7) + 50;
            counterGemCooldown = 0;
            if(base>=2)
                InputState.missCount=10;
        }
    }

    public static final void rollReelRounds()
    {
         if(GameController.mode==0)
         {
            if(GameController.confirmPending)
            {
                final int chance=ByteUtils.randomBelow(100,rng);
                for (int i=0;i<"\u0032\u0050\u0064".length();i++)
                {
                    if(chance<"\u0032\u0050\u0064".charAt(i))
                    {
                        reelRounds=(i+2);
                        return;
                    }
                }
            }
            else
                reelRounds=3;
         }
    }

    public static void dealGems(long []masks,long range,boolean singleChain)
    {
        for(int i=0;i<100;i++)
        {
            tryPlace(masks,range,singleChain);
            if(searchMove(true))
            {
                break;
            }
        }
    }

    public static boolean tryPlace(long []masks,long range,boolean aiCheck)
    {
        int colors  = BoardEngine.allColors, index = -1;
        boolean goBack = true;
        boolean fourthMove = range == -1;
        boolean allowFourthMove = GameController.progress == 0 && fourthMove && !newGame;
        boolean allow3rdMove = !allowFourthMove && GameController.progress > 0;
        stackTop = 0;
        while (true)
        {
            long bit = 1l << stackTop;
            boolean placed = false;
            search:
            {
                if ((range & bit) != 0)
                {
                    int color;
                    do
                    {
                        if (colors == 0)
                            break search;
                        int pick;
                        if ((GameController.mode != 1 && GameController.mode != 0) || allow3rdMove || allowFourthMove)
                        {
                            pick = ByteUtils.randomBelow(ByteUtils.bitCount(colors), rng);
                        }
                        else
                        {
                            pick = ByteUtils.randomBelow(ByteUtils.bitCount(colors) - 1, rng);
                        }
                        int seen = -1;
                        for (color = 0; color < colorCount && ((1 << color & colors) == 0 || ++seen != pick); color++)
                        {
                        }
                        colors = colors & ~(1 << color);
                    }
                    // chooses only places where the gems can be placed safely
                    while (!isSafePlacement(masks,stackTop,color,range,aiCheck));
                    setGemLayer(masks,color,bit);
                    push(colors);
                    goBack = true;
                    colors = BoardEngine.allColors;
                    placed = true;
                }
                else if (goBack)
                {
                    push(colors);
                    goBack = true;
                    colors = BoardEngine.allColors;
                    placed = true;
                }
            }
            if (stackTop >= 64)
                return true;
            if (!placed)
            {
                if(stackTop>0)
                {
                    colors = pop();
                    goBack = false;
                    continue;
                }
                return false;
            }
        }
    }

    public static boolean isSafePlacement(long []masks, int cell,int color,long range,boolean aiCheck)
    {
        int row=cell/8, column=cell%8;
        long pattern=0;
        if((column>0)&&(column<7))
        {
           pattern=(5l<<(cell-1));
           if((range&pattern)==pattern)
            if((masks[color]&pattern)==pattern)
               return false;
        }
        if((row>0)&&(row<7))
        {
           pattern=(65537l<<(cell-8));
           if((range&pattern)==pattern)
               if((masks[color]&pattern)==pattern)
                return false;
        }
        if(column<6)
        {
           pattern=(3l<<(cell+1));
            if((range&pattern)==pattern)
                if((masks[color]&pattern)==pattern)
                return false;
        }
        if(column>1)
        {
           pattern=(3l<<(cell-2));
            if((range&pattern)==pattern)
                if((masks[color]&pattern)==pattern)
                return false;
        }
        if(row<6)
        {
           pattern=(257l<<(cell+8));
            if((range&pattern)==pattern)
                if((masks[color]&pattern)==pattern)
                return false;
        }
        if(row>1)
        {
           pattern=(257l<<(cell-16));
            if((range&pattern)==pattern)
                if((masks[color]&pattern)==pattern)
                return false;
        }
        if((row<7)&&(column<7))
        {
            pattern=(771l<<(cell)&~(1l<<cell));
            if((range&pattern)==pattern)
            if((masks[color]&pattern)==pattern)
                return false;
        }
        if((row<7)&&(column>0))
        {
            pattern=(771l<<(cell-1)&~(1l<<cell));
            if((range&pattern)==pattern)
                if((masks[color]&pattern)==pattern)
                return false;
        }
        if((column<7)&&(row>0))
        {
            pattern=(771l<<(cell-8)&~(1l<<cell));
            if((range&pattern)==pattern)
                if((masks[color]&pattern)==pattern)
                return false;
        }
        if((column>0)&&(row>0))
        {
            pattern=(771l<<(cell-8-1)&~(1l<<cell));
            if((range&pattern)==pattern)
            if((masks[color]&pattern)==pattern)
                return false;
        }
        return true;
    }

    public static void shiftGroups()
    {
        for(int i=63;i>=0;i--)
        {
            int count=fallDistance[i];
            if(count>0)
            {
                int target=i+(8*count);
                for(int n=0;n<count;n++)
                {
                    int k=i+(8*n);
                    long p=1l<<k;
                    long below=1l<<k+8;
                    int layer=findStateIndex(p);
                    int belowLayer=findStateIndex(below);
                    stateMasks[layer]&=~p;
                    if(belowLayer>=0)
                    {
                        stateMasks[belowLayer]&=~below;
                        stateMasks[belowLayer]|=p;
                    }
                    stateMasks[layer]|=below;
                    if(k<56)//wrapping around is not allowed
                    {
                        rotateDown(Game.symbolFrames,k);
                        rotateDown(Game.altFrames,k);
                        rotateDown(Game.gridFrames,k);
                        rotateDown(turnsLeft,k);
                        rotateDown(fallDistance,k);
                        rotateDown(Game.fallOffsets,k);
                        rotateDown(Game.fallSpeeds,k);
                    }
                    if((stateMasks[12]&(1l<<k))!=0)
                       SpriteEngine.removeByType(12,k,true);
                    if((stateMasks[12]&(1l<<k+8))!=0)
                       SpriteEngine.removeByType(12,k+8,true);
                    for(int h=0;h<flagLayers;h++)
                    {
                        long swapped=0;
                        if((stateMasks[gemLayers+h]&p)!=0)
                            swapped|=below;
                        if((stateMasks[gemLayers+h]&below)!=0)
                            swapped|=p;
                        stateMasks[gemLayers+h]&=~(p | below);
                        stateMasks[gemLayers+h]|=swapped;
                     }
                 }
                if((Game.pulseSteps[i]>0)||(Game.pulseSteps[target]>0))
                {
                    swapElems(Game.pulseSteps,i,target);
                    swapElems(Game.pulseColors,i,target);
                    swapElems(Game.pulseTimers,i,target);
                }
                if((Game.cooldowns[i]>0)||(Game.cooldowns[target]>0)){
                    swapElems(Game.cooldowns,i,target);
                }
                if(((Game.pendingMask&(1l<<i))!=0)||((Game.pendingMask&(1l<<target))!=0))
                    Game.pendingMask=swapBits(i,target,Game.pendingMask);
                SpriteEngine.retargetLinked(i, target);
            }
        }
        propagateFall();
    }

    public static final void rotateDown(int []arr,int j){
        arr[j+8]+=arr[j];
        arr[j]=arr[j+8]-arr[j];
        arr[j+8]-=arr[j];
    }

    public static final void swapElems(int []a,int i,int j){
        int k=a[i];
        a[i]=a[j];
        a[j]=k;
    }

    public static final void propagateFall()
    {
        long below=0;
        for(int i=55;i>=0;i--)
        {
            below=cellsBelow(i);
            int j=ByteUtils.nextSetBit(below, 0);
            while(j!=-1)
            {
                if((Game.fallSpeeds[j]<0)&&(Game.fallSpeeds[j]<Game.fallSpeeds[i]))
                    Game.fallSpeeds[i]=Game.fallSpeeds[j];
                if((Game.fallOffsets[j]<0)&&(Game.fallOffsets[j]<Game.fallOffsets[i]))
                    Game.fallOffsets[i]=Game.fallOffsets[j];
                j=ByteUtils.nextSetBit(below, j+1);
            }
        }
    }

    public static void placeHazard(int kind)
    {
        boolean stateFound=true;
        if(GameController.levelComplete)
        {
            if(kind==13){
                bombPending=false;
                return;
            }
            else if(kind==7){
                coalPending=false;
                return;
            }
            else
                return;
        }
       long dealt=stateMasks[22];
       if(stateFound)
       {
            if(kind==13)
                bombPending=false;
            else if(kind==7)
                coalPending=false;
            if(GameController.levelComplete)
                return;
            int cell=0,pick=0,count=ByteUtils.countBits(dealt),tries=0;
            boolean legal=false;
            long p=0;
            while((count>0)&&(!legal))
            {
                if(tries++>30)
                    return;
                pick=ByteUtils.randomBelow(count,rng);
                cell=ByteUtils.nextSetBit(dealt, 0);
                for(int g=1;g<=pick;g++)
                    cell=ByteUtils.nextSetBit(dealt, cell+1);
                p=1l<<cell;
                if(findBlock(p,true,true,true)==-1)
                    legal=true;
                for(int j=0;j<matchCount;j++)
                    if((p&matchMasks[j])!=0)
                        legal=false;
                if((kind==13)&&(GameController.mode==0))
                {
                    if(ByteUtils.countBits(stateMasks[findStateIndex(p)])<7)
                        legal=false;
                }
                if((legal)&&(kind==7))
                {
                    int previousLayer=findStateIndex(p);
                    moveState(cell,7);
                    for(int i=0;i<16;i++)
                        savedStateMasks[i] = stateMasks[i];
                    if(searchMove(true))
                    {
                        Game.placePiece(cell, 39, 0);
                        InputState.tryClaimBit(16);
                        break;
                    }
                    else
                    {
                        legal=false;
                        moveState(cell,previousLayer);
                    }
                }
            }
            if(kind==13)
            {
                newBombCells|=(1l<<cell);
                cell=ByteUtils.nextSetBit(newBombCells, 0);
                turnsLeft[cell]=computeTurns(13);
                addState((1l<<cell), 13);
                Game.placePiece(cell, 27, 0);
                Game.counterTimers[cell]=0;
                InputState.tryClaimBit(0);
            }
       }
    }

    public static int markGemToLock(long cells)
    {
        int tries=0;
        boolean marked=false;
        int count=ByteUtils.countBits(cells);
        while((count>0)&&(!marked)&&(tries++<=64))
        {
            int pick=ByteUtils.randomBelow(count,rng)+1;
            int cell=ByteUtils.nextSetBit(cells,0);
            for(int k=1;k<pick;k++)
            {
                cell=ByteUtils.nextSetBit(cells,cell+1);
            }
            long p=(1l<<cell);
            if(findBlock(p,true,true,true)==-1)
            {
                marked=true;
                stateMasks[11]|=(1l<<cell);
                Game.placePiece(cell,33,0);
                Game.setPulse(cell,3,false,-1);
                MenuKeys.playEvent(33);
                return 0;
            }
        }
        return -1;
    }

    public static final void lockMarkedGem()
    {
        long p=0;
        int cell=ByteUtils.nextSetBit(stateMasks[11], 0);
        while(cell!=-1)
        {
            p=(1l<<cell);
            if((stateMasks[21]&p)==0)
            {
                removeState(p,11);
                stateMasks[10]|=p;
                Game.setPulse(cell,1,false,-1);
                Game.placePiece(cell, 25, 0);
                InputState.tryClaimBit(5);
                MenuKeys.playEvent(31);
                return;
            }
            cell=ByteUtils.nextSetBit(stateMasks[11],cell+1);
        }
    }

    public static final void makeCounterGems()
    {
        long p=0;
        int cell=ByteUtils.nextSetBit(stateMasks[15], 0);
        while(cell!=-1)
        {
            p=(1l<<cell);
            removeState(p,15);
            if(findBlock(p, false, false, false)==-1)
            {
                stateMasks[14]|=p;
                turnsLeft[cell]=computeTurns(14);
                Game.counterTimers[cell]=0;
                Game.placePiece(cell, 57, 0);
                InputState.tryClaimBit(25);
            }
            cell=ByteUtils.nextSetBit(stateMasks[15],  cell+1);
        }
    }

    public static int pickCell(long cells,int layer,int pieceKind,boolean overwrite,boolean apply)
    {
        int tries=0;
        boolean legal=false;
        int count=ByteUtils.countBits(cells);
        int cell=-1;
        while((!legal)&&(!(tries++>count))&&(count>0))
        {
            int pick=ByteUtils.randomBelow(count,rng)+1;
            cell=ByteUtils.nextSetBit(cells, 0);
            for(int j=1;j<pick;j++)
                cell=ByteUtils.nextSetBit(cells,cell + 1);
            if((!overwrite)&&(findBlock(1l << cell, true, true, true) != -1))
               continue;
            if(overwrite&&apply)
                clearCell(1l<<cell);
            legal=true;
            if(apply)
            {
                stateMasks[layer]|=(1l<<cell);
                if(pieceKind!=-1)
                    Game.placePiece(cell,pieceKind,0);
            }
        }
        if(!legal)
            return -1;
        if(legal&&apply)
        {
            if(layer==7)
            {
                moveState(cell, 7);
                Game.placePiece(cell, 39, 0);
                InputState.tryClaimBit(16);
            }
            else if(layer==13){
                turnsLeft[cell]=computeTurns(13);
                Game.setPulse(cell,1,false,-1);
            }
            else if(layer==14){
               turnsLeft[cell]=computeTurns(14);
            }
            else if(layer==12){
               newSpecialCells|=(1l<<cell);
            }
        }
        return cell;
    }

    public static void moveState(int cell,int layer)
    {
        for(int i=0;i<gemLayers;i++)
        {
            if((stateMasks[i]&(1l<<cell))!=0)
            {
                stateMasks[i]&=~(1l<<cell);
                stateMasks[layer]|=(1l<<cell);
                break;
            }
        }
    }

    public static void tickCounters(boolean withCounterGems)
    {
        if(!skipTick)
        {
            int j=ByteUtils.nextSetBit(stateMasks[13], 0);
            while(j!=-1)
            {
                if(turnsLeft[j]>0)
                    if((newBombCells&(1l<<j))==0)
                    {
                        turnsLeft[j]--;
                        if(turnsLeft[j]==5)
                            InputState.tryClaimBit(24);
                        Game.drawPieceBox(j);
                    }
                j=ByteUtils.nextSetBit(stateMasks[13],  j+1);
            }
            Game.pulseCells();
            if(withCounterGems)
                tickCounterGems();
        }
        if(newBombCells!=0)
            MenuKeys.playEvent(34);
        skipTick=false;
        newBombCells=0;
    }

    public static void tickCounterGems()
    {
        int j=ByteUtils.nextSetBit(stateMasks[14], 0);
        while(j!=-1)
        {
            if(turnsLeft[j]>0)
                if((newBombCells&(1l<<j))==0)
                {
                    turnsLeft[j]--;
                    Game.drawPieceBox(j);
                }
            j=ByteUtils.nextSetBit(stateMasks[14], j+1);
        }
    }

    public static int findExpiredCell(int layer)
    {
        int j=ByteUtils.nextSetBit(stateMasks[layer], 0);
        while(j!=-1)
        {
           if(turnsLeft[j]==0)
           {
               turnsLeft[j]=-1;
               return j;
           }
           j=ByteUtils.nextSetBit(stateMasks[layer], j+1);
        }
        return -1;
    }

    public static void swapCells(int a,int b)
    {
       if((stateMasks[12]&(1l<<a))!=0)
           SpriteEngine.removeByType(12,a,true);
       if((stateMasks[12]&(1l<<b))!=0)
           SpriteEngine.removeByType(12,b,true);
       for(int i=0;i<stateCount;i++)
            stateMasks[i]=swapBits(a, b, stateMasks[i]);
       swapElems(turnsLeft,a,b);
       swapElems(Game.symbolFrames,a,b);
       swapElems(Game.altFrames,a,b);
       swapElems(Game.gridFrames,a,b);
       if((Game.pulseSteps[a]>=0)||(Game.pulseSteps[b]>=0))
       {
            swapElems(Game.pulseSteps,a,b);
            swapElems(Game.pulseColors,a,b);
            swapElems(Game.pulseTimers,a,b);
       }
       if((Game.cooldowns[a]>0)||(Game.cooldowns[b]>0))
            swapElems(Game.cooldowns,a,b);
       if(Game.pendingMask!=0)
            Game.pendingMask=swapBits(a,b,Game.pendingMask);
    }

    public static long swapBits(int index1,int index2,long number)
    {
        long aMask = 1l << index1;
        long bMask = 1l << index2;
        boolean a = (number & aMask) != 0;
        boolean b = (number & bMask) != 0;
        number = number & ~(aMask | bMask);
        if (a)
            number |= bMask;
        if(b)
            number|=aMask;
        return number;
    }

    public static void blastLines(long gems,boolean f)
    {
        long fired=0;
        int column=0;
        long lines=0;
        int row=0;
        int delay=0;
        stateMasks[21]|=gems&~newSpecialCells;
        int j=ByteUtils.nextSetBit(gems, 0);
        while(j!=-1)
        {
            column=j%8;
            row=j/8;
            lines=(lines|(255l<<(row*8))|(0x0101010101010101l<<column));
            if((newSpecialCells&(1l<<j))==0)
               Game.placePiece(j,42,0);
            int k=ByteUtils.nextSetBit(lines, 0);
            while((k!=-1)&&(k<64))
            {
                long compBit=1l<<k;
                if(((newSpecialCells&compBit)==0)&&((stateMasks[28]&compBit)==0))
                {
                        delay=-((Math.abs(k/8-row)+Math.abs(k%8-column))*2);
                        if((stateMasks[40]&compBit)!=0)
                            Game.placePiece(k, 23, 0);
                        if((stateMasks[7]&compBit)!=0)
                            Game.placeWithKind(k, 2*delay,-1);
                        else if((f||((Game.pendingKinds[k]!=42)&&((stateMasks[42]&compBit)==0L)))&&(k!=j)&&((stateMasks[12]&compBit)==0))
                        {
                            if((stateMasks[51]&compBit)!=0)
                                Game.placePiece(k,  23, 0);
                            Game.placePiece(k, 42, delay);
                        }
                        if(((stateMasks[21]&compBit)==0)&&(countdownState[k]!=21))
                        {
                            addCountdown(k,21,delay);
                            FrameTable.setOwner(k,FrameTable.cellOwners[j]);
                            if(delay==0)
                                FrameTable.creditGem(k);
                        }
                }
                k=ByteUtils.nextSetBit(lines, k+1);
            }
            if((newSpecialCells&(1l<<j))==0)
            {
                fired|=(1l<<j);
                if(Game.bonusMask==-1l)
                    Game.bonusMask=(1l<<j);
                else
                    Game.bonusMask|=(1l<<j);
                Game.bonusCounter=0;
            }
            j=ByteUtils.nextSetBit(gems, j+1);
        }
        GameController.addHitStats(fired);
        if(f)
        {
            stateMasks[9]&=~fired;
            pendingMask&=~fired;
            Game.bonusUp=fired;
            Game.bonusDown=fired;
            Game.bonusLeft=fired;
            Game.bonusRight=fired;
            MenuKeys.playEvent(36);
            Delay.vibrate(1000);
        }
    }

    public static void expandGroup(long gems)
    {
        int cell=ByteUtils.nextSetBit(gems, 0);
        while(cell!=-1)
        {
            int frame=FrameTable.cellOwners[cell];
            SpriteEngine.removeLinked(cell);
            int row=cell/8;
            int column=cell%8;
            long block=(1l<<cell);
            if(column>0)
            {
                block|=(1l<<cell-1);
                Game.bonusLeft|=(1l<<cell-1);
                FrameTable.setOwner(cell-1, frame);
                FrameTable.creditGem(cell-1);
            }
            if((column<7)&&(cell+1)<64)
            {
                block|=(1l<<cell+1);
                Game.bonusRight|=(1l<<cell+1);
                FrameTable.setOwner(cell+1, frame);
                FrameTable.creditGem(cell+1);
            }
            if(row>0)
            {
                block|=(1l<<cell-8);
                Game.bonusUp|=(1l<<cell-8);
                FrameTable.setOwner(cell-8, frame);
                FrameTable.creditGem(cell-8);
            }
            if((row<7)&&(cell+8)<64)
            {
                block|=(1l<<cell+8);
                Game.bonusDown|=(1l<<cell+8);
                FrameTable.setOwner(cell+8, frame);
                FrameTable.creditGem(cell+8);
            }
            if((column<7)&&((cell-8)+1)<64 && row>0)
            {
                block|=(1l<<cell-8+1);
                Game.bonusUp|=(1l<<cell-8+1);
                Game.bonusRight|=(1l<<cell-8+1);
                FrameTable.setOwner(cell-8+1, frame);
                FrameTable.creditGem(cell-8+1);
            }
            if(column>0 && row>0)
            {
                block|=(1l<<cell-8-1);
                Game.bonusUp|=(1l<<cell-8-1);
                Game.bonusLeft|=(1l<<cell-8-1);
                FrameTable.setOwner(cell-8-1, frame);
                FrameTable.creditGem(cell-8-1);
            }
            if(row<7 && column<7 && (cell+8+1)<64)
            {
                block|=(1l<<cell+8+1);
                Game.bonusDown|=(1l<<cell+8+1);
                Game.bonusRight|=(1l<<cell+8+1);
                FrameTable.setOwner(cell+8+1, frame);
                FrameTable.creditGem(cell+8+1);
            }
            if(row<7 && column>0 && (cell+8-1)<64)
            {
                block|=(1l<<cell+8-1);
                Game.bonusDown|=(1l<<cell+8-1);
                Game.bonusLeft|=(1l<<cell+8-1);
                FrameTable.setOwner(cell+8-1, frame);
                FrameTable.creditGem(cell+8-1);
            }
            long specials=stateMasks[12]|stateMasks[8]|stateMasks[16]|stateMasks[9];
            pendingMask|=(block&(specials&~(stateMasks[21]|newSpecialCells)));
            blastLines(block, false);
            stateMasks[21]&=~(block&newSpecialCells);
            Game.bonusMask|=block;
            cell=ByteUtils.nextSetBit(gems, cell+1);
        }
        MenuKeys.playEvent(38);
        Delay.vibrate(1000);
        stateMasks[16]&=~gems;
        pendingMask&=~gems;
    }

    public static final void blastColor(long gems,boolean remember)
    {
        InputState.tryClaimBit(15);
        int color=-1;
        int row=-1,column=-1;
        int delay=0, pushDistance=FixedMath.mulFixed(Game.shiftScale,49152);
        int r=0;
        stateMasks[21]|=gems;
        int k=ByteUtils.nextSetBit(gems, 0);
        while(k!=-1)
        {
            color=findStateIndex((1l<<k));
            if(color!=-1)
            {
                Game.placeWithKind(k,0,-1);
                row=k/8;
                column=k%8;
                long sameColor=(stateMasks[color]&~(newSpecialCells|stateMasks[14]));
                int j=ByteUtils.nextSetBit(sameColor, 0);
                while(j!=-1)
                {
                    long bit=(1l<<j);
                    if((newSpecialCells&bit)==0)
                    {
                        delay=-((Math.abs(row-j/8)+Math.abs(column-j%8))*2);
                        if(((stateMasks[21]&bit)==0)&&(countdownState[j]==-1))
                        {
                            addCountdown(j,21,delay+r);
                            if(!isSpecialGem(bit))
                                Game.placeWithKind(j, delay+r,60);
                            else
                                Game.placeWithKind(j,delay+r,-1);
                        }
                        FrameTable.setOwner(j,FrameTable.cellOwners[k]);
                        if((delay+r)==0)
                            FrameTable.creditGem(j);
                    }
                    j=ByteUtils.nextSetBit(sameColor, j+1);
                }
                long rest=(fullBoard&~sameColor);
                j=ByteUtils.nextSetBit(rest, 0);
                while(j!=-1)
                {
                    long bit=(1l<<j);
                    delay=-((Math.abs(row-j/8)+Math.abs(column-j%8))*2);
                    if ((stateMasks[11] & bit) != 0)
                    {
                        removeState(bit, 11);
                        Game.placePiece(j, 23, delay+r);
                    }
                    else if ((stateMasks[10] & bit) != 0)
                    {
                        removeState(bit, 10);
                        Game.placePiece(j, 23, delay+r);
                    }
                    else if(((stateMasks[40] & bit) == 0)
                            && ((stateMasks[28] & bit) == 0)
                            && ((stateMasks[49] & bit) == 0))
                    {
                        boolean free=false;
                        int state=ByteUtils.nextSetBit(2035625245133504512L, 0);
                        while(state!=-1)
                        {
                            if((stateMasks[state]&bit)!=0)
                                free=true;
                            state=ByteUtils.nextSetBit(2035625245133504512L, state+1);
                        }
                        if((!free)&&(Game.pendingKinds[j]==-1))
                        {
                            int animation;
                            if(Math.abs(column-j%8)<Math.abs(row-j/8))
                            {
                                if((j/8)<row)
                                {
                                    Game.setMovement(j,0,-pushDistance,-pushDistance,delay,0L,false,0);
                                    animation=47;
                                }
                                else
                                {
                                    Game.setMovement(j,0,pushDistance,pushDistance,delay,0L,false,0);
                                    animation=46;
                                }
                            }
                            else if((j%8)<column)
                            {
                                Game.setMovement(j,-pushDistance,0,-pushDistance,delay,0L,false,0);
                                animation=45;
                            }
                            else
                            {
                                Game.setMovement(j,pushDistance,0,pushDistance,delay,0L,false,0);
                                animation=44;
                            }
                            if (findBlock(bit, true, false, true) == -1)
                                Game.placePiece(j, animation, delay);
                        }
                    }
                    j=ByteUtils.nextSetBit(rest, j+1);
                }
            }
            k=ByteUtils.nextSetBit(gems, k+1);
        }
        pendingMask&=~gems;
        stateMasks[12]&=~gems;
        if(remember)
            blastingGem=gems;
        skipTick=true;
        MenuKeys.playEvent(37);
        stateMasks[12]&=~(gems);
    }

    public static long cellsAbove(int cell)
    {
        int row=cell/8;
        if(row==0)
            return 0;
        else
            return (0x0101010101010101l<<(cell%8))>>>(8*(8-row))& fullBoard;
    }

    public static long cellsBelow(int cell)
    {
        return (0x0101010101010101l<<cell+8)& fullBoard;
    }

    public static void collectTriggeredGems(boolean testOccupied)
    {
        pendingMask=0;
        long p=0;
        int j=ByteUtils.nextSetBit(stateMasks[21], 0);
        while(j!=-1)
        {
            p=1l<<j;
            if(isSpecialGem(p))
            {
                if((newSpecialCells&p)==0)
                {
                    if(testOccupied&&(blastingGem==-1)&&((stateMasks[12]&p)!=0))
                    {
                        blastingGem=p;
                        GameController.startBlast();
                    }
                    else
                        pendingMask|=p;
                }
            }
            j=ByteUtils.nextSetBit(stateMasks[21], j+1);
        }
    }

    public static long largestGroup(long cells)
    {
        int longest=0,currentSize=0;
        long line=0,chain=0;
        int i=ByteUtils.nextSetBit(cells, 0);
        while(i!=-1)
        {
            line=((255l<<(i/8*8))&cells);
            currentSize=ByteUtils.countBits(line);
            if(currentSize>longest)
            {
               longest=currentSize;
               chain=line;
            }
            line=((0x0101010101010101l<<i)&cells);
            currentSize=ByteUtils.countBits(line);
            if(currentSize>longest)
            {
               longest=currentSize;
               chain=line;
            }
            i=ByteUtils.nextSetBit(cells, i+1);
        }
        return chain;
    }

    public static final void advanceMultiplier(boolean matched,boolean clear)
    {
        if(matched)
        {
            matchStreak++;
            if(GameController.mode!=2)
            {
                StateMachine.handleLevelEnd(matched,clear);
                if((!multiplierMaxed)&&(++multiplierMeter>="\u0003\u0004\u0005\u0006\u0007\u0008".charAt(multiplierStep)))
                {
                    if(++multiplierStep==GameController.multiplierSteps)
                        multiplierMaxed=true;
                    if(multiplierStep>=(GameController.maxMultiplier-1))
                        InputState.tryClaimBit(4);
                    if(multiplierStep>=GameController.maxMultiplier)
                        SpriteEngine.spawnKnobSparkles();
                    multiplierMeter=1;
                    GameController.multiplierRises++;
                    if(multiplierStep==1)
                        InputState.tryClaimBit(11);
                }
            }
        }
        else
        {
            if(GameController.mode!=2)
            {
                if(multiplierMeter == 0)
                {
                    if(multiplierStep>0)
                    {
                        MenuKeys.playEvent(49);
                    }
                    if(multiplierStep>=GameController.maxMultiplier)
                    {
                        multiplierStep=Math.min(multiplierStep-1,(GameController.maxMultiplier-1));
                    }
                    else
                    {
                        multiplierStep=Math.max(multiplierStep-1,0);
                    }
                }
                else if(multiplierStep>=GameController.maxMultiplier)
                {
                    multiplierStep=Math.min(multiplierStep-1,(GameController.maxMultiplier-1));
                }
                StateMachine.handleLevelEnd(matched,false);
                multiplierMeter=0;
            }
            matchStreak=0;
        }
    }

    public static final void placeAndNotifyAll(int layer, int count, int pieceKind)
    {
        long cells=fullBoard;
        for(int i =0;i<count;i++)
        {
            if(layer==12)
                cells=stateMasks[findWeakestIndex()];
            pickCell(cells&~stateMasks[layer],layer,pieceKind,false,true);
        }
    }

    public static final int findWeakestIndex()
    {
        int weakest=ByteUtils.randomBelow(colorCount,rng);
        long specials=0;
        for(int i =0;i<colorCount;i++)
        {
            specials=stateMasks[12]|stateMasks[8]|stateMasks[9]|stateMasks[16];
            if(ByteUtils.countBits(stateMasks[i]&~specials)>0)
                if(ByteUtils.countBits(stateMasks[12]&stateMasks[i])<ByteUtils.countBits(stateMasks[12]&stateMasks[weakest]))
                    weakest=i;
        }
        return weakest;
    }

    public static final int findMostUrgentBomb()
    {
        int min=100;
        int lowest=-1;
        int cell=-1;
        if(stateMasks[13]!=0)
        {
            cell=ByteUtils.nextSetBit(stateMasks[13],0);
            while(cell!=-1)
            {
                if(turnsLeft[cell]<min)
                {
                    min=turnsLeft[cell];
                    lowest=cell;
                }
                cell=ByteUtils.nextSetBit(stateMasks[13], cell+1);
            }
            return lowest;
        }
        return -1;
    }

    public static final void addCountdown(int cell,int state,int delay)
    {
        if(delay==0)
        {
            stateMasks[state]|=(1l<<cell);
            return;
        }
        countdownState[cell]=state;
        countdownDelay[cell]=Math.abs(delay);
        countdownCells|=(1l<<cell);
    }

    public static final void tickCountdown()
    {
       if(countdownCells!=0)
       {
        boolean inMotion=false;
        boolean portAvailable=false;
        for(int i=0;i<countdownState.length;i++)
        {
            if((countdownDelay[i]>0)&&((--countdownDelay[i])==0)&&(countdownState[i]!=-1))
            {
                long p=1l<<i;
                if(countdownState[i]==21)
                {
                    if(((stateMasks[9]&p)==0)&&((stateMasks[16]&p)==0))
                    {
                        if((stateMasks[12]&p)!=0)
                        {
                            int blastColor=findStateIndex((1l<<ByteUtils.nextSetBit(blastingGem, 0)));
                            int color=findStateIndex(p);
                            if((Game.bonusMask!=-1l)||(inMotion))
                            {
                                countdownDelay[i]=1;
                                continue;
                            }
                            if((GameController.state==14)&&(blastingGem!=-1)&&(color==blastColor))
                                pendingMask|=p;
                            else
                            {
                                if(((GameController.state==14)&&(blastingGem!=-1))||portAvailable)
                                {
                                    countdownDelay[i]=1;
                                    continue;
                                }
                                pendingMask|=p;
                                portAvailable=true;
                            }
                        }
                        else if((stateMasks[8]&p)!=0)
                            pendingMask|=p;
                        else if((stateMasks[13]&p)!=0)
                        {
                            placeAndNotify(13, i);
                            Game.placeWithKind(i,0,-1);
                        }
                        else if((stateMasks[14]&p)!=0)
                        {
                            placeAndNotify(14, i);
                            Game.placeWithKind(i,0,-1);
                        }
                    }
                    else
                    {
                        if((Game.bonusMask!=-1l)||(inMotion))
                        {
                          countdownDelay[i]=1;
                          continue;
                        }
                        pendingMask|=p;
                        inMotion=true;
                    }
                    FrameTable.creditGem(i);
                }
                addState(p,countdownState[i]);
                countdownState[i]=-1;
                countdownDelay[i]=-1;
                countdownCells&=~p;
            }
        }
       }
    }

    public static int computeTurns(int layer)
    {
        int turns=0;
        switch(layer)
        {
            case 13:
                if((GameController.mode==2)&&(Interpreter.pendingValue>0))
                    turns=19-Interpreter.pendingValue*movesPlayed/Interpreter.movesGoal;
                else if(GameController.mode==3)
                    turns=19;
                else
                    turns=Math.min(Math.max((21 - GameController.progress),7),19);
                break;
            case 14:
                if((GameController.mode==2)&&(Interpreter.pendingValue>0))
                    turns=19;
                else
                    turns=Math.max(8,Math.min(13,(13-(GameController.progress+1-13))));
                break;
        }
        return turns;
    }

    public static void chooseDropCell()
    {
        long specials=0;
        int cell=findMostUrgentBomb();
        long targets;
        if(cell!=-1)
            targets=(1l<<cell);
        else if(stateMasks[10]!=0)
            targets=stateMasks[10];
        else if(stateMasks[11]!=0)
            targets=stateMasks[11];
        else
        {
            int weakest=findWeakestIndex();
            targets=stateMasks[weakest];
            specials=stateMasks[12]|stateMasks[16]|stateMasks[9]|stateMasks[8];
            if((targets&~specials)!=0)
                targets&=~specials;
        }
        if(targets!=0)
        {
            dropCell=pickCell(targets,12,54,true,false);
            scoreTotal+=10;
            if(!GameController.levelComplete&&!GameController.gameOverFlag)
                StateMachine.showMessage(147,-1,false,false);
        }
    }

    public static final boolean counterGemDue()
    {
        int percent=100,marked=0,counters=0;
        if((GameController.mode==2)&&(Interpreter.pendingValue>0))
        {
            marked=ByteUtils.countBits(stateMasks[15]);
            counters=ByteUtils.countBits(stateMasks[14]);
            if((marked==0)&&(counters==0))
                return true;
            else
                return false;
        }
        else if((GameController.mode==0)&&(GameController.progress>=12)&&(counterGemCooldown<=0))
        {
            if((timeLeft>0)&&(maxTime>0))
            {
                percent=((timeLeft*100)/maxTime);
                if(percent>=60)
                    return true;
                else if(percent<40)
                    return false;
                else
                {
                    percent=(((percent-40)*100)/20);
                    if(ByteUtils.randomBelow(100,rng)>percent)
                        return true;
                    else
                        return false;
                }
            }
            else
                return false;
        }
        return false;
    }

    public final static void placeAndNotify(int layer,int cell)
    {
        if(GameController.mode!=2)
        {
            int level=0;
            if(layer==13)
                level=1;
            else if(layer==14)
            {
                Game.extraTurns=10;
                Game.extraPiece=cell;
                Game.extraTick=0;
                level=2;
            }
            if(GameController.mode!=2)
                SpriteEngine.spawnEntity(1,17,cell,-1,-1,level);
        }
        advanceMultiplier(true,false);
    }

    public final static boolean searchMove(boolean treatMarkedAsLocked)
    {
        boolean foundMove=false;
        InputState.targetId=-1;
        for(int i=0;i<7;i++)
            for(int j=0;j<7;j++)
            {
                int cell=(i*8)+j;
                for(int k=0;k<16;k++)
                    savedStateMasks[k]=stateMasks[k];
                if(treatMarkedAsLocked)
                    savedStateMasks[10]|=stateMasks[15]|stateMasks[11];
                matchCount=0;
                tryTwist(cell,false,savedStateMasks,false);
                computeChains(savedStateMasks, false);
                if(matchCount!=0)
                {
                    foundMove=true;
                    InputState.targetId=cell;
                    matchCount=0;
                    InputState.startTimer(false,true);
                    return true;
                }
            }
       return foundMove;
    }

    // fills the time scale table with a sine curve mirrored past the midpoint and normalised
    public static void initCurve()
    {
       int amplitude=FixedMath.divFixed(1600<<10, (2000 << 10));
       int unit = FixedMath.ONE;
       int len = FixedMath.divFixed(5898240, (2240 << 10));
       int k = 1;
       for(int i=1;i<=50;i++)
       {
           int freq = FixedMath.mulFixed(len, unit*k);
           int negFreq=-freq;
           int comp=FixedMath.mulFixed(FixedMath.mulFixed(negFreq, 285), unit);
           int signWaveValue=FixedMath.sinFixed(comp);
           int value = FixedMath.mulFixed(amplitude, signWaveValue);
           levelTimeScale[i-1]=value;
           k++;
       }
       len=50;
       int last=levelTimeScale[49];
       for(int i=len;i<levelTimeScale.length;i++)
       {
           levelTimeScale[i]=last-(levelTimeScale[len-(i-len+1)]-last);
       }
        int diff=levelTimeScale.length-1;
        diff=FixedMath.divFixed(1<<15, levelTimeScale[diff]);
        int first=levelTimeScale[0];
        for(int i=0;i<levelTimeScale.length;i++)
        {
          levelTimeScale[i]-=first;
          levelTimeScale[i]=FixedMath.mulFixed(levelTimeScale[i], diff);
        }
    }

    public static int scaleTime(int actual)
    {
        if(actual<=0)
            return actual;
        actual*=FixedMath.ONE;
        int index=((shownTime*100)/maxTime);
        index=Math.min(index,levelTimeScale.length-1);
        actual=FixedMath.mulFixed(actual,levelTimeScale[index]);
        actual=FixedMath.roundFixed(actual);
    return actual;
    }
}
