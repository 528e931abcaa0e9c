package reward.url;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adsdk.exception.UrlBuildException;

public class UrlBuilder {

    private String host;
    private String port;

    private final List<String> paths = new ArrayList<>();
    /**
     * Because this is a HashMap, a repeated key keeps its last value and the order of parameters
     * in the output is not fixed.
     */
    private final Map<String,String> queryParams = new HashMap<>();

    public UrlBuilder() {
    }

    public String build() throws UrlBuildException {
        if (host == null || host.isEmpty()) {
            // An empty or unset host fails here instead of producing a string with no host.
            throw new UrlBuildException("URL is null");
        }
        StringBuilder builder = new StringBuilder();
        builder.append(host);

        if (port != null && !"".equals(port)) {
            builder.append(":");
            builder.append(port);
        }

        if (!paths.isEmpty()) {
            for (String path : paths) {
                builder.append("/");
                builder.append(path);
            }
        }

        if (!queryParams.isEmpty()) {
            builder.append("?");
            for (Map.Entry<String, String> param : queryParams.entrySet()) {
                String key = param.getKey();
                String value = param.getValue();

                builder.append(key);
                builder.append("=");
                builder.append(value);
                builder.append("&");
            }
            // Removes the "&" left after the last pair.
            builder.deleteCharAt(builder.length()-1);
        }
        return builder.toString();
    }


    public UrlBuilder addPath(String path) {
        this.paths.add(path);
        return this;
    }

    public UrlBuilder addQueryParam(String key, String value) {
        this.queryParams.put(key, value);
        return this;
    }

    public UrlBuilder setPort(String port) {
        this.port = port;
        return this;
    }

    public UrlBuilder setHost(String host) {
        this.host = host;
        return this;
    }
}
