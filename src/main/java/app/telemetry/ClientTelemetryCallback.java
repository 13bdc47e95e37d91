package app.telemetry;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.o_2;
import com.google.android.gms.common.internal.l_2;

final class ClientTelemetryCallback implements o_2 {

    ClientTelemetryCallback(l_2 telemetryData) {
        this.listener = telemetryData; }

    private final l_2 listener;

    @Override
    public final void a(Object obj, Object obj2) throws RemoteException {
        // Calls sendData on the proxy.
        final l_2 telemetryData = listener;
        final com.google.android.gms.common.internal.b_2 client = (ClientTelemetryService) obj;
        final com.google.android.gms.tasks.d_2 taskSource = (com.google.android.gms.tasks.d_2) obj2;
        int defaultVersion = ClientTelemetryClient.DEFAULT_VERSION;
        ((ClientTelemetryProxy) client.H()).sendData(telemetryData);
        // The task completes only after sendData returns. If sendData throws, the exception
        // propagates and this callback never completes the task.
        taskSource.c(null);
    }
}
