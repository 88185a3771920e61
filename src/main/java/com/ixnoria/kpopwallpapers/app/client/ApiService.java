/*
 * Retrofit endpoint for paging through a Tumblr blog's photo posts.
 */
package com.ixnoria.kpopwallpapers.app.client;

import com.ixnoria.kpopwallpapers.app.Config;
import com.ixnoria.kpopwallpapers.data.model.tumblrmodel.RootData;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * Page size is fixed in the URL at 50, so offsets 0, 50, 100 fetch consecutive pages.
     */
    @GET("/v2/blog/{category}/posts/photo?limit=" + Config.NUMBER_ITEM_TAKE_EACH_REQUEST)
    Observable<RootData> getData(@Path("category") String category, @Query("offset") int offset);
}
