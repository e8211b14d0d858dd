/*
 * Draws text in one font and colour. drawStyled draws labels in that colour and values in a
 * second one, so that "Zone: 3" drawn as a value and then "Zone: " drawn over it as a label shows
 * the two parts in their two colours.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer
{
	public static final int STYLE_LABEL = 0;
	public static final int STYLE_VALUE = 1;
	
	public Font font;
	public int color;
	public int valueColor = 0xFDFB3B;
	/**
	 * Margin kept free beside a line, so that a line built to fill a width does not wrap.
	 */
	public int padding = 2;
	
	public TextRenderer( Font font, int color )
	{
		this.font = font;
		this.color = color;
	}
	
	public final int stringWidth( String s )
	{
		return this.font.stringWidth( s );
	}
	
	public final int getHeight()
	{
		return this.font.getHeight();
	}
	
	public final int getPadding()
	{
		return this.padding;
	}
	
	public final void drawString( Graphics g, int x, int y, String s )
	{
		g.setColor( this.color );
		this.drawText( g, x, y, s, false );
	}
	
	/**
	 * Draws in the colour already set on g; with shadow, a black copy one pixel down and right goes
	 * first.
	 */
	public final void drawText( Graphics g, int x, int y, String s, boolean shadow )
	{
		g.setFont( this.font );
		
		if( shadow )
		{
			int color = g.getColor();
			g.setColor( 0 );
			g.drawString( s, x + 1, y + 1, Graphics.TOP | Graphics.LEFT );
			g.setColor( color );
		}
		
		g.drawString( s, x, y, Graphics.TOP | Graphics.LEFT );
	}
	
	public final void drawStyled( Graphics g, int x, int y, String s, int style )
	{
		g.setColor( style == TextRenderer.STYLE_VALUE ? this.valueColor : this.color );
		this.drawText( g, x, y, s, false );
	}
}
