/*
 * Drawing helpers: one cell of a sprite sheet, and a two-colour gradient panel.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DrawUtil
{
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	
	/**
	 * Draws cell frame of a sheet with framesPerRow cells of width by height in each row: column
	 * frame % framesPerRow, row frame / framesPerRow. The clip is narrowed to the cell and restored.
	 */
	public static final void drawFrame( Image image, int frame, int framesPerRow, int width, int height, Graphics g, int x, int y )
	{
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		int sourceX = ( frame % framesPerRow ) * width;
		int sourceY = ( frame / framesPerRow ) * height;
		
		g.clipRect( x, y, width, height );
		g.drawImage( image, x - sourceX, y - sourceY, Graphics.TOP | Graphics.LEFT );
		g.setClip( clipX, clipY, clipWidth, clipHeight );
	}
	
	/**
	 * Fills width by height from the first colour to the second, across (HORIZONTAL) or down
	 * (VERTICAL), one line of pixels at a time.
	 */
	public static final void fillGradient( Graphics g, int r1, int g1, int b1, int r2, int g2, int b2, int x, int y, int width, int height, int direction )
	{
		int steps = direction == DrawUtil.HORIZONTAL ? width : height;
		int i = 0;
		
		for( ; i < steps; ++i )
		{
			int last = steps > 1 ? steps - 1 : 1;
			g.setColor( r1 + ( r2 - r1 ) * i / last, g1 + ( g2 - g1 ) * i / last, b1 + ( b2 - b1 ) * i / last );
			
			if( direction == DrawUtil.HORIZONTAL )
			{
				g.fillRect( x + i, y, 1, height );
			}
			else
			{
				g.fillRect( x, y + i, width, 1 );
			}
		}
	}
}
