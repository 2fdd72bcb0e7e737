/*
 * Holds three mutable static share fields; title stays null until something assigns it.
 */
package com.talvalio.api;

public class ShareApi {
    public static String shareurl = "http://www.app-server.example:8902/beauty/system/getH5Detail/";
    public static String title;
    public static String logoImg="http://203.0.113.10:8902/beautyFile/logo.png";
}
