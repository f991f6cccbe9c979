package localserver;

import com.dx168.trade.TradeApi;
import com.dx168.trade.TradeHelper;
import com.dx168.trade.TradeProxy;
import com.dx168.trade.model.Parameter;
import com.dx168.trade.model.Result;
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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * TradeApi against a trade server of its own, whose prices the test sets, logged in as the data
 * file's account 880001.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeApiTest {

    private final Map<String, Double> prices = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private int port;

    @Before
    public void logIn() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        new TradeServer(codes, "127.0.0.1", port, sid -> prices.getOrDefault(sid, Double.NaN));
        TradeProxy.getInstance().setServer("127.0.0.1", port);
        assertTrue(TradeApi.login(login()).toBlocking().first().isSuccess());
    }

    @After
    public void logOut() {
        TradeProxy.getInstance().release();
    }

    @Test
    public void anOrderWithoutAPriceOrBeyondTheMoneyIsRefused() {
        Result noPrice = TradeApi.openMarketOrder(buy("GDAG", 2)).toBlocking().first();
        assertEquals(1025, noPrice.state);
        assertEquals("交易未完成，获取行情信息失败", noPrice.msg);

        prices.put("PMEC.GDAG", 40000.0);
        assertEquals(31001, TradeApi.openMarketOrder(buy("GDAG", 100)).toBlocking().first().state);
        assertTrue(TradeApi.getHoldingOrders().toBlocking().first().datas.isEmpty());
    }

    @Test
    public void aLimitOrderFillsAtItsPriceAndItsStopLossClosesIt() throws Exception {
        prices.put("PMEC.GDAG", 4000.0);
        Parameter.LimitPriceOrderParameter order = new Parameter.LimitPriceOrderParameter();
        order.id = "GDAG";
        order.dir = 1;
        order.weight = 1;
        order.price = 3980;
        order.slPrice = 3900;
        assertTrue(TradeApi.limitPriceOrder(order).toBlocking().first().isSuccess());
        assertEquals(0, TradeApi.getLimitPriceOrders().toBlocking().first().body.get(0).HandleState);

        // a buy pays the quote plus 5: it fills once the quote falls to 3975
        prices.put("PMEC.GDAG", 3975.0);
        waitFor(() -> TradeApi.getHoldingOrderNews().toBlocking().first().body.size() == 1);
        assertEquals(2, TradeApi.getLimitPriceOrders().toBlocking().first().body.get(0).HandleState);
        assertEquals(3900, TradeApi.getHoldingOrderNews().toBlocking().first().body.get(0).SLPrice, 0);

        prices.put("PMEC.GDAG", 3890.0);
        waitFor(() -> TradeApi.getHoldingOrderNews().toBlocking().first().body.isEmpty());
        // lost 90, paid 0.08 % of 3980 and of 3890
        assertEquals(100000 - 90 - 3.184 - 3.112, TradeApi.getFund().toBlocking().first().enableMoney, 1e-6);
    }

    @Test
    public void theVerifyCodeResetsThePassword() {
        Parameter.VarifCodeParameter ask = new Parameter.VarifCodeParameter();
        ask.traderId = "880001";
        assertTrue(TradeApi.getVarifCode(ask).toBlocking().first().isSuccess());
        Parameter.ResetPasswordParameter reset = new Parameter.ResetPasswordParameter();
        reset.traderId = "880001";
        reset.newPWD = "112233";
        reset.verifCode = "x";
        assertEquals(1546, TradeApi.resetPassword(reset).toBlocking().first().state);

        reset.verifCode = codes.get("13800000001");
        assertTrue(TradeApi.resetPassword(reset).toBlocking().first().isSuccess());
        assertEquals(4004, TradeApi.login(login()).toBlocking().first().state);
    }

    @Test
    public void aLoginElsewhereKicksThisConnectionOff() throws Exception {
        TradeSocketConnection elsewhere = new TradeSocketConnection();
        elsewhere.setFactory(new TradePacketFactory(RuntimeEnvironment.getApplication()));
        elsewhere.setServer("127.0.0.1", port);
        assertTrue(elsewhere.connect(false));
        elsewhere.sendPacket(new TradePacket(Command.LOGIN, login()));

        waitFor(() -> !TradeHelper.isTradeLogin());
        assertFalse(TradeHelper.isConnected());
        elsewhere.release();
    }

    @Test
    public void requestsOfOneCommandAtOnceAreEachAnswered() {
        List<Observable<CommodityInfo>> requests = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            requests.add(TradeApi.getCommodityInfo().subscribeOn(Schedulers.io()));
        }
        assertEquals(4, Observable.merge(requests).toList().timeout(5, TimeUnit.SECONDS).toBlocking().first().size());
    }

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

    private static Parameter.OpenMarketOrderParameter buy(String id, double weight) {
        Parameter.OpenMarketOrderParameter order = new Parameter.OpenMarketOrderParameter();
        order.id = id;
        order.dir = 1;
        order.weight = weight;
        order.qty = 1;
        return order;
    }
}
