/*
 * Stores the signed-in user's quick replies in a SQLite table, one database file per user id, and
 * maps rows to QuickReply objects. getInstance returns one shared instance and replaces it,
 * closing the old helper, when the current user changes, so callers should fetch it each time
 * rather than keep it. Reads return a fresh QuickReplyList; writes take one QuickReply and match
 * rows by its id.
 */
package com.nd.module_im.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.R;
import com.nd.module_im.im.bean.QuickReply;
import com.nd.module_im.im.bean.QuickReplyList;

/**
 * The signed-in user's quick replies, kept in SQLite (one database per user).
 */
public final class QuickReplyOperator {
    private static final String TABLE = "quick_reply";
    private static QuickReplyOperator sInstance;

    private final String mUid;
    private final Helper mHelper;

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context, String uid) {
            // The user id is part of the file name, so each user's replies live in their own
            // database.
            super(context, "im_quick_reply_" + uid + ".db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT NOT NULL, res_id INTEGER, ord INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private QuickReplyOperator(String uid) {
        mUid = uid;
        mHelper = new Helper(IMGlobalVariable.getContext(), uid);
    }

    /** The operator of the signed-in user. */
    public static synchronized QuickReplyOperator getInstance() {
        String uid = IMGlobalVariable.getCurrentUri();
        // A user change swaps the instance; closing the old helper releases the other user's
        // database.
        if (sInstance == null || !sInstance.mUid.equals(uid)) {
            if (sInstance != null) {
                sInstance.mHelper.close();
            }
            sInstance = new QuickReplyOperator(uid);
        }
        return sInstance;
    }

    public QuickReplyList getReply() {
        QuickReplyList list = new QuickReplyList();
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE, new String[]{"_id", "text", "res_id", "ord"},
                null, null, null, null, "ord, _id");
        try {
            while (cursor.moveToNext()) {
                QuickReply reply = new QuickReply();
                reply.setId(cursor.getLong(0));
                reply.setText(cursor.getString(1));
                reply.setResId(cursor.getInt(2));
                reply.setOrder(cursor.getInt(3));
                list.add(reply);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public boolean insertReply(QuickReply reply) {
        long id = mHelper.getWritableDatabase().insert(TABLE, null, values(reply));
        // SQLite insert returns -1 on failure; on success the new row id goes back into the reply
        // so that later updates and deletes can find it.
        if (id < 0) {
            return false;
        }
        reply.setId(id);
        return true;
    }

    public boolean updateReply(QuickReply reply) {
        // Rows are matched by id, so a reply that was never inserted (id -1) updates nothing and
        // returns false.
        return mHelper.getWritableDatabase().update(TABLE, values(reply), "_id = ?",
                new String[]{String.valueOf(reply.getId())}) > 0;
    }

    public boolean deleteReply(QuickReply reply) {
        // As in updateReply, the result is true only when a row with the reply's id existed.
        return mHelper.getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(reply.getId())}) > 0;
    }

    /** The default replies the user has not changed are written again in the current language. */
    public void synDefaultReplyLanguage() {
        String[] defaults = IMGlobalVariable.getContext().getResources().getStringArray(R.array.default_quick_reply);
        for (QuickReply reply : getReply()) {
            int index = reply.getResId();
            // The index must fall inside the current array and the text must differ. A reply with
            // index 2 whose text is still the old language's wording gets defaults[2], while a
            // reply with -1 is left alone.
            if (index >= 0 && index < defaults.length && !defaults[index].equals(reply.getText())) {
                reply.setText(defaults[index]);
                updateReply(reply);
            }
        }
    }

    private static ContentValues values(QuickReply reply) {
        ContentValues values = new ContentValues();
        values.put("text", reply.getText());
        values.put("res_id", reply.getResId());
        values.put("ord", reply.getOrder());
        return values;
    }
}
