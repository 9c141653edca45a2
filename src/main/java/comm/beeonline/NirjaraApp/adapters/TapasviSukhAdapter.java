/*
 * Shows a list of tapasya records as rows with the person's name, age, tapasya, place, photo,
 * group badge and like and comment counts. Tapping the like icon sends a toggle request to the
 * server, and the reply updates that row's icon and count. Tapping the like or comment section
 * opens a list fragment in HomeActivity. onBindViewHolder fills each row from its
 * Tapasvi_Sukh_Data and attaches fresh click listeners. Every network method builds a GET URL from
 * the language and member id in SharedPreferenceManager and sends it through one shared Volley
 * queue.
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
import comm.beeonline.NirjaraApp.fragments_more.TapAnumodnasFragment;
import comm.beeonline.NirjaraApp.fragments_more.TapCommentsFragment;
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

/**
 * Binding relies on the activity being a HomeActivity, because the comment and like-list clicks
 * cast it to that type before opening a fragment.
 */
public class TapasviSukhAdapter extends RecyclerView.Adapter<TapasviSukhAdapter.ViewHolder> {

    private static final String TAG = "TapasviSukhAdapter ";
    /**
     * The list passed to the constructor is kept as is, not copied, so hitPop's setLikes changes
     * are visible when a row is bound again. The list must not be null, since getItemCount reads
     * its size directly.
     */
    private ArrayList<Tapasvi_Sukh_Data> recyclerData;
    private SharedPreferenceManager sharedPreferenceManager;
    /**
     * Overwritten on every like-list or comment click, and used only as the title argument for the
     * fragment that click opens.
     */
    private String toolbarTitle;
    private Activity activity;
    /**
     * Holds the badge drawable id for the row currently being bound. It is a field shared across
     * binds, which is why onBindViewHolder resets it each time.
     */
    private int samp_image = 0;
    /**
     * Stays null until the first request, then every request method reuses the same queue.
     */
    private RequestQueue requestQueue;

    public TapasviSukhAdapter(Activity activity, ArrayList<Tapasvi_Sukh_Data> recyclerData) {
        this.activity = activity;
        this.recyclerData = recyclerData;
        // Supplies the language and member id that each server URL carries.
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView itself adds the inflated row to the parent.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.recycler_tapasvi_sukh, parent, false));
    }

    @Override
    public int getItemCount() {
        return recyclerData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The item, the holder and which_item are captured by the listeners below. Each bind
        // replaces those listeners, so a recycled holder never acts on an earlier row's data.
        final Tapasvi_Sukh_Data data = recyclerData.get(position);
        holder.txtTemp.setText(data.getDetail());
        // which_item is the detail text read back from txtTemp. It is sent as the tapasvi id to
        // hitPop and to both fragments.
        final String which_item = holder.txtTemp.getText().toString();

        // Each of these strings must be non-null, because setLayoutText calls a method on it.
        setLayoutText(holder.txtAge, data.getAge());
        setLayoutText(holder.txtTap, data.getTap());
        setLayoutText(holder.txtUser, data.getName());
        setLayoutText(holder.txtPlace, data.getPlace());

        // Counts are shown as stored, wrapped in parentheses, so a likes value of "12" displays as
        // "(12)".
        holder.anuCount.setText(String.format("(%s)", data.getLikes()));
        holder.commCount.setText(String.format("(%s)", data.getComment()));

        final Point point = Helper_Method.getDisplaySize(activity.getWindowManager().getDefaultDisplay());
        // The box side is the geometric mean of the screen sides: on a 1080x1920 display,
        // sqrt(2073600) is 1440, so the photo is resized to fit within 1440x1440.
        final int imageSize = (int) Math.ceil(Math.sqrt(point.x * point.y));

        // Rows with an empty image string skip the request; a recycled holder's pending load is
        // cancelled and the default picture shown, not the previous person's.
        if (!data.getImage().isEmpty()) {
            // Both memory-cache bypasses mean every bind fetches the image again instead of
            // reusing a cached bitmap. The default icon shows while loading, and onError sets it
            // again after a failed load.
            Picasso.with(activity.getApplicationContext())
                    .load(data.getImage())
                    .resize(imageSize, imageSize)
                    .centerInside()
                    .skipMemoryCache()
                    .error(R.drawable.default_icon_new)
                    .placeholder(R.drawable.default_icon_new)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(holder.imgUser, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.imgUser.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            holder.imgUser.setImageResource(R.drawable.default_icon_new);
                        }
                    });
        } else {
            Picasso.with(activity.getApplicationContext()).cancelRequest(holder.imgUser);
            holder.imgUser.setImageResource(R.drawable.default_icon_new);
        }

        // reset so an unknown group doesn't reuse the icon of a previously bound row
        samp_image = 0;
        // Group ids "1" to "4" select one of four badges; any other id leaves samp_image at 0. The
        // id must not be null, because a switch on a null String throws NullPointerException.
        switch (data.getGuru_group_id()) {
            case "1":
                samp_image = R.drawable.tap_sthanakwasi;
                break;
            case "2":
                samp_image = R.drawable.tap_murtipujak;
                break;
            case "3":
                samp_image = R.drawable.tap_terapanthi;
                break;
            case "4":
                samp_image = R.drawable.tap_digambar;
                break;
            default:
                break;
        }
        // With no matching group id nothing is loaded, and the group icon view shows its layout's
        // icon, not a previous row's badge.
        if (samp_image != 0) {
            // The badge is a local drawable, but it is still loaded through Picasso with the same
            // no-cache policy. The streaming icon is used as placeholder and as the fallback on
            // error.
            Picasso.with(activity.getApplicationContext())
                    .load(samp_image)
                    .skipMemoryCache()
                    .error(R.drawable.icons8_streaming_32)
                    .placeholder(R.drawable.icons8_streaming_32)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(holder.imgGroupType, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.imgGroupType.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            holder.imgGroupType.setImageResource(R.drawable.icons8_streaming_32);
                        }
                    });
            } else {
                Picasso.with(activity.getApplicationContext()).cancelRequest(holder.imgGroupType);
                holder.imgGroupType.setImageResource(R.drawable.icons8_streaming_32);
            }

        // A check_liked value of "1" in any letter case shows the orange liked icon, and any other
        // value shows the blue one.
        holder.anuIcon.setImageResource(data.getCheck_liked().equalsIgnoreCase("1")
                ? R.drawable.orange_anumodna
                : R.drawable.blue_anumodna);
        // The tap only sends the request; the server decides whether this adds or removes the
        // like, and hitPop redraws the row from the reply.
        holder.anuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hitPop(which_item, data, holder);
            }
        });

        // Opens the like list, passing "txtAnumodna" as the fragment tag, the detail text and the
        // tapasya id.
        holder.txtAnumodna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second argument to color_title is empty, so the title is just the localized
                // label.
                toolbarTitle = HomeActivity.color_title(activity.getString(R.string.anumodna), "");

                ((HomeActivity) activity).updateFragment("txtAnumodna", TapAnumodnasFragment.newInstance(toolbarTitle, "txtAnumodna", which_item, data.getTap_id()));
            }
        });

        // Opens the comment list the same way, with the "llComments" tag and the same two ids.
        holder.llComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toolbarTitle = HomeActivity.color_title(activity.getString(R.string.comments), "");

                ((HomeActivity) activity).updateFragment("llComments", TapCommentsFragment.newInstance(toolbarTitle, "llComments", which_item, data.getTap_id()));
            }
        });

        holder.rv_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Empty text hides the view and a non-empty value makes it visible again, as a recycled
     * holder may have hidden it for an earlier item.
     */
    private void setLayoutText(TextView textView, String text) {
        // Any non-empty string counts as content; text must not be null.
        if (!text.equalsIgnoreCase("")) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the current member's like for one tapasya and updates icon and count from the reply.
     * One Volley queue, made at the first request, serves every call.
     */
    private void hitPop(final String tapasviId, final Tapasvi_Sukh_Data data, final ViewHolder holder) {
        // Query values are joined into the URL as they are. tapasvi_id is the row's detail text
        // and tapassya_id is the record's tap id.
        String url = Server_Url.POST_TAPASVI_LIKES + "?" + "lang=" + sharedPreferenceManager.getUserLang()
                + "&member_id=" + sharedPreferenceManager.getUserMemberId()
                + "&tapasvi_id=" + tapasviId
                + "&tapassya_id=" + data.getTap_id();

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject root = new JSONObject(response);
                    // The new count is worked out from the likes string stored on the item, not
                    // from the text shown in anuCount.
                    int likesCount = Integer.parseInt(data.getLikes());

                    // "success" means a like was added: with stored likes "5", the row shows "(6)"
                    // and the item stores "6".
                    if (root.getString("message").equalsIgnoreCase("success")) {
                        holder.anuIcon.setImageResource(R.drawable.orange_anumodna);

                        ++likesCount;
                        holder.anuCount.setText(String.format("(%d)", likesCount));
                    } else if (root.getString("message").equalsIgnoreCase("fail")) {
                        Helper_Method.toaster(activity, root.getString("error_msg").toLowerCase());
                        holder.anuIcon.setImageResource(R.drawable.orange_anumodna);
                    } else if (root.getString("message").equalsIgnoreCase("Record Deleted success")) {
                        holder.anuIcon.setImageResource(R.drawable.blue_anumodna);

                        if (likesCount > 0)
                            --likesCount;
                        holder.anuCount.setText(String.format("(%d)", likesCount));
                    } else {
                        Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
                    }

                    // Writing the count back keeps later binds of this row in step with what was
                    // just shown. On a JSON error this line is skipped and the stored value stays
                    // as it was.
                    data.setLikes(String.valueOf(likesCount));
                } catch (JSONException je) {
                    je.printStackTrace();
                    Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors only log and show a toast; the icon and count are left
                // as they were.
                Log.e(TAG, "onErrorResponse: ", error);
                Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The same header is sent on all three request types, even though every value
                // travels in the URL.
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // Building the queue on first use lets all three methods share one queue instead of
        // creating a new one per tap.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(request);
    }

    /**
     * Asks the server whether this member has liked one tapasya. A "success" reply with "result"
     * equal to "yes" turns the icon orange and any other result turns it blue; "fail" also turns
     * it blue.
     */
    private void getLikeDetail_Check(final String tapassyaId, final TapasviSukhAdapter.ViewHolder holder) {
        StringRequest request = new StringRequest(Request.Method.GET, Server_Url.GET_TAPASVI_LIKES_CHECK + "?" + "lang=" + sharedPreferenceManager.getUserLang()
                + "&member_id=" + sharedPreferenceManager.getUserMemberId() + "&tapassya_id=" + tapassyaId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("message").equalsIgnoreCase("success")) {
                        holder.anuIcon.setImageResource(object.getString("result").equalsIgnoreCase("yes") ? R.drawable.orange_anumodna : R.drawable.blue_anumodna);
                    } else if (object.getString("message").equalsIgnoreCase("fail")) {
                        holder.anuIcon.setImageResource(R.drawable.blue_anumodna);
                    } else {
                        Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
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
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(request);
    }

    /**
     * Fetches the member ids that liked this tapasya and turns the icon orange only if the current
     * member's id is in that list. The tapasvi id sent is the detail text, as in hitPop.
     */
    private void getLikeDetail(final Tapasvi_Sukh_Data data, final ViewHolder holder) {
        StringRequest request = new StringRequest(Request.Method.GET, Server_Url.GET_TAPASVI_LIKES_DETAIL + "?" + "lang=" + sharedPreferenceManager.getUserLang()
                + "&tapasvi_id=" + data.getDetail() + "&tapassya_id=" + data.getTap_id(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("message").equalsIgnoreCase("success")) {
                        JSONArray jsonArray = object.getJSONArray("result");
                        if (jsonArray != null) {
                            ArrayList<String> memberIds = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // optString gives an empty string when an entry has no member_id,
                                // so that entry can only match an empty current id.
                                memberIds.add(jsonObject.optString("member_id"));
                            }

                            // The match is an exact string comparison: with result ids ["7","12"],
                            // member "12" gets the orange icon and member "1" gets the blue one.
                            holder.anuIcon.setImageResource(memberIds.contains(sharedPreferenceManager.getUserMemberId()) ? R.drawable.orange_anumodna : R.drawable.blue_anumodna);
                        }
                    } else if (object.getString("message").equalsIgnoreCase("fail")) {
                        holder.anuIcon.setImageResource(R.drawable.blue_anumodna);
                    } else {
                        Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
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
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(request);
    }

    /**
     * Looks up every child view once when a row is inflated, so binding a recycled row only sets
     * values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTemp, txtUser, txtAge, txtTap, txtPlace;
        TextView anuCount, commCount;
        TextView txtAnumodna;
        LinearLayout llAnumodna, rv_cell;
        LinearLayout llComments;
        ImageView anuIcon, imgUser;
        ImageView imgGroupType;

        ViewHolder(View view) {
            super(view);
            txtTemp = view.findViewById(R.id.txtTemp);
            rv_cell = view.findViewById(R.id.rv_cell);
            anuIcon = view.findViewById(R.id.anuIcon);
            imgUser = view.findViewById(R.id.imgUser);
            imgGroupType = view.findViewById(R.id.imgGroupType);

            llAnumodna = view.findViewById(R.id.llAnumodna);
            llComments = view.findViewById(R.id.llComments);
            txtUser = view.findViewById(R.id.txtUser);
            txtAge = view.findViewById(R.id.txtAge);
            txtTap = view.findViewById(R.id.txtTap);
            txtPlace = view.findViewById(R.id.txtPlace);
            anuCount = view.findViewById(R.id.anuCount);
            commCount = view.findViewById(R.id.commCount);
            txtAnumodna = view.findViewById(R.id.txtAnumodna);
        }
    }
}
