/*
 * Read-only user fields that response models expose, such as ids, names, images, follow state and
 * official-verification flags; every member is nullable, so callers must handle each one being
 * absent.
 */
package com.lorvodex.net.gen.model

/**
 * Members of IBaseUserResponse that its model classes implement.
 */
interface IBaseUserResponse {
    val id: String?
    val name: String?
    val desc: String?
    val image: String?
    val imageSizeLarge: String?
    val followed: Boolean?
    val redOfficialVerified: Boolean?
    val redOfficialVerifyType: Int?
    val showRedOfficialVerifyIcon: Boolean?
    val groupId: String?
    val redId: String?
    val userid: String?
    val nickname: String?
    val images: String?
}
