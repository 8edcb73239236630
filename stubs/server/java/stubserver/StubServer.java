/*
 * Stand-in for the app's back end (the real server can't be had here): an HTTPS server on this
 * machine that answers the paths the app calls, from an in-memory state seeded from seed.json.
 * Its key is stubs/server/server.p12, whose public key the app pins (stubs/native-lib/settings.properties);
 * its address and the shared CryptLib key come from the app's src/main/assets/settings.properties.
 *
 * Run it alone: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubserver.StubServer
 */
package stubserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Properties;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    public final Store store;
    public final Crypt crypt;
    private final Router router = new Router();
    private final HttpsServer server;
    private final String apiPath;

    public StubServer(Properties settings) throws Exception {
        URI domain = URI.create(settings.getProperty("domain"));
        apiPath = domain.getPath();
        crypt = new Crypt(settings.getProperty("cryptKey"));
        try (InputStream seed = StubServer.class.getResourceAsStream("seed.json")) {
            store = new Store(new String(seed.readAllBytes(), "UTF-8"));
        }
        Routes.registerAll(router, this);

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server/server.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("localhost", domain.getPort()), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", exchange -> router.handle(new Call(exchange, this)));
    }

    /** Reads the app's settings (src/main/assets/settings.properties) from the project folder. */
    public static Properties appSettings() throws Exception {
        Properties settings = new Properties();
        try (InputStream in = Files.newInputStream(Paths.get("src/main/assets/settings.properties"))) {
            settings.load(in);
        }
        return settings;
    }

    public static StubServer start() throws Exception {
        StubServer stub = new StubServer(appSettings());
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    /** Path of an API call relative to the domain ("login", "buyer/po/approve"), or null for a file. */
    String apiPathOf(String path) {
        return path.startsWith(apiPath) ? path.substring(apiPath.length()) : null;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in server listening on " + appSettings().getProperty("domain"));
    }
}
