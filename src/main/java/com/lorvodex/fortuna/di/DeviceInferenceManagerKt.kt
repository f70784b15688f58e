package com.lorvodex.fortuna.di
