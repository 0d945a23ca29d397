/*
 * Wraps one shared preferences file in a singleton. The first getInstance call opens the file and
 * an editor and keeps them in static fields, which later calls reuse whatever context they pass.
 * Every save writes synchronously with commit.
 */
package com.velveren.goodweather.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    private static PreferenceUtils preferenceUtils = new PreferenceUtils();
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;


    private PreferenceUtils(){
    }

    public static PreferenceUtils getInstance(Context context){
        // Only the first caller's context is used to open the file.
        if(sharedPreferences == null){
            // The file is named after the package.
            sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
        }
        return preferenceUtils;
    }

    public void saveToSharedPreferences(String key, String value){
        editor.putString(key, value);
        editor.commit();
    }

    public void saveToSharedPreferences(String key, boolean value){
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getCurrentLocationSetting(String key){
        // A missing key reads as true here, whereas getBooleanFromSharedPreferences reads a
        // missing key as false.
        return sharedPreferences.getBoolean(key, true);
    }

    public String getFromSharedPreferences(String key){
        // A missing key reads as an empty string, which loadDefaultSettings treats as nothing
        // saved.
        return sharedPreferences.getString(key, "");
    }

    public Boolean getBooleanFromSharedPreferences(String key){
        return sharedPreferences.getBoolean(key, false);
    }
}
