/*
 * Holds the referral screen's card content as composable lambdas stored in an object, so every
 * caller reuses the same lambda instances. The code comes in two pairs. In each pair, a
 * LazyItemScope lambda draws a full-width Card and hands it a ColumnScope body lambda as the
 * card's content. The first pair draws a highlighted VIP multiplier card with a bolt badge. The
 * second draws the white empty-state card with a person-add badge.
 */
package com.example.ui.referral

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.TravoCyan
import com.example.ui.theme.TravoLightBlueSurface
import com.example.ui.theme.TravoTextDark
import com.example.ui.theme.TravoTextMuted
import com.example.ui.theme.TravoVividBlue

// Shared composable content for the referral screen's list items.
internal object `ComposableSingletons$ReferralScreenKt` {
  // Body of the VIP multiplier card: bolt badge next to title and description.
  internal val vipMultiplierBodyContent: @Composable ColumnScope.() -> Unit = {
          Row(modifier = Modifier.padding(16.dp)
              ,horizontalArrangement = Arrangement.spacedBy(12.dp),
              verticalAlignment = Alignment.CenterVertically) {
            // Clip comes before background, so the cyan fill is painted inside the 44dp circle
            // rather than as a square. The null contentDescription makes the icon decorative to
            // accessibility services.
            Box(modifier = Modifier.size(44.dp).clip(CircleShape).background(TravoCyan)
                , contentAlignment = Alignment.Center, content = {
              Icon(imageVector = Icons.Default.Bolt, contentDescription =  null,tint = Color.White
                  )
    })
          // Sits to the right of the badge with the Row's 12dp gap and stacks the title above the
          // smaller description.
          Column{
              // The 1.2x figure is fixed text here and is not read from any state.
              Text(text = "مُضاعف الأرباح 1.2x (VIP Multiplier)", color= TravoTextDark, fontWeight = FontWeight.Bold)
              Text(text ="احصل على نسبة أرباح إضافية على كل صديق يدعوه فريقك", color = TravoTextMuted
                  , fontSize = 12.sp)
          }
        }
      }

  /**
   * The LazyItemScope receiver means this is meant to be passed to a lazy list item. The 20dp
   * corner clip keeps the 1dp cyan border and the light-blue fill within the same rounded outline.
   */
  internal val vipMultiplierCardContent: @Composable LazyItemScope.() -> Unit = {
        Card(
          modifier=Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp))
          , colors = CardDefaults.cardColors(containerColor = TravoLightBlueSurface)
          , border = BorderStroke(width = 1.dp, color = TravoCyan)
          , content = vipMultiplierBodyContent) }

  // Body of the empty-state card shown while there are no referral earnings.
  internal val noEarningsBodyContent: @Composable ColumnScope.() -> Unit = {
        Column(modifier = Modifier.fillMaxWidth().padding(24.dp),
          horizontalAlignment = Alignment.CenterHorizontally,
          verticalArrangement = Arrangement.spacedBy(8.dp)) {
          // A 26dp icon inside a 52dp circle leaves a 13dp ring of light-blue fill on each side.
          Box(modifier = Modifier.size(52.dp).clip(CircleShape).background(TravoLightBlueSurface),

            contentAlignment = Alignment.Center){
              Icon(
                imageVector = Icons.Default.PersonAdd,
                contentDescription = null,
                tint = TravoVividBlue,
                modifier = Modifier.size(26.dp)
              )

            }
          Text( text ="لا توجد أرباح إحالة بعد",
            color = TravoTextDark, fontSize = 15.sp,
            fontWeight = FontWeight.Bold)
          // The Column's horizontalAlignment only centers the Text box. TextAlign.Center also
          // centers each wrapped line of this longer message.
          Text( "ستظهر أرباحك الفورية هنا فور تسجيل متداولين جدد باستخدام رمز الإيداع الخاص بك."
            , color = TravoTextMuted, fontSize = 13.sp, textAlign = TextAlign.Center)
        }
      }

  /**
   * Unlike the VIP card, this card uses a white container, a 16dp radius and a neutral border
   * colour given as an ARGB literal.
   */
  internal val noEarningsCardContent: @Composable LazyItemScope.() -> Unit = {
        Card(
          modifier=Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp))
        , colors = CardDefaults.cardColors(containerColor = Color.White)
        , border = BorderStroke(width = 1.dp, color = Color(0xFFE2E8F0))
        , content = noEarningsBodyContent)}
}
