/*
 * Keeps a local SQLite table of user permission names and counts how many rows hold a given name.
 * The table is created at schema version 1 and is dropped and rebuilt on upgrade, so an upgrade
 * discards its stored rows.
 */
package com.ixraria.city.utilities;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

/**
 * Helper class of userpermission table in sqlite
 */
class UserPermissionDbHelper extends SQLiteOpenHelper {

    public UserPermissionDbHelper(Context context) {
        super(context, "DBName", null, 1);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createTable = "create table Userpermission( _id integer primary key AUTOINCREMENT,name text not null);";
        db.compileStatement(createTable).execute();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        db.compileStatement("DROP TABLE IF EXISTS Userpermission").execute();
        onCreate(db);

    }

    /**
     * Counts the rows whose name matches exactly, with the name bound as a parameter. Any
     * exception, including a missing table, gives 0, so 0 also covers failure.
     */
    public int countByName(String name) {

        long count;
        try{
        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteStatement statement = db.compileStatement("SELECT COUNT(*) FROM Userpermission WHERE name = ?");
        try {
            statement.bindString(1, name);
            count = statement.simpleQueryForLong();
        } finally {
            // Closed in finally, so the statement is released even when the query throws.
            statement.close();
        }
        }
        catch (Exception e){
            count =0;
        }
        return (int) count;
    }
}
