/*
 * Draws and edits a five-symbol code chosen from a fixed alphabet. Each slot keeps an index into
 * alphabet and the matching string. nextChar and prevChar cycle the slot at cursor, while nextSlot
 * and prevSlot move cursor across the slots plus one extra position for the confirm label. paint
 * lays the screen out from top to bottom on each call and stores the touch rectangles of the
 * arrows, slots and confirm label, and checkFinished sets finished when confirm is selected.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CodeEntry
{
	public String sampleChar;
	public int cellWidth = 0;
	public int cellHeight = 0;
	public int cursor = 0;
	/**
	 * cursor ranges from 0 to slotCount inclusive; the value slotCount selects the confirm label
	 * rather than a slot.
	 */
	public int slotCount = 5;
	public String[] slotChars;
	public int areaWidth = 0;
	public int areaHeight = 0;
	public int topMargin = 40;
	public int cellGap = 5;
	public int rowGap = 5;
	public int labelGap = 2;
	public int[] slotIndex;
	/**
	 * Every slot starts on the first entry; nextChar and prevChar wrap around at both ends of this
	 * list.
	 */
	public String[] alphabet = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", ".", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "/", ",", ":", "-", "_", "*", "=", } ;
	public Font headingFont = null;
	public Font entryFont = null;
	public int holdDelay = FixedMath.fromParts( 0, 250 );
	public int holdTicks = 0;
	public int arrowFrame = 0;
	public int arrowFrames = 3;
	public boolean arrowUp = true;
	public int textColor = 0xC2C3FC;
	public int dimColor = 0xFFFFFF;
	public int activeColor = 0xFDFB3B;
	public int bgColor = 0;
	public Rect upArrowRect = new Rect( 0, 0, 0, 0 );
	public Rect downArrowRect = new Rect( 0, 0, 0, 0 );
	public Rect[] slotRects;
	public Image arrowImage = null;
	public Rect confirmRect = new Rect( 0, 0, 0, 0 );
	public boolean finished = false;
	
	public CodeEntry( int width, int height, Font headingFont, Font entryFont, Image arrowImage, int frames )
	{
		this.sampleChar = "W";
		this.slotRects = new Rect[ this.slotCount ];
		this.bgColor = 0;
		this.arrowImage = arrowImage;
		this.headingFont = headingFont;
		this.entryFont = entryFont;
		this.areaWidth = width;
		this.areaHeight = height;
		this.arrowFrames = frames;
		// The arrow image is a strip of six frames, so one cell is a sixth of its width and its
		// full height.
		this.cellWidth = arrowImage.getWidth() / 6;
		this.cellHeight = arrowImage.getHeight();
		this.slotIndex = new int[ this.slotCount ];
		this.slotChars = new String[ this.slotCount ];
		int i = 0;
		
		for( ; i < this.slotCount; ++i )
		{
			this.slotRects[ i ] = new Rect( 0, 0, 0, 0 );
		}
		
		for( i = 0; i < this.slotChars.length; ++i )
		{
			this.slotChars[ i ] = this.alphabet[ 0 ];
			this.slotIndex[ i ] = 0;
		}
	}
	
	/**
	 * Moves the selected slot one symbol forward, wrapping from the last symbol back to the first,
	 * then refreshes that slot's string.
	 */
	public final void nextChar()
	{
		if( this.cursor < this.slotCount )
		{
			++this.slotIndex[ this.cursor ];
			
			if( this.slotIndex[ this.cursor ] >= this.alphabet.length )
			{
				this.slotIndex[ this.cursor ] = 0;
			}
			
			this.slotChars[ this.cursor ] = this.alphabet[ this.slotIndex[ this.cursor ] ];
		}
	}
	
	public final void prevChar()
	{
		if( this.cursor < this.slotCount )
		{
			--this.slotIndex[ this.cursor ];
			
			if( this.slotIndex[ this.cursor ] < 0 )
			{
				this.slotIndex[ this.cursor ] = this.alphabet.length - 1;
			}
			
			this.slotChars[ this.cursor ] = this.alphabet[ this.slotIndex[ this.cursor ] ];
		}
	}
	
	/**
	 * Wraps from the confirm position back to the first slot; prevSlot wraps the other way.
	 */
	public final void nextSlot()
	{
		++this.cursor;
		
		if( this.cursor > this.slotCount )
		{
			this.cursor = 0;
		}
	}
	
	public final void prevSlot()
	{
		--this.cursor;
		
		if( this.cursor < 0 )
		{
			this.cursor = this.slotCount;
		}
	}
	
	public final void checkFinished()
	{
		if( this.cursor == this.slotCount )
		{
			this.finished = true;
		}
	}
	
	public final String getValue()
	{
		String result = "";
		int i = 0;
		
		for( ; i < this.slotCount; ++i )
		{
			result = new StringBuffer().append( result ).append( this.slotChars[ i ] ).toString();
		}
		
		return result;
	}
	
	/**
	 * Lays the screen out from topMargin downward, each row advancing nextY by its height plus a
	 * gap: prompt, heading, up arrow, slot symbols, down arrow and confirm label.
	 */
	public final void paint( Graphics g, int elapsed )
	{
		int nextY;
		
		g.setColor( this.bgColor );
		g.fillRect( 0, 0, this.areaWidth, this.areaHeight );
		g.setFont( this.entryFont );
		g.setColor( this.textColor );
		this.animateArrows( elapsed );
		nextY = this.topMargin;
		int promptWidth = g.getFont().stringWidth( Text.get( Text.CODE_PROMPT ) );
		int smallLineHeight = g.getFont().getHeight();
		
		// A prompt wider than the area is split at spaces, and only its first two pieces are
		// drawn, each centered on its own line.
		if( promptWidth > this.areaWidth )
		{
			String[] text = MenuItem.split( Text.get( Text.CODE_PROMPT ), " " );
			promptWidth = ( this.areaWidth - g.getFont().stringWidth( text[ 0 ] ) ) / 2;
			g.drawString( text[ 0 ], promptWidth, nextY, 20 );
			promptWidth = ( this.areaWidth - g.getFont().stringWidth( text[ 1 ] ) ) / 2;
			nextY = nextY + smallLineHeight + this.rowGap;
			g.drawString( text[ 1 ], promptWidth, nextY, 20 );
			nextY += smallLineHeight + this.rowGap;
		}
		else
		{
			promptWidth = ( this.areaWidth - promptWidth ) / 2;
			g.drawString( Text.get( Text.CODE_PROMPT ), promptWidth, nextY, 20 );
			nextY += smallLineHeight + this.rowGap;
		}
		
		g.setFont( this.headingFont );
		int largeLineWidth = g.getFont().stringWidth( Text.get( Text.CODE_HEADING ) );
		int largeLineHeight = g.getFont().getHeight();
		int nameX = ( this.areaWidth - largeLineWidth ) / 2;
		g.drawString( Text.get( Text.CODE_HEADING ), nameX, nextY, 20 );
		nextY += largeLineHeight + this.rowGap;
		g.setFont( this.entryFont );
		// Each slot is a cell as wide as sampleChar in the entry font. From here on
		// smallLineHeight holds that width, and largeLineHeight holds the entry font's height.
		smallLineHeight = g.getFont().stringWidth( this.sampleChar );
		largeLineHeight = g.getFont().getHeight();
		// Example: a 10-pixel cell, five slots and cellGap 5 give 70 pixels, so in a 240-pixel
		// area the row starts at 85.
		int totalWidth = smallLineHeight * this.slotCount + ( this.slotCount - 1 ) * this.cellGap;
		nameX = ( this.areaWidth - totalWidth ) / 2;
		int arrowSourceY = this.arrowFrame + this.arrowFrames;
		int previewSourceY = this.arrowFrame;
		// The arrows are centered over the cursor's cell: with the numbers above and cursor 2,
		// that cell starts at 85 + 20 + 10 = 115.
		int itemX = ( smallLineHeight - this.cellWidth ) / 2;
		itemX = itemX + nameX + this.cursor * smallLineHeight + this.cursor * this.cellGap;
		int itemY = nextY;
		int idx;
		int previewX;
		int previewY;
		
		// The arrows and their touch rects are drawn only while a slot is selected; on the confirm
		// position the rects keep their last values.
		if( this.cursor < this.slotCount )
		{
			this.upArrowRect.x = itemX;
			this.upArrowRect.y = itemY;
			this.upArrowRect.width = this.cellWidth;
			this.upArrowRect.height = this.cellHeight;
			DrawUtil.drawFrame( this.arrowImage, arrowSourceY, 6, this.cellWidth, this.cellHeight, g, itemX, itemY );
		}
		
		nextY = nextY + this.cellHeight + this.labelGap;
		idx = 0;
		
		// The selected slot uses activeColor and the others dimColor; each symbol is centered in
		// its cell, and its rect covers the drawn text.
		for( ; idx < this.slotCount; ++idx )
		{
			if( this.cursor == idx )
			{
				g.setColor( this.activeColor );
			}
			else
			{
				g.setColor( this.dimColor );
			}
			
			String value = this.slotChars[ idx ];
			previewX = g.getFont().stringWidth( value );
			int valueX = nameX + idx * smallLineHeight + idx * this.cellGap + ( smallLineHeight - previewX ) / 2;
			this.slotRects[ idx ].x = valueX;
			this.slotRects[ idx ].y = nextY;
			this.slotRects[ idx ].width = previewX;
			this.slotRects[ idx ].height = g.getFont().getHeight();
			g.drawString( value, valueX, nextY, 20 );
		}
		
		// The down arrow sits one small-font line plus labelGap below the symbols.
		previewX = nextY + ( largeLineHeight + this.labelGap );
		previewY = previewX;
		
		if( this.cursor < this.slotCount )
		{
			this.downArrowRect.x = itemX;
			this.downArrowRect.y = previewX;
			this.downArrowRect.width = this.cellWidth;
			this.downArrowRect.height = this.cellHeight;
			DrawUtil.drawFrame( this.arrowImage, previewSourceY, 6, this.cellWidth, this.cellHeight, g, itemX, previewY );
		}
		
		g.setFont( this.headingFont );
		
		// The confirm label is highlighted when cursor sits past the last slot.
		if( this.cursor == this.slotCount )
		{
			g.setColor( this.activeColor );
		}
		else
		{
			g.setColor( this.dimColor );
		}
		
		int confirmWidth = g.getFont().stringWidth( Text.get( Text.CODE_CONFIRM ) );
		int confirmY = previewX + ( this.cellHeight + this.rowGap );
		int confirmX = ( this.areaWidth - confirmWidth ) / 2;
		this.confirmRect.x = confirmX;
		this.confirmRect.y = confirmY;
		this.confirmRect.width = confirmWidth;
		this.confirmRect.height = g.getFont().getHeight();
		g.drawString( Text.get( Text.CODE_CONFIRM ), confirmX, confirmY, 20 );
	}
	
	/**
	 * Works like the ScrollPane arrow ping-pong: every holdDelay of elapsed time, arrowFrame steps
	 * 0, 1, 2, 1, 0 when arrowFrames is 3. The up arrow is offset by arrowFrames and the down
	 * arrow by nothing.
	 */
	private void animateArrows( int elapsed )
	{
		this.holdTicks = FixedMath.add( this.holdTicks, elapsed );
		
		if( FixedMath.greaterOrEqual( this.holdTicks, this.holdDelay ) )
		{
			this.holdTicks = 0;
			
			if( this.arrowUp )
			{
				if( ++this.arrowFrame == this.arrowFrames )
				{
					this.arrowFrame = this.arrowFrames - 2;
					this.arrowUp = false;
				}
			}
			else if( --this.arrowFrame == -1 )
			{
				this.arrowFrame = 1;
				this.arrowUp = true;
			}
		}
	}
}
