/*
 * Supplies the endpoint and the row parsing for a list of names with their meanings, built on
 * VrathPachFragment's overridable hooks. listUrl returns the names endpoint, and listAdapter turns
 * the response rows into a KidsNameAdapter. Every row needs kid_name_id, name and meaning, because
 * a missing key makes getString throw JSONException for the whole list.
 */
package comm.beeonline.NirjaraApp.top_side_pages;

import android.support.v7.widget.RecyclerView;

import comm.beeonline.NirjaraApp.adapters.KidsNameAdapter;
import comm.beeonline.NirjaraApp.getset_classes.Kids_Name_Data;
import comm.beeonline.NirjaraApp.utilities.Server_Url;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Jain library: names for children with their meanings, through KidsNameAdapter; the vows
 * page's list, of names.
 */
public class JainLibraryFragment extends VrathPachFragment {

    public static JainLibraryFragment newInstance(String param1, String param2) {
        return withArguments(new JainLibraryFragment(), param1, param2);
    }

    @Override
    protected String listUrl() {
        return Server_Url.GET_KIDS_NAMES;
    }

    @Override
    protected RecyclerView.Adapter listAdapter(JSONArray rows) throws JSONException {
        ArrayList<Kids_Name_Data> data = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            Kids_Name_Data name = new Kids_Name_Data();
            // The row id is kept through setDetail.
            name.setDetail(row.getString("kid_name_id"));
            name.setName(row.getString("name"));
            name.setMeaning(row.getString("meaning"));
            data.add(name);
        }
        return new KidsNameAdapter(activity, data);
    }
}
