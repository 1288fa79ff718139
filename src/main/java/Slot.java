/**
 * Mutable holder for a stamp, a flag, two int keys and a payload.
 */
public class Slot
{
	public long stamp=0;	
	public byte flag;
	public int key;
	public Object payload;
	public int bgKey;
}
