/*
 * Loads tab data on an I/O thread with RxJava and hands it to the view on the main thread. The
 * database path emits the stored favorites once. The API path fetches a category at an offset,
 * takes the first photo's original-size entry of each post, marks it favorite when its URL matches
 * a stored favorite, drops duplicates through a HashSet and delivers the list. Errors on either
 * path reach the view as onGetDataFailure.
 */
package com.ixnoria.kpopwallpapers.ui.home.tab;

import android.content.Context;

import com.ixnoria.kpopwallpapers.app.client.ApiClient;
import com.ixnoria.kpopwallpapers.app.client.ApiService;
import com.ixnoria.kpopwallpapers.data.database.DbHelper;
import com.ixnoria.kpopwallpapers.data.model.DataBean;
import com.ixnoria.kpopwallpapers.data.model.tumblrmodel.RootData;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TabPagePresenter implements TabPageContract.Presenter {
    private TabPageContract.View mView;
    private Context mContext;
    /**
     * Retrofit service created once per presenter from the shared ApiClient.
     */
    private ApiService apiService;

    public TabPagePresenter(Context context, TabPageContract.View view) {
        this.mView = view;
        this.mContext = context;
        apiService = ApiClient.getInstance().getRetrofit().create(ApiService.class);
    }

    @Override
    public void requestDataFromDatabase() {
        // subscribeOn runs the database read on an I/O thread and observeOn delivers to the
        // Observer on the main thread, whatever order they are written in.
        Observable.create(new ObservableOnSubscribe<List<DataBean>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<DataBean>> e) throws Exception {
                DbHelper sqlDataProvider = DbHelper.getInstance(mContext);
                // Only onNext is emitted here; an exception from the read goes to onError instead.
                e.onNext(sqlDataProvider.getListDataBean());
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<List<DataBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull List<DataBean> dataBeen) {
                        mView.onGetDataSuccess(dataBeen);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        mView.onGetDataFailure();
                    }

                    @Override
                    public void onComplete() {
                        mView.onComplete();
                    }
                });
    }

    @Override
    public void requestData(String category, int page) {
        final List<DataBean> mDataResponse = new ArrayList<>();
        // Favorites are read on the calling thread before the request starts, then captured for
        // URL matching in map.
        final DbHelper sqlDataProvider = DbHelper.getInstance(mContext);
        final List<DataBean> mFavoriteData = sqlDataProvider.getListDataBean();
        // map runs on the I/O thread; observeOn moves delivery to the main thread.
        apiService.getData(category, page)
                .subscribeOn(Schedulers.io())
                .map(new Function<RootData, List<DataBean>>() {
                    @Override
                    public List<DataBean> apply(@NonNull RootData rootData) throws Exception {
                        int size = rootData.mResponseBean.posts.size();
                        for (int i = 0; i < size; i++) {
                            // Only each post's first photo is used; a post with no photos throws
                            // here, which ends the stream in onError, and a null entry is skipped.
                            DataBean dataBean =
                                    rootData.mResponseBean.posts.get(i).photos.get(0).mOriginSize;
                            // Linear scan per post: 20 posts against 50 favorites make 1000 URL
                            // comparisons.
                            for (int j = 0; j < mFavoriteData.size(); j++) {
                                String favoriteItemUrl = mFavoriteData.get(j).mImageUrl;
                                if (dataBean != null && dataBean.mImageUrl.equals(favoriteItemUrl)) {
                                    dataBean.isFavorite = true;
                                }
                            }
                            if (dataBean != null) mDataResponse.add(dataBean);
                        }
                        return removeDuplicateData(mDataResponse);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<DataBean>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull List<DataBean> mData) {
                mView.onGetDataSuccess(mData);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                mView.onGetDataFailure();
            }

            @Override
            public void onComplete() {
                mView.onComplete();
            }
        });
    }

    /**
     * Duplicates are those equal under DataBean's equals and hashCode; the list is refilled in
     * place, loses its original order and is returned.
     */
    private List<DataBean> removeDuplicateData(List<DataBean> data) {
        Set<DataBean> output = new HashSet<>();
        output.addAll(data);
        data.clear();
        data.addAll(output);
        return data;
    }
}
