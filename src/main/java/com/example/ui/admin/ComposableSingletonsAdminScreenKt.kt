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
 * Every lambda here captures no state, so each is created once and shared across recompositions
 * instead of being rebuilt at its call site.
 */
object `ComposableSingletons$AdminScreenKt` {
  internal val `lambda$1959573252`: @Composable () -> Unit = @Composable {
    Text(text = "صفقة واحدة (1% ربح)")
  }

  internal val `lambda$1383289389`: @Composable () -> Unit = @Composable {
    Text(text = "3 صفقات يومية (3% ربح)")
  }

  /**
   * The RowScope receiver matches the content slot of Material 3 buttons. Lambdas without a
   * receiver fit plain label or placeholder slots.
   */
  internal val `lambda$547601465`: @Composable RowScope.() -> Unit =
      @Composable {
        // The explicit White color overrides the content color the enclosing button would supply,
        // so the label stays white whatever button colors are set.
        Text(
          text = "قبول وشحن الرصيد",
          fontSize = 11.sp,
          fontWeight = FontWeight.Bold,
          color = Color.White
        )
      }

  internal val `lambda$542642864`: @Composable RowScope.() -> Unit =
      @Composable {
        Text(
          text = "رفض الطلب",
          fontSize = 11.sp,
          fontWeight = FontWeight.Bold,
          color = Color.White
        )
      }

  internal val `lambda$374826340`: @Composable () -> Unit = @Composable {
    Text(text = "اكتب رد الإدارة الرسمي")
  }

  internal val `lambda$803792528`: @Composable RowScope.() -> Unit =
      @Composable {
        // The same cancel label also appears in two other lambdas. Each is bound to its own call
        // site, so editing one does not change the others.
        Text(text = "إلغاء")
      }

  internal val `lambda$57190591`: @Composable RowScope.() -> Unit =
      @Composable {
        Text(text = "إرسال الرد وتأكيد التذكرة")
      }

  internal val `lambda$199984230`: @Composable RowScope.() -> Unit =
      @Composable {
        Text(
          text = "تعديل الرصيد",
          fontSize = 11.sp,
          color = Color.White
        )
      }

  internal val `lambda$1144150141`: @Composable RowScope.() -> Unit =
      @Composable {
        Text(
          text = "موافقة واعتماد التوثيق",
          color = Color.White
        )
      }

  internal val `lambda$1854783304`: @Composable RowScope.() -> Unit =
      @Composable {
        Text(
          text = "رفض",
          fontSize = 11.sp,
          color = Color.White
        )
      }

  internal val `lambda$1890752078`: @Composable RowScope.() -> Unit =
      @Composable {
        Text(text = "إلغاء")
      }

  internal val `lambda$1546161334`: @Composable RowScope.() -> Unit =
      @Composable {
        Text(
          text = "تسجيل الخروج",
          fontSize = 11.sp,
          fontWeight = FontWeight.Bold,
          color = Color.White
        )
      }

  internal val `lambda$_1029768959`: @Composable RowScope.() -> Unit =
      @Composable {
        Text(text = "حفظ الرصيد")
      }

  internal val `lambda$_1689143274`: @Composable RowScope.() -> Unit =
      @Composable {
        Text(
          text = "إرسال رد الإدارة",
          fontSize = 11.sp,
          color = Color.White
        )
      }

  internal val `lambda$_1059322881`: @Composable RowScope.() -> Unit =
      @Composable {
        Text(
          text = "موافقة",
          fontSize = 11.sp,
          color = Color.White
        )
      }

  internal val `lambda$_618162904`: @Composable RowScope.() -> Unit =
      @Composable {
        Text(
          text = "رفض وإرجاع",
          fontSize = 11.sp,
          color = Color.White
        )
      }

  internal val `lambda$_1414468058`: @Composable RowScope.() -> Unit =
      @Composable {
        Text(
          text = "تأكيد الرفض",
          color = Color.White
        )
      }

  internal val `lambda$_298470411`: @Composable RowScope.() -> Unit =
      @Composable {
        Text(text = "إلغاء")
      }

  internal val `lambda$_1109191285`: @Composable () -> Unit = @Composable {
    Text(text = "سبب الرفض المخصص")
  }

  /**
   * The icon has no content description because the text beside it already names the action, so
   * screen readers read the button once.
   */
  internal val `lambda$_645963112`: @Composable RowScope.() -> Unit =
      @Composable {
        Icon(
          imageVector = Icons.Default.Visibility,
          contentDescription = null,
          modifier = Modifier.size(14.dp)
        )

        // The 4.dp spacer keeps the 14.dp icon from touching the label inside the row.
        Spacer(modifier = Modifier.width(4.dp))

        Text(
          text = "فحص الصور",
          fontSize = 11.sp
        )
      }

  internal val `lambda$_985096481`: @Composable RowScope.() -> Unit =
      @Composable {
        Text(
          text = "قبول التوثيق",
          fontSize = 11.sp,
          color = Color.White
        )
      }

  internal val `lambda$_1317255668`: @Composable RowScope.() -> Unit =
      @Composable {
        Text(text = "إغلاق")
      }
}
