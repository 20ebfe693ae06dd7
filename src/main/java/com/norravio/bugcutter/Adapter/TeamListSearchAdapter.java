/*
 * Binds team and person search results into rows with a name, a suggestion line and an initials or
 * logo badge, and opens TeamChatThreadActivity when a row is tapped. A tap on a "person" result
 * first adds that entry through TeamDAO.addTeam. The chat screen then gets the entry, the current
 * search string and the marker type "search". refreshData replaces the list and the search string
 * together, so the query passed on a tap belongs to the results on screen.
 */
package com.norravio.bugcutter.Adapter;

import android.app.Activity;
import android.content.Intent;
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

import com.norravio.bugcutter.Activity.TeamChatThreadActivity;
import com.norravio.bugcutter.DbHandler.dbDao.TeamDAO;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.EndPoints;
import com.norravio.bugcutter.Utility.ScaleToFitWidhtHeigthTransform;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.apiCaller.ApiCaller;
import com.norravio.bugcutter.model.MainControllerForResponse;
import com.norravio.bugcutter.model.ResponseData;
import com.norravio.bugcutter.model.Teams;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class TeamListSearchAdapter extends RecyclerView.Adapter<TeamListSearchAdapter.MyViewHolder> {
    private final Activity mContext;
    private ArrayList<Teams> data;
    /**
     * Passed to the chat screen as "searchString"; empty unless a constructor or refreshData set
     * it.
     */
    private String searchString = "";
    private int[] mUsernameColors;

    public TeamListSearchAdapter(Activity mContext, ArrayList<Teams> data) {
        this.mContext = mContext;
        this.data = data;
        mUsernameColors = mContext.getResources().getIntArray(R.array.username_colors);

    }

    /**
     * Takes the query that produced these results so each tap can pass it on.
     */
    public TeamListSearchAdapter(Activity mContext, ArrayList<Teams> data, String searchString) {
        this.mContext = mContext;
        this.data = data;
        this.searchString = searchString;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_team_list_search, parent, false);
        return new MyViewHolder(v);
    }


    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Read once per bind, so the row's display and its click handler use the same Teams object
        // even if the list is replaced later.
        final Teams teamsObj = data.get(position);

        try {

            holder.project_name.setText(teamsObj.getName());
            holder.searchSuggestion.setText(teamsObj.getSearchSuggestion());
            holder.username.setText(Utility.getFirstLastChar(teamsObj.getName()));
            // Initials colour first; replaced by white below when a logo exists, so the order
            // matters.
            holder.drawable.setColor(Utility.getUsernameColor(teamsObj.getName(), mContext));
            if (teamsObj.getTeam_logo() != null && !teamsObj.getTeam_logo().equalsIgnoreCase("")) {
                holder.drawable.setColor(mContext.getResources().getColor(R.color.white));
                holder.username.setVisibility(View.GONE);
                holder.logo_bg.setVisibility(View.VISIBLE);
                // Only "team" entries load from the team image URL; every other data_type,
                // including "person", uses the user image URL. Logos here are scaled to 120.
                if (teamsObj.getData_type().equalsIgnoreCase("team"))
                    Picasso.with(mContext).load(Utility.getTeamImageUrl(mContext) + teamsObj.getTeam_logo()).placeholder(R.drawable.group_icon_1).transform(new ScaleToFitWidhtHeigthTransform(120, false)).into(holder.logo_bg);
                else
                    Picasso.with(mContext).load(Utility.getUserImageUrl(mContext) + teamsObj.getTeam_logo()).placeholder(R.drawable.group_icon_1).transform(new ScaleToFitWidhtHeigthTransform(120, false)).into(holder.logo_bg);
            } else {
                // Reset both views because a recycled row may have shown a logo before.
                holder.username.setVisibility(View.VISIBLE);
                holder.logo_bg.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // Only people are written to local storage before the chat opens; team results
                    // are not.
                    if (teamsObj.getData_type().equalsIgnoreCase("person")) {
                        TeamDAO.addTeam(teamsObj);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("team", teamsObj);
                    bundle.putString("team_unique_id", teamsObj.getTeam_unique_id());
                    bundle.putString("team_id", teamsObj.getId());
                    bundle.putString("searchString", searchString + "");
                    bundle.putString("data_type", teamsObj.getData_type() + "");
                    // Marks the launch as coming from search; message is sent as an empty string.
                    bundle.putString("type", "search");
                    bundle.putString("message", "");

                    Intent intent = new Intent(mContext, TeamChatThreadActivity.class);
                    intent.putExtra("bundle", bundle);
                    mContext.startActivity(intent);
                    Utility.doAnim(mContext, "right");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Replaces the list and the query together, then redraws every row.
     */
    public void refreshData(ArrayList<Teams> data, String searchString) {
        this.data = data;
        this.searchString = searchString;
        notifyDataSetChanged();
    }



    /**
     * Same favourite request as in the team list: a progress dialog while it runs, and the icon
     * set from the returned status ("0" gives the plain icon, anything else the red one).
     */
    private void callServiceForAddFav(final String boardId, final ImageView favourite) {
        Utility.runProgressDialog(mContext);

        final HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("user_id", Utility.getPreferences(mContext, "user_id"));
        queryParams.put("board_id", boardId);

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);

        RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String message) {
                        Log.i("Res Project List----", message);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();

        ApiCaller restInterface = restAdapter.create(ApiCaller.class);
        restInterface.saveFavourite(queryParams, new Callback<MainControllerForResponse>() {
            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage(mContext.getResources().getString(R.string.check_network), mContext);
                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());
            }

            @Override
            public void success(MainControllerForResponse responseObject, Response response) {
                try {
                    ResponseData responseData = responseObject.getResponseData();
                    if (responseObject.getStatusCode() == 200) {
                        // A missing ResponseData or status throws here; the catch logs it and
                        // finally still closes the dialog.
                        if (responseObject.getResponseData().getStatus().equalsIgnoreCase("0")) {
                            favourite.setImageResource(R.drawable.favorite);
                        } else {
                            favourite.setImageResource(R.drawable.favorite_red);
                        }
                        System.out.println("Success---" + responseData.getMessage());
                    } else {
                        Utility.showAlertDialog(mContext, mContext.getResources().getString(R.string.alert), responseObject.getResponseData().getMessage(), false);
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
     * Caches the row's views, including the suggestion line shown under the name.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView project_name, searchSuggestion;
        public ImageView background, logo_bg;
        public TextView username;
        public RelativeLayout rl_logo, rl_bg;
        private GradientDrawable drawable;
        public LinearLayout ll_main;

        public MyViewHolder(View view) {
            super(view);
            this.ll_main = view.findViewById(R.id.ll_main);
            this.rl_logo = view.findViewById(R.id.rl_logo);
            this.project_name = view.findViewById(R.id.project_name);
            this.searchSuggestion = view.findViewById(R.id.searchSuggestion);
            this.logo_bg = view.findViewById(R.id.logo_bg);
            this.background = view.findViewById(R.id.background);
            // mutate() gives this row its own background copy so recolouring one badge leaves
            // other rows unchanged.
            this.drawable = (GradientDrawable) rl_logo.getBackground().mutate();
            this.username = view.findViewById(R.id.username);

        }
    }
}
