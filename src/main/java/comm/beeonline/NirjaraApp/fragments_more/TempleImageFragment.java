/*
 * Shows one temple image, with the toolbar titled from the first two arguments. The image comes
 * from the Uri argument when one was passed. Otherwise it comes from the shared
 * Helper_Variable.templeImagePath, which is read only when the view is created, so it has to be
 * set before this page opens.
 */
package comm.beeonline.NirjaraApp.fragments_more;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.utilities.Helper_Variable;

/*
 * The temple image chosen on the detail page (Helper_Variable.templeImagePath), or the given one,
 * for the temple whose id is passed.
 * */
public class TempleImageFragment extends Fragment {
    /**
     * param3 holds a Uri stored as a Parcelable; the other keys hold strings.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private String mParam1, mParam2, templeId;
    private Uri imageUri;

    /**
     * The framework re-creates the fragment through this constructor, so the image and titles come
     * back from the arguments Bundle.
     */
    public TempleImageFragment() {
        // Required empty public constructor
    }

    public static TempleImageFragment newInstance(String param1, String param2, Uri imageUri, String templeId) {
        TempleImageFragment fragment = new TempleImageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putParcelable(ARG_PARAM3, imageUri);
        args.putString(ARG_PARAM4, templeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // Read with getParcelable because newInstance stored it with putParcelable; a null Uri
            // is stored and read back as null.
            imageUri = getArguments().getParcelable(ARG_PARAM3);
            templeId = getArguments().getString(ARG_PARAM4);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_temple_image, container, false);
        Activity activity = getActivity();
        ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);
        ImageView imgTemple = view.findViewById(R.id.imgTemple);
        // The passed Uri takes precedence over the shared path. With neither, nothing is loaded
        // and the ImageView keeps whatever the layout gives it. A failed load shows default_img
        // instead.
        if (imageUri != null)
            Picasso.with(activity).load(imageUri).error(R.drawable.default_img).into(imgTemple);
        else if (Helper_Variable.templeImagePath != null && !Helper_Variable.templeImagePath.isEmpty())
            Picasso.with(activity).load(Helper_Variable.templeImagePath).error(R.drawable.default_img).into(imgTemple);
        return view;
    }
}
