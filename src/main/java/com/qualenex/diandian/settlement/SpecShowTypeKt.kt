package com.qualenex.diandian.settlement
