/**
 * Loads the sprite bank into GameView.spriteCache.
 *
 * The sprite bank is one stream of bytes, kept as the resources /i0, /i1, ... (GameView.resourcePrefix
 * and the chunk's number) of 32768 bytes each, the last one shorter, and read through ChunkReader.
 * Numbers are big-endian:
 *   u16 count                       sprite ids 0..count-1
 *   count times:
 *     u32 length                    0: no sprite with this id
 *     length bytes                  a PNG file
 *   one padding byte                so that no read ends at the stream's last chunk boundary
 * tools/Resources.java writes it from src/main/assets/sprites.txt.
 */
public class ImageDecoder {
    private static byte[] buffer;

    public static void init() {
        buffer = new byte[4096];
    }

    /**
     * Loads every sprite of the bank, each with groups as its stamp (the bank has no groups, so
     * all loads all), and reports the progress through FrameLimiter.showProgress.
     */
    public static void decode(long groups, boolean all) {
        try {
            ChunkReader.reset();
            int count = ChunkReader.readUnsignedShort();
            for (int i = 0; i < count; i++) {
                int length = ChunkReader.readInt();
                if (length > 0) {
                    if (buffer.length < length) {
                        buffer = new byte[length];
                    }
                    ChunkReader.readFully(buffer, 0, length);
                    // start = i: no earlier slot is searched for an image to share.
                    GameView.cacheSprite(i, buffer, 0, length, i, 0, i, 0, groups);
                }
                FrameLimiter.showProgress((i + 1) * 100 / count);
            }
        } catch (Exception e) {
        }
    }

    /** The image bytes of a sprite record, from imageStart, imageLength long. */
    public static byte[] decode(byte[] blob, int imageStart, int imageLength, int flag, int key, int bgKey) {
        if (imageStart == 0) {
            return blob;
        }
        byte[] image = new byte[imageLength];
        System.arraycopy(blob, imageStart, image, 0, imageLength);
        return image;
    }
}
