package com.valsalor.dvsdk.managers;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void createsTheRequestsTableAndRecreatesItEmptyOnUpgrade() {
        DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DBHelper.impressionIdColumn, "imp-1");
        values.put(DBHelper.additionalParamsColumn, "a=b");
        db.insertOrThrow(DBHelper.REQUESTS_TABLE, null, values);
        Cursor cursor = db.query(DBHelper.REQUESTS_TABLE, null, null, null, null, null, null);
        assertEquals(1, cursor.getCount());
        // The table has 37 columns; an insert naming only two of them must still succeed.
        assertEquals(37, cursor.getColumnCount());
        cursor.close();

        // Upgrading from 5 to 6 drops the stored rows but recreates the same 37 columns.
        helper.onUpgrade(db, 5, 6);
        cursor = db.query(DBHelper.REQUESTS_TABLE, null, null, null, null, null, null);
        assertEquals(0, cursor.getCount());
        assertEquals(37, cursor.getColumnCount());
        cursor.close();
        helper.close();
    }
}
