/*
 * Carries a successful reply's body, request URL and Set-Cookie values from RequestTask to a
 * ResponseListener.
 */
package reward.model;

import java.net.URL;
import java.util.List;

public class AdResponse {

    private String body;
    private URL url;
    private List<String> cookies;


    public String getBaseUrl() {
        String scheme = url.getProtocol();
        String host = url.getHost();
        return scheme + "://" + host;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    public void setCookies(List<String> cookies) {
        this.cookies = cookies;
    }

    public List<String> getCookies() {
        return cookies;
    }

    public String getBody() {
        return body;
    }
}
