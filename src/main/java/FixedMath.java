/**
 * Signed fixed-point arithmetic with 14 fractional bits, so ONE (0x4000) is 1.0 and angles are
 * radians on the same scale (HALF_PI is 25735). mulFixed and divFixed work in long and saturate to
 * the int limits, setting the shared overflow flag. divFixed clears that flag on entry and
 * mulFixed only sets it, so the flag covers the calls made since the last division. sqrtFixed and
 * the trig functions are built from these two, so each of them can change the flag as well.
 */
public class FixedMath
{
 	public static boolean overflow=false;
 	
 	static final int PRECISION = 14;

	public final static int toFixed(int value)
	{
		return value<<PRECISION;
	}

	public static final int roundFixed(int value)
	{
  		int low=value&0x3FFF;
		
		if (value>0)   			
		{			
			if (low>=0x2000) return (value>>PRECISION)+1;			
			else return value>>PRECISION;			
		}
		
		// For a negative value the masked bits are the two's-complement fraction, so ONE-low gives
		// the fraction of the magnitude: -1.5 (-0x6000) masks to 0x2000, stays 0x2000 and returns
		// -1-1 = -2, so halves round away from zero.
		if (low>0) low=ONE-low;
		
		if (low>=0x2000) return	- (-value>>PRECISION)-1;		
		else return -(-value>>PRECISION);				
	}
	
	public static final int truncFixed(int value)
	{
		if (value>=0) return value>>PRECISION; 
		else return -(-value>>PRECISION); 
	}
	
	public static final int mulFixed(int a, int b)
	{
		long retval=( ( (long)a*(long)b )>>PRECISION );
		
		if (Math.abs(retval)>MAX_INT)
		{
			overflow=true;
			if (retval>=0) return MAX_INT;
			else return MIN_INT;
		}
		
		return (int)retval;
	}	
	
	public final static int divFixed(int a, int b)
	{
		overflow=false;
		// The dividend is widened and shifted 28 bits, divided, then shifted back 14, leaving a/b
		// in Q14: ONE/(2*ONE) gives 2^42/2^15 = 2^27, then 8192, which is 0.5. A zero b throws
		// ArithmeticException.
		long retval=(((long)a)<<(PRECISION*2))/(long)b>>PRECISION;
		
		if (Math.abs(retval)>MAX_INT)
		{
			overflow=true;
			if (retval>=0) return MAX_INT;
			else return MIN_INT;
		}
		
		return (int)retval;
	}

	
	
	public static final int sqrtFixed(int value)
	{
		int result;

		if (value<0) value=1;

		if (value==0) return 0;

		// The first guess lies halfway between value and ONE, then eight Newton steps follow: for
		// 4.0 the guess is 2.5, then 2.05, and it settles near 2.0 (32768).
		result=(value+ONE)>>1;

		/* Newton iterations */
		for ( int i=0;i<8;i++)
		{
			result=(result+divFixed(value,result))>>1;
		}

		return result;
	}
	
	final static int HALF_PI=25735;
	final static int PI=51471;
	final static int TWO_PI=102942;
	private final static int THREE_HALF_PI=77206;
 	final static int ONE=0x4000;
 	
 	private static final int MAX_INT = Integer.MAX_VALUE;
 	private static final int MIN_INT = Integer.MIN_VALUE;
	
	public static final int sinFixed(int angle)
	{
		
		int sign=1;
		
		if (angle<0)
		{
 			angle=-angle;
 			sign=-1;
		}
		
		int factor=1;
		
		if (angle>TWO_PI) angle=angle%TWO_PI;
		
		// Folds the angle into 0..HALF_PI: the second quadrant mirrors to PI-angle, the third
		// shifts by PI and the fourth mirrors to TWO_PI-angle, and factor -1 restores the sign for
		// those two.
		if(angle>HALF_PI && angle<=PI) angle=PI-angle;
		else if(angle>PI && angle<=THREE_HALF_PI){ angle=angle-PI; factor=-1;}
 		else if(angle>THREE_HALF_PI) {angle=TWO_PI-angle;factor=-1;}

		int sq=mulFixed(angle,angle);
 		
		int result=124;
 	        result= mulFixed(sq,result);
          	result-=2720;
        	result= mulFixed(sq,result); 
        	result+=ONE;
 
          	return sign*factor*mulFixed(result,angle);
		
	}
	
 	public static int asinFixed(int s)
 	{
 		// the polynomial holds for 0..ONE; the result is odd in s
 		if (s<0) return -asinFixed(-s);
 		int sq=sqrtFixed(ONE-s);
 		
 		int result=-307;
 		
 		result= mulFixed(s,result);
 	 	result+=1216;
 		result= mulFixed(s,result);
      	result-=3475;
    	result= mulFixed(s,result); 
    	result+=25734;
  		return HALF_PI- mulFixed(sq,result); 
 	}
	
  	public static int cosFixed(int angle)
	{
  	  return sinFixed( HALF_PI-angle);
	}
  	
   public static int atanFixed(int s)
 	{
 	  int angle;
 	  
 	  int which=0;
 	  if(s>ONE){
 	 	  which=1;
 	 	 s=divFixed(	ONE, s );	 	  
 	  }else if (s<-ONE){
 	 	  which=2;
  	      s=divFixed( ONE, s );
 	  }
 	  angle=asinFixed(divFixed(s,sqrtFixed(ONE+mulFixed(s,s))));
   	   // For |s|>1 the reciprocal was used, so atan(s) = HALF_PI - atan(1/s): s = 2*ONE becomes
   	   // 0.5, and the result is HALF_PI minus atan(0.5).
   	   if(which==1){
   		angle=HALF_PI-angle;
   	  }else if(which==2){
   		angle=-HALF_PI-angle;
   	  }
      return angle;
 	}
  	
  	public static int atan2Fixed(int y, int x)
 	{
      if (x==0)
      {
        if (y>=0) return HALF_PI;
        else return -HALF_PI;	  
      }
  
      int sign=1;
      
      if(y<0) {
		  y=-y;
    	  sign=-1;
    	  }
      
      // Only |y| enters the atan and its result is made positive, so x and the saved sign alone
      // pick the quadrant: y=ONE, x=-ONE gives PI minus a quarter pi.
      int angle=atanFixed(divFixed(y,x));
      
      if(angle<0) angle=-angle;
      
      if(x>0 ) return sign*angle;      
 
      else  return sign*(PI - angle);
     }	
}
