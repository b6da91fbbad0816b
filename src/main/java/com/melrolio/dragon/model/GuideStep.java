/*
 * Turns a guide script asset into GuideStep objects that say what to show at each step. loadGuides
 * reads the asset line by line, passes each line to parse, keeps every step that parses, and links
 * a kept step to the one kept just before it when their ids match or the new id is numeric. parse
 * turns columns into pixel positions, sizes and Android resource ids for the arrow, dragon
 * picture, text, hand and extra picture. Each picture id stays 0 when its column is absent, and
 * toString prints only the parts whose id is nonzero.
 */
package com.melrolio.dragon.model;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.GameImageManager;
import com.melrolio.dragon.GameTextManager;
import com.melrolio.dragon.GameManager;
import com.melrolio.dragon.R;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

// 解析引导步骤配置文件
// 每行以制表符分隔，一个引导步骤可包含箭头、竜图、文字、手和图片
public class GuideStep {
	
	/**
	 * Set only when column 2 is exactly "T" (case-sensitive); any other text leaves it false.
	 */
	private boolean flag = false;
	
	/**
	 * Extra picture position and optional size from column 15, targets from columns 16 and 17,
	 * texture from column 18.
	 */
	private int picX = 0;//图
	private int picY = 0;
	private int picW = 0;
	private int picH = 0;
	private int picId = 0;
	private int picTarget = 0;
	private int picRoot = 0;

	/**
	 * Dragon position and optional size from column 6, texture from column 7.
	 */
	private int dragonX = 0;//竜
	private int dragonY = 0;
	private int dragonW = 0;
	private int dragonH = 0;
	private int dragonPicId = 0;

	/**
	 * Hand position and optional size from column 10, its target from column 11.
	 */
	private int handX = 0;//手
	private int handY = 0;
	private int handW = 0;
	private int handH = 0;

	private int handTarget = 0;
	
	/**
	 * Second hand point from column 12 (x and y only), with its target in column 13.
	 */
	private int handX2 = 0;//手2
	private int handY2 = 0;

	private int handTarget2 = 0;

	/**
	 * Set to R.drawable.teaching_hand whenever column 10 is present; toString prints the hand line
	 * only when this is nonzero.
	 */
	private int handPicId = 0;
	
	private int handRoot = 0;

	/**
	 * Arrow position and optional size from column 3, target and root from columns 4 and 5.
	 */
	private int arrowX = 0;//箭头
	private int arrowY = 0;
	private int arrowW = 0;
	private int arrowH = 0;

	private int arrowPicId = 0;

	private int arrowTarget = 0;
	
	private int arrowRoot = 0;

	/**
	 * String id from column 9; textX and textY come from column 8.
	 */
	private int textId = 0;//文字
	
	private int textX = 0;
	private int textY = 0;

	/**
	 * From column 1; stays 0 when that column is absent.
	 */
	private int step = 0;
	
	/**
	 * An Integer when column 0 is all digits, otherwise the String itself; loadGuides uses this
	 * type to decide linking.
	 */
	private Object id;
	
	/**
	 * Next step in the chain built by loadGuides; null for the last step of a chain and for steps
	 * built by parse alone.
	 */
	private GuideStep next2;
	

	public int getPicX() {
		return picX;
	}

	public int getPicY() {
		return picY;
	}

	public int getPicW() {
		return picW;
	}

	public int getPicH() {
		return picH;
	}

	public int getPicId() {
		return picId;
	}

	public int getPicTarget() {
		return picTarget;
	}

	public int getPicRoot() {
		return picRoot;
	}

	public GuideStep getNext() {
		return next2;
	}

	public Object getId() {
		return id;
	}

	public int getStep() {
		return step;
	}

	public boolean isFlag() {
		return flag;
	}

	public int getArrowX() {
		return arrowX;
	}

	public int getArrowY() {
		return arrowY;
	}

	public int getArrowW() {
		return arrowW;
	}

	public int getArrowH() {
		return arrowH;
	}

	public int getArrowPicId() {
		return arrowPicId;
	}

	public int getArrowTarget() {
		return arrowTarget;
	}

	public int getArrowRoot() {
		return arrowRoot;
	}

	public int getDragonX() {
		return dragonX;
	}

	public int getDragonY() {
		return dragonY;
	}

	public int getDragonW() {
		return dragonW;
	}

	public int getDragonH() {
		return dragonH;
	}

	public int getDragonPicId() {
		return dragonPicId;
	}

	public int getTextId() {
		return textId;
	}

	public int getHandX() {
		return handX;
	}

	public int getHandY() {
		return handY;
	}

	public int getHandW() {
		return handW;
	}

	public int getHandH() {
		return handH;
	}

	public int getHandTarget() {
		return handTarget;
	}

	public int getHandX2() {
		return handX2;
	}

	public int getHandY2() {
		return handY2;
	}

	public int getHandTarget2() {
		return handTarget2;
	}

	public int getHandPicId() {
		return handPicId;
	}

	public int getHandRoot() {
		return handRoot;
	}

	/**
	 * Builds one step from one line, leaving every part whose column is absent at zero. A
	 * malformed number in any cell that is read throws NumberFormatException to the caller.
	 */
	public static GuideStep parse(String input) {
		GuideStep guide = null;

		// Cells are trimmed so spaces around the tabs do not break Integer.parseInt.
		String[] config = StringFormatter.splitByString(input, "\t");
		for (int i = 0; i < config.length; i++) {
			config[i] = config[i].trim();
		}

		// Ten cells (columns 0 to 9) are the minimum; a shorter line yields null and loadGuides
		// skips it.
		if (config != null && config.length >= 10) {
			guide = new GuideStep();
			// Cells after column 10 may be left off; a cell past the end reads as absent (null).
			config = java.util.Arrays.copyOf(config, Math.max(config.length, 19));
			//获取第一列id
			String temp = config[0];
			// The whole id must be digits: "12" becomes Integer 12, while "12a" or "-3" stay
			// Strings.
			boolean matches = temp.matches("\\d+");
			if (matches) {
				guide.id = Integer.parseInt(temp);
			} else {
				guide.id = temp;
			}

			if (isPresent(config[1])) {
				guide.step = Integer.parseInt(config[1]);//step
			}
			
			String flag = config[2];	//flag
			if ("T".equals(flag)) {
			guide.flag = true;
			}

			temp = config[3];	// ArrowPicX,ArrowPicY	====>	ArrowX,ArrowY
			// A present arrow cell always sets arrowPicId; coordinates are read only when the cell
			// starts with a digit, otherwise they stay 0.
			if (isPresent(temp))
			{
				int arrowImage = R.drawable.teaching_arrow;
				if (Character.isDigit(temp.charAt(0))) {
					// An optional "(n)" suffix picks the image: "120,340(2)" gives arrowX 120,
					// arrowY 340 and teaching_arrow2, while any other n keeps teaching_arrow. The
					// suffix is cut off before splitting.
					int index = temp.indexOf('(');
					if(index>-1){	
						int index2 = temp.indexOf( ')');
						if(temp.substring(index+1, index2).equals("2")){
							arrowImage = R.drawable.teaching_arrow2;
						}
						temp = temp.substring(0, index);
					}
					String[] str = temp.split(",");
					guide.arrowX = Integer.parseInt(str[0]);
					guide.arrowY = Integer.parseInt(str[1]);
					// A third and fourth value give width and height, e.g. "10,20,64,32"; the
					// dragon, hand and picture cells follow the same pattern.
					if (str.length>2)
					{
						guide.arrowW = Integer.parseInt(str[2]);
						guide.arrowH = Integer.parseInt(str[3]);
					}
				}
				guide.arrowPicId = arrowImage;
			}
		

			temp = config[4];		// ArrowTarget	====>	ArrowTarget
			if (isPresent(temp)) {
				// Target and root cells hold names that DragonApp.getResourceId turns into ids.
				int drawable = DragonApp.getResourceId(temp);
				guide.arrowTarget = drawable;
			}
			
			temp = config[5];		// ArrowRoot	====>	ArrowRoot
			if (isPresent(temp)) {
				guide.arrowRoot = DragonApp.getResourceId(temp);
			}
			
			temp = config[6];		// DragonX,DragonY	====>	DragonX,DragonY
			if (isPresent(temp)) {
				String[] str = temp.split(",");
				guide.dragonX = Integer.parseInt(str[0]);
				guide.dragonY = Integer.parseInt(str[1]);
				if (str.length>2)
				{
					guide.dragonW = Integer.parseInt(str[2]);
					guide.dragonH = Integer.parseInt(str[3]);
				}
			}
			
			temp = config[7];		// DragonTexture	====>	DragonPicId
			if (isPresent(temp)) {
				// The texture name is cut at its first dot before lookup, so "dragon01.png" is
				// looked up as "dragon01"; column 18 does the same.
				int value = GameImageManager.findDrawableId(temp.substring(0, temp.indexOf(".")));
				guide.dragonPicId = value;
			}
			
			temp = config[8];		// TextPosX,TextPosY	====>	TextPosX,TextPosY
			if(isPresent(temp)) {
				// Read only when the cell starts with a digit, then split at the first comma:
				// "40,300" gives textX 40 and textY 300.
				if (Character.isDigit(temp.charAt(0))) {
					int index = temp.indexOf(',');
					guide.textX = Integer.parseInt(temp.substring(0, index));
					guide.textY = Integer.parseInt(temp.substring(index + 1));
				}
			}
			
			temp = config[9];		// Text		====>	TextId
			if (isPresent(temp)) {
				// Dots become "_dot_" to form the string key, e.g. "guide.intro" is looked up as
				// "guide_dot_intro".
				String key = temp.replace(".", "_dot_");
				guide.textId = GameTextManager.getStringId(key);
			}
			
			temp = config[10];		// HandX,HandY	===>	HandX,HandY
			if (isPresent(temp)) {
				String[] str = temp.split(",");
				guide.handX = Integer.parseInt(str[0]);
				guide.handY = Integer.parseInt(str[1]);
				if (str.length>2)
				{
					guide.handW = Integer.parseInt(str[2]);
					guide.handH = Integer.parseInt(str[3]);
				}
				guide.handPicId = R.drawable.teaching_hand;
			}
			
			temp = config[11];		// HandTarget	===>	HandTarget
			if (isPresent(temp)) {
				guide.handTarget = DragonApp.getResourceId(temp);
			}
			
			temp = config[12];		// HandX2,HandY2	===>	HandX2,HandY2
			if (isPresent(temp)) {
				// Only x and y are read here; any further values are ignored.
				String[] str = temp.split(",");
				guide.handX2 = Integer.parseInt(str[0]);
				guide.handY2 = Integer.parseInt(str[1]);
			}
			
			temp = config[13];		// HandTarget2	===>	HandTarget2
			if (isPresent(temp)) {
				guide.handTarget2 = DragonApp.getResourceId(temp);
			}
			
			temp = config[14];		// HandRoot		===>	HandRoot
			if (isPresent(temp)) {
				guide.handRoot = DragonApp.getResourceId(temp);
			}
			
			temp = config[15];		// PicX,PicY,PicW,PicH	===>	PicX,PicY,PicW,PicH
			if (isPresent(temp)) {
				String[] str = temp.split(",");
				guide.picX = Integer.parseInt(str[0]);
				guide.picY = Integer.parseInt(str[1]);
				if (str.length>2)
				{
				guide.picW = Integer.parseInt(str[2]);
				guide.picH = Integer.parseInt(str[3]);
				}
			}
			
			temp = config[16];		// PicTarget	===>	PicTarget
			if (isPresent(temp)) {
				guide.picTarget = DragonApp.getResourceId(temp);
			}
			
			temp = config[17];		// PicRoot	===>	PicRoot
			if (isPresent(temp)) {
				guide.picRoot = DragonApp.getResourceId(temp);
			}
				
			temp = config[18];		// PicTexture	===>	PicId
			if (isPresent(temp)) {
				guide.picId = GameImageManager.findDrawableId(temp.substring(0, temp.indexOf(".")));
			}
			
			// The parsed step is logged only when GameManager.debugLog is on.
			if (GameManager.debugLog) {
				Log.i("Parsing Guide", guide.toString());
			}

		}

		return guide;
	}

	/**
	 * Returns every kept step in file order, chain heads and followers alike. An IOException from
	 * opening or reading propagates after the stream is closed.
	 */
	public static ArrayList loadGuides(Context context, String fName) throws IOException {
		ArrayList guideList = new ArrayList();
		InputStream is = null;

		GuideStep old = null;
		try {
			is = context.getAssets().open(fName, AssetManager.ACCESS_STREAMING);

			BufferedReader rd = new BufferedReader(new InputStreamReader(is,
					"UTF-8"));
			Logger.log("GuideEntity", "Prepare to read guide data.");
			String line = null;
			while (true) {
				line = rd.readLine();
				if (line == null) {
					break;
				} else {
					GuideStep guide = GuideStep.parse(line);
					if (guide != null) {
						guideList.add(guide);
						// For ids 7, 7, intro, intro, 8: the first 7 links to the second 7, the
						// second 7 does not link to the first intro, the two intros link, and the
						// last intro links to 8.
						if ((old != null)
								&& (guide.id.equals(old.id) || isInteger(guide.id))) {
							old.next2 = guide;
						}
						// old moves only over kept steps, so a skipped short line does not break a
						// chain.
						old = guide;
					}
				}
			}

		} finally {
			// A close failure is only logged, so it neither replaces the returned list nor hides
			// an exception thrown earlier.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					Logger.log("GuideEntity", "Can not close file: "
							+ fName, e);
				}
			}
		}

		Logger.log("GuideEntity", "Finish read.");

		return guideList;
	}

	/**
	 * True only for Integer ids, which parse creates for all-digit first columns.
	 */
	public static boolean isInteger(Object input) {
		return (input instanceof Integer);
	}
	
	private static boolean isPresent(String target) {
		// Null, blank and "N/A" in any letter case, e.g. "n/a", all count as absent.
		return target != null && target.trim().length()>0 && !target.equalsIgnoreCase("N/A");
	}
	
	@Override
	public String toString() {
		// Always prints id and step, then one indented line for each part whose picture or text id
		// is nonzero.
		StringBuilder builder = new StringBuilder("GuideEntity [id=" + id
				+ ", step=" + step + "]");

		if (arrowPicId != 0) {
			builder.append("\n    arrowX=" + arrowX + ", arrowY="
					+ arrowY + ", arrowPicID=" + arrowPicId
					+ ", arrowTarget=" + arrowTarget + ", arrowRoot=" + arrowRoot);
		}

		if (dragonPicId != 0) {
			builder.append("\n    dragonX=" + dragonX + ", dragonY="
					+ dragonY + ", dragonPicID="
					+ dragonPicId);
		}

		if (textId != 0) {
			builder.append("\n    textX=" + textX + ", textY="
					+ textY + ", textID=" + textId);
		}

		if (handPicId != 0) {
			builder.append("\n    handX=" + handX + ", handY="
					+ handY + ", handTarget=" + handTarget
					+ ", handX2=" + handX2 + ", handY2=" + handY2
					+ ", handTarget2=" + handTarget2
					+ ", handPicID=" + handPicId + ", handRoot=" + handRoot);
		}
		
		if (picId != 0) {
			builder.append("\n    picX=" + picX + ", picY="
					+ picY + ", picW=" + picW
					+ ", picH=" + picH + ", picID=" + picId
					+ ", picTarget=" + picTarget + ", picRoot=" + picRoot);
		}

		return builder.toString();
	}
}
