package com.ixnoria.kpopwallpapers.data.model;

/**
 * One drawer entry: the label shown and the Tumblr blog name it loads.
 */
public class CategoryMenu {
    public String title;
    public String value;

    /**
     * value is used as the blog name; title is only displayed.
     */
    public CategoryMenu(String title, String value) {
        this.title = title;
        this.value = value;
    }
}
