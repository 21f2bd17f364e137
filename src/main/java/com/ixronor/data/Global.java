/*
 * Process-wide singleton for shared app state: a bookmark JSON array mirrored to
 * SharedPreferences, two ad counters, the current search text and index, the screen orientation,
 * an ImageDownloader and a timed loading dialog. The constructor reads preferences through the
 * static context, so the first call must be getInstance(Context); MainActivity makes that call in
 * onCreate. Each bookmark change replaces or extends the array, then updateLocalData writes the
 * whole array back. Static helpers format numbers, dates and strings and hash the device id.
 */
package com.ixronor.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Global {
    /**
     * Created by the first getInstance call of either form and returned by every later call.
     */
    public static Global global = null;
    /**
     * Replaced on every getInstance(Context) call, so all preference reads and writes use the most
     * recently passed context.
     */
    private static Context context;

    /**
     * Stays true from showLoadingDialog until hiddenLoadingDialog, so a second dialog is not
     * opened while one is showing.
     */
    public static volatile boolean bLoadingDialog = false;

    public static volatile ProgressDialog loadingDialog;

    ImageDownloader imageDownloader = null;

    /**
     * In-memory bookmarks, each an object with an "id" key, stored as text under key "bookmark" in
     * preferences "data".
     */
    JSONArray jsonBookMark = null;

    private String search = null;
    private String index;

    public  int  orientation = Configuration.ORIENTATION_PORTRAIT;
    public static Global getInstance() {
        if (global == null)
            global = new Global();

        return global;
    }

    /**
     * The context is replaced even when the instance already exists.
     */
    public static Global getInstance(Context con) {
        context = con;

        if (global == null)
            global = new Global();

        return global;
    }

    /**
     * initJsonBookMark reads preferences, so the static context must be set before this runs.
     */
    public Global() {
        imageDownloader = new ImageDownloader();
        imageDownloader
                .setMode(ImageDownloader.Mode.CORRECT);

        initJsonBookMark();
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    // 사용자 북마크 로컬에서 처리
    public JSONArray getJsonBookMark() {
        return jsonBookMark;
    }

    public void setJsonBookMark(JSONArray jsonBookMark) {
        this.jsonBookMark = jsonBookMark;
    }

    /**
     * A null stored string means first launch: an empty array is created and saved, so later
     * launches find it. If the stored text is not a valid array, the exception is printed and
     * jsonBookMark stays null.
     */
    public void initJsonBookMark() {
        String stringJsonData = openLocalData();

        if (stringJsonData == null) {
            Log.v("100", "최초 시작");
            jsonBookMark = new JSONArray();
            saveLocalData(jsonBookMark.toString());

        } else {
            try {
                jsonBookMark = new JSONArray(stringJsonData);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns null when the "bookmark" key has never been written.
     */
    public String openLocalData() {
        SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);

        return prefs.getString("bookmark", null);
    }

    /**
     * commit writes synchronously, so the data is on disk before this returns.
     */
    public void saveLocalData(String data) {
        SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);

        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("bookmark", data);
        ed.commit();
    }

    /**
     * Both ad counters live in preferences "adCount", under "count" and "count2", and default to
     * 0. PlayActivity increments count2 and compares both counters to decide whether to show an
     * ad.
     */
    public int getAdCount(){
        SharedPreferences prefs = context.getSharedPreferences("adCount", Context.MODE_PRIVATE);

        return prefs.getInt("count",0);
    }

    public void setAdCount(int count){
        SharedPreferences prefs = context.getSharedPreferences("adCount", Context.MODE_PRIVATE);

        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("count", count);
        ed.commit();
    }

    public int getAdCount2(){
        SharedPreferences prefs = context.getSharedPreferences("adCount", Context.MODE_PRIVATE);

        return prefs.getInt("count2", 0);
    }

    public void setAdCount2(int count){
        SharedPreferences prefs = context.getSharedPreferences("adCount", Context.MODE_PRIVATE);

        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("count2", count);
        ed.commit();
    }

    /**
     * Appends without a duplicate check; callers can use checkBookMarkId first. The whole array is
     * saved afterwards.
     */
    public void addBookMarkJson(JSONObject obj) {
        jsonBookMark.put(obj);

        updateLocalData();
    }

    /**
     * The index must be within the object entries, or jsonRemove throws IndexOutOfBoundsException.
     */
    public void deleteBookMarkIndex(int index) {
        jsonBookMark = jsonRemove(index, jsonBookMark);
        updateLocalData();
    }

    /**
     * Removes only the first entry whose "id" matches. An unknown id leaves the list unchanged,
     * but it is still saved.
     */
    public void deleteBookMarkId(String id) {
        int index = getIndexBookMarkId(id);

        if (index >= 0) {
            jsonBookMark = jsonRemove(index, jsonBookMark);
        }

        updateLocalData();
    }

    /**
     * Entries that are not objects or lack an "id" are skipped after their exception is printed.
     */
    public boolean checkBookMarkId(String id) {
        for (int i = 0; i < jsonBookMark.length(); i++) {
            try {
                if (jsonBookMark.getJSONObject(i).getString("id").equals(id)) {

                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns the index of the first matching entry, or -1 when none matches; the same
     * entry-skipping rule as checkBookMarkId applies.
     */
    public int getIndexBookMarkId(String id) {
        for (int i = 0; i < jsonBookMark.length(); i++) {
            try {
                if (jsonBookMark.getJSONObject(i).getString("id").equals(id)) {

                    return i;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public void updateLocalData() {
        saveLocalData(jsonBookMark.toString());
    }

    /**
     * Builds a new array and leaves from untouched; callers must store the returned array. idx
     * counts only object entries, because asList drops the others: for [a, 5, b], idx 1 removes b.
     */
    public static JSONArray jsonRemove(int idx, JSONArray from) {
        List<JSONObject> objs = asList(from);
        objs.remove(idx);

        JSONArray ja = new JSONArray();
        for (JSONObject obj : objs) {
            ja.put(obj);
        }

        return ja;
    }

    public static List<JSONObject> asList(JSONArray ja) {
        int len = ja.length();
        ArrayList<JSONObject> result = new ArrayList<JSONObject>(len);
        for (int i = 0; i < len; i++) {
            // optJSONObject yields null for entries that are not objects, so those entries are
            // dropped.
            JSONObject obj = ja.optJSONObject(i);
            if (obj != null) {
                result.add(obj);
            }
        }
        return result;
    }

    // 공통 클래스
    public ImageDownloader getImageDownloader() {
        return imageDownloader;
    }

    public void setImageDownloader(ImageDownloader imageDownloader) {
        this.imageDownloader = imageDownloader;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    /**
     * Shows an indeterminate dialog that cannot be cancelled. A Timer hides it after 10 000 ms
     * unless hiddenLoadingDialog already ran.
     */
    public static void showLoadingDialog(Context context) {
        if (bLoadingDialog == false) {
            bLoadingDialog = true;

            loadingDialog = ProgressDialog.show(context, "Connecting", "Loading. Please wait...",
                    true, false);
            Timer timer = new Timer();
            // Captures this particular dialog, so the timer can tell whether it is still the
            // current one.
            final ProgressDialog shownDialog = loadingDialog;

            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // A dialog shown again after an early hide is left to its own timer.
                    if (loadingDialog == shownDialog) hiddenLoadingDialog();
                }
            }, (1000 * 10) );

        }
    }

    /**
     * Clears the flag, so the next showLoadingDialog shows a new dialog.
     */
    public static void hiddenLoadingDialog() {
        bLoadingDialog = false;
        // Expects showLoadingDialog to have set loadingDialog first.
        loadingDialog.dismiss();
    }

    /**
     * Parses the text as a double and groups thousands with no decimals: "1234567.8" becomes
     * "1,234,568". Text that is not numeric throws NumberFormatException.
     */
    public static String numberComma(String number) {
        NumberFormat formatter = new DecimalFormat("#,###");

        return formatter.format(Double.parseDouble(number));

    }

    /**
     * Formats the current time with the given pattern, using Korean locale names.
     */
    public static String getDate(String format){
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(format, Locale.KOREA);

        return mSimpleDateFormat.format(new Date());
    }

    /**
     * Re-formats a date string from one pattern to another; returns null when date does not parse
     * with currentFormat.
     */
    public static String dateChangeFormat(String currentFormat, String makeFormat, String date){

        SimpleDateFormat currentDateFormat = new SimpleDateFormat(currentFormat);
        SimpleDateFormat makeDateFormat = new SimpleDateFormat(makeFormat);

        String newDate = null;

        try {
            Date currentDate = currentDateFormat.parse(date);
            newDate = makeDateFormat.format(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return newDate;
    }

    /**
     * Strips hyphens before parsing, so currentFormat must describe the date without hyphens. Then
     * it adds day × 86 400 000 ms, so day 2 adds 172 800 000 ms and a negative day goes back. Text
     * that does not parse is returned with its hyphens stripped.
     */
    public static String getDateSetDay(String date, String currentFormat, int day){
        SimpleDateFormat df = new SimpleDateFormat(currentFormat);

        if(date != "") {
            date = date.replaceAll("-", "");
            try {
                long chStart = df.parse(date).getTime();

                chStart = chStart + (1000L * 60 * 60 * 24 * day);

                date = df.format(new Date(chStart));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return  date;
    }

    /**
     * simbol is a regular expression for String.split, so "." or "|" must be escaped. Trailing
     * empty pieces are dropped.
     */
    public static ArrayList<String> getArrayStringValue(String value, String simbol){
        String[] array =  value.split(simbol);

        ArrayList<String> arrayList = new ArrayList<String>();
        Collections.addAll(arrayList, array);

        return arrayList;
    }

    /**
     * Joins the items with simbol between them, the reverse of getArrayStringValue for plain
     * separators.
     */
    public static String componentsJoinedByString(ArrayList<String> alList, String simbol){
        return TextUtils.join(simbol, alList.toArray());
    }

    /**
     * MD5 of the device id as hex: 16 bytes give 32 lowercase characters. Returns "" if the device
     * has no id or MD5 is unavailable.
     */
    public final static String deviceMd5(Context context) {
        String s = "";
        try {

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            String deviceid = tm.getDeviceId();
            Log.v("100", "deviceid:"+deviceid);
            if (deviceid == null) return s;
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(deviceid.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i=0;i<messageDigest.length;i++) {
                // Masking with 0xFF turns the signed byte into 0–255, and the padding keeps two
                // digits, so 0x0a gives "0a".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        return s;
    }
}
