package com.lorvodex.dots

// 搜索Dots landing Compose
object DotsPageInjectName
