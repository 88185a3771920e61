/*
 * SQLite-backed DataBaseContract with one process-wide instance. Each operation opens the
 * database, wraps its work in a transaction, and maps DataBean fields to the URL and 0/1 favorite
 * columns; rows are matched by URL rather than by the autoincrement id. Errors are printed and
 * swallowed, so callers see -1 from writes, null from getDataBean, or a partial or empty list
 * instead of an exception.
 */
package com.ixnoria.kpopwallpapers.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixnoria.kpopwallpapers.data.model.DataBean;

import java.util.ArrayList;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper implements DataBaseContract {

    private SQLiteDatabase mDatabase;
    /**
     * Lazily created by getInstance; synchronized so concurrent first calls build only one helper.
     */
    private static DbHelper instance;

    public static synchronized DbHelper getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps the singleton from retaining an Activity.
            instance = new DbHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DbHelper(Context context) {
        super(context, DataSource.DB_NAME, null, DataSource.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(DataSource.CREATE_TABLE_DATA);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Upgrades discard all stored rows rather than migrating them.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + DataSource.DataBeanRelation.TABLE_DATA);

        onCreate(sqLiteDatabase);
    }

    @Override
    public long insert(DataBean dataBean) {
        mDatabase = getWritableDatabase();

        // Returned as -1 if insertOrThrow throws, since the catch leaves it unchanged.
        long id = -1;

        mDatabase.beginTransaction();

        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DataSource.DataBeanRelation.COLUMN_URL, dataBean.mImageUrl);
            // SQLite has no boolean type, so the flag is stored as 1 or 0 and read back with != 0.
            contentValues.put(DataSource.DataBeanRelation.COLUMN_FAVORITE, (dataBean.isFavorite ? 1 : 0));

            id = mDatabase.insertOrThrow(DataSource.DataBeanRelation.TABLE_DATA, null, contentValues);

            // Without this mark, endTransaction rolls the insert back; an exception skips it.
            mDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mDatabase.endTransaction();
        }

        return id;
    }

    @Override
    public int update(DataBean dataBean) {
        mDatabase = getWritableDatabase();

        // -1 means an exception occurred, while 0 means no row had this URL.
        int row = -1;

        mDatabase.beginTransaction();

        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DataSource.DataBeanRelation.COLUMN_URL, dataBean.mImageUrl);
            contentValues.put(DataSource.DataBeanRelation.COLUMN_FAVORITE, (dataBean.isFavorite ? 1 : 0));

            // The URL is both the new value and the match key, so in effect only the favorite flag
            // changes; every row with that URL is updated.
            row = mDatabase.update(DataSource.DataBeanRelation.TABLE_DATA,
                    contentValues,
                    DataSource.DataBeanRelation.COLUMN_URL + "=?",
                    new String[]{String.valueOf(dataBean.mImageUrl)});

            mDatabase.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mDatabase.endTransaction();
        }

        return row;
    }

    @Override
    public int delete(DataBean dataBean) {
        mDatabase = getWritableDatabase();

        int row = -1;

        mDatabase.beginTransaction();

        try {
            // Removes every row whose URL equals the bean's; the favorite flag is ignored.
            row = mDatabase.delete(DataSource.DataBeanRelation.TABLE_DATA,
                    DataSource.DataBeanRelation.COLUMN_URL + "=?",
                    new String[]{String.valueOf(dataBean.mImageUrl)});

            mDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mDatabase.endTransaction();
        }

        return row;
    }

    @Override
    public DataBean getDataBean(String url) {
        mDatabase = getReadableDatabase();

        // Stays null when no row matches the URL or the query fails.
        DataBean dataBean = null;
        mDatabase.beginTransaction();

        try {

            Cursor cursor = mDatabase.query(
                    DataSource.DataBeanRelation.TABLE_DATA,
                    null,
                    DataSource.DataBeanRelation.COLUMN_URL + "=?",
                    new String[]{url},
                    null,
                    null,
                    null);
            if (cursor.getCount() > 0) {
                // Only the first match is read if the URL appears in several rows.
                cursor.moveToFirst();

                String mUrl = cursor.getString(cursor.getColumnIndex(DataSource.DataBeanRelation.COLUMN_URL));
                boolean isFavorite = cursor.getInt(cursor.getColumnIndex(DataSource.DataBeanRelation.COLUMN_FAVORITE)) != 0;

                dataBean = new DataBean(mUrl, isFavorite);
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }

            mDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mDatabase.endTransaction();
        }

        return dataBean;
    }

    @Override
    public List<DataBean> getListDataBean() {
        List<DataBean> list = new ArrayList<>();

        mDatabase = getReadableDatabase();

        mDatabase.beginTransaction();

        try {

            Cursor cursor = mDatabase.query(DataSource.DataBeanRelation.TABLE_DATA,
                    null, null, null, null, null, null);

            // On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
            // skipped and an empty list returned.
            cursor.moveToFirst();

            // Column indexes are looked up once outside the loop instead of per row.
            int urlIndex = cursor.getColumnIndex(DataSource.DataBeanRelation.COLUMN_URL);
            int favIndex = cursor.getColumnIndex(DataSource.DataBeanRelation.COLUMN_FAVORITE);

            while (!cursor.isAfterLast()) {
                String url = cursor.getString(urlIndex);
                boolean fav = cursor.getInt(favIndex) != 0;

                list.add(new DataBean(url, fav));
                cursor.moveToNext();
            }

            cursor.close();

            mDatabase.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mDatabase.endTransaction();
        }

        return list;
    }
}
