package com.allmodulelib;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's local SQLite tables: look-up lists kept on the device. */
public class HelperLib {

    /** The one local database and its tables. */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        public static final String DATABASE_NAME = "allmodule.db";
        public static final int DATABASE_VERSION = 1;
        /** States (StateID, StateName) for the state spinners. */
        public static final String stateTable = "StateMaster";
        /** The money-transfer bank list (BankID, BankName, IFSCStatus = master IFSC, ACC_VER = 1 when accounts can be verified). */
        public static final String BANK_TABLE = "RMGBankMaster";

        private static final String[][] STATES = {
                {"1", "Rajasthan"}, {"2", "Gujarat"}, {"3", "Maharashtra"}, {"4", "Delhi"},
                {"5", "Uttar Pradesh"}, {"6", "Madhya Pradesh"}, {"7", "Punjab"}, {"8", "Haryana"},
                {"9", "Karnataka"}, {"10", "Tamil Nadu"}, {"11", "West Bengal"}, {"12", "Bihar"}};

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + stateTable + " (StateID INTEGER PRIMARY KEY, StateName TEXT)");
            db.execSQL("CREATE TABLE " + BANK_TABLE + " (BankID INTEGER PRIMARY KEY, BankName TEXT, IFSCStatus TEXT, ACC_VER INTEGER)");
            for (String[] state : STATES) {
                ContentValues values = new ContentValues();
                values.put("StateID", Integer.parseInt(state[0]));
                values.put("StateName", state[1]);
                db.insert(stateTable, null, values);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + stateTable);
            db.execSQL("DROP TABLE IF EXISTS " + BANK_TABLE);
            onCreate(db);
        }
    }
}
