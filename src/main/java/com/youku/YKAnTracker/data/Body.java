/*
 * Holds the statistics records sent as the body of an upload.
 */
package com.youku.YKAnTracker.data;

import java.util.List;

public class Body {
	public List<DataStat> actions;
}
