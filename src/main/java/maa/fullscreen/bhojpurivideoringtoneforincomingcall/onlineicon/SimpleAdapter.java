/*
 * BaseAdapter over a list of strings that builds one white, centred TextView per cell and reuses
 * convertView. A click on a cell sends ACTION_VIEW for the Play Store page of the package named in
 * that entry.
 */
package maa.fullscreen.bhojpurivideoringtoneforincomingcall.onlineicon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The exit screen's promo grid. Each entry is "<package>_<title>": a cell shows the title and a tap
 * opens that package's store page.
 */
public class SimpleAdapter extends BaseAdapter {

    public ArrayList<String> packArr;
    private final Context context;

    public SimpleAdapter(Context context, ArrayList<String> packArr, String appName) {
        this.context = context;
        this.packArr = packArr;
    }

    @Override
    public int getCount() {
        return packArr.size();
    }

    @Override
    public Object getItem(int position) {
        return packArr.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is cast to TextView, so only cells made here may be handed back to this
        // adapter.
        TextView cell = convertView == null ? new TextView(context) : (TextView) convertView;
        String entry = packArr.get(position);
        // The package is the text before the first underscore, and the title is everything after
        // it: "a.b_Title" gives "a.b" and "Title". An entry with no underscore uses the whole
        // string for both, since indexOf gives -1 and substring(0) is the full entry.
        final String packageName = entry.split("_")[0];
        cell.setText(entry.substring(entry.indexOf('_') + 1));
        cell.setTextColor(Color.WHITE);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(8, 24, 8, 24);
        // The listener is set again on each bind, so a recycled cell opens the package of its
        // current entry.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
            }
        });
        return cell;
    }
}
