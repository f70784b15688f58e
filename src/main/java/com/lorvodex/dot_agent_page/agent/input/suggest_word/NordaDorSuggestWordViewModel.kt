/*
 * Fetches up to three suggestion words for the input panel and publishes them through the event's
 * suggestWordsState. Image words come from an RxJava call, and note words come from a coroutine.
 * Before either request starts, it disposes the pending Rx subscription, cancels the pending note
 * job and sets Loading with its source. Empty results, failures and clearSuggestWords all end in
 * Hidden, and dispose releases both pending handles.
 */
package com.lorvodex.dot_agent_page.agent.input.suggest_word

import androidx.lifecycle.viewModelScope
import com.qualenex.diandian.nordador.network.entities.DotsMsgBrief
import com.qualenex.diandian.nordador.network.entities.RequestDotsSugCreateBean
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.dot_agent_page.agent.input.model.ImageSource
import com.lorvodex.dot_agent_page.network.AgentDotsRepository
import com.lorvodex.dots.DotsPageRootModel
import com.lorvodex.dots.network.DotsRepository
import com.lorvodex.dots.network.entities.recommend.DotsGuideWordsV2Request
import com.lorvodex.dots.network.entities.recommend.DotsGuideWordsV2RequestEntity
import com.lorvodex.dots.network.entities.recommend.DotsGuideWordsV2Response
import com.lorvodex.dots.track.DotsSugWordSourceType
import com.lorvodex.utils.async.LightExecutor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NordaDorSuggestWordViewModel : IViewModel<DotsPageRootModel, NordaDorSuggestWordEvent>() {

    /**
     * Subscription of the latest image request, disposed by each new request, by clearSuggestWords
     * and by dispose.
     */
    private var disposable: Disposable? = null
    /**
     * Coroutine of the latest note request; only requestNoteSuggestWords assigns it.
     */
    private var job: Job? = null

    companion object{
        private const val TAG = "NordaDorSuggestWordViewModel"
    }

    override fun initialize() {

    }

    override fun dispose() {
        disposable?.dispose()
        job?.cancel()
    }

    override fun createEvent(): NordaDorSuggestWordEvent = NordaDorSuggestWordEvent()

    /**
     * 清除所有建议词，隐藏面板。
     */
    fun clearSuggestWords() {
        // Stopping both pending requests first keeps a late response from showing the panel again
        // after it was hidden.
        disposable?.dispose()
        job?.cancel()
        event.suggestWordsState.value = SuggestWordsState.Hidden
        log.debugWithTag(TAG, "clearSuggestWords")
    }

    /**
     * 直接更新建议词状态。
     * @param words 建议词列表，为空则隐藏面板
     * @param sourceType 建议词来源类型
     */
    private fun updateSuggestWords(words: List<String>, sourceType: DotsSugWordSourceType) {
        // An empty result hides the panel instead of showing Loaded with no words.
        if (words.isEmpty()) {
            event.suggestWordsState.value = SuggestWordsState.Hidden
        } else {
            event.suggestWordsState.value = SuggestWordsState.Loaded(words, sourceType)
        }
    }

    /**
     * 从响应中提取图片建议词。
     *
     * 遍历 data.entities，提取每项 word 字段，取前 3 个非空元素。
     */
    private fun extractImageWords(response: DotsGuideWordsV2Response): List<String> {
        val data = response.data ?: return emptyList()
        // Gson's getAsJsonArray gives null for a missing key and throws for a non-array value, so
        // both cases end in an empty list.
        val entities = try {
            data.getAsJsonArray("entities")
        } catch (e: Throwable) {
            log.warnWithTag(TAG, "extractImageWords: get entities array failed, err=${e.message}")
            null
        } ?: return emptyList()

        // Non-object items, a missing or JSON null word, and words that fail to read as a string
        // are skipped; for example, entities [{word:"a"},{word:"
        // "},7,{word:"b"},{word:"c"},{word:"d"}] gives ["a","b","c"].
        return entities.asSequence()
            .mapNotNull { element ->
                try {
                    if (element.isJsonObject) element.asJsonObject["word"]?.takeUnless { it.isJsonNull }?.asString else null
                }catch (e:Throwable){
                    log.warnWithTag(TAG, "extractImageWords: extract word failed, skip item, err=${e.message}")
                    null
                }
            }
            .filter { it.isNotBlank() }
            .take(3)
            .toList()
    }

    /**
     * 请求图片相关的建议词。
     *
     * @param items 图片 traceId + source 列表
     */
    fun requestImageSuggestWords(items: List<Pair<String, ImageSource>>, conversationBiz: String?) {
        log.debugWithTag(TAG, "requestImageSuggestWords - items=$items, conversationBiz=$conversationBiz")
        // This coroutine is not kept in job, so once the request has subscribed, it is stopped
        // through disposable instead.
        viewModelScope.launch {
            try {
                disposable?.dispose()
                job?.cancel()
                event.suggestWordsState.value = SuggestWordsState.Loading(DotsSugWordSourceType.IMAGE)

                // With no images, entities is sent as null rather than as an empty list; each
                // image becomes a pic entity whose fileId is the trace id.
                val imgEntities = if (items.isEmpty()) null else {
                    items.map { (traceId, source) ->
                        DotsGuideWordsV2RequestEntity(
                            type = "pic",
                            fileId = traceId,
                            imageSource = source.toApiValue()
                        )
                    }
                }

                val request = DotsGuideWordsV2Request(
                    businessType = "DD_IMAGE_INPUT",
                    entities = imgEntities,
                    extParams = null,
                    biz = conversationBiz
                )

                // The call runs on the short IO scheduler and is observed on the main thread,
                // where the state is written; RxJava 2 passes an exception thrown in the success
                // consumer to the error consumer, which hides the panel.
                disposable = DotsRepository.getGuideWordsV2(request)
                    .subscribeOn(LightExecutor.createShortIoSchedulerAlt())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response ->
                        val words = extractImageWords(response!!)
                        log.debugWithTag(TAG, "requestImageSuggestWords response: template=${response.templateName}, words=$words")
                        updateSuggestWords(words, DotsSugWordSourceType.IMAGE)
                    }, { throwable ->
                        log.errorWithThrowable(TAG, "requestImageSuggestWords failed", throwable)
                        event.suggestWordsState.value = SuggestWordsState.Hidden
                    })
            } catch (e: Exception) {
                // Catches failures while building the request or subscribing, which would
                // otherwise leave the state at Loading.
                log.errorWithThrowable(TAG, "requestImageSuggestWords exception", e)
                event.suggestWordsState.value = SuggestWordsState.Hidden
            }
        }
    }

    fun requestNoteSuggestWords(chatId: String, noteIdsContent: String) {
        log.debugWithTag(TAG, "requestNoteSuggestWords - chatId=$chatId, content=$noteIdsContent")
        disposable?.dispose()
        job?.cancel()
        event.suggestWordsState.value = SuggestWordsState.Loading(DotsSugWordSourceType.NOTE)

        job = viewModelScope.launch {
            try {
                val msgBrief = DotsMsgBrief(
                    type = 7,
                    content = noteIdsContent,
                )
                val bean = RequestDotsSugCreateBean(chatId = chatId, msgBrief = msgBrief)
                // sugCreate runs on the IO dispatcher, and the state updates after it resume on
                // viewModelScope's main dispatcher.
                val response = withContext(Dispatchers.IO) {
                    AgentDotsRepository.instance.sugCreate(bean)
                }

                if (!response.isSuccess) {
                    log.warnWithTag(
                        TAG,
                        "requestNoteSuggestWords not success: chatId=$chatId, code=${response.code}, msg=${response.msg}"
                    )
                    event.suggestWordsState.value = SuggestWordsState.Hidden
                    return@launch
                }

                val body = response.data
                // A null body or a null sugInfoList yields an empty list, which updateSuggestWords
                // turns into Hidden; otherwise blank sug values are dropped and the first three
                // are kept.
                val words = body?.sugInfoList.orEmpty()
                    .asSequence()
                    .map { it.sug }
                    .filter { it.isNotBlank() }
                    .take(3)
                    .toList()

                log.infoWithTag(
                    TAG,
                    "requestNoteSuggestWords response: chatId=${body?.chatId}, words=$words"
                )

                updateSuggestWords(
                    words = words,
                    sourceType = DotsSugWordSourceType.NOTE
                )
            } catch (ce: CancellationException) {
                // Rethrowing keeps a cancellation by a newer request or by clearSuggestWords out
                // of the generic handler, which would overwrite a newer Loading state with Hidden.
                throw ce
            } catch (e: Exception) {
                log.errorWithThrowable(
                    TAG,
                    "requestNoteSuggestWords exception: chatId=$chatId",
                    e
                )
                event.suggestWordsState.value = SuggestWordsState.Hidden
            }
        }
    }
}
