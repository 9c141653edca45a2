/*
 * Builds every server address once, when the class is first loaded, by appending a fixed path to
 * one base address. The class has no methods, so callers add query values or request bodies
 * themselves. Most constants are bare paths. Five end with a parameter name and "=" so a value can
 * follow, and one ends with "?". A caller must match each form when extending it.
 */
package comm.beeonline.NirjaraApp.utilities;

/*
 * Server end points; the base is read from the system property nirjara.server.url and
 * defaults to the backend on this machine.
 * */
public class Server_Url {
    /**
     * The property is read once, during class initialisation, so it has to be set before anything
     * touches Server_Url; a later change is never seen. The value must end with "/" because paths
     * are joined with no separator: without the slash, the base ending "8089" and "login_user"
     * become "8089login_user".
     */
    private static final String BASE = System.getProperty("nirjara.server.url", "http://127.0.0.1:8089/");

    public static final String LOGIN_USER = BASE + "login_user";
    public static final String POST_FORGET_PASSWORD = BASE + "forget_password";
    public static final String REGISTER_SHRAVAK = BASE + "register_shravak";
    public static final String REGISTER_SADHU = BASE + "register_sadhu";
    public static final String GET_SAMPRADAYS = BASE + "get_sampradays";
    // these two end with their parameter name, the id is appended by the caller
    public static final String GET_STATES = BASE + "get_states?country_id=";
    /**
     * A caller appends the state id as given: with id 12 the result is BASE +
     * "get_cities?state_id=12". Any further parameter has to begin with "&", because the "?" is
     * already in place.
     */
    public static final String GET_CITIES = BASE + "get_cities?state_id=";
    public static final String GET_LISTS = BASE + "get_lists";
    // guru tracking, samaj seva, events and security numbers
    public static final String GET_GURU_TRACKING = BASE + "get_guru_tracking";
    public static final String GURU_TRACKING = BASE + "guru_tracking";
    public static final String GET_SAMAJ_SEVA = BASE + "get_samaj_seva";
    public static final String GET_EVENTS = BASE + "get_events";
    public static final String POST_ADD_EVENTS = BASE + "add_events";
    public static final String POST_EVENT_IMAGE = BASE + "event_image";
    public static final String GET_GURU_CONTACTS = BASE + "get_guru_contacts";
    public static final String POST_GURU_CONTACT = BASE + "post_guru_contact";
    public static final String DELETE_GURU_CONTACT = BASE + "delete_guru_contact";
    // mantras, vows, library and chaturmas pages
    public static final String GET_JAIN_MANTRAS = BASE + "get_jain_mantras";
    public static final String GET_VRATH_PACHAKKAN = BASE + "get_vrath_pachakkan";
    public static final String GET_KIDS_NAMES = BASE + "get_kids_names";
    public static final String GET_CHATURMAS = BASE + "get_chaturmas";

    // Gallery: GalleryListingFragment, TabMyGalleryFragment, AnumodnasFragment, DarshansFragment, CommentsFragment
    public static final String GET_GALLERY_POSTS = BASE + "get_gallery_posts";
    public static final String GET_GALLERY_POSTS_BY_ID_CORR = BASE + "get_gallery_posts_by_id_corr";
    public static final String POST_ANUMODNAS = BASE + "post_anumodnas";
    public static final String POST_DARSHANS = BASE + "post_darshans";
    public static final String GET_ANUMODNAS = BASE + "get_anumodnas";
    public static final String GET_DARSHANS = BASE + "get_darshans";
    public static final String GET_GALLERY_COMMENTS = BASE + "get_gallery_comments";
    public static final String BLOCK_GALLERY_IMAGE = BASE + "block_gallery_image";
    // tapasvi page, taps of the day, likes and comments
    public static final String GET_TAPASVI_LIST = BASE + "get_tapasvi_list";
    public static final String GET_TAPS_OF_DAY = BASE + "get_taps_of_day";
    // followed by "&lang=...", so it carries its own "?"
    public static final String POST_ADD_TAPASYA = BASE + "add_tapasya?";
    public static final String POST_TAPASVI_LIKES = BASE + "post_tapasvi_likes";
    public static final String GET_TAPASVI_LIKES_CHECK = BASE + "get_tapasvi_likes_check";
    public static final String GET_TAPASVI_LIKES_DETAIL = BASE + "get_tapasvi_likes_detail";
    public static final String GET_TAPASVI_COMMENTS = BASE + "get_tapasvi_comments";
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
    // yellow pages: businesses by category, the member's own, the packages, add, edit and delete
    public static final String GET_BUSINESS_BY_CATEGORY = BASE + "get_business_by_category";
    /**
     * The add-business test reads this with "?lang=en&member_id=1" added. Each entry in its
     * "result" array carries business_title, package_name and business_cat_id.
     */
    public static final String GET_MY_BUSINESS = BASE + "get_my_business";
    public static final String GET_BUSINESS_PACKAGES = BASE + "get_business_packages";
    public static final String ADD_BUSINESS = BASE + "add_business";
    public static final String EDIT_BUSINESS = BASE + "edit_business";
    public static final String DELETE_BUSINESS = BASE + "delete_business";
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
    // graphs and their advertisements; the two advertisement lists end with their city parameter
    public static final String GET_FOLLOWERS_LIST = BASE + "get_followers_list";
    public static final String GET_POPU_LIST = BASE + "get_population_list";
    /**
     * The page value is fixed inside each of the two constants, so the followers and population
     * pages share one endpoint and differ only there. The city comes last and is appended as
     * given: with "Ahmedabad" the address ends "page=followers&city=Ahmedabad". Any escaping of
     * spaces is left to the caller.
     */
    public static final String GET_ADVERTISEMENTS_FOLLOWERS = BASE + "get_advertisements?page=followers&city=";
    public static final String GET_ADVERTISEMENTS_POPULATION = BASE + "get_advertisements?page=population&city=";
    public static final String POST_ADV_COUNT = BASE + "post_adv_count";
    /**
     * Takes its parameters in a query string added after the path, as the home test does with
     * "get_home_page?lang=en&member_id=1". Its answer holds an "icons" array whose entries have
     * "title" and "page".
     */
    public static final String GET_HOME_PAGE = BASE + "get_home_page";
}
