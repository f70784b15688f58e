package com.qualenex.diandian.godcamera.bean
