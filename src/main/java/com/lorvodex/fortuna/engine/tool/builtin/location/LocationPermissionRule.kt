/*
 * Pre-checks location permission before the tool runs and turns a missing grant into a consent
 * request rather than a denial. evaluate reads grants through the global app context and ignores
 * its AuthContext argument, so the result depends only on the device's current grants and API
 * level.
 */
package com.lorvodex.fortuna.engine.tool.builtin.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.lorvodex.fortuna.FortunaAgentic
import com.lorvodex.fortuna.engine.auth.model.AuthContext
import com.lorvodex.fortuna.engine.auth.model.AuthResult
import com.lorvodex.fortuna.engine.auth.model.AuthRuleCategory
import com.lorvodex.fortuna.engine.auth.rules.IAuthRule

/**
 * 位置权限预检规则
 *
 * 检查 ACCESS_FINE_LOCATION 权限是否已授予（API 31+ 同时检查 ACCESS_COARSE_LOCATION），未授予则拦截。
 *
 * 不检查系统定位服务开关——定位服务未开启时由 Tool.execute() 在发起定位前自行检查，
 * 通过 ToolExecResult 返回错误。
 */
class LocationPermissionRule : IAuthRule {

    override val ruleName = "location_permission"
    override val category = AuthRuleCategory.TOOL_CUSTOM

    override suspend fun evaluate(context: AuthContext): AuthResult {
        val app = FortunaAgentic.appContext

        // Android 12+ (API 31+) 同时检查 ACCESS_FINE_LOCATION 和 ACCESS_COARSE_LOCATION
        val granted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            hasPermission(app, Manifest.permission.ACCESS_FINE_LOCATION) &&
                    hasPermission(app, Manifest.permission.ACCESS_COARSE_LOCATION)
        } else {
            hasPermission(app, Manifest.permission.ACCESS_FINE_LOCATION)
        }
        if (!granted) {
            // The permission key "location" matches the permissions entry declared by
            // GetLocationTool.
            return AuthResult.requestConsent(
                prompt = "该功能需要获取您的位置信息",
                permissionKeys = listOf("location"),
                ruleName = ruleName
            )
        }

        return AuthResult.allow()
    }

    private fun hasPermission(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }
}
