/*
 * Shows a team's members in a RecyclerView inside TeamDetailActivity and lets a viewer of type "1"
 * change or remove them. onBindViewHolder fills each row with the member's name, either initials
 * on a name-colored circle or a downloaded logo, and a badge for members of type "1". Tapping a
 * row opens TeamChatThreadActivity for the member's team. The overflow button opens a popup whose
 * choices call callServiceForAddMember to set a new member type or callServiceForExitTeam to
 * remove the member. Both build a Retrofit client per call and show a progress dialog until the
 * reply; on a 200 status they edit the shared data list in place and redraw it.
 */
package com.norravio.bugcutter.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.norravio.bugcutter.Activity.TeamChatThreadActivity;
import com.norravio.bugcutter.Activity.TeamDetailActivity;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.EndPoints;
import com.norravio.bugcutter.Utility.ScaleToFitWidhtHeigthTransform;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.apiCaller.ApiCaller;
import com.norravio.bugcutter.model.MainControllerForResponse;
import com.norravio.bugcutter.model.ResponseData;
import com.norravio.bugcutter.model.TeamMembers;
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

public class TeamMemberListAdapter extends RecyclerView.Adapter<TeamMemberListAdapter.MyViewHolder> {
    /**
     * Backing list. It is the caller's own list object, so addMoreData and clear change the
     * caller's list too. It must not be null, since getItemCount reads its size.
     */
    ArrayList<TeamMembers> data;
    /**
     * The host screen, held as TeamDetailActivity rather than a plain Context because a successful
     * exit reply rewrites its team_members_count text.
     */
    final TeamDetailActivity mContext;
    private String add_member;
    private int[] mUsernameColors;
    /**
     * The signed-in viewer, not a list row. Its type decides whether the overflow button shows,
     * whether the menu titles are adjusted and whether the admin toggle acts.
     */
    TeamMembers user;

    /**
     * Caches a row's views once per inflated row, so binding does no view lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView background;
        private GradientDrawable drawable;
        public LinearLayout ll_main;
        public ImageView more;
        public RelativeLayout rl_bg;
        public RelativeLayout rl_logo;
        public RelativeLayout rl_user_type;
        public TextView team_name;
        public ImageView user_logo;
        public TextView user_type;
        public TextView username;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.ll_main = itemView.findViewById(R.id.ll_main);
            this.rl_logo = itemView.findViewById(R.id.rl_logo);
            this.rl_bg = itemView.findViewById(R.id.rl_bg);
            this.team_name = itemView.findViewById(R.id.team_name);
            this.user_logo = itemView.findViewById(R.id.user_logo);
            this.background = itemView.findViewById(R.id.background);
            this.rl_user_type = itemView.findViewById(R.id.rl_user_type);
            this.user_type = itemView.findViewById(R.id.user_type);
            this.more = itemView.findViewById(R.id.more);
            // mutate() gives this row its own copy of the circle background's state. Without it,
            // setColor on one row would recolor every row sharing that drawable resource.
            this.drawable = (GradientDrawable) this.rl_logo.getBackground().mutate();
            this.username = itemView.findViewById(R.id.username);
        }
    }

    public TeamMemberListAdapter(TeamDetailActivity mContext, ArrayList<TeamMembers> data, TeamMembers user) {
        this.mContext = mContext;
        this.data = data;
        this.user = user;
        this.mUsernameColors = mContext.getResources().getIntArray(R.array.username_colors);
    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_team_member_list, parent, false));
    }

    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Everything inside the try only affects display. The two listeners below are attached even if
     * binding throws. They capture position at bind time and read the member from data when
     * tapped.
     */
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try {
            holder.team_name.setText(this.data.get(position).getName());
            holder.username.setText(Utility.getFirstLastChar(this.data.get(position).getName()));
            // The circle color comes from the name first; it is overwritten with white below when
            // a logo image will cover the circle.
            holder.drawable.setColor(Utility.getUsernameColor(this.data.get(position).getName(), this.mContext));
            // A null or empty logo name shows the initials text and hides the image view. Any
            // other value is appended to the user image base URL and loaded by Picasso, with
            // profile_image as placeholder.
            if (this.data.get(position).getUser_logo() == null || this.data.get(position).getUser_logo().equalsIgnoreCase("")) {
                holder.username.setVisibility(View.VISIBLE);
                holder.user_logo.setVisibility(View.GONE);
                Picasso.with(this.mContext).load(R.drawable.profile_image).placeholder(R.drawable.profile_image).transform(new ScaleToFitWidhtHeigthTransform(150, false)).into(holder.user_logo);
            } else {
                holder.drawable.setColor(this.mContext.getResources().getColor(R.color.white));
                holder.username.setVisibility(View.GONE);
                holder.user_logo.setVisibility(View.VISIBLE);
                Picasso.with(this.mContext).load(Utility.getUserImageUrl(this.mContext) + this.data.get(position).getUser_logo()).placeholder(R.drawable.profile_image).transform(new ScaleToFitWidhtHeigthTransform(150, false)).into(holder.user_logo);
            }
            // The badge row shows only when the member's type equals "1", ignoring case. A null
            // type throws here and is caught below, which skips the rest of the display binding.
            if (this.data.get(position).getUser_type().equalsIgnoreCase("1")) {
                holder.rl_user_type.setVisibility(View.VISIBLE);
            } else {
                holder.rl_user_type.setVisibility(View.GONE);
            }
            // This reads the viewer's type, not the row's. For a viewer of type "1" every row gets
            // the overflow button; for anyone else no row does.
            if (this.user.getUser_type().equalsIgnoreCase("1")) {
                holder.more.setVisibility(View.VISIBLE);
            } else {
                holder.more.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Opens the member's team chat thread. The bundle holds a Teams object with the member's
        // team id, unique id and data type, and user type fixed to "0". It also holds the same ids
        // as plain strings, plus empty search and message strings.
        holder.ll_main.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    TeamMembers member = TeamMemberListAdapter.this.data.get(position);
                    Teams team = new Teams();
                    team.setId(member.getTeam_id());
                    team.setTeam_unique_id(member.getTeam_unique_id());
                    team.setData_type(member.getData_type());
                    team.setUser_type("0");
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("team", team);
                    bundle.putString("team_unique_id", member.getTeam_unique_id());
                    bundle.putString("team_id", member.getTeam_id());
                    bundle.putString("searchString", "");
                    bundle.putString("data_type", member.getData_type());
                    bundle.putString("message", "");
                    Intent intent = new Intent(TeamMemberListAdapter.this.mContext, TeamChatThreadActivity.class);
                    intent.putExtra("bundle", bundle);
                    TeamMemberListAdapter.this.mContext.startActivity(intent);
                    Utility.doAnim(TeamMemberListAdapter.this.mContext, "right");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        holder.more.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                try {
                    // The popup is anchored to the tapped button and shown before its titles are
                    // set. The titles depend on both the viewer's type and the member's type.
                    PopupMenu popupMenu = new PopupMenu(TeamMemberListAdapter.this.mContext, v);
                    popupMenu.getMenuInflater().inflate(R.menu.team_member_more, popupMenu.getMenu());
                    popupMenu.show();
                    // Titles change only for a viewer of type "1"; other viewers see the menu
                    // resource's titles. A member of type "1" gets "Dismiss as admin", and other
                    // members get "Make team admin". For types other than "1" and "2", the second
                    // item is hidden.
                    if (TeamMemberListAdapter.this.user.getUser_type().equalsIgnoreCase("1")) {
                        if (TeamMemberListAdapter.this.data.get(position).getUser_type().equalsIgnoreCase("1")) {
                            popupMenu.getMenu().getItem(0).setTitle("Dismiss as admin");
                            popupMenu.getMenu().getItem(2).setTitle("Remove " + TeamMemberListAdapter.this.data.get(position).getName());
                        } else if (TeamMemberListAdapter.this.data.get(position).getUser_type().equalsIgnoreCase("2")) {
                            popupMenu.getMenu().getItem(0).setTitle("Make team admin");
                            popupMenu.getMenu().getItem(2).setTitle("Remove " + TeamMemberListAdapter.this.data.get(position).getName());
                        } else {
                            popupMenu.getMenu().getItem(0).setTitle("Make team admin");
                            popupMenu.getMenu().getItem(2).setTitle("Remove " + TeamMemberListAdapter.this.data.get(position).getName());
                            popupMenu.getMenu().getItem(1).setVisible(false);
                        }
                    }
                    // Member types sent to the server: "1" admin, "2" member, "3" guest
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            // The admin item toggles the type: a type "1" member is sent "2", a
                            // type "2" member is sent "1", and any other type is sent "1". It does
                            // nothing unless the viewer is type "1". The guest item always sends
                            // "3", and remove calls callServiceForExitTeam. Each choice checks the
                            // network first and shows the check_network message when offline.
                            switch (item.getItemId()) {
                                case R.id.make_admin:
                                    if (TeamMemberListAdapter.this.user.getUser_type().equalsIgnoreCase("1")) {
                                        if (TeamMemberListAdapter.this.data.get(position).getUser_type().equalsIgnoreCase("1")) {
                                            if (Utility.isNetworkAvailable(TeamMemberListAdapter.this.mContext)) {
                                                TeamMemberListAdapter.this.callServiceForAddMember(TeamMemberListAdapter.this.mContext, TeamMemberListAdapter.this.data.get(position).getUser_id(), TeamMemberListAdapter.this.data.get(position).getTeam_id(), "2", position);
                                            } else {
                                                Utility.showMessage(TeamMemberListAdapter.this.mContext.getResources().getString(R.string.check_network), TeamMemberListAdapter.this.mContext);
                                            }
                                        } else if (TeamMemberListAdapter.this.data.get(position).getUser_type().equalsIgnoreCase("2")) {
                                            if (Utility.isNetworkAvailable(TeamMemberListAdapter.this.mContext)) {
                                                TeamMemberListAdapter.this.callServiceForAddMember(TeamMemberListAdapter.this.mContext, TeamMemberListAdapter.this.data.get(position).getUser_id(), TeamMemberListAdapter.this.data.get(position).getTeam_id(), "1", position);
                                            } else {
                                                Utility.showMessage(TeamMemberListAdapter.this.mContext.getResources().getString(R.string.check_network), TeamMemberListAdapter.this.mContext);
                                            }
                                        } else if (Utility.isNetworkAvailable(TeamMemberListAdapter.this.mContext)) {
                                            TeamMemberListAdapter.this.callServiceForAddMember(TeamMemberListAdapter.this.mContext, TeamMemberListAdapter.this.data.get(position).getUser_id(), TeamMemberListAdapter.this.data.get(position).getTeam_id(), "1", position);
                                        } else {
                                            Utility.showMessage(TeamMemberListAdapter.this.mContext.getResources().getString(R.string.check_network), TeamMemberListAdapter.this.mContext);
                                        }
                                    }
                                    break;
                                case R.id.make_guest:
                                    if (Utility.isNetworkAvailable(TeamMemberListAdapter.this.mContext)) {
                                        TeamMemberListAdapter.this.callServiceForAddMember(TeamMemberListAdapter.this.mContext, TeamMemberListAdapter.this.data.get(position).getUser_id(), TeamMemberListAdapter.this.data.get(position).getTeam_id(), "3", position);
                                        break;
                                    } else {
                                        Utility.showMessage(TeamMemberListAdapter.this.mContext.getResources().getString(R.string.check_network), TeamMemberListAdapter.this.mContext);
                                        break;
                                    }
                                case R.id.remove:
                                    if (Utility.isNetworkAvailable(TeamMemberListAdapter.this.mContext)) {
                                        TeamMemberListAdapter.this.callServiceForExitTeam(TeamMemberListAdapter.this.mContext, TeamMemberListAdapter.this.data.get(position).getUser_id(), TeamMemberListAdapter.this.data.get(position).getTeam_id(), position);
                                        break;
                                    } else {
                                        Utility.showMessage(TeamMemberListAdapter.this.mContext.getResources().getString(R.string.check_network), TeamMemberListAdapter.this.mContext);
                                        break;
                                    }
                            }
                            // Returns true for every item, so the click counts as handled even
                            // when no request was sent.
                            return true;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public int getItemCount() {
        return this.data.size();
    }

    /**
     * Swaps in the given list object itself, not a copy, and redraws all rows.
     */
    public void updateList(ArrayList<TeamMembers> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, for example a next page: with 20 rows and 10 new ones, the
     * adapter then shows 30.
     */
    public void addMoreData(ArrayList<TeamMembers> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Empties the current list object rather than replacing it, so any other holder of that list
     * also sees it empty.
     */
    public void clear() {
        this.data.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes a member from the team. `member_id` is the member being removed and `user_id` is the
     * signed-in user from preferences. On a 200 reply the row at `position` is removed and the
     * participant count drops by one, e.g. 25 members leave "24 Participants".
     */
    final void callServiceForExitTeam(final TeamDetailActivity mContext, String user_id, String team_id, final int position) {
        // The progress dialog shown here is stopped both in failure and in the finally block of
        // success.
        Utility.runProgressDialog(mContext);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("member_id", user_id);
        hashMap.put("user_id", Utility.getPreferences(mContext, "user_id"));
        hashMap.put("team_id", team_id);
        // A new client is built per call with 60-second read and connect timeouts. The RestAdapter
        // below is also built per call, logs at FULL level under one tag, and sends the form
        // through teamExit asynchronously to the callback.
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        new RestAdapter.Builder().setClient(new OkClient(okHttpClient)).setEndpoint(EndPoints.BASE_URL).setLog(new RestAdapter.Log() {
            public void log(String msg) {
                Log.i("Res Project List----", msg);
            }
        }).setLogLevel(RestAdapter.LogLevel.FULL).build().create(ApiCaller.class).teamExit(hashMap, new Callback<MainControllerForResponse>() {
            // Every transport error, including a timeout or an HTTP error status, shows the same
            // check_network message and leaves the list unchanged.
            public void failure(RetrofitError error) {
                Utility.showMessage(mContext.getResources().getString(R.string.check_network), mContext);
                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());
            }

            public void success(MainControllerForResponse responseObject, Response response) {
                try {
                    ResponseData responseData = responseObject.getResponseData();
                    // The status checked is the one in the response body. Any value other than 200
                    // shows the server's message in an alert and leaves the row in place.
                    if (responseObject.getStatusCode() == 200) {
                        // Removes by the position captured when the menu was built, then redraws
                        // every row.
                        TeamMemberListAdapter.this.data.remove(position);
                        TeamMemberListAdapter.this.notifyDataSetChanged();
                        // The team's size less one: the list may hold only the pages loaded so far.
                        int teamSize = Integer.parseInt(mContext.team_members_count.getText().toString().split(" ")[0]);
                        // The count text must begin with a number followed by a space. Otherwise
                        // parseInt throws, the catch below only prints it, and the row stays
                        // removed while the old count is shown.
                        mContext.team_members_count.setText((teamSize - 1) + " Participants");
                        System.out.println("Success---" + responseData.getMessage());
                    } else {
                        Utility.showAlertDialog(mContext, mContext.getResources().getString(R.string.alert), responseObject.getResponseData().getMessage(), false);
                        System.out.println("Failure----" + responseData.getMessage());
                    }
                } catch (Exception e) {
                    // Exceptions such as missing response data or an unparsable count are only
                    // printed; finally still closes the dialog.
                    System.out.println("Message---" + e.getMessage());
                } finally {
                    Utility.stopProgressDialog();
                }
            }
        });
    }

    /**
     * Sets a member's type on the server. Here user_id is the member's id and is sent as
     * member_id; member_type is the new type chosen in the menu. Unlike the exit call, no
     * signed-in user id goes in the form. On a 200 body status, the row's type is also changed
     * locally so the badge and menu titles follow without a reload. For example, making a type "2"
     * member admin stores "1" and shows the badge.
     */
    final void callServiceForAddMember(Activity activity, String user_id, String team_id, final String member_type, final int position) {
        Utility.runProgressDialog(activity);
        final HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("team_id", team_id);
        hashMap.put("member_id", user_id);
        hashMap.put("member_type", member_type);
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        new RestAdapter.Builder().setClient(new OkClient(okHttpClient)).setEndpoint(EndPoints.BASE_URL).setLog(new RestAdapter.Log() {
            public void log(String msg) {
                Log.i("Res Project List----", msg);
            }
        }).setLogLevel(RestAdapter.LogLevel.FULL).build().create(ApiCaller.class).teamMemberAdd(hashMap, new Callback<MainControllerForResponse>() {
            // Every error shows the same check_network message, closes the dialog and leaves the
            // row's type as it was.
            public void failure(RetrofitError error) {
                Utility.showMessage(activity.getResources().getString(R.string.check_network), activity);
                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());
            }

            public void success(MainControllerForResponse responseObject, Response response) {
                try {
                    ResponseData responseData = responseObject.getResponseData();
                    // A non-200 body status shows the server's message in an alert, and the local
                    // type is not changed.
                    if (responseObject.getStatusCode() == 200) {
                        TeamMemberListAdapter.this.data.get(position).setUser_type(member_type);
                        TeamMemberListAdapter.this.notifyDataSetChanged();
                        System.out.println("Success---" + responseData.getMessage());
                    } else {
                        Utility.showAlertDialog(activity, activity.getResources().getString(R.string.alert), responseObject.getResponseData().getMessage(), false);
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
}
