/*
 * Binds online video entries to grid cards. Each thumbnail URL is built from the video's path by
 * inserting "/thumbs" after OnlineVideoActivity.id and changing ".mp4" to ".webp", and Glide loads
 * it with a listener that hides the spinner once it succeeds. Tapping a card while a network is
 * connected saves the position and path into static fields and preferences, then opens
 * DEV_ST_PreviewSet with the title, path and thumbnail as extras; with no network it shows a
 * Snackbar instead. Both binding and clicks depend on static fields of OnlineVideoActivity, which
 * must already be set.
 */
package maa.fullscreen.bhojpurivideoringtoneforincomingcall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;

import java.util.ArrayList;

import maa.fullscreen.bhojpurivideoringtoneforincomingcall.R;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.Videos;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity.DEV_ST_PreviewSet;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity.OnlineVideoActivity;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.util.RoundedImageView;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.MyViewHolder> {

    Context context;
    ArrayList<Videos> video;
    int width, height;

    public VideoAdapter(Context context, ArrayList<Videos> vid) {

        this.context = context;
        this.video = vid;

        DisplayMetrics display = context.getResources().getDisplayMetrics();
        width = display.widthPixels;
        height = display.heightPixels;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.textRow.setCornerRadius((int) context.getResources().getDimension(R.dimen._5sdp));
        // The spinner is shown again on every bind so a recycled card does not keep an old state;
        // only onResourceReady hides it, so it stays visible when a load fails.
        holder.progThumb.setVisibility(View.VISIBLE);

        String file = video.get(position).getPath();
        // With id "abc", "x/abc/clip.mp4" becomes "x/abc/thumbs/clip.webp"; every occurrence of id
        // is replaced, and fi is final so the click listener can capture it.
        final String fi = file.replace(OnlineVideoActivity.id, OnlineVideoActivity.id + "/thumbs").replace(".mp4", ".webp");

        Glide.with(context).load(fi).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<GlideDrawable> target, boolean isFirstResource) {

                // Color.alpha(0) is 0, a transparent background; returning true tells Glide the
                // failure is handled, so it sets no error image on the target.
                holder.textRow.setBackgroundColor(Color.alpha(0));
                System.out.println("AAA : onLoadFailed image thumb");
                return true;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                // Returning true stops Glide from setting the image itself, so it is set here by
                // hand before the spinner is hidden.
                holder.textRow.setImageDrawable(resource);
                holder.progThumb.setVisibility(View.GONE);
                holder.textRow.invalidate();
                System.out.println("AAA : onResourceReady image thumb");
                return true;
            }
        }).into(holder.textRow);

        RelativeLayout.LayoutParams relplay = new RelativeLayout.LayoutParams(width * 119 / 1080, width * 119 / 1080);
        relplay.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.ivplay.setLayoutParams(relplay);

        RelativeLayout.LayoutParams relvid = new RelativeLayout.LayoutParams(width * 480 / 1080, width * 631 / 1080);
        relvid.addRule(RelativeLayout.CENTER_HORIZONTAL);
        holder.relvid.setLayoutParams(relvid);

        // A new listener is made on each bind and captures this bind's position and thumbnail URL.
        holder.relvid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isNetworkAvailable()) {
                    // The static fields are set before the activity starts so that
                    // DEV_ST_PreviewSet can read them when it is created.
                    OnlineVideoActivity.pos = position;
                    DEV_ST_PreviewSet.from = 1;
                    Intent preview = new Intent(context, DEV_ST_PreviewSet.class);
                    preview.putExtra("title", video.get(position).getTitle());
                    preview.putExtra("path", video.get(position).getPath());
                    preview.putExtra("thumb", fi);
                    // commit() writes synchronously, so the saved path is in place before the
                    // preview activity starts.
                    context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("tempvideouri", video.get(position).getPath()).commit();
                    context.startActivity(preview);
                } else
                    Snackbar.make(OnlineVideoActivity.ltrend, "No Internet Connection", Snackbar.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.theme_row, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public int getItemCount() {

        return video.size();
    }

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

    /**
     * Returns true only when an active network exists and reports itself connected;
     * getActiveNetworkInfo returns null when there is no default network.
     */
    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
