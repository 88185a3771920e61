/*
 * Schema constants for the one SQLite table DbHelper creates, holding image URLs and a favorite
 * flag.
 */
package com.ixnoria.kpopwallpapers.data.database;

public abstract class DataSource {
    /**
     * Raising this makes DbHelper.onUpgrade drop and recreate the table, losing stored rows.
     */
    public static int DB_VERSION = 1;
    public static String DB_NAME = "RealMadrid_Wallpapers";

    /**
     * URL has no unique constraint, so update and delete by URL touch every matching row.
     */
    public static String CREATE_TABLE_DATA = "create table " + DataBeanRelation.TABLE_DATA + "("
            + DataBeanRelation.COLUMN_ID + " integer primary key autoincrement,"
            + DataBeanRelation.COLUMN_FAVORITE + " integer,"
            + DataBeanRelation.COLUMN_URL + " text)";

    public abstract static class DataBeanRelation {
        public static String TABLE_DATA = "_tbl_data";
        public static String COLUMN_ID = "_id";
        public static String COLUMN_FAVORITE = "_fav";
        public static String COLUMN_URL = "_url";
    }
}
