/*
 * Keeps the settings, the saved game and the high-score table in one RMS record store, one string
 * per record. The record ids are fixed: a new store is filled with every record in id order, the
 * high-score table with a default one. levelData reads the levels from /levels.txt, one level a
 * line.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;

public final class Storage
{
	public static final int SOUND = 1;
	public static final int LANGUAGE = 2;
	public static final int LEVEL = 3;
	public static final int LIVES = 4;
	public static final int SCORE = 5;
	public static final int TIPS = 6;
	public static final int VIBRATION = 7;
	/**
	 * Written to SCORE when no game is saved.
	 */
	public static final String NO_SCORE = "-1";
	
	public static boolean vibrationEnabled = false;
	
	/**
	 * The text of /levels.txt, read on the first call of levelData.
	 */
	public static String levels = null;
	
	public int highScoreCount = 5;
	public String[] defaultNames = new String[] { "BOMBS", "FUSES", "BLAST", "SPARK", "TIMER" };
	public RecordStore store = null;
	
	public Storage()
	{
		try
		{
			this.store = RecordStore.openRecordStore( "bombs", true );
			
			// Adds each missing record in id order, so that a new store gets every id.
			while( this.store.getNextRecordID() <= this.nameRecordId( this.highScoreCount ) )
			{
				byte[] value = this.defaultValue( this.store.getNextRecordID() ).getBytes();
				this.store.addRecord( value, 0, value.length );
			}
		}
		catch( Exception e )
		{
			this.store = null;
		}
	}
	
	public final int scoreRecordId( int rank )
	{
		return Storage.VIBRATION + rank * 2 - 1;
	}
	
	public final int nameRecordId( int rank )
	{
		return Storage.VIBRATION + rank * 2;
	}
	
	/**
	 * The default table falls from 2000 for the first rank by 400 a rank; other records start empty.
	 */
	private String defaultValue( int id )
	{
		int rank = ( id - Storage.VIBRATION + 1 ) / 2;
		
		if( id <= Storage.VIBRATION )
		{
			return "";
		}
		
		if( id == this.scoreRecordId( rank ) )
		{
			return "" + ( 2400 - rank * 400 );
		}
		
		if( id == this.nameRecordId( rank ) )
		{
			return this.defaultNames[ rank - 1 ];
		}
		
		return "";
	}
	
	/**
	 * Returns "" for a record that was never written or cannot be read.
	 */
	public final String read( int id )
	{
		try
		{
			byte[] value = this.store.getRecord( id );
			return value == null ? "" : new String( value );
		}
		catch( Exception e )
		{
			return "";
		}
	}
	
	public final void write( int id, String value )
	{
		try
		{
			byte[] bytes = value.getBytes();
			this.store.setRecord( id, bytes, 0, bytes.length );
		}
		catch( Exception e )
		{
		}
	}
	
	public final boolean hasSavedGame()
	{
		String score = this.read( Storage.SCORE );
		return !score.equals( "" ) && !score.equals( Storage.NO_SCORE );
	}
	
	public final void clearSavedGame()
	{
		this.write( Storage.SCORE, Storage.NO_SCORE );
	}
	
	/**
	 * Returns line level of /levels.txt (the first line is level 1), or "" when there is none.
	 */
	public static final String levelData( int level )
	{
		try
		{
			if( Storage.levels == null )
			{
				InputStream in = Storage.class.getResourceAsStream( "/levels.txt" );
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				int b;
				
				while( ( b = in.read() ) != -1 )
				{
					bytes.write( b );
				}
				
				in.close();
				Storage.levels = new String( bytes.toByteArray() );
			}
			
			String[] lines = MenuItem.split( Storage.levels, "\n" );
			return lines[ level - 1 ].trim();
		}
		catch( Exception e )
		{
			return "";
		}
	}
}
