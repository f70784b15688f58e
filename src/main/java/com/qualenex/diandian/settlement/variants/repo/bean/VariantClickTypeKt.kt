package com.qualenex.diandian.settlement.variants.repo.bean
