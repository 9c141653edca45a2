/*
 * Binds each About_Details_Data row's text and image into a recycler_about cell and, on tap, opens
 * a profile page chosen by the row's position in PAGES. Rows and pages are matched only by index,
 * so the list passed in must keep the order the class comment gives.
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
import comm.beeonline.NirjaraApp.for_profile_page.BankDetailsActivity;
import comm.beeonline.NirjaraApp.for_profile_page.CommunityInformationActivity;
import comm.beeonline.NirjaraApp.for_profile_page.ContactInformationActivity;
import comm.beeonline.NirjaraApp.for_profile_page.Family_Relation_Activity;
import comm.beeonline.NirjaraApp.for_profile_page.Personal_Information_Activity;
import comm.beeonline.NirjaraApp.getset_classes.About_Details_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;

import java.util.ArrayList;

/**
 * Rows of the profile "About" tab; each opens its page, in About_Fragment's order personal, family,
 * bank, contact, community.
 */
public class AboutAdapter extends RecyclerView.Adapter<AboutAdapter.ViewHolder> {

    /**
     * Indexed by adapter position: row 0 opens the personal page and row 4 the community page. A
     * sixth row would have no entry and would throw ArrayIndexOutOfBoundsException when tapped.
     */
    private static final Class<?>[] PAGES = {Personal_Information_Activity.class, Family_Relation_Activity.class,
            BankDetailsActivity.class, ContactInformationActivity.class, CommunityInformationActivity.class};
    private Activity activity;
    private ArrayList<About_Details_Data> recyclerData;

    public AboutAdapter(Activity activity, ArrayList<About_Details_Data> recyclerData) {
        this.activity = activity;
        this.recyclerData = recyclerData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.recycler_about, parent, false));
    }

    @Override
    public int getItemCount() {
        return recyclerData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        About_Details_Data data = recyclerData.get(position);
        holder.txtAbout.setText(data.getTxt_personal());
        // getImg_personal is used as a drawable resource id.
        holder.imgAbout.setImageResource(data.getImg_personal());
        // The position is read at click time rather than captured at bind time, so a row that has
        // moved since binding still opens the page for its current position.
        holder.rv_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the pages close with a fade (finish_anim_fade), so they open with one
                Helper_Method.intentActivity_animate_fade(activity, PAGES[holder.getAdapterPosition()], false);
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rv_cell;
        ImageView imgAbout;
        TextView txtAbout;

        ViewHolder(View itemView) {
            super(itemView);
            rv_cell = itemView.findViewById(R.id.rv_cell);
            imgAbout = itemView.findViewById(R.id.imgAbout);
            txtAbout = itemView.findViewById(R.id.txtAbout);
        }
    }
}
