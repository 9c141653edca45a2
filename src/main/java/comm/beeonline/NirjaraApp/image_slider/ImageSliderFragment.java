/*
 * Shows one slider image. It takes its source address and tag from its arguments and loads the
 * image with Picasso into a square box sized from the screen. After a successful load the image is
 * made visible; after a failure it shows an error icon.
 */
package comm.beeonline.NirjaraApp.image_slider;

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

import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;

/**
 * Shows a single slider image; its source and tag must be set through setImageData before the
 * fragment is added.
 */
public class ImageSliderFragment extends Fragment {

    private String imageSrc, tag;
    /**
     * Cached in onCreate and used later in onCreateView for the display size and the application
     * context.
     */
    private Activity activity;

    @NonNull
    public static ImageSliderFragment newInstance() {

        return new ImageSliderFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // getArguments is filled by setImageData, or restored by the system after recreation, so
        // it is expected to be present here.
        imageSrc = getArguments().getString("imageSrc");
        tag = getArguments().getString("tag");
    }

    /**
     * These values are kept in the arguments, so a fragment recreated by the system has them too.
     */
    public void setImageData(String imageSrc, String tag) {
        this.imageSrc = imageSrc;
        this.tag = tag;
        Bundle args = new Bundle();
        args.putString("imageSrc", imageSrc);
        args.putString("tag", tag);
        setArguments(args);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View RootView = inflater.inflate(R.layout.image_slider_view, container, false);

        final ImageView sliderImage = RootView.findViewById(R.id.sliderImage);

        // The tag has the form "tag_" plus the page index, as set by the pager, so a page's image
        // can be found by its tag.
        sliderImage.setTag(tag);

        // Load at a square size derived from the screen area
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = Helper_Method.getDisplaySize(display);
        // The side is the square root of the screen area, rounded up. For example, 1080 x 1920
        // gives 2,073,600, whose root is 1440, so a 1440 x 1440 box; centerInside keeps the aspect
        // ratio within it.
        int desiredSize = (int) Math.ceil(Math.sqrt(size.x * size.y));
        // An empty source skips loading, so the view stays as it was inflated.
        if (!imageSrc.isEmpty()) {
            Picasso.with(activity.getApplicationContext())
                    .load(imageSrc)
                    .resize(desiredSize, desiredSize)
                    .centerInside()
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(sliderImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            sliderImage.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            sliderImage.setImageResource(R.drawable.ic_error_outline_white);
                        }
                    });
        }

        return RootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
