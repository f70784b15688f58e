/*
 * Defines a closed set of singleton markers, one for each step of a plugin pipeline: download and
 * its retries, download validation, install validation, removal of the install file, install, and
 * load. Most steps have start, succeed and failed variants. Each object is stateless and unique,
 * so it can be compared by identity.
 */
package com.lorvodex.petal.core.common

/**
 * Sealed, so every subtype is declared in this file and a when over StateSideEffect can be
 * exhaustive without an else branch.
 */
sealed class StateSideEffect {

    internal object log_start_download : StateSideEffect()

    internal object log_retry_download : StateSideEffect()

    internal object log_download_succeed : StateSideEffect()

    internal object log_download_failed : StateSideEffect()

    /**
     * Sits beside log_retry_download. The name alone gives the limit's value nowhere in this file.
     */
    internal object log_retry_over_limit : StateSideEffect()

    internal object log_start_download_validate : StateSideEffect()

    internal object log_download_validate_succeed : StateSideEffect()

    internal object log_download_validate_failed : StateSideEffect()

    internal object log_start_install_validate : StateSideEffect()

    internal object log_install_validate_succeed : StateSideEffect()

    internal object log_install_validate_failed : StateSideEffect()

    internal object log_remove_install_file : StateSideEffect()

    internal object log_start_install : StateSideEffect()

    internal object log_install_failed : StateSideEffect()

    internal object log_install_succeed : StateSideEffect()

    internal object log_install_failed_retry_download : StateSideEffect()

    internal object log_start_load : StateSideEffect()

    internal object log_load_succeed : StateSideEffect()

    internal object log_load_failed : StateSideEffect()
}
