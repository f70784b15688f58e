/*
 * Maps preview scene names to string values and resolves a raw scene string into one of them.
 */
package com.qualenex.diandian.view

enum class ImagePreviewScene(val value: String) {


    RICH_TEXT("rich_text"),
    USER_IMAGE("user_image"),
    //"博主模板"
    BLOGGER_TEMPLATE("blogger_template"),
    GOD_CAMERA_GENERATED("god_camera_generated"),
    MY_CREATION("my_creation");

    companion object {

        /**
         * An exact value match wins; otherwise "god_camera" gives GOD_CAMERA_GENERATED, and
         * anything else, null included, gives RICH_TEXT.
         */
        fun resolveScene(currentScene: String?, scene: String?): ImagePreviewScene {
            return entries.firstOrNull { it.value == currentScene }
                ?: if (scene == "god_camera") GOD_CAMERA_GENERATED else RICH_TEXT
        }
    }
}
