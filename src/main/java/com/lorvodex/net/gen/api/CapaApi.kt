/*
 * Declares the Retrofit HTTP endpoints used by the creation tools. They cover platform and
 * business configuration, AI image segmentation and detection, video and image template
 * catalogues, text and sticker animations, fonts, topic suggestions, location page search and
 * checks on whether uploaded files exist. Each method binds one HTTP verb and path to a call. GET
 * methods put their arguments in the query string through @Query, while POST and PUT methods
 * serialize a single @Body object. Every method returns an XYCall typed with both a wrapper
 * (Edith2BaseResponse or JarvisBaseResponse) and the payload inside it. The methods share no state
 * and need no call order.
 */
package com.lorvodex.net.gen.api

import com.lorvodex.net.gen.model.Edith2AIDetectResponse
import com.lorvodex.net.gen.model.Edith2ApiMediaV1MediaAiMainobjectsegMainobjectsegPostRequestBody
import com.lorvodex.net.gen.model.Edith2ApiMediaV1MediaAiPassersegPostRequestBody
import com.lorvodex.net.gen.model.Edith2ApiSnsInspirationEffectCvPostRequestBody
import com.lorvodex.net.gen.model.Edith2ApiSnsInspirationGenerateCvPostRequestBody
import com.lorvodex.net.gen.model.Edith2ApiSnsV1MediaAiPhoto3dPostRequestBody
import com.lorvodex.net.gen.model.Edith2ApiSnsV1VideoTemplateImageTemplatesPostRequestBody
import com.lorvodex.net.gen.model.Edith2ApiSnsV1VideoTemplatePhotoAlbumsPostRequestBody
import com.lorvodex.net.gen.model.Edith2ApiSnsV1VideoTemplateRecommendImageTemplatePostRequestBody
import com.lorvodex.net.gen.model.Edith2ApiSnsV1VideoTemplateRecommendTemplateV2PostRequestBody
import com.lorvodex.net.gen.model.Edith2ApiSnsV1VideoTemplateUserImageTemplatePostRequestBody
import com.lorvodex.net.gen.model.Edith2ApiSnsV1VideoTemplateUserResumePostRequestBody
import com.lorvodex.net.gen.model.Edith2ApiSnsV2RecommendSuggestTopicsPostRequestBody
import com.lorvodex.net.gen.model.Edith2ApiUploaderCloudobjectexistPostRequestBody
import com.lorvodex.net.gen.model.Edith2BaseResponse
import com.lorvodex.net.gen.model.Edith2BatchSpecialEffectResponse
import com.lorvodex.net.gen.model.Edith2ConfiglistAsidesRes
import com.lorvodex.net.gen.model.Edith2ConfiglistBatchAdjustsRes
import com.lorvodex.net.gen.model.Edith2ConfiglistCapaConfigList
import com.lorvodex.net.gen.model.Edith2ConfiglistEffectCvRes
import com.lorvodex.net.gen.model.Edith2ConfiglistGenerateCvRes
import com.lorvodex.net.gen.model.Edith2ConfiglistGuideMessageRes
import com.lorvodex.net.gen.model.Edith2ConfiglistImageTemplateIsRecentPublishRes
import com.lorvodex.net.gen.model.Edith2ConfiglistOnlineAdjustsRes
import com.lorvodex.net.gen.model.Edith2ConfiglistPhotoAlbumsRes
import com.lorvodex.net.gen.model.Edith2ConfiglistRecommendImageTemplateRes
import com.lorvodex.net.gen.model.Edith2ConfiglistSuggestTopicsRes
import com.lorvodex.net.gen.model.Edith2ConfiglistTabGuideListRes
import com.lorvodex.net.gen.model.Edith2ConfiglistTemplateBannerRes
import com.lorvodex.net.gen.model.Edith2ConfiglistTextStyleTemplatesRes
import com.lorvodex.net.gen.model.Edith2ConfiglistTransitionsIdRes
import com.lorvodex.net.gen.model.Edith2ConfiglistUserResumeRes
import com.lorvodex.net.gen.model.Edith2ConfiglistnotExistFileIds
import com.lorvodex.net.gen.model.Edith2FootprintingResponse
import com.lorvodex.net.gen.model.Edith2ImageTemplateByIdResp
import com.lorvodex.net.gen.model.Edith2ImageTemplateCategoryResp
import com.lorvodex.net.gen.model.Edith2ImageTemplatesResp
import com.lorvodex.net.gen.model.Edith2MainObjectSegAiMainobjectsegMainobjectsegRes
import com.lorvodex.net.gen.model.Edith2MediaAiPhoto3dResponse
import com.lorvodex.net.gen.model.Edith2PasserMediaAiPassersegRes
import com.lorvodex.net.gen.model.Edith2RecommendRes
import com.lorvodex.net.gen.model.Edith2SingleSpecialEffectResponse
import com.lorvodex.net.gen.model.Edith2SingleVideoAnimationResponse
import com.lorvodex.net.gen.model.Edith2SpecialEffectOfCategory
import com.lorvodex.net.gen.model.Edith2StickerAnimationOfCategoryResponse
import com.lorvodex.net.gen.model.Edith2StickerAnimationResponse
import com.lorvodex.net.gen.model.Edith2SuggestOvertTopicRequest
import com.lorvodex.net.gen.model.Edith2SuggestOvertTopicResponse
import com.lorvodex.net.gen.model.Edith2TextAnimationOfCategoryResponse
import com.lorvodex.net.gen.model.Edith2TextAnimationResponse
import com.lorvodex.net.gen.model.Edith2TextAnimationsResponse
import com.lorvodex.net.gen.model.Edith2TransitionCategoryInfoRes
import com.lorvodex.net.gen.model.Edith2VideoAnimations
import com.lorvodex.net.gen.model.Edith2userImageTemplateResp
import com.lorvodex.net.gen.model.JarvisApiSnsV1VideoTemplateReviewTabShowStatusPutRequestBody
import com.lorvodex.net.gen.model.JarvisBaseResponse
import com.lorvodex.net.gen.model.JarvisBatchGetGoodsInfoRequest
import com.lorvodex.net.gen.model.JarvisBatchGetLabelInfoRequest
import com.lorvodex.net.gen.model.JarvisCapaAuthoringDateRes
import com.lorvodex.net.gen.model.JarvisCapaBatchGetGoodsInfoResponse
import com.lorvodex.net.gen.model.JarvisCapaBatchGetLabelInfoResponse
import com.lorvodex.net.gen.model.JarvisCapaCapaBusinessConfig
import com.lorvodex.net.gen.model.JarvisCapaCapaCommonConfig
import com.lorvodex.net.gen.model.JarvisCapaGenerateOneKeyStyleRequest
import com.lorvodex.net.gen.model.JarvisCapaGenerateOneKeyStyleResponse
import com.lorvodex.net.gen.model.JarvisCapaGetFontStylesResponse
import com.lorvodex.net.gen.model.JarvisCapaGetTitleFontTemplatesResponse
import com.lorvodex.net.gen.model.JarvisCapaMediaTitleFontDto
import com.lorvodex.net.gen.model.JarvisCapaMediaToolConfig
import com.lorvodex.net.gen.model.JarvisCapaMediaVideoFontDto
import com.lorvodex.net.gen.model.JarvisCapaPageSuggestRes
import com.lorvodex.net.gen.model.JarvisCapaPhotoAlbums
import com.lorvodex.net.gen.model.JarvisCapaTemplateRes
import com.lorvodex.net.gen.model.JarvisChangeClientShowReviewStatusResponse
import com.lorvodex.net.gen.model.JarvisMediaCoverCalculateResponse
import com.lorvodex.net.gen.model.JarvisOnlineTemplateTagListModel
import com.lorvodex.net.gen.model.JarvisOnlineTransitionListModel
import com.lorvodex.net.gen.model.JarvisPageLableCategoryRes
import com.lorvodex.net.gen.model.JarvisPageSearchRes
import com.lorvodex.net.gen.model.JarvisReviewTabs
import com.lorvodex.net.gen.model.JarvisUseruserTaxonomy
import com.lorvodex.net.gen.model.JarvisVideoTemplateBannerModel
import com.lorvodex.skynet.call.XYCall

import java.math.BigDecimal

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * Retrofit builds this interface only when its builder has a call adapter that produces XYCall,
 * because that is not a built-in return type. Every path starts with a slash, so Retrofit resolves
 * it against the host root of the base URL and drops any path part of that URL. Query values go
 * through Retrofit's string conversion, which falls back to toString unless a converter supplies
 * its own form. For example, a BigDecimal built from "10" is sent as 10, but one built from "1E+1"
 * is sent as 1E+1. All parameters are non-null, so every query key is always present.
 */
interface CapaApi {

    /**
     * 传key获取对应平台配置
     * @param config config
     * @return [Edith2ConfiglistCapaConfigList]
     */
    @GET("/api/capa/configlist")
    fun apiCapaConfiglistGet(@Query("config") config: String): XYCall<Edith2BaseResponse<Edith2ConfiglistCapaConfigList>, Edith2ConfiglistCapaConfigList>

    /**
     * 历史好物识别兜底逻辑,根据图片识别历史商品
     *
     * @param userId      userId
     * @param picFileIds  picFileIds
     * @return [Edith2AIDetectResponse]
     */
    @GET("/api/capa/goods/ai_detect_picture")
    fun apiCapaGoodsAiDetectPictureGet(@Query("user_id") userId: String,
                                   @Query("pic_file_ids") picFileIds: String): XYCall<Edith2BaseResponse<Edith2AIDetectResponse>, Edith2AIDetectResponse>

    /**
     * 主体分割
     *
     * @param edith2ApiMediaV1MediaAiMainobjectsegMainobjectsegPostRequestBody body
     * @return [Edith2MainObjectSegAiMainobjectsegMainobjectsegRes]
     */
    @POST("/api/media/v1/media/ai/mainobjectseg/mainobjectseg")
    fun apiMediaV1MediaAiMainobjectsegMainobjectsegPost(@Body edith2ApiMediaV1MediaAiMainobjectsegMainobjectsegPostRequestBody: Edith2ApiMediaV1MediaAiMainobjectsegMainobjectsegPostRequestBody): XYCall<Edith2BaseResponse<Edith2MainObjectSegAiMainobjectsegMainobjectsegRes>, Edith2MainObjectSegAiMainobjectsegMainobjectsegRes>

    /**
     * 抠路人
     * @param edith2ApiMediaV1MediaAiPassersegPostRequestBody body
     * @return [Edith2PasserMediaAiPassersegRes]
     */
    @POST("/api/media/v1/media/ai/passerseg")
    fun apiMediaV1MediaAiPassersegPost(@Body edith2ApiMediaV1MediaAiPassersegPostRequestBody: Edith2ApiMediaV1MediaAiPassersegPostRequestBody): XYCall<Edith2BaseResponse<Edith2PasserMediaAiPassersegRes>, Edith2PasserMediaAiPassersegRes>

    /**
     * 帖子灵感点asides
     *
     * @return [Edith2ConfiglistAsidesRes]
     */
    @GET("/api/sns/inspiration/asides")
    fun apiSnsInspirationAsidesGet(): XYCall<Edith2BaseResponse<Edith2ConfiglistAsidesRes>, Edith2ConfiglistAsidesRes>

    /**
     * 发布页 滤镜预测及特效预测服务接口
     *
     * @param edith2ApiSnsInspirationEffectCvPostRequestBody body
     * @return [Edith2ConfiglistEffectCvRes]
     */
    @POST("/api/sns/inspiration/effect/cv")
    fun apiSnsInspirationEffectCvPost(@Body edith2ApiSnsInspirationEffectCvPostRequestBody: Edith2ApiSnsInspirationEffectCvPostRequestBody): XYCall<Edith2BaseResponse<Edith2ConfiglistEffectCvRes>, Edith2ConfiglistEffectCvRes>

    /**
     * 帖子灵感点-图片top预测接口
     *
     * @param edith2ApiSnsInspirationGenerateCvPostRequestBody body
     * @return [Edith2ConfiglistGenerateCvRes]
     */
    @POST("/api/sns/inspiration/generate/cv")
    fun apiSnsInspirationGenerateCvPost(@Body edith2ApiSnsInspirationGenerateCvPostRequestBody: Edith2ApiSnsInspirationGenerateCvPostRequestBody): XYCall<Edith2BaseResponse<Edith2ConfiglistGenerateCvRes>, Edith2ConfiglistGenerateCvRes>

    /**
     * 模板推荐，判断用户最近是否发布过图片模板
     *
     * @param userId userId
     * @return [Edith2ConfiglistImageTemplateIsRecentPublishRes]
     */
    @GET("/api/sns/inspiration/image_template/is_recent_publish")
    fun apiSnsInspirationImageTemplateIsRecentPublishGet(@Query("user_id") userId: String): XYCall<Edith2BaseResponse<Edith2ConfiglistImageTemplateIsRecentPublishRes>, Edith2ConfiglistImageTemplateIsRecentPublishRes>

    /**
     * 获取转场配置
     *
     * @return [Edith2TransitionCategoryInfoRes]
     */
    @GET("/api/sns/inspiration/v2/transitions")
    fun apiSnsInspirationV2TransitionsGet(): XYCall<Edith2BaseResponse<Edith2TransitionCategoryInfoRes>, Edith2TransitionCategoryInfoRes>

    /**
     * photo3d
     *
     * @param edith2ApiSnsV1MediaAiPhoto3dPostRequestBody body
     * @return [Edith2MediaAiPhoto3dResponse]
     */
    @POST("/api/sns/v1/media/ai/photo3d")
    fun apiSnsV1MediaAiPhoto3dPost(@Body edith2ApiSnsV1MediaAiPhoto3dPostRequestBody: Edith2ApiSnsV1MediaAiPhoto3dPostRequestBody): XYCall<Edith2BaseResponse<Edith2MediaAiPhoto3dResponse>, Edith2MediaAiPhoto3dResponse>

    /**
     * 获取发现页‘图文’和‘视频’tab入口
     *
     * @return [Edith2ConfiglistTabGuideListRes]
     */
    @GET("/api/sns/v1/media/tab_guide/list")
    fun apiSnsV1MediaTabGuideListGet(): XYCall<Edith2BaseResponse<Edith2ConfiglistTabGuideListRes>, Edith2ConfiglistTabGuideListRes>

    /**
     * 获取编辑页面转场配置
     *
     * @return [JarvisOnlineTransitionListModel]
     */
    @GET("/api/sns/v1/note/transitions")
    fun apiSnsV1NoteTransitionsGet(): XYCall<JarvisBaseResponse<JarvisOnlineTransitionListModel>, JarvisOnlineTransitionListModel>

    /**
     * 获取单个转场
     *
     * @param id   id
     * @param type type
     * @return [Edith2ConfiglistTransitionsIdRes]
     */
    @GET("/api/sns/v1/note/transitions/id")
    fun apiSnsV1NoteTransitionsIdGet(@Query("id") id: String,
                                 @Query("type") type: String): XYCall<Edith2BaseResponse<Edith2ConfiglistTransitionsIdRes>, Edith2ConfiglistTransitionsIdRes>

    /**
     * 根据关键词lab获取售卖商品信息
     *
     * @param jarvisBatchGetGoodsInfoRequest body
     * @return [JarvisCapaBatchGetGoodsInfoResponse]
     */
    @POST("/api/sns/v1/tag/batch_goods")
    fun apiSnsV1TagBatchGoodsPost(@Body jarvisBatchGetGoodsInfoRequest: JarvisBatchGetGoodsInfoRequest): XYCall<JarvisBaseResponse<JarvisCapaBatchGetGoodsInfoResponse>, JarvisCapaBatchGetGoodsInfoResponse>

    /**
     * 创作者中心-下挂模板的参数获取
     *
     * @param userId userId
     * @return [JarvisCapaAuthoringDateRes]
     */
    @GET("/api/sns/v1/video_template/authoring_data")
    fun apiSnsV1VideoTemplateAuthoringDataGet(@Query("user_id") userId: String): XYCall<JarvisBaseResponse<JarvisCapaAuthoringDateRes>, JarvisCapaAuthoringDateRes>

    /**
     * 作品导流 owner 模板及用户模板
     *
     * @return [JarvisVideoTemplateBannerModel]
     */
    @GET("/api/sns/v1/video_template/banner")
    fun apiSnsV1VideoTemplateBannerGet(): XYCall<JarvisBaseResponse<JarvisVideoTemplateBannerModel>, JarvisVideoTemplateBannerModel>

    /**
     * 多个视频模版动效参数列表（包括图片素材调节特效、图片素材比例场景替换特效、视频素材调节）
     *
     * @param ids ids
     * @return [Edith2ConfiglistBatchAdjustsRes]
     */
    @GET("/api/sns/v1/video_template/batch/adjusts")
    fun apiSnsV1VideoTemplateBatchAdjustsGet(@Query("ids") ids: String): XYCall<Edith2BaseResponse<Edith2ConfiglistBatchAdjustsRes>, Edith2ConfiglistBatchAdjustsRes>

    /**
     * 多个视频模板列表（包括视频模板、动效模板、字效模板）
     *
     * @param ids ids
     * @return [Edith2BatchSpecialEffectResponse]
     */
    @GET("/api/sns/v1/video_template/batch/special_effect")
    fun apiSnsV1VideoTemplateBatchSpecialEffectGet(@Query("ids") ids: String): XYCall<Edith2BaseResponse<Edith2BatchSpecialEffectResponse>, Edith2BatchSpecialEffectResponse>

    /**
     * 多个字效模版列表（包括边框、发光、滑动、弹出、故障）
     *
     * @param ids ids
     * @return [Edith2TextAnimationsResponse]
     */
    @GET("/api/sns/v1/video_template/batch/text_animation")
    fun apiSnsV1VideoTemplateBatchTextAnimationGet(@Query("ids") ids: BigDecimal): XYCall<Edith2BaseResponse<Edith2TextAnimationsResponse>, Edith2TextAnimationsResponse>

    /**
     * 音频指纹提取
     *
     * @param type         type
     * @param audioAddress audioAddress
     * @param audioFormat  audioFormat
     * @param frameRate    frameRate
     * @param channelNum   channelNum
     * @return [Edith2FootprintingResponse]
     */
    @GET("/api/sns/v1/video_template/detect_footprinting")
    fun apiSnsV1VideoTemplateDetectFootprintingGet(@Query("type") type: String,
                                               @Query("audio_address") audioAddress: String,
                                               @Query("audio_format") audioFormat: String,
                                               @Query("frame_rate") frameRate: Int,
                                               @Query("channel_num") channelNum: Int): XYCall<Edith2BaseResponse<Edith2FootprintingResponse>, Edith2FootprintingResponse>

    /**
     * /api/sns/v1/video_template/get_online_image_template_categories
     *
     * @param source source
     * @return [Edith2ImageTemplateCategoryResp]
     */
    @GET("/api/sns/v1/video_template/get_online_image_template_categories")
    fun apiSnsV1VideoTemplateGetOnlineImageTemplateCategoriesGet(@Query("source") source: BigDecimal): XYCall<Edith2BaseResponse<Edith2ImageTemplateCategoryResp>, Edith2ImageTemplateCategoryResp>

    /**
     * 创作者中心-轮播配置
     *
     * @return [Edith2ConfiglistGuideMessageRes]
     */
    @GET("/api/sns/v1/video_template/guide_message")
    fun apiSnsV1VideoTemplateGuideMessageGet(): XYCall<Edith2BaseResponse<Edith2ConfiglistGuideMessageRes>, Edith2ConfiglistGuideMessageRes>

    /**
     * 官方模板信息
     *
     * @param imageTemplateId imageTemplateId
     * @return [Edith2ImageTemplateByIdResp]
     */
    @GET("/api/sns/v1/video_template/image_template_info")
    fun apiSnsV1VideoTemplateImageTemplateInfoGet(@Query("image_template_id") imageTemplateId: BigDecimal): XYCall<Edith2BaseResponse<Edith2ImageTemplateByIdResp>, Edith2ImageTemplateByIdResp>

    /**
     * /api/sns/v1/video_template/image_templates
     *
     * @param edith2ApiSnsV1VideoTemplateImageTemplatesPostRequestBody body
     * @return [Edith2ImageTemplatesResp]
     */
    @POST("/api/sns/v1/video_template/image_templates")
    fun apiSnsV1VideoTemplateImageTemplatesPost(@Body edith2ApiSnsV1VideoTemplateImageTemplatesPostRequestBody: Edith2ApiSnsV1VideoTemplateImageTemplatesPostRequestBody): XYCall<Edith2BaseResponse<Edith2ImageTemplatesResp>, Edith2ImageTemplatesResp>

    /**
     * 线上调节参数列表
     *
     * @return [Edith2ConfiglistOnlineAdjustsRes]
     */
    @GET("/api/sns/v1/video_template/online_adjusts")
    fun apiSnsV1VideoTemplateOnlineAdjustsGet(): XYCall<Edith2BaseResponse<Edith2ConfiglistOnlineAdjustsRes>, Edith2ConfiglistOnlineAdjustsRes>

    /**
     * 创作者中心"我的作品"展示图片集
     *
     * @param edith2ApiSnsV1VideoTemplatePhotoAlbumsPostRequestBody body
     * @return [Edith2ConfiglistPhotoAlbumsRes]
     */
    @POST("/api/sns/v1/video_template/photo_albums")
    fun apiSnsV1VideoTemplatePhotoAlbumsPost(@Body edith2ApiSnsV1VideoTemplatePhotoAlbumsPostRequestBody: Edith2ApiSnsV1VideoTemplatePhotoAlbumsPostRequestBody): XYCall<Edith2BaseResponse<Edith2ConfiglistPhotoAlbumsRes>, Edith2ConfiglistPhotoAlbumsRes>

    /**
     * 图片素材广场推荐
     *
     * @param edith2ApiSnsV1VideoTemplateRecommendImageTemplatePostRequestBody body
     * @return [Edith2ConfiglistRecommendImageTemplateRes]
     */
    @POST("/api/sns/v1/video_template/recommend/image_template")
    fun apiSnsV1VideoTemplateRecommendImageTemplatePost(@Body edith2ApiSnsV1VideoTemplateRecommendImageTemplatePostRequestBody: Edith2ApiSnsV1VideoTemplateRecommendImageTemplatePostRequestBody): XYCall<Edith2BaseResponse<Edith2ConfiglistRecommendImageTemplateRes>, Edith2ConfiglistRecommendImageTemplateRes>

    /**
     * /api/sns/v1/video_template/recommend_template
     *
     * @param fragmentCount fragmentCount
     * @param materialType  materialType
     * @param imageFileIds  imageFileIds
     * @return [Edith2RecommendRes]
     */
    @GET("/api/sns/v1/video_template/recommend_template")
    fun apiSnsV1VideoTemplateRecommendTemplateGet(@Query("fragment_count") fragmentCount: BigDecimal,
                                              @Query("material_type") materialType: BigDecimal,
                                              @Query("image_file_ids") imageFileIds: String): XYCall<Edith2BaseResponse<Edith2RecommendRes>, Edith2RecommendRes>

    /**
     * /api/sns/v1/video_template/recommend_template_v2
     *
     * @param edith2ApiSnsV1VideoTemplateRecommendTemplateV2PostRequestBody body
     * @return [Edith2RecommendRes]
     */
    @POST("/api/sns/v1/video_template/recommend_template_v2")
    fun apiSnsV1VideoTemplateRecommendTemplateV2Post(@Body edith2ApiSnsV1VideoTemplateRecommendTemplateV2PostRequestBody: Edith2ApiSnsV1VideoTemplateRecommendTemplateV2PostRequestBody): XYCall<Edith2BaseResponse<Edith2RecommendRes>, Edith2RecommendRes>

    /**
     * 通过审核的最新作品
     *
     * @return [JarvisCapaPhotoAlbums]
     */
    @GET("/api/sns/v1/video_template/review_success/newest")
    fun apiSnsV1VideoTemplateReviewSuccessNewestGet(): XYCall<JarvisBaseResponse<JarvisCapaPhotoAlbums>, JarvisCapaPhotoAlbums>

    /**
     * 调后台刷新审核tab展示状态
     *
     * @param jarvisApiSnsV1VideoTemplateReviewTabShowStatusPutRequestBody body
     * @return [JarvisChangeClientShowReviewStatusResponse]
     */
    @PUT("/api/sns/v1/video_template/review_tab/show_status")
    fun apiSnsV1VideoTemplateReviewTabShowStatusPut(@Body jarvisApiSnsV1VideoTemplateReviewTabShowStatusPutRequestBody: JarvisApiSnsV1VideoTemplateReviewTabShowStatusPutRequestBody): XYCall<JarvisBaseResponse<JarvisChangeClientShowReviewStatusResponse>, JarvisChangeClientShowReviewStatusResponse>

    /**
     * 查询审核的分类tab的状态
     *
     * @return [JarvisReviewTabs]
     */
    @GET("/api/sns/v1/video_template/review_tabs")
    fun apiSnsV1VideoTemplateReviewTabsGet(): XYCall<JarvisBaseResponse<JarvisReviewTabs>, JarvisReviewTabs>

    /**
     * 单个视频模版列表（包括视频模板、动效模板、字效模板）
     *
     * @param id id
     * @return [Edith2SingleSpecialEffectResponse]
     */
    @GET("/api/sns/v1/video_template/single/special_effect")
    fun apiSnsV1VideoTemplateSingleSpecialEffectGet(@Query("id") id: BigDecimal): XYCall<Edith2BaseResponse<Edith2SingleSpecialEffectResponse>, Edith2SingleSpecialEffectResponse>

    /**
     * 单个视频素材特效
     *
     * @param id id
     * @return [Edith2SingleVideoAnimationResponse]
     */
    @GET("/api/sns/v1/video_template/single/video_animation")
    fun apiSnsV1VideoTemplateSingleVideoAnimationGet(@Query("id") id: BigDecimal): XYCall<Edith2BaseResponse<Edith2SingleVideoAnimationResponse>, Edith2SingleVideoAnimationResponse>

    /**
     * 返回各个分类的专业模版（包括官方模板、灵感模版）数据
     *
     * @param rangeType rangeType
     * @return [Edith2SpecialEffectOfCategory]
     */
    @GET("/api/sns/v1/video_template/special_effect")
    fun apiSnsV1VideoTemplateSpecialEffectGet(@Query("range_type") rangeType: Int): XYCall<Edith2BaseResponse<Edith2SpecialEffectOfCategory>, Edith2SpecialEffectOfCategory>

    /**
     * 贴纸动画
     *
     * @param id id
     * @return [Edith2StickerAnimationResponse]
     */
    @GET("/api/sns/v1/video_template/sticker_animation")
    fun apiSnsV1VideoTemplateStickerAnimationGet(@Query("id") id: BigDecimal): XYCall<Edith2BaseResponse<Edith2StickerAnimationResponse>, Edith2StickerAnimationResponse>

    /**
     * 全部贴纸动画列表
     *
     * @return [Edith2StickerAnimationOfCategoryResponse]
     */
    @GET("/api/sns/v1/video_template/sticker_animations")
    fun apiSnsV1VideoTemplateStickerAnimationsGet(): XYCall<Edith2BaseResponse<Edith2StickerAnimationOfCategoryResponse>, Edith2StickerAnimationOfCategoryResponse>

    /**
     * 在线智能标签列表
     *
     * @return [JarvisOnlineTemplateTagListModel]
     */
    @GET("/api/sns/v1/video_template/tags")
    fun apiSnsV1VideoTemplateTagsGet(): XYCall<JarvisBaseResponse<JarvisOnlineTemplateTagListModel>, JarvisOnlineTemplateTagListModel>

    /**
     * 单个字效模板（包括边框、发光、滑动、弹出、故障）
     *
     * @param id id
     * @return [Edith2TextAnimationResponse]
     */
    @GET("/api/sns/v1/video_template/text_animation")
    fun apiSnsV1VideoTemplateTextAnimationGet(@Query("id") id: BigDecimal): XYCall<Edith2BaseResponse<Edith2TextAnimationResponse>, Edith2TextAnimationResponse>

    /**
     * 字效模版列表
     *
     * @return [Edith2TextAnimationOfCategoryResponse]
     */
    @GET("/api/sns/v1/video_template/text_animations")
    fun apiSnsV1VideoTemplateTextAnimationsGet(): XYCall<Edith2BaseResponse<Edith2TextAnimationOfCategoryResponse>, Edith2TextAnimationOfCategoryResponse>

    /**
     * 用户图片模板接口
     *
     * @param edith2ApiSnsV1VideoTemplateUserImageTemplatePostRequestBody body
     * @return [Edith2userImageTemplateResp]
     */
    @POST("/api/sns/v1/video_template/user_image_template")
    fun apiSnsV1VideoTemplateUserImageTemplatePost(@Body edith2ApiSnsV1VideoTemplateUserImageTemplatePostRequestBody: Edith2ApiSnsV1VideoTemplateUserImageTemplatePostRequestBody): XYCall<Edith2BaseResponse<Edith2userImageTemplateResp>, Edith2userImageTemplateResp>

    /**
     * 查询用户简历
     *
     * @param edith2ApiSnsV1VideoTemplateUserResumePostRequestBody body
     * @return [Edith2ConfiglistUserResumeRes]
     */
    @POST("/api/sns/v1/video_template/user/resume")
    fun apiSnsV1VideoTemplateUserResumePost(@Body edith2ApiSnsV1VideoTemplateUserResumePostRequestBody: Edith2ApiSnsV1VideoTemplateUserResumePostRequestBody): XYCall<Edith2BaseResponse<Edith2ConfiglistUserResumeRes>, Edith2ConfiglistUserResumeRes>

    /**
     * 获取用户的模板库列表,主要指官方模板和点赞的用户模板。
     *
     * @param userId        userId
     * @param needVideoType needVideoType
     * @param page          page
     * @param pageSize      每页结果数
     * @return [JarvisCapaTemplateRes]
     */
    @GET("/api/sns/v1/video_template/user_template")
    fun apiSnsV1VideoTemplateUserTemplateGet(@Query("user_id") userId: String,
                                         @Query("need_video_type") needVideoType: BigDecimal,
                                         @Query("page") page: BigDecimal,
                                         @Query("pageSize") pageSize: BigDecimal): XYCall<JarvisBaseResponse<JarvisCapaTemplateRes>, JarvisCapaTemplateRes>

    /**
     * 线上视频模版素材提供的视频特效
     *
     * @return [Edith2VideoAnimations]
     */
    @GET("/api/sns/v1/video_template/video_animation")
    fun apiSnsV1VideoTemplateVideoAnimationGet(): XYCall<Edith2BaseResponse<Edith2VideoAnimations>, Edith2VideoAnimations>

    /**
     * 模版创作者中心，引导区配置
     * 入口-侧滑发布入口
     *
     * @return [Edith2ConfiglistTemplateBannerRes]
     */
    @GET("/api/sns/v2/guide/template_banner")
    fun apiSnsV2GuideTemplateBannerGet(): XYCall<Edith2BaseResponse<Edith2ConfiglistTemplateBannerRes>, Edith2ConfiglistTemplateBannerRes>

    /**
     * 获取图片素材广场字体
     *
     * @param id 字体id
     * @return [JarvisCapaMediaVideoFontDto]
     */
    @GET("/api/sns/v2/media/font")
    fun apiSnsV2MediaFontGet(@Query("id") id: BigDecimal): XYCall<JarvisBaseResponse<JarvisCapaMediaVideoFontDto>, JarvisCapaMediaVideoFontDto>

    /**
     * 获取字体样式列表：加粗、发光、描边、斜体。
     *
     * @return [JarvisCapaGetFontStylesResponse]
     */
    @GET("/api/sns/v2/media/font/styles")
    fun apiSnsV2MediaFontStylesGet(): XYCall<JarvisBaseResponse<JarvisCapaGetFontStylesResponse>, JarvisCapaGetFontStylesResponse>

    /**
     * 获取文字样式模板
     *
     * @return [Edith2ConfiglistTextStyleTemplatesRes]
     */
    @GET("/api/sns/v2/media/text/style/font_styles")
    fun apiSnsV2MediaTextStyleFontStylesGet(): XYCall<Edith2BaseResponse<Edith2ConfiglistTextStyleTemplatesRes>, Edith2ConfiglistTextStyleTemplatesRes>

    /**
     * 获取字体样式
     *
     * @param id 字体id
     * @return [JarvisCapaMediaTitleFontDto]
     */
    @GET("/api/sns/v2/media/text_style")
    fun apiSnsV2MediaTextStyleGet(@Query("id") id: BigDecimal): XYCall<JarvisBaseResponse<JarvisCapaMediaTitleFontDto>, JarvisCapaMediaTitleFontDto>

    /**
     * 获取盖层字体模板样式列表
     *
     * @param type 业务线（1：一键盖层）
     * @return [JarvisCapaGetTitleFontTemplatesResponse]
     */
    @GET("/api/sns/v2/media/text/style/templates")
    fun apiSnsV2MediaTextStyleTemplatesGet(@Query("type") type: BigDecimal): XYCall<JarvisBaseResponse<JarvisCapaGetTitleFontTemplatesResponse>, JarvisCapaGetTitleFontTemplatesResponse>

    /**
     * 一键生成样式
     *
     * @param jarvisCapaGenerateOneKeyStyleRequest body
     * @return [JarvisCapaGenerateOneKeyStyleResponse]
     */
    @POST("/api/sns/v2/media/video_models")
    fun apiSnsV2MediaVideoModelsPost(@Body jarvisCapaGenerateOneKeyStyleRequest: JarvisCapaGenerateOneKeyStyleRequest): XYCall<JarvisBaseResponse<JarvisCapaGenerateOneKeyStyleResponse>, JarvisCapaGenerateOneKeyStyleResponse>

    /**
     * 实时话题，返回title和link放在同一个套话区域中
     * @param edith2SuggestOvertTopicRequest body
     * @return [Edith2SuggestOvertTopicResponse]
     */
    @POST("/api/sns/v2/recommend/overt/topics")
    fun apiSnsV2RecommendOvertTopicsPost(@Body edith2SuggestOvertTopicRequest: Edith2SuggestOvertTopicRequest): XYCall<Edith2BaseResponse<Edith2SuggestOvertTopicResponse>, Edith2SuggestOvertTopicResponse>

    /**
     * /api/sns/v2/recommend/suggest/topics
     *
     * @param edith2ApiSnsV2RecommendSuggestTopicsPostRequestBody body
     * @return [Edith2ConfiglistSuggestTopicsRes]
     */
    @POST("/api/sns/v2/recommend/suggest/topics")
    fun apiSnsV2RecommendSuggestTopicsPost(@Body edith2ApiSnsV2RecommendSuggestTopicsPostRequestBody: Edith2ApiSnsV2RecommendSuggestTopicsPostRequestBody): XYCall<Edith2BaseResponse<Edith2ConfiglistSuggestTopicsRes>, Edith2ConfiglistSuggestTopicsRes>

    /**
     * 图片素材广场查询图片素材工程上传的素材是否存在
     *
     * @param edith2ApiUploaderCloudobjectexistPostRequestBody body
     * @return [Edith2ConfiglistnotExistFileIds]
     */
    @POST("/api/uploader/cloudobjectexist")
    fun apiUploaderCloudobjectexistPost(@Body edith2ApiUploaderCloudobjectexistPostRequestBody: Edith2ApiUploaderCloudobjectexistPostRequestBody): XYCall<Edith2BaseResponse<Edith2ConfiglistnotExistFileIds>, Edith2ConfiglistnotExistFileIds>

    /**
     * 创作服务后台配置
     * @return [JarvisCapaCapaBusinessConfig]
     */
    @GET("/api/sns/v2/system_service/capa_business_config")
    fun getCapaBusinessConfig(): XYCall<JarvisBaseResponse<JarvisCapaCapaBusinessConfig>, JarvisCapaCapaBusinessConfig>

    /**
     * 创作服务后台通用配置
     *
     * @param scene 配置场景
     */
    @GET("/api/sns/v2/system_service/capa_common_config")
    fun getCapaCommonConfig(@Query("scene") scene: Int): XYCall<JarvisBaseResponse<JarvisCapaCapaCommonConfig>, JarvisCapaCapaCommonConfig>

    /**
     * 获取视频/图片的预览图地址
     *
     * @param fileId fileId 视频或图片地址
     * @param type   预览图类型，1：视频预览图 2：图片预览图
     * @return [JarvisMediaCoverCalculateResponse]
     */
    @GET("/api/sns/v1/media/cover_calculate")
    fun getMediaCoverCalculate(@Query("file_id") fileId: String, @Query("type") type: BigDecimal): XYCall<JarvisBaseResponse<JarvisMediaCoverCalculateResponse>, JarvisMediaCoverCalculateResponse>

    /**
     * 获取创作服务后台配置
     */
    @GET("/api/sns/v2/system_service/media_tool_config")
    fun getMediaToolConfig(): XYCall<JarvisBaseResponse<JarvisCapaMediaToolConfig>, JarvisCapaMediaToolConfig>

    /**
     * 获取创作端标签一级分类
     *
     * @return [JarvisPageLableCategoryRes]
     */
    @GET("/api/sns/v2/page/lable/category")
    fun getPageMarkCategory(): XYCall<JarvisBaseResponse<JarvisPageLableCategoryRes>, JarvisPageLableCategoryRes>

    /**
     * 搜索范围页面标签列表
     * 支持所有poi/商户
     *
     * @param keyword  关键词输入
     * @param page     页数,从1开始
     * @param pageSize 每页个数，默认10
     * @param geoInfo  地址信息，纬度,经度,精度,地址描述
     * @param type     入参有两种取值：END 从建议/历史列表里搜索后点击完成发布 SELECT 选择地址后，搜索返回
     * @param searchId 搜索键，从上个接口获取
     * @return [JarvisPageSearchRes]
     */
    @GET("/api/sns/v6/page/search")
    fun getPageMarkSearch(@Query("keyword") keyword: String,
                      @Query("page") page: BigDecimal,
                      @Query("page_size") pageSize: BigDecimal,
                      @Query("geo_info") geoInfo: String,
                      @Query("type") type: String,
                      @Query("search_id") searchId: String): XYCall<JarvisBaseResponse<JarvisPageSearchRes>, JarvisPageSearchRes>

    /**
     * 当前历史轨迹，搜索结果页面标签列表
     *
     * @param type     type
     * @param geoInfo  反转经纬度后的geo信息，与新版定位一致，精度，纬度，地址描述的json序列
     * @param page     页数,从1开始
     * @param pageSize 每页个数，默认10
     * @return [JarvisCapaPageSuggestRes]
     */
    @GET("/api/sns/v2/page/suggest")
    fun getPageMarkSuggest(@Query("type") type: String,
                       @Query("geo_info") geoInfo: String,
                       @Query("page") page: BigDecimal,
                       @Query("page_size") pageSize: BigDecimal): XYCall<JarvisBaseResponse<JarvisCapaPageSuggestRes>, JarvisCapaPageSuggestRes>

    /**
     * 判断当前用户是否属于运营邀被约师时返回对用的标签
     * 返回结果和获取用户标签业务兼容
     *
     * @return [JarvisUseruserTaxonomy]
     */
    @GET("/api/sns/v1/user/getUserTaxonomy")
    fun getUserTaxonomy(): XYCall<JarvisBaseResponse<JarvisUseruserTaxonomy>, JarvisUseruserTaxonomy>

    /**
     * 根据标签和是否使用邀请码获取样式
     */
    @POST("/api/sns/v1/tag/batch_label")
    fun postTagBatchLabel(@Body jarvisBatchGetLabelInfoRequest: JarvisBatchGetLabelInfoRequest): XYCall<JarvisBaseResponse<JarvisCapaBatchGetLabelInfoResponse>, JarvisCapaBatchGetLabelInfoResponse>
}
