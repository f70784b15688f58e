/*
 * Error callback; XhsDbMigrations passes it the SQLException of a failed migration.
 */
package com.lorvodex.xhs.xhsstorage;

public interface IDbListener {
    void onError(Exception e);
}
