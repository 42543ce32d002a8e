/*
 * Holds fixed pieces of the wallet screen's UI as composable lambda values in one object, so each
 * lambda is built once and the same instance is passed wherever a label, placeholder, badge or
 * button body is needed. Lambdas with no receiver fit plain slots such as text-field labels.
 * Lambdas typed with a RowScope receiver can only be called inside a row-based slot such as a
 * button's content. None takes parameters or reads state, so their output depends only on the
 * fixed text, theme colours and the surrounding composition.
 */
package com.example.ui.wallet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.TravoCyan
import com.example.ui.theme.TravoProfitGreen
import com.example.ui.theme.TravoTextDark
import com.example.ui.theme.TravoVividBlue

/**
 * Members are vals holding lambdas rather than functions, so callers pass the lambda itself into a
 * slot parameter instead of calling it.
 */
internal object `ComposableSingletons$WalletScreenKt` {
    internal val withdrawAmountLabel: @Composable () -> Unit =
        {
            Text("المبلغ المراد سحبه ($)")
        }
    internal val exampleWalletAddressLabel: @Composable () -> Unit =
        {
            Text("TF17Abc... أو عنوان محفظتك")
        }
    /**
     * This fixed digit string is display text only, and nothing in this object checks any input
     * against it.
     */
    internal val exampleWithdrawalCodeLabel: @Composable () -> Unit =
        {
            Text("123456")
        }
    /**
     * The dollar sign is bold at 20sp in the vivid blue theme colour, larger than the 11 to 13sp
     * labels elsewhere here, so it stands out as a prefix.
     */
    internal val dollarSignLabel: @Composable () -> Unit =
        {
            Text(
                text = "$",
                color = TravoVividBlue,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
        }
    /**
     * The 10dp horizontal and 4dp vertical padding sits on the row itself, so any background the
     * caller draws behind this content gets that inner margin around the dot and caption.
     */
    internal val vipGatewayBadgeContent: @Composable () -> Unit =
        {
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.padding(
                    horizontal = 10.dp,
                    vertical = 4.dp
                )
            ) {
                // A CircleShape background on a square 7dp box draws a filled dot. The box has no
                // children, so without the size modifier it would draw nothing.
                Box(
                    modifier = Modifier.size(7.dp).background(
                        TravoProfitGreen,
                        CircleShape
                    )
                )

                // The zero-fee text is a fixed string and is not computed from any fee value.
                Text(
                    text = "بوابة VIP المشفرة • 0% رسوم",
                    color = TravoCyan,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    /**
     * The RowScope receiver means this only runs inside a row-based content slot. TravoTextDark is
     * ARGB with alpha FF, so icon and label are opaque and share one colour.
     */
    internal val copyButtonContent: @Composable RowScope.() -> Unit =
        {
            Icon(
                imageVector = Icons.Default.ContentCopy,
                contentDescription = "Copy",
                modifier = Modifier.size(14.dp),
                tint = TravoTextDark
            )

            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = "نسخ",
                color = TravoTextDark,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold
            )
        }
    /**
     * The icon and text are hard-coded white, so they are only legible if the enclosing button
     * supplies a dark container. The icon's null contentDescription marks it as decorative,
     * leaving the text to carry the meaning.
     */
    internal val checkPaymentStatusContent: @Composable RowScope.() -> Unit =
        {
            Icon(
                imageVector = Icons.Default.Refresh,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = Color.White
            )

            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = "التحقق من حالة الدفع في البلوكشين",
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )
        }
    internal val supportSubjectLabel: @Composable () -> Unit =
        {
            Text("موضوع الاستفسار (السحب/الإيداع/الصفقات)")
        }
    internal val supportMessageLabel: @Composable () -> Unit =
        {
            Text("اكتب رسالتك المباشرة للإدارة")
        }
    /**
     * No colour is given here, so the text takes the content colour provided by the enclosing
     * button.
     */
    internal val sendSupportMessageLabel: @Composable RowScope.() -> Unit =
        {
            Text(
                text = "إرسال الرسالة إلى المسؤول",
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )
        }

    /**
     * A plain Text call inherits font size and colour from the enclosing button's defaults.
     */
    internal val cancelLabel: @Composable RowScope.() -> Unit =
        {
            Text("إلغاء")
        }

    /**
     * Like the cancel label, this label inherits styling from its button, so the two buttons' text
     * differs only in wording.
     */
    internal val submitWithdrawalLabel: @Composable RowScope.() -> Unit =
        {
            Text("إرسال طلب السحب")
        }
}
