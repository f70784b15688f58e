package com.uber.autodispose.lifecycle
