package stubserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend servers: every https://*.example URL of the app (see Backend),
 * served over HTTPS on port 443 of the address that the hosts file (System property
 * jdk.net.hosts.file, first field) gives the app's host names, with the key pair in
 * stub.server.keystore (PKCS12, password changeit) and the data in the folder stub.server.data.
 *
 * One server per JVM. Robolectric loads this class again in each sandbox class loader, and the port
 * can be bound only once: the first start() binds it and leaves the running Backend's control
 * function, a java.util.function.BiFunction (a type that every class loader shares), in
 * System.getProperties() under this class's name; every later start(), from any class loader,
 * uses that function.
 */
public class BackendServer {
    public static BackendServer instance;

    /** ("reset", null), ("empty", script) or ("received", script) on the running Backend. */
    public final BiFunction<String, String, Object> control;

    public BackendServer(BiFunction<String, String, Object> control) {
        this.control = control;
    }

    @SuppressWarnings("unchecked")
    public static synchronized BackendServer start() {
        if (instance == null) {
            Properties jvm = System.getProperties();
            synchronized (jvm) {
                Object control = jvm.get(BackendServer.class.getName());
                if (control == null) {
                    control = listen();
                    jvm.put(BackendServer.class.getName(), control);
                }
                instance = new BackendServer((BiFunction<String, String, Object>) control);
            }
        }
        return instance;
    }

    public static BiFunction<String, String, Object> listen() {
        try {
            String address = Files.readString(Path.of(System.getProperty("jdk.net.hosts.file"))).trim().split("\\s+")[0];
            char[] password = "changeit".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Path.of(System.getProperty("stub.server.keystore")))) {
                keys.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keyManagers.getKeyManagers(), null, null);

            Backend backend = new Backend(Path.of(System.getProperty("stub.server.data")));
            HttpsServer server = HttpsServer.create(new InetSocketAddress(address, 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", backend);
            server.setExecutor(Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task, "backend stand-in");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
            return backend::control;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in cannot start", e);
        }
    }

    /** Forgets everything stored or recorded and reloads the data. */
    public void reset() {
        control.apply("reset", null);
    }

    /** The request bodies (POST) or query strings (GET) recorded for that script, in order. */
    @SuppressWarnings("unchecked")
    public List<String> received(String script) {
        return (List<String>) control.apply("received", script);
    }
}
