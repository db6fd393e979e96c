/*
 * Screen for entering a new shipping address or editing one passed in through the intent. initView
 * fills the form and picks the mode from whether initIntent found an address. A region picker
 * panel opens from the region text and closes on cancel, on a pick, or when any text field gains
 * focus. Submit checks the four inputs, copies them into addressModel, then calls the add or
 * update request. On success it posts an event and closes the screen.
 */
package com.garronex.mall.ui.address

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.address.model.AddressModel
import com.garronex.mall.ui.address.view.AddressSelectView
import com.garronex.mall.ui.base.BaseLxmcActivity
import com.garronex.mall.utils.showToast
import com.garronex.mall.view.LxmcToolbar

@Route(path = "/app/address_add")
class AddAddressActivity : BaseLxmcActivity(),AddressSelectView.AddressSelectCallback{
    /**
     * The single object sent to the server. In edit mode it is the passed-in address, changed in
     * place. In add mode initView creates it. onSelect and submit write into it.
     */
    var addressModel:AddressModel ?= null
    /**
     * 0 means add and 1 means edit. Only initView sets it to 1, when an address was passed in, and
     * submit uses it to choose addAddress or updateAddress.
     */
    var type:Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_add_address
    }

    override fun initData() {

    }

    override fun initIntent(): Boolean {
        // `as?` yields null when the extra is missing or has another type, which puts the screen
        // in add mode. The method returns true either way.
        addressModel = intent?.getSerializableExtra("key_address") as? AddressModel
        return true
    }

    override fun initView() {
        val titleBar = findViewById<LxmcToolbar>(R.id.titleBar)
        initTitleBar(titleBar, "")
        if(addressModel != null){
            val tvProvice: TextView = findViewById(R.id.tv_provice)
            tvProvice.text = addressModel?.province + addressModel?.city + addressModel?.region + addressModel?.town
            val tvDetail: EditText = findViewById(R.id.et_detail)
            tvDetail.setText(addressModel?.detailAddress)
            val toName: EditText = findViewById(R.id.et_receiver)
            toName.setText(addressModel?.name)
            val tvPhone: EditText = findViewById(R.id.et_phone)
            tvPhone.setText(addressModel?.phoneNumber.toString())
            val tvSubmit: TextView = findViewById(R.id.tv_submit)
            tvSubmit.text = "确认修改"
            type = 1
        }else{
            // A blank address bound to the logged-in user's id. Its region ids stay null until
            // onSelect fills them.
            addressModel =   AddressModel(id = null, jdCityId = null, jdCountyId = null, jdProvinceId = null, memberId = App.appConfig.user?.id.toString())
        }

        val selectView = findViewById<AddressSelectView>(R.id.view_address)
        selectView.callback = this
        // Focus moves to the region text before the keyboard is hidden, so no edit field keeps it,
        // and then the picker panel is shown.
        findViewById<TextView>(R.id.tv_provice).setOnClickListener {
            val tv = findViewById<TextView>(R.id.tv_provice)
            tv.requestFocus()
            hideInput()
            val v = findViewById<View>(R.id.ll_select_address)
            v.visibility = View.VISIBLE
        }

        // The picker panel starts hidden and opens only through the region text's click.
        findViewById<View>(R.id.ll_select_address).setVisibility(View.GONE)
        findViewById<View>(R.id.tv_cancel).setOnClickListener {
            val v = findViewById<View>(R.id.ll_select_address)
            v.visibility = View.GONE
        }

        // This listener and the two below hide the picker when a text field gains focus, so the
        // panel and the keyboard are not shown together.
        findViewById<EditText>(R.id.et_detail).setOnFocusChangeListener(object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus){
                    val lladd = findViewById<View>(R.id.ll_select_address)
                    lladd.visibility = View.GONE
                }
            }
        })
        findViewById<EditText>(R.id.et_receiver).setOnFocusChangeListener(object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus){
                    val lladd = findViewById<View>(R.id.ll_select_address)
                    lladd.visibility = View.GONE
                }
            }
        })

        findViewById<EditText>(R.id.et_phone).setOnFocusChangeListener(object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus){
                    val lladd = findViewById<View>(R.id.ll_select_address)
                    lladd.visibility = View.GONE
                }
            }
        })
        // The checks run in on-screen order, and the first empty field shows its toast and stops
        // the submit without a request. The region check reads the displayed text, which comes
        // either from the existing address or from onSelect.
        findViewById<View>(R.id.tv_submit).setOnClickListener {
            val tv = findViewById<TextView>(R.id.tv_provice)
            if (TextUtils.isEmpty(tv.text.toString())) {
                showToast("请选择所在地")
                return@setOnClickListener
            }
            val tvDetail = findViewById<EditText>(R.id.et_detail)
            if (TextUtils.isEmpty(tvDetail.text.toString())) {
                showToast("请填写详细信息")
                return@setOnClickListener
            }
            val toName = findViewById<EditText>(R.id.et_receiver)
            if (TextUtils.isEmpty(toName.text.toString())) {
                showToast("请填写收货人名称")
                return@setOnClickListener
            }
            val tvPhone = findViewById<EditText>(R.id.et_phone)
            if (TextUtils.isEmpty(tvPhone.text.toString())) {
                showToast("请填写收货人联系电话l")
                return@setOnClickListener
            }
            // Typed values are copied only after every check passes. The region fields were
            // already written by onSelect.
            if (addressModel != null) {
                addressModel?.phoneNumber = findViewById<EditText>(R.id.et_phone).text.toString()
            }
            if (addressModel != null) {
                addressModel?.detailAddress = findViewById<EditText>(R.id.et_detail).text.toString()
            }
            if (addressModel != null) {
                addressModel?.name = findViewById<EditText>(R.id.et_receiver).text.toString()
            }
            if (type == 0) {
                addAddress()
            } else {
                updateAddress()
            }
        }
    }

    private fun updateAddress() {
        // Sends the id as a string along with the whole model. The `!!` depends on initView having
        // set addressModel in both modes.
        addRequest(RetrofitManager.service.updateAddress(addressModel?.id.toString(),addressModel!!))
            .subscribe({
                showToast("成功")
                // Listeners on this key are told the address list changed. On failure the screen
                // stays open with the error text, or a fallback, so the user can retry.
                LiveEventBus.get().with("event_address_success").post("event_address_success")
                finish()
            },{
                showToast(it.message?:"失败")
            })
    }

    private fun addAddress() {
        addRequest(RetrofitManager.service.addAddress(addressModel!!))
            .subscribe({
                showToast("成功")
                LiveEventBus.get().with("event_address_success").post("event_address_success")
                finish()
            },{
                showToast(it.message?:"失败")
            })
    }

    /**
     * Called by AddressSelectView when a region is picked. It shows the names joined with no
     * separator, so "A", "B", "C", "D" display as "ABCD", and copies the names and jd ids into the
     * model. Name, phone and detail are left untouched.
     */
    override fun onSelect(request: AddressModel) {
        findViewById<View>(R.id.ll_select_address).visibility = View.GONE
        val tvProvice = findViewById<TextView>(R.id.tv_provice)
        tvProvice.text = request.province + request.city+ request.region + request.town

        addressModel?.let {
            it.city = request.city
            it.jdCountyId = request.jdCountyId
            it.jdProvinceId = request.jdProvinceId
            it.province = request.province
            it.jdCityId = request.jdCityId
            it.region = request.region
            it.town = request.town
            it.jdTownId = request.jdTownId
        }


    }
}
