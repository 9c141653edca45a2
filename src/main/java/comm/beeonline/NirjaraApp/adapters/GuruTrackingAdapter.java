/*
 * Lists tracking groups, each row with a switch, and sends the switch state to the server when it
 * changes. onBindViewHolder sets each switch from status_jsonArr by matching the row's sub id,
 * then attaches listeners so that a row tap or a switch flip calls postStatus. postStatus builds a
 * GET URL from the stored language and member id plus the group ids and on/off, shows a dialog and
 * queues a Volley request. A successful reply may carry map data, which goes to the owning
 * GuruTrackingFragment through markerData; a non-success message, unparsable JSON or a network
 * error shows an error toast.
 */
package comm.beeonline.NirjaraApp.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.getset_classes.Tracking_List_Data;
import comm.beeonline.NirjaraApp.top_side_pages.GuruTrackingFragment;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuruTrackingAdapter extends RecyclerView.Adapter<GuruTrackingAdapter.ViewHolder> {
    private static final String TAG = "GuruTrackingAdapter ";

    private Activity activity;
    private ArrayList<Tracking_List_Data> recyclerData;
    /**
     * Read only while binding; postStatus never writes to it, so a row that scrolls away and is
     * rebound after a toggle shows the stored state again, not the toggled one.
     */
    private JSONArray status_jsonArr;
    private SharedPreferenceManager sharedPreferenceManager;

    private GuruTrackingFragment guruTrackingFragment;

    /**
     * status_jsonArr may be null, in which case every switch shows off.
     */
    public GuruTrackingAdapter(Activity activity, ArrayList<Tracking_List_Data> recyclerData, JSONArray status_jsonArr, GuruTrackingFragment trackingFragment) {
        this.activity = activity;
        this.recyclerData = recyclerData;
        this.status_jsonArr = status_jsonArr;
        this.guruTrackingFragment = trackingFragment;
        // Queried for language and member id at every request, not cached here.
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.recycler_guru_tracking, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return recyclerData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull GuruTrackingAdapter.ViewHolder viewHolder, int i) {
        final Tracking_List_Data data = recyclerData.get(i);
        // The sub id goes through txtTemp and is read back as which_item, the key both for
        // matching status entries and for the sub_group_id sent later; it is final because the
        // listener captures it.
        viewHolder.txtTemp.setText(data.getSub_id());
        final String which_item = viewHolder.txtTemp.getText().toString();

        String capitalize = data.getName().toLowerCase();
        capitalize = Helper_Method.toTitleCase(capitalize);
        viewHolder.guruTrackName.setText(capitalize);

        // A recycled holder still carries the previous item's listener
        viewHolder.guruTrackStatus.setOnCheckedChangeListener(null);

        // Each entry whose sub_group_id matches sets the switch, so with duplicate ids the last
        // match wins. When nothing matches, the switch stays off, whatever a recycled holder
        // showed before. This runs after the listener is cleared so that applying the stored
        // state sends no request.
        viewHolder.guruTrackStatus.setChecked(false);
        if (status_jsonArr != null) {
            for (int j=0; j<status_jsonArr.length();j++) {
                JSONObject statusJsonObj = status_jsonArr.optJSONObject(j);

                if (statusJsonObj.optString("sub_group_id").equals(which_item)) {
                    // The comparison is exact and case-sensitive: an entry
                    // {"sub_group_id":"12","mod":"on"} checks the switch of the row whose sub id
                    // is "12", while "ON" or a missing mod (optString gives "") leaves it off.
                    viewHolder.guruTrackStatus.setChecked(statusJsonObj.optString("mod").equals("on"));
                }
            }
        }

        viewHolder.rv_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle() changes the checked state, which fires the listener attached below, so
                // tapping the row posts the same request as flipping the switch.
                viewHolder.guruTrackStatus.toggle();
            }
        });

        viewHolder.guruTrackStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isChecked is the new state; the main id comes from the item and the sub id from
                // the bound text.
                postStatus(data.getMain_id(),
                        which_item,
                        isChecked);

            }
        });
    }

    /**
     * Values are concatenated unencoded, so ids or language codes with '&', '=' or spaces change
     * the query.
     */
    private void postStatus(String mainGroupId, String subGroupId, boolean checked) {
        final String mod;

        if (checked) mod = "on"; else mod = "off";

        // With lang en, member 5, main 3, sub 12 and checked true, the URL ends
        // ?lang=en&member_id=5&main_group_id=3&sub_group_id=12&mod=on.
        String postUrl = Server_Url.GURU_TRACKING + "?lang=" + sharedPreferenceManager.getUserLang()
                + "&member_id=" + sharedPreferenceManager.getUserMemberId()
                + "&main_group_id=" + mainGroupId
                + "&sub_group_id=" + subGroupId
                + "&mod=" + mod;

        Helper_Method.sout("guru_tracking-- " + postUrl);
        // Each of the four outcomes below (success, non-success message, JSON error and network
        // error) hides this dialog again.
        Helper_Method.showDialog(activity);

        StringRequest postRequest = new StringRequest(Request.Method.GET, postUrl,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // getString throws JSONException when "message" or "mapYes" is absent,
                            // so a success reply without mapYes ends in the catch block with the
                            // error toast.
                            if (jsonObject.getString("message")
                                    .equalsIgnoreCase("success")) {
                                if (jsonObject.getString("mapYes")
                                        .equalsIgnoreCase("yes")) {
                                    // The map array goes to the fragment only when mapYes is "yes"
                                    // in any case, and the dialog is hidden after markerData
                                    // returns.
                                    guruTrackingFragment.markerData(jsonObject.getJSONArray("map"));
                                }

                                Helper_Method.hideDialog();
                            } else {
                                Helper_Method.hideDialog();
                                Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Helper_Method.hideDialog();
                            Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "onErrorResponse: ", error);
                        Helper_Method.hideDialog();
                        Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request from this adapter carries this single header and no body, since
                // the method is GET.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };

        // A queue is built for this call; Volley delivers the listeners on the main thread, which
        // the dialog and toast calls above run on.
        RequestQueue queue = Volley.newRequestQueue(activity);
        queue.add(postRequest);
    }

    /**
     * Holds the row's views, each found once when the row is inflated.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rv_cell;
        TextView txtTemp,guruTrackName;
        ImageView guruTrackIcon;
        SwitchCompat guruTrackStatus;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            rv_cell =  itemView.findViewById(R.id.rv_cell);
            txtTemp =  itemView.findViewById(R.id.txtTemp);
            guruTrackName =  itemView.findViewById(R.id.guruTrackName);
            guruTrackIcon =  itemView.findViewById(R.id.guruTrackIcon);
            guruTrackStatus =  itemView.findViewById(R.id.guruTrackStatus);
        }
    }
}
