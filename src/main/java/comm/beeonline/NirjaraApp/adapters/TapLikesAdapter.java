/*
 * Shows a list of members who liked an item, one row per Tap_Likes_Data entry, using the
 * recycler_gallery_pops layout. Each bind sets the member's name and the detail text and hides the
 * row's icon, so only names appear. The adapter keeps the caller's list itself, and getItemCount
 * reads its current size.
 */
package comm.beeonline.NirjaraApp.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.getset_classes.Tap_Likes_Data;

import java.util.ArrayList;

public class TapLikesAdapter extends RecyclerView.Adapter<TapLikesAdapter.ViewHolder> {

    private ArrayList<Tap_Likes_Data> recyclerData;
    private Activity activity;

    public TapLikesAdapter(Activity activity, ArrayList<Tap_Likes_Data> recyclerData) {
        this.activity = activity;
        this.recyclerData = recyclerData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new ViewHolder(LayoutInflater.from(activity)
                .inflate(R.layout.recycler_gallery_pops,parent,false));
    }

    @Override
    public int getItemCount() {
        return recyclerData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Tap_Likes_Data data = recyclerData.get(position);
        holder.txtTemp.setText(data.getDetail());
        // Reads back the detail text that was just set on txtTemp.
        String which_item = holder.txtTemp.getText().toString();

        holder.memberName.setText(data.getName());
        // Set on every bind, including for recycled holders, so no row in this list shows the icon
        // that the layout provides.
        holder.memberIcon.setVisibility(View.GONE);

        holder.rv_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Looks up the row's four views once, when the row is inflated.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout rv_cell;
        ImageView memberIcon;
        TextView txtTemp, memberName;

        ViewHolder(View itemView) {
            super(itemView);

            rv_cell = itemView.findViewById(R.id.rv_cell);
            memberIcon = itemView.findViewById(R.id.memberIcon);
            memberName = itemView.findViewById(R.id.memberName);
            txtTemp = itemView.findViewById(R.id.txtTemp);

        }
    }
}
