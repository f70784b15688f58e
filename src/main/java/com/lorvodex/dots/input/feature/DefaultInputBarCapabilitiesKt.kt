package com.lorvodex.dots.input.feature
