/*
 * The 3, 2, 1 shown while a bomb burns: one frame of the image a second, the first frame for the
 * highest number, then running turns false.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Countdown
{
	public int x;
	public int y;
	public Image image;
	public int width;
	public int height;
	public int count;
	public int remaining;
	public int timer = 0;
	public int secondTime = FixedMath.fromInt( 1 );
	public boolean running = true;
	
	public Countdown( int x, int y, Image image, int width, int height, int count )
	{
		this.x = x;
		this.y = y;
		this.image = image;
		this.width = width;
		this.height = height;
		this.count = count;
		this.remaining = count;
	}
	
	public final void update( int elapsed )
	{
		this.timer = FixedMath.add( this.timer, elapsed );
		
		if( FixedMath.greaterOrEqual( this.timer, this.secondTime ) )
		{
			this.timer = FixedMath.sub( this.timer, this.secondTime );
			
			if( --this.remaining <= 0 )
			{
				this.running = false;
			}
		}
	}
	
	public final void paint( Graphics g )
	{
		if( this.running )
		{
			DrawUtil.drawFrame( this.image, this.count - this.remaining, this.count, this.width, this.height, g, this.x, this.y );
		}
	}
}
