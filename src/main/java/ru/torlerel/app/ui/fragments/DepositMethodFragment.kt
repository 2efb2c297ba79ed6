/*
 * Shows a three-column grid of payment methods for either deposit or withdrawal, picked by an
 * integer type passed in the arguments. newInstance puts the type in a Bundle, and setArguments
 * copies it into mType, so arguments must be set before the fragment loads data. Each onResume
 * launches a coroutine that fetches the list on the IO dispatcher, turns its key/value pairs into
 * PayItem objects carrying their key, and hands them to the adapter, which redraws. Tapping a row
 * opens DepositWebActivity with the type and that item's key.
 */
package ru.torlerel.app.ui.fragments

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.utils.StorageUtils
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.response.api2.PayList2Response
import ru.torlerel.app.api.response.api2.PayList2Response.PayItem
import ru.torlerel.app.ui.activities.DepositWebActivity

class DepositMethodFragment : Fragment(), CoroutineScope {
    @Inject
    lateinit var api: TorlerelApi
    private var mType = 0
    private var mAdapter: MethodsAdapter? = null

    /**
     * Each access builds a fresh Job, so coroutines launched here share no parent, and their
     * bodies start on the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun setArguments(args: Bundle?) {
        // Throws if arguments are null; a Bundle without KEY_TYPE yields 0, which matches neither
        // type, so no request is made.
        mType = args!!.getInt(KEY_TYPE)
        super.setArguments(args)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TorlerelApplication.getComponent().inject(this)

        // image loader configuration
        val cacheDir = StorageUtils.getCacheDirectory(context)
        // Configures the global image loader singleton with a disk cache of 50 * 1024 * 1024 =
        // 52,428,800 bytes and at most 100 files.
        val config = ImageLoaderConfiguration.Builder(context)
            .diskCache(UnlimitedDiskCache(cacheDir))
            .diskCacheSize(50 * 1024 * 1024)
            .diskCacheFileCount(100)
            .build()
        ImageLoader.getInstance().init(config)
        mAdapter = MethodsAdapter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recycler, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val layoutManager = GridLayoutManager(activity, 3)
        recyclerView.layoutManager = layoutManager

        recyclerView.adapter = mAdapter
        val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)
        // Pull-to-refresh is turned off; reloading happens in onResume instead.
        refreshLayout.isEnabled = false
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the list is fetched again, for example after returning from the
        // web activity.
        updatePaymentMethods()
    }

    private fun updatePaymentMethods() {
        launch {
            val list = async(Dispatchers.IO) {
                // Blocking API calls run here on the IO dispatcher, not on the main thread.
                val pay: PayList2Response? = when (mType) {
                    TYPE_DEPOSIT ->
                        api.call.getDepositMethod()

                    TYPE_WITHDRAW ->
                        api.call.getWithdrawMethod()
                    else -> null
                }
                // Only an error code of exactly 0 counts as success; a null response or missing
                // error makes the comparison false, the result is null, and the adapter keeps its
                // current list.
                if (pay?.error?.err_code == 0) {
                    pay!!.data
                } else
                    null
            }.await()

            // the url, when present, replaces the map key as the method key
            val methods = list?.run {
                val items = ArrayList<PayItem>(size)
                // Example: an entry with key "a" and an empty url keeps key "a"; with a non-empty
                // url, the url becomes its key.
                for ((key1, value) in this) {
                    val item = value
                    // Writes the key into the response's own item objects rather than into copies.
                    item.key = key1
                    if (!TextUtils.isEmpty(item.url)) {
                        item.key = item.url
                    }
                    items.add(item)
                }
                items
            }

            methods?.let {
                // Runs after await on the main dispatcher, so the setter's redraw happens on the
                // UI thread.
                mAdapter!!.methods = it
            }
        }
    }

    inner class MethodsAdapter : RecyclerView.Adapter<MethodsAdapter.MethodViewHolder>() {
        var methods: List<PayList2Response.PayItem> = ArrayList()
            set(methods) {
                field = methods
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MethodViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_payment_method, parent, false)
            return MethodViewHolder(view)
        }

        override fun onBindViewHolder(holder: MethodViewHolder, position: Int) {
            holder.bind(getItem(position))
        }

        override fun getItemCount(): Int {
            return methods.size
        }

        fun getItem(position: Int): PayItem {
            return methods[position]
        }

        inner class MethodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), OnClickListener {
            private val mImageViewIcon: ImageView = itemView.findViewById(R.id.imageVIew_payment_icon)
            private val mTextViewTitle: TextView = itemView.findViewById(R.id.textView_payment_title)
            private val mTextViewMin: TextView = itemView.findViewById(R.id.textView_payment_min)
            private val mTextViewMax: TextView = itemView.findViewById(R.id.textView_payment_max)
            private val mTextViewTax: TextView = itemView.findViewById(R.id.textView_payment_tax)
            private val mTextViewTime: TextView = itemView.findViewById(R.id.textView_payment_time)
            private var mMethod: PayItem? = null
            fun bind(method: PayItem) {
                mMethod = method
                // The icon address is the API's forms URL with the item's img appended.
                ImageLoader.getInstance().displayImage(api.getFormsUrl() + method.img, mImageViewIcon)
                mTextViewTitle.text = method.name
                // Label, one space, then the raw value, for example "Max 500" if the label
                // resource reads "Max".
                mTextViewMax.text = getString(R.string.deposit_max) + " " + method.max
                mTextViewMin.text = getString(R.string.deposit_min) + " " + method.min
                mTextViewTax.text = method.tax
                mTextViewTime.text = method.time
            }

            override fun onClick(v: View) {
                // mMethod stays null until bind runs, so a click before binding does nothing.
                if (mMethod != null) {
                    // Passes mType along so the web activity opens the same direction; activity!!
                    // throws if the fragment is detached.
                    DepositWebActivity.start(activity!!, mType, mMethod!!.key)
                }
            }

            init {
                itemView.setOnClickListener(this)
            }
        }
    }

    companion object {
        val TYPE_DEPOSIT = 1
        val TYPE_WITHDRAW = 2
        val KEY_TYPE = "type"
        /**
         * Use this instead of the constructor so KEY_TYPE is set before the fragment is shown.
         */
        fun newInstance(type: Int): DepositMethodFragment {
            val args = Bundle()
            args.putInt(KEY_TYPE, type)
            val fragment = DepositMethodFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
