/*
 * Declares a public class in the utils package that has no members.
 */
package com.ixnoria.kpopwallpapers.utils;

public class MyGlideModule {
}
