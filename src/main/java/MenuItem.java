/*
 * One entry of a menu or of a ScrollPane. A label item only names a main-menu choice. A text item
 * wraps its text at spaces into lines no wider than the width it was given; an image item holds
 * one picture; a pattern item reserves room for a blast pattern that ScrollPane.paintMatrix draws.
 * paint draws text and image items at their alignment and returns the y of the next item.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuItem
{
	public static final int KIND_LABEL = 0;
	public static final int KIND_TEXT = 1;
	public static final int KIND_IMAGE = 2;
	public static final int KIND_PATTERN = 3;
	public static final int KIND_UPDATABLE = 4;
	
	public int kind;
	public String text = "";
	public String[] lines;
	public TextRenderer renderer;
	public Image image;
	public int patternId = 0;
	public int align = TextLayout.ALIGN_LEFT;
	public int font = TextLayout.FONT_NORMAL;
	public int height = 0;
	
	public MenuItem( String label )
	{
		this.kind = MenuItem.KIND_LABEL;
		this.text = label;
	}
	
	/**
	 * A text item wrapped into lines of at most width pixels; maxHeight is the height of the view
	 * that shows it, which a long text may exceed.
	 */
	public MenuItem( String text, TextRenderer renderer, int align, int width, int maxHeight, int font )
	{
		this.kind = MenuItem.KIND_TEXT;
		this.text = text;
		this.renderer = renderer;
		this.align = align;
		this.font = font;
		this.lines = MenuItem.wrap( text, renderer, width );
		this.height = this.lines.length * renderer.getHeight();
	}
	
	public MenuItem( Image image, int align )
	{
		this.kind = MenuItem.KIND_IMAGE;
		this.image = image;
		this.align = align;
		this.height = image.getHeight();
	}
	
	public MenuItem( int patternId, int height, int align )
	{
		this.kind = MenuItem.KIND_PATTERN;
		this.patternId = patternId;
		this.height = height;
		this.align = align;
	}
	
	public final int getHeight()
	{
		return this.height;
	}
	
	public final int getAlign()
	{
		return this.align;
	}
	
	/**
	 * Items of kind KIND_UPDATABLE refresh here; no item of the game changes once built.
	 */
	public final void update()
	{
	}
	
	/**
	 * Left-aligned content starts padding plus offset pixels into the width; centred content is
	 * centred in the width, moved by offset. Nothing is drawn unless canPaint.
	 */
	public final int paint( Graphics g, int x, int width, int padding, int offset, boolean canPaint, int y )
	{
		if( canPaint )
		{
			if( this.kind == MenuItem.KIND_TEXT )
			{
				int i = 0;
				
				for( ; i < this.lines.length; ++i )
				{
					int lineX = this.alignX( x, width, padding, offset, this.renderer.stringWidth( this.lines[ i ] ) );
					this.renderer.drawString( g, lineX, y + i * this.renderer.getHeight(), this.lines[ i ] );
				}
			}
			else if( this.kind == MenuItem.KIND_IMAGE )
			{
				g.drawImage( this.image, this.alignX( x, width, padding, offset, this.image.getWidth() ), y, Graphics.TOP | Graphics.LEFT );
			}
		}
		
		return y + this.height;
	}
	
	private int alignX( int x, int width, int padding, int offset, int contentWidth )
	{
		if( this.align == TextLayout.ALIGN_CENTER )
		{
			return x + ( width - contentWidth ) / 2 + offset;
		}
		
		return x + padding + offset;
	}
	
	/**
	 * Greedy wrapping at spaces; a word wider than width stands on a line of its own.
	 */
	public static final String[] wrap( String text, TextRenderer renderer, int width )
	{
		String[] words = MenuItem.split( text, " " );
		Vector lines = new Vector();
		String line = words[ 0 ];
		int i = 1;
		
		for( ; i < words.length; ++i )
		{
			String longer = line + " " + words[ i ];
			
			if( renderer.stringWidth( longer ) <= width )
			{
				line = longer;
			}
			else
			{
				lines.addElement( line );
				line = words[ i ];
			}
		}
		
		lines.addElement( line );
		String[] result = new String[ lines.size() ];
		lines.copyInto( result );
		return result;
	}
	
	/**
	 * Splits s at every separator, keeping empty pieces: split("a__b", "_") is "a", "", "b".
	 */
	public static final String[] split( String s, String separator )
	{
		Vector pieces = new Vector();
		int start = 0;
		int at;
		
		while( ( at = s.indexOf( separator, start ) ) != -1 )
		{
			pieces.addElement( s.substring( start, at ) );
			start = at + separator.length();
		}
		
		pieces.addElement( s.substring( start ) );
		String[] result = new String[ pieces.size() ];
		pieces.copyInto( result );
		return result;
	}
}
