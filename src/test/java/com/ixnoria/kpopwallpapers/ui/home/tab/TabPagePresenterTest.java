/*
 * Hands TabPagePresenter a fixed answer in place of its API client and checks what reaches the
 * view: one bean per distinct original-size URL, each flagged as a favorite only when the database
 * holds it.
 */
package com.ixnoria.kpopwallpapers.ui.home.tab;

import com.google.gson.Gson;
import com.ixnoria.kpopwallpapers.TestApi;
import com.ixnoria.kpopwallpapers.app.client.ApiService;
import com.ixnoria.kpopwallpapers.data.model.DataBean;
import com.ixnoria.kpopwallpapers.data.model.tumblrmodel.RootData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import io.reactivex.Observable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TabPagePresenterTest {

    @Test
    public void photosRepeatedInOneAnswerAreDroppedAndFavoritesMarked() throws Exception {
        TestApi.start();
        // b is saved beforehand, so its flag can come only from the database.
        TestApi.emptyFavorites().insert(new DataBean("http://b", true));
        final List<DataBean> result = new ArrayList<>();
        TabPagePresenter presenter = new TabPagePresenter(RuntimeEnvironment.getApplication(), new TabPageContract.View() {
            @Override
            public void onGetDataSuccess(List<DataBean> dataBeanList) {
                result.addAll(dataBeanList);
            }

            @Override
            public void onGetDataFailure() {
            }

            @Override
            public void onComplete() {
            }
        });
        // A reblogged photo comes back in several posts of one answer; a photo without an
        // original size is skipped.
        final RootData answer = new Gson().fromJson("{'response':{'posts':["
                + "{'photos':[{'original_size':{'url':'http://a'}}]},{'photos':[{'original_size':{'url':'http://b'}}]},"
                + "{'photos':[{}]},{'photos':[{'original_size':{'url':'http://a'}}]}]}}", RootData.class);
        // The private apiService field is swapped by reflection after construction; the lambda
        // ignores category and offset and always returns the parsed answer.
        Field api = TabPagePresenter.class.getDeclaredField("apiService");
        api.setAccessible(true);
        api.set(presenter, (ApiService) (category, offset) -> Observable.just(answer));
        presenter.requestData("fy-exo", 0);
        // Delivery may happen on a later looper turn, so the test waits for the list to fill.
        TestApi.idleUntil(() -> !result.isEmpty());
        assertEquals(2, result.size());
        // Both expected beans carry false though b comes back true, so this set check expects
        // equality to ignore the flag; the loop below checks the flags on their own.
        assertEquals(new HashSet<>(Arrays.asList(new DataBean("http://a", false), new DataBean("http://b", false))),
                new HashSet<>(result));
        for (DataBean photo : result) {
            assertEquals(photo.mImageUrl.equals("http://b"), photo.isFavorite);
        }
    }
}
