/*
 * Builds the profile "About" menu as a vertical RecyclerView of five rows, each pairing a
 * localized title string with a drawable and handed to AboutAdapter. newInstance stores two
 * strings in the fragment's argument Bundle, and onCreate reads them back and caches the host
 * activity. onCreateView then uses that cached activity as the context for the layout manager and
 * the adapter, so it depends on onCreate having run first, which the fragment lifecycle
 * guarantees.
 */
package comm.beeonline.NirjaraApp.for_profile_page;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.adapters.AboutAdapter;
import comm.beeonline.NirjaraApp.getset_classes.About_Details_Data;

import java.util.ArrayList;

public class About_Fragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private Activity activity;
    private String mParam1;
    private String mParam2;

    public About_Fragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment About_Fragment.
     */
    @SuppressWarnings("SameParameterValue")
    public static About_Fragment newInstance(String param1, String param2) {
        About_Fragment fragment = new About_Fragment();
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

        // Cached here because onCreateView passes it to both the LinearLayoutManager and
        // AboutAdapter.
        activity = getActivity();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);

        RecyclerView aboutRecycler = rootView.findViewById(R.id.about_list);
        // The row count is fixed at five, so the RecyclerView's own size does not depend on
        // adapter changes.
        aboutRecycler.setHasFixedSize(true);
        // Stops this list from taking part in nested scrolling with an enclosing scrolling parent.
        aboutRecycler.setNestedScrollingEnabled(false);
        aboutRecycler.setItemAnimator(new DefaultItemAnimator());
        // use a linear layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false);
        aboutRecycler.setLayoutManager(layoutManager);
        String[] titleArray = new String[]{getString(R.string.profile_about_personal),
                getString(R.string.profile_about_family),
                getString(R.string.profile_about_bank),
                getString(R.string.profile_about_contact),
                getString(R.string.profile_about_community)};

        // Must stay index-aligned with titleArray and be at least as long: the loop indexes both
        // arrays up to titleArray.length, so adding a sixth title without a sixth drawable throws
        // ArrayIndexOutOfBoundsException.
        int[] imgArray = new int[]{R.drawable.personal_informations,
                R.drawable.family_relations,
                R.drawable.bank_details,
                R.drawable.contact_information,
                R.drawable.community_information};

        ArrayList<About_Details_Data> aboutList = new ArrayList<>();
        // One data item per title, in array order, so row 0 is the personal entry and row 4 the
        // community entry.
        for (int i = 0; i < titleArray.length; i++) {
            About_Details_Data aboutItem = new About_Details_Data();
            aboutItem.setTxt_personal(titleArray[i]);
            aboutItem.setImg_personal(imgArray[i]);
            aboutList.add(aboutItem);
        }

        aboutRecycler.setAdapter(new AboutAdapter(activity, aboutList));

        return rootView;
    }
}
