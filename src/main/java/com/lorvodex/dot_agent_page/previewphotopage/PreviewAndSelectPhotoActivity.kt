/*
 * Select-and-preview activity that inherits all of its behaviour from PreviewPhotoActivity.
 */
package com.lorvodex.dot_agent_page.previewphotopage

internal class PreviewAndSelectPhotoActivity : PreviewPhotoActivity()
