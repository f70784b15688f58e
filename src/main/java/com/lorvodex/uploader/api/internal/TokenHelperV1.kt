/*
 * Keeps token bookkeeping for uploads: it deletes cached tokens stored under a type-and-business
 * key, checks a token list for validity and nearness to expiry, names the current carrier or
 * network, and forwards token requests to a TokenService. The companion's requestLocker counter is
 * shared by every instance, and isRequestingToken reports true while it is above zero.
 */
package com.lorvodex.uploader.api.internal

import android.Manifest
import android.content.pm.PackageManager
import androidx.annotation.RequiresPermission
import androidx.core.content.ContextCompat
import com.lorvodex.platform.ContextGetter
import com.lorvodex.robuster.core.logger.Logger
import com.lorvodex.uploader.api.RobusterToken
import com.lorvodex.utils.core.NetworkUtils
import com.lorvodex.utils.core.PhoneUtils
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

internal class TokenHelperV1 {

  val isRequestingToken: Boolean
    get() = requestLocker.get() > 0

  @get:RequiresPermission
  val simOperator: String
    get() {
      // Wifi takes priority over the carrier, and the carrier name is read only when
      // READ_PHONE_STATE is granted; otherwise the value is "unknown".
      val carrierName: String =
        if (NetworkUtils.isWifiConnected()) {
          "wifi"
        } else if (
          ContextCompat.checkSelfPermission(ContextGetter.getContext(), Manifest.permission.READ_PHONE_STATE)
          == PackageManager.PERMISSION_GRANTED
        ) {
          PhoneUtils.getCarrierName()
        } else {
          "unknown"
        }
      return carrierName
    }

  fun removeToken(business: Int, type: String) {
    // For business 2 and type "img" the removed key is "key_token_img_2".
    KVImpl.removeString(getTokenKey(business, type))
    Logger.infoWithTag(TAG, "removeToken type=$type")
  }

  fun verifyToken(list: List<RobusterToken>?): Boolean {
    var verifyCount = 0
    if (!list.isNullOrEmpty()) {
      // Time is compared in seconds, and a token counts only until 600 seconds before its expiry:
      // expiredTime 10000 gives refresh 9400, so a now of 9401 rejects it.
      val now = System.currentTimeMillis() / 1000
      for (item in list) {
        val refresh = item.expiredTime - TimeUnit.MINUTES.toSeconds(10L)
        if (item.checkParams() && now <= refresh) {
          verifyCount++
        }
      }
      Logger.infoWithTag(TAG, "verifyToken $verifyCount, ${list.size}")
      // All tokens must pass; a null or empty list returns false.
      return verifyCount == list.size
    }
    return false
  }

  private fun getTokenKey(business: Int, type: String): String {
    return "key_token_" + type + "_" + business
  }

  /**
   * Unlike the token key, this key has no business part, e.g. type "img" gives
   * "key_req_timestamp_img".
   */
  private fun getTokenTimestamp(type: String): String {
    return "key_req_timestamp_" + type
  }

  private fun requestTokenExp(
    tokenService: TokenService,
    operator: String,
    type: String,
    business: Int = 0,
    env: Int = 0,
    mixed: Boolean = false,
    dynamic: Boolean = false,
    version: Int = 1
  ): Observable<String> {
    return tokenService.getSecurityToken(
      operator, type, business, env, mixed, dynamic, version
    )
  }

  companion object {
    const val MIX_API_VERSION = 3
    const val TAG = "Impl"
    /**
     * Volatile makes a replaced counter visible across threads, while increments on the counter
     * itself are atomic.
     */
    @Volatile
    var requestLocker = AtomicInteger(0)
  }
}
