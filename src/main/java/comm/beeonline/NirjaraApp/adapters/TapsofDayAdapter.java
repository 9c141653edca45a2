/*
 * Lists TapofDay_Data rows, each a title plus one button whose label and colour come from the
 * row's status, and runs a two-step flow from that button. A row with status "add_to_tap" opens a
 * confirm dialog. On yes it sends a request that adds the tap, and on success the button and the
 * list entry both switch to "add_to_record". A row in that second state opens the same dialog with
 * another sentence and sends the request with tap_status=done. After that, HomeActivity is told to
 * show ViewTapasviFragment. Both requests show Helper_Method's progress dialog while running and
 * hide it on every response and error path.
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.getset_classes.TapofDay_Data;
import comm.beeonline.NirjaraApp.top_side_pages.ViewTapasviFragment;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TapsofDayAdapter extends RecyclerView.Adapter<TapsofDayAdapter.ViewHolder> {

    private Activity activity;
    /**
     * Held by reference: add_to_tap writes a replacement entry back into it, so the caller's list
     * changes too.
     */
    private ArrayList<TapofDay_Data> recyclerData;
    private SharedPreferenceManager sharedPreferenceManager;

    public TapsofDayAdapter(Activity activity, ArrayList<TapofDay_Data> recyclerData) {
        this.activity = activity;
        this.recyclerData = recyclerData;
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    @NonNull
    @Override
    public TapsofDayAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.recycler_tap_of_day, parent, false);
        return new TapsofDayAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final TapsofDayAdapter.ViewHolder holder, int position) {
        final TapofDay_Data data = recyclerData.get(position);

        holder.txtTemp.setText(data.getDetail());
        // which_item is the detail text as shown in txtTemp, and both requests send it as
        // tapassya_id.
        final String which_item = holder.txtTemp.getText().toString();
        // The name is lowercased before toTitleCase, so the title starts from one form whatever
        // case the data used.
        String tap_name = Helper_Method.toTitleCase( data.getName().toLowerCase());
        holder.tapTitle.setText(tap_name);

        // Statuses other than these two leave the button's text and colour as the layout or an
        // earlier row set them. The click handler then sends such rows down the record branch.
        if (data.getStatus().equalsIgnoreCase("add_to_tap")) {
            holder.tapAddBtn.setText(activity.getString(R.string.add));
            holder.tapAddBtn.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
        } else if (data.getStatus().equalsIgnoreCase("add_to_record")) {
            holder.tapAddBtn.setText(activity.getString(R.string.add_to_record));
            holder.tapAddBtn.setBackgroundColor(activity.getResources().getColor(R.color.sw_green));
        }

        holder.tapAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read again from the list at click time, not at bind. So once
                // add_to_tap has replaced the entry, the same button opens the record dialog
                // without a rebind. The position is the one captured when the row was bound.
                if (recyclerData.get(position).getStatus().equalsIgnoreCase("add_to_tap"))
                    add_to_tap_dialog(holder.tapTitle.getText().toString(), which_item, holder.tapAddBtn, position);
                 else
                    add_to_record_dialog(holder.tapTitle.getText().toString(), which_item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return recyclerData.size();
    }

    /**
     * Both dialogs share dialog_tap_confirm and differ only in the sentence and the action behind
     * yes. The white backdrop at alpha 210 of 255 is about 82 percent opaque.
     */
    private void add_to_tap_dialog(String tapTitle, final String which_item, final Button tapAddBtn, final Integer position) {
        Drawable color = new ColorDrawable(Color.WHITE);
        color.setAlpha(210);
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_tap_confirm);
        dialog.getWindow().setBackgroundDrawable(color);
        TextView tapSentence = dialog.findViewById(R.id.tapSentence);
        TextView dlgBtnNo = dialog.findViewById(R.id.dlgCancel);
        TextView dlgBtnYes = dialog.findViewById(R.id.dlgSave);
        // The string resource is a format with one slot, filled with the row's title.
        tapSentence.setText(String.format(activity.getString(R.string.add_to_tap), tapTitle));
        dlgBtnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                add_to_tap(which_item, tapAddBtn, position);
            }
        });
        dlgBtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void add_to_record_dialog(String tapTitle, final String which_item) {
        Drawable color = new ColorDrawable(Color.WHITE);
        color.setAlpha(210);
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_tap_confirm);
        dialog.getWindow().setBackgroundDrawable(color);
        TextView tapSentence = dialog.findViewById(R.id.tapSentence);
        TextView dlgBtnNo = dialog.findViewById(R.id.dlgCancel);
        TextView dlgBtnYes = dialog.findViewById(R.id.dlgSave);
        tapSentence.setText(String.format(activity.getString(R.string.add_to_tap_record), tapTitle));
        dlgBtnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                add_to_record(which_item);
            }
        });
        dlgBtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Parameters are joined with a leading '&', so they form a valid query only if
     * POST_ADD_TAPASYA already carries a '?' part.
     */
    private void add_to_tap(final String which_item, final Button btnTap, final Integer position) {
        String get_url = Server_Url.POST_ADD_TAPASYA +
                "&lang=" + sharedPreferenceManager.getUserLang() +
                "&member_id=" + sharedPreferenceManager.getUserMemberId() +
                "&tapassya_id=" + which_item;
        // Only spaces are escaped: a value "a b" becomes "a%20b", while other reserved characters
        // pass through unchanged.
        get_url = get_url.replace(" ", "%20");
        Helper_Method.showDialog(activity);
        StringRequest addToTap = new StringRequest(Request.Method.GET, get_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing "message" key throws and lands in the catch, which shows the
                    // generic failure warning.
                    String msg = jsonObject.getString("message");
                    // hideDialog is called on each branch separately, so any new branch must call
                    // it too or the progress dialog stays up.
                    if (msg.equalsIgnoreCase("success")) {
                        Helper_Method.hideDialog();
                        Helper_Method.toaster(activity, "Tap Added Successfully. Thank You!!");
                        btnTap.setText(activity.getString(R.string.add_to_record));
                        btnTap.setBackgroundColor(activity.getResources().getColor(R.color.sw_green));

                        // The entry is rebuilt, not edited. Only name, detail and the new status
                        // carry over, and other fields take whatever a new TapofDay_Data holds. No
                        // notify call follows, as the button was already changed in place above.
                        TapofDay_Data tapofDayData = recyclerData.get(position);
                        TapofDay_Data newTapData = new TapofDay_Data();
                        newTapData.setName(tapofDayData.getName());
                        newTapData.setDetail(tapofDayData.getDetail());
                        newTapData.setStatus("add_to_record");
                        recyclerData.set(position, newTapData);

                    } else if (msg.equalsIgnoreCase("fail")) {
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
                // A network or HTTP error only logs and hides the progress dialog; no message is
                // shown to the user.
                Log.e(VolleyLog.TAG, "onErrorResponse: ", error);
                Helper_Method.hideDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        // Each call makes its own Volley queue for its one request.
        RequestQueue requestQueue = Volley.newRequestQueue( activity );
        requestQueue.add(addToTap);
    }

    /**
     * Sends the same request as add_to_tap with tap_status=done added, keyed by the same detail
     * text.
     */
    private void add_to_record(String tapId) {
        String get_url = Server_Url.POST_ADD_TAPASYA +
                "&lang=" + sharedPreferenceManager.getUserLang() +
                "&member_id=" + sharedPreferenceManager.getUserMemberId() +
                "&tapassya_id=" + tapId +
                "&tap_status=done";
        get_url = get_url.replace(" ", "%20");
        Helper_Method.sout(get_url);
        Helper_Method.showDialog(activity);
        StringRequest addToTap = new StringRequest(Request.Method.GET, get_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Every raw response is logged before it is parsed.
                Log.e(VolleyLog.TAG, "onResponse: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.getString("message");
                    if (msg.equalsIgnoreCase("success")) {
                        Helper_Method.hideDialog();
                        Helper_Method.toaster(activity, "Tap Added to Record!!");
                        // On success the screen is replaced by ViewTapasviFragment under the tag
                        // "TapsofDayAdapter". activity must be a HomeActivity or the cast throws.
                        String toolbarTitle = HomeActivity.color_title(activity.getString(R.string.tapasvi_sukh), activity.getString(R.string.satha));
                        ((HomeActivity) activity).updateFragment( "TapsofDayAdapter",
                                ViewTapasviFragment.newInstance(toolbarTitle, "TapsofDayAdapter") );
                    } else if (msg.equalsIgnoreCase("fail")) {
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
                Log.e(VolleyLog.TAG, "onErrorResponse: ", error);
                Helper_Method.hideDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue( activity );
        requestQueue.add(addToTap);
    }

    /**
     * Looks up the row's views once per inflated row, so a bind only sets values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTemp, tapTitle;
        RelativeLayout rv_cell;
        Button tapAddBtn;

        ViewHolder(View itemView) {
            super(itemView);
            rv_cell = itemView.findViewById(R.id.rv_cell);
            txtTemp = itemView.findViewById(R.id.txtTemp);
            tapTitle = itemView.findViewById(R.id.tapTitle);
            tapAddBtn = itemView.findViewById(R.id.tapAddBtn);
        }
    }

}
