/*
 * Stores and reads order rows through the shared MyDatabaseHelper: saveOrderInfo upserts one
 * order, deleteOrder removes one order id, and getAllPayParams returns every stored pay-params
 * string. The singleton keeps no state of its own. deleteOrder and getAllPayParams take their
 * context from BaseInfo.gContext, so that field must be set before they are called.
 */
package com.fendatro.sdk.sql.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.sql.MyDatabaseHelper;
import com.fendatro.sdk.sql.dao.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * orders 表的读写。
 */
public class OrderDbUtils {

    private static OrderDbUtils mInstance;

    /**
     * Creates the single instance on first use; synchronized so two threads cannot each build one.
     */
    public static synchronized OrderDbUtils getDefault() {
        if (mInstance == null) {
            mInstance = new OrderDbUtils();
        }
        return mInstance;
    }

    /**
     * 保存订单，同一订单号再次保存时覆盖
     */
    public void saveOrderInfo(Context context, Order order) {
        ContentValues values = new ContentValues();
        values.put(MyDatabaseHelper.COLUMN_ORDER_ID, order.getOrderId());
        values.put(MyDatabaseHelper.COLUMN_PAY_PARAMS, order.getPayParams());
        // With CONFLICT_REPLACE, a conflict on a unique or primary-key column deletes the old row
        // and inserts this one instead of failing.
        MyDatabaseHelper.getInstance(context).getWritableDatabase()
                .insertWithOnConflict(MyDatabaseHelper.TABLE_ORDERS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteOrder(String orderId) {
        MyDatabaseHelper.getInstance(BaseInfo.gContext).getWritableDatabase()
                .delete(MyDatabaseHelper.TABLE_ORDERS, MyDatabaseHelper.COLUMN_ORDER_ID + " = ?", new String[]{orderId});
    }

    /**
     * 所有已保存订单的支付参数 JSON
     */
    public List<String> getAllPayParams() {
        List<String> list = new ArrayList<>();
        Cursor cursor = MyDatabaseHelper.getInstance(BaseInfo.gContext).getReadableDatabase()
                .query(MyDatabaseHelper.TABLE_ORDERS, new String[]{MyDatabaseHelper.COLUMN_PAY_PARAMS}, null, null, null, null, null);
        // The try/finally closes the cursor even if reading a row throws; an empty table gives an
        // empty list.
        try {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
