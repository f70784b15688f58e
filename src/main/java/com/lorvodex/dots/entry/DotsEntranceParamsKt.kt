package com.lorvodex.dots.entry
