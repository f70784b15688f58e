package com.lorvodex.xhstheme.view.sizetoken.handler
