/*
 * Callback for a tapped picture, with separate short-press and long-press hooks.
 */
package com.peltelor.zhongchou.view.touchgallery.GalleryWidget;

/**
* @function 使用自定类实现点击事件回调
* 
*/
public interface OnPicClick {
	public void click();
	public boolean longclick();
}
