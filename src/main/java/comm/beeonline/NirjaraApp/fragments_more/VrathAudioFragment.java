package comm.beeonline.NirjaraApp.fragments_more;

import comm.beeonline.NirjaraApp.getset_classes.VrathPachakkan_Data;

/**
 * Plays a vow's recitation: the temple audio when opened as "playTemple", else the sthanak audio.
 */
public class VrathAudioFragment extends MantraAudioFragment {

    public static VrathAudioFragment newInstance(String param1, String param2, VrathPachakkan_Data data) {
        VrathAudioFragment fragment = new VrathAudioFragment();
        fragment.setArguments(arguments(param1, param2, data));
        return fragment;
    }

    /**
     * Reads the data from the arguments on every call. mParam2 must be non-null, and the match
     * against "playTemple" is exact and case-sensitive.
     */
    @Override
    String audioUrl() {
        VrathPachakkan_Data data = (VrathPachakkan_Data) getArguments().getSerializable(ARG_PARAM3);
        return mParam2.equals("playTemple") ? data.getTemple_audio() : data.getSthanak_audio();
    }
}
