/*
 * Keeps the chosen client name under one preference key and builds the web-service and picture
 * URLs from it. The instance methods pass the stored Context to the static methods, and callers
 * that have no instance can use the static methods directly. Each URL is built again from
 * Preferences on every call, so a new client applies at once.
 */
package pt.telnetec.fiberbox.configs;

import android.content.Context;
import android.text.TextUtils;

import pt.telnetec.fiberbox.utils.Preferences;

public class ConfigurationManager {

    private static final String PREFERENCE_CLIENT = "prefClient";

    private Context context;

    public ConfigurationManager(Context context) {
        this.context = context;
    }

    /**
     * An empty stored string counts as a client here, while the URL methods treat it the same as
     * no client.
     */
    public boolean hasClient() {
        return !(getClient() == null);
    }

    public String getClient() {
        return Preferences.getString(context, PREFERENCE_CLIENT, null);
    }

    public void setClient(String client) {
        setClient(context, client);
    }

    public String getPictureUrl() {
        return getPictureUrl(context);
    }

    public static String getWebServicesUrl(Context context) {
        return getWebServicesUrl(Preferences.getString(context, PREFERENCE_CLIENT, null));
    }

    /**
     * A null or empty client gives the no-client base followed by 1-ws/soap/. Client acme gives
     * the client base formatted with acme, then acme/1-ws/soap/ after it.
     */
    public static String getWebServicesUrl(String client) {
        if (TextUtils.isEmpty(client)) {
            return Configs.BASE_URL_WITHOUT_CLIENT + Configs.REMOTE_WEB_SERVICES_PATH;
        } else {
            return String.format(Configs.BASE_URL_WITH_CLIENT, client) + Configs.REMOTE_WEB_SERVICES_PATH;
        }
    }

    /**
     * Uses the same branching as getWebServicesUrl, but ends with a_upload/chambers/ instead.
     */
    private static String getPictureUrl(Context context) {
        String client = Preferences.getString(context, PREFERENCE_CLIENT, null);

        if (TextUtils.isEmpty(client)) {
            return Configs.BASE_URL_WITHOUT_CLIENT + Configs.REMOTE_PICTURE_PATH;
        } else {
            return String.format(Configs.BASE_URL_WITH_CLIENT, client) + Configs.REMOTE_PICTURE_PATH;
        }
    }

    public static void setClient(Context context, String client) {
        Preferences.putString(context, PREFERENCE_CLIENT, client);
    }

}
