/*
 * Hosts the profile page's four tabs in a ViewPager and keeps the TabLayout and the pager in step.
 * newInstance stores two strings in the arguments, onCreate reads them back, and onCreateView
 * hands them to HomeActivity for the toolbar before building the tabs.
 */
package comm.beeonline.NirjaraApp.for_profile_page;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.adapters.ProfileFragmentAdapter;

/**
 * The member's profile page, opened from the drawer: the tabs Post, About, Knowledge and Taps record.
 */
public class MyProfileFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private Activity activity;

    public static MyProfileFragment newInstance(String param1, String param2) {
        MyProfileFragment fragment = new MyProfileFragment();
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
        // onCreateView casts this to HomeActivity, so hosting the fragment in any other activity
        // throws a ClassCastException.
        activity = getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_profile, container, false);
        ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);

        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        ViewPager viewPager = view.findViewById(R.id.viewPager);
        // The adapter receives only the tab count (4 here), so these titles label pages purely by
        // position; reordering them relabels pages without moving them.
        for (int title : new int[]{R.string.profile_tab_post, R.string.profile_tab_about,
                R.string.profile_tab_knowledge, R.string.profile_tab_taps_record}) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        // The child fragment manager is used because the tab pages are nested inside this
        // fragment.
        viewPager.setAdapter(new ProfileFragmentAdapter(getChildFragmentManager(), tabLayout.getTabCount()));
        // Swiping the pager updates the selected tab, and the next line makes tapping a tab move
        // the pager; dropping either breaks the sync in that direction.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        return view;
    }
}
