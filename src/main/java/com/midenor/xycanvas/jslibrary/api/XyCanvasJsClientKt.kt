package com.midenor.xycanvas.jslibrary.api
