/*
 * Callbacks receiving a request's tag with either its response text or a VolleyError.
 */
package mmm.slpck.chungbuk.network;

import com.android.volley.VolleyError;

public interface ResponseListener {
    void onResponseSuccess(String tag, String response);

    void onResponseError(String tag, VolleyError error);
}
