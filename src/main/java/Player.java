/*
 * The man. move walks him one tile at a steady speed with the walking frames, and when he arrives
 * he calls GameScreen.releaseMoveLock, which may send him on (on ice) or make him fall. Lighting a
 * bomb keeps him busy through the lighting pose, then calls GameScreen.lightBomb. A fall sinks him
 * into the hole and then sets dead. The images are strips of frames: walking, lighting, ducking
 * and falling; the last two may be missing and fall back on the first two.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Player extends Sprite
{
	public GameScreen screen;
	public Image[] images;
	public Image bombs;
	public Image completeImage;
	public int frames;
	public int columns;
	public int tileWidth;
	public int tileHeight;
	/**
	 * idle: standing still after a step. busy: in the lighting pose, before the bomb is lit.
	 */
	public boolean idle = true;
	public boolean busy = false;
	public boolean dead = false;
	public boolean sliding = false;
	public boolean carrying = false;
	public boolean moving = false;
	public boolean falling = false;
	public boolean ducking = false;
	public boolean celebrating = false;
	public int carriedItem = 0;
	public int targetX = 0;
	public int targetY = 0;
	public int stepTime = FixedMath.fromParts( 0, 250 );
	public int frameTime = FixedMath.fromParts( 0, 125 );
	public int frameTimer = 0;
	public int frame = 0;
	public int lightTime = FixedMath.fromParts( 0, 500 );
	public int fallTime = FixedMath.fromParts( 0, 800 );
	public int timer = 0;
	public int shakeX = 0;
	public int shakeY = 0;
	public boolean jolted = false;
	
	public Player( int width, int height, GameScreen screen, int x, int y, int frames, Image[] images, Image bombs, int columns, int tileWidth, int tileHeight, Image completeImage )
	{
		this.width = width;
		this.height = height;
		this.screen = screen;
		this.frames = frames;
		this.images = images;
		this.bombs = bombs;
		this.columns = columns;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		this.completeImage = completeImage;
		this.setPosition( x, y );
		
		if( this.images[ 2 ] == null )
		{
			this.images[ 2 ] = this.images[ 1 ];
		}
		
		if( this.images[ 3 ] == null )
		{
			this.images[ 3 ] = this.images[ 0 ];
		}
	}
	
	/**
	 * Starts a step of one tile for GameScreen.move's actions: 1 up, 2 down, 3 right, 4 left.
	 */
	public final void move( int action )
	{
		this.stepX = action == Sprite.RIGHT || action == Sprite.LEFT ? Sprite.DIRECTION_SPEED[ action ] : 0;
		this.stepY = action == Sprite.UP || action == Sprite.DOWN ? Sprite.DIRECTION_SPEED[ action ] : 0;
		this.motionX = FixedMath.div( FixedMath.fromInt( this.tileWidth ), this.stepTime );
		this.motionY = FixedMath.div( FixedMath.fromInt( this.tileHeight ), this.stepTime );
		this.targetX = this.position.x + FixedMath.fromInt( this.stepX * this.tileWidth );
		this.targetY = this.position.y + FixedMath.fromInt( this.stepY * this.tileHeight );
		this.moving = true;
		this.idle = false;
	}
	
	public final void update( int elapsed )
	{
		this.timer = FixedMath.add( this.timer, elapsed );
		
		if( this.falling )
		{
			if( FixedMath.greaterOrEqual( this.timer, this.fallTime ) )
			{
				this.dead = true;
			}
		}
		else if( this.busy )
		{
			if( FixedMath.greaterOrEqual( this.timer, this.lightTime ) )
			{
				this.busy = false;
				this.screen.lightBomb();
			}
		}
		else if( this.moving )
		{
			this.walk( elapsed );
		}
	}
	
	private void walk( int elapsed )
	{
		this.frameTimer = FixedMath.add( this.frameTimer, elapsed );
		
		if( FixedMath.isGreater( this.frameTimer, this.frameTime ) )
		{
			this.frameTimer = 0;
			this.frame = this.sliding ? 0 : ( this.frame + 1 ) % this.frames;
		}
		
		super.update( elapsed );
		
		// Arrived once the step has reached or passed its target on its axis.
		if( this.stepX * ( this.position.x - this.targetX ) >= 0 && this.stepY * ( this.position.y - this.targetY ) >= 0 )
		{
			this.position.x = this.targetX;
			this.position.y = this.targetY;
			this.moving = false;
			this.screen.releaseMoveLock();
			
			if( !this.moving && !this.falling )
			{
				this.idle = true;
			}
		}
	}
	
	public final boolean isMoving()
	{
		return this.moving;
	}
	
	public final boolean isAnimating()
	{
		return this.busy || this.falling || this.celebrating;
	}
	
	public final void stopWalking()
	{
		this.frame = 0;
	}
	
	public final void resetAnimation()
	{
		this.ducking = false;
	}
	
	public final void startSliding()
	{
		this.sliding = true;
	}
	
	public final void stopSliding()
	{
		this.sliding = false;
	}
	
	/**
	 * Starts the fall once; further calls while he falls change nothing.
	 */
	public final void fall()
	{
		if( !this.falling )
		{
			this.falling = true;
			this.moving = false;
			this.idle = false;
			this.timer = 0;
		}
	}
	
	public final void celebrate()
	{
		this.celebrating = true;
	}
	
	public final void halt()
	{
		this.moving = false;
	}
	
	public final void duck()
	{
		this.ducking = true;
	}
	
	public final void startLighting()
	{
		this.busy = true;
		this.timer = 0;
	}
	
	public final void pickUp( int item )
	{
		this.carriedItem = item;
		this.carrying = true;
	}
	
	/**
	 * shake sets a jolt, refresh lets the next paint draw it, and that paint clears it.
	 */
	public final void shake( int dx, int dy )
	{
		this.shakeX = dx;
		this.shakeY = dy;
	}
	
	public final void refresh()
	{
		this.jolted = true;
	}
	
	public final void paint( Graphics g, int scrollX, int scrollY )
	{
		int x = FixedMath.toInt( this.position.x ) - scrollX + ( this.jolted ? this.shakeX : 0 );
		int y = FixedMath.toInt( this.position.y ) - scrollY + ( this.jolted ? this.shakeY : 0 );
		this.jolted = false;
		
		if( this.dead )
		{
			return;
		}
		
		if( this.falling )
		{
			// He sinks through the bottom of his own outline into the hole.
			int clipX = g.getClipX();
			int clipY = g.getClipY();
			int clipWidth = g.getClipWidth();
			int clipHeight = g.getClipHeight();
			g.clipRect( x, y, this.width, this.height );
			DrawUtil.drawFrame( this.images[ 3 ], 0, this.frames, this.width, this.height, g, x, y + FixedMath.toInt( FixedMath.mul( FixedMath.div( this.timer, this.fallTime ), FixedMath.fromInt( this.height ) ) ) );
			g.setClip( clipX, clipY, clipWidth, clipHeight );
			return;
		}
		
		if( this.celebrating && this.completeImage != null )
		{
			g.drawImage( this.completeImage, x, y, Graphics.TOP | Graphics.LEFT );
		}
		else if( this.busy )
		{
			DrawUtil.drawFrame( this.images[ 1 ], FixedMath.toInt( this.timer * 4 ) % this.frames, this.frames, this.width, this.height, g, x, y );
		}
		else if( this.ducking )
		{
			DrawUtil.drawFrame( this.images[ 2 ], 0, this.frames, this.width, this.height, g, x, y );
		}
		else
		{
			DrawUtil.drawFrame( this.images[ 0 ], this.frame, this.frames, this.width, this.height, g, x, y );
		}
		
		if( this.carrying )
		{
			TileRenderer.draw( null, this.bombs, this.tileHeight, this.tileWidth, this.tileHeight, this.columns, TileRenderer.ROWS, this.carriedItem, x + ( this.width - this.tileWidth ) / 2, y - this.tileHeight / 2, g, true );
		}
	}
}
