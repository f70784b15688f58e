package com.lorvodex.smarttracking.background;

import java.util.EventObject;

/**
 * 应用状态事件
 */
public class ApplicationStateEvent extends EventObject {

	/** Serial version id */
	private static final long serialVersionUID = 1L;

	/**
	 * Construct a new <code>ApplicationStateEvent</code> object.
	 *
	 * @param source The object on which the event initially occurred.
	 */
	public ApplicationStateEvent(Object source) {
		// EventObject throws IllegalArgumentException on a null source, so a source is required.
		super(source);
	}

}
