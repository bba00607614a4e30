/*
 * Shows a grid of preview cards, each with a centred play icon, sized from a 1080 px reference
 * width. Each list entry is passed to Glide exactly as given, centre-cropped and drawn with
 * rounded corners. At construction the adapter reads the current selection once from the "MyPrefs"
 * preferences. It takes "videouri" when "alvideo" is true and "coloruri" otherwise.
 */
package maa.fullscreen.bhojpurivideoringtoneforincomingcall.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import maa.fullscreen.bhojpurivideoringtoneforincomingcall.DEV_ST_RoundedCornersTransformation;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.Helper;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.R;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.MyViewHolder> {

    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    int width, height;
    String path;
    private Context mContext;
    private ArrayList<String> asset_path;

    /**
     * setTheme needs sharedpreferences, which is assigned just before it. The selection it returns
     * is not refreshed later.
     */
    public ColorAdapter(Context mContext, ArrayList<String> asset_path) {

        this.mContext = mContext;
        this.asset_path = asset_path;
        sharedpreferences = mContext.getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        path = setTheme();

        width = mContext.getResources().getDisplayMetrics().widthPixels;
        height = mContext.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // A new params object is made on every bind, so recycled rows never share one. The play
        // icon is 100 px square at 1080 and 66 px at 720.
        RelativeLayout.LayoutParams paramsforplay = new RelativeLayout.LayoutParams((width * 100) / 1080, (width * 100) / 1080);
        paramsforplay.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.ivplay.setLayoutParams(paramsforplay);

        // The card is 340x472 px at 1080 and 226x314 px at 720. The padding below insets the image
        // inside it by 16, 18, 16 and 20 px at 1080.
        RelativeLayout.LayoutParams paramsForimage = new RelativeLayout.LayoutParams((width * 340) / 1080, (width * 472) / 1080);
        paramsForimage.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.relvid.setLayoutParams(paramsForimage);
        holder.relvid.setPadding((width * 16) / 1080, (width * 18) / 1080, (width * 16) / 1080, (width * 20) / 1080);

        Helper.showLog(path + " : " + asset_path.get(position));

        // Unlike CallAdapter, no asset prefix is added here, so each entry must already be
        // something Glide can load as is.
        String thumb = asset_path.get(position);
        boolean isSame = path.equals(thumb);

        Glide.with(mContext).load(asset_path.get(position)).centerCrop()
                .bitmapTransform(new DEV_ST_RoundedCornersTransformation(mContext, 30, 0))
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return asset_path.size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.svideo_row, viewGroup, false);
        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }

    /**
     * Never returns null, because both keys default to an empty string.
     */
    public String setTheme() {

        if (sharedpreferences.getBoolean("alvideo", false)) {
            String theme = sharedpreferences.getString("videouri", "");
            return theme;
        } else {
            String theme = sharedpreferences.getString("coloruri", "");
            return theme;
        }
    }


    /**
     * Holds the preview image, the play overlay and the card container of one svideo_row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView, ivplay;
        RelativeLayout relvid;


        public MyViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.vidImage);
            relvid = (RelativeLayout) itemView.findViewById(R.id.relvid);
            ivplay = (ImageView) itemView.findViewById(R.id.ivplay);
        }
    }

}
