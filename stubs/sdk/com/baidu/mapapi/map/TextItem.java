/*
 * Stand-in for the Baidu map SDK v2 (com.baidu.mapapi.map), which no registry serves: a text
 * label of a TextOverlay; align 0 centres it on its point, any other value starts it there.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class TextItem {
	public GeoPoint pt;
	public String text;
	public int fontSize;
	public int align;
	public Symbol.Color fontColor;
}
