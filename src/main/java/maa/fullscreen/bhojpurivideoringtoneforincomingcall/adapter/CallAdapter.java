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

public class CallAdapter extends RecyclerView.Adapter<CallAdapter.MyViewHolder> {

    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    int width, height;
    String path;
    private Context mContext;
    private ArrayList<String> asset_path;

    /**
     * setTheme runs after asset_path is assigned, because it reads element 0. An empty list
     * therefore throws IndexOutOfBoundsException here. The saved path is read only once, so a
     * later change to the preference appears only in a new adapter.
     */
    public CallAdapter(Context mContext, ArrayList<String> asset_path) {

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

        // One params object is set on both the container and the image, centred horizontally. It
        // is 480x631 px at 1080 width and 320x420 px at 720.
        RelativeLayout.LayoutParams paramsForimage = new RelativeLayout.LayoutParams((width * 480) / 1080, (width * 631) / 1080);
        paramsForimage.addRule(RelativeLayout.CENTER_HORIZONTAL);
        holder.relmain.setLayoutParams(paramsForimage);
        holder.imageView.setLayoutParams(paramsForimage);
        String thumb = "file:///android_asset/" + asset_path.get(position);
        boolean isSame = path.equals(thumb);
        Glide.with(mContext).load(Uri.parse(thumb)).into(holder.imageView);

    }

    @Override
    public int getItemCount() {
        return asset_path.size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with attachToRoot false, because the RecyclerView attaches the row itself.
        View v = inflater.inflate(R.layout.callbtn_row, viewGroup, false);
        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }

    public String setTheme() {
        String theme = sharedpreferences.getString(Constant.scall, "file:///android_asset/" + asset_path.get(0));
        return theme;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView, ivselected;
        RelativeLayout relmain;


        public MyViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.ivcallitem);
            relmain = (RelativeLayout) itemView.findViewById(R.id.relcallitem);
        }
    }

}
