/*
 * A RemoteCall run by the client's TaskApiCall once connected: it passes the stored TelemetryData
 * to the service proxy, then completes the task with a null result.
 */
package app.telemetry;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.tasks.TaskCompletionSource;

final class ClientTelemetryCallback implements RemoteCall {

    ClientTelemetryCallback(TelemetryData telemetryData) {
        this.telemetryData = telemetryData; }

    private final TelemetryData telemetryData;

    @Override
    public final void accept(Object obj, Object obj2) throws RemoteException {
        // Calls sendData on the proxy.
        final BaseGmsClient client = (ClientTelemetryService) obj;
        // The task completes only after sendData returns. A RemoteException from sendData
        // propagates, and the result is never set.
        final TaskCompletionSource taskSource = (TaskCompletionSource) obj2;
        ((ClientTelemetryProxy) client.getService()).sendData(telemetryData);
        taskSource.setResult(null);
    }
}
