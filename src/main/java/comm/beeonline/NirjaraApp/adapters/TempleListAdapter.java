/*
 * Shows temple records as cards in a RecyclerView. onCreateViewHolder inflates one card,
 * ViewHolder looks up its child views once, and onBindViewHolder fills them from the record at the
 * given position. Images load through Picasso as a square, center-cropped picture with caching
 * turned off. The showPage string given at construction decides whether the edit icon and the
 * distance row appear. Tapping the card or the edit icon casts the Activity to HomeActivity and
 * asks it to show a detail or edit fragment for that record.
 */
package comm.beeonline.NirjaraApp.adapters;

import android.app.Activity;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.add_edit_pages.EditTempleFragment;
import comm.beeonline.NirjaraApp.fragments_more.TempleDetailFragment;
import comm.beeonline.NirjaraApp.getset_classes.Temple_List_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.IconTextView;

import java.util.ArrayList;

public class TempleListAdapter extends RecyclerView.Adapter<TempleListAdapter.ViewHolder> {
    private Activity activity;
    /**
     * The caller's list is held as given. getItemCount and each bind read it directly.
     */
    private ArrayList<Temple_List_Data> recyclerData;
    /**
     * Compared without regard to case against "noedit". Any other value shows the edit controls.
     * It must not be null, because bind calls equalsIgnoreCase on it.
     */
    private String showPage;
    private final static String TAG = "TempleListAdapter ";

    /**
     * The activity must be a HomeActivity, because both click handlers cast it to one.
     */
    public TempleListAdapter(Activity activity, ArrayList<Temple_List_Data> recyclerData, String ShowPage) {
        this.showPage = ShowPage;
        this.activity = activity;
        this.recyclerData = recyclerData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater;
        View view;
        inflater = LayoutInflater.from(activity);
        // attachToRoot is false because the RecyclerView attaches the card itself.
        view = inflater.inflate(R.layout.recycler_temples_list_linear, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return recyclerData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
        final Temple_List_Data templeList_data = recyclerData.get(position);

        String imageUrl;
        // getImage1 must not be null. An empty value falls back to a fixed placeholder image URL.
        if (!templeList_data.getImage1().isEmpty()) {
            imageUrl = templeList_data.getImage1();
        } else {
            imageUrl = "http://app-backend.example/admin/images/temple/noimage_temple.png";
        }
        // absolute URLs stored behind the admin prefix are unwrapped
        if (imageUrl.startsWith("http://app-backend.example/admin/h")) {
            // replace collapses each occurrence of the admin prefix followed by "h" to just "h".
            // An absolute URL stored after the admin prefix therefore comes out as the absolute
            // URL alone.
            imageUrl = imageUrl.replace("http://app-backend.example/admin/h", "h");
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = Helper_Method.getDisplaySize(display);
        int width = size.x;
        int height = size.y;
        // The square side is the geometric mean of the screen sides. For example, a 1080 x 1920
        // screen gives sqrt(2073600) = 1440, so the image is resized to 1440 x 1440 before center
        // cropping.
        width = (int) Math.ceil(Math.sqrt(width * height));
        if (!imageUrl.isEmpty()) {
            // skipMemoryCache together with NO_CACHE and NO_STORE means every bind fetches the
            // image again. The placeholder drawable shows while loading, and the same drawable is
            // the error image.
            Picasso.with(activity.getApplicationContext())
                    .load(imageUrl)
                    .resize(width, width)
                    .centerCrop()
                    .skipMemoryCache()
                    .error(R.drawable.default_icon_new)
                    .placeholder(R.drawable.default_icon_new)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(viewHolder.tmplmage, new Callback() {
                        @Override
                        public void onSuccess() {
                            viewHolder.tmplmage.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            viewHolder.tmplmage.setImageResource(R.drawable.default_icon_new);
                        }
                    });
        }
        viewHolder.tmpAddress.setText(templeList_data.getAddress());
        viewHolder.tmpName.setText(templeList_data.getName());
        // The contact is shown unless it is empty or the literal "undefined" in any case.
        // Otherwise the not_available string is shown. getContact must not be null.
        if (!templeList_data.getContact().isEmpty() && !templeList_data.getContact().equalsIgnoreCase("undefined") && !templeList_data.getContact().equalsIgnoreCase("")) {
            viewHolder.tmpContact.setText(templeList_data.getContact());
        } else {
            viewHolder.tmpContact.setText(R.string.not_available);
        }
        // Both branches set visibility, so a recycled holder never keeps the previous item's
        // state. Distance text is only written when the row is shown.
        if (showPage.equalsIgnoreCase("noedit")) {
            viewHolder.tmpEdit.setVisibility(View.GONE);
            viewHolder.llDistance.setVisibility(View.GONE);
        } else {
            viewHolder.tmpEdit.setVisibility(View.VISIBLE);
            viewHolder.llDistance.setVisibility(View.VISIBLE);
            viewHolder.tmpDistance.setText(templeList_data.getDistance());
        }

        // An icon shows only when its field equals "yes" in any case. Any other value, including
        // an empty one, hides it.
        viewHolder.iconFood.setVisibility(templeList_data.getFood().equalsIgnoreCase("yes") ? View.VISIBLE : View.GONE);
        viewHolder.iconStay.setVisibility(templeList_data.getStay().equalsIgnoreCase("yes") ? View.VISIBLE : View.GONE);
        final String strEdit = activity.getString(R.string.edit);
        // Builds the "temple/sthanak" label from two string resources joined by a slash.
        // HomeActivity.color_title then combines it with the edit word to make the edit screen's
        // title.
        final String strTemple = String.format("%s/%s", activity.getString(R.string.temple), activity.getString(R.string.sthanak));
        final String detailToolbar_title = HomeActivity.color_title(strEdit, strTemple);

        // A tap on the card opens TempleDetailFragment for this record. The record's detail value
        // is passed as updateFragment's first argument and also to the fragment.
        viewHolder.compLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) activity).updateFragment(templeList_data.getDetail(),
                            TempleDetailFragment.newInstance(templeList_data.getName(),
                                    templeList_data.getDetail(),templeList_data));
            }
        });

        // The edit icon opens EditTempleFragment with the title built above and the "tmpEdit"
        // marker.
        viewHolder.tmpEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) activity).updateFragment(templeList_data.getDetail(), EditTempleFragment.newInstance(detailToolbar_title, "tmpEdit", templeList_data));
            }
        });

        viewHolder.rv_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    private int pxToDp(int px) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // Divides by xdpi / 160. For example, at an xdpi of 320 the factor is 2, so 100 px gives
        // 50.
        return Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Caches the card's child views so each bind avoids findViewById lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tmpName, tmpAddress, txtTemp, tmpContact, tmpDistance;
        ImageView tmplmage, iconStay, iconFood;
        IconTextView tmpEdit;
        LinearLayout rv_cell,llAddress,llContact,llDistance,compLayout;
        RelativeLayout relButtons;
        RelativeLayout getHt;

        ViewHolder(View view) {
            super(view);
            getHt = view.findViewById(R.id.getHt);

            rv_cell = view.findViewById(R.id.rv_cell);
            tmpEdit = view.findViewById(R.id.tmpEdit);
            txtTemp = view.findViewById(R.id.txtTemp);
            tmpName = view.findViewById(R.id.tmpName);
            iconStay = view.findViewById(R.id.iconStay);
            iconFood = view.findViewById(R.id.iconFood);
            tmplmage = view.findViewById(R.id.tmplmage);
            llAddress=view.findViewById(R.id.llAddress);
            llContact=view.findViewById(R.id.llContact);
            llDistance=view.findViewById(R.id.llDistance);
            compLayout=view.findViewById(R.id.compLayout);
            relButtons = view.findViewById(R.id.relButtons);
            tmpAddress = view.findViewById(R.id.tmpAddress);
            tmpContact = view.findViewById(R.id.tmpContact);
            tmpDistance = view.findViewById(R.id.tmpDistance);

        }
    }

}
