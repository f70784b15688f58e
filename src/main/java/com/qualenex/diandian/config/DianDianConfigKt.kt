package com.qualenex.diandian.config
