/*
 * Test-side helper for the stand-in of the app's own servers (stubs/com/calralix/standin/
 * StandInServer). Tests and the start command (AppStart) call StandIn.start(): once per JVM it
 * starts the stand-in on a free 127.0.0.1 port and installs a URL stream handler for "https" that
 * opens https://HOST/PATH?QUERY as http://127.0.0.1:PORT/HOST/PATH?QUERY, so the app's own code
 * reaches the stand-in unchanged. Other protocols keep the JDK's handlers.
 *
 * Robolectric loads test classes once per sandbox in its own class loader, so every public method
 * forwards to the copy of this class in the JVM's system class loader: the server, the port and the
 * handler exist once per JVM whichever sandbox asks.
 */
package com.calralix.standin;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;

public final class StandIn {

    // state of the system class loader's copy only
    private static StandInServer server;
    private static boolean handlerInstalled;

    private StandIn() {
    }

    /** Starts the stand-in (once per JVM), points https at it and returns its port. */
    public static int start() {
        Class<?> shared = shared();
        if (shared != StandIn.class) {
            return (Integer) forward(shared, "start", new Class<?>[0]);
        }
        synchronized (StandIn.class) {
            if (server == null) {
                try {
                    server = StandInServer.start(0);
                } catch (IOException e) {
                    throw new IllegalStateException("stand-in server did not start", e);
                }
            }
            if (!handlerInstalled) {
                final int port = server.getPort();
                try {
                    URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new Handler(port) : null);
                } catch (Error e) {
                    // Only one factory per JVM: another one was set before, so https is not ours.
                    throw new IllegalStateException("a URLStreamHandlerFactory is already installed in this JVM", e);
                }
                handlerInstalled = true;
            }
            return server.getPort();
        }
    }

    /** The port of the running stand-in (starts it if needed). */
    public static int port() {
        return start();
    }

    /** Sets the latest app version that the news lists announce (groups[0].appVer); null restores the app's own. */
    public static void setAppVer(String version) {
        Class<?> shared = shared();
        if (shared != StandIn.class) {
            forward(shared, "setAppVer", new Class<?>[] {String.class}, version);
            return;
        }
        start();
        server.setAppVer(version);
    }

    public static String getAppVer() {
        Class<?> shared = shared();
        if (shared != StandIn.class) {
            return (String) forward(shared, "getAppVer", new Class<?>[0]);
        }
        start();
        return server.getAppVer();
    }

    /** How often the article JSON of an article was fetched since the last reset. */
    public static int getReadCount(String articleId) {
        Class<?> shared = shared();
        if (shared != StandIn.class) {
            return (Integer) forward(shared, "getReadCount", new Class<?>[] {String.class}, articleId);
        }
        start();
        return server.getReadCount(articleId);
    }

    /** Resets the per-test state: the read counts (and so the access ranking) and appVer. */
    public static void reset() {
        Class<?> shared = shared();
        if (shared != StandIn.class) {
            forward(shared, "reset", new Class<?>[0]);
            return;
        }
        start();
        server.reset();
    }

    private static Class<?> shared() {
        try {
            return Class.forName(StandIn.class.getName(), true, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException e) {
            return StandIn.class;
        }
    }

    private static Object forward(Class<?> shared, String name, Class<?>[] types, Object... args) {
        try {
            Method m = shared.getMethod(name, types);
            return m.invoke(null, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** https://HOST/PATH?QUERY -> http://127.0.0.1:PORT/HOST/PATH?QUERY, with no proxy. */
    private static final class Handler extends URLStreamHandler {
        private final int port;

        Handler(int port) {
            this.port = port;
        }

        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            return openConnection(u, Proxy.NO_PROXY);
        }

        @Override
        protected URLConnection openConnection(URL u, Proxy proxy) throws IOException {
            URL target = new URL("http", "127.0.0.1", port, "/" + u.getHost().toLowerCase() + encode(u.getFile()));
            return target.openConnection(Proxy.NO_PROXY);
        }

        @Override
        protected int getDefaultPort() {
            return 443;
        }

        /** Percent-encodes what may not stand in a request line (non-ASCII, spaces), as Android's stack does. */
        private static String encode(String file) {
            StringBuilder sb = new StringBuilder();
            file.codePoints().forEach(cp -> {
                if (cp > 0x20 && cp < 0x7f) {
                    sb.appendCodePoint(cp);
                } else {
                    for (byte b : new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8)) {
                        sb.append('%').append(String.format("%02X", b & 0xff));
                    }
                }
            });
            return sb.toString();
        }
    }
}
