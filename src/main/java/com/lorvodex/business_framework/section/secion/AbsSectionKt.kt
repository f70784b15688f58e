package com.lorvodex.business_framework.section.secion
