/*
 * Shows the signed-in member's family names in a two-column grid. onCreate sets up the toolbar and
 * the recycler, then getProfileData calls the same profile endpoint as the contact screen. Its
 * callback passes the first result object to initRecycler, which builds six Members_Data entries
 * and sets a FamilyMemberAdapter. The screen only reads data and sends nothing back.
 */
package comm.beeonline.NirjaraApp.for_profile_page;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.adapters.FamilyMemberAdapter;
import comm.beeonline.NirjaraApp.getset_classes.Members_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Family_Relation_Activity extends AppCompatActivity {

    private static final String TAG ="Family_Activity ";
    private Activity activity;
    /**
     * designRecycler sets its layout first; the adapter is attached only after a successful
     * response.
     */
    private RecyclerView rcvMembers;
    private SharedPreferenceManager sharedPreferenceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        setContentView(R.layout.activity_family_relation);

        activity =this;
        sharedPreferenceManager =new SharedPreferenceManager(activity);

        Toolbar toolbar=findViewById(R.id.toolbar);
        toolbar.setTitle(Html.fromHtml(HomeActivity.color_title(getString(R.string.profile_family)+" &",getString(R.string.profile_relations))));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_accent);

        rcvMembers=findViewById(R.id.rcvMembers);
        designRecycler(rcvMembers);

        getProfileData();
    }

    private void designRecycler(RecyclerView recyclerView) {
        // Fixed size tells the list that adapter changes do not alter its own size; with nested
        // scrolling off, it does not pass scroll events to a scrolling parent.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two columns laid out vertically, so the six entries fill three rows.
        recyclerView.setLayoutManager(new GridLayoutManager( activity,2,GridLayoutManager.VERTICAL,false));
    }

    private void getProfileData() {

        // Member id and language come from stored preferences, and only spaces are replaced with
        // %20.
        final String url = Server_Url.GET_USER_PROFILE + "?lang=" + sharedPreferenceManager.getUserLang() + "&member_id=" + sharedPreferenceManager.getUserMemberId();
        final String newUrl = url.replace(" ", "%20");
        Helper_Method.showDialog(activity);
        StringRequest req = new StringRequest(Request.Method.GET, newUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "getProfileData -- onResponse");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a success reply builds the list; fail or any other message hides the
                    // dialog and leaves the grid without an adapter. A missing or empty result
                    // array throws and shows the generic warning.
                    if (jsonObject.optString("message").equalsIgnoreCase("success")) {
                        Helper_Method.hideDialog();
                        JSONObject objInfo = jsonObject.getJSONArray("result").getJSONObject(0);
                        initRecycler(objInfo);
                    }
                    else if (jsonObject.optString("message").equalsIgnoreCase("fail")){
                        Helper_Method.hideDialog();
                    }
                    else {
                        Helper_Method.hideDialog();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Helper_Method.hideDialog();
                    Helper_Method.warnUser(activity,
                            "process failed", activity.getString(R.string.error_something_wrong), true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only logs and hides the dialog, leaving the grid empty.
                Log.e(TAG, "onErrorResponse: ", error);
                Helper_Method.hideDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        Volley.newRequestQueue(activity).add(req);
    }

    private void initRecycler(JSONObject objInfo) {
        // The three arrays are matched by index and must keep the same length and order; the loop
        // runs to title.length, so a shorter details or value array would throw.
        int details[]={1,2,3,4,5,6};
        String[] title =new String[]{activity.getString(R.string.sel_father),activity.getString(R.string.sel_mother)
                ,activity.getString(R.string.sel_wife_husband),activity.getString(R.string.sel_kid1)
                ,activity.getString(R.string.sel_kid2),activity.getString(R.string.sel_kid3)};
        // optString gives an empty string for a missing key; each value reaches the adapter
        // unchanged.
        String[] value =new String[]{objInfo.optString("fathers_name"),objInfo.optString("mothers_name")
                ,objInfo.optString("wife_name"),objInfo.optString("kids1_name")
                ,objInfo.optString("kids2_name"),objInfo.optString("kids3_name")};
        ArrayList<Members_Data> list=new ArrayList<>();
        for (int i=0;i<title.length;i++){
            Members_Data members_data=new Members_Data();
            members_data.setTxtDetail(details[i]);
            members_data.setTxtRelation(title[i]);
            members_data.setTxtMember(value[i]);
            list.add(members_data);
        }
        FamilyMemberAdapter familyMemberAdapter=new FamilyMemberAdapter(activity,list);
        rcvMembers.setAdapter(familyMemberAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int id=item.getItemId();
        // Toolbar up and system back share the same fade exit, and every item is reported handled.
        if(id==android.R.id.home) onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so leaving the screen depends on Helper_Method.finish_anim_fade.
        Helper_Method.finish_anim_fade(activity);
    }
}
