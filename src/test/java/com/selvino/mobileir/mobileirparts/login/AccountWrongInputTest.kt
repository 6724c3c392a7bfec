package com.selvino.mobileir.mobileirparts.login

import android.content.Intent
import android.view.View
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.login.activitys.EmailRegistrationActivity
import com.selvino.mobileir.mobileirparts.login.activitys.LoginActivity
import com.selvino.mobileir.mobileirparts.login.activitys.MobileRegistrationActivity
import com.selvino.mobileir.mobileirparts.login.activitys.ResetPasswordActivity
import com.selvino.mobileir.mobileirparts.login.utils.SharePreferenceUtil
import com.selvino.mobileir.mobileirparts.setting.PasswordChangeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** A wrong password, a wrong code or an empty field stops the job with the screen's own message. */
@RunWith(RobolectricTestRunner::class)
class AccountWrongInputTest : AccountTestBase() {
    private val phone = "13800000001"

    private fun lastToast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun wrongPasswordCodeOrEmptyFieldIsRefused() {
        registerPhone(phone, "secret1")

        // wrong password: the login screen's toast (its text is empty in the code), no sign-in
        val login = start(LoginActivity::class.java)
        login.type(R.id.mobile_number, phone)
        login.type(R.id.mobile_code, "wrong12")
        login.click(R.id.mobile_logining01)
        waitHttp()
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals("", lastToast())
        assertFalse(login.isFinishing)
        assertFalse(SharePreferenceUtil.getRegisterState(app))

        // wrong code when resetting a forgotten password
        val reset = start(ResetPasswordActivity::class.java)
        reset.type(R.id.mobile_number, phone)
        reset.click(R.id.mobile_get_code)
        waitHttp()
        reset.type(R.id.mobile_coding, if (server.codeSentTo(phone) == "000000") "111111" else "000000")
        reset.type(R.id.mobile_code01, "newpass1")
        reset.type(R.id.mobile_code02, "newpass1")
        reset.click(R.id.phone_finish)
        waitHttp()
        assertEquals(app.getString(R.string.passcode_error), lastToast())
        assertFalse(canLogin(phone, "newpass1"))

        // a number nobody registered: the screen says so and tells of no reset
        val unknown = start(ResetPasswordActivity::class.java)
        unknown.type(R.id.mobile_number, "13800000002")
        unknown.click(R.id.mobile_get_code)
        waitHttp()
        unknown.type(R.id.mobile_coding, server.codeSentTo("13800000002"))
        unknown.type(R.id.mobile_code01, "newpass1")
        unknown.type(R.id.mobile_code02, "newpass1")
        unknown.click(R.id.phone_finish)
        waitHttp()
        assertEquals(app.getString(R.string.un_registration), lastToast())
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        // empty e-mail address when registering
        val register = start(EmailRegistrationActivity::class.java)
        register.type(R.id.mail_code, "secret1")
        register.type(R.id.mail_repaass_code, "secret1")
        register.click(R.id.mail_logining)
        waitHttp()
        assertEquals(app.getString(R.string.mail_address), lastToast())

        // a phone number changed after its code came: the server refuses the code, the screen says so
        val byPhone = start(MobileRegistrationActivity::class.java)
        byPhone.type(R.id.mobile_number, "13800000003")
        byPhone.click(R.id.mobile_get_code)
        waitHttp()
        byPhone.type(R.id.mobile_number, "13800000004")
        byPhone.type(R.id.mobile_coding, server.codeSentTo("13800000003"))
        byPhone.type(R.id.mobile_code, "secret1")
        byPhone.type(R.id.mobile_repaass_code, "secret1")
        byPhone.click(R.id.mobile_logining)
        waitHttp()
        assertEquals(app.getString(R.string.register_fail), lastToast())
        assertFalse(canLogin("13800000004", "secret1"))

        // an address registered elsewhere between the screen's check and its registration: the
        // server's refusal is told and the button is back
        register.type(R.id.mail_number, "taken@example.com")
        register.click(R.id.mail_logining)
        waitHttp(runCallbacks = false)
        registerEmail("taken@example.com", "other12")
        waitHttp()
        assertEquals(app.getString(R.string.register_fail), lastToast())
        assertTrue(register.findViewById<View>(R.id.mail_logining).isEnabled)

        // empty and wrong current password when changing it
        val change = start(PasswordChangeActivity::class.java, Intent(app, PasswordChangeActivity::class.java)
            .putExtra("account_info", phone).putExtra("account_password_info", "secret1"))
        change.type(R.id.password_new, "newpass1")
        change.type(R.id.repassword_new, "newpass1")
        change.click(R.id.password_finish)
        assertEquals(app.getString(R.string.reset_old_password), lastToast())
        change.type(R.id.password_old, "wrong12")
        change.click(R.id.password_finish)
        assertEquals(app.getString(R.string.old_password_fail), lastToast())
        assertFalse(change.isFinishing)
    }
}
