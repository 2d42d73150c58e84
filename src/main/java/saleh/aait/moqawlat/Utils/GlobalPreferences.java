/*
 * Reads and writes small per-app values (a position, a device id, two image strings, two flags and
 * a message) in one private SharedPreferences file named by PREFS_NAME. Every accessor reopens
 * that file through the stored Context and touches a single key, so setters and getters are paired
 * only by their key, and a getter returns its default until the matching setter has run.
 */
package saleh.aait.moqawlat.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import saleh.aait.moqawlat.App.AppController;

public class GlobalPreferences {


    static final String SETTINGS_LOGIN = "login";
    private final static String PROFILE = "profile";
    private static final String DEV = "device";
    static final String PREFS_NAME = "settings";
    static final String APP_lANGUAGE = "language";
    private static final String POS = "pos";
    private final static String USER_DATA = "user";
    private final static String STAT = "status";
    private final static String STAT_ACT = "stat_Act";
    private final static String MSG = "msg";

    /**
     * Any Context works because only getSharedPreferences is called on it; holding an activity
     * here keeps that activity reachable for as long as this object lives.
     */
    private Context context ;

    /**
     * AppController is accepted directly because it is assigned as a Context, so it must be one.
     */
    public GlobalPreferences(AppController appController) {

        this.context = appController ;
    }

    public GlobalPreferences(Context context) {

        this.context = context ;
    }


    public void storePos(int pos) {

        SharedPreferences  prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(POS, pos);
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // following getPos in this process already sees the new value.
        editor.apply();
    }

    public int getPos() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // -1 means no position was ever stored.
        return prefs.getInt(POS, -1);

    }

    public void storeDevId(String s) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(DEV, s);
        editor.apply();

    }

    public String getDeviceId() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(DEV, null);

    }

    public void storeFreindImg(String s) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Uses the literal key img rather than a constant, so it must stay distinct from the other
        // keys in this file or it would overwrite one of them.
        editor.putString("img", s);
        editor.apply();

    }

    public String getFriendImg() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString("img", null);

    }

    public void setStatus(boolean b) {

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(STAT, b);
        editor.apply();
    }

    public boolean getStatus() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns false both when the flag was stored as false and when it was never set.
        return settings.getBoolean(STAT, false);

    }

    public void setActivityStat(boolean in) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(STAT_ACT, in);
        editor.apply();
    }

    public boolean getActivityStat() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(STAT_ACT, false);
    }

    public void setMsg(String s) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(MSG, s);
        editor.apply();
    }

    public String getMSg() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns null until setMsg has stored something.
        return settings.getString(MSG, null);
    }

    public void storePorfileImg(String s) {

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROFILE, s);
        editor.apply();

    }

    public String getProfileImg() {

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(PROFILE, null);
    }


}
