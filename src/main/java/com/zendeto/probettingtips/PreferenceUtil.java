/*
 * Static accessors over two private SharedPreferences files: "fav" holds one boolean per match id
 * plus a JSON array string of favourite matches, and "prefs" holds a uuid, an AppId and a flag for
 * whether the info dialog was shown. Every write uses apply, so the value is visible in memory at
 * once and reaches disk asynchronously.
 */
package com.zendeto.probettingtips;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
    
    private static final String FAV_PREF = "fav";
    private static final String M_PREF = "prefs";

    
    /**
     * The match id itself is the key, so ids share one namespace with the "fav_list_json" key in
     * the same file.
     */
    public static void setFav(Context context, String fixId, boolean isFav) {
        SharedPreferences fav_pref = context.getSharedPreferences(FAV_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = fav_pref.edit();
        editor.putBoolean(fixId, isFav);
        editor.apply();
    }

    /**
     * Ids never written read as not favourite.
     */
    public static boolean getFav(Context context, String fixId) {
        SharedPreferences fav_pref = context.getSharedPreferences(FAV_PREF, Context.MODE_PRIVATE);
        return fav_pref.getBoolean(fixId, false);
    }

    public static String getFavList(Context context) {
        SharedPreferences fav_pref = context.getSharedPreferences(FAV_PREF, Context.MODE_PRIVATE);
        // Defaults to an empty JSON array string, so a JSONArray can be built from the result even
        // before anything is saved.
        return fav_pref.getString("fav_list_json", "[]");
    }

    public static void setFavList(Context context, String value) {
        SharedPreferences fav_pref = context.getSharedPreferences(FAV_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = fav_pref.edit();
        editor.putString("fav_list_json", value);
        editor.apply();
    }

    public static String getUuid(Context context) {
        SharedPreferences s_pref = context.getSharedPreferences(M_PREF, Context.MODE_PRIVATE);
        // Null until setUuid has been called.
        return s_pref.getString("uuid", null);
    }

    public static void setUuid(Context context, String uuid) {
        SharedPreferences s_pref = context.getSharedPreferences(M_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = s_pref.edit();
        editor.putString("uuid",uuid);
        editor.apply();
    }

    public static String getAppId(Context context) {
        SharedPreferences s_pref = context.getSharedPreferences(M_PREF, Context.MODE_PRIVATE);
        return s_pref.getString("AppId", null);
    }

    public static void setAppId(Context context, String AppId) {
        SharedPreferences s_pref = context.getSharedPreferences(M_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = s_pref.edit();
        editor.putString("AppId",AppId);
        editor.apply();
    }

    public static boolean isInfoDialogShowed(Context context) {
        SharedPreferences s_pref = context.getSharedPreferences(M_PREF, Context.MODE_PRIVATE);
        return s_pref.getBoolean("isDialogShowed", false);
    }

    /**
     * Only ever sets the flag to true; nothing here clears it.
     */
    public static void setInfoDialogShowed(Context context) {
        SharedPreferences s_pref = context.getSharedPreferences(M_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = s_pref.edit();
        editor.putBoolean("isDialogShowed", true);
        editor.apply();
    }


}
