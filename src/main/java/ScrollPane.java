/*
 * Draws a vertically scrolling column of MenuItem entries inside a framed viewport, with animated
 * up and down arrows in strips above and below it and, when wrapItems is set, a scrollbar column
 * on its right. Items are appended through addText, addImage and addGap, each adding its height to
 * contentHeight, which paint compares with viewHeight to decide whether the arrows and the
 * scrollbar appear. scrollOffset, a fixed-point y for the first item, is moved by scrollToEnd and
 * scrollToStart in steps of at most maxStep, or continuously by paint when clipEnabled is set.
 * paint must be called every frame with the elapsed time, because it also advances the arrow
 * animation and the auto-scroll countdown.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollPane
{
	/**
	 * Top-left corner of the item viewport; the arrow strips sit arrowSize pixels above it and
	 * directly below originY + viewHeight.
	 */
	public int originX = 0;
	public int originY = 0;
	public int viewWidth = 0;
	public int viewHeight = 0;
	
	/**
	 * Extra margin added on each side of an arrow frame when paint builds that arrow's touch
	 * rectangle.
	 */
	public int arrowPadX = 5;
	public int arrowPadY = 3;
	
	/**
	 * Full drawable area; paint resets the clip to it between stages and uses clipHeight as the
	 * lower bound when culling items.
	 */
	public int clipWidth;
	public int clipHeight;
	
	public boolean autoCenter = true;
	public int barWidth = 6;
	/**
	 * Largest distance in pixels that one scrollToEnd or scrollToStart call moves the content; the
	 * constructor sets it to a quarter of viewHeight.
	 */
	public int maxStep = 0;
	public boolean showBorder = true;
	public int arrowSize = 0;
	
	/**
	 * Fixed-point y at which the first item is drawn; it equals toFixed(originY) at the top and
	 * decreases as the content scrolls up.
	 */
	public int scrollOffset = 0;
	/**
	 * atBottom becomes true once no more content lies below the view, which hides the lower arrow;
	 * atTop becomes true when the content is back at the top, which hides the upper arrow.
	 */
	public boolean atBottom = false;
	public boolean atTop = true;
	
	public static int ALIGN_MODE = 2;
	
	/**
	 * Touch areas refreshed by paint: upArrowRect covers the upper arrow and downArrowRect the
	 * lower one, each padded by arrowPadX and arrowPadY.
	 */
	public Rect upArrowRect = new Rect( 0, 0, 0, 0 );
	public Rect downArrowRect = new Rect( 0, 0, 0, 0 );
	
	public Vector items;
	
	/**
	 * Sum of the heights of all added items, compared against viewHeight to tell whether the
	 * content overflows the view.
	 */
	public int contentHeight = 0;
	/**
	 * Passed to the paint of every non-pattern item; set to half of barWidth while all content
	 * still fits in the view, else 0.
	 */
	public int fadeOffset = 0;
	public int bgColor = 0;
	public int padding = 10;
	
	/**
	 * Accumulated elapsed time needed before tick advances the arrow animation by one frame;
	 * idleTicks holds the running total.
	 */
	public int scrollTimeout = FixedMath.fromParts( 0, 250 );
	public int idleTicks = 0;
	
	/**
	 * pendingScroll holds the width of one arrow frame (the image width over six) and scrollDir
	 * its height; both are used to draw the arrows and to size their touch rects.
	 */
	public int pendingScroll = 0;
	public int scrollDir = 0;
	public Image headerImage;
	
	public int frameIndex = 0;
	public int frameCount = 3;
	public boolean forward;
	public Image arrowImage = null;
	/**
	 * Wait before automatic scrolling starts when clipEnabled is set; resetDelay counts it down in
	 * paint, and scrollToStart restores it.
	 */
	public int scrollDelay = FixedMath.fromParts( 0, 500 );
	public int resetDelay = 0;
	public int scrollSpeed = FixedMath.fromInt( 17 );
	public TextRenderer altStyle;
	public TextRenderer style;
	
	public boolean clipEnabled = false;
	
	public int spriteX = 0;
	public int spriteY = 0;
	public int spriteZ = 0;
	public int spriteW = 0;
	public int spriteH = 0;
	public int spriteStep = 0;
	public int spriteFrame = 0;
	public boolean hasSprite = false;
	
	public int overlayX = 0;
	public int overlayY = 0;
	public boolean hasOverlay = false;
	
	public boolean wrapItems = false;
	
	public ScrollPane()
	{
		this.forward = true;
	}
	
	/**
	 * Centers the viewport on both axes within the clip area.
	 */
	public ScrollPane( int clipWidth, int clipHeight, int viewWidth, int viewHeight, TextRenderer textStyle, TextRenderer altStyle, Image headerImage, Image arrow, boolean wrapItems, boolean showBorder )
	{
		this( true, true, 0, 0, clipWidth, clipHeight, viewWidth, viewHeight, textStyle, altStyle, headerImage, arrow, wrapItems, showBorder );
	}

	/**
	 * Jumps straight back to the top by resetting scrollOffset to originY, without touching
	 * atBottom or atTop.
	 */
	public final void clampScroll()
	{
		this.scrollOffset = FixedMath.fromInt( this.originY );
	}
	
	public ScrollPane( boolean autoCenterX, boolean autoCenterY, int originX, int originY, int clipWidth, int clipHeight, int viewWidth, int viewHeight, TextRenderer textStyle, TextRenderer altStyle, Image headerImage, Image arrow, boolean wrapItems, boolean showBorder )
	{
		this.forward = true;
		this.resetDelay = this.scrollDelay;
		this.clipWidth = clipWidth;
		this.clipHeight = clipHeight;
		this.showBorder = showBorder;
		this.fadeOffset = 0;
		this.arrowImage = arrow;
		this.viewWidth = viewWidth;
		this.wrapItems = wrapItems;
		this.arrowSize = arrow.getHeight();
		this.pendingScroll = arrow.getWidth() / 6;
		
		this.scrollDir = arrow.getHeight();
		// Reserves room for the up and down arrow strips, one arrow height each, before clamping
		// to the clip area. For example, clipHeight 320, viewHeight 200 and a 10-pixel arrow give
		// 180, centered at originY (320 - 180) / 2 = 70, so maxStep becomes 45.
		viewHeight -= this.arrowSize * 2;
		this.viewHeight = viewHeight;
		
		if( this.viewWidth > clipWidth )
		{
			this.viewWidth = clipWidth;
		}
		
		if( this.viewHeight > this.clipHeight )
		{
			this.viewHeight = this.clipHeight;
		}
		
		if( autoCenterX == true )
		{
			this.originX = ( clipWidth - this.viewWidth ) / 2;
		}
		else
		{
			this.originX = originX;
		}
		
		if( autoCenterY == true )
		{
			this.originY = ( this.clipHeight - this.viewHeight ) / 2;
		}
		else
		{
			// An explicit origin is shifted down by one arrow height so that the upper arrow strip
			// still starts at the given position.
			this.originY = originY + this.arrowSize;
		}
		
		// Takes the scrollbar column out of the item width; paint adds barWidth back when it draws
		// the bar.
		if( this.wrapItems == true )
		{
			this.viewWidth -= this.barWidth;
		}
		
		this.headerImage = headerImage;
		this.altStyle = altStyle;
		this.style = textStyle;
		
		this.items = new Vector();
		this.scrollOffset = FixedMath.fromInt( this.originY );
		this.maxStep = this.viewHeight / 4;
	}
	
	public final void setSprite( int x, int y, int z, int spriteWidth, int spriteHeight, int spriteSize, int frame )
	{
		this.hasSprite = true;
		this.spriteFrame = frame;
		this.spriteZ = z;
		this.spriteY = y;
		this.spriteX = x;
		this.spriteStep = spriteSize;
		this.spriteH = spriteHeight;
		this.spriteW = spriteWidth;
	}
	
	/**
	 * Lets items of kind KIND_UPDATABLE refresh their state; items of other kinds are left alone.
	 */
	public final void updateItems()
	{
		int i = 0;
		
		for( ; i < this.items.size(); ++i )
		{
			MenuItem mi;
			
			if( ( mi = (MenuItem)this.items.elementAt( i ) ).kind == MenuItem.KIND_UPDATABLE )
			{
				mi.update();
			}
		}
	}
	
	/**
	 * Stores the overlay in headerImage, replacing any image passed to the constructor; paint
	 * draws it at overlayX, overlayY only once this method has set hasOverlay.
	 */
	public final void setOverlay( Image overlay, int x, int y )
	{
		this.hasOverlay = true;
		this.overlayX = x;
		this.overlayY = y;
		this.headerImage = overlay;
	}
	
	/**
	 * Appends a spacer item of gapHeight pixels. Unlike addText and addImage, it updates
	 * fadeOffset whether or not wrapItems is set.
	 */
	public final MenuItem addGap( int gapHeight, int type, int value )
	{
		this.contentHeight += gapHeight;
		
		MenuItem gap = new MenuItem( type, gapHeight, value );
		
		this.items.addElement( gap );
		
		if( this.contentHeight <= this.viewHeight )
		{
			this.fadeOffset = this.barWidth / 2;
		}
		else
		{
			this.fadeOffset = 0;
		}
		
		return gap;
	}
	
	public final int getTextWidth()
	{
		return this.viewWidth - this.padding * 2;
	}
	
	public final MenuItem addText( String text, int align, int font )
	{
		MenuItem result = null;
		TextRenderer textStyle = null;
		
		// FONT_NORMAL selects the main style; any other font uses altStyle.
		textStyle = font == TextLayout.FONT_NORMAL ? this.style : this.altStyle;
		
		// Text is laid out in the view width minus padding on both sides, the same width that
		// getTextWidth reports.
		result = new MenuItem( text, textStyle, align, this.viewWidth - this.padding * 2, this.viewHeight, font );
		this.items.addElement( result );
		this.contentHeight += result.getHeight();
		
		this.fadeOffset = 0;
		
		if( this.wrapItems == true )
		{
			if( this.contentHeight <= this.viewHeight )
			{
				this.fadeOffset = this.barWidth / 2;
			}
			else
			{
				this.fadeOffset = 0;
			}
		}
		
		return result;
	}
	
	public final MenuItem addImage( Image image, int align )
	{
		MenuItem result = new MenuItem( image, align );
		this.items.addElement( result );
		this.contentHeight += result.getHeight();
		
		if( this.wrapItems == true )
		{
			if( this.contentHeight <= this.viewHeight )
			{
				this.fadeOffset = this.barWidth / 2;
			}
			else
			{
				this.fadeOffset = 0;
			}
		}
		
		return result;
	}
	
	/**
	 * Scrolls the content up toward its last item by at most maxStep per call. yLimit is how far
	 * the offset may fall below originY: with contentHeight 300 and viewHeight 180 it is -120, so
	 * calls starting from the top move 45, 45 and then the remaining 30, and the next call sets
	 * atBottom. If the content fits, yLimit is not negative and atBottom is set at once.
	 */
	public final void scrollToEnd()
	{
		this.atTop = false;
		this.atBottom = false;
		int yLimit = ( this.contentHeight - this.viewHeight ) * -1;
		int yDelta;
		
		if( ( yDelta = FixedMath.toInt( this.scrollOffset ) - this.originY ) > yLimit )
		{
			if( ( yDelta -= yLimit ) < this.maxStep )
			{
				this.scrollOffset = FixedMath.sub( this.scrollOffset, FixedMath.fromInt( yDelta ) );
			}
			else
			{
				this.scrollOffset = FixedMath.sub( this.scrollOffset, FixedMath.fromInt( this.maxStep ) );
			}
		}
		else
		{
			this.atBottom = true;
		}
	}
	
	/**
	 * Mirror of scrollToEnd: moves the content back down by at most maxStep until the offset
	 * returns to originY, then sets atTop. Each move restarts the auto-scroll delay so that paint
	 * does not immediately scroll away again.
	 */
	public final void scrollToStart()
	{
		this.atTop = false;
		this.atBottom = false;
		
		if( FixedMath.toInt( this.scrollOffset ) - this.originY < 0 )
		{
			int yDelta = 0 - ( FixedMath.toInt( this.scrollOffset ) - this.originY );
			this.resetDelay = this.scrollDelay;
			
			if( yDelta < this.maxStep )
			{
				this.scrollOffset = FixedMath.add( this.scrollOffset, FixedMath.fromInt( yDelta ) );
			}
			else
			{
				this.scrollOffset = FixedMath.add( this.scrollOffset, FixedMath.fromInt( this.maxStep ) );
			}
		}
		else
		{
			this.atTop = true;
		}
	}
	
	/**
	 * Draws one frame in stages, resetting the clip between them: background or sprite panel and
	 * border, then the overlay, the items clipped inside the border, the arrow strips and arrows,
	 * and finally the scrollbar. elapsed is a fixed-point time step used for auto-scroll and
	 * animation.
	 */
	public final void paint( Graphics g, int elapsed )
	{
		int i;
		MenuItem item;
		
		// Auto-scroll: once resetDelay has run out, the content drifts up by scrollSpeed times
		// elapsed each frame until it reaches the same bottom limit as scrollToEnd, where atBottom
		// is set; while the delay runs, only atTop is updated.
		if( this.clipEnabled )
		{
			this.atBottom = false;
			int yLimit = ( this.contentHeight - this.viewHeight ) * -1;
			int yDelta = FixedMath.toInt( this.scrollOffset ) - this.originY;
			
			if( !FixedMath.lessOrEqual( this.resetDelay, 0 ) )
			{
				this.resetDelay = FixedMath.sub( this.resetDelay, elapsed );
			}
			
			if( FixedMath.lessOrEqual( this.resetDelay, 0 ) )
			{
				if( yDelta > yLimit )
				{
					this.atTop = false;
					this.scrollOffset = FixedMath.sub( this.scrollOffset, FixedMath.mul( this.scrollSpeed, elapsed ) );
				}
				else
				{
					this.atBottom = true;
					this.atTop = false;
				}
			}
			else if( yDelta > yLimit )
			{
				this.atTop = false;
			}
			else
			{
				this.atTop = true;
			}
		}
		
		int y = FixedMath.toInt( this.scrollOffset );
		// True when the items overflow the view; only then are the arrows, their touch rects and
		// the scrollbar drawn.
		boolean needswrap = this.contentHeight > this.viewHeight;
		// When wrapItems reserved a bar column but no bar is needed, the background and border
		// widen by barWidth to cover that column.
		int scrollInset = !this.wrapItems || needswrap ? 0 : this.barWidth;
		
		if( this.hasSprite )
		{
			DrawUtil.fillGradient( g, this.spriteX, this.spriteY, this.spriteZ, this.spriteW, this.spriteH, this.spriteStep, this.originX, this.originY, ( this.viewWidth + scrollInset ) - 1, this.viewHeight - 1, this.spriteFrame );
		}
		else
		{
			g.setColor( this.bgColor );
			g.fillRect( this.originX, this.originY, this.viewWidth + scrollInset, this.viewHeight );
		}
		
		if( this.showBorder )
		{
			g.setColor( 0x303030 );
			g.drawRect( this.originX, this.originY, ( this.viewWidth + scrollInset ) - 1, this.viewHeight - 1 );
		}
		
		g.setClip( 0, 0, this.clipWidth, this.clipHeight );
		
		if( this.hasOverlay && this.headerImage != null )
		{
			g.drawImage( this.headerImage, this.overlayX, this.overlayY, 20 );
		}
		
		// Items are clipped one pixel inside the border, and the clip width includes the bar
		// column.
		g.setClip( this.originX + 1, this.originY + 1, ( this.viewWidth + this.barWidth ) - 2, this.viewHeight - 2 );
		
		for( i = 0; i < this.items.size(); ++i )
		{
			if( ( item = (MenuItem)this.items.elementAt( i ) ).kind == MenuItem.KIND_PATTERN )
			{
				// Skips drawing items lying wholly above the top of the area or starting below
				// clipHeight, but still advances y by their height so that later items keep their
				// positions.
				boolean canPaint = y <= this.clipHeight && y + item.getHeight() >= 0;
			
				if( canPaint )
				{
					this.paintMatrix( g, item.patternId, this.originX, y, item.getAlign() );
				}
				
				y += item.getHeight();
			}
			else
			{
				boolean canPaint = y <= this.clipHeight && y + item.getHeight() >= 0;
			
				// Other items draw themselves and return the y where the next item starts.
				y = item.paint( g, this.originX, this.viewWidth, this.padding, this.fadeOffset, canPaint, y );
			}
		}
		
		g.setClip( 0, 0, this.clipWidth, this.clipHeight );
		
		// Covers the strips above and below the view with color 0 before the arrows are drawn over
		// them.
		g.setColor( 0 );
		g.fillRect( this.originX, this.originY - this.arrowSize, this.viewWidth, this.arrowSize );
		g.fillRect( this.originX, this.originY + this.viewHeight, this.viewWidth, this.arrowSize );
		
		// The arrow image holds six frames: indices from frameCount onward serve the upper arrow
		// and the first ones the lower arrow, both offset by the current animation frame.
		int upFrame = this.frameIndex + this.frameCount;
		int downFrame = this.frameIndex;
		int upX = this.originX + this.viewWidth / 2;
		int upY = this.originY - this.arrowSize;
		int downX = this.originX + this.viewWidth / 2;
		int downY = this.originY + this.viewHeight;
		
		if( needswrap )
		{
			if( !this.atTop )
			{
				DrawUtil.drawFrame( this.arrowImage, upFrame, 6, this.pendingScroll, this.scrollDir, g, upX, upY );
			}
			
			if( !this.atBottom )
			{
				DrawUtil.drawFrame( this.arrowImage, downFrame, 6, this.pendingScroll, this.scrollDir, g, downX, downY );
			}
			
			// Touch rects are updated only when the content overflows, so otherwise they keep
			// their earlier values.
			this.upArrowRect.x = upX - this.arrowPadX;
			this.upArrowRect.y = upY - this.arrowPadY;
			this.upArrowRect.width = this.pendingScroll + this.arrowPadX * 2;
			this.upArrowRect.height = this.scrollDir + this.arrowPadY * 2;
			this.downArrowRect.x = downX - this.arrowPadX;
			this.downArrowRect.y = downY - this.arrowPadY;
			this.downArrowRect.width = this.pendingScroll + this.arrowPadX * 2;
			this.downArrowRect.height = this.scrollDir + this.arrowPadY * 2;
		}
		
		g.setClip( this.originX, this.originY, this.viewWidth + this.barWidth, this.viewHeight );
		// Advances the arrow animation after drawing, so the new frame shows on the next call.
		this.tick( elapsed );
		
		if( needswrap && this.wrapItems )
		{
			g.setColor( this.bgColor );
			g.fillRect( this.originX + this.viewWidth - 1, this.originY, this.barWidth, this.viewHeight - 1 );
			
			// thumb size and position, computed in fixed point
			int totalHeight = FixedMath.fromInt( this.contentHeight );
			int viewThickness = FixedMath.fromInt( this.viewHeight );
			int scale = FixedMath.sub( totalHeight, viewThickness );
			// Thumb length is the visible share of the content times the view height: with
			// contentHeight 300 and viewHeight 180 it is 0.6 * 180 = 108, leaving a 72-pixel span.
			// scale is positive here because needswrap holds, so the division is defined.
			int thumbSize = FixedMath.mul( FixedMath.div( viewThickness, totalHeight ), viewThickness );
			int trackSpan = FixedMath.sub( viewThickness, thumbSize );
			// Thumb position is the scrolled distance over the scrollable distance, scaled to the
			// span: 60 of 120 pixels scrolled puts the thumb 36 pixels down.
			int thumbOffset = FixedMath.mul( FixedMath.div( FixedMath.fromInt( Math.abs( FixedMath.toInt( this.scrollOffset ) - this.originY ) ), scale ), trackSpan );
			
			y = FixedMath.toInt( thumbOffset );
			int thumbThick = FixedMath.toInt( thumbSize );
			
			g.setColor( 0x2F313B );
			g.fillRect( this.originX + this.viewWidth - 1, this.originY, this.barWidth, this.viewHeight - 1 );
			g.setColor( 0x9C9C9C );
			g.fillRect( this.originX + this.viewWidth, this.originY + y, this.barWidth - 1, thumbThick );
			g.setColor( 0x5E5E5E );
			g.fillRect( this.originX + this.viewWidth, this.originY + y, this.barWidth - 2, thumbThick - 1 );
			g.setColor( 0x4F4F4F );
			g.drawRect( this.originX + this.viewWidth - 1, this.originY, this.barWidth, this.viewHeight - 1 );
		}
		
		g.setClip( 0, 0, this.clipWidth, this.clipHeight );
	}
	
	/**
	 * Ping-pongs frameIndex each time scrollTimeout has accumulated. With frameCount 3 it runs 0,
	 * 1, 2, 1, 0, 1, 2 and so on, because reaching frameCount steps back to frameCount - 2 and
	 * reaching -1 steps to 1.
	 */
	private void tick( int elapsed )
	{
		this.idleTicks = FixedMath.add( this.idleTicks, elapsed );
		
		if( FixedMath.greaterOrEqual( this.idleTicks, this.scrollTimeout ) )
		{
			this.idleTicks = 0;
			
			if( this.forward )
			{
				if( ++this.frameIndex == this.frameCount )
				{
					this.frameIndex = this.frameCount - 2;
					this.forward = false;
				}
			}
			else if( --this.frameIndex == -1 )
			{
				this.frameIndex = 1;
				this.forward = true;
			}
		}
	}
	
	/**
	 * Drops the items; GameScreen calls it on every box it discards.
	 */
	public final void close()
	{
		this.items.removeAllElements();
		this.contentHeight = 0;
	}
	
	public final void setAutoCenter( boolean autoCenter )
	{
		this.autoCenter = autoCenter;
		this.clampScroll();
	}
	
	/**
	 * Draws the GameScreen pattern grid chosen by type as cells of GameScreen.blastUnit, with rows
	 * going down from startY and columns going across from startX.
	 */
	public final void paintMatrix( Graphics g, int type, int startX, int startY, int align )
	{
		int[][] matrix = (int[][])null;
		
		if( type == GameScreen.BOMB_SMALL )
		{
			matrix = GameScreen.smallBlast;
		}
		
		if( type == GameScreen.BOMB_MEDIUM )
		{
			matrix = GameScreen.mediumBlast;
		}
		
		if( type == GameScreen.BOMB_LARGE )
		{
			matrix = GameScreen.largeBlast;
		}
		
		int i;
		int j;
		int totalWidth = matrix.length * GameScreen.blastUnit;
		
		// Center alignment centers the pattern in the view whether it is narrower or wider. Left
		// alignment indents by padding, unless the pattern is wider than the view, in which case
		// it is centered too. Other alignments start at startX.
		if( align == TextLayout.ALIGN_CENTER )
		{
			if( totalWidth > this.viewWidth )
			{
				startX -= ( totalWidth - this.viewWidth ) / 2;
			}
			else
			{
				startX += ( this.viewWidth - totalWidth ) / 2;
			}
		}
		else if( align == TextLayout.ALIGN_LEFT )
		{
			if( totalWidth > this.viewWidth )
			{
				startX -= ( totalWidth - this.viewWidth ) / 2;
			}
			else
			{
				startX += this.padding;
			}
		}
		
		for( i = 0; i < matrix.length; ++i )
		{
			for( j = 0; j < matrix[ 0 ].length; ++j )
			{
				// Zero cells stay empty; cells with value 1 and 2 get their own fill color, and
				// each filled cell is then outlined.
				if( matrix[ i ][ j ] != 0 )
				{
					if( matrix[ i ][ j ] == 1 )
					{
						g.setColor( 0xFDFB3B );
					}
					else if( matrix[ i ][ j ] == 2 )
					{
						g.setColor( 0xFF0000 );
					}
				}
				
				if( matrix[ i ][ j ] != 0 )
				{
					g.fillRect( startX + GameScreen.blastUnit * j, startY + GameScreen.blastUnit * i, GameScreen.blastUnit, GameScreen.blastUnit );
					g.setColor( 0x7BADFF );
					g.drawRect( startX + GameScreen.blastUnit * j, startY + GameScreen.blastUnit * i, GameScreen.blastUnit, GameScreen.blastUnit );
				}
			}
		}
	}
}
