/*
 * Converts dates between a day-first layout, a year-first layout and a compact digits-only layout,
 * using SimpleDateFormat with Locale.US. Each parse and format method builds a new formatter for
 * its pattern and stores it in the shared static field before using it. The two string-to-string
 * methods chain a parse in one layout with a format in the other.
 */
package br.com.velvalin.easytime.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {
    private static String BRDTPattern = "dd/MM/yyyy HH:mm:ss";
    private static String DBDTPattern = "yyyy-MM-dd HH:mm:ss";
    private static String BRDPattern = "dd/MM/yyyy";
    private static String DBDPattern = "yyyy-MM-dd";
    /**
     * Gives fourteen digits, year first down to seconds, with no separators; only formatWCF uses
     * it, and nothing here parses it back.
     */
    private static String WCFPattern = "yyyyMMddHHmmss";

    private static SimpleDateFormat dateFormat;

    public static Date parseDBD(String date) throws ParseException {
        dateFormat = new SimpleDateFormat(DBDPattern, Locale.US);
        return dateFormat.parse(date);
    }

    /**
     * Null or empty text returns null instead of throwing; the other parse methods have no such
     * guard and throw ParseException on text they can't read.
     */
    public static Date parseDBDT(String dateTime) throws ParseException{
        if(dateTime == null || dateTime.equals(""))
            return null;

        dateFormat = new SimpleDateFormat(DBDTPattern, Locale.US);
        return dateFormat.parse(dateTime);
    }

    public static Date parseBRD(String date) throws ParseException {
        dateFormat = new SimpleDateFormat(BRDPattern, Locale.US);
        return dateFormat.parse(date);
    }

    public static Date parseBRDT(String dateTime) throws ParseException {
        dateFormat = new SimpleDateFormat(BRDTPattern, Locale.US);
        return dateFormat.parse(dateTime);
    }

    public static String formatWCF(Date dateTime) {
        dateFormat = new SimpleDateFormat(WCFPattern, Locale.US);
        return dateFormat.format(dateTime);
    }

    /**
     * Parses with DBDPattern and formats with BRDPattern, so only the day, month and year survive.
     * SimpleDateFormat.parse(String) stops once the pattern is matched, so any trailing time part
     * is dropped.
     */
    public static String formatDBD2BRD(String date) throws ParseException {
        return formatBRD(parseDBD(date));
    }

    public static String formatBRD(Date date) {
        dateFormat = new SimpleDateFormat(BRDPattern, Locale.US);
        return dateFormat.format(date);
    }

    public static String formatBRDT(Date dateTime) {
        dateFormat = new SimpleDateFormat(BRDTPattern, Locale.US);
        return dateFormat.format(dateTime);
    }

    /**
     * The inverse of formatDBD2BRD: parses day-first text and writes it year-first, with the same
     * loss of any time part.
     */
    public static String formatBRD2DBD(String date) throws ParseException {
        return formatDBD(parseBRD(date));
    }

    public static String formatDBD(Date date) {
        dateFormat = new SimpleDateFormat(DBDPattern, Locale.US);
        return dateFormat.format(date);
    }

    /**
     * Null gives an empty string, which parseDBDT maps back to null, so the two round-trip a
     * missing value.
     */
    public static String formatDBDT(Date dateTime) {
        if (dateTime == null) return "";
        dateFormat = new SimpleDateFormat(DBDTPattern, Locale.US);
        return dateFormat.format(dateTime);
    }
}
