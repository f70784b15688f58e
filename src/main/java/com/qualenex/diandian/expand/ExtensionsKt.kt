package com.qualenex.diandian.expand
