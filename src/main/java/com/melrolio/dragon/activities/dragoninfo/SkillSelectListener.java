/*
 * Callback fired when a skill is selected, given the chosen Selection.
 */
package com.melrolio.dragon.activities.dragoninfo;

import com.melrolio.dragon.model.Selection;

public interface SkillSelectListener {
    public void onSkillSelected(Selection skill);
}
