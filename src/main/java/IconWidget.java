/*
 * Moves an icon frame across an anchor rectangle using Sprite's position and update. It starts at
 * a point chosen with Rand.between and is sent back to the right side once it has passed off
 * the left edge.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IconWidget extends Sprite
{
	public Rect anchor = null;
	private Image icon = null;
	public int iconWidth = 0;
	public int iconHeight = 0;
	public int frame = 0;
	
	public IconWidget()
	{
	}
	
	public IconWidget( Rect anchor, int spacing, int topPadding, int bottomPadding, Image image, int frame, int width, int height )
	{
		this.anchor = anchor;
		this.iconWidth = width;
		this.iconHeight = height;
		this.frame = frame;
		// The starting x comes from the anchor's span plus iconWidth and 15, and the starting y
		// from the anchor's height minus iconHeight.
		this.setPosition( this.computeX( this.iconWidth, this.anchor.x, this.anchor.width ), this.computeY( this.iconHeight, this.anchor.y, this.anchor.height ) );
		this.stepX = this.stepY = 1;
		this.icon = image;
	}

	public final void paintIcon( int elapsed, Graphics g )
	{
		// With iconWidth 63 the wrap happens at x <= -88; the icon then reappears just past the
		// anchor's right edge at a freshly chosen y.
		if( FixedMath.lessOrEqual( super.position.x, FixedMath.fromInt( 0 - this.iconWidth - 25 ) ) )
		{
			super.position.x = FixedMath.fromInt( this.anchor.x + this.anchor.width + this.iconWidth );
			super.position.y = FixedMath.fromInt( this.computeY( this.iconHeight, this.anchor.y, this.anchor.height ) );
		}
		
		super.update( elapsed );
		DrawUtil.drawFrame( this.icon, this.frame, 2, this.iconWidth, this.iconHeight, g, FixedMath.toInt( super.position.x ), FixedMath.toInt( super.position.y ) );
	}
	
	public final int computeY( int iconHeight, int y, int height )
	{
		return Rand.between( y, y + height - iconHeight );
	}
	
	public final int computeX( int iconWidth, int x, int width )
	{
		return Rand.between( x, x + width + iconWidth + 15 );
	}
}
