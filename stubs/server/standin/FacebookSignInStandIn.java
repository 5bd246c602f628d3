// Stand-in for Facebook's login service and Graph API, which cannot be had here; see the class comment.
package standin;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Date;

/**
 * A plain stand-in for Facebook's login service: the answer to the login screen that the served SDK's LoginManager
 * starts (FacebookActivity), once the user has signed in to the named account, read back by
 * LoginManager.onActivityResult. Its access token holds that account; the SDK's Graph requests (to
 * graph.facebook.com) are answered in this JVM from then on: "me" with the token's account, any other path not
 * found. (The SDK streams each request in chunks, which the JDK's HttpURLConnection, unlike Android's, refuses for
 * a GET, so these requests cannot reach a server.) Requests to every other host go on as before.
 */
public final class FacebookSignInStandIn {

    private static final String GRAPH_HOST = "graph.facebook.com";

    private FacebookSignInStandIn() {
    }

    /** The login screen's answer (loginScreen: the intent that LoginManager started) for the Facebook account signed in to. */
    public static Intent signedIn(Intent loginScreen, String email, String name) throws JSONException, ReflectiveOperationException, MalformedURLException {
        answerGraph();
        // the SDK's LoginClient is not public: its request and result are reached through their members
        Parcelable request = loginScreen.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        String id = String.valueOf(email.hashCode() & 0x7fffffffL);
        String token = new JSONObject().put("id", id).put("name", name).put("email", email).toString();
        Method permissions = request.getClass().getDeclaredMethod("getPermissions");
        permissions.setAccessible(true);
        @SuppressWarnings("unchecked")
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), id, (Collection<String>) permissions.invoke(request),
                null, null, AccessTokenSource.WEB_VIEW, new Date(System.currentTimeMillis() + 3_600_000L), new Date(), null);
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        return new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, accessToken));
    }

    /** Once per JVM: http and https URLs to the Graph host open a Graph connection; the others, the JDK's own. */
    private static synchronized void answerGraph() throws MalformedURLException {
        if (System.getProperty("standin.facebook.graph") != null) return;   // set by an earlier Robolectric sandbox's copy
        URL https = new URL("https://" + GRAPH_HOST + "/"), http = new URL("http://" + GRAPH_HOST + "/");   // hold the JDK's handlers
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") && !protocol.equals("http") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                return url.getHost().equalsIgnoreCase(GRAPH_HOST) ? new Graph(url) : new URL(protocol.equals("https") ? https : http, url.toString()).openConnection();
            }

            @Override
            protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
                return url.getHost().equalsIgnoreCase(GRAPH_HOST) ? new Graph(url) : new URL(protocol.equals("https") ? https : http, url.toString()).openConnection(proxy);
            }

            @Override
            protected int getDefaultPort() {
                return protocol.equals("https") ? 443 : 80;
            }
        });
        System.setProperty("standin.facebook.graph", "answered");
    }

    /** A Graph request: ?access_token&fields on ".../me" answer the asked fields of the token's account; any other path is not found. */
    private static final class Graph extends HttpURLConnection {
        private byte[] body;

        Graph(URL url) {
            super(url);
        }

        @Override
        public void connect() {
            if (connected) return;
            Uri asked = Uri.parse(url.toString());
            JSONObject answer = new JSONObject();
            try {
                if (asked.getPath() != null && asked.getPath().endsWith("/me") && asked.getQueryParameter("access_token") != null) {
                    JSONObject account = new JSONObject(asked.getQueryParameter("access_token"));
                    for (String field : String.valueOf(asked.getQueryParameter("fields")).split(",")) {
                        if (account.has(field)) answer.put(field, account.get(field));
                    }
                    responseCode = HTTP_OK;
                } else {
                    answer.put("error", new JSONObject().put("message", "Unknown path: " + asked.getPath()).put("type", "GraphMethodException").put("code", 100));
                    responseCode = HTTP_NOT_FOUND;
                }
            } catch (JSONException notAToken) {
                responseCode = HTTP_BAD_REQUEST;
            }
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
            connected = true;
        }

        @Override
        public int getResponseCode() {
            connect();
            return responseCode;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            connect();
            if (responseCode != HTTP_OK) throw new FileNotFoundException(url.toString());
            return new ByteArrayInputStream(body);
        }

        @Override
        public InputStream getErrorStream() {
            return connected && responseCode != HTTP_OK ? new ByteArrayInputStream(body) : null;
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
