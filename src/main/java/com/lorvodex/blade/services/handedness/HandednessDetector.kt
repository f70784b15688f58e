package com.lorvodex.blade.services.handedness
