package com.ixnoria.kpopwallpapers;

import com.ixnoria.kpopwallpapers.data.database.DbHelper;
import com.ixnoria.kpopwallpapers.data.model.DataBean;

import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import standin.TumblrStandIn;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * One Tumblr stand-in for the whole run, over a temporary folder of generated photos: fy-exo has
 * FY_EXO_PHOTOS of them (more than two pages), cnbluecl 3, and no other blog exists.
 * api.base.url points at it, since ApiClient keeps the first base it sees.
 */
public final class TestApi {
    public static final int FY_EXO_PHOTOS = 120;
    private static File root;

    private TestApi() {
    }

    /**
     * Only the first call creates the folder; later calls, from any test, reuse it and the same
     * base.
     */
    public static synchronized void start() throws IOException {
        if (root != null) {
            return;
        }
        root = Files.createTempDirectory("tumblr").toFile();
        writePhotos("fy-exo", FY_EXO_PHOTOS);
        writePhotos("cnbluecl", 3);
        System.setProperty("api.base.url", new TumblrStandIn(root).getBaseUrl());
    }

    /**
     * Adds a photo to a blog, or takes it away again.
     */
    public static void photo(String blog, String name, boolean add) throws IOException {
        File file = new File(new File(root, blog), name);
        if (add) {
            // An all-black 8 × 8 PNG. Removing a photo that is absent does nothing.
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        } else {
            file.delete();
        }
    }

    /**
     * Takes a blog's folder away, so the stand-in answers 404 for it, or puts it back.
     */
    public static void hideBlog(String blog, boolean hide) {
        File shown = new File(root, blog);
        File hidden = new File(root, blog + ".hidden");
        // Throws when the folder is already in the requested state, for example when a blog is
        // hidden twice.
        if (!(hide ? shown.renameTo(hidden) : hidden.renameTo(shown))) {
            throw new AssertionError("cannot move " + blog);
        }
    }

    /**
     * The URL the stand-in gives to photo number index of a blog.
     */
    public static String photoUrl(String blog, int index) {
        // Must match the names writePhotos uses, and relies on the base ending with a slash.
        // Example: index 7 gives photo-007.png.
        return System.getProperty("api.base.url") + "files/" + blog + "/" + String.format("photo-%03d.png", index);
    }

    /**
     * The app's favourites database with no rows; its helper outlives a test.
     */
    public static DbHelper emptyFavorites() {
        DbHelper db = DbHelper.getInstance(RuntimeEnvironment.getApplication());
        for (DataBean favorite : db.getListDataBean()) {
            db.delete(favorite);
        }
        return db;
    }

    /**
     * Runs the main looper until done holds, for at most about ten seconds.
     */
    public static void idleUntil(BooleanSupplier done) {
        // done is checked after each idle, so even a condition that already holds costs one idle.
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    private static void writePhotos(String name, int count) throws IOException {
        File blog = new File(root, name);
        blog.mkdirs();
        for (int i = 0; i < count; i++) {
            BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            // Each photo gets its own hue at one pixel so the files differ. For 3 photos the hues
            // are 0, 1/3 and 2/3.
            image.setRGB(0, 0, Color.HSBtoRGB(i / (float) count, 0.8f, 0.9f));
            ImageIO.write(image, "png", new File(blog, String.format("photo-%03d.png", i)));
        }
    }
}
