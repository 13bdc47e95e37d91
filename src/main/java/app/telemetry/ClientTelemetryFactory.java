/*
 * Creates the connection client for the telemetry Api, casting the untyped options to
 * TelemetryLoggingOptions. Any other options type fails with ClassCastException.
 */
package app.telemetry;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

final class ClientTelemetryFactory extends Api.AbstractClientBuilder {

  @Override
  public final Api.Client buildClient(
      Context context,
      Looper looper,
      ClientSettings clientSettings,
      Object options,
      ConnectionCallbacks connectedListener,
      OnConnectionFailedListener connectionFailedListener) {
    TelemetryLoggingOptions telemetryOptions = (TelemetryLoggingOptions) options;
    return new ClientTelemetryService(
        context, looper, clientSettings, telemetryOptions, connectedListener, connectionFailedListener);
  }
}
