/*
 * Wraps the map view in a frame that reports each touch start and end to one listener, then hands
 * the event on to the map.
 */
package comm.beeonline.NirjaraApp.utilities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/*
 * A map fragment that tells its listener when the map is touched, so a scrolling parent can be
 * kept from taking the map's drags.
 * */
public class WorkaroundMapFragment extends SupportMapFragment {
    private OnTouchListener mListener;

    public interface OnTouchListener {
        void onTouch();
    }

    public void setListener(OnTouchListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View map = super.onCreateView(inflater, container, savedInstanceState);
        // The wrapper, not the map, is returned as the fragment's view, so it sees every touch
        // first.
        TouchableWrapper wrapper = new TouchableWrapper(inflater.getContext());
        wrapper.addView(map);
        return wrapper;
    }

    private class TouchableWrapper extends FrameLayout {
        TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            int action = event.getAction();
            // Moves are not reported, so a drag calls the listener twice, on press and on release.
            // The event still goes on unchanged and the map's result is returned. With no listener
            // set, touches pass straight through.
            if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && mListener != null)
                mListener.onTouch();
            return super.dispatchTouchEvent(event);
        }
    }
}
