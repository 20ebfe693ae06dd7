/*
 * Shows three subscription plans as swipeable pages and carries the chosen plan through payment to
 * the server. On start it reads the stored subscription type, opens the pager on the matching page
 * and marks that plan's button as activated. Choosing the free plan skips payment and posts a
 * hand-built success bundle straight to the transaction-response call. Choosing monthly or yearly
 * first fetches a checksum from the server, then builds a payment order and starts the gateway,
 * whose response callback posts the result to the server. A 200 status in that reply stores the
 * current page's plan as the new subscription type.
 */
package com.norravio.bugcutter.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.norravio.bugcutter.Adapter.PlanListAdapter;
import com.norravio.bugcutter.CustomUi.ZoomOutPageTransformer;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.EndPoints;
import com.norravio.bugcutter.Utility.PaytmConstants;
import com.norravio.bugcutter.Utility.PlanData;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.apiCaller.ApiCaller;
import com.norravio.bugcutter.model.Data;
import com.norravio.bugcutter.model.MainControllerForResponse;
import com.norravio.bugcutter.model.ResponseData;
import com.squareup.okhttp.OkHttpClient;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class SubscriptionActivity extends AppCompatActivity implements PaytmPaymentTransactionCallback {
    private static final String TAG = SubscriptionActivity.class.getSimpleName();
    /**
     * Holds this activity; it is the context passed to every utility, permission,
     * inflater-dependent and adapter call below.
     */
    Activity _activity = SubscriptionActivity.this;
    ViewPager viewPager;
    TabLayout tab_layout;
    /**
     * Assigned only in generateOrder, once a checksum has arrived; it holds the production gateway
     * service for the payment in progress.
     */
    PaytmPGService paytmPGService;
    private ImageView back;
    /**
     * Read once in initialiseValues and compared case-insensitively with plan names, so a stored
     * "monthly" matches the adapter's "Monthly" entry.
     */
    String user_subscription_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        checkpermission();
        // Order matters: setAdapter and each page read user_subscription_type, so initialiseValues
        // must run first, and initialiseView must precede setListeners and setAdapter, which use
        // the views it finds.
        initialiseValues();
        initialiseView();
        setListeners();
        setAdapter();
    }

    private void initialiseValues() {
        user_subscription_type = Utility.getPreferences(_activity, "user_subscription_type");
    }

    private void setAdapter() {
        SubscriptionActivity.MyPagerAdapter adapter = new SubscriptionActivity.MyPagerAdapter();
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer(true));
        viewPager.setAdapter(adapter);
        // With only three pages, a limit of 3 keeps every created page alive while swiping, so
        // views and their click listeners are not rebuilt.
        viewPager.setOffscreenPageLimit(3);
        int pageMargin = (int) getResources().getDimension(R.dimen.dimen_20);
        viewPager.setPageMargin(pageMargin);
        viewPager.setClipChildren(true);
        // Page 1 is the fallback when the stored type matches none of the three names; a match
        // moves to that plan's page, for example "YEARLY" selects page 2.
        viewPager.setCurrentItem(1);

        if (user_subscription_type.equalsIgnoreCase("free")) {
            viewPager.setCurrentItem(0);
        } else if (user_subscription_type.equalsIgnoreCase("monthly")) {
            viewPager.setCurrentItem(1);
        } else if (user_subscription_type.equalsIgnoreCase("yearly")) {
            viewPager.setCurrentItem(2);
        }

        // Called after the adapter is set, so the tab layout gets one tab per page; the true flag
        // makes it refresh when the adapter changes.
        tab_layout.setupWithViewPager(viewPager, true);
    }

    private void initialiseView() {
        back = (ImageView) findViewById(R.id.back);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);

    }

    private void setListeners() {
        back.setOnClickListener(view -> onBackPressed());
    }

    public String getOrderId() {

        // The id goes through int before being joined with the current time, so a stored "007"
        // becomes "7", and a non-numeric id throws NumberFormatException. For example, id 42 at
        // 123456 ms gives "42123456".
        int id = Integer.parseInt(Utility.getPreferences(_activity, "user_id"));
        String unique = "" + id + System.currentTimeMillis();
        return unique;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Utility.doAnim(_activity, "left");
    }

    @Override
    public void onTransactionResponse(Bundle bundle) {
        Log.e(TAG, "Response (onTransactionResponse) : " + bundle.toString());
        //bundle contains data of transaction response,like status, order id etc.
        //here we parse the bundle data and sent it to server for storing those data in to server

        if (Utility.isNetworkAvailable(_activity)) {
            // The plan later recorded comes from the page shown when this response arrives,
            // through getSelectedPlanName, not from anything in the bundle.
            callServiceForpaytmTransactionResponse(bundle);
        } else {
            Utility.showMessage(getResources().getString(R.string.check_network), _activity);
        }

    }

    public String getSelectedPlanName() {
        // Maps the page index to the lowercase name sent as subscription_type and stored as the
        // preference. With three pages, the empty result is reached only if the pager holds no
        // valid index.
        if (viewPager.getCurrentItem() == 0) {
            return "free";
        } else if (viewPager.getCurrentItem() == 1) {
            return "monthly";
        } else if (viewPager.getCurrentItem() == 2) {
            return "yearly";
        }
        return "";
    }

    /**
     * These gateway callbacks have empty bodies, so network loss, page-load errors, back-press
     * cancellation, authentication failure, UI errors and cancellation show no message and make no
     * server call.
     */
    @Override
    public void networkNotAvailable() {

    }

    @Override
    public void onErrorLoadingWebPage(int i, String s, String s1) {

    }

    @Override
    public void onBackPressedCancelTransaction() {

    }

    @Override
    public void clientAuthenticationFailed(String s) {

    }

    @Override
    public void someUIErrorOccurred(String s) {
    }

    @Override
    public void onTransactionCancel(String s, Bundle bundle) {

    }

    public class MyPagerAdapter extends PagerAdapter {

        /**
         * planName and planPrice are parallel arrays indexed by page position. A price such as
         * "5.00" is parsed to 5.0 and sent as "5.0" for TXN_AMOUNT.
         */
        private String planName[] = {"Free", "Monthly", "Yearly"};
        private String planPrice[] = {"0.00", "5.00", "50.00"};
        private ViewPager pager;
        private Data dashboardData;

        MyPagerAdapter() {

        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout;

            // Every page uses the same layout. Only the name, price, button colours and detail
            // list differ by position.
            layout = inflater.inflate(R.layout.row_subscription_item_free, collection, false);

            TextView planNameView = (TextView) layout.findViewById(R.id.plan_name);
            TextView priceView = (TextView) layout.findViewById(R.id.price);
            TextView chooseBtnTextView = (TextView) layout.findViewById(R.id.choose_btn_text);
            CardView choose = (CardView) layout.findViewById(R.id.choose);
            RecyclerView detailRecyclerView = (RecyclerView) layout.findViewById(R.id.rv_detail);

            planNameView.setText(planName[position]);
            priceView.setText("Rs. " + planPrice[position]);

            // Only the page whose name equals the stored type, ignoring case, shows ACTIVATED in
            // pink. The others show CHOOSE, and their click leads to a server call.
            if (user_subscription_type.equalsIgnoreCase(planName[position])) {
                // activated
                chooseBtnTextView.setText("ACTIVATED");
                choose.setCardBackgroundColor(getResources().getColor(R.color.pink));
                chooseBtnTextView.setTextColor(getResources().getColor(R.color.white));

            } else {
                // not activated
                chooseBtnTextView.setText("CHOOSE");
                choose.setCardBackgroundColor(getResources().getColor(R.color.white));
                chooseBtnTextView.setTextColor(getResources().getColor(R.color.black));
            }

            // Each page gets its own layout manager, because a RecyclerView cannot share one.
            detailRecyclerView.setLayoutManager(new LinearLayoutManager(_activity, LinearLayoutManager.VERTICAL, false));
            detailRecyclerView.setItemAnimator(new DefaultItemAnimator());

            // show correct detail of plan in recyclerview
            if (position == 0) {
                // free plan
                detailRecyclerView.setAdapter(new PlanListAdapter(_activity, PlanData.freePlanDetail));
            } else if (position == 1) {
                // monthly plan
                detailRecyclerView.setAdapter(new PlanListAdapter(_activity, PlanData.monthlyPlanDetail));
            } else if (position == 2) {
                // yearly plan
                detailRecyclerView.setAdapter(new PlanListAdapter(_activity, PlanData.yearlylanDetail));
            }

            // choose button click listener
            choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the already-active plan falls into this empty branch and does
                    // nothing.
                    if (user_subscription_type.equalsIgnoreCase(planName[position])) {
                        //already activated plan

                    } else {

                        if (planName[position].equalsIgnoreCase("free")) {
                            // selected plan is free, so no payment is needed
                            if (Utility.isNetworkAvailable(_activity)) {
                                // generating bundle manually which need to be passed when calling callServiceForpaytmTransactionResponse
                                Bundle bundle = new Bundle();
                                // Only STATUS is set because the free branch of
                                // callServiceForpaytmTransactionResponse reads no other key from
                                // the bundle.
                                bundle.putString("STATUS", "TXN_SUCCESS");
                                callServiceForpaytmTransactionResponse(bundle);
                            } else {
                                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                            }
                        } else {
                            // selected plan is monthly or yearly
                            double amount = Double.parseDouble(planPrice[viewPager.getCurrentItem()]);
                            if (Utility.isNetworkAvailable(_activity)) {
                                callServiceForGetChecksum(getOrderId(), String.valueOf(amount));
                            } else {
                                Utility.showMessage(getResources().getString(R.string.check_network), _activity);
                            }
                        }
                    }
                }
            });

            // The inflated view is both added and returned as the page key, so isViewFromObject
            // can match it by identity and destroyItem can remove the same object.
            collection.addView(layout);

            return layout;
        }


        @Override
        public int getCount() {
            // Fixed at three to match the plan arrays and the three indexes handled in
            // getSelectedPlanName.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }
    }


    private void checkpermission() {
        // Only READ_SMS is checked, but when it is missing READ_SMS and RECEIVE_SMS are requested
        // together under code 101. The request is asynchronous, so onCreate continues without
        // waiting for the user's answer.
        int permissionCheck2 = ContextCompat.checkSelfPermission(_activity, Manifest.permission.READ_SMS);

        if (permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(_activity,
                    new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS},
                    101);
        }
    }

    public void generateOrder(String order_id, String checkSumHash, String amount) {
        // Uses the same order id, amount and PaytmConstants values that went with the checksum
        // request, adding the server-returned CHECKSUMHASH.
        HashMap<String, String> paramMap = new HashMap<String, String>();

        paramMap.put("MID", PaytmConstants.MID);
        paramMap.put("ORDER_ID", order_id);
        paramMap.put("CUST_ID", Utility.getPreferences(_activity, "user_id"));
        paramMap.put("INDUSTRY_TYPE_ID", PaytmConstants.INDUSTRY_TYPE_ID);
        paramMap.put("CHANNEL_ID", PaytmConstants.CHANNEL_ID);
        paramMap.put("TXN_AMOUNT", amount);
        paramMap.put("WEBSITE", PaytmConstants.WEBSITE);
        paramMap.put("CALLBACK_URL", PaytmConstants.CALLBACK_URL);
        paramMap.put("CHECKSUMHASH", checkSumHash);

        PaytmOrder Order = new PaytmOrder(paramMap);
        // A new production service is taken for each order and initialised with a null second
        // argument. The start call passes this activity as both context and callback, so the
        // outcome arrives in onTransactionResponse or one of the empty callbacks.
        paytmPGService = PaytmPGService.getProductionService();
        paytmPGService.initialize(Order, null);

        paytmPGService.startPaymentTransaction(this, true, false, this);
    }

    private void callServiceForGetChecksum(String order_id, String amount) {
        // The dialog started here is stopped in both outcomes: in the finally block on success and
        // directly in failure.
        Utility.runProgressDialog(_activity);

        HashMap<String, String> parms = new HashMap<>();

        parms.put("user_id", Utility.getPreferences(_activity, "user_id"));
        parms.put("mid", PaytmConstants.MID);
        parms.put("order_id", order_id);
        // The same stored user id is sent twice, under user_id and CUST_ID.
        parms.put("CUST_ID", Utility.getPreferences(_activity, "user_id"));
        parms.put("INDUSTRY_TYPE_ID", PaytmConstants.INDUSTRY_TYPE_ID);
        parms.put("CHANNEL_ID", PaytmConstants.CHANNEL_ID);
        parms.put("TXN_AMOUNT", amount);
        parms.put("WEBSITE", PaytmConstants.WEBSITE);
        parms.put("CALLBACK_URL", PaytmConstants.CALLBACK_URL);

        // Each server call builds its own client and adapter with 60-second connect and read
        // timeouts, so a slow server holds the progress dialog up to that long.
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);

        final RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String msg) {
                        Log.i("Res Get Checksum----", msg);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL).build();

        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);
        apiCaller.getChecksum(parms, new Callback<MainControllerForResponse>() {
            @Override
            public void success(MainControllerForResponse mainControllerForResponse, Response response) {
                try {
                    ResponseData responseData = mainControllerForResponse.getResponseData();
                    // The decision uses the status code inside the response body, not the HTTP
                    // status. On 200 the gateway is launched before finally stops the dialog.
                    if (mainControllerForResponse.getStatusCode() == 200) {
                        // success
                        generateOrder(order_id, responseData.getPaytmChecksum(), amount);
                        System.out.println("Success---" + responseData.getPaytmChecksum());
                    } else {
                        // failure
                        Utility.showAlertDialog(_activity, getResources().getString(R.string.alert), mainControllerForResponse.getResponseData().getMessage(), false);
                        System.out.println("Failure----" + responseData.getMessage());
                    }

                } catch (Exception mE) {
                    System.out.println("Message---" + mE.getMessage());
                } finally {
                    Utility.stopProgressDialog();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Every RetrofitError reaches this path and shows the same network message,
                // whatever the error kind.
                Utility.showMessage(getResources().getString(R.string.check_network),
                        _activity);
                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());
            }
        });
    }

    private void callServiceForpaytmTransactionResponse(Bundle bundle) {
        Utility.runProgressDialog(_activity);

        HashMap<String, String> parms = new HashMap<>();

        // The branch is chosen from the page shown, not from the bundle. The free branch sends
        // three fields, and the paid branch copies the gateway's fields, where a missing key is
        // put as null.
        if (getSelectedPlanName().equalsIgnoreCase("free")) {
            // selected plan is free
            parms.put("user_id", Utility.getPreferences(_activity, "user_id"));
            parms.put("STATUS", bundle.getString("STATUS"));
            parms.put("subscription_type", getSelectedPlanName());
        } else {
            // selected plan is monthly or yearly

            parms.put("user_id", Utility.getPreferences(_activity, "user_id"));
            parms.put("MID", bundle.getString("MID"));
            parms.put("STATUS", bundle.getString("STATUS"));
            parms.put("ORDERID", bundle.getString("ORDERID"));
            parms.put("TXNID", bundle.getString("TXNID"));
            parms.put("RESPCODE", bundle.getString("RESPCODE"));
            parms.put("PAYMENTMODE", bundle.getString("PAYMENTMODE"));
            parms.put("BANKTXNID", bundle.getString("BANKTXNID"));
            parms.put("TXNAMOUNT", bundle.getString("TXNAMOUNT"));
            parms.put("CURRENCY", bundle.getString("CURRENCY"));
            parms.put("GATEWAYNAME", bundle.getString("GATEWAYNAME"));
            parms.put("RESPMSG", bundle.getString("RESPMSG"));
            parms.put("CHECKSUMHASH", bundle.getString("CHECKSUMHASH"));
            parms.put("BANKNAME", bundle.getString("BANKNAME"));
            parms.put("TXNDATE", bundle.getString("TXNDATE"));
            // subscription_type comes from the current page in lowercase, the same form stored on
            // success below.
            parms.put("subscription_type", getSelectedPlanName());

        }

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);

        final RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String msg) {
                        Log.i("Res Store Txn data----", msg);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL).build();

        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);
        apiCaller.paytmTransactionResponse(parms, new Callback<MainControllerForResponse>() {
            @Override
            public void success(MainControllerForResponse mainControllerForResponse, Response response) {
                try {
                    ResponseData responseData = mainControllerForResponse.getResponseData();
                    if (mainControllerForResponse.getStatusCode() == 200) {
                        // success
                        Utility.SetPreferences(_activity, "user_subscription_type", getSelectedPlanName());
                        Utility.showAlertDialog(_activity, getResources().getString(R.string.alert), responseData.getMessage(), true);

                    } else {
                        // failure

                        Utility.showAlertDialog(_activity, getResources().getString(R.string.alert), mainControllerForResponse.getResponseData().getMessage(), false);
                        // responseData is the same object shown in the dialog above, so a null
                        // message appears in both places.
                        System.out.println("Failure----" + responseData.getMessage());
                    }

                } catch (Exception mE) {
                    System.out.println("Message---" + mE.getMessage());
                } finally {
                    Utility.stopProgressDialog();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The dialog is stopped after the message, so a failed call leaves the screen
                // ready for another choice.
                Utility.showMessage(getResources().getString(R.string.check_network),
                        _activity);
                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());
            }
        });
    }
}
