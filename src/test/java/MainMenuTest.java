/*
 * The main menu: the arrows cycle through the items and fire on each does its job; the boxes
 * scroll by keys and by themselves and close by keys; sound flips and is stored; exit ends the
 * MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Name-ascending order runs these tests as a, b, c: b starts from the new game that a opens, and c
 * ends the MIDlet, which GameDriver.start keeps returning once it has it, so c has to come last.
 */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class MainMenuTest
{
	@Test
	public void a_everyItemDoesItsJob() throws Exception
	{
		GameScreen game = GameDriver.start();
		// Start leaves the game on the language menu, and fire there picks a language and leads on
		// to the main menu.
		GameDriver.press( GameDriver.FIRE );
		GameDriver.waitFor( GameDriver.MAIN_MENU );
		String first = game.mainMenu.getSelected();
		// The items form a ring: left from the first item lands on Exit, and right goes back to
		// the first.
		GameDriver.press( GameDriver.LEFT );
		assertEquals( "previous wraps to the last item", Text.get( Text.EXIT ), game.mainMenu.getSelected() );
		GameDriver.press( GameDriver.RIGHT );
		assertEquals( first, game.mainMenu.getSelected() );
		
		// Choose presses right at most 12 times until the item shows, then fires on it.
		GameDriver.choose( Text.ABOUT );
		assertTrue( GameDriver.boxShown() );
		GameDriver.press( GameDriver.FIRE );
		assertFalse( GameDriver.boxShown() );
		
		GameDriver.choose( Text.HIGH_SCORES );
		// Item 1 of the high-score box is the first ranked line, expected here to read rank, name
		// and score joined by dots, with BOMBS at 2000 on top.
		String line = ( (MenuItem)game.activeBox.items.elementAt( 1 ) ).lines[ 0 ];
		assertTrue( line, line.startsWith( "1. BOMBS." ) && line.endsWith( ".2000" ) );
		// The left soft key closes a box, as fire closed About.
		GameDriver.press( GameDriver.LEFT_SOFT );
		assertFalse( GameDriver.boxShown() );
		
		// The item is labelled with the setting it switches to: choosing Sound on turns sound off,
		// relabels the item Sound off and stores "0", and a second fire undoes all three.
		GameDriver.choose( Text.SOUND_ON );
		assertEquals( Text.get( Text.SOUND_OFF ), game.mainMenu.getSelected() );
		assertFalse( GameScreen.soundPlayer.enabled );
		assertEquals( "0", game.storage.read( Storage.SOUND ) );
		GameDriver.press( GameDriver.FIRE );
		assertEquals( Text.get( Text.SOUND_ON ), game.mainMenu.getSelected() );
		assertTrue( GameScreen.soundPlayer.enabled );
		assertEquals( "1", game.storage.read( Storage.SOUND ) );
		
		// Going through the language menu and back rebuilds the main menu, which enterLevel relies
		// on.
		GameDriver.choose( Text.LANGUAGE );
		GameDriver.waitFor( GameDriver.LANGUAGE_MENU );
		GameDriver.press( GameDriver.FIRE );
		GameDriver.waitFor( GameDriver.MAIN_MENU );
		
		// A new game is saved as soon as it starts, before any level is played.
		GameDriver.choose( Text.NEW_GAME );
		GameDriver.waitFor( GameDriver.STORY );
		assertTrue( game.storage.hasSavedGame() );
	}
	
	@Test
	public void b_helpScrollsByKeysAndByItselfAndCloses() throws Exception
	{
		GameScreen game = GameDriver.start();
		// Fire closes the story, zone and level-start screens of the game that test a began; then
		// pound opens the pause menu, where two downs select its main-menu item.
		GameDriver.pressUntil( GameDriver.FIRE, GameDriver.PLAY );
		GameDriver.press( GameDriver.POUND );
		GameDriver.press( GameDriver.DOWN );
		GameDriver.press( GameDriver.DOWN );
		GameDriver.press( GameDriver.FIRE );
		GameDriver.waitFor( GameDriver.MAIN_MENU );
		GameDriver.choose( Text.HELP );
		ScrollPane box = game.activeBox;
		// Only text taller than the view can scroll.
		assertTrue( box.contentHeight > box.viewHeight );
		int top = box.scrollOffset;
		GameDriver.press( GameDriver.DOWN );
		// The offset is fixed point and falls as the text moves up, by maxStep pixels for each key
		// press.
		assertEquals( top - FixedMath.fromInt( box.maxStep ), box.scrollOffset );
		GameDriver.press( GameDriver.UP );
		assertEquals( top, box.scrollOffset );
		// After 1.5 s without a key the box has scrolled down on its own.
		Thread.sleep( 1500 );
		assertTrue( "scrolls on by itself", box.scrollOffset < top );
		GameDriver.press( GameDriver.RIGHT_SOFT );
		assertFalse( GameDriver.boxShown() );
	}
	
	@Test
	public void c_exitEndsTheMidlet() throws Exception
	{
		GameDriver.start();
		GameDriver.choose( Text.EXIT );
		GameDriver.waitUntil( "the MIDlet to end", new GameDriver.Condition()
		{
			public boolean holds()
			{
				// The MIDlet has ended once MIDletBridge no longer reports the one that start
				// recorded.
				return org.microemu.MIDletBridge.getCurrentMIDlet() != GameDriver.midlet;
			}
		} );
	}
}
