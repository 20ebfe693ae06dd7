/*
 * Shows a list of Projects as row_projects rows in a RecyclerView, each with its name, a
 * background chosen by the project's data type (image, colour or a default colour) and a favourite
 * icon. Tapping a row writes the project's id and background to preferences and opens either the
 * chat thread or the project detail screen, picked by a preference stored under the project id.
 * Tapping the icon while the network is up posts user_id and board_id to the saveFavourite
 * endpoint. A 200 status in the reply updates the matching entries of the shared data list and the
 * icon. refreshList swaps that list and rebinds every row.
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
import com.norravio.bugcutter.MyApplication;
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

public class ProjectAdapter extends RecyclerView.Adapter<ProjectAdapter.MyViewHolder> {

    /**
     * Kept as an Activity, not a plain Context, because it starts the next screen, runs its
     * transition and shows the progress and alert dialogs.
     */
    private final Activity mContext;
    /**
     * Rows are read from this list by position; refreshList replaces the reference, and the
     * favourite callbacks update whichever list is current when the reply arrives.
     */
    private ArrayList<Projects> data;

    public ProjectAdapter(Activity context, ArrayList<Projects> data) {
        mContext = context;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // gives the row its layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_projects, parent, false);

        return new ProjectAdapter.MyViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // Defers to RecyclerView's default, which returns NO_ID, so rows have no stable ids.
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(ProjectAdapter.MyViewHolder holder, final int position) {
        // Everything that can throw while filling the row sits in this try, such as an invalid
        // colour string in Color.parseColor or a null favourite value in equalsIgnoreCase. The
        // rest of the row then keeps its old values, but the click listeners below are still set.
        try {
            holder.project_name.setText(data.get(position).getProject_name());

            // The type is compared case-insensitively, and a null type falls through to the
            // default branch; for images the same URL feeds both the logo and the full-row
            // background.
            if (data.get(position).getDataType() != null && data.get(position).getDataType().equalsIgnoreCase("image")) {
                // The image URL is the base from Utility.getBGImageUrl followed directly by
                // valueData, with no separator added here.
                Utility.setImage(mContext, Utility.getBGImageUrl(mContext) + data.get(position).getValueData(), holder.logo_bg);
                Utility.setImage(mContext, Utility.getBGImageUrl(mContext) + data.get(position).getValueData(), holder.background);
                // Color.parseColor reads an eight-digit value as #AARRGGBB, so the first pair is
                // the alpha of rl_bg laid over the image.
                holder.rl_bg.setBackgroundColor(Color.parseColor("#cef7f7f7"));
                holder.logo_bg.setVisibility(View.VISIBLE);
                holder.background.setVisibility(View.VISIBLE);
            } else if (data.get(position).getDataType() != null && data.get(position).getDataType().equalsIgnoreCase("color")) {

                // valueData must be a hex colour without its '#'. For "157CF7" the logo gets
                // #157CF7 and rl_bg gets #4d157CF7, the same colour with alpha 4d in front. An
                // eight-digit value would give ten digits after '#', which parseColor rejects and
                // the catch below swallows.
                holder.drawable.setColor(Color.parseColor("#" + data.get(position).getValueData()));
                holder.rl_bg.setBackgroundColor(Color.parseColor("#4d" + data.get(position).getValueData()));
                // Both images are hidden because a recycled holder may still show the picture from
                // an earlier image row.
                holder.logo_bg.setVisibility(View.GONE);
                holder.background.setVisibility(View.GONE);

            } else {
                // Default look for a null or unknown type: a fixed colour on the logo shape and
                // the same rl_bg colour as image rows.
                holder.drawable.setColor(Color.parseColor("#d4157CF7"));
                holder.rl_bg.setBackgroundColor(Color.parseColor("#cef7f7f7"));
                holder.logo_bg.setVisibility(View.GONE);
                holder.background.setVisibility(View.GONE);
            }

            // "0" means not favourite; any other value, not only "1", shows the red icon.
            if (data.get(position).getFavourite().equalsIgnoreCase("0")){
                holder.favourite.setImageResource(R.drawable.favorite);
            }else {
                holder.favourite.setImageResource(R.drawable.favorite_red);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new listener is set on each bind, replacing the one left on a recycled holder; it
        // captures the position passed to this bind.
        holder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The project id and background are stored before the next screen starts, so
                    // they are already in preferences when it opens.
                    Utility.SetPreferences(mContext, Constants.currentProjectId, data.get(position).getProject_id());
                    Utility.SetPreferences(mContext, Constants.currentProjectBg, data.get(position).getValueData());
                    Utility.SetPreferences(mContext, Constants.currentProjectBgType, data.get(position).getDataType());

                    Bundle bundle = new Bundle();
                    // putParcelable requires Projects to be Parcelable; the bundle itself travels
                    // as the "bundle" extra.
                    bundle.putParcelable("data", data.get(position));


                    // As in ProjectAdapterNew, a board whose view preference is chat opens its chat thread.
                    Intent intent = new Intent(mContext, Utility.getPreferences(mContext, data.get(position).getProject_id()).equals(Constants.CHAT) ? ChatThreadActivity.class : ProjectDetailActivity.class);
                    intent.putExtra("bundle", bundle);
                    mContext.startActivity(intent);
                    Utility.doAnim(mContext, "right");

                    // Logs a Project/Click event labelled with the project name through the
                    // application singleton, after the screen change has been requested.
                    MyApplication.getInstance().trackEvent("Project", "Click", data.get(position).getProject_name());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holder.favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A project that is not yet a favourite is added; tapping a favourite removes it.
                boolean add = data.get(position).getFavourite().equalsIgnoreCase("0");
                // Offline taps only show the check-network message and send nothing, so the icon
                // and list stay as they were.
                if (!Utility.isNetworkAvailable(mContext))
                    Utility.showMessage(mContext.getResources().getString(R.string.check_network), mContext);
                else if (add)
                    callServiceForAddFav(data.get(position).getProject_id(),holder.favourite);
                else
                    callServiceForRemoveFav(data.get(position).getProject_id(), holder.favourite);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the current list, so after refreshList the count follows the new list.
        return data.size();
    }

    /**
     * The given list is used as is, not copied, so later changes the caller makes to it show up
     * here; notifyDataSetChanged rebinds every visible row.
     */
    public void refreshList(ArrayList<Projects> filterList) {
        this.data = filterList;
        notifyDataSetChanged();
    }

    /**
     * Each call builds its own OkHttp client with 60-second read and connect timeouts and a new
     * RestAdapter, then sends the request through a Retrofit callback; the progress dialog opened
     * here is closed on both failure and success.
     */
    private void callServiceForAddFav(String projectId, final ImageView favourite) {
        Utility.runProgressDialog(mContext);
        HashMap<String, String> args = new HashMap<String, String>();
        // user_id is read from preferences, so it must have been stored before a favourite can be
        // sent.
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

        // FULL logging passes the headers and bodies of request and reply to the logger set above.
        builder.setLogLevel(RestAdapter.LogLevel.FULL);

        RestAdapter restAdapter = builder.build();
        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);

        apiCaller.saveFavourite(args, new Callback<MainControllerForResponse>() {
            @Override
            public void failure(RetrofitError error) {
                // Any failure, whatever its cause, is reported as a network problem; the list and
                // icon are left unchanged.
                Utility.showMessage(mContext.getResources().getString(R.string.check_network), mContext);
                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());

            }

            @Override
            public void success(MainControllerForResponse model, Response response) {
                try {

                    ResponseData responseData = model.getResponseData();

                    // Only the status code in the response body is checked; on 200 the row's
                    // favourite value and its icon follow the status the server answers ("0" means
                    // not favourite).
                    if (model.getStatusCode() == 200) {
                        // Every entry with this project id is updated, not the tapped position, so
                        // the change lands on that project even if the list was swapped or
                        // reordered since the tap.
                        for (Projects project : data) if (project.getProject_id().equals(projectId)) project.setFavourite(responseData.getStatus());
                        favourite.setImageResource(responseData.getStatus().equalsIgnoreCase("0") ? R.drawable.favorite : R.drawable.favorite_red);
                        System.out.println("Success---" + responseData.getMessage());
                    } else {

                        // Any other status code shows the server's message in an alert and changes
                        // nothing.
                        Utility.showAlertDialog(mContext, mContext.getResources().getString(R.string.alert), model.getResponseData().getMessage(), false);
                        System.out.println("Failure----" + responseData.getMessage());
                    }
                } catch (Exception e) {
                    // A reply missing its response data or status ends up here; the finally block
                    // still closes the progress dialog.
                    System.out.println("Message---" + e.getMessage());

                } finally {
                    Utility.stopProgressDialog();
                }

            }
        });

    }

    /**
     * Calls the same saveFavourite endpoint as adding; on success the row takes the server's
     * status and the plain star.
     */
    private void callServiceForRemoveFav(String projectId, final ImageView favourite) {
        // Builds the same request as callServiceForAddFav, with the same timeouts, logging and
        // dialog handling.
        Utility.runProgressDialog(mContext);
        HashMap<String, String> args = new HashMap<String, String>();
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

        builder.setLogLevel(RestAdapter.LogLevel.FULL);

        RestAdapter restAdapter = builder.build();
        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);

        apiCaller.saveFavourite(args, new Callback<MainControllerForResponse>() {
            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage(mContext.getResources().getString(R.string.check_network), mContext);
                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());

            }

            @Override
            public void success(MainControllerForResponse model, Response response) {
                try {

                    ResponseData responseData = model.getResponseData();

                    // As when adding, only a body status of 200 counts as success; anything else
                    // shows the server's message and leaves the list alone.
                    if (model.getStatusCode() == 200) {
                        for (Projects project : data) if (project.getProject_id().equals(projectId)) project.setFavourite(responseData.getStatus());
                        favourite.setImageResource(R.drawable.star);
                        System.out.println("Success---" + responseData.getMessage());
                    } else {

                        Utility.showAlertDialog(mContext, mContext.getResources().getString(R.string.alert), model.getResponseData().getMessage(), false);
                        System.out.println("Failure----" + responseData.getMessage());
                    }
                } catch (Exception e) {
                    System.out.println("Message---" + e.getMessage());

                } finally {
                    Utility.stopProgressDialog();
                }

            }
        });

    }

    /**
     * Looks up the row's views once when the row is inflated, so binding only sets their contents.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private GradientDrawable drawable;
        public TextView project_name;
        public ImageView logo_bg, background,favourite;
        public RelativeLayout rl_logo,rl_bg;
        public LinearLayout ll_main;


        public MyViewHolder(View view) {
            super(view);

            ll_main = view.findViewById(R.id.ll_main);
            rl_logo = view.findViewById(R.id.rl_logo);
            rl_bg = view.findViewById(R.id.rl_bg);
            project_name = view.findViewById(R.id.project_name);
            logo_bg = view.findViewById(R.id.logo_bg);
            background = view.findViewById(R.id.background);
            favourite = view.findViewById(R.id.favourite);

            // The cast assumes rl_logo's background is a GradientDrawable. mutate() gives this row
            // its own drawable state, so setColor in onBindViewHolder does not recolour other rows
            // built from the same resource.
            drawable = (GradientDrawable) rl_logo.getBackground().mutate();
        }
    }
}
