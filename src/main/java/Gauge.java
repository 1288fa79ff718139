import javax.microedition.lcdui.Graphics;

public class Gauge {
    public static int panelWidth = 0;
    public static int widthDelta = 0;
    public static int frameCounter;
    public static boolean entering=false;
    public static int velocity=0;
    public static int itemX=0;
    public static int textWidth=0;
    public static int leftBound=0;
    public static int rightOffset=0;
    public static int selectedIndex=0;
    public static final int accel = FixedMath.divFixed((1 << 14), 10 * (1 << 14));
    public static int fontId;
    public static int maxStep =10;
    public static int iconSprite;
    public static int pulse;
    public static int noneValue =-1;
    public static int orbits=1;

    static public void setFontId(int id) {
        fontId = id;
        itemX = GameView.halfWidth;
    }

    static public void drawItem(Graphics graph, int centerIdx, int stateIdx, int selectorY) {
        graph.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
        int activeIdx=AppState.carouselItem[centerIdx];
        if(velocity==0) {
            textWidth= FontMetrics.stringWidth(TextLayout.strings[AppState.resolveIndex(centerIdx, activeIdx)], fontId);
            itemX=(GameView.screenWidth-textWidth)/2;
            if(panelWidth==0)panelWidth= textWidth +9;
        }
        else{
            activeIdx=selectedIndex;
        }

        MenuRenderer.drawTiledBar(graph, stateIdx , selectorY, panelWidth,
                AppState.carouselColor(centerIdx, activeIdx), AppState.resolveIndex(centerIdx, activeIdx), fontId, itemX-stateIdx+textWidth/2, true);

        int barY= selectorY +(MenuRenderer.barTile.getHeight()/2-9);
        int baseX=GameView.screenWidth/2-panelWidth/2-8;

        leftBound=baseX+9;
        graph.setClip(0, 0, GameView.logicalWidth, GameView.logicalHeight);
        int levelX=AppState.pingPong(6)*2;
        GraphicsUtil.drawFadedColumns(graph,baseX,barY,9,0xffc617, 4, 15+levelX,0xce3807);
        baseX = GameView.screenWidth / 2 + panelWidth / 2 - 9 + 8;
        rightOffset=baseX-leftBound;
        GraphicsUtil.drawFadedRows(graph,baseX,barY,9,0xffc617,4, 15+levelX,0xce3807);
    }
    public static void startScroll(int screenId,int delta, int selected) {
        frameCounter=0;
        entering = false;
        if(velocity==0) {
            int startVelocity=(1<<14)*10;
            velocity=delta== 4096 ?-startVelocity:startVelocity;
            selectedIndex=selected;
        }
    }

    public static void updateScroll(int centerIdx) {
        if(!entering) {
            if(velocity>0){

                velocity=Math.min(velocity+accel,6*(1<<14)*10);
            }
            else{
                velocity=Math.max(velocity-accel,-6*(1<<14)*10);
            }
        }
        else{
            if(velocity>0) {
                velocity=Math.max(velocity-accel,(1<<14)*10);
            }
            else{
                velocity=Math.min(velocity+accel,-(1<<14)*10);
            }
        }
        int velInt = FixedMath.roundFixed(velocity);
        if(!entering)
        {
            itemX+= FixedMath.roundFixed(velocity);
            if(velInt<0&&itemX+ textWidth <leftBound) {
                entering=true;
                selectedIndex=AppState.carouselItem[centerIdx];
                itemX=leftBound+rightOffset;
                textWidth= FontMetrics.stringWidth(TextLayout.strings[AppState.resolveIndex(centerIdx, selectedIndex)], fontId);
            } else if(velInt>0&&itemX>leftBound+rightOffset) {
                entering=true;
                selectedIndex=AppState.carouselItem[centerIdx];
                textWidth= FontMetrics.stringWidth(TextLayout.strings[AppState.resolveIndex(centerIdx, selectedIndex)], fontId);
                itemX=leftBound-textWidth;

            }
        }

        if(entering){
            itemX+= FixedMath.roundFixed(velocity);

            if((velInt<0&&itemX+textWidth /2<=GameView.screenWidth /2)||(velInt>0&&itemX+textWidth /2>=GameView.screenWidth /2)){
                velocity=0;
                itemX=(GameView.screenWidth-textWidth)/2;
                setTargetFromIndex(centerIdx);
            }
        }
    }

    public static void setTargetFromIndex(int index) {
        if(panelWidth!=0) {
            widthDelta = FontMetrics.stringWidth(TextLayout.strings[AppState.labelIndex(index)], fontId) + 9 - panelWidth;
        }
    }

    public static void resetWidthTarget() {
        if(panelWidth!=0) {
            widthDelta = FontMetrics.stringWidth(TextLayout.strings[28], fontId) + 9 - panelWidth;
        }
    }

    public static void stepWidth() {
        if (widthDelta > 0) {
            int amount = maxStep;
            if (widthDelta < maxStep) {
                amount = widthDelta;
            }
            panelWidth += amount;
            widthDelta -= amount;
        } else if (widthDelta < 0) {
            int amount = maxStep;
            if (widthDelta > -maxStep) {
                amount = -widthDelta;
            }
            panelWidth -= amount;
            widthDelta += amount;
        }
    }

    public static void update(int centerIdx,boolean dir){
        if (dir){
            if(AppState.frameTick%2==0){
                if((++frameCounter)>14) {
                    frameCounter=0;
                }
            }
        }
        if(velocity!=0){
            updateScroll(centerIdx);
        }
        else {
            stepWidth();
        }
    }

    public static void setIconSprite(int idx) {
        iconSprite=idx;
    }


    public static int turnDirection, turnSteps;
    public static final int []orbitX=new int[4+8+8+16];
    public static final int []orbitY=new int[4+8+8+16];
    public static final int [] orbitTable={0, 0, 0, 0, 36, 35};

    public static boolean drawButtons(Graphics g, int selectedIndex, int centerX, int centerY, int radius, int scale,int dpadCursorIndex) {
        int orbitIndex=AppState.cellCount(selectedIndex);
        int startAngle=0;
        int angleStep=orbitTable[orbitIndex]/orbitIndex;
        initOrbit(orbitIndex);
        int angleOffset=0;
        if (turnDirection != 0) {
            angleOffset = turnDirection * turnSteps;
        }
        int radiusScale = (1 << 14) * 65;
        if(radius>0) {
            radiusScale = (1 << 14) * (65 - radius *65/6);
        }
        int dpadFrameStep = GameView.getSpriteWidth(344);
        int dpadFrames=GameView.getSpriteHeight(344)/ dpadFrameStep;
        int framePing=GraphicsUtil.wrapPingPong(dpadFrames - 1,pulse);
        pulse++;
        for (int i=0;i<orbitIndex;i++){
            int currentAngle=(startAngle+angleOffset)%orbitTable[orbitIndex];
            if(currentAngle<0)currentAngle=orbitTable[orbitIndex]+currentAngle;
            drawDpad(g,selectedIndex, centerX+FixedMath.truncFixed(FixedMath.mulFixed(orbitX[currentAngle], radiusScale)), centerY+FixedMath.truncFixed(FixedMath.mulFixed(orbitY[currentAngle], radiusScale)), i,radius, framePing,dpadCursorIndex);
            startAngle+=angleStep;
        }
        turnSteps--;
        if (turnSteps<=0) {
            turnDirection=0;
            turnSteps=0;
            return true;
        }
        return false;
    }

    public static void initOrbit(int orbitIndex) {
        int step_width=-102942/orbitTable[orbitIndex];
        int angle=25735;
        for (int i=0;i<orbitTable[orbitIndex];i++){
            orbitX[i]=FixedMath.cosFixed(angle);
            orbitY[i]=FixedMath.sinFixed(angle);

            angle+=step_width;
        }
    }

    public static void startTurn(int selectedIndex, int side,int dpadCursorIndex) {
        int orbitIndex=AppState.cellCount(AppState.current);
        if (turnDirection == 0 || turnDirection == side) {
            turnDirection = side;
            turnSteps += orbitTable[orbitIndex]/orbitIndex;
        } else if (turnDirection != side) {
            turnSteps -= orbitTable[orbitIndex]/orbitIndex;
            if (turnSteps < 0) {
                turnDirection = -turnDirection;
                turnSteps = -turnSteps;
            }
        }
    }

    public static void stopTurn() {
        turnDirection=0;
        turnSteps=0;
    }

    public static void drawDpad(Graphics g, int idx, int centerX, int centerY, int radius, int selectedIndex,int rotationFrame,int scale) {
        int scaleOffset=0;
        int tdecrement=GameView.getSpriteHeight(iconSprite);
        int chooseItemButton=(radius+ AppState.carouselItem[idx])%AppState.cellCount(idx);
        int cursorSource=tdecrement*chooseItemButton;
        int dpadFrameStep = GameView.getSpriteWidth(344);
        int dpadFrames=GameView.getSpriteHeight(344)/ dpadFrameStep;
        if(radius==0) {
            scaleOffset=dpadFrameStep *rotationFrame;
        }
        if(selectedIndex != -1) {
            int selectedViewWindow=dpadFrameStep *selectedIndex;
            g.setClip(centerX -(dpadFrameStep >>1), centerY -(dpadFrameStep >>1), dpadFrameStep, dpadFrameStep);
        }
        else{
            // four corner pieces of the pad, then the highlighted cell in the middle
            int optionWidth=GameView.getSpriteWidth(344);
            g.setClip(centerX-optionWidth,centerY-optionWidth,optionWidth,optionWidth);
            GameView.drawSprite(g, 344, centerX-optionWidth,centerY-optionWidth-scaleOffset,
                    Graphics.TOP | Graphics.LEFT);
            g.setClip(centerX,centerY-optionWidth,optionWidth,optionWidth);
            GameView.drawSprite(g, 345, centerX,centerY-optionWidth-scaleOffset
                    , Graphics.TOP | Graphics.LEFT);
            int spriteH=GameView.getSpriteHeight(346) - optionWidth;
            g.setClip(centerX,centerY,optionWidth,optionWidth);
            GameView.drawSprite(g, 346, centerX,centerY-spriteH+scaleOffset
                    , Graphics.TOP | Graphics.LEFT);
            g.setClip(centerX-optionWidth,centerY,optionWidth,optionWidth);
            GameView.drawSprite(g, 347, centerX-optionWidth,centerY-spriteH+scaleOffset
                    , Graphics.TOP | Graphics.LEFT);

            int ViewWindowWidth=tdecrement;
            g.setClip(centerX-(ViewWindowWidth>>1),centerY-(ViewWindowWidth>>1), ViewWindowWidth, ViewWindowWidth);
            int index=-1;
            if(chooseItemButton==0) {
                index = 5;
            }
            else if(chooseItemButton==1){
                index = 9;
            }
            else if(chooseItemButton==2){
                index = 97;
            }
            else if(chooseItemButton==3){
                index = 12;
            }
            else if(AppState.hasMoreGames){
                index = 61;

            }
            DrawForwarder.drawGlyph(g, iconSprite, centerX-(ViewWindowWidth>>1)-cursorSource,
                    centerY-(ViewWindowWidth>>1),ViewWindowWidth,ViewWindowWidth, centerX-(ViewWindowWidth>>1),
                    centerY-(ViewWindowWidth>>1),Graphics.LEFT|Graphics.TOP,index
                    );
        }
    }
}
