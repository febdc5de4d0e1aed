package elrenia.camscanner.ElreniaUtils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Use this class for save data in app
 */
public class Preference {
    /**
     * One private preference file is shared by all instances. Every setter calls commit(), so the
     * value is written before the setter returns.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    int mode = Context.MODE_PRIVATE;
    private static final String PREF_NAME = "dev.instapicaso";


    /**
     * The editor is created once and reused by every setter.
     */
    public Preference(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, mode);
        editor = prefs.edit();
    }

    /**
     * set boolean value in preference
     *
     * @param key   for get value
     * @param value boolean value
     */
    public void setBoolean(String key, Boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * get boolean value from preference
     *
     * @param key          for get value
     * @param defaultValue if there is not value for defaultValue return
     * @return boolean or defaultValue
     */
    public Boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }


    /**
     * set Integer value in preference
     *
     * @param key   for get value
     * @param value integer value
     */
    public void setInteger(String key, Integer value) {
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * get Integer value from preference
     *
     * @param key  for get value
     * @return Integer value
     */
    public Integer getInteger(String key) {
        // A missing key reads as 0, so an unset value cannot be told apart from a stored 0.
        return prefs.getInt(key, 0);
    }

    /**
     * set string value in preference
     *
     * @param key   for get value
     * @param value string value
     */
    public void setString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * get String value from preference
     *
     * @param key for get value
     * @return String value
     */
    public String getString(String key) {
        // A missing key reads as null, so callers must handle null.
        return prefs.getString(key, null);
    }


    /*
    save folder locking value in Preference
     */

    public void setFolderLock(boolean folderLock) {
        editor.putBoolean("folderLock", folderLock);
        editor.commit();
    }


    /**
     * The lock stays off until it has been set.
     */
    public boolean isFolderLock() {
        return prefs.getBoolean("folderLock", false);
    }

    public void setFolderPass(String folderpass) {
        editor.putString("folderPass", folderpass);
        editor.commit();
    }

    public String getFolderPass() {
        // Null means no folder password has been stored.
        return prefs.getString("folderPass", null);
    }

    /**
     * Reads 0 until a count is stored.
     */
    public Integer getFilterInterstitialCount() {
        return prefs.getInt("filterinsertial", 0);
    }

    public void setFilterInterstitialCount(int count) {
        editor.putInt("filterinsertial", count);
        editor.commit();
    }


    /**
     * Wipes every key in this file, including the folder lock and password.
     */
    public void clearPreference() {
        editor.clear();
        editor.commit();
    }


}
