/*
 * Collects the headers and form body of one HTTP request as string maps, plus the body content
 * type, which both constructors set to the same value as the Content-Type header. The body pairs
 * can be used as they are or appended to a URL as a query string. clear() leaves both maps null,
 * while clearHeader() puts in a new empty header map.
 */
package mmm.slpck.chungbuk.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Manage parameter Data
 */
public class RequestParams {
    private Map<String, String> mHeader = new HashMap<>();
    private Map<String, String> mBody = new HashMap<>();
    private String mBodyContentType = "";

    public RequestParams() {
        addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        mBodyContentType = "application/x-www-form-urlencoded; charset=utf-8";
    }

    public RequestParams(String contentType) {
        addHeader("Content-Type", contentType);
        mBodyContentType = contentType;
    }

    /**
     * Add header
     *
     * @param key   key
     * @param value value
     */
    public void addHeader(String key, String value) {
        try {
            mHeader.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Add body
     *
     * @param key   key
     * @param value value
     */
    public void addBody(String key, String value) {
        try {
            // A repeated key replaces the earlier value. After clear() mBody is null, so the put
            // throws and the catch only prints it, storing nothing.
            mBody.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get header
     *
     * @return header data
     */
    public Map<String, String> getHeader() {
        return mHeader;
    }

    /**
     * Get body
     *
     * @return body data
     */
    public Map<String, String> getBody() {
        return mBody;
    }

    /**
     * Get body content type
     *
     * @return body content type
     */
    public String getBodyContentType() {
        return mBodyContentType;
    }

    /**
     * Clear header and body
     */
    public void clear() {
        if (mHeader != null) {
            mHeader.clear();
            mHeader = null;
        }

        if (mBody != null) {
            mBody.clear();
            mBody = null;
        }
    }

    public void clearHeader() {
        if (mHeader != null) {
            mHeader.clear();
            mHeader = null;
        }

        // Unlike clear(), this new map keeps addHeader usable afterwards.
        mHeader = new HashMap<>();
    }

    public String addQueryStringToUrl(String url) {

        if (mBody != null && !mBody.isEmpty()) {
            // HashMap iteration gives the pairs in no fixed order.
            for (Map.Entry<String, String> parameter : mBody.entrySet()) {
                try {
                    String key = URLEncoder.encode(parameter.getKey().toString(), "UTF-8");
                    String value = URLEncoder.encode(parameter.getValue().toString(), "UTF-8");

                    // The first pair gets '?' unless the URL already has one; e.g. "/s" with a="x
                    // y" becomes "/s?a=x+y", and a further b=1 adds "&b=1".
                    if (!url.contains("?")) {
                        url += "?" + key + "=" + value;
                    } else {
                        url += "&" + key + "=" + value;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return url;
    }
}
