/*
 * Fills one recycler_family_member card per Members_Data entry: the relation goes in one text view
 * and the member's name, or the placeholder, in the other.
 */
package comm.beeonline.NirjaraApp.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.getset_classes.Members_Data;

import java.util.ArrayList;

/**
 * Family relation cards: the relation and the member's name, or "not added" for an empty or "null" name.
 */
public class FamilyMemberAdapter extends RecyclerView.Adapter<FamilyMemberAdapter.ViewHolder> {

    private Activity activity;
    private ArrayList<Members_Data> recyclerData;

    public FamilyMemberAdapter(Activity activity, ArrayList<Members_Data> recyclerData) {
        this.activity = activity;
        this.recyclerData = recyclerData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.recycler_family_member, parent, false));
    }

    @Override
    public int getItemCount() {
        return recyclerData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Members_Data data = recyclerData.get(position);
        // The name is expected to be non-null, since isEmpty is called on it directly.
        String name = data.getTxtMember();
        holder.txtRelation.setText(data.getTxtRelation());
        // The null check compares text and ignores case, so a name stored as NULL also shows the
        // not-added string. A name made only of spaces is not empty, so it shows as blank text.
        holder.txtMember.setText(name.isEmpty() || name.equalsIgnoreCase("null") ? activity.getString(R.string.not_added) : name);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtRelation, txtMember;

        ViewHolder(View itemView) {
            super(itemView);
            txtRelation = itemView.findViewById(R.id.txtRelation);
            txtMember = itemView.findViewById(R.id.txtMember);
        }
    }
}
