/*
 * Gets, checks and hands out upload tokens for one upload, and tracks which file ID each file path
 * is bound to. fetchAndVerifyTokens reads cached permit JSON and keeps it only when verifyToken
 * accepts every entry; otherwise requestTokens gets permits from a configured delegate or a
 * TokenService, persists the JSON and records each permit's file IDs as available.
 * selectAvailableToken picks the best usable token, binds it to this file and sets its fileId
 * status to false. notifyUploadStart records that fileId as pending for the path from
 * currentAvailableToken, and success or failure deletes the record. All records live in
 * TokenPermitHelper, keyed by token and upload type.
 */
package com.lorvodex.uploader.api.internal

import android.annotation.SuppressLint
import com.google.gson.Gson
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robuster.core.logger.Logger
import com.lorvodex.skynet.Skynet
import com.lorvodex.uploader.api.MixedToken
import com.lorvodex.uploader.api.RobusterConfiguration
import com.lorvodex.uploader.api.RobusterParams
import com.lorvodex.uploader.api.RobusterTokenPermit
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

open class UploadFlowImplV2(
    uploaderParams: RobusterParams
) : UploaderFlow(uploaderParams) {

    companion object {
        private const val TAG = "FlowV2"
    }

    override fun notifyUploadStart() {
        // Every method here first offers the call to PatchProxy and, when the proxy takes it,
        // returns or uses the proxy's result instead of running the body.
        if (PatchProxy.proxyVoid0Para(this, UploadFlowImplV2::class.java, 49136)) {
            return
        }
        super.notifyUploadStart()
        // Records the current fileId as pending for this path, so a later selectAvailableToken for
        // the same path reuses it. A missing token or fileId is passed as an empty string, and
        // with no filePath nothing is recorded.
        uploaderParams.filePath?.let { path ->
            TokenPermitHelper.markPendingFileId(
                this.currentAvailableToken?.token ?: "",
                uploaderParams.type,
                path,
                currentAvailableToken?.fileId ?: ""
            )
        }
    }

    override fun notifyUploadSuccess() {
        if (PatchProxy.proxyVoid0Para(this, UploadFlowImplV2::class.java, 49134)) {
            return
        }
        super.notifyUploadSuccess()

        // Deletes the pending record for this path, so the path is no longer bound to that fileId.
        uploaderParams.filePath?.let { filePath ->
            TokenPermitHelper.deletePendingFileId(
                this.currentAvailableToken?.token ?: "",
                uploaderParams.type,
                filePath
            )
        }

        Logger.infoWithTag(
            TAG,
            "notifyUploadSuccess markFileIdStatus fileId=${this.currentAvailableToken?.fileId} false"
        )
    }

    override fun notifyUploadFailed(errCode: String, errMessage: String) {
        if (PatchProxy.proxyVoid2Para(errCode, errMessage, this, UploadFlowImplV2::class.java, 49138)) {
            return
        }
        super.notifyUploadFailed(errCode, errMessage)
        // Clears the pending record just as success does, so a retry for this path chooses from
        // available IDs again.
        uploaderParams.filePath?.let { filePath ->
            TokenPermitHelper.deletePendingFileId(
                this.currentAvailableToken?.token ?: "",
                uploaderParams.type,
                filePath
            )
        }
        Logger.infoWithTag(
            TAG,
            "notifyUploadFailed markFileIdStatus fileId=${this.currentAvailableToken?.fileId} false"
        )
    }

    @SuppressLint("CheckResult", "NoSkynetGetService")
    override fun requestTokens(
        operator: String,
        type: String,
        business: Int,
        env: Int,
        mixed: Boolean,
        dynamic: Boolean,
        version: Int,
        fileCount: Int
    ): Observable<List<MixedToken>> {
        val patchProxy = PatchProxy.proxy(
            arrayOf<Any?>(
                operator,
                type,
                business,
                env,
                mixed,
                dynamic,
                version,
                fileCount
            ),
            this,
            UploadFlowImplV2::class.java,
            49124
        )
        if (patchProxy.isSupported) {
            return patchProxy.result as Observable<List<MixedToken>>
        }
        // If the service lookup throws or returns null, an empty Observable is returned:
        // subscribers get completion with no token list and no error.
        var tokenService: TokenService? = null
        try {
            tokenService = Skynet.getService("edith", TokenService::class.java)
        } catch (e: Exception) {
            Logger.exception(e)
        }
        if (tokenService == null) {
            Logger.verboseWithTag(TAG, "requestTokens tokenService is null")
            return Observable.empty()
        }

        // A non-null delegate observable takes precedence. Only when the delegate is absent or
        // returns null is a TokenService endpoint chosen: the login-free one when withoutLogin
        // holds, the Capa one when the business is Capa and its flag is on, otherwise the general
        // one.
        val tokenObservable = RobusterConfiguration.tokenDelegate?.configTokenService(
            business,
            type,
            fileCount,
            RobusterConfiguration.securityTokenVersion
        )?.doOnError { t -> t.printStackTrace() }
            ?: if (TokenPermitHelper.withoutLogin(business, type)) {
                // This branch passes the literal 1 where the other branches pass fileCount.
                tokenService.getTokenPermitIgnoreLogin(
                    business,
                    null,
                    type,
                    1,
                    RobusterConfiguration.securityTokenVersion
                )
            } else if (TokenPermitHelper.isCapaBusiness(business) && TokenPermitHelper.isCapaTokenAPIOptEnable()) {
                tokenService.getTokenPermitForCapa(
                    business,
                    null,
                    type,
                    fileCount,
                    RobusterConfiguration.securityTokenVersion
                )
            } else {
                tokenService.getTokenPermit(
                    business,
                    null,
                    type,
                    fileCount,
                    RobusterConfiguration.securityTokenVersion
                )
            }

        return tokenObservable.map<List<MixedToken>> { s ->
            Logger.infoWithTag(TAG, "requestTokens $s")
            // Each emitted JSON string is parsed into a MixedTokenPermit; when its data is null,
            // nothing is persisted and the mapper yields null.
            val mixPermit = Gson().fromJson(s, MixedTokenPermit::class.java)
            val permit = mixPermit?.data
            var permits: List<RobusterTokenPermit>? = null
            if (permit != null) {
                Logger.infoWithTag(
                    TAG, "requestTokens permit size=${permit.uploadTempPermits?.size}"
                )
                // Stores the raw JSON string, which fetchAndVerifyTokens later reads back under
                // the business and type key.
                persistToken(s)
                // Records each permit's fileIds as available under its token and this upload's
                // type; the lambda returns the permit unchanged, so order is kept.
                permits = permit.uploadTempPermits?.map { value: RobusterTokenPermit ->
                    TokenPermitHelper.persistFileIds(
                        value.token,
                        uploaderParams.type,
                        value.fileIds,
                        true
                    )
                    value
                }
            }
            permits
        }
    }

    override fun fetchAndVerifyTokens(): List<MixedToken>? {
        val patchProxy = PatchProxy.proxy0Para(this, UploadFlowImplV2::class.java, 49110)
        if (patchProxy.isSupported)
            return patchProxy.result as List<MixedToken>?
        // 优先判断 token 是否在保存期限内
        val cacheToken =
            KVImpl.getString(getTokenKey(uploaderParams.business, uploaderParams.type), "")
        // A missing or empty cache returns null, so the caller must request fresh tokens.
        if (cacheToken.isNullOrEmpty()) {
            return null
        }
        val permitList =
            Gson().fromJson(cacheToken, MixedTokenPermit::class.java).data?.uploadTempPermits ?: arrayListOf()
        // Acceptance is all or nothing: if any cached permit fails verifyToken, the file ID
        // records of every permit with a token are cleared and null is returned.
        if (verifyToken(permitList)) {
            return permitList.toList()
        } else {
            Logger.infoWithTag(TAG, "fetchAndVerifyTokens token expired, type=${uploaderParams.type}")
            permitList.forEach {
                it.token?.let { token ->
                    TokenPermitHelper.clear(token, uploaderParams.type)
                }
            }
            return null
        }
    }

    override fun selectAvailableToken(tokenList: List<MixedToken>): MixedToken? {
        val patchProxy =
            PatchProxy.proxy1Para(tokenList, this, UploadFlowImplV2::class.java, 49129)
        if (patchProxy.isSupported) return patchProxy.result as MixedToken?
        var selectedToken: MixedToken? = null
        // 1. 首先从Tokenlist找到可用的token

        // 2. 根据 filePath, 是否已经被使用过
        // 3. 通过qos 进一步筛选
        val avilableIdAndTokens = tokenList.filter {
            val availableTmpFileId =
                TokenPermitHelper.getAvailableFileIds(it.token, uploaderParams.type)
            val pendingFileId = TokenPermitHelper.getPendingFileId(
                it.token,
                uploaderParams.type,
                uploaderParams.filePath ?: ""
            )
            !it.hasFailed && (availableTmpFileId.isNotEmpty() || pendingFileId.isNotEmpty())
        }
        // The highest qos wins, ties go to the earliest in the list, and an empty candidate list
        // gives null.
        selectedToken = avilableIdAndTokens.maxByOrNull { mixToken ->
            mixToken.qos
        }
        selectedToken?.let { token ->
            // 3. 从缓存中取出可用的 fileId
            val pendingFileId = TokenPermitHelper.getPendingFileId(
                token.token,
                uploaderParams.type,
                uploaderParams.filePath ?: ""
            )
            // A pending fileId is preferred, so a file already started under this token keeps its
            // ID; otherwise the first available ID is used.
            token.fileId =
                if (pendingFileId.isEmpty()) TokenPermitHelper.getAvailableFileIds(token.token, uploaderParams.type).first() else pendingFileId

            // 更新filePath
            token.filePath = uploaderParams.filePath
            // Copies this upload's bytes, business and type onto the token so the chosen token
            // carries the file's details.
            token.fileBytes = uploaderParams.fileBytes
            token.bizCode = uploaderParams.business
            token.fileType = uploaderParams.type
            Logger.infoWithTag(
                TAG,
                "selectAvailableToken filePath=${token.filePath} fileId=${token.fileId} pendingFileId=${pendingFileId} masterCloudId=${token.masterCloudId}"
            )
        }
        // Sets the chosen fileId's status to false. This also runs when nothing was selected, with
        // an empty token and fileId.
        TokenPermitHelper.markFileIdStatus(
            selectedToken?.token ?: "",
            uploaderParams.type,
            selectedToken?.fileId ?: "",
            false
        )
        return selectedToken
    }

    override fun verifyToken(tokenList: List<MixedToken>): Boolean {
        val patchProxy = PatchProxy.proxy1Para(tokenList, this, UploadFlowImplV2::class.java, 49119)
        if (patchProxy.isSupported) return patchProxy.result as Boolean

        // An empty list is rejected, so fetchAndVerifyTokens treats it as a cache miss.
        if (tokenList.isEmpty()) return false
        var count = 0
        val now = System.currentTimeMillis() / 1000
        for (t in tokenList) {
            // Keeps a ten-minute margin. For example, expiredTime 3_600_000 ms gives 3600 s minus
            // 600 = 3000, so the token is skipped once now exceeds 3000 s.
            val expiredTime = t.expiredTime / 1000 - TimeUnit.MINUTES.toSeconds(10)
            // 简单验证，本地token 是否过期
            if (t.token.isNullOrEmpty()) {
                continue
            }
            if (now > expiredTime) {
                continue
            }
            // 验证 token 是否还有可用的 fileId
            val availableFileIds =
                TokenPermitHelper.getAvailableFileIds(t.token, uploaderParams.type)
            if (availableFileIds.isEmpty()) {
                continue
            }
            count++
        }
        Logger.infoWithTag(TAG, "verifyToken $count, ${tokenList.size}")
        // True only when every token passed all three checks: a non-empty token, a time before the
        // margin, and at least one available fileId.
        return count == tokenList.size
    }

    override fun verifyUploadPolicy(mixToken: MixedToken): Boolean {
        val patchProxy = PatchProxy.proxy1Para(mixToken, this, UploadFlowImplV2::class.java, 49123)
        if (patchProxy.isSupported) return patchProxy.result as Boolean
        // Every token's upload policy is accepted here without any check.
        return true
    }

}
