/*
 * Per-database settings read by XhsDatabaseHolder.openDatabase. A subclass must supply
 * databaseClass and may override the rest. The defaults are a null passphrase, a null name, null
 * migrations and false for every flag.
 */
package com.lorvodex.xhs.xhsstorage;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public abstract class XhsDatabaseConfig {
    // 数据库密码
    public byte[] passphrase() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XhsDatabaseConfig.class, 38429);
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        // Null keeps Room's default open helper with no password; any non-null value switches
        // openDatabase to the WCDB helper.
        return null;
    }

    // 使用fts扩展能力
    public boolean useFtsExtension() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XhsDatabaseConfig.class, 38432);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return false;
    }

    // 数据库注解实体类
    public abstract Class<?> databaseClass();

    // 自定义数据库名称
    public String configDatabaseName() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XhsDatabaseConfig.class, 38425);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Passed unchanged as the name to Room.databaseBuilder.
        return null;
    }

    // 是否允许在主线程访问数据库
    public boolean allowedMainThread() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XhsDatabaseConfig.class, 38428);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return false;
    }

    // 数据库数据迁移策略
    public XhsDbMigrations[] migrations() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XhsDatabaseConfig.class, 38426);
        if (result.isSupported) {
            return (XhsDbMigrations[]) result.result;
        }
        // Null skips addMigrations, leaving only the destructive fallback on downgrade.
        return null;
    }

    // 是否设置wal
    public boolean setWALEnabled() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XhsDatabaseConfig.class, 38431);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Also picks the journal mode: false means TRUNCATE, and the WCDB helper gets the same
        // flag.
        return false;
    }
}
