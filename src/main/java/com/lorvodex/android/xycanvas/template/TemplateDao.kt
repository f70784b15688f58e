/*
 * Room access to the template table. getAll returns every row asynchronously as an RxJava Single,
 * while the writes and name lookups run synchronously on the caller's thread.
 */
package com.lorvodex.android.xycanvas.template

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import io.reactivex.Single

@Dao
interface TemplateDao {
    @Query("SELECT * FROM $DSL_TABLE_NAME")
    fun getAll(): Single<List<TemplateEntity>>

    /**
     * REPLACE means inserting a row whose name, the primary key, already exists overwrites the old
     * row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTemplates(templates: List<TemplateEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(template: TemplateEntity)

    @Delete
    fun deleteTemplates(templates: List<TemplateEntity>)

    @Delete
    fun delete(template: TemplateEntity)

    /**
     * Returns null when no row has that name, and there is at most one match.
     */
    @Query("SELECT * FROM $DSL_TABLE_NAME WHERE $NAME = :name")
    fun findByName(name: String): TemplateEntity?

    @Query("UPDATE $DSL_TABLE_NAME SET local_path = :path WHERE $NAME = :name")
    fun updateByName(name: String, path: String)
}
