package com.lorvodex.android.xycanvas.monitor

/** 模板渲染各阶段 */
enum class RenderStage(val stageName:String) {

    // 获取template文件
    ReadTemplateFile("readTemplateFile"), // 读取template文件
    /**
     * stageOrderName numbers stages by ordinal, so inserting or reordering entries shifts the
     * number of every later stage.
     */
    UseTemplateCache("useTemplateCache"), // 读取template file cache
    ParseTemplateJsonStage("parseTemplateJsonStage"), // 模版json转换
    ParseTemplateConfigStage("parseTemplateConfigStage"), // parse模板参数
    ParseDataAndBindStage("parseDataAndBindStage"), // 数据和ast绑定
    ParseTemplateJsonStageOpt("parseDataAndBindStageOpt"),

    ParseASTNodeStage("parseASTNodeStage"), // AST解析

    // 资源加载
    ParseLangJsonStage("parseLangJsonStage"), // 加载多语言文件

    ParallelRunEvalStage("parallelRunEvalStage"), // js eval 执行
    SerialRunEvalStage("serialRunEvalStage"), // js eval 执行
    BuildNodeStage("buildNodeStage"), // build结点
    /**
     * Shares its stageName with BuildNodeStage, so only the ordinal tells the two apart.
     */
    BuildNodeOptStage("buildNodeStage"), // build结点

    // node 结点组装
    // 控件绑定
    BuildComponentTreeStage("buildComponentTreeStage"),
    BuildViewTreeStage("buildViewTreeStage"),

    PreBindComponentDataStage("preBindComponentDataStage"),
    BindComponentDataStage("bindComponentDataStage"), // 绑定结点 组件bindData
    BindComponentDataStageOpt("bindComponentDataStageOpt"), // 绑定结点 组件bindData

    TrackParseStage("trackParseStage"), // 控件Track

    TransferUIStage("transferUIStage"),

    DiffStage("diffStage"),

}
