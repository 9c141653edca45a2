/*
 * Binds a list of Tapasvi_Sukh_Data entries into cards that show a tap, a user name, like and
 * comment counts, and a user picture that Picasso loads at a size taken from the screen. Tapping
 * the likes or comments area of a card makes the hosting HomeActivity show
 * ProfileTapAnumodnasFragment or ProfileTapCommentsFragment, given the entry's detail text and tap
 * id. Two Volley helpers deal with likes on the server. hitPop sends a like for the current member
 * and, on success, has the Post_Fragment reload its tap data. getLikeDetail fetches who liked an
 * entry and colours the like icon orange when the current member is among them and blue otherwise.
 * Both take the member id and language from SharedPreferenceManager.
 */
package comm.beeonline.NirjaraApp.adapters;

import android.app.Activity;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.for_profile_page.Post_Fragment;
import comm.beeonline.NirjaraApp.for_profile_page.ProfileTapAnumodnasFragment;
import comm.beeonline.NirjaraApp.for_profile_page.ProfileTapCommentsFragment;
import comm.beeonline.NirjaraApp.getset_classes.Tapasvi_Sukh_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileTapasviSukhAdapter extends RecyclerView.Adapter<ProfileTapasviSukhAdapter.ViewHolder> {

    /**
     * Tag for the Log.e calls in the Volley error listeners.
     */
    private static final String TAG = "ProfileTapasvi ";
    /**
     * Used to inflate rows and read resources, and cast to HomeActivity in the click handlers, so
     * the adapter must be hosted by a HomeActivity or a click throws ClassCastException.
     */
    private Activity activity;
    /**
     * The caller's list is kept by reference and read by position on each bind; getItemCount
     * follows its current size.
     */
    private ArrayList<Tapasvi_Sukh_Data> recyclerData;
    /**
     * After a like succeeds in hitPop, this fragment is asked to reload through getTapData(true).
     */
    private Post_Fragment postFragment;
    private SharedPreferenceManager sharedPreferenceManager;
    /**
     * Shared by both click listeners; each one overwrites it with a newly coloured title just
     * before it builds its fragment.
     */
    private String toolbarTitle;

    public ProfileTapasviSukhAdapter(Activity activity, ArrayList<Tapasvi_Sukh_Data> recyclerData,
                                     Post_Fragment postFragment) {
        this.activity = activity;
        this.recyclerData = recyclerData;
        this.postFragment = postFragment;
        // Supplies the language and member id that are put into every request URL.
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    @NonNull
    @Override
    public ProfileTapasviSukhAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(activity).inflate(R.layout.recycler_post_tapasvi_sukh, viewGroup, false);
        return new ProfileTapasviSukhAdapter.ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return recyclerData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ProfileTapasviSukhAdapter.ViewHolder viewHolder, int i) {

        // The detail goes through the hidden txtTemp view and is read back as which_item, the id
        // string the click listeners pass on; being final, each listener keeps the value of the
        // entry it was bound with.
        final Tapasvi_Sukh_Data data = recyclerData.get(i);
        viewHolder.txtTemp.setText(data.getDetail());
        final String which_item = viewHolder.txtTemp.getText().toString();

        setLayoutText(viewHolder.txtTap, data.getTap());
        setLayoutText(viewHolder.txtUser, data.getName());

        // Counts are wrapped in parentheses, so a like count of "12" shows as "(12)".
        viewHolder.anuCount.setText(String.format("(%s)", data.getLikes()));
        viewHolder.commCount.setText(String.format("(%s)", data.getComment()));

        // Getting screen width and height to calculate image size:
        Point point = Helper_Method.getDisplaySize(activity.getWindowManager().getDefaultDisplay());

        // Determining image size and resizing:
        int imageSize = (int) Math.ceil(Math.sqrt(point.x * point.y));

        // With an empty image URL no picture is loaded: a recycled holder's pending load is
        // cancelled and the default picture shown, not a previous item's.
        if (!data.getImage().isEmpty()) {
            // imageSize is the geometric mean of the screen sides: for example, 1080 x 1920 gives
            // sqrt(2,073,600) = 1440, so the picture is scaled to fit inside a 1440 x 1440 box and
            // keeps its aspect ratio; the two memory settings make every bind skip Picasso's
            // memory cache on both read and write.
            Picasso.with(activity.getApplicationContext())
                    .load(data.getImage())
                    .resize(imageSize, imageSize)
                    .centerInside()
                    .skipMemoryCache()
                    .error(R.drawable.default_icon_new)
                    .placeholder(R.drawable.default_icon_new)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(viewHolder.imgUser, new Callback() {
                        @Override
                        public void onSuccess() {
                            viewHolder.imgUser.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            // On a failed load the default icon is set directly on the view.
                            viewHolder.imgUser.setImageResource(R.drawable.default_icon_new);
                        }
                    });
        } else {
            Picasso.with(activity.getApplicationContext()).cancelRequest(viewHolder.imgUser);
            viewHolder.imgUser.setImageResource(R.drawable.default_icon_new);
        }

        // The listener is replaced on every bind, so a recycled holder always opens the entry it
        // currently shows.
        viewHolder.llAnumodna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the likes list for this entry: the coloured title, the origin tag
                // "prlAnumodna", the detail id and the tap id go to
                // ProfileTapAnumodnasFragment.newInstance, and HomeActivity shows it under
                // "txtAnumodna".
                toolbarTitle = HomeActivity.color_title(activity.getString(R.string.anumodna), "");
                ((HomeActivity) activity).toggleNavigationIcon();
                ((HomeActivity) activity).updateFragment("txtAnumodna",
                        ProfileTapAnumodnasFragment.newInstance(toolbarTitle, "prlAnumodna", which_item, data.getTap_id()));
            }
        });

        viewHolder.llComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same flow as the likes area, but it builds the comments fragment and shows it
                // under "llComments".
                toolbarTitle = HomeActivity.color_title(activity.getString(R.string.comments), "");
                ((HomeActivity) activity).toggleNavigationIcon();
                ((HomeActivity) activity).updateFragment("llComments",
                        ProfileTapCommentsFragment.newInstance(toolbarTitle, "prlComments",
                                which_item, data.getTap_id()));
            }
        });
    }

    /**
     * Hides the view for no text and shows it again for real text, as a recycled holder may have
     * hidden it for an earlier item.
     */
    private void setLayoutText(TextView textView, String text) {
        // equalsIgnoreCase also catches the literal text "null" in any case, so "NULL" hides the
        // view just like an empty string does.
        if (text.equalsIgnoreCase("") || text.equalsIgnoreCase("null")) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * Finds each row view once, when the row is inflated, so that binding only assigns values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout rv_cell;
        TextView txtTemp, txtUser, txtAge, txtTap, txtPlace, txtAnumodna;
        TextView anuCount, commCount;
        ImageView anuIcon, imgUser, imgGroupType;
        LinearLayout llAnumodna, llComments;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            txtTemp = itemView.findViewById(R.id.txtTemp);
            rv_cell = itemView.findViewById(R.id.rv_cell);
            anuIcon = itemView.findViewById(R.id.anuIcon);
            imgUser = itemView.findViewById(R.id.imgUser);
            imgGroupType = itemView.findViewById(R.id.imgGroupType);
            llAnumodna = itemView.findViewById(R.id.llAnumodna);
            llComments = itemView.findViewById(R.id.llComments);
            txtUser = itemView.findViewById(R.id.txtUser);
            txtAge = itemView.findViewById(R.id.txtAge);
            txtTap = itemView.findViewById(R.id.txtTap);
            txtPlace = itemView.findViewById(R.id.txtPlace);
            anuCount = itemView.findViewById(R.id.anuCount);
            commCount = itemView.findViewById(R.id.commCount);
            txtAnumodna = itemView.findViewById(R.id.txtAnumodna);
        }
    }

    /**
     * Sends a like for the given tapasvi and tap on behalf of the stored member, with all values
     * as query parameters of a GET request. A "success" reply makes postFragment reload and turns
     * the holder's icon orange. A "fail" reply toasts the server's error_msg in lower case and
     * turns the icon blue. Any other message, malformed JSON or a network error leaves the icon as
     * it was and shows the generic error toast.
     */
    private void hitPop(String tapasvi_id, String tap_id, @NonNull final ProfileTapasviSukhAdapter.ViewHolder viewHolder) {

        String url = Server_Url.POST_TAPASVI_LIKES
                + "?lang=" + sharedPreferenceManager.getUserLang()
                + "&member_id=" + sharedPreferenceManager.getUserMemberId()
                + "&tapasvi_id=" + tapasvi_id
                + "&tapassya_id=" + tap_id;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject obj = new JSONObject(response);

                    if (obj.getString("message").equalsIgnoreCase("success")) {
                        postFragment.getTapData(true);
                        viewHolder.anuIcon.setImageResource(R.drawable.orange_anumodna);

                    } else if (obj.getString("message").equalsIgnoreCase("fail")) {

                        Helper_Method.toaster(activity, obj.getString("error_msg").toLowerCase());
                        viewHolder.anuIcon.setImageResource(R.drawable.blue_anumodna);

                    } else {
                        Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error);
                Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                // Only a Content-Type header is set; the request carries its data in the URL, not
                // in a body.
                params.put("Content-Type", "application/x-www-form-urlencoded");

                return params;
            }
        };
        //Adding the string request to the queue
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(stringRequest);
    }

    /**
     * Sets one entry's like icon from the server. data.getDetail() is sent as the tapasvi id, and
     * the member ids in the reply's result array are collected. The icon is orange only when the
     * stored member id is among them; for example, result ids "4" and "9" with current member "9"
     * give orange. A "fail" message gives blue.
     */
    private void getLikeDetail(Tapasvi_Sukh_Data data, @NonNull final ViewHolder viewHolder) {

        String url = Server_Url.GET_TAPASVI_LIKES_DETAIL
                + "?lang=" + sharedPreferenceManager.getUserLang()
                + "&tapasvi_id=" + data.getDetail()
                + "&tapassya_id=" + data.getTap_id();
        //Creating a string request
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("message").equalsIgnoreCase("success")) {

                        JSONArray jsonArray = obj.getJSONArray("result");
                        if (jsonArray != null) {
                            ArrayList<String> arrayList = new ArrayList<>();
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(j);

                                String memberId = jsonObject.optString("member_id");
                                arrayList.add(memberId);
                            }
                            // contains compares with String.equals, so ids must match exactly;
                            // "09" does not match "9".
                            if (arrayList.contains(sharedPreferenceManager.getUserMemberId())) {
                                viewHolder.anuIcon.setImageResource(R.drawable.orange_anumodna);
                            } else {
                                viewHolder.anuIcon.setImageResource(R.drawable.blue_anumodna);
                            }
                        }

                    } else if (obj.getString("message").equalsIgnoreCase("fail")) {
                        viewHolder.anuIcon.setImageResource(R.drawable.blue_anumodna);
                    } else {
                        // Any message other than success or fail leaves the icon unchanged and
                        // shows the generic error.
                        Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error);
                Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");

                return params;
            }
        };
        //Adding the string request to the queue
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(stringRequest);
    }
}
