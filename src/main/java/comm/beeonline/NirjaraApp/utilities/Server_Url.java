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
}
