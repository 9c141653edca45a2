/*
 * Shows yellow-page categories as titled image tiles and opens a listing for the tapped one. Each
 * bind sizes a square from the screen and loads either the getIcon URL, cropped to fill it, or for
 * the "see_more" entry getIntIcon, scaled to fit inside it, with icons8_streaming_32 as
 * placeholder and fallback. A tap asks the host HomeActivity to show a YellowPageListingFragment
 * built from a title made by color_title, the page key, the item's title and its id.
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
import comm.beeonline.NirjaraApp.fragments_home.YellowPageListingFragment;
import comm.beeonline.NirjaraApp.getset_classes.Home_Icons_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;

import java.util.ArrayList;

public class HomeYellowPagesAdapter extends RecyclerView.Adapter<HomeYellowPagesAdapter.ViewHolder> {
    private Activity activity;
    private ArrayList<Home_Icons_Data> recyclerData;

    public HomeYellowPagesAdapter(Activity activity, ArrayList<Home_Icons_Data> recyclerData) {
        this.activity = activity;
        this.recyclerData = recyclerData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.recycler_home_yellowpage, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return recyclerData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull HomeYellowPagesAdapter.ViewHolder viewHolder, int i) {
        final Home_Icons_Data data = recyclerData.get(i);
        viewHolder.txtTemp.setText(data.getPage());
        // Read back from txtTemp, the page key chooses the image branch and is passed to the
        // listing.
        final String which_item = viewHolder.txtTemp.getText().toString();
        viewHolder.rvTitle.setText(data.getTitle());

        // The display size is read on every bind, so a rotation changes the size requested for
        // rows bound afterwards.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point screenSize = Helper_Method.getDisplaySize(display);
        int width = screenSize.x;
        int height = screenSize.y;

        // A 720 by 1280 display gives sqrt(921600) = 960, so the tile image is requested at 960 by
        // 960.
        double side = Math.sqrt(width*height);
        int size = (int) Math.ceil(side);

        // Any casing of see_more selects the second branch.
        if (!which_item.equalsIgnoreCase("see_more")) {
            Picasso.with(activity.getApplicationContext()).load(data.getIcon())
                .resize(size, size)
                .centerCrop()
                .error(R.drawable.icons8_streaming_32)
                .placeholder(R.drawable.icons8_streaming_32)
                .into(viewHolder.rvImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        viewHolder.rvImage.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onError() {
                        // On failure the fallback icon is set directly and visibility is left
                        // unchanged.
                        viewHolder.rvImage.setImageResource(R.drawable.icons8_streaming_32);
                    }
                });
        } else {
            // centerInside keeps the whole image within the square, where the other branch crops
            // to fill it.
            Picasso.with(activity.getApplicationContext()).load(data.getIntIcon())
                .resize(size, size)
                .centerInside()
                .error(R.drawable.icons8_streaming_32)
                .placeholder(R.drawable.icons8_streaming_32)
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

        // The listener uses the values captured at bind time, so the fragment gets the title and
        // id of the item bound when it was set; a host that is not HomeActivity throws
        // ClassCastException on tap.
        viewHolder.rv_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title combines the yellow pages and business strings through color_title,
                // whereas the gallery tiles pass an empty second part.
                String title = HomeActivity
                        .color_title(activity.getString(R.string.jain_yellow_pages),
                                activity.getString(R.string.business));

                ((HomeActivity) activity).updateFragment(which_item,
                        YellowPageListingFragment.newInstance(title,which_item,
                                data.getTitle(), data.getId()));
                ((HomeActivity) activity).toggleNavigationIcon();
            }
        });
    }

    /**
     * Holds the tile's four views, looked up once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rv_cell;
        TextView txtTemp, rvTitle;
        ImageView rvImage;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            rv_cell =  itemView.findViewById(R.id.rv_cell);
            rvTitle =  itemView.findViewById(R.id.rvTitle);
            txtTemp =  itemView.findViewById(R.id.txtTemp);
            rvImage =  itemView.findViewById(R.id.rvImage);
        }
    }
}
