package com.lorvodex.business_framework.android.activity
