/*
 * Starts a local TradeServer on a free port before each test, points the shared TradeProxy at it
 * and logs in through TradeApi, blocking on the result. One test logs the same account in on a
 * second raw connection and expects the first session to be dropped; the other fires four
 * concurrent commodity-info requests and expects an answer for each. The proxy is released after
 * each test because its singleton carries state across tests.
 */
package localserver;

import com.dx168.trade.TradeApi;
import com.dx168.trade.TradeHelper;
import com.dx168.trade.TradeProxy;
import com.dx168.trade.model.Parameter;
import com.dx168.trade.model.gg.CommodityInfo;
import com.dx168.trade.network.Command;
import com.dx168.trade.network.TradePacket;
import com.dx168.trade.network.TradePacketFactory;
import com.dx168.trade.network.TradeSocketConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Observable;
import rx.schedulers.Schedulers;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * TradeApi against a trade server of its own, without prices, logged in as the data file's
 * account 880001.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeApiTest {

    private int port;

    @Before
    public void logIn() throws Exception {
        // The probe socket is closed at once so that TradeServer can bind the port it found.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        new TradeServer("127.0.0.1", port, sid -> Double.NaN);
        TradeProxy.getInstance().setServer("127.0.0.1", port);
        // Blocks on the first login reply; the tests below need a logged-in session.
        assertTrue(TradeApi.login(login()).toBlocking().first().isSuccess());
    }

    @After
    public void logOut() {
        TradeProxy.getInstance().release();
    }

    @Test
    public void aLoginElsewhereKicksThisConnectionOff() throws Exception {
        TradeSocketConnection elsewhere = new TradeSocketConnection();
        // A second, independent connection with its own packet factory, outside TradeProxy.
        elsewhere.setFactory(new TradePacketFactory(RuntimeEnvironment.getApplication()));
        elsewhere.setServer("127.0.0.1", port);
        assertTrue(elsewhere.connect(false));
        elsewhere.sendPacket(new TradePacket(Command.LOGIN, login()));

        // The second login of the same account ends the first session, so TradeHelper first
        // reports the login gone and then the connection closed.
        waitFor(() -> !TradeHelper.isTradeLogin());
        assertFalse(TradeHelper.isConnected());
        elsewhere.release();
    }

    @Test
    public void requestsOfOneCommandAtOnceAreEachAnswered() {
        List<Observable<CommodityInfo>> requests = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Each request is subscribed on the io scheduler, so the four go out concurrently on
            // the same command.
            requests.add(TradeApi.getCommodityInfo().subscribeOn(Schedulers.io()));
        }
        // toList waits for all four streams; a missing answer trips the 5 s timeout instead of
        // hanging.
        assertEquals(4, Observable.merge(requests).toList().timeout(5, TimeUnit.SECONDS).toBlocking().first().size());
    }

    /**
     * Polls every 50 ms for up to about 5 s, then asserts the final state.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Parameter.LoginParamter login() {
        Parameter.LoginParamter login = new Parameter.LoginParamter();
        login.traderId = "880001";
        login.tradePassword = "123456";
        login.usertype = 1;
        return login;
    }
}
