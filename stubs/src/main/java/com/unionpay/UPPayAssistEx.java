// Stand-in for the UnionPay payment SDK (a billing service no registry serves): there is no UnionPay
// payment plugin, so no payment is ever made. startPay opens nothing and answers -1 ("plugin not
// installed"); the calling activity then sees no "pay_result" and reports the payment cancelled.
package com.unionpay;

import android.content.Context;

public final class UPPayAssistEx {
    private UPPayAssistEx() {
    }

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return -1;
    }
}
