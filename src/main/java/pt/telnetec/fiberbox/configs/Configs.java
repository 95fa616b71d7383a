/*
 * Static server paths, base URLs, map zoom limits, marker offsets and snapshot sizes. The
 * package-private URL parts are joined by ConfigurationManager.
 */
package pt.telnetec.fiberbox.configs;

public class Configs {

    static final String REMOTE_WEB_SERVICES_PATH = "1-ws/soap/";

    static final String REMOTE_PICTURE_PATH = "a_upload/chambers/";

    /**
     * The base comes from the fiberbox.server system property or a default. Then "%s/" is
     * appended, and String.format fills it with the client name, so client acme gives the base
     * followed by acme/.
     */
    static final String BASE_URL_WITH_CLIENT = System.getProperty("fiberbox.server", "https://www.clients.example/") + "%s/";

    /**
     * Used when the stored client is null or empty; it has no placeholder.
     */
    static final String BASE_URL_WITHOUT_CLIENT = System.getProperty("fiberbox.server", "https://service.example/");

    public static final String REQUEST_UPLOAD = "upload.php";

    public static final String REQUEST_AUTHENTICATE_USER = "login.php";

    public static final String REQUEST_CONFIGURATION = "configuration.php";

    public static final String REQUEST_ADD_POINT = "upload_point_new.php";

    public static final String REQUEST_UPDATE_POINT = "upload_point_exists.php";

    public static final double DEFAULT_MAP_ZOOM = 16d;

    public static final double FOCUS_POINT_MAP_ZOOM = 18d;

    /**
     * The zoom limits are boxed Integers, while the two zoom levels above are doubles.
     */
    public static final Integer MIN_MAP_ZOOM = 15;

    public static final Integer MAX_MAP_ZOOM = 21;

    public static final float ADD_MEASURE_MARKER_OFFSET = 0.001f;

    public static final float EDIT_MEASURE_MARKER_OFFSET = 0.0002f;

    public static final int MASK_SNAPSHOT_WIDTH = 265;

    public static final int MASK_SNAPSHOT_HEIGHT = 213;

    public static final String MAP_STYLE = "mapbox://styles/mapbox/satellite-streets-v11";

    public static final boolean TEST_LOGS_ENABLED = false;

}
