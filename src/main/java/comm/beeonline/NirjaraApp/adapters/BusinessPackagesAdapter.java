/*
 * Lists the business packages as cards with title, short description, amount and a tier-specific
 * description and border. Tapping a card opens the add-business form through the hosting
 * HomeActivity and passes it the whole package record, so the chosen package is carried into that
 * form.
 */
package comm.beeonline.NirjaraApp.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.add_edit_pages.AddBusinessFragment;
import comm.beeonline.NirjaraApp.getset_classes.Business_Package_Data;

import java.util.ArrayList;

public class BusinessPackagesAdapter extends RecyclerView.Adapter<BusinessPackagesAdapter.ViewHolder> {
    private static final String TAG = "BusinessPackagesAdapter ";
    private Activity activity;
    /**
     * Held as given, not copied; its size is the item count.
     */
    private ArrayList<Business_Package_Data> recyclerData;

    public BusinessPackagesAdapter(Activity activity, ArrayList<Business_Package_Data> recyclerData) {
        this.activity = activity;
        this.recyclerData = recyclerData;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rv_cell;
        TextView txtTemp;
        TextView txtPckDesc;
        TextView txtPckTitle;
        TextView txtPckShort;
        TextView txtPckAmount;

        ViewHolder(View itemView) {
            super(itemView);
            rv_cell = itemView.findViewById(R.id.rv_cell);
            txtTemp = itemView.findViewById(R.id.txtTemp);
            txtPckDesc = itemView.findViewById(R.id.txtPckDesc);
            txtPckTitle = itemView.findViewById(R.id.txtPckTitle);
            txtPckShort = itemView.findViewById(R.id.txtPckShort);
            txtPckAmount = itemView.findViewById(R.id.txtPckAmount);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row; parent still supplies layout
        // parameters.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.recycler_business_package, parent, false));
    }

    @Override
    public int getItemCount() {
        return recyclerData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final Business_Package_Data data = recyclerData.get(position);

        // Unlike the listing rows, txtTemp here holds the package's getDetail() value, not an id.
        holder.txtTemp.setText(data.getDetail());
        String id = holder.txtTemp.getText().toString();

        holder.txtPckTitle.setText(data.getTitle());
        holder.txtPckShort.setText(data.getShort_desc());
        holder.txtPckAmount.setText(data.getAmount());

        // Tier is matched by package name, ignoring case, so "GOLD" picks the gold text and
        // border. getBuss_package() must not return null, because equalsIgnoreCase is called on
        // it.
        if (data.getBuss_package().equalsIgnoreCase("silver")) {
            holder.txtPckDesc.setText(R.string.busi_package_desc_silver);
            holder.rv_cell.setBackground(activity.getResources().getDrawable(R.drawable.border_radius_silver));
        } else if (data.getBuss_package().equalsIgnoreCase("gold")) {
            holder.txtPckDesc.setText(R.string.busi_package_desc_gold);
            holder.rv_cell.setBackground(activity.getResources().getDrawable(R.drawable.border_radius_gold));
        } else if (data.getBuss_package().equalsIgnoreCase("platinum")) {
            holder.txtPckDesc.setText(R.string.busi_package_desc_platinum);
            holder.rv_cell.setBackground(activity.getResources().getDrawable(R.drawable.border_radius_platinum));
        } else {
            // Any other name gets the regular description and no border; the border is cleared so
            // a recycled row cannot keep an earlier tier's background.
            holder.txtPckDesc.setText(R.string.busi_package_desc_regular);
            holder.rv_cell.setBackground(null);
        }

        holder.rv_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title comes from the "add" and business-information strings. The cast needs
                // the adapter's activity to be a HomeActivity, and the package record itself, not
                // a copy, is given to the new fragment.
                String fragTitle = HomeActivity.color_title(activity.getString(R.string.add),
                        activity.getString(R.string.add_label_business_information));
                ((HomeActivity) activity).updateFragment("btn_business_package",
                        AddBusinessFragment.newInstance(fragTitle, "btn_business_package", data));
            }
        });

    }


}
