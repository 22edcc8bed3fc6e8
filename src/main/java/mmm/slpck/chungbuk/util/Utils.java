/*
 * Static helpers: Base64 and AES wrappers that pass empty input through or return null on failure,
 * and parsing of Korean hour/minute study-time strings into parts that getStudyTimeString formats
 * through convertStrToInt. Also covers HTML and hex conversions, plus app version and current-year
 * lookups.
 */
package mmm.slpck.chungbuk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;

import java.math.BigInteger;
import java.util.Calendar;

import mmm.slpck.chungbuk.R;

public class Utils {

    public static String encodeBase64(String str) {
        String encodedStr = str;

        // Null or empty input is returned unchanged rather than encoded; bytes come from the
        // platform default charset, and NO_WRAP keeps the result on one line.
        if (!TextUtils.isEmpty(str)) {
            encodedStr = Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
        }

        return encodedStr;
    }

    public static String decodeBase64(String str) {
        String decodeStr = str;

        if (!TextUtils.isEmpty(str)) {
            decodeStr = new String(Base64.decode(str.getBytes(), Base64.NO_WRAP));
        }

        return decodeStr;
    }

    /**
     * On any exception null is returned, never the plain input, so an unencrypted value is not sent
     * or stored as if encrypted. Newlines are stripped so the value fits on one line.
     */
    public static String encodeAES256(String decodeString, String password) {
        String resultString = null;
        try {
            resultString = AES256.AES_Encode(decodeString, password);
            resultString = resultString.replaceAll("\\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultString;
    }

    /**
     * 예 : 1시간 10분 <br>
     * 0 = 시간, 1 = 분
     *
     * @param studyTimeStr 문자열
     * @return 정제된 시간 문자열 배열
     */
    public static String[] parsingStudyTime(String studyTimeStr) {
        String[] strArray = new String[2];
        String hour = "0";
        String min = "0";

        if (studyTimeStr != null) {
            // Example "1시간 10분": 시 at index 1 gives hour "1"; 간 at 2 and 분 at 6 give substring(3,
            // 6) " 10", trimmed to "10", so the result is {"1", "10"}.
            int idx = studyTimeStr.indexOf("시");
            int idxMin = studyTimeStr.indexOf("간");

            if (idx > -1) {
                hour = studyTimeStr.substring(0, idx);

                if (!TextUtils.isEmpty(hour)) {
                    hour = hour.trim();
                }
            }

            int idxMin2 = studyTimeStr.indexOf("분");

            if (idxMin2 > -1) {
                // Minutes start right after 간; when 간 is absent idxMin is -1, so "10분" is read
                // from index 0 and gives "10". A missing marker leaves that part at the default
                // "0".
                min = studyTimeStr.substring(idxMin + 1, idxMin2);

                if (!TextUtils.isEmpty(min)) {
                    min = min.trim();
                }
            }
        }

        strArray[0] = hour;
        strArray[1] = min;

        return strArray;
    }

    public static String[] parsingCloneStudyTime(String cloneStudyTime) {
        String[] strArray = new String[3];

        if (!TextUtils.isEmpty(cloneStudyTime)) {
            // Empty input returns three null entries; otherwise the length follows the colon
            // count, e.g. "01:20:30" gives {"01", "20", "30"}.
            strArray = cloneStudyTime.split(":");
        }

        return strArray;
    }

    public static String getStudyTimeString(Context context, String hour, String min) {
        int hourInt = convertStrToInt(hour);
        int minInt = convertStrToInt(min);

        String timeStr;

        // A zero, negative or non-numeric hour (converted to 0) selects the minutes-only format;
        // otherwise the hour int and the raw min string are passed to the format.
        if (hourInt <= 0) {
            timeStr = String.format(context.getString(R.string.min_num), minInt);
        } else {
            timeStr = String.format(context.getString(R.string.hour_min_num), hourInt, min);
        }

        return timeStr;
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        Spanned result;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY on N and later gives the same output as the single-argument
            // call used on older versions.
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }

        return result;
    }

    public static int convertStrToInt(String numStr) {
        int num = 0;

        try {
            // Null, empty or non-numeric input throws NumberFormatException here and yields 0.
            num = Integer.parseInt(numStr);
        } catch(NumberFormatException e) {
            // if not a number
        }

        return num;
    }

    public static String getAppVersion(Context context) {
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    @Nullable
    public static String toString(byte[] resultSigByteArray) {
        String result = null;

        if (resultSigByteArray != null) {
            result = new String(resultSigByteArray);
        }

        return result;
    }

    @Nullable
    public static byte[] toByteArray(String sig) {
        byte[] result = null;

        if (!TextUtils.isEmpty(sig)) {
            // Parses the string as a hexadecimal number. toByteArray returns two's-complement
            // bytes, so "ff" becomes {0x00, 0xFF} and leading zero digits are dropped. Non-hex
            // input throws NumberFormatException.
            result = new BigInteger(sig, 16).toByteArray();
        }

        return result;
    }

    public static int getCurrentYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }
}
