/*
 * Gives subclasses typed read and write helpers over a single private SharedPreferences file. Each
 * setter opens an editor and commits at once, so the value is written before the call returns.
 * Lists are stored as one string joined with a slash, so no item may contain a slash itself.
 */
package mmm.slpck.chungbuk.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BasePreference {
    /**
     * The file name every subclass reads and writes. Changing it leaves all stored values behind
     * in the old file.
     */
    private static final String PREF_CHINJU = "PREF_JEJU";
    private static final String SEPERATE = "/";

    /**
     * Subclasses read values directly from this field and write through the helpers below.
     */
    protected SharedPreferences mPreference;

    protected BasePreference(Context applicationContext) {
        mPreference = applicationContext.getSharedPreferences(PREF_CHINJU, Context.MODE_PRIVATE);
    }

    /**
     * commit writes synchronously on the calling thread, and its success result is ignored here,
     * as in the other setters.
     */
    protected void setStringValue(String key, String value) {
        SharedPreferences.Editor editor = mPreference.edit();
        editor.putString(key, value);
        editor.commit();
    }

    protected void setIntValue(String key, int value) {
        SharedPreferences.Editor editor = mPreference.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    protected void setLongValue(String key, long value) {
        SharedPreferences.Editor editor = mPreference.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    protected void setFloatValue(String key, float value) {
        SharedPreferences.Editor editor = mPreference.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    protected void setBooleanValue(String key, boolean value) {
        SharedPreferences.Editor editor = mPreference.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    protected List<String> getListSet(final String strKey) {
        // Splits the stored string on the slash; for example, "a/b/" gives [a, b] because split
        // drops trailing empty parts. The ArrayList copy lets the caller add or remove items,
        // which the fixed-size Arrays.asList list would reject.
        String strArray = mPreference.getString(strKey, "");

        // Nothing stored gives an empty list, not one empty string.
        return new ArrayList<>(Arrays.asList(TextUtils.isEmpty(strArray) ? new String[0] : strArray.split(SEPERATE)));
    }

    /**
     * int array 를 저장할 때 사용한다.
     * @param seats 저장할 배열
     */
    protected void setIntegerSet(String key, List<Integer> seats) {
        try {
            // For example, [3, 15] is stored as "3/15". If an exception occurs, it is printed and
            // nothing is stored.
            setStringValue(key, TextUtils.join(SEPERATE, seats));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected List<Integer> getIntegerSet(final String key, final String defaultTxt) {
        // The default text is used only when the key is absent. An empty string splits into no
        // items and gives an empty list.
        final String[] split = TextUtils.split(mPreference.getString(key, defaultTxt), SEPERATE);
        List<Integer> list = new ArrayList<>();
        // Parsing stops at the first item that is not an integer but keeps the ones before it, so
        // "3/x/5" gives [3].
        try {
            for (String text: split) {
                list.add(Integer.parseInt(text));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public boolean isContains(String key) {
        return mPreference.contains(key);
    }

    /**
     * Removes every key in the file, including all values a subclass stores.
     */
    public void clearAllPref() {
        SharedPreferences.Editor editor = mPreference.edit();
        editor.clear();
        editor.commit();
    }

    protected void remove(String key) {
        SharedPreferences.Editor editor = mPreference.edit();
        editor.remove(key);
        editor.commit();
    }

}
