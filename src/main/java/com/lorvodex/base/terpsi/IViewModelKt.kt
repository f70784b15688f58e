package com.lorvodex.base.terpsi
