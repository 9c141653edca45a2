/*
 * Static fields that screens read and write directly instead of passing values to each other: a
 * registration language that starts as "en", gallery selection and image paths, a just-added
 * vihar, and parsed JSON lists with a state adapter and list.
 */
package comm.beeonline.NirjaraApp.utilities;

import android.widget.ArrayAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import comm.beeonline.NirjaraApp.getset_classes.Item_Data;

/*
 * Values shared between screens; the lists are loaded once by VolleyActivity.
 * */
public class Helper_Variable {
    public static String user_reg_lang = "en";
    public static int galleryCalledby;
    public static String galleryId;
    public static JSONArray galleryList;
    public static String eventImagePath;
    public static String templeImagePath;
    public static JSONObject addedVihar;

    public static JSONArray carsList, cityList, holidaysList, ipadsList, mobileList, businessCategories;
    public static JSONArray sampradayData;
    public static ArrayAdapter<Item_Data> stateArrayItem;
    public static ArrayList<Item_Data> stateList;
}
