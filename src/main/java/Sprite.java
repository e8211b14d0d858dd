/*
 * Something that moves over the level: the man, the camera and the clouds. position holds x and y
 * in fixed point; update moves it by motionX and motionY, in pixels a second, times stepX and
 * stepY, the direction of travel on each axis.
 */
public class Sprite
{
	public static final int NONE = 0;
	public static final int UP = 1;
	public static final int DOWN = 2;
	public static final int RIGHT = 3;
	public static final int LEFT = 4;
	/**
	 * Sign of the motion along each direction's axis, indexed by NONE, UP, DOWN, RIGHT and LEFT:
	 * up and left make a coordinate smaller.
	 */
	public static final int[] DIRECTION_SPEED = { 0, -1, 1, 1, -1 };
	
	public GridPoint position = new GridPoint( 0, 0 );
	public int width = 0;
	public int height = 0;
	public int gridX = 0;
	public int gridY = 0;
	public int stepX = 0;
	public int stepY = 0;
	public int motionX = 0;
	public int motionY = 0;
	
	public final void setPosition( int x, int y )
	{
		this.position.x = FixedMath.fromInt( x );
		this.position.y = FixedMath.fromInt( y );
	}
	
	/**
	 * Sets the motion across: direction is the fixed-point sign, such as
	 * fromInt(DIRECTION_SPEED[LEFT]), and speed is in pixels a second.
	 */
	public final void setMotion( int direction, int speed )
	{
		this.motionX = FixedMath.mul( direction, speed );
	}
	
	public void update( int elapsed )
	{
		this.position.x += this.stepX * FixedMath.mul( this.motionX, elapsed );
		this.position.y += this.stepY * FixedMath.mul( this.motionY, elapsed );
	}
}
