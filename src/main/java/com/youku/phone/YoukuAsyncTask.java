package com.youku.phone;

import android.os.AsyncTask;

/**
 * 应用内的后台任务基类：doInBackground 在工作线程执行，onPreExecute / onPostExecute 在主线程执行。
 */
public abstract class YoukuAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
