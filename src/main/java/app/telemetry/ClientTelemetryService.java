package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

import app.apifeatures.ApiFeatures;

public final class ClientTelemetryService extends GmsClient {

  private final TelemetryLoggingOptions options;

  public ClientTelemetryService(
      Context context,
      Looper looper,
      ClientSettings clientSettings,
      TelemetryLoggingOptions options,
      ConnectionCallbacks connectedListener,
      OnConnectionFailedListener connectionFailedListener) {
    super(
        context,
        looper,
        270,
        clientSettings,
        connectedListener,
        connectionFailedListener);
    // Stored only for getGetServiceRequestExtraArgs(). The base constructor runs first and never sees it.
    this.options = options;
  }

  @Override
  public final Feature[] getApiFeatures() {
    return ApiFeatures.API_FEATURES;
  }

  @Override
  protected final Bundle getGetServiceRequestExtraArgs() {
    // The options given at construction are sent as the connection bundle, so null options fail
    // here on connect.
    return options.zaa();
  }

  @Override
  protected final String getServiceDescriptor() {
    return "com.google.android.gms.common.internal.service.IClientTelemetryService";
  }

  @Override
  protected final String getStartServiceAction() {
    return "com.google.android.gms.common.telemetry.service.START";
  }

  @Override
  protected final boolean getUseDynamicLookup() {
    return true;
  }

  @Override
  public final int getMinApkVersion() {
    return 203390000;
  }

  // Reuses the local proxy when the binder already provides one.
  @Override
  protected final IInterface createServiceInterface(IBinder iBinder) {
    // A null binder gives a null interface rather than a proxy around nothing.
    if (iBinder == null) {
      return null;
    }
    // This descriptor must stay identical to the one returned by getServiceDescriptor(). If they differ, no local
    // interface is found and the binder is always wrapped in a new proxy.
    IInterface localInterface = iBinder.queryLocalInterface(
        "com.google.android.gms.common.internal.service.IClientTelemetryService");
    return localInterface instanceof ClientTelemetryProxy
        ? (ClientTelemetryProxy) localInterface
        : new ClientTelemetryProxy(iBinder);
  }
}
