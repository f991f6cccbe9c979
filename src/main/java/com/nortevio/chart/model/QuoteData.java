/*
 * Holds one quote point: open, high, low and close prices, volume, average and dates. Gson fills
 * it, with the updatetime, tradedate and value keys mapped by annotation. copy duplicates most
 * fields, and fixDate makes both dates equal.
 */
package com.nortevio.chart.model;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class QuoteData {
  public float open;
  public int index;
  public String percent;
  @SerializedName("updatetime") public DateTime updateTime;
  public float updrop;
  public float high;
  public float low;
  public float close;
  public boolean status = true;
  public float avg;
  public float volume;
  public float totalVolume;
  @SerializedName("tradedate") public DateTime tradeDate;
  public boolean crossTradeDate;
  public String sid;
  private boolean quotePrice;
  @SerializedName("value") public float value;

  public boolean isBull() {
    // Equal close and open counts as not bull.
    return close > open;
  }

  /**
   * totalVolume, sid and quotePrice are not copied and keep their defaults; percent and the
   * DateTime values are shared references.
   */
  public QuoteData copy() {
    QuoteData data = new QuoteData();
    data.open = this.open;
    data.index = this.index;
    data.percent = this.percent;
    data.updateTime = this.updateTime;
    data.updrop = this.updrop;
    data.high = this.high;
    data.low = this.low;
    data.close = this.close;
    data.status = this.status;
    data.avg = this.avg;
    data.volume = this.volume;
    data.tradeDate = this.tradeDate;
    data.crossTradeDate = this.crossTradeDate;
    data.value = this.value;
    return data;
  }

  public void fixDate() {
    // A trade date takes priority over the update time; if both are null, both stay null.
    if (tradeDate != null) {
      updateTime = tradeDate;
    } else {
      tradeDate = updateTime;
    }
  }

  public boolean isQuotePrice() {
    return this.quotePrice;
  }

  public void setQuotePrice(boolean quotePrice) {
    this.quotePrice = quotePrice;
  }
}
