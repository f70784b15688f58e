package com.qualenex.diandian.viewmodel

/**
 * ViewModel 工厂类
 * 实现 Function0 接口，用于创建 TopicViewModel 实例
 */
private object TopicViewModelProvider : () -> TopicViewModel {
    override fun invoke(): TopicViewModel {
        // Each call builds a new TopicViewModel; no instance is cached here.
        return TopicViewModel()
    }
}
