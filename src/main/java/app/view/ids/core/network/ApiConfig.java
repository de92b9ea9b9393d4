package app.view.ids.core.network;

import java.util.ArrayList;
import java.util.List;

/**
 * Server base URLs that activation tries, in order, when the current server does not answer.
 * They come from the setting "vts.serverUrls" (a Java system property, comma-separated); with the
 * setting absent the list is empty.
 */
public class ApiConfig {

    public static String[] serverUrls = readServerUrls();

    private static String[] readServerUrls() {
        List<String> urls = new ArrayList<>();
        String setting = System.getProperty("vts.serverUrls", "");
        for (String url : setting.split(",")) {
            if (!url.trim().isEmpty()) {
                urls.add(url.trim());
            }
        }
        return urls.toArray(new String[0]);
    }
}
