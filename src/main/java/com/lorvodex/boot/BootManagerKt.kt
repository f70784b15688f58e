package com.lorvodex.boot
