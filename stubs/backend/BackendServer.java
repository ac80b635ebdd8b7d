/*
 * Back-end stand-in (our own code, not the real service): the SOAP service the app talks to,
 * a JDK HttpServer on 127.0.0.1 that keeps its state in memory. It answers a POST to any path
 * (any *.asmx page, whatever its case), dispatches on the operation element in the SOAP body and
 * replies with the SOAP body holding {"MRRESP":{"STCODE":...,"STMSG":...}}.
 *
 * Alone: java -cp target/classes backend.BackendServer [port]   (default 8085)
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    private final HttpServer http;
    private final ExecutorService workers = Executors.newFixedThreadPool(4);
    private final Store store = new Store();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Every path reaches serve here, so any page name gets an answer, where an ASP.NET server
        // answers a path with no .asmx page behind it with 404.
        http.createContext("/", this::serve);
        http.setExecutor(workers);
        CoreOps.register(this);
        RmgOps.register(this);
        EkoOps.register(this);
        RdtOps.register(this);
        DmrcmnOps.register(this);
        IxvetoOps.register(this);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.http.start();
        return s;
    }

    public void on(String op, Handler handler) {
        handlers.put(op, handler);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base address the app's one service setting takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/mRechargeWSA/";
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        workers.shutdownNow();
    }

    private void serve(HttpExchange ex) throws IOException {
        String body = read(ex.getRequestBody());
        Req req = new Req(body, store);
        Reply reply;
        Handler h = handlers.get(req.op());
        // An operation with no handler gets HTTP 200 and a JSON error here, where ASP.NET's .asmx
        // handler answers an operation it doesn't recognize with a SOAP fault and status 500.
        if (h == null) {
            reply = Reply.error("1", "Unknown operation " + req.op());
        } else {
            try {
                reply = h.handle(req);
            } catch (Reply r) {
                reply = r;
            } catch (Exception e) {
                e.printStackTrace();
                reply = Reply.error("1", "Server error: " + e);
            }
        }
        String op = req.op();
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"><soap:Body>"
                + "<" + op + "Response xmlns=\"http://tempuri.org/\"><" + op + "Result>" + reply.toJson()
                + "</" + op + "Result></" + op + "Response></soap:Body></soap:Envelope>";
        byte[] out = xml.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        return buf.toString(StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
        System.out.println("Back-end stand-in on " + s.baseUrl());
        System.out.println("Demo member: mobile " + Store.DEMO_MOBILE + ", password " + Store.DEMO_PASSWORD
                + ", SMS PIN " + Store.DEMO_PIN);
    }
}
