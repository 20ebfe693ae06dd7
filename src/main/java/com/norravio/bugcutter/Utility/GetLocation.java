/*
 * Looks up the device's location from an IP lookup service and saves each field to preferences. It
 * then sends an analytics event and posts the location with the user id to the backend. The
 * backend reply stores force-update, CDN, image and subscription settings, then triggers the
 * force-update and new-app checks. The two Retrofit calls are chained, so the update request is
 * sent only from the first call's success callback. One shared instance keeps the activity it was
 * first created with and uses it for every preference write.
 */
package com.norravio.bugcutter.Utility;

import android.app.Activity;
import android.util.Log;

import com.norravio.bugcutter.MyApplication;
import com.norravio.bugcutter.apiCaller.ApiCaller;
import com.norravio.bugcutter.model.Location;
import com.norravio.bugcutter.model.MainControllerForResponse;
import com.squareup.okhttp.OkHttpClient;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class GetLocation {
    private static GetLocation getLocation;
    private Activity _activity;

    public GetLocation(Activity mContext) {
        this._activity = mContext;
    }
    /**
     * Lazily creates the shared instance. Once it exists, the activity passed on later calls is
     * ignored.
     */
    public static GetLocation getInstance(Activity activity) {
        if (getLocation == null) {
            getLocation = new GetLocation(activity);
        }
        return getLocation;
    }
    public void callServiceForGetLocation() {
        OkHttpClient client = new OkHttpClient();
        client.setReadTimeout(60, TimeUnit.SECONDS);
        client.setConnectTimeout(60, TimeUnit.SECONDS);

        RestAdapter adapter = new RestAdapter.Builder()
                .setClient(new OkClient(client)).setEndpoint(EndPoints.LOCATION_URL)
                .setLog(new RestAdapter.Log() {
					@Override
					public void log(String message) {
					}
				})
                .setLogLevel(RestAdapter.LogLevel.FULL).build();

        ApiCaller restInterface = adapter.create(ApiCaller.class);

        // Call service
        restInterface.getLocation(new Callback<Location>() {
            @Override
            public void success(Location location, Response response) {
                try {
                    // If any store or the follow-up call throws, the exception is caught and
                    // printed, and the remaining steps are skipped.
                    Utility.SetPreferences(_activity, "country_name", location.getCountry_name());
                    Utility.SetPreferences(_activity,"city",location.getCity());
                    Utility.SetPreferences(_activity,"region",location.getRegion());
                    Utility.SetPreferences(_activity,"latitude",location.getLatitude());
                    Utility.SetPreferences(_activity,"longitude",location.getLongitude());
                    Utility.SetPreferences(_activity,"currency",location.getCurrency());
                    Utility.SetPreferences(_activity,"country",location.getCountry());
                    Utility.SetPreferences(_activity,"continent_code",location.getContinent_code());
                    Utility.SetPreferences(_activity,"region_code",location.getRegion_code());
                    // Uses the country name just saved as the event label.
                    MyApplication.getInstance().trackEvent("App Start", "Open", Utility.getPreferences(_activity,"country_name"));
                    System.out.println(location.toString());

                    /** Call service to update user location */
                    callServiceForUpdateLocation(location);
                } catch (Exception e) {
                    System.out.println("Message---" + e.getMessage());

                }
            }

            @Override
            public void failure(RetrofitError error) {
                System.out.println("failure " + error.toString());
            }
        });
    }

    /**
     * Call service for update user location
     */
    public void callServiceForUpdateLocation(Location location) {
        // These keys become the request fields. user_location and user_country_name both carry the
        // country name.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", Utility.getPreferences(_activity, "user_id"));
        map.put("user_location", location.getCountry_name());
        map.put("user_country_name", location.getCountry_name());
        map.put("user_city", location.getCity());
        map.put("user_region", location.getRegion());
        map.put("user_latitude", location.getLatitude());
        map.put("user_longitude", location.getLongitude());
        map.put("user_currency", location.getCurrency());
        map.put("user_country", location.getCountry());
        map.put("user_continent_code", location.getContinent_code());
        map.put("user_region_code", location.getRegion_code());
        map.put("app_version", "3.9.3");

        OkHttpClient client = new OkHttpClient();
        client.setReadTimeout(60, TimeUnit.SECONDS);
        client.setConnectTimeout(60, TimeUnit.SECONDS);

        // A new client with 60-second read and connect timeouts is built on each call, here
        // pointed at the REST API root.
        RestAdapter adapter = new RestAdapter.Builder()
                .setClient(new OkClient(client)).setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
					@Override
					public void log(String message) {
						Log.i("Res Get Location----", message);
					}
				})
                .setLogLevel(RestAdapter.LogLevel.FULL).build();

        ApiCaller restInterface = adapter.create(ApiCaller.class);

        // Call service
        restInterface.updateUserLocation(map, new Callback<MainControllerForResponse>() {
            @Override
            public void success(MainControllerForResponse serviceCallBack, Response response) {
                try {
                    // The status code checked is the one in the response body, not the HTTP
                    // status.
                    if (serviceCallBack.getStatusCode() == 200) {
                        System.out.println("Success---" + serviceCallBack.getResponseData().getMessage());
                        // parseInt throws NumberFormatException when force_update is not numeric.
                        // The catch below then skips the remaining stores and both checks.
                        Utility.SetPreferencesInteger(_activity,"force_update_version",Integer.parseInt(serviceCallBack.getForce_update()));
                        Utility.SetPreferences(_activity,"new_app",serviceCallBack.getNew_app());
                        Utility.SetPreferences(_activity,"aws_storage_based_cdn_url",serviceCallBack.getAws_storage_based_cdn_url());
                        Utility.SetPreferences(_activity,"temp_storage_based_cdn_url",serviceCallBack.getTemp_storage_based_cdn_url());
                        Utility.SetPreferences(_activity,"temp_storage_sync_date",serviceCallBack.getTemp_storage_sync_date());
                        Utility.SetPreferences(_activity,"user_image_url",serviceCallBack.getUser_image_url());
                        Utility.SetPreferences(_activity,"team_image_url",serviceCallBack.getTeam_image_url());
                        // This is the value that AdsUtility.isAdNeedToShow compares with "free".
                        Utility.SetPreferences(_activity,"user_subscription_type",serviceCallBack.getUser_subscription_type());

                        // Both checks run only after every value above has been saved.
                        Utility.checkForceUpdate(_activity);
                        Utility.checkForNewApp(_activity);
                    } else {
                        System.out.println("Failure----" + serviceCallBack.getResponseData().getMessage());
                    }
                } catch (Exception e) {
                    System.out.println("Message---" + e.getMessage());

                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure, Utility's progress dialog is stopped before the error is printed.
                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());

            }

        });
    }
}
