/*
 * Sets up the shared SessionModel at app start and gives it two tables that link activity classes
 * to numeric point ids, one for page impressions and one for page PE. initSession is the entry
 * point: it calls SessionModel.init, wires a share-state check into InputTypeManager, then runs
 * both registrations. The two register methods can also be called on their own, and each builds
 * and passes one fresh map per call.
 */
package com.qualenex.diandian.session

import android.app.Application
import com.qualenex.common.config.InputTypeManager
import com.qualenex.common.session.SessionModel
import com.qualenex.diandian.activity.CollectListActivity
import com.qualenex.diandian.activity.ContentShareActivity
import com.qualenex.diandian.activity.LongImagePreviewActivity
import com.qualenex.diandian.activity.MyCreationActivity
import com.qualenex.diandian.activity.PhoneLoginActivity
import com.qualenex.diandian.activity.PrivacySettingActivity
import com.qualenex.diandian.activity.ProtocolActivity
import com.qualenex.diandian.activity.RedLoginActivity
import com.qualenex.diandian.activity.ScanCodeActivity
import com.qualenex.diandian.activity.SettingActivity
import com.qualenex.diandian.activity.TopicListActivity
import com.qualenex.diandian.activity.TopicListActivityV2
import com.qualenex.diandian.activity.VerifyCodeActivity
import com.qualenex.diandian.activity.VideoActivity
import com.qualenex.diandian.nordador.NordaDorPageActivity
import com.qualenex.diandian.share.ShareSession
import com.lorvodex.dot_agent_page.selectnotepage.SelectNotePageActivity
import com.lorvodex.dot_agent_page.selectnotepage.folderdetail.FolderDetailPageActivity

object SessionModelInitHelper {
    /**
     * SessionModel.init runs first and both registration calls come after it, so the tables go to
     * a model that has already been given the Application and the debug flag.
     */
    fun initSession(app: Application, isDebug: Boolean) {
        SessionModel.init(app, isDebug)
        // A lambda is passed rather than a Boolean, so ShareSession.isSessionReady() is asked
        // again each time InputTypeManager invokes it. The answer reflects the share session at
        // that moment, not at init.
        InputTypeManager.setFromShareInvoke { ShareSession.isSessionReady() }
        registerImpressionPages()
        registerPagePE()
    }

    fun registerImpressionPages() {
        // Keys are Class objects, and mapOf keeps only the last value for a repeated key, so
        // listing an activity twice would silently drop its earlier id. Every activity here also
        // appears in the PE table below, each with a different id.
        SessionModel.registerPageImpressionsByPointId(
            mapOf(
                PhoneLoginActivity::class.java to 82109,
                RedLoginActivity::class.java to 96559,
                SettingActivity::class.java to 93651,
                VerifyCodeActivity::class.java to 97352,
                ProtocolActivity::class.java to 99475,
                PrivacySettingActivity::class.java to 99681,
                TopicListActivity::class.java to 100353,
                ScanCodeActivity::class.java to 100914,
                MyCreationActivity::class.java to 104386,
                CollectListActivity::class.java to 116171,

                TopicListActivityV2::class.java to 109622,
                SelectNotePageActivity::class.java to 109618,
                FolderDetailPageActivity::class.java to 109620
            )
        )
    }

    fun registerPagePE() {
        // NordaDorPageActivity, VideoActivity, ContentShareActivity and LongImagePreviewActivity
        // get a PE id here but no impression id.
        SessionModel.registerPagePEByPointId(
            mapOf(
                NordaDorPageActivity::class.java to 63911,
                RedLoginActivity::class.java to 67919,
                PhoneLoginActivity::class.java to 97351,
                VerifyCodeActivity::class.java to 97353,
                VideoActivity::class.java to 68954,
                ContentShareActivity::class.java to 97333,
                LongImagePreviewActivity::class.java to 97332,
                SettingActivity::class.java to 92202,
                ProtocolActivity::class.java to 99476,
                PrivacySettingActivity::class.java to 99682,
                TopicListActivity::class.java to 100354,
                ScanCodeActivity::class.java to 100915,
                MyCreationActivity::class.java to 104387,
                CollectListActivity::class.java to 116172,

                TopicListActivityV2::class.java to 109623,
                SelectNotePageActivity::class.java to 109619,
                FolderDetailPageActivity::class.java to 109621
            )
        )
    }
}
