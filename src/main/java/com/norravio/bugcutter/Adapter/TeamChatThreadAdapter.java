/*
 * Binds a team chat's message list to a RecyclerView, choosing one of eight row layouts by whether
 * the current user sent the message and whether its type names an image, a video, a notification
 * or another file. onBindViewHolder fills each row through the ViewHolder setters, looks up any
 * replied-to message through MessageDAO for a quoted preview, and wires taps that open viewers,
 * downloads or files, plus long presses that open an options popup. The delete, edit and pin
 * actions call the server through Retrofit and, on a 200 status, update the local database and the
 * shared message list before a full notifyDataSetChanged. Search mode, the team record and the
 * message list are adapter state that every rebind reads.
 */
package com.norravio.bugcutter.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.norravio.bugcutter.Activity.PhotoImageTouchActivity;
import com.norravio.bugcutter.Activity.TeamListActivity;
import com.norravio.bugcutter.Activity.VideoPlayerActivity;
import com.norravio.bugcutter.CustomUi.CustomRegularTextView;
import com.norravio.bugcutter.DbHandler.dbDao.MessageDAO;
import com.norravio.bugcutter.DbHandler.dbDao.TeamDAO;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.FileOpen;
import com.norravio.bugcutter.Utility.PicassoImageGetter;
import com.norravio.bugcutter.Utility.ScaleToFitWidhtHeigthTransform;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.apiCaller.ApiCaller;
import com.norravio.bugcutter.model.MainControllerForResponse;
import com.norravio.bugcutter.model.ResponseData;
import com.norravio.bugcutter.model.TeamMessages;
import com.norravio.bugcutter.model.Teams;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

import static com.norravio.bugcutter.Utility.EndPoints.BASE_URL;
import static com.norravio.bugcutter.Utility.ImageOperationUtil.Application_Directory;

/**
 * Every public method that changes the list or the search state ends in notifyDataSetChanged
 * rather than item-level notifications, so every row rebinds; refreshTeamDetail is the exception
 * and rebinds nothing.
 */
public class TeamChatThreadAdapter extends RecyclerView.Adapter<TeamChatThreadAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so the caller's list and this adapter see the same additions,
     * clears and removals; getMessageList hands back this same object.
     */
    ArrayList<TeamMessages> teamMessages;
    Context mContext;
    /**
     * Set only once the adapter is attached; the reply-preview click scrolls through it, so that
     * click needs attachment first.
     */
    RecyclerView mRecyclerView;
    /**
     * While true, setMessage highlights rows whose text contains searchStr ignoring case;
     * searchEnd clears only this flag and leaves searchStr in place.
     */
    private boolean searchFlag = false;
    private String searchStr = "";
    /**
     * Team record read for the show-member-name setting, the edit and pin request parameters, the
     * video player extras and the message links; refreshTeamDetail may replace it.
     */
    private Teams teams;
    private int[] mUsernameColors;

    /**
     * Takes an Activity because later steps cast mContext to Activity for transitions, dialogs,
     * animations and keyboard handling.
     */
    public TeamChatThreadAdapter(Activity mContext, ArrayList<TeamMessages> teamMessages, Teams teams) {
        this.mContext = mContext;
        this.teamMessages = teamMessages;
        mUsernameColors = mContext.getResources().getIntArray(R.array.username_colors);
        this.teams = teams;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Stored so the reply-preview click can scroll to the parent message's row.
        mRecyclerView = recyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns the eight constants handled below, so one of the cases
        // always sets layout.
        int layout = -1;
        switch (viewType) {
            case TeamMessages.TYPE_MESSAGE_RIGHT:
                layout = R.layout.row_chat_item_right_message;
                break;
            case TeamMessages.TYPE_IMAGE_RIGHT:
                layout = R.layout.row_chat_item_right_image;
                break;
            case TeamMessages.TYPE_VIDEO_RIGHT:
                layout = R.layout.row_chat_item_right_video;
                break;
            case TeamMessages.TYPE_FILE_RIGHT:
                layout = R.layout.row_chat_item_right_file;
                break;
            case TeamMessages.TYPE_MESSAGE_LEFT:
                layout = R.layout.row_chat_item_left_message;
                break;
            case TeamMessages.TYPE_IMAGE_LEFT:
                layout = R.layout.row_chat_item_left_image;
                break;
            case TeamMessages.TYPE_VIDEO_LEFT:
                layout = R.layout.row_chat_item_left_video;
                break;
            case TeamMessages.TYPE_FILE_LEFT:
                layout = R.layout.row_chat_item_left_file;
                break;
        }
        // Inflates with the parent's context and attachToRoot false, because RecyclerView attaches
        // the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false);
        return new ViewHolder(view);

    }


    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }


    /**
     * The layout depends on two facts: whether created_by equals the stored user id ignoring case,
     * and which keyword the type string contains, checked in the order image, video, notification.
     * For example, 'video/mp4' from another user gives TYPE_VIDEO_LEFT and 'application/pdf' from
     * the current user gives TYPE_FILE_RIGHT; a type containing both 'image' and 'video' counts as
     * an image. Any exception, such as a null creator or type, falls through to the default below.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            // Own messages use the right-side layouts (0-3), others the left-side ones (4-7).
            if (teamMessages.get(position).getCreated_by().equalsIgnoreCase(Utility.getPreferences(mContext, "user_id"))) {
                if (teamMessages.get(position).getType().contains("image")) {
                    return TeamMessages.TYPE_IMAGE_RIGHT;
                } else if (teamMessages.get(position).getType().contains("video")) {
                    return TeamMessages.TYPE_VIDEO_RIGHT;
                } else if (teamMessages.get(position).getType().contains("notification")) {
                    return TeamMessages.TYPE_MESSAGE_RIGHT;
                } else {
                    return TeamMessages.TYPE_FILE_RIGHT;
                }
            } else {
                if (teamMessages.get(position).getType().contains("image")) {
                    return TeamMessages.TYPE_IMAGE_LEFT;
                } else if (teamMessages.get(position).getType().contains("video")) {
                    return TeamMessages.TYPE_VIDEO_LEFT;
                } else if (teamMessages.get(position).getType().contains("notification")) {
                    return TeamMessages.TYPE_MESSAGE_LEFT;
                } else {
                    return TeamMessages.TYPE_FILE_LEFT;
                }
            }
        } catch (Exception e) {
            // Only logs; the method then returns the fallback type.
            e.printStackTrace();
        }
        // A message without a type or creator shows as a plain message on the left.
        return TeamMessages.TYPE_MESSAGE_LEFT;


    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int listPosition) {
        holder.itemView.setLongClickable(true);
        // Captured by the tap listeners below; the long-press listeners capture listPosition
        // instead and read the list again when the menu opens.
        final TeamMessages message=teamMessages.get(listPosition);
        // One try covers all data binding: an exception, for example from a null type or a
        // non-numeric size, skips the remaining binding steps for this row, but the listeners set
        // after the catch are still attached.
        try {

            holder.setSenderName(message.getSender());
            holder.setMessage(message.getName(),listPosition);
            holder.setTime(message.getCreation_time());
            holder.setPinnedMessage(message.getPinned());
            // Sender name and logo exist only in some layouts, so both views must be present and
            // the team must carry the setting. The setting '1' shows the name, except that a
            // message whose data_type is 'person' hides both name and logo; any other setting
            // hides both.
            try {
                if (holder.sender_name != null && holder.sender_logo != null && teams!=null && teams.getShow_team_member_name()!=null) {
                    if(teams.getShow_team_member_name().equalsIgnoreCase("1")){
                        holder.sender_name.setVisibility(View.VISIBLE);
                        if(message.getData_type().equalsIgnoreCase("person")){
                            holder.sender_logo.setVisibility(View.GONE);
                            holder.sender_name.setVisibility(View.GONE);
                        }else{
                            holder.sender_logo.setVisibility(View.VISIBLE);
                            holder.setSenderLogo(message.getSender_logo());
                        }
                    }else{
                        holder.sender_name.setVisibility(View.GONE);
                        holder.sender_logo.setVisibility(View.GONE);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The type keyword decides which attachment views are filled, in the same order as
            // getItemViewType, so each branch matches the layout already chosen for this row.
            if (message.getType().contains("image")) {
                holder.setAttachmentSize(message.getAttachment_size_bytes());
                holder.setImage(message.getFile_name_new(),message.getCreation_time());
            } else if (message.getType().contains("video")) {
                    holder.setAttachmentSize(message.getAttachment_size_bytes());
                    holder.setVideoThumbnail(message.getFile_name_new(),message.getAttachment_size_bytes(),message.getCreation_time());
            } else if ((!message.getType().contains("image")) && (!message.getType().contains("video")) && (!message.getType().contains("notification"))) {
                holder.setFileImage(message.getType());
                holder.setFileName(message.getFile_name_new());
                holder.setAttachmentSize(message.getAttachment_size_bytes());

            }

            // A non-empty parent id marks a reply; the parent is read from the local database, and
            // if it is not stored there the quote box is hidden, just as for messages that aren't
            // replies.
            if (message.getParent_message_id() != null && !message.getParent_message_id().equalsIgnoreCase("")) {
                TeamMessages parentMessage = MessageDAO.getMessageByMessageUniqueId(message.getParent_message_id());
                if (parentMessage != null) {
                    holder.ll_reply.setVisibility(View.VISIBLE);
                    // Replies to the current user's own messages show 'You', and both the name and
                    // the side bar get the color computed for that word.
                    if (parentMessage.getCreated_by().equalsIgnoreCase(Utility.getPreferences(mContext, "user_id"))) {
                        holder.reply_sender_name.setText("You");
                        holder.reply_sender_name.setTextColor(Utility.getUsernameColor("You",mContext));
                        holder.view_username_color.setBackgroundColor(Utility.getUsernameColor("You",mContext));

                    } else {
                        holder.reply_sender_name.setText(parentMessage.getSender());
                        holder.reply_sender_name.setTextColor(Utility.getUsernameColor(parentMessage.getSender(),mContext));
                        holder.view_username_color.setBackgroundColor(Utility.getUsernameColor(parentMessage.getSender(), mContext));
                    }
                    // The line under the quoted name shows whichever is strictly longest of the
                    // parent text, this message's text or the parent's formatted date. With a
                    // 10-character date, a 30-character parent text and a 12-character reply, the
                    // parent text is shown; if parent and reply are both 8 characters, neither
                    // beats the other and the date is shown.
                    if ((parentMessage.getName().length() > message.getName().length()) && (parentMessage.getName().length() > Utility.parseDateToddMMyyyy(parentMessage.getCreation_time()).length())) {
                        holder.reply_creation_time.setText(parentMessage.getName());
                    }else if((message.getName().length() > parentMessage.getName().length()) && (message.getName().length() > Utility.parseDateToddMMyyyy(parentMessage.getCreation_time()).length())){
                        holder.reply_creation_time.setText(message.getName());
                    }
                    else{
                        holder.reply_creation_time.setText(Utility.parseDateToddMMyyyy(parentMessage.getCreation_time()));
                    }

                    // Quoted text turns literal backslash-n pairs into <br> before unescaping and
                    // HTML parsing, so stored escapes display as line breaks.
                    if (parentMessage.getType().contains("image")) {
                        holder.replyMessage.setText(Html.fromHtml(StringEscapeUtils.unescapeJava(parentMessage.getName().replace("\\n", "<br>"))));
                        holder.replyImage.setVisibility(View.VISIBLE);
                        // An image parent with no file name gets the placeholder at 400 by 400;
                        // otherwise a local copy in the application directory is preferred over
                        // the server URL, both scaled by the transform with 150.
                        if(parentMessage.getFile_name_new().equalsIgnoreCase("")){
                            Picasso.with(mContext)
                                    .load(R.drawable.placeholder_large)
                                    .resize(400,400)
                                    .into(holder.replyImage);
                        }else{
                            if ((Utility.fileExists(parentMessage.getFile_name_new(), "image"))) {
                                Picasso.with(mContext)
                                        .load(new File(Application_Directory + "/" + parentMessage.getFile_name_new()))
                                        .placeholder(R.drawable.placeholder_large)
                                        .transform(new ScaleToFitWidhtHeigthTransform(150, false))
                                        .into(holder.replyImage);
                            } else {
                                Picasso.with(mContext)
                                        .load(Utility.getVideoUrl(mContext, parentMessage.getCreation_time(), parentMessage.getFile_name_new()))
                                        .placeholder(R.drawable.placeholder_large)
                                        .transform(new ScaleToFitWidhtHeigthTransform(150, false))
                                        .into(holder.replyImage);
                            }
                        }
                    }  else if (parentMessage.getType().contains("video")) {
                        holder.replyMessage.setText(Html.fromHtml(StringEscapeUtils.unescapeJava(parentMessage.getName().replace("\\n", "<br>"))));
                        holder.replyImage.setVisibility(View.VISIBLE);
                        // Video parents show the clear thumbnail when fileExistsValid accepts the
                        // file and the blurred one otherwise; both come from the server under a
                        // thumbnail folder, with '.png' added to the file name.
                        if(Utility.fileExistsValid(parentMessage.getFile_name_new(), "image", parentMessage.getAttachment_size_bytes(), "0" )){
                            Picasso.with(mContext)
                                    .load(Utility.getVideoUrl(mContext, parentMessage.getCreation_time(), "thumbnail/" + parentMessage.getFile_name_new() + ".png"))
                                    .placeholder(R.drawable.placeholder_large)
                                    .into(holder.replyImage);
                        }else{
                            Picasso.with(mContext)
                                    .load(Utility.getVideoUrl(mContext, parentMessage.getCreation_time(), "thumbnail_blur/" + parentMessage.getFile_name_new() + ".png"))
                                    .placeholder(R.drawable.placeholder_large)
                                    .into(holder.replyImage);
                        }

                    } else if (parentMessage.getType().contains("notification")) {
                        // Notification parents quote only text, so the image slot is hidden.
                        holder.replyImage.setVisibility(View.GONE);
                        holder.replyMessage.setText(Html.fromHtml(StringEscapeUtils.unescapeJava(parentMessage.getName().replace("\\n", "<br>"))));
                    } else {
                        // Other file parents show the type icon and quote the file name instead of
                        // the message text.
                        holder.replyImage.setVisibility(View.VISIBLE);
                        setFileImageAccordingToType(holder.replyImage, parentMessage.getType());
                        holder.replyMessage.setText(Html.fromHtml(StringEscapeUtils.unescapeJava(parentMessage.getFile_name_new().replace("\\n", "<br>"))));
                    }
                } else {
                    holder.ll_reply.setVisibility(View.GONE);
                }
            } else {
                holder.ll_reply.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // Only logs; whatever binding ran before the failure stays on the row, alongside any
            // values left over from a recycled holder.
            e.printStackTrace();
        }
        // Each listener is guarded by a null check because its view exists in some of the eight
        // layouts only.
        if (holder.ll_reply != null) {
            holder.ll_reply.setOnClickListener(v -> {
                // Linear search for the row whose unique id equals the parent id; if the parent is
                // not in the loaded list, the click does nothing.
                for (int i = 0; i < teamMessages.size(); i++) {
                    if (teamMessages.get(i).getMsg_unique_id().equalsIgnoreCase(message.getParent_message_id())) {
                        mRecyclerView.scrollToPosition(i);
                        break;
                    }
                }
            });
        }
        if (holder.imageMsg != null) {
            holder.imageMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the full-screen image viewer with the server URL and attachment id,
                    // and passes imageMsg under the transition name 'image_preview' for a
                    // shared-element animation; the cast holds because the constructor only
                    // accepts an Activity.
                    Bundle bundle = new Bundle();
                    bundle.putString("imageUrl", Utility.getVideoUrl(mContext, message.getCreation_time(), message.getFile_name_new()));
                    bundle.putString("from", "chat");
                    bundle.putString("imageId", message.getAttachment_id());
                    Intent intent = new Intent(mContext, PhotoImageTouchActivity.class);
                    intent.putExtra("bundle", bundle);
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) mContext,
                            holder.imageMsg, "image_preview");
                    ActivityCompat.startActivity(mContext, intent, options.toBundle());
                }
            });

        }
        if (holder.video_thumbnail != null) {
            holder.video_thumbnail.setOnClickListener(v -> {
                // Passes the server URL, the attachment and message ids, the team id and the size
                // to the video player; teams must be non-null here or the tap throws.
                Bundle bundle = new Bundle();
                bundle.putString("videoUrl", Utility.getVideoUrl(mContext, message.getCreation_time(), message.getFile_name_new()));
                bundle.putString("videoId", message.getAttachment_id());
                bundle.putString("team_unique_id", teams.getTeam_unique_id());
                bundle.putString("attachment_size", message.getAttachment_size_bytes());
                bundle.putString("msg_unique_id", message.getMsg_unique_id());
                Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                intent.putExtra("bundle", bundle);
                mContext.startActivity(intent);
                Utility.doAnim((Activity) mContext, "right");

            });
        }
        if (holder.rl_download != null) {
            holder.rl_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the server URL in a fixed browser package first; if that package is
                    // not installed, the package is cleared so any app that views the URL can take
                    // it, and if none can, the second start throws.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Utility.getVideoUrl(mContext, message.getCreation_time(), message.getFile_name_new())));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setPackage("com.android.chrome");
                    try {
                        mContext.startActivity(i);
                    } catch (ActivityNotFoundException ex) {
                        //if no chrome app installed
                        i.setPackage(null);
                        mContext.startActivity(i);
                    }
                }
            });

        }
        if (holder.ll_file != null) {
            holder.ll_file.setOnClickListener(v -> {
                // A file already in the application directory opens locally through FileOpen;
                // otherwise the server URL is handed to whatever app views it.
                if (Utility.fileExists(message.getFile_name_new(), "image")) {
                    try {
                        File file = new File(Application_Directory, message.getFile_name_new());
                        FileOpen.openFile(mContext, file);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    final Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utility.getVideoUrl(mContext, message.getCreation_time(), message.getFile_name_new())));
                    mContext.startActivity(viewIntent);

                }


            });
        }
        if (holder.imageMsg != null) {
            // All three long-press listeners open the same menu for listPosition, so long-pressing
            // the image, the file box or the rest of the row behaves alike.
            holder.imageMsg.setOnLongClickListener(v -> {
                chatOptionsMenu(v, listPosition);
                return true;
            });
        }
        if (holder.itemView != null) {
            holder.itemView.setOnLongClickListener(v -> {
                chatOptionsMenu(v, listPosition);
                return true;
            });
        }
        if (holder.ll_file != null) {
            holder.ll_file.setOnLongClickListener(v -> {
                chatOptionsMenu(v, listPosition);
                return true;
            });
        }

    }

    private void downloadFile(final Activity context, final String imageUrl, ImageView view) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] imageUrlSplit = imageUrl.split("\\/");
                String fileName = imageUrlSplit[imageUrlSplit.length - 1];
                Picasso.with(context.getApplicationContext())
                        .load(imageUrl)
                        .into(new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                System.out.println("in picasso");
                                Utility.createFileUsingBitmap(context, bitmap, fileName);
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {

                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                            }
                        });
            }
        });
    }

    /**
     * Counts the shared list, so changes made to it from outside show up at the next notify.
     */
    public int getItemCount() {
        return teamMessages.size();
    }

    /**
     * Looks up every view id that any of the eight layouts uses; ids absent from the inflated
     * layout leave their field null, which is why each setter first returns early on a null view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        EmojiconTextView messageText;
        CustomRegularTextView time;
        ImageView sender_logo;
        ImageView imageMsg,imageView4, play,file_image,video_thumbnail,replyImage,img_pinned;
        ProgressBar progress;
        RelativeLayout rl_download;
        ImageView dl_icon;
        CustomRegularTextView file_name,file_size,reply_creation_time,sender_name;
        LinearLayout ll_message,ll_file,ll_text,ll_reply,ll_image;
        EmojiconTextView replyMessage;
        CustomRegularTextView reply_sender_name;
        View view_username_color;

        public ViewHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.message);
            time = itemView.findViewById(R.id.time);
            sender_logo = itemView.findViewById(R.id.sender_logo);
            imageMsg = itemView.findViewById(R.id.imageMsg);
            imageView4 = itemView.findViewById(R.id.imageView4);
            play = itemView.findViewById(R.id.play);
            progress = itemView.findViewById(R.id.progress);
            rl_download = itemView.findViewById(R.id.rl_download);
            dl_icon = itemView.findViewById(R.id.dl_icon);
            ll_file = itemView.findViewById(R.id.ll_file);
            ll_text = itemView.findViewById(R.id.ll_text);
            file_size = itemView.findViewById(R.id.file_size);
            file_image = itemView.findViewById(R.id.file_image);
            sender_name = itemView.findViewById(R.id.sender_name);
            video_thumbnail = itemView.findViewById(R.id.video_thumbnail);
            file_name = itemView.findViewById(R.id.file_name);
            ll_reply = itemView.findViewById(R.id.ll_reply);
            view_username_color=itemView.findViewById(R.id.view_username_color);
            reply_sender_name=itemView.findViewById(R.id.reply_sender_name);
            replyMessage = itemView.findViewById(R.id.replyMessage);
            replyImage = itemView.findViewById(R.id.replyImage);
            ll_message = itemView.findViewById(R.id.ll_message);
            ll_image = itemView.findViewById(R.id.ll_image);
            reply_creation_time=itemView.findViewById(R.id.reply_creation_time);
            img_pinned=itemView.findViewById(R.id.img_pinned);
        }

        /**
         * Hidden when empty but still parsed and set. On Android N and later, literal backslash-n
         * pairs become <br> before unescapeJava and legacy-mode HTML parsing, while older versions
         * only unescape. The PicassoImageGetter loads any inline images into messageText, and
         * LinkMovementMethod makes links in the text tappable.
         */
        public void setMessage(String message,int position) {
            if (messageText == null) return;
            // loading picasso image getter
            PicassoImageGetter imageGetter = new PicassoImageGetter(messageText);
            // hide the text view for empty messages
            if (message.equalsIgnoreCase("")) {
                messageText.setVisibility(View.GONE);
            } else {
                messageText.setVisibility(View.VISIBLE);
            }
            Spannable html;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                html = (Spannable) Html.fromHtml(StringEscapeUtils.unescapeJava(message.replace("\\n", "<br>")), Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
            } else {
                html = (Spannable) Html.fromHtml(StringEscapeUtils.unescapeJava(message), imageGetter, null);
            }
            messageText.setText(html);
            messageText.setMovementMethod(LinkMovementMethod.getInstance());
            // The background is set on every bind, transparent included, because holders are
            // recycled and would otherwise keep a yellow highlight from an earlier match.
            if (searchFlag) {
                if (Utility.containsIgnoreCase(message, searchStr)){
                    messageText.setBackgroundColor(Color.YELLOW);
                }else
                    messageText.setBackgroundColor(Color.TRANSPARENT);
            } else {
                messageText.setBackgroundColor(Color.TRANSPARENT);
            }
        }


        /**
         * A null path leaves the view as it was, and an empty path shows the placeholder at 400 by
         * 400. A local file hides the download overlay; otherwise the image comes from the server
         * URL built from creation time and name, and the overlay is shown. Both use the transform
         * with 300, and rl_download must exist in any layout that has imageMsg.
         */
        public void setImage(final String imagepath, String creation_time) {
            if (imageMsg == null) return;
            if (imagepath != null) {
                if (imagepath.equalsIgnoreCase("")) {
                    Picasso.with(mContext)
                            .load(R.drawable.placeholder_large)
                            .resize(400, 400)
                            .into(imageMsg);
                } else {
                    if ((Utility.fileExists(imagepath, "image"))) {
                        rl_download.setVisibility(View.GONE);
                        Picasso.with(mContext)
                                .load(new File(Application_Directory + "/" + imagepath))
                                .placeholder(R.drawable.placeholder_large)
                                .transform(new ScaleToFitWidhtHeigthTransform(300, false))
                                .into(imageMsg);
                    } else {
                        rl_download.setVisibility(View.VISIBLE);
                        Picasso.with(mContext)
                                .load(Utility.getVideoUrl(mContext, creation_time, imagepath))
                                .placeholder(R.drawable.placeholder_large)
                                .transform(new ScaleToFitWidhtHeigthTransform(300, false))
                                .into(imageMsg);
                    }
                }
            }
        }


        /**
         * A null time leaves any text from a recycled row in place.
         */
        public void setTime(String creationTime) {
            if (time == null) return;
            if (creationTime != null) {
                time.setText(Utility.parseDateToddMMyyyy(creationTime));
            }
        }

        /**
         * The color comes from Utility.getUsernameColor, the same function the reply quote uses
         * for its sender name.
         */
        public void setSenderName(String senderName) {
            if (sender_name == null) return;
            sender_name.setText(senderName);
            sender_name.setTextColor(Utility.getUsernameColor(senderName, mContext));
        }

        /**
         * The size string must parse as a long; null leaves the old text, while a non-numeric
         * value throws out to the catch in onBindViewHolder.
         */
        public void setAttachmentSize(String attachmentSize) {
            if (file_size == null) return;
            if (attachmentSize != null) {
                file_size.setText(Utility.humanReadableByteCount(Long.parseLong(attachmentSize), true));
            }
        }

        /**
         * The logo path is appended to the base user-image URL; a null path loads the default
         * profile drawable directly.
         */
        public void setSenderLogo(String senderLogo) {
            if (sender_logo == null) return;
            if (senderLogo != null) {
                Picasso.with(mContext)
                        .load(Utility.getUserImageUrl(mContext) + senderLogo)
                        .placeholder(R.drawable.profile_image)
                        .transform(new ScaleToFitWidhtHeigthTransform(50, false))
                        .into(sender_logo);
            } else {
                Picasso.with(mContext)
                        .load(R.drawable.profile_image)
                        .transform(new ScaleToFitWidhtHeigthTransform(50, false))
                        .into(sender_logo);
            }
        }

        /**
         * fileExistsValid with the size and '0' picks between the clear thumbnail with the
         * download overlay hidden and the blurred thumbnail with it shown; a null name leaves both
         * views unchanged.
         */
        public void setVideoThumbnail(String fileName, String fileSize, String creationTime) {
            if (video_thumbnail == null) return;
            if (fileName != null) {
                if (Utility.fileExistsValid(fileName, "image", fileSize, "0")) {
                    Picasso.with(mContext)
                            .load(Utility.getVideoUrl(mContext, creationTime, "thumbnail/" + fileName + ".png"))
                            .placeholder(R.drawable.placeholder_large)
                            .into(video_thumbnail);
                    rl_download.setVisibility(View.GONE);
                } else {
                    Picasso.with(mContext)
                            .load(Utility.getVideoUrl(mContext, creationTime, "thumbnail_blur/" + fileName + ".png"))
                            .placeholder(R.drawable.placeholder_large)
                            .into(video_thumbnail);
                    rl_download.setVisibility(View.VISIBLE);
                }
            }
        }

        public void setFileName(String fileName) {
            if (file_name == null) return;
            file_name.setText(fileName);
        }

        /**
         * Delegates to the adapter's type-to-icon mapping, shared with the reply preview.
         */
        public void setFileImage(final String fileType) {
            if (file_image == null) return;
            setFileImageAccordingToType(file_image, fileType);
        }

        private int getUsernameColor(String username) {
            int hash = 7;
            for (int i = 0, len = username.length(); i < len; i++) {
                hash = username.codePointAt(i) + (hash << 5) - hash;
            }
            int index = Math.abs(hash % mUsernameColors.length);
            return mUsernameColors[index];
        }

        /**
         * Only the string '1', ignoring case, shows the pin marker; null, '0' or anything else
         * hides it.
         */
        public void setPinnedMessage(String pinned) {
            if (img_pinned == null) return;
            if(pinned!=null && pinned.equalsIgnoreCase("1")){
                img_pinned.setVisibility(View.VISIBLE);
            }else{
                img_pinned.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a message from the given fields and inserts it at index 0, shifting every existing
     * position by one before the full refresh.
     */
    public void addData(String msg_unique_id, String name, String parent_message_id, String creation_time, String type, String team_id, String created_by,
                        String sender, String content_id, String id, String file_name_o, String file_name_new, String attachment_id
            , String data_type, String attachment_size_bytes, String is_pinned,String sender_logo) {
        TeamMessages message = new TeamMessages(msg_unique_id, name, parent_message_id, creation_time, type, team_id, created_by, sender, content_id, id, file_name_o, file_name_new, attachment_id
                , data_type, attachment_size_bytes, is_pinned,sender_logo);
        teamMessages.add(0, message);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing messages, so they keep their positions.
     */
    public void addDataList(ArrayList<TeamMessages> teamMessages) {
        this.teamMessages.addAll(teamMessages);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the same list object, so references held by the caller or from
     * getMessageList stay valid; passing that same list clears it first and leaves it empty.
     */
    public void refreshListData(ArrayList<TeamMessages> teamMessages) {
        this.teamMessages.clear();
        this.teamMessages.addAll(teamMessages);
        notifyDataSetChanged();
    }

    /**
     * Reloads the team by its unique id only when at least one message is loaded. It rebinds
     * nothing, so a changed show-name setting appears at the next bind. Exceptions, such as from a
     * null team, are logged and leave the field as it was.
     */
    public void refreshTeamDetail(){
        if (teamMessages != null && teamMessages.size() > 0) {
            try {
                teams= TeamDAO.getTeamByUniqueId(teams.getTeam_unique_id());

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns on highlighting and rebinds every row so setMessage can mark the matches.
     */
    public void startSearch(String searchStr) {
        this.searchFlag = true;
        this.searchStr = searchStr;
        notifyDataSetChanged();
    }

    /**
     * Rebinding with the flag off resets every message background to transparent.
     */
    public void searchEnd() {
        this.searchFlag = false;
        notifyDataSetChanged();
    }

    public ArrayList<TeamMessages> getMessageList() {
        return teamMessages;
    }

    /**
     * Sends the message's server id, its own team id and data type, and the user id. The progress
     * dialog is closed on both failure and success, and only a 200 status deletes the local row
     * and removes the captured entry from the list.
     */
    private void callServiceForDeleteMessage(Activity activity, String msgId, String teamUniqueId, String data_type, int position) {
        // The entry itself is removed on success, as newer messages may move it meanwhile.
        final TeamMessages deleted = teamMessages.get(position);
        Utility.runProgressDialog(activity);
        final HashMap<String, String> params = new HashMap<>();
        params.put("message_id", msgId);
        params.put("team_id", teamUniqueId);
        params.put("data_type", data_type);
        params.put("user_id", Utility.getPreferences(activity, "user_id"));
        // Each call builds its own client and RestAdapter with 60-second read and connect
        // timeouts; FULL logging writes the whole request and response, parameters included, to
        // the log.
        final OkHttpClient okHttpClient = new OkHttpClient();

        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(okHttpClient))

                .setEndpoint(BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String msg) {
                        Log.i("Res Delete Message----", msg);
                    }
                }).setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);
        // Retrofit 1 delivers these callbacks on the main thread on Android, which lets them touch
        // views and call notifyDataSetChanged.
        apiCaller.getteamMessageDelete(params, new Callback<MainControllerForResponse>() {
            @Override
            public void failure(RetrofitError error) {
                // Any transport failure shows the same network message, whatever its cause.
                Utility.showMessage(activity.getResources().getString(R.string.check_network), activity);
                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());
            }

            @Override
            public void success(MainControllerForResponse mainController, Response response) {
                try {
                    ResponseData responseData = mainController.getResponseData();
                    // The status code inside the response body, not the HTTP status, decides
                    // success.
                    if (mainController.getStatusCode() == 200) {
                        // The local copy is deleted with the same id and data type that were sent.
                        MessageDAO.deleteMessageByMessageIdAndDataType(msgId, data_type);
                        teamMessages.remove(deleted);
                        notifyDataSetChanged();
                        System.out.println("Success---" + responseData.getMessage());
                    } else {
                        // A non-200 status shows the server's own message in an alert, and the
                        // list stays unchanged.
                        Utility.showAlertDialog(activity, activity.getResources().getString(R.string.alert),
                                mainController.getResponseData().getMessage(), false);
                        System.out.println("Failure----" + responseData.getMessage());
                    }
                } catch (Exception e) {
                    // Exceptions in parsing or updating are only printed; the finally still closes
                    // the progress dialog.
                    System.out.println("Message---" + e.getMessage());
                } finally {
                    Utility.stopProgressDialog();
                }
            }
        });

    }

    /**
     * Menu items are addressed by index, so these lines depend on the item order in the menu
     * resource: index 2 is shown for notifications or when the message's file exists locally, and
     * index 1 is titled 'Unpin' for a message pinned with '1' and 'Pin' otherwise.
     */
    private void chatOptionsMenu(View v, int listPosition) {
        PopupMenu popup = new PopupMenu(mContext, v);
        //inflating menu from xml resource
        popup.getMenuInflater().inflate(R.menu.chat_message_settings, popup.getMenu());
        popup.setGravity(Gravity.CENTER);
        popup.show();
        if (!teamMessages.get(listPosition).getType().contains("notification")) {
            if (Utility.fileExists(teamMessages.get(listPosition).getFile_name_new(), "image")) {
                popup.getMenu().getItem(2).setVisible(true);
            } else {
                popup.getMenu().getItem(2).setVisible(false);
            }

        } else {
            popup.getMenu().getItem(2).setVisible(true);
        }
        if (teamMessages.get(listPosition).getPinned() != null && teamMessages.get(listPosition).getPinned().equalsIgnoreCase("1")) {
            popup.getMenu().getItem(1).setTitle("Unpin");
        } else {
            popup.getMenu().getItem(1).setTitle("Pin");
        }
        //adding click listener
        popup.setOnMenuItemClickListener(item -> {
            // Each action reads the message again by listPosition at the moment it is chosen.
            switch (item.getItemId()) {
                // Copies the raw stored text, without the HTML and escape handling used for
                // display.
                case R.id.copy:
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip = android.content.ClipData.newPlainText("label", teamMessages.get(listPosition).getName());
                    clipboard.setPrimaryClip(clip);
                    Utility.showMessage("Text copied !!!", mContext);
                    break;
                case R.id.delete:
                    // Delete and pin check the network first and show the network message instead
                    // of calling the server.
                    if (Utility.isNetworkAvailable(mContext)) {
                        // The request uses the message's id rather than its unique id, together
                        // with its own team id and data type.
                        callServiceForDeleteMessage((Activity) mContext, teamMessages.get(listPosition).getId(), teamMessages.get(listPosition).getTeam_id(), teamMessages.get(listPosition).getData_type(), listPosition);
                    } else {
                        Utility.showMessage(mContext.getResources().getString(R.string.check_network), mContext);
                    }
                    break;
                case R.id.edit:
                    // Editing only opens the dialog; the server call happens after SAVE.
                    popupEditMessage(listPosition, teamMessages.get(listPosition));
                    break;
                case R.id.forward:
                    // Forwarding hands the message id, data type, text, file name and type to the
                    // team list screen.
                    Bundle bundle = new Bundle();
                    bundle.putString("message_id", teamMessages.get(listPosition).getId());
                    bundle.putString("message_data_type", teamMessages.get(listPosition).getData_type());
                    bundle.putString("message", teamMessages.get(listPosition).getName());
                    bundle.putString("file_name_new", teamMessages.get(listPosition).getFile_name_new());
                    bundle.putString("message_type", teamMessages.get(listPosition).getType());
                    Intent i = new Intent(mContext, TeamListActivity.class);
                    i.putExtra("bundle", bundle);
                    mContext.startActivity(i);
                    Utility.doAnim((Activity) mContext, "right");
                    break;
                case R.id.pin:
                    if (Utility.isNetworkAvailable(mContext)) {
                        callServiceForBookmarkMsg(listPosition, teamMessages.get(listPosition));
                    } else {
                        Utility.showMessage(mContext.getResources().getString(R.string.check_network), mContext);
                    }
                    break;
                case R.id.copy_link:
                    // The link joins the team unique id and the message unique id to a fixed join
                    // address; the share action below builds the same text.
                    String shareLink = "https://ws.teamchat.example/join/" + teams.getTeam_unique_id()+"/"+teamMessages.get(listPosition).getMsg_unique_id();
                    android.content.ClipboardManager clipboard1 = (android.content.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip1 = android.content.ClipData.newPlainText("message_link", shareLink);
                    clipboard1.setPrimaryClip(clip1);
                    Utility.showMessage("Link copied !!! ", mContext);
                    break;
                case R.id.share_link:
                    String shareLink1 = "https://ws.teamchat.example/join/" + teams.getTeam_unique_id()+"/"+teamMessages.get(listPosition).getMsg_unique_id();
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareLink1);
                    // Shares the link as plain text through the system chooser.
                    mContext.startActivity(Intent.createChooser(sharingIntent,"Share Using ..."));
                    break;
            }
            return true;
        });
    }

    /**
     * Matches substrings in order, so the first hit wins: 'application/pdf' gives the pdf icon,
     * 'application/msword' gives the doc icon through 'ms', and
     * 'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet' gets it through 'doc'. A
     * type with none of the keywords, such as 'audio/mpeg', falls back to the doc icon, and a null
     * type throws.
     */
    public void setFileImageAccordingToType(final ImageView imageIcon, final String fileType) {
        if (fileType.contains("pdf")) {
            imageIcon.setImageResource(R.drawable.pdf);
        } else if (fileType.contains("doc") || fileType.contains("ms")) {
            imageIcon.setImageResource(R.drawable.doc);
        } else if (fileType.contains("mp3")) {
            imageIcon.setImageResource(R.drawable.mp3);
        } else if (fileType.contains("zip")) {
            imageIcon.setImageResource(R.drawable.zip);
        } else if (fileType.contains("csv")) {
            imageIcon.setImageResource(R.drawable.csv);
        } else {
            imageIcon.setImageResource(R.drawable.doc);
        }

    }

    /**
     * Reuses the add-card dialog layout with its heading, hint and button relabeled for editing,
     * prefilled with the stored text. The dialog is not cancelable, so it closes through Cancel or
     * when the server answers the edit; an empty entry, no network or a transport failure keeps it
     * open.
     */
    public void popupEditMessage(final int position, final TeamMessages teamMessage) {
        final Dialog editDialog = new Dialog(mContext);
        editDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editDialog.setContentView(R.layout.popup_add_card);
        editDialog.getWindow().setGravity(Gravity.CENTER);
        editDialog.setCancelable(false);
        editDialog.getWindow().setDimAmount(0.5f);
        editDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editDialog.show();

        TextInputLayout txtTitle = editDialog.findViewById(R.id.create_board);
        final EditText ed_message = editDialog.findViewById(R.id.input_board);
        TextView heading = editDialog.findViewById(R.id.header);
        final TextView btnCreate = editDialog.findViewById(R.id.btnCreate);
        heading.setText("Edit Message");
        txtTitle.setHint("Enter your message");
        ed_message.setText(teamMessage.getName());
        btnCreate.setText("SAVE");
        editDialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editDialog.dismiss();
            }
        });

        editDialog.findViewById(R.id.btnCreate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input is rejected, but the text sent keeps its surrounding
                // spaces because only the check trims.
                if (ed_message.getText().toString().trim().isEmpty()) {
                    Utility.showMessage("Message can not be empty.", mContext);
                } else {
                    Utility.hideKeyboard((Activity) mContext);
                    if (Utility.isNetworkAvailable(mContext)) {
                        callServiceForEditMessage(position, teamMessage, ed_message.getText().toString(), editDialog);
                    } else {
                        Utility.showMessage(mContext.getResources().getString(R.string.check_network), mContext);
                    }

                }
            }
        });

    }

    /**
     * Unlike delete, the team id and data type come from the team record, not the message. On a
     * 200 status the same message object in the list gets the new text, is saved through
     * MessageDAO.addMessage and all rows rebind. The finally closes the dialog and the progress on
     * every server answer, while a transport failure closes only the progress dialog.
     */
    private void callServiceForEditMessage(int position, final TeamMessages message, final String newMessage, final Dialog dialog) {
        Utility.runProgressDialog((Activity) mContext);
        final HashMap<String, String> params = new HashMap<>();
        params.put("message_unique_id", message.getMsg_unique_id());
        params.put("team_unique_id", teams.getTeam_unique_id());
        params.put("data_type", teams.getData_type());
        params.put("message", newMessage);
        params.put("user_id", Utility.getPreferences(mContext, "user_id"));
        final OkHttpClient okHttpClient = new OkHttpClient();

        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(okHttpClient))

                .setEndpoint(BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String msg) {
                        Log.i("Res Edit Message----", msg);
                    }
                }).setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);
        apiCaller.getteamMessageEdit(params, new Callback<MainControllerForResponse>() {
            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage(mContext.getResources().getString(R.string.check_network), mContext);
                Utility.stopProgressDialog();
                System.out.println("failure " + error.toString());
            }

            @Override
            public void success(MainControllerForResponse mainController, Response response) {
                try {
                    ResponseData responseData = mainController.getResponseData();
                    if (mainController.getStatusCode() == 200) {
                        message.setName(newMessage);
                        MessageDAO.addMessage(message);
                        notifyDataSetChanged();
                        System.out.println("Success---" + responseData.getMessage());
                    } else {
                        Utility.showAlertDialog((Activity) mContext, mContext.getResources().getString(R.string.alert),
                                mainController.getResponseData().getMessage(), false);
                        System.out.println("Failure----" + responseData.getMessage());
                    }
                } catch (Exception e) {
                    System.out.println("Message---" + e.getMessage());
                } finally {
                    dialog.dismiss();
                    Utility.stopProgressDialog();
                }
            }
        });

    }

    /**
     * Runs without a progress dialog and sends the message unique id with the team's unique id and
     * data type and the user id; a transport failure only shows the network message and leaves the
     * flag unchanged.
     */
    private void callServiceForBookmarkMsg(int position, final TeamMessages message) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("msg_unique_id", message.getMsg_unique_id());
        params.put("team_unique_id", teams.getTeam_unique_id());
        params.put("data_type", teams.getData_type());
        params.put("user_id", Utility.getPreferences(mContext, "user_id"));
        final OkHttpClient okHttpClient = new OkHttpClient();

        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(okHttpClient))

                .setEndpoint(BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String msg) {
                        Log.i("Res Bookmark----", msg);
                    }
                }).setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);
        apiCaller.bookmarkMsg(params, new Callback<MainControllerForResponse>() {
            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage(mContext.getResources().getString(R.string.check_network), mContext);
                System.out.println("failure " + error.toString());
            }

            @Override
            public void success(MainControllerForResponse mainController, Response response) {
                try {
                    ResponseData responseData = mainController.getResponseData();
                    if (mainController.getStatusCode() == 200) {
                        // Toggles from the value held before the call: any non-null value other
                        // than '0' or '' becomes '0', and null, '0' or '' becomes '1'; so '1'
                        // unpins and null pins.
                        if(message.getPinned()!=null && !message.getPinned().equalsIgnoreCase("0")&& !message.getPinned().equalsIgnoreCase("")){
                            message.setPinned("0");
                        }else{
                            message.setPinned("1");
                        }
                        // Saves the changed object locally and rebinds, so the pin marker and the
                        // menu's Pin or Unpin title follow the new value.
                        MessageDAO.addMessage(message);
                        notifyDataSetChanged();
                        System.out.println("Success---" + responseData.getMessage());
                    } else {
                        Utility.showAlertDialog((Activity) mContext, mContext.getResources().getString(R.string.alert),
                                mainController.getResponseData().getMessage(), false);
                        System.out.println("Failure----" + responseData.getMessage());
                    }
                } catch (Exception e) {
                    System.out.println("Message---" + e.getMessage());
                }
            }
        });

    }
}
