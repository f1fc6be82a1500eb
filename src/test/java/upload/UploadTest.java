/*
 * End-to-end tests of uploading. Each test starts at the upload manager, reached through my
 * centre's grid and a login. Tasks are made through the upload form, and the tests check the
 * UploadDB rows, the server's task and received bytes, the cell status texts, toasts and
 * notifications. The server's uploadRate value limits how fast it takes in bytes, so a test can
 * pause or delete a transfer midway; settled() sets it to 0 to let the bytes still in transit
 * arrive. until() runs the app in 200 ms steps and fails with the screen's texts if the condition
 * never holds.
 */
package upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltevel.adapter.UploadPageAdapter;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.LoginActivity;
import com.eltevel.ui.activity.MytudouActivity;
import com.eltevel.ui.activity.NewDetailActivity;
import com.eltevel.ui.activity.UploadActivity;
import com.eltevel.ui.activity.UploadManagerActivity;
import com.eltevel.ui.activity.WebViewActivity;
import com.eltevel.ui.fragment.UploadManagerFragment;
import com.eltevel.ui.fragment.UploadingFragment;
import com.eltevel.upload.UploadDB;
import com.eltevel.upload.UploadInfo;
import com.eltevel.upload.UploadProcessor;
import com.eltevel.x86.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.youku.widget.TudouEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import host.AppHost;

/** Upload, driven from my centre's upload entry after logging in on the login screen it leads to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class UploadTest {
	/** A video bigger than what the sockets between app and server hold, so that a transfer can be caught halfway. */
	private static final int BIG = 16 * 1024 * 1024;
	/**
	 * Created in open() before each test and closed in close() after it.
	 */
	private AppHost host;

	/**
	 * Goes from home to my centre, then to the grid item at position 4, whose login screen leads
	 * straight to the upload manager once the login succeeds.
	 */
	@Before
	public void open() throws Exception {
		host = new AppHost();
		host.launch();
		host.runUntil(HomeActivity.class, 20000);
		// The zone button may not exist yet when home first appears, so the test waits for it
		// before clicking.
		until(() -> host.current.findViewById(R.id.zone) != null);
		host.current.findViewById(R.id.zone).performClick();
		host.runUntil(MytudouActivity.class, 5000);
		GridView grid = (GridView) host.current.findViewById(R.id.grid_mytudou);
		// The view argument is null; the grid only needs the position and id to pick the item.
		grid.performItemClick(null, 4, 4);
		host.runUntil(LoginActivity.class, 5000);
		((EditText) host.current.findViewById(R.id.login_name)).setText("demo@example.com");
		((EditText) host.current.findViewById(R.id.login_pwd)).setText("secret1");
		host.current.findViewById(R.id.user_login).performClick();
		host.runUntil(UploadManagerActivity.class, 10000);
	}

	/**
	 * The wait sits inside try, so the host is closed even if a transfer never stops.
	 */
	@After
	public void close() throws Exception {
		try {
			// no transfer of this test may run on into the next one
			until(() -> !UploadProcessor.isUploading());
		} finally {
			host.close();
		}
	}

	@Test
	public void formMakesTheTask() throws Exception {
		// 64 KiB is small enough to go up quickly, so this test checks the task's fields rather
		// than the transfer.
		File video = video(64 * 1024);
		openForm();
		pick(video);
		type(R.id.UplaodTitleInput, "海边日落");
		type(R.id.UpLoadIntruInput, "傍晚的海");
		((Spinner) host.current.findViewById(R.id.UpLoadchannelInput)).setSelection(1);
		host.run(200);
		// the chosen channel stays through a visit to the agreement page
		host.current.findViewById(R.id.txtAgreement).performClick();
		// runUntil returns the agreement screen, which is finished right away to come back to the
		// form.
		host.runUntil(WebViewActivity.class, 5000).finish();
		host.runUntil(UploadActivity.class, 5000);
		((EditText) host.current.findViewById(R.id.UpLoad_Tag_2)).setText("旅行");
		host.current.findViewById(R.id.UpLoadButton).performClick();
		host.runUntil(UploadManagerActivity.class, 5000);

		UploadInfo task = UploadDB.getAll().get(0);
		assertEquals("海边日落", task.getTitle());
		assertEquals("傍晚的海", task.getDesc());
		// The form joins a fixed first tag and the typed one with a comma.
		assertEquals("我的视频,旅行", task.getTag());
		assertEquals(22, task.getCategory());
		assertEquals(video.getPath(), task.getFilePath());
		// Status 1 is awaited before the server's copy of the task is read, so the server has
		// received the task by then.
		until(() -> UploadDB.getAll().get(0).getStatus() == 1);
		JSONObject sent = lastTask();
		assertEquals("海边日落", sent.getString("title"));
		assertEquals("我的视频,旅行", sent.getString("tags"));
		assertEquals("22", sent.getString("channelId"));
		assertEquals(video.getName(), sent.getString("filename"));
	}

	@Test
	public void formChecksEachInput() throws Exception {
		File video = video(1024);
		openForm();
		host.current.findViewById(R.id.UpLoadButton).performClick();
		host.run(100);
		// The title is the first check, so an empty form reports a missing title before a missing
		// video.
		assertEquals("请填写视频标题", ShadowToast.getTextOfLatestToast());

		// Four rounds of ten characters plus three more make 43 characters. The field keeps the
		// first 40 and shows the length toast.
		type(R.id.UplaodTitleInput, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多出来");
		host.run(100);
		assertEquals(40, ((TudouEditText) host.current.findViewById(R.id.UplaodTitleInput)).getText().length());
		assertEquals("标题最多40个字", ShadowToast.getTextOfLatestToast());
		host.current.findViewById(R.id.UpLoadButton).performClick();
		host.run(100);
		assertEquals("请先选择要上传的视频", ShadowToast.getTextOfLatestToast());

		pick(video);
		((CheckBox) host.current.findViewById(R.id.cbxAgreement)).setChecked(false);
		host.current.findViewById(R.id.UpLoadButton).performClick();
		host.run(100);
		assertEquals("请先阅读并同意上传协议", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		((CheckBox) host.current.findViewById(R.id.cbxAgreement)).setChecked(true);
		// The file vanishes after it was picked, so the form must notice at send time, store no
		// task and stay open.
		assertTrue(video.delete());
		host.current.findViewById(R.id.UpLoadButton).performClick();
		host.run(100);
		assertEquals("所选视频文件不存在，请重新选择", ShadowToast.getTextOfLatestToast());
		assertTrue(UploadDB.getAll().isEmpty());
		assertTrue(host.current instanceof UploadActivity);
	}

	@Test
	public void transferShowsProgressPausesResumesThenTheWholeFile() throws Exception {
		File video = video(BIG);
		// At 400 KiB a second the 16 MiB file takes long enough for the test to inspect and pause
		// the transfer midway.
		host.server.data.put("uploadRate", 400 * 1024);
		makeTask(video);
		until(() -> held() > 400 * 1024);
		assertEquals("上传中", cellText(R.id.status));
		assertEquals(1, notifications().size());
		// apply inflates the notification's RemoteViews into real views, so its title and progress
		// bar can be read.
		View notice = notifications().get(0).contentView.apply(host.current, new FrameLayout(host.current));
		assertEquals("海边日落", ((TextView) notice.findViewById(R.id.notify_text)).getText().toString());
		int shown = ((ProgressBar) notice.findViewById(R.id.notify_processbar)).getProgress();
		// Progress must be strictly between 0 and 100, which shows the transfer is running and
		// unfinished.
		assertTrue(shown > 0 && shown < 100);
		// paused and resumed while the server still takes in the first POST's bytes
		tapTask();
		confirm();
		until(() -> "暂停中".equals(cellText(R.id.status)) && !UploadProcessor.isUploading());
		tapTask();
		// A second POST to the upload path shows the resume opened a new transfer.
		until(() -> host.server.requests.stream().filter(r -> r.startsWith("POST /upload/file")).count() == 2);

		// Lifting the limit lets the rest go at full speed. The server's bytes must then equal the
		// whole file, the notification must be gone and the empty-list image shown.
		host.server.data.put("uploadRate", 0);
		until(() -> UploadProcessor.getTasks().isEmpty());
		assertArrayEquals(Files.readAllBytes(video.toPath()), bytes());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("上传视频成功"));
		assertTrue(notifications().isEmpty());
		assertEquals(View.VISIBLE, UploadingFragment.mCurrentFragment.mImgNone.getVisibility());
	}

	@Test
	public void resumeAfterPauseSendsTheRestFromTheServersPosition() throws Exception {
		File video = video(BIG);
		long held = pauseHalfway(video);
		tapTask();
		until(() -> UploadProcessor.getTasks().isEmpty());
		assertArrayEquals(Files.readAllBytes(video.toPath()), bytes());
		String id = lastTask().getString("id");
		// indexOf gives the order of the requests. The GET for the server's position must exist
		// and come before the POST that starts at exactly the bytes held.
		int asked = host.server.requests.indexOf("GET /upload/file?id=" + id);
		assertTrue(asked >= 0 && asked < host.server.requests.indexOf("POST /upload/file?id=" + id + "&pos=" + held));
	}

	@Test
	public void failedPostMarksTheTaskFailed() throws Exception {
		long held = pauseHalfway(video(BIG));
		// the server forgets the login meanwhile
		host.server.sessions.clear();
		tapTask();
		until(() -> "上传失败".equals(cellText(R.id.status)));
		// Status 2 in UploadDB is the failed state, and the server must hold no more bytes than
		// before the failed attempt.
		assertEquals(2, UploadDB.getAll().get(0).getStatus());
		assertEquals(held, held());
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void editLeftThroughTheBackgroundEndsOnBackAfterReopening() throws Exception {
		pauseHalfway(video(BIG));
		host.current.findViewById(R.id.upload_edit).performClick();
		assertTrue(UploadingFragment.mIsEdit);
		((ViewGroup) host.current.findViewById(android.R.id.content)).getChildAt(0).performClick();
		host.runUntil(HomeActivity.class, 5000);
		host.current.findViewById(R.id.zone).performClick();
		host.runUntil(MytudouActivity.class, 5000);
		((GridView) host.current.findViewById(R.id.grid_mytudou)).performItemClick(null, 4, 4);
		host.runUntil(UploadManagerActivity.class, 5000);
		// mIsEdit survives the reopening, so the first back only ends edit mode and the second one
		// leaves the screen.
		host.current.onBackPressed();
		host.run(100);
		assertFalse(UploadingFragment.mIsEdit);
		assertTrue(host.current instanceof UploadManagerActivity);
		host.current.onBackPressed();
		host.runUntil(MytudouActivity.class, 5000);
	}

	@Test
	public void deleteAllStopsTheTransfer() throws Exception {
		// At 200 KiB a second the transfer is still running when delete-all is confirmed.
		host.server.data.put("uploadRate", 200 * 1024);
		makeTask(video(BIG));
		until(() -> held() > 0);
		host.current.findViewById(R.id.upload_delete_all).performClick();
		confirm();
		until(() -> !UploadProcessor.isUploading());
		// settled() drains the bytes in transit; a total below the file size shows that deleting
		// stopped the transfer.
		assertTrue(settled() < BIG);
		assertTrue(UploadProcessor.getTasks().isEmpty());
		assertTrue(notifications().isEmpty());
		assertEquals(View.VISIBLE, UploadingFragment.mCurrentFragment.mImgNone.getVisibility());
	}

	@Test
	public void uploadedTabPagesRefreshesAndOpensTheDetail() throws Exception {
		// txtRight switches to the uploaded tab, the pager's second page.
		host.current.findViewById(R.id.txtRight).performClick();
		UploadPageAdapter pages = (UploadPageAdapter) UploadManagerFragment.mCurrentFragment.viewpager.getAdapter();
		PullToRefreshGridView list = pages.mSecondPage.mUploadedList;
		GridView grid = list.getRefreshableView();
		// The first page holds 20 items, and pulling up for page 2 adds 4 more, for 24.
		until(() -> grid.getAdapter() != null && grid.getCount() == 20);
		pull(list, false);
		until(() -> grid.getCount() == 24);
		// The email in the request is URL-encoded, so the @ is sent as %40.
		assertTrue(host.server.requests.contains("GET /user/uploads?email=demo%40example.com&page=2&size=20"));
		pull(list, false);
		// A further pull finds no more pages and shows the last-page toast. Pulling down then
		// reloads only the first page.
		until(() -> "已达到最后一页...".equals(ShadowToast.getTextOfLatestToast()));
		pull(list, true);
		until(() -> grid.getCount() == 20);

		grid.performItemClick(null, 0, 0);
		NewDetailActivity detail = host.runUntil(NewDetailActivity.class, 5000);
		// The first item must open its detail screen with the video id in the intent.
		assertEquals("v1701", detail.getIntent().getStringExtra("video_id"));
	}

	// ---------------------------------------------------------------- steps

	/** A video file as the camera leaves one on the device. */
	private File video(int size) throws Exception {
		// The size is part of the file name, so videos of different sizes never share a file.
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/clip" + size + ".mp4");
		file.getParentFile().mkdirs();
		byte[] bytes = new byte[size];
		// Seeding with the size gives the same bytes on every run for a given size.
		new Random(size).nextBytes(bytes);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
		return file;
	}

	/** Taps the uploading tab's first cell, the one that opens the upload form. */
	private void openForm() throws Exception {
		UploadingFragment.mCurrentFragment.mUploadingList.performItemClick(null, 0, 0);
		host.runUntil(UploadActivity.class, 5000);
	}

	/** Taps "choose a video" and hands back the file as the system's picker does. */
	private void pick(File video) throws Exception {
		host.current.findViewById(R.id.btnVideoPick).performClick();
		// Takes the picker request the form started and answers it with RESULT_OK and the file's
		// URI.
		Intent request = shadowOf(host.current).getNextStartedActivityForResult().intent;
		shadowOf(host.current).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
		host.run(100);
	}

	/** Types (or pastes) the text into a form field, as the keyboard does. */
	private void type(int id, String text) {
		// Replacing the whole text of the inner EditText goes through its Editable, so text
		// watchers run, which is how the 40-character cut happens.
		EditText field = ((TudouEditText) host.current.findViewById(id)).mEdtTudou;
		field.getText().replace(0, field.length(), text);
	}

	/** Fills in and sends the form for the video; back on the upload manager. */
	private void makeTask(File video) throws Exception {
		openForm();
		pick(video);
		type(R.id.UplaodTitleInput, "海边日落");
		host.current.findViewById(R.id.UpLoadButton).performClick();
		host.runUntil(UploadManagerActivity.class, 5000);
	}

	/** Starts a slow upload and pauses it from its cell once the server holds part of it; returns what it holds. */
	private long pauseHalfway(File video) throws Exception {
		host.server.data.put("uploadRate", 200 * 1024);
		makeTask(video);
		// Waits until the server holds more than 100 KiB before pausing.
		until(() -> held() > 100 * 1024);
		tapTask();
		// The first tap on a running task asks to confirm the pause.
		assertEquals("亲，确认暂停该视频?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		confirm();
		until(() -> "暂停中".equals(cellText(R.id.status)) && !UploadProcessor.isUploading());
		// The position is read only after the bytes in transit have arrived, so it matches what a
		// resume will ask the server for.
		long held = settled();
		assertTrue(held > 0 && held < video.length());
		assertTrue(notifications().isEmpty());
		return held;
	}

	/** Taps the task's cell (the one after the new-upload cell) in the uploading tab. */
	private void tapTask() throws Exception {
		// Position 1, because position 0 is the cell that opens a new upload form.
		UploadingFragment.mCurrentFragment.mUploadingList.performItemClick(null, 1, 1);
		host.run(100);
	}

	/**
	 * Presses OK on the newest dialog, then runs the app briefly so the choice takes effect.
	 */
	private void confirm() throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(100);
	}

	/** The text of a view in the uploading tab's task cell. */
	private String cellText(int id) {
		GridView grid = UploadingFragment.mCurrentFragment.mUploadingList;
		// Child 1 is the task cell. With only the new-upload cell on screen, the method returns
		// null.
		View cell = grid.getChildCount() > 1 ? grid.getChildAt(1) : null;
		return cell == null ? null : ((TextView) cell.findViewById(id)).getText().toString();
	}

	/** A drag on the list: down from its top edge (refresh) or up from its bottom edge (next page). */
	private void pull(PullToRefreshGridView list, boolean down) throws Exception {
		GridView grid = list.getRefreshableView();
		// Scrolls to the edge where the pull starts, because the list only pulls from its top or
		// bottom.
		grid.setSelection(down ? 0 : grid.getCount() - 1);
		host.run(200);
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		// Starts 50 px in from the chosen edge.
		float y = down ? 50 : list.getHeight() - 50;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves of 40 px, 20 ms apart, then release at 300 ms after a total of 400 px.
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + (down ? 40 : -40) * i, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + (down ? 400 : -400), 0));
		host.run(100);
	}

	// ---------------------------------------------------------------- server and device state

	/** The demo user's newest upload task on the server. */
	private JSONObject lastTask() {
		JSONArray tasks = host.server.userByName("demo").getJSONArray("uploadTasks");
		// The server's newest task is the last in the demo user's list; without tasks the method
		// returns null.
		return tasks == null || tasks.isEmpty() ? null : tasks.getJSONObject(tasks.size() - 1);
	}

	private byte[] bytes() {
		JSONObject task = lastTask();
		// The server keeps a task's received bytes in a ByteArrayOutputStream. Without a task,
		// this returns an empty array.
		return task == null ? new byte[0] : ((ByteArrayOutputStream) task.get("bytes")).toByteArray();
	}

	private long held() {
		return bytes().length;
	}

	/** What the server holds once the bytes still on their way (at full speed now) have come in. */
	private long settled() throws Exception {
		// Lifts the limit, then reads twice 300 ms apart until the readings agree. For example,
		// 300 KiB then 310 KiB repeats the loop, while 310 then 310 returns 310.
		host.server.data.put("uploadRate", 0);
		long held;
		do {
			held = held();
			host.run(300);
		} while (held != held());
		return held;
	}

	/** The notifications on the status bar (only uploads show any here). */
	private List<Notification> notifications() {
		NotificationManager nm = (NotificationManager) host.app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications();
	}

	/** Runs the app until the condition holds (at most about 15 s). */
	private void until(Callable<Boolean> condition) throws Exception {
		// At most 75 steps of 200 ms, about 15 s of running. The final assertion checks the
		// condition once more, so the test fails when time runs out.
		for (int i = 0; i < 75 && !condition.call(); i++) {
			host.run(200);
		}
		assertTrue("condition not met; screen: " + host.texts(), condition.call());
	}
}
