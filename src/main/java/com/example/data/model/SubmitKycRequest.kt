/*
 * Bundles one user's identity-verification submission: personal details, document data and image
 * strings, all required except idBackImage.
 */
package com.example.data.model

data class SubmitKycRequest(
    val userId: String,
    val fullName: String,
    val dateOfBirth: String,
    val nationality: String,
    val country: String,
    val residentialAddress: String,
    val documentType: String,
    val documentNumber: String,
    val idFrontImage: String,
    val idBackImage: String = "",
    val proofOfResidenceImage: String,
    val selfieImage: String
)
