/*
 * Central compile-time settings: Tumblr blog names for each group, request sizes and timeouts, ad
 * unit ids and a temp download path. getCategories pairs each display label with its blog name,
 * and those blog names become the {category} path segment in ApiService requests, while
 * NUMBER_ITEM_TAKE_EACH_REQUEST sets the page size there.
 */
package com.ixnoria.kpopwallpapers.app;

import android.os.Environment;

import com.ixnoria.kpopwallpapers.data.model.CategoryMenu;

import java.util.ArrayList;
import java.util.List;

public class Config {
    //API_KEY tumblr.com
    public static final String API_KEY = "YOUR_TUMBLR_API_KEY";

    /**
     * Tumblr blog identifiers, one per group; the numeric suffix only tracks the order used in
     * getCategories.
     */
    public static final String groupName = "fy-exo";
    public static final String groupName1 = "ihaveathingforbigbang";
    public static final String groupName2 = "cnbluecl";
    public static final String groupName3 = "allforbts";
    public static final String groupName4 = "elf-sj-oppa";
    public static final String groupName5 = "itsonewday";
    public static final String groupName6 = "got7-updates";
    public static final String groupName7 = "monstarx";
    public static final String groupName8 = "pledisseventeen";
    public static final String groupName9 = "daily-wannaone";
    public static final String groupName10 = "fy-winner";
    public static final String groupName11 = "ikon-global";
    public static final String groupName12 = "btobnews";

    /**
     * Builds a fresh list on each call, so callers may modify it; thirteen entries in fixed order,
     * each pairing a display label with the blog name queried for it.
     */
    public static List<CategoryMenu> getCategories() {
        List<CategoryMenu> categoryList = new ArrayList<>();
        categoryList.add(new CategoryMenu("EXO", groupName));
        categoryList.add(new CategoryMenu("BIG BANG", groupName1));
        categoryList.add(new CategoryMenu("CNBlue", groupName2));
        categoryList.add(new CategoryMenu("BTS(Bangtan Boys)", groupName3));
        categoryList.add(new CategoryMenu("SUPER JUNIOR", groupName4));
        categoryList.add(new CategoryMenu("Shinee", groupName5));
        categoryList.add(new CategoryMenu("Got7", groupName6));
        categoryList.add(new CategoryMenu("Monstar X", groupName7));
        categoryList.add(new CategoryMenu("Seven Teen", groupName8));
        categoryList.add(new CategoryMenu("Wanna One", groupName9));
        categoryList.add(new CategoryMenu("Winner", groupName10));
        categoryList.add(new CategoryMenu("iKON", groupName11));
        categoryList.add(new CategoryMenu("BTOB", groupName12));
        return categoryList;
    }


    //time out for connection
    public static final long REQUEST_TIME_OUT = 20;
    //time out for read data
    public static final long READ_TIME_OUT = 10;
    //number of items will be downloaded each request
    public static final int NUMBER_ITEM_TAKE_EACH_REQUEST = 50;

    //debug mode
    public final static boolean DEBUG = false;

    public static final String ADS_APP_ID = "YOUR_ADMOB_APP_ID";
    public static final String ADS_ID_BANNER = "YOUR_ADMOB_BANNER_ID";
    public static final String ADS_ID_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_ID";

    /**
     * Unlike the literal constants, this value is not a compile-time constant, so it is computed
     * once when Config is initialized, giving the external storage root plus
     * /KPopWallpapers/Temp/download.png as one fixed file path.
     */
    public static final String FOLDER_TEMP_DOWNLOAD = Environment.getExternalStorageDirectory().toString()
            + "/KPopWallpapers/Temp/download.png";

}
