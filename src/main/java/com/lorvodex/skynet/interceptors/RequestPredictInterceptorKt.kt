package com.lorvodex.skynet.interceptors

// ---------------------------- logging ------------------------------
const val TAG = "requestPredict"
