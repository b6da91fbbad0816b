/*
 * Holds the identity, size, position, drawing attributes and child list of one scene node as plain
 * fields, with no derived values or checks.
 */
package com.melrolio.dragon.model;

import java.util.ArrayList;

public class SceneNode {
    private int id;
    private String name;
    private float scale;
    private int width;
    private int extra;
    private int height;
    private int posX;
    private int posY;
    private int layer;
    private int group;
    private int flags;
    private int frame;
    private int color;
    private int depth;
    private int offsetX;
    private int offsetY;
    /**
     * Built once in the constructor and never replaced, so getChildren always returns the same
     * list and children are added or removed through it.
     */
    private ArrayList children;

    /**
     * Only some fields are set here. layer, group, flags, frame, color, depth and the offsets
     * start at zero through Java defaults, and scale starts at 0.0 rather than 1.
     */
    public SceneNode() {
        id = 0;
        name = "";
        scale = 0.0F;
        width = 0;
        extra = 0;
        height = 0;
        posX = 0;
        posY = 0;
        // The list is raw, so the types of child elements are not checked when they are added.
        children = new ArrayList();
    }

    public int getId() {
        return id;
    }

    public void setScale(float s) {
        scale = s;
    }

    public void setId(int id) {
        this.id = id;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWidth(int width) {
        this.width = width;
    }


    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }


    public int getHeight() {
        return height;
    }

    public void setPosX(int posX) {
        this.posX = posX;
    }


    public int getPosX() {
        return posX;
    }

    public void setPosY(int posY) {
        this.posY = posY;
    }


    public int getPosY() {
        return posY;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public int getLayer() {
        return layer;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getGroup() {
        return group;
    }

    /**
     * flags, frame, depth, scale and the offsets have setters but no getters in this class.
     */
    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getColor() {
        return color;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public ArrayList getChildren() {
        return children;
    }

    public void setColor(int c) {
        color = c;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }
}
