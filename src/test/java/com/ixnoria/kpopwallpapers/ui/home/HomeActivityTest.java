/*
 * Drives HomeActivity under Robolectric with native graphics. setUp calls TestApi.start and takes
 * the favorites DbHelper, and each test then launches the activity and waits until the Most Viewed
 * tab holds its first PAGE photos. Helpers read the photos from a tab's adapter as URL sets and
 * compare them with URLs built by TestApi.photoUrl for a blog and an index range, so order never
 * matters. The tests cover paging, refresh, failed requests, the drawer, rotation, the spanned
 * grid's layout and favorites, and two of the favorites tests open ImageDetailActivity from a
 * tapped cell and pass its result back.
 */
package com.ixnoria.kpopwallpapers.ui.home;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ixnoria.kpopwallpapers.R;
import com.ixnoria.kpopwallpapers.TestApi;
import com.ixnoria.kpopwallpapers.app.Config;
import com.ixnoria.kpopwallpapers.data.database.DbHelper;
import com.ixnoria.kpopwallpapers.data.model.CategoryMenu;
import com.ixnoria.kpopwallpapers.data.model.DataBean;
import com.ixnoria.kpopwallpapers.ui.home.tab.TabPageAdapter;
import com.ixnoria.kpopwallpapers.ui.imagedetail.ImageDetailActivity;
import com.ixnoria.kpopwallpapers.widget.SpannedGridLayoutManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {
    /**
     * Page size of each request; expected counts are built from it, such as 2 * PAGE after one
     * scroll to the end.
     */
    private static final int PAGE = Config.NUMBER_ITEM_TAKE_EACH_REQUEST;
    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;
    private DbHelper db;

    @Before
    public void setUp() throws Exception {
        TestApi.start();
        db = TestApi.emptyFavorites();
    }

    private void launch() {
        // setup() takes the activity through create, start and resume; the first page arrives
        // later, hence the wait below.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        // launch returns only once exactly PAGE photos are in the adapter, so every test starts
        // from one full first page.
        TestApi.idleUntil(() -> shown(activity.mTabMostViewFrg).size() == PAGE);
    }

    static RecyclerView grid(Fragment tab) {
        // Both tabs use this same grid id, so the helper serves the Favorite tab too.
        return (RecyclerView) tab.getView().findViewById(R.id.recycler_view_most_viewed);
    }

    static List<DataBean> shown(Fragment tab) {
        // Reads the adapter's list rather than the laid-out views, so photos scrolled off screen
        // still count.
        return ((TabPageAdapter) grid(tab).getAdapter()).getDataList();
    }

    /**
     * A set drops order and repeats, so tests pair it with a wait on the list size: a list of n
     * items whose URL set also has n entries holds no repeat.
     */
    static Set<String> urls(List<DataBean> photos) {
        Set<String> urls = new HashSet<>();
        for (DataBean photo : photos) {
            urls.add(photo.mImageUrl);
        }
        return urls;
    }

    /**
     * from is inclusive and to exclusive, so page("fy-exo", 0, PAGE) names indices 0 to PAGE - 1.
     */
    static Set<String> page(String blog, int from, int to) {
        Set<String> urls = new HashSet<>();
        for (int i = from; i < to; i++) {
            urls.add(TestApi.photoUrl(blog, i));
        }
        return urls;
    }

    private void scrollToEnd(int expected) {
        // 100000 px goes well past the loaded rows and reaches the grid's end, which asks for the
        // next page; the wait is then on the exact new total.
        grid(activity.mTabMostViewFrg).scrollBy(0, 100000);
        TestApi.idleUntil(() -> shown(activity.mTabMostViewFrg).size() == expected);
    }

    /**
     * The drawer's slide goes on in computeScroll, which runs only when the views are drawn.
     */
    private void settleDrawer() {
        View screen = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // At most 100 frames of 16 ms, about 1.6 s of clock time, stopping as soon as the drawer
        // reports closed; the assert below fails if it never does.
        for (int i = 0; i < 100 && activity.mDrawer.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
        assertFalse(activity.mDrawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void startShowsTitleTabsDrawerAndFirstPage() {
        launch();
        assertEquals(activity.getString(R.string.title_home_photo), activity.mToolbar.getTitle());
        TabLayout.Tab mostViewed = activity.mTabLayout.getTabAt(0);
        TabLayout.Tab favorite = activity.mTabLayout.getTabAt(1);
        assertEquals(2, activity.mTabLayout.getTabCount());
        assertEquals("Most Viewed", mostViewed.getText());
        assertEquals("Favorite", favorite.getText());
        // The selected tab's icon is fully opaque at 255, and the other is dimmed to 31 of 255.
        assertEquals(255, mostViewed.getIcon().getAlpha());
        assertEquals(31, favorite.getIcon().getAlpha());

        List<CategoryMenu> categories = Config.getCategories();
        // The row count is fixed at 13, while the loop compares titles only for as many rows as
        // Config.getCategories returns.
        assertEquals(13, activity.mMenuDrawer.getAdapter().getCount());
        for (int i = 0; i < categories.size(); i++) {
            assertEquals(categories.get(i).title,
                    ((CategoryMenu) activity.mMenuDrawer.getAdapter().getItem(i)).title);
        }
        // With no category chosen, the first page is fy-exo indices 0 to PAGE - 1.
        assertEquals(page("fy-exo", 0, PAGE), urls(shown(activity.mTabMostViewFrg)));
        assertTrue(grid(activity.mTabMostViewFrg).getChildCount() > 0);
    }

    @Test
    public void choosingACategoryShowsItsFirstPage() {
        launch();
        // false opens the drawer with no animation; moving to the Favorite tab first lets the test
        // see that choosing a category returns to tab 0.
        activity.mDrawer.openDrawer(GravityCompat.START, false);
        activity.mViewPager.setCurrentItem(1);
        shadowOf(activity.mMenuDrawer).performItemClick(2);
        assertEquals(0, activity.mViewPager.getCurrentItem());
        // The title changes only once 300 ms have passed after the click: at 299 ms it is still
        // the home title, and one more millisecond gives CNBlue.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(299));
        assertEquals(activity.getString(R.string.title_home_photo), activity.mToolbar.getTitle());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("CNBlue", activity.mToolbar.getTitle());
        settleDrawer();
        // The chosen row, 2, is drawn as selected once the drawer has closed.
        assertTrue(activity.mMenuDrawer.getAdapter().getView(2, null, activity.mMenuDrawer).isSelected());
        // Only three photos are expected for this blog, fewer than PAGE, so the wait is on 3.
        TestApi.idleUntil(() -> shown(activity.mTabMostViewFrg).size() == 3);
        assertEquals(page("cnbluecl", 0, 3), urls(shown(activity.mTabMostViewFrg)));
    }

    @Test
    public void scrollingDownAppendsNextPagesWithoutDuplicates() throws Exception {
        launch();
        // A new post moves the next page by one, so its first photo is one already shown.
        TestApi.photo("fy-exo", "photo-000a.png", true);
        // finally removes the extra photo even when a wait fails, so other tests see the blog as
        // before.
        try {
            // The first page was loaded before the new photo, so offset PAGE now starts with photo
            // PAGE - 1, which is already shown; the test expects it dropped, which leaves PAGE - 1
            // new items and 2 * PAGE - 1 in all.
            scrollToEnd(2 * PAGE - 1);
            scrollToEnd(TestApi.FY_EXO_PHOTOS);
        } finally {
            TestApi.photo("fy-exo", "photo-000a.png", false);
        }
        // The check expects the new photo never to show and each old one to appear once: exactly
        // fy-exo indices 0 to FY_EXO_PHOTOS - 1.
        assertEquals(page("fy-exo", 0, TestApi.FY_EXO_PHOTOS), urls(shown(activity.mTabMostViewFrg)));
    }

    @Test
    public void pullToRefreshStartsAgainAtOffsetZero() {
        launch();
        scrollToEnd(2 * PAGE);
        // Called directly, as the swipe gesture would call it; the list must go back to PAGE items
        // from offset 0 instead of growing past 2 * PAGE.
        activity.mTabMostViewFrg.onRefresh();
        TestApi.idleUntil(() -> shown(activity.mTabMostViewFrg).size() == PAGE);
        assertEquals(page("fy-exo", 0, PAGE), urls(shown(activity.mTabMostViewFrg)));
    }

    @Test
    public void failedRequestStopsTheSpinner() {
        launch();
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) activity.mTabMostViewFrg.getView()
                .findViewById(R.id.swipe_refresh_layout);
        // The stand-in has no blog for BIG BANG and answers 404.
        shadowOf(activity.mMenuDrawer).performItemClick(1);
        // 300 ms lets the delayed category switch run, as in choosingACategoryShowsItsFirstPage.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        TestApi.idleUntil(() -> !spinner.isRefreshing());
        activity.mTabMostViewFrg.onRefresh();
        // The spinner turns on inside onRefresh itself, before any looper run, and the failed
        // answer turns it off again.
        assertTrue(spinner.isRefreshing());
        TestApi.idleUntil(() -> !spinner.isRefreshing());
        assertTrue(shown(activity.mTabMostViewFrg).isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void scrollingAfterAFailedPageRequestsThatPageAgain() {
        launch();
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) activity.mTabMostViewFrg.getView()
                .findViewById(R.id.swipe_refresh_layout);
        TestApi.hideBlog("fy-exo", true);
        try {
            grid(activity.mTabMostViewFrg).scrollBy(0, 100000);
            // The scroll's page request starts the spinner at once; while the blog is hidden, that
            // request is expected to fail.
            assertTrue(spinner.isRefreshing());
            TestApi.idleUntil(() -> !spinner.isRefreshing());
        } finally {
            TestApi.hideBlog("fy-exo", false);
        }
        // Moving up and then to the end again gives the grid a fresh arrival at its end; the final
        // set of indices 0 to 2 * PAGE - 1 shows that the failed page was asked for again, not
        // skipped.
        grid(activity.mTabMostViewFrg).scrollBy(0, -1000);
        scrollToEnd(2 * PAGE);
        assertEquals(page("fy-exo", 0, 2 * PAGE), urls(shown(activity.mTabMostViewFrg)));
    }

    @Test
    public void savedFavoritesShowTheMark() {
        // Every other index of the first page (0, 2, 4 and so on) is saved, so marked and unmarked
        // cells both appear.
        for (int i = 0; i < PAGE; i += 2) {
            db.insert(new DataBean(TestApi.photoUrl("fy-exo", i), true));
        }
        launch();
        RecyclerView grid = grid(activity.mTabMostViewFrg);
        Set<String> favorites = urls(db.getListDataBean());
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            DataBean photo = shown(activity.mTabMostViewFrg).get(grid.getChildAdapterPosition(cell));
            assertEquals(favorites.contains(photo.mImageUrl),
                    cell.findViewById(R.id.image_favorite).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void rotationKeepsTabsAndPhotosFromSavedState() {
        launch();
        Set<String> before = urls(shown(activity.mTabMostViewFrg));
        // recreate rebuilds the activity through its saved state; no wait follows, so the photos
        // must be back as soon as it returns, not after a new request.
        controller.recreate();
        activity = controller.get();
        assertEquals(2, activity.mTabLayout.getTabCount());
        assertTrue(activity.mTabFavoriteFrg.isAdded());
        assertEquals(before, urls(shown(activity.mTabMostViewFrg)));
    }

    @Test
    public void drawerSlidesTheContentAndBackClosesItFirst() {
        launch();
        activity.mDrawer.openDrawer(GravityCompat.START, false);
        // When opened without animation, the content is shifted right by the drawer's full width.
        assertEquals(activity.mMenuDrawer.getWidth(), activity.mRoot.getX(), 0f);
        // The first back press only closes the drawer; the second finishes the activity.
        activity.onBackPressed();
        settleDrawer();
        assertFalse(activity.mDrawer.isDrawerOpen(GravityCompat.START));
        assertEquals(0f, activity.mRoot.getX(), 0f);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gridPlacesTwoByTwoItemsAndReportsFirstVisibleAfterScroll() {
        launch();
        RecyclerView grid = grid(activity.mTabMostViewFrg);
        SpannedGridLayoutManager layout = (SpannedGridLayoutManager) grid.getLayoutManager();
        // The grid is four cells wide, using integer division: a 1080 px grid gives 270 px cells.
        int cell = grid.getWidth() / 4;
        // {position, column, row, span}: 6 is 2x2 beside 4 and 5; 7 and 8 fill the row below.
        assertCells(layout, cell, 0, new int[][]{{0, 0, 0, 1}, {3, 3, 0, 1}, {5, 1, 1, 1}, {6, 2, 1, 2},
                {7, 0, 2, 1}, {8, 1, 2, 1}});
        // Two cells down, the viewport starts at row 2; item 6 spans rows 1 and 2, so it is still
        // partly visible and is the lowest position shown.
        grid.scrollBy(0, 2 * cell);
        assertEquals(6, layout.getFirstVisibleItemPosition());
        grid.scrollBy(0, cell);
        // One more cell puts the top at row 3, past item 6, where 9 opens the row; firstRow below
        // is 3 for the same reason.
        assertEquals(9, layout.getFirstVisibleItemPosition());
        assertCells(layout, cell, 3, new int[][]{{9, 0, 3, 1}, {12, 3, 3, 1}, {13, 0, 4, 2}, {14, 2, 4, 1},
                {16, 2, 5, 1}});
    }

    /**
     * Each item is {position, column, row, span}: left is column * cell, top is (row - firstRow) *
     * cell, and both sides are span * cell, so {6, 2, 1, 2} sits at 2 * cell, cell with sides of 2
     * * cell. Decorated sizes are used, so the check expects no spacing between cells.
     */
    private static void assertCells(SpannedGridLayoutManager layout, int cell, int firstRow, int[][] items) {
        for (int[] item : items) {
            View view = layout.findViewByPosition(item[0]);
            assertEquals(item[1] * cell, layout.getDecoratedLeft(view));
            assertEquals((item[2] - firstRow) * cell, layout.getDecoratedTop(view));
            assertEquals(item[3] * cell, layout.getDecoratedMeasuredWidth(view));
            assertEquals(item[3] * cell, layout.getDecoratedMeasuredHeight(view));
        }
    }

    @Test
    public void favoriteTabListsTheDatabaseAndReloadsOnResume() {
        launch();
        View page = activity.mTabFavoriteFrg.getView();
        RecyclerView grid = grid(activity.mTabFavoriteFrg);
        // The database is empty, so the tab first shows its empty text; pull to refresh is turned
        // off on this tab.
        TestApi.idleUntil(() -> page.findViewById(R.id.text_empty).getVisibility() == View.VISIBLE);
        assertFalse(page.findViewById(R.id.swipe_refresh_layout).isEnabled());

        db.insert(new DataBean(TestApi.photoUrl("fy-exo", 0), true));
        // Pause and resume make the tab read the database again, which now holds one favorite.
        controller.pause().resume();
        TestApi.idleUntil(() -> grid.getChildCount() == 1);
        assertEquals(View.GONE, page.findViewById(R.id.text_empty).getVisibility());
        // One item swaps to a plain grid, and more swap back.
        assertTrue(grid.getLayoutManager() instanceof GridLayoutManager);
        db.insert(new DataBean(TestApi.photoUrl("fy-exo", 1), true));
        controller.pause().resume();
        TestApi.idleUntil(() -> grid.getChildCount() == 2);
        assertTrue(grid.getLayoutManager() instanceof SpannedGridLayoutManager);
    }

    private ShadowActivity.IntentForResult tap(View cell) {
        cell.performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Tapping a cell must start the detail screen for a result with request code 4883.
        assertEquals(4883, request.requestCode);
        return request;
    }

    private void returnFrom(ShadowActivity.IntentForResult request, ImageDetailActivity detail) {
        // The home activity is paused first, as it would be behind the detail screen, and then
        // gets the detail's result code and intent through receiveResult.
        controller.pause();
        shadowOf(activity).receiveResult(request.intent, shadowOf(detail).getResultCode(),
                shadowOf(detail).getResultIntent());
    }

    @Test
    public void markingAPhotoShowsItsMarkAndListsItInFavorite() {
        launch();
        RecyclerView grid = grid(activity.mTabMostViewFrg);
        int position = grid.getChildAdapterPosition(grid.getChildAt(0));
        DataBean photo = shown(activity.mTabMostViewFrg).get(position);
        ShadowActivity.IntentForResult request = tap(grid.getChildAt(0));
        ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class, request.intent).setup().get();
        ImageView full = (ImageView) detail.findViewById(R.id.image_detail);
        TestApi.idleUntil(() -> full.getDrawable() != null);

        detail.findViewById(R.id.button_favorite).performClick();
        // The press must save exactly this photo.
        assertEquals(urls(Collections.singletonList(photo)), urls(db.getListDataBean()));
        returnFrom(request, detail);
        // Resume follows the result here, and only then is the Favorite tab expected to list the
        // photo.
        controller.resume();
        TestApi.idleUntil(() -> shown(activity.mTabFavoriteFrg).size() == 1);
        assertEquals(photo, shown(activity.mTabFavoriteFrg).get(0));
        View mark = grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image_favorite);
        assertEquals(View.VISIBLE, mark.getVisibility());
    }

    @Test
    public void unmarkingFromFavoriteDropsThePhoto() {
        db.insert(new DataBean(TestApi.photoUrl("fy-exo", 0), true));
        launch();
        RecyclerView grid = grid(activity.mTabFavoriteFrg);
        TestApi.idleUntil(() -> grid.getChildCount() == 1);
        ShadowActivity.IntentForResult request = tap(grid.getChildAt(0));
        ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class, request.intent).setup().get();
        Button favorite = (Button) detail.findViewById(R.id.button_favorite);
        // A saved photo opens with the button offering to remove it.
        assertEquals(detail.getString(R.string.favorite_remove), favorite.getText());

        favorite.performClick();
        // ButterKnife takes no further click until the main looper has run once.
        shadowOf(getMainLooper()).idle();
        assertEquals(detail.getString(R.string.favorite_add), favorite.getText());
        assertTrue(db.getListDataBean().isEmpty());
        returnFrom(request, detail);
        // No resume follows this result, so both tabs must update from the result itself: Favorite
        // is empty and no Most Viewed photo is flagged.
        assertTrue(shown(activity.mTabFavoriteFrg).isEmpty());
        for (DataBean photo : shown(activity.mTabMostViewFrg)) {
            assertFalse(photo.isFavorite);
        }
    }
}
