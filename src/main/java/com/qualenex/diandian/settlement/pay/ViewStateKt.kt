package com.qualenex.diandian.settlement.pay
