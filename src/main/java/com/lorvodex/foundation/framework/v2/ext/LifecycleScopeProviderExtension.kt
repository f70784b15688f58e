package com.lorvodex.foundation.framework.v2.ext
