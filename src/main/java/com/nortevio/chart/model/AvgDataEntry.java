/*
 * A DataEntry at an x index with a value, plus a flag, false by default, telling whether the point
 * crosses a trade date.
 */
package com.nortevio.chart.model;

public class AvgDataEntry extends DataEntry {
  private boolean crossTradeDate;

  public AvgDataEntry(long xIndex, float value) {
    super(xIndex, value);
  }

  public boolean isCrossTradeDate() {
    return crossTradeDate;
  }

  public void setCrossTradeDate(boolean crossTradeDate) {
    this.crossTradeDate = crossTradeDate;
  }
}
