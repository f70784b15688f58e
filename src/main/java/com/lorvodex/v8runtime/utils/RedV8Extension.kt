package com.lorvodex.v8runtime.utils
