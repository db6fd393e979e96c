/*
 * One serializable region entry with its type, id, name and parent id.
 */
package com.garronex.mall.ui.address.model

import java.io.Serializable

data class JDAddressModel(var addressType: Long,
                        var id: Long,
                        var name: String,
                        var parentId: Long) : Serializable {
    /**
     * Only addressType is compared; ids and names are ignored.
     */
    override fun equals(other: Any?): Boolean {
        return addressType == (other as? JDAddressModel)?.addressType
    }

}
