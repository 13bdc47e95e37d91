package listeners;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Receives the outcome of one API request: the response object, or the error.
 */
public interface ResponseListener {
    void onResponse(JSONObject response);

    void onError(VolleyError error);
}
