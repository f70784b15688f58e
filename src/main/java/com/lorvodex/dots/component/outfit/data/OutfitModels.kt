package com.lorvodex.dots.component.outfit.data
