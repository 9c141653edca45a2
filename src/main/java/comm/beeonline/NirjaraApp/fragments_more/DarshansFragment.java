package comm.beeonline.NirjaraApp.fragments_more;

import comm.beeonline.NirjaraApp.utilities.Server_Url;

/**
 * Lists the members who gave darshan to one gallery post (param3 is its gallery id): the anumodna
 * page's list, from the darshan address.
 */
public class DarshansFragment extends AnumodnasFragment {

    public static DarshansFragment newInstance(String param1, String param2, String param3) {
        DarshansFragment fragment = new DarshansFragment();
        // This reuses the Bundle built by AnumodnasFragment.newInstance, so both pages read the
        // same argument keys. Only the address and the id key differ.
        fragment.setArguments(AnumodnasFragment.newInstance(param1, param2, param3).getArguments());
        return fragment;
    }

    @Override
    protected String listUrl() {
        return Server_Url.GET_DARSHANS;
    }

    @Override
    protected String idKey() {
        return "gallery_darshan_id";
    }
}
