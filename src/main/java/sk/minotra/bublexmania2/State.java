/*
 * Keeps the sound settings in a record store and reports whether a saved-game store holds data.
 * The settings store holds one record: a boolean for the sound switch followed by one byte of
 * music volume, both taken from and written back to Sounds. loadSettings reads that record at
 * start-up and, if reading fails for any reason, falls back to defaults and creates the store;
 * saveSettings then overwrites the record. Each method opens the store, works on it and closes it
 * again through the shared rsobj_settings field, so closeSettings can close it after a failure.
 */
package sk.minotra.bublexmania2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class State
{

	static final String RS_SETTINGS = "A";
	static final String RS_LOADSAVE = "B";
	/**
	 * Holds the store only while one method works on it; closeSettings relies on it pointing at
	 * the last store opened.
	 */
	static RecordStore  rsobj_settings = null;

	
	public static final void defaultSettings() {
		
		Debug.trace("Game.defaultSettings() - in");
		
		Sounds.musicOn = true;
		// 75 fits in the single byte the settings record keeps for volume.
		WholeGame.sounds.musicVol = 75;
		
		Debug.trace("Game.defaultSettings() - out");
		
	}
	
	public static final void createSettings() {
		
		Debug.trace("Game.createSettings() - in");

		try
		{
			rsobj_settings = RecordStore.openRecordStore(RS_SETTINGS, true);
			// A record is added only to an empty store, so an existing record is left as it is.
			if(rsobj_settings.getNumRecords() == 0) {
				ByteArrayOutputStream array = new ByteArrayOutputStream();
				DataOutputStream data = new DataOutputStream(array);
				data.writeBoolean(Sounds.musicOn);
				data.writeByte(WholeGame.sounds.musicVol);
				// The first record added to a new store gets ID 1, which is the record
				// saveSettings overwrites.
				rsobj_settings.addRecord(array.toByteArray(), 0, array.toByteArray().length);
			}
			rsobj_settings.closeRecordStore();
		}
		catch(Throwable e)
		{
			Debug.trace("Game.createSettings() - exception : " + e.toString());
			closeSettings();
		}
		Debug.trace("Game.createSettings() - out");
	}

	static final void loadSettings()
	{
		Debug.trace("Game.loadSettings() - in");
		boolean loaded = true;
		RecordEnumeration enumeration = null;
		try
		{
			// The store is not created here. A missing store or a short record throws and lands in
			// the catch, which closes a store that was opened.
			rsobj_settings = RecordStore.openRecordStore(RS_SETTINGS, false);
			enumeration = rsobj_settings.enumerateRecords(null, null, false);
			// Only the first record in enumeration order is read.
			int i = enumeration.nextRecordId();
			byte[] record = rsobj_settings.getRecord(i);
			DataInputStream data = new DataInputStream(new ByteArrayInputStream(record));
			Sounds.musicOn = data.readBoolean();
			// readByte is signed, so a stored volume above 127 reads back negative: 200 is written
			// as one byte and read back as -56.
			WholeGame.sounds.musicVol = data.readByte();
			rsobj_settings.closeRecordStore();
		}
		catch(Throwable e)
		{
			loaded = false;
			closeSettings();
		}
		if(enumeration != null)
			enumeration.destroy();
		if(!loaded) {
			defaultSettings();
			// If the store already holds a record that failed to read, createSettings keeps it, so
			// the defaults apply only in memory until saveSettings writes them.
			createSettings();
		}
		Debug.trace("Game.loadSettings() - out");
	}
	
	// Closes the settings store after a failure; one that is already closed throws, which is ignored.
	static final void closeSettings() {
		try {
			rsobj_settings.closeRecordStore();
		} catch(Throwable e) {
		}
	}

	static final void saveSettings() {
		Debug.trace("Game.saveSettings() - in");
		try {
			rsobj_settings = RecordStore.openRecordStore(RS_SETTINGS, false);
			ByteArrayOutputStream array = new ByteArrayOutputStream();
			DataOutputStream data = new DataOutputStream(array);
			data.writeBoolean(Sounds.musicOn);
			data.writeByte(WholeGame.sounds.musicVol);
			// Writes record ID 1, as made by createSettings; any failure, such as a missing store,
			// is dropped and the settings stay unsaved.
			rsobj_settings.setRecord(1, array.toByteArray(), 0, array.toByteArray().length);
			rsobj_settings.closeRecordStore();
		}
		catch(Throwable e)
		{
		}
		Debug.trace("Game.saveSettings() - out");
	}
	
	static final boolean canLoadGame(String rstoreName) {
		Debug.trace("canLoadGame() - in");
		boolean RetVal = false;
		RecordStore rsobj_loadsave = null;
		try
		{
			rsobj_loadsave = RecordStore.openRecordStore(rstoreName, false);
			
		    // A missing store makes openRecordStore throw, which also yields false.
		    if(rsobj_loadsave.enumerateRecords(null, null, false).numRecords() > 0) {
		    	RetVal = true;
		    } else {
		    	RetVal = false;
		    }
		    
			
		    rsobj_loadsave.closeRecordStore();
		    rsobj_loadsave = null;
		    Common.garbageCollect();
		} catch (Exception ex) {
			RetVal = false;
	    	Debug.trace("Menu.canLoadGame() - exception : "+ex.toString());
		} 
		
		// Still set only if an exception came after the store was opened, so it is closed here.
		if(rsobj_loadsave != null) 
			try {
				rsobj_loadsave.closeRecordStore();
			} catch (Exception ex) {
		    	Debug.trace("Menu.canLoadGame() - exception : "+ex.toString());
			}
		Common.garbageCollect();
		Debug.trace("canLoadGame() - out");
		return RetVal;
	}
	
}
