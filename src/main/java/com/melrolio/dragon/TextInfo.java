/*
 * Mutable holder for a label, a count and an index, starting with an empty label and zero for both
 * numbers.
 */
package com.melrolio.dragon;

public class TextInfo {
    public String label;
    public int count;
    public int index;

    public TextInfo() {
        this.label = "";
        this.count = 0;
        this.index = 0;
    }
}
