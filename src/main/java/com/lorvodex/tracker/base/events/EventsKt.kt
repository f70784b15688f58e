package com.lorvodex.tracker.base.events
