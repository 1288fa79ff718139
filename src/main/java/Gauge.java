/*
 * Animates and draws a carousel label framed by pulsing side arrows, plus a ring of buttons that
 * can rotate around a centre. All state is static and shared. startScroll sets a velocity, and
 * update then calls updateScroll each frame while velocity is nonzero: the old label speeds off
 * one edge, the label for AppState.carouselItem is swapped in, and it slows to the centre. Once
 * the label stops, update calls stepWidth instead, which eases panelWidth toward the new text
 * width through widthDelta. drawItem records leftBound and rightOffset, which updateScroll uses as
 * its exit and entry edges. drawButtons places items on the orbit built by initOrbit and consumes
 * the turn steps queued by startTurn.
 */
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
    /**
     * Velocities are fixed-point with 1<<14 as one unit, so (1<<14)*10 rounds to 10 pixels per
     * update, and accel is the fixed-point quotient of one by ten.
     */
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

    static public void drawItem(Graphics graph, int screen, int centerX, int y) {
        graph.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
        int item=AppState.carouselItem[screen];
        // At rest the label is re-measured and centred: screenWidth 240 and textWidth 100 give
        // itemX 70. panelWidth is set from the text only while it is zero and afterwards changes
        // only through stepWidth.
        if(velocity==0) {
            textWidth= FontMetrics.stringWidth(TextLayout.strings[AppState.resolveIndex(screen, item)], fontId);
            itemX=(GameView.screenWidth-textWidth)/2;
            if(panelWidth==0)panelWidth= textWidth +9;
        }
        else{
            // During a scroll the label drawn is selectedIndex, the one leaving or entering, not
            // the current carousel item.
            item=selectedIndex;
        }

        MenuRenderer.drawTiledBar(graph, centerX , y, panelWidth,
                AppState.carouselColor(screen, item), AppState.resolveIndex(screen, item), fontId, itemX-centerX+textWidth/2, true);

        int arrowY= y +(MenuRenderer.barTile.getHeight()/2-9);
        // The left arrow sits 8 pixels outside the panel. For screenWidth 240 and panelWidth 109,
        // arrowX is 58 and leftBound is 67; the right arrowX is 173, so rightOffset is 106.
        int arrowX=GameView.screenWidth/2-panelWidth/2-8;

        leftBound=arrowX+9;
        graph.setClip(0, 0, GameView.logicalWidth, GameView.logicalHeight);
        int pulseLength=AppState.pingPong(6)*2;
        GraphicsUtil.drawFadedColumns(graph,arrowX,arrowY,9,0xffc617, 4, 15+pulseLength,0xce3807);
        arrowX = GameView.screenWidth / 2 + panelWidth / 2 - 9 + 8;
        rightOffset=arrowX-leftBound;
        GraphicsUtil.drawFadedRows(graph,arrowX,arrowY,9,0xffc617,4, 15+pulseLength,0xce3807);
    }
    public static void startScroll(int screenId,int direction, int selected) {
        frameCounter=0;
        entering = false;
        // frameCounter and entering reset even mid-scroll, which sends an entering label back to
        // the leaving phase; velocity and selectedIndex change only from rest.
        if(velocity==0) {
            int startVelocity=(1<<14)*10;
            velocity=direction== AppState.LEFT ?-startVelocity:startVelocity;
            selectedIndex=selected;
        }
    }

    public static void updateScroll(int screen) {
        // While leaving, speed grows by accel up to 60 units; while entering, it shrinks by accel
        // but never below 10 units, so velocity never reaches zero here.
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
            // Moving left, once the label's right edge passes leftBound it re-enters at the right
            // edge with the new text. Moving right, it re-enters with its right edge at leftBound,
            // which is why textWidth is measured before itemX is set.
            if(velInt<0&&itemX+ textWidth <leftBound) {
                entering=true;
                selectedIndex=AppState.carouselItem[screen];
                itemX=leftBound+rightOffset;
                textWidth= FontMetrics.stringWidth(TextLayout.strings[AppState.resolveIndex(screen, selectedIndex)], fontId);
            } else if(velInt>0&&itemX>leftBound+rightOffset) {
                entering=true;
                selectedIndex=AppState.carouselItem[screen];
                textWidth= FontMetrics.stringWidth(TextLayout.strings[AppState.resolveIndex(screen, selectedIndex)], fontId);
                itemX=leftBound-textWidth;

            }
        }

        if(entering){
            // On the frame of the swap the label moves twice, once in each phase.
            itemX+= FixedMath.roundFixed(velocity);

            // Once the label's centre reaches or crosses the screen centre, it snaps to the exact
            // centred position and a panel width change is queued.
            if((velInt<0&&itemX+textWidth /2<=GameView.screenWidth /2)||(velInt>0&&itemX+textWidth /2>=GameView.screenWidth /2)){
                velocity=0;
                itemX=(GameView.screenWidth-textWidth)/2;
                setTargetFromIndex(screen);
            }
        }
    }

    public static void setTargetFromIndex(int screen) {
        if(panelWidth!=0) {
            // The target is the new text width plus 9 padding. For text 80 and panelWidth 109,
            // widthDelta is -20. It is skipped until drawItem first sets panelWidth.
            widthDelta = FontMetrics.stringWidth(TextLayout.strings[AppState.labelIndex(screen)], fontId) + 9 - panelWidth;
        }
    }

    public static void resetWidthTarget() {
        if(panelWidth!=0) {
            widthDelta = FontMetrics.stringWidth(TextLayout.strings[28], fontId) + 9 - panelWidth;
        }
    }

    public static void stepWidth() {
        // Moves at most maxStep per call toward the target: a widthDelta of -20 takes two calls,
        // leaving panelWidth 89 and widthDelta 0.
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

    public static void update(int screen,boolean dir){
        if (dir){
            // When dir is set, frameCounter advances every second frameTick and cycles through
            // 0..14.
            if(AppState.frameTick%2==0){
                if((++frameCounter)>14) {
                    frameCounter=0;
                }
            }
        }
        if(velocity!=0){
            updateScroll(screen);
        }
        else {
            stepWidth();
        }
    }

    public static void setIconSprite(int idx) {
        iconSprite=idx;
    }


    public static int turnDirection, turnSteps;
    /**
     * Holds 36 entries, enough for the largest orbitTable value.
     */
    public static final int []orbitX=new int[4+8+8+16];
    public static final int []orbitY=new int[4+8+8+16];
    /**
     * Maps item count to orbit positions. Only counts 4 and 5 have positions, giving 9 and 7
     * positions per item.
     */
    public static final int [] orbitTable={0, 0, 0, 0, 36, 35};

    public static boolean drawButtons(Graphics g, int screen, int centerX, int centerY, int radius, int scale,int dpadCursorIndex) {
        int itemCount=AppState.cellCount(screen);
        int startAngle=0;
        int angleStep=orbitTable[itemCount]/itemCount;
        initOrbit(itemCount);
        int angleOffset=0;
        if (turnDirection != 0) {
            // Shifts every item by the remaining turnSteps, so one startTurn with 4 items animates
            // over 9 draws.
            angleOffset = turnDirection * turnSteps;
        }
        // The scale is 65 at radius 0 or below and shrinks with radius: radius 3 gives 65-32=33,
        // and radius 6 gives 0.
        int radiusScale = (1 << 14) * 65;
        if(radius>0) {
            radiusScale = (1 << 14) * (65 - radius *65/6);
        }
        int frameSize = GameView.getSpriteWidth(344);
        // Animation frames are square and stacked vertically in sprite 344; pulse advances once
        // per draw and ping-pongs over them.
        int frames=GameView.getSpriteHeight(344)/ frameSize;
        int frame=GraphicsUtil.wrapPingPong(frames - 1,pulse);
        pulse++;
        for (int i=0;i<itemCount;i++){
            int currentAngle=(startAngle+angleOffset)%orbitTable[itemCount];
            // Java's % keeps the sign, so a negative angle wraps by adding the table size: -9 with
            // 36 positions becomes 27.
            if(currentAngle<0)currentAngle=orbitTable[itemCount]+currentAngle;
            drawButton(g,screen, centerX+FixedMath.truncFixed(FixedMath.mulFixed(orbitX[currentAngle], radiusScale)), centerY+FixedMath.truncFixed(FixedMath.mulFixed(orbitY[currentAngle], radiusScale)), i,radius, frame,dpadCursorIndex);
            startAngle+=angleStep;
        }
        // Also returns true on every call while no turn is queued, since turnSteps then drops
        // below 1 and is reset.
        turnSteps--;
        if (turnSteps<=0) {
            turnDirection=0;
            turnSteps=0;
            return true;
        }
        return false;
    }

    public static void initOrbit(int itemCount) {
        // Position 0 is at HALF_PI, and each following position lies one table-size fraction of a
        // full turn further in the negative direction.
        int angleStep=-FixedMath.TWO_PI/orbitTable[itemCount];
        int angle=FixedMath.HALF_PI;
        for (int i=0;i<orbitTable[itemCount];i++){
            orbitX[i]=FixedMath.cosFixed(angle);
            orbitY[i]=FixedMath.sinFixed(angle);

            angle+=angleStep;
        }
    }

    public static void startTurn(int screen, int side,int dpadCursorIndex) {
        // The step size comes from AppState.current, not the screen argument.
        int itemCount=AppState.cellCount(AppState.current);
        // A press in the same direction adds one item's worth of steps; a press against it
        // subtracts, flipping direction if the total goes negative. For example, 3 steps right
        // plus a left press of 9 leaves 6 steps left.
        if (turnDirection == 0 || turnDirection == side) {
            turnDirection = side;
            turnSteps += orbitTable[itemCount]/itemCount;
        } else if (turnDirection != side) {
            turnSteps -= orbitTable[itemCount]/itemCount;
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

    public static void drawButton(Graphics g, int screen, int centerX, int centerY, int slot, int radius,int rotationFrame,int scale) {
        int frameOffset=0;
        int iconHeight=GameView.getSpriteHeight(iconSprite);
        // Slots are offset by the carousel item and wrap: 4 cells, carouselItem 3 and slot 2 give
        // item 1. Icons sit side by side in squares of iconHeight.
        int item=(slot+ AppState.carouselItem[screen])%AppState.cellCount(screen);
        int iconX=iconHeight*item;
        int frameSize = GameView.getSpriteWidth(344);
        int frames=GameView.getSpriteHeight(344)/ frameSize;
        // Only slot 0 animates, shifting its pad sprites by whole frames.
        if(slot==0) {
            frameOffset=frameSize *rotationFrame;
        }
        // For any radius other than -1, this only sets a clip and draws nothing.
        if(radius != -1) {
            g.setClip(centerX -(frameSize >>1), centerY -(frameSize >>1), frameSize, frameSize);
        }
        else{
            // four corner pieces of the pad, then the highlighted cell in the middle
            int quarterSize=GameView.getSpriteWidth(344);
            g.setClip(centerX-quarterSize,centerY-quarterSize,quarterSize,quarterSize);
            GameView.drawSprite(g, 344, centerX-quarterSize,centerY-quarterSize-frameOffset,
                    Graphics.TOP | Graphics.LEFT);
            g.setClip(centerX,centerY-quarterSize,quarterSize,quarterSize);
            GameView.drawSprite(g, 345, centerX,centerY-quarterSize-frameOffset
                    , Graphics.TOP | Graphics.LEFT);
            // The lower pieces are aligned from the sprite's bottom, so the frame offset moves
            // them the opposite way.
            int spriteH=GameView.getSpriteHeight(346) - quarterSize;
            g.setClip(centerX,centerY,quarterSize,quarterSize);
            GameView.drawSprite(g, 346, centerX,centerY-spriteH+frameOffset
                    , Graphics.TOP | Graphics.LEFT);
            g.setClip(centerX-quarterSize,centerY,quarterSize,quarterSize);
            GameView.drawSprite(g, 347, centerX-quarterSize,centerY-spriteH+frameOffset
                    , Graphics.TOP | Graphics.LEFT);

            int iconSize=iconHeight;
            g.setClip(centerX-(iconSize>>1),centerY-(iconSize>>1), iconSize, iconSize);
            int index=-1;
            // Items above 3 get glyph index 61 only when hasMoreGames is set; otherwise the index
            // stays -1.
            if(item==0) {
                index = 5;
            }
            else if(item==1){
                index = 9;
            }
            else if(item==2){
                index = 97;
            }
            else if(item==3){
                index = 12;
            }
            else if(AppState.hasMoreGames){
                index = 61;

            }
            // The icon sprite is shifted left by iconX so that this item's square falls inside the
            // clip set above.
            DrawForwarder.drawGlyph(g, iconSprite, centerX-(iconSize>>1)-iconX,
                    centerY-(iconSize>>1),iconSize,iconSize, centerX-(iconSize>>1),
                    centerY-(iconSize>>1),Graphics.LEFT|Graphics.TOP,index
                    );
        }
    }
}
