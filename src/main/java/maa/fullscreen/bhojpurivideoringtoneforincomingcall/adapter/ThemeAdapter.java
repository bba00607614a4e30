package maa.fullscreen.bhojpurivideoringtoneforincomingcall.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import maa.fullscreen.bhojpurivideoringtoneforincomingcall.R;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.util.Constant;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.MyViewHolder> {
    private ArrayList<String> asset_path;
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    int width, height;
    String path;
    private Context mContext;

    public ThemeAdapter(Context context, ArrayList<String> assets) {
        this.mContext = context;
        this.asset_path = assets;

        sharedpreferences = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        // setTheme calls asset_path.get(0) even when a saved value exists, so an empty list throws
        // IndexOutOfBoundsException here.
        path = setTheme();

        width = mContext.getResources().getDisplayMetrics().widthPixels;
        height = mContext.getResources().getDisplayMetrics().heightPixels;

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int pos) {


        // One LayoutParams object goes to both the container and the image, so both get the same
        // size, for example 320x420 on a 720-pixel-wide screen.
        RelativeLayout.LayoutParams relimg = new RelativeLayout.LayoutParams(width * 480 / 1080, width * 631 / 1080);
        relimg.addRule(RelativeLayout.CENTER_HORIZONTAL);
        holder.relmain.setLayoutParams(relimg);
        holder.imageView.setLayoutParams(relimg);

        String imgUrl = "file:///android_asset/" + asset_path.get(pos);
        Glide.with(mContext)
                .load(Uri.parse(imgUrl))
                .into(holder.imageView);


    }

    @Override
    public int getItemCount() {
        return asset_path.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainGroup = inflater.inflate(R.layout.callbtn_row, parent, false);
        return new MyViewHolder(mainGroup);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView, ivselected;
        RelativeLayout relmain;

        public MyViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.ivcallitem);
            relmain = view.findViewById(R.id.relcallitem);
        }
    }

    /**
     * Only reads a value: it returns the string saved under Constant.scall, or else the asset URI
     * of the first entry in the list.
     */
    public String setTheme() {
        return sharedpreferences.getString(Constant.scall, "file:///android_asset/" + asset_path.get(0));
    }

}
