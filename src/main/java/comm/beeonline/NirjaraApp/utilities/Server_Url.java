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
    // graphs and their advertisements; the two advertisement lists end with their city parameter
    public static final String GET_FOLLOWERS_LIST = BASE + "get_followers_list";
    public static final String GET_POPU_LIST = BASE + "get_population_list";
    public static final String GET_ADVERTISEMENTS_FOLLOWERS = BASE + "get_advertisements?page=followers&city=";
    public static final String GET_ADVERTISEMENTS_POPULATION = BASE + "get_advertisements?page=population&city=";
    public static final String POST_ADV_COUNT = BASE + "post_adv_count";
}
