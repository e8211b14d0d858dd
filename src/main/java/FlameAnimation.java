/*
 * The burning fuse over a lit bomb: the frames of the flame image in turn, drawn at a map
 * position less the map's scroll.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FlameAnimation
{
	public int x;
	public int y;
	public Image image;
	public int width;
	public int height;
	public int frames;
	public int frame = 0;
	public int timer = 0;
	public int frameTime = FixedMath.fromParts( 0, 100 );
	
	public FlameAnimation( int x, int y, Image image, int width, int height, int frames )
	{
		this.x = x;
		this.y = y;
		this.image = image;
		this.width = width;
		this.height = height;
		this.frames = frames;
	}
	
	public final void update( int elapsed )
	{
		this.timer = FixedMath.add( this.timer, elapsed );
		
		if( FixedMath.isGreater( this.timer, this.frameTime ) )
		{
			this.timer = 0;
			this.frame = ( this.frame + 1 ) % this.frames;
		}
	}
	
	public final void paint( Graphics g, int scrollX, int scrollY )
	{
		DrawUtil.drawFrame( this.image, this.frame, this.frames, this.width, this.height, g, this.x - scrollX, this.y - scrollY );
	}
}
