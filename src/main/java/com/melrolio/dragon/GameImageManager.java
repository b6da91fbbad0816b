package com.melrolio.dragon;

/**
 * The image manager under the name most callers use; the members are those of ImageHelper.
 */
public class GameImageManager extends ImageHelper {
}
