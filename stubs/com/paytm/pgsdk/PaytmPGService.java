package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the Paytm payment gateway SDK. Billing is not rebuilt: every transaction answers
 * unpaid, a failed transaction (STATUS TXN_FAILURE) told through onTransactionResponse, as the
 * gateway tells a declined payment. Only a test's own call to answerPaidForTests makes it answer paid.
 * Like the gateway, it hands back the order's CHECKSUMHASH with the transaction's fields.
 */
public class PaytmPGService {
    private static boolean answerPaid;

    private PaytmOrder order;

    private PaytmPGService() {
    }

    /** For tests only: makes every later transaction answer paid (true) or unpaid (false). */
    public static void answerPaidForTests(boolean paid) {
        answerPaid = paid;
    }

    public static PaytmPGService getStagingService(String stagingUrl) {
        return new PaytmPGService();
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    /** The certificate goes unused: no gateway is reached. */
    public synchronized void initialize(PaytmOrder order, Object clientCertificate) {
        this.order = order;
    }

    /** Answers on the main thread after the call returns, as the gateway's screen would. */
    public synchronized void startPaymentTransaction(Context context, boolean hideHeader,
            boolean sendAllChecksumResponseParamsToPG, final PaytmPaymentTransactionCallback callback) {
        Map<String, String> params = order.getRequestParamMap();
        final Bundle response = new Bundle();
        response.putString("MID", params.get("MID"));
        response.putString("ORDERID", params.get("ORDER_ID"));
        response.putString("TXNAMOUNT", params.get("TXN_AMOUNT"));
        response.putString("CURRENCY", "INR");
        response.putString("TXNDATE", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.US).format(new Date()));
        response.putString("PAYMENTMODE", "");
        response.putString("GATEWAYNAME", "");
        response.putString("BANKNAME", "");
        response.putString("BANKTXNID", "");
        response.putString("CHECKSUMHASH", params.get("CHECKSUMHASH"));
        if (answerPaid) {
            response.putString("STATUS", "TXN_SUCCESS");
            response.putString("RESPCODE", "01");
            response.putString("RESPMSG", "Txn Success");
            response.putString("TXNID", "TEST" + System.currentTimeMillis());
        } else {
            response.putString("STATUS", "TXN_FAILURE");
            response.putString("RESPCODE", "227");
            response.putString("RESPMSG", "Payments are not taken in this build");
            response.putString("TXNID", "");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onTransactionResponse(response);
            }
        });
    }
}
