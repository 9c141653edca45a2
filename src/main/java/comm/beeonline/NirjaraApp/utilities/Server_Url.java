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
    // yellow pages: businesses by category, the member's own, the packages, add, edit and delete
    public static final String GET_BUSINESS_BY_CATEGORY = BASE + "get_business_by_category";
    public static final String GET_MY_BUSINESS = BASE + "get_my_business";
    public static final String GET_BUSINESS_PACKAGES = BASE + "get_business_packages";
    public static final String ADD_BUSINESS = BASE + "add_business";
    public static final String EDIT_BUSINESS = BASE + "edit_business";
    public static final String DELETE_BUSINESS = BASE + "delete_business";
}
