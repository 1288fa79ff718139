/*
 * Runs a full-screen GameCanvas singleton that owns the shared screen metrics and an id-indexed
 * sprite cache. The constructor fixes a 240x320 logical size and derives the usable screen size
 * from it. Key events go to Keys. paint clears the screen when flagged, then draws the splash or
 * the current screen with its soft keys. cacheSprite fills cache slots that drawSprite and the
 * size getters read. updateSpriteLayouts reads sprite sizes, so it must run after the sprites are
 * cached.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public class GameView extends GameCanvas {
	public static Graphics currentGraphics;
	public static GameView instance;

	public GameView() {
		super(false);
		GameView.instance = this;
		instance.setFullScreenMode(true);
		logicalWidth = 240;
		logicalHeight = 320;
		updateScreenSize();
	}
	
	public static void updateScreenSize() {
		screenWidth = logicalWidth;
		screenHeight = logicalHeight;
		// In scale mode 1, visible soft keys take their area off the usable height.
		if(softkeysShown && scaleMode == 1) {
			screenHeight -= Keys.getSoftKeyAreaY();
		}

		// Rounds odd sizes up: a width of 241 gives 120 + 1 = 121.
		halfWidth = (screenWidth>>1)+(screenWidth&1);
		halfHeight = (screenHeight>>1)+(screenHeight&1);
	}

	/** The layouts that need the sprites' sizes, once they are loaded. */
	public static void updateSpriteLayouts() {
		BoardPainter.initLayout();
		BoardPainter.computeLayout();
		Keys.layoutSoftKeys();
		// The menu frame: corner sizes, then the tiled strips between the corners.
		MenuRenderer.topInset = getSpriteWidth(60);
		MenuRenderer.bottomInset = getSpriteWidth(34);
		MenuRenderer.headerHeight = getSpriteHeight(60);
		MenuRenderer.footerHeight = getSpriteHeight(34);
		MenuRenderer.borderWidth = getSpriteWidth(467);
		MenuRenderer.footerInset = getSpriteHeight(173);
		GameRenderer.initLayout();
	}

	@Override
	public void keyPressed(int keyCode) {
		Keys.pressKey(keyCode);
	}
	
	@Override
	public void keyReleased(int keyCode) {
		Keys.releaseKey(keyCode);
	}

	/**
	 * Called when the canvas leaves the screen; showNotify undoes this when it returns.
	 */
	public void hideNotify() {
		ByteUtils.suspend();
	}
	
	public void showNotify() {
		GameView.instance.setFullScreenMode(true);
		GameView.hidden = false;
		ByteUtils.onShow();
	}
	
	public static boolean needsShowNotify = false;
	public static boolean needsClear = false;
	public static boolean needsRepaint = true;
	
	public void paint(Graphics g) {
		// currentGraphics is only valid during this call and is set back to null at the end.
		GameView.currentGraphics = g;
		GameView.needsRepaint = true;

		if(needsShowNotify) { showNotify(); }
		// While needsShowNotify is set the clear is skipped, and needsClear stays true for a later
		// paint.
		if(needsClear && !needsShowNotify) {
			g.setColor(0);
			g.setClip(0, 0, screenWidth, screenHeight);
			g.fillRect(0, 0, screenWidth, screenHeight);
			needsClear = false;
		}

		// A negative progress means the current screen is drawn; any other value draws the splash
		// instead.
		if(FrameLimiter.progress < 0) {
			if(BaseMidlet.running) {
				SplashScreen.paintCurrent(g);

				if(softkeysShown) { Keys.paintSoftKeys(g, 0x00FFFFFF, GameView.scaleMode, GameView.overlayDepth); }
			}
		} else {
			SplashScreen.drawSplash(g);
		}

		GameView.currentGraphics = null;
	}

	public static boolean softkeysShown = false;
	public static int scaleMode = 1;
	public static int screenWidth;
	public static int screenHeight;
	public static int halfWidth;
	public static int halfHeight;
	public static int logicalWidth;
	public static int logicalHeight;
	public static int overlayDepth = 0;
	public static boolean hidden = false;
	public static String resourcePrefix = "/i";
	/**
	 * Slots 0 to 469; an empty slot draws nothing and reports size 0.
	 */
	public static Slot[] spriteCache = new Slot[470];
	
	public static void drawSprite(Graphics g, int id, int x, int y, int anchor, int flip) {
		if(spriteCache[id] != null) {
			// Bit 0 mirrors horizontally, bit 1 vertically.
			int adjustedFlip = flip ^ spriteCache[id].flag;
			int transform = 0;
			// Both bits together give 3, a 180° rotation. The stored flag is XORed in, so flipping
			// a mirrored sprite shows it unmirrored.
			if((adjustedFlip & 1) != 0) { transform = transform | Sprite.TRANS_MIRROR; }
			if((adjustedFlip & 2) != 0) { transform = transform | Sprite.TRANS_MIRROR_ROT180; }
			int width = ((Image) spriteCache[id].payload).getWidth();
			int height = ((Image) spriteCache[id].payload).getHeight();
			g.drawRegion((Image) spriteCache[id].payload, 0, 0, width, height, transform, x, y, anchor);
		}
	}
	
	public static void drawSprite(Graphics g, int id, int x, int y, int anchor) {
		drawSprite(g, id, x, y, anchor, 0);
	}
	
	public static void drawSprite(Graphics g, Image image, int x, int y, int anchor) {
		if(image != null) {
			g.drawImage(image, x, y, anchor);
		}
	}

	public static void cacheSprite(int index, byte[] blob, int imageStart, int imageLength, int start, int flag, int key, int bgKey, long stamp) {
		// Clears the two low mirror bits, e.g. flag 7 gives 4, so the decoder never applies
		// mirroring; drawSprite applies it.
		int maskedFlag = flag & ~(flag & 3);
		// Reuse an image already decoded with the same keys and flag bits.
		int sourceFound = -1;
		// Only slots from start up to, but not including, index are searched.
		for(int i = start; i < index; i++) {
			if(spriteCache[i] != null) {
				// The low two bits are ignored, so mirrored variants share one decoded image.
				if(spriteCache[i].key == key && spriteCache[i].bgKey == bgKey && ((spriteCache[i].flag ^ flag) & 0xFFFFFFFC) == 0) {
					sourceFound = i;
					break;
				}
			}
		}
		
		Slot entry = new Slot();
		entry.bgKey = bgKey;
		entry.key = key;
		// Only the low 8 bits of the flag are kept in the slot.
		entry.flag = (byte) flag;
		entry.stamp = stamp;
		if(sourceFound == -1) {
			// The decoder output is read from offset 0 for imageLength bytes.
			entry.payload = Image.createImage(ImageDecoder.decode(blob, imageStart, imageLength, maskedFlag, key, bgKey), 0, imageLength);
		} else {
			entry.payload = spriteCache[sourceFound].payload;
		}
		spriteCache[index] = entry;
	}
	
	/**
	 * Returns 0 for an empty slot, so layouts computed before loading get zero sizes.
	 */
	public static int getSpriteWidth(int id) {
		if(spriteCache[id] != null) {
			return ((Image) spriteCache[id].payload).getWidth();
		}

		return 0;
	}

	public static int getSpriteHeight(int id) {
		if(spriteCache[id] != null) {
			return ((Image) spriteCache[id].payload).getHeight();
		}

		return 0;
	}
}
