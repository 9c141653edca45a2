/*
 * Shows a fixed donation image from the app's drawables, loaded through Picasso and scaled into a
 * square sized from the display. It also sets the host's toolbar title and selected navigation
 * item from the two fragment arguments. If loading fails, a default icon is shown instead.
 */
package comm.beeonline.NirjaraApp.top_side_pages;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;

public class DonationsFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Read from the arguments in onCreate and passed to the host toolbar title.
     */
    private String mParam1,mParam2;
    private Activity activity;
    private ImageView imageDonation;

    public DonationsFragment() {
        // Required empty public constructor
    }

    public static DonationsFragment newInstance(String param1, String param2) {
        DonationsFragment fragment = new DonationsFragment();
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
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_donations, container, false);

        // Updates the host's title and highlights the donation item; the cast expects a
        // HomeActivity host.
        if (getActivity() != null) {
            ((HomeActivity)activity).updateToolbarTitle(mParam1,mParam2);
            ((HomeActivity)activity).navigationView.setCheckedItem(R.id.nav_donation);
        }

        imageDonation = view.findViewById(R.id.imageDonation);

        // The square's side is the ceiling of the square root of x times y. For 1080 by 1920 the
        // product is 2073600, and its square root gives exactly 1440.
        Display display =  activity.getWindowManager().getDefaultDisplay();
        Point size = Helper_Method.getDisplaySize(display);
        float res = size.x * size.y;
        res = (int)Math.ceil((Math.sqrt(res)));
        // centerInside fits the image within the res by res square and keeps its aspect ratio.
        // NO_CACHE and NO_STORE skip the memory cache for both reading and writing, so the
        // drawable is decoded on every load.
        Picasso.with(activity.getApplicationContext())
                .load(R.drawable.donation_page)
                .resize((int) res,(int) res)
                .centerInside()
                .error(R.drawable.default_icon_new)
                .memoryPolicy(MemoryPolicy.NO_CACHE,
                        MemoryPolicy.NO_STORE)
                .into(imageDonation, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Only the success path changes visibility; the error path below swaps in
                        // the fallback image and leaves visibility unchanged.
                        imageDonation.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onError() {
                        imageDonation.setImageResource(R.drawable.default_icon_new);
                    }
                });

        return view;
    }



}
