/*
 * Lets the user pick an image and upload it for one event as a base64 form field. onCreate reads
 * the arguments and sets the starting oldImage, and onCreateView shows the picked image or else
 * oldImage and wires the two buttons. The choose button starts a picker, and onActivityResult
 * stores the result in imageUri. The upload button then calls upload, which reads the image
 * through readAll, encodes it and POSTs it together with oldImage. A success reply replaces
 * oldImage with the returned image path, so the next upload from the same page sends that path as
 * old_image.
 */
package comm.beeonline.NirjaraApp.fragments_more;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Helper_Variable;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Sets an event's image: a picked image is sent (as base64 in a POST body) for the event. Opened from
 * the event's page ("imgChange") it replaces the image shown there (Helper_Variable.eventImagePath),
 * after adding an event it adds the event's next image.
 * */
public class EventsImageFragment extends Fragment {
    /**
     * event_id carries the event the upload is for and is sent as the event_id form field.
     */
    private static final String ARG_PARAM1 = "param1", ARG_PARAM2 = "param2", ARG_EVENT_ID = "event_id";
    private static final String TAG = "EventsImageFragment ";
    /**
     * Request code that links the picker started by the choose button to onActivityResult; results
     * with any other code are ignored there.
     */
    private static final int PICK_IMAGE = 31;
    private String mParam1, mParam2, eventId, oldImage;
    private Activity activity;
    private SharedPreferenceManager sharedPreferenceManager;
    private ImageView imgEvent;
    /**
     * imageUri lives on the fragment, not on the view, so a picked image survives a view
     * recreation and onCreateView draws it again.
     */
    private Uri imageUri;

    public EventsImageFragment() {
    }

    /* param3 is passed as null by both callers and not read. */
    public static EventsImageFragment newInstance(String param1, String param2, String param3, String eventId) {
        EventsImageFragment fragment = new EventsImageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_EVENT_ID, eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            eventId = getArguments().getString(ARG_EVENT_ID);
        }
        activity = getActivity();
        sharedPreferenceManager = new SharedPreferenceManager(activity);
        // Only the change-image entry (mParam2 equal to imgChange) starts from the image stored in
        // Helper_Variable.eventImagePath. Every other entry sends an empty old_image on the first
        // upload.
        oldImage = "imgChange".equals(mParam2) ? Helper_Variable.eventImagePath : "";
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_events_image, container, false);
        ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);

        imgEvent = view.findViewById(R.id.imgEvent);
        // A picked image takes precedence over the old one; with neither, the view keeps its
        // layout default. Picasso shows default_img if loading fails.
        if (imageUri != null)
            Picasso.with(activity).load(imageUri).error(R.drawable.default_img).into(imgEvent);
        else if (oldImage != null && !oldImage.isEmpty())
            Picasso.with(activity).load(oldImage).error(R.drawable.default_img).into(imgEvent);

        view.findViewById(R.id.btnChooseImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
            }
        });
        view.findViewById(R.id.btnUploadImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upload needs a picked image; without one only a toast is shown.
                if (imageUri == null)
                    Helper_Method.toaster(activity, getString(R.string.choose_image_first));
                else
                    upload();
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a data Uri, leaves imageUri and the preview
        // unchanged.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            imageUri = data.getData();
            Picasso.with(activity).load(imageUri).error(R.drawable.default_img).into(imgEvent);
        }
    }

    private void upload() {
        final String image;
        try {
            // The whole image is read into memory and encoded without line breaks, so the text is
            // about four thirds of the file size: 3 MB becomes about 4 MB. The read happens before
            // the progress dialog opens, so a read failure only warns and sends nothing.
            image = Base64.encodeToString(readAll(activity.getContentResolver().openInputStream(imageUri)), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            Helper_Method.warnUser(activity, "process failed", getString(R.string.error_something_wrong), true);
            return;
        }
        // showDialog is matched by hideDialog in both listeners, so every reply or error closes
        // the dialog.
        Helper_Method.showDialog(activity);
        StringRequest request = new StringRequest(Request.Method.POST, Server_Url.POST_EVENT_IMAGE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Helper_Method.hideDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("message").equalsIgnoreCase("success")) {
                        // the uploaded image is now the one a next upload replaces
                        oldImage = object.getJSONObject("data").getString("image");
                        Helper_Method.toaster(activity, "Image Uploaded. Thank You!!");
                    } else if (object.getString("message").equalsIgnoreCase("fail")) {
                        Helper_Method.warnUser(activity, "process failed", object.getString("error_msg"), true);
                    } else {
                        Helper_Method.warnUser(activity, "process failed", getString(R.string.error_something_wrong), true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Helper_Method.warnUser(activity, "process failed", getString(R.string.error_something_wrong), true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error);
                Helper_Method.hideDialog();
                Helper_Method.warnUser(activity, "process failed", getString(R.string.error_connection), true);
            }
        }) {
            // Volley calls getParams when it builds the form body. image is a final local captured
            // here, and oldImage is read at send time, with null sent as an empty string.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("lang", sharedPreferenceManager.getUserLang());
                params.put("member_id", sharedPreferenceManager.getUserMemberId());
                params.put("event_id", eventId);
                params.put("old_image", oldImage == null ? "" : oldImage);
                params.put("image", image);
                return params;
            }
        };
        Volley.newRequestQueue(activity).add(request);
    }

    /**
     * Copies the stream in 8 KB chunks until read reports the end, and closes it in finally even
     * when a read throws.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
