package com.lorvodex.dots.api
