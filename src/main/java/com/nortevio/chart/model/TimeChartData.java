package com.nortevio.chart.model;

/**
 * What the time charts (time-share line and its volume) share: the session axis the points are
 * placed on and the labels under it.
 */
public abstract class TimeChartData {

    private TimerAxis timerAxis;
    private AxisX axisXBottom;

    public void setTimerAxis(TimerAxis timerAxis) {
        this.timerAxis = timerAxis;
    }

    public TimerAxis getTimerAxis() {
        return timerAxis;
    }

    public void setAxisXBottom(AxisX axisXBottom) {
        this.axisXBottom = axisXBottom;
    }

    public AxisX getAxisXBottom() {
        return axisXBottom;
    }
}
