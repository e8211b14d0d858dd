/*
 * A point the map keeps in the middle of its view. The intro camera starts at the end of the map
 * farthest from the man and travels to him at its speed, then rests on him. The look camera starts
 * on the man and moves while setDirection holds an arrow; bounded keeps it where the view stays on
 * the map. Positions are screen positions at scroll 0, as on TileMap.
 */
public final class Camera extends Sprite
{
	public GameScreen screen = null;
	public boolean look = false;
	public boolean bounded = false;
	public int speed = 0;
	public int lowX = 0;
	public int highX = 0;
	public int lowY = 0;
	public int highY = 0;
	
	public Camera()
	{
	}
	
	public Camera( GameScreen screen, Rect view, int mapWidth, int mapHeight, int speed )
	{
		this.screen = screen;
		this.speed = speed;
		this.setBounds( view, mapWidth, mapHeight );
		int manX = this.manX();
		int manY = this.manY();
		this.setPosition( manX < ( this.lowX + this.highX ) / 2 ? this.highX : this.lowX, manY < ( this.lowY + this.highY ) / 2 ? this.highY : this.lowY );
	}
	
	public Camera( GameScreen screen, Rect view, int mapWidth, int mapHeight, int speed, int x, int y, boolean bounded )
	{
		this.screen = screen;
		this.speed = speed;
		this.look = true;
		this.bounded = bounded;
		this.motionX = speed;
		this.motionY = speed;
		this.setBounds( view, mapWidth, mapHeight );
		this.setPosition( x, y );
		this.clamp();
	}
	
	/**
	 * The centres at which the view still lies on the map, the map centred when it is the smaller.
	 */
	private void setBounds( Rect view, int mapWidth, int mapHeight )
	{
		int originX = view.x + Math.max( 0, ( view.width - mapWidth ) / 2 );
		int originY = view.y + Math.max( 0, ( view.height - mapHeight ) / 2 );
		this.lowX = originX + Math.min( view.width, mapWidth ) / 2;
		this.highX = originX + Math.max( view.width, mapWidth ) - view.width / 2;
		this.lowY = originY + Math.min( view.height, mapHeight ) / 2;
		this.highY = originY + Math.max( view.height, mapHeight ) - view.height / 2;
	}
	
	private int manX()
	{
		return FixedMath.toInt( this.screen.player.position.x ) + this.screen.player.width / 2;
	}
	
	private int manY()
	{
		return FixedMath.toInt( this.screen.player.position.y ) + this.screen.player.height / 2;
	}
	
	public final void setDirection( int direction )
	{
		this.stepX = direction == Sprite.LEFT || direction == Sprite.RIGHT ? Sprite.DIRECTION_SPEED[ direction ] : 0;
		this.stepY = direction == Sprite.UP || direction == Sprite.DOWN ? Sprite.DIRECTION_SPEED[ direction ] : 0;
	}
	
	public final void update( int elapsed )
	{
		if( this.look )
		{
			super.update( elapsed );
			
			if( this.bounded )
			{
				this.clamp();
			}
			
			return;
		}
		
		int travel = FixedMath.mul( this.speed, elapsed );
		this.position.x = Camera.approach( this.position.x, FixedMath.fromInt( this.manX() ), travel );
		this.position.y = Camera.approach( this.position.y, FixedMath.fromInt( this.manY() ), travel );
	}
	
	/**
	 * Moves value toward target by at most travel.
	 */
	public static final int approach( int value, int target, int travel )
	{
		if( value < target )
		{
			return Math.min( value + travel, target );
		}
		
		return Math.max( value - travel, target );
	}
	
	private void clamp()
	{
		this.position.x = Math.max( FixedMath.fromInt( this.lowX ), Math.min( this.position.x, FixedMath.fromInt( this.highX ) ) );
		this.position.y = Math.max( FixedMath.fromInt( this.lowY ), Math.min( this.position.y, FixedMath.fromInt( this.highY ) ) );
	}
}
