/*
 * Four public ints hold a rectangle's position and size, and Serializable lets it be stored or
 * passed as one value.
 */
package com.obdera.chinaacc.acconline.widget.photoview;

import java.io.Serializable;

/**
 * 裁剪框的位置与尺寸
 */
public class Location implements Serializable {
    public int locX;
    public int locY;
    public int width;
    public int height;
}
