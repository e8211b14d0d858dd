/*
 * The start: the MIDlet builds the game, which opens on the language menu; the language menu
 * switches the language, and the choice is stored.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest
{
	@Test
	public void startsOnTheLanguageMenuAndSwitchesLanguage() throws Exception
	{
		GameScreen game = GameDriver.start();
		assertEquals( GameDriver.LANGUAGE_MENU, GameScreen.currentState );
		assertEquals( 0, Text.language );
		
		GameDriver.press( GameDriver.DOWN );
		assertEquals( 1, Text.language );
		GameDriver.press( GameDriver.DOWN );
		assertEquals( "wraps around", 0, Text.language );
		GameDriver.press( GameDriver.UP );
		assertEquals( 1, Text.language );
		
		GameDriver.press( GameDriver.FIRE );
		GameDriver.waitFor( GameDriver.MAIN_MENU );
		assertEquals( "1", game.storage.read( Storage.LANGUAGE ) );
		assertEquals( Text.STRINGS[ 1 ][ Text.NEW_GAME ], game.mainMenu.getSelected() );
	}
}
