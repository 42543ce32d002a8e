package com.example.ui.admin

import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.AppRule
import com.example.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AdminDebugTmpTest {
    @get:Rule(order = 0) val app = AppRule { }
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private fun run(lazy: Boolean, mainField: Boolean = false, field: @Composable () -> Unit) {
        rule.activity.setContent {
            var open by remember { mutableStateOf(false) }
            if (lazy) LazyColumn { item { Button(onClick = { open = true }) { Text("OPEN") } } }
            else Column {
                if (mainField) { var m by remember { mutableStateOf("") }; OutlinedTextField(m, { m = it }, label = { Text("MAIN") }) }
                Button(onClick = { open = true }) { Text("OPEN") }
            }
            if (open) AlertDialog(onDismissRequest = { open = false }, text = { field() }, confirmButton = { Text("x") })
        }
        rule.onNodeWithText("OPEN").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("12")
    }

    fun columnField() = run(false) { var v by remember { mutableStateOf("") }; OutlinedTextField(v, { v = it }) }
    fun mainAndDialogField() = run(false, true) { var v by remember { mutableStateOf("") }; OutlinedTextField(v, { v = it }) }
    fun stateField() = run(false) { OutlinedTextField(state = androidx.compose.foundation.text.input.rememberTextFieldState()) }
    fun noDialogField() {
        rule.activity.setContent {
            var open by remember { mutableStateOf(false) }
            Column {
                Button(onClick = { open = true }) { Text("OPEN") }
                if (open) { var v by remember { mutableStateOf("") }; OutlinedTextField(v, { v = it }) }
            }
        }
        rule.onNodeWithText("OPEN").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("12")
    }
    @Test fun singleLineField() = run(false) { var v by remember { mutableStateOf("") }; OutlinedTextField(v, { v = it }, singleLine = true) }
    @Test fun singleLineDecimal() = run(false) { var v by remember { mutableStateOf("") }; OutlinedTextField(v, { v = it }, singleLine = true, keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(keyboardType = androidx.compose.ui.text.input.KeyboardType.Decimal)) }
    fun lazyField() = run(true) { var v by remember { mutableStateOf("") }; OutlinedTextField(v, { v = it }) }
}
