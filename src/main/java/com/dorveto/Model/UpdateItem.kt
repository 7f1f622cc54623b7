/*
 * Mutable, serializable model of an update and config response that is created empty and then
 * filled field by field. DataBean carries an UpdateBean, several optional beans that each hold one
 * id string, and an optional promo banner with a list of entries.
 */
package com.dorveto.Model

import java.io.Serializable
import com.google.gson.annotations.SerializedName

class UpdateItem : Serializable {
    var data: DataBean = DataBean()
    var server_time: Long = 0
    var status = false

    class DataBean : Serializable {
        /**
         * Unlike its sibling beans, update starts as an empty UpdateBean, so it is not null by
         * default.
         */
        var update: UpdateBean = UpdateBean()
        var feedback_mail: FeedbackEmailBean? = null
        var insta_id: InstaIdBean? = null
        var policy_url: PolicyUrlBean? = null
        var purchase_policy_url: PurchasePolicyUrlBean? = null
        var bitly: BitlyBean? = null

        /**
         * Gson reads this from the promo_banner key instead of the property name.
         */
        @SerializedName("promo_banner")
        var promoBannerBean: PromoBannerBean? = null

        class UpdateBean : Serializable {
            var url = ""

            var type = ""

            var show_on = ""
            var cur_ver = 0
        }

        class FeedbackEmailBean : Serializable {
            var id = ""
        }

        class InstaIdBean : Serializable {
            var id = ""
        }

        class PolicyUrlBean : Serializable {
            var id = ""
        }

        class PurchasePolicyUrlBean : Serializable {
            var id = ""
        }

        class BitlyBean : Serializable {
            var id = ""
        }

        class PromoBannerBean : Serializable {
            /**
             * Serialized under the key visibility, not isVisibility.
             */
            @SerializedName("visibility")
            var isVisibility = false
            var list: ArrayList<ListBean> = ArrayList()

            class ListBean : Serializable {
                var title: String? = null
                var desc: String? = null
                var icon: String? = null
                var link: String? = null

                // Read from the JSON key package, which is a Kotlin keyword and cannot be a plain
                // property name.
                @SerializedName("package")
                var packageX: String? = null
            }
        }
    }
}
