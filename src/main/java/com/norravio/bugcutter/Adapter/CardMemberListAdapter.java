/*
 * Lists team members with a checkbox showing whether each one is on the card bug_id, judged by
 * matching user ids against cardMembers. Checking or unchecking sends an add or remove request
 * through Retrofit to EndPoints.BASE_URL. When the reply's status code is 200, CardMemberDAO is
 * updated for the card, cardMembers is read back from it, and the hosting activity is cast to
 * CardDetailActivity and told to refresh. Without a network nothing is sent, and the checkbox
 * returns to its previous state.
 */
package com.norravio.bugcutter.Adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norravio.bugcutter.Activity.CardDetailActivity;
import com.norravio.bugcutter.CustomUi.RoundImageView;
import com.norravio.bugcutter.DbHandler.dbDao.CardMemberDAO;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.Constants;
import com.norravio.bugcutter.Utility.EndPoints;
import com.norravio.bugcutter.Utility.ScaleToFitWidhtHeigthTransform;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.apiCaller.ApiCaller;
import com.norravio.bugcutter.model.CardMembers;
import com.norravio.bugcutter.model.MainControllerForResponse;
import com.norravio.bugcutter.model.ResponseData;
import com.norravio.bugcutter.model.TeamMembers;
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

public class CardMemberListAdapter extends RecyclerView.Adapter<CardMemberListAdapter.MyViewHolder> {

    /**
     * The team members shown as rows. Each row's checkbox state is derived from this list and
     * cardMembers together.
     */
    private ArrayList<TeamMembers> data;
    /**
     * The card's members, as passed in at construction and read again after each add or remove, so
     * that a rebound row shows its current state.
     */
    private ArrayList<CardMembers> cardMembers;
    private final Activity mContext;
    /**
     * Card id, sent as card_id in both requests and used as the key for CardMemberDAO reads and
     * writes.
     */
    private String bug_id;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView username, member_name;
        public RelativeLayout rl_logo;
        public RoundImageView logo_bg;
        private CheckBox check_card_member;
        private GradientDrawable drawable;

        public MyViewHolder(View view) {
            super(view);
            rl_logo = view.findViewById(R.id.rl_logo);
            username = view.findViewById(R.id.username);
            member_name = view.findViewById(R.id.member_name);
            logo_bg = view.findViewById(R.id.logo_bg);
            check_card_member = view.findViewById(R.id.check_card_member);
            // Mutating keeps the per-row tint from leaking into other views that share the
            // background resource.
            drawable = (GradientDrawable) rl_logo.getBackground().mutate();

        }
    }


    public CardMemberListAdapter(Activity mContext, ArrayList<TeamMembers> data, ArrayList<CardMembers> cardMembers, String bug_id) {
        this.mContext = mContext;
        this.data = data;
        this.cardMembers = cardMembers;
        this.bug_id = bug_id;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_card_member_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try {
            holder.member_name.setText(data.get(position).getName());
            holder.username.setText(Utility.getFirstLastChar(data.get(position).getName()));
            holder.drawable.setColor(Utility.getUsernameColor(data.get(position).getName(), mContext));
            // The checkbox is set on every bind because holders are recycled; without this a
            // reused row could show another member's tick.
            if (isCardMember(data.get(position))) {
                holder.check_card_member.setChecked(true);
            } else {
                holder.check_card_member.setChecked(false);
            }
            // As in CardMemberAdapter, a logo replaces the letters and the tint becomes white, and
            // both views get their visibility set either way.
            if (data.get(position).getUser_logo() != null
                    && !data.get(position).getUser_logo().equalsIgnoreCase("")) {
                holder.drawable.setColor(mContext.getResources().getColor(R.color.white));
                holder.username.setVisibility(View.GONE);
                holder.logo_bg.setVisibility(View.VISIBLE);
                Picasso.with(mContext).load(Utility.getUserImageUrl(mContext) + data.get(position).getUser_logo())
                        .placeholder(R.drawable.group_icon_1).transform(new ScaleToFitWidhtHeigthTransform(120, false))
                        .into(holder.logo_bg);
            } else {
                holder.username.setVisibility(View.VISIBLE);
                holder.logo_bg.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.rl_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        holder.check_card_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself before its click listener runs, so isChecked here is
                // the state the user just chose, and true means "add".
                if (holder.check_card_member.isChecked()) {
                    if (Utility.isNetworkAvailable(mContext)) {
                        // The tick stays as tapped while the request runs. After a reply, the
                        // shown state comes from cardMembers the next time the row is bound.
                        callServiceForAddMember(data.get(position).getUser_id());
                    } else {
                        // With no network nothing is sent, so the checkbox goes back.
                        holder.check_card_member.setChecked(false);
                        Utility.showMessage(mContext.getResources().getString(R.string.check_network), mContext);
                    }
                } else {
                    if (Utility.isNetworkAvailable(mContext)) {
                        callServiceForRemoveMember(data.get(position).getUser_id());
                    } else {
                        holder.check_card_member.setChecked(true);
                        Utility.showMessage(mContext.getResources().getString(R.string.check_network), mContext);
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Linear scan of cardMembers comparing user ids without regard to case, stopping at the first
     * match. For example, "U7" against ids ["u3", "u7"] matches at i = 1 and returns true. An
     * empty cardMembers gives false.
     */
    public boolean isCardMember(TeamMembers member) {
        boolean flag = false;
        for (int i = 0; i < cardMembers.size(); i++) {
            if (member.getUser_id().equalsIgnoreCase(cardMembers.get(i).getUser_id())) {
                flag = true;
                break;
            }
        }
        return flag;
    }


    /**
     * Sends the add request for member user_id. The form holds the signed-in user from
     * preferences, the card id, the current board from Constants.currentProjectId and the member
     * id. The leading "" makes a missing preference value go out as the text "null".
     */
    private void callServiceForAddMember(String user_id) {
        Utility.runProgressDialog(mContext);
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", "" + Utility.getPreferences(mContext, "user_id"));
        map.put("card_id", bug_id);
        map.put("board_id", Utility.getPreferences(mContext, Constants.currentProjectId));
        map.put("member_id", user_id);

        // A new client and RestAdapter are built on each call with 30-minute read and connect
        // timeouts. Full request and response logging goes to Logcat under the tag shown.
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(30, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(30, TimeUnit.MINUTES);

        RestAdapter adapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String message) {
                        Log.i("Res attachment----", message);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();

        ApiCaller apiCaller = adapter.create(ApiCaller.class);
        apiCaller.card_member_add(map, new Callback<MainControllerForResponse>() {

            @Override
            public void failure(RetrofitError error) {
                // The dialog started above is stopped on failure as well, after showing the
                // error's text.
                Utility.showMessage("" + error.toString(), mContext);
                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());
            }

            @Override
            public void success(MainControllerForResponse response, Response response2) {
                try {
                    // The dialog is stopped first, so it closes even if a later step throws into
                    // the catch below.
                    Utility.stopProgressDialog();
                    ResponseData responseData = response.getResponseData();
                    // The status code is read from the response body's own field, and it decides
                    // whether local data changes.
                    if (response.getStatusCode() == 200) {
                        // Only the first member in the reply is stored under bug_id. An empty
                        // member list throws and lands in the catch, so no refresh or toast
                        // follows.
                        CardMemberDAO.addCardMember(responseData.getCardMembers().get(0), bug_id);
                        // Re-reading from the DAO makes isCardMember see the new member when rows
                        // are rebound after the activity refresh.
                        cardMembers = CardMemberDAO.getCardMembersList(bug_id);
                        ((CardDetailActivity) mContext).refreshData();
                        Toast.makeText(mContext, "" + response.getResponseData().getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "" + response.getResponseData().getMessage(), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Builds the same form and client as the add request, but calls the remove endpoint.
     */
    private void callServiceForRemoveMember(String user_id) {
        Utility.runProgressDialog(mContext);
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", "" + Utility.getPreferences(mContext, "user_id"));
        map.put("card_id", bug_id);
        map.put("board_id", Utility.getPreferences(mContext, Constants.currentProjectId));
        map.put("member_id", user_id);

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(30, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(30, TimeUnit.MINUTES);

        RestAdapter adapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String message) {
                        Log.i("Res attachment----", message);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();

        ApiCaller apiCaller = adapter.create(ApiCaller.class);
        apiCaller.card_member_remove(map, new Callback<MainControllerForResponse>() {

            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage("" + error.toString(), mContext);
                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());
            }

            @Override
            public void success(MainControllerForResponse response, Response response2) {
                try {
                    Utility.stopProgressDialog();
                    response.getResponseData();
                    if (response.getStatusCode() == 200) {
                        // The member is removed locally by the id that was sent, not by anything
                        // in the reply, and then cardMembers is reloaded for this card.
                        CardMemberDAO.removeCardMember(user_id, bug_id);
                        cardMembers = CardMemberDAO.getCardMembersList(bug_id);
                        ((CardDetailActivity) mContext).refreshData();
                        Toast.makeText(mContext, "" + response.getResponseData().getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "" + response.getResponseData().getMessage(), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
