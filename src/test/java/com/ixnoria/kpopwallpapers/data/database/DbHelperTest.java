/*
 * Runs the favorites database through insert, update, delete and both reads, checking the count
 * each write returns and what each read gives back.
 */
package com.ixnoria.kpopwallpapers.data.database;

import com.ixnoria.kpopwallpapers.TestApi;
import com.ixnoria.kpopwallpapers.data.model.DataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    @Test
    public void insertUpdateDeleteAndRead() {
        DbHelper db = TestApi.emptyFavorites();
        DataBean a = new DataBean("http://a", true);
        DataBean b = new DataBean("http://b", true);
        assertNull(db.getDataBean(a.mImageUrl));
        assertTrue(db.insert(a) > 0);
        assertTrue(db.insert(b) > 0);
        assertTrue(db.getDataBean(a.mImageUrl).isFavorite);

        // Update matches rows by URL: a's URL with false changes one row, and an unknown URL
        // changes none.
        assertEquals(1, db.update(new DataBean(a.mImageUrl, false)));
        assertFalse(db.getDataBean(a.mImageUrl).isFavorite);
        assertEquals(0, db.update(new DataBean("http://missing", true)));
        // a still holds isFavorite true while its row now holds false, so this set check expects
        // DataBean equality to ignore the flag.
        assertEquals(new HashSet<>(Arrays.asList(a, b)), new HashSet<>(db.getListDataBean()));

        assertEquals(1, db.delete(a));
        assertEquals(0, db.delete(a));
        assertEquals(Collections.singletonList(b), db.getListDataBean());
        // A CloseGuard warning that names a Cursor fails the test, so every query must close its
        // cursor.
        for (Throwable unclosed : ShadowCloseGuard.getErrors()) {
            assertFalse(unclosed.toString(), unclosed.toString().contains("Cursor"));
        }
    }
}
