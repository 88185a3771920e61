/*
 * Opens ImageDetailActivity for one photo and drives the set-as-wallpaper button through the
 * storage permission answer. setUp starts TestApi and builds the activity with the photo bean
 * under the extra key BUNDLE_KEY_IMAGE. answerPermissionRequest presses the button, checks the
 * request code and feeds the chosen grant result straight to onRequestPermissionsResult. Granting
 * must set a system wallpaper and leave the downloaded bytes at Config.FOLDER_TEMP_DOWNLOAD;
 * refusing must show a toast and set nothing.
 */
package com.ixnoria.kpopwallpapers.ui.imagedetail;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.ixnoria.kpopwallpapers.R;
import com.ixnoria.kpopwallpapers.TestApi;
import com.ixnoria.kpopwallpapers.app.Config;
import com.ixnoria.kpopwallpapers.app.PermissionCode;
import com.ixnoria.kpopwallpapers.data.model.DataBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageDetailActivityTest {
    private ImageDetailActivity detail;

    @Before
    public void setUp() throws Exception {
        TestApi.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDetailActivity.class)
                .putExtra("BUNDLE_KEY_IMAGE", new DataBean(TestApi.photoUrl("fy-exo", 5), false));
        detail = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
    }

    private void answerPermissionRequest(int result) {
        detail.findViewById(R.id.button_wallpaper).performClick();
        // The shadow records each permission request; the press must have asked under the
        // write-storage code.
        ShadowActivity.PermissionsRequest request = shadowOf(detail).getLastRequestedPermission();
        assertEquals(PermissionCode.PERMISSION_WRITE_EXTERNAL_STORAGE, request.requestCode);
        // The result is fed straight back without any system dialog; its one entry answers the
        // first requested permission.
        detail.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
    }

    private static Bitmap wallpaper() {
        // ShadowWallpaperManager keeps the bitmap last set for the system screen, and gives null
        // until one is set.
        return shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()))
                .getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    @Test
    public void grantedPermissionDownloadsThePhotoAndSetsItAsWallpaper() throws Exception {
        answerPermissionRequest(PackageManager.PERMISSION_GRANTED);
        TestApi.idleUntil(() -> wallpaper() != null);
        // Bytes read straight from the photo URL must equal the file at
        // Config.FOLDER_TEMP_DOWNLOAD, so the saved download is an exact copy.
        try (InputStream photo = new URL(TestApi.photoUrl("fy-exo", 5)).openStream()) {
            assertArrayEquals(photo.readAllBytes(), Files.readAllBytes(new File(Config.FOLDER_TEMP_DOWNLOAD).toPath()));
        }
    }

    @Test
    public void refusedPermissionSetsNothing() {
        answerPermissionRequest(PackageManager.PERMISSION_DENIED);
        // The toast shows only after the main looper has run.
        shadowOf(getMainLooper()).idle();
        assertEquals(detail.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        assertNull(wallpaper());
    }
}
