/*
 * Adapts the app's tracking interface onto the static TrackerEvent API, attaching the current
 * Youku.isLogined value to each forwarded event. startNewSession registers the session with the
 * app id, device identifiers and version name; stopSession reports the exit before stopping the
 * session. BaseEvent values choose which TrackerEvent method a tracking call reaches.
 */
package com.youku.service.tracker;

import android.content.Context;

import com.youku.YKAnTracker.TrackerEvent;
import com.youku.YKAnTracker.data.Device;
import com.youku.phone.Youku;

import java.util.ArrayList;

public class TrackerImpl implements ITracker {

	/**
	 * Event kinds passed in by callers; in this class only pageStart, pageExit, netRequest and
	 * netResponse select a TrackerEvent call.
	 */
	public enum BaseEvent {
		suspend, backToFront, pageStart, pageExit, netRequest, netResponse, playRequest, playStart, pauseButton, playButton, playEnd, adPlayStart, adplaEnd, customStart, customEnd
	};

	@Override
	public void startNewSession(Context ctxt) {
		TrackerEvent.startNewSession(ctxt, "YOUR_TRACKER_APP_ID", Youku.GUID, Device.UUID, "Youku", Youku.versionName);
	}

	@Override
	public void stopSession() {
		TrackerEvent.exit(Youku.isLogined);
		TrackerEvent.stopSession();
	}

	@Override
	public void trackPageView(BaseEvent event, String pageName) {
		// Other event kinds are ignored, so a page view call with playStart records nothing.
		if (event == BaseEvent.pageStart) {
			TrackerEvent.pageStart(pageName, Youku.isLogined);
		} else if (event == BaseEvent.pageExit) {
			TrackerEvent.pageExit(pageName, Youku.isLogined);

		}
	}

	@Override
	public void trackNetEvent(BaseEvent event, String uri, String result) {
		// Same selection as trackPageView: result is forwarded only for netResponse.
		if (event == BaseEvent.netRequest) {
			TrackerEvent.netRequest(uri, Youku.isLogined);
		} else if (event == BaseEvent.netResponse) {
			TrackerEvent.netResponse(uri, result, Youku.isLogined);
		}
	}

	@Override
	public void trackBackToFront() {
		TrackerEvent.backToFront(Youku.isLogined);
	}

	@Override
	public void trackPlayRequest(String playType) {

	}

	@Override
	public void trackPlayEvent(BaseEvent event, String playCode) {

	}

	@Override
	public void trackPlayEnd(boolean isFinish) {

	}

	@Override
	public void trackAdPlayEvent(BaseEvent event, boolean isFinish, ArrayList<String> urls) {

	}

	@Override
	public void trackCustomEvent(BaseEvent event, boolean isPlayer, String eventName, String pageName) {

	}

	@Override
	public void start() {
		TrackerEvent.start(Youku.isLogined);
	}

	@Override
	public void trackCustomEventIgnorResult(String eventName, String pageName) {
		// Sends an empty target, so this form matches the three-argument one with target "".
		TrackerEvent.tracker(eventName, pageName, "", Youku.isLogined);
	}

	@Override
	public void trackCustomEventIgnorResult(String eventName, String target, String pageName) {
		// Note the argument order: TrackerEvent takes pageName before target.
		TrackerEvent.tracker(eventName, pageName, target, Youku.isLogined);
	}
}
