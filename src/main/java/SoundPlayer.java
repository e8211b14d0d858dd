/*
 * Plays the game's MIDI tunes through javax.microedition.media. play remembers the tune asked for
 * even while sound is off, so that turning sound on can start it again. A device that cannot play
 * is ignored and the game goes on silently.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer
{
	public static final String MUSIC_TITLE = "/title.mid";
	public static final String MUSIC_ZONE = "/zone.mid";
	public static final String MUSIC_DAY = "/day.mid";
	public static final String MUSIC_NIGHT = "/night.mid";
	public static final String MUSIC_STORY = "/story.mid";
	public static final String MUSIC_GAME = "/game.mid";
	
	public boolean enabled = true;
	public String tune = null;
	public boolean looping = false;
	public Player player = null;
	
	public final void setEnabled( boolean enabled )
	{
		this.setState( enabled, true );
	}
	
	/**
	 * Turns sound on or off; turning it on with restart plays the last tune asked for again.
	 */
	public final void setState( boolean enabled, boolean restart )
	{
		this.enabled = enabled;
		
		if( !enabled )
		{
			this.stop();
		}
		else if( restart && this.tune != null )
		{
			this.play( this.tune, this.looping );
		}
	}
	
	public final void play( String name, boolean loop )
	{
		this.stop();
		this.tune = name;
		this.looping = loop;
		
		if( !this.enabled )
		{
			return;
		}
		
		try
		{
			InputStream in = this.getClass().getResourceAsStream( name );
			this.player = Manager.createPlayer( in, "audio/midi" );
			this.player.setLoopCount( loop ? -1 : 1 );
			this.player.start();
		}
		catch( Throwable e )
		{
			this.player = null;
		}
	}
	
	public final void stop()
	{
		try
		{
			if( this.player != null )
			{
				this.player.close();
			}
		}
		catch( Throwable e )
		{
		}
		
		this.player = null;
	}
}
