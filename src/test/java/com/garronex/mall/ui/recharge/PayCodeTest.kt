package com.garronex.mall.ui.recharge

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.await
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.server.MallServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** My pay code (/app/cheque_qrcode, from the recharge page): drawn once the user's avatar has loaded. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PayCodeTest {

    /**
     * The user is fetched from the server because the page draws the code from the signed-in user
     * in appConfig.
     */
    @Before
    fun setUp() {
        MallServer.start()
        MallServer.reset()
        App.appConfig.token = MallServer.login()
        App.appConfig.user = RetrofitManager.service.currentUser().blockingFirst().data
    }

    @Test
    fun thePayCodeDecodesToTheSignedInUsersId() {
        val activity = Robolectric.buildActivity(MyChequeQRActivity::class.java).setup().get()
        val qr = activity.findViewById<ImageView>(R.id.iv_qrcode)
        // The code is set only after the avatar load ends, so this polls for the drawable.
        val bitmap = await { (qr.drawable as? BitmapDrawable)?.bitmap }
        val id = synchronized(MallServer::class.java) { MallServer.data().getAsJsonArray("users")[0].asJsonObject["id"].asLong }
        // The code text is the fixed prefix followed by the user's id.
        assertEquals("lxmcPay==userId=$id", QRCodeDecoder.syncDecodeQRCode(bitmap))
    }

    @Test
    fun anAvatarThatFailsToLoadStillGivesThePayCode() {
        // This points the avatar at a file the test server does not have. The user is then fetched
        // again so appConfig sees the new icon.
        synchronized(MallServer::class.java) { MallServer.data().getAsJsonArray("users")[0].asJsonObject.addProperty("icon", MallServer.start() + "missing.png") }
        App.appConfig.user = RetrofitManager.service.currentUser().blockingFirst().data
        val activity = Robolectric.buildActivity(MyChequeQRActivity::class.java).setup().get()
        val bitmap = await { (activity.findViewById<ImageView>(R.id.iv_qrcode).drawable as? BitmapDrawable)?.bitmap }
        assertEquals("lxmcPay==userId=${App.appConfig.user!!.id}", QRCodeDecoder.syncDecodeQRCode(bitmap))
    }
}
