/*
 * Test helper: starts the game's MIDlet inside the test JVM with MicroEmulator's Headless runner
 * (RMS in memory, system class loader, 240x320), reaches the GameScreen through the current
 * Display, presses keys through its keyPressed and keyReleased, and waits for
 * GameScreen.currentState. Private state of GameScreen is read through reflection.
 */
import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;

public final class GameDriver
{
	public static final int UP = -1;
	public static final int DOWN = -2;
	public static final int LEFT = -3;
	public static final int RIGHT = -4;
	public static final int FIRE = -5;
	public static final int LEFT_SOFT = -6;
	public static final int RIGHT_SOFT = -7;
	public static final int KEY_1 = 49;
	public static final int POUND = 35;
	
	// GameScreen's states
	public static final int MAIN_MENU = 3;
	public static final int ZONE = 4;
	public static final int PLAY = 5;
	public static final int LEVEL_START = 6;
	public static final int LOOK = 7;
	public static final int CHOOSE = 11;
	public static final int NAME_ENTRY = 14;
	public static final int STORY = 15;
	public static final int ZONE_COMPLETE = 16;
	public static final int LANGUAGE_MENU = 18;
	public static final int PAUSE = 19;
	
	/** Every tip id, written to the saved game so that no tip box interrupts a test level. */
	public static final String ALL_TIPS = "0_1_2_3_4_5_6_7_8_9_10_11_12_13_14_15_16_17_18_19_20";
	
	public static GameScreen game;
	public static MIDlet midlet;
	
	/** Starts the MIDlet once per JVM and waits for the language menu. */
	public static GameScreen start() throws Exception
	{
		if( game != null )
		{
			return game;
		}
		
		new Thread( new Runnable()
		{
			public void run()
			{
				org.microemu.app.Headless.main( new String[] { "--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320", "GameMidlet" } );
			}
		} ).start();
		long end = System.currentTimeMillis() + 30000;
		
		while( game == null && System.currentTimeMillis() < end )
		{
			midlet = MIDletBridge.getCurrentMIDlet();
			// the Display only once the MIDlet has made its own: an earlier getDisplay from this thread races with it
			Displayable current = midlet instanceof GameMidlet && ( (GameMidlet)midlet ).game != null ? Display.getDisplay( midlet ).getCurrent() : null;
			
			if( current instanceof GameScreen )
			{
				game = (GameScreen)current;
			}
			
			Thread.sleep( 20 );
		}
		
		waitFor( LANGUAGE_MENU );
		return game;
	}
	
	/** Presses and releases a key, waiting until the game loop has handled it. */
	public static void press( int key ) throws Exception
	{
		hold( key );
		game.keyReleased( key );
		Thread.sleep( 30 );
	}
	
	public static void hold( int key ) throws Exception
	{
		game.keyPressed( key );
		long end = System.currentTimeMillis() + 10000;
		
		while( ( (Integer)get( "pendingKey" ) ).intValue() == key && System.currentTimeMillis() < end )
		{
			Thread.sleep( 5 );
		}
		
		Thread.sleep( 60 );
	}
	
	/** Presses key until the game reaches state, as when closing the boxes before a level. */
	public static void pressUntil( int key, int state ) throws Exception
	{
		int i = 0;
		
		for( ; i < 20 && ( GameScreen.currentState != state || ( (Boolean)get( "loading" ) ).booleanValue() ); ++i )
		{
			press( key );
			Thread.sleep( 300 );
		}
		
		waitFor( state );
	}
	
	public static void waitFor( final int state ) throws Exception
	{
		waitUntil( "state " + state, new Condition()
		{
			public boolean holds() throws Exception
			{
				return GameScreen.currentState == state && !( (Boolean)get( "loading" ) ).booleanValue();
			}
		} );
		Thread.sleep( 100 );
	}
	
	public interface Condition
	{
		boolean holds() throws Exception;
	}
	
	public static void waitUntil( String what, Condition condition ) throws Exception
	{
		long end = System.currentTimeMillis() + 20000;
		
		while( !condition.holds() )
		{
			if( System.currentTimeMillis() > end )
			{
				throw new AssertionError( "timed out waiting for " + what + "; state is " + GameScreen.currentState );
			}
			
			Thread.sleep( 10 );
		}
	}
	
	public static Object get( String name ) throws Exception
	{
		return field( name ).get( game );
	}
	
	public static int getInt( String name ) throws Exception
	{
		return ( (Integer)get( name ) ).intValue();
	}
	
	public static void set( String name, Object value ) throws Exception
	{
		field( name ).set( game, value );
	}
	
	private static Field field( String name ) throws Exception
	{
		Field f = GameScreen.class.getDeclaredField( name );
		f.setAccessible( true );
		return f;
	}
	
	public static short tile( int x, int y ) throws Exception
	{
		return ( (short[][])get( "map" ) )[ y ][ x ];
	}
	
	public static boolean boxShown()
	{
		return game.activeBox != null && game.activeBox.autoCenter;
	}
	
	/** Makes the main menu current and fires on the item labelled Text id. */
	public static void choose( int id ) throws Exception
	{
		int i = 0;
		
		for( ; i < 12 && !game.mainMenu.getSelected().equals( Text.get( id ) ); ++i )
		{
			press( RIGHT );
		}
		
		if( !game.mainMenu.getSelected().equals( Text.get( id ) ) )
		{
			throw new AssertionError( "no main-menu item " + Text.get( id ) );
		}
		
		press( FIRE );
	}
	
	/** Returns to the main menu from any state through the game's own keys. */
	public static void toMainMenu() throws Exception
	{
		int i = 0;
		
		for( ; i < 30 && ( GameScreen.currentState != MAIN_MENU || boxShown() ); ++i )
		{
			if( GameScreen.currentState == PLAY && !boxShown() )
			{
				press( RIGHT_SOFT );
				press( DOWN );
				press( DOWN );
			}
			else if( GameScreen.currentState == NAME_ENTRY )
			{
				press( LEFT );
			}
			
			press( FIRE );
			Thread.sleep( 300 );
		}
		
		waitFor( MAIN_MENU );
	}
	
	/**
	 * Saves a game at level with lives and score (every tip seen unless tips is given), makes line
	 * the data of that level and a bare floor tile every other level, continues it from the main
	 * menu and waits for play.
	 */
	public static void playLevel( int level, int lives, int score, String line ) throws Exception
	{
		enterLevel( level, lives, score, line, ALL_TIPS );
		press( FIRE );
		waitFor( PLAY );
	}
	
	/** As playLevel, up to the level-start screen. */
	public static void enterLevel( int level, int lives, int score, String line, String tips ) throws Exception
	{
		StringBuffer levels = new StringBuffer();
		int i = 1;
		
		for( ; i <= 50; ++i )
		{
			levels.append( i == level ? line : i + " 1 1 0 0 1" ).append( "\n" );
		}
		
		toMainMenu();
		Storage.levels = levels.toString();
		game.storage.write( Storage.LEVEL, "" + level );
		game.storage.write( Storage.LIVES, "" + lives );
		game.storage.write( Storage.SCORE, "" + score );
		game.storage.write( Storage.TIPS, tips );
		
		if( game.mainMenu.items.size() < 8 )
		{
			// The menu was built before the game was saved: build it again.
			choose( Text.LANGUAGE );
			waitFor( LANGUAGE_MENU );
			press( FIRE );
			waitFor( MAIN_MENU );
		}
		
		choose( Text.CONTINUE );
		waitFor( ZONE );
		press( FIRE );
		waitFor( LEVEL_START );
	}
	
	/** Presses an arrow and waits until the man has finished the step. */
	public static void step( int key ) throws Exception
	{
		press( key );
		waitUntil( "the step to end", new Condition()
		{
			public boolean holds()
			{
				return !game.player.isMoving();
			}
		} );
	}
}
