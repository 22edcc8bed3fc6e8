package mmm.slpck.chungbuk.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

/**
 * String request whose reply body is always read as UTF-8.
 * <p>
 * StringRequest takes the charset from the Content-Type header and falls back to ISO-8859-1, which
 * breaks the Korean text of replies that name no charset. Headers, body type and the POST
 * parameters are supplied by the subclass VolleyManager builds from its RequestParams.
 */
public class RestRequest extends StringRequest {

    private static final String RESPONSE_CHARSET = "UTF-8";

    public RestRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // The whole body is decoded as UTF-8 whatever the Content-Type says, so a reply sent
            // in another charset comes out garbled.
            String parsed = new String(response.data, RESPONSE_CHARSET);
            // Cache headers are still read from the response, so Volley's caching keeps working.
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not expected to run; it would reach
            // the error listener as a ParseError.
            return Response.error(new ParseError(e));
        }
    }
}
