/*
 * Returns MainActivity2.describeImageModel for the model, with null turned into an empty string.
 */
package com.qualenex.diandian.activity

import com.qualenex.diandian.model.ImageModel

suspend fun transferInputHighQualityPath(
    activity: MainActivity2,
    model: ImageModel
): String = MainActivity2.describeImageModel(activity, model).orEmpty()
