package com.lorvodex.dots.util
