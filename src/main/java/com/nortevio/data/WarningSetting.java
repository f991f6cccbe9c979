package com.nortevio.data;

import com.google.gson.Gson;

/**
 * A price warning of one quote (sid) on this device. The server assigns the id; editing only
 * tells whether the list shows the row's editor.
 */
public class WarningSetting {
    private Long id;
    private String deviceId;
    private String sid;
    private double priceNow;
    private double priceTarget;
    public boolean isOpen;
    private long dtUpdateTime;
    private boolean editing;

    /**
     * A new warning, switched on and stamped now, as the list shows it until the server's copy
     * replaces it.
     */
    public WarningSetting(double priceTarget, String deviceId, double priceNow, String sid) {
        this.priceTarget = priceTarget;
        this.deviceId = deviceId;
        this.priceNow = priceNow;
        this.sid = sid;
        this.isOpen = true;
        this.dtUpdateTime = System.currentTimeMillis();
    }

    public Long getId() {
        return id;
    }

    public double getPriceNow() {
        return priceNow;
    }

    public double getPriceTarget() {
        return priceTarget;
    }

    public void setPriceTarget(double priceTarget) {
        this.priceTarget = priceTarget;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public long getDtUpdateTime() {
        return dtUpdateTime;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    /**
     * An independent copy with every field, for the list's snapshot.
     */
    public WarningSetting copy() {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this), WarningSetting.class);
    }
}
