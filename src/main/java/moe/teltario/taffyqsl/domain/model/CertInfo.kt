package moe.teltario.taffyqsl.domain.model

import java.time.LocalDate

/** A stored callsign certificate as the screens show it; [alias] names its entry in the CertificateStore. */
data class CertInfo(
    val alias: String,
    val callsign: String,
    val dxcc: Int,
    val holderName: String,
    val issuer: String,
    val serialNumber: String,
    val fingerprint: String,
    val notBefore: LocalDate,
    val notAfter: LocalDate,
    val qsoStartDate: LocalDate?,
    val qsoEndDate: LocalDate?,
    val email: String,
)
