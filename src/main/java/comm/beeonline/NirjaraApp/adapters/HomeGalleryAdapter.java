/*
 * Shows gallery entries as image tiles and opens a gallery listing when one is tapped. Ordinary
 * entries load the getIcon URL cropped to a square sized from the screen, while the "see_more"
 * entry loads getIntIcon fitted to the view; both fall back to default_icon_new. A tap sets
 * Helper_Variable.galleryCalledby to 1 and asks the host HomeActivity to show a
 * GalleryListingFragment built from the page key and passJsonObj.
 */
package comm.beeonline.NirjaraApp.adapters;

import android.app.Activity;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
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

public class HomeGalleryAdapter extends RecyclerView.Adapter<HomeGalleryAdapter.ViewHolder> {
    private Activity activity;
    private ArrayList<Home_Icons_Data> recyclerData;
    /**
     * Handed unchanged to every GalleryListingFragment opened from this list.
     */
    private String passJsonObj;

    public HomeGalleryAdapter(Activity activity, ArrayList<Home_Icons_Data> recyclerData, String pass) {
        this.activity = activity;
        this.passJsonObj = pass;
        this.recyclerData = recyclerData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.recycler_home_gallery, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return recyclerData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull HomeGalleryAdapter.ViewHolder viewHolder, int i) {
        final Home_Icons_Data data = recyclerData.get(i);
        viewHolder.txtTemp.setText(data.getPage());
        // which_item picks the image source and is the key given to the listing.
        final String which_item = viewHolder.txtTemp.getText().toString();

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point screenSize = Helper_Method.getDisplaySize(display);
        int width = screenSize.x;
        int height = screenSize.y;

        // side is the geometric mean of the display's sides: 1080 by 1920 gives sqrt(2073600) =
        // 1440, so each image is decoded at 1440 by 1440 before cropping.
        double side = Math.sqrt(width*height);
        int size = (int) Math.ceil(side);

        // equalsIgnoreCase means "SEE_MORE" also takes the fitted branch.
        if (!which_item.equalsIgnoreCase("see_more")) {
            // The application context keeps Picasso's request from holding the activity;
            // centerCrop fills the square and trims the longer side.
            Picasso.with(activity.getApplicationContext()).load(data.getIcon())
                .resize(size, size)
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
                        // Visibility is forced only on success; failure leaves visibility as it
                        // was and shows the default icon.
                        viewHolder.rvImage.setImageResource(R.drawable.default_icon_new);
                    }
                });
        } else {
            // fit() waits for the ImageView's measured size and scales to it instead of the
            // computed square.
            Picasso.with(activity.getApplicationContext()).load(data.getIntIcon())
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
                        viewHolder.rvImage.setImageResource(R.drawable.default_icon_new);
                    }
                });
        }

        // The cast requires the host to be HomeActivity; any other activity throws
        // ClassCastException on tap.
        viewHolder.rv_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the fragment is created, so it already holds 1 when newInstance and
                // updateFragment run.
                Helper_Variable.galleryCalledby = 1;
                String title = HomeActivity
                        .color_title(activity.getString(R.string.gallery),
                                "");

                ((HomeActivity) activity).updateFragment(which_item,
                        GalleryListingFragment.newInstance(title,which_item, passJsonObj));
                ((HomeActivity) activity).toggleNavigationIcon();
            }
        });
    }


    /**
     * Caches the tile's views, found once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rv_cell;
        TextView txtTemp;
        ImageView rvImage;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            rv_cell =  itemView.findViewById(R.id.rv_cell);
            txtTemp =  itemView.findViewById(R.id.txtTemp);
            rvImage =  itemView.findViewById(R.id.rvImage);
        }
    }
}
