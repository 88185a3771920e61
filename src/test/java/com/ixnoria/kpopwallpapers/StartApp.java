/*
 * Robolectric run in which ApiClient is pointed at a TumblrStandIn before HomeActivity is created.
 * It idles the main looper until every visible cell in the first page's grid holds an image. It
 * then prints the toolbar title, the tab texts, the drawer labels and the grid's item count. It
 * makes no assertions; the output is for a person to read.
 */
package com.ixnoria.kpopwallpapers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixnoria.kpopwallpapers.data.model.CategoryMenu;
import com.ixnoria.kpopwallpapers.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.TumblrStandIn;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher would, against the Tumblr stand-in over stubs/tumblr/samples,
 * draws the screen to target/screen.png and prints what it shows. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TumblrStandIn standIn = new TumblrStandIn(new File("stubs/tumblr/samples"));
        // This must come before the activity is built, because ApiClient reads api.base.url only
        // when it first creates its Retrofit.
        System.setProperty("api.base.url", standIn.getBaseUrl());
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        RecyclerView grid = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
                .getItem(0).getView().findViewById(R.id.recycler_view_most_viewed);
        // Up to 200 rounds of idling plus 50 ms, about ten seconds, let posted responses and image
        // loads reach the views; on timeout the run continues and draws whatever is there.
        for (int i = 0; i < 200 && !photosShown(grid); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        View screen = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes this draw produce real pixels; the bitmap takes the decor
        // view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The file goes into target, the build output folder, which must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab: " + tabs.getTabAt(i).getText());
        }
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            System.out.println("Drawer: " + ((CategoryMenu) drawer.getAdapter().getItem(i)).title);
        }
        System.out.println("Photos in the grid: " + grid.getAdapter().getItemCount());
        System.out.println("Screen: target/screen.png");
    }

    private static boolean photosShown(RecyclerView grid) {
        // An empty grid counts as not yet loaded; otherwise the wait would end before any cell
        // exists.
        if (grid.getChildCount() == 0) {
            return false;
        }
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.image_photo)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }
}
