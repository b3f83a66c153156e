/*
 * STAND-IN FOR THE PRINTER: this is not the device, only a small HTTP server on loopback that
 * answers the requests the program's curl commands send to a device's own web service, so the
 * program can be run and tested without a printer. Each device of the settings file listens on
 * its own port of 127.0.0.1 and keeps its state (sessions, certificates, data push result) in
 * memory while the stand-in runs.
 *
 * Start: java stubs/device/DeviceStandIn.java stubs/device/devices.properties
 */
package device;

import java.io.ByteArrayInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class DeviceStandIn {

    private static final String SOAP_OPEN = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>";
    private static final String SOAP_CLOSE = "</soap:Body></soap:Envelope>";
    private static final String SC_NS = "http://www.fujixerox.co.jp/2014/08/ssm/management/statusConfig";
    private static final String CERT_NS = "http://www.fujixerox.co.jp/2014/08/ssm/management/cert";
    private static final String KEY_NS = "http://www.fujixerox.co.jp/2003/12/ssm/management/key";

    /** Attributes that Anonymous/StatusConfig gives to anyone. */
    private static final Set<String> PUBLIC_ATTRIBUTES = Set.of("serialNumber", "TradeName", "TradeNameLines", "CurrentVersion");

    /** One certificate of a device. */
    public static class Cert {
        public final String id;
        public final boolean expired;

        Cert(String id, boolean expired) {
            this.id = id;
            this.expired = expired;
        }
    }

    /** One device and its state. */
    public static class Device {
        public final String name;
        public final int port;
        public final String tradeName;
        public final String serial;
        public final String version;
        public final String user;
        public final String password;
        public final boolean openAccess;
        public final boolean communicationEnable;
        public volatile boolean lastSendResult;
        public final List<Cert> rootCerts = new ArrayList<>();
        public final List<Cert> intCerts = new ArrayList<>();
        public final List<String> uploadedCerts = new ArrayList<>();
        public volatile int reboots;
        public volatile int dataPushes;
        final Set<String> sessions = ConcurrentHashMap.newKeySet();
        HttpServer server;

        Device(String name, Properties p) {
            this.name = name;
            this.port = Integer.parseInt(p.getProperty(name + ".port").trim());
            this.tradeName = p.getProperty(name + ".tradeName", "");
            this.serial = p.getProperty(name + ".serial", "");
            this.version = p.getProperty(name + ".version", "");
            this.user = p.getProperty(name + ".user", "");
            this.password = p.getProperty(name + ".password", "");
            this.openAccess = Boolean.parseBoolean(p.getProperty(name + ".openAccess", "false"));
            this.communicationEnable = Boolean.parseBoolean(p.getProperty(name + ".communicationEnable", "true"));
            this.lastSendResult = Boolean.parseBoolean(p.getProperty(name + ".lastSendResult", "false"));
            readCerts(p.getProperty(name + ".rootCerts", ""), rootCerts);
            readCerts(p.getProperty(name + ".intCerts", ""), intCerts);
        }

        private static void readCerts(String list, List<Cert> into) {
            for (String entry : list.split(",")) {
                String[] parts = entry.trim().split(":");
                if (!parts[0].isEmpty()) {
                    into.add(new Cert(parts[0], parts.length > 1 && parts[1].trim().equals("expired")));
                }
            }
        }

        synchronized boolean hasExpiredRoot() {
            return rootCerts.stream().anyMatch(c -> c.expired);
        }
    }

    private final Map<String, Device> devices = new LinkedHashMap<>();

    /** Starts every device named in the settings' "devices" list. */
    public static DeviceStandIn start(Properties settings) throws IOException {
        DeviceStandIn standIn = new DeviceStandIn();
        for (String name : settings.getProperty("devices", "").split(",")) {
            if (name.trim().isEmpty()) {
                continue;
            }
            Device device = new Device(name.trim(), settings);
            device.server = HttpServer.create(new InetSocketAddress("127.0.0.1", device.port), 0);
            device.server.createContext("/", exchange -> standIn.handle(device, exchange));
            device.server.start();
            standIn.devices.put(device.name, device);
        }
        return standIn;
    }

    public Device device(String name) {
        return devices.get(name);
    }

    public void stop() {
        for (Device device : devices.values()) {
            device.server.stop(0);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.out.println("Usage: java stubs/device/DeviceStandIn.java <settings.properties>");
            return;
        }
        Properties settings = new Properties();
        try (Reader reader = new FileReader(args[0], StandardCharsets.UTF_8)) {
            settings.load(reader);
        }
        DeviceStandIn standIn = start(settings);
        for (Device device : standIn.devices.values()) {
            System.out.println("device " + device.name + " (" + device.tradeName + ") at 127.0.0.1:" + device.port);
        }
    }

    private void handle(Device device, HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] bytes = exchange.getRequestBody().readAllBytes();
            String body = new String(bytes, StandardCharsets.UTF_8);
            boolean anonymous = path.startsWith("/ssm/Management/Anonymous/");
            String service = path.substring(path.lastIndexOf('/') + 1);
            if (path.equals("/LOGIN.cmd")) {
                login(device, exchange, body);
            } else if (path.equals("/prop.htm")) {
                primeLinkPage(device, exchange);
            } else if (path.equals("/CERTIMP.CMD")) {
                if (!authorized(device, exchange)) {
                    refuse(exchange);
                } else {
                    importCertificate(device, exchange, new String(bytes, StandardCharsets.ISO_8859_1));
                }
            } else if (path.startsWith("/ssm/Management/")) {
                if (service.equals("StatusConfig")) {
                    statusConfig(device, exchange, body, anonymous);
                } else if (anonymous ? !device.openAccess : !authorized(device, exchange)) {
                    refuse(exchange);
                } else if (service.equals("CertificateManagement")) {
                    getCertificates(device, exchange, body);
                } else if (service.equals("KeyManagement")) {
                    deleteKey(device, exchange, body);
                } else if (service.equals("ServiceState")) {
                    reboot(device, exchange);
                } else if (service.equals("GlobalRemoteServiceControl")) {
                    dataPush(device, exchange);
                } else {
                    send(exchange, 404, "text/plain", "404 Not found");
                }
            } else {
                send(exchange, 404, "text/plain", "404 Not found");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", "Internal error: " + e);
        }
    }

    /** A session cookie of the device, or its user and password as Basic credentials. */
    private static boolean authorized(Device device, HttpExchange exchange) {
        for (String cookieHeader : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String cookie : cookieHeader.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("session") && device.sessions.contains(pair[1])) {
                    return true;
                }
            }
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && authorization.startsWith("Basic ")) {
            String credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
            return credentials.equals(device.user + ":" + device.password);
        }
        return false;
    }

    private static void login(Device device, HttpExchange exchange, String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String field : body.split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2) {
                form.put(pair[0], URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
            }
        }
        boolean valid = device.user.equals(decodeBase64(form.get("NAME")))
                && device.password.equals(decodeBase64(form.get("PSW")));
        if (!valid) {
            send(exchange, 200, "application/json", "{\"status\":\"ng\",\"errorCode\":\"1\"}");
            return;
        }
        String session = UUID.randomUUID().toString();
        device.sessions.add(session);
        exchange.getResponseHeaders().add("Set-Cookie", "session=" + session + "; Path=/; HttpOnly");
        send(exchange, 200, "application/json", "{\"status\":\"ok\",\"errorCode\":\"0\"}");
    }

    private static String decodeBase64(String value) {
        try {
            return value == null ? null : new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static void primeLinkPage(Device device, HttpExchange exchange) throws IOException {
        if (!device.tradeName.contains("PrimeLink")) {
            send(exchange, 404, "text/plain", "404 Not found");
        } else if (exchange.getRequestHeaders().getFirst("Authorization") == null || !authorized(device, exchange)) {
            exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"device\"");
            send(exchange, 401, "text/html", "<html><body>Unauthorized</body></html>");
        } else {
            send(exchange, 200, "text/html", "<html><body>Properties of " + device.tradeName + "</body></html>");
        }
    }

    private static void statusConfig(Device device, HttpExchange exchange, String body, boolean anonymous) throws IOException {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("Attribute\\s+name=\"([^\"]+)\"").matcher(body);
        while (m.find()) {
            names.add(m.group(1));
        }
        boolean onlyPublic = PUBLIC_ATTRIBUTES.containsAll(names);
        if (anonymous ? !(onlyPublic || device.openAccess) : !authorized(device, exchange)) {
            refuse(exchange);
            return;
        }
        StringBuilder xml = new StringBuilder(SOAP_OPEN).append("<GetAttributeResponse xmlns=\"").append(SC_NS).append("\">");
        for (String name : names) {
            String value = attribute(device, name);
            if (value != null) {
                xml.append("<Attribute name=\"").append(name).append("\">").append(escape(value)).append("</Attribute>");
            }
        }
        send(exchange, 200, "text/xml", xml.append("</GetAttributeResponse>").append(SOAP_CLOSE).toString());
    }

    private static String attribute(Device device, String name) {
        switch (name) {
            case "serialNumber": return device.serial;
            case "TradeName":
            case "TradeNameLines": return device.tradeName;
            case "CurrentVersion": return device.version;
            case "CommunicationEnable": return String.valueOf(device.communicationEnable);
            case "LastSendResult": return String.valueOf(device.lastSendResult);
            default: return null;
        }
    }

    private static void getCertificates(Device device, HttpExchange exchange, String body) throws IOException {
        Matcher m = Pattern.compile("Category>([^<]*)<").matcher(body);
        String category = m.find() ? m.group(1).trim() : "";
        List<Cert> certs = category.equals("RootCertificate") ? device.rootCerts
                : category.equals("IntermediateCertificate") ? device.intCerts : List.of();
        StringBuilder xml = new StringBuilder(SOAP_OPEN).append("<GetCertificateResponse xmlns=\"").append(CERT_NS).append("\">");
        synchronized (device) {
            for (Cert cert : certs) {
                xml.append("<Certificate><Identifier>").append(escape(cert.id)).append("</Identifier><Valid>")
                        .append(!cert.expired).append("</Valid><ErrorReason>").append(cert.expired ? "CertExpired" : "")
                        .append("</ErrorReason></Certificate>");
            }
        }
        send(exchange, 200, "text/xml", xml.append("</GetCertificateResponse>").append(SOAP_CLOSE).toString());
    }

    private static void deleteKey(Device device, HttpExchange exchange, String body) throws IOException {
        Matcher m = Pattern.compile("Identifier[^>]*>([^<]*)<").matcher(body);
        String id = m.find() ? m.group(1).trim() : "";
        boolean removed;
        synchronized (device) {
            removed = device.rootCerts.removeIf(c -> c.id.equals(id)) | device.intCerts.removeIf(c -> c.id.equals(id));
        }
        if (!removed) {
            send(exchange, 500, "text/xml", fault("No key " + id));
            return;
        }
        send(exchange, 200, "text/xml", SOAP_OPEN + "<DeleteKeyResponse xmlns=\"" + KEY_NS + "\"><Identifier>"
                + escape(id) + "</Identifier></DeleteKeyResponse>" + SOAP_CLOSE);
    }

    /** Multipart upload of a root certificate (part "upload"), DER or PEM. */
    private static void importCertificate(Device device, HttpExchange exchange, String raw) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] upload = null;
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b >= 0) {
            String boundary = "--" + contentType.substring(b + 9).replace("\"", "");
            for (String part : raw.split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split > 0 && part.substring(0, split).contains("name=\"upload\"")) {
                    upload = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                }
            }
        }
        String id = null;
        if (upload != null) {
            try {
                X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                        .generateCertificate(new ByteArrayInputStream(upload));
                id = cert.getSubjectX500Principal().getName();
            } catch (Exception e) {
                id = null;
            }
        }
        if (id == null) {
            send(exchange, 200, "application/json", "{\"result\":\"1\"}");
            return;
        }
        synchronized (device) {
            device.rootCerts.add(new Cert(id, false));
            device.uploadedCerts.add(id);
        }
        send(exchange, 200, "application/json", "{\"result\":\"0\"}");
    }

    /** A reboot ends every session. */
    private static void reboot(Device device, HttpExchange exchange) throws IOException {
        device.sessions.clear();
        device.reboots++;
        send(exchange, 200, "text/xml", SOAP_OPEN + "<OperateServiceResponse xmlns=\"http://www.fujixerox.co.jp/2003/12/ssm/management/state\"/>" + SOAP_CLOSE);
    }

    /** The push goes out only while no expired root certificate is left. */
    private static void dataPush(Device device, HttpExchange exchange) throws IOException {
        device.dataPushes++;
        boolean accepted = !device.hasExpiredRoot();
        device.lastSendResult = accepted;
        if (!accepted) {
            send(exchange, 500, "text/xml", fault("Data push failed: expired root certificate"));
            return;
        }
        send(exchange, 200, "text/xml", SOAP_OPEN + "<InvokeDataPushAsyncResponse xmlns=\"http://www.fujixerox.co.jp/2014/08/ssm/management/globalremoteservice\"><ProcessID>"
                + UUID.randomUUID() + "</ProcessID></InvokeDataPushAsyncResponse>" + SOAP_CLOSE);
    }

    private static void refuse(HttpExchange exchange) throws IOException {
        send(exchange, 401, "text/xml", fault("Unauthorized"));
    }

    private static String fault(String reason) {
        return SOAP_OPEN + "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(reason)
                + "</faultstring></soap:Fault>" + SOAP_CLOSE;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
