/*
 * Lists users found for adding to one team, and adds the chosen user through the teamMemberAdd
 * service. Each row shows the user's name and email, plus either initials on a name-colored circle
 * or a downloaded logo. The add button checks the network and calls callServiceForAddMember with
 * that user's id. On a 200 body status it shows the server message, broadcasts
 * BROADCAST_ACTION_TEAM_DETAIL with team_member set to "true", and finishes the host activity. Any
 * other status leaves the screen open with an alert.
 */
package com.norravio.bugcutter.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.Constants;
import com.norravio.bugcutter.Utility.EndPoints;
import com.norravio.bugcutter.Utility.ScaleToFitWidhtHeigthTransform;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.apiCaller.ApiCaller;
import com.norravio.bugcutter.model.MainControllerForResponse;
import com.norravio.bugcutter.model.ResponseData;
import com.norravio.bugcutter.model.Teams;
import com.norravio.bugcutter.model.Userlist;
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

public class TeamMemberSearchListAdapter extends RecyclerView.Adapter<TeamMemberSearchListAdapter.MyViewHolder> {
    /**
     * Search results, read by position at bind time and tap time and never changed by this
     * adapter.
     */
    private ArrayList<Userlist> data;
    /**
     * The host activity. It is also the target of finish() after a successful add.
     */
    private final Activity mContext;
    /**
     * The team that users are added to; only its id is sent.
     */
    private Teams team;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView add_member;
        public ImageView background;
        private GradientDrawable drawable;
        public LinearLayout ll_main;
        public ImageView logo_bg;
        public RelativeLayout rl_bg;
        public RelativeLayout rl_logo;
        public TextView team_email;
        public TextView team_name;
        public TextView username;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.ll_main = itemView.findViewById(R.id.ll_main);
            this.rl_logo = itemView.findViewById(R.id.rl_logo);
            this.team_name = itemView.findViewById(R.id.team_name);
            this.team_email = itemView.findViewById(R.id.team_email);
            this.add_member = itemView.findViewById(R.id.add_member);
            this.logo_bg = itemView.findViewById(R.id.logo_bg);
            this.background = itemView.findViewById(R.id.background);
            // mutate() keeps each row's circle color separate. Otherwise setColor would change the
            // drawable state shared by all rows.
            this.drawable = (GradientDrawable) this.rl_logo.getBackground().mutate();
            this.username = itemView.findViewById(R.id.username);
        }
    }

    public TeamMemberSearchListAdapter(Activity mContext, ArrayList<Userlist> data, Teams team) {
        this.mContext = mContext;
        this.data = data;
        this.team = team;
    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_team_member_search_list, parent, false));
    }

    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try {
            Userlist member = this.data.get(position);
            holder.team_name.setText(member.getName());
            holder.team_email.setText(member.getEmail());
            holder.username.setText(Utility.getFirstLastChar(member.getName()));
            // The name color is set first and replaced with white when a logo image will cover the
            // circle.
            holder.drawable.setColor(Utility.getUsernameColor(member.getName(), this.mContext));
            // A null or empty logo shows the initials and hides the image view. Otherwise Picasso
            // loads the user image base URL plus the logo name, with profile_image as placeholder.
            if (member.getUser_logo() == null || member.getUser_logo().equalsIgnoreCase("")) {
                holder.username.setVisibility(View.VISIBLE);
                holder.logo_bg.setVisibility(View.GONE);
            } else {
                holder.drawable.setColor(this.mContext.getResources().getColor(R.color.white));
                holder.username.setVisibility(View.GONE);
                holder.logo_bg.setVisibility(View.VISIBLE);
                Picasso.with(this.mContext).load(Utility.getUserImageUrl(this.mContext) + member.getUser_logo()).placeholder(R.drawable.profile_image).transform(new ScaleToFitWidhtHeigthTransform(120, false)).into(holder.logo_bg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.ll_main.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });
        // The user id is read at tap time from the position bound here. When offline, only the
        // check_network message shows.
        holder.add_member.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (Utility.isNetworkAvailable(TeamMemberSearchListAdapter.this.mContext)) {
                    TeamMemberSearchListAdapter.this.callServiceForAddMember(TeamMemberSearchListAdapter.this.data.get(position).getId());
                } else {
                    Utility.showMessage(TeamMemberSearchListAdapter.this.mContext.getResources().getString(R.string.check_network), TeamMemberSearchListAdapter.this.mContext);
                }
            }
        });
    }

    public int getItemCount() {
        return this.data.size();
    }

    /**
     * Adds the user with a fixed member_type of "2", along with the team id and the signed-in user
     * id from preferences. The progress dialog started here is stopped in failure and in the
     * finally block of success.
     */
    private void callServiceForAddMember(String user_id) {
        Utility.runProgressDialog(this.mContext);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("team_id", this.team.getId());
        hashMap.put("member_id", user_id);
        hashMap.put("member_type", "2");
        hashMap.put("user_id", Utility.getPreferences(this.mContext, "user_id"));
        // The client and RestAdapter are built per call, with 60-second timeouts and FULL logging.
        // The request runs asynchronously and reports to the callback below.
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        new RestAdapter.Builder().setClient(new OkClient(okHttpClient)).setEndpoint(EndPoints.BASE_URL).setLog(new RestAdapter.Log() {
            public void log(String msg) {
                Log.i("Res Project List----", msg);
            }
        }).setLogLevel(RestAdapter.LogLevel.FULL).build().create(ApiCaller.class).teamMemberAdd(hashMap, new Callback<MainControllerForResponse>() {
            // Every transport or HTTP error shows the same check_network message and leaves the
            // screen open.
            public void failure(RetrofitError error) {
                Utility.showMessage(TeamMemberSearchListAdapter.this.mContext.getResources().getString(R.string.check_network), TeamMemberSearchListAdapter.this.mContext);
                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());
            }

            public void success(MainControllerForResponse responseObject, Response response) {
                try {
                    ResponseData responseData = responseObject.getResponseData();
                    // The body's status decides the outcome. On 200, the broadcast tells listeners
                    // for BROADCAST_ACTION_TEAM_DETAIL that a member was added. The host activity
                    // is then finished, so this screen closes after one successful add.
                    if (responseObject.getStatusCode() == 200) {
                        Utility.showMessage(responseObject.getResponseData().getMessage(), TeamMemberSearchListAdapter.this.mContext);
                        Intent intent = new Intent();
                        intent.setAction(Constants.BROADCAST_ACTION_TEAM_DETAIL);
                        intent.putExtra("team_member", "true");
                        TeamMemberSearchListAdapter.this.mContext.sendBroadcast(intent);
                        TeamMemberSearchListAdapter.this.mContext.finish();
                        Utility.doAnim(TeamMemberSearchListAdapter.this.mContext, "right");
                        System.out.println("Success---" + responseData.getMessage());
                    } else {
                        Utility.showAlertDialog(TeamMemberSearchListAdapter.this.mContext, TeamMemberSearchListAdapter.this.mContext.getResources().getString(R.string.alert), responseObject.getResponseData().getMessage(), false);
                        System.out.println("Failure----" + responseData.getMessage());
                    }
                } catch (Exception e) {
                    // Exceptions inside success, such as missing response data, are only printed;
                    // finally still stops the dialog.
                    System.out.println("Message---" + e.getMessage());
                } finally {
                    Utility.stopProgressDialog();
                }
            }
        });
    }
}
