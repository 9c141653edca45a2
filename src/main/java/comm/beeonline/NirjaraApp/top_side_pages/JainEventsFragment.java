/*
 * Lists the member's events in a plain ListView and opens two other pages through
 * HomeActivity.updateFragment. onCreateView binds an ArrayAdapter to the eventsList field, wires
 * the row tap and the add button, and then starts getEvents. getEvents refills that same list in
 * place and notifies the adapter, so the adapter and the tap handler always read one shared
 * ArrayList.
 */
package comm.beeonline.NirjaraApp.top_side_pages;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.add_edit_pages.AddEventsFragment;
import comm.beeonline.NirjaraApp.fragments_more.EventDetailFragment;
import comm.beeonline.NirjaraApp.getset_classes.Events_List_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * The events list: a tap opens the event's detail page, the button the add-event form.
 * */
public class JainEventsFragment extends Fragment {
    /**
     * Bundle keys used by newInstance to store the toolbar title values and by onCreate to read
     * them back.
     */
    private static final String ARG_PARAM1 = "param1", ARG_PARAM2 = "param2";
    private static final String TAG = "JainEventsFragment ";
    private String mParam1, mParam2;
    private Activity activity;
    private SharedPreferenceManager sharedPreferenceManager;
    /**
     * The one list instance shared by the adapter, the tap handler and getEvents. It is never
     * reassigned, only cleared and refilled, which keeps the adapter pointing at the current rows.
     */
    private ArrayList<Events_List_Data> eventsList = new ArrayList<>();
    /**
     * With simple_list_item_1, ArrayAdapter shows each item's toString() in one text line, so what
     * a row shows depends on Events_List_Data.toString.
     */
    private ArrayAdapter<Events_List_Data> eventsAdapter;

    public JainEventsFragment() {
    }

    public static JainEventsFragment newInstance(String param1, String param2) {
        JainEventsFragment fragment = new JainEventsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Cached for the casts to HomeActivity below and for the request callbacks.
        activity = getActivity();
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jain_events, container, false);
        ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);

        ListView lvEvents = view.findViewById(R.id.lvEvents);
        eventsAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, eventsList);
        lvEvents.setAdapter(eventsAdapter);
        lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position indexes eventsList directly; this lines up because the adapter shows
                // that list with no headers or filtering.
                Events_List_Data data = eventsList.get(position);
                // FRAG_TAG serves both as the updateFragment tag and as the second title value of
                // the new page; the event itself goes along as the third argument.
                String FRAG_TAG = "EventDetailFragment";
                ((HomeActivity) activity).updateFragment(FRAG_TAG,
                        EventDetailFragment.newInstance(HomeActivity.color_title(data.getTitle(), ""), FRAG_TAG, data));
            }
        });

        view.findViewById(R.id.btnAddEvents).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the row tap: the tag doubles as the second title value, and the
                // first is the coloured add-event label.
                String FRAG_TAG = "AddEventsFragment";
                ((HomeActivity) activity).updateFragment(FRAG_TAG,
                        AddEventsFragment.newInstance(HomeActivity.color_title(getString(R.string.action_add_event), ""), FRAG_TAG));
            }
        });

        // Called on every view creation, so returning to this page, for example after adding an
        // event, fetches the list again.
        getEvents();
        return view;
    }

    /**
     * The query carries the member's language and id from SharedPreferenceManager. The dialog
     * shown here is hidden first thing in both callbacks.
     */
    private void getEvents() {
        String url = Server_Url.GET_EVENTS + "?lang=" + sharedPreferenceManager.getUserLang()
                + "&member_id=" + sharedPreferenceManager.getUserMemberId();
        Helper_Method.showDialog(activity);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Helper_Method.hideDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    // Cleared before the message is checked, so any non-success response leaves
                    // the page empty with no warning shown.
                    eventsList.clear();
                    if (object.getString("message").equalsIgnoreCase("success")) {
                        JSONArray result = object.getJSONArray("result");
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject event = result.getJSONObject(i);
                            Events_List_Data data = new Events_List_Data();
                            // The event id is kept through setDetail. event_id and event_title use
                            // getString and abort the whole parse if missing; the other fields use
                            // optString and become "" when absent.
                            data.setDetail(event.getString("event_id"));
                            data.setTitle(event.getString("event_title"));
                            data.setDesc(event.optString("event_description"));
                            data.setOrganizer(event.optString("event_organizer"));
                            data.setPerson(event.optString("contact_person"));
                            data.setVenue(event.optString("event_venue"));
                            data.setFrom(event.optString("event_from"));
                            data.setTill(event.optString("event_to"));
                            data.setImage1(event.optString("image1"));
                            data.setImage2(event.optString("image2"));
                            data.setImage3(event.optString("image3"));
                            eventsList.add(data);
                        }
                    }
                    // Runs on success and non-success alike, redrawing either the new rows or the
                    // now empty list.
                    eventsAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Helper_Method.warnUser(activity, "process failed", getString(R.string.error_something_wrong), true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error);
                Helper_Method.hideDialog();
                // Network and HTTP failures use the connection message, while parse failures above
                // use the generic one.
                Helper_Method.warnUser(activity, "process failed", getString(R.string.error_connection), true);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        // A fresh RequestQueue is created for each load.
        Volley.newRequestQueue(activity).add(request);
    }
}
