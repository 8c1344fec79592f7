/*
 * Integer rectangle of a reagent strip region: start point, width and height.
 */
package com.dradera.elisa.view.d.bean;

public class ReagentStripData {

    public int iStartX;
    public int iStartY;
    public int iWidth;
    public int iHeight;
}
