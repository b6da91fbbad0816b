/*
 * Contract for building a list row view, returned as a plain Object.
 */
package com.melrolio.dragon.ui;

public interface IListItemViewBuilder {
    Object buildView();
}
