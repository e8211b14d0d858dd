/*
 * Look mode: 1 opens it on a map larger than the view, a held arrow moves the view, and any other
 * key returns to play with the view on the man again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LookModeTest
{
	@Test
	public void arrowsMoveTheViewAndAnotherKeyEndsIt() throws Exception
	{
		GameScreen game = GameDriver.start();
		StringBuffer line = new StringBuffer( "2 12 12 0 0" );
		int i = 0;
		
		for( ; i < 144; ++i )
		{
			line.append( i == 143 ? " 5" : " 1" );
		}
		
		GameDriver.playLevel( 2, 3, 0, line.toString() );
		TileMap map = (TileMap)GameDriver.get( "tileMap" );
		assertEquals( 0, map.getScrollX() );
		
		GameDriver.press( GameDriver.KEY_1 );
		assertEquals( GameDriver.LOOK, GameScreen.currentState );
		GameDriver.hold( GameDriver.RIGHT );
		Thread.sleep( 600 );
		game.keyReleased( GameDriver.RIGHT );
		int scrolled = map.getScrollX();
		assertTrue( "the view moved right", scrolled > 20 );
		Thread.sleep( 300 );
		assertEquals( "and stopped on release", scrolled, map.getScrollX() );
		
		GameDriver.press( GameDriver.FIRE );
		assertEquals( GameDriver.PLAY, GameScreen.currentState );
		assertSame( game.player, map.focus );
		Thread.sleep( 200 );
		assertEquals( 0, map.getScrollX() );
	}
}
