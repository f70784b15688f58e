package com.lorvodex.prefetch.cachemanager
