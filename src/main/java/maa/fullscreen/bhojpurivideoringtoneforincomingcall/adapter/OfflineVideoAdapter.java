/*
 * Binds a list of local video file paths to grid cards. For each path it works out a thumbnail
 * path by swapping the "/videos/" folder for "/thumbs/" and ".mp4" for ".webp", then loads that
 * with Glide into a rounded image view. The screen size is read once in the constructor, and the
 * card and its play icon are sized from the screen width against a 1080-pixel reference. No click
 * handling is attached here.
 */
package maa.fullscreen.bhojpurivideoringtoneforincomingcall.adapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import maa.fullscreen.bhojpurivideoringtoneforincomingcall.R;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.util.RoundedImageView;

public class OfflineVideoAdapter extends RecyclerView.Adapter<OfflineVideoAdapter.MyViewHolder> {

    Context context;
    ArrayList<String> video;
    /**
     * Set only in the constructor, so these keep the screen size from the moment the adapter was
     * built.
     */
    int width, height;

    public OfflineVideoAdapter(Context context, ArrayList<String> vid) {

        this.context = context;
        this.video = vid;

        DisplayMetrics display = context.getResources().getDisplayMetrics();
        width = display.widthPixels;
        height = display.heightPixels;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The corner radius comes from a dimension resource in pixels, truncated to an int.
        holder.textRow.setCornerRadius((int) context.getResources().getDimension(R.dimen._5sdp));
        holder.progThumb.setVisibility(View.VISIBLE);

        String file = video.get(position);
        holder.progThumb.setVisibility(View.GONE);
        // For example "/sdcard/app/videos/clip.mp4" becomes "/sdcard/app/thumbs/clip.webp";
        // replace changes every occurrence, and a path without these substrings is loaded
        // unchanged.
        String fi = file.replace("/videos/", "/thumbs/").replace(".mp4", ".webp");
        Glide.with(context).load(fi).into(holder.textRow);

        // Both sides come from the width, so the icon stays square; at 720 pixels wide it is
        // 720*119/1080 = 79 pixels.
        RelativeLayout.LayoutParams relplay = new RelativeLayout.LayoutParams(width * 119 / 1080, width * 119 / 1080);
        relplay.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.ivplay.setLayoutParams(relplay);

        // At 720 pixels wide the card is 720*480/1080 = 320 by 720*631/1080 = 420, keeping a
        // 480:631 ratio on any screen.
        RelativeLayout.LayoutParams relvid = new RelativeLayout.LayoutParams(width * 480 / 1080, width * 631 / 1080);
        relvid.addRule(RelativeLayout.CENTER_HORIZONTAL);
        holder.relvid.setLayoutParams(relvid);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the parent with attachToRoot false lets the row get layout params from the
        // RecyclerView while leaving the RecyclerView to attach it itself.
        View itemView = inflater.inflate(R.layout.theme_row, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public int getItemCount() {

        return video.size();
    }

    /**
     * Holds the four views, looked up once for each inflated row so binding does not search the
     * tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView textRow;
        ProgressBar progThumb;
        ImageView ivplay;
        RelativeLayout relvid;

        public MyViewHolder(View itemView) {
            super(itemView);

            textRow = (RoundedImageView) itemView.findViewById(R.id.textRow);
            progThumb = (ProgressBar) itemView.findViewById(R.id.progThumb);
            ivplay = (ImageView) itemView.findViewById(R.id.ivplay);
            relvid = (RelativeLayout) itemView.findViewById(R.id.relvid);
        }
    }

    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
