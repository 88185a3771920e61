/*
 * Hosts the home screen: a category drawer beside a two-page ViewPager whose pages are
 * TabPageFragment instances, one paging API results and one showing stored favorites. Choosing a
 * drawer entry closes the drawer, switches to the first tab and, 300 ms later, retitles the
 * toolbar, highlights the entry and makes the API tab reload for that category. The two tab
 * fragments are held in fields that every other path goes through; after recreation they are
 * fetched back from saved state through the FragmentManager instead of being built anew. Results
 * from the image detail screen arrive here and are passed on to both tabs.
 */
package com.ixnoria.kpopwallpapers.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnoria.kpopwallpapers.R;
import com.ixnoria.kpopwallpapers.app.Config;
import com.ixnoria.kpopwallpapers.data.model.CategoryMenu;
import com.ixnoria.kpopwallpapers.data.model.DataBean;
import com.ixnoria.kpopwallpapers.ui.home.tab.TabPageFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity {
    /**
     * Keys under which the two tab fragments are stored with putFragment in onSaveInstanceState
     * and read back with getFragment in setUpViewPager.
     */
    private static final String KEY_FRG_MOST_VIEW = "KEY_FRG_MOST_VIEW";
    private static final String KEY_FRG_FAVORITE = "KEY_FRG_FAVORITE";
    @BindView(R.id.toolbar)
    public Toolbar mToolbar;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawer;
    @BindView(R.id.left_drawer)
    ListView mMenuDrawer;
    @BindView(R.id.layout_root)
    RelativeLayout mRoot;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    /**
     * Set only in setUpViewPager; after a restore either can be null if it was not added when
     * state was saved, which is why onActivityResult checks both.
     */
    TabPageFragment mTabMostViewFrg;
    TabPageFragment mTabFavoriteFrg;
    /**
     * The same list object is handed to MenuAdapter, so a drawer position indexes the matching
     * entry here in loadDataApi.
     */
    private List<CategoryMenu> mCategories;
    private MenuAdapter mMenuAdapter;
    private AdapterView.OnItemClickListener menuItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            mDrawer.closeDrawer(GravityCompat.START);
            // Page 0 is the API tab, the only one that reloads for a category.
            mViewPager.setCurrentItem(0);
            loadDataApi(position);
        }
    };
    private DrawerLayout.DrawerListener mDrawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            // Pushes the content sideways by the drawer's visible width: a 300 px drawer at offset
            // 0.5 moves the content 150 px.
            mRoot.setX(mMenuDrawer.getWidth() * slideOffset);
        }

        @Override
        public void onDrawerOpened(View drawerView) {

        }

        @Override
        public void onDrawerClosed(View drawerView) {

        }

        @Override
        public void onDrawerStateChanged(int newState) {

        }
    };
    private TabLayout.OnTabSelectedListener mOnTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // 255 is full opacity for the selected icon; 31 of 255 (about 12%) dims unselected
            // ones, the same value setUpViewPager gives tab 1 at start.
            tab.getIcon().setAlpha(255);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            tab.getIcon().setAlpha(31);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView so the bound views exist, and precede the setup calls, which
        // all use these fields.
        ButterKnife.bind(this);
        mCategories = new ArrayList<>();
        mCategories.addAll(Config.getCategories());
        // Categories are filled first because setupNavigationDrawer passes the list to
        // MenuAdapter.
        setupToolbar();
        setupNavigationDrawer();
        setUpViewPager(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only with it closed does the activity handle back
        // normally.
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putFragment only accepts fragments currently held by this FragmentManager, hence the
        // isAdded checks.
        if (mTabMostViewFrg != null && mTabMostViewFrg.isAdded()) {
            getSupportFragmentManager().putFragment(outState, KEY_FRG_MOST_VIEW, mTabMostViewFrg);
        }
        if (mTabFavoriteFrg != null && mTabFavoriteFrg.isAdded()) {
            getSupportFragmentManager().putFragment(outState, KEY_FRG_FAVORITE, mTabFavoriteFrg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4883 is the request code TabPageFragment.onItemClick uses for ImageDetailActivity; the
        // returned image goes to both tabs, and each updates itself by its own type.
        if (resultCode == RESULT_OK && requestCode == 4883) {
            DataBean dataBean = data.getParcelableExtra("BUNDLE_KEY_IMAGE");
            if (dataBean != null && mTabFavoriteFrg != null) {
                mTabFavoriteFrg.onActivityResult(dataBean);
            }
            if (dataBean != null && mTabMostViewFrg != null) {
                mTabMostViewFrg.onActivityResult(dataBean);
            }
        }
    }

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        mToolbar.setTitle(R.string.title_home_photo);
    }

    private void setupNavigationDrawer() {
        // The toggle puts the drawer icon on the toolbar; syncState matches the icon to the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawer,
                mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mMenuAdapter = new MenuAdapter(this, mCategories);
        mMenuDrawer.setAdapter(mMenuAdapter);
        mMenuDrawer.setOnItemClickListener(menuItemClick);
        toggle.syncState();
        // Both listeners get drawer events: the toggle animates the icon, mDrawerListener shifts
        // the content.
        mDrawer.setDrawerListener(toggle);
        mDrawer.addDrawerListener(mDrawerListener);
    }

    private void setUpViewPager(Bundle savedInstanceState) {
        HomeAdapter mHomeAdapter = new HomeAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mHomeAdapter);
        // With only two pages this keeps both fragments' views alive when switching tabs.
        mViewPager.setOffscreenPageLimit(2);
        // On restore, reuse the fragment instances the FragmentManager brought back so the fields
        // point at the attached fragments.
        if (savedInstanceState != null) {
            FragmentManager fm = getSupportFragmentManager();
            mTabMostViewFrg = (TabPageFragment) fm.getFragment(savedInstanceState, KEY_FRG_MOST_VIEW);
            mTabFavoriteFrg = (TabPageFragment) fm.getFragment(savedInstanceState, KEY_FRG_FAVORITE);
        } else {
            mTabMostViewFrg = TabPageFragment.newInstance(ViewType.TYPE_API);
            mTabFavoriteFrg = TabPageFragment.newInstance(ViewType.TYPE_FAVORITE);
        }
        // Tabs built by setupWithViewPager follow this page order, so index 0 is Most Viewed and
        // index 1 is Favorite below.
        mHomeAdapter.setTitles("Most Viewed", "Favorite");
        mHomeAdapter.setFragments(mTabMostViewFrg, mTabFavoriteFrg);
        mTabLayout.setupWithViewPager(mViewPager);
        // getTabAt returns tabs only after setupWithViewPager has created them.
        mTabLayout.getTabAt(0).setIcon(R.drawable.ic_bottom_bar_most_view);
        mTabLayout.getTabAt(1).setIcon(R.drawable.ic_bottom_bar_favorite);
        // Tab 0 starts selected, so only tab 1 is dimmed here; the listener keeps alphas in step
        // afterwards.
        mTabLayout.getTabAt(1).getIcon().setAlpha(31);
        mTabLayout.addOnTabSelectedListener(mOnTabSelectedListener);
    }

    private void loadDataApi(final int menuPosition) {
        // Runs 300 ms later on a Handler of the main thread, after the drawer close started in
        // menuItemClick.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CategoryMenu categoryMenu = mCategories.get(menuPosition);
                mToolbar.setTitle(categoryMenu.title);
                mMenuAdapter.notifiItemSelected(menuPosition);
                // Passes the category's value, not its title; loadDataNewCategory clears the list
                // and restarts paging.
                mTabMostViewFrg.loadDataNewCategory(categoryMenu.value);
            }
        }, 300);
    }
}
