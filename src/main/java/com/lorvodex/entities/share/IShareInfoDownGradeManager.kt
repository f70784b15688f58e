package com.lorvodex.entities.share

import android.content.Context

import io.reactivex.Observable

/**
 * params defaults to null where a default is given, and scene defaults to "EMPTY" only on the list
 * submit. The single-item submit has no defaults and accepts a null downGradeInfo. Only
 * getShareInfoDownGradeRequestByOriginInfo has a nullable result. buildAllShareInfoListByShareList
 * accepts a null shareList but still returns a non-null list.
 */
interface IShareInfoDownGradeManager {

    /**
     * 根据原始信息获取降级包装类
     * @param originId 原始id
     * @param originType 原始信息类型
     * @param originName 原始信息的来源
     * @param params 额外参数
     * @param context 上下文
     * @param status 分享降级状态
     */
    fun getShareInfoDownGradeRequestByOriginInfo(originId: String, originType: String, originName: String, params: HashMap<String, String>? = null, context: Context, status: ShareDownGradeStatus):ShareDownGradeInfoObj?


    /**
     * 根据原始信息提交降级请求
     * @param originId 原始id
     * @param params 额外参数
     * @param downGradeInfos 降级包装类列表
     * @param scene 使用场景
     */
    fun submitShareInfoDownGradeRequestByOriginInfo(originId: String, params: HashMap<String, String>? = null, downGradeInfos:List<ShareDownGradeInfoObj>,scene :String = "EMPTY")


    /**
     * 根据单个原始信息提交降级请求
     * @param originId 原始id
     * @param originType 原始信息类型
     * @param params 额外参数
     * @param downGradeInfo 降级包装类，可为空
     * @param scene 使用场景
     * @return 注意，返回的是ShareDownGradeStatus，不是ShareDownGradeInfoObj
     */
    fun submitShareInfoDownGradeRequestBySingleOriginInfoObservable(originId: String, originType: String, params: HashMap<String, String>?,downGradeInfo:ShareDownGradeInfoObj?,scene:String):Observable<ShareDownGradeStatus>

    /**
     * 根据分享渠道列表构建所有渠道的降级包装类
     * @param shareList 分享渠道列表
     */
    fun buildAllShareInfoListByShareList(shareList: List<IShareItem>?,entity: ShareEntity,params: HashMap<String, String>? = null):List<ShareDownGradeInfoObj>

    /**
     * 利用降级包装类就shareEntity改写
     * @param shareInfo entity得到的原始信息和降级包装类的包装
     * @param entity 具体渠道的分享结构体
     */
    fun changeEntityDataByShareInfo(shareInfo: ShareDownGradeInfoObj, entity: ShareEntity)
}
