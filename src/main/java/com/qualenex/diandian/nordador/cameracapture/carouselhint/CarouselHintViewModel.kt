/*
 * Cycles through a list of hint strings and publishes the current one on a StateFlow. initialize
 * collects each successful model, resets to its first hint, then starts a coroutine that moves to
 * the next hint every 2500 ms. pause sets a flag and cancels that coroutine; resume clears the
 * flag and restarts it; dispose cancels it.
 */
package com.qualenex.diandian.nordador.cameracapture.carouselhint

import androidx.lifecycle.viewModelScope
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.success
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class CarouselHintViewModel : IViewModel<CarouselHintModel, CarouselHintEvent>() {

    private var index = 0
    private var carouselJob: Job? = null
    private var paused = false
    private var hints: List<String> = emptyList()

    private val hintState = MutableStateFlow("")
    val hintFlow: StateFlow<String> = hintState.asStateFlow()

    /**
     * 暂停轮播
     */
    fun pause() {
        paused = true
        stopCarousel()
    }

    /**
     * 恢复轮播
     */
    fun resume() {
        // Only restarts when pause set the flag, so this never starts a loop otherwise.
        if (paused) {
            paused = false
            startCarousel()
        }
    }

    /**
     * 启动轮播（每 2.5 秒切换一条提示）
     */
    fun startCarousel() {
        // With zero or one hint there is nothing to rotate, and a paused carousel waits for
        // resume.
        if (paused || hints.size <= 1) return
        // Cancels any running loop so two loops never advance the index together.
        stopCarousel()
        carouselJob = viewModelScope.launch {
            while (isActive) {
                delay(2500)
                if (!isActive) break
                // Wraps around: with 3 hints, index 2 becomes (2 + 1) % 3 = 0.
                index = (index + 1) % hints.size
                hintState.emit(hints[index])
            }
        }
    }

    /**
     * 停止轮播
     */
    fun stopCarousel() {
        carouselJob?.cancel()
        carouselJob = null
    }

    override fun initialize() {
        viewModelScope.launch {
            dataFlow.success().collect { model ->
                if (model == null) return@collect
                hints = model.hintList
                index = 0
                // An empty list publishes an empty string.
                hintState.emit(hints.firstOrNull() ?: "")
                startCarousel()
            }
        }
    }

    override fun dispose() {
        stopCarousel()
    }
    override fun createEvent(): CarouselHintEvent {
        return CarouselHintEvent()
    }

    companion object {

    }

}
