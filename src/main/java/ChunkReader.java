/*
 * Serves sequential reads from a data stream split into numbered 32768-byte resources, with one
 * resource held in memory at a time. A single global position counts bytes across all resources.
 * chunkStart and chunkEnd give the loaded chunk's span of that count, and position modulo 32768
 * indexes into chunk. When a read reaches chunkEnd, the rest comes from the next resource, which
 * loadChunk loads. Since chunkEnd starts at 0, even the first read loads chunk 0 itself.
 */
import java.io.IOException;
import java.io.InputStream;

public class ChunkReader
{
    // read position across all chunks
    public static int position;
    // index of the next chunk resource to load
    public static int nextChunk;
    // stream offset of the loaded chunk
    public static int chunkStart;
    // stream offset just past the loaded chunk
    public static int chunkEnd;
    
    public static byte[] chunk;
    public static byte[] readBuffer;
	
	/**
	 * Rewinds to the first resource and loads it. Any exception from loading is caught and
	 * discarded here, so the caller sees no error.
	 */
	public static void reset() 
	{
        nextChunk = 0;
        position = 0;
		try {
			loadChunk();
		} catch (Exception ex) {
		}
	}
	
    /**
     * The whole chunk array is filled from resource number nextChunk. The span is computed before
     * nextChunk is incremented: nextChunk 2 gives chunkStart 65536 and chunkEnd 98304, and
     * nextChunk then becomes 3.
     */
    public static void loadChunk() throws IOException
    {
        // chunk resources are named by the prefix and their index: /i0, /i1, ...
        final InputStream is = GameView.resourcePrefix.getClass().getResourceAsStream(new StringBuffer().append(GameView.resourcePrefix).append(nextChunk).toString());
            ByteUtils.readFully(is, ChunkReader.chunk, 0, ChunkReader.chunk.length);
            is.close();
        ChunkReader.chunkStart = 32768 * nextChunk;
        ChunkReader.chunkEnd = ChunkReader.chunkStart + 32768;
        ++nextChunk;
        System.gc();
    }
    
    /**
     * Copies length bytes into the 8-byte readBuffer and returns that shared buffer, which the
     * next call overwrites. When skip is true it only advances position. A read that reaches
     * chunkEnd is split once: position 32766 with length 8 copies 2 bytes from indices
     * 32766–32767, loads the next chunk, then copies 6 bytes from index 0 to offset 2. Because the
     * test is >=, a read ending exactly at chunkEnd also loads the next chunk, with nothing left
     * to copy.
     */
    public static byte[] readBlock(int length, final boolean skip) throws IOException
    {
        int offset = 0;
        if (ChunkReader.position + length >= ChunkReader.chunkEnd) {
            final int head = length - (ChunkReader.position + length - ChunkReader.chunkEnd);
            final int start = ChunkReader.position % 32768;
            if (!skip) {
                System.arraycopy(ChunkReader.chunk, start, ChunkReader.readBuffer, offset, head);
            }
            ChunkReader.position += head;
            length -= head;
            loadChunk();
            offset += head;
        }
        final int start2 = ChunkReader.position % 32768;
        if (!skip) {
            System.arraycopy(ChunkReader.chunk, start2, ChunkReader.readBuffer, offset, length);
        }
        ChunkReader.position += length;
        return ChunkReader.readBuffer;
    }
	
	
	static {
		position = 0;
		nextChunk = 0;
		chunkStart = 0;
		chunkEnd = 0;
		chunk = new byte[32768];
		readBuffer = new byte[8];
	}
    
	/**
	 * Works like readBlock but writes into the caller's array and repeats the split for every
	 * chunk boundary that len crosses. The loop ends once the remainder ends before chunkEnd.
	 */
	public static void readFully(byte[] b, int offset,int len) throws IOException
	{
		int done = 0;
		while(done==0)
		{
			if (ChunkReader.position + len >= ChunkReader.chunkEnd) {
				final int head = len - (ChunkReader.position + len - ChunkReader.chunkEnd);
				final int start = ChunkReader.position % 32768;
				System.arraycopy(ChunkReader.chunk, start, b, offset, head);
				ChunkReader.position += head;
				len -= head;
				loadChunk();
				offset += head;
			}
			else done=done==0?1:0;
		}
		final int start2 = ChunkReader.position % 32768;
		System.arraycopy(ChunkReader.chunk, start2, b, offset, len);
		ChunkReader.position += len;
	}
	
	public static int readInt() throws IOException
	{
		return ByteUtils.readIntBE(readBlock(4, false), 0, 4);
	}
	
	public static long readLong() throws IOException
	{
		return ByteUtils.readLongBE(readBlock(8, false), 0, 8);
	}
	
	public static int readUnsignedByte() throws IOException
	{
		return ByteUtils.readIntBE(readBlock(1, false), 0, 1);
	}
	
	public static int readUnsignedShort() throws IOException
	{
		return ByteUtils.readIntBE(readBlock(2, false), 0, 2);
	}
	
	/**
	 * The returned value is always count as passed, whatever was actually read.
	 */
	public static int skipBytes(int count) throws IOException
	{
		readBlock(count, true);
		return count;
	}
}
