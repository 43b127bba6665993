/*
 * Stand-in for the Red5 media server host: it starts one Red5 application class in-process from
 * Red5's own classes (context, global scope, application scope, service invoker) and drives it
 * with Flash client stand-ins. Typed lines on standard input, one per step:
 *   connect CLIENT [ARG...]        connect a client with these connect arguments
 *   call CLIENT METHOD [ARG...]    the client calls a public method of the application
 *   leave CLIENT                   the client closes its connection
 *   jobs                           runs once each job the application has scheduled
 * An argument in double quotes may hold spaces; "" is an empty string.
 */
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.red5.server.ClientRegistry;
import org.red5.server.Context;
import org.red5.server.CoreHandler;
import org.red5.server.Server;
import org.red5.server.adapter.MultiThreadedApplicationAdapter;
import org.red5.server.api.Red5;
import org.red5.server.api.scheduling.IScheduledJob;
import org.red5.server.api.scope.ScopeType;
import org.red5.server.api.service.IPendingServiceCall;
import org.red5.server.exception.ClientRejectedException;
import org.red5.server.scheduling.JDKSchedulingService;
import org.red5.server.scope.GlobalScope;
import org.red5.server.scope.Scope;
import org.red5.server.service.PendingCall;
import org.red5.server.service.ServiceInvoker;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.GenericApplicationContext;

import ch.qos.logback.classic.Level;

public class Red5Host {

    /** Red5's scheduler, which also keeps the jobs the application adds so that `jobs` can run them. */
    public static class SchedulingService extends JDKSchedulingService {
        final List<IScheduledJob> jobs = new ArrayList<>();

        @Override
        public String addScheduledJob(int interval, IScheduledJob job) {
            jobs.add(job);
            return super.addScheduledJob(interval, job);
        }
    }

    private static final Pattern ARG = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    private final MultiThreadedApplicationAdapter app;
    private final Context context;
    private final Scope scope;
    private final PrintStream out;
    private final Map<String, FlashClient> clients = new LinkedHashMap<>();

    public Red5Host(MultiThreadedApplicationAdapter app, String scopeName, PrintStream out) throws Exception {
        this.app = app;
        this.out = out;
        ((ch.qos.logback.classic.Logger) LoggerFactory.getLogger(org.slf4j.Logger.ROOT_LOGGER_NAME)).setLevel(Level.ERROR);
        System.setProperty("red5.deployment.type", "war");
        GenericApplicationContext spring = new GenericApplicationContext();
        spring.registerBean("schedulingService", SchedulingService.class);
        spring.refresh();
        context = new Context();
        context.setApplicationContext(spring);
        context.setClientRegistry(new ClientRegistry());
        context.setServiceInvoker(new ServiceInvoker());
        Server server = new Server();
        server.setApplicationContext(spring);
        server.afterPropertiesSet();
        GlobalScope global = new GlobalScope();
        global.setServer(server);
        global.setContext(context);
        global.setHandler(new CoreHandler());
        global.register();
        scope = new Scope(global, ScopeType.APPLICATION, scopeName, false);
        scope.setContext(context);
        scope.setHandler(app);
        global.addChildScope(scope);
        out.println("started " + app.getClass().getName() + " in scope " + scopeName);
        if (!scope.isRunning()) {
            // Red5 would keep the scope closed; the stand-in opens it so that clients still reach appConnect
            out.println("appStart did not finish (see the error above); the scope is opened to clients all the same");
            app.setCanConnect(true);
        }
    }

    public FlashClient client(String name) {
        return clients.get(name);
    }

    /** Connects a new client named name with these connect arguments; true when the application accepts it. */
    public boolean connect(String name, Object... params) {
        FlashClient conn = new FlashClient(name, "127.0.0.1", out);
        clients.put(name, conn);
        Red5.setConnectionLocal(conn);
        boolean accepted;
        try {
            conn.initialize(context.getClientRegistry().newClient(new Object[0]));
            accepted = conn.connect(scope, params);
            out.println(name + " connect: " + (accepted ? "accepted" : "refused"));
        } catch (ClientRejectedException e) {
            accepted = false;
            out.println(name + " connect: refused " + e.getReason());
        } catch (RuntimeException e) {
            accepted = false;
            out.println(name + " connect: threw " + e);
        }
        if (!accepted) {
            clients.remove(name);
        }
        return accepted;
    }

    /** The client calls a public method of the application, as a Flash client's remote call. */
    public IPendingServiceCall call(String name, String method, Object... args) {
        FlashClient conn = clients.get(name);
        PendingCall call = new PendingCall(method, args);
        if (conn == null) {
            out.println(name + " call " + method + ": no such client");
            return call;
        }
        Red5.setConnectionLocal(conn);
        context.getServiceInvoker().invoke(call, app);
        if (call.getException() != null) {
            out.println(name + " call " + method + ": threw " + call.getException());
        } else if (call.getStatus() == PendingCall.STATUS_METHOD_NOT_FOUND) {
            out.println(name + " call " + method + ": no such method");
        } else {
            out.println(name + " call " + method + ": returned " + call.getResult());
        }
        return call;
    }

    public void leave(String name) {
        FlashClient conn = clients.remove(name);
        if (conn != null) {
            Red5.setConnectionLocal(conn);
            conn.close();
        }
        out.println(name + " left");
    }

    /** Runs once each job that the application has scheduled, as the scheduler would. */
    public void runJobs() throws Exception {
        SchedulingService service = (SchedulingService) context.getBean("schedulingService");
        for (IScheduledJob job : service.jobs) {
            job.execute(service);
            out.println("ran job " + job.getClass().getName());
        }
    }

    /** Carries out one typed line. */
    public void run(String line) throws Exception {
        List<String> words = new ArrayList<>();
        Matcher m = ARG.matcher(line);
        while (m.find()) {
            words.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        if (words.isEmpty() || words.get(0).startsWith("#")) {
            return;
        }
        String verb = words.get(0);
        if (verb.equals("jobs")) {
            runJobs();
        } else if (verb.equals("connect") && words.size() > 1) {
            connect(words.get(1), words.subList(2, words.size()).toArray());
        } else if (verb.equals("call") && words.size() > 2) {
            call(words.get(1), words.get(2), words.subList(3, words.size()).toArray());
        } else if (verb.equals("leave") && words.size() > 1) {
            leave(words.get(1));
        } else {
            out.println("unknown line: " + line);
        }
    }

    /** Arguments: the application class, then optionally the scope name (default videochat). */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: Red5Host APPLICATION_CLASS [SCOPE_NAME] < lines");
            System.exit(2);
        }
        MultiThreadedApplicationAdapter app = (MultiThreadedApplicationAdapter) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        Red5Host host = new Red5Host(app, args.length > 1 ? args[1] : "videochat", System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                host.run(line);
            } catch (Exception e) {
                System.out.println("line failed: " + line + ": " + e);
            }
        }
        System.exit(0);
    }
}
