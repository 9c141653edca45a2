/*
 * Binds gallery posts to RecyclerView rows and routes taps on them to other screens. Each row
 * shows the poster's name, title, location, a reformatted date and counts of anumodna, comments
 * and darshan. It also shows two images loaded with Picasso at a size derived from the screen.
 * Tapping one of the three count areas asks the hosting HomeActivity to show the matching
 * fragment, passing the post's id read back from the row's txtTemp view. Text values that are
 * empty or the literal string "null" hide their view, and the adapter only reads its list.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.fragments_more.AnumodnasFragment;
import comm.beeonline.NirjaraApp.fragments_more.CommentsFragment;
import comm.beeonline.NirjaraApp.fragments_more.DarshansFragment;
import comm.beeonline.NirjaraApp.getset_classes.Gallery_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;

import java.util.ArrayList;

public class MyGalleryAdapter extends RecyclerView.Adapter<MyGalleryAdapter.ViewHolder> {
    private static final String TAG = "MyGalleryAdapter ";

    private Activity activity;
    /**
     * Shared by the click listeners of every row and overwritten on each tap with the colored
     * title of the fragment being opened.
     */
    private String toolbarTitle;
    private ArrayList<Gallery_Data> recyclerData;

    public MyGalleryAdapter(Activity activity, ArrayList<Gallery_Data> recyclerData) {
        this.activity = activity;
        this.recyclerData = recyclerData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View itemView = layoutInflater.inflate(R.layout.recycler_my_gallery, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return recyclerData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final Gallery_Data dataSetGet = recyclerData.get(position);

        // The post's id is put into txtTemp and read back as which_item, the value each click
        // listener hands to its fragment.
        holder.txtTemp.setText(dataSetGet.getId());
        final String which_item = holder.txtTemp.getText().toString();
        // The " : " suffix is always added, so this string is never empty or "null", and
        // setLayoutText never hides this label.
        setLayoutText(holder.txtTitleName, String.format("%s : ", dataSetGet.getMember_name()));
        setLayoutText(holder.txtLocation, dataSetGet.getLocation());
        setLayoutText(holder.txtMember, dataSetGet.getMember_name());
        setLayoutText(holder.txtTitle, dataSetGet.getTitle());
        // Reparses the stored date from its yyyy-MM-dd form into day, full month name and year.
        String dateFormat = Helper_Method.formatDateString("yyyy-MM-dd", "dd, MMMM yyyy", dataSetGet.getDate());

        setLayoutText(holder.txtDate, dateFormat);

        // Each count is wrapped in parentheses, so a count of 3 shows as (3).
        holder.txtAnumodna.setText(String.format("(%s)", dataSetGet.getAnumodnaCount()));
        holder.txtComments.setText(String.format("(%s)", dataSetGet.getCommentCount()));
        holder.txtDarshan.setText(String.format("(%s)", dataSetGet.getDarshanCount()));
        // Set the adapter icon


        Point size = Helper_Method.getDisplaySize(activity.getWindowManager().getDefaultDisplay());

        // The target edge is the geometric mean of the screen's width and height. On a 1080 by
        // 1920 display that is sqrt(2073600) = 1440, so both images are scaled to fit inside a
        // 1440 by 1440 square.
        int requiredSize = (int) Math.ceil(Math.sqrt(size.x * size.y));

        // centerInside keeps the image's aspect ratio within that square. The default icon shows
        // while loading and again on failure.
        Picasso.with(activity.getApplicationContext())
                .load(dataSetGet.getMember_photo())
                .resize(requiredSize, requiredSize)
                .centerInside()
                .error(R.drawable.default_icon_new)
                .placeholder(R.drawable.default_icon_new)
                .into(holder.imgAdIcon, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The icon is made visible only after a successful load. On error the
                        // default icon is set once more explicitly.
                        holder.imgAdIcon.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {
                        holder.imgAdIcon.setImageResource(R.drawable.default_icon_new);
                    }
                });

        // Set the big image
        Picasso.with(activity.getApplicationContext())
                .load(dataSetGet.getLargeImage())
                .resize(requiredSize, requiredSize)
                .centerInside()
                .skipMemoryCache()
                .error(R.drawable.default_icon_new)
                .placeholder(R.drawable.default_icon_new)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(holder.imgAdImage, new Callback() {
                    // For the large image, skipMemoryCache and the NO_CACHE and NO_STORE policies
                    // mean Picasso neither reads it from nor keeps it in its memory cache, so
                    // every bind loads it again.
                    @Override
                    public void onSuccess() {
                        holder.imgAdImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {
                        holder.imgAdImage.setImageResource(R.drawable.default_icon_new);
                    }
                });


        //region Click Listeners
        holder.rlAnumodna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cast below requires the hosting activity to be a HomeActivity; any other
                // activity throws ClassCastException. The same tag string goes both to
                // updateFragment and to the new fragment.
                toolbarTitle = HomeActivity.color_title(activity.getString(R.string.anumodna), "");

                ((HomeActivity) activity).updateFragment("llAnumodna",
                        AnumodnasFragment.newInstance(toolbarTitle, "llAnumodna",
                                which_item));
            }
        });
        holder.rlDarshan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same pattern as the anumodna tap, opening the darshan view for this post's id.
                toolbarTitle = HomeActivity.color_title(activity.getString(R.string.darshan), "");

                ((HomeActivity) activity).updateFragment("llDarshan",
                        DarshansFragment.newInstance(toolbarTitle, "llDarshan",
                                which_item));
            }
        });

        holder.rlComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same pattern again, opening the comments view for this post's id.
                toolbarTitle = HomeActivity.color_title(activity.getString(R.string.comments), "");

                ((HomeActivity) activity).updateFragment("llComments",
                        CommentsFragment.newInstance(toolbarTitle, "llComments",
                                which_item));

            }
        });
        //endregion
    }

    /**
     * Hides the view when text is "" or "null" in any letter case, and otherwise shows it with the
     * text. Visibility is set on both branches because recycled rows may arrive hidden from an
     * earlier item. text must not be null, since equalsIgnoreCase is called on it.
     */
    private void setLayoutText(TextView textView, String text) {
        if (text.equalsIgnoreCase("") || text.equalsIgnoreCase("null")) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * Holds a row's views. txtTemp carries the post id that the three click listeners read.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout rv_cell;

        TextView txtTemp;
        TextView txtTitle;
        TextView txtMember;

        TextView txtDate;
        TextView txtLocation;

        TextView txtComments;
        TextView txtAnumodna;
        TextView txtDarshan;

        RelativeLayout rlComments;
        RelativeLayout rlDarshan;
        RelativeLayout rlAnumodna;

        ImageView imgAdIcon;
        ImageView imgAdImage;
        TextView txtTitleName;

        ViewHolder(View itemView) {
            super(itemView);

            txtTemp = itemView.findViewById(R.id.txtTemp);
            rv_cell = itemView.findViewById(R.id.rv_cell);

            rlAnumodna = itemView.findViewById(R.id.rlAnumodna);
            rlDarshan = itemView.findViewById(R.id.rlDarshan);
            rlComments = itemView.findViewById(R.id.rlComments);

            txtMember = itemView.findViewById(R.id.txtMember);
            txtTitleName = itemView.findViewById(R.id.txtTitleName);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtLocation = itemView.findViewById(R.id.txtLocation);

            txtAnumodna = itemView.findViewById(R.id.txtAnumodna);
            txtComments = itemView.findViewById(R.id.txtComments);
            txtDarshan = itemView.findViewById(R.id.txtDarshan);

            // Icons
            imgAdImage = itemView.findViewById(R.id.imgAdImage);
            imgAdIcon = itemView.findViewById(R.id.imgAdIcon);
        }
    }
}
