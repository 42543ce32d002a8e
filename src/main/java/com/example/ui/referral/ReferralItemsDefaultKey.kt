package com.example.ui.referral

/** Default content type for referral list items: none. */
object ReferralItemsDefaultKey : (Any?) -> Any? {
    /**
     * Every item yields null, so all rows share one content type.
     */
    override fun invoke(item: Any?): Any? = null
}
