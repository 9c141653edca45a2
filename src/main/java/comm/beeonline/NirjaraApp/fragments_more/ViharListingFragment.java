/*
 * Keeps the member listing's request, progress handling and reply handling. It swaps in the vihar
 * endpoint and a ViharStayAdapter built from vihar rows.
 */
package comm.beeonline.NirjaraApp.fragments_more;

import android.support.v7.widget.RecyclerView;

import comm.beeonline.NirjaraApp.adapters.ViharStayAdapter;
import comm.beeonline.NirjaraApp.getset_classes.ViharStay_Data;
import comm.beeonline.NirjaraApp.utilities.Server_Url;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * The vihar stays the member added (GET_MY_VIHARS), each with its edit and delete buttons: the
 * temple listing's page, of vihar stays.
 * */
public class ViharListingFragment extends TempleListingFragment {

    public static ViharListingFragment newInstance(String param1, String param2) {
        // withArguments writes the two title keys the parent's onCreate reads and returns this
        // subclass's type.
        return withArguments(new ViharListingFragment(), param1, param2);
    }

    @Override
    protected String listUrl() {
        // Replaces the parent's endpoint; the same lang and member_id query is still added by the
        // parent.
        return Server_Url.GET_MY_VIHARS;
    }

    @Override
    protected RecyclerView.Adapter listAdapter(JSONArray result) throws JSONException {
        // All nine keys must be present. A single missing one throws JSONException, which the
        // parent only prints, leaving the list empty without a message. vihar_stay_id becomes the
        // item's detail and contact its number.
        ArrayList<ViharStay_Data> vihars = new ArrayList<>();
        for (int i = 0; i < result.length(); i++) {
            JSONObject object = result.getJSONObject(i);
            ViharStay_Data data = new ViharStay_Data();
            data.setName(object.getString("name"));
            data.setCity(object.getString("city"));
            data.setNumber(object.getString("contact"));
            data.setAddress(object.getString("vihar_address"));
            data.setvLat(object.getString("vihar_latitude"));
            data.setvLng(object.getString("vihar_longitude"));
            data.setFamilies(object.getString("jain_family_around"));
            data.setDetail(object.getString("vihar_stay_id"));
            data.setDistance(object.getString("distance"));
            vihars.add(data);
        }
        // any page name but "all" shows the edit and delete buttons
        return new ViharStayAdapter(activity, vihars, "my");
    }
}
