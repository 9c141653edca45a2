/*
 * Shows the signed-in member's knowledge entries in a list and lets them submit a new one.
 * onCreateView links the list to knowledgeList through KnowledgesAdapter and starts the first
 * load, and the add button's onClick checks the field and sends an update request. Both requests
 * go through send, whose add flag decides how the reply is read. An add reply clears the field and
 * starts a fresh list load; a list reply rebuilds knowledgeList in place and then notifies the
 * adapter.
 */
package comm.beeonline.NirjaraApp.for_profile_page;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.adapters.KnowledgesAdapter;
import comm.beeonline.NirjaraApp.getset_classes.Item_Data;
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
 * Profile "Knowledge" tab: the member's knowledge entries (removed from KnowledgesAdapter) and a field
 * to add one; PROF_KNOWLEDGE_UPDATE adds a text the member does not have yet and removes one they have.
 */
public class KnowledgeFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "KnowledgeFragment ";
    private Activity activity;
    private SharedPreferenceManager sharedPreferenceManager;
    /**
     * The same instance is handed to KnowledgesAdapter, so send clears and refills it rather than
     * assigning a new list, which would leave the adapter showing the old one.
     */
    private ArrayList<Item_Data> knowledgeList = new ArrayList<>();
    private KnowledgesAdapter knowledgesAdapter;
    private EditText edKnowledge;
    private TextInputLayout knowledgeWrapper;
    private TextView txtNoRecords;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once here and used as the context for the dialogs, toasts, string lookups and the
        // Volley queue in every later callback.
        activity = getActivity();
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_knowledge, container, false);
        edKnowledge = view.findViewById(R.id.edKnowledge);
        knowledgeWrapper = view.findViewById(R.id.knowledgeWrapper);
        txtNoRecords = view.findViewById(R.id.txtNoRecords);
        view.findViewById(R.id.btnAddKnowledge).setOnClickListener(this);
        RecyclerView rcvKnowledge = view.findViewById(R.id.rcvKnowledge);
        rcvKnowledge.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter is created before getKnowledge runs, so the reply always has an adapter to
        // notify.
        knowledgesAdapter = new KnowledgesAdapter(activity, knowledgeList);
        rcvKnowledge.setAdapter(knowledgesAdapter);
        getKnowledge();
        return view;
    }

    @Override
    public void onClick(View v) {
        String knowledge = edKnowledge.getText().toString().trim();
        // Clearing first means an earlier "required" error disappears as soon as non-empty text is
        // submitted.
        Helper_Method.removeError(knowledgeWrapper);
        // Trimming before the check makes whitespace-only input count as empty: "   " becomes ""
        // and shows the error without sending anything.
        if (knowledge.isEmpty()) {
            Helper_Method.setErrorBelow(knowledgeWrapper, getString(R.string.error_field_required));
            return;
        }
        // Uri.encode percent-encodes the entered text so characters such as & or spaces can't
        // split the query; "A & B" is sent as "A%20%26%20B". The member id is appended as it is.
        send(Server_Url.PROF_KNOWLEDGE_UPDATE + "?member_id=" + sharedPreferenceManager.getUserMemberId()
                + "&knowledge=" + Uri.encode(knowledge), true);
    }

    private void getKnowledge() {
        send(Server_Url.GET_KNOWLEDGE + "?lang=" + sharedPreferenceManager.getUserLang()
                + "&member_id=" + sharedPreferenceManager.getUserMemberId(), false);
    }

    /* the list's reply fills the list; the add's reply clears the field and loads the list again */
    private void send(String url, final boolean add) {
        Helper_Method.showDialog(activity);
        // Replacing spaces covers the values appended without encoding, such as the language; the
        // encoded knowledge text has no raw spaces left to replace.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Helper_Method.hideDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a "message" equal to "success", ignoring case, counts as success;
                    // "fail" or any other value takes the failure branches.
                    boolean success = jsonObject.getString("message").equalsIgnoreCase("success");
                    if (add && success) {
                        edKnowledge.setText("");
                        Helper_Method.toaster(activity, activity.getString(R.string.knowledge_added));
                        // After a successful add, the list is fetched again rather than extended
                        // locally, so it shows exactly what the server returns.
                        getKnowledge();
                    } else if (add) {
                        // getString throws if "error_msg" is absent, which lands in the catch
                        // below and shows the generic message instead.
                        Helper_Method.warnUser(activity, "process failed", jsonObject.getString("error_msg"), true);
                    } else {
                        // Clearing happens before the check, so a failed list reply leaves the
                        // list empty rather than keeping old rows.
                        knowledgeList.clear();
                        // A non-success reply uses an empty array, so the loop runs zero times and
                        // only the message is shown.
                        JSONArray result = success ? jsonObject.getJSONArray("result") : new JSONArray();
                        for (int i = 0; i < result.length(); i++) {
                            // Each row keeps only the "knowledge" text; setDetail then copies
                            // whatever getTitle returns into the detail as well.
                            Item_Data item = new Item_Data(null, result.getJSONObject(i).getString("knowledge"));
                            item.setDetail(item.getTitle());
                            knowledgeList.add(item);
                        }
                        // optString returns "" when "error_msg" is missing; on success the text is
                        // set anyway but hidden by the next line.
                        txtNoRecords.setText(jsonObject.optString("error_msg"));
                        txtNoRecords.setVisibility(success ? View.GONE : View.VISIBLE);
                        knowledgesAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Helper_Method.warnUser(activity, "process failed", activity.getString(R.string.error_something_wrong), true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only logs and closes the dialog; the list keeps its previous
                // rows and the user gets no message.
                Log.e(TAG, "onErrorResponse: ", error);
                Helper_Method.hideDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                // The header goes with a GET that has no body; all parameters travel in the URL.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // Each call creates a new request queue for this one request.
        Volley.newRequestQueue(activity).add(stringRequest);
    }
}
