/*
 * Shows a conversation's messages in a RecyclerView, putting the current user's own messages in
 * the right-hand row layout and everyone else's in the left-hand one. getItemViewType compares
 * each message's created_by with the stored user_id preference, onCreateViewHolder inflates the
 * layout for that type, and onBindViewHolder fills in the sender name and colour, logo, message
 * text and time. The adapter reads and writes the list it was given, and addData inserts new
 * messages at its front before a full refresh.
 */
package com.norravio.bugcutter.Adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.norravio.bugcutter.CustomUi.CustomRegularTextView;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.ScaleToFitWidhtHeigthTransform;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.model.BoardNotificationResult;
import com.squareup.picasso.Picasso;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;

public class ChatThreadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to read the stored user_id when typing rows and to load logos with Picasso, so it must
     * be set before any row is typed or bound.
     */
    Context mContext;
    /**
     * The caller's own list object, not a copy: addData inserts into it, and getItemCount and
     * every bind read it directly.
     */
    ArrayList<BoardNotificationResult> board_notification_result;

    /**
     * Leaves the context and list null, so counting and binding rows need the two-argument
     * constructor.
     */
    public ChatThreadAdapter() {

    }


    /**
     * Serves both row layouts; findViewById gives null for an id the inflated layout lacks, which
     * is why sender_name and sender_logo are null-checked before use.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_message;
        ImageView imageView4;
        EmojiconTextView message;
        CustomRegularTextView time, sender_name;
        ImageView sender_logo;

        public ViewHolder(View itemView) {
            super(itemView);
            this.imageView4 = itemView.findViewById(R.id.imageView4);
            this.message = itemView.findViewById(R.id.message);
            this.time = itemView.findViewById(R.id.time);
            this.ll_message = itemView.findViewById(R.id.ll_message);
            this.sender_name = itemView.findViewById(R.id.sender_name);
            this.sender_logo = itemView.findViewById(R.id.sender_logo);


        }
    }

    public ChatThreadAdapter(Context context, ArrayList<BoardNotificationResult> board_notification_result) {
        this.mContext = context;
        this.board_notification_result = board_notification_result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // getItemViewType returns only 0 or 1, so one of these two layouts is inflated for every
        // row.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_item_right, parent, false);
        } else if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_item_left, parent, false);
        }
        return new ChatThreadAdapter.ViewHolder(view);
    }


    @Override
    public int getItemViewType(int position) {
        // 0 for messages created by the current user, 1 for everyone else
        try {
            // A null created_by throws here; the catch then leaves position unchanged, so the
            // switch below returns it when it is 0 or 1 and 0 otherwise, e.g. a failure at
            // position 1 gives type 1 and at position 5 gives type 0.
            String user = board_notification_result.get(position).getCreated_by();
            String id = Utility.getPreferences(mContext, "user_id");
            int type = 0;
            // equalsIgnoreCase is false for a null id, so with no stored user_id every row is
            // typed 1.
            if (user.equalsIgnoreCase(id)) {
                type = 0;
            } else {
                type = 1;
            }
            // The computed type is stored in position so that the switch below serves both the
            // normal path and the failed one.
            position = type;
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (position) {
            case 0:
                return 0;
            case 1:
                return 1;
        }

        return 0;


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            if (((ViewHolder) holder).sender_name != null) {
                ((ViewHolder) holder).sender_name.setText(board_notification_result.get(position).getSender());
                ((ViewHolder) holder).sender_name.setTextColor(Utility.getUsernameColor(board_notification_result.get(position).getSender(), mContext));
            }
            // The logo is loaded only when the model has a logo name; otherwise the view shows
            // the default profile picture.
            if (((ViewHolder) holder).sender_logo != null && board_notification_result.get(position).getSender_logo() != null) {
                Picasso.with(mContext).load(
                        Utility.getUserImageUrl(mContext) + board_notification_result.get(position).getSender_logo()).
                        placeholder(R.drawable.profile_image).
                        transform(new ScaleToFitWidhtHeigthTransform(50, false)).into(((ViewHolder) holder).sender_logo);
            } else if (((ViewHolder) holder).sender_logo != null) {
                // Loading the default image explicitly replaces any logo a recycled view still
                // shows from an earlier row.
                Picasso.with(mContext).load(R.drawable.profile_image).into(((ViewHolder) holder).sender_logo);
            }


            ((ViewHolder) holder).message.setText(Html.fromHtml(StringEscapeUtils.unescapeJava(board_notification_result.get(position).getName())));
            ((ViewHolder) holder).time.setText(Utility.parseDateToddMMyyyy(board_notification_result.get(position).getCreation_time()));

        } catch (Exception e) {
            // A failure while binding is only logged, leaving the row's remaining views as they
            // were.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return board_notification_result.size();
    }

    /**
     * Puts one message first, where the reversed list shows the newest, and refreshes the whole
     * list; the new row's side depends on whether created_by matches the stored user_id.
     */
    public void addData(String created_by, String sender, String sender_logo, String name, String creation_time) {
        BoardNotificationResult message = new BoardNotificationResult(created_by, sender, sender_logo, name, creation_time);
        board_notification_result.add(0, message);
        // A full refresh rather than an insert notification re-runs getItemViewType and rebinds
        // every row, since each existing item has shifted down by one position.
        notifyDataSetChanged();


    }
}
