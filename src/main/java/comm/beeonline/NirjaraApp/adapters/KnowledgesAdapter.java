/*
 * Shows a member's knowledge entries in a RecyclerView and lets each row remove its entry on the
 * server. The adapter works on the caller's list directly. A remove tap sends a GET request
 * carrying the member id from shared preferences and the row's detail text. Only a "success" reply
 * removes that entry from the list and notifies the RecyclerView. Replies of "fail", any other
 * message, unparseable JSON and network errors all leave the list unchanged, and the Helper_Method
 * dialog opened before each request is hidden on every one of these paths.
 */
package comm.beeonline.NirjaraApp.adapters;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import comm.beeonline.NirjaraApp.getset_classes.Item_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KnowledgesAdapter extends RecyclerView.Adapter<KnowledgesAdapter.ViewHolder> {
    private static final String TAG = "KnowledgesAdapter ";

    private Activity activity;
    /**
     * The caller's list itself, assigned without copying, so removals made here also change the
     * caller's list.
     */
    private ArrayList<Item_Data> recyclerData;
    /**
     * Built once from the activity and read on every remove tap for the member id.
     */
    private SharedPreferenceManager sharedPreferenceManager;

    public KnowledgesAdapter(Activity activity, ArrayList<Item_Data> recyclerData) {
        this.activity = activity;
        this.recyclerData = recyclerData;
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View itemView = layoutInflater.inflate(R.layout.recycler_knowledge, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return recyclerData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Kept final so the response callback can find this same entry again with indexOf once the
        // reply arrives.
        final Item_Data dataSetGet = recyclerData.get(position);

        // The detail is written into txtTemp and read straight back as which_item. That text, not
        // the title shown in txtKnowledge, is what the server receives as the knowledge value.
        holder.txtTemp.setText(dataSetGet.getDetail());
        final String which_item = holder.txtTemp.getText().toString();
        holder.txtKnowledge.setText(dataSetGet.getTitle());

        holder.txtRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String urlGET = Server_Url.PROF_KNOWLEDGE_UPDATE;
                // The knowledge value is URL-encoded, so reserved characters such as & in it reach
                // the server as part of the value.
                urlGET = urlGET + "?member_id=" + sharedPreferenceManager.getUserMemberId() + "&knowledge=" + Uri.encode(which_item);
                // Uri.encode already writes spaces in the knowledge value as %20, so this replace
                // only changes spaces in other parts of the URL, such as the base address or the
                // member id.
                urlGET = urlGET.replace(" ", "%20");

                // Opened before the request is queued. Every branch of both listeners below calls
                // hideDialog, so the dialog closes whatever the outcome.
                Helper_Method.showDialog(activity);
                StringRequest stringRequest = new StringRequest(Request.Method.GET, urlGET, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The message field decides the outcome: "success" removes the row,
                            // "fail" shows the server's error_msg, and anything else shows a
                            // generic error. A reply without a message field throws JSONException
                            // and lands in the catch below.
                            if (jsonObject.getString("message").equalsIgnoreCase("success")) {
                                Helper_Method.hideDialog();

                                Helper_Method.toaster(activity, activity.getString(R.string.knowledge_removed));
                                // The entry's position is looked up at response time rather
                                // than captured at bind time, because earlier removals may have
                                // shifted this row or the holder been recycled.
                                int position = recyclerData.indexOf(dataSetGet);
                                if (position != -1) {
                                    recyclerData.remove(position);
                                    notifyItemRemoved(position);
                                    // Rebinds the rows from the removed index onward. For example,
                                    // removing index 2 from five entries leaves four and calls
                                    // notifyItemRangeChanged(2, 4).
                                    notifyItemRangeChanged(position, recyclerData.size());
                                }

                            } else if (jsonObject.getString("message").equalsIgnoreCase("fail")) {
                                Helper_Method.hideDialog();

                                Helper_Method.warnUser(activity, "process failed", jsonObject.getString("error_msg"), true);
                            } else {
                                Helper_Method.hideDialog();

                                Helper_Method.warnUser(activity, "process failed", activity.getString(R.string.error_something_wrong), true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Helper_Method.hideDialog();

                            Helper_Method.warnUser(activity, "process failed", activity.getString(R.string.error_something_wrong), true);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors are only logged. The dialog is hidden, no
                        // message is shown and the entry stays in the list.
                        Log.e(TAG, "onErrorResponse: ", error);
                        Helper_Method.hideDialog();

                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/x-www-form-urlencoded");
                        return headers;
                    }
                };
                // A new Volley queue is created for each tap. Volley delivers the reply to the
                // listeners above on the main thread, where the list and the adapter may be
                // changed.
                RequestQueue requestQueue = Volley.newRequestQueue(activity);
                requestQueue.add(stringRequest);
            }
        });

    }

    /**
     * Holds a row's views. txtTemp carries the entry's detail text, which the remove tap reads
     * back.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rv_cell;
        TextView txtTemp;

        TextView txtKnowledge;
        TextView txtRemove;

        ViewHolder(View itemView) {
            super(itemView);

            rv_cell = itemView.findViewById(R.id.rv_cell);
            txtTemp = itemView.findViewById(R.id.txtTemp);

            txtRemove = itemView.findViewById(R.id.txtRemove);
            txtKnowledge = itemView.findViewById(R.id.txtKnowledge);

        }
    }
}
