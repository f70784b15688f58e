package com.lorvodex.capa.camerakit.render.effect
