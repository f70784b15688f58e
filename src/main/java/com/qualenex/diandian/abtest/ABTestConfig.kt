/*
 * Exposes experiment flags and numeric settings as read-only properties of a singleton. Each
 * public getter first calls PatchProxy.proxy0Para with its own numeric id. When the returned
 * result reports isSupported, the getter returns that result cast to the property type; otherwise
 * it reads a private Lazy whose initializer does the same check before calling
 * xyExperiment.getValueJustOnce with a key, a Gson type and a default. Experiment values are
 * fetched on first read and reused afterwards, while the getter-level check runs on every read.
 * Several Boolean getters come from comparing a Long setting with 1L rather than from a key of
 * their own.
 */
package com.qualenex.diandian.abtest

import com.google.gson.reflect.TypeToken
import com.lorvodex.abtest.xyExperiment
import com.lorvodex.robust.PatchProxy

object ABTestConfig {

    /**
     * The first read runs the lookup inside rnNoteEnabledLazy. Later reads return the cached value
     * unless the proxy result takes over.
     */
    val rnNoteEnabled: Boolean
        get() {
            val patchProxyResult = PatchProxy.proxy0Para(this, ABTestConfig::class.java, 88762)
            // The proxy result is checked before the Lazy is touched, so a supported result means
            // this read never initialises the Lazy. The cast expects the result to hold a Boolean
            // and throws ClassCastException if it does not.
            return if (patchProxyResult.isSupported) {
                patchProxyResult.result as Boolean
            } else this.rnNoteEnabledLazy.value
        }

    val isTaskEnabled: Boolean
        get() {
            val patchProxyResult = PatchProxy.proxy0Para(this, ABTestConfig::class.java, 88763)
            return if (patchProxyResult.isSupported) {
                patchProxyResult.result as Boolean
            } else this.isTaskEnabledLazy.value
        }

    /**
     * Returns the raw Long from the "dd_xhs_shopping" key, whose default is 0L. Callers interpret
     * the number themselves.
     */
    val strategyModeGuideSwitch: Long
        get() {
            val patchProxyResult = PatchProxy.proxy0Para(this, ABTestConfig::class.java, 88764)
            return if (patchProxyResult.isSupported) {
                return patchProxyResult.result as Long
            } else this.strategyModeGuideSwitchLazy.value
        }

    val mobileInputAdd: Long
        get() {
            val patchProxyResult = PatchProxy.proxy0Para(this, ABTestConfig::class.java, 88765)
            return if (patchProxyResult.isSupported) {
                return patchProxyResult.result as Long
            } else this.mobileInputAddLazy.value
        }

    val isMobileInputAddEnabled: Boolean
        get() {
            val patchProxyResult = PatchProxy.proxy0Para(this, ABTestConfig::class.java, 88766)
            return if (patchProxyResult.isSupported) {
                // Because of ||, isGodCameraEntranceEnabled and its Lazy are only read when
                // mobileInputAdd is not 1L. For example, mobileInputAdd 0L with the entrance
                // enabled gives true, and 2L with the entrance disabled gives false.
                patchProxyResult.result as Boolean
            } else this.mobileInputAdd == 1L || isGodCameraEntranceEnabled
        }

    val isGodCameraEntranceEnabled: Boolean
        get() {
            val patchProxyResult = PatchProxy.proxy0Para(this, ABTestConfig::class.java, 88767)
            return if (patchProxyResult.isSupported) {
                patchProxyResult.result as Boolean
            } else this.isGodCameraEntranceEnabledLazy.value
        }

    val isGodCameraPostToXhsEnabled: Boolean
        get() {
            val patchProxyResult = PatchProxy.proxy0Para(this, ABTestConfig::class.java, 88768)
            return if (patchProxyResult.isSupported) {
                patchProxyResult.result as Boolean
            } else this.isGodCameraPostToXhsEnabledLazy.value
        }

    val isGodCameraMyCreationEnabled: Boolean
        get() {
            val patchProxyResult = PatchProxy.proxy0Para(this, ABTestConfig::class.java, 88769)
            return if (patchProxyResult.isSupported) {
                patchProxyResult.result as Boolean
            } else this.isGodCameraMyCreationEnabledLazy.value
        }

    val defaultNewChatOnMainEntry: Long
        get() {
            val patchProxyResult = PatchProxy.proxy0Para(this, ABTestConfig::class.java, 88770)
            return if (patchProxyResult.isSupported) {
                return patchProxyResult.result as Long
            } else this.defaultNewChatOnMainEntryLazy.value
        }

    val homeExperienceOpt: Long
        get() {
            val patchProxyResult = PatchProxy.proxy0Para(this, ABTestConfig::class.java, 88771)
            return if (patchProxyResult.isSupported) {
                return patchProxyResult.result as Long
            } else this.homeExperienceOptLazy.value
        }

    val isHomeExperienceOptEnabled: Boolean
        get() {
            val patchProxyResult = PatchProxy.proxy0Para(this, ABTestConfig::class.java, 88772)
            return if (patchProxyResult.isSupported) {
                // Only the exact value 1L enables this. The default 0L from homeExperienceOptLazy,
                // or any other number such as 2L, gives false.
                patchProxyResult.result as Boolean
            } else this.homeExperienceOpt == 1L
        }

    val xhsAuthPopupStyle: Long
        get() {
            val patchProxyResult = PatchProxy.proxy0Para(this, ABTestConfig::class.java, 88773)
            return if (patchProxyResult.isSupported) {
                return patchProxyResult.result as Long
            } else this.xhsAuthPopupStyleLazy.value
        }

    /**
     * Has no Lazy of its own and forwards to xhsAuthPopupStyle. One read can therefore pass two
     * proxy checks: first this getter's id, then the delegate's.
     */
    val authPopupStyle: Long
        get() {
            val patchProxyResult = PatchProxy.proxy0Para(this, ABTestConfig::class.java, 88774)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as Long
            }
            return xhsAuthPopupStyle
        }

    val searchPageSize: Long
        get() {
            val patchProxyResult = PatchProxy.proxy0Para(this, ABTestConfig::class.java, 88775)
            return if (patchProxyResult.isSupported) {
                return patchProxyResult.result as Long
            } else this.searchPageSizeLazy.value
        }

    val skillPackInputFlowUpgrade: Long
        get() {
            val patchProxyResult = PatchProxy.proxy0Para(this, ABTestConfig::class.java, 88776)
            return if (patchProxyResult.isSupported) {
                return patchProxyResult.result as Long
            } else this.skillPackInputFlowUpgradeLazy.value
        }

    /**
     * Like isHomeExperienceOptEnabled, this is true only for exactly 1L, and the key's default of
     * 0L makes it false.
     */
    val isSkillPackInputFlowUpgradeEnabled: Boolean
        get() {
            val patchProxyResult = PatchProxy.proxy0Para(this, ABTestConfig::class.java, 88777)
            return if (patchProxyResult.isSupported) {
                patchProxyResult.result as Boolean
            } else this.skillPackInputFlowUpgrade == 1L
        }

    /**
     * Kotlin lazy in its default synchronized mode runs the initializer at most once, even when
     * first reads happen at the same time. It caches whatever the initializer returns, including a
     * proxy result. If the initializer throws, nothing is cached and the next read runs it again.
     */
    private val rnNoteEnabledLazy: Lazy<Boolean> = lazy(object : () -> Boolean {
        override fun invoke(): Boolean {
            // Inside this anonymous function object, this and javaClass refer to the function
            // object, not ABTestConfig, so the proxy call receives that class.
            val patchProxyResult = PatchProxy.proxy0Para(this, javaClass, 88742)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as Boolean
            }
            // The TypeToken subclass carries the Boolean type for the lookup. The default here is
            // true, unlike the godcamera flags, which default to false.
            return xyExperiment.getValueJustOnce("android_rn_replace_h5_switch", object :
                TypeToken<Boolean>() {}.type, true)
        }
    })

    private val isTaskEnabledLazy: Lazy<Boolean> = lazy(object : () -> Boolean {
        override fun invoke(): Boolean {
            val patchProxyResult = PatchProxy.proxy0Para(this, javaClass, 88752)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as Boolean
            }
            return xyExperiment.getValueJustOnce("enable_dots_task", object : TypeToken<Boolean>() {}.type, true)
        }
    })


    /**
     * Backs strategyModeGuideSwitch. Each Lazy below pairs one experiment key, one Gson type and
     * one default with its own proxy id, and is only built on the first read of its getter.
     */
    private val strategyModeGuideSwitchLazy: Lazy<Long> = lazy(object : () -> Long {
        override fun invoke(): Long {
            val patchProxyResult = PatchProxy.proxy0Para(this, javaClass, 88780)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as Long
            }
            return xyExperiment.getValueJustOnce("dd_xhs_shopping", object : TypeToken<Long>() {}.type, 0L)
        }
    })

    private val mobileInputAddLazy: Lazy<Long> = lazy(object : () -> Long {
        override fun invoke(): Long {
            val patchProxyResult = PatchProxy.proxy0Para(this, javaClass, 88791)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as Long
            }
            return xyExperiment.getValueJustOnce("mobile_input_add_entry", object : TypeToken<Long>() {}.type, 0L)
        }
    })

    /**
     * isMobileInputAddEnabled also reads this value indirectly, so the first lookup can happen
     * through that getter even if no caller asks for the entrance flag.
     */
    private val isGodCameraEntranceEnabledLazy: Lazy<Boolean> = lazy(object : () -> Boolean {
        override fun invoke(): Boolean {
            val patchProxyResult = PatchProxy.proxy0Para(this, javaClass, 88754)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as Boolean
            }
            return xyExperiment.getValueJustOnce("godcamera_entrance_enabled", object : TypeToken<Boolean>() {}.type, false)
        }
    })

    private val isGodCameraPostToXhsEnabledLazy: Lazy<Boolean> = lazy(object : () -> Boolean {
        override fun invoke(): Boolean {
            val patchProxyResult = PatchProxy.proxy0Para(this, javaClass, 88759)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as Boolean
            }
            return xyExperiment.getValueJustOnce("godcamera_post_to_xhs_enabled", object : TypeToken<Boolean>() {}.type, false)
        }
    })

    private val isGodCameraMyCreationEnabledLazy: Lazy<Boolean> = lazy(object : () -> Boolean {
        override fun invoke(): Boolean {
            val patchProxyResult = PatchProxy.proxy0Para(this, javaClass, 88760)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as Boolean
            }
            val type = object : TypeToken<Boolean>() {}.type
            return xyExperiment.getValueJustOnce("godcamera_my_creation_enabled", type, false)
        }
    })

    private val defaultNewChatOnMainEntryLazy: Lazy<Long> = lazy(object : () -> Long {
        override fun invoke(): Long {
            val patchProxyResult = PatchProxy.proxy0Para(this, javaClass, 88779)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as Long
            }
            // The default here is 1L, not 0L, so unless the experiment supplies another number,
            // defaultNewChatOnMainEntry reads as 1.
            return xyExperiment.getValueJustOnce("app_cold_start_conversation_mode", object : TypeToken<Long>() {}.type, 1L)
        }
    })

    private val homeExperienceOptLazy: Lazy<Long> = lazy(object : () -> Long {
        override fun invoke(): Long {
            val patchProxyResult = PatchProxy.proxy0Para(this, javaClass, 88778)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as Long
            }
            return xyExperiment.getValueJustOnce("app_home_experience_opt", object : TypeToken<Long>() {}.type, 0L)
        }
    })

    private val xhsAuthPopupStyleLazy: Lazy<Long> = lazy(object : () -> Long {
        override fun invoke(): Long {
            val patchProxyResult = PatchProxy.proxy0Para(this, javaClass, 88753)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as Long
            }
            // The default 2L is also what authPopupStyle returns through its delegation when
            // neither proxy check applies.
            return xyExperiment.getValueJustOnce("app_xhs_auth_popup_style", object : TypeToken<Long>() {}.type, 2L)
        }
    })

    private val searchPageSizeLazy: Lazy<Long> = lazy(object : () -> Long {
        override fun invoke(): Long {
            val patchProxyResult = PatchProxy.proxy0Para(this, javaClass, 88813)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as Long
            }
            // The page size is looked up as a Long with 20L as the default, so a caller wanting an
            // Int count has to convert it.
            return xyExperiment.getValueJustOnce("dots_search_page_size", object : TypeToken<Long>() {}.type, 20L)
        }
    })

    private val skillPackInputFlowUpgradeLazy: Lazy<Long> = lazy(object : () -> Long {
        override fun invoke(): Long {
            val patchProxyResult = PatchProxy.proxy0Para(this, javaClass, 88761)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as Long
            }
            // The stored number only becomes a flag through isSkillPackInputFlowUpgradeEnabled,
            // which compares it with 1L.
            return xyExperiment.getValueJustOnce("dots_skill_pack_input_flow_upgrade_enabled", object : TypeToken<Long>() {}.type, 0L)
        }
    })

    /** Whether the drawer pushes the page aside instead of covering it; off unless the experiment turns it on. */
    private val isDrawerPushModeEnabledLazy: Lazy<Boolean> = lazy {
        // Unlike the other initializers, this one has no proxy check. The elvis operator turns a
        // null from the lookup into false, so the cached value is never null.
        xyExperiment.getValueJustOnce("android_drawer_push_mode", object : TypeToken<Boolean>() {}.type, false) ?: false
    }

    /**
     * This is a function rather than a property getter, and it reads the Lazy directly with no
     * PatchProxy step. The first call fixes the value, and later calls return the same Boolean.
     */
    fun isDrawerPushModeEnabled(): Boolean = isDrawerPushModeEnabledLazy.value
}
