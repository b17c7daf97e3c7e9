package stubserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import com.alibaba.fastjson.JSON;

/**
 * Browser start paths: the site builder's settings (getDynamicInfo, over TLS on
 * www.sitebuilder.example:443 with a key made at start and trusted by this JVM), the site's
 * home page, and the ads server's splash ad (newWebAd) with its image and page.
 */
final class BrowserRoutes {
    static final String SITE = "http://www.sitebuilder.example:8089";
    static final String ADS = "http://ads.example:8089/sdk";
    /** Each site's settings by appoid, as the site builder stores them. */
    static final Map<String, Map<String, Object>> SITES = new LinkedHashMap<>();
    /** The ads the server hands out, by image URL: the page each one opens. */
    static final Map<String, String> ADS_BY_IMAGE = new LinkedHashMap<>();

    static {
        Map<String, Object> site = new LinkedHashMap<>();
        site.put("showNavicationBar", true);
        site.put("showProgressBar", true);
        site.put("loadProgressStyle", 1);
        site.put("locationEnable", false);
        site.put("cleanCacheEnable", true);
        site.put("splashTime", 2);
        site.put("refresh", true);
        site.put("normalAd", true);
        site.put("adImageURL", ADS + "/adImage.png");
        site.put("adDisplayCount", 3);
        site.put("adURL", ADS + "/adPage");
        site.put("hostUrl", SITE + "/home");
        site.put("welcomImage", SITE + "/welcome.png");
        site.put("publishTime", 20261216);
        site.put("wxSharedEnable", true);
        site.put("wxLoginEnable", false);
        site.put("appID", "wx-demo-app");
        site.put("appSecret", "wx-demo-secret");
        SITES.put("demo-app-oid", site);
        ADS_BY_IMAGE.put(ADS + "/adImage.png", ADS + "/adPage");
    }

    static void register(StubServer server) {
        server.route("/restfulApi/getDynamicInfo", BrowserRoutes::dynamicInfo);
        server.route("/home", request -> page("站点首页", "欢迎来到示例站点"));
        server.route("/welcome.png", request -> png(new Color(0x2E7D32), 360, 640));
        server.route("/sdk/adRestfulApi/newWebAd", BrowserRoutes::newWebAd);
        server.route("/sdk/adImage.png", request -> png(new Color(0xE65100), 360, 640));
        server.route("/sdk/adPage", request -> page("广告", "示例广告页"));
        try {
            serveTls(server);
        } catch (Exception e) {
            // e.g. port 443 needs root: the settings request then fails and the app keeps its cache
            System.err.println("stub server: no HTTPS on www.sitebuilder.example:443: " + e);
        }
    }

    /** The settings of the site the posted appoid names, for the android platform. */
    private static StubServer.Answer dynamicInfo(StubServer.Request request) {
        Map<String, Object> site = SITES.get(request.params.get("appoid"));
        if (!"POST".equals(request.method) || site == null || !"android".equals(request.params.get("platform"))) {
            return StubServer.Answer.status(404, "no such site");
        }
        return StubServer.Answer.json(JSON.toJSONString(site));
    }

    /** The first ad of the server's list (none when it is empty) for a POST of {@code data=<json>}. */
    private static StubServer.Answer newWebAd(StubServer.Request request) {
        if (!"POST".equals(request.method) || request.data() == null) {
            return StubServer.Answer.status(400, "expects a POST of data=<json>");
        }
        Map<String, String> ad = new LinkedHashMap<>();
        ADS_BY_IMAGE.entrySet().stream().findFirst().ifPresent(first -> {
            ad.put("imageUrl", first.getKey());
            ad.put("webUrl", first.getValue());
        });
        return StubServer.Answer.json(JSON.toJSONString(ad));
    }

    private static StubServer.Answer page(String title, String text) {
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
        return new StubServer.Answer(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A PNG of one solid colour (PushRoutes' app images too). */
    static StubServer.Answer png(Color color, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new StubServer.Answer(200, "image/png", out.toByteArray());
    }

    /**
     * The same routes over TLS on port 443 of www.sitebuilder.example: keytool makes a key and
     * certificate for that name (and analytics.example's deviceReport), and this JVM's default
     * TLS context trusts it.
     */
    private static void serveTls(StubServer server) throws Exception {
        char[] pass = "stubserver".toCharArray();
        Path store = Files.createTempDirectory("stub-tls").resolve("site.p12");
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keystore", store.toString(), "-storetype", "PKCS12", "-storepass", "stubserver",
                "-alias", "site", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=www.sitebuilder.example", "-ext", "SAN=dns:www.sitebuilder.example,dns:analytics.example," + SnsRoutes.TLS_HOSTS)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        keytool.waitFor();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        SSLContext.setDefault(tls);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

        HttpsServer https = HttpsServer.create(
                new InetSocketAddress(InetAddress.getByName("www.sitebuilder.example"), 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", server::handle);
        server.servers.add(https);
        https.start();
    }
}
