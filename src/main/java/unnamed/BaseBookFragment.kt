package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.qup.driver.Header
import com.qupworld.pegasusdriver.R
import com.squareup.otto.Bus
import java.lang.reflect.ParameterizedType

/**
 * The booking screens' base: inflates [getLayoutId], holds the screen's view model [T]
 * (getPresenter() = getMViewModel() = getViewModel()), registers on the app's event bus while started,
 * and gives the header, toolbar, loading, keyboard, call and web helpers.
 */
abstract class BaseBookFragment<T : Any> : Fragment() {

    /** The view model, made once by [createViewModel]. */
    val presenter: T by lazy { createViewModel() }

    fun getMViewModel(): T = presenter

    fun getViewModel(): T = presenter

    private var header: Header? = null
    private var loading: AlertDialog? = null

    abstract fun getLayoutId(): Int

    /** Consumes the host's back press when true. */
    open fun onBackPressed(): Boolean = false

    open fun isPaymentEditable(): Boolean = false

    /**
     * Makes the view model of the class that the subclass gives as T, through the host activity's
     * ViewModelProvider: the host supplies the factory (getDefaultViewModelProviderFactory), or a
     * subclass overrides this.
     */
    @Suppress("UNCHECKED_CAST")
    protected open fun createViewModel(): T {
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        return ViewModelProvider(requireActivity())[type as Class<ViewModel>] as T
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onStart() {
        super.onStart()
        BUS.register(this)
    }

    override fun onStop() {
        BUS.unregister(this)
        super.onStop()
    }

    override fun onDestroyView() {
        hideLoading()
        super.onDestroyView()
    }

    fun getBus(): Bus = BUS

    /** Hands the device's last known location (null when there is none) to [onLocation]. */
    fun getCurrentLocation(onLocation: (Location?) -> Unit) {
        onLocation(Locator.getInstance(requireActivity()).getLastLocation())
    }

    fun setHeader(header: Header?) {
        this.header = header
    }

    fun setHeaderTitle(title: String?) {
        header?.text = title
    }

    fun setToolbarTitle(title: String?) {
        (activity as? AppCompatActivity)?.supportActionBar?.title = title
    }

    fun setToolbarSubtitle(subtitle: String?) {
        (activity as? AppCompatActivity)?.supportActionBar?.subtitle = subtitle
    }

    fun showLoading() {
        val activity = activity ?: return
        if (loading?.isShowing == true) return
        loading = DialogUtils.createDialogBuilder(activity).setView(ProgressBar(activity)).show()
    }

    fun hideLoading() {
        loading?.dismiss()
        loading = null
    }

    fun showDefaultError() {
        hideLoading()
        activity?.let { DialogUtils.showAlertRes(it, R.string.error_default, true) }
    }

    fun hideKeyboard() {
        val view = activity?.currentFocus ?: view ?: return
        inputMethodManager().hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun openKeyBoard(editText: EditText) {
        editText.requestFocus()
        inputMethodManager().showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun inputMethodManager() =
        requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    /** Opens the dialer with [phone] (empty without one). */
    fun callPhone(phone: String?) {
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.orEmpty())))
    }

    /**
     * A sheet titled with [name] and [description] that lists [phone] and the other numbers in
     * [options]; a tap dials the number. [tripId] and [isSupport] name whom the call is for.
     */
    @JvmOverloads
    fun showCallOptions(
        name: String?, phone: String?, description: String?, options: List<String>?,
        tripId: String? = null, isSupport: Boolean = false
    ) {
        val activity: Activity = activity ?: return
        val numbers = (listOf(phone.orEmpty()) + options.orEmpty()).filter { it.isNotEmpty() }.distinct()
        DialogUtils.createDialogBuilder(activity)
            .setTitle(listOfNotNull(name, description).filter { it.isNotEmpty() }.joinToString(" - "))
            .setItems(numbers.toTypedArray()) { _, which -> callPhone(numbers[which]) }
            .show()
    }

    /** Opens [url] in a browser, with the driver's [token] as a query parameter, [title] on the chooser. */
    fun openWebPage(url: String?, token: String?, title: String, isCollecting: Boolean, fromSos: Boolean = false) {
        if (url.isNullOrEmpty()) return
        val uri = Uri.parse(url).buildUpon().apply { if (!token.isNullOrEmpty()) appendQueryParameter("token", token) }
        startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW, uri.build()), title))
    }

    companion object {
        /** The app's one event bus (main thread). */
        val BUS = Bus()
    }
}
