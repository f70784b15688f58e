package com.lorvodex.smarttracking.background;

/**
 * 应用状态监听器
 */
public interface ApplicationStateListener {

	/**
	 *  App进入前台
	 *
	 * @param event App前后台事件
	 */
	void onApplicationForeground(ApplicationStateEvent event);

	/**
	 *  App进入后台
	 *
	 * @param event App前后台事件
	 */
	void onApplicationBackground(ApplicationStateEvent event);

}
