/*
 * Runs a two-step edit of the user's profile. A form screen sends the details to the server, and a
 * second screen submits the confirmation code that the server then asks for. The activity shows
 * Step1Fragment first and swaps in Step2Fragment once SetUserInfoTask gets a success reply.
 * Step1Fragment keeps the form in step with a locally stored UserInfo through onResume and
 * onPause, and fills still-empty fields from the GetUserInfoTask reply. Step2Fragment sends the
 * code; on success it marks the restriction info approved, refreshes the account's user info and
 * closes the activity. Every server reply counts as success only when its error object is present
 * with err_code 0.
 */
package ru.torlerel.app.ui.activities

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText

import javax.inject.Inject

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.UserEdit2Step0Response
import ru.torlerel.app.api.response.api2.UserEdit2Step1Response
import ru.torlerel.app.api.response.api2.UserEdit2Step2Response
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.helpers.UserInfo
import ru.torlerel.app.helpers.UserInfoHelper
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment

/**
 * Hosts one fragment at a time in R.id.container: the form first, then the code confirmation.
 */
class UserEditActivity : BaseTorlerelActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        // Only on first creation, because after a recreation the fragment manager restores
        // whichever step was showing, and adding Step1 again would replace it.
        if (savedInstanceState == null) {
            val step1 = Step1Fragment.newInstance()
            supportFragmentManager.beginTransaction().apply {
                    replace(R.id.container, step1)
                    commit()
            }
        }
    }

/**
 * Called from SetUserInfoTask after a successful send. The text and hint reach the new fragment
 * through its arguments, and the back-stack entry lets Back return to the still-filled form.
 */
fun step2(code: String, text: String, hint: String) {
        supportFragmentManager.beginTransaction().apply {
                replace(R.id.container, Step2Fragment.newInstance(text, hint))
                addToBackStack("confirm")
                commit()
        }
    }

    /**
     * Edit form for the profile; each field is looked up by id in the inflated layout on every
     * access, so nothing here holds view references.
     */
    class Step1Fragment : BaseTorlerelFragment(), View.OnClickListener {
        /**
         * First successful reply from GetUserInfoTask; once it is set, onResume no longer starts a
         * fetch.
         */
        private var mResponse: UserEdit2Step0Response? = null
        /**
         * Most recent fetch, kept only so onPause can cancel it.
         */
        private var task: GetUserInfoTask? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_userinfo_change, container, false)
        }

override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            requireView().findViewById<Button>(R.id.button_select).setOnClickListener(this)
requireView().findViewById<Button>(R.id.button_save).setOnClickListener(this)
        }

        /**
         * Copies the stored reply into a UserInfo (f_name to firstName, l_name to middleName,
         * family to lastName, and so on) and applies it without force, so only empty fields
         * change; passport gets no value from the reply and stays as it is.
         */
        fun updateUI() {
            if (mResponse != null) {
                val ui = UserInfo().apply {
        firstName = mResponse!!.data.f_name
                middleName = mResponse!!.data.l_name
                lastName = mResponse!!.data.family
                phone = mResponse!!.data.tel_num
                email = mResponse!!.data.email
                question = mResponse!!.data.question
                answer = mResponse!!.data.answer
                }
                setUserInfo(ui, false)
            }
        }

        /**
         * Without force, a field is written only when it is empty, so text already typed or
         * restored from local storage wins: with "Ann" in the first-name field and info.firstName
         * "Anna", the field keeps "Ann". With force, every field is overwritten.
         */
        fun setUserInfo(info: UserInfo, force: Boolean) {
        if (!force) {val editText_first_name: AppCompatEditText = requireView().findViewById(R.id.editText_first_name)
            if (TextUtils.isEmpty(editText_first_name.text))
            requireView().findViewById<AppCompatEditText>(R.id.editText_first_name).setText(info.firstName)
            } else {
            requireView().findViewById<AppCompatEditText>(R.id.editText_first_name).setText(info.firstName)
            }
if (!force) {val editText_middle_name: AppCompatEditText = requireView().findViewById(R.id.editText_middle_name)
            if (TextUtils.isEmpty(editText_middle_name.text))
            requireView().findViewById<AppCompatEditText>(R.id.editText_middle_name).setText(info.middleName)
            } else {
            requireView().findViewById<AppCompatEditText>(R.id.editText_middle_name).setText(info.middleName)
            }
if (!force) {val editText_last_name: AppCompatEditText = requireView().findViewById(R.id.editText_last_name)
            if (TextUtils.isEmpty(editText_last_name.text))
            requireView().findViewById<AppCompatEditText>(R.id.editText_last_name).setText(info.lastName)
            } else {
            requireView().findViewById<AppCompatEditText>(R.id.editText_last_name).setText(info.lastName)
            }
if (!force) {val editText_passport: AppCompatEditText = requireView().findViewById(R.id.editText_passport)
            if (TextUtils.isEmpty(editText_passport.text))
            requireView().findViewById<AppCompatEditText>(R.id.editText_passport).setText(info.passport)
            } else {
            requireView().findViewById<AppCompatEditText>(R.id.editText_passport).setText(info.passport)
            }
if (!force) {val editText_phone: AppCompatEditText = requireView().findViewById(R.id.editText_phone)
            if (TextUtils.isEmpty(editText_phone.text))
            requireView().findViewById<AppCompatEditText>(R.id.editText_phone).setText(info.phone)
            } else {
            requireView().findViewById<AppCompatEditText>(R.id.editText_phone).setText(info.phone)
            }
if (!force) {val editText_email: AppCompatEditText = requireView().findViewById(R.id.editText_email)
            if (TextUtils.isEmpty(editText_email.text))
            requireView().findViewById<AppCompatEditText>(R.id.editText_email).setText(info.email)
            } else {
            requireView().findViewById<AppCompatEditText>(R.id.editText_email).setText(info.email)
            }
            // Unless forced, a digits-only question or an "ok" answer is not copied into the form
if (!force) {val editText_question: AppCompatEditText = requireView().findViewById(R.id.editText_question)
            if (TextUtils.isEmpty(editText_question.text)) {
                    if (!TextUtils.isDigitsOnly(info.question)) {
                    if (!info.answer.equals("ok", ignoreCase = true))
                    requireView().findViewById<AppCompatEditText>(R.id.editText_question).setText(info.question)
                    }
            }
            } else {
            requireView().findViewById<AppCompatEditText>(R.id.editText_question).setText(info.question)
            }
// Without force, the answer is skipped if the field already has text, or under the same question
// and "ok" conditions as above. The return ends the method, so this block has to stay last or it
// would skip any field added after it.
if (!force) {val editText_answer: AppCompatEditText = requireView().findViewById(R.id.editText_answer)
            if (!TextUtils.isEmpty(editText_answer.text)
                    || TextUtils.isDigitsOnly(info.question)
                    || info.answer.equals("ok", ignoreCase = true)) {
                    return
            }
            }
            requireView().findViewById<AppCompatEditText>(R.id.editText_answer).setText(info.answer)
        }

        /**
         * Builds a fresh UserInfo from the current text of all eight fields; empty fields give
         * empty strings, never null. Used for local saving in onPause and before sending.
         */
        val userInfo: UserInfo
        get() {
            val ui = UserInfo()
            val editText_first_name = requireView().findViewById<AppCompatEditText>(R.id.editText_first_name)
            ui.firstName = editText_first_name.text.toString()
            val editText_middle_name = requireView().findViewById<AppCompatEditText>(R.id.editText_middle_name)
        ui.middleName = editText_middle_name.text.toString()
            val editText_last_name = requireView().findViewById<AppCompatEditText>(R.id.editText_last_name)
        ui.lastName = editText_last_name.text.toString()
            val editText_passport = requireView().findViewById<AppCompatEditText>(R.id.editText_passport)
        ui.passport = editText_passport.text.toString()
            val editText_phone = requireView().findViewById<AppCompatEditText>(R.id.editText_phone)
        ui.phone = editText_phone.text.toString()
            val editText_email = requireView().findViewById<AppCompatEditText>(R.id.editText_email)
        ui.email = editText_email.text.toString()
            val editText_question = requireView().findViewById<AppCompatEditText>(R.id.editText_question)
        ui.question = editText_question.text.toString()
            val editText_answer = requireView().findViewById<AppCompatEditText>(R.id.editText_answer)
        ui.answer = editText_answer.text.toString()
            return ui
        }

        /**
         * Local values are applied first, so the server reply later fills only the fields they
         * left empty.
         */
        override fun onResume() {
            val ui = UserInfoHelper.getUserInfo(activity)
            setUserInfo(ui, false)
            // Every resume without a stored successful reply starts a new fetch, so a failed fetch
            // is retried the next time the screen returns.
            if (mResponse == null) {
            task = GetUserInfoTask()
            if (task != null) {
                    task!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }
            }
            super.onResume()
        }

        /**
         * cancel(false) lets the running request finish, but its result is dropped because
         * cancelled tasks do not reach onPostExecute. Saving the form here is what onResume
         * restores.
         */
        override fun onPause() {
            super.onPause()
            if (task != null) {
            task!!.cancel(false)
            }
            UserInfoHelper.setUserInfo(activity, userInfo)
        }

        override fun onClick(view: View) {
            // Picking a question from the dialog overwrites the question field and clears the
            // required-field error that checkEditText may have set.
            if (view.id == R.id.button_select) {
                val items = resources.getStringArray(R.array.questions_array)
                val builder = requireContext().run {
            AlertDialog.Builder(this).apply {
                setTitle(R.string.dialog_select_secret_question)
                setItems(items, object: DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                    requireView().findViewById<AppCompatEditText>(R.id.editText_question).setText(items[i])
                    requireView().findViewById<AppCompatEditText>(R.id.editText_question).error = null
            }
            })
            }}
            val dialog = builder.create()
            dialog.show()
            } else {
            if (view.id != R.id.button_save) {
                    return
            }
            // Saved locally before sending, so the typed values survive a failed request or a
            // later recreation.
            UserInfoHelper.setUserInfo(activity, userInfo)
        SetUserInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }
        }

        /**
         * Marks an empty field with the required-field error and returns false; a field with text
         * is left untouched.
         */
        private fun checkEditText(editText: EditText): Boolean {
            if (TextUtils.isEmpty(editText.getText())) {
            editText.setError(getString(R.string.error_field_required))
            return false
            }
            return true
        }

        companion object {
            fun newInstance(): Step1Fragment {
            val args = Bundle()
            val fragment = Step1Fragment()
            fragment.arguments = args
            return fragment
            }
        }

        /**
         * Loads the server's current profile on a pool thread and hands it to the form on the main
         * thread.
         */
        inner class GetUserInfoTask : AsyncTask<Void, Void, UserEdit2Step0Response>() {
            override fun doInBackground(vararg params: Void): UserEdit2Step0Response? {
                return api.call.userEdit()
            }

            override fun onPostExecute(response: UserEdit2Step0Response?) {
                if (isCancelled) return
                if (response != null) {
                // A success reply is stored only if nothing is stored yet, so a later success does
                // not overwrite the values already used.
                if (response.error != null && response.error!!.err_code != null && response.error!!.err_code == 0) {
                    if (mResponse == null || (mResponse!!.error != null && mResponse!!.error!!.err_code != 0)) {
                    mResponse = response
                    updateUI()
                    }
                    return
                }
                // On an error with a description, the message is toasted and updateUI refills from
                // any earlier stored reply; with none stored, nothing changes.
                if (response.error != null && response.error!!.err_desc != null) {
                    Toast.makeText(context, response.error!!.err_desc, Toast.LENGTH_LONG).show()
                    updateUI()
                }
                }
            }
        }

        /**
         * The fields are read from the views in onPreExecute on the main thread, so the background
         * call uses plain strings and never touches the views.
         */
        inner class SetUserInfoTask : AsyncTask<Void, Void, UserEdit2Step1Response>() {
            private var lastName: String? = null
            private var middleName: String? = null
            private var firstName: String? = null
            private var email: String? = null
            private var question: String? = null
            private var answer: String? = null
            private var passport: String? = null
            private var phone: String? = null

            override fun onPreExecute() {
                // Every field is checked so that all empty ones get an error mark
                if (checkEditText(requireView().findViewById(R.id.editText_first_name))
                and checkEditText(requireView().findViewById(R.id.editText_middle_name))
                and checkEditText(requireView().findViewById(R.id.editText_last_name))
                and checkEditText(requireView().findViewById(R.id.editText_passport))
                and checkEditText(requireView().findViewById(R.id.editText_email))
                and checkEditText(requireView().findViewById(R.id.editText_question))
                and checkEditText(requireView().findViewById(R.id.editText_answer)))
            {
                // Phone is copied as typed even when empty, because it is not among the checked
                // fields.
                firstName = requireView().findViewById<AppCompatEditText>(R.id.editText_first_name).text.toString()
                middleName = requireView().findViewById<AppCompatEditText>(R.id.editText_middle_name).text.toString()
                lastName = requireView().findViewById<AppCompatEditText>(R.id.editText_last_name).text.toString()
                passport = requireView().findViewById<AppCompatEditText>(R.id.editText_passport).text.toString()
                phone = requireView().findViewById<AppCompatEditText>(R.id.editText_phone).text.toString()
                email = requireView().findViewById<AppCompatEditText>(R.id.editText_email).text.toString()
                question = requireView().findViewById<AppCompatEditText>(R.id.editText_question).text.toString()
                answer = requireView().findViewById<AppCompatEditText>(R.id.editText_answer).text.toString()
                return
            }
                // Any empty required field cancels the task here, before the request is sent.
                cancel(true)
            }

            override fun doInBackground(vararg voids: Void): UserEdit2Step1Response? {
                // This check stops a cancelled task before the non-null reads of fields that
                // onPreExecute never set.
                if (isCancelled) return null
                return api.call.userEdit(lastName!!, middleName!!, firstName!!, email!!, question!!, answer!!, passport!!, phone!!)
            }

            override fun onPostExecute(response: UserEdit2Step1Response?) {
                if (response != null && response.error != null) {
                // On success, the reply's text and entercode become the next screen's message and
                // hint. The cast assumes the host is always UserEditActivity.
                if (response.error!!.err_code != null && response.error!!.err_code == 0) {
                    (activity as UserEditActivity).step2(response.data.code, response.data.text, response.data.entercode)
                } else {
                    // Failure shows the server's description; context!! throws if the fragment has
                    // already been detached.
                    AlertDialog.Builder(context!!).apply {
            setMessage(response.error!!.err_desc)
            create().show()
            }
                }
                }
                if (isCancelled) return
            }
        }
    }

    class Step2Fragment : BaseTorlerelFragment(), View.OnClickListener {

        /**
         * Filled by the component's inject call in onCreate, which has to run before
         * ConfirmInfoTask reads it.
         */
        @Inject
        lateinit var accountManger: TorlerelAccountManager

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            TorlerelApplication.getComponent().inject(this)
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_userinfo_confirm, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            requireView().findViewById<Button>(R.id.button_confirm).setOnClickListener(this)
            // Text and hint come from the bundle built in newInstance; the !! throws if the
            // fragment was created without those arguments.
            requireView().findViewById<TextView>(R.id.textView_enter_code_text).text = arguments!!.getString(KEY_TEXT)

            requireView().findViewById<AppCompatEditText>(R.id.editText_code).setHint(arguments!!.getString(KEY_HINT))
        }

        override fun onClick(view: View) {
            if (view.id == R.id.button_confirm) {
                // execute() runs on AsyncTask's default serial executor, unlike the pool executor
                // used by Step1's tasks.
                ConfirmInfoTask().execute(requireView().findViewById<AppCompatEditText>(R.id.editText_code).text.toString())
            }
        }

        companion object {
            private val KEY_TEXT = "text"
            private val KEY_HINT = "hint"

            /**
             * Text and hint go into the arguments rather than fields, so the fragment can be
             * rebuilt from its bundle after recreation.
             */
            fun newInstance(text: String, hint: String): Step2Fragment {
                val args = Bundle()
                args.putString(KEY_TEXT, text)
                args.putString(KEY_HINT, hint)
                val fragment = Step2Fragment()
                fragment.arguments = args
                return fragment
            }
        }

        inner class ConfirmInfoTask : AsyncTask<String, Void, UserEdit2Step2Response>() {
            override fun onPreExecute() {
                // An empty code marks the field and cancels, so no request is sent.
                if (TextUtils.isEmpty(requireView().findViewById<AppCompatEditText>(R.id.editText_code).text)) {
                requireView().findViewById<AppCompatEditText>(R.id.editText_code).error = getString(R.string.error_field_required)
                cancel(true)
                }
            }

            override fun doInBackground(vararg codes: String): UserEdit2Step2Response? {
                if (isCancelled) return null
                // codes[0] is the field text captured at the moment of the click.
                return api.call.userEdit(codes[0])
            }

            override fun onPostExecute(response: UserEdit2Step2Response?) {
                if (response != null && response.error != null) {
                if (response.error!!.err_code != null && response.error!!.err_code == 0) {
                    // The current restriction info is changed in place by apply and then set
                    // again; when there is none, only the user info is refreshed.
                    val value = accountManger.restrictionInfo.value
                    if (value != null) {
                    accountManger.setRestrictionInfo(value.apply { approve = true })
                    }
                    accountManger.updateUserInfo()
                    // finish closes the whole activity, so neither step stays on the back stack.
                    requireActivity().finish()
                } else {
                    // A null context means the fragment is detached, and the error dialog is
                    // skipped.
                    val currentContext = context ?: return
                    AlertDialog.Builder(currentContext).apply {
            setMessage(response.error!!.err_desc)
            create().show()
            }
                }
                }
                if (isCancelled) return
            }
        }
    }

    companion object {
        /**
         * Opens the edit flow from any Context.
         */
        fun start(context: Context) {
            context.startActivity( Intent(context, UserEditActivity::class.java) )
        }
    }
}
