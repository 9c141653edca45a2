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
    // profile pages
    public static final String GET_USER_PROFILE = BASE + "get_user_profile";
    public static final String PROF_BANK_UPDATE = BASE + "prof_bank_update";
    public static final String PROF_COMMU_UPDATE = BASE + "prof_commu_update";
    public static final String PROF_DETAIL_UPDATE = BASE + "prof_detail_update";
    public static final String CITY_UPDATE = BASE + "city_update";
    public static final String WORK_UPDATE = BASE + "work_update";
    public static final String WORK_ADDRESS_UPDATE = BASE + "work_address_update";
    public static final String POST_USER_PROFILE = BASE + "post_user_profile";
    public static final String GET_KNOWLEDGE = BASE + "get_knowledge";
    public static final String PROF_KNOWLEDGE_UPDATE = BASE + "prof_knowledge_update";
    public static final String GET_TAPASSYA_RECORD = BASE + "get_tapassya_record";
    public static final String POST_TAPASSYA_COUNT = BASE + "post_tapassya_count";
    public static final String GET_MY_TAPASSYA = BASE + "get_my_tapassya";
    public static final String POST_TAPASVI_LIKES = BASE + "post_tapasvi_likes";
    public static final String GET_TAPASVI_LIKES_DETAIL = BASE + "get_tapasvi_likes_detail";
    public static final String GET_TAP_COMMENTS = BASE + "get_tap_comments";
}
