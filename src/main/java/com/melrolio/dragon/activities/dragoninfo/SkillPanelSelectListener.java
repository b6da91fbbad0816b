/*
 * Reacts to a skill pick by showing its info for the panel's dragon, then storing the target's
 * level in the panel's choosedIndex.
 */
package com.melrolio.dragon.activities.dragoninfo;

import com.melrolio.dragon.model.Selection;

class SkillPanelSelectListener implements SkillSelectListener {
    final DragonSkillPanel panel;

    SkillPanelSelectListener(DragonSkillPanel panel) {
        this.panel = panel;
    }

    public void onSkillSelected(Selection selection) {
        panel.showSkillInfo(selection, panel.dragon);
        panel.choosedIndex = selection.getTarget().getLevel();
    }
}
