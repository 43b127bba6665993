/*
 * Stand-in for a Flash client of the Red5 media server: a connection that prints and keeps
 * each invoke or notify the server application sends it. It has no network behind it.
 */
package host;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.red5.server.BaseConnection;
import org.red5.server.api.service.IPendingServiceCallback;
import org.red5.server.api.service.IServiceCall;
import org.red5.server.api.service.IServiceCapableConnection;
import org.red5.server.net.rtmp.status.Status;

public class FlashClient extends BaseConnection implements IServiceCapableConnection {

    /** A call the server made on this client: the method name and its arguments. */
    public static class Received {
        public final String method;
        public final Object[] args;

        Received(String method, Object[] args) {
            this.method = method;
            this.args = args == null ? new Object[0] : args;
        }

        @Override
        public String toString() {
            return method + " " + Arrays.deepToString(args);
        }
    }

    private final String name;
    private final PrintStream out;
    public final List<Received> received = new ArrayList<>();

    public FlashClient(String name, String remoteAddress, PrintStream out) {
        super("persistent", "localhost", remoteAddress, 1935, "/", name, new HashMap<>());
        this.name = name;
        this.out = out;
    }

    private void receive(String method, Object[] args) {
        Received r = new Received(method, args);
        received.add(r);
        out.println(name + " <- " + r);
    }

    public void invoke(IServiceCall call) {
        receive(call.getServiceMethodName(), call.getArguments());
    }

    public void invoke(IServiceCall call, int channel) {
        invoke(call);
    }

    public void invoke(String method) {
        receive(method, null);
    }

    public void invoke(String method, IPendingServiceCallback callback) {
        receive(method, null);
    }

    public void invoke(String method, Object[] args) {
        receive(method, args);
    }

    public void invoke(String method, Object[] args, IPendingServiceCallback callback) {
        receive(method, args);
    }

    public void notify(IServiceCall call) {
        invoke(call);
    }

    public void notify(IServiceCall call, int channel) {
        invoke(call);
    }

    public void notify(String method) {
        receive(method, null);
    }

    public void notify(String method, Object[] args) {
        receive(method, args);
    }

    public void status(Status status) {
        receive("status", new Object[] { status.getCode() });
    }

    public void status(Status status, int channel) {
        status(status);
    }

    public Encoding getEncoding() {
        return Encoding.AMF0;
    }

    public String getProtocol() {
        return "rtmp";
    }

    public void ping() {
    }

    public int getLastPingTime() {
        return 0;
    }

    public void setBandwidth(int mbits) {
    }

    public long getReadBytes() {
        return 0;
    }

    public long getWrittenBytes() {
        return 0;
    }
}
