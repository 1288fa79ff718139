public class Slot
{
	public long stamp=0;	
	public byte kind;
	public int index;
	public Object payload;
	public int count;
}
