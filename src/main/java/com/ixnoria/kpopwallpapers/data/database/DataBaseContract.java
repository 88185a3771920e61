/*
 * Storage operations on DataBean records, each keyed by image URL except the full listing.
 */
package com.ixnoria.kpopwallpapers.data.database;

import com.ixnoria.kpopwallpapers.data.model.DataBean;

import java.util.List;

public interface DataBaseContract {
    long insert(DataBean dataBean);

    int update(DataBean dataBean);

    int delete(DataBean dataBean);

    DataBean getDataBean(String url);

    List<DataBean> getListDataBean();
}
