/*
 * Fills a RecyclerView of home-page icons from a list of Home_Icons_Data and sends a tap on an
 * icon to a screen in the hosting HomeActivity. onBindViewHolder writes each item's page key into
 * txtTemp and reads it back as which_item. That key picks the title colour and, inside the click
 * listener, chooses which fragment to build. Every known key follows one pattern: build a two-part
 * coloured toolbar title with HomeActivity.color_title, pass the key and a new fragment to
 * updateFragment, then call toggleNavigationIcon. The activity passed in must be a HomeActivity
 * because the click handler casts it, and a key that matches no case does nothing on tap.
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

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.fragments_home.CarsFragment;
import comm.beeonline.NirjaraApp.fragments_home.HolidaysFragment;
import comm.beeonline.NirjaraApp.fragments_home.IpadPhoneFragment;
import comm.beeonline.NirjaraApp.fragments_home.JewelleryFragment;
import comm.beeonline.NirjaraApp.fragments_home.MobilesFragment;
import comm.beeonline.NirjaraApp.fragments_home.OffersFragment;
import comm.beeonline.NirjaraApp.getset_classes.Home_Icons_Data;
import comm.beeonline.NirjaraApp.top_side_pages.ChaturmasFragment;
import comm.beeonline.NirjaraApp.top_side_pages.DonationsFragment;
import comm.beeonline.NirjaraApp.top_side_pages.GuruTrackingFragment;
import comm.beeonline.NirjaraApp.top_side_pages.JainEventsFragment;
import comm.beeonline.NirjaraApp.top_side_pages.JainLibraryFragment;
import comm.beeonline.NirjaraApp.top_side_pages.JainMantrasFragment;
import comm.beeonline.NirjaraApp.top_side_pages.ViewSamajSevaFragment;
import comm.beeonline.NirjaraApp.top_side_pages.ViewTapasviFragment;
import comm.beeonline.NirjaraApp.top_side_pages.ViewTempleSthanakFragment;
import comm.beeonline.NirjaraApp.top_side_pages.ViewViharStayFragment;
import comm.beeonline.NirjaraApp.top_side_pages.VrathPachFragment;

import java.util.ArrayList;

public class HomepageIconsAdapter extends RecyclerView.Adapter<HomepageIconsAdapter.ViewHolder> {
    /**
     * Host activity, used as the inflater context and as the source of resources and strings; on a
     * tap it is cast to HomeActivity to swap fragments.
     */
    private Activity activity;
    /**
     * The caller's list is kept by reference as given, and positions and the item count are read
     * from it directly, so changes to it show only after the usual RecyclerView notify calls.
     */
    private ArrayList<Home_Icons_Data> recyclerData;

    public HomepageIconsAdapter(Activity act, ArrayList<Home_Icons_Data> recyclerDataArrayList) {
        activity = act;
        recyclerData = recyclerDataArrayList;
    }

    @Override
    @NonNull
    public HomepageIconsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent so the cell gets the parent's layout params, with
        // attachToRoot false because RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.recycler_homepage_icons,parent,false);
        return new ViewHolder(itemView);
    }

    /**
     * One cell per list entry; an empty list shows no icons.
     */
    @Override
    public int getItemCount() { return recyclerData.size(); }

    /**
     * Caches the four views looked up once per inflated cell; txtTemp carries the item's page key,
     * which drives both the colouring and the click routing.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rv_cell;
        TextView txtTemp,rvTitle;
        ImageView adapIcon;

        ViewHolder(View itemView) {
            super(itemView);
            rv_cell = itemView.findViewById(R.id.rv_cell);
            rvTitle = itemView.findViewById(R.id.rvTitle);
            txtTemp = itemView.findViewById(R.id.txtTemp);
            adapIcon = itemView.findViewById(R.id.adapIcon);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull HomepageIconsAdapter.ViewHolder holder, int position) {
        final Home_Icons_Data data = recyclerData.get(position);
        // The page value goes into txtTemp first, and the next line reads it back as a plain
        // String for the colour check and the switch.
        holder.txtTemp.setText(data.getPage());

        // which_item is final so the click listener below can capture it; a new listener is set on
        // every bind, so a recycled cell always routes by the key of the item it now shows.
        final String which_item = holder.txtTemp.getText().toString();
        // Keys beginning with "svg_dwar_" get white titles; other keys get the layout's black, as a
        // recycled holder may have turned it white.
        if (which_item.startsWith("svg_dwar_")){
            holder.rvTitle.setTextColor(activity.getResources().getColor(R.color.white));
        } else {
            holder.rvTitle.setTextColor(activity.getResources().getColor(R.color.black));
        }

        String iconName = data.getIcon();
        // Looks the drawable up by its resource name at run time, so an icon value of "abc"
        // resolves to R.drawable.abc; a name with no matching drawable yields id 0.
        int resId = activity.getResources().getIdentifier(iconName, "drawable", activity.getPackageName());
        holder.adapIcon.setImageResource(resId);

        holder.rvTitle.setText(data.getTitle());

        // The listener sits on the whole cell, rv_cell, not just the icon, so a tap anywhere in
        // the cell opens the page.
        holder.rv_cell.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String toolTitle = "";
                // Every case repeats the same three steps, so adding an icon means adding a case
                // with its key, its title strings and its fragment; the key passed to
                // updateFragment and newInstance is the same string that selected the case.
                switch (which_item){
                    case "svg_dwar_tracking_3":
                        toolTitle = HomeActivity.color_title(activity.getString(R.string.guru_bhagwant), activity.getString(R.string.tracking));
                        ((HomeActivity)activity).updateFragment(which_item,
                                GuruTrackingFragment.newInstance(toolTitle,which_item));
                        ((HomeActivity)activity).toggleNavigationIcon();
                        break;

                    case "svg_dwar_vihar":
                        // Unlike the other fragments, ViewViharStayFragment takes a third
                        // argument, which is passed as false here.
                        toolTitle = HomeActivity.color_title(activity.getString(R.string.vihar), activity.getString(R.string.stay));
                        ((HomeActivity)activity).updateFragment(which_item,
                                ViewViharStayFragment.newInstance(toolTitle,which_item,false));
                        ((HomeActivity)activity).toggleNavigationIcon();
                        break;
                        
                    case "svg_dwar_temple_sthanak":
                        // The first title part joins the temple and "and" strings with a single
                        // space, and sthanak is the second part.
                        toolTitle = HomeActivity.color_title(activity.getString(R.string.temple)+ " " + activity.getString(R.string.and), activity.getString(R.string.sthanak));
                        ((HomeActivity)activity).updateFragment(which_item,
                                ViewTempleSthanakFragment.newInstance(toolTitle,which_item));
                        ((HomeActivity)activity).toggleNavigationIcon();
                        break;

                    case "svg_dwar_tapasvi":
                        toolTitle = HomeActivity.color_title(activity.getString(R.string.tapasvi_sukh), activity.getString(R.string.satha));
                        ((HomeActivity)activity).updateFragment(which_item,
                                ViewTapasviFragment.newInstance(toolTitle,which_item));
                        ((HomeActivity)activity).toggleNavigationIcon();
                        break;

                    case "svg_dwar_pachchakkhan":
                        toolTitle = HomeActivity.color_title(activity.getString(R.string.vrath), activity.getString(R.string.pachchakhan));
                        ((HomeActivity)activity).updateFragment(which_item,
                                VrathPachFragment.newInstance(toolTitle,which_item));
                        ((HomeActivity)activity).toggleNavigationIcon();
                        break;

                    case "svg_dwar_mantras":
                        toolTitle = HomeActivity.color_title(activity.getString(R.string.jain), activity.getString(R.string.mantras));
                        ((HomeActivity)activity).updateFragment(which_item,
                                JainMantrasFragment.newInstance(toolTitle,which_item));
                        ((HomeActivity)activity).toggleNavigationIcon();
                        break;

                    case "svg_dwar_events":
                        // The events, donation and chaturmas titles have only one part, so an
                        // empty string is passed as color_title's second part.
                        toolTitle = HomeActivity.color_title(activity.getString(R.string.events), "");
                        ((HomeActivity)activity).updateFragment(which_item,
                                JainEventsFragment.newInstance(toolTitle,which_item));
                        ((HomeActivity)activity).toggleNavigationIcon();
                        break;

                    case "svg_dwar_donation":
                        toolTitle = HomeActivity.color_title(activity.getString(R.string.title_donation), "");
                        ((HomeActivity)activity).updateFragment(which_item,
                                DonationsFragment.newInstance(toolTitle,which_item));
                        ((HomeActivity)activity).toggleNavigationIcon();
                        break;

                    case "svg_dwar_library":
                        toolTitle = HomeActivity.color_title(activity.getString(R.string.jain), activity.getString(R.string.library));
                        ((HomeActivity)activity).updateFragment(which_item,
                                JainLibraryFragment.newInstance(toolTitle,which_item));
                        ((HomeActivity)activity).toggleNavigationIcon();
                        break;

                    case "svg_dwar_samaj_seva":
                        toolTitle = HomeActivity.color_title(activity.getString(R.string.add_label_active_for), activity.getString(R.string.add_label_samaj_seva));
                        ((HomeActivity)activity).updateFragment(which_item,
                                ViewSamajSevaFragment.newInstance(toolTitle,which_item));
                        ((HomeActivity)activity).toggleNavigationIcon();
                        break;

                    case "svg_dwar_chaturmas":
                        toolTitle = HomeActivity.color_title(activity.getString(R.string.title_chaturmas), "");
                        ((HomeActivity)activity).updateFragment(which_item,
                                ChaturmasFragment.newInstance(toolTitle,which_item));
                        ((HomeActivity)activity).toggleNavigationIcon();
                        break;

                    // Keys starting with "purch_" open the shopping fragments; they lack the
                    // "svg_dwar_" prefix, so binding drew their titles in black.
                    case "purch_cars":
                        toolTitle = HomeActivity.color_title(activity.getString(R.string.car), activity.getString(R.string.purchase));
                        ((HomeActivity)activity).updateFragment(which_item,
                                CarsFragment.newInstance(toolTitle,which_item));
                        ((HomeActivity)activity).toggleNavigationIcon();
                        break;

                    case "purch_ipad":
                        toolTitle = HomeActivity.color_title(activity.getString(R.string.ipads), activity.getString(R.string.purchase));
                        ((HomeActivity)activity).updateFragment(which_item,
                                IpadPhoneFragment.newInstance(toolTitle,which_item));
                        ((HomeActivity)activity).toggleNavigationIcon();
                        break;

                    case "purch_mobile":
                        toolTitle = HomeActivity.color_title(activity.getString(R.string.mobile), activity.getString(R.string.purchase));
                        ((HomeActivity)activity).updateFragment(which_item,
                                MobilesFragment.newInstance(toolTitle,which_item));
                        ((HomeActivity)activity).toggleNavigationIcon();
                        break;

                    case "purch_offers":
                        // Offers pairs the special and offers strings; the other purchase pages
                        // use purchase as the second title part.
                        toolTitle = HomeActivity.color_title(activity.getString(R.string.special), activity.getString(R.string.offers));
                        ((HomeActivity)activity).updateFragment(which_item,
                                OffersFragment.newInstance(toolTitle,which_item));
                        ((HomeActivity)activity).toggleNavigationIcon();
                        break;

                    case "purch_jewellery":
                        toolTitle = HomeActivity.color_title(activity.getString(R.string.jewellery), activity.getString(R.string.purchase));
                        ((HomeActivity)activity).updateFragment(which_item,
                                JewelleryFragment.newInstance(toolTitle,which_item));
                        ((HomeActivity)activity).toggleNavigationIcon();
                        break;

                    case "purch_international_holiday":
                        // The holiday title pairs international with holiday_destination rather
                        // than with purchase.
                        toolTitle = HomeActivity.color_title(activity.getString(R.string.international), activity.getString(R.string.holiday_destination));
                        ((HomeActivity)activity).updateFragment(which_item,
                                HolidaysFragment.newInstance(toolTitle,which_item));
                        ((HomeActivity)activity).toggleNavigationIcon();
                        break;

                }
            }
        });
    }
}
