/*
 * Shows which plan the user holds and links to the terms and privacy pages. initData reads the
 * product ID stored in Prefs under "key_p_encrypt_st", maps each of the three known IDs to a plan
 * label and formats that into a3g. It writes through vipTypeText, which initViews sets, so if
 * initData ran first the ?. would skip the write.
 */
package com.vallenix.fileexplorer.feature.premium

import ace.EdgeToEdgeUtils
import ace.Prefs
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.vallenix.ex.file.manager.R
import com.vallenix.fileexplorer.base.AbsBaseFragment
import np.NPFog

class VipFragment : AbsBaseFragment() {

    override fun getLayoutResId() = R.layout.g7

    private var vipTypeText: TextView? = null

    override fun initData(savedInstanceState: Bundle?) {
        val productId = Prefs.getInstance().getString("key_p_encrypt_st", null)
        // A missing or unknown ID gives an empty label, so a3g is still shown with a blank plan
        // name.
        var vipType: String = when(productId) {
            "ex_vip_month_20220907" -> {
                requireContext().getString(R.string.a3b)
            }
            "ex_vip_year_20220907" -> {
                requireContext().getString(R.string.a3d)
            }
            "ex_vip_lifetime_20220907" -> {
                requireContext().getString(R.string.a3o)
            }
            else -> {
                ""
            }
        }

        vipTypeText?.text = requireContext().getString(R.string.a3g, vipType)
    }

    override fun initViews(rootView: View?) {
        vipTypeText = rootView?.findViewById<View>(R.id.pro_vip_type) as TextView
        // Insets are applied only on API level 35 and above.
        if (Build.VERSION.SDK_INT >= 35) {
            EdgeToEdgeUtils.applyInsets(rootView!!)
        }
        // This view closes the page through back navigation.
        rootView!!.findViewById<View>(NPFog.d(2100545616)).setOnClickListener { activity?.onBackPressed() }
        rootView.findViewById<View>(R.id.pro_subscribe_terms).setOnClickListener { openUrl("https://www.vendor.example/terms-of-use") }
        rootView.findViewById<View>(R.id.pro_subscribe_privacy).setOnClickListener { openUrl("https://www.vendor.example/privacy-policy") }
    }

    private fun openUrl(url: String) {
        val uri: Uri = Uri.parse(url)
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }
}
