/*
 * Loads the comments of one gallery post with a GET request and shows them as two-line rows in a
 * ListView. onCreate reads the arguments, and onCreateView sets the toolbar, finds the progress
 * bar, empty notice and list, then calls getData. On success initList maps each comment object to
 * a name and comment row for a SimpleAdapter. A fail reply shows the server's error_msg; other
 * replies, JSON errors and network errors show a toast.
 */
package comm.beeonline.NirjaraApp.fragments_more;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The comments of one gallery post (param3 is its gallery id): each row shows the member's name
 * and the comment.
 */
public class CommentsFragment extends Fragment {

    /**
     * param1 and param2 go to the toolbar; param3 is the gallery id sent in the query.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String TAG = "CommentsFragment ";

    private String mParam1;
    private String mParam2;
    private String mParam3;

    private Activity activity;
    private SharedPreferenceManager sharedPreferenceManager;
    private TextView txtNoRecords;
    private ListView listView;
    private ProgressBar progressBar;

    /**
     * The arguments go into the bundle so they survive when the framework recreates the fragment.
     */
    public static CommentsFragment newInstance(String param1, String param2, String param3) {
        CommentsFragment fragment = new CommentsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            mParam3 = getArguments().getString(ARG_PARAM3);
        }
        // activity is cast to HomeActivity in onCreateView without a null check, so this page must
        // be attached to that activity before its view is created.
        activity = getActivity();
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery_comments, container, false);
        ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);
        progressBar = view.findViewById(R.id.progressBar);
        txtNoRecords = view.findViewById(R.id.txtNoRecords);
        listView = view.findViewById(R.id.listView);
        getData();
        return view;
    }

    /**
     * The query is lang and gallery_id joined as text, e.g. ?lang=en&gallery_id=7. The reply
     * fields read are message, data and error_msg.
     */
    private void getData() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                Server_Url.GET_GALLERY_COMMENTS + "?lang=" + sharedPreferenceManager.getUserLang() + "&gallery_id=" + mParam3,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject rootObject = new JSONObject(response);
                            // The progress bar is hidden only once the reply has parsed as JSON.
                            progressBar.setVisibility(View.GONE);
                            if (rootObject.getString("message").equalsIgnoreCase("success")) {
                                // The list is made visible before it is filled. The empty notice
                                // is not touched on success, so an empty data array shows an empty
                                // list.
                                listView.setVisibility(View.VISIBLE);
                                initList(rootObject.getJSONArray("data"));
                            } else if (rootObject.getString("message").equalsIgnoreCase("fail")) {
                                txtNoRecords.setText(rootObject.getString("error_msg"));
                                txtNoRecords.setVisibility(View.VISIBLE);
                            } else {
                                // An unknown message shows the empty notice with whatever text it
                                // already holds, plus a toast.
                                txtNoRecords.setVisibility(View.VISIBLE);
                                Helper_Method.toaster(activity, getString(R.string.error_something_wrong));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Helper_Method.toaster(activity, getString(R.string.error_something_wrong));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error);
                Helper_Method.toaster(activity, getString(R.string.error_something_wrong));
            }
        });
        // A new queue is made for each request; Volley delivers the listeners on the main thread.
        Volley.newRequestQueue(activity).add(stringRequest);
    }

    /**
     * Each row is a map keyed by the two names in the from array; SimpleAdapter binds member_name
     * to text1 and comment to text2 of the platform's two-line item. A missing key in any object
     * throws, and then no rows are shown.
     */
    private void initList(JSONArray jsonArray) throws JSONException {
        ArrayList<Map<String, String>> rows = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Map<String, String> row = new HashMap<>();
            row.put("member_name", jsonObject.getString("member_name"));
            row.put("comment", jsonObject.getString("comment"));
            rows.add(row);
        }
        listView.setAdapter(new SimpleAdapter(activity, rows, android.R.layout.simple_list_item_2,
                new String[]{"member_name", "comment"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
