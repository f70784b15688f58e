package com.qualenex.diandian.nordador.agent.utils
