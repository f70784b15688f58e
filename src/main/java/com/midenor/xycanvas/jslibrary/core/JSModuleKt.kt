package com.midenor.xycanvas.jslibrary.core
