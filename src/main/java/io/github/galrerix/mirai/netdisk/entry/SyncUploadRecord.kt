/*
 * Maps one row of the sync_upload_record table as a JPA entity, which can also be serialized with
 * kotlinx.serialization and Java serialization.
 */
package io.github.galrerix.mirai.netdisk.entry

import jakarta.persistence.Column
import jakarta.persistence.Entity
import jakarta.persistence.GeneratedValue
import jakarta.persistence.GenerationType
import jakarta.persistence.Id
import jakarta.persistence.Table
import kotlinx.serialization.Serializable

/**
 * Every column is marked updatable = false, so JPA writes these values only on insert. The
 * database identity column assigns id. Because every parameter has a default, the class also has a
 * no-argument constructor.
 */
@Entity
@Table(name = "sync_upload_record")
@Serializable
internal data class SyncUploadRecord(
    @Id
    @Column(name = "id", updatable = false, nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    val id: Long = 0,
    @Column(name = "contact_id", updatable = false, nullable = false)
    val contactId: Long = 0,
    @Column(name = "uploader_id", updatable = false, nullable = false)
    val uploaderId: Long = 0,
    @Column(name = "upload_time", updatable = false, nullable = false)
    val uploadTime: Long = 0,
    @Column(name = "ids", updatable = false, nullable = true)
    val ids: String = "",
    @Column(name = "code", updatable = false, nullable = false)
    val code: String = ""
) : java.io.Serializable
