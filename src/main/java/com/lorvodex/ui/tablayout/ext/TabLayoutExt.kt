package com.lorvodex.ui.tablayout.ext
