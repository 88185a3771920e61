/*
 * Serves as either home tab, chosen by the ViewType stored in its arguments. The API tab asks
 * TabPagePresenter for a category one page at a time, appends each result and requests the next
 * page when scrolling nears the end; the favorites tab reloads the whole stored list on every
 * resume and replaces its items. Results return through the TabPageContract.View callbacks, which
 * clear the loading flag and spinner and keep the adapter's list so it can be saved and shown
 * again after recreation. An interstitial ad is loaded on creation, reloaded after each close, and
 * shown on requests and image opens when ready.
 */
package com.ixnoria.kpopwallpapers.ui.home.tab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ixnoria.kpopwallpapers.R;
import com.ixnoria.kpopwallpapers.app.Config;
import com.ixnoria.kpopwallpapers.data.model.DataBean;
import com.ixnoria.kpopwallpapers.ui.home.ViewType;
import com.ixnoria.kpopwallpapers.ui.imagedetail.ImageDetailActivity;
import com.ixnoria.kpopwallpapers.utils.DimentionUtils;
import com.ixnoria.kpopwallpapers.widget.SpacesItemDecoration;
import com.ixnoria.kpopwallpapers.widget.SpannedGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class TabPageFragment extends Fragment implements
        TabPageContract.View, SwipeRefreshLayout.OnRefreshListener, TabPageAdapter.RecyclerViewEvent {
    private static final String BUNDLE_VIEW_TYPE = "BUNDLE_VIEW_TYPE";
    private static final String BUNDLE_CURRENT_PAGE = "BUNDLE_CURRENT_PAGE";
    private static final String BUNDLE_DATA = "BUNDLE_DATA";
    /**
     * Column count for both the spanned grid and the plain GridLayoutManager swapped in by
     * fixBugSpannedGridLayoutManagerHack.
     */
    private static final int NUMBER_ITEM_IN_ROW = 4;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view_most_viewed)
    RecyclerView mListMostViewed;
    @BindView(R.id.text_empty)
    TextView mFavEmpty;

    private TabPagePresenter mPresenter;
    private SpannedGridLayoutManager mSpannedGridLayoutManager;
    private TabPageAdapter mAdapter;
    /**
     * Category sent to the API until loadDataNewCategory replaces it; scroll loads and refreshes
     * reuse the latest value.
     */
    private String category = "fy-exo";
    /**
     * Set when a scroll starts a request and cleared in both result callbacks, so scrolling does
     * not start another request while one is pending.
     */
    private boolean isLoadMore = false;
    /**
     * Starts at -1 because requestApi increments before use, so the first request is page 0,
     * offset 0.
     */
    private int mPage = -1;
    private int typeTab;
    private InterstitialAd mInterstitialAd;
    /**
     * Refreshed after each success so onSaveInstanceState can save the items and onViewCreated can
     * show them without fetching again.
     */
    private List<DataBean> mDataStorageRoateScreen;

    private SpannedGridLayoutManager.GridSpanLookup mGridSpanLookup = new SpannedGridLayoutManager.GridSpanLookup() {
        // Carries state across calls, so the pattern relies on positions being asked in ascending
        // order; asking position 6 again restarts the chain.
        int lastLargeItemPosition = 6;

        @Override
        public SpannedGridLayoutManager.SpanInfo getSpanInfo(int position) {
            // Conditions for 2x2 items
            if (position == 6) {
                lastLargeItemPosition = position;
                return new SpannedGridLayoutManager.SpanInfo(2, 2);
            } else if (position % 2 == 1 && position == lastLargeItemPosition + 7) {
                lastLargeItemPosition = position;
                return new SpannedGridLayoutManager.SpanInfo(2, 2);
            } else if (position % 2 == 0 && position == lastLargeItemPosition + 11) {
                lastLargeItemPosition = position;
                return new SpannedGridLayoutManager.SpanInfo(2, 2);
            } else {
                return new SpannedGridLayoutManager.SpanInfo(1, 1);
            }
        }
    };

    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int firstVisibleItemPosition = mSpannedGridLayoutManager.getFirstVisibleItemPosition();
            // Loads more only while scrolling down with the first visible item within 25 of the
            // end: with 40 items, a first visible position of 15 or more triggers.
            if (!isLoadMore && (firstVisibleItemPosition + 25 >= mAdapter.getItemCount() && dy > 0)) {
                isLoadMore = true;
                requestApi(category);
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        }
    };

    private void requestInterstitialAds(Context context) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        // Each close requests a fresh ad, so one can be ready for the next show.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }
        });
    }

    /**
     * The type goes into the arguments so it survives recreation; getBundleData reads it back.
     */
    public static TabPageFragment newInstance(@ViewType int type) {
        Bundle args = new Bundle();
        args.putInt(BUNDLE_VIEW_TYPE, type);
        TabPageFragment fragment = new TabPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With saved state, type, page and items come from it; otherwise only the type is read,
     * leaving mPage at -1 and the empty list from onCreate.
     */
    private void getBundleData(Bundle savedInstanceState) {


        if (savedInstanceState != null) {
            typeTab = savedInstanceState.getInt(BUNDLE_VIEW_TYPE);
            mPage = savedInstanceState.getInt(BUNDLE_CURRENT_PAGE);
            mDataStorageRoateScreen = savedInstanceState.getParcelableArrayList(BUNDLE_DATA);
        } else {
            typeTab = getArguments().getInt(BUNDLE_VIEW_TYPE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new TabPagePresenter(getContext(), this);
        // Created before getBundleData, which replaces it when there is saved state.
        mDataStorageRoateScreen = new ArrayList<>();
        requestInterstitialAds(getContext());
        getBundleData(savedInstanceState);
        // Adapter and layout manager belong to the fragment, not its view, so loaded items survive
        // a view rebuild; onViewCreated reattaches them.
        mSpannedGridLayoutManager = new SpannedGridLayoutManager(
                getContext(), mGridSpanLookup, NUMBER_ITEM_IN_ROW, 1f);
        mAdapter = new TabPageAdapter();
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_home, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListMostViewed.setLayoutManager(mSpannedGridLayoutManager);
        mListMostViewed.addItemDecoration(new SpacesItemDecoration(DimentionUtils.convertDp2Px(1)));
        mListMostViewed.setAdapter(mAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Three start paths: saved items are shown directly, the favorites tab reads the database
        // with pull-to-refresh off, and the API tab requests its first page.
        if (!mDataStorageRoateScreen.isEmpty()) {
            mAdapter.setData(mDataStorageRoateScreen);
        } else if (typeTab == ViewType.TYPE_FAVORITE) {
            mSwipeRefreshLayout.setEnabled(false);
            mPresenter.requestDataFromDatabase();
        } else {
            requestApi(category);
        }
        // Only the API tab pages on scroll; favorites arrive as one complete list.
        if (typeTab == ViewType.TYPE_API) {
            mListMostViewed.addOnScrollListener(mScrollListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads favorites on every resume so changes made on other screens show on return.
        if (typeTab == ViewType.TYPE_FAVORITE) {
            requestDatabase();
        }
    }

    @Override
    public void onRefresh() {
        mAdapter.clear();
        switch (typeTab) {
            case ViewType.TYPE_API:
                // Back to -1 so requestApi's increment restarts at page 0.
                mPage = -1;
                requestApi(category);
                break;
            case ViewType.TYPE_FAVORITE:
                mPresenter.requestDataFromDatabase();
                break;
        }
    }

    @Override
    public void onItemClick(DataBean dataBean, View view, int position) {
        // Started for result on the host activity with code 4883, so HomeActivity.onActivityResult
        // receives the result and forwards it here.
        ImageDetailActivity.newInstanceForResult((AppCompatActivity) getActivity(), dataBean, 4883);
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Called by HomeActivity for a drawer choice; storing the category keeps later scroll loads
     * and refreshes on it.
     */
    public void loadDataNewCategory(String category) {
        this.category = category;
        mPage = -1;
        mAdapter.clear();
        requestApi(category);
    }

    private void requestApi(String category) {
        mSwipeRefreshLayout.setRefreshing(true);
        // The presenter receives an offset, not an index: mPage 2 asks from item 2 ×
        // NUMBER_ITEM_TAKE_EACH_REQUEST.
        mPage++;
        mPresenter.requestData(category, mPage * Config.NUMBER_ITEM_TAKE_EACH_REQUEST);
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * No effect on the API tab; the list is cleared before the reload replaces it.
     */
    public void requestDatabase() {
        if (typeTab == ViewType.TYPE_FAVORITE) {
            if (mAdapter != null) {
                mAdapter.clear();
            }
            mSwipeRefreshLayout.setEnabled(false);
            mPresenter.requestDataFromDatabase();
        }
    }

    /**
     * Swaps to a plain GridLayoutManager when exactly one item is shown and back to the spanned
     * grid otherwise, notifying the adapter after each swap so items are laid out again.
     */
    private void fixBugSpannedGridLayoutManagerHack() {
        RecyclerView.LayoutManager layoutManager = mListMostViewed.getLayoutManager();
        if (mAdapter.getItemCount() == 1 && layoutManager instanceof SpannedGridLayoutManager) {
            mListMostViewed.setLayoutManager(new GridLayoutManager(getContext(), NUMBER_ITEM_IN_ROW));
            mAdapter.notifyDataSetChanged();
        } else if (mAdapter.getItemCount() != 1 && layoutManager instanceof GridLayoutManager) {
            mListMostViewed.setLayoutManager(mSpannedGridLayoutManager);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetDataSuccess(List<DataBean> dataBeanList) {
        // API pages are appended to what is already shown; a favorites result replaces the whole
        // list and toggles the empty text.
        switch (typeTab) {
            case ViewType.TYPE_API:
                mAdapter.append(dataBeanList);
                break;
            case ViewType.TYPE_FAVORITE:
                mAdapter.setData(dataBeanList);
                fixBugSpannedGridLayoutManagerHack();
                mFavEmpty.setVisibility(mAdapter.getDataList().isEmpty() ? View.VISIBLE : View.GONE);
                break;
        }
        isLoadMore = false;
        mSwipeRefreshLayout.setRefreshing(false);
        // Keeps the list the adapter returns, which onSaveInstanceState writes out.
        mDataStorageRoateScreen = mAdapter.getDataList();
    }

    @Override
    public void onGetDataFailure() {
        // The failed page is asked for again on the next scroll.
        mPage--;
        isLoadMore = false;
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onComplete() {
        // Only stops the spinner; a successful result has already done so in onGetDataSuccess.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Not used for results from ImageDetailActivity; the host activity
     * forwards those through onActivityResult(DataBean).
     */
    @Override
    @Deprecated
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The API tab updates the returned image's favorite mark in place; the favorites tab removes
     * that image from its list.
     */
    public void onActivityResult(DataBean dataBean) {
        if (typeTab == ViewType.TYPE_API) {
            mAdapter.notifyItemFavorite(dataBean);
        } else {
            mAdapter.remove(dataBean);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Type, page and items together let getBundleData restore the same tab, paging point and
        // list.
        outState.putInt(BUNDLE_VIEW_TYPE, typeTab);
        outState.putInt(BUNDLE_CURRENT_PAGE, mPage);
        outState.putParcelableArrayList(BUNDLE_DATA, (ArrayList) mDataStorageRoateScreen);
    }
}
