package com.lorvodex.petal.pluginmanager.utils
