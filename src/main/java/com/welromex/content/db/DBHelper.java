/*
 * Opens the SQLite database through SQLiteOpenHelper and keeps six tables in it, each read and
 * written through its own methods here. Slides, galleries and shops copy server rows keyed by
 * their server id: inserts replace a row with the same id, updates change only existing rows, and
 * the methods ending in NotIds prune rows whose ids are no longer listed. Shops and saved carts
 * are stored as JSON text, HTML pages under a code string, and reservations by reservation and
 * user id together. The database is opened on each call through getWritableDatabase or
 * getReadableDatabase, and every read closes its cursor in a finally block.
 */
package com.welromex.content.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.welromex.content.object.Gallery;
import com.welromex.content.object.Introduction;
import com.welromex.content.object.MyCart;
import com.welromex.content.object.Shop;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local store "NailSpa.db" (deleted when the app id or server changes): introduction
 * slides, galleries, shops, the HTML pages (about, terms, ...), the user's saved carts and the
 * user's reservations.
 */
public class DBHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "NailSpa.db";
    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade on existing installs, which drops
     * and recreates every table.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_INTRODUCTIONS = "introductions";
    private static final String TABLE_GALLERIES = "galleries";
    private static final String TABLE_SHOPS = "shops";
    private static final String TABLE_HTML_CONTENTS = "html_contents";
    private static final String TABLE_MY_CARTS = "my_carts";
    private static final String TABLE_RESERVATIONS = "reservations";

    /**
     * Column names shared by several tables; id is also the column that deleteNotIds matches
     * against.
     */
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_MODIFIED = "modified";
    private static final String COLUMN_JSON = "json";

    /**
     * Shops are kept as the JSON the server sent: only the fields named in it are written.
     */
    private static final Gson SHOP_GSON = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                // Fields without a SerializedName annotation are left out both when writing and
                // when reading, so for a Shop read back here such fields are not restored from the
                // stored text.
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getAnnotation(SerializedName.class) == null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .create();

    /**
     * The database file is created or opened only on the first getWritableDatabase or
     * getReadableDatabase call, not here.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs when the database file is first created, and again from onUpgrade after the tables are
     * dropped.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_INTRODUCTIONS + " (id INTEGER PRIMARY KEY, picture TEXT, slogan_1 TEXT, "
                + "slogan_2 TEXT, modified TEXT, is_startup INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE " + TABLE_GALLERIES + " (id INTEGER PRIMARY KEY, name TEXT, picture TEXT, modified TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_SHOPS + " (id INTEGER PRIMARY KEY, modified TEXT, json TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_HTML_CONTENTS + " (code TEXT PRIMARY KEY, content TEXT)");
        // AUTOINCREMENT means a deleted cart's id is never given to a later cart.
        db.execSQL("CREATE TABLE " + TABLE_MY_CARTS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, date_time TEXT, json TEXT)");
        // The composite key lets the same reservation id be stored once for each user.
        db.execSQL("CREATE TABLE " + TABLE_RESERVATIONS + " (id INTEGER, user_id INTEGER, json TEXT, PRIMARY KEY (id, user_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Everything here is a copy of the server's data or is rebuilt by the user: start over.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_INTRODUCTIONS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_GALLERIES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SHOPS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HTML_CONTENTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MY_CARTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RESERVATIONS);
        // Recreates the tables empty, in the same schema as a new install.
        onCreate(db);
    }

    // ---------------------------------------------------------------- introductions

    private ContentValues introductionValues(Introduction introduction) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, introduction.getId());
        values.put("picture", introduction.getUrlImage());
        values.put("slogan_1", introduction.getSlogan1());
        values.put("slogan_2", introduction.getSlogan2());
        values.put(COLUMN_MODIFIED, introduction.getModified());
        // SQLite has no boolean type, so the flag is stored as 1 or 0, and readIntroduction turns
        // only 1 back into true.
        values.put("is_startup", introduction.isStartup() ? 1 : 0);
        return values;
    }

    /**
     * Reads by column index, so it relies on the projection order id, picture, slogan_1, slogan_2,
     * modified, is_startup that getIntroduction and getAllIntroductions both pass.
     */
    private Introduction readIntroduction(Cursor cursor) {
        return new Introduction(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                cursor.getString(3), cursor.getString(4), cursor.getInt(5) == 1);
    }

    /**
     * CONFLICT_REPLACE deletes any row with the same id before inserting this one, so calling it
     * for a known slide acts as an upsert.
     */
    public void insertIntroduction(Introduction introduction) {
        getWritableDatabase().insertWithOnConflict(TABLE_INTRODUCTIONS, null, introductionValues(introduction),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Changes only the row with the slide's id; when none exists, nothing is written.
     */
    public void updateIntroduction(Introduction introduction) {
        getWritableDatabase().update(TABLE_INTRODUCTIONS, introductionValues(introduction), "id = ?",
                new String[]{String.valueOf(introduction.getId())});
    }

    /**
     * The slide with this id, or null.
     */
    public Introduction getIntroduction(int id) {
        Cursor cursor = getReadableDatabase().query(TABLE_INTRODUCTIONS,
                new String[]{COLUMN_ID, "picture", "slogan_1", "slogan_2", COLUMN_MODIFIED, "is_startup"},
                "id = ?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            // The id is the primary key, so at most one row matches.
            return cursor.moveToFirst() ? readIntroduction(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The slides in id order: all of them on a first run, else only those marked is_startup.
     */
    public List<Introduction> getAllIntroductions(boolean isFirst) {
        List<Introduction> introductions = new ArrayList<>();
        // With isFirst true there is no filter; otherwise only rows with is_startup 1 are read.
        // Both cases are sorted by id ascending.
        Cursor cursor = getReadableDatabase().query(TABLE_INTRODUCTIONS,
                new String[]{COLUMN_ID, "picture", "slogan_1", "slogan_2", COLUMN_MODIFIED, "is_startup"},
                isFirst ? null : "is_startup = ?", isFirst ? null : new String[]{"1"}, null, null, COLUMN_ID);
        try {
            while (cursor.moveToNext()) {
                introductions.add(readIntroduction(cursor));
            }
        } finally {
            cursor.close();
        }
        return introductions;
    }

    /**
     * The number of slides to show at a start that is not the first (is_startup 1), the slides
     * IntroductionActivity shows then.
     */
    public long getNumberIntroductions() {
        // COUNT(*) always yields one row, for example 3 when three slides have is_startup 1; the 0
        // fallback applies only if the cursor is empty.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE_INTRODUCTIONS + " WHERE is_startup = ?", new String[]{"1"});
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Deletes the slides whose id is not in ids.
     */
    public void deleteIntroductionNotIds(ArrayList<Integer> ids) {
        // A null or empty list removes every slide, as deleteNotIds does for any table.
        deleteNotIds(TABLE_INTRODUCTIONS, ids);
    }

    // ---------------------------------------------------------------- galleries

    private ContentValues galleryValues(Gallery gallery) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, gallery.getId());
        values.put("name", gallery.getName());
        values.put("picture", gallery.getPicture());
        values.put(COLUMN_MODIFIED, gallery.getModified());
        return values;
    }

    /**
     * Upserts one gallery by id, the same way insertIntroduction does for slides.
     */
    public void insertGalleries(Gallery gallery) {
        getWritableDatabase().insertWithOnConflict(TABLE_GALLERIES, null, galleryValues(gallery),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateGallery(Gallery gallery) {
        getWritableDatabase().update(TABLE_GALLERIES, galleryValues(gallery), "id = ?",
                new String[]{String.valueOf(gallery.getId())});
    }

    /**
     * The gallery with this id, or null.
     */
    public Gallery getGallery(int id) {
        Cursor cursor = getReadableDatabase().query(TABLE_GALLERIES,
                new String[]{COLUMN_ID, "name", "picture", COLUMN_MODIFIED},
                "id = ?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            // Values come back in projection order: id, name, picture, modified.
            return cursor.moveToFirst()
                    ? new Gallery(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3))
                    : null;
        } finally {
            cursor.close();
        }
    }

    public void deleteGalleriesNotIds(ArrayList<Integer> ids) {
        deleteNotIds(TABLE_GALLERIES, ids);
    }

    // ---------------------------------------------------------------- shops

    private ContentValues shopValues(Shop shop) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, shop.getId());
        values.put(COLUMN_MODIFIED, shop.getModified());
        // Only the shop's SerializedName fields go into the stored text; id and modified are also
        // kept in their own columns for lookups.
        values.put(COLUMN_JSON, SHOP_GSON.toJson(shop));
        return values;
    }

    public void insertShop(Shop shop) {
        // Replaces any stored shop with the same id.
        getWritableDatabase().insertWithOnConflict(TABLE_SHOPS, null, shopValues(shop), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateShop(Shop shop) {
        getWritableDatabase().update(TABLE_SHOPS, shopValues(shop), "id = ?", new String[]{String.valueOf(shop.getId())});
    }

    /**
     * The shop with this id, or null.
     */
    public Shop getShop(int id) {
        // The Shop is rebuilt from the JSON column alone, with the same Gson settings that wrote
        // it.
        Cursor cursor = getReadableDatabase().query(TABLE_SHOPS, new String[]{COLUMN_JSON},
                "id = ?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            return cursor.moveToFirst() ? SHOP_GSON.fromJson(cursor.getString(0), Shop.class) : null;
        } finally {
            cursor.close();
        }
    }

    public void deleteShopNotIds(ArrayList<Integer> ids) {
        deleteNotIds(TABLE_SHOPS, ids);
    }

    // ---------------------------------------------------------------- HTML pages

    /**
     * Stores the page under its code ("about", "term", "how_does_it_work", "services"), replacing
     * the one stored before.
     */
    public void insertHTMLContent(String code, String content) {
        ContentValues values = new ContentValues();
        values.put("code", code);
        // Null content is stored as empty text, so getHTMLContent returns "" for it just as for a
        // missing code.
        values.put("content", content == null ? "" : content);
        // code is the primary key, so storing a page again replaces the earlier one.
        getWritableDatabase().insertWithOnConflict(TABLE_HTML_CONTENTS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The page stored under the code; empty when none is stored yet.
     */
    public String getHTMLContent(String code) {
        Cursor cursor = getReadableDatabase().query(TABLE_HTML_CONTENTS, new String[]{"content"},
                "code = ?", new String[]{code}, null, null, null);
        try {
            // Gives empty text both for a missing row and for a null content.
            return cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    // ---------------------------------------------------------------- saved carts

    /**
     * Saves a new cart (its date and its selected services as "id-count" pairs).
     *
     * @return the id of the new row.
     */
    public int insertMyCart(MyCart myCart) {
        ContentValues values = new ContentValues();
        values.put("date_time", myCart.getDateTime());
        // generateJson produces the stored form of the cart, which getAllMyCarts later hands back
        // through setJson.
        values.put(COLUMN_JSON, myCart.generateJson());
        // insert returns the new row id, or -1 when the row could not be written; either is cast
        // to int.
        return (int) getWritableDatabase().insert(TABLE_MY_CARTS, null, values);
    }

    public void updateMyCart(MyCart myCart) {
        ContentValues values = new ContentValues();
        values.put("date_time", myCart.getDateTime());
        values.put(COLUMN_JSON, myCart.generateJson());
        // Matched by the cart's id, which has to be the one insertMyCart returned; for an unknown
        // id no row is changed or added.
        getWritableDatabase().update(TABLE_MY_CARTS, values, "id = ?", new String[]{String.valueOf(myCart.getId())});
    }

    /**
     * The saved carts, oldest first, their services rebuilt from the app's service list.
     */
    public List<MyCart> getAllMyCarts() {
        List<MyCart> myCarts = new ArrayList<>();
        // Sorting by the autoincrement id gives insertion order.
        Cursor cursor = getReadableDatabase().query(TABLE_MY_CARTS, new String[]{COLUMN_ID, "date_time", COLUMN_JSON},
                null, null, null, null, COLUMN_ID);
        try {
            while (cursor.moveToNext()) {
                // Built with empty JSON, then given the stored text through setJson, with a null
                // stored value passed on as "".
                MyCart myCart = new MyCart(cursor.getInt(0), cursor.getString(1), "");
                String json = cursor.getString(2);
                myCart.setJson(json == null ? "" : json);
                myCarts.add(myCart);
            }
        } finally {
            cursor.close();
        }
        return myCarts;
    }

    /**
     * Deleting an id that is not stored changes nothing.
     */
    public void deleteMyCart(int id) {
        getWritableDatabase().delete(TABLE_MY_CARTS, "id = ?", new String[]{String.valueOf(id)});
    }

    // ---------------------------------------------------------------- reservations

    /**
     * Removes the user's copy of a cancelled or deleted reservation.
     */
    public void deleteReservation(int id, int userId) {
        // Both parts of the key must match, so other users' copies of the same reservation stay.
        getWritableDatabase().delete(TABLE_RESERVATIONS, "id = ? AND user_id = ?",
                new String[]{String.valueOf(id), String.valueOf(userId)});
    }

    // ---------------------------------------------------------------- helpers

    private void deleteNotIds(String table, ArrayList<Integer> ids) {
        // Keeps only rows whose id is in ids; a null or empty list leaves no ids to keep, so the
        // whole table is emptied.
        if (ids == null || ids.isEmpty()) {
            getWritableDatabase().delete(table, null, null);
            return;
        }
        // Builds one "?" per id so the values go in as bound arguments: ids [3, 7] give "id NOT IN
        // (?,?)" with the arguments "3" and "7".
        StringBuilder placeholders = new StringBuilder();
        String[] args = new String[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            placeholders.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(ids.get(i));
        }
        getWritableDatabase().delete(table, "id NOT IN (" + placeholders + ")", args);
    }
}
