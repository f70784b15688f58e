// Stand-in for the Tiny SDK's launch result (com.lorvodex.tiny.walify.data.LaunchResult, not in the sources): the
// value the stand-in WalifyConfirm.launch answers.
package com.lorvodex.tiny.walify.data;

public enum LaunchResult {
    SUCCESS
}
