package com.paytm.pgsdk;

import java.util.Map;

/** Stand-in for the Paytm payment SDK's PaytmOrder: the order's request parameters (MID, ORDER_ID, TXN_AMOUNT ...). */
public class PaytmOrder {
    private final Map<String, String> requestParamMap;

    public PaytmOrder(Map<String, String> requestParamMap) {
        this.requestParamMap = requestParamMap;
    }

    public Map<String, String> getRequestParamMap() {
        return requestParamMap;
    }
}
