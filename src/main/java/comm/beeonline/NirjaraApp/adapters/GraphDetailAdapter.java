/*
 * Binds a list of Item_Data to rows inflated from recycler_graph_data. Each row gets the item's
 * id, its title-cased title and its detail in three text views. The list is held by reference, and
 * its size is the row count.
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
import comm.beeonline.NirjaraApp.getset_classes.Item_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;

import java.util.ArrayList;

public class GraphDetailAdapter extends RecyclerView.Adapter<GraphDetailAdapter.ViewHolder> {
    private static final String TAG = "GraphDetailAdapter ";

    private Activity activity;
    private ArrayList<Item_Data> recyclerData;

    public GraphDetailAdapter(Activity activity, ArrayList<Item_Data> recyclerData) {
        this.activity = activity;
        this.recyclerData = recyclerData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false lets the row's layout params
        // resolve from the RecyclerView, which attaches the view itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.recycler_graph_data, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return recyclerData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull GraphDetailAdapter.ViewHolder viewHolder, int i) {
        final Item_Data data = recyclerData.get(i);
        viewHolder.txtTemp.setText(data.getId());
        String which_item = viewHolder.txtTemp.getText().toString();

        // Lowercasing first hands toTitleCase text in one case whatever casing the source used, so
        // "TOTAL ITEMS" arrives as "total items"; a null title throws NullPointerException here.
        String capitalize = data.getTitle().toLowerCase();
        capitalize = Helper_Method.toTitleCase(capitalize);
        viewHolder.txtTitle.setText(capitalize);

        viewHolder.txtCount.setText(data.getDetail());

        viewHolder.rv_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * The holder looks up its four views once per inflated row and reuses them on every rebind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rv_cell;
        TextView txtTemp,txtCount,txtTitle;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            rv_cell =  itemView.findViewById(R.id.rv_cell);
            txtTemp =  itemView.findViewById(R.id.txtTemp);
            txtCount =  itemView.findViewById(R.id.txtCount);
            txtTitle =  itemView.findViewById(R.id.txtTitle);
        }
    }
}
