/*
 * Contract for the ad module's settings holder. It exposes the ad request info and two banner
 * objects, an init and reset lifecycle with an initialized check, and the user agent, session and
 * device ID. It also carries the config as both a JSON string and a JSONObject, plus an extra
 * config string. The rest is counters, hours, delays, timestamps, stored and last-update times,
 * several boolean switches, keyed entries, and postTask for handing work to the implementation.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.ii0;
import com.google.android.gms.internal.ads.jl;

import org.json.JSONObject;

public interface AdSettings {

    jl getAdRequestInfo();
    ii0 getPrimaryBanner();
    ii0 getSecondaryBanner();
    void init(Context context);

    boolean isInitialized();

    String getDeviceId();

    void reset();

    String getUserAgent();
    void setUserAgent(String ua);

    void setTimestamp(long time);
    void setSession(String session);

    String getDomain();

    boolean isEnabled();

    boolean isSwitchOn();

    void setSwitch(boolean on) ;
    void setAdContentStatus(boolean adContentStatus);

    void setVersionSelected(boolean versionSelected );
    String getConfigJson();
    JSONObject getConfigObject();
    void setConfig(String config);

    void setConfigJson(String config);
    void setExtraConfig(String config);
    long getStoredTime();
    void setStoredTime(long value);

    void setHour(int hour);

    int getHour();


    boolean isActive();

    int getCount();
    void setDelayMillis(int millis);
    void setCount(int count ) ;
    void setDomain(String domain);

    String getSessionId();

    void setSessionEnabled(boolean sessionValue);
    void postTask(Runnable run);
    long getTimestamp();
    void putEntry(String key, String value, boolean flag);



    long getLastUpdateTime();

    void setLastUpdateTime(long time);


}
