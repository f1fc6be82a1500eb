/*
 * Maps playback positions across a multi-part HLS playlist in which the player sees one part at a
 * time. setM3u8 splits the playlist at discontinuity or end markers into pieces. addVector turns
 * each piece into a Seg_m3u8 holding the per-entry durations in whole seconds. setSeekProgress and
 * getTrueProgress share the static IndexVector, BeforTotal and LastPorgress to convert between
 * whole-program and per-piece time. All of this state is static, so every instance shares it. The
 * constructor or setM3u8 must run before a seek.
 */
package com.eltevel.player.data;

import com.eltevel.player.tools.F;
import com.youku.util.Logger;

import java.util.Vector;

public class M3u8_Data {

	static Vector<Seg_m3u8> m3u8Vector;
	static int IndexVector;
	static int IndexSeg;

	/**
	 * Total seconds of all pieces before the current one (IndexVector).
	 */
	static int BeforTotal;

	public M3u8_Data() {
		m3u8Vector = new Vector<Seg_m3u8>();
		IndexVector = 0;
		IndexSeg = 0;

	}

	/**
	 * Splits the playlist at DISCONTINUITY or ENDLIST markers and skips the first piece, the header,
	 * when a DISCONTINUITY ends it. The loop stops when neither marker occurs after BeginIndex.
	 */
	public static void setM3u8(String strM3u8) {

		F.out("---------------setM3u8--------------------------------------");
		String strEndA = "#EXT-X-DISCONTINUITY";
		String strEndB = "#EXT-X-ENDLIST";

		int Num = 0;

		int BeginIndex =  0;
		
		m3u8Vector = null;

		m3u8Vector = new Vector<Seg_m3u8>();
		while (true) {
			// Each pass starts its search 20 characters (the DISCONTINUITY marker's length) past
			// the previous marker, which also skips past a shorter ENDLIST. The first search
			// therefore starts at index 20, not 0.
			BeginIndex = BeginIndex + strEndA.length();
			int indexA = strM3u8.indexOf(strEndA, BeginIndex);

			int indexB = strM3u8.indexOf(strEndB, BeginIndex);

			// When only one marker is found, max picks the one that is not -1. When both are
			// found, min picks the nearer one.
			int EndIndex = (indexA == -1 || indexB == -1) ? Math.max(indexA, indexB) : Math.min(
					indexA, indexB);

			if (EndIndex == -1) {
				return;
			} else {
				Num++;

				// 跳过第一段
				if (Num == 1 && EndIndex == indexA) {
					BeginIndex = EndIndex;
					continue;
				}

				// A first piece that ends at ENDLIST is kept whole from index 0. Later pieces
				// begin just past the previous marker.
				String mobile = strM3u8.substring(Num == 1 ? 0 : BeginIndex, EndIndex);
				addVector(mobile);
				BeginIndex = EndIndex;
			}
		}

	}

	/*
	 * ---------------------------添加片源
	 */
	public static void addVector(String strSeg) {
		try {
			String strStart = "#EXTINF:";
			String strEnd = ",";

			int index = 0;

			Seg_m3u8 mobile = null;

			Vector<String> v = new Vector<String>();
			while (true) {
				int indexStart = strSeg.indexOf(strStart, index);

				if (indexStart == -1) {
					break;
				} else {
					indexStart = indexStart + strStart.length();
					int indexEnd = strSeg.indexOf(strEnd, indexStart);
					// "#EXTINF:<n>" without a comma (the #PLSEXTM3U lists) ends at its line's end.
					int lineEnd = strSeg.indexOf("\n", indexStart);
					if (indexEnd == -1 || (lineEnd != -1 && lineEnd < indexEnd)) {
						indexEnd = lineEnd == -1 ? strSeg.length() : lineEnd;
					}

					// Durations may carry a decimal part such as "10.0"; they are rounded
					// to whole seconds.
					String nums = strSeg.substring(indexStart, indexEnd).trim();

					v.add(nums);

					index = indexEnd;

				}
			}
			mobile = new Seg_m3u8();
			mobile.m3u8array = new int[v.size()];
			mobile.totalSecond = 0;
			for (int i = 0; i < v.size(); i++) {

				// Example: "#EXTINF:10.0,\n…#EXTINF:4.6,\n" gives [10, 5] and totalSecond 15. A
				// NumberFormatException at any entry drops the whole piece.
				mobile.m3u8array[i] = (int) Math.round(Double.parseDouble(v.get(i)));
				mobile.totalSecond += mobile.m3u8array[i];
			}

			m3u8Vector.add(mobile);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 设置快进位置
	 */
	public static int setSeekProgress(int msec) {

		int Temptime = msec / 1000;
		int total = 0;
		int newProgress = 0;

		IndexVector = 0;

		for (int i = 0; i < m3u8Vector.size(); i++) {

			// Example: piece totals [30, 20] and msec 43500 give 43 s. Piece 0 covers [0,30), so
			// it is skipped. Piece 1 covers [30,50), so it matches with BeforTotal 30.
			// getstartPoint(13) over entries [10,10] returns 10. The result is 40, returned as
			// 40000.
			if (total <= Temptime
					&& Temptime < m3u8Vector.get(i).totalSecond + total) {

				IndexVector = i;
				BeforTotal = total;
				LastPorgress = 0;

				int pointstart = m3u8Vector.get(IndexVector).getstartPoint(
						Temptime - BeforTotal);
				newProgress = (BeforTotal + pointstart);
				break;
			}

			total += m3u8Vector.get(i).totalSecond;

		}
		// A time past every piece returns 0 with IndexVector 0, and BeforTotal keeps its old
		// value.
		return newProgress * 1000;
	}

	/*
	 * 根据播放器的播放时长 转换成整片源的长度
	 */
	static int LastPorgress = 0;

	public static long getTrueProgress(int MediaProgress) {

		// 进度回到开头且上次进度接近当前片末尾时，切换到下一片
		if (MediaProgress < 3000 && IndexVector < m3u8Vector.size()) {

			// Example: totalSecond 30 and LastPorgress 28500 (above 27000), then a new
			// MediaProgress of 500, moves to the next piece. BeforTotal grows by 30 and the method
			// returns 30500.
			if (LastPorgress > (m3u8Vector.get(IndexVector).totalSecond - 3) * 1000) {

				if (MediaProgress < LastPorgress) {

					BeforTotal += m3u8Vector.get(IndexVector).totalSecond;

					IndexVector++;
				}
			}
		}

		LastPorgress = MediaProgress;

		// LastPorgress must be updated after the check above, so the check compares against the
		// previous call's value.
		return BeforTotal * 1000 + MediaProgress;
	}

	static int t = 0;

	public static class Seg_m3u8 {

		public int totalSecond;

		public int[] m3u8array;

		/**
		 * Returns the start second of the entry that contains piont. It returns 0 when there are
		 * no entries, when piont is past totalSecond, or when piont equals totalSecond and no
		 * entry contains it.
		 */
		public int getstartPoint(int piont) {
			F.out("piont" + piont);
			int newPoint = 0;
			int iPass = 0;// 走了多少点
			if (m3u8array == null || m3u8array.length == 0) {

				return iPass;

			} else {

				if(piont>totalSecond){
					Logger.e("取值越界————————————————————————————");
					return 0;
				}

				for (int i = 0; i < m3u8array.length; i++) {
					if (iPass <= piont && piont < iPass + m3u8array[i]) {
						newPoint = iPass;
						F.out("newPoint:" + newPoint);
						return newPoint;
					} else {

						if (i < m3u8array.length) {
							iPass = iPass + m3u8array[i];
						}
					}
				}

				F.out("换片-----------------------------");
				return 0;
			}

		}

	}
}
