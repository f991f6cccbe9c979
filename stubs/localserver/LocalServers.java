package localserver;

import com.belromex.library.provider.Domain;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A local replacement for the app's servers, for this machine: starts them on the host:port that
 * the system property Domain.LOCAL_SERVER names (127.0.0.1:18080 when unset, and then sets it):
 * the content server there (which also answers the quote server's chart data), the quote server
 * one port above it (Domain.localSocket(1)) and the
 * trade server two ports above it (Domain.localSocket(2)), which prices orders from the quote server.
 */
public class LocalServers {

    /**
     * JVM-wide entry (Robolectric may load this class in several sandbox class loaders, which all
     * share the system properties): the last SMS code per phone. It is there once
     * the servers run.
     */
    private static final String SMS_CODES = "localserver.smsCodes";
    /**
     * JVM-wide entry like SMS_CODES: what the content server received as uploads, feedback and
     * statistics.
     */
    private static final String RECEIVED = "localserver.received";

    /**
     * Starts the servers in the background; later calls, from any class loader, do nothing.
     */
    public static void start() throws IOException {
        Map<String, String> smsCodes = new ConcurrentHashMap<>();
        if (System.getProperties().putIfAbsent(SMS_CODES, smsCodes) != null) {
            return;
        }
        List<String> received = new CopyOnWriteArrayList<>();
        System.getProperties().put(RECEIVED, received);
        if (System.getProperty(Domain.LOCAL_SERVER) == null) {
            System.setProperty(Domain.LOCAL_SERVER, "127.0.0.1:18080");
        }
        String local = System.getProperty(Domain.LOCAL_SERVER);
        int colon = local.lastIndexOf(':');
        String host = local.substring(0, colon);
        int port = Integer.parseInt(local.substring(colon + 1));
        QuoteServer quotes = new QuoteServer(host, port + 1);
        new ContentServer(smsCodes, received, quotes, host, port);
        new TradeServer(host, port + 2, quotes::last);
    }

    /**
     * The last SMS code the content server sent to this phone, or null.
     */
    @SuppressWarnings("unchecked")
    public static String lastSmsCode(String phone) {
        return ((Map<String, String>) System.getProperties().get(SMS_CODES)).get(phone);
    }

    /**
     * What the content server received as uploads, feedback and statistics so far, each as its
     * path and body.
     */
    @SuppressWarnings("unchecked")
    public static List<String> received() {
        return (List<String>) System.getProperties().get(RECEIVED);
    }
}
