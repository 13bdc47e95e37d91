package app.api2;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.zalritra.ixsavex.Activities.BuyCoinsActivity;
import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.ErrorCode;
import com.zalritra.ixsavex.Models.FriendStatus;
import com.zalritra.ixsavex.Models.Platform;
import events.AccountBusyEvent;
import app.helpers.AppHelper;
import app.helpers.ToastDispatcher;
import app.base.CurrentActivity;
import listeners.ResponseListener;
import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import org.greenrobot.eventbus.EventBus;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequests {
    private static void handleErrors(JSONObject cntr) {
        // Responses without an "error" key pass through with no side effects.
        if (!cntr.has("error")) return;

        String errorMessage = null;
        try {
            JSONObject error = cntr.getJSONObject("error");
            // A missing or non-integer code becomes -1 and is mapped like any other code.
            int code = cntr.getJSONObject("error").optInt("code", -1);
            switch (ErrorCode.fromCode(code)) {
                case TOKEN_EXPIRED_ERROR:
                    CurrentActivity activity = AppController.getCurrentActivity();
                    if (activity != null) activity.onTokenExpired();
                    break;
                case ACCOUNT_BUSY_ERROR:
                case DEVICE_BLOCKED_ERROR:
                    EventBus.getDefault().post(new AccountBusyEvent(error.optString("message", "")));
                    break;
                case ALREADY_FRIEND_ERROR:
                    ApiRequests2.loadRelations(null, FriendStatus.FRIEND, null);
                    // falls through to show the error description
                case USER_NOT_FOUND:
                case REQUEST_ALREADY_SENT_ERROR:
                case ALREADY_OWN_ITEM:
                    ToastDispatcher.showLongOfType(ErrorCode.fromCode(code).getDescription(), 2);
                    break;
                default:
                    errorMessage = ErrorCode.fromCode(code).getDescription();
                    // An empty description for the code falls back to the server's own message.
                    if( errorMessage.isEmpty() )
                        ToastDispatcher.showLongOfType(error.optString("message",""),2);
                    else
                        ToastDispatcher.showLongOfType(errorMessage, 2);
                    break;
            }

            // This runs after the switch, so for this code the coin screen opens in addition to
            // whatever the switch already showed.
            if (code == ErrorCode.NOT_ENOUGH_COINS.getCode()) {
                CurrentActivity curr_activity = AppController.getCurrentActivity();
                if( curr_activity != null )
                    curr_activity.startActivity(new Intent((Context) curr_activity, BuyCoinsActivity.class));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Errors are handled first, but the callback still receives the response either way.
     */
    private static void handleResponse(ResponseCallback responseCallback, JSONObject response) {
        handleErrors(response);
        if (responseCallback != null)
            responseCallback.onResponse(response);
    }

    private static void logError(VolleyError error) {
        if (error != null && error.getMessage() != null) {
            System.out.println(error.getMessage());
        }
    }

    public static void getJson(String url, ResponseCallback responseCallback) {
        // Method 0 is Volley's GET. On failure only the message is logged, and the callback is
        // never called.
        JsonObjectRequest request = new JsonObjectRequest(0,url,new JSONObject(),
                response -> handleResponse(responseCallback,response),
                error ->logError(error));
        AppController.getRequestQueue().add(request);

    }

    /**
     * The caller's map is modified in place: api_ver, pl, token when present, and crc are added to
     * it.
     */
    protected static void sendRequest(int method, String url, TreeMap<String, String> params,
                                      final ResponseCallback responseCallback) {
System.gc();

        params.put("api_ver", "4.7");
        params.put("pl", String.valueOf(Platform.ANDROID.getId()));
        if (ApiJsonRequest.authToken != null)
            params.put("token", ApiJsonRequest.authToken);
        // crc must be put last, because it hashes every other param and anything added after it is
        // not covered. The TreeMap iterates keys in sorted order, and escaped "\/" is turned back
        // into "/" before hashing.
        params.put("crc", AppHelper.hashWithSalt(new JSONObject(params).toString().replace("\\/", "/").toString()));


        Request<JSONObject> request = new ApiJsonRequest(method, url, new JSONObject(params), new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("onResponse");
                handleErrors(response);
                if (responseCallback != null) {
                    responseCallback.onResponse(response);
                }
            }

            @Override
            public void onError(VolleyError error) {
                System.out.println("onError:" + error.getMessage());
                ToastDispatcher.showShortOfType(error.getMessage(),2);

            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(4500, 1, 1.0F));
        AppController.getRequestQueue().add(request);

    }


    public static interface ResponseCallback {
        public void onResponse(JSONObject response);
    }
}
