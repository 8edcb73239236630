package com.ixraria.city.updated.data.database;

import android.content.ContentValues;
import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;
import net.sqlcipher.database.SQLiteStatement;

import org.json.JSONArray;

public class DataBaseHelper extends SQLiteOpenHelper {

    private static SQLiteDatabase database;
    private static DataBaseHelper instance;
    public static boolean enableSQLCipher = true;

    public DataBaseHelper(Context context) {
        super(context, "DBName", null, 1);
    }

    public static synchronized DataBaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DataBaseHelper(context);
            database = instance.getWritableDatabase(stringFromJNI());
        }
        return instance;
    }

    public int checkData(String mobile) {
        try {
            database = getWritableDatabase(stringFromJNI());
            onOpen(database);
            String count = "SELECT COUNT(*) FROM Userpermission WHERE name=?";
            SQLiteStatement statement = database.compileStatement(count);
            statement.bindString(1, String.valueOf(mobile));
            long count2 = statement.simpleQueryForLong();
            statement.close();
            return (int) count2;
        } catch (Exception e) {
            return 0;
        }
    }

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

    public void insertUserPermissions(JSONArray companyDetails) {
        database = getWritableDatabase(stringFromJNI());
        for (int i = 0; i < companyDetails.length(); i++) {
            try {
                ContentValues values = new ContentValues();
                try {
                    values.put("name", companyDetails.getJSONObject(i).getString("name"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                database.insert("Userpermission", null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        database.close();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String CREATE_CHAT_TABLE = "create table Userpermission( _id integer primary key AUTOINCREMENT,name text not null);";
        SQLiteStatement statement = sqLiteDatabase.compileStatement(CREATE_CHAT_TABLE);
        statement.execute();
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        SQLiteStatement statement = sqLiteDatabase.compileStatement("DROP TABLE IF EXISTS Userpermission");
        statement.execute();
        onCreate(sqLiteDatabase);
    }

    public void resetTable() {
        database = getWritableDatabase(stringFromJNI());
        database.delete("Userpermission", null, null);
        database.close();
    }

    public native static String stringFromJNI();
}
