package android.lorvodex.com.spi.alioth

import com.lorvodex.android.xycanvas.dslengine.DslRenderEngine

interface IAliothService {

     /**
      * Takes no arguments and returns nothing, so callers get no success or failure result.
      */
     fun refreshSearch();

     /**
      * Loads a DSL template into the given engine ahead of its first render.
      */
     fun preloadDslTemplate(engine: DslRenderEngine, templateName: String, count: Int)
}
