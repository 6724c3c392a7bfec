/*
 * Drives the login, phone and e-mail registration and password reset screens under Robolectric,
 * using the account helpers and test server inherited from AccountTestBase. Each flow is checked
 * on both sides: what SharePreferenceUtil holds afterwards and, through canLogin, whether the
 * server accepts the resulting credentials. Flows that need a verification code request it with a
 * click, wait for the HTTP call with waitHttp, then read the code the server recorded for that
 * number or address, so the request must finish before codeSentTo is called. Success is detected
 * by a screen finishing or a stored value appearing, polled with waitFor.
 */
package com.selvino.mobileir.mobileirparts.login

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.login.activitys.EmailRegistrationActivity
import com.selvino.mobileir.mobileirparts.login.activitys.LoginActivity
import com.selvino.mobileir.mobileirparts.login.activitys.MobileRegistrationActivity
import com.selvino.mobileir.mobileirparts.login.activitys.ResetPasswordActivity
import com.selvino.mobileir.mobileirparts.login.utils.SharePreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginRegisterTest : AccountTestBase() {
    /**
     * Several tests reuse the same number and address, and each test creates the account it needs
     * itself.
     */
    private val phone = "13800000001"
    private val email = "user@example.com"

    @Test
    fun logsInByPhone() {
        registerPhone(phone, "secret1")
        val login = start(LoginActivity::class.java)
        login.type(R.id.mobile_number, phone)
        login.type(R.id.mobile_code, "secret1")
        login.click(R.id.mobile_logining01)
        // The login screen finishing is the success signal, and the preferences below are only
        // checked after that.
        waitFor { login.isFinishing }
        assertTrue(SharePreferenceUtil.getRegisterState(app))
        assertTrue(SharePreferenceUtil.getToken(app).isNotEmpty())
        assertEquals(phone, SharePreferenceUtil.getCurrentUserName(app))
        // A phone login stores the type string "phoneType", while the e-mail test expects
        // "emailType".
        assertEquals("phoneType", SharePreferenceUtil.getLoginType(app))

        // The next login screen holds the number; shortened, the phone tab puts the cursor at its end.
        val again = start(LoginActivity::class.java)
        assertEquals(phone, again.text(R.id.mobile_number))
        again.type(R.id.mobile_number, "138")
        again.click(R.id.mobile_login)
        // 3 is the length of the shortened text "138", so a cursor left at 0 or at the old
        // 11-character position fails.
        assertEquals(3, again.findViewById<EditText>(R.id.mobile_number).selectionEnd)
    }

    @Test
    fun registersByPhoneAndIsLoggedIn() {
        val register = start(MobileRegistrationActivity::class.java)
        register.type(R.id.mobile_number, phone)
        register.click(R.id.mobile_get_code)
        waitHttp()
        register.type(R.id.mobile_coding, server.codeSentTo(phone))
        register.type(R.id.mobile_code, "secret1")
        register.type(R.id.mobile_repaass_code, "secret1")
        register.click(R.id.mobile_logining)
        // Registering also logs the user in: the screen finishes and the register state and phone
        // are stored without a separate login step.
        waitFor { register.isFinishing }
        assertTrue(SharePreferenceUtil.getRegisterState(app))
        assertEquals(phone, SharePreferenceUtil.getLoginPhone(app))
        assertTrue(canLogin(phone, "secret1"))
    }

    @Test
    fun registersByEmailThenLogsIn() {
        val register = start(EmailRegistrationActivity::class.java)
        register.type(R.id.mail_number, email)
        register.type(R.id.mail_code, "secret1")
        register.type(R.id.mail_repaass_code, "secret1")
        register.click(R.id.mail_logining)
        // E-mail registration has no code step, so the stored address shows that it went through,
        // and the latest toast must be the mail_is_link text.
        waitFor { SharePreferenceUtil.getLoginEmail(app) == email }
        assertEquals(app.getString(R.string.mail_is_link), ShadowToast.getTextOfLatestToast())

        // the login screen opens on the e-mail tab with the saved address and password
        val login = start(LoginActivity::class.java, Intent(app, LoginActivity::class.java).putExtra("Loginmail02", 2))
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.mail_info).visibility)
        assertEquals(email, login.text(R.id.mail_number))
        // No password is typed here, so the login depends on the one the e-mail tab fills in.
        login.click(R.id.mail_logining01)
        waitFor { login.isFinishing }
        assertTrue(SharePreferenceUtil.getRegisterState(app))
        assertEquals("emailType", SharePreferenceUtil.getLoginType(app))
    }

    @Test
    fun resetsForgottenPasswordByPhone() {
        registerPhone(phone, "secret1")
        val reset = start(ResetPasswordActivity::class.java)
        reset.type(R.id.mobile_number, phone)
        reset.click(R.id.mobile_get_code)
        waitHttp()
        reset.type(R.id.mobile_coding, server.codeSentTo(phone))
        reset.type(R.id.mobile_code01, "newpass1")
        reset.type(R.id.mobile_code02, "newpass1")
        reset.click(R.id.phone_finish)
        waitFor { SharePreferenceUtil.getLoginPhonePassword(app) == "newpass1" }
        assertTrue(canLogin(phone, "newpass1"))
    }

    @Test
    fun resetsForgottenPasswordByEmail() {
        registerEmail(email, "secret1")
        val reset = start(ResetPasswordActivity::class.java)
        // The e-mail fields are on the second tab, so that tab is selected before typing.
        reset.click(R.id.mail_login)
        reset.type(R.id.mail_number, email)
        reset.click(R.id.mail_get_code)
        waitHttp()
        reset.type(R.id.mail_coding, server.codeSentTo(email))
        reset.type(R.id.mail_code01, "newpass1")
        reset.type(R.id.mail_code02, "newpass1")
        reset.click(R.id.mail_finish)
        // Success shows an alert dialog instead of finishing the screen.
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertTrue(canLogin(email, "newpass1"))

        val done = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.reset_password_success), org.robolectric.Shadows.shadowOf(done).message)
        // Confirming the dialog must open the login screen on the e-mail tab with the new password
        // already in the password field.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val login = next(reset, LoginActivity::class.java)
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.mail_info).visibility)
        assertEquals("newpass1", login.text(R.id.mail_code))
    }
}
