/*
 * Previous byte and packet totals per media kind, plus last sample time, for stats deltas.
 */
package com.qiniu.droid.rtc.core;

public class StatsState {
    public long videoBytes;
    public long audioBytes;
    public long videoPacketsLost;
    public long audioPacketsLost;
    public long videoPacketsSent;
    public long audioPacketsSent;
    public long lastSampleTime;
}
