package com.example.ui.referral

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.data.model.ReferralRecord
import com.example.ui.i18n.TravoStrings

/** Renders the referral record at the given list position as a bonus row. */
class ReferralItemsContent(
    private val items: List<ReferralRecord>,
    private val strings: TravoStrings,
) {
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
    ) {
        // The row depends only on the record and strings; an index past items.size throws.
        ReferralBonusRow(items[index], strings)
    }
}
