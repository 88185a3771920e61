/*
 * The presenter fetches favorites from the database or a category page; the view receives the
 * list, a failure or completion.
 */
package com.ixnoria.kpopwallpapers.ui.home.tab;

import com.ixnoria.kpopwallpapers.data.model.DataBean;

import java.util.List;

public interface TabPageContract {
    interface Presenter {
        void requestDataFromDatabase();

        void requestData(String category, int page);
    }

    interface View {
        void onGetDataSuccess(List<DataBean> dataBeanList);

        void onGetDataFailure();

        void onComplete();
    }
}
