package localserver;

import com.dx168.trade.TradeGsonHelper;
import com.dx168.trade.model.DelegateOrder;
import com.dx168.trade.model.HoldingOrder;
import com.dx168.trade.model.LoginResult;
import com.dx168.trade.model.MarketStatus;
import com.dx168.trade.model.Parameter;
import com.dx168.trade.model.Result;
import com.dx168.trade.model.StatusCode;
import com.dx168.trade.model.TransferRecord;
import com.dx168.trade.model.enums.BuyOrSalType;
import com.dx168.trade.model.enums.DelegateState;
import com.dx168.trade.model.enums.MarketStatusType;
import com.dx168.trade.model.gg.HoldingOrderNew;
import com.dx168.trade.model.gg.LimitPriceOrder;
import com.dx168.trade.model.gg.TotalHoldingOrders;
import com.dx168.trade.model.gg.TradeConfig;
import com.dx168.trade.network.Command;
import com.dx168.trade.network.TradePacket;
import com.dx168.trade.network.TradePacketFactory;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.ToDoubleFunction;

/**
 * A local replacement for the trade server (the trade gateway of TradeProxy), for this machine. It
 * speaks the trade protocol (TradePacketFactory's frames, Command's commands, the JSON bodies of
 * Parameter and the trade models) on a TCP port and does the work in memory: accounts and
 * passwords from data/trade.json, login tokens (a new login closes the account's older connection
 * after a KICKED_OFF push), the market's status, funds, market and limit orders priced from the
 * quote server's last prices, holdings with stop profit and stop loss prices and their closing,
 * cancelling, bank transfers both ways with their records, and password change. Waiting limit
 * orders and stop prices are checked against the prices every 300 ms. An answer repeats its
 * request's command and packet id; a request sent again is answered again without being done twice.
 */
class TradeServer {

    private static final String DATA_FILE = "trade.json";
    private static final long CHECK_INTERVAL = 300;
    private static final long TRANSFER_DELAY = 200;

    private final Gson gson = TradeGsonHelper.getGson();
    private final TradePacketFactory codec = new TradePacketFactory(null);
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "trade server timer");
        thread.setDaemon(true);
        return thread;
    });
    /** The category id's last price, NaN when unknown. */
    private final ToDoubleFunction<String> lastPrice;
    private final boolean marketOpen;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, TradeConfig.QuoteConfig> commodities = new LinkedHashMap<>();
    private final JsonArray config;
    private long lastId;

    TradeServer(String host, int port, ToDoubleFunction<String> lastPrice) throws IOException {
        this.lastPrice = lastPrice;
        File file = new File(System.getProperty("localserver.data", "stubs/localserver/data"), DATA_FILE);
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        marketOpen = data.get("marketOpen").getAsBoolean();
        for (JsonElement element : data.getAsJsonArray("accounts")) {
            Account account = gson.fromJson(element, Account.class);
            accounts.put(account.account, account);
        }
        config = data.getAsJsonArray("commodities");
        for (JsonElement element : config) {
            TradeConfig.QuoteConfig commodity = gson.fromJson(element, TradeConfig.QuoteConfig.class);
            commodities.put(commodity.getID(), commodity);
        }
        final ServerSocket server = new ServerSocket();
        server.bind(new InetSocketAddress(host, port));
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    new Connection(server.accept());
                } catch (IOException e) {
                    log("accept failed: " + e);
                }
            }
        }, "trade server");
        acceptor.setDaemon(true);
        acceptor.start();
        timer.scheduleWithFixedDelay(this::checkPrices, CHECK_INTERVAL, CHECK_INTERVAL, TimeUnit.MILLISECONDS);
        log("trade server on " + host + ":" + port + ", data in " + file.getAbsolutePath());
    }

    /**
     * Answers one request; pushes it causes go out after the answer.
     */
    private synchronized Result answer(Connection connection, Command command, String body, List<Runnable> after) {
        switch (command) {
            case LOGIN:
                return login(connection, parse(body, Parameter.LoginParamter.class), after);
            case LOGIN_AGAIN:
                return loginAgain(connection, parse(body, Parameter.LoginParamter.class), after);
            case MARKET_STATUS: {
                MarketStatus status = result(new MarketStatus(), 0, "");
                status.status = marketOpen ? MarketStatusType.STATUS_OPEN : MarketStatusType.STATUS_CLOSE;
                return status;
            }
            case CONFIG:
                return body("body", config);
            case COMMODITY_INFO: {
                JsonArray infos = new JsonArray();
                for (TradeConfig.QuoteConfig commodity : commodities.values()) {
                    JsonObject info = new JsonObject();
                    info.addProperty("ID", commodity.getID());
                    info.addProperty("CategoryId", commodity.getCategoryId());
                    info.addProperty("FixedSpread", commodity.getOpenLimit().getFixSpread());
                    info.addProperty("MinPriceUnit", commodity.getOpenLimit().getMinPriceUnit());
                    infos.add(info);
                }
                return body("body", infos);
            }
            default:
                break;
        }
        Parameter parameter = parse(body, Parameter.class);
        if (parameter.token == null || parameter.token.isEmpty()) {
            return result(new Result(), StatusCode.TOKEN_IS_EMPTY.getId(), "登录key为空");
        }
        final Account account = byToken(parameter.token);
        if (account == null) {
            return result(new Result(), StatusCode.NO_LOGIN.getId(), "用户未登录");
        }
        switch (command) {
            case MODIFY_PASSWORD: {
                Parameter.ModifyPasswordParameter modify = parse(body, Parameter.ModifyPasswordParameter.class);
                if (!account.password.equals(modify.oldPwd)) {
                    return result(new Result(), 4004, "登录密码错误");
                }
                if (modify.newPwd == null || modify.newPwd.isEmpty()) {
                    return result(new Result(), StatusCode.ACCOUNT_OR_PASSWORD_IS_EMPTY.getId(), "密码为空");
                }
                account.password = modify.newPwd;
                return result(new Result(), 0, "密码已修改");
            }
            case SAVE_TRADE_PASSWORD:
                return account.password.equals(parse(body, Parameter.TradePwdParameter.class).tradePwd)
                        ? result(new Result(), 0, "") : result(new Result(), 4229, "密码校验失败");
            case SIGN_SECURE_PROTOCOL:
                account.protocolSigned = true;
                return result(new Result(), 0, "协议已签订");
            case FUND:
                return fund(account);
            case HOLDING_ORDERS:
                return holdingOrders(account);
            case HOLDING_ORDERS_NEW: {
                Result.ListResult<HoldingOrderNew> list = result(new Result.ListResult<>(), 0, "");
                for (Holding holding : account.holdings) {
                    list.body.add(holding.toModel(commodities.get(holding.id)));
                }
                return list;
            }
            case TOTAL_HOLDING_ORDERS:
                return totalHoldingOrders(account);
            case DELEGATE_ORDERS: {
                Result.ListResult<DelegateOrder> list = result(new Result.ListResult<>(), 0, "");
                list.datas.addAll(account.orders);
                return list;
            }
            case LIMIT_PRICE_ORDERS: {
                Result.ListResult<LimitPriceOrder> list = result(new Result.ListResult<>(), 0, "");
                for (int i = account.limitOrders.size() - 1; i >= 0; i--) {
                    list.body.add(account.limitOrders.get(i).toModel(commodities.get(account.limitOrders.get(i).id)));
                }
                return list;
            }
            case OPEN_MARKET_ORDER:
                return openMarketOrder(account, parse(body, Parameter.OpenMarketOrderParameter.class), after);
            case CLOSE_MARKET_ORDER: {
                Parameter.CloseMarketOrderParameter close = parse(body, Parameter.CloseMarketOrderParameter.class);
                Holding holding = account.holding(close.HPID);
                if (holding == null || !holding.id.equals(close.ID)) {
                    return result(new Result(), 1035, "交易未完成，持仓单信息不正确");
                }
                List<Holding> toClose = new ArrayList<>();
                toClose.add(holding);
                return closeMarket(account, toClose, close.dir, close.weight, close.price, close.pt, after);
            }
            case CLOSE_BATCH_MARKET_ORDER: {
                Parameter.CloseBatchMarketOrder close = parse(body, Parameter.CloseBatchMarketOrder.class);
                List<Holding> toClose = new ArrayList<>();
                for (Holding holding : account.holdings) {
                    if (holding.id.equals(close.ID) && holding.dir != close.dir) {
                        toClose.add(holding);
                    }
                }
                return closeMarket(account, toClose, close.dir, close.weight, close.price, close.pt, after);
            }
            case LIMIT_PRICE_ORDER:
                return limitPriceOrder(account, parse(body, Parameter.LimitPriceOrderParameter.class), after);
            case LIMIT_CLOSE_ORDER:
                return setStopPrices(account, parse(body, Parameter.LimitCloseOrderParameter.class), after);
            case LIMIT_ORDER_CANCEL: {
                Parameter.LimitOrderCancelParameter cancel = parse(body, Parameter.LimitOrderCancelParameter.class);
                for (LimitOrder order : account.limitOrders) {
                    if (order.orderId.equals(cancel.OrderID) && order.state == 0) {
                        order.state = 3;
                        account.logOrder(commodities.get(order.id), order.dir, order.weight, DelegateState.CANCELED);
                        after.add(() -> push(account, Command.ORDER_STATE, result(new Result(), 0, "")));
                        return result(new Result(), 0, "撤单成功");
                    }
                }
                return result(new Result(), 1538, "交易未完成，限价单信息不正确");
            }
            case REVOKE_PROFIT_LOSS: {
                Parameter.RevokeProfitLossParameter revoke = parse(body, Parameter.RevokeProfitLossParameter.class);
                Holding holding = account.holding(revoke.OrderID);
                if (holding == null) {
                    return result(new Result(), 1035, "交易未完成，持仓单信息不正确");
                }
                if (revoke.Type == 1) {
                    holding.tp = 0;
                } else {
                    holding.sl = 0;
                }
                after.add(() -> push(account, Command.ORDER_STATE, result(new Result(), 0, "")));
                return result(new Result(), 0, "已撤销");
            }
            case EXTRACT_CASH_BALANCE: {
                JsonObject balance = new JsonObject();
                balance.addProperty("ret", 0);
                balance.addProperty("BALANCE", account.money);
                balance.addProperty("FETCHABLE", Math.max(0, enableMoney(account)));
                return json(balance);
            }
            case BANK_TRANSFER:
                return transfer(account, parse(body, Parameter.OutInFundParameter.class));
            case TRANSFER_RECORD: {
                Parameter.TransferRecordParameter query = parse(body, Parameter.TransferRecordParameter.class);
                Result.ListResult<TransferRecord> list = result(new Result.ListResult<>(), 0, "");
                list.body.addAll(transfers(account, query.startDate, query.endDate));
                return list;
            }
            case CAPITAL_FLOW_HISTORY: {
                Parameter.QueryHistoryPageParameter query = parse(body, Parameter.QueryHistoryPageParameter.class);
                List<TransferRecord> all = transfers(account, query.startDate, query.endDate);
                int from = (int) Math.min(all.size(), Math.max(0, query.pageNum - 1) * query.pageSize);
                Result.ListResult<TransferRecord> list = result(new Result.ListResult<>(), 0, "");
                list.body.addAll(all.subList(from, (int) Math.min(all.size(), from + query.pageSize)));
                return list;
            }
            default:
                return result(new Result(), 90000, "未知错误");
        }
    }

    /**
     * The account's transfers asked for from start to before end (seconds; end 0: no end), the
     * newest first.
     */
    private static List<TransferRecord> transfers(Account account, long start, long end) {
        List<TransferRecord> records = new ArrayList<>();
        for (int i = account.transfers.size() - 1; i >= 0; i--) {
            TransferRecord record = account.transfers.get(i);
            long time = Long.parseLong(record.operatetime);
            if (time >= start && (end == 0 || time < end)) {
                records.add(record);
            }
        }
        return records;
    }

    private Account byToken(String token) {
        for (Account account : accounts.values()) {
            if (token.equals(account.token)) {
                return account;
            }
        }
        return null;
    }

    private Result login(Connection connection, Parameter.LoginParamter login, List<Runnable> after) {
        if (login.traderId == null || login.traderId.isEmpty() || login.tradePassword == null || login.tradePassword.isEmpty()) {
            return result(new LoginResult(), StatusCode.ACCOUNT_OR_PASSWORD_IS_EMPTY.getId(), "账号或密码为空");
        }
        Account account = accounts.get(login.traderId);
        if (account == null) {
            return result(new LoginResult(), 4001, "登录帐号不存在");
        }
        if (!account.password.equals(login.tradePassword)) {
            return result(new LoginResult(), 4004, "登录密码错误");
        }
        account.token = UUID.randomUUID().toString();
        log("login of " + account.account);
        return session(connection, account, after);
    }

    private Result loginAgain(Connection connection, Parameter.LoginParamter login, List<Runnable> after) {
        Account account = accounts.get(login.traderId);
        if (account == null || account.token == null || !account.token.equals(login.token)) {
            return result(new LoginResult(), StatusCode.NO_LOGIN.getId(), "登录已失效，请重新登录");
        }
        return session(connection, account, after);
    }

    /**
     * Binds the account to this connection; an older connection of it gets the kick-off notice and
     * is closed.
     */
    private Result session(Connection connection, Account account, List<Runnable> after) {
        final Connection older = account.connection;
        if (older != null && older != connection) {
            after.add(() -> {
                older.send(Command.KICKED_OFF, 0, result(new LoginResult(), StatusCode.KICKED_OFF.getId(), "您的账号已在其他设备登录"));
                older.close();
            });
        }
        account.connection = connection;
        LoginResult result = result(new LoginResult(), 0, "登录成功");
        result.token = account.token;
        result.protocolSigned = account.protocolSigned;
        result.uname = account.name;
        return result;
    }

    private Result fund(Account account) {
        double enable = enableMoney(account);
        JsonObject fund = new JsonObject();
        fund.addProperty("ret", 0);
        fund.addProperty("ENABLEMONEY", enable);
        fund.addProperty("FINANCING", 0);
        double margin = 0;
        double floating = 0;
        for (Holding holding : account.holdings) {
            TradeConfig.QuoteConfig commodity = commodities.get(holding.id);
            double price = closePrice(commodity, holding.dir);
            margin += holding.margin;
            floating += Double.isNaN(price) ? 0 : (holding.dir == 1 ? 1 : -1) * (price - holding.openPrice) * holding.weight * weightUnit(commodity);
        }
        fund.addProperty("BALANCE", account.money);
        fund.addProperty("MARGIN", margin);
        fund.addProperty("FLOATPL", floating);
        fund.addProperty("TODAYPL", floating + (LocalDate.now().equals(account.closedDay) ? account.closedGain : 0));
        JsonObject exchange = new JsonObject();
        exchange.addProperty("Exchange", enable);
        fund.add("body", exchange);
        return json(fund);
    }

    /**
     * The holdings taken together per commodity and direction, as the older holding list has them:
     * whole weights, reference cost and gain at the closing price now.
     */
    private Result holdingOrders(Account account) {
        Result.ListResult<HoldingOrder> list = result(new Result.ListResult<>(), 0, "");
        for (TotalHoldingOrders total : totals(account)) {
            TradeConfig.QuoteConfig commodity = commodities.get(total.ID);
            HoldingOrder order = new HoldingOrder();
            order.wareId = commodity.getCode();
            order.swareName = commodity.getName();
            int number = (int) Math.round(total.weight);
            if (total.dir == 1) {
                order.goodsNum = number;
                order.bavgPrice = total.AvgOP;
            } else {
                order.rhNumber = number;
                order.savgPrice = total.AvgOP;
            }
            order.consultCost = total.AvgHP;
            order.newPrice = Double.isNaN(total.CP) ? 0 : total.CP;
            order.calculateProfitLoss();
            list.datas.add(order);
        }
        return list;
    }

    private Result totalHoldingOrders(Account account) {
        Result.ListResult<TotalHoldingOrders> list = result(new Result.ListResult<>(), 0, "");
        for (TotalHoldingOrders total : totals(account)) {
            if (Double.isNaN(total.CP)) {
                total.CP = 0;
            }
            list.body.add(total);
        }
        return list;
    }

    private List<TotalHoldingOrders> totals(Account account) {
        Map<String, TotalHoldingOrders> totals = new LinkedHashMap<>();
        for (Holding holding : account.holdings) {
            TradeConfig.QuoteConfig commodity = commodities.get(holding.id);
            TotalHoldingOrders total = totals.get(holding.id + holding.dir);
            if (total == null) {
                total = new TotalHoldingOrders();
                total.ID = holding.id;
                total.Name = commodity.getName();
                total.dir = holding.dir;
                total.CP = closePrice(commodity, holding.dir);
                totals.put(holding.id + holding.dir, total);
            }
            total.AvgOP = (total.AvgOP * total.weight + holding.openPrice * holding.weight) / (total.weight + holding.weight);
            total.AvgHP = total.AvgOP;
            total.weight += holding.weight;
        }
        return new ArrayList<>(totals.values());
    }

    private Result openMarketOrder(Account account, Parameter.OpenMarketOrderParameter order, List<Runnable> after) {
        TradeConfig.QuoteConfig commodity = commodities.get(order.id);
        Result refused = checkOpen(commodity, order.dir, order.weight);
        if (refused != null) {
            return refused;
        }
        double price = openPrice(commodity, order.dir);
        if (Double.isNaN(price)) {
            return result(new Result(), 1025, "交易未完成，获取行情信息失败");
        }
        if (order.price > 0 && Math.abs(price - order.price) > order.pt * commodity.getOpenLimit().getMinPriceUnit()) {
            return result(new Result(), 1026, "交易未完成，成交价格已超出可变动范围");
        }
        double value = price * order.weight * weightUnit(commodity) * commodity.getOpenMarket().getWeightRatio();
        double margin = value * commodity.getOpenMarket().getDepositRate();
        double fee = value * commodity.getFeerate();
        if (margin + fee > enableMoney(account)) {
            return result(new Result(), 31001, "交易未完成，资金余额不足");
        }
        open(account, commodity, order.dir, order.weight, price, margin, fee, 0, 0);
        after.add(() -> push(account, Command.ORDER_STATE, result(new Result(), 0, "")));
        return result(new Result(), 0, "建仓成功");
    }

    private Result limitPriceOrder(Account account, Parameter.LimitPriceOrderParameter order, List<Runnable> after) {
        TradeConfig.QuoteConfig commodity = commodities.get(order.id);
        Result refused = checkOpen(commodity, order.dir, order.weight);
        if (refused != null) {
            return refused;
        }
        double last = lastPrice.applyAsDouble(commodity.getCategoryId());
        if (Double.isNaN(last)) {
            return result(new Result(), 1025, "交易未完成，获取行情信息失败");
        }
        TradeConfig.QuoteConfig.OpenLimitBean limit = commodity.getOpenLimit();
        double unit = limit.getMinPriceUnit();
        double lower = last - limit.getLimitSpread() * unit;
        double upper = last + limit.getLimitSpread() * unit + limit.getFixSpread() * unit;
        if (order.price > lower && order.price < upper) {
            return result(new Result(), 1636, "建仓价不符合规定范围");
        }
        int sign = order.dir == 1 ? 1 : -1;
        if (order.tpPrice > 0 && sign * (order.tpPrice - order.price) < limit.getTPSpread() * unit) {
            return result(new Result(), 1638, "止盈价不符合规定范围");
        }
        if (order.slPrice > 0 && sign * (order.price - order.slPrice) < (limit.getSLSpread() + limit.getFixSpread()) * unit) {
            return result(new Result(), 1640, "止损价不符合规定范围");
        }
        double value = order.price * order.weight * weightUnit(commodity) * limit.getWeightRatio();
        LimitOrder waiting = new LimitOrder();
        waiting.margin = value * limit.getDepositRate();
        waiting.fee = value * commodity.getFeerate();
        if (waiting.margin + waiting.fee > enableMoney(account)) {
            return result(new Result(), 31001, "交易未完成，资金余额不足");
        }
        waiting.orderId = String.valueOf(++lastId);
        waiting.id = commodity.getID();
        waiting.dir = order.dir;
        waiting.weight = order.weight;
        waiting.price = order.price;
        waiting.tp = order.tpPrice;
        waiting.sl = order.slPrice;
        waiting.above = order.price >= upper;
        waiting.time = System.currentTimeMillis() / 1000;
        account.limitOrders.add(waiting);
        after.add(() -> push(account, Command.ORDER_STATE, result(new Result(), 0, "")));
        return result(new Result(), 0, "委托成功");
    }

    private Result checkOpen(TradeConfig.QuoteConfig commodity, int dir, double weight) {
        if (!marketOpen) {
            return result(new Result(), 1001, "市场已休市！");
        }
        if (commodity == null) {
            return result(new Result(), -4910, "不存在这个商品");
        }
        if (dir != 1 && dir != 2) {
            return result(new Result(), -4904, "开仓方向错误");
        }
        if (weight < commodity.getMinTotalWeight()) {
            return result(new Result(), 1624, "低于交易最小手数限制");
        }
        if (weight > commodity.getMaxTotalWeight()) {
            return result(new Result(), 1622, "超过交易最大手数限制");
        }
        return null;
    }

    /**
     * Closes weight of the holdings, in their order, at the market's closing price; dir is the
     * closing trade's direction.
     */
    private Result closeMarket(Account account, List<Holding> holdings, int dir, double weight, double price, int pt, List<Runnable> after) {
        if (!marketOpen) {
            return result(new Result(), 1001, "市场已休市！");
        }
        double held = 0;
        for (Holding holding : holdings) {
            if (holding.dir == dir) {
                return result(new Result(), -4905, "平仓方向错误");
            }
            held += holding.weight;
        }
        if (holdings.isEmpty() || weight <= 0 || weight > held + 1e-9) {
            return result(new Result(), 1032, "交易未完成，持仓数量不足");
        }
        TradeConfig.QuoteConfig commodity = commodities.get(holdings.get(0).id);
        double closePrice = closePrice(commodity, holdings.get(0).dir);
        if (Double.isNaN(closePrice)) {
            return result(new Result(), 1025, "交易未完成，获取行情信息失败");
        }
        if (price > 0 && Math.abs(closePrice - price) > pt * commodity.getOpenLimit().getMinPriceUnit()) {
            return result(new Result(), 1026, "交易未完成，成交价格已超出可变动范围");
        }
        double left = weight;
        for (Holding holding : holdings) {
            double part = Math.min(left, holding.weight);
            close(account, holding, part, closePrice);
            left -= part;
            if (left <= 1e-9) {
                break;
            }
        }
        after.add(() -> push(account, Command.ORDER_STATE, result(new Result(), 0, "")));
        return result(new Result(), 0, "平仓成功");
    }

    /**
     * Sets a holding's stop profit and stop loss prices (0 leaves one unset), each at least its
     * spread beyond the closing price now.
     */
    private Result setStopPrices(Account account, Parameter.LimitCloseOrderParameter stop, List<Runnable> after) {
        Holding holding = account.holding(stop.HPID);
        if (holding == null) {
            return result(new Result(), 1035, "交易未完成，持仓单信息不正确");
        }
        TradeConfig.QuoteConfig commodity = commodities.get(holding.id);
        double closePrice = closePrice(commodity, holding.dir);
        if (Double.isNaN(closePrice)) {
            return result(new Result(), 1025, "交易未完成，获取行情信息失败");
        }
        TradeConfig.QuoteConfig.CloseLimitBean limit = commodity.getCloseLimit();
        double unit = limit.getMinPriceUnit();
        int sign = holding.dir == 1 ? 1 : -1;
        if (stop.tpPrice > 0 && sign * (stop.tpPrice - closePrice) < (limit.getTPSpread() + limit.getFixSpread()) * unit) {
            return result(new Result(), 1638, "止盈价不符合规定范围");
        }
        if (stop.slPrice > 0 && sign * (closePrice - stop.slPrice) < limit.getSLSpread() * unit) {
            return result(new Result(), 1640, "止损价不符合规定范围");
        }
        holding.tp = stop.tpPrice;
        holding.sl = stop.slPrice;
        after.add(() -> push(account, Command.ORDER_STATE, result(new Result(), 0, "")));
        return result(new Result(), 0, "设置成功");
    }

    /**
     * Checks the passwords and the money, answers that the transfer is under way, and ends it a
     * moment later with a TRANSFER_STATE push: money into the account only as far as the bank
     * holds it.
     */
    private Result transfer(Account account, Parameter.OutInFundParameter transfer) {
        if (transfer.amount <= 0 || (transfer.type != 1 && transfer.type != 2)) {
            return result(new Result(), -4908, "出入金金额超出合理范围");
        }
        if (!account.fundPassword.equals(transfer.fundPsw)) {
            return result(new Result(), 15995, "用户资金密码不对");
        }
        if (!account.bank.password.equals(transfer.bankPsw)) {
            return result(new Result(), 1068, "交易未完成，银行信息不正确");
        }
        boolean out = transfer.type == 1;
        if (out && transfer.amount > enableMoney(account)) {
            return result(new Result(), 15980, "账户余额不足");
        }
        final TransferRecord record = new TransferRecord();
        record.operatetime = String.valueOf(System.currentTimeMillis() / 1000);
        record.inoutamount = transfer.amount;
        record.operateType = transfer.type;
        account.transfers.add(record);
        if (out) {
            account.money -= transfer.amount;
        }
        timer.schedule(() -> {
            Result state;
            synchronized (TradeServer.this) {
                if (out) {
                    account.bank.balance += record.inoutamount;
                    state = result(new Result(), 0, "转出成功");
                } else if (account.bank.balance >= record.inoutamount) {
                    account.bank.balance -= record.inoutamount;
                    account.money += record.inoutamount;
                    state = result(new Result(), 0, "转入成功");
                } else {
                    state = result(new Result(), 15980, "账户余额不足");
                }
                record.status = state.isSuccess() ? 1 : 2;
            }
            push(account, Command.TRANSFER_STATE, state);
        }, TRANSFER_DELAY, TimeUnit.MILLISECONDS);
        return result(new Result(), 0, "转账申请已受理");
    }

    /**
     * Fills the waiting limit orders whose price the market reached, and closes the holdings whose
     * stop profit or stop loss price it reached.
     */
    private void checkPrices() {
        List<Account> changed = new ArrayList<>();
        synchronized (this) {
            if (!marketOpen) {
                return;
            }
            for (Account account : accounts.values()) {
                boolean change = false;
                for (LimitOrder order : account.limitOrders) {
                    TradeConfig.QuoteConfig commodity = commodities.get(order.id);
                    double price = openPrice(commodity, order.dir);
                    if (order.state == 0 && !Double.isNaN(price) && (order.above ? price >= order.price : price <= order.price)) {
                        order.state = 2;
                        open(account, commodity, order.dir, order.weight, order.price, order.margin, order.fee, order.tp, order.sl);
                        change = true;
                    }
                }
                for (Iterator<Holding> it = new ArrayList<>(account.holdings).iterator(); it.hasNext(); ) {
                    Holding holding = it.next();
                    double price = closePrice(commodities.get(holding.id), holding.dir);
                    int sign = holding.dir == 1 ? 1 : -1;
                    if (!Double.isNaN(price) && ((holding.tp > 0 && sign * (price - holding.tp) >= 0)
                            || (holding.sl > 0 && sign * (holding.sl - price) >= 0))) {
                        close(account, holding, holding.weight, price);
                        change = true;
                    }
                }
                if (change) {
                    changed.add(account);
                }
            }
        }
        for (Account account : changed) {
            push(account, Command.ORDER_STATE, result(new Result(), 0, ""));
        }
    }

    private void open(Account account, TradeConfig.QuoteConfig commodity, int dir, double weight, double price,
                      double margin, double fee, double tp, double sl) {
        Holding holding = new Holding();
        holding.hpid = String.valueOf(++lastId);
        holding.id = commodity.getID();
        holding.dir = dir;
        holding.weight = weight;
        holding.openPrice = price;
        holding.margin = margin;
        holding.tp = tp;
        holding.sl = sl;
        holding.openTime = System.currentTimeMillis() / 1000;
        account.holdings.add(holding);
        account.money -= fee;
        account.logOrder(commodity, dir, weight, DelegateState.FILLED);
        log(account.account + " opened " + weight + " " + commodity.getID() + " dir " + dir + " at " + price);
    }

    /**
     * Closes part of a holding at the price: its gain less the closing fee goes to the money, the
     * margin of that part is freed.
     */
    private void close(Account account, Holding holding, double weight, double price) {
        TradeConfig.QuoteConfig commodity = commodities.get(holding.id);
        double units = weight * weightUnit(commodity);
        double gain = (holding.dir == 1 ? price - holding.openPrice : holding.openPrice - price) * units;
        double fee = price * units * commodity.getOpenMarket().getWeightRatio() * commodity.getFeerate();
        account.money += gain - fee;
        if (!LocalDate.now().equals(account.closedDay)) {
            account.closedDay = LocalDate.now();
            account.closedGain = 0;
        }
        account.closedGain += gain - fee;
        holding.margin -= holding.margin * weight / holding.weight;
        holding.weight -= weight;
        if (holding.weight <= 1e-9) {
            account.holdings.remove(holding);
        }
        account.logOrder(commodity, holding.dir == 1 ? 2 : 1, weight, DelegateState.FILLED);
        log(account.account + " closed " + weight + " " + holding.id + " at " + price + ", gain " + gain);
    }

    /**
     * The money not held as margin of holdings or waiting orders.
     */
    private double enableMoney(Account account) {
        double used = 0;
        for (Holding holding : account.holdings) {
            used += holding.margin;
        }
        for (LimitOrder order : account.limitOrders) {
            if (order.state == 0) {
                used += order.margin + order.fee;
            }
        }
        return account.money - used;
    }

    /**
     * The price a new holding of this direction gets: a buy pays the fixed spread above the quote.
     */
    private double openPrice(TradeConfig.QuoteConfig commodity, int dir) {
        double last = lastPrice.applyAsDouble(commodity.getCategoryId());
        return dir == 1 ? last + spread(commodity) : last;
    }

    /**
     * The price a holding of this direction closes at: a sold holding is bought back above the
     * quote.
     */
    private double closePrice(TradeConfig.QuoteConfig commodity, int holdingDir) {
        return openPrice(commodity, holdingDir == 1 ? 2 : 1);
    }

    private static double spread(TradeConfig.QuoteConfig commodity) {
        return commodity.getOpenLimit().getFixSpread() * commodity.getOpenLimit().getMinPriceUnit();
    }

    private static double weightUnit(TradeConfig.QuoteConfig commodity) {
        return commodity.getCategoryUnit() / commodity.getWeight();
    }

    private void push(Account account, Command command, Result body) {
        Connection connection = account.connection;
        if (connection != null) {
            connection.send(command, 0, body);
        }
    }

    private <T> T parse(String body, Class<T> type) {
        return gson.fromJson(body.isEmpty() ? "{}" : body, type);
    }

    private static <T extends Result> T result(T result, int state, String msg) {
        result.state = state;
        result.msg = msg;
        return result;
    }

    private Result body(String key, JsonArray list) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", 0);
        answer.add(key, list);
        return json(answer);
    }

    /**
     * An answer written as given.
     */
    private static Result json(final JsonObject answer) {
        return new Result() {
            @Override
            public String toJson() {
                return answer.toString();
            }
        };
    }

    private static void log(String line) {
        System.out.println("[trade server] " + line);
    }

    /** An account of data/trade.json, with its state. */
    private static class Account {
        String account;
        String password;
        String name;
        double money;
        String fundPassword;
        Bank bank;
        transient String token;
        transient Connection connection;
        boolean protocolSigned;
        /** What the holdings closed on closedDay gained, less the fees. */
        transient double closedGain;
        transient LocalDate closedDay;
        final transient List<Holding> holdings = new ArrayList<>();
        final transient List<LimitOrder> limitOrders = new ArrayList<>();
        final transient List<DelegateOrder> orders = new ArrayList<>();
        final transient List<TransferRecord> transfers = new ArrayList<>();

        Holding holding(String hpid) {
            for (Holding holding : holdings) {
                if (holding.hpid.equals(hpid)) {
                    return holding;
                }
            }
            return null;
        }

        void logOrder(TradeConfig.QuoteConfig commodity, int dir, double weight, DelegateState state) {
            DelegateOrder order = new DelegateOrder();
            order.wareId = commodity.getCode();
            order.buyOrSal = dir == 1 ? BuyOrSalType.BUY : BuyOrSalType.SELL;
            order.num = (int) Math.round(weight);
            order.contNum = state == DelegateState.FILLED ? order.num : 0;
            order.cstatus = state;
            orders.add(order);
        }
    }

    /** The account's bank card: its password and the money on it. */
    private static class Bank {
        String password;
        double balance;
    }

    private static class Holding {
        String hpid;
        String id;
        int dir;
        double weight;
        double openPrice;
        double margin;
        double tp;
        double sl;
        long openTime;

        HoldingOrderNew toModel(TradeConfig.QuoteConfig commodity) {
            HoldingOrderNew model = new HoldingOrderNew();
            model.HPID = hpid;
            model.ID = id;
            model.Name = commodity.getName();
            model.dir = dir;
            model.weight = weight;
            model.OPrice = openPrice;
            model.HPPrice = openPrice;
            model.TPPrice = tp;
            model.SLPrice = sl;
            model.ODate = openTime;
            return model;
        }
    }

    /** A limit order that opens a holding; state as LimitPriceOrder's HandleState. */
    private static class LimitOrder {
        String orderId;
        String id;
        int dir;
        double weight;
        double price;
        double tp;
        double sl;
        double margin;
        double fee;
        int state;
        long time;
        /** Placed above the market: filled once the price rises to it, else once it falls to it. */
        boolean above;

        LimitPriceOrder toModel(TradeConfig.QuoteConfig commodity) {
            LimitPriceOrder model = new LimitPriceOrder();
            model.OrderID = orderId;
            model.ID = id;
            model.Name = commodity.getName();
            model.dir = dir;
            model.weight = weight;
            model.OPrice = price;
            model.TPPrice = tp;
            model.SLPrice = sl;
            model.HandleState = state;
            model.LimitType = 1;
            model.ODate = time;
            return model;
        }
    }

    /**
     * One client's connection: reads its requests one at a time and answers them.
     */
    private class Connection implements Runnable {
        private final Socket socket;
        private final OutputStream out;
        /** The last answers by packet id, for requests sent again. */
        private final Map<Integer, byte[]> answered = new LinkedHashMap<Integer, byte[]>() {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Integer, byte[]> eldest) {
                return size() > 64;
            }
        };

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            out = socket.getOutputStream();
            Thread reader = new Thread(this, "trade server connection");
            reader.setDaemon(true);
            reader.start();
        }

        @Override
        public void run() {
            try {
                InputStream in = socket.getInputStream();
                while (true) {
                    TradePacket request = (TradePacket) codec.decode(in);
                    Command command = command(request.header.wCmd);
                    byte[] again = answered.get(request.header.packetId);
                    if (again != null) {
                        write(again);
                        continue;
                    }
                    if (command == Command.HEART_BEAT) {
                        send(command, request.header.packetId, null);
                        continue;
                    }
                    List<Runnable> after = new ArrayList<>();
                    Result answer = command == null ? result(new Result(), 90000, "未知错误")
                            : answer(this, command, request.body, after);
                    byte[] bytes = frame(request.header.wCmd, request.header.packetId, answer);
                    answered.put(request.header.packetId, bytes);
                    write(bytes);
                    for (Runnable runnable : after) {
                        runnable.run();
                    }
                }
            } catch (IOException e) {
                close();
            }
        }

        void send(Command command, int packetId, Result body) {
            write(frame(command.getId(), packetId, body));
        }

        private byte[] frame(int command, int packetId, Result body) {
            TradePacket packet = new TradePacket(Command.HEART_BEAT, body);
            packet.header.wCmd = command;
            packet.header.packetId = packetId;
            return codec.encode(packet);
        }

        private synchronized void write(byte[] bytes) {
            try {
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            synchronized (TradeServer.this) {
                for (Account account : accounts.values()) {
                    if (account.connection == this) {
                        account.connection = null;
                    }
                }
            }
        }
    }

    private static Command command(int id) {
        for (Command command : Command.values()) {
            if (command.getId() == id) {
                return command;
            }
        }
        return null;
    }
}
