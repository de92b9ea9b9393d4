package app.view.ids.core.network;

/**
 * The name fragments and services use for the main server's client; it is the same client and
 * session as SessionHelper (ApiClient.instance, getClient, getInstance, reset and createService are
 * SessionHelper's).
 */
public class ApiClient extends SessionHelper {

    private ApiClient(String baseUrl) {
        super(baseUrl);
    }
}
