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
    // graphs and their advertisements; the two advertisement lists end with their city parameter
    public static final String GET_FOLLOWERS_LIST = BASE + "get_followers_list";
    public static final String GET_POPU_LIST = BASE + "get_population_list";
    public static final String GET_ADVERTISEMENTS_FOLLOWERS = BASE + "get_advertisements?page=followers&city=";
    public static final String GET_ADVERTISEMENTS_POPULATION = BASE + "get_advertisements?page=population&city=";
    public static final String POST_ADV_COUNT = BASE + "post_adv_count";
}
