/*
 * Shows a plan picker with monthly, yearly and lifetime rows, fills their prices from
 * SubscriptionManager callbacks and starts a purchase for the chosen plan. initViews wires the
 * clicks, marks the year row selected and asks for product details; the two bind methods store the
 * wrappers and the year callback also sets selectedProduct. onClick moves the selection and its
 * visuals, then updateSubscribeButton reworks the button from the trial period of selectedProduct.
 * The subscribe button passes selectedProduct's details and offer token to startPurchase, which
 * casts the host to AceSubscriptionActivity.
 */
package com.vallenix.fileexplorer.feature.premium

import ace.LifetimeProductWrapper
import ace.ProductWrapper
import ace.SubsProductWrapper
import ace.ToastUtils
import com.vallenix.ex.file.manager.R
import com.vallenix.fileexplorer.base.AbsBaseFragment
import com.vallenix.fileexplorer.billing.SubscriptionManager
import com.vallenix.fileexplorer.feature.activity.AceSubscriptionActivity
import com.android.billingclient.api.ProductDetails
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import java.math.BigDecimal

class SubscribeFragment : AbsBaseFragment(), View.OnClickListener {

    override fun getLayoutResId() = R.layout.g6

    override fun initData(savedInstanceState: Bundle?) {

    }

    /**
     * The three plan rows; onClick keeps exactly one of them selected, with the matching icon and
     * background.
     */
    private lateinit var itemMonth: View
    private lateinit var itemYear: View
    private lateinit var itemLifetime: View
    private lateinit var ivMonth: ImageView
    private lateinit var ivYear: ImageView
    private lateinit var ivLifetime: ImageView

    /**
     * priceHint is visible only while the selected product has a free trial; priceHintRenew only
     * while it is a subscription.
     */
    private lateinit var priceHint: TextView
    private lateinit var priceHintRenew: TextView
    private lateinit var subscriptionButton: TextView

    override fun initViews(rootView: View) {
        val tvTitle = rootView.findViewById<TextView>(R.id.pro_item_1_title)
        val tvPrice = rootView.findViewById<TextView>(R.id.pro_item_2_title)
        val tvYearTips = rootView.findViewById<TextView>(R.id.pro_item_2_tips)
        val tvLifetimeTitle = rootView.findViewById<TextView>(R.id.pro_item_3_title)
        val tvTrialTips = rootView.findViewById<TextView>(R.id.pro_item_3_tips)
        subscriptionButton = rootView.findViewById<TextView>(R.id.pro_btn_subscribe)
        priceHint = rootView.findViewById<TextView>(R.id.pro_btn_subscribe_price_hint)
        priceHintRenew = rootView.findViewById<TextView>(R.id.pro_btn_subscribe_price_hint_renew)

        itemMonth = rootView.findViewById<View>(R.id.pro_item_month)
        itemYear = rootView.findViewById<View>(R.id.pro_item_year)
        itemLifetime = rootView.findViewById<View>(R.id.pro_item_lifetime)
        ivMonth = rootView.findViewById<ImageView>(R.id.pro_item_month_icon)
        ivYear = rootView.findViewById<ImageView>(R.id.pro_item_year_icon)
        ivLifetime = rootView.findViewById<ImageView>(R.id.pro_item_lifetime_icon)

        itemMonth.setOnClickListener(this)
        itemYear.setOnClickListener(this)
        itemLifetime.setOnClickListener(this)
        subscriptionButton.setOnClickListener(this)
        rootView.findViewById<View>(R.id.pro_subscribe_terms).setOnClickListener(this)
        rootView.findViewById<View>(R.id.pro_subscribe_privacy).setOnClickListener(this)
        rootView.findViewById<View>(R.id.pro_subscribe_restore).setOnClickListener(this)
        rootView.findViewById<View>(R.id.pro_page_close).setOnClickListener(this)

        // The year row starts selected; the year callback then sets selectedProduct to match it.
        itemYear.isSelected = true
        itemMonth.isSelected = false
        itemLifetime.isSelected = false

        // These callbacks may arrive later, so each bind method checks that the fragment still has
        // a host.
        SubscriptionManager.getInstance().queryProductDetails { productDetails ->
            bindSubscriptionProducts(this, tvTitle, tvPrice, tvTrialTips, tvYearTips, productDetails)
        }
        SubscriptionManager.getInstance().queryLifetimeProductDetails { productDetails ->
            bindLifetimePrice(this, tvLifetimeTitle, productDetails)
        }
    }

    /**
     * Stays null until the year details arrive or the user picks a plan; picking a plan whose
     * details haven't arrived also sets it to null.
     */
    private var selectedProduct: ProductWrapper? = null
    private var monthProduct: SubsProductWrapper? = null
    private var yearProduct: SubsProductWrapper? = null
    private var lifetimeProduct: LifetimeProductWrapper? = null

    // Reads the day count from a period such as "P7D".
    private fun getFreeTrialDays(): Int {
        // Only subscription products carry a trial, so a lifetime or null selection gives 0.
        // Despite its name, productId holds the trial period string.
        val selectedSubsProduct = selectedProduct as? SubsProductWrapper ?: return 0
        val productId = selectedSubsProduct.getFreeTrialPeriod()
        if (productId.isNullOrEmpty()) {
            return 0
        }
        // For "P7D", startIndex is 0 and endIndex is 2, so subSequence(1, 2) gives "7" and the
        // result is 7. A period with no D, such as "P1W", returns 0.
        val startIndex = productId.indexOf("P")
        val endIndex = productId.indexOf("D")
        if (startIndex == -1 || endIndex == -1) {
            return 0
        }
        val dayCount: CharSequence = productId.subSequence(startIndex + 1, endIndex)
        if (dayCount.isEmpty()) {
            return 0
        }
        // A text between P and D that is not a bare number, as in "P1Y2D" giving "1Y2", fails
        // toInt and falls back to 0.
        return try {
            dayCount.toString().toInt()
        } catch (t: Exception) {
            0
        }
    }

    // Yearly price in micros spread over twelve months, rounded to two decimals.
    private fun getMonthlyPrice(): String {
        try {
            val priceAmount = yearProduct?.getPricingPhase()?.let {
                val price = (it.priceAmountMicros / 1000000.0) / 12
                BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble().toString()
            }
            // Empty when the year product or its pricing phase is still missing.
            return priceAmount ?:""
        } catch (t: Exception) {
            return ""
        }
    }

    /**
     * The caller passes tvTitle as price1, tvPrice as price2, tvTrialTips as tips2 and tvYearTips
     * as price3. A detached fragment is skipped, since getString needs a context.
     */
    private fun bindSubscriptionProducts(fragment: SubscribeFragment, price1: TextView, price2: TextView,
                                         tips2: TextView, price3: TextView, productDetails: Map<String, ProductDetails>) {
        if (fragment.host != null) {
            val keys = productDetails.keys
            for (key in keys) {
                // Only the two known subscription IDs are bound; other keys are ignored.
                when(key) {
                    "ex_vip_month_20220907" -> {
                        monthProduct = SubsProductWrapper(productDetails[key])
                        price1.text = "${monthProduct!!.getFormattedPrice()}/" + getString(R.string.a3b)
                    }
                    "ex_vip_year_20220907" -> {
                        yearProduct = SubsProductWrapper(productDetails[key])
                        // getFreeTrialDays reads selectedProduct, so this must come before the
                        // trial checks below.
                        selectedProduct = yearProduct
                        price2.text = "${yearProduct!!.getFormattedPrice()}/" + getString(R.string.a3d)
                        if (getFreeTrialDays() > 0) {
                            tips2.visibility = View.VISIBLE
                            tips2.text = getString(R.string.a3l, getFreeTrialDays())
                            // The trial hint shows the yearly formatted price together with the
                            // day count.
                            priceHint.text = getString(R.string.a3j, yearProduct!!.getFormattedPrice(), getFreeTrialDays())
                        } else {
                            tips2.visibility = View.GONE
                            // priceHintRenew is not touched here; only updateSubscribeButton sets
                            // it.
                            priceHint.visibility = View.INVISIBLE
                        }

                        // Combines the year pricing phase's currency code with getMonthlyPrice,
                        // for example a currency code and "2.5".
                        price3.text = getString(R.string.a3m, (selectedProduct as SubsProductWrapper).getPricingPhase()
                            ?.priceCurrencyCode, getMonthlyPrice())
                    }
                }
            }
        }
    }

    /**
     * Binds only the first entry in the map, then breaks; an empty map leaves the lifetime text
     * unchanged.
     */
    private fun bindLifetimePrice(fragment: SubscribeFragment, tvLifetime: TextView, productDetails: Map<String, ProductDetails>) {
        if (fragment.host != null) {
            val keys = productDetails.keys
            for (key in keys) {
                lifetimeProduct = LifetimeProductWrapper(productDetails[key])
                tvLifetime.text = "${lifetimeProduct!!.getFormattedPrice()}/" + getString(R.string.a3o)
                break
            }
        }
    }

    /**
     * Each plan branch marks the tapped row with a7t and a7n, clears the other two to a7u with no
     * background, and then refreshes the button.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.pro_item_month -> {
                selectedProduct = monthProduct
                itemMonth.isSelected = true
                ivMonth.setImageResource(R.drawable.a7t)
                itemMonth.setBackgroundResource(R.drawable.a7n)
                itemYear.isSelected = false
                ivYear.setImageResource(R.drawable.a7u)
                itemYear.background = null
                itemLifetime.isSelected = false
                ivLifetime.setImageResource(R.drawable.a7u)
                itemLifetime.background = null
                updateSubscribeButton()
            }

            R.id.pro_item_year -> {
                selectedProduct = yearProduct
                itemMonth.isSelected = false
                ivMonth.setImageResource(R.drawable.a7u)
                itemMonth.background = null
                itemYear.isSelected = true
                ivYear.setImageResource(R.drawable.a7t)
                itemYear.setBackgroundResource(R.drawable.a7n)
                itemLifetime.isSelected = false
                ivLifetime.setImageResource(R.drawable.a7u)
                itemLifetime.background = null
                updateSubscribeButton()
            }

            R.id.pro_item_lifetime -> {
                selectedProduct = lifetimeProduct
                itemMonth.isSelected = false
                ivMonth.setImageResource(R.drawable.a7u)
                itemMonth.background = null
                itemYear.isSelected = false
                ivYear.setImageResource(R.drawable.a7u)
                itemYear.background = null
                itemLifetime.isSelected = true
                ivLifetime.setImageResource(R.drawable.a7t)
                itemLifetime.setBackgroundResource(R.drawable.a7n)
                updateSubscribeButton()
            }

            // If the chosen plan has no details yet, startPurchase shows the akg toast instead of
            // buying.
            R.id.pro_btn_subscribe -> {
                val product = selectedProduct?.getProductDetails()
                val offerToken = selectedProduct?.getOfferToken()
                startPurchase(product, offerToken)
            }

            R.id.pro_subscribe_privacy -> {
                openUrl("https://www.vendor.example/privacy-policy")
            }
            R.id.pro_subscribe_terms -> {
                openUrl("https://www.vendor.example/terms-of-use")
            }
            // Does nothing when the host is not an AceSubscriptionActivity.
            R.id.pro_subscribe_restore -> {
                (activity as? AceSubscriptionActivity)?.restorePurchases()
            }
            R.id.pro_page_close -> {
                activity?.onBackPressed()
            }
        }
    }

    /**
     * Hands the link to whatever app handles ACTION_VIEW.
     */
    private fun openUrl(url: String) {
        val uri: Uri = Uri.parse(url)
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    private fun startPurchase(product: ProductDetails?, offerToken: String?) {
        if (product != null) {
            // The purchase listener comes from the host activity, so this branch needs that
            // activity to be an AceSubscriptionActivity.
            SubscriptionManager.getInstance().launchPurchaseFlow(activity, product, offerToken,
                (activity as AceSubscriptionActivity).getPurchaseListener())
        } else {
            ToastUtils.show(R.string.akg)
        }
    }

    /**
     * Called after every plan change. A trial gives text a3h with the price hint shown; no trial
     * gives a3i with the hint hidden. The renew hint is hidden for lifetime or null.
     */
    private fun updateSubscribeButton() {
        val trialDays: Int = getFreeTrialDays()
        if (trialDays > 0) {
            subscriptionButton.text = getString(R.string.a3h)
            priceHint.visibility = View.VISIBLE
        } else {
            subscriptionButton.text = getString(R.string.a3i)
            priceHint.visibility = View.INVISIBLE
        }
        priceHintRenew.visibility = if ((selectedProduct is SubsProductWrapper)) View.VISIBLE else View.INVISIBLE
    }
}
