/*
 * Distinct request codes that tell apart storage permission request results.
 */
package com.ixnoria.kpopwallpapers.app;

public interface PermissionCode {
    int PERMISSION_READ_EXTERNAL_STORAGE = 1;
    int PERMISSION_WRITE_EXTERNAL_STORAGE = 2;
}
