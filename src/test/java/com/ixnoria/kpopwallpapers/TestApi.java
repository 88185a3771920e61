package com.ixnoria.kpopwallpapers;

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

    private TestApi() {
    }

    public static synchronized void start() throws IOException {
        if (System.getProperty("api.base.url") != null) {
            return;
        }
        File root = Files.createTempDirectory("tumblr").toFile();
        writePhotos(new File(root, "fy-exo"), FY_EXO_PHOTOS);
        writePhotos(new File(root, "cnbluecl"), 3);
        System.setProperty("api.base.url", new TumblrStandIn(root).getBaseUrl());
    }

    /**
     * The URL the stand-in gives to photo number index of a blog.
     */
    public static String photoUrl(String blog, int index) {
        return System.getProperty("api.base.url") + "files/" + blog + "/" + String.format("photo-%03d.png", index);
    }

    /**
     * Runs the main looper until done holds, for at most about ten seconds.
     */
    public static void idleUntil(BooleanSupplier done) {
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

    private static void writePhotos(File blog, int count) throws IOException {
        blog.mkdirs();
        for (int i = 0; i < count; i++) {
            BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, Color.HSBtoRGB(i / (float) count, 0.8f, 0.9f));
            ImageIO.write(image, "png", new File(blog, String.format("photo-%03d.png", i)));
        }
    }
}
