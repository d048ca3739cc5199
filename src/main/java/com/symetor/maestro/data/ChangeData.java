/*
 * Rewrites legacy action lines into a header followed by alpha, scale, rotate and translate
 * sections. Each section is a label and comma-separated groups: four values per alpha, rotate and
 * translate segment and six per scale segment, which are the group sizes AddAnimation reads.
 * Consecutive seven-value keyframes become one segment. Its start is the running sum of the
 * earlier frames' first values, and its changes are differences between the two frames. pos and
 * rate work out the per-segment offsets.
 */
package com.symetor.maestro.data;

/**
 * 兼容处理
 */
public class ChangeData {

	/**
	 * 兼容处理
	 */
	public static String[] convertAction(String[] data) {
		// Lines that do not match the legacy shape below are copied unchanged.
		String[] newData = new String[data.length];
		for (int i = 0; i < data.length; i++) {
			String actionLine = data[i];
			
			String item = data[i];
			String[] item2 = item.split("#&~");
			// Only lines whose fourth part has more than eight comma values are converted, and the
			// two clock types are left as they are.
			if (item2.length > 3) {
				String[] valData = item2[3].split(",");
				if (valData.length > 8) {
					
					// Index 0 is never parsed and stays 0. Frame k holds values 7k-6 to 7k, and
					// values 4 to 7 of the first frame go into the header.
					float[] values = new float[valData.length];

					if (!item2[1].equals("digitalclock") && !item2[1].equals("analogclock")) {

						for (int ii = 1; ii < valData.length; ii++) {

							if (valData[ii].isEmpty()) {
								valData[ii] = "0";
							}

							try {
								values[ii] = Float.valueOf(valData[ii]);
							} catch (NumberFormatException e) {
								values[ii] = 0;
							}

						}

						actionLine = item2[0] + "#&~" + item2[1] + "#&~" + item2[2] + "#&~" + valData[0] + "," + values[4] + "," + values[5] + "," + values[6] + "," + values[7] + ";";

						float curTime = 0;

						// 透明度
						String alphaLine = "alpha";
						// 放大
						String scaleLine = "scale";
						// 旋转
						String rotateLine = "rotate";
						// 移动
						String translateLine = "translate";

						// This counts complete seven-value frames and ignores any trailing values.
						// It is at least 1, and 15 values give 2 frames, which make one segment.
						int num = (valData.length - 1) / 7;
						// 兼容旧的
						if (num > 1) {

							// Each pass joins frame index to frame index+1. The later frame's
							// first value is the duration. Alpha runs from the earlier frame's
							// second value to the later one's, rotation is the change in the third
							// values, and translation is the change in the fourth and fifth
							// values.
							for (int index = 1; index < num; index++) {

								// 上一段数据为 p-6..p，当前段数据为 p+1..p+7
								int p = 7 * index;

								curTime += values[p - 6];

								alphaLine += "," + curTime + "," + values[p + 1] + "," + values[p - 5] + "," + values[p + 2];
								rotateLine += "," + curTime + "," + values[p + 1] + ",0," + (values[p + 3] - values[p - 4]);
								scaleLine += "," + curTime + "," + values[p + 1];// 时间

								// 动画放大倍数
								int initW = (int) values[p - 3];
								int initH = (int) values[p - 2];

								// The sixth and seventh values are floored at 1, so the
								// "later@earlier" ratios written below never have a zero
								// denominator.
								int initSW = (int) Math.max(1, values[p - 1]);
								int initSH = (int) Math.max(1, values[p]);

								int finishW = (int) values[p + 4];
								int finishH = (int) values[p + 5];

								int finishSW = (int) Math.max(1, values[p + 6]);
								int finishSH = (int) Math.max(1, values[p + 7]);

								scaleLine += "," + finishSW + "@" + initSW + "," + finishSH + "@" + initSH;// 放大倍数
								scaleLine += "," + pos(initW, initSW, finishW, finishSW) + "," + pos(initH, initSH, finishH, finishSH);// 移动位置

								// translate 兼容
								translateLine += "," + curTime + "," + values[p + 1];
								translateLine += "," + (finishW - initW) + "," + (finishH - initH);// 移动坐标

							}

						} else {

							// A single frame yields zero-duration groups at its delay that hold
							// its alpha and angle and leave size and position unchanged.
							curTime += values[1];

							alphaLine += "," + curTime + ",0";
							alphaLine += "," + values[2] + "," + values[2];

							rotateLine += "," + curTime + ",0";
							rotateLine += "," + values[3] + "," + values[3];

							scaleLine += "," + curTime + ",0";
							scaleLine += ",1,1,0.5,0.5";

							translateLine += "," + curTime + ",0";
							translateLine += ",0,0";// 移动坐标

						}

						alphaLine += ";";
						scaleLine += ";";
						rotateLine += ";";
						translateLine += ";";

						actionLine += alphaLine;
						actionLine += scaleLine;
						actionLine += rotateLine;
						actionLine += translateLine;

						// A fifth part is carried over, and any parts after it are dropped.
						if (item2.length > 4) {
							actionLine += "#&~" + item2[4];
						}
					}
				}
			}
			newData[i] = actionLine;
		}

		return newData;
	}

	/**
	 * The result is p2 - p1, and s1 and s2 do not affect it.
	 */
	public static float pos(float p1, float s1, float p2, float s2) {

		float x = p2 - p1;

		return x;
	}

	/**
	 * The result is ((p2s*p1 - p1s*p2)/(p2s - p1s) - p2)/p2s. Example: 0, 100, 50, 200 gives
	 * (-5000/100 - 50)/200 = -0.5. With equal sizes the float division gives infinity or NaN
	 * without an exception, and the result is then set to 0.
	 */
	public static float rate(float p1, float p1s, float p2, float p2s) {

		float rate = 0;
		float v = p1s * p2;
		float v1 = p2s * p1;
		float vv = (v1 - v) / (p2s - p1s);
		vv = vv - p2;
		rate = vv / p2s;
		if (p2s - p1s == 0) {
			rate = 0;
		}

		if (vv == 0) {
			rate = 0;
		}

		return rate;
	}

	/**
	 * 兼容处理 去掉 0.0.
	 */
	public static String[] convertActionComic(String[] data) {
		// Any exception thrown inside makes the whole call return null instead of a partial array.
		try {

			String[] newData = new String[data.length];
			for (int i = 0; i < data.length; i++) {
				String actionLine = data[i];
				String item = data[i];
				String[] item2 = item.split("#&~");
				if (item2.length > 9) {
					if (!item2[3].equals("0.0") || !item2[4].equals("0") || !item2[5].equals("0")) {
						actionLine = item2[0] + "#&~" + item2[1] + "#&~" + item2[2] + "#&~" + "0.0#&~" + "0" + "#&~" + "0" + "#&~" + item2[6] + "#&~" + item2[7] + "#&~" + item2[8] + "#&~" + item2[9];
					}
					for (int ii = 3; ii < item2.length; ii++) {
						actionLine += "#&~" + item2[ii];
					}
				}

				String item3 = data[i];
				String[] valData = item3.split("#&~");

				// 数据不足时使用默认数据
				if (valData.length < 10) {
					// The ten-part default gives the header "-1,-1,0,0.0,0.0,0.0,0.0;" and
					// zero-valued groups.
					valData = "-1#&~0#&~0#&~0#&~0#&~0#&~0#&~0#&~0#&~0".split("#&~");
				}
				float[] values = new float[valData.length];
				for (int ii = 3; ii < valData.length; ii++) {
					// 兼容处理 .0.0 结尾的数据
					if (valData[ii].endsWith(".0.0")) {
						valData[ii] = valData[ii].replace(".0.0", ".0");
					}
					// 去掉 0.0.
					if (valData[ii].startsWith("0.0.")) {
						valData[ii] = valData[ii].replace("0.0.", "0.");
					}
					if (valData[ii].equals("")) {
						valData[ii] = "0";
					}
					// As in convertAction, a value that is no number counts as 0.
					try {
						values[ii] = Float.valueOf(valData[ii]);
					} catch (NumberFormatException e) {
						values[ii] = 0;
					}
				}
				// Frame k occupies parts 7k-4 to 7k+2, and parts 6 to 9 are the first frame's last
				// four values.
				actionLine = valData[0] + "," + valData[1] + "," + valData[2] + "," + values[6] + "," + values[7] + "," + values[8] + "," + values[9] + ";";// 初始坐标
				float curTime = 0;

				// 透明度
				String alphaLine = "alpha";
				// 放大
				String scaleLine = "scale";
				// 旋转
				String rotateLine = "rotate";
				// 移动
				String translateLine = "translate";

				int num = (valData.length - 3) / 7;
				// 兼容旧的
				if (num > 1) {

					for (int index = 1; index < num; index++) {
						int p = 7 * index;
						// The walk is the same as in convertAction, shifted by three header parts:
						// the earlier frame starts at p-4 and the later one at p+3.
						curTime += values[p + 3 - 7];

						alphaLine += "," + curTime + "," + values[p + 3] + "," + values[p + 4 - 7] + "," + values[p + 4];
						rotateLine += "," + curTime + "," + values[p + 3] + ",0," + (values[p + 5] - values[p + 5 - 7]);
						scaleLine += "," + curTime + "," + values[p + 3];// 时间
						// 动画放大倍数
						float px1w = values[p + 8 - 7] == 0 ? 0 : values[p + 8] / values[p + 8 - 7];
						float py1w = values[p + 9 - 7] == 0 ? 0 : values[p + 9] / values[p + 9 - 7];
						scaleLine += "," + px1w + "," + py1w;// 放大倍数

						float xrate = rate(values[p + 6 - 7], values[p + 8 - 7], values[p + 6], values[p + 8]);
						float yrate = rate(values[p + 7 - 7], values[p + 9 - 7], values[p + 7], values[p + 9]);
						scaleLine += "," + xrate + "," + yrate;

						translateLine += "," + curTime + "," + values[p + 3];
						translateLine += "," + (values[p + 6] - values[p + 6 - 7]) + "," + (values[p + 7] - values[p + 7 - 7]);// 移动坐标

					}

				} else {

					// A single frame puts -1 in place of part 1 and holds part 4's alpha and part
					// 5's angle at part 3's delay.
					actionLine = valData[0] + ",-1" + "," + valData[2] + "," + values[6] + "," + values[7] + "," + values[8] + "," + values[9] + ";";
					curTime += values[3];

					alphaLine += "," + curTime + ",0";
					alphaLine += "," + (values[4]) + "," + (values[4]);

					rotateLine += "," + curTime + ",0";
					rotateLine += "," + values[5] + "," + values[5];

					scaleLine += "," + curTime + ",0";
					scaleLine += ",1,1,0.5,0.5";

					translateLine += "," + curTime + ",0";
					translateLine += ",0,0";// 移动坐标

				}

				alphaLine += ";";
				scaleLine += ";";
				rotateLine += ";";
				translateLine += ";";

				actionLine += alphaLine;
				actionLine += scaleLine;
				actionLine += rotateLine;
				actionLine += translateLine;

				newData[i] = actionLine;
			}
			return newData;
		} catch (Exception e) {
			return null;
		}

	}

}
