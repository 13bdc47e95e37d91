/*
 * Wraps each backend and server-list call in a static method paired with a private handler for its
 * JSON answer. POST calls go through sendRequest, which adds shared fields and a crc checksum and
 * sends the map as a JSON body. Read calls go through getJson as GETs, with any token placed in
 * the query string. Both paths run handleErrors on every answer before the handler, so handlers
 * only test for an "error" key. Handlers fill caller lists or shared AppController state, then
 * signal through Handler.Callback, usually with a null Message. Later authenticated calls read the
 * token that handleAuth stores in ApiJsonRequest.authToken.
 */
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

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.android.billingclient.api.Purchase;
import com.zalritra.ixsavex.Models.GameMode;
import com.zalritra.ixsavex.Models.LoginType;
import com.zalritra.ixsavex.Models.Region;
import com.zalritra.ixsavex.Models.SkinCategory;
import com.zalritra.ixsavex.Models.SkinItem;
import com.zalritra.ixsavex.Models.SkinType;
import com.zalritra.ixsavex.Models.Store;
import com.zalritra.ixsavex.R;
import app.helpers.SoundPlayer;
import app.server.DateRange;
import app.server.PlayerInfo;
import app.server.PlayerProfile;
import app.server.ServerInfo;
import app.ui2.Analytics;
import app.ui2.SkinCatalog;
import app.ui2.GameSettings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import events.RelationChangedEvent;
import events.UserInfoUpdatedEvent;
import org.json.JSONArray;

public class ApiRequests {
    /**
     * Turns the server's error object into user feedback and leaves a response without an "error"
     * key alone. The code is read with optInt and a default of -1, so an error without a code
     * still passes through ErrorCode.fromCode. Callers still receive the response afterwards and
     * do their own checks.
     */
    private static void handleErrors(JSONObject response) {
        if (!response.has("error")) return;

        String errorMessage = null;
        try {
            JSONObject error = response.getJSONObject("error");
            int code = response.getJSONObject("error").optInt("code", -1);
            switch (ErrorCode.fromCode(code)) {
                case TOKEN_EXPIRED_ERROR:
                    // On an expired token the current activity, if there is one, handles it. With
                    // no activity in front, nothing happens.
                    CurrentActivity activity = AppController.getCurrentActivity();
                    if (activity != null) activity.onTokenExpired();
                    break;
                case ACCOUNT_BUSY_ERROR:
                case DEVICE_BLOCKED_ERROR:
                    // Both codes post the same event with the server's message text, or "" when
                    // the message is absent.
                    EventBus.getDefault().post(new AccountBusyEvent(error.optString("message", "")));
                    break;
                case ALREADY_FRIEND_ERROR:
                    ApiRequests.loadRelations(null, FriendStatus.FRIEND, null);
                    // falls through to show the error description
                case USER_NOT_FOUND:
                case REQUEST_ALREADY_SENT_ERROR:
                case ALREADY_OWN_ITEM:
                    ToastDispatcher.showLongOfType(ErrorCode.fromCode(code).getDescription(), 2);
                    break;
                default:
                    // Codes not listed above land here, NOT_ENOUGH_COINS among them. The known
                    // description is shown, and the server's own message text replaces it only
                    // when the description is empty.
                    errorMessage = ErrorCode.fromCode(code).getDescription();
                    if( errorMessage.isEmpty() )
                        ToastDispatcher.showLongOfType(error.optString("message",""),2);
                    else
                        ToastDispatcher.showLongOfType(errorMessage, 2);
                    break;
            }

            // This check runs after the switch, so a coins shortage first shows its toast and then
            // opens the coin shop from whatever activity is current.
            if (code == ErrorCode.NOT_ENOUGH_COINS.getCode()) {
                CurrentActivity currentActivity = AppController.getCurrentActivity();
                if( currentActivity != null )
                    currentActivity.startActivity(new Intent((Context) currentActivity, BuyCoinsActivity.class));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Errors are handled before the callback, so by the time a handler sees an error response the
     * toast or redirect has already happened.
     */
    private static void handleResponse(ResponseCallback responseCallback, JSONObject response) {
        handleErrors(response);
        if (responseCallback != null)
            responseCallback.onResponse(response);
    }

    /**
     * Failures of GET requests end here. They are only printed and the caller's callback is never
     * called, so waiting UI gets no signal.
     */
    private static void logError(VolleyError error) {
        if (error != null && error.getMessage() != null) {
            System.out.println(error.getMessage());
        }
    }

    /**
     * Sends a GET with an empty JSON body. The answer goes through handleResponse and a failure
     * goes to logError.
     */
    public static void getJson(String url, ResponseCallback responseCallback) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,url,new JSONObject(),
                response -> handleResponse(responseCallback,response),
                error ->logError(error));
        AppController.getRequestQueue().add(request);

    }

    /**
     * Adds entries to the caller's own map before sending, so a map passed in comes back holding
     * api_ver, pl, crc and, when a token exists, token.
     */
    protected static void sendRequest(int method, String url, TreeMap<String, String> params,
                                      final ResponseCallback responseCallback) {
System.gc();

        params.put("api_ver", "4.7");
        params.put("pl", String.valueOf(Platform.ANDROID.getId()));
        if (ApiJsonRequest.authToken != null)
            params.put("token", ApiJsonRequest.authToken);
        // The checksum covers every entry already in the map, token included, so it must remain
        // the last put. The replace turns the "\/" that JSONObject.toString writes for each slash
        // back into "/" before hashing.
        params.put("crc", AppHelper.hashWithSalt(new JSONObject(params).toString().replace("\\/", "/")));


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
        // Sets a 4500 ms timeout with one retry. Volley grows the timeout by the multiplier on
        // retry, so the retry waits 4500 + 4500 × 1.0 = 9000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(4500, 1, 1.0F));
        AppController.getRequestQueue().add(request);

    }


    /**
     * Does nothing unless logged in with a session, like most calls that need an account, and in
     * that case the handler is never called.
     */
    public static void changeQuest(PlayerInfo quest, final Handler.Callback handler) {

        if (!AppController.isLoggedIn || AppController.session == null)
            return;

        TreeMap<String, String> map = new TreeMap<>();
        map.put("qid", String.valueOf(quest.id));

        ApiRequests.sendRequest(
                Request.Method.POST,
                "http://backend.example:1288/api/quests/changeOne",
                map,
                result -> handleChangeQuest(handler, result)
        );
    }

    /**
     * On success, updateAppData reads the user fields from the top level of this answer, then the
     * handler gets a null Message. On an error, the server message is toasted here in addition to
     * what handleErrors already showed.
     */
    private static void handleChangeQuest(Handler.Callback handler, JSONObject json) {

        if (!json.has("error")) {
            ResponseParser.updateAppData(json);
            if (handler != null)
                handler.handleMessage(null);
        } else {
            ToastDispatcher.showShortOfType(json.optJSONObject("error").optString("message"), 2);
        }
    }

    /**
     * purchaseResult must match the store that AppHelper.getStoreType reports: a billing-library
     * Purchase for GP, or a String array of user id then receipt id for AMAZON. A mismatch fails
     * the cast with ClassCastException, and any other store throws before anything is sent.
     */
    public static void consumePurchase(Object purchaseResult, final Handler.Callback handler) {

        if (!AppController.isLoggedIn || AppController.session == null)
            return;

        Store market = AppHelper.getStoreType();
        TreeMap<String, String> map = new TreeMap<>();
        map.put("market", String.valueOf(market.id));
        switch (market) {
            case GP:
                final Purchase payResult = (Purchase) purchaseResult;
                map.put("purchase", payResult.getOriginalJson());
                map.put("signature", payResult.getSignature());
                break;
            case AMAZON:
                final String[] receiptResult = (String[]) purchaseResult;
                map.put("userId", receiptResult[0]);
                map.put("receiptId", receiptResult[1]);
                break;
            default:
                throw new RuntimeException("consumePurchase: unknown market");
        }

        ApiRequests.sendRequest(
                Request.Method.POST,
                "http://backend.example:1288/api/purchase/consume",
                map,
                result -> handleConsume(handler, result)
        );
    }

    /**
     * An answer saying the purchase was already processed counts as done for the caller, but the
     * profile is not refreshed from it. Any other error leaves the handler uncalled.
     */
    private static void handleConsume(Handler.Callback handler, JSONObject json) {

        if (!json.has("error")) {
            ResponseParser.updateAppData(json);
            if (handler != null)
                handler.handleMessage(null);
        } else if (json.optJSONObject("error").optInt("code") ==
                ErrorCode.ALREADY_PROCESSED_PURCHASED.getCode()) {
            if (handler != null)
                handler.handleMessage(null);
        }
    }

    public static void loadBackgrounds(final ArrayList<String> bgs, final Handler.Callback handler) {

        ApiRequests.getJson(
                "http://backend.example:1288/api/custom/backgrounds",
                result -> handleBackgrounds(bgs, handler, result)
        );
    }

    /**
     * Replaces the list contents with the "result" strings in their order, then calls the handler.
     * The handler is called without a null check, so it must be non-null. An error answer leaves
     * the list as it was.
     */
    private static void handleBackgrounds(ArrayList<String> bgs, Handler.Callback handler, JSONObject json) {
        try {
            if (!json.has("error")) {
                JSONArray bgUrls = json.getJSONArray("result");
                bgs.clear();
                for (int i = 0; i < bgUrls.length(); i++) {
                    String url = bgUrls.getString(i);
                    bgs.add(url);
                }
                handler.handleMessage(null);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void loadItems(final HashMap<Integer, SkinItem> items, SkinType skinType, final Handler.Callback handler) {

        ApiRequests.getJson(
                "http://backend.example:1288/api/items/" + skinType.toString(),
                result -> handleItems(skinType, items, handler, result)
        );
    }

    /**
     * Fetched items are merged into the caller's map and, for SKIN, into
     * AppController.catalogSkins. putAll keeps entries missing from this answer and replaces those
     * with the same id.
     */
    private static void handleItems(SkinType skinType, HashMap<Integer, SkinItem> items, Handler.Callback handler, JSONObject json) {
        if (!json.has("error")) {
            Map<Integer, SkinItem> fetchedItems = ResponseParser.parseItems(json);
            if (skinType == SkinType.SKIN) {
                AppController.catalogSkins.putAll(fetchedItems);
            }
            if (items != null) {
                items.putAll(fetchedItems);
            }
            if (handler != null) {
                handler.handleMessage(null);
            }
        }
    }

    /**
     * A GET carries no body, so the token goes into the query string instead of through
     * sendRequest.
     */
    public static void loadMyItems(final Handler.Callback handler) {
        if (!AppController.isLoggedIn || AppController.session == null)
            return;

        ApiRequests.getJson(
                "http://backend.example:1288/api/users/myItems?&api_ver=4.7&pl=1&token=" + ApiJsonRequest.authToken,
                result -> handleMyItems(handler, result)
        );
    }

    /**
     * Unlike handleItems, the owned set is cleared first so it holds exactly the latest answer,
     * and validatePremiumServer runs only after the set is replaced.
     */
    private static void handleMyItems(Handler.Callback handler, JSONObject json) {

        if (!json.has("error")) {
            AppController.ownedItems.clear();
            AppController.ownedItems.putAll(ResponseParser.parseItems(json));
            AppHelper.validatePremiumServer();
            if (handler != null)
                handler.handleMessage(null);
        }
    }

    /**
     * The guard checks for a non-empty token and a session, not isLoggedIn.
     */
    public static void loadMyInfo(final Handler.Callback handler) {

        if (AppController.session == null || ApiJsonRequest.authToken == null || ApiJsonRequest.authToken.isEmpty())
            return;

        ApiRequests.getJson(
                "http://backend.example:1288/api/users/myInfo/?api_ver=4.7&pl=1&token=" + ApiJsonRequest.authToken,
                result -> handleMyInfo(handler, result)
        );
    }

    /**
     * Applies the profile first, then reports user tags and the crash user to Analytics, then
     * posts UserInfoUpdatedEvent. Listeners of the event therefore read the already-updated
     * profile.
     */
    private static void handleMyInfo(Handler.Callback handler, JSONObject json) {
        if (!json.has("error")) {
            ResponseParser.updateAppData(json);
            String defaultSkinName = GameSettings.defaultSkinName;
            AppHelper.isServerAllowed(defaultSkinName);
            Analytics.sendUserTags();
            Analytics.setCrashUser();
            EventBus.getDefault().post(new UserInfoUpdatedEvent());
            if (handler != null)
                handler.handleMessage(null);
        }
    }

    public static void loadPointers(final ArrayList<String> pointers, final Handler.Callback handler) {

        ApiRequests.getJson(
                "http://backend.example:1288/api/custom/pointers",
                result -> handlePointers(pointers, handler, result)
        );
    }

    /**
     * Works like handleBackgrounds for pointer ids: the list is replaced and the handler must be
     * non-null.
     */
    private static void handlePointers(ArrayList<String> pointers, Handler.Callback handler, JSONObject json) {
        try {
            if (!json.has("error")) {
                JSONArray ids = json.getJSONArray("result");
                pointers.clear();
                for (int i = 0; i < ids.length(); i++) {
                    String id = ids.getString(i);
                    pointers.add(id);
                }
                handler.handleMessage(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The reward arrives through handleQuestReward, which applies the returned profile and
     * announces the coins when reward_value is present.
     */
    public static void getQuestReward(final PlayerInfo quest, final Handler.Callback handler) {

        if (!AppController.isLoggedIn || AppController.session == null)
            return;

        TreeMap<String, String> map = new TreeMap<>();
        map.put("qid", String.valueOf(quest.id));

        ApiRequests.sendRequest(
                Request.Method.POST,
                "http://backend.example:1288/api/quests/getReward",
                map,
                result -> handleQuestReward(handler, result)
        );
    }

    /**
     * reward_value is optional. Without it the profile is still updated and the handler still
     * runs, just with no toast or sound. With it, for example 50, the quest_coins_toast resource
     * is formatted with 50.
     */
    private static void handleQuestReward(Handler.Callback handler, JSONObject json) {

        if (!json.has("error")) {
            ResponseParser.updateAppData(json);
            if (json.has("reward_value")) {
                int reward = json.optInt("reward_value", 0);
                ToastDispatcher.showLongOfType(String.format(AppController.getInstance().getString(R.string.quest_coins_toast), reward), 1);
                SoundPlayer.playSound(AppController.getInstance(), R.raw.coins);
            }
            if (handler != null) {
                handler.handleMessage(null);
            }
        }
    }

    public static void loadQuests(final Handler.Callback handler) {

        if (!AppController.isLoggedIn || AppController.session == null)
            return;

        ApiRequests.getJson(
                "http://backend.example:1288/api/quests/list?api_ver=4.7&pl=1&token=" + ApiJsonRequest.authToken,
                result -> handleQuests(handler, result)
        );
    }

    /**
     * parseQuests rebuilds AppController.quests. If quest names have not loaded yet, it requests
     * them and leaves the list empty, and the handler is still called.
     */
    private static void handleQuests(Handler.Callback handler, JSONObject json) {
        if (!json.has("error")) {
            try {
                JSONArray jQuests = json.getJSONArray("result");
                ResponseParser.parseQuests(jQuests);
                if (handler != null)
                    handler.handleMessage(null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ToastDispatcher.showShortOfType(json.optJSONObject("error").optString("message"), 2);
        }
    }

    /**
     * The app's locale resource string is part of the path.
     */
    public static void loadQuestNames(final Handler.Callback handler) {

        if (!AppController.isLoggedIn || AppController.session == null)
            return;

        ApiRequests.getJson(
                "http://backend.example:1288/api/quests/getNames/" + AppController.getInstance().getString(R.string.locale),
                result -> handleQuestNames(handler, result)
        );
    }

    /**
     * PlayerInfo.loadList takes the whole answer, and only a success reaches the handler.
     */
    private static void handleQuestNames(Handler.Callback handler, JSONObject json) {

        if (!json.has("error")) {
            PlayerInfo.loadList(json);
            if (handler != null) {
                handler.handleMessage(null);
            }
        } else {
            ToastDispatcher.showShortOfType(json.optJSONObject("error").optString("message"), 2);
        }
    }

    /**
     * Unlike the other account calls, a missing login shows a toast here. The status goes into the
     * URL by its toString, while setRelation sends status.getId().
     */
    public static void loadRelations(final ArrayList<PlayerProfile> list, final FriendStatus status, final Handler.Callback handler) {

        if (!AppController.isLoggedIn || AppController.session == null) {
            ToastDispatcher.showLongOfType(R.string.you_must_log_in, 2);
            return;
        }

        ApiRequests.getJson(
                "http://backend.example:1288/api/users/getRelations?&status=" + status
                        + "&api_ver=4.7&pl=1&token=" + ApiJsonRequest.authToken,
                result -> handleRelations(list, status, handler, result)
        );
    }

    /**
     * With a list, the list is refilled and sorted. Without one, only the FRIEND status does
     * anything. For FRIEND, AppController.friends is rebuilt keyed by getRank, which parseUser
     * fills from "id", so two entries with the same id keep only the last.
     */
    private static void handleRelations(ArrayList<PlayerProfile> list, FriendStatus status, Handler.Callback handler, JSONObject json) {

        if (!json.has("error")) {
            if (list != null) {
                list.clear();
                list.addAll(ResponseParser.parseUserList(json));
                Collections.sort(list);
                if (status == FriendStatus.FRIEND) {
                    AppController.friends.clear();
                    for (PlayerProfile user : list) {
                        int rank = user.getRank();
                        AppController.friends.put(rank, user);
                    }
                }
            } else {
                if (status == FriendStatus.FRIEND) {
                    AppController.friends.clear();
                    for (PlayerProfile user : ResponseParser.parseUserList(json)) {
                        int rank = user.getRank();
                        AppController.friends.put(rank, user);
                    }
                }
            }
            if (handler != null)
                handler.handleMessage(null);
        }
    }

    public static void loadServers(final Handler.Callback handler) {

        ApiRequests.getJson(
                "http://servers.example:281/",
                result -> handleServers(handler, result)
        );
    }

    /**
     * Runs under the servers lock so other code locking the map never sees it half cleared, and
     * the handler also runs inside the lock. Entries are keyed by ip, which is host:gamePort.
     */
    private static void handleServers(Handler.Callback handler, JSONObject json) {
        if (!json.has("error")) {
            synchronized (AppController.servers) {
                AppController.servers.clear();
                AppController.servers.putAll(ResponseParser.parseServerGroups(json));
                if (handler != null)
                    handler.handleMessage(null);
            }
        }
    }

    public static void loadServersForRegion(Region region, final Handler.Callback handler) {

        ApiRequests.getJson(
                "http://servers.example:281/?region=" + region.toString(),
                result -> handleServersForRegion(handler, result)
        );
    }

    /**
     * The region answer replaces the whole map, not just that region's servers.
     */
    private static void handleServersForRegion(Handler.Callback handler, JSONObject json) {

        if (!json.has("error")) {
            synchronized (AppController.servers) {
                AppController.servers.clear();
                AppController.servers.putAll(ResponseParser.parseServerGroups(json));
                if (handler != null)
                    handler.handleMessage(null);
            }
        }
    }

    /**
     * When GameSettings.skinsShown is false, nothing is requested and the handler never runs.
     */
    public static void loadSkins(final ArrayList<app.server.SkinItem> skinsList, SkinCategory category, final Handler.Callback handler) {

        if (!GameSettings.skinsShown)
            return;

        ApiRequests.getJson(
                "http://backend.example:1288/api/skins/" + category.toString(),
                result -> handleSkins(skinsList, handler, result)
        );
    }

    /**
     * lookupByName is cleared and refilled with lower-cased names, so lookups must lower-case
     * their key. lookupById is only added to, so ids from earlier loads remain.
     */
    private static void handleSkins(ArrayList<app.server.SkinItem> skinsList, Handler.Callback handler, JSONObject json) {

        if (!json.has("error")) {
            ArrayList<app.server.SkinItem> items = ResponseParser.parseImages(json);

            if (skinsList != null) {
                skinsList.clear();
                skinsList.addAll(items);
            }
            SkinCatalog.lookupByName.clear();
            for (app.server.SkinItem item : items) {
                SkinCatalog.lookupByName.put(item.getName().toLowerCase(), item);
                SkinCatalog.lookupById.put(item.userId, item);
            }

            if (handler != null)
                handler.handleMessage(null);
        }
    }

    public static void loadLevelTops(final ArrayList<PlayerProfile> topsList, final Handler.Callback handler) {

        ApiRequests.getJson(
                "http://backend.example:1288/api/tops/lvl/?api_ver=4.7&pl=1",
                result -> handleLevelTops(topsList, handler, result)
        );
    }

    /**
     * The list is sorted before the handler runs, and the handler must be non-null. On an error
     * the message is toasted, and a missing message only prints the JSONException.
     */
    private static void handleLevelTops(ArrayList<PlayerProfile> topsList, Handler.Callback handler, JSONObject json) {

        if (!json.has("error")) {
            topsList.clear();
            topsList.addAll(ResponseParser.parseUserList(json));
            Collections.sort(topsList);
            handler.handleMessage(null);
        } else {
            try {
                ToastDispatcher.showLongOfType(json.getJSONObject("error").getString("message"), 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void loadTops(final ArrayList<PlayerProfile> topsList, GameMode gameMode, final Handler.Callback handler) {

        ApiRequests.getJson(
                "http://backend.example:1288/api/tops/" + gameMode.getServerName() + "/?api_ver=4.7&pl=1",
                result -> handleTops(topsList, handler, result)
        );
    }

    /**
     * Unlike handleLevelTops, the list is not sorted. With a parseable info block the DateRange
     * goes to the handler under "info_block", otherwise the handler gets null. Filling the bundle
     * after setData works because the Message holds the same Bundle object.
     */
    private static void handleTops(ArrayList<PlayerProfile> topsList, Handler.Callback handler, JSONObject json) {

        if (!json.has("error")) {
            topsList.clear();
            topsList.addAll(ResponseParser.parseUserList(json));
            DateRange info = ResponseParser.parseInfo(json);

            if (info != null) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                message.setData(bundle);
                bundle.putSerializable("info_block", info);
                handler.handleMessage(message);
            } else {
                handler.handleMessage(null);
            }
        } else {
            try {
                ToastDispatcher.showLongOfType(json.getJSONObject("error").getString("message"), 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void loadUserInfo(final int id, final Handler.Callback handler) {

        ApiRequests.getJson(
                "http://backend.example:1288/api/users/info/" + id,
                result -> handleUserInfo(handler, result)
        );
    }

    /**
     * On success the parsed user is sent under "user". Of the errors, only USER_NOT_FOUND reaches
     * the handler, as a Message whose what is that code and which carries no data. An error
     * without an integer code throws a JSONException inside the try, and it is only printed.
     */
    private static void handleUserInfo(Handler.Callback handler, JSONObject json) {

        try {

            Message message = new Message();

            if (!json.has("error")) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", ResponseParser.parseUser(json));
                message.setData(bundle);
                handler.handleMessage(message);
            } else {
                int errorCode = json.getJSONObject("error").getInt("code");

                if (errorCode == ErrorCode.USER_NOT_FOUND.getCode()) {
                    message.what = ErrorCode.USER_NOT_FOUND.getCode();
                    handler.handleMessage(message);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void preparePurchase(final Handler.Callback handler) {

        if (!AppController.isLoggedIn || AppController.session == null)
            return;

        ApiRequests.sendRequest(
                Request.Method.POST,
                "http://backend.example:1288/api/purchase/prepare",
                new TreeMap<>(),
                result -> handlePurchasePrepare(handler, result)
        );
    }

    /**
     * Needs both no error key and a message of exactly "OK". Anything else is ignored without a
     * callback.
     */
    private static void handlePurchasePrepare(Handler.Callback handler, JSONObject json) {

        if (!json.has("error") && json.optString("message").equals("OK") && handler != null) {
            handler.handleMessage(null);
        }
    }

    public static void buyItem(final int itemId, final Handler.Callback handler) {

        if (!AppController.isLoggedIn || AppController.session == null)
            return;

        TreeMap<String, String> map = new TreeMap<>();
        map.put("item_id", String.valueOf(itemId));

        ApiRequests.sendRequest(
                Request.Method.POST,
                "http://backend.example:1288/api/users/buyItem",
                map,
                result -> handleBuyItem(handler, result)
        );
    }

    /**
     * The handler gets the raw answer in message.obj and is called at once, before the chained
     * reloads finish.
     */
    private static void handleBuyItem(Handler.Callback handler, JSONObject json) {

        if (!json.has("error") && json.optString("message").equals("OK")) {
            // The profile, whose update event redraws the screens, comes after the owned items.
            loadMyItems(msg -> {
                loadMyInfo(null);
                return false;
            });
            if (handler != null) {
                Message message = new Message();
                message.obj = json;
                handler.handleMessage(message);
            }
        }
    }

    /**
     * Requires only isLoggedIn, not a session. The invite carries the address of the server the
     * player is connected to.
     */
    public static void inviteToServer(final int userId) {

        if (!AppController.isLoggedIn)
            return;

        TreeMap<String, String> map = new TreeMap<>();
        map.put("target_id", String.valueOf(userId));
        map.put("ip", AppController.connectedIp);

        ApiRequests.sendRequest(
                Request.Method.POST,
                "http://backend.example:1288/api/users/inviteToServer",
                map,
                result -> handleInvite(result)
        );
    }

    private static void handleInvite(JSONObject json) {
        if (!json.has("error")) {
            ToastDispatcher.showShortOfType(AppController.getInstance().getString(R.string.invitation_sent), 1);
        } else {
            ToastDispatcher.showShortOfType(json.optJSONObject("error").optString("message"), 2);
        }
    }

    public static void login(final String authToken, LoginType authType) {

        TreeMap<String, String> map = new TreeMap<>();
        map.put("auth_token", authToken);
        map.put("login_type", String.valueOf(authType.getId()));

        ApiRequests.sendRequest(
                Request.Method.POST,
                "http://backend.example:1288/api/auth",
                map,
                result -> handleAuth(authType, result)
        );
    }

    /**
     * success is read as a string, so a boolean true also matches because optString turns it into
     * "true". The token is stored before the two loads that follow because both read
     * ApiJsonRequest.authToken. A failed login changes nothing and calls nothing.
     */
    private static void handleAuth(LoginType authType, JSONObject json) {

        String success = json.optString("success", "");
        if (success.equals("true")) {
            ApiJsonRequest.authToken = json.optString("token", null);
            AppController.isLoggedIn = true;
            AppController.loginType = authType;
            AppController.onLoggedIn();
            loadRelations(null, FriendStatus.FRIEND, null);
            loadMyInfo(null);
        }
    }

    /**
     * When leaving, only aid and del=1 are sent. Otherwise the request also carries the current
     * server, nickname, game mode and, for a known server with a nonzero bet, its bet value. aid
     * is the decimal text of the Android id's hashCode.
     */
    public static void sendPresence(boolean isLeaving) {
        if (!AppController.isLoggedIn || AppController.session == null)
            return;

        TreeMap<String, String> map = new TreeMap<>();
        String idStr = String.valueOf(AppHelper.getAndroidId().hashCode());
        map.put("aid", idStr);
        if (isLeaving)
            map.put("del", "1");
        else {
            // An empty connectedIp falls back to serverAddress.
            map.put("s_ip", AppController.connectedIp.isEmpty() ? AppController.serverAddress : AppController.connectedIp);
            map.put("nick", GameSettings.playerNickname);
            map.put("gm", String.valueOf(AppHelper.getCurrentServerType().getId()));
            // The servers map is keyed by host:gamePort, so this lookup only finds a server when
            // serverAddress has that form.
            ServerInfo serverInfo = AppController.servers.get(AppController.serverAddress);
            if (serverInfo != null) {
                int betVal = serverInfo.betValue;
                if (betVal != 0)
                    map.put("bv", String.valueOf(betVal));
            }
        }

        // There is no callback, so only handleErrors sees the answer.
        ApiRequests.sendRequest(
                Request.Method.POST,
                "http://backend.example:1288/api/users/IamHere",
                map,
                null
        );
    }

    /**
     * An empty token sends nothing.
     */
    public static void sendPushToken(String token, final Handler.Callback handler) {

        if (token.isEmpty())
            return;

        TreeMap<String, String> map = new TreeMap<>();
        map.put("push_token", token);

        ApiRequests.sendRequest(
                Request.Method.POST,
                "http://backend.example:1288/api/users/IgotNotif",
                map,
                result -> handlePushTokenSent(handler, result)
        );
    }

    /**
     * On success the profile is refreshed in the background and the handler is called, so the
     * handler must be non-null.
     */
    private static void handlePushTokenSent(Handler.Callback handler, JSONObject json) {
        if (!json.has("error")) {
            loadMyInfo(null);
            handler.handleMessage(null);
        } else {
            ToastDispatcher.showShortOfType(json.optJSONObject("error").optString("message"), 2);
        }
    }

    public static void collectReward(final Handler.Callback handler) {

        if (!AppController.isLoggedIn || AppController.session == null)
            return;

        // The answer has the shape of the other reward calls: the user object plus reward_value.
        ApiRequests.sendRequest(
                Request.Method.POST,
                "http://backend.example:1288/api/users/getDailyReward",
                new TreeMap<>(),
                result -> handleWeekQuestReward(handler, result)
        );
    }

    /**
     * Unlike collectReward, this call has no login check.
     */
    public static void loadWeekQuestReward(final Handler.Callback handler) {

        ApiRequests.sendRequest(
                Request.Method.POST,
                "http://backend.example:1288/api/users/getWeekQuestReward",
                new TreeMap<>(),
                result -> handleWeekQuestReward(handler, result)
        );
    }

    private static void handleWeekQuestReward(Handler.Callback handler, JSONObject json) {

        if (!json.has("error")) {
            ResponseParser.updateAppData(json);
            if (json.has("reward_value")) {
                int reward = json.optInt("reward_value", 0);
                ToastDispatcher.showLongOfType(String.format(AppController.getInstance().getString(R.string.quest_coins_toast), reward), 1);
                SoundPlayer.playSound(AppController.getInstance(), R.raw.coins);
            }
            if (handler != null) {
                handler.handleMessage(null);
            }
        }
    }

    public static void setRelation(int id, FriendStatus status, final Handler.Callback handler) {

        if (!AppController.isLoggedIn || AppController.session == null)
            return;

        TreeMap<String, String> map = new TreeMap<>();
        map.put("target_id", String.valueOf(id));
        map.put("status", String.valueOf(status.getId()));

        ApiRequests.sendRequest(
                Request.Method.POST,
                "http://backend.example:1288/api/users/setRelation/",
                map,
                result -> handleSetRelation(status, handler, result)
        );
    }

    /**
     * Only a message of "OK" counts. The event is posted before the handler is called. The
     * handler's Message carries arg1 = 1 when the answer says accepted, and 0 otherwise, including
     * when the field is missing.
     */
    private static void handleSetRelation(FriendStatus status, Handler.Callback handler, JSONObject json) {

        if (json.optString("message").equals("OK")) {
            EventBus.getDefault().post(new RelationChangedEvent(status));
            if (handler != null) {
                Message message = new Message();
                message.arg1 = json.optBoolean("accepted") ? 1 : 0;
                handler.handleMessage(message);
            }
        }
    }


    /**
     * Callback for both request paths. It receives error responses too, after handleErrors has
     * dealt with them.
     */
    public static interface ResponseCallback {
        public void onResponse(JSONObject response);
    }
}
