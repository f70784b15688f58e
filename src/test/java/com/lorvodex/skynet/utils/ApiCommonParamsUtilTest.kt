/*
 * Checks that ApiCommonParamsUtil.addCommonParams keeps a multipart form POST typed as
 * multipart/form-data when it adds one provider parameter.
 */
package com.lorvodex.skynet.utils

import com.lorvodex.skynet.args.ApiCommonParametersProvider
import okhttp3.MultipartBody
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test

class ApiCommonParamsUtilTest {

    @Test
    fun multipartFormKeepsItsFormTypeWhenParamsAreAdded() {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("note", "hi").build()
        val request = Request.Builder().url("http://example.com/upload").post(body).build()
        val provider = object : ApiCommonParametersProvider {
            // Each parameter value is supplied as a lambda producing the string; here there is one
            // entry.
            override fun getParameterTable(parseUrl: Request?) = hashMapOf<String, () -> String>("platform" to { "android" })
        }

        val sent = ApiCommonParamsUtil.addCommonParams(request, provider, true).body() as MultipartBody

        assertEquals(MultipartBody.FORM, sent.type())
        // Size 2 is the original note part plus one part for the platform parameter.
        assertEquals(2, sent.size())
    }
}
