package com.lorvodex.android.camera.utils
