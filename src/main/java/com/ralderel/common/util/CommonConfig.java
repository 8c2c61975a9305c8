/*
 * Keeps process-wide settings in static fields, such as modes, tenant data, the id type and the
 * logo choice. It also provides small helpers for logos, new ids, weekday names and date
 * arithmetic. A logo loaded from a file path is cached and takes priority over the built-in
 * choice.
 */
package com.ralderel.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ralderel.common.DrawableIds;
import com.ralderel.core.util.AppUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class CommonConfig
{
    /**
     * The deprecated Date constructor counts years from 1900, so these are 1 January 1900 and 1
     * January 2000 at local midnight.
     */
    public static final Long EPOCH_1900 = new Date(0, 0, 1).getTime();

    public static final Long EPOCH_2000 = new Date(100, 0, 1).getTime();

    public static boolean keyHandlingEnabled = false;

    public static boolean fullScreen = true;

    public static boolean adminMode = false;

    public static boolean tabletMode = false;

    public static boolean debugMode = false;

    public static boolean useTempTables = false;

    public static boolean loggedIn = false;

    public static int mode = 2;

    public static String prefix = "";

    public static int idType = AppUtils.MODE_PLAIN;

    public static float scale = 0F;

    public static String tenantId = "0";

    public static String tenantName = "";

    private static Drawable cachedDrawable;
    
    public static int logoChoice = 0;
    
    public static Drawable getLogoDrawable(Context context)
    {
        // A cached file drawable comes first. Otherwise logoChoice 0 or 1 picks a bundled image,
        // and any other value returns null.
        return cachedDrawable != null ? cachedDrawable : logoChoice == 0 ? context.getResources().getDrawable(DrawableIds.defaultImage)
                : logoChoice == 1 ? context.getResources().getDrawable(DrawableIds.alternateImage) : null;
    }

    public static String newId()
    {
        return AppUtils.generateId(idType);
    }

    public static String getWeekdayName(long date)
    {
        String name = "";
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date);
        // Calendar numbers weekdays from 1 (Sunday) to 7 (Saturday), and each maps to its Chinese
        // name.
        int weekDay = c.get(Calendar.DAY_OF_WEEK);
        switch (weekDay)
        {
        case 1:
            name = "星期日";
            break;
        case 2:
            name = "星期一";
            break;
        case 3:
            name = "星期二";
            break;
        case 4:
            name = "星期三";
            break;
        case 5:
            name = "星期四";
            break;
        case 6:
            name = "星期五";
            break;
        case 7:
            name = "星期六";
            break;
        }
        return name;
    }

    public static Date addDays(Date value, int days)
    {
        Date newValue = value;
        // When days is 0, the same Date instance is returned. Otherwise Calendar handles month and
        // year rollover, so 31 January plus 1 gives 1 February.
        if (days != 0)
        {
            Calendar c = Calendar.getInstance();
            c.setTime(value);
            c.add(Calendar.DAY_OF_MONTH, days);
            newValue = c.getTime();
        }
        return newValue;
    }

    public static void setDrawableFromPath(String path)
    {
        // A null or empty path, or a missing file, clears the cache, so getLogoDrawable falls back
        // to logoChoice.
        if (!AppUtils.isNullOrEmpty(path))
        {
            File file = new File(path);
            if (file.exists())
            {
                cachedDrawable = Drawable.createFromPath(path);
            }
            else
                cachedDrawable = null;
        }
        else
            cachedDrawable = null;
    }

}
