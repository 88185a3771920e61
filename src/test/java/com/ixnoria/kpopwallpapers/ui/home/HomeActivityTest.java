package com.ixnoria.kpopwallpapers.ui.home;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.ixnoria.kpopwallpapers.R;
import com.ixnoria.kpopwallpapers.TestApi;
import com.ixnoria.kpopwallpapers.app.Config;
import com.ixnoria.kpopwallpapers.data.model.CategoryMenu;
import com.ixnoria.kpopwallpapers.data.model.DataBean;
import com.ixnoria.kpopwallpapers.ui.home.tab.TabPageAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {
    private HomeActivity activity;

    @Before
    public void setUp() throws Exception {
        TestApi.start();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    static RecyclerView grid(android.support.v4.app.Fragment tab) {
        return (RecyclerView) tab.getView().findViewById(R.id.recycler_view_most_viewed);
    }

    static List<DataBean> shown(android.support.v4.app.Fragment tab) {
        return ((TabPageAdapter) grid(tab).getAdapter()).getDataList();
    }

    static Set<String> urls(List<DataBean> photos) {
        Set<String> urls = new HashSet<>();
        for (DataBean photo : photos) {
            urls.add(photo.mImageUrl);
        }
        return urls;
    }

    static Set<String> page(String blog, int from, int to) {
        Set<String> urls = new HashSet<>();
        for (int i = from; i < to; i++) {
            urls.add(TestApi.photoUrl(blog, i));
        }
        return urls;
    }

    @Test
    public void startShowsTitleTabsDrawerAndFirstPage() {
        assertEquals(activity.getString(R.string.title_home_photo), activity.mToolbar.getTitle());
        TabLayout.Tab mostViewed = activity.mTabLayout.getTabAt(0);
        TabLayout.Tab favorite = activity.mTabLayout.getTabAt(1);
        assertEquals(2, activity.mTabLayout.getTabCount());
        assertEquals("Most Viewed", mostViewed.getText());
        assertEquals("Favorite", favorite.getText());
        assertEquals(255, mostViewed.getIcon().getAlpha());
        assertEquals(31, favorite.getIcon().getAlpha());

        List<CategoryMenu> categories = Config.getCategories();
        assertEquals(13, activity.mMenuDrawer.getAdapter().getCount());
        for (int i = 0; i < categories.size(); i++) {
            assertEquals(categories.get(i).title,
                    ((CategoryMenu) activity.mMenuDrawer.getAdapter().getItem(i)).title);
        }

        TestApi.idleUntil(() -> !shown(activity.mTabMostViewFrg).isEmpty());
        assertEquals(page("fy-exo", 0, Config.NUMBER_ITEM_TAKE_EACH_REQUEST), urls(shown(activity.mTabMostViewFrg)));
        assertEquals(true, grid(activity.mTabMostViewFrg).getChildCount() > 0);
    }
}
