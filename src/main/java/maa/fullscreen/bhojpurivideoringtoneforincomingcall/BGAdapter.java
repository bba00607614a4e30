/*
 * Feeds a grid with one thumbnail per asset path, each cell sized as a third of the screen and
 * filled from the app's assets by Glide. The constructor reads the display size once. Each getView
 * call then inflates a row, sizes it from those stored values and starts an asynchronous image
 * load for that position.
 */
package maa.fullscreen.bhojpurivideoringtoneforincomingcall;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class BGAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> asset_path;
    /**
     * Display size in pixels read once in the constructor, so every cell keeps the size measured
     * then.
     */
    int width,height;
    // Constructor
    public BGAdapter(Context c, ArrayList<String> list){
        mContext = c;
        this.asset_path=list;
        DisplayMetrics displayMetrics = c.getResources().getDisplayMetrics();
        int displayWidth = displayMetrics.widthPixels;
        int displayheight = displayMetrics.heightPixels;
        this.width=displayWidth;
        this.height=displayheight;
    }

    @Override
    public int getCount() {
        return asset_path.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, so convertView is never reused.
        LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = mInflater.inflate(R.layout.bg_row, null);

        // Three cells across and down, less a gap: on a 1080x1920 screen each cell is 1080/3-15 =
        // 345 by 1920/3-30 = 610 pixels.
        v.setLayoutParams(new AbsListView.LayoutParams(width / 3 - 15, height / 3 - 30));
        ImageView image = (ImageView)v.findViewById(R.id.gridImage);

        Glide.with(mContext)
                .load(Uri.parse("file:///android_asset/" + asset_path.get(position)))
                .crossFade()
                .into(image);
        return v;
    }

}
