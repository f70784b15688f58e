package com.lorvodex.dots

// 搜索Dots landing页 部件name
object DotsPageElementInjectName
