/*
 * Shows a list of Samaj_Sevak_Data entries as rows with a name, mobile number, address and, when
 * present, a distance, and keeps each entry's detail text in a hidden txtTemp view.
 */
package comm.beeonline.NirjaraApp.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.getset_classes.Samaj_Sevak_Data;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.ArrayList;

public class SamajSevaAdapter extends RecyclerView.Adapter<SamajSevaAdapter.ViewHolder> {

    /**
     * Used only to inflate rows.
     */
    private Activity activity;
    private ArrayList<Samaj_Sevak_Data> recyclerData;
    private SharedPreferenceManager sharedPreferenceManager;

    public SamajSevaAdapter(Activity activity, ArrayList<Samaj_Sevak_Data> recyclerData) {
        this.activity = activity;
        // The caller's list is kept by reference; the row count and contents follow it once the
        // caller notifies the adapter.
        this.recyclerData = recyclerData;
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(activity).inflate(R.layout.recycler_samaj_seva, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return recyclerData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

        // Every text field is set on each bind, so a recycled holder never keeps an earlier
        // entry's name, number or address.
        final Samaj_Sevak_Data data = recyclerData.get(i);
        viewHolder.txtTemp.setText(data.getDetail());
        final String which_item = viewHolder.txtTemp.getText().toString();

        viewHolder.smjName.setText(data.getName());
        viewHolder.smjNumber.setText(data.getMobile());
        viewHolder.smjAddress.setText(data.getAddress());

        // The distance row is hidden when the distance is empty and shown again otherwise, as a
        // recycled holder may have hidden it for an earlier item.
        if (!data.getDistance().isEmpty()) {
            viewHolder.llDistance.setVisibility(View.VISIBLE);
            viewHolder.tmpDistance.setText(data.getDistance());
        } else {
            viewHolder.llDistance.setVisibility(View.GONE);
        }

        viewHolder.rv_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Finds each row view once, when the row is inflated, so that binding only assigns values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout rv_cell, llDistance;
        TextView txtTemp, smjName, smjNumber, smjAddress, tmpDistance;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            rv_cell = itemView.findViewById(R.id.rv_cell);
            txtTemp = itemView.findViewById(R.id.txtTemp);
            smjName = itemView.findViewById(R.id.smjName);
            smjNumber = itemView.findViewById(R.id.smjNumber);
            smjAddress = itemView.findViewById(R.id.smjAddress);
            llDistance = itemView.findViewById(R.id.llDistance);
            tmpDistance = itemView.findViewById(R.id.tmpDistance);
        }
    }
}
