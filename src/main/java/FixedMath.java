public class FixedMath
{
 	public static boolean overflow=false;
 	
 	static final int PRECISION = 14;

	public final static int toFixed(int a)
	{
		return a<<PRECISION;
	}

	public static final int roundFixed(int a)
	{
  		int low=a&0x3FFF;
		
		if (a>0)   			
		{			
			if (low>=0x2000) return (a>>PRECISION)+1;			
			else return a>>PRECISION;			
		}
		
		if (low>0) low=0x4000-low;
		
		if (low>=0x2000) return	- (-a>>PRECISION)-1;		
		else return -(-a>>PRECISION);				
	}
	
	public static final int truncFixed(int a)
	{
		if (a>=0) return a>>PRECISION; 
		else return -(-a>>PRECISION); 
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
		long retval=(((long)a)<<(PRECISION*2))/(long)b>>PRECISION;
		
		if (Math.abs(retval)>MAX_INT)
		{
			overflow=true;
			if (retval>=0) return MAX_INT;
			else return MIN_INT;
		}
		
		return (int)retval;
	}

	
	
	public static final int sqrtFixed(int a)
	{
		int result;

		if (a<0) a=1;

		if (a==0) return 0;

		result=(a+0x4000)>>1;

		/* Newton iterations */
		for ( int i=0;i<8;i++)
		{
			result=(result+divFixed(a,result))>>1;
		}

		return result;
	}
	
	private final static int HALF_PI=25735;
	private final static int PI=51471;
	private final static int TWO_PI=102942;
	private final static int THREE_HALF_PI=77206;
 	private final static int ONE=0x4000;
 	
 	private static final int MAX_INT = Integer.MAX_VALUE;
 	private static final int MIN_INT = Integer.MIN_VALUE;
	
	public static final int sinFixed(int a)
	{
		
		int sign=1;
		
		if (a<0)
		{
 			a=-a;
 			sign=-1;
		}
		
		int factor=1;
		
		if (a>TWO_PI) a=a%TWO_PI;
		
		if(a>HALF_PI && a<=PI) a=PI-a;
		else if(a>PI && a<=THREE_HALF_PI){ a=a-PI; factor=-1;}
 		else if(a>THREE_HALF_PI) {a=TWO_PI-a;factor=-1;}

		int sq=mulFixed(a,a);
 		
		int result=124;
 	        result= mulFixed(sq,result);
          	result-=2720;
        	result= mulFixed(sq,result); 
        	result+=0x4000;
 
          	return sign*factor*mulFixed(result,a);
		
	}
	
 	public static int acosFixed(int s)
 	{
 		// the polynomial holds for 0..ONE; the result is odd in s
 		if (s<0) return -acosFixed(-s);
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
	
  	public static int cosFixed(int x)
	{
  	  return sinFixed( HALF_PI-x);
	}
  	
   public static int asinFixed(int s)
 	{
 	  int fs;
 	  
 	  int which=0;
 	  if(s>ONE){
 	 	  which=1;
 	 	 s=divFixed(	ONE, s );	 	  
 	  }else if (s<-ONE){
 	 	  which=2;
  	      s=divFixed( ONE, s );
 	  }
 	  fs=acosFixed(divFixed(s,sqrtFixed(ONE+mulFixed(s,s))));
   	   if(which==1){
   		fs=HALF_PI-fs;
   	  }else if(which==2){
   		fs=-HALF_PI-fs;
   	  }
      return fs;
 	}
  	
  	public static int atan2Fixed(int x, int y)
 	{
      if (y==0)
      {
        if (x>=0) return HALF_PI;
        else return -HALF_PI;	  
      }
  
      int sign2=1;
      
      if(x<0) {
		  x=-x;
    	  sign2=-1;
    	  }
      
      int ngl2=asinFixed(divFixed(x,y));
      
      if(ngl2<0) ngl2=-ngl2;
      
      if(y>0 ) return sign2*ngl2;      
 
      else  return sign2*(PI - ngl2);
     }	
}
