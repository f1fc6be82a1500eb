/*
 * Declares the statistics calls: session start and stop, page views, network results, the play
 * path from request through events to end, ad plays and custom events. Most calls carry a
 * TrackerImpl.BaseEvent.
 */
package com.youku.service.tracker;

import android.content.Context;

import com.youku.service.tracker.TrackerImpl.BaseEvent;

import java.util.ArrayList;

/**
 * Statistics service, registered in YoukuService.
 */
public interface ITracker {
	void startNewSession(Context ctxt);

	void stopSession();

	void start();

	void trackBackToFront();

	void trackPageView(BaseEvent event, String pageName);

	void trackNetEvent(BaseEvent event, String uri, String result);

	void trackPlayRequest(String playType);

	void trackPlayEvent(BaseEvent event, String playCode);

	void trackPlayEnd(boolean isFinish);

	void trackAdPlayEvent(BaseEvent event, boolean isFinish, ArrayList<String> urls);

	void trackCustomEvent(BaseEvent event, boolean isPlayer, String eventName, String pageName);

	/**
	 * These two overloads take no BaseEvent; the second adds a target between event and page name.
	 */
	void trackCustomEventIgnorResult(String eventName, String pageName);

	void trackCustomEventIgnorResult(String eventName, String target, String pageName);
}
