package com.lorvodex.foundation.core.v2.recyclerview
