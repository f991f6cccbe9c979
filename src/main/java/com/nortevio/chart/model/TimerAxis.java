/*
 * Models a trading session's time axis and uses it to snap timestamps to bar boundaries.
 * buildFromBondCategory parses a semicolon-separated list of minute ranges into open, end and
 * break times anchored on today. It keeps a display copy and a data copy, and the data copy is one
 * day earlier when isTD is set. getStartTime and fixTime read only the data copy: they count
 * trading minutes from the data open, skip breaks, and take the remainder by the bar period to
 * find a bar's start or end. openTimeOfData is set only in buildFromBondCategory, so those two
 * methods need an axis made there; returnOrCreateAvg2d derives and caches a two-day axis from the
 * display times.
 */
package com.nortevio.chart.model;

import android.util.Log;

import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

public class TimerAxis {
    private static final String TAG = "TimerAxis";
    private static final String START_TIME_OF_DAY = "00:00:00";
    /**
     * Added to a minute offset once a range starting at 0 has been seen, so later times fall on
     * the next calendar day.
     */
    private static final int MINUTES_OF_ONE_DAY = 1440;
    private static final String TIME_PATTERN = "HH:mm:ss";
    private final DateTime openTime;
    private final DateTime endTime;
    /**
     * Breaks on the display axis as start/end pairs; the three-argument constructor starts it
     * empty and buildFromBondCategory fills it.
     */
    private List<RestTime> restTimeList;
    /**
     * Breaks on the data side, one day earlier than restTimeList when isTD; getStartTime and
     * fixTime read only this list.
     */
    private List<RestTime> restTimeListOfData;
    private String timeType;
    /**
     * Two-day axis built on the first call to returnOrCreateAvg2d and reused after that.
     */
    private TimerAxis avg2d;
    private DateTime endTimeOfData;
    private DateTime openTimeOfData;

    /**
     * Keys must match bondCategory exactly; a string not listed here, even one with the same
     * ranges spaced differently, gets type "100" in buildFromBondCategory.
     */
    private static ImmutableMap<String, String> typeMapping = new ImmutableMap.Builder<String, String>()
            .put("360-1440;0-240", "0")
            .put("360-1440;0-360", "1")
            .put("1260-1440;0-150;540-690;810-930", "2")
            .put("540-1440;0-180", "3")
            .put("1260-1440;0-150;540-690;810-900", "4")
            .put("1200-1440;0-150;540-690;810-930", "5")
            .put("480-1440;0-120", "6")
            .put("360-1440;0-315", "7")
            .put("420-1440;0-375", "8")
            .put("420-1440;0-315", "9")
            .put("480-1440;0-375", "10")
            .build();

    public TimerAxis(DateTime openTime, DateTime endTime, String timeType) {
        this.openTime = openTime;
        this.endTime = endTime;
        this.restTimeList = new ArrayList<>();
        this.timeType = timeType;
        this.restTimeListOfData = new ArrayList<>();
    }

    /**
     * Sets only these four fields; the data-side open, end and break list are left unset.
     */
    public TimerAxis(DateTime openTime, DateTime endTime, List<RestTime> restTimeList, String timeType) {
        this.openTime = openTime;
        this.endTime = endTime;
        this.restTimeList = restTimeList;
        this.timeType = timeType;
    }

    public DateTime getOpenTime() {
        return openTime;
    }

    public DateTime getEndTime() {
        return endTime;
    }

    public DateTime getEndTimeOfData() {
        return endTimeOfData;
    }

    public String getTimeType() {
        return timeType;
    }

    public void setRestTimeList(List<RestTime> restTimeList) {
        this.restTimeList = restTimeList;
    }

    public List<RestTime> getRestTimeList() {
        return restTimeList;
    }

    //  根据品种返回当交易时段信息
    public static TimerAxis buildFromBondCategory(String bondCategory, boolean isTD) {
        Log.d(TAG, "===buildTimerAxis before, time:" + System.currentTimeMillis());
        if (bondCategory == null || bondCategory.isEmpty()) return null;
        // Each range is "from-to" in minutes after midnight. For "1260-1440;0-150;540-690;810-930"
        // the list becomes 21:00, 24:00, 24:00, 02:30, 09:00, 11:30, 13:30, 15:30, with the last
        // six on the next day.
        String[] bonds = bondCategory.split(";");
        List<DateTime> list = new ArrayList<>();
        boolean nextDay = false;
        DateTime passDateTime;
        DateTime startOfToday = DateTime.now().withTimeAtStartOfDay();
        for (int i = 0; i < bonds.length; i++) {
            String[] times = bonds[i].split("-");
            // nextDay is never reset, so once a range starts at 0 every later range is also placed
            // on the next day; this check parses times[0] untrimmed, so that field must have no
            // surrounding spaces.
            if (Integer.valueOf(times[0]).intValue() == 0) {
                nextDay = true;
            }
            passDateTime = startOfToday.plusMinutes((nextDay ? MINUTES_OF_ONE_DAY : 0) + Integer.valueOf(times[0].trim()).intValue());
            list.add(passDateTime);
            passDateTime = startOfToday.plusMinutes((nextDay ? MINUTES_OF_ONE_DAY : 0) + Integer.valueOf(times[1].trim()).intValue());
            list.add(passDateTime);
        }
        // Open is the first range's start and end is the last range's end; every point between
        // them is a candidate break edge.
        DateTime openTime = list.get(0);
        DateTime endTime = list.get(list.size() - 1);
        String timeType = "100";
        if (typeMapping.containsKey(bondCategory)) {
            timeType = typeMapping.get(bondCategory);
        }
        TimerAxis timerAxis = new TimerAxis(openTime, endTime, timeType);
        DateTime openTimeOfData = openTime;
        DateTime endTimeOfData = endTime;
        // For isTD only the data-side times move back a day; the display open and end stay as
        // parsed.
        if (isTD) {
            openTimeOfData = minusOneDay(openTimeOfData);
            endTimeOfData = minusOneDay(endTimeOfData);
        }
        timerAxis.openTimeOfData = openTimeOfData;
        timerAxis.endTimeOfData = endTimeOfData;
        List<DateTime> restTimes = new ArrayList<>();
        // Leaves out the outer two points; in the example above the two midnights also drop out,
        // leaving 02:30, 09:00, 11:30, 13:30, which pair into the breaks 02:30–09:00 and
        // 11:30–13:30.
        for (int i = 1; i < list.size() - 1; i++) {
            // 跳过跨日分界点 00:00:00
            if (isStartOfDay(list.get(i))) continue;
            restTimes.add(list.get(i));
        }

        // Reads points in pairs, so the points left after skipping midnights must be even in
        // count, or get(i + 1) throws.
        for (int i = 0; i < restTimes.size(); i += 2) {
            DateTime start = restTimes.get(i);
            DateTime end = restTimes.get(i + 1);
            timerAxis.getRestTimeList().add(new RestTime(start, end));
            DateTime startOfData = start;
            DateTime endOfData = end;
            if (isTD) {
                startOfData = minusOneDay(startOfData);
                endOfData = minusOneDay(endOfData);
            }
            timerAxis.restTimeListOfData.add(new RestTime(startOfData, endOfData));
        }
        Log.d(TAG, "===buildTimerAxis  after, time:" + System.currentTimeMillis());
        return timerAxis;
    }

    public static DateTime minusOneDay(DateTime dateTime) {
        return dateTime.plusDays(-1);
    }

    private static boolean isStartOfDay(DateTime dateTime) {
        // Compares only the formatted clock time, so any point exactly at midnight matches,
        // whatever its date.
        return dateTime.toString(TIME_PATTERN).equals(START_TIME_OF_DAY);
    }


    /**
     * Example with "360-1440;0-240" (open 06:00, end 04:00 the next day, no breaks): the result
     * runs from 06:00 yesterday to 04:00 tomorrow, with one break 04:00–06:00 today. It is built
     * from the display times only, so isTD has no effect on it.
     */
    public TimerAxis returnOrCreateAvg2d() {
        if (avg2d == null) {
            TimerAxis twoDayAxis = new TimerAxis(getOpenTime().plusDays(-1), getEndTime(), getTimeType());
            List<RestTime> restTimeList = new ArrayList<>();
            for (RestTime restTime : getRestTimeList()) {
                restTimeList.add(new RestTime(restTime.getStartTime().plusDays(-1),
                        restTime.getEndTime().plusDays(-1)));
            }
            // The gap between the earlier session's close and this session's open becomes a break,
            // placed between the earlier and the current breaks so the list stays in time order.
            restTimeList.add(new RestTime(getEndTime().plusDays(-1), getOpenTime()));
            for (RestTime restTime : getRestTimeList()) {
                // The current breaks are added as the same objects, not copies.
                restTimeList.add(restTime);
            }
            twoDayAxis.setRestTimeList(restTimeList);
            avg2d = twoDayAxis;
        }
        return avg2d;
    }


    /**
     * Returns the start of the bar of periodInMinute minutes that contains tradeDate, counting
     * only trading minutes from the data-side open.
     */
    public DateTime getStartTime(DateTime tradeDate, Integer periodInMinute) {
        DateTime startTimeOffset = tradeDate;
        DateTime openTimeOffset = openTimeOfData;
        List<RestTime> restTimeListOffset = restTimeListOfData;
        // A time before the data open is taken to belong to the session one day earlier, so open
        // and breaks shift back a day together; only one such shift is made.
        if (tradeDate.isBefore(openTimeOffset)) {
            openTimeOffset = minusOneDay(openTimeOffset);
            restTimeListOffset = minusOneDay(restTimeListOffset);
        }
        // Subtracts each break that ended before tradeDate or strictly contains it, so the
        // distance from the open to startTimeOffset is the trading minutes elapsed.
        for (RestTime restTime : restTimeListOffset) {
            if (tradeDate.isAfter(restTime.getEndTime())
                    || (tradeDate.isAfter(restTime.getStartTime()) && tradeDate.isBefore(restTime.getEndTime()))) {
                startTimeOffset = startTimeOffset.plusMinutes(-Minutes
                        .minutesBetween(restTime.getStartTime(), restTime.getEndTime()).getMinutes());
            }
        }
        int mod = Minutes.minutesBetween(openTimeOffset, startTimeOffset).getMinutes() % periodInMinute;
        // Seconds and millis are cleared here, while minutesBetween above already drops any
        // partial minute.
        DateTime ret = tradeDate.withSecondOfMinute(0).withMillisOfSecond(0).plusMinutes(-mod);
        for (int i = restTimeListOffset.size() - 1; i >= 0; i--) {
            RestTime restTime = restTimeListOffset.get(i);
            // Walking back from the last break, a start inside a break (after its start, up to its
            // end), or before a break that lies whole between it and tradeDate, moves back by the
            // break's length. With period 60 and tradeDate 09:15: 735 minutes minus 390 of break
            // is 345, mod 60 is 45, giving 08:30, which moves back to 02:00.
            if (!restTime.getEndTime().isBefore(ret)
                    && (restTime.getStartTime().isBefore(ret) || restTime.getEndTime().isBefore(tradeDate))) {
                ret = ret.plusMinutes(-Minutes.minutesBetween(restTime.getStartTime(), restTime.getEndTime())
                        .getMinutes());
            }
        }
        return ret;
    }

    /**
     * Returns a new list with every break one day earlier and leaves the input list as it is.
     */
    private List<RestTime> minusOneDay(List<RestTime> restTimeListOfData) {
        List<RestTime> restTimeListTmp = new ArrayList<>();
        for (RestTime restTime : restTimeListOfData) {
            restTimeListTmp.add(new RestTime(minusOneDay(restTime.getStartTime()),
                    minusOneDay(restTime.getEndTime())));
        }
        return restTimeListTmp;
    }

    /**
     * Returns the end of the bar that contains timestamp, pushed past any break the end falls
     * into.
     */
    public DateTime fixTime(long timestamp, int periodInMinute) {
        DateTime tradeDate = new DateTime(timestamp).withSecondOfMinute(0).withMillisOfSecond(0);
        DateTime startTimeOffset = tradeDate;
        DateTime openTimeOffset = openTimeOfData;
        List<RestTime> restTimeListOffset = restTimeListOfData;
        if (tradeDate.isBefore(openTimeOffset)) {
            openTimeOffset = minusOneDay(openTimeOffset);
            restTimeListOffset = minusOneDay(restTimeListOffset);
        }
        for (RestTime restTime : restTimeListOffset) {
            if (tradeDate.isAfter(restTime.getEndTime())
                    || (tradeDate.isAfter(restTime.getStartTime()) && tradeDate.isBefore(restTime.getEndTime()))) {
                startTimeOffset = startTimeOffset.plusMinutes(-Minutes
                        .minutesBetween(restTime.getStartTime(), restTime.getEndTime()).getMinutes());
            }
        }
        // With the 21:00 session above, period 60 and timestamp 02:10: no break has passed, 310
        // minutes since the open give mod 10, so ret is 02:10 − 10 + 60 = 03:00.
        int mod = Minutes.minutesBetween(openTimeOffset, startTimeOffset).getMinutes() % periodInMinute;
        DateTime ret = tradeDate.plusMinutes(-mod + periodInMinute);
        for (RestTime restTime : restTimeListOffset) {
            // 03:00 lies after the start of break 02:30–09:00 and not after its end, so 390
            // minutes are added, giving 09:30; a bar that crosses a break ends after it.
            if (restTime.getStartTime().isBefore(ret) && !restTime.getEndTime().isBefore(ret)) {
                ret = ret.plusMinutes(Minutes.minutesBetween(restTime.getStartTime(), restTime.getEndTime())
                        .getMinutes());
            }
        }
        return ret;
    }

    /**
     * Has no setters, so one RestTime can sit in several lists, as it does in returnOrCreateAvg2d.
     */
    public static class RestTime {
        private DateTime startTime;
        private DateTime endTime;

        public RestTime(DateTime startTime, DateTime endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public DateTime getStartTime() {
            return startTime;
        }

        public DateTime getEndTime() {
            return endTime;
        }
    }
}
