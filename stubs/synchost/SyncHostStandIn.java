/*
 * STAND-IN FOR THE SYNC HOST: this is not the maker's sync host, only a small HTTP server on
 * loopback that serves manifest files from a folder, at the paths XSBURLBuilder builds
 * (/sus/mailbox/<platform>/<mailbox version>/mf), so SimpleRemoteServicesClient can be run and
 * tested here. A request needs Basic credentials of a device serial that pass
 * PasswordAuthenticator.isValidPassword (else 401); a file it does not hold is 404.
 *
 * Start (the program's jar on the class path, for PasswordAuthenticator):
 *   java -cp target/app/dsupgrade-1.0.jar stubs/synchost/SyncHostStandIn.java stubs/synchost/files 18090
 */
package synchost;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import common.util.encode.PasswordAuthenticator;

public class SyncHostStandIn {

    private final HttpServer server;

    private SyncHostStandIn(HttpServer server) {
        this.server = server;
    }

    /** Serves the files under the folder on 127.0.0.1:port. */
    public static SyncHostStandIn start(Path folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Path root = folder.toAbsolutePath().normalize();
        server.createContext("/", exchange -> handle(root, exchange));
        server.start();
        return new SyncHostStandIn(server);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.out.println("Usage: java -cp <program jar> stubs/synchost/SyncHostStandIn.java <folder> <port>");
            return;
        }
        start(Path.of(args[0]), Integer.parseInt(args[1]));
        System.out.println("sync host serving " + args[0] + " at http://127.0.0.1:" + args[1]);
    }

    private static void handle(Path root, HttpExchange exchange) throws IOException {
        if (!authorized(exchange.getRequestHeaders().getFirst("Authorization"))) {
            exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"sync\"");
            send(exchange, 401, "Unauthorized".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            send(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, Files.readAllBytes(file));
    }

    /** Basic credentials whose password is the encoding of the user (the device serial). */
    private static boolean authorized(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return false;
        }
        try {
            String[] credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
                    StandardCharsets.UTF_8).split(":", 2);
            return credentials.length == 2 && PasswordAuthenticator.isValidPassword(credentials[0], credentials[1]);
        } catch (Exception e) {
            return false;
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
