/*
 * Callback for a click on a list row, given its item, index and view.
 */
package com.melrolio.dragon.ui;

import android.view.View;

public interface IListItemActionListener {
    void onClickItem(Object item, int whichItem, View itemView);
}
