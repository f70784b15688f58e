package com.lorvodex.dots.component.message.input
