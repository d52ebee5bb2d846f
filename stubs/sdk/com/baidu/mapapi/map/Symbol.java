/*
 * Stand-in for the Baidu map SDK v2 (com.baidu.mapapi.map), which no registry serves: drawing
 * style; here only its colour (0-255 per channel), as TextItem's font colour.
 */
package com.baidu.mapapi.map;

public class Symbol {
	public class Color {
		public int alpha;
		public int red;
		public int green;
		public int blue;
	}
}
