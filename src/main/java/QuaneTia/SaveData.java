/*
 * Persists level, score and unlocked-level numbers as decimal text records, each kind in its own
 * record store. The constructor opens or creates the stores. Append methods add a record, and
 * update methods overwrite record id 1. Each read parses records from id 1 upward, keeps the last
 * number parsed and stops at the first failure. Store errors are swallowed, so a store that failed
 * to open is null and every call on it falls into its catch.
 */
package QuaneTia;

import javax.microedition.rms.RecordStore;

public final class SaveData{
	/**
	 * This field is shared by all three reads; each starts it at 0, which a read that parses
	 * nothing returns.
	 */
	private int value;

	private RecordStore levelStore = null;
	private RecordStore scoreStore = null;
	private RecordStore unlockedLevelsStore = null;

	/**
	 * Each store opens in its own try, so one failure does not stop the other two.
	 */
	public SaveData(){
		// open the record store
		try{unlockedLevelsStore = RecordStore.openRecordStore("ChristmasRainbow", true);}catch(Exception e){}
		try{levelStore = RecordStore.openRecordStore("LEVEL", true);}catch(Exception e){}
		try{scoreStore = RecordStore.openRecordStore("Score", true);}catch(Exception e){}
	}

	// records in all three stores; none means a first run
	public final int getRecordCount(){
		// If any store failed to open, the call throws and the result is 0, the same as a first
		// run.
		try{return levelStore.getNumRecords() + scoreStore.getNumRecords() + unlockedLevelsStore.getNumRecords();}catch(Exception e){}
		return 0;
	}

	public final synchronized void appendUnlockedLevels(String data){
		byte[] b = data.getBytes();
		try{unlockedLevelsStore.addRecord(b, 0, b.length);}catch(Exception e){}
	}

	public final int readUnlockedLevels(){
		value = 0;
		// The buffer starts at 5 bytes and grows to the largest record seen so far, and it is
		// reused for every record.
		byte[] b = new byte[5];
		try{
			for(int i=1; i<=unlockedLevelsStore.getNumRecords(); i++){
				if(unlockedLevelsStore.getRecordSize(i)>b.length){
					b = new byte[unlockedLevelsStore.getRecordSize(i)];
				}
				int len=unlockedLevelsStore.getRecord(i, b, 0);
				// len bounds the text, so leftover bytes from a longer earlier record are ignored:
				// records "12" then "7" leave "72" in the buffer but parse to 7.
				value = Integer.parseInt(new String(b, 0, len));
			}
		}catch(Exception e){}
		return value;
	}

	public final synchronized void appendLevel(String data){
		byte[] b = data.getBytes();
		// The new record comes last, so readLevel returns it rather than record 1 rewritten by
		// updateLevel.
		try{levelStore.addRecord(b, 0, b.length);}catch(Exception e){}
	}

	public final int readLevel(){
		value = 0;
		byte[] b = new byte[5];
		try{
			for(int i=1; i<=levelStore.getNumRecords(); i++){
				if(levelStore.getRecordSize(i)>b.length){
					b = new byte[levelStore.getRecordSize(i)];
				}
				int len=levelStore.getRecord(i, b, 0);
				value = Integer.parseInt(new String(b, 0, len));
			}
		}catch(Exception e){}
		return value;
	}

	public final void updateLevel(String data){
		byte[] b = data.getBytes();
		// Record id 1 must already exist, for example from appendLevel; otherwise the write fails
		// silently.
		try{levelStore.setRecord(1, b, 0, b.length);}catch(Exception e){}
	}

	public final synchronized void appendScore(String data){
		byte[] b = data.getBytes();
		try{scoreStore.addRecord(b, 0, b.length);}catch(Exception e){}
	}

	public final int readScore(){
		value = 0;
		byte[] b = new byte[5];
		try{
			for(int i=1; i<=scoreStore.getNumRecords(); i++){
				if(scoreStore.getRecordSize(i)>b.length){
					b = new byte[scoreStore.getRecordSize(i)];
				}
				int len=scoreStore.getRecord(i, b, 0);
				value = Integer.parseInt(new String(b, 0, len));
			}
		}catch(Exception e){}
		return value;
	}

	public final void updateScore(String data){
		byte[] b = data.getBytes();
		try{scoreStore.setRecord(1, b, 0, b.length);}catch(Exception e){}
	}
}
