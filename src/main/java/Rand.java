/*
 * Random whole numbers for cloud positions, screen shake and teleporter choice.
 */
import java.util.Random;

public final class Rand
{
	private static Random random = new Random();
	
	/**
	 * Returns a number from low up to, not including, high; low itself when the range is empty.
	 */
	public static final int between( int low, int high )
	{
		if( high <= low )
		{
			return low;
		}
		
		return low + Rand.random.nextInt( high - low );
	}
}
