/*
 * One SQLiteOpenHelper owns a single local database. On first open it creates five tables and
 * fills the state table from a fixed list; the other tables start empty. Callers fill them through
 * replaceAll and read them back through getData, runQuery or a query of their own.
 */
package com.allmodulelib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's local SQLite tables: look-up lists kept on the device. */
public class HelperLib {

    /** The one local database and its tables. */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        public static final String DATABASE_NAME = "allmodule.db";
        /**
         * Raising this number makes onUpgrade drop and recreate every table. All stored lists are
         * lost, and only the states are filled again.
         */
        public static final int DATABASE_VERSION = 1;
        /** States (StateID, StateName) for the state spinners. */
        public static final String stateTable = "StateMaster";
        /** The money-transfer bank list (BankID, BankName, IFSCStatus = master IFSC, ACC_VER = 1 when accounts can be verified). */
        public static final String BANK_TABLE = "RMGBankMaster";
        /** The same for RDT's bank list. */
        public static final String RDT_BANK_TABLE = "RDTBankMaster";
        /** The ID-proof types of the KYC form (ID, ProofName), as the service lists them. */
        public static final String TABLE_PROOF_TYPE = "ProofTypeMaster";
        /** The banks of the sender's recipients (Channels 2 = IMPS and NEFT, 1 = NEFT only; Verifications 1 = verifiable). */
        public static final String TABLE_TRANSFER_BANK = "TransferBankMaster";
        /**
         * The column order fixes the cursor indexes: 0 BankID, 1 BankCode, 2 BankName, 3
         * IFSCStatus, 4 Channels, 5 Verifications, 6 MasterIFSC.
         */
        public static final String BANK_LIST_QUERY = "SELECT BankID, BankCode, BankName, IFSCStatus, Channels, Verifications, MasterIFSC FROM "
                + TABLE_TRANSFER_BANK + " ORDER BY BankName";

        /**
         * Pairs of id and name. The ids are kept as text, parsed to int when inserted, and written
         * only when the tables are created.
         */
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
            db.execSQL("CREATE TABLE " + RDT_BANK_TABLE + " (BankID INTEGER PRIMARY KEY, BankName TEXT, IFSCStatus TEXT, ACC_VER INTEGER)");
            db.execSQL("CREATE TABLE " + TABLE_PROOF_TYPE + " (ID INTEGER PRIMARY KEY, ProofName TEXT)");
            // BankID is TEXT here but INTEGER in the other bank tables, so these rows are keyed by
            // the text form of the id.
            db.execSQL("CREATE TABLE " + TABLE_TRANSFER_BANK + " (BankID TEXT PRIMARY KEY, BankCode TEXT, BankName TEXT,"
                    + " IFSCStatus INTEGER, Channels INTEGER, Verifications INTEGER, MasterIFSC TEXT)");
            for (String[] state : STATES) {
                ContentValues values = new ContentValues();
                values.put("StateID", Integer.parseInt(state[0]));
                values.put("StateName", state[1]);
                // insert returns -1 instead of throwing when a row fails, such as a repeated
                // StateID, so a bad entry would be skipped without notice.
                db.insert(stateTable, null, values);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + stateTable);
            db.execSQL("DROP TABLE IF EXISTS " + BANK_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + RDT_BANK_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROOF_TYPE);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRANSFER_BANK);
            onCreate(db);
        }

        /** Every row of the table. */
        public Cursor getData(String table) {
            // Returns an open cursor, which the caller must close.
            return getReadableDatabase().query(table, null, null, null, null, null, null);
        }

        /** The rows of a fixed query (no values of its own). */
        public Cursor runQuery(String query) {
            // No selection arguments are passed, so the query can't contain ? placeholders.
            return getReadableDatabase().rawQuery(query, null);
        }

        /** Replaces the table's rows. */
        public void replaceAll(String table, java.util.List<ContentValues> rows) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                // The delete and the inserts commit together, and an exception before
                // setTransactionSuccessful rolls everything back, leaving the old rows. An empty
                // list leaves the table empty. A row whose insert fails returns -1 without
                // throwing, so it is simply missing from the result.
                db.delete(table, null, null);
                for (ContentValues row : rows) {
                    db.insert(table, null, row);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }
}
