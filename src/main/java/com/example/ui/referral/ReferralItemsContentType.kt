package com.example.ui.referral

import com.example.data.model.ReferralRecord

/** Maps a list position to the content type of the referral record at that position. */
class ReferralItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<ReferralRecord>,
) : (Int) -> Any? {
    /**
     * Reads items at call time, so index must stay below items.size.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
