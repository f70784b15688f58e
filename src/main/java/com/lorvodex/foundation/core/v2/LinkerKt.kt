package com.lorvodex.foundation.core.v2
