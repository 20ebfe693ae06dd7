/*
 * Shows a list of Projects as row_projects_new rows: the project name, text built from that name
 * by Utility.getFirstLastChar, a logo styled by the project's data type, and a favourite icon. Row
 * taps store the project's id and background in preferences and open the chat thread or project
 * detail screen, chosen by the preference stored under the project id. Icon taps always send one
 * saveFavourite request, and the status in a 200 reply decides both the list entry and the icon.
 * refreshData swaps the shared list and rebinds every row.
 */
package com.norravio.bugcutter.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norravio.bugcutter.Activity.ChatThreadActivity;
import com.norravio.bugcutter.Activity.ProjectDetailActivity;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.Constants;
import com.norravio.bugcutter.Utility.EndPoints;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.apiCaller.ApiCaller;
import com.norravio.bugcutter.model.MainControllerForResponse;
import com.norravio.bugcutter.model.Projects;
import com.norravio.bugcutter.model.ResponseData;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class ProjectAdapterNew extends RecyclerView.Adapter<ProjectAdapterNew.MyViewHolder> {

    /**
     * An Activity, since it starts screens, runs transitions and shows dialogs.
     */
    private final Activity mContext;
    /**
     * Read by position on each bind and scanned by id when a favourite reply arrives; refreshData
     * replaces it.
     */
    private ArrayList<Projects> data;

    public ProjectAdapterNew(Activity context, ArrayList<Projects> data) {
        mContext = context;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the newer row layout without attaching it, since RecyclerView adds the row
        // itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_projects_new, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // RecyclerView's default returns NO_ID, so rows have no stable ids.
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // A bad colour string or a null favourite throws inside this try, and the rest of that
        // row's contents are skipped, but the listeners below are still set.
        try {
            holder.project_name.setText(data.get(position).getProject_name());

            // The short text comes from Utility.getFirstLastChar applied to the project name.
            holder.username.setText(Utility.getFirstLastChar(data.get(position).getProject_name()));
            // Of the logo, only logo_bg and the drawable are reset here, so the colour branches
            // rely on hiding the image to clear a recycled row.
            if (data.get(position).getDataType() != null && data.get(position).getDataType().equalsIgnoreCase("image")) {
                // The logo image URL is the base from Utility.getBGImageUrl with valueData
                // appended directly.
                Utility.setImage(mContext, Utility.getBGImageUrl(mContext) + data.get(position).getValueData(), holder.logo_bg);
                holder.logo_bg.setVisibility(View.VISIBLE);
            } else if (data.get(position).getDataType() != null && data.get(position).getDataType().equalsIgnoreCase("color")) {
                // valueData is expected as hex digits without '#', for example "157CF7" giving
                // #157CF7; a value parseColor rejects ends the bind in the catch below.
                holder.drawable.setColor(Color.parseColor("#" + data.get(position).getValueData()));
                holder.logo_bg.setVisibility(View.GONE);
            } else {
                // Null or unknown types get a fixed default colour on the logo shape.
                holder.drawable.setColor(Color.parseColor("#d4157CF7"));
                holder.logo_bg.setVisibility(View.GONE);
            }
            // Favourite "0" means not favourited; any other value shows the red icon.
            holder.favourite.setImageResource(data.get(position).getFavourite().equalsIgnoreCase("0") ? R.drawable.favorite : R.drawable.favorite_red);
            // Debug output of the type on every bind.
            System.out.println("datatype"+data.get(position).getDataType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each bind replaces the listener left on a recycled holder, capturing this bind's
        // position.
        holder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Preferences are written before the next screen starts, so they are in place
                    // when it opens.
                    Utility.SetPreferences(mContext, Constants.currentProjectId, data.get(position).getProject_id());
                    Utility.SetPreferences(mContext, Constants.currentProjectBg, data.get(position).getValueData());
                    Utility.SetPreferences(mContext, Constants.currentProjectBgType, data.get(position).getDataType());

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("data", data.get(position));

                    // The value stored under the project id itself is compared with
                    // Constants.CHAT. Any other value opens ProjectDetailActivity, and both paths
                    // pass the same bundle and run the same transition.
                    if (Utility.getPreferences(mContext, data.get(position).getProject_id()).equals(Constants.CHAT)) {
                        Intent intent = new Intent(mContext, ChatThreadActivity.class);
                        intent.putExtra("bundle", bundle);
                        mContext.startActivity(intent);
                        Utility.doAnim(mContext, "right");
                    } else {
                        Intent intent = new Intent(mContext, ProjectDetailActivity.class);
                        intent.putExtra("bundle", bundle);
                        mContext.startActivity(intent);
                        Utility.doAnim(mContext, "right");
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holder.favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike ProjectAdapter, there is no add or remove choice here; every online tap
                // sends the same request.
                if (Utility.isNetworkAvailable(mContext))
                    callServiceForAddFav(data.get(position).getProject_id(), holder.favourite);
                else
                    Utility.showMessage(mContext.getResources().getString(R.string.check_network), mContext);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Follows whatever list refreshData last set.
        return data.size();
    }

    /**
     * Keeps the caller's list itself, not a copy, and rebinds all rows.
     */
    public void refreshData(ArrayList<Projects> filterList) {
        this.data = filterList;
        notifyDataSetChanged();
    }

    /**
     * A new OkHttp client with 60-second read and connect timeouts and a new RestAdapter are built
     * per call. The progress dialog opened here is closed on failure and in the finally block of
     * success.
     */
    private void callServiceForAddFav(String projectId, final ImageView favourite) {
        Utility.runProgressDialog(mContext);
        HashMap<String, String> args = new HashMap<String, String>();
        // user_id comes from preferences and board_id is the tapped project.
        args.put("user_id", Utility.getPreferences(mContext, "user_id"));
        args.put("board_id", projectId);

        OkHttpClient client = new OkHttpClient();
        client.setReadTimeout(60, TimeUnit.SECONDS);
        client.setConnectTimeout(60, TimeUnit.SECONDS);

        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setClient(new OkClient(client))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    public void log(String log) {
                        Log.i("Res Project List----", log);
                    }
                });

        // Request and reply, bodies included, go to Log.i through the logger set above.
        builder.setLogLevel(RestAdapter.LogLevel.FULL);

        RestAdapter restAdapter = builder.build();
        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);

        apiCaller.saveFavourite(args, new Callback<MainControllerForResponse>() {
            @Override
            public void failure(RetrofitError error) {
                // Every failure is shown as a network problem and leaves the list and icon as they
                // were.
                Utility.showMessage(mContext.getResources().getString(R.string.check_network), mContext);
                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());

            }

            @Override
            public void success(MainControllerForResponse model, Response response) {
                try {

                    ResponseData responseData = model.getResponseData();

                    if (model.getStatusCode() == 200) {
                        // On success the row's favourite value and its icon follow the status
                        // returned by the server ("0" means not favourite), so the same call can act
                        // as a toggle.
                        for (Projects project : data) if (project.getProject_id().equals(projectId)) project.setFavourite(model.getResponseData().getStatus());
                        if (model.getResponseData().getStatus().equalsIgnoreCase("0")) {
                            favourite.setImageResource(R.drawable.favorite);
                        } else {
                            favourite.setImageResource(R.drawable.favorite_red);
                        }
                        System.out.println("Success---" + responseData.getMessage());
                    } else {
                        // Any other status shows the server's message and changes nothing.
                        Utility.showAlertDialog(mContext, mContext.getResources().getString(R.string.alert), model.getResponseData().getMessage(), false);
                        System.out.println("Failure----" + responseData.getMessage());
                    }
                } catch (Exception e) {
                    // A reply without response data or status lands here; the dialog still closes
                    // in finally.
                    System.out.println("Message---" + e.getMessage());

                } finally {
                    Utility.stopProgressDialog();
                }

            }
        });

    }

    /**
     * Finds each view once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private GradientDrawable drawable;
        public TextView project_name,username;
        public ImageView logo_bg, background, favourite;
        public RelativeLayout rl_logo, rl_bg;
        public LinearLayout ll_main;

        public MyViewHolder(View view) {
            super(view);

            ll_main = view.findViewById(R.id.ll_main);
            rl_logo = view.findViewById(R.id.rl_logo);
            rl_bg = view.findViewById(R.id.rl_bg);
            project_name = view.findViewById(R.id.project_name);
            username = view.findViewById(R.id.username);
            logo_bg = view.findViewById(R.id.logo_bg);
            background = view.findViewById(R.id.background);
            favourite = view.findViewById(R.id.favourite);

            // rl_logo's background must be a GradientDrawable; mutate() keeps setColor on this row
            // from changing rows inflated from the same resource.
            drawable = (GradientDrawable) rl_logo.getBackground().mutate();
        }
    }
}
