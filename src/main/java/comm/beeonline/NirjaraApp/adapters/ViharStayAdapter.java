/*
 * Lists vihar stay records as cards and lets the user edit or delete each one. Bind fills name,
 * number, address, family count and an optional distance. A showPage of exactly "all" hides the
 * edit and delete buttons. The record's detail value serves as the stay id: bind writes it into
 * txtTemp, reads it back and captures it for the delete dialog. Confirming a delete sends a Volley
 * GET carrying the language and member id from SharedPreferenceManager. A "success" reply removes
 * the record from the shared list and notifies the RecyclerView. Edit asks HomeActivity to show
 * EditViharFragment.
 */
package comm.beeonline.NirjaraApp.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.add_edit_pages.EditViharFragment;
import comm.beeonline.NirjaraApp.getset_classes.ViharStay_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.IconTextView;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ViharStayAdapter extends RecyclerView.Adapter<ViharStayAdapter.ViewHolder> {
    private Activity activity;
    /**
     * The caller's list, not copied. A successful delete removes entries from it directly, so the
     * caller's list shrinks too.
     */
    private ArrayList<ViharStay_Data> recyclerData;
    private String showPage;
    /**
     * Created once per adapter. It supplies the language and member id for the delete request.
     */
    private SharedPreferenceManager sharedPreferenceManager;
    private final static String TAG = "ViharStayAdapter ";

    /**
     * The activity must be a HomeActivity, because the edit handler casts it to one.
     */
    public ViharStayAdapter(Activity activity, ArrayList<ViharStay_Data> recyclerData, String ShowPage) {
        this.activity = activity;
        this.recyclerData = recyclerData;
        this.showPage = ShowPage;
        this.sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater;
        View view;
        inflater = LayoutInflater.from(activity);
        view = inflater.inflate(R.layout.recycler_vihar_stays, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return recyclerData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
        final ViharStay_Data viharStay_data = recyclerData.get(position);

        viewHolder.txtTemp.setText(viharStay_data.getDetail());
        // The stay id is read back as text from txtTemp, so it equals the detail value as
        // displayed. The click listeners capture this string at bind time.
        final String viharId = viewHolder.txtTemp.getText().toString();

//        remove card buttons
        viewHolder.relButtons.setVisibility(showPage.equals("all") ? View.GONE : View.VISIBLE);

        viewHolder.vhrName.setText(viharStay_data.getName());
        viewHolder.vhrNumber.setText(viharStay_data.getNumber());
        viewHolder.vhrAddress.setText(viharStay_data.getAddress());
        // Produces the jain_families label, a space, then the family count.
        viewHolder.vhrFamilies.setText(String.format("%s %s", activity.getString(R.string.jain_families), viharStay_data.getFamilies()));

        // The distance row is hidden without a distance and shown again with one, as a recycled
        // holder may have hidden it for an earlier item.
        if (viharStay_data.getDistance() == null || viharStay_data.getDistance().isEmpty()) {
            viewHolder.llDistance.setVisibility(View.GONE);
        } else {
            viewHolder.llDistance.setVisibility(View.VISIBLE);
            viewHolder.tmpDistance.setText(viharStay_data.getDistance());
        }


        // The toolbar title is built when the icon is tapped, not at bind. It combines the edit
        // word with the vihar stay label through HomeActivity.color_title.
        viewHolder.vhrEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String strEdit = activity.getString(R.string.edit);
                final String vhrStr = activity.getString(R.string.add_label_vihar_stay);
                final String detailToolbar_title = HomeActivity.color_title(strEdit, vhrStr);

                ((HomeActivity) activity).updateFragment(
                        "vhrEdit",
                        EditViharFragment.newInstance(detailToolbar_title, "vhrEdit", viharStay_data));
            }
        });

        // Passes the id captured at bind along with the holder, so the dialog can find the row's
        // current record.
        viewHolder.vhrDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDelDialog(viharId, viewHolder);
            }
        });

        viewHolder.rv_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Confirmation dialog. A "success" message removes the row of the stay the holder showed at
     * the tap and then closes the dialog. A "fail" message does nothing and leaves the dialog
     * open.
     */
    private void showDelDialog(final String viharId, final ViewHolder viewHolder) {
        ColorDrawable dialogColor = new ColorDrawable(Color.WHITE);
        // Alpha 220 out of 255 gives a slightly translucent white background.
        dialogColor.setAlpha(220);

        final Dialog dialog = new Dialog(activity);
        // The title feature must be requested before setContentView. Android rejects feature
        // requests made after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_remove_confirm);
        dialog.getWindow().setBackgroundDrawable(dialogColor);

        final TextView cancel = dialog.findViewById(R.id.dlgCancel);
        TextView done = dialog.findViewById(R.id.dlgDone);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stay the row shows now, while the dialog keeps the list still.
                final ViharStay_Data viharStay = recyclerData.get(viewHolder.getAdapterPosition());
                // Parameters are appended to DEL_VIHAR as they are. For example, lang "en", member
                // 42 and id 7 give DEL_VIHAR?lang=en&member_id=42&vihar_stay_id=7.
                String uri = Server_Url.DEL_VIHAR +
                        "?lang=" + sharedPreferenceManager.getUserLang() +
                        "&member_id=" + sharedPreferenceManager.getUserMemberId() +
                        "&vihar_stay_id=" + viharId;
                // Volley runs the request off the main thread and delivers the listeners on the
                // main thread, so they may touch the list and the dialog.
                StringRequest request = new StringRequest(Request.Method.GET,
                        uri,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // The reply must be a JSON object with a "message" key. A
                                    // missing key or invalid JSON throws JSONException, which the
                                    // catch below handles.
                                    if (jsonObject.getString("message").equalsIgnoreCase("success")) {
                                        // The stay's position is looked up now, as the holder may
                                        // have been rebound or detached in the meantime; a stay
                                        // already removed gives -1 and changes nothing.
                                        int position = recyclerData.indexOf(viharStay);
                                        if (position != -1) {
                                            recyclerData.remove(position);
                                            notifyItemRemoved(position);

                                            // Asks every row from the removed position to the end
                                            // to rebind, so rows that moved up show their new
                                            // positions' data. For example, removing index 2 of 5
                                            // leaves 4 items and rebinds from 2.
                                            notifyItemRangeChanged(position, recyclerData.size());
                                        }
                                        // The dialog closes on success even when the record was
                                        // already gone and nothing changed.
                                        dialog.dismiss();
                                    } else if (jsonObject.getString("message").equalsIgnoreCase("fail")) {

                                    }

                                } catch (JSONException e) {
                                    // A malformed reply closes the dialog and shows the generic
                                    // error toast. The list is left unchanged.
                                    e.printStackTrace();
                                    dialog.dismiss();
                                    Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network or server errors are logged, shown as the generic error
                                // toast, and close the dialog. The list is left unchanged.
                                Log.e(TAG, "onErrorResponse: ", error);
                                Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
                                dialog.dismiss();
                            }
                        }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> hashMap = new HashMap<>();
                        hashMap.put("Content-Type", "application/x-www-form-urlencoded");
                        return hashMap;
                    }
                };
                // A new request queue is created from the activity for this request, and the
                // request is added to it.
                Volley.newRequestQueue(activity).add(request);
            }
        });

        // Cancel only closes the dialog. No request is sent.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Shown only after both buttons are wired.
        dialog.show();
    }

    /**
     * Caches the card's child views once, at creation.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView vhrName, vhrAddress, txtTemp, vhrNumber, vhrFamilies, tmpDistance;
        IconTextView vhrDel, vhrEdit;
        LinearLayout rv_cell, llDistance;
        RelativeLayout relButtons;


        ViewHolder(View view) {
            super(view);
            rv_cell = view.findViewById(R.id.rv_cell);
            vhrDel = view.findViewById(R.id.vhrDel);
            vhrEdit = view.findViewById(R.id.vhrEdit);
            txtTemp = view.findViewById(R.id.txtTemp);
            vhrName = view.findViewById(R.id.vhrName);
            vhrNumber = view.findViewById(R.id.vhrNumber);
            llDistance = view.findViewById(R.id.llDistance);
            relButtons = view.findViewById(R.id.relButtons);
            vhrAddress = view.findViewById(R.id.vhrAddress);
            vhrFamilies = view.findViewById(R.id.vhrFamilies);
            tmpDistance = view.findViewById(R.id.tmpDistance);

        }
    }

}
