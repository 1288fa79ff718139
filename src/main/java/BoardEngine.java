import java.util.Random;

public class BoardEngine
{
    public static int defaultCellValue;
    public static int altCellValue;
    public static final int lastIndex=8-1;
    public static final int zero=8;
    public static final int rowSpan=60-BoardEngine.zero+1;
    public static final int stateCount=BoardEngine.zero+BoardEngine.rowSpan;
    public static int passCounter;
    public static int moveTimer;
    public static int tempoStep;
    public static final int allBits=(1<<BoardEngine.lastIndex)-1;
    public static final long[] stateMasks=new long[BoardEngine.stateCount];
    public static final long[] savedStateMasks=new long[BoardEngine.stateCount];
    public static final long[] moveMasks=new long[45];
    public static final int[] moveOwners=new int[45];
    public static final long[] moveFlags=new long[45];
    public static long fullBoard;
    public static long halfBoard;
    public static final long[] patternTable=new long[9];
    public static boolean ready;
    public static int moveCount;
    public static int lastMoveCount;
    public static final int[] turnsLeft=new int[64];
    public static final int[] stack=new int[64];
    public static int stackTop;
    public static int koCount;
    public static int winner;
    public static int moveNumber;
    public static int captureCount;
    public static int lastCaptured;
    public static boolean ghostPending;
    public static long newGhostCells;
    public static boolean blockPending;
    public static boolean roundFinished;
    public static boolean auctionMode;
    public static int[] groupSize=new int[64];
    public static int turn;
    public static int timeLeft;
    public static int timeLimit;
    public static int maxTime;
    public static boolean isDead;
    public static int[] groupOwner=new int[64];
    public static long pendingMask;
    public static int baseTime;
    public static int timePerMove;
    public static boolean tempoMaxed;
    public static int tempo;
    public static int tempoCounter;
    public static long filledCells;
    public static int nodeCount;
    public static int handicap;
    public static boolean newGame;
    public static final int[] blockerKind=new int[64];
    public static final int[] blockerDelay=new int[64];
    public static long countdownCells;
    public static int scoreTotal;
    public static final Random rng=new Random();
    public static boolean skipTick;
    public static int capturedTotal;
    public static int koMove;
    public static int extraCount;
    public static int lastMove;
    public static boolean extraActive;
    public static int moveTimes;
    public static long lastPlayed;
    public static int[] levelTimeScale=new int[100];
    public static int level;
    public static boolean resumed=false;
    public static boolean restarted=false;

    public static void init()
    {
        defaultCellValue=FixedMath.divFixed(65536,32768);
        altCellValue=FixedMath.divFixed(81920,32768);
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
            long p=1l<<i;
            fullBoard|=p;
        }
        for(int i=0;i<4;i++)
        {
            long b=0xffl<<(i*8);
            halfBoard|=b;
        }
        initCurve();
    }

    public static void reset()
    {
        moveTimer=0;
        passCounter=0;
        tempoStep=0;
        ByteUtils.fillLongs(stateMasks, 0l);
        ByteUtils.fillLongs(moveMasks,0l);
        ByteUtils.fillInts(moveOwners, 0);
        ByteUtils.fillLongs(moveFlags, 0l);
        ready=true;
        moveCount=(0);
        ByteUtils.fillInts(turnsLeft, -1);
        ByteUtils.fillInts(stack, 0);
        stackTop=(0);
        koCount=0;
        ByteUtils.fillInts(groupSize, 0);
        turn=1;
        timeLeft=0;
        timeLimit=(0);
        maxTime=(0);
        isDead=(false);
        ByteUtils.fillInts(groupOwner, 0);
        pendingMask=(0);
        GameController.cursorY=3;
        GameController.cursorX=3;
        baseTime=4500;
        timePerMove=-1;
        tempoMaxed=false;
        tempo=0;
        StageScreen.roundCount=0;
        filledCells=0;
        nodeCount=0;
        handicap=0;
        winner=0;
        moveNumber=0;
        lastCaptured=0;
        captureCount=0;
        newGame=false;
        newGhostCells=0;
        ghostPending=false;
        blockPending=false;
        roundFinished=false;
        auctionMode=false;
        ByteUtils.fillInts(blockerKind, -1);
        ByteUtils.fillInts(blockerDelay, -1);
        countdownCells=0;
        scoreTotal=0;
        skipTick=false;
        capturedTotal=0;
        extraCount=0;
        lastMove=-1;
        extraActive=false;
        moveTimes=0;
        lastPlayed=-1;
        level=3;
    }

    public static void markGroups(long occupied)
    {
        for(int i=0;i<groupSize.length;i++)
            groupSize[i]=0;
        for(int i=0;i<64;i++)
        {
            long b=(1l<<i);
            if((occupied&b)!=0)
            {
                groupSize[i]=-1;
                if(i>=8)
                {
                    for(int j=(i-8);j>=0;j-=8)
                    {
                        b=(1l<<j);
                        if ((occupied&b)==0)
                            groupSize[j]++;
                        else
                            continue;
                    }
                }
            }
        }
        int k;
        k=0;
        long m=0;
        for(int i=0;i<64;i++)
        {
            if((groupSize[i]!=0)&&(Game.chargeA[i]==0))
                Game.chargeA[i]=defaultCellValue;
            if(groupSize[i]<0)
            {
                int s=1,t=0;
                for(int j=i%8;j<64;j+=8)
                {
                    if(groupSize[j]<0)
                    {
                        t++;
                        if(j>i)
                            s++;
                    }
                }
                groupSize[i]=-((s<<16)|t);
                m=isOnBoard(i);
                int a=ByteUtils.nextSetBit(m, 0);
                while(a!=-1)
                {
                    if((Game.chargeA[a]!=0)||(Game.chargeB[a]!=0))
                    {
                        Game.chargeA[i]=Game.chargeA[a];
                        Game.chargeB[i]=Game.chargeB[a];
                    }
                    a=ByteUtils.nextSetBit(m, a+1);
                }
            }
        }
    }

    public static void playMoves(long currentPlayer,boolean specOmik)
    {
        int k=-1;
        long m=0;
        int s=ByteUtils.nextSetBit(currentPlayer, 0);
        long p;
        while(s!=-1)
        {
            p=(1l<<s);
            if ((filledCells&p)!=0)
            {
                s=ByteUtils.nextSetBit(currentPlayer, s+1);
                continue;
            }
            if((p&(stateMasks[8]|stateMasks[16]|stateMasks[12]))!=0)
            {
                applyMove(s,currentPlayer,specOmik);
                if(specOmik)
                {
                    stateMasks[8]&=~(1l<<s);
                    pendingMask&=~(1l<<s);
                    GameController.addTurnStats(1l<<s);
                    if(Interpreter.remaining<=10)
                       MenuKeys.dispatchKey(35);
                }
            }
            s=ByteUtils.nextSetBit(currentPlayer, s+1);
        }
    }

    public static long applyMove(int index,long exclude, boolean boardChanged)
    {
        long number=0l;
        int recompute=1,taken=0;
        int quo=index/8;
        int rem=index%8;
        int left=Math.max(rem-recompute,0);
        int right=Math.min(rem+recompute,7);
        int upper=Math.max(quo-recompute,0);
        int lower=Math.min(quo+recompute,7);
        int lowerBoundary=((upper*8)+left);
        int upperBoundary=((lower*8)+right);
        long candidate=0l;
        int magicPower=FixedMath.mulFixed(Game.gridScale,49152);
        for(int i=lowerBoundary;i<=upperBoundary;i++)
        {
            if(((i%8)>right)||((i%8)<left))
               continue;
            long p=(1l<<i);
            int u=i/8;
            int el=i%8;
            if((filledCells&p)==0)
            {
                number|=p;
                FrameTable.setFrame(i,FrameTable.cellFrames[index]);
                if((Game.bonusMask!=-1)&&(((stateMasks[16]&p)!=0)||((stateMasks[9]&p)!=0)))
                    addCountdown(i,21,1);
                else if(((exclude&p)==0)&&((stateMasks[8]&p)!=0))
                {
                    int previous=(Math.abs(index/8-u)+Math.abs(index%8-el))*2;
                    addCountdown(i,21,previous);
                    Game.setPieceTimer(i,50,previous);
                }
                else if(((exclude&p)==0)&&((stateMasks[12]&p)!=0)&&((Game.bonusMask!=-1)||(lastPlayed!=-1)))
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
                    if((index!=i)&&((stateMasks[7]&p)==0))
                        SpriteEngine.pointToward(index, i);
                    FrameTable.clearFrame(i);
                }
            }
            if(u==upper)
                Game.drawSides(spanMask(i));
            if(el>0)
                Game.setMovement(i-1,(-(magicPower)),0,(-(magicPower)),0,(0L),true,0);
            if((el<7)&&((i+1)<64))
                Game.setMovement(i+1,magicPower,0,magicPower,0,(0L),true,0);
            if(u>0)
                Game.setMovement(i-8,0,(-(magicPower)),(-(magicPower)),0,(0L),true,0);
            if((u<7)&&((i+8)<64))
                Game.setMovement(i+8,0,magicPower,magicPower,0,(0L),true,0);
        }
        return number;
    }

    public static void push(int number)
    {
        stack[stackTop++]=number;
    }

    public static int pop()
    {
        return stack[--stackTop];
    }

    public static void computeChains(long []stoneMasks, boolean genMoves)
    {
        long ima=(0);
        long eq=(0);
        long plt_status=(0);
        moveCount=(0);
        long row=(0);
        int o=(0);
        for(int i=0;i<64;i++)
        {
            long st=(1l<<i);
            int n=i%8;
            int m=i/8;
            int j=findIndexIn(st,stoneMasks);
            if((j!=-1)&&(j!=7)&&((stoneMasks[14]&st)==0))
            {
                long p1=stoneMasks[j],p2=st;
                o=1;
                int t=0;
                if(n<7)
                    t=i+8-n;
                else
                    continue;
                for(int k=i+1;k<t;k++)
                {
                    long next=(1l<<k);
                    if((p1&next)!=0)
                    {
                        if((stoneMasks[14]&next)!=0)
                            break;
                        p2|=next;
                        o++;
                        continue;
                    }
                    else
                        break;
                }
                if(o>=3)
                {
                    moveOwners[moveCount]=j;
                    moveMasks[moveCount++]=p2;
                    row|=p2;
                }
            }
        }
        long column=(0);
        for(int i=(0);i<64;i++)
        {
            long st=(1l<<i);
            int n=i%8;
            int m=i/8;
            int j=findIndexIn(st,stoneMasks);
            if((j!=-1)&&(j!=7)&&((stoneMasks[14]&st)==0))
            {
                long p1=stoneMasks[j],p2=st;
                o=1;
                int t=0;
                if(m<7)
                    t=i+((8-m)*8);
                else
                    continue;
                for(int k=i+8;k<t;k+=8)
                {
                    long next=(1l<<k);
                    if((p1&next)!=0)
                    {
                        if((stoneMasks[14]&next)!=0)
                            break;
                        p2|=next;
                        o++;
                        continue;
                    }
                    else
                        break;
                }
                if(o>=3)
                {
                    moveOwners[moveCount]=j;
                    moveMasks[moveCount++]=p2;
                    column|=p2;
                }
            }
        }
        if((moveCount>0)&&(genMoves))
        {
            mergeChains(true);
            mergeChains(false);
            lastMoveCount=(moveCount);
        }
    }

    public static void mergeChains(boolean contained)
    {
        int a=0;
        int t=0,n=0;
        boolean j=false;
        for(int i=moveCount-1; i>0; i--)
        {
            for(int k=i-1;k>=0;k--)
            {
                boolean con=((moveMasks[i]&moveMasks[k])==moveMasks[i]);
                if(contained)
                {
                    j=(moveOwners[i]==moveOwners[k])&&((moveMasks[i]&moveMasks[k])!=0)&&con;
                }
                else
                {
                    t=ByteUtils.countBits(moveMasks[i]);
                    n=ByteUtils.countBits(moveMasks[k]);
                    j=(moveOwners[i]==moveOwners[k])&&((moveMasks[i]&moveMasks[k])!=0)&&(t<=3)&&(n<=3);
                }
                if(j)
                {
                    moveMasks[k]|=moveMasks[i];//merge
                    moveCount-=1;
                    break;
                }
            }
            if(j)
            {
                for(int k=i;k<moveMasks.length-1;k++)
                {
                    moveMasks[k]=moveMasks[k+1];
                    moveOwners[k]=moveOwners[k+1];
                }
                j=false;
            }
        }
    }

    public static boolean tryFill(int move,int single,int from,int to)
    {
        //search for exactly the move center piece or any piece
        int fl=single;
        if(fl==-1)
        {
            int c=ByteUtils.countBits(moveMasks[move]);
            int h=c/2;
            if((c%2!=0))
                h++;
            int g=0;
            while(g!=h)
            {
                g++;
                fl=ByteUtils.nextSetBit(moveMasks[move], fl+1);
            }
            if(findBlock((1l<<fl),false,true,false) != -1)
                fl=-1;
        }
        if(fl==-1)//if no center piece is left then find other piece
        {
            fl=ByteUtils.nextSetBit(moveMasks[move], 0);
            while((fl!=-1))
            {
                if(findBlock((1l<<fl), false, false,false)==-1)
                    break;
                fl=ByteUtils.nextSetBit(moveMasks[move], fl+1);
            }
        }
        if(fl==-1)//not found
            return false;
        long p=1l<<fl;
        filledCells|=p;
        stateMasks[10]&=~p;
        stateMasks[11]&=~p;
        stateMasks[21]&=~p;
        if(hasState(p,13))
        {
            turnsLeft[fl]=-1;
            removeState(p,13);
            capturedTotal++;
        }
        GameController.removeAll(p);
        Game.clearPiece(fl);
        stateMasks[from]|=p;//make the move
        for(int i=0;i<moveCount;i++)
            moveMasks[i]&=~p;//chain should be removed after a point is placed on it
        Game.placePiece(fl, 23,0);
        Game.placePiece(fl, to,-4);
        long exclude=stateMasks[12];
        Game.placeRandomRows((moveMasks[move]&~exclude),51,fl,0);
        if(from==8)
            scoreTotal+=3;
        else if(from==9)
            scoreTotal+=5;
        else if(from==16)
            scoreTotal+=30;
        return true;
    }

    public static boolean matchPattern(int move,boolean apply)
    {
        long b=0;
        int fl=ByteUtils.nextSetBit(moveMasks[move], 0);
        int h=-1;
        long r=0;
        for(int i=0;i<patternTable.length;i++)
        {
            r=moveMasks[move]>>>(fl-"\u0000\u0000\u0000\u0002\u0000\u0002\u0001\u0000\u0001".charAt(i));
            if(r==patternTable[i])
            {
                if(!apply)
                    return true;
                if(r==0x20702L)
                    InputState.tryClaimBit(13);
                else if(i>=4)
                    InputState.tryClaimBit(14);
                else
                    InputState.tryClaimBit(12);
                for(int j=0;j<"\u0001\u0003\u0003\u0005\u0002\u0004\u0004\u0002\u0003".charAt(i);j++)
                {
                    h=ByteUtils.nextSetBit(moveMasks[move], h+1);
                    if(findBlock(1l<<h,false, false,false)!=-1)
                        h=-1;
                }
                if(tryFill(move,h,8,31))
                    Interpreter.bonusCount++;
                return true;
            }
        }
        return false;
    }

    public static void advanceTurn(boolean countTurns)
    {
        if(moveCount>0)
        {
            if(ready)
            {
                advanceTime(true,true);
                GameController.resetPending=true;
            }
            if(countTurns)
                isDead=(false);
        }
        else
        {
            if(ready)
                advanceTime(false,true);
        }
    }

    public static int findStateIndex(long stone)
    {
       int l=0;
       do
       {
           if((stateMasks[l]&stone)!=0)
               return l;
           else
               continue;
        }while(l++<zero);
       return -1;
    }

    public static int findIndexIn(long stonePosition,long []moveArea)
    {
        int temp=0;
        do
        {
            if((moveArea[temp]&stonePosition)!=0)
                return temp;
            else
                continue;
         }
        while(temp++<zero);
        return -1;
    }

    public static int findBlock(long stonePosition,boolean bl,boolean bd,boolean f)
    {
        for(int i=7;i<17;i++)
        {
            switch(i)
            {
                case 7:
                    if(!bl)
                        continue;
                    break;
                case 14:
                case 15:
                    if(!f)
                        continue;
                    break;
                case 10:
                case 11:
                    if(!bd)
                        continue;
                    break;
            }
            if((stateMasks[i]&stonePosition)!=0)
                return i;
        }
        return -1;
    }

    public static boolean isOccupiedNear(long p)
    {
        if((((stateMasks[12]&p)!=0)||((stateMasks[16]&p)!=0)||((stateMasks[9]&p)!=0)||((stateMasks[8]&p)!=0)))
            return true;
        else
            return false;
    }

    public static void addState(long p,int j)
    {
        stateMasks[j]|=p;
    }

    public static boolean hasState(long p,int state)
    {
        return ((stateMasks[state]&p)!=0);
    }

    public static boolean testBit(long bit,int j,long []masks)
    {
        return ((masks[j]&bit)!=0);
    }

    public static void removeState(long p,int n)
    {
        stateMasks[n]&=~p;
    }

    public static void clearCell(long m)
    {
        int i=7;
        do
        {
            stateMasks[i]&=~m;
        }
        while(i++<17);
        int p=ByteUtils.nextSetBit(m, 0);
        turnsLeft[p]=-1;
    }

    public static void setFlag(long [] m,int j,long bit)
    {
        for(int i=0;i<zero;i++)
            m[i]&=~bit;
        m[j]|=bit;
        int p=ByteUtils.nextSetBit(bit, 0);
        Game.placePiece(p, 23, 0);
        turnsLeft[p]=-1;
    }

    public static boolean checkSurround(int move,boolean g,long []stoneMasks,boolean jk)
    {
        int right=move+1,below=move+8,belowRight=move+8+1;
        boolean topLeft=(testBit(1l<<move,10,stoneMasks)||testBit(1l<<move,14,stoneMasks));
        boolean topRight=(testBit(1l<<right,10,stoneMasks)||testBit(1l<<right,14,stoneMasks));
        boolean bottomLeft=(testBit(1l<<below,10,stoneMasks)||testBit(1l<<below,14,stoneMasks));
        boolean bottomRight=(testBit(1l<<belowRight,10,stoneMasks)||testBit(1l<<belowRight,14,stoneMasks));
        if((!topLeft)&&(!topRight)&&(!bottomLeft)&&(!bottomRight))
        {
           if(g)
           {
               clearCellAll(move,17,true);
               clearCellAll(right,20,true);
               clearCellAll(belowRight,18,true);
               clearCellAll(below,19,true);
           }
           if(jk)
           {
               swapCells(move,move+1);
               swapCells(move,move+8+1);
               swapCells(move,move+8);
           }
           else
           {
              for(int i=0;i<16;i++)
              {
                  stoneMasks[i]=swapBits(move, move+1,stoneMasks[i]);
                  stoneMasks[i]=swapBits(move, move+8+1,stoneMasks[i]);
                  stoneMasks[i]=swapBits(move, move+8,stoneMasks[i]);
              }
           }
           if(jk && SpriteEngine.flagBits!=0)
           {
               long flags=0;
               if((SpriteEngine.flagBits&(1l<<move))!=0)
               {
                   SpriteEngine.removeLinked(move);
                   flags|=(1l<<move+1);
               }
               if((SpriteEngine.flagBits&(1l<<(move+1)))!=0)
               {
                   SpriteEngine.removeLinked(move+1);
                   flags|=(1l<<(move+8+1));
               }
               if((SpriteEngine.flagBits&(1l<<(move+8+1)))!=0)
               {
                   SpriteEngine.removeLinked(move+8+1);
                   flags|=(1l<<(move+8));
               }
               if((SpriteEngine.flagBits&(1l<<(move+8)))!=0)
               {
                   SpriteEngine.removeLinked(move+8);
                   flags|=(1l<<(move));
               }
               SpriteEngine.spawnFromMask(flags);
           }
           if(jk)
           {
               computeChains(stoneMasks, true);
               if(moveCount==0)
                   MenuKeys.dispatchKey(7);
               moveCount=0; //empty all chains
               Game.setMode(1,0,-1);
           }
           return true;
        }
        else
        {
           if(jk)
           {
               int magicPower=FixedMath.mulFixed(Game.gridScale,81920);
               if(topLeft)
                   Game.setMovement(move,0,0,magicPower,5,16l,true,magicPower);
               if(topRight)
                   Game.setMovement(right,0,0,magicPower,5,16l,true,magicPower);
               if(bottomLeft)
                   Game.setMovement(below,0,0,magicPower,5,16l,true,magicPower);
               if(bottomRight)
                   Game.setMovement(belowRight,0,0,magicPower,5,16l,true,magicPower);
               MenuKeys.dispatchKey(31);
               Game.setMode(2,0,-1);
           }
           return false;
        }
    }

    public static void clearCellAll(int move,int state,boolean set)
    {
        long p=(1l<<move);
        removeState(p,17);
        removeState(p,18);
        removeState(p,19);
        removeState(p,20);
        if(set)
            addState(p,state);
    }

    public static void beginLevel(int level,int lastLevelReached,boolean refresh)
    {
        if(refresh)
        {
            for(int i=0;i<stateCount;i++)
                savedStateMasks[i]=stateMasks[i];
        }
        GameController.resetSession();
        if(refresh)
        {
            for(int i=0;i<stateCount;i++)
                stateMasks[i]=savedStateMasks[i];
        }
        Display2.readState(level,true);
        GameController.mode=level;
        FrameTable.clearFrames=0;
        GameController.progress=0;
        moveTimer=0;
        tempoStep=0;
        passCounter=0;
        newGame=true;
        rollTempo();
        if(!refresh)
        {
            simulate(stateMasks, -1, false);
            setTimeLimits(level,lastLevelReached,true);
        }
        else
        {
            Interpreter.counterIndex=lastLevelReached;
        }
        InputState.tryClaimBit(7);
        InputState.tryClaimBit(8);
        if(level==1)
            InputState.tryClaimBit(20);
        else if(level==3)
            InputState.tryClaimBit(22);
        GameController.state=2;
        GameController.stateTimer=-1;
        if((refresh)&&(GameController.nextState!=2))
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

    public static void startLevel(int index)
    {
        restarted=true;
        loadLevel(index,false);
    }

    public static void loadLevel(int level,boolean resumed)
    {
        GameController.resetSession();
        GameController.mode=level;
        Display2.readState(level,false);
        setTimeLimits(level,GameController.progress,false);
        StateMachine.startLevel();
        Equalizer.onKeyPressed(Equalizer.sequenceIndex);
        Display2.readState(level,false);
        Display2.readState(level,true);
        Game.resetAll();
        if(resumed)
            GameController.setState(11);
        else
        {
            if(GameController.waitingInput)
            {
               GameController.trySelectSlot(GameController.cursorY*8+GameController.cursorX,true);
            }
            else
            {
                 searchMove(false);
                 GameController.setState(3);
            }
        }
        SpriteEngine.spawnFromMask(stateMasks[16]);
        StateMachine.setScreen(11);
    }

    public static void setTimeLimits(int level,int levelSubnumber,boolean firstTime)
    {
        if (level == 3)
        {
            if(firstTime)
                baseTime = 4500;
            timeLeft = timeLimit = baseTime;
            timePerMove = baseTime / 15;
            maxTime = 4500;
        }
        else if(level==2)
        {
            Interpreter.counterIndex=levelSubnumber;
            Interpreter.render(Interpreter.currentKey(),false);
        }
        else if (level!=3)
        {
            timeLimit = 0;
            timeLeft = 0;
            int base        = Math.max(levelSubnumber+1,1);
            maxTime= (base * 7) + 50;
            moveTimes = 0;
            if(base>=2)
                InputState.missCount=10;
        }
    }

    public static final void rollTempo()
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
                        tempo=(i+2);
                        return;
                    }
                }
            }
            else
                tempo=3;
         }
    }

    public static void simulate(long []stoneMasks,long range,boolean singleChain)
    {
        for(int i=0;i<100;i++)
        {
            tryPlace(stoneMasks,range,singleChain);
            if(searchMove(true))
            {
                break;
            }
        }
    }

    public static boolean tryPlace(long []stoneMasks,long range,boolean aiCheck)
    {
        int bitCode  = BoardEngine.allBits, index = -1;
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
                        if (bitCode == 0)
                            break search;
                        int pick;
                        if ((GameController.mode != 1 && GameController.mode != 0) || allow3rdMove || allowFourthMove)
                        {
                            pick = ByteUtils.randomBelow(ByteUtils.bitCount(bitCode) - 0, rng);
                        }
                        else
                        {
                            pick = ByteUtils.randomBelow(ByteUtils.bitCount(bitCode) - 0 - 1, rng);
                        }
                        int temp = -1;
                        for (color = 0; color < lastIndex && ((1 << color & bitCode) == 0 || ++temp != pick); color++)
                        {
                        }
                        bitCode = bitCode & ~(1 << color);
                    }
                    // chooses only places where the stones can be placed safely
                    while (!isSafeMove(stoneMasks,stackTop,color,range,aiCheck));
                    setFlag(stoneMasks,color,bit);
                    push(bitCode);
                    goBack = true;
                    bitCode = BoardEngine.allBits;
                    placed = true;
                }
                else if (goBack)
                {
                    push(bitCode);
                    goBack = true;
                    bitCode = BoardEngine.allBits;
                    placed = true;
                }
            }
            if (stackTop >= 64)
                return true;
            if (!placed)
            {
                if(stackTop>0)
                {
                    bitCode = pop();
                    goBack = false;
                    continue;
                }
                return false;
            }
        }
    }

    public static boolean isSafeMove(long []stoneMasks, int tp,int index,long range,boolean aiCheck)
    {
        int quo=tp/8, rem=tp%8;
        long temp=0;
        if((rem>0)&&(rem<7))
        {
           temp=(5l<<(tp-1));
           if((range&temp)==temp)
            if((stoneMasks[index]&temp)==temp)
               return false;
        }
        if((quo>0)&&(quo<7))
        {
           temp=(65537l<<(tp-8));
           if((range&temp)==temp)
               if((stoneMasks[index]&temp)==temp)
                return false;
        }
        if(rem<6)
        {
           temp=(3l<<(tp+1));
            if((range&temp)==temp)
                if((stoneMasks[index]&temp)==temp)
                return false;
        }
        if(rem>1)
        {
           temp=(3l<<(tp-2));
            if((range&temp)==temp)
                if((stoneMasks[index]&temp)==temp)
                return false;
        }
        if(quo<6)
        {
           temp=(257l<<(tp+8));
            if((range&temp)==temp)
                if((stoneMasks[index]&temp)==temp)
                return false;
        }
        if(quo>1)
        {
           temp=(257l<<(tp-16));
            if((range&temp)==temp)
                if((stoneMasks[index]&temp)==temp)
                return false;
        }
        if((quo<7)&&(rem<7))
        {
            temp=(771l<<(tp)&~(1l<<tp));
            if((range&temp)==temp)
            if((stoneMasks[index]&temp)==temp)
                return false;
        }
        if((quo<7)&&(rem>0))
        {
            temp=(771l<<(tp-1)&~(1l<<tp));
            if((range&temp)==temp)
                if((stoneMasks[index]&temp)==temp)
                return false;
        }
        if((rem<7)&&(quo>0))
        {
            temp=(771l<<(tp-8)&~(1l<<tp));
            if((range&temp)==temp)
                if((stoneMasks[index]&temp)==temp)
                return false;
        }
        if((rem>0)&&(quo>0))
        {
            temp=(771l<<(tp-8-1)&~(1l<<tp));
            if((range&temp)==temp)
            if((stoneMasks[index]&temp)==temp)
                return false;
        }
        return true;
    }

    public static void shiftGroups()
    {
        for(int i=63;i>=0;i--)
        {
            int count=groupSize[i];
            if(count>0)
            {
                int o=i+(8*count);
                for(int n=0;n<count;n++)
                {
                    int k=i+(8*n);
                    long p=1l<<k;
                    long below=1l<<k+8;
                    int j=findStateIndex(p);
                    int m=findStateIndex(below);
                    stateMasks[j]&=~p;
                    if(m>=0)
                    {
                        stateMasks[m]&=~below;
                        stateMasks[m]|=p;
                    }
                    stateMasks[j]|=below;
                    if(k<56)//wrapping around is not allowed
                    {
                        rotateDown(Game.linkA,k);
                        rotateDown(Game.linkB,k);
                        rotateDown(Game.linkC,k);
                        rotateDown(turnsLeft,k);
                        rotateDown(groupSize,k);
                        rotateDown(Game.chargeB,k);
                        rotateDown(Game.chargeA,k);
                    }
                    if((stateMasks[12]&(1l<<k))!=0)
                       SpriteEngine.removeByType(12,k,true);
                    if((stateMasks[12]&(1l<<k+8))!=0)
                       SpriteEngine.removeByType(12,k+8,true);
                    for(int h=0;h<rowSpan;h++)
                    {
                        long c=0;
                        if((stateMasks[zero+h]&p)!=0)
                            c|=below;
                        if((stateMasks[zero+h]&below)!=0)
                            c|=p;
                        stateMasks[zero+h]&=~(p | below);
                        stateMasks[zero+h]|=c;
                     }
                 }
                if((Game.pulseA[i]>0)||(Game.pulseA[o]>0))
                {
                    swapElems(Game.pulseA,i,o);
                    swapElems(Game.pulseB,i,o);
                    swapElems(Game.pulseTimers,i,o);
                }
                if((Game.cooldowns[i]>0)||(Game.cooldowns[o]>0)){
                    swapElems(Game.cooldowns,i,o);
                }
                if(((Game.pendingMask&(1l<<i))!=0)||((Game.pendingMask&(1l<<o))!=0))
                    Game.pendingMask=swapBits(i,o,Game.pendingMask);
                SpriteEngine.retargetLinked(i, o);
            }
        }
        propagateLiberties();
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

    public static final void propagateLiberties()
    {
        long m=0;
        int n=0;
        for(int i=55;i>=0;i--)
        {
            m=isOnBoard(i);
            int j=ByteUtils.nextSetBit(m, 0);
            while(j!=-1)
            {
                if((Game.chargeA[j]<0)&&(Game.chargeA[j]<Game.chargeA[i]))
                    Game.chargeA[i]=Game.chargeA[j];
                if((Game.chargeB[j]<0)&&(Game.chargeB[j]<Game.chargeB[i]))
                    Game.chargeB[i]=Game.chargeB[j];
                j=ByteUtils.nextSetBit(m, j+1);
            }
        }
    }

    public static void handleCapture(int kind)
    {
        boolean stateFound=true;
        if(GameController.levelComplete)
        {
            if(kind==13){
                ghostPending=false;
                return;
            }
            else if(kind==7){
                blockPending=false;
                return;
            }
            else
                return;
        }
       long dead=stateMasks[22];
       if(stateFound)
       {
            if(kind==13)
                ghostPending=false;
            else if(kind==7)
                blockPending=false;
            if(GameController.levelComplete)
                return;
            int cell=0,type=0,n=ByteUtils.countBits(dead),h=0;
            boolean legal=false;
            long p=0;
            while((n>0)&&(!legal))
            {
                if(h++>30)
                    return;
                type=ByteUtils.randomBelow(n,rng);
                cell=ByteUtils.nextSetBit(dead, 0);
                for(int g=1;g<=type;g++)
                    cell=ByteUtils.nextSetBit(dead, cell+1);
                p=1l<<cell;
                if(findBlock(p,true,true,true)==-1)
                    legal=true;
                for(int j=0;j<moveCount;j++)
                    if((p&moveMasks[j])!=0)
                        legal=false;
                if((kind==13)&&(GameController.mode==0))
                {
                    if(ByteUtils.countBits(stateMasks[findStateIndex(p)])<7)
                        legal=false;
                }
                if((legal)&&(kind==7))
                {
                    int previous=findStateIndex(p);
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
                        moveState(cell,previous);
                    }
                }
            }
            if(kind==13)
            {
                newGhostCells|=(1l<<cell);
                cell=ByteUtils.nextSetBit(newGhostCells, 0);
                turnsLeft[cell]=computeTurns(13);
                addState((1l<<cell), 13);
                Game.placePiece(cell, 27, 0);
                Game.dialogTimers[cell]=0;
                InputState.tryClaimBit(0);
            }
       }
    }

    public static int tryForcedMove(long dead)
    {
        int r=0;
        boolean checkFlag=false;
        int n=ByteUtils.countBits(dead);
        while((n>0)&&(!checkFlag)&&(r++<=64))
        {
            int m=ByteUtils.randomBelow(n,rng)+1;
            int c=ByteUtils.nextSetBit(dead,0);
            for(int k=1;k<m;k++)
            {
                c=ByteUtils.nextSetBit(dead,c+1);
            }
            long p=(1l<<c);
            if(findBlock(p,true,true,true)==-1)
            {
                checkFlag=true;
                stateMasks[11]|=(1l<<c);
                Game.placePiece(c,33,0);
                Game.setPulse(c,3,false,-1);
                MenuKeys.dispatchKey(33);
                return 0;
            }
        }
        return -1;
    }

    public static final void resolveDead()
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
                MenuKeys.dispatchKey(31);
                return;
            }
            cell=ByteUtils.nextSetBit(stateMasks[11],cell+1);
        }
    }

    public static final void removeDeadStones()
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
                Game.dialogTimers[cell]=0;
                Game.placePiece(cell, 57, 0);
                InputState.tryClaimBit(25);
            }
            cell=ByteUtils.nextSetBit(stateMasks[15],  cell+1);
        }
    }

    public static int pickMove(long states,int player,int state,boolean check,boolean excep)
    {
        int h=0;
        boolean legal=false;
        int p=ByteUtils.countBits(states);
        int c=-1;
        while((!legal)&&(!(h++>p))&&(p>0))
        {
            int k=ByteUtils.randomBelow(p,rng)+1;
            c=ByteUtils.nextSetBit(states, 0);
            for(int j=1;j<k;j++)
                c=ByteUtils.nextSetBit(states,c + 1);
            if((!check)&&(findBlock(1l << c, true, true, true) != -1))
               continue;
            if(check&&excep)
                clearCell(1l<<c);
            legal=true;
            if(excep)
            {
                stateMasks[player]|=(1l<<c);
                if(state!=-1)
                    Game.placePiece(c,state,0);
            }
        }
        if(!legal)
            return -1;
        if(legal&&excep)
        {
            if(player==7)
            {
                moveState(c, 7);
                Game.placePiece(c, 39, 0);
                InputState.tryClaimBit(16);
            }
            else if(player==13){
                turnsLeft[c]=computeTurns(13);
                Game.setPulse(c,1,false,-1);
            }
            else if(player==14){
               turnsLeft[c]=computeTurns(14);
            }
            else if(player==12){
               filledCells|=(1l<<c);
            }
        }
        return c;
    }

    public static void moveState(int move,int p)
    {
        for(int i=0;i<zero;i++)
        {
            if((stateMasks[i]&(1l<<move))!=0)
            {
                stateMasks[i]&=~(1l<<move);
                stateMasks[p]|=(1l<<move);
                break;
            }
        }
    }

    public static void refreshFlags(boolean fourMove)
    {
        if(!skipTick)
        {
            int j=ByteUtils.nextSetBit(stateMasks[13], 0);
            while(j!=-1)
            {
                if((turnsLeft[j]>0))
                    if((newGhostCells&(1l<<j))==0)
                    {
                        turnsLeft[j]--;
                        if(turnsLeft[j]==5)
                            InputState.tryClaimBit(24);
                        Game.drawPieceBox(j);
                    }
                j=ByteUtils.nextSetBit(stateMasks[13],  j+1);
            }
            Game.pulseCells();
            if(fourMove)
                advanceWhite();
        }
        if(newGhostCells!=0)
            MenuKeys.dispatchKey(34);
        skipTick=false;
        newGhostCells=0;
    }

    public static void advanceWhite()
    {
        int j=ByteUtils.nextSetBit(stateMasks[14], 0);
        while(j!=-1)
        {
            if((turnsLeft[j]>0))
                if((newGhostCells&(1l<<j))==0)
                {
                    turnsLeft[j]--;
                    Game.drawPieceBox(j);
                }
            j=ByteUtils.nextSetBit(stateMasks[14], j+1);
        }
    }

    public static int spawnIndex(int c)
    {
        int j=ByteUtils.nextSetBit(stateMasks[c], 0);
        while(j!=-1)
        {
           if(turnsLeft[j]==0)
           {
               turnsLeft[j]=-1;
               return j;
           }
           j=ByteUtils.nextSetBit(stateMasks[c], j+1);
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
       swapElems(Game.linkA,a,b);
       swapElems(Game.linkB,a,b);
       swapElems(Game.linkC,a,b);
       if((Game.pulseA[a]>=0)||(Game.pulseA[b]>=0))
       {
            swapElems(Game.pulseA,a,b);
            swapElems(Game.pulseB,a,b);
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

    public static void addStones(long p,boolean f)
    {
        long currentMove=0;
        int n=0;
        long b=0;
        int m1=0;
        int evade=0;
        stateMasks[21]|=p&~filledCells;
        int j=ByteUtils.nextSetBit(p, 0);
        while(j!=-1)
        {
            n=j%8;
            m1=j/8;
            b=(b|(255l<<(m1*8))|(0x0101010101010101l<<n));
            if((filledCells&(1l<<j))==0)
               Game.placePiece(j,42,0);
            int k=ByteUtils.nextSetBit(b, 0);
            while((k!=-1)&&(k<64))
            {
                long compBit=1l<<k;
                if(((filledCells&compBit)==0)&&((stateMasks[28]&compBit)==0))
                {
                        evade=-((Math.abs(k/8-m1)+Math.abs(k%8-n))*2);
                        if((stateMasks[40]&compBit)!=0)
                            Game.placePiece(k, 23, 0);
                        if((stateMasks[7]&compBit)!=0)
                            Game.placeWithKind(k, 2*evade,-1);
                        else if((f||((Game.pieceTimers[k]!=42)&&((stateMasks[42]&compBit)==0L)))&&(k!=j)&&((stateMasks[12]&compBit)==0))
                        {
                            if((stateMasks[51]&compBit)!=0)
                                Game.placePiece(k,  23, 0);
                            Game.placePiece(k, 42, evade);
                        }
                        if(((stateMasks[21]&compBit)==0)&&(blockerKind[k]!=21))
                        {
                            addCountdown(k,21,evade);
                            FrameTable.setFrame(k,FrameTable.cellFrames[j]);
                            if(evade==0)
                                FrameTable.clearFrame(k);
                        }
                }
                k=ByteUtils.nextSetBit(b, k+1);
            }
            if((filledCells&(1l<<j))==0)
            {
                currentMove|=(1l<<j);
                if(Game.bonusMask==-1l)
                    Game.bonusMask=(1l<<j);
                else
                    Game.bonusMask|=(1l<<j);
                Game.bonusCounter=0;
            }
            j=ByteUtils.nextSetBit(p, j+1);
        }
        GameController.addHitStats(currentMove);
        if(f)
        {
            stateMasks[9]&=~currentMove;
            pendingMask&=~currentMove;
            Game.bonusA=currentMove;
            Game.bonusB=currentMove;
            Game.bonusC=currentMove;
            Game.bonusD=currentMove;
            MenuKeys.dispatchKey(36);
            Delay.pause(1000);
        }
    }

    public static void expandGroup(long move)
    {
        int cell=ByteUtils.nextSetBit(move, 0);
        while(cell!=-1)
        {
            int frame=FrameTable.cellFrames[cell];
            SpriteEngine.removeLinked(cell);
            int k=cell/8;
            int m=cell%8;
            long currentMove=(1l<<cell);
            if(m>0)
            {
                currentMove|=(1l<<cell-1);
                Game.bonusC|=(1l<<cell-1);
                FrameTable.setFrame(cell-1, frame);
                FrameTable.clearFrame(cell-1);
            }
            if((m<7)&&(cell+1)<64)
            {
                currentMove|=(1l<<cell+1);
                Game.bonusD|=(1l<<cell+1);
                FrameTable.setFrame(cell+1, frame);
                FrameTable.clearFrame(cell+1);
            }
            if(k>0)
            {
                currentMove|=(1l<<cell-8);
                Game.bonusA|=(1l<<cell-8);
                FrameTable.setFrame(cell-8, frame);
                FrameTable.clearFrame(cell-8);
            }
            if((k<7)&&(cell+8)<64)
            {
                currentMove|=(1l<<cell+8);
                Game.bonusB|=(1l<<cell+8);
                FrameTable.setFrame(cell+8, frame);
                FrameTable.clearFrame(cell+8);
            }
            if((m<7)&&((cell-8)+1)<64 && k>0)
            {
                currentMove|=(1l<<cell-8+1);
                Game.bonusA|=(1l<<cell-8+1);
                Game.bonusD|=(1l<<cell-8+1);
                FrameTable.setFrame(cell-8+1, frame);
                FrameTable.clearFrame(cell-8+1);
            }
            if(m>0 && k>0)
            {
                currentMove|=(1l<<cell-8-1);
                Game.bonusA|=(1l<<cell-8-1);
                Game.bonusC|=(1l<<cell-8-1);
                FrameTable.setFrame(cell-8-1, frame);
                FrameTable.clearFrame(cell-8-1);
            }
            if(k<7 && m<7 && (cell+8+1)<64)
            {
                currentMove|=(1l<<cell+8+1);
                Game.bonusB|=(1l<<cell+8+1);
                Game.bonusD|=(1l<<cell+8+1);
                FrameTable.setFrame(cell+8+1, frame);
                FrameTable.clearFrame(cell+8+1);
            }
            if(k<7 && m>0 && (cell+8-1)<64)
            {
                currentMove|=(1l<<cell+8-1);
                Game.bonusB|=(1l<<cell+8-1);
                Game.bonusC|=(1l<<cell+8-1);
                FrameTable.setFrame(cell+8-1, frame);
                FrameTable.clearFrame(cell+8-1);
            }
            long b=stateMasks[12]|stateMasks[8]|stateMasks[16]|stateMasks[9];
            pendingMask|=(currentMove&(b&~(stateMasks[21]|filledCells)));
            addStones(currentMove, false);
            stateMasks[21]&=~(currentMove&filledCells);
            Game.bonusMask|=currentMove;
            cell=ByteUtils.nextSetBit(move, cell+1);
        }
        MenuKeys.dispatchKey(38);
        Delay.pause(1000);
        stateMasks[16]&=~move;
        pendingMask&=~move;
    }

    public static final void setDeadCells(long p,boolean remember)
    {
        InputState.tryClaimBit(15);
        int s=-1;
        int n=-1,u=-1;
        int distFactor=0, magicPower=FixedMath.mulFixed(Game.gridScale,49152);
        int r=0;
        stateMasks[21]|=p;
        int k=ByteUtils.nextSetBit(p, 0);
        while(k!=-1)
        {
            s=findStateIndex((1l<<k));
            if(s!=-1)
            {
                Game.placeWithKind(k,0,-1);
                n=k/8;
                u=k%8;
                long t=(stateMasks[s]&~(filledCells|stateMasks[14]));
                int j=ByteUtils.nextSetBit(t, 0);
                while(j!=-1)
                {
                    long stone=(1l<<j);
                    if((filledCells&stone)==0)
                    {
                        distFactor=-((Math.abs(n-j/8)+Math.abs(u-j%8))*2);
                        if(((stateMasks[21]&stone)==0)&&(blockerKind[j]==-1))
                        {
                            addCountdown(j,21,distFactor+r);
                            if(!isOccupiedNear(stone))
                                Game.placeWithKind(j, distFactor+r,60);
                            else
                                Game.placeWithKind(j,distFactor+r,-1);
                        }
                        FrameTable.setFrame(j,FrameTable.cellFrames[k]);
                        if((distFactor+r)==0)
                            FrameTable.clearFrame(j);
                    }
                    j=ByteUtils.nextSetBit(t, j+1);
                }
                long rest=(fullBoard&~t);
                j=ByteUtils.nextSetBit(rest, 0);
                while(j!=-1)
                {
                    long stone=(1l<<j);
                    distFactor=-((Math.abs(n-j/8)+Math.abs(u-j%8))*2);
                    if ((stateMasks[11] & stone) != 0)
                    {
                        removeState(stone, 11);
                        Game.placePiece(j, 23, distFactor+r);
                    }
                    else if ((stateMasks[10] & stone) != 0)
                    {
                        removeState(stone, 10);
                        Game.placePiece(j, 23, distFactor+r);
                    }
                    else if(((stateMasks[40] & stone) == 0)
                            && ((stateMasks[28] & stone) == 0)
                            && ((stateMasks[49] & stone) == 0))
                    {
                        boolean free=false;
                        int state=ByteUtils.nextSetBit(2035625245133504512L, 0);
                        while(state!=-1)
                        {
                            if((stateMasks[state]&stone)!=0)
                                free=true;
                            state=ByteUtils.nextSetBit(2035625245133504512L, state+1);
                        }
                        if((!free)&&(Game.pieceTimers[j]==-1))
                        {
                            int animation;
                            if(Math.abs(u-j%8)<Math.abs(n-j/8))
                            {
                                if((j/8)<n)
                                {
                                    Game.setMovement(j,0,-magicPower,-magicPower,distFactor,(0L),false,0);
                                    animation=47;
                                }
                                else
                                {
                                    Game.setMovement(j,0,magicPower,magicPower,distFactor,(0L),false,0);
                                    animation=46;
                                }
                            }
                            else if((j%8)<u)
                            {
                                Game.setMovement(j,-magicPower,0,-magicPower,distFactor,(0L),false,0);
                                animation=45;
                            }
                            else
                            {
                                Game.setMovement(j,magicPower,0,magicPower,distFactor,(0L),false,0);
                                animation=44;
                            }
                            if (findBlock(stone, true, false, true) == -1)
                                Game.placePiece(j, animation, distFactor);
                        }
                    }
                    j=ByteUtils.nextSetBit(rest, j+1);
                }
            }
            k=ByteUtils.nextSetBit(p, k+1);
        }
        pendingMask&=~p;
        stateMasks[12]&=~p;
        if(remember)
            lastPlayed=p;
        skipTick=true;
        MenuKeys.dispatchKey(37);
        stateMasks[12]&=~(p);
    }

    public static long spanMask(int move)
    {
        int teleport=move/8;
        if(teleport==0)
            return (0);
        else
            return ((0x0101010101010101l<<(move%8))>>>(8*(8-teleport))& fullBoard);
    }

    public static long isOnBoard(int j)
    {
        return ((0x0101010101010101l<<j+8)& fullBoard);
    }

    public static void computeTurnsFlags(boolean testOccupied)
    {
        pendingMask=0;
        long p=0;
        int j=ByteUtils.nextSetBit(stateMasks[21], 0);
        while(j!=-1)
        {
            p=1l<<j;
            if(isOccupiedNear(p))
            {
                if((filledCells&p)==0)
                {
                    if(testOccupied&&(lastPlayed==-1)&&((stateMasks[12]&p)!=0))
                    {
                        lastPlayed=p;
                        GameController.showResult();
                    }
                    else
                        pendingMask|=p;
                }
            }
            j=ByteUtils.nextSetBit(stateMasks[21], j+1);
        }
    }

    public static long largestGroup(long player)
    {
        int size=0,mx=0,currentSize=0;
        long b=0,chain=0;
        int i=ByteUtils.nextSetBit(player, 0);
        while(i!=-1)
        {
            b=((255l<<(i/8*8))&player);
            currentSize=ByteUtils.countBits(b);
            if(currentSize>size)
            {
               size=currentSize;
               chain=b;
            }
            b=((0x0101010101010101l<<i)&player);
            currentSize=ByteUtils.countBits(b);
            if(currentSize>size)
            {
               size=currentSize;
               chain=b;
            }
            i=ByteUtils.nextSetBit(player, i+1);
        }
        return chain;
    }

    public static final void advanceTime(boolean playerPass,boolean clear)
    {
        if(playerPass)
        {
            passCounter++;
            if(GameController.mode!=2)
            {
                StateMachine.handleLevelEnd(playerPass,clear);
                if((!tempoMaxed)&&(++moveTimer>="\u0003\u0004\u0005\u0006\u0007\u0008".charAt(tempoStep)))
                {
                    if(++tempoStep==GameController.zeroLength)
                        tempoMaxed=true;
                    if(tempoStep>=(GameController.levelCount-1))
                        InputState.tryClaimBit(4);
                    if(tempoStep>=GameController.levelCount)
                        SpriteEngine.spawnPlayerMarker();
                    moveTimer=1;
                    GameController.failCount++;
                    if(tempoStep==1)
                        InputState.tryClaimBit(11);
                }
            }
        }
        else
        {
            if(GameController.mode!=2)
            {
                if(moveTimer == 0)
                {
                    if(tempoStep>0)
                    {
                        MenuKeys.dispatchKey(49);
                    }
                    if(tempoStep>=GameController.levelCount)
                    {
                        tempoStep=Math.min(tempoStep-1,(GameController.levelCount-1));
                    }
                    else
                    {
                        tempoStep=Math.max(tempoStep-1,0);
                    }
                }
                else if(tempoStep>=GameController.levelCount)
                {
                    tempoStep=Math.min(tempoStep-1,(GameController.levelCount-1));
                }
                StateMachine.handleLevelEnd(playerPass,false);
                moveTimer=0;
            }
            passCounter=0;
        }
    }

    public static final void placeAndNotifyAll(int arg, int count, int fixedRandomNumber1)
    {
        long cursor=fullBoard;
        for(int i =0;i<count;i++)
        {
            if(arg==12)
                cursor=stateMasks[findWeakestIndex()];
            pickMove(cursor&~stateMasks[arg],arg,fixedRandomNumber1,false,true);
        }
    }

    public static final int findWeakestIndex()
    {
        int r=ByteUtils.randomBelow(lastIndex,rng);
        int n=0;
        long b=0;
        for(int i =0;i<lastIndex;i++)
        {
            b=stateMasks[12]|stateMasks[8]|stateMasks[9]|stateMasks[16];
            if(ByteUtils.countBits(stateMasks[i]&~b)>0)
                if(ByteUtils.countBits(stateMasks[12]&stateMasks[i])<ByteUtils.countBits(stateMasks[12]&stateMasks[r]))
                    r=i;
        }
        return r;
    }

    public static final int findLowestHealth()
    {
        int min=100;
        int mstone=-1;
        int cell=-1;
        if(stateMasks[13]!=0)
        {
            cell=ByteUtils.nextSetBit(stateMasks[13],0);
            while(cell!=-1)
            {
                if((turnsLeft[cell]<min))
                {
                    min=turnsLeft[cell];
                    mstone=cell;
                }
                cell=ByteUtils.nextSetBit(stateMasks[13], cell+1);
            }
            return mstone;
        }
        return -1;
    }

    public static final void addCountdown(int j,int type,int fixedRandomNumber2)
    {
        if(fixedRandomNumber2==0)
        {
            stateMasks[type]|=(1l<<j);
            return;
        }
        blockerKind[j]=type;
        blockerDelay[j]=Math.abs(fixedRandomNumber2);
        countdownCells|=(1l<<j);
    }

    public static final void tickCountdown()
    {
       if(countdownCells!=0)
       {
        boolean inMotion=false;
        boolean portAvailable=false;
        for(int i=0;i<blockerKind.length;i++)
        {
            if((blockerDelay[i]>0)&&((--blockerDelay[i])==0)&&(blockerKind[i]!=-1))
            {
                long p=1l<<i;
                if(blockerKind[i]==21)
                {
                    if(((stateMasks[9]&p)==0)&&((stateMasks[16]&p)==0))
                    {
                        if((stateMasks[12]&p)!=0)
                        {
                            int porter=findStateIndex((1l<<ByteUtils.nextSetBit(lastPlayed, 0)));
                            int portr=findStateIndex(p);
                            if((Game.bonusMask!=-1l)||(inMotion))
                            {
                                blockerDelay[i]=1;
                                continue;
                            }
                            if((GameController.state==14)&&(lastPlayed!=-1)&&(portr==porter))
                                pendingMask|=p;
                            else
                            {
                                if(((GameController.state==14)&&(lastPlayed!=-1))||portAvailable)
                                {
                                    blockerDelay[i]=1;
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
                          blockerDelay[i]=1;
                          continue;
                        }
                        pendingMask|=p;
                        inMotion=true;
                    }
                    FrameTable.clearFrame(i);
                }
                addState(p,blockerKind[i]);
                blockerKind[i]=-1;
                blockerDelay[i]=-1;
                countdownCells&=~p;
            }
        }
       }
    }

    public static int computeTurns(int s)
    {
        int d=0;
        switch(s)
        {
            case 13:
                if((GameController.mode==2)&&(Interpreter.pendingValue>0))
                    d=19-Interpreter.pendingValue*nodeCount/Interpreter.lastLength;
                else if(GameController.mode==3)
                    d=19;
                else
                    d=Math.min(Math.max((21 - GameController.progress),7),19);
                break;
            case 14:
                if((GameController.mode==2)&&(Interpreter.pendingValue>0))
                    d=19;
                else
                    d=Math.max(8,Math.min(13,(13-(GameController.progress+1-13))));
                break;
        }
        return d;
    }

    public static void playBestMove()
    {
        long merge=0;
        int cell=findLowestHealth();
        long b;
        if(cell!=-1)
            b=(1l<<cell);
        else if(stateMasks[10]!=0)
            b=stateMasks[10];
        else if(stateMasks[11]!=0)
            b=stateMasks[11];
        else
        {
            int weakest=findWeakestIndex();
            b=stateMasks[weakest];
            merge=stateMasks[12]|stateMasks[16]|stateMasks[9]|stateMasks[8];
            if((b&~merge)!=0)
                b&=~merge;
        }
        if(b!=0)
        {
            lastMove=pickMove(b,12,54,true,false);
            scoreTotal+=10;
            if(!GameController.levelComplete&&!GameController.gameOverFlag)
                StateMachine.showMessage(147,-1,false,false);
        }
    }

    public static final boolean shouldPass()
    {
        int c=100,n=0,t=0;
        if((GameController.mode==2)&&(Interpreter.pendingValue>0))
        {
            n=ByteUtils.countBits(stateMasks[15]);
            t=ByteUtils.countBits(stateMasks[14]);
            if(((n==0)&&(t==0)))
                return true;
            else
                return false;
        }
        else if((GameController.mode==0)&&(GameController.progress>=12)&&(moveTimes<=0))
        {
            if((timeLeft>0)&&(maxTime>0))
            {
                c=((timeLeft*100)/maxTime);
                if(c>=60)
                    return true;
                else if(c<40)
                    return false;
                else
                {
                    c=(((c-40)*100)/20);
                    if(ByteUtils.randomBelow(100,rng)>c)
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

    public final static void placeAndNotify(int arg,int p)
    {
        if(GameController.mode!=2)
        {
            int level=0;
            if(arg==13)
                level=1;
            else if(arg==14)
            {
                Game.extraTurns=10;
                Game.extraPiece=p;
                Game.extraTick=0;
                level=2;
            }
            if(GameController.mode!=2)
                SpriteEngine.spawnEntity(1,17,p,-1,-1,level);
        }
        advanceTime(true,false);
    }

    public final static boolean searchMove(boolean withComputer)
    {
        boolean foundMove=false;
        InputState.targetId=-1;
        for(int i=0;i<7;i++)
            for(int j=0;j<7;j++)
            {
                int p=(i*8)+j;
                for(int k=0;k<16;k++)
                    savedStateMasks[k]=stateMasks[k];
                if(withComputer)
                    savedStateMasks[10]|=stateMasks[15]|stateMasks[11];
                moveCount=0;
                checkSurround(p,false,savedStateMasks,false);
                computeChains(savedStateMasks, false);
                if(moveCount!=0)
                {
                    foundMove=true;
                    InputState.targetId=p;
                    moveCount=0;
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
       int unit = 16384;
       int len = FixedMath.divFixed(5898240, (2240 << 10));
       int k = 1;
       int lowerLimit=0;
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
        actual*=16384;
        int index=((timeLimit*100)/maxTime);
        index=Math.min(index,levelTimeScale.length-1);
        actual=FixedMath.mulFixed(actual,levelTimeScale[index]);
        actual=FixedMath.roundFixed(actual);
    return actual;
    }
}
