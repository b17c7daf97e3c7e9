/*
 * Answers Baidu's logged-in-user lookup only for tokens a test put in baiduUsers, and counts any
 * non-empty Weibo revoke token as revoked; register adds both paths to StubServer's one route
 * table.
 */
package stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Social sign-in servers the code calls over https: Baidu's getLoggedInUser
 * (openapi.baidu.com) and Weibo's token revoke (api.weibo.com). The hosts file points those names
 * where it points www.sitebuilder.example, so BrowserRoutes' TLS front on port 443 (its
 * certificate also names these hosts) hands their requests to these routes.
 */
public final class SnsRoutes {
    static final String TLS_HOSTS = "dns:openapi.baidu.com,dns:api.weibo.com";

    /** Baidu users by access token, as a test signed them in: {uid, uname}. */
    public static final Map<String, String[]> baiduUsers = new ConcurrentHashMap<>();

    private SnsRoutes() {
    }

    static void register(StubServer server) {
        server.route("/rest/2.0/passport/users/getLoggedInUser", SnsRoutes::baiduUser);
        server.route("/oauth2/revokeoauth2", SnsRoutes::weiboRevoke);
    }

    /** The user the request's access_token belongs to, or Baidu's invalid-token error. */
    private static StubServer.Answer baiduUser(StubServer.Request request) {
        String[] user = baiduUsers.get(String.valueOf(request.params.get("access_token")));
        if (user == null) {
            return StubServer.Answer.json("{\"error_code\":110,\"error_msg\":\"Access token invalid or no longer valid\"}");
        }
        return StubServer.Answer.json("{\"uid\":\"" + user[0] + "\",\"uname\":\"" + user[1] + "\"}");
    }

    /**
     * Revokes the request's access_token: the server holds no Weibo tokens (sign-in is the
     * SsoHandler stand-in), so any token given counts as revoked; none is an error.
     */
    private static StubServer.Answer weiboRevoke(StubServer.Request request) {
        String token = request.params.get("access_token");
        if (token == null || token.isEmpty()) {
            return new StubServer.Answer(400, "application/json",
                    "{\"error\":\"invalid_access_token\",\"error_code\":21332}".getBytes());
        }
        return StubServer.Answer.json("{\"result\":\"true\"}");
    }
}
