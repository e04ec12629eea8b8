package stub;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * The setting that points the app's hosts at this machine: once per JVM, a URL handler sends
 * https://&lt;any&gt;.example/... to http://127.0.0.1:&lt;port&gt;/..., where the stand-in server
 * listens. The port is the system property stub.server.port. Other https hosts fail as with no
 * network; the app's code keeps its URLs.
 */
public final class Redirect {
    public static final String PORT = "stub.server.port";
    private static boolean installed;

    private Redirect() {
    }

    public static synchronized void install(int port) {
        System.setProperty(PORT, String.valueOf(port));
        if (installed) return;
        installed = true;
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    if (!u.getHost().endsWith(".example")) throw new IOException("no network: " + u);
                    int to = Integer.parseInt(System.getProperty(PORT));
                    return new URL("http", "127.0.0.1", to, u.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // set by this class as loaded in another Robolectric sandbox; it reads the same property
        }
    }
}
