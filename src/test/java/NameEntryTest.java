/*
 * The name entry after the last life is lost with a high score: left and right move over the
 * slots and the confirm label, up and down change the symbol, up or down on the confirm label do
 * nothing, and fire there enters the name into the table.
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
}
