package player;

import android.widget.GridView;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltevel.player.plugin.MediaPlayerDelegate;
import com.eltevel.x86.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.AppHost;
import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class PickerScratchTest {
	@Test
	public void picker() throws Exception {
		AppHost host = new AppHost();
		try {
			host.server.route("/detail", req -> ReplacementServer.Reply.json(new JSONObject().fluentPut("status", "success").fluentPut("detail",
					new JSONObject().fluentPut("episode_total", 6).fluentPut("tag_type", "电视剧").fluentPut("completed", 1).fluentPut("itemCode", "v0101"))));
			host.server.route("/series", req -> {
				JSONArray items = new JSONArray();
				for (int i = 1; i <= 6; i++) items.add(new JSONObject().fluentPut("itemCode", "v010" + i).fluentPut("title", "第" + i + "集").fluentPut("video_stage", i));
				return ReplacementServer.Reply.json(new JSONObject().fluentPut("items", items));
			});
			Screen.media(host, "v0101");
			Screen.media(host, "v0104");
			Screen.open(host, "v0101");
			MediaPlayerDelegate player = Screen.player(host);
			host.current.findViewById(R.id.ib_detail_play_full).performClick();
			host.run(1000);
			Screen.shown(host, R.id.player_controller).performClick();
			View ep = host.current.findViewById(R.id.play_controller_episode);
			System.out.println("EP shown " + ep.isShown() + " " + host.server.requests);
			Screen.shown(host, R.id.play_controller_episode).performClick();
			host.run(300);
			GridView g = (GridView) ((android.view.ViewGroup) Screen.shown(host, R.id.pager)).getChildAt(0);
			System.out.println("grid " + g.getCount() + " " + host.texts());
			g.performItemClick(g.getChildAt(3), 3, 3);
			host.run(2000);
			System.out.println("SRC " + player.isPlaying() + " " + Screen.source(host).replace("\n", " "));
		} finally {
			host.close();
		}
	}
}
