/*
 * Drives the account settings screens under Robolectric, using the server and account helpers
 * inherited from AccountTestBase. The tests cover changing and resetting a password, changing the
 * phone number, logging out when connectivity is lost, editing profile fields, uploading an avatar
 * and logging out from the settings. Each test first creates and logs in its own account. It then
 * checks the stored preferences and, through canLogin or the server's getinfo call, what the
 * server now holds. Screens are followed from one to the next with next(previous, ActivityClass).
 */
package com.selvino.mobileir.mobileirparts.setting

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.view.View
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.login.AccountTestBase
import com.selvino.mobileir.mobileirparts.login.activitys.LoginActivity
import com.selvino.mobileir.mobileirparts.login.utils.SharePreferenceUtil
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.awt.image.BufferedImage
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class AccountSettingsTest : AccountTestBase() {
    private val phone = "13800000001"
    private val email = "user@example.com"

    @Test
    fun changesPasswordOfEmailAccount() {
        registerEmail(email, "secret1")
        login(email, "secret1", byEmail = true)
        // For an e-mail login, the account screen shows the e-mail address and the e-mail label.
        val account = start(SettingAccountActivity::class.java)
        assertEquals(email, account.text(R.id.acc_number))
        assertEquals(app.getString(R.string.email), account.text(R.id.account_name))
        account.click(R.id.acc_password)
        val change = next(account, PasswordChangeActivity::class.java)
        change.type(R.id.password_old, "secret1")
        change.type(R.id.password_new, "newpass1")
        change.type(R.id.repassword_new, "newpass1")
        change.click(R.id.password_finish)
        // The change screen finishes on success, and only then is the reset_password_succ toast
        // expected.
        waitFor { change.isFinishing }
        assertEquals(app.getString(R.string.reset_password_succ), ShadowToast.getTextOfLatestToast())
        assertTrue(canLogin(email, "newpass1"))

        // the e-mail account's new password is the one the next change is checked against
        val again = next(change, SettingAccountActivity::class.java)
        again.click(R.id.acc_password)
        // The password passed in account_password_info must already be the new one, not the one
        // typed at login.
        assertEquals("newpass1", shadowOf(again).nextStartedActivity.getStringExtra("account_password_info"))
    }

    @Test
    fun setsNewPasswordWhenOldOneIsForgotten() {
        registerPhone(phone, "secret1")
        login(phone, "secret1")
        // The screen is opened directly, with extras carrying the account and its current
        // password.
        val change = start(PasswordChangeActivity::class.java, Intent(app, PasswordChangeActivity::class.java)
            .putExtra("account_info", phone).putExtra("account_password_info", "secret1"))
        change.click(R.id.mobile_miss_old_password)
        val miss = next(change, ActivityMissOldPassword::class.java)
        // The phone number must already be filled in when this screen opens.
        assertEquals(phone, miss.text(R.id.mobile_number))
        miss.click(R.id.mobile_get_code)
        waitHttp()
        // The code is typed only after the request completes, because it is read from the server's
        // record.
        miss.type(R.id.mobile_coding, server.codeSentTo(phone))
        miss.click(R.id.change_next)
        val set = next(miss, ActivitySettingPassword::class.java)
        set.type(R.id.mobile_password, "newpass1")
        set.type(R.id.remobile_password, "newpass1")
        set.click(R.id.finish_set)
        waitFor { set.isFinishing }
        // Both the stored password and the server's record must have changed.
        assertEquals("newpass1", SharePreferenceUtil.getLoginPhonePassword(app))
        assertTrue(canLogin(phone, "newpass1"))
    }

    @Test
    fun changesPhoneNumber() {
        val newPhone = "13900000002"
        registerPhone(phone, "secret1")
        login(phone, "secret1")
        val account = start(SettingAccountActivity::class.java)
        account.click(R.id.acc_account)
        val check = next(account, PhoneChangeActivity::class.java)
        assertEquals(phone, check.text(R.id.mobile_number))
        // The first code goes to the current number to confirm it, and the second goes to the new
        // number.
        check.click(R.id.mobile_get_code)
        waitHttp()
        check.type(R.id.mobile_coding, server.codeSentTo(phone))
        check.click(R.id.change_next)
        val change = next(check, PhoneChangeNextActivity::class.java)
        change.type(R.id.mobile_number_reset, newPhone)
        change.click(R.id.mobile_get_code)
        waitHttp()
        change.type(R.id.mobile_coding, server.codeSentTo(newPhone))
        change.click(R.id.change)
        waitFor { change.isFinishing }
        // The new number replaces both the current user name and the stored login phone, while the
        // password stays the same.
        assertEquals(newPhone, SharePreferenceUtil.getCurrentUserName(app))
        assertEquals(newPhone, SharePreferenceUtil.getLoginPhone(app))
        assertTrue(canLogin(newPhone, "secret1"))
    }

    @Test
    fun signInEndsWhenNetworkDropsAndComesBackWithIt() {
        registerPhone(phone, "secret1")
        login(phone, "secret1")
        // An account screen is open while the connectivity broadcasts arrive.
        start(SettingAccountActivity::class.java)
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)

        // With no active network, a connectivity broadcast must log the user out: the register
        // state becomes false and the token is emptied.
        connectivity.setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitFor { !SharePreferenceUtil.getRegisterState(app) }
        assertEquals("", SharePreferenceUtil.getToken(app))

        // A connected Wi-Fi network must bring the login back with a non-empty token.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitFor { SharePreferenceUtil.getRegisterState(app) }
        assertTrue(SharePreferenceUtil.getToken(app).isNotEmpty())
    }

    @Test
    fun editsNicknameSexAndBirthday() {
        registerPhone(phone, "secret1")
        login(phone, "secret1")
        // The controller is kept so the screen can be paused and resumed later to reload its data.
        val screen = Robolectric.buildActivity(PersonalInfoActivity::class.java).setup()
        val info = screen.get()
        waitHttp()
        // Before any edit, the name field shows the app_name text.
        assertEquals(app.getString(R.string.app_name), info.text(R.id.personal_name))

        val name = start(NameInfoActivity::class.java)
        name.type(R.id.set_name, "Tester_1")
        name.click(R.id.finish)
        waitFor { name.isFinishing }

        info.click(R.id.sex_info)
        waitFor { sexDialogView(info) != null }
        // The chosen sex is only sent once the dialog's OK button is clicked.
        sexDialogView(info)!!.findViewById<View>(R.id.setting_woman_layout).performClick()
        sexDialogView(info)!!.findViewById<View>(R.id.dialog_ok_button).performClick()
        waitHttp()

        info.click(R.id.age_info)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Months are zero-based, so 4 is May and the screen later shows 1990-05-06.
        picker.updateDate(1990, 4, 6)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitHttp()

        // all three come back from the server when the screen shows again
        screen.pause().resume()
        waitHttp()
        assertEquals("Tester_1", info.text(R.id.personal_name))
        assertEquals(app.getString(R.string.woman), info.text(R.id.presonal_sex))
        assertEquals("1990-05-06", info.text(R.id.age))
    }

    /**
     * This returns null until the DialogFragment is added and has created its view, which is why
     * the test polls it.
     */
    private fun sexDialogView(activity: FragmentActivity): View? =
        (activity.supportFragmentManager.fragments.lastOrNull() as? DialogFragment)?.view

    @Test
    fun uploadsNewAvatarFromCamera() {
        // Both permissions are granted up front so the camera option does not stop at a permission
        // request.
        shadowOf(app as Application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        registerPhone(phone, "secret1")
        login(phone, "secret1")
        val info = start(PersonalInfoActivity::class.java)
        waitHttp()
        info.click(R.id.picture_info)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_takephoto).performClick()

        // play the camera, then the crop screen, which writes the picture where it is asked to
        val camera = shadowOf(info).nextStartedActivityForResult
        // The camera is asked to write into a content URI with the app's file-provider authority.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        assertEquals("com.selvino.mobileir.mobileirparts.fileProviderpin",
            camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.authority)
        // The camera result carries an empty Intent, after which the screen is expected to ask for
        // a crop.
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, Intent())
        val crop = shadowOf(info).nextStartedActivityForResult
        val picture = ByteArrayOutputStream()
        ImageIO.write(BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "jpg", picture)
        // The test plays the crop screen by writing a 20 by 20 JPEG at the path the crop intent
        // names.
        File(crop.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!).writeBytes(picture.toByteArray())
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, Intent())

        val token = SharePreferenceUtil.getToken(app)
        // The upload is asynchronous, so the server's profile is polled until it holds a portrait
        // value.
        waitFor { post("/v1/user/getinfo", "token", token).getJSONObject("data").getString("portrait").isNotEmpty() }
        val mark = post("/v1/user/getinfo", "token", token).getJSONObject("data").getString("portrait")
        val stored = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "/files/get/" + mark).build())
            .execute().use { it.body()!!.bytes() }
        // The stored file must match the written bytes exactly, so the upload must send the
        // cropped file unchanged.
        assertArrayEquals(picture.toByteArray(), stored)
    }

    @Test
    fun logsOutFromTheSettingsAndThenOffersTheLogin() {
        registerPhone(phone, "secret1")
        login(phone, "secret1")
        val settings = start(SettingMainActivity::class.java)
        assertEquals(app.getString(R.string.exit_login), settings.text(R.id.exit_loging01))
        settings.click(R.id.exit_loging)
        // Logging out finishes the settings screen and clears the register state with no wait.
        assertTrue(settings.isFinishing)
        assertFalse(SharePreferenceUtil.getRegisterState(app))

        val again = start(SettingMainActivity::class.java)
        // Once logged out, the same row reads as login and opens LoginActivity.
        assertEquals(app.getString(R.string.login), again.text(R.id.exit_loging01))
        again.click(R.id.exit_loging)
        assertEquals(LoginActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }
}
