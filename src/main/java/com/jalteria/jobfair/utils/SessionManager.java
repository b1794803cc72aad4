/*
 * Reads and writes one private SharedPreferences file. A login writes the flag, user, password and
 * nik together; separate setters add the name, email and popup id, and clearData wipes every key,
 * including the flag. All writes use apply, so they reach memory at once and disk in the
 * background.
 */
package com.jalteria.jobfair.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * The login session, kept in SharedPreferences: user, password and nik from the last login, plus
 * the name, email and last popup id the screens store.
 */
public class SessionManager {

    private static final String PREF_NAME = "JobFairSession";
    private static final String IS_LOGIN = "isLoggedIn";
    public static final String KEY_USER = "user";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_NIK = "nik";
    public static final String KEY_NAMA = "nama";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_POPUP = "popup";

    private final SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void createLoginSession(String user, String password, String nik) {
        pref.edit()
                .putBoolean(IS_LOGIN, true)
                .putString(KEY_USER, user)
                .putString(KEY_PASSWORD, password)
                .putString(KEY_NIK, nik)
                .apply();
    }

    /**
     * Returns four keys, and any value never stored comes back null; the name and popup id are not
     * in the map even when they have been set.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        user.put(KEY_USER, pref.getString(KEY_USER, null));
        user.put(KEY_PASSWORD, pref.getString(KEY_PASSWORD, null));
        user.put(KEY_NIK, pref.getString(KEY_NIK, null));
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
        return user;
    }

    /**
     * False until createLoginSession runs, and false again after clearData.
     */
    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    public void clearData() {
        // This also removes the name, email and popup id, not just the login values.
        pref.edit().clear().apply();
    }

    public void setNama(String nama) {
        pref.edit().putString(KEY_NAMA, nama).apply();
    }

    public void setEmail(String email) {
        pref.edit().putString(KEY_EMAIL, email).apply();
    }

    public void setPopup(String popupId) {
        pref.edit().putString(KEY_POPUP, popupId).apply();
    }
}
