/*
 * Base for classes that send HTTP requests through one Volley queue and pass each outcome to
 * registered listeners. A subclass must call init first; until then every queue and listener
 * method does nothing, because each one checks for null. executeRequest builds a string request,
 * logs it, applies a retry policy and a tag, and queues it. Volley then calls the success or error
 * callback, which hands the caller's tag and the result to every listener. All listeners see every
 * response, so each must pick out its own by tag.
 */
package mmm.slpck.chungbuk.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mmm.slpck.chungbuk.util.CLog;

@SuppressWarnings("rawtypes")
public abstract class VolleyManager {
    /**
     * Socket timeout for the first attempt. With SEVER_MAX_RETRIES and a 1.0 backoff, Volley's
     * DefaultRetryPolicy adds the current timeout again on each retry. That gives 5000, 10000,
     * 20000 and 40000 ms over up to four attempts.
     */
    private static final int SEVER_SO_TIMEOUT_MS = 5000;
    private static final int SEVER_MAX_RETRIES = 3;
    /**
     * Every listener in this list receives every response; the list is null until init.
     */
    private List<ResponseListener> mResponseListeners;
    private RequestQueue mRequestQueue;

    /**
     * Builds a fresh listener list and queue, so a second call discards any listeners added
     * earlier.
     */
    protected void init(Context context) {
        mResponseListeners = new ArrayList<ResponseListener>();
        mRequestQueue = Volley.newRequestQueue(context);
    }

    /**
     * Removes all listeners and cancels every queued or running request. The queue stays usable,
     * but listeners must be added again before any new response arrives.
     */
    protected void clear() {
        if (mResponseListeners != null) {
            mResponseListeners.clear();
        }

        cancelRequestAll();
    }

    protected void addQueue(Request request) {
        if (mRequestQueue != null) {
            mRequestQueue.add(request);
        }
    }

    /**
     * Cancels only requests whose tag equals this string. Requests take their tag from
     * executeRequest's tag argument, so one is hit only when that tag was this same value.
     * Untagged requests are never matched.
     */
    public void cancel(final String url) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(url);
        }
    }

    protected void cancelRequestAll() {
        if (mRequestQueue != null) {
            // A filter that accepts every request, so each one is cancelled whatever its tag.
            mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }

    /**
     * Duplicates are not checked, so adding the same listener twice makes it receive each response
     * twice.
     */
    public void addResponseListener(ResponseListener responseLstener) {
        if (mResponseListeners != null) {
            mResponseListeners.add(responseLstener);
        }
    }

    /**
     * List.remove drops only the first equal entry.
     */
    public void removeResponseListener(ResponseListener responseLstener) {
        if (mResponseListeners != null) {
            mResponseListeners.remove(responseLstener);
        }
    }

    /**
     * The created listener serves one request and keeps that request's tag, so each callback
     * reports the tag it was built with.
     */
    private Response.Listener<String> createReqSuccessListener(final String tag) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                CLog.info("[TAG][" + tag + "]\n========================================");

                if (mResponseListeners != null) {
                    // Checked once, then the same outcome goes to each listener. A body of ""
                    // makes every listener get onResponseError with a new NetworkError that has no
                    // network response.
                    boolean isEmptyResponse = TextUtils.isEmpty(response);

                    for (ResponseListener responseLstener : mResponseListeners) {
                        if (!isEmptyResponse) {
                            responseLstener.onResponseSuccess(tag, response);
                        } else {
                            responseLstener.onResponseError(tag, new NetworkError());
                        }
                    }
                }
            }
        };
    }

    private Response.ErrorListener createReqErrorListener(final String tag) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The status code shows as 0 when the error has no network response, as with a
                // timeout or a failed connection.
                CLog.error("[HTTP Response error][" + tag + "] : " + error.getClass().getSimpleName() +
                        "(StatusCode : " + getStatusCode(error) + ")\n========================================");

                if (mResponseListeners != null) {
                    for (ResponseListener responseLstener : mResponseListeners) {
                        responseLstener.onResponseError(tag, error);
                    }
                }
            }
        };
    }

    /**
     * Uses the app server policy for every request. The returned request can be kept and cancelled
     * on its own.
     */
    protected Request executeRequest(int method, final String reqUrl, final RequestParams params, String tag) {
        Request request = getStringRequest(method, reqUrl, params, tag, getAppServerPolicy());
        addQueue(request);
        return request;
    }

    private int getStatusCode(VolleyError error) {
        int statusCode = 0;
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            statusCode = response.statusCode;
        }
        return statusCode;

    }

    private StringRequest getStringRequest(int method, String reqUrl, final RequestParams params, String tag, DefaultRetryPolicy defaultRetryPolicy) {
        String url = reqUrl;
        // For GET, the parameters go into the query string here, and getParams below returns an
        // empty map, so no body is sent.
        if (params != null && method == Request.Method.GET) {
            url = params.addQueryStringToUrl(url);
        }

        // params must not be null: this log line and every override below read it.
        CLog.info("[HTTP Request] " +
                "\nURL : " + url +
                "\nMethod : " + method +
                "\nHeaderParam : " + params.getHeader() +
                "\nBodyParam : " + params.getBody() +
                "\n========================================");

        StringRequest request = new RestRequest(method, url,
                createReqSuccessListener(tag),
                createReqErrorListener(tag)) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return params.getHeader();
            }

            @Override
            public String getBodyContentType() {
                return params.getBodyContentType();
            }

            @Override
            protected String getParamsEncoding() {
                // Volley uses this charset to encode the body parameters returned by getParams.
                return "utf-8";
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // Non-GET requests send the body map, because a GET already carried its parameters
                // in the URL.
                return method != Request.Method.GET ? params.getBody() : new HashMap<String, String>();
            }

        };

        // The tag is set before queueing so that cancel and the cancelAll filters can match it.
        setRequestTag(request, tag);
        setRequestPolicy(request, defaultRetryPolicy);
        return request;
    }

    private void setRequestPolicy(Request request, DefaultRetryPolicy defaultRetryPolicy) {
        if (defaultRetryPolicy != null) {
            request.setRetryPolicy(defaultRetryPolicy);
        }
    }

    /**
     * Leaves the request untagged for null, an empty string, or an Integer of 0 or less. Any other
     * object is used as the tag as is.
     */
    private void setRequestTag(Request request, Object tag) {
        if (tag != null) {
            if (tag instanceof String) {
                if (!TextUtils.isEmpty(tag.toString())) {
                    request.setTag(tag);
                }
            } else if (tag instanceof Integer) {
                if ((Integer) tag > 0) {
                    request.setTag(tag);
                }
            } else {
                request.setTag(tag);
            }
        }
    }

    private DefaultRetryPolicy getDefaultPolicy() {
        return new DefaultRetryPolicy(2500, 0, 1.0F);
    }

    /**
     * A new instance per request is needed because DefaultRetryPolicy keeps each request's retry
     * count and current timeout.
     */
    private DefaultRetryPolicy getAppServerPolicy() {
        return new DefaultRetryPolicy(SEVER_SO_TIMEOUT_MS, SEVER_MAX_RETRIES, 1.0F);
    }

}
