package comm.beeonline.NirjaraApp.utilities;

/*
 * Server end points; the base is read from the system property nirjara.server.url and
 * defaults to the backend on this machine.
 * */
public class Server_Url {
    private static final String BASE = System.getProperty("nirjara.server.url", "http://127.0.0.1:8089/");

    public static final String LOGIN_USER = BASE + "login_user";
    public static final String POST_FORGET_PASSWORD = BASE + "forget_password";
    public static final String REGISTER_SHRAVAK = BASE + "register_shravak";
    public static final String REGISTER_SADHU = BASE + "register_sadhu";
    public static final String GET_SAMPRADAYS = BASE + "get_sampradays";
    // these two end with their parameter name, the id is appended by the caller
    public static final String GET_STATES = BASE + "get_states?country_id=";
    public static final String GET_CITIES = BASE + "get_cities?state_id=";
    public static final String GET_LISTS = BASE + "get_lists";
    // temples and sthanaks, vihar stays (ViewTempleSthanakFragment, ViewViharStayFragment and their add, edit and listing pages)
    public static final String GET_TEMPLE_MARKERS = BASE + "get_temple_markers";
    public static final String GET_TEMPLES_BY_OFFSET = BASE + "get_temples_by_offset";
    public static final String GET_LATEST_TEMPLE = BASE + "get_latest_temple";
    public static final String ADD_TEMPLE = BASE + "add_temple";
    public static final String EDIT_TEMPLE = BASE + "edit_temple";
    public static final String GET_MY_TEMPLES = BASE + "get_my_temples";
    public static final String GET_ALL_VIHAR = BASE + "get_all_vihar";
    public static final String GET_VIHAR_BY_CITY = BASE + "get_vihar_by_city";
    public static final String ADD_VIHAR = BASE + "add_vihar";
    public static final String EDIT_VIHAR = BASE + "edit_vihar";
    public static final String DEL_VIHAR = BASE + "del_vihar";
    public static final String GET_MY_VIHARS = BASE + "get_my_vihars";
}
