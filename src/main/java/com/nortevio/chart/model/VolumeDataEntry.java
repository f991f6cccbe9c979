/*
 * A volume data point built from a position and a value, both handed to DataEntry.
 */
package com.nortevio.chart.model;

public class VolumeDataEntry extends DataEntry {

    public VolumeDataEntry(long position, float data) {
        super(position, data);
    }

}
