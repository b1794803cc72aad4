/*
 * Static helpers for an Android app, covering four jobs: turning "yyyy-MM-dd HH:mm:ss" strings and
 * timestamps into Indonesian-language display text, mapping Volley errors to localized toast or
 * message strings, formatting numbers and currency with dot grouping, and reading device, Wi-Fi
 * and media information or starting browser, dialer and image-save actions. Several date
 * formatters share the month lists from getArrBulan and getFullArrBulan, and index them with the
 * parsed month minus one. The only shared mutable state is the static socketTimeout and
 * DATE_FORMAT fields, read by getRetryPolicy and by the Joda-Time conversions. Those Joda-Time
 * methods look up time zones, so an instance must be constructed once, which runs
 * JodaTimeAndroid.init, before they are called.
 */
package com.jalteria.jobfair.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.jalteria.jobfair.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import net.danlew.android.joda.JodaTimeAndroid;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * getRetryPolicy reads this field each time it builds a policy, and the field is mutable, so a
     * change affects only policies created afterwards.
     */
    static int socketTimeout = 30000; // 30 seconds

    public static String baseURL = "https://api.example/services";

    /**
     * The Joda-Time helpers getCurrentDateTime, serverDateToLocalDate and localDateToServerDate
     * use this pattern. The SimpleDateFormat-based methods hard-code the same pattern and never
     * read this field, so changing it makes the two groups disagree.
     */
    public static String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String  toReadableUrl(String base64)
    {
        // Decoding uses Base64.DEFAULT, which tolerates line breaks. Input that is not valid
        // Base64 makes decode throw IllegalArgumentException, and that exception is not caught
        // here.
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        String url=null;
        try {
            url = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return  url;
    }


    /**
     * joda-time-android must be initialized with a Context before zone lookups such as
     * DateTimeZone.forID succeed. The static helpers never call this themselves, so an instance
     * has to be created before they run.
     */
    public Utils(Context context) {
        JodaTimeAndroid.init(context);
    }


    public static void openIntentBrowser(Context context, String url) {
        // An app must be able to handle ACTION_VIEW for the URI, or startActivity throws
        // ActivityNotFoundException. No FLAG_ACTIVITY_NEW_TASK is added, so callers should pass an
        // Activity context.
        context.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
    }

    public static RetryPolicy getRetryPolicy() {
        // With zero retries and a backoff multiplier of 1, each request gets a single attempt that
        // times out after socketTimeout milliseconds, 30000 by default.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, 0, 1f);
        return retryPolicy;
    }

    public static int getLaksaColor(Context context) {
        // ContextCompat resolves the color on API levels both before and after the themed getColor
        // overload existed.
        return ContextCompat.getColor(context, R.color.color_laksa);
    }

    public static String getVersionName(Context context){
        // The value stays empty when the package lookup fails, so callers get "" rather than an
        // exception in that case.
        String versionName ="";
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Each call builds a fresh twelve-entry list in which index 0 is month 1. Callers look up
     * month m with get(m - 1), so a month outside 1 to 12 throws IndexOutOfBoundsException.
     */
    public static ArrayList<String> getArrBulan(){
        ArrayList<String> arrBulan = new ArrayList<>();
        arrBulan.add("Jan");
        arrBulan.add("Feb");
        arrBulan.add("Mar");
        arrBulan.add("Apr");
        arrBulan.add("Mei");
        arrBulan.add("Jun");
        arrBulan.add("Jul");
        arrBulan.add("Agu");
        arrBulan.add("Sep");
        arrBulan.add("Okt");
        arrBulan.add("Nov");
        arrBulan.add("Des");
        return arrBulan;
    }

    /**
     * Indexing matches getArrBulan but the entries are full month names. Both
     * defaultDateToReadableDefaultDate variants use this list.
     */
    public static ArrayList<String> getFullArrBulan(){
        ArrayList<String> arrFullBulan = new ArrayList<>();
        arrFullBulan.add("Januari");
        arrFullBulan.add("Februari");
        arrFullBulan.add("Maret");
        arrFullBulan.add("April");
        arrFullBulan.add("Mei");
        arrFullBulan.add("Juni");
        arrFullBulan.add("Juli");
        arrFullBulan.add("Agustus");
        arrFullBulan.add("September");
        arrFullBulan.add("Oktober");
        arrFullBulan.add("November");
        arrFullBulan.add("Desember");
        return arrFullBulan;
    }

    public static void longInfo(String str) {
        // Output is split into 4000-character pieces because a single logcat entry is truncated at
        // roughly 4 KB. A 9000-character string is logged as 4000, 4000 and 1000 characters, with
        // one recursive call per extra piece.
        if (str.length() > 4000) {
            Log.i("LOG", str.substring(0, 4000));
            longInfo(str.substring(4000));
        } else
            Log.i("LOG", str);
    }

    public static void hideKeyboard(Activity activity) {
        // Check if no view has focus:
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so the method does nothing and
        // any visible keyboard stays shown.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * A "yyyy-MM-dd HH:mm:ss" timestamp becomes a short age label by passing through second,
     * minute, hour and day thresholds, each a strict greater-than. For example, a 90-minute gap
     * passes the seconds check and the minutes check (90 > 60) but fails the hours check (1 is not
     * > 24), so it returns "1j". A gap of exactly 60 seconds still returns "Baru saja".
     */
    public static String convertDate(String dateL){
        ArrayList<String> arrBulan = Utils.getArrBulan();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        try {
            // The input is parsed in the device's default time zone, so it has to be device-local
            // time for the difference to be right. A future timestamp gives a negative diff and
            // lands in the "Baru saja" branch.
            Date date = dateFormat.parse(dateL);
            Date d2 = new Date();

            long diff = d2.getTime() - date.getTime();

            if (TimeUnit.MILLISECONDS.toSeconds(diff) > 60 ) {

                if (TimeUnit.MILLISECONDS.toMinutes(diff) > 60) {

                    if (TimeUnit.MILLISECONDS.toHours(diff) > 24) {

                        if (TimeUnit.MILLISECONDS.toDays(diff) > 7) {

                            // Past seven days, the label is built from the input text rather than
                            // the parsed Date: the day, the month abbreviation, an apostrophe and
                            // the last two digits of the year.
                            String date_arr = dateL.split(" ")[0];
                            String[] date_arr_ = date_arr.split("-");
                            return date_arr_[2] + " " + arrBulan.get(Integer.parseInt(date_arr_[1]) - 1) + " " + "\'"+date_arr_[0].substring(2,4);

                        } else {
                            dateL = (TimeUnit.MILLISECONDS.toDays(diff)) + "h";
                            System.out.println(TimeUnit.MILLISECONDS.toDays(diff) + "h");
                            return dateL;
                        }
                    } else {
                        dateL = (TimeUnit.MILLISECONDS.toHours(diff)) + "j";
                        System.out.println(TimeUnit.MILLISECONDS.toHours(diff) + "j");
                        return dateL;
                    }
                } else {
                    dateL = (TimeUnit.MILLISECONDS.toMinutes(diff)) + "m";
                    System.out.println(TimeUnit.MILLISECONDS.toMinutes(diff) + "m");
                    return dateL;
                }
            } else {
                dateL = "Baru saja";
                System.out.println((TimeUnit.MILLISECONDS.toSeconds(diff)) + "d");
                return dateL;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This line is reached only when parsing or slicing throws, and it returns the input
        // string unchanged.
        return dateL;
    }


    /**
     * The method returns an "ago" label for a "yyyy-MM-dd HH:mm:ss" string. Empty input returns
     * "", and unparseable input is returned unchanged from the catch block.
     */
    public static String parseDate(String date) {
        if (date.equalsIgnoreCase("")){
            return "";
        }
        else{
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");

            // Formatting the current time and parsing it back truncates it to whole seconds, which
            // matches the precision of the parsed input.
            String currentDate = dateFormat.format(new Date());

        try
        {
            Date d1 = null;
            Date d2 = null;


                d1 = dateFormat.parse(currentDate);
                d2 = dateFormat.parse(date);

            //in milliseconds
            long diff = Math.abs(d1.getTime() - d2.getTime());

            // diff is absolute, so past and future inputs get the same labels. Seconds, minutes
            // and hours are remainders within the next larger unit, while diffDays is the total
            // number of whole days. For a 26-hour gap, diffDays is 1 and the "hari lalu" branch is
            // taken.
            long diffSeconds = diff / 1000 % 60;
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000) % 24;
            long diffDays = diff / (24 * 60 * 60 * 1000);


            // Within the same 24 hours, the largest non-zero unit wins: 3 hours 40 minutes gives
            // "3 jam lalu", and 40 minutes gives "40 menit lalu".
            if (diffDays == 0) {
                if (diffHours != 0) {
                    return diffHours + " jam lalu";
                } else {
                    if (diffMinutes != 0)
                    {
                        return diffMinutes + " menit lalu";
                    }
                    else
                    {
                        if (diffSeconds < 0){
                            return 0+" s";
                        } else {
                            if( diffDays > 0 && diffSeconds < 59){
                                return "barusan";
                            }
                        }
                    }
                }
            } else {
                // Months are counted as 29-day blocks. 45 days falls in 30 to 58 and gives "1
                // bulan lalu", 200 days gives "6 bulan lalu", and every value from 361 to 720 days
                // reads "1 tahun lalu".
                if (diffDays <= 29) {
                    return diffDays + " hari lalu";
                } else {
                    if (diffDays > 29 && diffDays <= 58) {
                        return "1 bulan lalu";
                    } else {
                        if (diffDays > 58 && diffDays <= 87) {
                            return "2 bulan lalu";
                        } else {
                            if (diffDays > 87 && diffDays <= 116) {
                                return "3 bulan lalu";
                            } else {
                                if (diffDays > 116 && diffDays <= 145) {
                                    return "4 bulan lalu";
                                } else {
                                    if (diffDays > 145 && diffDays <= 174) {
                                        return "5 bulan lalu";
                                    } else {
                                        if (diffDays > 174 && diffDays <= 203) {
                                            return "6 bulan lalu";
                                        } else {
                                            if (diffDays > 203 && diffDays <= 232) {
                                                return "7 bulan lalu";
                                            } else {
                                                if (diffDays > 232 && diffDays <= 261) {
                                                    return "8 bulan lalu";
                                                } else {
                                                    if (diffDays > 261 && diffDays <= 290) {
                                                        return "9 bulan lalu";
                                                    } else {
                                                        if (diffDays > 290 && diffDays <= 319) {
                                                            return "10 bulan lalu";
                                                        } else {
                                                            if (diffDays > 319 && diffDays <= 348) {
                                                                return "11 bulan lalu";
                                                            } else {
                                                                if (diffDays > 348 && diffDays <= 360) {
                                                                    return "12 bulan lalu";
                                                                } else {
                                                                    if (diffDays > 360 && diffDays <= 720) {
                                                                        return "1 tahun lalu";
                                                                    } else {
                                                                        if (diffDays > 720) {
                                                                            // Past 720 days, the input's own date is shown as
                                                                            // dd/MM/yyyy instead of a relative label.
                                                                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                                                                            return "" + sdf.format(d2);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // This return is reached when hours and minutes are both zero, so any gap under one
            // minute reads "barusan".
            return "barusan";

        }
        catch(ParseException e){
            e.printStackTrace();
        }
        return date;
        }
    }

    /**
     * The input must be an ISO-style "yyyy-MM-dd'T'HH:mm:ss" string and is read as "CST" time. A
     * parse failure propagates as ParseException. Any text after the seconds is ignored, because
     * SimpleDateFormat.parse stops once the pattern is matched.
     */
    public static Date convertStringToDate(String dstart) throws ParseException {
        String myFormat = "yyyy-MM-dd'T'HH:mm:ss"; //you can choose any date format of this style
        SimpleDateFormat dateFormat = new SimpleDateFormat(myFormat);
        dateFormat.setTimeZone(TimeZone.getTimeZone("CST"));
        Date start = dateFormat.parse(dstart);

        return start;
    }

    /**
     * The input needs a space between date and time, and the time part is copied as-is. A month of
     * "03" becomes index 2, so the result reads day, "Mar", full year, then the original time.
     * Input with no space throws ArrayIndexOutOfBoundsException at arDate[1].
     */
    public static String dateToReadableDate(String aDate) {

        String[] arDate = aDate.split(" ");
        String sDate = arDate[0];
        String sTime = arDate[1];
        String sBulan = sDate.split("-")[1];
        int bulan = Integer.parseInt(sBulan);
        sBulan = getArrBulan().get(bulan-1);

        String[] arElement = sDate.split("-");

        String sTanggal = arElement[2];

        String sTahun = arElement[0];

        return sTanggal + " " + sBulan + " " + sTahun + " " + sTime;
    }

    /**
     * The result is the current local day, month abbreviation, year and time. Hours, minutes and
     * seconds are not zero-padded, so 9:05:07 appears as "9:5:7".
     */
    public static String getCurrentDate_id() {
        Calendar cal = Calendar.getInstance();
        int tanggal =  cal.get(Calendar.DATE);

        // Calendar.MONTH is zero-based
        int bulan = cal.get(Calendar.MONTH);
        bulan = bulan+1;
        ArrayList<String> arrBulan = Utils.getArrBulan();
        String sBulan = arrBulan.get(bulan-1);

        int tahun = cal.get(Calendar.YEAR);

        int hours = cal.get(Calendar.HOUR_OF_DAY);
        int minutes = cal.get(Calendar.MINUTE);
        int seconds = cal.get(Calendar.SECOND);
        String ReadableDate = tanggal + " " + sBulan + " " + tahun + " " + hours + ":" + minutes + ":" + seconds;

        return ReadableDate;
    }



    /**
     * Null or empty input returns false before the platform email pattern is tried. matches()
     * requires the whole sequence to fit the pattern, not just part of it.
     */
    public final static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    public final static String getCurrentDateTime() {
        // The current instant is taken in the device's default zone and formatted with
        // DATE_FORMAT.
        DateTime mCalendar = new DateTime();

        String formatDate = DateTimeFormat.forPattern(DATE_FORMAT).print(mCalendar);
        System.out.println(formatDate);

        return formatDate;
    }

    /**
     * The input is read as wall-clock time in Asia/Jakarta and re-expressed in the device zone
     * with the same pattern. On a device set to UTC, "... 10:00:00" becomes "... 03:00:00", and an
     * early-morning server time moves to the previous day. Text that does not fit DATE_FORMAT
     * makes parseDateTime throw IllegalArgumentException.
     */
    public final static String serverDateToLocalDate(String serverDate) {
        DateTimeFormatter dtf = DateTimeFormat.forPattern(DATE_FORMAT);
        DateTime dateAktif = dtf.withZone(DateTimeZone.forID("Asia/Jakarta")).parseDateTime(serverDate);
        System.out.println(dateAktif);
        DateTime localDate = dateAktif.withZone(DateTimeZone.getDefault());
        System.out.println(localDate);

        return dtf.print(localDate);
    }

    /**
     * This is the reverse of serverDateToLocalDate: the input is read in the device zone and
     * printed as Asia/Jakarta wall-clock time. On a UTC device, 03:00:00 becomes 10:00:00.
     */
    public final static String localDateToServerDate(String localDate) {
        DateTimeFormatter dtf = DateTimeFormat.forPattern(DATE_FORMAT);
        DateTime dateAktif = dtf.withZone(DateTimeZone.getDefault()).parseDateTime(localDate);
        DateTime serverDate = dateAktif.withZone(DateTimeZone.forID("Asia/Jakarta"));
        System.out.println(serverDate);

        return dtf.print(serverDate);
    }


    /**
     * uri is passed to getPackageInfo as a package name. The result is true when PackageManager
     * finds that package and false when the lookup throws NameNotFoundException.
     */
    public final static boolean whatsappInstalledOrNot(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed ;
    }

    /**
     * The string must hold a whole number within int range, or parseInt throws
     * NumberFormatException. The pattern groups thousands with the default locale's separator, and
     * commas are then replaced by dots, so "1500000" becomes "1.500.000" under a comma-grouping
     * locale.
     */
    public final static String formatHarga(String string) {
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        int i = Integer.parseInt(string);
        String hasil = formatter.format(i).replace(",", ".");

        return hasil;
    }

    /**
     * "yyyy-MM-dd" is reordered into "dd-MM-yyyy" by plain splitting, with no validation. Any time
     * part stays attached to the day field, and input with fewer than three parts throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String formatDate(String date){
        String[] arDate = date.split("-");
        String tahun = arDate[0];
        String bulan = arDate[1];
        String tanggal = arDate[2];
        String formatDate = tanggal+"-"+bulan+"-"+tahun;

        return formatDate;
    }


    /**
     * One short toast is shown per error. NoConnectionError is a subclass of NetworkError in
     * Volley, so its branch must stay first or it would be reported as a generic network error.
     */
    public static void errorResponse(Context context, VolleyError error) {

        if(error instanceof  NoConnectionError) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // A NoConnectionError while Wi-Fi or mobile data reports CONNECTED means the host
            // was unreachable despite a link, so the general error message is shown instead of
            // the no-internet one. A device without one of the two radios has no info for it.
            if( (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) ) {
                Toast.makeText(context, context.getResources().getString(R.string.toast_terjadi_kesalahan), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.toast_tidak_ada_internet), Toast.LENGTH_SHORT).show();
            }
        }else if (error instanceof NetworkError) {
            Toast.makeText(context, context.getResources().getString(R.string.toast_network_error), Toast.LENGTH_SHORT).show();
        } else if (error instanceof ServerError) {
            Toast.makeText(context, context.getResources().getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
        } else if (error instanceof TimeoutError) {
            Toast.makeText(context, context.getResources().getString(R.string.toast_timeout), Toast.LENGTH_SHORT).show();
        }else if(error instanceof AuthFailureError){
            Toast.makeText(context, context.getResources().getString(R.string.toast_terjadi_kesalahan), Toast.LENGTH_SHORT).show();
        }else if(error instanceof ParseError){
            Toast.makeText(context, context.getResources().getString(R.string.toast_terjadi_kesalahan), Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(context, context.getResources().getString(R.string.toast_terjadi_kesalahan), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Only the part before the first space is used, so both "yyyy-MM-dd" and "yyyy-MM-dd HH:mm:ss"
     * inputs work. An unparseable date throws ParseException to the caller.
     */
    public static String getDayInBahasa(String date)throws ParseException {
        String[] arDate = date.split(" ");
        String date_ = arDate[0];

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date dt = formatter.parse(date_);

        // "EEEE" gives the weekday name in the device's default locale. The chain below maps
        // English or Indonesian names to one fixed spelling, and any other locale leaves the
        // result as "".
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        String hari = sdf.format(dt);

        String len = "";

        try {
            if(hari.toLowerCase().equals("sunday") || hari.toLowerCase().equals("minggu")){
                len = "Minggu";
            }else if(hari.toLowerCase().equals("monday") || hari.toLowerCase().equals("senin")){
                len = "Senin";
            }else if(hari.toLowerCase().equals("tuesday") || hari.toLowerCase().equals("selasa")){
                len = "Selasa";
            }else if(hari.toLowerCase().equals("wednesday") || hari.toLowerCase().equals("rabu")){
                len = "Rabu";
            }else if(hari.toLowerCase().equals("thursday") || hari.toLowerCase().equals("kamis")){
                len = "Kamis";
            }else if(hari.toLowerCase().equals("friday") || hari.toLowerCase().equals("jumat")){
                len = "Jumat";
            }else if(hari.toLowerCase().equals("saturday") || hari.toLowerCase().equals("sabtu")){
                len = "Sabtu";
            }
        }catch (Exception e){

        }

        return len;
    }

    /**
     * The result is "<weekday>, <dd> <full month> <yyyy>" built from a "yyyy-MM-dd" string. The
     * weekday and comma are dropped when the device locale's day name is not recognized. The month
     * is read from the text before parsing, so an out-of-range month throws
     * IndexOutOfBoundsException first.
     */
    public static String defaultDateToReadableDefaultDate(String date) throws ParseException{
        String[] dateTanggal = date.split("-");
        int imonth = Integer.parseInt(dateTanggal[1]);
        String namaBulan = Utils.getFullArrBulan().get(imonth-1);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date dt = formatter.parse(date);

        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        String hari = sdf.format(dt);

        String len = "";

        try {
            if(hari.toLowerCase().equals("sunday") || hari.toLowerCase().equals("minggu")){
                len = "Minggu";
            }else if(hari.toLowerCase().equals("monday") || hari.toLowerCase().equals("senin")){
                len = "Senin";
            }else if(hari.toLowerCase().equals("tuesday") || hari.toLowerCase().equals("selasa")){
                len = "Selasa";
            }else if(hari.toLowerCase().equals("wednesday") || hari.toLowerCase().equals("rabu")){
                len = "Rabu";
            }else if(hari.toLowerCase().equals("thursday") || hari.toLowerCase().equals("kamis")){
                len = "Kamis";
            }else if(hari.toLowerCase().equals("friday") || hari.toLowerCase().equals("jumat")){
                len = "Jumat";
            }else if(hari.toLowerCase().equals("saturday") || hari.toLowerCase().equals("sabtu")){
                len = "Sabtu";
            }
        }catch (Exception e){

        }

        // len holds either the "" literal or one of the day literals, and all of them are
        // interned, so this reference comparison does tell the two cases apart.
        if(len!=""){
            return len+", "+ dateTanggal[2] +" " +namaBulan+ " "+ dateTanggal[0];
        }else{
            return  dateTanggal[2] +" " +namaBulan+ " "+ dateTanggal[0];
        }
    }

    /**
     * The output matches defaultDateToReadableDefaultDate without the weekday. The date is still
     * parsed, so input that SimpleDateFormat cannot read throws ParseException.
     */
    public static String defaultDateToReadableDefaultDateaja(String date) throws ParseException{
        String[] dateTanggal = date.split("-");
        int imonth = Integer.parseInt(dateTanggal[1]);
        String namaBulan = Utils.getFullArrBulan().get(imonth-1);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date dt = formatter.parse(date);

        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        String hari = sdf.format(dt);

        String len = "";

        try {
            if(hari.toLowerCase().equals("sunday") || hari.toLowerCase().equals("minggu")){
                len = "Minggu";
            }else if(hari.toLowerCase().equals("monday") || hari.toLowerCase().equals("senin")){
                len = "Senin";
            }else if(hari.toLowerCase().equals("tuesday") || hari.toLowerCase().equals("selasa")){
                len = "Selasa";
            }else if(hari.toLowerCase().equals("wednesday") || hari.toLowerCase().equals("rabu")){
                len = "Rabu";
            }else if(hari.toLowerCase().equals("thursday") || hari.toLowerCase().equals("kamis")){
                len = "Kamis";
            }else if(hari.toLowerCase().equals("friday") || hari.toLowerCase().equals("jumat")){
                len = "Jumat";
            }else if(hari.toLowerCase().equals("saturday") || hari.toLowerCase().equals("sabtu")){
                len = "Sabtu";
            }
        }catch (Exception e){

        }

            return  dateTanggal[2] +" " +namaBulan+ " "+ dateTanggal[0];
    }

    /**
     * Index 0 is "Senin" and index 6 is "Minggu". Calendar.DAY_OF_WEEK counts from Sunday as 1, so
     * mapping between the two needs a shift.
     */
    public static ArrayList<String> getArrHari(){
        ArrayList<String> arrBulan = new ArrayList<>();
        arrBulan.add("Senin");
        arrBulan.add("Selasa");
        arrBulan.add("Rabu");
        arrBulan.add("Kamis");
        arrBulan.add("Jumat");
        arrBulan.add("Sabtu");
        arrBulan.add("Minggu");
        return arrBulan;
    }

    /**
     * getDir creates the app-private directory if needed and gives it an "app_" prefix. The
     * returned Picasso Target writes the loaded bitmap there under imageName. Picasso holds only a
     * weak reference to a Target, so the caller must keep this object until loading finishes or
     * the callback may never run.
     */
    public static Target picassoImageTarget(Context context, final String directoryName,
                                            final String imageName) {
        Log.d("picassoImageTarget", " picassoImageTarget");
        final ContextWrapper cw = new ContextWrapper(context);
        final File directory = cw.getDir(directoryName, Context.MODE_PRIVATE);
        return new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmapOrigin, Picasso.LoadedFrom from) {
                // The PNG write runs on a new thread so disk I/O stays off the main thread, where
                // Picasso delivers onBitmapLoaded. An existing file with the same name is
                // overwritten.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        final File file = new File(directory, imageName);
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(file);
                            // PNG is lossless, so the quality value 100 has no effect on the
                            // output.
                            bitmapOrigin.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                        finally {
                            try {
                                if (fos != null) {
                                    fos.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.i("image", "image saved to >>>" + file.getAbsolutePath());
                    }
                }).start();
            }

            // Load failures and placeholders are ignored, and nothing is written in either case.
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
    }

    /**
     * On API level M and later, CALL_PHONE is checked at run time. If it is missing, a permission
     * request with code 1 is made and no call is placed, so the caller's
     * onRequestPermissionsResult has to call this again. That path casts context to Activity, so a
     * non-Activity context throws ClassCastException there.
     */
    public static void call(Context context, String phone){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                context.startActivity(i);
            } else {
                int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
                ActivityCompat.requestPermissions( (Activity) context, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        } else {
            // Below API level M, the permission is granted at install time, so the call intent is
            // started directly.
            Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            context.startActivity(i);
        }
    }

    /**
     * timestamp is in seconds and is multiplied by 1000 for Date, so 90 becomes 90000 ms. The
     * result is printed in the device's default zone.
     */
    public static String timestampToDefaultDate(long timestamp){
        Date timestampDate = new Date(timestamp*1000);
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return sdfDate.format(timestampDate);
    }

    /**
     * The behavior matches openIntentBrowser: an ACTION_VIEW intent that throws
     * ActivityNotFoundException when no app can open the link.
     */
    public static void openBrowser(Context mContext, String webLink) {
        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(webLink)));
    }

    /**
     * "yyyy-MM-dd" becomes "dd <full month> yyyy" through getNamaBulan, so a month of "07" picks
     * index 6.
     */
    public static String formatDateNamaBulan(String date){
        String[] arDate = date.split("-");
        String tahun = arDate[0];
        String bulan = arDate[1];
        String tanggal = arDate[2];
        String formatDate = tanggal +" "+getNamaBulan(bulan)+" "+tahun;

        return formatDate;
    }

    /**
     * A null or empty month is returned unchanged. Otherwise it must be a number from 1 to 12,
     * with leading zeros allowed, or parseInt or get throws.
     */
    public static String getNamaBulan(String month){
        ArrayList<String> arrBulan = new ArrayList<>();
        arrBulan.add("Januari");
        arrBulan.add("Februari");
        arrBulan.add("Maret");
        arrBulan.add("April");
        arrBulan.add("Mei");
        arrBulan.add("Juni");
        arrBulan.add("Juli");
        arrBulan.add("Agustus");
        arrBulan.add("September");
        arrBulan.add("Oktober");
        arrBulan.add("November");
        arrBulan.add("Desember");

        if(month!=null && !month.isEmpty()){
            return arrBulan.get(Integer.parseInt(month)-1);
        }else{
            return month;
        }

    }

    /**
     * The string's bytes in the platform default charset are hashed, and the result is 32
     * lowercase hex characters, two per digest byte. Any exception yields "".
     */
    public static final String md5(final String toEncrypt) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("md5");
            digest.update(toEncrypt.getBytes());
            final byte[] bytes = digest.digest();
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                sb.append(String.format("%02X", bytes[i]));
            }
            return sb.toString().toLowerCase();
        } catch (Exception exc) {
            return "";
        }
    }

    public static String getDecimalFormat(String duit)
    {
        StringTokenizer str = new StringTokenizer(duit, ".");
        String partAfterDecimal = "";

        if(str.countTokens() >1 )
        {
            duit = str.nextToken();
            partAfterDecimal = str.nextToken();
        }

        String returnString = "";
        int len = duit.length();
        int count = 0;

        // This branch runs only when the tokenizer found a single piece, as for "1234.", which
        // becomes "1.234.". An empty string throws StringIndexOutOfBoundsException here.
        if(duit.charAt(len -1) == '.')
        {
            duit = duit.substring(0, len-1);
            returnString = ".";
        }


        for(int i=duit.length()-1; i>=0; i--)
        {
            // count tracks the digits placed since the last separator, so a dot goes in before
            // every fourth digit counted from the right.
            if(count == 3)
            {
                returnString = "." + returnString;
                count = 0;
            }
            returnString = duit.charAt(i) + returnString;
            count++;
        }

        if(partAfterDecimal.length() >0)
            returnString += "." + partAfterDecimal;

        return returnString;
    }


    /**
     * applyDimension multiplies by the display density, and the cast truncates: 10 dp at density
     * 2.75 is 27.5, returned as 27. If resources cannot be read, dp is returned unchanged.
     */
    public static int dpToPixel(Context mContext, int dp) {
        int px = dp;
        try {
            Resources r = mContext.getResources();
            px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    dp, r.getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return px;
    }

    public static String getLocalIpAddress(Context context) throws SocketException {

        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wm.isWifiEnabled()) {
            int ipAddress = wm.getConnectionInfo().getIpAddress();
            String ip = String.format("%d.%d.%d.%d",
                    (ipAddress & 0xff),
                    (ipAddress >> 8 & 0xff),
                    (ipAddress >> 16 & 0xff),
                    (ipAddress >> 24 & 0xff));
            return ip;
        }
        Enumeration<NetworkInterface> networkInterface = NetworkInterface
                .getNetworkInterfaces();
        while (networkInterface.hasMoreElements()) {
            NetworkInterface nif = networkInterface.nextElement();
            Enumeration<InetAddress> inetAddress = nif.getInetAddresses();
            while (inetAddress.hasMoreElements()) {
                InetAddress ia = inetAddress.nextElement();
                Log.i("", "111 inetAddress.getHostAddress(): "
                        + ia.getHostAddress());
                if (!ia.isLoopbackAddress()
                        && ia instanceof Inet4Address) {
                    Log.i("", "111 return inetAddress.getHostAddress(): "
                            + ia.getHostAddress());
                    return ia.getHostAddress();
                }
            }
        }
        return null;
    }

    /**
     * The MediaStore DATA column, a file-system path, is read for a content URI. The result is
     * null when the query gives no cursor or no rows. A provider without that column makes
     * getColumnIndexOrThrow throw IllegalArgumentException.
     */
    public static String getPath(Context context, Uri data) {
        String result = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(data, proj, null,
                null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(proj[0]);
                result = cursor.getString(index);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * The result is the text after the last dot, so "a.tar.gz" gives "gz". A name with no dot
     * gives the whole name, because lastIndexOf returns -1 and substring(0) is taken.
     */
    public static String getFileExtension(File mFile) {
        String extension;
        String file_name = mFile.getName();
        try {
            int i = file_name.lastIndexOf(".");
            extension = file_name.substring(i + 1);
        } catch (Exception e) {
            extension = "";
        }
        return extension;
    }

    /**
     * Only an HTTP 500 response with a body yields text, the raw body decoded in the platform
     * default charset. Every other case returns the literal string "false", not null.
     */
    public static String errorResponseString(VolleyError error) {
        String errorMsg = null;
        NetworkResponse response = error.networkResponse;
        if(response != null && response.data != null && response.statusCode == 500){
            errorMsg = new String(response.data);
        }
        if (errorMsg != null) return errorMsg.toString();
        else return "false";
    }

    //Pulls message out of JSON error object from server
    private static String trimMessage(String json, String key){
        // null is returned both when the text is not JSON and when key is absent, because
        // getString throws JSONException for a missing key.
        String trimmedString = null;
        try{
            JSONObject obj = new JSONObject(json);
            trimmedString = obj.getString(key);
        } catch(JSONException e){
            e.printStackTrace();
            return null;
        }
        return trimmedString;
    }

    /**
     * This is the string counterpart of errorResponse for callers that show the text themselves.
     * Unlike errorResponse, a NoConnectionError always maps to the no-internet message without
     * checking for a connected network. The NoConnectionError test must stay ahead of
     * NetworkError, its superclass.
     */
    public static String errorResponseVolley(Context context, VolleyError error) {
        if (error instanceof NoConnectionError) return context.getResources().getString(R.string.toast_tidak_ada_internet);
        else
        if (error instanceof NetworkError) return context.getResources().getString(R.string.toast_network_error);
        else
        if (error instanceof ServerError) return context.getResources().getString(R.string.toast_server_error);
        else
        if (error instanceof TimeoutError) return context.getResources().getString(R.string.toast_timeout);
        else
        if(error instanceof AuthFailureError) return context.getResources().getString(R.string.toast_terjadi_kesalahan);
        else
        if(error instanceof ParseError) return context.getResources().getString(R.string.toast_terjadi_kesalahan);
        else
        return  context.getResources().getString(R.string.toast_terjadi_kesalahan);
    }

    /**
     * The currency symbol, separators and fraction digits come from the platform's locale data for
     * the Indonesian locale built here.
     */
    public static String currencyID(double value){
        NumberFormat nf = NumberFormat.getCurrencyInstance((new Locale("in", "ID")));
        return nf.format(value);
    }

    /**
     * null is returned when Wi-Fi is off, when there is no connection info, or when the supplicant
     * state is neither connected nor obtaining an address. WifiInfo wraps the SSID in double
     * quotes when it decodes as UTF-8, so callers comparing names must allow for them.
     */
    public static String getWifiName(Context context) {
        String ssid = null;
        WifiManager myWifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        if (myWifiManager.isWifiEnabled()) {
            WifiInfo myWifiInfo = myWifiManager.getConnectionInfo();
            if (myWifiInfo != null) {
                NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(myWifiInfo.getSupplicantState());
                if (state == NetworkInfo.DetailedState.CONNECTED || state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                    ssid = myWifiInfo.getSSID();
                }
            }
        }
        return ssid;
    }

    /**
     * On little-endian devices the int is reversed so its bytes run first octet first, then
     * BigInteger turns it into a byte array. With no connection the address is 0, toByteArray
     * gives a single byte, getByAddress rejects that length, and null is returned.
     */
    public static String getLocalWifiIpAddress(Context context) {
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();

        byte[] ipBytes = BigInteger.valueOf(ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN) ? Integer.reverseBytes(ip) : ip).toByteArray();

        String ipAddress = null;
        try {
            ipAddress = InetAddress.getByAddress(ipBytes).getHostAddress();
        } catch (UnknownHostException ex) {
        }

        return ipAddress;
    }

    public static String getRouterIP(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String routerIP = Formatter.formatIpAddress(wm.getDhcpInfo().gateway);
        return routerIP;
    }

    /**
     * The Kelvin offset is subtracted, so 300 K gives 26.85.
     */
    public static double kelvinToCelcius(double k) {
        return k - 273.15;
    }

    /**
     * 1 m/s is 3.6 km/h, so 10 m/s gives 36.
     */
    public static double msTokmh(double ms) {
        return (ms*3.6);
    }
}
