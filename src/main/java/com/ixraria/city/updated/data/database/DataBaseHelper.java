/*
 * Keeps a list of permission names in one SQLCipher-encrypted table, Userpermission, and answers
 * count queries against it. getInstance lazily builds one shared helper and opens the database
 * with the passphrase returned by the native stringFromJNI. Each other public method reopens the
 * database with that same passphrase before working. insertUserPermissions and resetTable close
 * the handle when they finish, while the count methods leave it open. Schema version 1 creates the
 * table, and any version change drops and recreates it, discarding its rows.
 */
package com.ixraria.city.updated.data.database;

import android.content.ContentValues;
import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;
import net.sqlcipher.database.SQLiteStatement;

import org.json.JSONArray;

public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Static, so it is shared by every helper; getInstance, checkData, insertUserPermissions and
     * resetTable all reassign it.
     */
    private static SQLiteDatabase database;
    private static DataBaseHelper instance;
    public static boolean enableSQLCipher = true;

    public DataBaseHelper(Context context) {
        super(context, "DBName", null, 1);
    }

    /**
     * Synchronized so that concurrent first calls create only one helper; once it exists, the
     * context argument is ignored.
     */
    public static synchronized DataBaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DataBaseHelper(context);
            database = instance.getWritableDatabase(stringFromJNI());
        }
        return instance;
    }

    /**
     * Returns how many rows carry exactly this name, so 0 means absent and a value above 1 means
     * the name was inserted more than once; any exception while opening or querying also yields 0.
     */
    public int checkData(String permissionName) {
        try {
            database = getWritableDatabase(stringFromJNI());
            onOpen(database);
            String countQuery = "SELECT COUNT(*) FROM Userpermission WHERE name=?";
            SQLiteStatement statement = database.compileStatement(countQuery);
            // String.valueOf turns a null argument into the text "null" instead of passing null to
            // bindString.
            statement.bindString(1, String.valueOf(permissionName));
            long count = statement.simpleQueryForLong();
            statement.close();
            return (int) count;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Counts every row; an empty table and any exception both return 0.
     */
    public int getUserPermissionCount() {
        try {
            SQLiteDatabase database = getReadableDatabase(stringFromJNI());
            String countQuery = "SELECT COUNT(*) FROM Userpermission";
            SQLiteStatement statement = database.compileStatement(countQuery);
            long count = statement.simpleQueryForLong();
            statement.close();
            return (int) count;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Inserts one row per array element, with no duplicate check and no surrounding transaction.
     * An element whose name cannot be read still reaches insert, with empty values; errors are
     * printed and the loop goes on with the next element.
     */
    public void insertUserPermissions(JSONArray permissions) {
        database = getWritableDatabase(stringFromJNI());
        for (int i = 0; i < permissions.length(); i++) {
            try {
                ContentValues values = new ContentValues();
                try {
                    values.put("name", permissions.getJSONObject(i).getString("name"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                database.insert("Userpermission", null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // After this close, the next caller must reopen the shared handle, which each method here
        // does first.
        database.close();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // _id autoincrements; name is not null but also not unique, so repeated names become
        // separate rows.
        String CREATE_PERMISSION_TABLE = "create table Userpermission( _id integer primary key AUTOINCREMENT,name text not null);";
        SQLiteStatement statement = sqLiteDatabase.compileStatement(CREATE_PERMISSION_TABLE);
        statement.execute();
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Runs for any version mismatch, so every stored permission is lost before the table is
        // recreated.
        SQLiteStatement statement = sqLiteDatabase.compileStatement("DROP TABLE IF EXISTS Userpermission");
        statement.execute();
        onCreate(sqLiteDatabase);
    }

    /**
     * Deletes every row but keeps the table itself.
     */
    public void resetTable() {
        database = getWritableDatabase(stringFromJNI());
        database.delete("Userpermission", null, null);
        database.close();
    }

    public native static String stringFromJNI();
}
