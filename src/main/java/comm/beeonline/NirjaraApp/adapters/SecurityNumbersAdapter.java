/*
 * Lists the member's security contacts, with a name and number per row and two actions. Edit hands
 * the row's Security_Numbers_Data to AddSecurityFragment.set_edit_data. Delete opens a
 * confirmation dialog whose delete button sends a GET request with the row's detail text as
 * guru_security_contact_id. On a "success" reply the row is removed from the shared list and the
 * adapter is notified; saveContacts then joins the contact numbers the server returns with ";" and
 * stores them in SharedPreferenceManager. Each request takes the member id and language from the
 * same preferences.
 */
package comm.beeonline.NirjaraApp.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.add_edit_pages.AddSecurityFragment;
import comm.beeonline.NirjaraApp.getset_classes.Security_Numbers_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.IconTextView;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecurityNumbersAdapter extends RecyclerView.Adapter<SecurityNumbersAdapter.ViewHolder> {

    /**
     * Tag for the Log.e calls around the delete request.
     */
    private static final String TAG = "SecurityNumbers ";
    private Activity activity;
    /**
     * Shared with the caller; the delete handler removes entries from it directly, so the caller's
     * list shrinks too.
     */
    private ArrayList<Security_Numbers_Data> recyclerData;
    private SharedPreferenceManager sharedPreferenceManager;
    /**
     * Receives the entry to edit when a row's edit icon is tapped.
     */
    private AddSecurityFragment securityFragment;

    public SecurityNumbersAdapter(Activity activity, ArrayList<Security_Numbers_Data> recyclerData,
                                  AddSecurityFragment securityFragment) {
        this.activity = activity;
        this.recyclerData = recyclerData;
        this.securityFragment = securityFragment;
        // Supplies the language and member id for the delete URL and stores the returned contact
        // numbers.
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(activity).inflate(R.layout.recycler_security_numbers, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return recyclerData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int i) {

        // which_item is the detail text read back from txtTemp; it is later sent as the contact id
        // in the delete URL, and being final it keeps the value of the row it was bound with.
        final Security_Numbers_Data data = recyclerData.get(i);
        viewHolder.txtTemp.setText(data.getDetail());
        final String which_item = viewHolder.txtTemp.getText().toString();

        viewHolder.txtSecName.setText(data.getName());
        viewHolder.txtSecNumber.setText(data.getNumber());

        viewHolder.rv_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        viewHolder.rcvEditSelNumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Editing is left to the fragment, which is handed the whole data object for this
                // row.
                securityFragment.set_edit_data(data);
            }
        });

        viewHolder.rcvDelSelNumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // White at alpha 220 out of 255 gives the dialog a slightly see-through
                // background.
                Drawable dialogBg = new ColorDrawable(Color.WHITE);
                dialogBg.setAlpha(220);

                // A new dialog is built on every delete tap; cancel closes it, and so does any
                // server reply that parses as JSON.
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_delete_confirm);
                dialog.getWindow().setBackgroundDrawable(dialogBg);

                TextView dlgCancel = dialog.findViewById(R.id.dlgCancel);
                TextView dlgDelete = dialog.findViewById(R.id.dlgDelete);

                dlgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The member id and contact id travel as query parameters of a GET
                        // request.
                        String deleteUrl = Server_Url.DELETE_GURU_CONTACT
                                + "?lang=" + sharedPreferenceManager.getUserLang()
                                + "&member_id=" + sharedPreferenceManager.getUserMemberId()
                                + "&guru_security_contact_id=" + which_item;

                        Helper_Method.sout(deleteUrl);

                        //Creating a string request
                        StringRequest stringRequest = new StringRequest(Request.Method.GET, deleteUrl, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                Log.e(TAG, "onResponse: " + response);

                                try {
                                    JSONObject obj = new JSONObject(response);
                                    if (obj.getString("message").equalsIgnoreCase("success")) {

                                        // The contact's position is looked up when the response
                                        // arrives, not when the click happened, so it reflects the
                                        // list as it is now.
                                        int position = recyclerData.indexOf(data);
                                        if (position != -1) {
                                            recyclerData.remove(position);
                                            notifyItemRemoved(position);
                                            notifyItemRangeChanged(position, recyclerData.size());
                                        }


                                        // optJSONArray returns null when "data" is missing or is
                                        // not an array, and in that case saveContacts leaves the
                                        // stored numbers as they were.
                                        JSONArray jsonArray = obj.optJSONArray("data");

                                        saveContacts(jsonArray);

                                    } else if (obj.getString("message").equalsIgnoreCase("fail")) {
                                        // A "fail" reply shows the server's own error_msg; the row
                                        // stays in the list.
                                        Helper_Method.warnUser(activity, "process failed", obj.getString("error_msg"), true);
                                    } else {
                                        Helper_Method.warnUser(activity, "process failed", activity.getString(R.string.error_something_wrong), true);
                                    }


                                    // Reached only after a reply parses, whether it is success,
                                    // fail or something else; after a JSON error or a network
                                    // error the dialog stays open.
                                    dialog.dismiss();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Helper_Method.warnUser(activity, "process failed", activity.getString(R.string.error_something_wrong), true);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network failures are only logged; the user sees no message.
                                Log.e(TAG, "onErrorResponse: ", error);
                            }
                        }) {
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {

                                Map<String, String> params = new HashMap<>();
                                // Only a Content-Type header is set; the request carries its data
                                // in the URL, not in a body.
                                params.put("Content-Type", "application/x-www-form-urlencoded");

                                return params;
                            }
                        };


                        //Adding the string request to the queue
                        RequestQueue requestQueue = Volley.newRequestQueue(activity);
                        requestQueue.add(stringRequest);
                    }
                });

                dlgCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
    }

    /**
     * Finds each row view once, when the row is inflated, so that binding only assigns values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout rv_cell;
        TextView txtTemp, txtSecName, txtSecNumber;
        IconTextView rcvEditSelNumb, rcvDelSelNumb;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            rv_cell = itemView.findViewById(R.id.rv_cell);
            txtTemp = itemView.findViewById(R.id.txtTemp);
            txtSecName = itemView.findViewById(R.id.txtSecName);
            txtSecNumber = itemView.findViewById(R.id.txtSecNumber);
            rcvEditSelNumb = itemView.findViewById(R.id.rcvEditSelNumb);
            rcvDelSelNumb = itemView.findViewById(R.id.rcvDelSelNumb);
        }
    }

    /**
     * Joins each entry's contact_no, with ";" between entries and none after the last. For
     * example, entries "111" and "222" become "111;222", and an empty array stores an empty
     * string. A null array leaves the preference unchanged.
     */
    private void saveContacts(JSONArray jsonArray) {

        StringBuilder stringBuilder = new StringBuilder();
        if (jsonArray != null) {

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.optJSONObject(i);

                String contactNo = jsonObject.optString("contact_no");
                stringBuilder.append(contactNo);

                // The index check adds a separator after every entry except the last one.
                if (i != jsonArray.length() - 1) {
                    stringBuilder.append(";");
                }
            }

            sharedPreferenceManager.setSecurityNumbers(stringBuilder.toString());
        }
    }
}
