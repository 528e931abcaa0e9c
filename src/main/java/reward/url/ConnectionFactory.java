/*
 * Opens an HttpURLConnection for a URL, returning null for a null URL; a URL whose connection is
 * not HTTP fails the cast with ClassCastException.
 */
package reward.url;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectionFactory {

    public static HttpURLConnection openConnection(URL url) throws IOException {
        return (url == null) ? null : (HttpURLConnection)url.openConnection();
    }
}
