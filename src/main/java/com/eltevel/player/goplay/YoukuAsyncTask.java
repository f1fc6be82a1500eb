package com.eltevel.player.goplay;

/**
 * The player package's name for com.youku.phone.YoukuAsyncTask.
 */
public abstract class YoukuAsyncTask<Params, Progress, Result> extends
		com.youku.phone.YoukuAsyncTask<Params, Progress, Result> {
}
