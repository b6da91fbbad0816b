package com.melrolio.dragon.model;

/**
 * The guide ids under their other name; all of them are in GuideId.
 */
public class GuideKeys extends GuideId {
}
