/*
 * Callbacks for clicks on series items, by video id or index, and for cache navigation.
 */
package com.youku.phone.detail;

public interface SeriesItemClickListener {
    public void onGoCachedList();
    public void onGoLocalCache();
    public void onSeriesItemClick(String vid);
    public void onGoRelatedVideo(String position);
	public void onSeriesPointsItemClick(int pos);
}
