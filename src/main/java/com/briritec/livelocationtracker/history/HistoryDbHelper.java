/*
 * Stores visited locations in a local SQLite table and reads them back as HistoryItem objects.
 * addRecord inserts a row, getHistory returns every row with the newest timestamp first,
 * getHistoryByDate returns the rows whose date string matches, and deleteRecord removes one row by
 * id. Each method opens the database and closes it again before returning normally. The two
 * readers share one list held by the helper.
 */
package com.briritec.livelocationtracker.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.briritec.livelocationtracker.model.HistoryItem;

import java.util.ArrayList;

/**
 * SQLite helper that stores visited locations in the "historyvalues" table.
 */
public class HistoryDbHelper extends SQLiteOpenHelper {

    /**
     * getHistory and getHistoryByDate both clear and refill this one list and return it, so a list
     * returned earlier changes on the next call. A failed read returns null instead.
     */
    private final ArrayList<HistoryItem> records = new ArrayList<>();

    /**
     * Raising the version number passed here makes onUpgrade run on devices that already have the
     * database.
     */
    public HistoryDbHelper(Context context) {
        super(context, "Zinn_History_DB", null, 1);
    }

    public ArrayList<HistoryItem> getHistory() {
        try {
            records.clear();
            SQLiteDatabase db = this.getWritableDatabase();
            // The date column holds the timestamp as an INTEGER, so DESC puts the most recent
            // visit first.
            String selectQuery = "SELECT  * FROM historyvalues ORDER BY date DESC";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    HistoryItem objRec = new HistoryItem();
                    // Column indexes follow the CREATE TABLE order: 0 id, 1 latitude, 2 longitude,
                    // 3 address, 4 date (the timestamp), 5 dateform (the date string).
                    objRec.setId(Integer.parseInt(cursor.getString(0)));
                    // Latitude and longitude are read as text and parsed. A value that is not
                    // numeric throws, which skips straight to the catch.
                    objRec.setLatitude(Double.parseDouble(cursor.getString(1)));
                    objRec.setLongitude(Double.parseDouble(cursor.getString(2)));
                    objRec.setAddress(cursor.getString(3));
                    objRec.setTimestamp(Long.parseLong(cursor.getString(4)));
                    objRec.setDate(cursor.getString(5));
                    records.add(objRec);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
            return records;
        } catch (Exception e) {
        }
        return null;
    }

    public ArrayList<HistoryItem> getHistoryByDate(String datestr) {
        try {
            records.clear();
            // The match on dateform is exact, so the caller must use the same format that
            // addRecord stored. No ORDER BY is given, so rows come back in no set order.
            String selectQuery = "SELECT * FROM historyvalues  WHERE dateform = ?";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(datestr)});
            if (cursor.moveToFirst()) {
                do {
                    HistoryItem objRec = new HistoryItem();
                    objRec.setId(Integer.parseInt(cursor.getString(0)));
                    objRec.setLatitude(Double.parseDouble(cursor.getString(1)));
                    objRec.setLongitude(Double.parseDouble(cursor.getString(2)));
                    objRec.setAddress(cursor.getString(3));
                    objRec.setTimestamp(Long.parseLong(cursor.getString(4)));
                    objRec.setDate(cursor.getString(5));
                    records.add(objRec);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
            return records;
        } catch (Exception e) {
        }
        return null;
    }


    public void deleteRecord(int id){
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            // An id with no matching row deletes nothing. Errors are printed and not rethrown.
            db.delete("historyvalues", "id = ?",new String[] { String.valueOf(id) });
            db.close();

        }catch (Exception e){
            e.printStackTrace();
        }
    }




    public void addRecord(HistoryItem userRecord) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // id is left out so AUTOINCREMENT assigns a new one. The timestamp goes into date and
            // the date string into dateform, the columns the readers sort and filter on.
            ContentValues values = new ContentValues();
            values.put("latitude", userRecord.getLatitude());
            values.put("longitude", userRecord.getLongitude());
            values.put("address", userRecord.getAddress());
            values.put("date", userRecord.getTimestamp());
            values.put("dateform", userRecord.getDate());
            db.insert("historyvalues", null, values);
            db.close();
        } catch (Exception ex) {
        }

    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Latitude and longitude are TEXT columns, so the doubles put by addRecord are stored as
        // text and parsed back by the readers.
        String CREATE_USER_TABLE = "CREATE TABLE historyvalues (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "latitude TEXT,longitude TEXT,address TEXT,date INTEGER,dateform TEXT);";
        db.execSQL(CREATE_USER_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping and recreating the table discards every stored visit whenever the version
        // changes.
        db.execSQL("DROP TABLE IF EXISTS historyvalues");
        onCreate(db);
    }
}
