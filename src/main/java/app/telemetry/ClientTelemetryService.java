package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.internal.f_2;

import app.api.TelemetryOptions;
import app.apifeatures.ApiFeatures;

import app.feature.CsiEntry;

public final class ClientTelemetryService extends com.google.android.gms.common.internal.e_2 {

  private final TelemetryOptions request;

  public ClientTelemetryService(
      Context context,
      Looper looper,
      com.google.android.gms.common.internal.c_2 clientSettings,
      TelemetryOptions request,
      f_2 connectedListener,
      com.google.android.gms.common.api.internal.m_2 connectionFailedListener) {
    super(
        context,
        looper,
        270,
        clientSettings,
        connectedListener,
        connectionFailedListener);
    // Stored only for E(). The base constructor runs first and never sees it.
    this.request = request;
  }

  @Override
  public final CsiEntry[] A() {
    return ApiFeatures.API_FEATURES;
  }

  @Override
  protected final Bundle E() {
    // The options given at construction are sent as the connection bundle, so a null request fails
    // here on connect.
    return request.toBundle();
  }

  @Override
  protected final String I() {
    return "com.google.android.gms.common.internal.service.IClientTelemetryService";
  }

  @Override
  protected final String J() {
    return "com.google.android.gms.common.telemetry.service.START";
  }

  @Override
  protected final boolean M() {
    return true;
  }

  @Override
  public final int l() {
    return 203390000;
  }

  // Reuses the local proxy when the binder already provides one.
  @Override
  protected final IInterface x(IBinder iBinder) {
    // A null binder gives a null interface rather than a proxy around nothing.
    if (iBinder == null) {
      return null;
    }
    // This descriptor must stay identical to the one returned by I(). If they differ, no local
    // interface is found and the binder is always wrapped in a new proxy.
    IInterface localInterface = iBinder.queryLocalInterface(
        "com.google.android.gms.common.internal.service.IClientTelemetryService");
    return localInterface instanceof ClientTelemetryProxy
        ? (ClientTelemetryProxy) localInterface
        : new ClientTelemetryProxy(iBinder);
  }
}
