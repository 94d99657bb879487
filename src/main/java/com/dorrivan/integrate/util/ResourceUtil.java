/*
 * Looks up resource ids by name in the app's own package at runtime; getIdentifier returns 0 when
 * no such resource exists.
 */
package com.dorrivan.integrate.util;

import android.content.Context;

/**
 * 按名称查找应用包内的资源
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
