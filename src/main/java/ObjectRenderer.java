/*
 * Draws the live entities of SpriteEngine.entities, a flat int array holding entityWidth slots per
 * entity, either in front of or behind other drawing. paintObjects reads each entity's type,
 * state, param, flags and fixed-point position, then passes them to a draw helper chosen by type.
 * Most helpers pick an image strip, clip to one frame and draw the strip shifted left by state
 * frames. Some first limit drawing to the 232x232 board area at BoardPainter.offsetX/offsetY. The
 * caller's clip is restored after the loop.
 */
import javax.microedition.lcdui.Graphics;

public class ObjectRenderer {

	public static void init() {
	}

	public static void paintObjects(Graphics g, boolean front, boolean bombSparksOnly) {
		// With no entities the clip is never read or changed.
		if (SpriteEngine.entityCount > 0) {
			// Store original clip
			int origX = g.getClipX();
			int origY = g.getClipY();
			int origW = g.getClipWidth();
			int origH = g.getClipHeight();

			int objCount = 0, objIndex = 0;

			for (int pass = 0; pass < SpriteEngine.entityCount; pass++) {
				// Entity number pass starts at pass * entityWidth. Each read below writes its slot
				// as a field number minus one, so field 7 (flags) is at objIndex + 6.
				objIndex = objCount * SpriteEngine.entityWidth;
				if (++objCount > SpriteEngine.entityCount) {
					return;
				}

				int flags = SpriteEngine.entities[objIndex + 7 - 1];
				// Flag 0x400000 puts an entity in the front layer. Each entity matches exactly one
				// value of front, so calling once with false and once with true draws it exactly
				// once.
				boolean renderLayer = (front && ((flags & 0x400000) != 0)) || (!front && ((flags & 0x400000) == 0));

				// A first slot of -1 marks an empty entity, and flag 8 hides it.
				if ((SpriteEngine.entities[objIndex] != -1) && ((flags & 8) == 0) && renderLayer) {
					// The helpers narrow the clip with clipRect, which intersects with the current
					// clip. Without this reset, each entity would be cut to the previous entity's
					// frame.
					g.setClip(0, 0, BoardPainter.screenWidth, BoardPainter.screenHeight);

					int type = SpriteEngine.entities[objIndex + 6 - 1];
					int state = SpriteEngine.entities[objIndex + 8 - 1];
					int param = SpriteEngine.entities[objIndex + 9 - 1];
					// Fields 2 and 3 are fixed-point coordinates, rounded to whole pixels here.
					int x = FixedMath.roundFixed(SpriteEngine.entities[objIndex + 2 - 1]);
					int y = FixedMath.roundFixed(SpriteEngine.entities[objIndex + 3 - 1]);

					// Type 14 is drawn in the bomb sparks pass as well; every other type is drawn only
					// when bombSparksOnly is false.
					if (type == 14) {
						drawLoopSprite(g, x, y, state);
					} else if (!bombSparksOnly) {
						if (type == 2) {
							drawFlagVariantSprite(g, x, y, state, flags);
						} else if (type == 5) {
							drawReversingSprite(g, x, y, state, flags);
						} else if (type == 6 || type == 7 || type == 8 || type == 12 || type == 15 || type == 16 || type == 19 || type == 23) {
							drawReversingWideSprite(g, x, y, state, flags);
						} else if (type == 3) {
							drawAltVariantSprite(g, x, y, state, flags);
						} else if (type == 10 || type == 22) {
							drawCharIndexedSprite(g, x, y, state, flags, param);
						} else if (type == 4) {
							drawPlayfieldImage(g, x, y, state, flags, param);
						} else if (type == 13) {
							drawOffsetSprite(g, objIndex, x, y, flags);
						} else if (type == 17) {
							// Types 17 and 18 share one helper, with param as the colour index.
							drawIndexedSixFrameSprite(g, x, y, param, state);
						} else if (type == 18) {
							drawIndexedSixFrameSprite(g, x, y, param, state);
						} else if ((type == 20) || (type == 24)) {
							drawPlayfieldSprite(g, x, y, state);
						} else if (type == 21) {
							drawEdgeClippedSprite(g, x, y, state, flags);
						}
					}
				}
			}
			// Restore original clip
			g.setClip(origX, origY, origW, origH);
		}
	}

		
	/**
	 * Flag bits 2 and 4 choose one of four strips, each with its own frame count; the 327 strip
	 * has a single frame.
	 */
	private static final void drawFlagVariantSprite(Graphics g, int posX, int posY, int state, int flags) {
		int image, frames;

		if ((flags & 2) != 0) {
			if ((flags & 4) != 0) {
				image = 309;
				frames = 10;
			} else {
				image = 327;
				frames = 1;
			}
		} else {
			if ((flags & 4) != 0) {
				image = 193;
				frames = 9;
			} else {
				image = 385;
				frames = 9;
			}
		}

		// Sprite strips lay frames side by side. The clip shows one frame width, and the strip is
		// shifted left by state frames. For example, a 90-pixel strip of 9 frames gives frameWidth = 10,
		// so state 3 draws at posX - 30. Anchor 20 is TOP | LEFT.
		int frameWidth = GameView.getSpriteWidth(image) / frames;
		g.clipRect(posX, posY, frameWidth, GameView.getSpriteHeight(image));
		GameView.drawSprite(g, image, posX - state * frameWidth, posY, 20);
	}

			
	/**
	 * Flag 0x10 chooses between two sets of seven images, a single-frame set or a nine-frame set.
	 * colour must be 0 to 6 to index a character, whose code is the image index.
	 */
	private static final void drawCharIndexedSprite(Graphics g, int posX, int posY, int state, int flags, int colour) {
		String sprites;
		int frames;

		if ((flags & 0x10) != 0) {
			sprites = "\u0112\u0113\u0114\u0115\u0116\u0117\u0118";
			frames = 1;
		} else {
			sprites = "\u00d9\u00da\u00db\u00dc\u00dd\u00de\u00df";
			frames = 9;
		}

		char image = sprites.charAt(colour);
		int frameWidth = GameView.getSpriteWidth(image) / frames;

		g.clipRect(posX, posY, frameWidth, GameView.getSpriteHeight(image));
		GameView.drawSprite(g, image, posX - state * frameWidth, posY, 20);
	}

			
	/**
	 * Flag 4 chooses between two nine-frame strips.
	 */
	private static final void drawAltVariantSprite(Graphics g, int posX, int posY, int state, int flags) {
		int image, frames;

		if ((flags & 4) != 0) {
			image = 69;
			frames = 9;
		} else {
			image = 93;
			frames = 9;
		}

		int frameWidth = GameView.getSpriteWidth(image) / frames;
		g.clipRect(posX, posY, frameWidth, GameView.getSpriteHeight(image));
		GameView.drawSprite(g, image, posX - state * frameWidth, posY, 20);
	}

			
	private static final void drawReversingSprite(Graphics g, int posX, int posY, int state, int flags) {
		if ((flags & 8) == 0) {
			int image = 95;
			int frames = 8;
			// The strip holds frames - 3 = 5 frames (0 to 4). States 0 to 7 fold onto them, so
			// state 5 shows frame 3 and state 7 shows frame 1.
			int frameWidth = GameView.getSpriteWidth(image) / (frames - 3);

			// play the animation forwards, then backwards
			if (state >= frames / 2) {
				state = frames - state;
			}

			g.clipRect(posX, posY, frameWidth, GameView.getSpriteHeight(image));
			GameView.drawSprite(g, image, posX - state * frameWidth, posY, 20);
		}
	}

			
	private static final void drawPlayfieldImage(Graphics g, int posX, int posY, int state, int flags, int image) {
		if ((flags & 8) == 0) {
			int frames = 6;
			int frameWidth = GameView.getSpriteWidth(image) / frames;

			// This replaces the full-screen clip with the board area. The clipRect below then
			// intersects with it, so the frame is cut where it crosses the board edge.
			g.setClip(BoardPainter.offsetX, BoardPainter.offsetY, 232, 232);
			g.clipRect(posX, posY, frameWidth, GameView.getSpriteHeight(image));
			GameView.drawSprite(g, image, posX - state * frameWidth, posY, 20);
		}
	}

			
	public static final void drawReversingWideSprite(Graphics g, int posX, int posY, int state, int flags) {
		if ((flags & 8) == 0) {
			int image = 245;
			int frames = 10;
			// The strip holds frames - 4 = 6 frames. States 5 to 9 fold back to frames 5 to 1, so
			// state 7 draws frame 3.
			int frameWidth = GameView.getSpriteWidth(image) / (frames - 4);

			// play the animation forwards, then backwards
			if (state >= frames / 2) {
				state = frames - state;
			}

			g.clipRect(posX, posY, frameWidth, GameView.getSpriteHeight(image));
			GameView.drawSprite(g, image, posX - state * frameWidth, posY, 20);
		}
	}

			
	private static final void drawOffsetSprite(Graphics g, int objIndex, int posX, int posY, int flags) {
		if ((flags & 8) == 0) {
			int image = 419;

			// Fields 4 and 5 are fixed-point offsets, truncated rather than rounded, that move the
			// whole image. No frame is selected.
			int px = posX + FixedMath.truncFixed(SpriteEngine.entities[objIndex + 4 - 1]);
			int py = posY + FixedMath.truncFixed(SpriteEngine.entities[objIndex + 5 - 1]);

			g.clipRect(px, py, GameView.getSpriteWidth(image), GameView.getSpriteHeight(image));
			GameView.drawSprite(g, image, px, py, 20);
		}
	}

			
	/**
	 * Four-frame strip for type 14, the one type drawn even when paintObjects is asked for bomb
	 * sparks only.
	 */
	private static final void drawLoopSprite(Graphics g, int posX, int posY, int state) {
		int image = 36;
		int frames = 4;
		int frameWidth = GameView.getSpriteWidth(image) / frames; // width of sprite

		g.clipRect(posX, posY, frameWidth, GameView.getSpriteHeight(image));
		GameView.drawSprite(g, image, posX - state * frameWidth, posY, 20);
	}

			
	private static final void drawPlayfieldSprite(Graphics g, int posX, int posY, int state) {
		int image = 0;
		int frames = 6;
		int frameWidth = GameView.getSpriteWidth(image) / frames; // width of sprite

		// Same board-area limit as drawPlayfieldImage, applied to image 0's six-frame strip.
		g.setClip(BoardPainter.offsetX, BoardPainter.offsetY, 232, 232);
		g.clipRect(posX, posY, frameWidth, GameView.getSpriteHeight(image));
		GameView.drawSprite(g, image, posX - state * frameWidth, posY, 20);
	}

			
	private static final void drawIndexedSixFrameSprite(Graphics g,int posX, int posY, int colour, int state) {
		String sprites = "\u00b1\u00d3\u00c3\u00d6\u00af\u00ca\u00cd";
		// colour must be 0 to 6. The character's code is used as the image index.
		char image = sprites.charAt(colour);
		int frames = 6;
		int frameWidth = GameView.getSpriteWidth(image) / frames;

		// setClip replaces the clip outright instead of intersecting with it, so only this frame's
		// rectangle bounds the drawing.
		g.setClip(posX, posY, frameWidth, GameView.getSpriteHeight(image));
		GameView.drawSprite(g, image, posX - state * frameWidth, posY, 20);
	}

			
	private static final void drawEdgeClippedSprite(Graphics g, int posX, int posY, int state, int flags) {
		int image, frames = 7;

		// Flag 1 chooses between two seven-frame strips.
		if ((flags & 1) != 0) {
			image = 213;
		} else {
			image = 41;
		}

		int frameWidth = GameView.getSpriteWidth(image) / frames;
		int frameHeight = GameView.getSpriteHeight(image);

		int clipX = posX;
		int clipY = posY;

		// The two tests check whether the frame's horizontal span and vertical span overlap the
		// board area. Only when both overlap are the clip bounds trimmed.
		if (((posX >= BoardPainter.offsetX) && (posX <= BoardPainter.offsetX + 232)) || ((BoardPainter.offsetX >= posX) && (BoardPainter.offsetX <= posX + frameWidth))) {
			if (((posY >= BoardPainter.offsetY) && (posY <= BoardPainter.offsetY + 232)) || ((BoardPainter.offsetY >= posY) && (BoardPainter.offsetY <= posY + frameHeight))) {
				if (posX < -1 - BoardPainter.offsetX) {
					clipX = -1 - BoardPainter.offsetX;
				} else if (posX + frameWidth > BoardPainter.offsetX) {
					frameWidth = Math.abs(BoardPainter.offsetX - posX);
				}

				// For a frame starting above the board bottom, the clip starts at the bottom and
				// loses the rows above it. With offsetY 40, posY 260 and height 30, the clip
				// starts at 272 with height 18.
				if (posY < BoardPainter.offsetY + 232) {
					frameHeight -= Math.abs(BoardPainter.offsetY + 232 - posY);
					clipY = BoardPainter.offsetY + 232;
				} else if (posY + frameHeight > BoardPainter.offsetY) {
					frameHeight = Math.abs(BoardPainter.offsetY - posY);
				}
			}
		}

		// Trimming can leave no visible area, so nothing is drawn.
		if (frameHeight <= 0 || frameWidth <= 0) {
			return;
		}

		g.clipRect(clipX, clipY, frameWidth, frameHeight);
		// The shift uses the untrimmed frame width, because frameWidth may have been cut down
		// above and would otherwise pick the wrong frame.
		GameView.drawSprite(g, image, posX - state * (GameView.getSpriteWidth(image) / frames), posY, 20);
	}
}
