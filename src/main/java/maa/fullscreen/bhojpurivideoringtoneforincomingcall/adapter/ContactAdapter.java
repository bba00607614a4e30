/*
 * Shows a list of MyContact rows, each with a name, a number, a circular photo and a video
 * thumbnail, all scaled from a 1080 px width. Row 0 is a fixed "My Video Ringtone" entry. It has
 * no delete button, uses the plain profile icon, and takes its thumbnail from the video URL or
 * else from the theme. The other rows load the contact photo from the Contacts provider. A row tap
 * opens DEV_ST_Preview with that contact. The delete icon calls back into the hosting
 * ContactActivity. The adapter keeps the caller's list object itself, so add and remove change the
 * caller's list too.
 */
package maa.fullscreen.bhojpurivideoringtoneforincomingcall.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;

import maa.fullscreen.bhojpurivideoringtoneforincomingcall.R;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity.ContactActivity;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity.DEV_ST_Preview;
import maa.fullscreen.bhojpurivideoringtoneforincomingcall.model.MyContact;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> {

    private ArrayList<MyContact> values;
    private int width, height;
    Context context;

    /**
     * position must lie between 0 and size(), otherwise ArrayList.add throws. The insert
     * notification animates only the new row.
     */
    public void add(int position, MyContact contact) {
        values.add(position, contact);
        notifyItemInserted(position);
    }

    public void remove(int position) {
        values.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Removes the item at position and notifies the RecyclerView, the same steps that remove
     * takes.
     */
    public void goinside(int position) {
        values.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Display size is read once here, and every bind scales from it.
     */
    public ContactAdapter(ArrayList<MyContact> values, Context context) {
        this.values = values;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        this.context = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contact_theme_adapter, parent, false);

        // The holder caches the view lookups, so binds do not search the row again.
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The delete icon is 59x63 px at 1080 and 39x42 px at 720.
        holder.imgDelete.getLayoutParams().width = (width * 59) / 1080;
        holder.imgDelete.getLayoutParams().height = (width * 63) / 1080;
        ((RelativeLayout.LayoutParams) holder.imgDelete.getLayoutParams()).setMargins(0, 0, (width * 30) / 1080, 0);

        ((RelativeLayout.LayoutParams) holder.mainLay.getLayoutParams()).setMargins((width * 40) / 1080, 0, 0, 0);


        ((RelativeLayout.LayoutParams) holder.rrClick.getLayoutParams()).setMargins(0, 0, (width * 30) / 1080, 0);


        // The contact photo is 140 px square at 1080 and 93 px at 720. The thumbnail below is 112
        // px square, or 74 px at 720.
        holder.imgPhoto.getLayoutParams().width = (width * 140) / 1080;
        holder.imgPhoto.getLayoutParams().height = (width * 140) / 1080;
        ((RelativeLayout.LayoutParams) holder.imgPhoto.getLayoutParams()).setMargins(0, (width * 20) / 1080, (width * 40) / 1080, (width * 20) / 1080);


        holder.imgVideothumb.getLayoutParams().width = (width * 112) / 1080;
        holder.imgVideothumb.getLayoutParams().height = (width * 112) / 1080;
        holder.imgVideothumb.setVisibility(View.INVISIBLE);


        if (position != 0) {
            // The delete icon is set visible again because this view may be a recycled row 0,
            // which hides it.
            holder.imgDelete.setVisibility(View.VISIBLE);
            String name = values.get(position).name;
            holder.txtName.setText(name);
            holder.txtNumber.setText(values.get(position).number);

            // Falls back to profile_icon if the video URI fails. The contact photo goes to the
            // photo view, with profile_icon when the contact has none.
            Glide.with(context).load(Uri.parse(values.get(position).getVideourl())).error(R.drawable.profile_icon).into(holder.imgVideothumb);
            // The photo URI is the contact's content URI with its id and the photo directory
            // appended.
            Glide.with(context).load(Uri.withAppendedPath(
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                            values.get(position).contactid), ContactsContract.Contacts.Photo.CONTENT_DIRECTORY))
                    .error(R.drawable.profile_icon)
                    .listener(new RequestListener<Uri, GlideDrawable>() {
                        // Returning false from both callbacks leaves Glide to set the image, or
                        // the error drawable, itself.
                        @Override
                        public boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(holder.imgPhoto);

        } else {
            // Row 0 hides its delete icon, so this entry cannot be removed from the list.
            holder.imgDelete.setVisibility(View.INVISIBLE);
            holder.txtName.setText("My Video Ringtone");
            holder.txtNumber.setText(values.get(position).number);
            // A recycled row may hold a contact's photo; this row shows the plain icon.
            Glide.with(context).load(R.drawable.profile_icon).into(holder.imgPhoto);
            // The null test comes first, so equalsIgnoreCase is never called on null. An empty or
            // missing video URL falls back to getTheme(). For example, a video URL of "" loads the
            // theme image.
            Glide.with(context).load(values.get(position).getVideourl() == null ||
                    values.get(position).getVideourl().equalsIgnoreCase("") ? values.get(position).getTheme() : values.get(position).getVideourl()).into(holder.imgVideothumb);


        }

        // Listeners read the row's position at tap time, so rows moved up by a delete stay right.
        holder.rrClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DEV_ST_Preview.class);
                // putExtra with an object needs MyContact to be Serializable or Parcelable.
                intent.putExtra("contact", values.get(holder.getAdapterPosition()));
                context.startActivity(intent);
            }
        });

        // Casts the context, so this adapter must be built with a ContactActivity. That activity's
        // remove decides how the list and the adapter change.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ContactActivity) context).remove(holder.getAdapterPosition());

            }
        });

    }


    @Override
    public int getItemCount() {
        // Counts the shared list, so changes made elsewhere appear only after a notify call.
        return values.size();
    }


    /**
     * Holds the views of one contact_theme_adapter row. layout keeps the row's root view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public TextView txtName, txtNumber;
        public CircularImageView imgPhoto, imgVideothumb;
        public ImageView imgDelete;
        public RelativeLayout rrClick, mainLay;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            txtName = (TextView) v
                    .findViewById(R.id.name);
            txtNumber = (TextView) v
                    .findViewById(R.id.number);
            imgPhoto = (CircularImageView) v
                    .findViewById(R.id.contact_image);
            imgVideothumb = (CircularImageView) v
                    .findViewById(R.id.theme);
            imgDelete = (ImageView) v
                    .findViewById(R.id.delete);
            rrClick = (RelativeLayout) v.findViewById(R.id.rrclick);
            mainLay = (RelativeLayout) v.findViewById(R.id.main_lay);

        }
    }

}
