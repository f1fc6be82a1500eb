package com.weldanix;

/**
 * Common supertype of the usage trackers that TGStatistics drives.
 */
public abstract class TrackerBase {
}
