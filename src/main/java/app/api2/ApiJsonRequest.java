/*
 * Wraps a Volley JSON-object request so that one ResponseListener gets both outcomes: parsed JSON
 * bodies go to onResponse and failures go to onError. The static helpers build the Volley
 * listeners as arguments to the superclass constructor, where no instance field can yet be read.
 */
package app.api2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import listeners.ResponseListener;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.JsonObjectRequest;

public class ApiJsonRequest extends JsonObjectRequest {

    private static Response.ErrorListener errorListener(final ResponseListener listener) {
        return new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // prefer the response body as the error message when there is one
            VolleyError error;
            // When the failed response carried a body, its bytes, decoded with the platform
            // default charset, become the message of a new VolleyError; otherwise the original
            // error is passed on unchanged.
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null)
                error = new VolleyError(new String(volleyError.networkResponse.data));
            else
                error = volleyError;

            // An exception thrown by the listener is printed and swallowed here, so it does not
            // propagate out of error delivery.
            try {
                listener.onError(error);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    }

    private final ResponseListener listener;

    private static void handleResponse(ResponseListener listener, JSONObject json) {
        // A null listener makes a successful response a no-op.
        if (null != listener) {
            listener.onResponse(json);
        }
    }

    private static Response.Listener<JSONObject> responseListener(ResponseListener listener) {
        return response -> handleResponse(listener, response);
    }

    public ApiJsonRequest(int method, String url, JSONObject jsonRequest, ResponseListener listener) {
        super(method, url, jsonRequest, responseListener(listener), errorListener(listener));
        this.listener = listener;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        return super.parseNetworkResponse(response);
    }

    public static String authToken;

}
