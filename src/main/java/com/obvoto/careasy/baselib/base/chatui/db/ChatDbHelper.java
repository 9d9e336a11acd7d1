/*
 * Singleton store of IM user profiles, keeping one SQLite file per owning IM user. setOwner
 * switches the owner and closes any open database. db() lazily creates the open helper for the
 * current owner's file, and saveUser and getUser go through it. reset forgets the owner. Every
 * public method is synchronized on the single instance, so an owner switch cannot interleave with
 * a read or write.
 */
package com.obvoto.careasy.baselib.base.chatui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.chatui.bean.UserApiModel;

/**
 * The IM profiles (name, avatar) known to the logged-in IM user, in a database of that user
 * ("chat_&lt;imUserId&gt;.db").
 */
public class ChatDbHelper {

    /**
     * Single table keyed by imUserId, created on the first open of each file.
     */
    private static final String TABLE = "users";

    /**
     * Created lazily by getInstance and never replaced.
     */
    private static ChatDbHelper instance;

    /**
     * The owner decides the file name; while it is null the file used is "chat_.db".
     */
    private String owner;
    /**
     * A null helper means no database is open; the next db() call creates one for the current
     * owner.
     */
    private SQLiteOpenHelper helper;

    private ChatDbHelper() {
    }

    public static synchronized ChatDbHelper getInstance() {
        if (instance == null) {
            instance = new ChatDbHelper();
        }
        return instance;
    }

    /** The database of this IM user is used from now on. */
    public synchronized void setOwner(String imUserId) {
        // Repeating the same owner keeps the open database. When both are null the check fails and
        // the close runs, which is harmless.
        if (owner != null && owner.equals(imUserId)) {
            return;
        }
        // Closing before changing owner ensures the next db() opens the new owner's file instead
        // of the old one.
        closeDb();
        owner = imUserId;
    }

    private synchronized SQLiteDatabase db() {
        if (helper == null) {
            Context context = CarEasyApplication.getContext();
            // For example, owner "u42" gives "chat_u42.db" and no owner gives "chat_.db", both at
            // schema version 1.
            helper = new SQLiteOpenHelper(context, "chat_" + (owner == null ? "" : owner) + ".db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Making imUserId the primary key is what lets saveUser replace an existing
                    // row.
                    db.execSQL("CREATE TABLE " + TABLE + " (imUserId TEXT PRIMARY KEY, nickName TEXT, avatar TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        // This is called on every access; SQLiteOpenHelper reuses the open database until close.
        return helper.getWritableDatabase();
    }

    public synchronized void saveUser(UserApiModel user) {
        // A null user or a user with no id is ignored, since the key column would have no value.
        if (user == null || user.getImUserId() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("imUserId", user.getImUserId());
        values.put("nickName", user.getNickName());
        values.put("avatar", user.getAvatar());
        // Saving an existing id replaces the whole row, so a null name or avatar overwrites the
        // stored one.
        db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized UserApiModel getUser(String imUserId) {
        // The id is bound as an argument rather than concatenated into the SQL.
        Cursor cursor = db().query(TABLE, new String[]{"nickName", "avatar"}, "imUserId = ?",
                new String[]{imUserId}, null, null, null);
        try {
            // An unknown id returns null, not an empty profile.
            if (!cursor.moveToFirst()) {
                return null;
            }
            UserApiModel user = new UserApiModel();
            user.setImUserId(imUserId);
            user.setNickName(cursor.getString(0));
            user.setAvatar(cursor.getString(1));
            return user;
        } finally {
            cursor.close();
        }
    }

    /** Closes the open database; the next access opens the current owner's. */
    public synchronized void closeDb() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    /** Before another IM login: closes the database and forgets its owner. */
    public synchronized void reset() {
        // Closing first, then clearing the owner, means the next access opens "chat_.db" until
        // setOwner names a user.
        closeDb();
        owner = null;
    }
}
