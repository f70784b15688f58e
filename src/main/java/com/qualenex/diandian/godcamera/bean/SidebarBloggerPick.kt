package com.qualenex.diandian.godcamera.bean

/**
 * A blogger pick of the recommend response's side bar; nothing reads its fields yet.
 */
class SidebarBloggerPick
