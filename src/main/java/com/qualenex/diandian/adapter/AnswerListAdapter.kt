package com.qualenex.diandian.adapter

import com.drakeet.multitype.MultiTypeAdapter

internal class AnswerListAdapter : MultiTypeAdapter()
