/*
 * Binds a list of members, each row showing a name and a circular photo. The row's detail string
 * is written into txtTemp and read back, and a tap on the row passes that text to
 * Helper_Method.sout. The list reference is kept, not copied, and nothing here changes it.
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

import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.getset_classes.GalleryPops_Data;
import comm.beeonline.NirjaraApp.utilities.CircleTransform;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;

import java.util.ArrayList;

public class GalleryPopsAdapter extends RecyclerView.Adapter<GalleryPopsAdapter.ViewHolder> {

    private Activity activity;
    /**
     * The caller's list; getItemCount and each bind read it directly.
     */
    private ArrayList<GalleryPops_Data> recyclerData;

    public GalleryPopsAdapter(Activity activity, ArrayList<GalleryPops_Data> recyclerData) {
        this.activity = activity;
        this.recyclerData = recyclerData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.recycler_gallery_pops, parent, false));
    }

    @Override
    public int getItemCount() {
        return recyclerData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
        GalleryPops_Data data = recyclerData.get(position);
        viewHolder.txtTemp.setText(data.getDetail());
        // Captured per bind, so after recycling the tap handler carries the detail of the row
        // shown now.
        final String which_item = viewHolder.txtTemp.getText().toString();

        viewHolder.memberName.setText(data.getName());

        Point size = Helper_Method.getDisplaySize(activity.getWindowManager().getDefaultDisplay());
        // Same square bound as the gallery rows: the square root of the screen area, rounded up,
        // giving 1440 for a 1080 × 1920 screen.
        final int targetImageSize = (int) Math.ceil(Math.sqrt(size.x * size.y));
        // The default icon shows while loading and again on failure; a loaded photo is cropped to
        // a circle.
        Picasso.with(activity.getApplicationContext())
                .load(data.getPhoto())
                .resize(targetImageSize, targetImageSize)
                .centerInside()
                .error(R.drawable.default_icon_new)
                .placeholder(R.drawable.default_icon_new)
                .transform(new CircleTransform())
                .into(viewHolder.memberIcon, new Callback() {
                    @Override
                    public void onSuccess() {
                        viewHolder.memberIcon.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {
                        viewHolder.memberIcon.setImageResource(R.drawable.default_icon_new);

                    }
                });

        viewHolder.rv_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole row cell is the tap target.
                Helper_Method.sout(which_item);
            }
        });

    }

    /**
     * Holds the row's views, looked up once for each created row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView memberName, txtTemp;
        LinearLayout rv_cell;
        ImageView memberIcon;

        ViewHolder(View itemView) {

            super(itemView);
            rv_cell = itemView.findViewById(R.id.rv_cell);
            memberName = itemView.findViewById(R.id.memberName);
            memberIcon = itemView.findViewById(R.id.memberIcon);

            txtTemp = itemView.findViewById(R.id.txtTemp);
        }
    }
}
