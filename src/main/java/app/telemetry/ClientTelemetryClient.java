/*
 * A Google Play services client for telemetry logging, built on an Api whose builder creates the
 * connection client and whose key identifies it. log wraps a ClientTelemetryCallback in a
 * TaskApiCall that declares ApiFeatures.CALL_FEATURES with auto-resolve turned off. It submits
 * that call as a best-effort write and returns its task.
 */
package app.telemetry;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.tasks.Task;

import app.apifeatures.ApiFeatures;

public final class ClientTelemetryClient extends GoogleApi<TelemetryLoggingOptions>
    implements TelemetryLoggingClient {
  public static final int DEFAULT_VERSION = 0;

  private static final Api.ClientKey<ClientTelemetryService> CLIENT_KEY =
      new Api.ClientKey<>();

  private static final Api.AbstractClientBuilder<ClientTelemetryService, TelemetryLoggingOptions> CLIENT_BUILDER =
      new ClientTelemetryFactory();

  private static final Api<TelemetryLoggingOptions> API =
      new Api<>(
          "ClientTelemetry.API", CLIENT_BUILDER, CLIENT_KEY);

  public ClientTelemetryClient(Context context, TelemetryLoggingOptions options) {
    super(context, API, options, GoogleApi.Settings.DEFAULT_SETTINGS);
  }

  @Override
  public final Task<Void> log(
      TelemetryData telemetryData) {
    TaskApiCall.Builder builder = TaskApiCall.builder();
    builder.setFeatures(ApiFeatures.CALL_FEATURES);
    builder.setAutoResolveMissingFeatures(false);
    // The callback runs against the connected ClientTelemetryService and completes the returned
    // task.
    builder.run(new ClientTelemetryCallback(telemetryData));
    return doBestEffortWrite(builder.build());
  }
}
