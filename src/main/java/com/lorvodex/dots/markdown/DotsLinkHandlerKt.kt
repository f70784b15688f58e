package com.lorvodex.dots.markdown
