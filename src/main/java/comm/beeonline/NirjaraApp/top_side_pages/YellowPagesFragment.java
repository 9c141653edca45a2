/*
 * Shows the yellow pages home screen: a category search box and two tiles. The box offers
 * suggestions built from a category JSON array held in Helper_Variable, and picking one opens a
 * listing fragment for that category's id and title. The tiles open business package selection or
 * the user's own listings. Every navigation goes through HomeActivity.updateFragment, with a
 * colored title built by HomeActivity.color_title.
 */
package comm.beeonline.NirjaraApp.top_side_pages;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.fragments_home.YellowPageListingFragment;
import comm.beeonline.NirjaraApp.fragments_more.SelectBusinessPackageFragment;
import comm.beeonline.NirjaraApp.getset_classes.Item_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Variable;
import comm.beeonline.NirjaraApp.utilities.IconTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YellowPagesFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys under which newInstance stores the two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private Activity activity;
    private LinearLayout llAddBusiness, llMyListing;
    private TextInputLayout categoryWrapper;
    private TextInputLayout[] textInputLayouts;
    private AutoCompleteTextView edCategory;

    /**
     * catList backs catArray. Both are built again in each onCreateView, so the list always
     * matches the shared category array at that moment.
     */
    private ArrayList<Item_Data> catList;
    private ArrayAdapter<Item_Data> catArray;
    private IconTextView srchCategory;

    public static YellowPagesFragment newInstance(String param1, String param2) {
        YellowPagesFragment fragment = new YellowPagesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        activity = getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v =  inflater.inflate(R.layout.fragment_yellow_pages, container, false);
        // The casts need the host to be a HomeActivity, otherwise they throw ClassCastException.
        if (getActivity() !=  null){   // update toolbar title and checked drawer item
            ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);
            ((HomeActivity) activity).navigationView.setCheckedItem(R.id.nav_yellow_pages);
        }

        bindViews(v);
        llAddBusiness.setOnClickListener(this);
        llMyListing.setOnClickListener(this);

        // With a threshold of 1, suggestions appear after the first typed character.
        edCategory.setThreshold(1);
        catList = new ArrayList<>();

        // If the shared array is null, no adapter is set and the box shows no suggestions.
        JSONArray cats = Helper_Variable.businessCategories;
        if (cats != null)
        {
            try {
                catList.clear();
                for (int i = 0; i < cats.length(); ++i) {
                    JSONObject jsonObject = cats.getJSONObject(i);
                    // getString throws if an entry lacks either key. The catch then skips setting
                    // the adapter, so the entries read before the failure are never shown.
                    String id = jsonObject.getString("business_cat_id");
                    String title = jsonObject.getString("business_category");
                    catList.add(new Item_Data(id, title));
                }

                // ArrayAdapter displays each Item_Data through its toString().
                catArray = new ArrayAdapter<>(activity,
                        android.R.layout.simple_spinner_dropdown_item, catList);
                edCategory.setAdapter(catArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // open the listing for the chosen category
        edCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Gets the tapped suggestion from the dropdown's adapter and passes its title and
                // id to the listing fragment.
                Item_Data c = (Item_Data) parent.getItemAtPosition(position);
                if (c != null)  {
                    // The listing title is the same two strings every time, whatever category is
                    // picked. "edCategory" serves as both the fragment tag and the second
                    // argument.
                    String colorText = HomeActivity.color_title(activity.getString(R.string.jain_yellow_pages),
                            activity.getString(R.string.business));
                    ((HomeActivity) activity).updateFragment("edCategory", YellowPageListingFragment.newInstance(
                            colorText, "edCategory", c.getTitle(), c.getId() ));
                }
            }
        });

        return v;
    }

    private void bindViews(View v) {
        categoryWrapper = v.findViewById(R.id.categoryWrapper);
        llAddBusiness = v.findViewById(R.id.llAddBusiness);
        srchCategory = v.findViewById(R.id.srchCategory);
        llMyListing = v.findViewById(R.id.llMyListing);
        // The AutoCompleteTextView
        edCategory = v.findViewById(R.id.edCategory);
        // Holds only the category wrapper, in the same array form the other forms use.
        textInputLayouts = new TextInputLayout[]{categoryWrapper};
    }

    @Override
    public void onClick(View view) {
        // Only the two tile ids are handled. A click from any other view does nothing.
        switch (view.getId()) {
            case R.id.llAddBusiness:
                // Opens business package selection under the tag "llAddBusiness", with a title
                // built from two string resources.
                String colorText = HomeActivity.color_title(getString(R.string.add_label_select),
                        getString(R.string.add_label_business_package));
                ((HomeActivity) activity).updateFragment("llAddBusiness", SelectBusinessPackageFragment.newInstance(colorText, "llAddBusiness"));
                break;
            case R.id.llMyListing:
                // Opens the user's own listings under the tag "llMyListing".
                String colorText2 = HomeActivity.color_title(getString(R.string.my), getString(R.string.listing));
                ((HomeActivity) activity).updateFragment("llMyListing", MyListingFragment.newInstance(colorText2, "llMyListing"));
                break;

        }
    }
}
