/*
 * Shows names with their meanings in a RecyclerView, one row per Kids_Name_Data item. Binding
 * fills the name and meaning text and stores the item's detail string in a text view. Tapping
 * anywhere on the row then passes that string to Helper_Method.sout.
 */
package comm.beeonline.NirjaraApp.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.getset_classes.Kids_Name_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;

import java.util.ArrayList;

public class KidsNameAdapter extends RecyclerView.Adapter<KidsNameAdapter.ViewHolder> {
    private static final String TAG = "KidsNameAdapter ";
    private Activity activity;
    /**
     * Backing list, read directly by getItemCount and onBindViewHolder.
     */
    private ArrayList<Kids_Name_Data> recyclerData;

    public KidsNameAdapter(Activity activity, ArrayList<Kids_Name_Data> rData) {
        this.activity = activity;
        this.recyclerData = rData;
    }

    @NonNull
    @Override
    public KidsNameAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new KidsNameAdapter.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.recycler_kids_names, parent, false));
    }

    @Override
    public int getItemCount() {
        return recyclerData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull KidsNameAdapter.ViewHolder vHolder, int pos) {
        Kids_Name_Data data = recyclerData.get(pos);

        // The detail string is set on txtTemp and read back as a String, then captured by the
        // row's listener, so each tap reports the detail of the item bound at that moment.
        vHolder.txtTemp.setText(data.getDetail());
        final String which_item = vHolder.txtTemp.getText().toString();
        vHolder.txtKidName.setText(data.getName());
        vHolder.txtKidMeaning.setText(data.getMeaning());

        // The listener is replaced on every bind, so a recycled row never reports the detail of an
        // earlier item.
        vHolder.rv_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper_Method.sout(which_item);
            }
        });
    }

    /**
     * Looks up each view of recycler_kids_names once so binds can reuse them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTemp, txtKidName, txtKidMeaning;
        ImageView kidsNameIcon;
        RelativeLayout rv_cell;

        ViewHolder(View view) {
            super(view);
            rv_cell = view.findViewById(R.id.rv_cell);
            txtTemp = view.findViewById(R.id.txtTemp);
            txtKidName = view.findViewById(R.id.txtKidName);
            txtKidMeaning = view.findViewById(R.id.txtKidMeaning);
            kidsNameIcon = view.findViewById(R.id.kidsNameIcon);
        }
    }

}
