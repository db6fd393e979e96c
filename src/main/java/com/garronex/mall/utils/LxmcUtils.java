/*
 * Static helpers for a shopping app. They convert and format money amounts, distances and dates,
 * and do decimal arithmetic through BigDecimal. They store and read cabinet, location, city and
 * default-address models in App.prefser under fixed keys, and cover clipboard, version,
 * image-saving and URL-query tasks. The methods are mostly independent: isVirtualCabinet reads
 * what saveCabinet stored, mulFormat formats through formatYuanThousands, and getUriParamValue
 * checks for QUESTION_MASK. Most parse failures return a fallback value instead of throwing.
 */
package com.garronex.mall.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.garronex.mall.app.App;
import com.garronex.mall.ui.address.model.AddressModel;
import com.garronex.mall.ui.farm.model.LocalLocationModel;
import com.garronex.mall.ui.main.cabinet.model.CabinetModel;
import com.garronex.mall.ui.main.cabinet.model.LocationCityModel;
import com.garronex.mall.utils.Prefser.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LxmcUtils {

    /**
     * Treats the input as an amount in hundredths and returns it in yuan. "1250" gives "12.50", or
     * "12.5" when removeZero is set. A null or non-numeric input is caught and returns "".
     */
    public static String getUnitYuan(String yuan,boolean removeZero) {

        String result ="";

        try {
            // The constructor throws on null or malformed text, which the catch turns into the
            // empty result.
            BigDecimal tempData = new BigDecimal(yuan);

            // values with more than two decimals in yuan throw and yield ""
            tempData = tempData.divide(new BigDecimal(100),2,BigDecimal.ROUND_UNNECESSARY);
            // stripTrailingZeros removes zeros left by the fixed scale of 2, so "1200" becomes
            // "12" instead of "12.00".
            if (removeZero){
                result = tempData.stripTrailingZeros().toPlainString();
            }else{
                result = tempData.toPlainString();
            }

        }catch (Exception e){

        }
        return result;
    }

    /**
     * Truncates rather than rounds, by cutting the decimal string at its first '.'. 2500.0 becomes
     * "2.5", so it gives "2公里". 150.0 becomes "150.0", so it gives "150米".
     */
    public static String getUnitDistance(double distance) {

        String result ="";

        result =""+distance;
        // 2000 is the switch point, so 1999 still shows as metres and 2000 shows as "2公里".
        if (distance>=2000){
            result =""+(distance/1000);

            return result.substring(0,result.indexOf("."))+"公里";
        }else{
            return result.substring(0,result.indexOf("."))+"米";
        }
    }


    /**
     * The cabinet is stored under "cabinet_info", which getCabinet, removeCabinet and
     * isVirtualCabinet also read.
     */
    public static void saveCabinet(CabinetModel local) {
        App.prefser.put("cabinet_info", local);
    }

    public static CabinetModel getCabinet() {
        // Passing null as the default means callers get null when nothing has been saved yet.
        return App.prefser.get("cabinet_info", CabinetModel.class, null);
    }

    public static void removeCabinet() {
         App.prefser.remove("cabinet_info") ;
    }


    public static void saveLocal(LocalLocationModel local) {
        App.prefser.put("key_local", local);
    }

    public static LocalLocationModel getLocal() {
        return App.prefser.get("key_local", LocalLocationModel.class, null);
    }

    public static void removeLocal() {
        App.prefser.remove("key_local");
    }


    public static void saveLocationCity(LocationCityModel local) {
        App.prefser.put("key_location_city_info", local);
    }

    public static LocationCityModel getLocationCity() {
        return App.prefser.get("key_location_city_info", LocationCityModel.class, null);
    }

    public static void removeLocationCity() {
        App.prefser.remove("key_location_city_info");
    }

    /**
     * Returns true only when a cabinet has been saved and its isVirtual() value is nonzero. No
     * saved cabinet counts as not virtual.
     */
    public static boolean isVirtualCabinet(){
        boolean result = false ;
        CabinetModel cabinet = getCabinet() ;
        if(cabinet!=null && cabinet.isVirtual()!=0){
            result = true ;
        }
        return result ;
    }

    public static AddressModel getDefaultAddress() {
        return App.prefser.get("key_address", AddressModel.class, null);
    }

    public static void saveDefaultAddress(
            AddressModel address
            ) {
        App.prefser.put("key_address", address);
    }



    /**
     * Adds thousands separators to an amount. When b is true, the pattern drops trailing zeros,
     * and empty input gives "0". Otherwise two decimals are always shown, and empty input gives
     * "0.00". For example, "1234567.5" gives "1,234,567.5" or "1,234,567.50".
     */
    public static String formatYuanThousands(String num,boolean b) {
        String result ="0.00";
        if (b){
            result ="0";
        }
        if (TextUtils.isEmpty(num)){
            return result;
        }

        DecimalFormat df ;
        if (b){
            df = new DecimalFormat(",###,##0.##");
        }else{
            df = new DecimalFormat(",###,##0.00");
        }
        try {
            // Text that BigDecimal can't parse is caught, and the default set above is returned
            // unchanged.
            result = df.format(new BigDecimal(num));
        }catch (Exception e){

        }
        return result;
    }


    /**
     * Parses a JSON array of strings, such as ["a","b"], into an ArrayList. The TypeToken keeps
     * the generic element type for Gson.
     */
    public static ArrayList<String> formatList(String result) {

        Gson gson = new Gson();

        ArrayList<String> tempList = gson.fromJson(result,new TypeToken<ArrayList<String>>(){}.getType());
        return tempList;
    }

    /**
     * Writes the text to the clipboard, then reads it back. It returns true only if the first clip
     * item, coerced to text, equals the input.
     */
    public static boolean copyText(Context context,String copyText){
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("dealcode", copyText);
        cm.setPrimaryClip(mClipData);
        if (!cm.hasPrimaryClip()) {
            return false;
        }

        ClipData clip = cm.getPrimaryClip();

        CharSequence sb0 = clip.getItemAt(0).coerceToText(context);
        return sb0.toString().equals(copyText);


    }

    /**
     * Compares two date strings parsed with the same pattern. It returns 1 if the first is later,
     * 0 if they are equal and -1 if it is earlier. A parse failure also returns -1, so it can't be
     * told apart from "earlier".
     */
    public static int dataStrCompare(String strNewTime,String strOldTime,String format) {

        SimpleDateFormat formatter = new SimpleDateFormat(format);

        int result = -1;
        try {
            if(formatter.parse(strNewTime).getTime() == formatter.parse(strOldTime).getTime()) {
                result = 0;
            }else if (formatter.parse(strNewTime).getTime() > formatter.parse(strOldTime).getTime()) {
                result = 1;
            }else {
                result = -1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Uses the default pattern yyyy-MM-dd HH:mm:ss.
     */
    public static int dataStrCompare(String strNewTime,String strOldTime){
        return dataStrCompare(strNewTime,strOldTime,"yyyy-MM-dd HH:mm:ss") ;
    }

    /**
     * Formats epoch milliseconds with the given pattern in the device's default time zone.
     */
    public static String dataToStr(long time,String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date date = new Date(time);
        return formatter.format(date);
    }



    /**
     * Going through Double.toString builds each BigDecimal from the short decimal form, so 0.1 +
     * 0.2 gives 0.3 rather than 0.30000000000000004. The same approach is used in subDouble, mul
     * and the division helpers.
     */
    public static double addDouble(double d1, double d2){
        BigDecimal bd1 =   new BigDecimal(Double.toString(d1));
        BigDecimal bd2 =   new BigDecimal(Double.toString(d2));
        return bd1.add(bd2).doubleValue();
    }




    public static double subDouble(double v1,double v2){
        BigDecimal   b1   =   new BigDecimal(Double.toString(v1));
        BigDecimal   b2   =   new BigDecimal(Double.toString(v2));
        return   b1.subtract(b2).doubleValue();
    }



    public static double mul(double v1,double v2){
        BigDecimal   b1   =   new BigDecimal(Double.toString(v1));
        BigDecimal   b2   =   new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * Multiplies, then formats with trailing zeros dropped. 1234.5 × 2 gives "2469.0", which
     * formats as "2,469".
     */
    public static String mulFormat(double v1,double v2){
        BigDecimal   b1   =   new BigDecimal(Double.toString(v1));
        BigDecimal   b2   =   new BigDecimal(Double.toString(v2));
        String total =  b1.multiply(b2).doubleValue()+"";
        return formatYuanThousands(total,true) ;
    }


    /**
     * Divides and rounds half up to scale decimals, so div(2, 3, 2) gives 0.67. A negative scale
     * throws IllegalArgumentException, and a zero divisor makes BigDecimal throw
     * ArithmeticException.
     */
    public static double div(double v1,double v2,int scale){
        if(scale<0){
            throw new IllegalArgumentException("Parameter error");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2,scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    /**
     * Same as div but truncates toward zero, so divDown(2, 3, 2) gives 0.66.
     */
    public static double divDown(double v1,double v2,int scale){
        if(scale<0){
            throw new IllegalArgumentException("Parameter error");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2,scale, BigDecimal.ROUND_DOWN).doubleValue();
    }


    /**
     * Truncates to scale decimals without rounding, so (1.239, 2) gives 1.23 and (-1.239, 2) gives
     * -1.23.
     */
    public static double double2str(double v,int scale){
        BigDecimal b = new BigDecimal(Double.toString(v));
        return  b.setScale(scale, RoundingMode.DOWN).doubleValue();
    }


    public static String getVersionName(Context context){

        PackageManager packgerManager = context.getPackageManager();

        PackageInfo packageInfo;
        // Returned when the package lookup throws NameNotFoundException.
        String versionName ="1.0.0";
        try {
            packageInfo = packgerManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;

    }


    /**
     * With inJustDecodeBounds set, only the image header is read and no pixels are allocated. The
     * result is the MIME type from the header, or null if it can't be decoded.
     */
    public static String getImgType(String path){
        BitmapFactory.Options opts=new BitmapFactory.Options();
        opts.inJustDecodeBounds=true;
        BitmapFactory.decodeFile(path, opts);
        return opts.outMimeType;
    }

    // expects a data URI; the image data follows the first comma
    public static String saveBase64ToGallery(Context context,String base64) {
        // Returns null for empty input. Otherwise it returns the absolute path of the JPEG written
        // under DCIM/Camera.
        if(TextUtils.isEmpty(base64)){
            return null ;
        }
        Bitmap bitmap = null;
        try {
            // The part before the first comma is skipped. Input without a comma fails on the index
            // and leaves bitmap null.
            String[] baseStr= base64.split(",");
            byte[] b= Base64.decode(baseStr[1], Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Files go under the public DCIM/Camera directory on external storage.
        String bitmapPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM +File.separator+"Camera"+File.separator;

        FileOutputStream fos = null;
        String fileName = "";
        try {
            // The file is named after the current time in milliseconds, and fileName keeps that
            // name for the MediaStore entry and the scan below.
            File tempFile = new File(bitmapPath, System.currentTimeMillis() + ".jpg");
            tempFile.createNewFile();
            fileName =  tempFile.getName();
            fos = new FileOutputStream(tempFile);
            // If decoding failed, bitmap is null here, and the catch below returns null before
            // anything is published.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (Exception e) {
            e.getStackTrace();
            return null;
        }finally {
            if (fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Publishes the image in two ways. It inserts the bitmap into MediaStore, and it
        // broadcasts a media scan for the file written above.
        MediaStore.Images.Media.insertImage(context.getContentResolver(),bitmap,fileName,null);
        File tempFile2 = new File(bitmapPath,fileName);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(tempFile2);
        intent.setData(uri);
        context.sendBroadcast(intent);
        return tempFile2.getAbsolutePath() ;
    }



    /**
     * Replaces every "param=..." run up to the next '&' with "param=value". For example,
     * ("a?id=1&x=2", "id", "5") gives "a?id=5&x=2". param is used inside a regex and value inside
     * the replacement string, so both are read with regex meaning.
     */
    public static String replace(String url, String param, String value) {

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(param)) {
            return url;
        }

        return url.replaceAll("(" + param + "=[^&]*)", param + "=" + value);
    }

    /**
     * Finds paramName case-insensitively and takes its value up to the next '&' or '#', then
     * URL-decodes it. For example, ("p?ID=a%20b&x=1", "id") gives "a b". It returns "" when there
     * is no '?', when '?' is the first character, or when there is no match.
     */
    public static String getUriParamValue(String uriStr,String paramName){
        String result ="";
        if (TextUtils.isEmpty(uriStr) || uriStr.indexOf(QUESTION_MASK) <=0){
            return result;
        }
        Pattern p = Pattern.compile("("+paramName+"=([^&#]*))", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(uriStr);
        boolean b = m.find();
        if (b) {
            result = m.group(2);
            try {
                // If decoding fails, the raw matched text is kept as the result.
                result = URLDecoder.decode(result, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return result;
    }


    private final static String QUESTION_MASK = "?";

    public static String addUrlParam(String url, String name, String value){
        try {
            Uri uri = Uri.parse(url);
            if(uri==null){
                return url;
            }
            Set<String> parameterNames = uri.getQueryParameterNames();
            StringBuilder addParamsBuilder = new StringBuilder();
            addParamsBuilder.append(name);
            addParamsBuilder.append("=");
            addParamsBuilder.append(value);
            String encodedQuery;
            for(String parameterName:parameterNames){
                if(TextUtils.equals(parameterName,name)){
                    continue;
                }
                addParamsBuilder.append("&");
                addParamsBuilder.append(parameterName);
                addParamsBuilder.append("=");
                // getQueryParameter returns only the first value, so a repeated parameter keeps
                // just its first occurrence.
                String parameterValue = uri.getQueryParameter(parameterName);
                addParamsBuilder.append(Uri.encode(parameterValue));
            }
            encodedQuery = addParamsBuilder.toString();
            return uri.buildUpon().clearQuery().encodedQuery(encodedQuery).build().toString();
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * Rebuilds the query without name. Unlike addUrlParam it has no catch, so an exception from
     * parsing reaches the caller.
     */
    public static String removeUrlParam(String url, String name) {
        Uri uri = Uri.parse(url);
        if(uri==null){
            return url;
        }
        Set<String> parameterNames = uri.getQueryParameterNames();
        StringBuilder addParamsBuilder = new StringBuilder();
        for(String parameterName:parameterNames){
            if(TextUtils.equals(parameterName,name)){
                continue;
            }
            // Puts '&' only between kept parameters, so the query never starts with one.
            if(addParamsBuilder.length()>0){
                addParamsBuilder.append("&");
            }
            addParamsBuilder.append(parameterName);
            addParamsBuilder.append("=");
            String parameterValue = uri.getQueryParameter(parameterName);
            addParamsBuilder.append(Uri.encode(parameterValue));
        }
        String encodedQuery = addParamsBuilder.toString();
        return uri.buildUpon().clearQuery().encodedQuery(encodedQuery).build().toString();
    }

}
