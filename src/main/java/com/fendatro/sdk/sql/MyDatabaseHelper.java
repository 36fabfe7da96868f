/*
 * Opens the SQLite file through one helper created on first use and shared across the process,
 * bound to the application context. It creates a single orders table keyed by order id, with the
 * pay parameters stored as text.
 */
package com.fendatro.sdk.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SDK 本地数据库：保存已发起支付、待查询结果的订单。
 */
public class MyDatabaseHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "fendatro.db";
    public static final String TABLE_ORDERS = "orders";
    public static final String COLUMN_ORDER_ID = "order_id";
    public static final String COLUMN_PAY_PARAMS = "pay_params";

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on databases that already exist.
     */
    private static final int DB_VERSION = 1;

    private static MyDatabaseHelper mInstance;

    private MyDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized MyDatabaseHelper getInstance(Context context) {
        if (mInstance == null) {
            // The application context keeps the singleton from holding on to an activity.
            mInstance = new MyDatabaseHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // order_id is the primary key, so a plain insert of an existing id fails unless a conflict
        // strategy is given.
        db.execSQL("CREATE TABLE " + TABLE_ORDERS + " ("
                + COLUMN_ORDER_ID + " TEXT PRIMARY KEY, "
                + COLUMN_PAY_PARAMS + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
