/*
 * Stand-in for the Baidu map SDK v2, which no registry serves: the type of BMapManager.init's
 * listener. The app passes none, so it has nothing to hear.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {
}
