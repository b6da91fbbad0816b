/*
 * Task categories, each carrying a drawable icon id; NONE and ACHIEVEMENT carry 0 instead.
 */
package com.melrolio.dragon.model;

import com.melrolio.dragon.R;

public enum TaskType {
	NONE(0),
	NEWBY(R.drawable.task_icon_2),
	MAIN(R.drawable.task_icon_2),
	ACHIEVEMENT(0),
	SIDE(R.drawable.task_icon_4),
	DAILY(R.drawable.task_icon_3);

	TaskType(int iconRes) {
		this.iconRes = iconRes;
	}

	public final int iconRes;
}
