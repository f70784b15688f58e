/*
 * Wraps the repository's weather request as a suspending MainViewModel extension.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.WeatherBean

suspend fun MainViewModel.weatherTask(): ApiResponse<WeatherBean> = repository.weather()
