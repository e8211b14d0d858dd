/*
 * The name entry after the last life is lost with a high score: left and right move over the
 * slots and the confirm label, up and down change the symbol, up or down on the confirm label do
 * nothing, and fire there enters the name into the table at its rank, moving the entries below
 * down one and the last one off.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NameEntryTest
{
	@Test
	public void lastLifeWithHighScoreEntersTheName() throws Exception
	{
		GameScreen game = GameDriver.start();
		GameDriver.playLevel( 2, 1, 5000, "2 3 1 0 0 1 0 5" );
		GameDriver.press( GameDriver.RIGHT );
		GameDriver.waitFor( GameDriver.NAME_ENTRY );
		
		GameDriver.press( GameDriver.UP );
		GameDriver.press( GameDriver.UP );
		GameDriver.press( GameDriver.DOWN );
		GameDriver.press( GameDriver.RIGHT );
		GameDriver.press( GameDriver.DOWN );
		assertEquals( "B=AAA", game.nameEntry.getValue() );
		GameDriver.press( GameDriver.LEFT );
		GameDriver.press( GameDriver.LEFT );
		assertEquals( "left from the first slot wraps to the confirm label", 5, game.nameEntry.cursor );
		GameDriver.press( GameDriver.UP );
		GameDriver.press( GameDriver.DOWN );
		assertEquals( "B=AAA", game.nameEntry.getValue() );
		
		GameDriver.press( GameDriver.FIRE );
		GameDriver.waitFor( GameDriver.MAIN_MENU );
		assertEquals( "B=AAA", game.storage.read( game.storage.nameRecordId( 1 ) ) );
		assertEquals( "5000", game.storage.read( game.storage.scoreRecordId( 1 ) ) );
		assertEquals( "BOMBS", game.storage.read( game.storage.nameRecordId( 2 ) ) );
		assertTrue( "the high-score table shows", GameDriver.boxShown() );
		String line = ( (MenuItem)game.activeBox.items.elementAt( 1 ) ).lines[ 0 ];
		assertTrue( line, line.startsWith( "1. B=AAA." ) && line.endsWith( ".5000" ) );
	}
	
	@Test
	public void aScoreBetweenTwoEntriesTakesItsRankAndTheRestMoveDown() throws Exception
	{
		GameScreen game = GameDriver.start();
		Storage storage = game.storage;
		String[] names = new String[ 6 ];
		String[] scores = new String[ 6 ];
		int rank = 1;
		
		for( ; rank <= 5; ++rank )
		{
			names[ rank ] = storage.read( storage.nameRecordId( rank ) );
			scores[ rank ] = storage.read( storage.scoreRecordId( rank ) );
		}
		
		int score = ( Integer.parseInt( scores[ 2 ] ) + Integer.parseInt( scores[ 3 ] ) ) / 2;
		GameDriver.playLevel( 2, 1, score, "2 3 1 0 0 1 0 5" );
		GameDriver.press( GameDriver.RIGHT );
		GameDriver.waitFor( GameDriver.NAME_ENTRY );
		GameDriver.press( GameDriver.LEFT );
		GameDriver.press( GameDriver.FIRE );
		GameDriver.waitFor( GameDriver.MAIN_MENU );
		
		assertEquals( names[ 2 ], storage.read( storage.nameRecordId( 2 ) ) );
		assertEquals( "AAAAA", storage.read( storage.nameRecordId( 3 ) ) );
		assertEquals( "" + score, storage.read( storage.scoreRecordId( 3 ) ) );
		
		for( rank = 4; rank <= 5; ++rank )
		{
			assertEquals( names[ rank - 1 ], storage.read( storage.nameRecordId( rank ) ) );
			assertEquals( scores[ rank - 1 ], storage.read( storage.scoreRecordId( rank ) ) );
		}
	}
}
