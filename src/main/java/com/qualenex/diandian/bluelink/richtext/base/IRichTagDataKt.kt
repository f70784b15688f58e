package com.qualenex.diandian.bluelink.richtext.base
