package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.LongUnaryOperator;

/**
 * A local replacement for the app's quote server, for this machine: a socket server that lists
 * the categories of stubs/localserver/data/categories.json and pushes live quotes of them. Each
 * category trades round the clock; its trading day opens at the first minute of its sessions
 * (bondCategory, minutes of the day as the chart reads them). Its price starts at its seed at the
 * open of the previous trading day and moves by a random walk, one trade each tick; the server
 * keeps the path as one-minute bars, from which every field of a quote (open, high, low, previous
 * close, average, volumes, bid and ask with five levels) is computed. Before that the seed is
 * walked back day by day into day bars. Lines are JSON messages with a "type", as
 * com.nortevio.quotation.MessageProxy reads and sends them; a connection gets the quotes of the
 * categories it subscribed, on each tick, and a "qiankun" notice of each of them when a K-line bar
 * closes. The chart data of com.nortevio.chart.service.QuoteService (time shares and K lines,
 * finished bars only) are built from the same path and answered through the content server.
 */
public class QuoteServer {

    private static final long TICK_MS = 500;
    /**
     * Standard deviation of a tick's price change, as a share of the price.
     */
    private static final double TICK_VOLATILITY = 0.00007;
    private static final long MINUTE_MS = 60000;
    /**
     * The K-line periods in minutes whose closing bars the feed notices.
     */
    private static final int[] KLINE_MINUTES = {5, 15, 30, 60, 120, 180, 240};
    /**
     * Day bars walked back from the seed, and the ticks of a day, whose walk they stand for.
     */
    private static final int HISTORY_DAYS = 300;
    private static final long TICKS_PER_DAY = 24 * 60 * MINUTE_MS / TICK_MS;
    /**
     * Bars of a chart answer at most, when the request names no limit.
     */
    private static final int CHART_LIMIT = 300;
    private static final ZoneId ZONE = ZoneId.systemDefault();

    private final Gson gson = new Gson();
    private final Random random = new Random();
    /**
     * The categories as sent, and their list's time stamp: the data file's.
     */
    private final JsonArray categories = new JsonArray();
    private final long timestamp;
    private final Map<String, PricePath> paths = new LinkedHashMap<>();
    private final List<Connection> connections = new CopyOnWriteArrayList<>();

    public QuoteServer(String host, int port) throws IOException {
        File data = new File(System.getProperty("localserver.data", "stubs/localserver/data"), "categories.json");
        timestamp = data.lastModified();
        long now = System.currentTimeMillis();
        String text = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
        for (JsonElement element : new JsonParser().parse(text).getAsJsonArray()) {
            JsonObject category = element.getAsJsonObject();
            PricePath path = new PricePath(category, category.remove("seed").getAsDouble());
            path.fill(now);
            paths.put(category.get("id").getAsString(), path);
            categories.add(category);
        }
        final ServerSocket server = new ServerSocket();
        server.bind(new InetSocketAddress(host, port));
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        new Connection(server.accept());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "quote server");
        accept.setDaemon(true);
        accept.start();
        Executors.newSingleThreadScheduledExecutor(new java.util.concurrent.ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "quote server ticks");
                thread.setDaemon(true);
                return thread;
            }
        }).scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                tick(System.currentTimeMillis());
            }
        }, TICK_MS, TICK_MS, TimeUnit.MILLISECONDS);
        System.out.println("[localserver] quote server on " + host + ":" + port + ", categories in " + data.getAbsolutePath());
    }

    /**
     * The current last price of the category sid.
     */
    public synchronized double last(String sid) {
        return paths.get(sid).last();
    }

    /**
     * One trade of every category, then its quote to each connection that subscribed it, with the
     * notices of the K-line bars that the trade's minute closed.
     */
    private void tick(long now) {
        Map<String, List<String>> messages = new LinkedHashMap<>();
        synchronized (this) {
            for (Map.Entry<String, PricePath> entry : paths.entrySet()) {
                PricePath path = entry.getValue();
                List<String> lines = new ArrayList<>();
                if (path.trade(now)) {
                    for (int minutes : KLINE_MINUTES) {
                        long begin = path.currentBar().time;
                        if ((begin - path.dayStart(begin)) / MINUTE_MS % minutes == 0) {
                            JsonObject qiankun = new JsonObject();
                            qiankun.addProperty("sid", entry.getKey());
                            qiankun.addProperty("field", "QK");
                            qiankun.addProperty("lineType", "k" + minutes + "m");
                            qiankun.addProperty("updateTime", begin - minutes * MINUTE_MS);
                            qiankun.addProperty("beginDateTime", begin);
                            lines.add(message("qiankun", qiankun));
                        }
                    }
                }
                lines.add(message("quote", path.quote()));
                messages.put(entry.getKey(), lines);
            }
        }
        for (Connection connection : connections) {
            for (Map.Entry<String, List<String>> entry : messages.entrySet()) {
                if (connection.subscribed(entry.getKey())) {
                    connection.send(entry.getValue());
                }
            }
        }
    }

    /**
     * The chart data of QuoteService's endpoint (mtdata3, hismtdata2, mkdata or dkdata) for the
     * request's parameters, or null for a category that is not listed.
     */
    public synchronized JsonObject chartData(String endpoint, Map<String, String> p) {
        PricePath path = paths.get(p.get("sid"));
        if (path == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        JsonObject answer = new JsonObject();
        JsonArray data = new JsonArray();
        if (endpoint.equals("mtdata3") || endpoint.equals("hismtdata2")) {
            long today = path.dayStart(now);
            boolean twoDays = endpoint.equals("hismtdata2");
            String since = p.get("updatetime");
            long from = since == null || since.isEmpty() ? 0 : Long.parseLong(since);
            path.timeShare(data, twoDays ? path.dayStart(today - 1) : today, today, from);
            JsonObject info = new JsonObject();
            info.addProperty("tradedate", today);
            info.addProperty("preclose", path.closeBefore(today));
            answer.add("info", info);
        } else {
            List<Bar> bars = path.kline(p.get("quotationType"), now);
            String tradeDate = p.get("tradedate");
            int limit = p.containsKey("limit") ? Integer.parseInt(p.get("limit")) : CHART_LIMIT;
            int from = 0;
            int to = bars.size();
            if (tradeDate != null && !tradeDate.isEmpty()) {
                long time = Long.parseLong(tradeDate);
                while (from < to && bars.get(from).time < time) {
                    from++;
                }
                if ("asc".equals(p.get("sort"))) {
                    to = Math.min(to, from + limit);
                } else {
                    to = from;
                    from = 0;
                }
            }
            for (Bar bar : bars.subList(Math.max(from, to - limit), to)) {
                data.add(path.json(bar));
            }
        }
        answer.add("data", data);
        return answer;
    }

    private String message(String type, JsonObject body) {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.add(type, body);
        return gson.toJson(message);
    }

    /**
     * One client: its requests are answered in order, and its subscription is the set of
     * category ids (null for all of them).
     */
    private class Connection implements Runnable {
        private final Socket socket;
        private final Writer out;
        private Set<String> subscription = Collections.emptySet();

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            connections.add(this);
            Thread reader = new Thread(this, "quote server connection");
            reader.setDaemon(true);
            reader.start();
        }

        @Override
        public void run() {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    answer(new JsonParser().parse(line).getAsJsonObject());
                }
            } catch (IOException e) {
                // the client went away
            }
            close();
        }

        private void answer(JsonObject request) {
            switch (request.get("type").getAsString()) {
                case "categories": {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("type", "categories");
                    answer.addProperty("timestamp", timestamp);
                    if (!request.has("timestamp") || request.get("timestamp").getAsLong() != timestamp) {
                        answer.add("categories", categories);
                    }
                    send(Collections.singletonList(gson.toJson(answer)));
                    break;
                }
                case "subscribe": {
                    Set<String> sids = null;
                    if (request.has("sids")) {
                        sids = new HashSet<>();
                        for (JsonElement sid : request.getAsJsonArray("sids")) {
                            sids.add(sid.getAsString());
                        }
                    }
                    List<String> quotes = new ArrayList<>();
                    synchronized (QuoteServer.this) {
                        subscription = sids;
                        for (Map.Entry<String, PricePath> entry : paths.entrySet()) {
                            if (subscribed(entry.getKey())) {
                                quotes.add(message("quote", entry.getValue().quote()));
                            }
                        }
                    }
                    send(quotes);
                    break;
                }
                case "unsubscribe":
                    synchronized (QuoteServer.this) {
                        subscription = Collections.emptySet();
                    }
                    break;
            }
        }

        boolean subscribed(String sid) {
            synchronized (QuoteServer.this) {
                return subscription == null || subscription.contains(sid);
            }
        }

        synchronized void send(List<String> lines) {
            try {
                for (String line : lines) {
                    out.write(line + "\n");
                }
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        private void close() {
            connections.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
                // closed already
            }
        }
    }

    /**
     * The bars of the list grouped by the key of their start (the start of their group), oldest
     * first, up to the group whose key is current, which has not ended yet.
     */
    private static List<Bar> group(List<Bar> bars, LongUnaryOperator key, long current) {
        List<Bar> grouped = new ArrayList<>();
        for (Bar bar : bars) {
            long time = key.applyAsLong(bar.time);
            if (time >= current) {
                break;
            }
            Bar last = grouped.isEmpty() ? null : grouped.get(grouped.size() - 1);
            if (last == null || last.time != time) {
                last = new Bar(time, bar.open);
                grouped.add(last);
            }
            last.high = Math.max(last.high, bar.high);
            last.low = Math.min(last.low, bar.low);
            last.close = bar.close;
            last.volume += bar.volume;
            last.amount += bar.amount;
        }
        return grouped;
    }

    private static long millis(LocalDate date) {
        return date.atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    private static LocalDate date(long time) {
        return Instant.ofEpochMilli(time).atZone(ZONE).toLocalDate();
    }

    /**
     * A bar of the price path: its start, prices, volume and turnover (price times volume).
     */
    static class Bar {
        final long time;
        final double open;
        double high;
        double low;
        double close;
        long volume;
        double amount;

        Bar(long time, double price) {
            this.time = time;
            open = high = low = close = price;
        }
    }

    /**
     * The price path of one category, as day bars (stamped at their date's midnight) before the
     * previous trading day and one-minute bars from its open up to the current minute, and the
     * quote computed from it.
     */
    class PricePath {
        final JsonObject category;
        final int digits;
        /**
         * The minute of the day at which a trading day opens.
         */
        final int openMinute;
        final List<Bar> days = new ArrayList<>();
        final List<Bar> minutes = new ArrayList<>();
        /**
         * The walk's price, unrounded; trades are at it rounded to the category's digits.
         */
        private double price;
        private long lastVolume;
        private long lastTime;

        PricePath(JsonObject category, double seed) {
            this.category = category;
            digits = category.get("decimalDigits").getAsInt();
            openMinute = Integer.parseInt(category.get("bondCategory").getAsString().split("-")[0].trim());
            price = seed;
        }

        /**
         * The day bars before the previous trading day, walked back from the seed, then trades
         * from that day's open to now, each standing for the ticks of a quarter minute.
         */
        void fill(long now) {
            long start = dayStart(dayStart(now) - 1);
            double close = price;
            double volatility = TICK_VOLATILITY * Math.sqrt(TICKS_PER_DAY);
            for (LocalDate day = date(start).minusDays(1); days.size() < HISTORY_DAYS; day = day.minusDays(1)) {
                double open = close / (1 + random.nextGaussian() * volatility);
                Bar bar = new Bar(millis(day), round(open));
                bar.close = round(close);
                bar.high = round(Math.max(open, close) * (1 + Math.abs(random.nextGaussian()) * volatility / 2));
                bar.low = round(Math.min(open, close) * (1 - Math.abs(random.nextGaussian()) * volatility / 2));
                bar.volume = TICKS_PER_DAY * (1 + random.nextInt(20));
                bar.amount = bar.volume * (open + close) / 2;
                days.add(0, bar);
                close = open;
            }
            for (long time = start; time < now; time += MINUTE_MS / 4) {
                walk(time, MINUTE_MS / 4 / TICK_MS);
            }
            walk(now, 1);
        }

        /**
         * The open of the trading day that holds the time.
         */
        long dayStart(long time) {
            long open = millis(date(time)) + openMinute * MINUTE_MS;
            return open > time ? millis(date(time).minusDays(1)) + openMinute * MINUTE_MS : open;
        }

        /**
         * The finished bars of a K-line type (5m to 240m counted from the trading day's open, 1d
         * stamped at the midnight of the trading day's date, 1w from Monday, 1M from the first),
         * oldest first.
         */
        List<Bar> kline(String type, long now) {
            if (type.endsWith("m")) {
                final long period = Long.parseLong(type.substring(0, type.length() - 1)) * MINUTE_MS;
                LongUnaryOperator key = time -> time - (time - dayStart(time)) % period;
                return group(minutes, key, key.applyAsLong(now));
            }
            List<Bar> daily = new ArrayList<>(days);
            daily.addAll(group(minutes, time -> millis(date(dayStart(time))), millis(date(dayStart(now)))));
            LocalDate today = date(dayStart(now));
            switch (type) {
                case "1w":
                    return group(daily, time -> millis(date(time).minusDays(date(time).getDayOfWeek().getValue() - 1)),
                            millis(today.minusDays(today.getDayOfWeek().getValue() - 1)));
                case "1M":
                    return group(daily, time -> millis(date(time).withDayOfMonth(1)), millis(today.withDayOfMonth(1)));
                default:
                    return daily;
            }
        }

        /**
         * The minutes from the start on (the current one as far as it goes) as time-share points at
         * their start, from the time given on; each point's average price is that of its trading day so far, and the
         * points of today's trading day are marked as crossing the trade date when the previous
         * day's come before them.
         */
        void timeShare(JsonArray points, long start, long today, long from) {
            long day = 0;
            long volume = 0;
            double amount = 0;
            for (Bar bar : minutes) {
                if (bar.time < start) {
                    continue;
                }
                if (dayStart(bar.time) != day) {
                    day = dayStart(bar.time);
                    volume = 0;
                    amount = 0;
                }
                volume += bar.volume;
                amount += bar.amount;
                if (bar.time >= from) {
                    JsonObject point = json(bar);
                    point.addProperty("avg", round(amount / volume));
                    point.addProperty("crossTradeDate", start < today && day == today);
                    points.add(point);
                }
            }
        }

        /**
         * The last close before the time.
         */
        double closeBefore(long time) {
            double close = days.get(days.size() - 1).close;
            for (Bar bar : minutes) {
                if (bar.time >= time) {
                    break;
                }
                close = bar.close;
            }
            return close;
        }

        JsonObject json(Bar bar) {
            JsonObject json = new JsonObject();
            json.addProperty("tradedate", bar.time);
            json.addProperty("open", bar.open);
            json.addProperty("high", bar.high);
            json.addProperty("low", bar.low);
            json.addProperty("close", bar.close);
            json.addProperty("volume", bar.volume);
            json.addProperty("value", bar.amount);
            return json;
        }

        /**
         * One trade now; true when it opens a new minute bar.
         */
        boolean trade(long now) {
            int bars = minutes.size();
            walk(now, 1);
            return minutes.size() > bars && bars > 0;
        }

        private void walk(long time, long ticks) {
            price *= 1 + random.nextGaussian() * TICK_VOLATILITY * Math.sqrt(ticks);
            double last = round(price);
            lastVolume = ticks * (1 + random.nextInt(20));
            lastTime = time;
            long minute = time - Math.floorMod(time, MINUTE_MS);
            if (minutes.isEmpty() || currentBar().time != minute) {
                minutes.add(new Bar(minute, last));
            }
            Bar bar = currentBar();
            bar.high = Math.max(bar.high, last);
            bar.low = Math.min(bar.low, last);
            bar.close = last;
            bar.volume += lastVolume;
            bar.amount += last * lastVolume;
        }

        Bar currentBar() {
            return minutes.get(minutes.size() - 1);
        }

        double last() {
            return currentBar().close;
        }

        /**
         * The quote of the current bar's day: the previous close is the last close before it.
         */
        JsonObject quote() {
            long today = dayStart(currentBar().time);
            double preClose = 0;
            Bar open = null;
            double high = 0;
            double low = Double.MAX_VALUE;
            long volume = 0;
            double amount = 0;
            for (Bar bar : minutes) {
                if (bar.time < today) {
                    preClose = bar.close;
                    continue;
                }
                if (open == null) {
                    open = bar;
                }
                high = Math.max(high, bar.high);
                low = Math.min(low, bar.low);
                volume += bar.volume;
                amount += bar.amount;
            }
            double now = last();
            double step = BigDecimal.ONE.movePointLeft(digits).doubleValue();
            JsonObject quote = new JsonObject();
            String id = category.get("id").getAsString();
            quote.addProperty("id", id.substring(id.indexOf('.') + 1));
            quote.add("market", category.get("market"));
            quote.add("quoteName", category.get("name"));
            quote.addProperty("decimalDigits", digits);
            quote.addProperty("now", now);
            quote.addProperty("open", open.open);
            quote.addProperty("high", high);
            quote.addProperty("low", low);
            quote.addProperty("preClose", preClose);
            quote.addProperty("buy", round(now - step));
            quote.addProperty("sell", round(now + step));
            quote.addProperty("average", round(amount / volume));
            quote.addProperty("tradeVolume", lastVolume);
            quote.addProperty("totalTradeVolume", volume);
            quote.addProperty("dateTime", lastTime);
            JsonObject fiveSales = new JsonObject();
            long bids = levels(fiveSales, "buy", now - step, -step);
            long asks = levels(fiveSales, "sell", now + step, step);
            quote.add("fiveSales", fiveSales);
            quote.addProperty("committeeDiffer", bids - asks);
            quote.addProperty("committeeRatio", BigDecimal.valueOf(100 * (bids - asks)).divide(BigDecimal.valueOf(bids + asks), 2, RoundingMode.HALF_UP) + "%");
            return quote;
        }

        /**
         * Five orders from the best price on, a step apart; returns their total volume.
         */
        private long levels(JsonObject fiveSales, String side, double best, double step) {
            JsonArray orders = new JsonArray();
            long total = 0;
            for (int level = 0; level < 5; level++) {
                JsonObject order = new JsonObject();
                int volume = 1 + random.nextInt(50);
                order.addProperty("value", round(best + level * step));
                order.addProperty("volume", volume);
                orders.add(order);
                total += volume;
            }
            fiveSales.add(side, orders);
            return total;
        }

        private double round(double value) {
            return BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).doubleValue();
        }
    }
}
