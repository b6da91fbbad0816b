/*
 * Five kinds a node can take, from Hot to None.
 */
package com.melrolio.dragon.model;

public enum NodeKind
{
    Hot, Normal, ExploitOnly, Leaf, None,
}
