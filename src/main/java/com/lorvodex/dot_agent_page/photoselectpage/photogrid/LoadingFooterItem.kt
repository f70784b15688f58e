package com.lorvodex.dot_agent_page.photoselectpage.photogrid

// 加载中为空标记
object LoadingFooterItem
