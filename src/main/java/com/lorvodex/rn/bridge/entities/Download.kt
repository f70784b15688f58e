package com.lorvodex.rn.bridge.entities
