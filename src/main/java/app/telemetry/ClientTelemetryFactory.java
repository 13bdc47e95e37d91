package app.telemetry;

import android.content.Context;
import android.os.Looper;

import app.api.TelemetryOptions;

import com.google.android.gms.common.api.internal.f_2;
import com.google.android.gms.common.api.internal.m_2;

final class ClientTelemetryFactory extends com.google.android.gms.common.api.a_2.a_3 {

  @Override
  public final com.google.android.gms.common.api.a_2.f_2 d(
      Context context,
      Looper looper,
      com.google.android.gms.common.internal.c_2 clientSettings,
      Object options,
      f_2 connectedListener,
      m_2 connectionFailedListener) {
    // This cast assumes the options always come from the API that registers this factory. Any
    // other options type fails with a ClassCastException.
    TelemetryOptions telemetryOptions = (TelemetryOptions) options;
    return new ClientTelemetryService(
        context, looper, clientSettings, telemetryOptions, connectedListener, connectionFailedListener);
  }
}
