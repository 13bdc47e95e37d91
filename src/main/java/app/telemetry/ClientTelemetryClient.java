package app.telemetry;

import android.content.Context;

import com.google.android.gms.common.api.internal.s_2;

import app.api.TelemetryApi;
import app.api.TelemetryOptions;
import app.apifeatures.ApiFeatures;

public final class ClientTelemetryClient extends com.google.android.gms.common.api.b_2<TelemetryOptions>
    implements TelemetryApi {
  public static final int DEFAULT_VERSION = 0;

  /**
   * The key and builder are static, so every client instance resolves to the same registered API
   * entry.
   */
  private static final com.google.android.gms.common.api.a_2.g_2<ClientTelemetryService> CLIENT_KEY =
      new com.google.android.gms.common.api.a_2.g_2<>();

  private static final com.google.android.gms.common.api.a_2.a_3<ClientTelemetryService, TelemetryOptions> CLIENT_BUILDER =
      new ClientTelemetryFactory();

  private static final com.google.android.gms.common.api.a_2<TelemetryOptions> API =
      new com.google.android.gms.common.api.a_2<>(
          "ClientTelemetry.API", CLIENT_BUILDER, CLIENT_KEY);

  public ClientTelemetryClient(Context context, TelemetryOptions options) {
    super(context, API, options, com.google.android.gms.common.api.b_2.a_2.c);
  }

  @Override
  public final com.google.android.gms.tasks.c_2<Void> sendTelemetryData(
      com.google.android.gms.common.internal.l_2 telemetryData) {
    s_2.a_2 builder = s_2.a();
    builder.d(ApiFeatures.CALL_FEATURES);
    builder.c(false);
    // Each send gets its own callback holding that call's telemetry data, so separate calls share
    // no state.
    builder.b(new ClientTelemetryCallback(telemetryData));
    return d(builder.a());
  }
}
