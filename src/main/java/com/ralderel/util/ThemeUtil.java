/*
 * Holds app-wide theme and preference settings in static fields and resolves resource ids for the
 * current theme. setTheme finds an entry in themes by its Code and stores its Puffix as
 * themeSuffix; getResourceId and its layout, style and drawable wrappers then prefer a resource
 * named with that suffix. It also converts sizes to pixels and reads and writes booleans in the
 * MobPIT shared preferences.
 */
package com.ralderel.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.TypedValue;

import com.ralderel.common.util.CommonConfig;
import com.ralderel.core.util.AppUtils;
import com.ralderel.pitcqflzx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ThemeUtil extends CommonConfig {
    /**
     * The defaults match the first theme: flag 2^0 = 1 and an empty suffix.
     */
    public static int themeFlag = 1;
    public static String themeSuffix = "";
    public static final List themes = new ArrayList();
    /** Put before the version name stored by the guide ("SmartPit" VersionName). */
    public static String versionPrefix = "MobPIT";
    /** The list text size the user chose, in pixels; 0 keeps the layouts' own size. */
    public static float textSize = 0;
    /** Whether the settings screen offers exporting the database. */
    public static boolean exportDbEnabled = false;

    static {
        // setTheme reads the Code and Puffix keys, so entries must use exactly these spellings; an
        // entry's position in the list sets its flag.
        Map map = new HashMap();
        map.put("Code", "Normal");
        map.put("Name", "清新蓝");
        map.put("Puffix", "");
        themes.add(map);
        map = new HashMap();
        map.put("Code", "Metro");
        map.put("Name", "健康绿");
        map.put("Puffix", "_metro");
        themes.add(map);
    }

    public static int toPixels(Context context, float value) {
        // A pixel unit is not scaled, so this only truncates the value, e.g. 12.7 becomes 12.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, value, context.getResources().getDisplayMetrics());
    }

    public static int getStyleId(Context context, String name) {
        return getResourceId(context, name, "style");
    }

    public static int getResourceId(Context context, String name, String defType) {
        int id = 0;
        if (!AppUtils.isNullOrEmpty(name)) {
            id = context.getResources().getIdentifier(name, defType, context.getPackageName());
            // The themed name wins when it exists, otherwise the plain one is used; e.g. with
            // suffix _metro, main_metro is chosen over main. 0 means neither was found or the name
            // was empty.
            int tmpId = context.getResources().getIdentifier(name + themeSuffix, defType, context.getPackageName());
            if (tmpId != 0) {
                id = tmpId;
            }
        }
        return id;
    }

    public static void saveBoolean(Context context, String key, boolean flag) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MobPIT", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, flag);
        editor.commit();
    }

    public static int getAppIconId(Context context) {
        int id = -1;
        try {
            id = context.getPackageManager().getPackageInfo(context.getPackageName(), 128).applicationInfo.icon;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logException(e);
        }
        // Falls back to R.drawable.icon when the package lookup fails.
        return id == -1 ? R.drawable.icon : id;
    }

    public static int dipToPx(Context context, float dipValue) {
        // Scales by screen density, e.g. 10 dip at density 2.0 gives 20.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, name, "layout");
    }

    /**
     * An unknown or empty code leaves the theme settings unchanged. Example: Metro is at index 1,
     * so it sets suffix _metro and flag 2.
     */
    public static void setTheme(String code) {
        if (AppUtils.isNullOrEmpty(code)) {
            code = "";
        }
        int count = themes.size();
        for (int i = 0; i < count; i++) {
            Map map = (Map) themes.get(i);
            String themeCode = (String) map.get("Code");
            String themeSuffix = (String) map.get("Puffix");
            if (themeCode.equals(code)) {
                ThemeUtil.themeSuffix = themeSuffix;
                themeFlag = (int) Math.pow(2.0d, (double) i);
                return;
            }
        }
    }

    public static boolean hasTenant() {
        // Only "0" and the empty string count as no tenant; a null tenantId gives true.
        return !("0".equals(tenantId) || "".equals(tenantId));
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, name, "drawable");
    }

    public static boolean loadBoolean(Context context, String key) {
        return context.getSharedPreferences("MobPIT", Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
