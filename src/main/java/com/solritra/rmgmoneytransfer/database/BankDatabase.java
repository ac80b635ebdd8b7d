/*
 * Thin access to the bank tables in HelperLib's database helper. Callers pass the table, so RMG's
 * and RDT's lists share this code: deleteAll empties a table, insertBankList fills it, and query
 * reads rows back.
 */
package com.solritra.rmgmoneytransfer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.allmodulelib.HelperLib;
import com.solritra.rmgmoneytransfer.model.Bank;

import java.util.ArrayList;

/** The money-transfer bank list in the app's local database (table HelperLib.DatabaseHelper.BANK_TABLE). */
public class BankDatabase extends HelperLib.DatabaseHelper {

    public BankDatabase(Context context) {
        super(context);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        // No grouping or having clause is applied; the caller owns the returned Cursor and must
        // close it.
        return getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    public void deleteAll(String table) {
        getWritableDatabase().delete(table, null, null);
    }

    public void insertBankList(String table, ArrayList<Bank> banks) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction: without setTransactionSuccessful, endTransaction in finally rolls back,
        // so an exception mid-list leaves none of the banks inserted.
        db.beginTransaction();
        try {
            for (Bank bank : banks) {
                ContentValues values = new ContentValues();
                values.put("BankID", bank.getBankId());
                values.put("BankName", bank.getBankName());
                // The master IFSC is stored in the IFSCStatus column.
                values.put("IFSCStatus", bank.getMasterIfsc());
                values.put("ACC_VER", bank.getAccVerify());
                db.insert(table, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
