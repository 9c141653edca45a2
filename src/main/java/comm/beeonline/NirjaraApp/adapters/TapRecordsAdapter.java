/*
 * Lists records, each with a title and a count, and lets the user edit a count in a dialog. On
 * save it sends a GET request with the user's language and member id from SharedPreferenceManager,
 * plus the typed count and the record's id. The JSON reply's "message" decides the outcome:
 * "success" shows a toast and backs out of the screen, "fail" shows the server's error_msg, and
 * any other value shows a generic error. A progress dialog from Helper_Method is shown before each
 * request and hidden in every callback path. postCount sends the same request but writes the new
 * count into the row instead of leaving the screen.
 */
package comm.beeonline.NirjaraApp.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.getset_classes.Item_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TapRecordsAdapter extends RecyclerView.Adapter<TapRecordsAdapter.ViewHolder> {

    private ArrayList<Item_Data> recyclerData;
    private Activity activity;
    /**
     * Built in the constructor from the activity and read only when building the request URL.
     */
    private SharedPreferenceManager sharedPreferenceManager;
    private String txtCount;
    /**
     * Log tag used by both error listeners and by postCount's response log.
     */
    private static final String TAG = "TapRecordsAdapter ";

    public TapRecordsAdapter(Activity activity, ArrayList<Item_Data> recyclerData) {
        this.activity = activity;
        this.recyclerData = recyclerData;
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity)
                .inflate(R.layout.recycler_tap_record,parent,false));
    }

    @Override
    public int getItemCount() {
        return recyclerData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final Item_Data data = recyclerData.get(position);
        holder.txtTemp.setText(data.getDetail());
        // Final so the click listener below sees the detail value from this bind, even after the
        // holder is recycled.
        final String which_item = holder.txtTemp.getText().toString();

        // Lowercased first, so toTitleCase gets the same input whatever case the server sends.
        String title = Helper_Method.toTitleCase(data.getTitle().toLowerCase());

        holder.txtTapName.setText(title);
        // String comparison, so only the exact text "0" hides the count; "00" or " 0" is shown.
        // Both branches set visibility because a recycled holder keeps its earlier state.
        // INVISIBLE keeps the view's space, so the title does not shift.
        if (data.getDetail().equals("0")) {
            holder.txtTapCount.setVisibility(View.INVISIBLE);
        } else {
            holder.txtTapCount.setVisibility(View.VISIBLE);
        }
        holder.txtTapCount.setText(which_item);

        holder.rv_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Drawable d = new ColorDrawable(Color.WHITE);
                // Alpha 220 out of 255 makes the dialog's white background slightly see-through.
                d.setAlpha(220);
                final Dialog dialog = new Dialog(activity);
                // Must come before setContentView, because Android rejects window feature requests
                // once content has been added.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_tap_count);
                dialog.getWindow().setBackgroundDrawable(d);

                final TextInputLayout countWrapper = dialog.findViewById(R.id.countWrapper);
                final EditText edCount = dialog.findViewById(R.id.edCount);
                TextView tapTitle = dialog.findViewById(R.id.tapTitle);

                TextView dlgCancel = dialog.findViewById(R.id.dlgCancel);
                final TextView dlgSave = dialog.findViewById(R.id.dlgSave);

                // Prefills the field with the row's current count.
                edCount.setText(which_item);
                tapTitle.setText(data.getTitle());

                dlgSave.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String txtCount = edCount.getText().toString();
                        // Clears any earlier error first, so a corrected entry no longer shows the
                        // old message.
                        Helper_Method.removeError(countWrapper);

                        // Only emptiness is checked; any other text goes into the URL as typed.
                        if (txtCount.isEmpty()) {
                            Helper_Method.setErrorBelow(countWrapper, activity.getString(R.string.error_field_required));
                        } else {

                            // Closed before the request starts; the dismiss calls in the callbacks
                            // then find it already closed.
                            dialog.dismiss();
                            // For example, lang "en", member 12, count 5 and record 3 give
                            // "?lang=en&member_id=12&tapassya_count=5&tapassya_id=3" after the
                            // base URL.
                            String url = Server_Url.POST_TAPASSYA_COUNT
                                    + "?lang=" + sharedPreferenceManager.getUserLang()
                                    + "&member_id="+ sharedPreferenceManager.getUserMemberId()
                                    + "&tapassya_count="+ txtCount
                                    + "&tapassya_id="+ data.getId();

                            // Only spaces are percent-encoded; every other character stays as it
                            // is.
                            url = url.replace(" ","%20");

                            Helper_Method.sout(url);

                            // Each response, parse error and network error path below calls
                            // hideDialog to close this.
                            Helper_Method.showDialog(activity);

                            // Volley delivers both listeners on the main thread, so they can
                            // update views and show dialogs directly.
                            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);

                                                // Compared without regard to case. If the key is
                                                // missing, getString throws JSONException, which the
                                                // catch below turns into the generic warning.
                                                if (jsonObject.getString("message").equalsIgnoreCase("success")) {
                                                    Helper_Method.hideDialog();

                                                    Helper_Method.toaster(activity,
                                                            activity.getString(R.string.tapassya_record));

                                                    // Leaves the screen after success, so this list is
                                                    // not updated in place.
                                                    activity.onBackPressed();
                                                } else if (jsonObject.getString("message").equalsIgnoreCase("fail")) {
                                                    Helper_Method.hideDialog();
                                                    // If "fail" arrives without error_msg, getString
                                                    // throws and the catch shows the generic message
                                                    // instead.
                                                    Helper_Method.warnUser(activity, "process failed", jsonObject.getString("error_msg"), true);
                                                } else {
                                                    Helper_Method.hideDialog();
                                                    Helper_Method.warnUser(activity, "process failed", activity.getString(R.string.error_something_wrong), true);
                                                }

                                                dialog.dismiss();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Helper_Method.hideDialog();
                                                Helper_Method.warnUser(activity, "process failed", activity.getString(R.string.error_something_wrong), true);
                                                dialog.dismiss();
                                            }
                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // A network error is only logged; the user sees the
                                            // progress dialog close and no warning.
                                            Log.e(TAG, "onErrorResponse: ",error );
                                            Helper_Method.hideDialog();
                                            dialog.dismiss();
                                        }
                                    }
                            ) {
                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("Content-Type","application/x-www-form-urlencoded");
                                    return params;
                                }
                            };

                            // A new request queue is created for each save.
                            Volley.newRequestQueue(activity).add(stringRequest);
                        }
                    }
                });

                dlgCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
    }

    /**
     * Builds the same URL and runs the same response handling as the save button, with two
     * differences: on success it puts count into the given holder's txtTapCount and stays on the
     * screen, and every outcome dismisses the dialog passed in.
     */
    private void postCount(String count, String tapId, final Dialog dialog, final ViewHolder holder) {

        String url = Server_Url.POST_TAPASSYA_COUNT
                + "?lang=" + sharedPreferenceManager.getUserLang()
                + "&member_id="+ sharedPreferenceManager.getUserMemberId()
                + "&tapassya_count="+ count
                + "&tapassya_id="+ tapId;

        url = url.replace(" ","%20");

        Helper_Method.sout(url);

        Helper_Method.showDialog(activity);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Logs the raw reply before parsing, which helps when the JSON is malformed.
                    Log.e(TAG, "onResponse: "+response );
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        if (jsonObject.getString("message").equalsIgnoreCase("success")) {
                            Helper_Method.hideDialog();

                            // Only the text changes. Visibility and recyclerData stay as they
                            // were, so a count hidden because it was "0" stays hidden, and a
                            // rebind shows the item's stored detail again.
                            holder.txtTapCount.setText(count);

                            Helper_Method.toaster(activity,
                                    activity.getString(R.string.tapassya_record));
                        } else if (jsonObject.getString("message").equalsIgnoreCase("fail")) {
                            Helper_Method.hideDialog();
                            Helper_Method.warnUser(activity, "process failed", jsonObject.getString("error_msg"), true);
                        } else {
                            Helper_Method.hideDialog();
                            Helper_Method.warnUser(activity, "process failed", activity.getString(R.string.error_something_wrong), true);
                        }

                        dialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Helper_Method.hideDialog();
                        Helper_Method.warnUser(activity, "process failed", activity.getString(R.string.error_something_wrong), true);
                        dialog.dismiss();
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, "onErrorResponse: ",error );
                    Helper_Method.hideDialog();
                    dialog.dismiss();
                }
            }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type","application/x-www-form-urlencoded");
                return params;
            }
        };

        // As in the save button handler, each call creates its own request queue.
        Volley.newRequestQueue(activity).add(stringRequest);
    }

    /**
     * Caches the row container, the detail holder, the title view and the count view for one
     * inflated recycler_tap_record row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rv_cell;
        TextView txtTemp, txtTapName, txtTapCount;

        ViewHolder(View itemView) {
            super(itemView);

            rv_cell = itemView.findViewById(R.id.rv_cell);
            txtTemp = itemView.findViewById(R.id.txtTemp);
            txtTapName = itemView.findViewById(R.id.txtTapName);
            txtTapCount = itemView.findViewById(R.id.txtTapCount);

        }
    }
}
