/*
 * A function object that closes the share panel's bottom sheet through a shared reference that is
 * filled in elsewhere.
 */
package com.lorvodex.dot_agent_page.share

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Ref

/**
 * 关闭分享面板的 BottomSheetDialog。
 */
internal class DismissShareDialogAction(
    private val dialogRef: Ref.ObjectRef<BottomSheetDialog?>,
) : Function0<Unit> {
    override fun invoke() {
        if (PatchProxy.proxyVoid0Para(
                this,
                DismissShareDialogAction::class.java,
                84304
            )
        ) {
            return
        }
        // If the reference is still unset, this throws UninitializedPropertyAccessException, as
        // reading an unassigned lateinit property would.
        val dialog = dialogRef.element
            ?: throw UninitializedPropertyAccessException("lateinit property dialog has not been initialized")
        dialog.dismiss()
    }
}
