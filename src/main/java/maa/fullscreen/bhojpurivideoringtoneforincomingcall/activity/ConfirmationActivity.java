/*
 * Shows a full-screen exit confirmation with No and Yes image buttons, an optional banner ad and a
 * grid of promoted app packages fetched over the network. onCreate wires the buttons and then
 * calls getAppIcons, which starts GetImagebennerIcon only when a network connection is active.
 * That task downloads a JSON list in the background, getAppList drops entries whose package is
 * already installed, and onPostExecute builds the SimpleAdapter. Each later onResume removes from
 * the adapter's packArr any entry whose package has been installed since, so the grid shrinks when
 * the user comes back after installing an app.
 */
package maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;

import maa.fullscreen.bhojpurivideoringtoneforincomingcall.R;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.onlineicon.SimpleAdapter;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.util.Constant;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmationActivity extends Activity {
    /**
     * Reference design size: setHeightWidth divides by these to turn design pixels into screen
     * pixels.
     */
    public static int SCALE_HEIGHT = 1920;
    public static int SCALE_WIDTH = 1080;
    static int heights;
    static int widths;
    LinearLayout adChoicesContainer;
    @Nullable
    private AdChoicesView adChoicesView;
    @Nullable
    private LinearLayout adView;

    private RelativeLayout add_scroll;
    private SimpleAdapter adapter;

    private ImageView ivBg, ivText, ivNo, ivYes;

    private Context mContext;
    @Nullable
    private NativeAd nativeAd;
    private GridView gridViewapps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext = this;
        LinearLayout ll_parent=findViewById(R.id.linear_main);

        ivNo = findViewById(R.id.iv_no);
        ivYes = findViewById(R.id.iv_yes);
        TextView tveLable=findViewById(R.id.tv_text);
        tveLable.setText("Are you sure want to EXIT??");


        // The banner is requested only when Constant.isFromPlayStore is set; otherwise the AdView
        // in the layout never gets a request.
        if (Constant.isFromPlayStore) {
            AdView adView = findViewById(R.id.adView);
            adView.loadAd(ConsentSDK.getAdRequest(this));
        }

        // On a 720 by 1280 screen, 298 by 112 design pixels become 720*298/1080 = 198 wide and
        // 1280*112/1920 = 74 high.
        setHeightWidth(mContext, ivNo, 298, 112);
        setHeightWidth(mContext, ivYes, 298, 112);

        ivNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ivYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes finishes this activity and every activity below it in the task, which closes
                // the app's screens.
                finishAffinity();
            }
        });
        getAppIcons();
    }

    /**
     * Scales the width by i over SCALE_WIDTH and the height by i2 over SCALE_HEIGHT using the
     * current display, with integer division truncating. It writes into the view's existing layout
     * params, so the view must already have params from its layout, and the new size shows at the
     * next layout pass.
     */
    public static void setHeightWidth(final Context context, final View view, int i, int i2) {
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        int width = (displaymetrics.widthPixels * i) / SCALE_WIDTH;
        int height = (displaymetrics.heightPixels * i2) / SCALE_HEIGHT;
        view.getLayoutParams().width = width;
        view.getLayoutParams().height = height;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Matches are gathered first and removed after the loop, because removing from packArr
        // while walking it by index would skip the element after each removal.
        ArrayList<String> tempArr = new ArrayList();
        // adapter stays null until the background fetch returns a non-empty list, so early resumes
        // do nothing.
        if (adapter!=null) {

        try {


            for (int i=0;i<adapter.packArr.size();i++){
                try {
                    // Only the text before the first underscore is treated as the package name;
                    // for "com.a.b_Title" the check is on "com.a.b". An entry that fails here is
                    // skipped and kept.
                    String[] Data=adapter.packArr.get(i).split("_");
                    if(checkPackageExist(Data[0])){

                        tempArr.add(adapter.packArr.get(i));

                    }

                }
                catch (Exception e){

                }
            }
            adapter.packArr.removeAll(tempArr);

            adapter.notifyDataSetChanged();

        }
        catch (Exception e){

        }}

    }

    /**
     * Any exception from the package manager, including an unknown name, counts as not installed.
     */
    private boolean checkPackageExist(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Expects a response shaped like {"data":{"posts":[...]}} and keeps each string whose package
     * prefix is not installed. Malformed JSON or a missing key yields an empty list, and a single
     * bad entry is skipped without stopping the loop.
     */
    private ArrayList<String> getAppList(String strJsonResponse) {

        ArrayList<String> tempAppList = new ArrayList();
        try {

            JSONObject obj = new JSONObject(strJsonResponse);

            JSONObject mobileObject = obj.getJSONObject("data");
            if (mobileObject != null) {
                tempAppList.clear();
                JSONArray jsonArray = mobileObject.getJSONArray("posts");
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {

                        if (!checkPackageExist(jsonArray.getString(i).split("_")[0])) {

                            tempAppList.add(jsonArray.getString(i));
                        }

                    } catch (Exception e) {

                    }
                }

            }

        } catch (JSONException e) {

        }

        return tempAppList;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void getAppIcons() {

        // The promo container starts hidden and is shown only when a network is available.
        add_scroll = (RelativeLayout) findViewById(R.id.add_scroll1);

        add_scroll.setVisibility(View.GONE);


        gridViewapps = (GridView) findViewById(R.id.gridViewapps1);



        if (isNetworkAvailable()) {
            add_scroll.setVisibility(View.VISIBLE);
            try {

                // The app_icon_id string resource is sent as the request's package parameter.
                new ConfirmationActivity.GetImagebennerIcon().execute(getResources().getString(R.string.app_icon_id));
            } catch (Exception e) {

            }
        } else {
            add_scroll.setVisibility(View.GONE);
            Toast.makeText(this, "Please connect to Internet", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * doInBackground runs the HTTP request off the main thread and returns the filtered list;
     * onPostExecute runs on the main thread and installs the adapter, using the outer activity's
     * fields.
     */
    public class GetImagebennerIcon extends AsyncTask<String, Void, ArrayList<String>> {

        /**
         * Keeps the request parameter so onPostExecute can pass it to SimpleAdapter.
         */
        private String appName="";

        protected void onPreExecute() {
        }

        public ArrayList<String> doInBackground(String... params) {

            try {
                // A null or empty parameter returns an empty list without any request being sent.
                if (params[0] != null) {
                    if (!params[0].equalsIgnoreCase("")) {

                        appName=params[0];
                    } else {
                        return new ArrayList();
                    }
                } else {
                    return new ArrayList();
                }
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url("http://ads-host.example/getappads.php?package=" + params[0])
                        .get()
                        .addHeader("Content-Type", "application/json")
                        .addHeader("cache-control", "no-cache")
                        .build();
                try {
                    // The call is synchronous, which is allowed because this runs on the
                    // background thread. A non-success status becomes an IOException that is
                    // logged and falls through to the empty list at the end.
                    Response response = client.newCall(request).execute();
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("Unexpected code " + response);
                    }
                    String strJsonResponse = response.body().string();
                    return getAppList(strJsonResponse);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                return new ArrayList();
            }
            return new ArrayList();
        }

        protected void onPostExecute(ArrayList<String> apps) {
            // An empty list installs no adapter, so the container stays visible but holds nothing.
            if (apps.size() > 0) {

                try {
                    // From here on adapter is set, and onResume starts pruning installed packages
                    // from it.
                    adapter = new SimpleAdapter(ConfirmationActivity.this, apps, appName);
                    gridViewapps.setAdapter(adapter);
                    setDynamicWidth(gridViewapps);
                } catch (Exception e) {

                }
            }
        }
    }

    private void setDynamicWidth(GridView gridViewapps) {
        // One row with a column per app; add_scroll1 scrolls it sideways when wider than the screen.
        int count = gridViewapps.getAdapter().getCount();
        int columnWidth = getResources().getDisplayMetrics().widthPixels * 300 / SCALE_WIDTH;
        gridViewapps.getLayoutParams().width = columnWidth * count;
        gridViewapps.setColumnWidth(columnWidth);
        gridViewapps.setNumColumns(count);

    }

}
