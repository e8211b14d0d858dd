/*
 * A new game: the two story boxes, the zone screen of level 1, the level-start screen with the
 * level-1 hint and the tips of its tiles, the clouds of both kinds at their size, then level 1 of
 * the shipped levels played through to the next level.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class NewGameTest
{
	/** A solution of level 1: moves, and F to light the bomb underfoot; the move after F is the step taken while it burns. */
	static final String LEVEL_1 = "ULFDDDFURRRFU";
	
	@Test
	public void newGameReachesLevelOneAndClearsIt() throws Exception
	{
		GameScreen game = GameDriver.start();
		GameDriver.press( GameDriver.FIRE );
		GameDriver.waitFor( GameDriver.MAIN_MENU );
		GameDriver.choose( Text.NEW_GAME );
		GameDriver.waitFor( GameDriver.STORY );
		int[] stories = { Text.STORY1_TITLE, Text.STORY2_TITLE };
		int i = 0;
		
		for( ; i < stories.length; ++i )
		{
			waitForBox( stories[ i ] );
			GameDriver.press( GameDriver.FIRE );
		}
		
		GameDriver.waitFor( GameDriver.ZONE );
		assertEquals( 1, GameDriver.getInt( "level" ) );
		GameDriver.press( GameDriver.FIRE );
		GameDriver.waitFor( GameDriver.LEVEL_START );
		waitForBox( Text.HINT2_TITLE );
		GameDriver.pressUntil( GameDriver.FIRE, GameDriver.PLAY );
		assertCloudsDrawBothFramesAtTheirSize( game );
		
		for( i = 0; i < LEVEL_1.length(); ++i )
		{
			char c = LEVEL_1.charAt( i );
			
			if( c == 'F' )
			{
				BlastTest.light( new int[ 0 ] );
			}
			else
			{
				GameDriver.step( c == 'U' ? GameDriver.UP : c == 'D' ? GameDriver.DOWN : c == 'L' ? GameDriver.LEFT : GameDriver.RIGHT );
			}
			
			if( i > 0 && LEVEL_1.charAt( i - 1 ) == 'F' )
			{
				GameDriver.waitUntil( "the blast to end", new GameDriver.Condition()
				{
					public boolean holds() throws Exception
					{
						return !( (Boolean)GameDriver.get( "countingDown" ) ).booleanValue() && !( (Boolean)GameDriver.get( "waiting" ) ).booleanValue();
					}
				} );
			}
		}
		
		GameDriver.waitFor( GameDriver.ZONE );
		assertEquals( 2, GameDriver.getInt( "level" ) );
		assertTrue( GameDriver.getInt( "score_" ) > 0 );
	}
	
	/** Paints each cloud alone: it covers cloudWidth by cloudHeight in the colour of one frame of the strip, and both frames are used. */
	static void assertCloudsDrawBothFramesAtTheirSize( GameScreen game )
	{
		int[] frameColor = new int[ 2 ];
		game.cloudImage.getRGB( frameColor, 0, 1, 0, 0, 1, 1 );
		game.cloudImage.getRGB( frameColor, 1, 1, game.cloudWidth, 0, 1, 1 );
		boolean[] seen = new boolean[ 2 ];
		int i = 0;
		
		for( ; i < game.clouds.size(); ++i )
		{
			Image canvas = Image.createImage( game.cloudWidth * 2, game.cloudHeight * 2 );
			IconWidget cloud = (IconWidget)game.clouds.elementAt( i );
			cloud.setPosition( game.cloudWidth / 2, game.cloudHeight / 2 );
			cloud.paintIcon( 0, canvas.getGraphics() );
			int[] pixels = new int[ canvas.getWidth() * canvas.getHeight() ];
			canvas.getRGB( pixels, 0, canvas.getWidth(), 0, 0, canvas.getWidth(), canvas.getHeight() );
			int[] count = new int[ 2 ];
			int p = 0;
			
			for( ; p < pixels.length; ++p )
			{
				count[ 0 ] += pixels[ p ] == frameColor[ 0 ] ? 1 : 0;
				count[ 1 ] += pixels[ p ] == frameColor[ 1 ] ? 1 : 0;
			}
			
			int frame = count[ 1 ] > 0 ? 1 : 0;
			assertEquals( "cloud " + i, game.cloudWidth * game.cloudHeight, count[ frame ] );
			assertEquals( "cloud " + i, 0, count[ 1 - frame ] );
			seen[ frame ] = true;
		}
		
		assertTrue( "clouds of both frames", seen[ 0 ] && seen[ 1 ] );
	}
	
	/** Waits for a box that holds an item with the text of Text id. */
	static void waitForBox( final int id ) throws Exception
	{
		GameDriver.waitUntil( "the box " + Text.get( id ), new GameDriver.Condition()
		{
			public boolean holds()
			{
				if( !GameDriver.boxShown() )
				{
					return false;
				}
				
				int i = 0;
				
				for( ; i < GameDriver.game.activeBox.items.size(); ++i )
				{
					if( Text.get( id ).equals( ( (MenuItem)GameDriver.game.activeBox.items.elementAt( i ) ).text ) )
					{
						return true;
					}
				}
				
				return false;
			}
		} );
	}
}
