/*
 * Static helpers that keep session data in one private SharedPreferences file, "TMSUserPref":
 * string values by key, a login flag, and the user detail stored as Gson JSON under "userPref".
 * Each call reopens the file by name, so the methods share state only through it; writes use
 * apply(), which updates memory at once and writes to disk in the background.
 */
package com.cyrelia.users.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.cyrelia.users.pojo.LoginRes;

public class Pref {

    public static String getValue(Context context, String key, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences("TMSUserPref", Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }


    public static void setValue(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("TMSUserPref", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void setLogin(Context context, Boolean isLogin) {
        SharedPreferences.Editor editor = context.getSharedPreferences("TMSUserPref", Context.MODE_PRIVATE).edit();
        editor.putBoolean("IsLogin", isLogin);
        editor.apply();
    }

    public static boolean getLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences("TMSUserPref", Context.MODE_PRIVATE);
        // Defaults to false when setLogin has never run or after ClearAllPref.
        return sp.getBoolean("IsLogin", false);
    }


    /**
     * Removes every key, including the login flag and stored user detail, so getLogin then returns
     * false and getUserDetail returns null.
     */
    public static void ClearAllPref(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("TMSUserPref", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
    }


    public static void setUserDetail(Context context, LoginRes.UserDetail userDetail) {
        SharedPreferences.Editor editor = context.getSharedPreferences("TMSUserPref", Context.MODE_PRIVATE).edit();
        editor.putString("userPref", new Gson().toJson(userDetail));
        editor.apply();
    }

    public static LoginRes.UserDetail getUserDetail(Context context) {
        SharedPreferences sp = context.getSharedPreferences("TMSUserPref", Context.MODE_PRIVATE);
        String data = sp.getString("userPref", null);
        LoginRes.UserDetail userDetail = null;
        // With no saved JSON this returns null rather than an empty object, so callers must check
        // for null.
        if (data != null) {
            userDetail = new Gson().fromJson(data, LoginRes.UserDetail.class);
        }

        return userDetail;
    }

}
