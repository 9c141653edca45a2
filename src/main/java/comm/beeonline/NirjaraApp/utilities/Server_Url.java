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
    // enquiries, offers, jobs, contact and withdrawal
    public static final String ENQI_CAR = BASE + "enquiry_car";
    public static final String ENQI_HOLIDAY = BASE + "enquiry_holiday";
    public static final String ENQI_IPAD = BASE + "enquiry_ipad";
    public static final String ENQI_JEWELLERY = BASE + "enquiry_jewellery";
    public static final String ENQI_MOBILE = BASE + "enquiry_mobile";
    // ends with its parameter name, the brand id is appended by the caller
    public static final String GET_MOBILES_MODELS = BASE + "get_mobile_models?mobile_brand_id=";
    public static final String GET_OFFERS = BASE + "get_special_offers";
    public static final String ENQI_OFFERS = BASE + "enquiry_special_offer";
    public static final String POST_JOB_SEEKER = BASE + "post_job_seeker";
    public static final String GET_JOBS = BASE + "get_jobs";
    public static final String POST_APPLY_JOB = BASE + "apply_job";
    public static final String POST_ENQUIRY = BASE + "post_enquiry";
    public static final String POST_CASH_WITHDRAWAL_REQUEST = BASE + "cash_withdrawal_request";
}
