/*
 * Orders skill selections by their target's level, lowest first.
 */
package com.melrolio.dragon.activities.dragoninfo;

import com.melrolio.dragon.model.Selection;

import java.util.Comparator;

class SkillComparator implements Comparator {
    final DragonSkillPanel panel;

    SkillComparator(DragonSkillPanel panel) {
        this.panel = panel;
    }

    /**
     * Levels 3 and 5 give -1, 5 and 3 give 1, and equal levels give 0; only these three values are
     * ever returned.
     */
    public int compareSkills(Selection skill1, Selection skill2) {
        int index1 = skill1.getTarget().getLevel();
        int index2 = skill2.getTarget().getLevel();
        if (index1 < index2) {
            return -1;
        } else if (index1 == index2) {
            return 0;
        } else {
            return 1;
        }
    }

    public int compare(Object o1, Object o2) {
        // Raw Comparator: any element that is not a Selection throws ClassCastException here.
        return compareSkills((Selection) o1, (Selection) o2);
    }
}
