/*
 * LevelManager loads level layouts from text assets, nine levels per file, and parses each layout
 * into a column-by-row grid of bubble codes. It also tracks play state for the current level:
 * bubbles left, bubbles collected, score, percent and stars. The static fields hold progress that
 * every instance shares (best scores, stars, highest level, prop counts) and are stored through
 * GameConfig. Call setTargetScore before addScore, since the score percent divides by the target.
 * goToNextLevel advances the level, saves progress and resets the play state.
 */
package com.gallatia.deluxe.gallatia;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class LevelManager {
	public static final int MAX_LEVEL_NUM = 130;
	public static int colnum = 11;
	public static int rownum = 99;
	public static int bubbleSize = 24;
	public static int bubbleStartX = 187;
	public static int bubbleStartY = 44;
	public static int rowDistance = 21;
	static private int currentLevel = 0;
	public static int curMaxLevel = 0;
	public static int[] scoreRecord = new int[MAX_LEVEL_NUM];
	public static int[] starRecord = new int[MAX_LEVEL_NUM];
	/**
	 * A prop count of -1 marks that prop as locked; goToNextLevel and sendProp only grant or
	 * refill a prop based on this value.
	 */
	public static int propLineNum = -1;
	public static int propColorNum = -1;
	public static int propBombNum = -1;
	public static int sendFlag = 1;

	private int page;
	private Map<String, byte[][]> lvlsMap = new HashMap<String, byte[][]>();
	private final int PAGE_SIZE_OF_LEVEL = 9;
	public final String LINE_SEPARATOR2 = System.getProperty("line.separator")
			+ System.getProperty("line.separator");

	private Context mContext;

	public LevelManager(Context context, int startingLevel) {
		// The grid size is reset before load because getLevel sizes every grid from these static
		// values.
		rownum = 99;
		colnum = 11;
		currentLevel = startingLevel;
		mContext = context;
		load();
		// The starting bubble count is indexed by the level set just above, so the constructor
		// must keep this order.
		curUseBubbleNum = levelBubbleNum[currentLevel];
	}

	public void saveState(Bundle map) {
		map.putInt("LevelManager-currentLevel", currentLevel);
	}

	public void restoreState(Bundle map) {
		currentLevel = map.getInt("LevelManager-currentLevel");
	}

	private String getLevelFileName(int startingLevel) {
		// Each file holds nine levels. For example, levels 0 to 8 map to 1.txt and levels 9 to 17
		// map to 2.txt; level 8 gives (9/9)+1 = 2, and the modulo check brings it back to 1.
		page = (startingLevel + 1) / PAGE_SIZE_OF_LEVEL + 1;
		if ((startingLevel + 1) % PAGE_SIZE_OF_LEVEL == 0) {
			page--;
		}
		Log.e("lv page ", "lvl2/" + page + ".txt");
		return "lvl2/" + page + ".txt";
	}

	private void load() {
		lvlsMap.clear();
		InputStream is;
		try {
			is = mContext.getAssets().open(getLevelFileName(currentLevel));
			int size = is.available();
			byte[] levels = new byte[size];
			is.read(levels);
			is.close();
			parse(levels);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Levels in a file are separated by one blank line, found after carriage returns are stripped.
	 * Each block is keyed by its global level index, so the third block of page 2 gets the key
	 * "11".
	 */
	private void parse(byte b[]) {
		String allLevels = new String(b);
		allLevels = allLevels.replaceAll("\r", "");
		int nextLevel = allLevels.indexOf(LINE_SEPARATOR2);
		// A non-empty file with no blank line is treated as a single level.
		if (nextLevel == -1 && allLevels.trim().length() != 0) {
			nextLevel = allLevels.length();
		}
		int startNum = 0;
		while (nextLevel != -1) {
			String currentLevel = allLevels.substring(0, nextLevel).trim();
			String key = "" + ((page - 1) * PAGE_SIZE_OF_LEVEL + startNum);
			lvlsMap.put(key, getLevel(currentLevel));
			// Trimming after the cut removes the separator and any leading whitespace, so the next
			// search starts at the next level's text.
			allLevels = allLevels.substring(nextLevel).trim();
			if (allLevels.length() == 0) {
				nextLevel = -1;
			} else {
				nextLevel = allLevels.indexOf(LINE_SEPARATOR2);
				if (nextLevel == -1) {
					nextLevel = allLevels.length();
				}
			}
			startNum++;
		}
		// This refers to the static level field, since the local String of the same name is scoped
		// to the loop. It wraps the level back to 0 once it reaches the level count.
		if (currentLevel >= MAX_LEVEL_NUM) {
			currentLevel = 0;
		}

	}

	// 第n关行数及列数，由常量中的行列数设置
	private byte[][] getLevel(String data) {
		// Cells start at -1 (empty). Digits map to 0–9, '-' leaves a cell empty, and 'a' and later
		// letters map to 10 and up. Any other character, such as a space or newline, is skipped
		// without moving the cursor.
		byte[][] temp = new byte[colnum][rownum];
		// 偶数行colnum个 奇数行colnum-1个
		for (int j = 0; j < rownum; j++) {
			for (int i = 0; i < colnum; i++) {
				temp[i][j] = -1;
			}
		}
		int tempX = 0, tempY = 0;
		for (int i = 0; i < data.length(); i++) {
			if (data.charAt(i) >= '0' && data.charAt(i) <= '9') {
				temp[tempX][tempY] = (byte) (data.charAt(i) - '0');
				tempX++;
			} else if (data.charAt(i) == '-') {
				temp[tempX][tempY] = -1;
				tempX++;
			} else if (data.charAt(i) >= 'a') {
				temp[tempX][tempY] = (byte) (data.charAt(i) - 'a' + 10);
				tempX++;
			}

			if (tempX == colnum) {
				tempY++;
				// Data beyond rownum rows is ignored.
				if (tempY == rownum) {
					break;
				}
				// Once a row is full, odd rows start at column 1. So after 11 cells on row 0, the
				// next 10 codes fill row 1.
				tempX = tempY % 2;
			}

		}
		return temp;
	}

	public byte[][] getCurrentLevel() {
		// Moving to a level on another page leaves its key absent, so the page for the current
		// level is loaded again.
		if (lvlsMap == null || !lvlsMap.containsKey(String.valueOf(currentLevel))) {
			load();
		}
		return currentLevel < MAX_LEVEL_NUM ? lvlsMap.get(String.valueOf(currentLevel)) : null;
	}

	public void restartLevel() {
		curCollectNum = 0;
		// The bubble allowance comes from levelBubbleNum for the current level. The other fields
		// return to their start values.
		curUseBubbleNum = levelBubbleNum[currentLevel];
		percent = 0;
		score = 0;
		curStar = 0;
	}

	public void goToNextLevel() {
		currentLevel++;
		if (curMaxLevel <= currentLevel) {
			curMaxLevel = currentLevel;
			GameConfig.getInstance().put("Max_level", curMaxLevel);
		}
		// Reaching level 9, 19 or 29 unlocks the line, color or bomb prop with 3 uses, but only if
		// that prop is still locked.
		if(currentLevel == 9 && propLineNum == -1){
			propLineNum = 3;
			savePropData();
		}
		if(currentLevel == 19 && propColorNum == -1){
			propColorNum = 3;
			savePropData();
		}if(currentLevel == 29 && propBombNum == -1){
			propBombNum = 3;
			savePropData();
		}
		// The wrap happens before the level is stored, so the saved index stays below
		// MAX_LEVEL_NUM. restartLevel then reads the bubble count for the new level.
		if (currentLevel >= MAX_LEVEL_NUM) {
			currentLevel = 0;
		}
		GameConfig.getInstance().put("level", currentLevel);
		restartLevel();
	}

	public void goToFirstLevel() {
		currentLevel = 0;
	}

	public int getLevelIndex() {
		return currentLevel;
	}

	public static int getCurLevel() {
		// This reads the stored level, not the in-memory field.
		return GameConfig.getInstance().get("level", 0);
	}

	int[] levelBubbleNum = { 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20,
			20, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 40, 50, 60, 40, 40, 40,
			40, 40, 40, 50, 40, 50, 40, 50, 50, 50, 60, 60, 50, 70, 50, 50, 50,
			50, 50, 50, 50, 60, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 70,
			70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70,
			70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70,
			100, 120, 100, 80, 100, 100, 70, 50, 80, 100, 80, 120, 100, 100,
			100, 100, 120, 100, 120, 100, 100, 90, 100, 90, 70, 120, 120, 80,
			110, 100, 100, 100 };
	public int isShowBugBubble;

	public void setCollectNum(int num) {
		collectBubblesTotal = num;
	}

	int collectBubblesTotal = 0;

	public int getCollectNum() {
		return collectBubblesTotal;
	}

	int curCollectNum = 0;

	public int getCurCollectNum() {
		return curCollectNum;
	}

	public void addCurCollectNum() {
		curCollectNum++;
	}

	public boolean isCollectFinish() {
		return curCollectNum >= collectBubblesTotal;
	}

	public boolean isGameLose() {
		return curUseBubbleNum <= 0;
	}

	int curUseBubbleNum = 30;

	public int getCurUseBubbleNum() {
		return curUseBubbleNum;
	}

	public void setCollisionBugBubble() {
		// Hitting this bubble costs 3 shots. For example, 2 shots left becomes 0 after the clamp,
		// and isGameLose then returns true.
		curUseBubbleNum = curUseBubbleNum - 3;
		if (curUseBubbleNum < 0) {
			curUseBubbleNum = 0;
		}
		isShowBugBubble++;
	}

	public void setUseBubble(int num) {
		curUseBubbleNum = num;
	}

	public void useBubble() {
		curUseBubbleNum--;
	}

	int percent = 0;
	int score = 0;
	int targetScore = 0;
	int curStar = 0;

	public int getScore() {
		return score;
	}

	public void addScore(int score) {
		this.score = this.score + score;
		// targetScore must be non-zero here, or the division throws. With a target of 300, the
		// star thresholds are 100, 200 and 300; a score of 250 gives percent 83 and 2 stars.
		percent = (this.score * 100) / targetScore;
		if (this.score >= targetScore) {
			curStar = 3;
		} else if (this.score >= (targetScore / 3) * 2) {
			curStar = 2;
		} else if (this.score >= (targetScore / 3)) {
			curStar = 1;
		} else {
			curStar = 0;
		}
	}

	public int getPercent() {
		return percent;
	}

	public int getCurLevelMaxScore() {
		return this.scoreRecord[currentLevel];
	}

	public void saveStarData() {
		// The current stars are merged in first, so the saved list includes this play.
		setLevelStar();
		String starStr = "";
		// Every level's stars are written, as a comma-separated list.
		for (int i = 0; i < MAX_LEVEL_NUM - 1; i++) {
			starStr = starStr + starRecord[i] + ",";
		}
		starStr = starStr + starRecord[MAX_LEVEL_NUM - 1];
		GameConfig.getInstance().put("starrecord", starStr);
	}

	public void saveScoreData() {
		// Only a higher score replaces the stored best. The whole table is then written as a
		// comma-separated list.
		if (score > scoreRecord[currentLevel]) {
			scoreRecord[currentLevel] = score;
		}
		String scoreStr = "";
		for (int i = 0; i < MAX_LEVEL_NUM - 1; i++) {
			scoreStr = scoreStr + scoreRecord[i] + ",";
		}
		scoreStr = scoreStr + scoreRecord[MAX_LEVEL_NUM - 1];
		GameConfig.getInstance().put("scorerecord", scoreStr);
	}

	public void setLevelStar() {
		if (starRecord[currentLevel] < curStar) {
			starRecord[currentLevel] = curStar;
		}
	}

	public int getCurStar() {
		return curStar;
	}

	public static void getLevelData() {
		String starStr = GameConfig.getInstance()
				.get("starrecord", "");
		String scoreStr = GameConfig.getInstance().get(
				"scorerecord", "");
		// Records load only when both lists exist. Both arrays are filled by the star list's
		// positions.
		if (!"".equals(starStr) && !"".equals(scoreStr)) {
			String[] starStrN = starStr.split(",");
			String[] scoreStrN = scoreStr.split(",");
			for (int i = 0, l = starStrN.length; i < l; i++) {
				starRecord[i] = Integer.parseInt(starStrN[i]);
				scoreRecord[i] = Integer.parseInt(scoreStrN[i]);
			}
		}
	}

	public static int[] getStarData() {
		String starStr = GameConfig.getInstance()
				.get("starrecord", "");
		// No level completed yet: an empty list.
		String[] starStrN = "".equals(starStr) ? new String[0] : starStr.split(",");
		int[] scoreRecord = new int[starStrN.length];
		for (int i = 0, l = starStrN.length; i < l; i++) {
			scoreRecord[i] = Integer.parseInt(starStrN[i]);
		}
		return scoreRecord;
	}

	public int getTargetScore() {
		return targetScore;
	}

	public void setTargetScore(int targetScore) {
		// The stored target is twice the given value; passing 150 yields 300.
		this.targetScore = targetScore * 2;
	}

	public static void getCurMaxLevel() {
		curMaxLevel = GameConfig.getInstance().get(
				"Max_level", 0);
	}

	public void saveCurMaxLevel() {
		// This stores the next level as unlocked but leaves curMaxLevel unchanged until
		// getCurMaxLevel reloads it.
		if ((currentLevel + 1) > curMaxLevel) {
			GameConfig.getInstance().put("Max_level",
					currentLevel + 1);
		}
	}

	public static boolean isNextLevelOpen() {
		return currentLevel < curMaxLevel;
	}

	public static void doSendProp() {
		// After 6 plays, one prop is refilled, the play count is reset and saved, and sendFlag
		// cycles 1, 2, 3, 1 so the next refill targets the next prop.
		if (Contents.playTime >= 6) {
			sendProp();
			Contents.playTime = 0;
			savePlayTime();
			sendFlag++;
			if (sendFlag > 3) {
				sendFlag = 1;
			}
			savePropData();
		}
	}

	public int getPropLineNum() {
		return propLineNum;
	}

	public void setPropLineNum(int propLineNum) {
		this.propLineNum = propLineNum;
	}

	public int getPropColorNum() {
		return propColorNum;
	}

	public void setPropColorNum(int propColorNum) {
		this.propColorNum = propColorNum;
	}

	public int getPropBombNum() {
		return propBombNum;
	}

	public void setPropBombNum(int propBombNum) {
		this.propBombNum = propBombNum;
	}

	public static void sendProp() {
		// Only unlocked props are refilled to 3. A locked bomb falls back to the color case, and a
		// locked color prop falls back to the line case. The line case has no fallback.
		switch (sendFlag) {
		case 1:
			if (propLineNum > -1) {
				propLineNum = 3;
			}
			break;
		case 2:
			if (propColorNum > -1) {
				propColorNum = 3;
			}else{
				sendFlag = 1;
				sendProp();
			}
			break;
		case 3:
			if (propBombNum > -1) {
				propBombNum = 3;
			}else{
				sendFlag = 2;
				sendProp();
			}
			break;
		}
	}

	public static void savePlayTime() {
		GameConfig.getInstance().put("playTime",
				Contents.playTime);
	}

	public static void savePropData() {
		GameConfig.getInstance().put("PorpLine",
				propLineNum);
		GameConfig.getInstance().put("PorpColor",
				propColorNum);
		GameConfig.getInstance().put("PorpBomb",
				propBombNum);
		GameConfig.getInstance().put("sendflag",
				sendFlag);
	}

	public static void getPropData() {
		// Missing keys default to -1 (locked) and to a sendFlag of 1. The keys must match those
		// written in savePropData.
		LevelManager.propLineNum = GameConfig.getInstance().get(
				"PorpLine", -1);
		LevelManager.propColorNum = GameConfig.getInstance().get(
				"PorpColor", -1);
		LevelManager.propBombNum = GameConfig.getInstance().get(
				"PorpBomb", -1);
		LevelManager.sendFlag = GameConfig.getInstance().get(
				"sendflag", 1);
	}
	
}
