/*
 * Int codes marking a tab page as API-loaded (1) or favorites (2); source-retained annotation.
 */
package com.ixnoria.kpopwallpapers.ui.home;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef
@Retention(RetentionPolicy.SOURCE)
public @interface ViewType {
    int TYPE_API = 0x00001;
    int TYPE_FAVORITE = 0x00002;
}
