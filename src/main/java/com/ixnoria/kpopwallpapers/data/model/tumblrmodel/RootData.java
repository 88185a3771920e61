package com.ixnoria.kpopwallpapers.data.model.tumblrmodel;

import com.google.gson.annotations.SerializedName;
import com.ixnoria.kpopwallpapers.data.model.DataBean;

import java.util.List;

/**
 * The parts of a Tumblr v2 photo posts answer that the app reads.
 */
public class RootData {
    /**
     * Gson leaves a field null when its key is missing from the answer, so every level can be
     * null.
     */
    @SerializedName("response")
    public ResponseBean mResponseBean;

    public static class ResponseBean {
        public List<PostsBean> posts;
    }

    public static class PostsBean {
        public List<PhotosBean> photos;
    }

    public static class PhotosBean {
        @SerializedName("original_size")
        public DataBean mOriginSize;
    }
}
