package com.lorvodex.reactnative.plugin.basepoimap
