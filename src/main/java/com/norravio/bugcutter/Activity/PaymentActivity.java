/*
 * Lets the user pay a preset or typed amount through the Paytm gateway. A click first asks the
 * app's server for a checksum for the order, and a 200 status in the reply starts the gateway
 * payment through generateOrder. The gateway then reports back to this activity's callback
 * methods. onTransactionResponse forwards the result fields to the server. Both server calls read
 * the "user_id" preference, open the shared progress dialog before sending, and close it in their
 * callbacks.
 */
package com.norravio.bugcutter.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.EndPoints;
import com.norravio.bugcutter.Utility.PaytmConstants;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.apiCaller.ApiCaller;
import com.norravio.bugcutter.model.MainControllerForResponse;
import com.norravio.bugcutter.model.ResponseData;
import com.squareup.okhttp.OkHttpClient;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * Implements the gateway callback so this activity receives the transaction result and error
 * notifications after startPaymentTransaction is called with it.
 */
public class PaymentActivity extends AppCompatActivity implements PaytmPaymentTransactionCallback {
    /**
     * Held so that anonymous listeners and Retrofit callbacks can pass the activity to Utility,
     * because inside them `this` refers to the listener object.
     */
    Activity _activity = this;

    private TextView btnDonate;
    private EditText other_amount;
    private TextView rs5, rs10, rs20, rs50;
    PaytmPGService paytmPGService;
    private Integer ActivityRequestCode = 2;
    private static final String TAG = PaymentActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // initialiseView must run before setListeners, because the listeners are set on the view
        // fields it assigns; the permission request does not block either step.
        checkpermission();
        initialiseView();
        setListeners();
    }

    private void setListeners() {
        btnDonate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank (or whitespace-only) field, and a text that is no amount above zero
                // (".", "0", "0.00"), are turned away with a message before any network call is made.
                if (other_amount.getText().toString().trim().equalsIgnoreCase("")) {
                    Utility.showMessage("Please enter some amount.", _activity);
                } else if (!other_amount.getText().toString().trim().matches("\\d*\\.?\\d*") || !other_amount.getText().toString().matches(".*[1-9].*")) {
                    Utility.showMessage("Please enter some valid amount.", _activity);
                } else {
                    // The typed amount is sent in Double's string form, not as typed, so "12" goes
                    // out as "12.0" and "007" as "7.0". The preset buttons instead send fixed
                    // two-decimal strings such as "10.00".
                    double value = Double.parseDouble(other_amount.getText().toString());
                    if (Utility.isNetworkAvailable(_activity)) {
                        callServiceForGetChecksum(getOrderId(), String.valueOf(value));
                    } else {
                        Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                    }
                }
            }
        });
        rs5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isNetworkAvailable(_activity)) {
                    callServiceForGetChecksum(getOrderId(), "5.00");
                } else {
                    Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                }
            }
        });
        // Replaces the listener above; this one uses a random order id.
        rs5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isNetworkAvailable(_activity)) {
                    SecureRandom r = new SecureRandom();
                    // Masking with Long.MAX_VALUE clears the sign bit, so the random order id is
                    // never negative and its string has no minus sign.
                    long i1 = r.nextLong() & Long.MAX_VALUE;
                    callServiceForGetChecksum(String.valueOf(i1), "5.00");
                } else {
                    Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                }
            }
        });
        rs10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isNetworkAvailable(_activity)) {
                    callServiceForGetChecksum(getOrderId(), "10.00");
                } else {
                    Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                }
            }
        });
        rs20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isNetworkAvailable(_activity)) {
                    callServiceForGetChecksum(getOrderId(), "20.00");
                } else {
                    Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                }
            }
        });
        rs50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isNetworkAvailable(_activity)) {
                    callServiceForGetChecksum(getOrderId(), "50.00");
                } else {
                    Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                }
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds an order id by appending the millisecond clock to the user id. For example, user "42"
     * at clock value 123456789 gives "42123456789". Parsing and re-printing the id turns "0042"
     * into "42". A preference that is missing or not an integer makes parseInt throw
     * NumberFormatException, and the click that asked for the id fails.
     */
    public String getOrderId() {
        String user_idd = Utility.getPreferences(_activity, "user_id");
        int user_id = Integer.parseInt(user_idd);
        String str_user_id = String.valueOf(user_id);
        // Despite the variable name, currentTimeMillis returns milliseconds, so two clicks within
        // the same millisecond by the same user produce the same id.
        long timeSeconds = System.currentTimeMillis();
        String str = str_user_id + timeSeconds;
        return str;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The left-direction transition is applied after finish so that it animates this screen's
        // exit.
        Utility.doAnim(_activity, "left");
    }

    private void initialiseView() {
        btnDonate = findViewById(R.id.btnDonate);
        rs5 = findViewById(R.id.rs5);
        rs10 = findViewById(R.id.rs10);
        rs50 = findViewById(R.id.rs50);
        rs20 = findViewById(R.id.rs20);
        other_amount = findViewById(R.id.other_amount);
    }

    /**
     * Checks only READ_SMS. If that permission is not granted, it asks for both READ_SMS and
     * RECEIVE_SMS with request code 101. The request runs asynchronously, so the screen keeps
     * working whatever the user answers.
     */
    private void checkpermission() {
        int permission = ContextCompat.checkSelfPermission(_activity,
                Manifest.permission.READ_SMS);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(_activity,
                    new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS},
                    101
            );
        }
    }

    /**
     * Builds the gateway's order parameters and starts the payment. It takes the same order id and
     * amount strings that were sent with the checksum request, so the values the server signed
     * match the values submitted. Results arrive later through the callback methods below, not as
     * a return value.
     */
    public void generateOrder(String String_orderId, String Str_CHECKSUMHASH, final String Str_TXN_AMOUNT) {
        final HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("MID", PaytmConstants.MID);
        hashMap.put("ORDER_ID", String_orderId);
        hashMap.put("CUST_ID", Utility.getPreferences(_activity, "user_id"));
        hashMap.put("INDUSTRY_TYPE_ID", PaytmConstants.INDUSTRY_TYPE_ID);
        hashMap.put("CHANNEL_ID", PaytmConstants.CHANNEL_ID);
        hashMap.put("TXN_AMOUNT", Str_TXN_AMOUNT);
        hashMap.put("WEBSITE", PaytmConstants.WEBSITE);
        hashMap.put("CALLBACK_URL", PaytmConstants.CALLBACK_URL);
        hashMap.put("CHECKSUMHASH", Str_CHECKSUMHASH);
        PaytmOrder order = new PaytmOrder(hashMap);
        paytmPGService = PaytmPGService.getStagingService("");
        // initialize must precede startPaymentTransaction. A new service object is created for
        // every order, so no earlier order is carried over.
        paytmPGService.initialize(order, null);
        paytmPGService.startPaymentTransaction(
                this,
                true,
                false,
                this
        );
    }

    /**
     * Shows the progress dialog and sends the order parameters asynchronously through Retrofit to
     * the checksum endpoint. Each call builds its own OkHttp client with 60-second connect and
     * read timeouts. The server receives lowercase keys for user_id, mid and order_id, and
     * uppercase keys for the rest.
     */
    private void callServiceForGetChecksum(final String Str_order_id, final String Str_TXN_AMOUNT) {
        Utility.runProgressDialog(_activity);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Utility.getPreferences(_activity, "user_id"));
        hashMap.put("mid", PaytmConstants.MID);
        hashMap.put("order_id", Str_order_id);
        hashMap.put("CUST_ID", Utility.getPreferences(_activity, "user_id"));
        hashMap.put("INDUSTRY_TYPE_ID", PaytmConstants.INDUSTRY_TYPE_ID);
        hashMap.put("CHANNEL_ID", PaytmConstants.CHANNEL_ID);
        hashMap.put("TXN_AMOUNT", Str_TXN_AMOUNT);
        hashMap.put("WEBSITE", PaytmConstants.WEBSITE);
        hashMap.put("CALLBACK_URL", PaytmConstants.CALLBACK_URL);
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String message) {
                        Log.i("Res Get Checksum----", message);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL).build();
        ApiCaller api = restAdapter.create(ApiCaller.class);
        // Retrofit 1 delivers this callback on the Android main thread, so dialogs and messages
        // can be shown directly from it.
        api.getChecksum(hashMap, new Callback<MainControllerForResponse>() {
            @Override
            public void success(MainControllerForResponse model, Response response) {
                try {
                    ResponseData responseData = model.getResponseData();
                    // Compares the status code carried in the response body, not the HTTP status.
                    // Any other value shows the server's message in an alert, and no payment is
                    // started.
                    if (model.getStatusCode() == 200) {
                        generateOrder(Str_order_id, responseData.getPaytmChecksum(), Str_TXN_AMOUNT);
                        System.out.println("Success---" + responseData.getPaytmChecksum());
                    } else {
                        Utility.showAlertDialog(_activity, getResources().getString(R.string.alert), model.getResponseData().getMessage(), false);
                        System.out.println("Failure----" + responseData.getMessage());
                    }
                } catch (Exception e) {
                    System.out.println("Message---" + e.getMessage());
                } finally {
                    // Runs on the 200 path, the error path and the exception path, so the dialog
                    // opened at the start of the request is always closed.
                    Utility.stopProgressDialog();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());
            }
        });
    }

    @Override
    public void onTransactionResponse(Bundle bundle) {
        Log.e(TAG, "Response (onTransactionResponse) : " + bundle.toString());
        if (Utility.isNetworkAvailable(_activity)) {
            callServiceForpaytmTransactionResponse(bundle);
        } else {
            Utility.showMessage(getResources().getString(R.string.check_network), _activity);
        }
    }

    @Override
    public void networkNotAvailable() {
        System.out.println("Network error 111");
    }

    /**
     * Page-load errors from the gateway are ignored, and the user sees no message for them.
     */
    @Override
    public void onErrorLoadingWebPage(int i, String s, String s1) {

    }

    @Override
    public void clientAuthenticationFailed(String s) {
        System.out.println("222 " + s);
    }

    @Override
    public void someUIErrorOccurred(String s) {
        System.out.println("333 " + s);
    }

    @Override
    public void onBackPressedCancelTransaction() {
        System.out.println("back pressed");
    }

    @Override
    public void onTransactionCancel(String s, Bundle bundle) {
        System.out.println("444 " + s);
    }

    /**
     * Copies a fixed set of gateway result keys into the request. A key absent from the bundle
     * becomes a null value, because Bundle.getString returns null for it. The request setup, the
     * dialog handling and the 200 check match callServiceForGetChecksum.
     */
    private void callServiceForpaytmTransactionResponse(Bundle bundle) {
        Utility.runProgressDialog(_activity);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Utility.getPreferences(_activity, "user_id"));
        hashMap.put("MID", bundle.getString("MID"));
        hashMap.put("STATUS", bundle.getString("STATUS"));
        hashMap.put("ORDERID", bundle.getString("ORDERID"));
        hashMap.put("TXNID", bundle.getString("TXNID"));
        hashMap.put("RESPCODE", bundle.getString("RESPCODE"));
        hashMap.put("PAYMENTMODE", bundle.getString("PAYMENTMODE"));
        hashMap.put("BANKTXNID", bundle.getString("BANKTXNID"));
        hashMap.put("TXNAMOUNT", bundle.getString("TXNAMOUNT"));
        hashMap.put("CURRENCY", bundle.getString("CURRENCY"));
        hashMap.put("GATEWAYNAME", bundle.getString("GATEWAYNAME"));
        hashMap.put("RESPMSG", bundle.getString("RESPMSG"));
        hashMap.put("CHECKSUMHASH", bundle.getString("CHECKSUMHASH"));
        hashMap.put("BANKNAME", bundle.getString("BANKNAME"));
        hashMap.put("TXNDATE", bundle.getString("TXNDATE"));
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String message) {
                        Log.i("Res Store Txn data----", message);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL).build();
        ApiCaller api = restAdapter.create(ApiCaller.class);
        api.paytmTransactionResponse(hashMap, new Callback<MainControllerForResponse>() {
            @Override
            public void success(MainControllerForResponse model, Response response) {
                try {
                    ResponseData responseData = model.getResponseData();
                    if (model.getStatusCode() == 200) {
                        // Passes true as the last alert argument on the 200 path, while the
                        // non-200 path below passes false.
                        Utility.showAlertDialog(_activity, getResources().getString(R.string.alert), responseData.getMessage(), true);
                        System.out.println("Success---" + responseData.getPaytmChecksum());
                    } else {
                        Utility.showAlertDialog(_activity, getResources().getString(R.string.alert), model.getResponseData().getMessage(), false);
                        System.out.println("Failure----" + responseData.getMessage());
                    }
                } catch (Exception e) {
                    System.out.println("Message---" + e.getMessage());
                } finally {
                    Utility.stopProgressDialog();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());
            }
        });
    }
}
