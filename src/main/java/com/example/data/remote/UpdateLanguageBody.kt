/*
 * JSON body for updateLanguage, pairing a user id with a language.
 */
package com.example.data.remote

data class UpdateLanguageBody(
    val userId: String,
    val language: String
)
