/*
 * Wraps one private preferences file: setUserData writes every profile key and the login flag in
 * one edit, the getters read them back with fixed defaults, and logoutUser wipes the file.
 */
package com.belnevio.cctv;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user's id and profile, kept in the app's shared preferences. Strings read "" and
 * the id 0 while unset.
 */
public class SharedPreferenceSetting {

    /**
     * Name of the preferences file opened by every instance; changing it would lose saved logins.
     */
    private static final String PREF_NAME = "belnevio_user";
    private static final String KEY_IS_LOGIN = "is_login";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_FULL_NAME = "full_name";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_CITY = "city";
    private static final String KEY_LOCALITY_AREA = "locality_area";
    private static final String KEY_FLAT_NO = "flat_no";
    private static final String KEY_PINCODE = "pincode";
    private static final String KEY_STATE = "state";
    private static final String KEY_LANDMARK = "landmark";

    private SharedPreferences preferences;

    public SharedPreferenceSetting(Context context) {
        // MODE_PRIVATE keeps the file to this app; every instance opens the same file by name.
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Saves the profile and marks the user as logged in.
     */
    public void setUserData(int user_id, String full_name, String mobile, String email, String city,
                            String locality_area, String flat_no, String pincode, String state, String landmark) {
        // apply writes to disk in the background, but the new values are readable at once, so
        // isLogin is true right after this call.
        preferences.edit()
                .putBoolean(KEY_IS_LOGIN, true)
                .putInt(KEY_USER_ID, user_id)
                .putString(KEY_FULL_NAME, full_name)
                .putString(KEY_MOBILE, mobile)
                .putString(KEY_EMAIL, email)
                .putString(KEY_CITY, city)
                .putString(KEY_LOCALITY_AREA, locality_area)
                .putString(KEY_FLAT_NO, flat_no)
                .putString(KEY_PINCODE, pincode)
                .putString(KEY_STATE, state)
                .putString(KEY_LANDMARK, landmark)
                .apply();
    }

    /**
     * Clears the login and the saved profile.
     */
    public void logoutUser() {
        // clear removes every key, so afterwards isLogin reads false and getUserId reads 0.
        preferences.edit().clear().apply();
    }

    public boolean isLogin() {
        return preferences.getBoolean(KEY_IS_LOGIN, false);
    }

    public int getUserId() {
        // 0 means no user is saved; ProductMore checks isLogin before sending this id.
        return preferences.getInt(KEY_USER_ID, 0);
    }

    public String getFullName() {
        return getValue(KEY_FULL_NAME);
    }

    public String getMobile() {
        return getValue(KEY_MOBILE);
    }

    public String getEmail() {
        return getValue(KEY_EMAIL);
    }

    public String getCity() {
        return getValue(KEY_CITY);
    }

    public String getLocalityArea() {
        return getValue(KEY_LOCALITY_AREA);
    }

    public String getFlatNo() {
        return getValue(KEY_FLAT_NO);
    }

    public String getPincode() {
        return getValue(KEY_PINCODE);
    }

    public String getState() {
        return getValue(KEY_STATE);
    }

    public String getLandmark() {
        return getValue(KEY_LANDMARK);
    }

    /**
     * Backs every string getter so none of them returns null.
     */
    private String getValue(String key) {
        String value = preferences.getString(key, "");
        return value != null ? value : "";
    }
}
