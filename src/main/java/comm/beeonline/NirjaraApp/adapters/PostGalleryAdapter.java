/*
 * Shows gallery entries as image cells and opens the listing for an entry when its cell is tapped.
 * Each item's page value doubles as its id, and the value see_more marks a cell that loads from
 * getIntIcon instead of the getIcon URL. A tap records the page id in the shared Helper_Variable
 * fields and asks the hosting HomeActivity to swap in a GalleryListingFragment, so this adapter
 * only works inside HomeActivity.
 */
package comm.beeonline.NirjaraApp.adapters;

import android.app.Activity;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.fragments_home.GalleryListingFragment;
import comm.beeonline.NirjaraApp.getset_classes.Home_Icons_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Helper_Variable;

import java.util.ArrayList;

public class PostGalleryAdapter extends RecyclerView.Adapter<PostGalleryAdapter.ViewHolder> {

    private Activity activity;
    private ArrayList<Home_Icons_Data> recyclerData;
    /**
     * Passed unchanged to every GalleryListingFragment opened from this adapter.
     */
    private String passArray;

    public PostGalleryAdapter(Activity activity, ArrayList<Home_Icons_Data> recyclerData, String passArray) {
        this.activity = activity;
        this.passArray = passArray;
        this.recyclerData = recyclerData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.recycler_gallery, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return recyclerData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {

        final Home_Icons_Data data = recyclerData.get(position);
        viewHolder.txtTemp.setText(data.getPage());

        // Read back from txtTemp so the page id is held as a final string for the click listener.
        final String which_item = viewHolder.txtTemp.getText().toString();

        //Point.x is the display width, Point.y is the display height
        Point point = Helper_Method.getDisplaySize(activity.getWindowManager().getDefaultDisplay());
        //picasso needs single value
        int imageSize = (int) Math.ceil(Math.sqrt(point.x * point.y));

        // The comparison ignores case, so SEE_MORE also takes the else branch. Normal cells load
        // the icon URL into a square of imageSize on each side, 1440 for a 1080 by 1920 display,
        // and crop it to fill.
        if (!which_item.equalsIgnoreCase("see_more")) {
            Picasso.with(activity.getApplicationContext())
                    .load(data.getIcon())
                    .resize(imageSize, imageSize)
                    .centerCrop()
                    .error(R.drawable.default_icon_new)
                    .placeholder(R.drawable.default_icon_new)
                    .into(viewHolder.rvImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            viewHolder.rvImage.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            viewHolder.rvImage.setImageResource(R.drawable.default_icon_new);
                        }
                    });
        } else {
            // The see_more cell is fitted to the view's measured size instead of a fixed square.
            // On error it falls back to the streaming icon rather than the default icon.
            Picasso.with(activity.getApplicationContext())
                    .load(data.getIntIcon())
                    .fit()
                    .error(R.drawable.default_icon_new)
                    .placeholder(R.drawable.default_icon_new)
                    .into(viewHolder.rvImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            viewHolder.rvImage.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            viewHolder.rvImage.setImageResource(R.drawable.icons8_streaming_32);
                        }
                    });
        }

        viewHolder.rv_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These static fields are set before the fragment is created, so code that reads
                // galleryCalledby and galleryId sees 2 and this page id for this launch.
                Helper_Variable.galleryCalledby = 2;
                Helper_Variable.galleryId = which_item;
                // The title's second argument is empty. The casts that follow throw
                // ClassCastException unless the adapter was given a HomeActivity.
                String title = HomeActivity.color_title(activity.getString(R.string.gallery), "");

                ((HomeActivity) activity)
                        .updateFragment(which_item, GalleryListingFragment.newInstance(title, which_item, passArray));
                ((HomeActivity) activity).toggleNavigationIcon();
            }
        });
    }

    /**
     * Caches the three cell views once per inflated cell.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout rv_cell;
        TextView txtTemp;
        ImageView rvImage;

        ViewHolder(View itemView) {
            super(itemView);
            rv_cell = itemView.findViewById(R.id.rv_cell);
            txtTemp = itemView.findViewById(R.id.txtTemp);
            rvImage = itemView.findViewById(R.id.rvImage);
        }
    }
}
