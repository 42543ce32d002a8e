/*
 * Holds fixed composable lambdas as vals of one object, so each is built once and the same
 * instance can be handed to any slot that needs it. None takes arguments or reads state, so every
 * value always renders the same content. The receiver type decides where each one fits: RowScope
 * values go into row-content slots such as button bodies, LazyItemScope values go into lazy list
 * items, and plain values go into slots with no receiver. The three alert values pass literal data
 * to AlertNotificationItem.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Calculate
import androidx.compose.material.icons.filled.MonetizationOn
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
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
import com.example.ui.theme.TravoVividBlue

// Shared, capture-free composable lambdas used by the Travo components.
internal object `ComposableSingletons$TravoComponentsKt` {

  /**
   * The RowScope receiver lets this drop straight into a row-content slot. The explicit TravoCyan
   * color replaces whatever content color the enclosing slot would supply.
   */
  internal val markAllReadLabel: @Composable RowScope.() -> Unit = {
      Text(
          text = "تحديد الكل كمقروء",
          color = TravoCyan,
          fontSize = 12.sp,
          fontWeight = FontWeight.Bold,
      )
  }

  internal val compoundCalculatorTitleContent: @Composable () -> Unit = {
      Row(verticalAlignment = Alignment.CenterVertically) {
          // A null contentDescription marks the icon as decorative for accessibility services, so
          // only the title text beside it is announced.
          Icon(
              imageVector = Icons.Default.Calculate,
              contentDescription = null,
              tint = TravoVividBlue,
          )
          // This fixed 8.dp gap between icon and title matches the one in aiMarketBotTitleContent.
          // Change both to keep the two titles aligned.
          Spacer(Modifier.width(8.dp))
          Text(
              text = "حاسبة الأرباح المركبة 3%",
              fontWeight = FontWeight.Bold,
          )
      }
  }

  /**
   * This icon has a content description, unlike the title icons, so accessibility services
   * announce it.
   */
  internal val sendIcon: @Composable () -> Unit = {
      Icon(
          imageVector = Icons.AutoMirrored.Filled.Send,
          contentDescription = "Send",
          tint = Color.White,
      )
  }

  /**
   * The period labels are plain Text with no styling, so they take their style from the slot they
   * are placed in.
   */
  internal val sixtyDaysLabel: @Composable () -> Unit = {
      Text(text = "60 يوماً")
  }

  /**
   * All three alert values pass isRead = true and literal text, so these items never reflect a
   * real read state.
   */
  internal val coldWalletAlertContent: @Composable LazyItemScope.() -> Unit = {
      AlertNotificationItem(
          title = "العقد الذكي والمحفظة الباردة VIP",
          message = "جميع الأصول مودعة ومؤمنة في خزينة التخزين البارد متعددة التوقيعات Multi-Sig Vault بنسبة أمان 100%.",
          time = "اليوم",
          icon = Icons.Default.Shield,
          iconColor = TravoCyan,
          isRead = true,
      )
  }

  /**
   * The padding sits on the Text itself, so the label keeps its inner spacing wherever it is
   * placed.
   */
  internal val liveFeedLabel: @Composable () -> Unit = {
      Text(
          text = "LIVE FEED",
          modifier = Modifier.padding(horizontal = 6.dp, vertical = 3.dp),
          color = TravoProfitGreen,
          fontSize = 10.sp,
          fontWeight = FontWeight.Black,
      )
  }

  internal val dailyProfitAlertContent: @Composable LazyItemScope.() -> Unit = {
      AlertNotificationItem(
          title = "توزيع أرباح اليوم 3.0%",
          message = "اكتملت دورة التداول الآلي بنجاح وتم إيداع حصص الأرباح لصفقات BTC و ETH و SOL والذهب في محفظتك.",
          time = "منذ 15 دقيقة",
          icon = Icons.Default.MonetizationOn,
          iconColor = TravoProfitGreen,
          isRead = true,
      )
  }

  internal val thirtyDaysLabel: @Composable () -> Unit = {
      Text(text = "30 يوماً")
  }

  /**
   * This has the same text as closeStatementLabel but is a separate instance, so editing one
   * leaves the other use unchanged.
   */
  internal val closeCalculatorLabel: @Composable RowScope.() -> Unit = {
      Text(text = "إغلاق")
  }

  internal val aiMarketBotTitleContent: @Composable () -> Unit = {
      Row(verticalAlignment = Alignment.CenterVertically) {
          Icon(
              imageVector = Icons.Default.AutoAwesome,
              contentDescription = null,
              tint = TravoCyan,
          )
          Spacer(Modifier.width(8.dp))
          Text(
              text = "Travo AI Market Bot",
              fontWeight = FontWeight.Bold,
          )
      }
  }

  /**
   * The smaller 12.sp size is set here rather than inherited from the slot.
   */
  internal val askAiPlaceholderLabel: @Composable () -> Unit = {
      Text(
          text = "اسأل الذكاء الاصطناعي...",
          fontSize = 12.sp,
      )
  }

  internal val ninetyDaysLabel: @Composable () -> Unit = {
      Text(text = "90 يوماً")
  }

  internal val closeStatementLabel: @Composable RowScope.() -> Unit = {
      Text(text = "إغلاق")
  }

  internal val shareStatementLabel: @Composable RowScope.() -> Unit = {
      Text(text = "مشاركة الكشف")
  }

  /**
   * This reuses the AutoAwesome icon from aiMarketBotTitleContent, tinted TravoVividBlue instead
   * of TravoCyan.
   */
  internal val liquidityRadarAlertContent: @Composable LazyItemScope.() -> Unit = {
      AlertNotificationItem(
          title = "رادار الزخم والسيولة المؤسسية",
          message = "خوارزمية Travo ترصد أحجام تداول قياسية على أزواج BTC/USDT و SOL/USDT فوق المتوسط EMA-50.",
          time = "اليوم",
          icon = Icons.Default.AutoAwesome,
          iconColor = TravoVividBlue,
          isRead = true,
      )
  }

  /**
   * OptIn is needed because BottomSheetDefaults is marked experimental in Material3. The handle
   * color is a fixed ARGB literal, not a theme color.
   */
  @OptIn(ExperimentalMaterial3Api::class)
  internal val sheetDragHandle: @Composable () -> Unit = {
      BottomSheetDefaults.DragHandle(color = Color(0xFF475569))
  }
}
