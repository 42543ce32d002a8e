/*
 * Holds the ready-made composable lambdas that the admin screen passes into its buttons, text
 * fields and option labels, each one stored once as a field of a single object so the same
 * instance is reused on every recomposition rather than built again. Most fields take a RowScope
 * receiver so they fit Material3 Button content slots, while the plain ones fit slots that take a
 * receiverless composable, such as a text field label or placeholder. The visible strings are
 * Arabic, so any layout around them must allow right-to-left text.
 */
package com.example.ui.admin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Each field is initialized once, when the object is first accessed, and has no state, so a lambda
 * can be shared across all callers without side effects.
 */
object `ComposableSingletons$AdminScreenKt` {
  /**
   * A receiverless lambda: it cannot be passed where a RowScope content lambda is expected, and
   * the RowScope fields below cannot go where this type is expected.
   */
  internal val oneTradeLabel: @Composable () -> Unit = @Composable {
    Text(text = "صفقة واحدة (1% ربح)")
  }

  internal val threeDailyTradesLabel: @Composable () -> Unit = @Composable {
    Text(text = "3 صفقات يومية (3% ربح)")
  }

  /**
   * Passing Color.White explicitly overrides the content color that an enclosing Button would
   * supply, so this text stays white whatever button colors the caller picks.
   */
  internal val approveDepositLabel: @Composable RowScope.() -> Unit =
      @Composable {
        Text(
          text = "قبول وشحن الرصيد",
          fontSize = 11.sp,
          fontWeight = FontWeight.Bold,
          color = Color.White
        )
      }

  internal val rejectDepositLabel: @Composable RowScope.() -> Unit =
      @Composable {
        Text(
          text = "رفض الطلب",
          fontSize = 11.sp,
          fontWeight = FontWeight.Bold,
          color = Color.White
        )
      }

  /**
   * Placeholder text for the reply field; it is a fixed string, so changing the wording means
   * editing it here.
   */
  internal val adminReplyPlaceholderLabel: @Composable () -> Unit = @Composable {
    Text(text = "اكتب رد الإدارة الرسمي")
  }

  internal val cancelReplyLabel: @Composable RowScope.() -> Unit =
      @Composable {
        Text(text = "إلغاء")
      }

  internal val sendReplyAndConfirmTicketLabel: @Composable RowScope.() -> Unit =
      @Composable {
        Text(text = "إرسال الرد وتأكيد التذكرة")
      }

  /**
   * Unlike the deposit labels above, this one sets size and color but no weight, so it renders at
   * the normal font weight.
   */
  internal val editBalanceLabel: @Composable RowScope.() -> Unit =
      @Composable {
        Text(
          text = "تعديل الرصيد",
          fontSize = 11.sp,
          color = Color.White
        )
      }

  internal val approveAndCertifyKycLabel: @Composable RowScope.() -> Unit =
      @Composable {
        Text(
          text = "موافقة واعتماد التوثيق",
          color = Color.White
        )
      }

  internal val rejectKycLabel: @Composable RowScope.() -> Unit =
      @Composable {
        Text(
          text = "رفض",
          fontSize = 11.sp,
          color = Color.White
        )
      }

  /**
   * Three cancel fields share the same text but are separate instances, so changing one leaves the
   * other two unchanged.
   */
  internal val cancelBalanceEditLabel: @Composable RowScope.() -> Unit =
      @Composable {
        Text(text = "إلغاء")
      }

  internal val logoutLabel: @Composable RowScope.() -> Unit =
      @Composable {
        Text(
          text = "تسجيل الخروج",
          fontSize = 11.sp,
          fontWeight = FontWeight.Bold,
          color = Color.White
        )
      }

  internal val saveBalanceLabel: @Composable RowScope.() -> Unit =
      @Composable {
        Text(text = "حفظ الرصيد")
      }

  internal val sendAdminReplyLabel: @Composable RowScope.() -> Unit =
      @Composable {
        Text(
          text = "إرسال رد الإدارة",
          fontSize = 11.sp,
          color = Color.White
        )
      }

  internal val approveWithdrawalLabel: @Composable RowScope.() -> Unit =
      @Composable {
        Text(
          text = "موافقة",
          fontSize = 11.sp,
          color = Color.White
        )
      }

  internal val rejectAndRefundLabel: @Composable RowScope.() -> Unit =
      @Composable {
        Text(
          text = "رفض وإرجاع",
          fontSize = 11.sp,
          color = Color.White
        )
      }

  internal val confirmRejectionLabel: @Composable RowScope.() -> Unit =
      @Composable {
        Text(
          text = "تأكيد الرفض",
          color = Color.White
        )
      }

  internal val cancelRejectionLabel: @Composable RowScope.() -> Unit =
      @Composable {
        Text(text = "إلغاء")
      }

  internal val customRejectionReasonLabel: @Composable () -> Unit = @Composable {
    Text(text = "سبب الرفض المخصص")
  }

  /**
   * The only field here that lays out more than one element; it relies on RowScope so the icon,
   * spacer and text sit side by side.
   */
  internal val inspectImagesContent: @Composable RowScope.() -> Unit =
      @Composable {
        // A null contentDescription keeps accessibility services from announcing the icon, leaving
        // the text next to it to name the action.
        Icon(
          imageVector = Icons.Default.Visibility,
          contentDescription = null,
          modifier = Modifier.size(14.dp)
        )

        // A fixed 4.dp gap keeps the 14.dp icon from touching the 11.sp text.
        Spacer(modifier = Modifier.width(4.dp))

        Text(
          text = "فحص الصور",
          fontSize = 11.sp
        )
      }

  internal val approveKycLabel: @Composable RowScope.() -> Unit =
      @Composable {
        Text(
          text = "قبول التوثيق",
          fontSize = 11.sp,
          color = Color.White
        )
      }

  /**
   * A plain Text with no styling, so it inherits the caller's content color and typography.
   */
  internal val closeLabel: @Composable RowScope.() -> Unit =
      @Composable {
        Text(text = "إغلاق")
      }
}
