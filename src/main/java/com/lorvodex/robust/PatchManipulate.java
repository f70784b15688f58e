/*
 * Abstract hooks a subclass fills in: a multi-patch loading flag, fetching patches via callback,
 * downloading a Patch to a File with a listener, and a delay.
 */
package com.lorvodex.robust;

import com.lorvodex.robust.bean.Patch;
import com.lorvodex.robust.external.IFetchPatchCallback;
import com.lorvodex.robust.external.IPatchDownloadListener;

import java.io.File;

public abstract class PatchManipulate {
    public abstract boolean enableMultiPatchLoading();

    public abstract void fetchPatch(IFetchPatchCallback fetchPatchCallback);

    public abstract void download(Patch patch, File file, IPatchDownloadListener iPatchDownloadListener);

    public abstract int downloadDelayTimeMills();
}
