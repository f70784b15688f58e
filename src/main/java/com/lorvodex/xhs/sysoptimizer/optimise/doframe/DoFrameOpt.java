/*
 * Holds a shared Runnable that turns the DoFrameBooster enabled switch off when run.
 */
package com.lorvodex.xhs.sysoptimizer.optimise.doframe;

import com.lorvodex.robust.PatchProxy;

public class DoFrameOpt {
	public static final Runnable resetRunnable = new Runnable() {
		@Override
		public void run() {
			if (PatchProxy.proxyVoid0Para(this, getClass(), 27952)) {
				return;
			}
			DoFrameBooster.setEnabled(false);
		}
	};

}
