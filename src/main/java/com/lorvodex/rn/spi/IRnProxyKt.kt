package com.lorvodex.rn.spi
