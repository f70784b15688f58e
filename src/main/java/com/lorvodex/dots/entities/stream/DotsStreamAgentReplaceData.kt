package com.lorvodex.dots.entities.stream
