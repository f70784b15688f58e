package com.qualenex.lib_dsl.template
