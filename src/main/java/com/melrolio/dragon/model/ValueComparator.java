package com.melrolio.dragon.model;

import java.util.Comparator;

/**
 * Sorts ValueHolder objects in ascending order of the task id, which is the template order.
 */
class ValueComparator implements Comparator
{
    final StageGroup owner;

    ValueComparator( StageGroup stagegroup )
    {
      this.owner = stagegroup;
    }

    public int compareValues(ValueHolder a, ValueHolder b) {
        int valueA = a.getTaskId(), valueB = b.getTaskId();
        // Explicit comparison instead of subtraction, so extreme values cannot overflow the
        // result.
        return  valueA < valueB ? -1 : valueA == valueB ? 0 : 1;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Arguments that are not ValueHolder objects throw ClassCastException.
        return compareValues((ValueHolder)o1, (ValueHolder)o2);
    }


}
