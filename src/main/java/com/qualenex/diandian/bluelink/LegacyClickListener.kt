/*
 * Adapts parser click events to one callback. onViewClick passes the tag data, its richType and
 * its deepLink to clickCallback. onTagClick only delegates to the interface's default
 * implementation.
 */
package com.qualenex.diandian.bluelink

import android.view.View
import com.qualenex.diandian.bean.richtag.IRichTagData
import com.qualenex.diandian.bluelink.richtext.entity.HashTag
import com.qualenex.diandian.bluelink.richtext.parser.StandardRichParser
import com.qualenex.diandian.bluelink.richtext.parser.base.OnSpannableClickListener

class LegacyClickListener : OnSpannableClickListener<StandardRichParser> {

    /**
     * Assign this before any view click; reading an unset lateinit property throws
     * UninitializedPropertyAccessException.
     */
    lateinit var clickCallback:(IRichTagData,String?,String?)->Unit

    override fun onViewClick(
        parser: StandardRichParser,
        widget: View?,
        data: IRichTagData
    ) {

        clickCallback.invoke(
            data,
            data.richType,
            data.deepLink
        )
    }

    override fun onTagClick(
        context: Any?,
        parser: StandardRichParser?,
        typeName: String?,
        fullName: String?,
        hashTag: HashTag?
    ) {
        super.onTagClick(context, parser, typeName, fullName, hashTag)
    }
}
