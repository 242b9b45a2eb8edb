/*
 * Keeps pulse readings in one SQLite table, rates, with an autoincrement id, an integer status, an
 * integer rate and a text date. saveRecord writes a PulseRecord's status, rate and date and lets
 * SQLite assign the id. deleteRecord removes a row by that id, and the two query methods match
 * dates by substring and build PulseRecords from the rows. Each method opens the database, does
 * its work and closes it before returning, so no connection is held between calls.
 */
package kr.co.solrator.PulseRateMeter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;
import java.util.List;

public class PulseRateDbHelper extends SQLiteOpenHelper {
  private static final int DATABASE_VERSION = 1;
  private static final String DATABASE_NAME = "PulseRateDB";

  public PulseRateDbHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  // Method is called during creation of the database
  @Override
  public void onCreate(SQLiteDatabase database) {
	 String query = "CREATE TABLE rates ( " +
	 		"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
	            "status INTEGER, " + 
	 		"rate INTEGER, " + 
	 		"date TEXT )";
    database.execSQL(query);
  }

  // Method is called during an upgrade of the database, e.g. if you increase
  // the database version
  @Override
  public void onUpgrade(SQLiteDatabase database, int oldVersion,
      int newVersion) {
    // Any version change drops the table, so every stored reading is lost before the empty table
    // is recreated.
    database.execSQL("DROP TABLE IF EXISTS rates");
    onCreate(database);
  }

  public void saveRecord(PulseRecord record) {
    SQLiteDatabase database = this.getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("status", record.getStatus());
    values.put("rate", record.getRate());
    values.put("date", record.getDate());

    // The record passed in is not updated with the id SQLite assigns; only rows read back carry
    // one.
    database.insert("rates", null, values);
    database.close();
  }
  public void deleteRecord(PulseRecord record) {
	    SQLiteDatabase db = this.getWritableDatabase();
	    db.delete("rates", "id = ?", new String[] { String.valueOf(record.getId()) });
	    db.close();
  }  

  public List<PulseRecord> getRecordsByDate(String date) {
    List<PulseRecord> records = new LinkedList<PulseRecord>();
    String query = "SELECT  * FROM rates WHERE date LIKE ?";

    SQLiteDatabase database = this.getWritableDatabase();
    // The % on both sides makes LIKE match any date containing the argument, so a partial date
    // such as a year-month prefix selects every row within it.
    Cursor cursor = database.rawQuery(query, new String[] { "%" + date + "%" });
    PulseRecord record = null;

    // Walking from the last row back to the first returns rows in the reverse of the order SQLite
    // yields them; an empty result skips the loop and returns an empty list.
    if (cursor.moveToLast()) {
      do {
        record = new PulseRecord();
        // Column indexes 0 to 3 rely on SELECT * following the CREATE TABLE order: id, status,
        // rate, date.
        record.setId(Integer.parseInt(cursor.getString(0)));
        record.setStatus(Integer.parseInt(cursor.getString(1)));
        record.setRate(Integer.parseInt(cursor.getString(2)));
        record.setDate(cursor.getString(3));
        records.add(record);
      } while (cursor.moveToPrevious());
    }
    cursor.close();

    database.close();
    return records;
  }
  
  public List<PulseRecord> getRecordsByDateAndStatus(String date, int status) {
    List<PulseRecord> records = new LinkedList<PulseRecord>();
    String query = "SELECT  * FROM rates WHERE date LIKE ? " +
    		"AND status = '" + status + "'";
    SQLiteDatabase database = this.getWritableDatabase();
    Cursor cursor = database.rawQuery(query, new String[] { "%" + date + "%" });
    PulseRecord record = null;
    if (cursor.moveToLast()) {
      do {
        record = new PulseRecord();
        record.setId(Integer.parseInt(cursor.getString(0)));
        record.setStatus(Integer.parseInt(cursor.getString(1)));
        record.setRate(Integer.parseInt(cursor.getString(2)));
        record.setDate(cursor.getString(3));
        records.add(record);
      } while (cursor.moveToPrevious());
    }
    cursor.close();
    database.close();
    return records;
  }  

}
