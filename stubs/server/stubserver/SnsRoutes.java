package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Social sign-in servers (area 6) the code calls over https: Baidu's getLoggedInUser
 * (openapi.baidu.com) and Weibo's token revoke (api.weibo.com). The hosts file points those names
 * at the stand-in's address; a TLS front on port 443 there, with a certificate made at start for
 * those names (and trusted by this JVM's clients besides the JDK's own CAs), hands each request
 * on to the plain server on {@link StubServer#PORT}.
 */
public final class SnsRoutes {
    static final String[] TLS_HOSTS = {"openapi.baidu.com", "api.weibo.com", "www.sitebuilder.example"};

    /** Baidu users by access token, as a test signed them in: {uid, uname}. */
    public static final Map<String, String[]> baiduUsers = new ConcurrentHashMap<>();

    private SnsRoutes() {
    }

    static void register(StubServer server) throws IOException {
        server.route("/rest/2.0/passport/users/getLoggedInUser", SnsRoutes::baiduUser);
        server.route("/oauth2/revokeoauth2", SnsRoutes::weiboRevoke);
        startTlsFront();
    }

    /** The user the request's access_token belongs to, or Baidu's invalid-token error. */
    private static StubServer.Answer baiduUser(StubServer.Request request) {
        String[] user = baiduUsers.get(String.valueOf(request.params.get("access_token")));
        if (user == null) {
            return StubServer.Answer.json("{\"error_code\":110,\"error_msg\":\"Access token invalid or no longer valid\"}");
        }
        return StubServer.Answer.json("{\"uid\":\"" + user[0] + "\",\"uname\":\"" + user[1] + "\"}");
    }

    /** Revokes the request's access_token: any token given is dropped, none is an error. */
    private static StubServer.Answer weiboRevoke(StubServer.Request request) {
        String token = request.params.get("access_token");
        if (token == null || token.isEmpty()) {
            return new StubServer.Answer(400, "application/json",
                    "{\"error\":\"invalid_access_token\",\"error_code\":21332}".getBytes());
        }
        return StubServer.Answer.json("{\"result\":\"true\"}");
    }

    private static void startTlsFront() throws IOException {
        try {
            File dir = java.nio.file.Files.createTempDirectory("stub-tls").toFile();
            File store = new File(dir, "stub.p12");
            char[] pass = "stubpass".toCharArray();
            StringBuilder san = new StringBuilder("SAN=");
            for (String host : TLS_HOSTS) {
                san.append(san.length() > 4 ? "," : "").append("dns:").append(host);
            }
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "stubpass",
                    "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                    "-dname", "CN=stub", "-ext", san.toString()).redirectErrorStream(true).start();
            keytool.getInputStream().transferTo(OutputStream.nullOutputStream());
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, pass);
            SSLContext serverContext = SSLContext.getInstance("TLS");
            serverContext.init(kmf.getKeyManagers(), null, null);

            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts")) {
                trusted.load(in, null);
            }
            trusted.setCertificateEntry("stubserver", keys.getCertificate("stub"));
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);
            SSLContext clientContext = SSLContext.getInstance("TLS");
            clientContext.init(null, tmf.getTrustManagers(), null);
            SSLContext.setDefault(clientContext);
            HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());

            HttpsServer https = HttpsServer.create(
                    new InetSocketAddress(InetAddress.getByName(TLS_HOSTS[0]), 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(serverContext));
            https.createContext("/", SnsRoutes::forward);
            https.start();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Sends one https request on to the plain server under the same host name, and its answer back. */
    private static void forward(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        HttpURLConnection conn = (HttpURLConnection) new URL("http://" + host + ":" + StubServer.PORT
                + exchange.getRequestURI()).openConnection();
        conn.setRequestMethod(exchange.getRequestMethod());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null) {
            conn.setRequestProperty("Content-Type", type);
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (body.length > 0) {
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
        }
        int status = conn.getResponseCode();
        InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        if (in != null) {
            in.transferTo(answer);
        }
        exchange.getResponseHeaders().set("Content-Type", String.valueOf(conn.getContentType()));
        exchange.sendResponseHeaders(status, answer.size() == 0 ? -1 : answer.size());
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.toByteArray());
        }
    }
}
