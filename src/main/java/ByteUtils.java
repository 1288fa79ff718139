/*
 * Static helpers: stream reading, random numbers, big-endian packing of ints and longs, CRC-32 and
 * Adler-32 checksums, and bit tricks on 64-bit masks such as those in InputState. onShow and
 * suspend coordinate GameView's flags with the BaseMidlet loop, and showCount counts show events
 * across calls. The CRC table is built on the first crc32 call and reused afterwards.
 */
import java.io.InputStream;
import java.util.Random;

public class ByteUtils {

    public static final Random rng = new Random();
    /**
     * Incremented on each onShow; the pause menu is offered from the third show onwards.
     */
    public static int showCount = 0;
    /**
     * Filled lazily by crc32; null until its first call.
     */
    private static int[] crcTable;

    /**
     * Reads until length bytes arrive or read returns 0 or less. It returns the byte count, or -1
     * when nothing was read, including null input, a range past the buffer end, or an exception
     * thrown before any byte arrived.
     */
    public static int readFully(InputStream input, byte[] buffer, int offset, int length) {
        int total = 0;
        try {
            if (input != null && buffer != null) {
                if (length + offset <= buffer.length) {
                    while (total < length) {
                        int n = input.read(buffer, offset + total, length - total);
                        if (n > 0) {
                            total += n;
                            continue;
                        }
                        break;
                    }
                }
            }
        } catch (Exception err) {
            // ignore
        }
        return total > 0? total : -1;
    }

    /**
     * The sign bit is masked off so the result lies in 0..n-1; n must be positive, since n = 0
     * throws ArithmeticException.
     */
    public static int randomBelow(int n, Random random) {
        return (random.nextInt() & 0x7FFFFFFF) % n;
    }

    public static int randomBelowDefault(int n) {
        return randomBelow(n, rng);
    }

    /**
     * Packs length bytes, most significant first. Example: bytes 0x12 0x34 0x56 with length 3 give
     * 0x123456. Only lengths up to 4 fit an int.
     */
    public static final int readIntBE(byte[] buffer, int offset, int length) {
        int result = 0;
        int shift = 8 * (length - 1);
        for (int i = 0; i < length; i++) {
            result |= (buffer[offset + i] & 0xFF) << (shift - 8 * i);
        }
        return result;
    }

    /**
     * Inverse of readIntBE: the low length bytes of value are written, most significant first.
     */
    public static void writeIntBE(byte[] buffer, int value, int offset, int length) {
        int shift = 8 * (length - 1);
        for (int i = 0; i < length; i++) {
            buffer[offset + i] = (byte)((value >> (shift - 8 * i)) & 0xFF);
        }
    }

    public static final long readLongBE(byte[] buffer, int offset, int length) {
        long result = 0L;
        int shift = 8 * (length - 1);
        for (int i = 0; i < length; i++) {
            result |= (buffer[offset + i] & 0xFFL) << (shift - 8 * i);
        }
        return result;
    }

    public static void writeLongBE(byte[] buffer, long value, int offset, int length) {
        int shift = 8 * (length - 1);
        for (int i = 0; i < length; i++) {
            buffer[offset + i] = (byte)((value >> (shift - 8 * i)) & 0xFFL);
        }
    }

    /**
     * Table-driven CRC-32 with the reflected polynomial 0xEDB88320, initial value all ones and
     * final inversion.
     */
    public static final int crc32(byte[] buffer, int offset, int count) {
        if (crcTable == null) {
            crcTable = new int[256];
            // Each entry is its index run through eight shift-and-xor steps.
            for (int i = 0; i <= 255; i++) {
                int crc = i;
                for (int k = 8; k > 0; k--) {
                    if ((crc & 1) == 1) {
                        crc = (crc >>> 1) ^ 0xEDB88320;
                    } else {
                        crc >>>= 1;
                    }
                }
                crcTable[i] = crc;
            }
        }
        int crc = 0xFFFFFFFF;
        int pos = offset;
        while (count-- != 0) {
            // Java bytes are signed, but the & 0xFF after the xor keeps the table index in 0..255.
            crc = crc >>> 8 ^ crcTable[(crc ^ buffer[pos++]) & 0xFF];
        }
        // Final inversion
        return ~crc;
    }

    /**
     * Adler-32: A sums the bytes plus 1, B sums the running values of A, both modulo 65521.
     * Example: one byte of value 1 gives A = 2, B = 2, result (2 << 16) + 2 = 131074.
     */
    public static int adler32(byte[] buffer, int offset, int length) {
        int A = 1;
        int B = 0;
        final int mod = 65521;
        for (int i = offset, end = offset + length; i < end; i++) {
            A = (A + (buffer[i] & 0xFF)) % mod;
            B = (A + B) % mod;
        }
        return (B << 16) + A;
    }

    /**
     * Population count of an int.
     */
    public static int bitCount(int value) {
        int result = 0;
        // The sign bit is counted and cleared first, so the loop below stops for negative inputs
        // too.
        if (value < 0) {
            value &= 0x7FFFFFFF;
            result++;
        }
        while (value != 0) {
            // Each pass clears the lowest set bit. Example: 0b1011 takes three passes.
            value = value & (value - 1);
            result++;
        }
        return result;
    }

    /**
     * First set bit at index fromIndex or above, or -1; bits = 0b1010 with fromIndex = 2 gives 3.
     */
    public static int nextSetBit(long bits, int fromIndex) {
        if (fromIndex >= 64) {
            return -1;
        }
        int offset = 0;
        for (long rest = bits >> fromIndex; rest != 0; rest >>= 1, offset++) {
            if ((rest & 1L) == 1L) {
                return fromIndex + offset;
            }
        }
        return -1;
    }

    /**
     * Index of the highest set bit, -1 for 0, 63 for any negative value.
     */
    public static int highestSetBit(long bits) {
        if (bits == 0L) {
            return -1;
        }
        // The shifts copy the top set bit into every lower position. Example: 0b1010 becomes
        // 0b1111; shifted right once it has 3 ones, so 3 is returned.
        bits |= bits >> 1;
        bits |= bits >> 2;
        bits |= bits >> 4;
        bits |= bits >> 8;
        bits |= bits >> 16;
        bits |= bits >> 32;
        if ((bits & 0x8000000000000000L) != 0L) {
            return 63;
        }
        return countBits(bits >> 1);
    }

    /**
     * Branch-free population count: bits are summed in pairs, nibbles and bytes, and the multiply
     * adds all byte sums into the top byte.
     */
    public static int countBits(long bits) {
        bits -= bits >>> 1 & 0x5555555555555555L;
        bits = (bits & 0x3333333333333333L) + (bits >>> 2 & 0x3333333333333333L);
        bits = bits + (bits >>> 4) & 0xf0f0f0f0f0f0f0fL;
        return (int)(bits * 0x101010101010101L >>> 56);
    }

    // Picks one of the set bits at random
    public static int randomSetBit(long bits) {
        if (bits == 0L) {
            return -1;
        }
        // n lies in 0..count-1, and the loop walks to the (n+1)-th set bit. Example: bits 0b1010
        // and n = 1 give 1 and then 3.
        int n = randomBelowDefault(countBits(bits));
        int idx = -1;
        for (int i = 0; i <= n; i++) {
            idx = nextSetBit(bits, idx + 1);
        }
        return idx;
    }

    public static void onShow() {
        boolean resume = true;
        // From the third call on, with loading over (a negative limiter status), the pause menu opens
        // and the sound is not resumed below.
        if (showCount >= 2 && FrameLimiter.progress < 0) {
            BaseMidlet.showPauseMenu();
            resume = false;
        }
        showCount++;
        // While the view is still flagged hidden, only showCount changes.
        if (!GameView.hidden) {
            if (resume) {
                BaseMidlet.instance.resumeSound();
            }
            // Keys are cleared and needsShowNotify is dropped, so the BaseMidlet loop resumes its
            // normal frames; needsClear asks for a full redraw.
            Keys.resetKeys();
            GameView.needsShowNotify = false;
            GameView.needsClear = true;
        }
    }

    /**
     * Counterpart of onShow: while needsShowNotify is set, BaseMidlet.run only sleeps and requeues
     * itself.
     */
    public static void suspend() {
        GameView.hidden = true;
        ExitHelper.pause();
        GameView.needsShowNotify = true;
    }

    /**
     * The fill helpers throw NullPointerException for a null array.
     */
    public static void fillInts(int[] ints, int value) {
        for (int i = 0; i < ints.length; i++) {
            ints[i] = value;
        }
    }

    public static void fillLongs(long[] longs, long value) {
        for (int i = 0; i < longs.length; i++) {
            longs[i] = value;
        }
    }

    public static void fillBytes(byte[] bytes, byte value) {
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = value;
        }
    }
}
