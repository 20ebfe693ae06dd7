package com.norravio.bugcutter.Utility;

/**
 * The merchant settings sent with every payment order and checksum request. These are the payment
 * gateway's test values; the live merchant id is not kept in the code.
 */
public class PaytmConstants {
    public static String MID = "TESTMERCHANT0000";
    public static String INDUSTRY_TYPE_ID = "Retail";
    public static String CHANNEL_ID = "WAP";
    public static String WEBSITE = "WEBSTAGING";
    /**
     * Built on EndPoints.BASE_URL, so the callback follows whichever server the app talks to.
     */
    public static String CALLBACK_URL = EndPoints.BASE_URL + "paytm_callback";
}
