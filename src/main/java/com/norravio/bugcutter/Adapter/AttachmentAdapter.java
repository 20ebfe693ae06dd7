/*
 * Shows attachments as cards, and the layout of each card depends on its file source. Self-hosted
 * images get a Picasso preview. Other self files, Google Drive, Dropbox and OneDrive entries get a
 * no-preview panel with a name, and the external sources also get a source icon. Tapping a card
 * either opens the image in PhotoImageTouchActivity or hands a URL to an app that handles
 * ACTION_VIEW.
 */
package com.norravio.bugcutter.Adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norravio.bugcutter.Activity.PhotoImageTouchActivity;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.ScaleToFitWidhtHeigthTransform;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.model.Attachement_detail;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.MyViewHolder> {

    private ArrayList<Attachement_detail> data;
    private final Activity mContext;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView image, file_icon, icon;
        public TextView file_name;
        public  RelativeLayout rl_no_preview,rl_bottom;
        public CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.cardView);
            image = view.findViewById(R.id.image);
            file_icon = view.findViewById(R.id.file_icon);
            file_name = view.findViewById(R.id.file_name);
            rl_bottom = view.findViewById(R.id.rl_bottom);
            icon = view.findViewById(R.id.icon);
            rl_no_preview = view.findViewById(R.id.rl_no_preview);
        }
    }


    public AttachmentAdapter(Activity mContext, ArrayList<Attachement_detail> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.attachment_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try {
            Attachement_detail attachementDetail = data.get(position);
            // Holders are recycled and the self non-image branch hides file_icon, so it is made
            // visible again at the start of every bind. A source that matches none of the four
            // names below leaves all other views as the previous bind set them.
            holder.file_icon.setVisibility(View.VISIBLE);

            if (attachementDetail.getFileSource().equalsIgnoreCase("self")) {
                // The check is a substring match, so a type such as "image/png" takes the preview
                // path.
                if (attachementDetail.getFile_type().contains("image")) {
                    holder.rl_bottom.setVisibility(View.GONE);
                    holder.rl_no_preview.setVisibility(View.GONE);
                    // Picasso runs only when a stored name exists. placeholder_large shows until
                    // the download completes, and ScaleToFitWidhtHeigthTransform gets 200 and
                    // false.
                    if (attachementDetail.getFile_name_new() != null && !attachementDetail.getFile_name_new().equalsIgnoreCase("")) {
                        Picasso.with(mContext).load(Utility.getVideoUrl(mContext, attachementDetail.getCreation_time(), attachementDetail.getFile_name_new())).placeholder(R.drawable.placeholder_large).transform(new ScaleToFitWidhtHeigthTransform(200, false)).into(holder.image);
                    }
                } else {
                    // Self files that are not images show the bottom bar and no-preview panel with
                    // both icons hidden and the original file name.
                    holder.rl_bottom.setVisibility(View.VISIBLE);
                    holder.rl_no_preview.setVisibility(View.VISIBLE);
                    holder.icon.setVisibility(View.GONE);
                    holder.file_icon.setVisibility(View.GONE);
                    holder.file_name.setText(attachementDetail.getFile_name_original());
                }
            } else if (attachementDetail.getFileSource().equalsIgnoreCase("googledrive")) {
                holder.rl_bottom.setVisibility(View.VISIBLE);
                holder.rl_no_preview.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.GONE);
                holder.file_icon.setImageResource(R.drawable.google_drive);
                // Google Drive rows get a fixed label, while the Dropbox and OneDrive rows below
                // show the original file name.
                holder.file_name.setText("Google Drive File");
            } else if (attachementDetail.getFileSource().equalsIgnoreCase("dropbox")) {
                holder.rl_bottom.setVisibility(View.VISIBLE);
                holder.rl_no_preview.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.GONE);
                holder.file_icon.setImageResource(R.drawable.dropbox);
                holder.file_name.setText(attachementDetail.getFile_name_original());
            } else if (attachementDetail.getFileSource().equalsIgnoreCase("onedrive")) {
                holder.rl_bottom.setVisibility(View.VISIBLE);
                holder.rl_no_preview.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.GONE);
                holder.file_icon.setImageResource(R.drawable.one_drive);
                holder.file_name.setText(attachementDetail.getFile_name_original());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // position is the index captured when this row was bound, so the click reads whatever
        // entry sits at that index in data when tapped.
        holder.cardView.setOnClickListener(v-> {

                // Self-hosted images open in PhotoImageTouchActivity with a shared-element
                // transition named "image_preview" from the row's image view. A row without a file
                // source, which the bind above leaves unfilled, opens nothing.
                if (data.get(position).getFileSource() == null) return;
                if (data.get(position).getFileSource().equalsIgnoreCase("self") && data.get(position).getFile_type().contains("image")) {
                    Bundle bundle = new Bundle();
                    // The URL is built the same way as the preview in the bind, so the full-screen
                    // activity loads the same image. It travels as "imageUrl" inside an extra
                    // named "bundle", and PhotoImageTouchActivity has to read it under both keys.
                    bundle.putString("imageUrl", Utility.getVideoUrl(mContext, data.get(position).getCreation_time(), data.get(position).getFile_name_new()));
                    Intent intent = new Intent(mContext, PhotoImageTouchActivity.class);
                    intent.putExtra("bundle", bundle);
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation(mContext, holder.image, "image_preview");
                    ActivityCompat.startActivity(mContext, intent, options.toBundle());
                } else {
                    // Other self files, by their stored URL, and external links are handed to any
                    // app that handles ACTION_VIEW. If none exists, a message is shown instead of
                    // crashing.
                    try {

                        // Self files use the Utility.getVideoUrl address built from creation time
                        // and stored name. Every other source uses its view link as given.
                        String url = data.get(position).getFileSource().equalsIgnoreCase("self") ? Utility.getVideoUrl(mContext, data.get(position).getCreation_time(), data.get(position).getFile_name_new()) : data.get(position).getViewLink();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        mContext.startActivity(intent);

                    } catch (ActivityNotFoundException e) {
                        Utility.showMessage("Unable to open the file. No application available !!!", mContext);
                    }
                }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from the list passed at construction; this adapter has no method to
        // replace it.
        return data.size();
    }

}
