package com.example.ui.referral

import com.example.data.model.ReferralRecord

/** Maps a list position to the key of the referral record at that position. */
class ReferralItemsKey(
    private val key: (Any?) -> Any?,
    private val items: List<ReferralRecord>,
) : (Int) -> Any? {
    /**
     * An index outside items throws; the key function sees only the record.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
