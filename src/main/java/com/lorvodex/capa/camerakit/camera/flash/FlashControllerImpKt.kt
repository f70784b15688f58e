package com.lorvodex.capa.camerakit.camera.flash
