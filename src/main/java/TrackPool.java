/**
 * Moves points toward targets inside one int array, using STEP ints per track. X_TARGET set to
 * F_STOP marks a free slot, so clearTracks must run before the first addTrack. addTrack stores the
 * distance and the angle from the target back to the start, and each updateTracks call shrinks the
 * distance and turns the angle, so the point curves in until it snaps onto the target. A track
 * that has arrived is reported by isArrived for one update and is freed on the next.
 */
public class TrackPool 
{
	final static int STEP=8;
	
	final static int F_STOP=-666000;
	
	final static int X_TARGET=0;
	
	final static int Y_TARGET=1;
	
	final static int CURRENT_ANGLE=2;

	final static int DISTANCE=3;

	final static int CURRENT_X=4;

	final static int CURRENT_Y=5;

	final static int STEP_DISTANCE=6;

	final static int STEP_ANGLE=7;
	
	public static int addTrack(
			int[] track, int px,int py,
						int tx,int ty,int steps,
						int sweep,
						boolean sign)
	{
		int i=0;
		
		for (i=0;i<track.length/STEP;i++)
		{
			if (!isActive(track,i))
			{
				int dx=FixedMath.toFixed(tx-px),
					dy=FixedMath.toFixed(ty-py);
									
				// The distance is computed in Q14: from (0,0) to (30,40) the squares sum to
				// 2500*ONE and the root is 50*ONE; with 10 steps each update removes 5*ONE. steps
				// must not be zero.
				track[i*STEP+DISTANCE]=FixedMath.sqrtFixed(
						(FixedMath.mulFixed(dx,dx))+(FixedMath.mulFixed(dy,dy)));
				track[i*STEP+STEP_DISTANCE]=track[i*STEP+DISTANCE]/steps;
				
				track[i*STEP+CURRENT_ANGLE]=FixedMath.HALF_PI;
				
				if (dx!=0)
				track[i*STEP+CURRENT_ANGLE]=
					FixedMath.atanFixed(FixedMath.divFixed(dy,dx));
								
				track[i*STEP+STEP_ANGLE]=sweep/steps; 
				if(!sign){
					track[i*STEP+STEP_ANGLE]=-track[i*STEP+STEP_ANGLE];
				}
				
				// atan only covers -HALF_PI..HALF_PI, so a target to the left, or straight above,
				// gets PI added: tx==px with ty<py turns HALF_PI into 3*HALF_PI, pointing up.
				if ( (ty<=py && tx<=px) ||
					 ty>=py && tx<px  ){
					track[i*STEP+CURRENT_ANGLE]+=FixedMath.PI;
				}
				
				track[i*STEP+X_TARGET]=tx;
				track[i*STEP+Y_TARGET]=ty;
				track[i*STEP+CURRENT_X]=px;
				track[i*STEP+CURRENT_Y]=py;			
				
				return i;
			}
		}
		return -1;
	}


	
	public static void updateTracks(int[]track)
	{
		int i;
		
		for (i=0;i<track.length/STEP;i++)
		{
			// Tracks that reached their target on the previous call are freed here, before the
			// loop below moves anything, so an arrival stays visible for exactly one call.
			if (track[i*STEP+CURRENT_X ]==track[i*STEP+X_TARGET] &&
			 track[i*STEP+CURRENT_Y]==track[i*STEP+Y_TARGET])
			{
				track[i*STEP+X_TARGET]=F_STOP;
			}
		}
		
		
		for (i=0;i<track.length/STEP;i++)
		{
			if ( isActive(track,i) &&
				!(track[i*STEP+CURRENT_X] ==track[i*STEP+X_TARGET] &&
				  track[i*STEP+CURRENT_Y] ==track[i*STEP+Y_TARGET] ) ) 
			{
				track[i*STEP+DISTANCE ]-=track[i*STEP+STEP_DISTANCE];
				track[i*STEP+CURRENT_ANGLE]+=track[i*STEP+STEP_ANGLE];
				
				if (track[i*STEP+DISTANCE ]<=0)
				{
					track[i*STEP+CURRENT_X]=track[i*STEP+X_TARGET];
					track[i*STEP+CURRENT_Y]=track[i*STEP+Y_TARGET];			
				}
				else
				{
					// The position is the target minus the remaining distance along the current
					// angle, truncated toward zero to whole pixels.
					track[i*STEP+CURRENT_X]=track[i*STEP+X_TARGET]-FixedMath.truncFixed(FixedMath.mulFixed(track[i*STEP+DISTANCE ],FixedMath.cosFixed(track[i*STEP+CURRENT_ANGLE])));

					track[i*STEP+CURRENT_Y]=track[i*STEP+Y_TARGET]-FixedMath.truncFixed(FixedMath.mulFixed(track[i*STEP+DISTANCE ],FixedMath.sinFixed(track[i*STEP+CURRENT_ANGLE])));
				}
			}
		}
	}
	
	
	public static boolean isActive(int []track,int index)
	{
		return track[index*STEP+X_TARGET]!=F_STOP; 
	}
	
	public static int getCurrentX(int []track,int index){
		return track[index*STEP+CURRENT_X]; 
	}
	
	public static int getCurrentY(int []track,int index){
		return track[index*STEP+CURRENT_Y]; 
	}

	public static boolean isArrived(int []track,int index)
	{
		return isActive(track, index) 
				&&  track[index*STEP+CURRENT_X]
	            ==track[index*STEP+X_TARGET] && 
				track[index*STEP+CURRENT_Y]
				      ==track[index*STEP+Y_TARGET]; 
	}

	public static void clearTracks(int []track,int count)
	{
		int i;
		for (i=0;i<count;i++)
		{
			track[i*STEP+X_TARGET]=F_STOP;
			track[i*STEP+X_TARGET]=F_STOP;
		}
	}

	public static int countActive(int[]track)
	{
		int count=0;
		for (int i=0;i<track.length/STEP;i++)
		{
			if ( isActive(track,i)) count++;
		}
		
		return count;
	}
}
