/*
 * 16.16 fixed-point arithmetic: an int holds a value times 65536. Times are seconds and speeds
 * pixels a second in this form. Products and quotients go through long so that they do not
 * overflow.
 */
public final class FixedMath
{
	public static final int SHIFT = 16;
	
	public static final int fromInt( int value )
	{
		return value << FixedMath.SHIFT;
	}
	
	/**
	 * fromParts(0, 250) is 0.25; thousandths take the sign of whole when whole is negative.
	 */
	public static final int fromParts( int whole, int thousandths )
	{
		int fraction = (int)( ( (long)thousandths << FixedMath.SHIFT ) / 1000 );
		
		return whole < 0 ? FixedMath.fromInt( whole ) - fraction : FixedMath.fromInt( whole ) + fraction;
	}
	
	/**
	 * Rounds toward negative infinity, so -0.5 becomes -1.
	 */
	public static final int toInt( int value )
	{
		return value >> FixedMath.SHIFT;
	}
	
	public static final int add( int a, int b )
	{
		return a + b;
	}
	
	public static final int sub( int a, int b )
	{
		return a - b;
	}
	
	public static final int mul( int a, int b )
	{
		return (int)( ( (long)a * b ) >> FixedMath.SHIFT );
	}
	
	public static final int div( int a, int b )
	{
		return (int)( ( (long)a << FixedMath.SHIFT ) / b );
	}
	
	public static final boolean isGreater( int a, int b )
	{
		return a > b;
	}
	
	public static final boolean greaterOrEqual( int a, int b )
	{
		return a >= b;
	}
	
	public static final boolean lessOrEqual( int a, int b )
	{
		return a <= b;
	}
}
